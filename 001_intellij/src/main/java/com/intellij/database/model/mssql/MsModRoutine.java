/*
 * Describes an editable SQL Server routine: a schema child that owns two child families, its
 * arguments and its result columns. getParent forwards to getSchema, and getFamilies lists both
 * families for generic traversal. importProperties rebuilds the routine's id, naming flags,
 * comment, encryption flag, timestamps, kind and type from a string map, applying a default for
 * any missing key.
 */
package com.intellij.database.model.mssql;

import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModRoutine;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.properties.MsRoutineType;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MsModRoutine extends MsRoutine, BasicModRoutine, MsModMajorObject, MsModLikeTable, MsModSourceAware {
  @Override
  @NotNull MsModSchema getSchema();

  @Override
  default @NotNull MsModSchema getParent() {
    MsModSchema schema = getSchema();
    return schema;
  }

  @Override
  @NotNull ModNamingIdentifyingFamily<? extends MsModRoutine> getParentFamily();

  @Override
  @NotNull ModPositioningNamingFamily<? extends MsModArgument> getArguments();

  @Override
  @NotNull ModPositioningNamingFamily<? extends MsModRoutineColumn> getColumns();

  @Override
  default @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
    List families = Arrays.asList(getArguments(), getColumns());
    return families;
  }

  @Override
  void setComment(@Nullable String value);

  @Override
  void setEncrypted(boolean value);

  @Override
  void setCreatedTimestamp(@Nullable Date value);

  @Override
  void setModifiedTimestamp(@Nullable Date value);

  @Override
  void setRoutineKind(@NotNull DasRoutine.Kind value);

  void setRoutineType(@Nullable MsRoutineType value);

  @Override
  default void importProperties(@NotNull Map<String, String> _properties) {
    String objectId = _properties.get("ObjectId");
    String name = _properties.get("Name");
    String nameSurrogate = _properties.get("NameSurrogate");
    String nameScripted = _properties.get("NameScripted");
    String nameQuoted = _properties.get("NameQuoted");

    String comment = _properties.get("Comment");
    String encrypted = _properties.get("Encrypted");
    String createdTimestamp = _properties.get("CreatedTimestamp");
    String modifiedTimestamp = _properties.get("ModifiedTimestamp");
    String routineKind = _properties.get("RoutineKind");
    String routineType = _properties.get("RoutineType");

    // Long.MIN_VALUE is stored when ObjectId is absent, so callers comparing ids should expect
    // that value rather than null.
    this.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);

    this.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
    this.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
    this.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
    this.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
    this.setComment(comment != null ? PropertyConverter.importString(comment) : null);
    this.setEncrypted(encrypted != null ? PropertyConverter.importBoolean(encrypted) : false);
    this.setCreatedTimestamp(createdTimestamp != null ? PropertyConverter.importDate(createdTimestamp) : null);
    this.setModifiedTimestamp(modifiedTimestamp != null ? PropertyConverter.importDate(modifiedTimestamp) : null);
    this.setRoutineKind(routineKind != null ? PropertyConverter.importDasRoutineKind(routineKind) : DasRoutine.Kind.NONE);
    this.setRoutineType(routineType != null ? PropertyConverter.importMsRoutineType(routineType) : null);
  }
}
