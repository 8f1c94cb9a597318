/*
 * Describes an editable SQL Server trigger attached to a table or view, matching its registration
 * under both TABLE and VIEW in MsMetaModel. Its parent is that table or view, and its schema is
 * not stored but read through that parent. It owns no child families. importProperties restores
 * naming, comment, encryption, timestamps, the three event sets, the turn and two SQL Server flags
 * from a string map, substituting a default for each missing key.
 */
package com.intellij.database.model.mssql;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.TrigEvent;
import com.intellij.database.model.TrigTurn;
import com.intellij.database.model.basic.BasicModElement;
import com.intellij.database.model.basic.BasicModTrigger;
import com.intellij.database.model.families.ModFamily;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MsModTrigger extends MsTrigger, MsModSchemaObject, MsModSourceAware, BasicModTrigger {
  @Override
  @NotNull MsModTableOrView getTable();

  @Override
  default @NotNull MsModTableOrView getParent() {
    MsModTableOrView table = getTable();
    return table;
  }

  @Override
  @NotNull ModNamingIdentifyingFamily<? extends MsModTrigger> getParentFamily();

  @Override
  default @NotNull MsModSchema getSchema() {
    MsModSchema schema = getTable().getSchema();
    return schema;
  }

  @Override
  default @NotNull List<? extends ModFamily<? extends BasicModElement>> getFamilies() {
    List families = Collections.emptyList();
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
  void setEvents(@NotNull Set<TrigEvent> value);

  /**
   * FirstEvents and LastEvents are kept apart from Events; each is filled from its own key and is
   * empty when that key is absent.
   */
  void setFirstEvents(@NotNull Set<TrigEvent> value);

  void setLastEvents(@NotNull Set<TrigEvent> value);

  @Override
  void setTurn(@Nullable TrigTurn value);

  void setNotForReplication(boolean value);

  void setDisabled(boolean value);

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
    String events = _properties.get("Events");
    String firstEvents = _properties.get("FirstEvents");
    String lastEvents = _properties.get("LastEvents");
    String turn = _properties.get("Turn");
    String notForReplication = _properties.get("NotForReplication");
    String disabled = _properties.get("Disabled");

    // A missing ObjectId yields Long.MIN_VALUE rather than null.
    this.setObjectId(objectId != null ? PropertyConverter.importLong(objectId) : Long.MIN_VALUE);

    this.setName(name != null ? PropertyConverter.importString(name) : ModelConsts.NO_NAME);
    this.setNameSurrogate(nameSurrogate != null ? PropertyConverter.importBoolean(nameSurrogate) : false);
    this.setNameScripted(nameScripted != null ? PropertyConverter.importBoolean(nameScripted) : false);
    this.setNameQuoted(nameQuoted != null ? PropertyConverter.importBoolean(nameQuoted) : false);
    this.setComment(comment != null ? PropertyConverter.importString(comment) : null);
    this.setEncrypted(encrypted != null ? PropertyConverter.importBoolean(encrypted) : false);
    this.setCreatedTimestamp(createdTimestamp != null ? PropertyConverter.importDate(createdTimestamp) : null);
    this.setModifiedTimestamp(modifiedTimestamp != null ? PropertyConverter.importDate(modifiedTimestamp) : null);
    this.setEvents(events != null ? PropertyConverter.importSetOfTrigEvent(events) : Collections.emptySet());
    this.setFirstEvents(firstEvents != null ? PropertyConverter.importSetOfTrigEvent(firstEvents) : Collections.emptySet());
    this.setLastEvents(lastEvents != null ? PropertyConverter.importSetOfTrigEvent(lastEvents) : Collections.emptySet());
    // Turn falls back to null, unlike the boolean flags, which fall back to false.
    this.setTurn(turn != null ? PropertyConverter.importTrigTurn(turn) : null);
    this.setNotForReplication(notForReplication != null ? PropertyConverter.importBoolean(notForReplication) : false);
    this.setDisabled(disabled != null ? PropertyConverter.importBoolean(disabled) : false);
  }
}
