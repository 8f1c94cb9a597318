/*
 * Describes an editable SQL Server index that hangs off a table-like parent and can fill its own
 * state from a map of string properties. getParent forwards to getLikeTable and getFamilies
 * reports no child families. importProperties reads each known key, converts it with
 * PropertyConverter and passes it to the matching setter, falling back to a fixed default when the
 * key is absent.
 */
package com.intellij.database.model.mssql;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.basic.BasicModArrangedElement;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModIndex;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MsModIndex extends MsIndex, BasicModIndex, BasicModArrangedElement, BasicModNamedElement {
  @Override
  @NotNull
  MsModLikeTable getLikeTable();

  @Override
  default @NotNull MsModLikeTable getParent() {
    MsModLikeTable likeTable = getLikeTable();
    return likeTable;
  }

  @Override
  @NotNull
  ModPositioningNamingFamily<? extends MsModIndex> getParentFamily();

  @Override
  default @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
    List families = Collections.emptyList();
    return families;
  }

  @Override
  void setPosition(short value);

  @Override
  void setComment(@Nullable String value);

  @Override
  void setColNames(@NotNull List<String> value);

  @Override
  default void setColNames(String... value) {
    setColNames(Arrays.asList(value));
  }

  @Override
  void setReverseColNames(@NotNull Set<String> value);

  void setClustering(boolean value);

  @Override
  void setUnique(boolean value);

  @Override
  default void importProperties(@NotNull Map<String, String> _properties) {
    String position = _properties.get("Position");
    String name = _properties.get("Name");
    String nameSurrogate = _properties.get("NameSurrogate");
    String nameScripted = _properties.get("NameScripted");
    String nameQuoted = _properties.get("NameQuoted");

    String comment = _properties.get("Comment");
    String colNames = _properties.get("ColNames");
    String reverseColNames = _properties.get("ReverseColNames");
    String clustering = _properties.get("Clustering");
    String unique = _properties.get("Unique");

    this.setPosition(position != null ? PropertyConverter.importShort(position) : 0);

    this.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
    this.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
    this.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
    this.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
    this.setComment(comment != null ? PropertyConverter.importString(comment) : null);
    this.setColNames(colNames != null ? PropertyConverter.importListOfString(colNames) : Collections.emptyList());
    this.setReverseColNames(reverseColNames != null ? PropertyConverter.importSetOfString(reverseColNames) : Collections.emptySet());
    this.setClustering(clustering != null ? PropertyConverter.importBoolean(clustering) : false);
    this.setUnique(unique != null ? PropertyConverter.importBoolean(unique) : false);
  }
}
