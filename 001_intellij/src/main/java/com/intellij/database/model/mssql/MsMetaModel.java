/*
 * Builds the single shared MetaModel for the SQL Server object tree. Each put call records that a
 * parent object kind may hold children of a child kind, and which Mod interface models those
 * children. The chain runs from ROOT through DATABASE and SCHEMA down to table, view and routine
 * members. One interface can serve several parents, so MsModIndex is registered under TABLE_TYPE,
 * TABLE and VIEW.
 */
package com.intellij.database.model.mssql;

import com.intellij.database.model.MetaModel;
import com.intellij.database.model.MetaModelImpl;

import static com.intellij.database.model.ObjectKind.*;

public final class MsMetaModel {
  /**
   * Built once in the static initializer; build() closes the chain, so any new parent and child
   * kind pair must be added before it.
   */
  public static final MetaModel META = MetaModelImpl.builder()
    .put(ROOT, DATABASE, MsModDatabase.class)
    .put(DATABASE, SCHEMA, MsModSchema.class)
    .put(SCHEMA, SEQUENCE, MsModSequence.class)
    .put(SCHEMA, ALIAS_TYPE, MsModAliasType.class)
    .put(SCHEMA, TABLE_TYPE, MsModTableType.class)
    .put(SCHEMA, TABLE, MsModTable.class)
    .put(SCHEMA, VIEW, MsModView.class)
    .put(SCHEMA, ROUTINE, MsModRoutine.class)
    .put(SCHEMA, SYNONYM, MsModSynonym.class)
    .put(TABLE_TYPE, COLUMN, MsModTableTypeColumn.class)
    .put(TABLE_TYPE, INDEX, MsModIndex.class)
    .put(TABLE_TYPE, KEY, MsModKey.class)
    .put(TABLE_TYPE, CHECK, MsModCheck.class)
    .put(TABLE_TYPE, DEFAULT, MsModDefaultConstraint.class)
    .put(TABLE, COLUMN, MsModTableColumn.class)
    .put(TABLE, INDEX, MsModIndex.class)
    .put(TABLE, KEY, MsModKey.class)
    .put(TABLE, FOREIGN_KEY, MsModForeignKey.class)
    .put(TABLE, CHECK, MsModCheck.class)
    .put(TABLE, DEFAULT, MsModDefaultConstraint.class)
    .put(TABLE, TRIGGER, MsModTrigger.class)
    .put(VIEW, COLUMN, MsModViewColumn.class)
    .put(VIEW, INDEX, MsModIndex.class)
    .put(VIEW, TRIGGER, MsModTrigger.class)
    .put(ROUTINE, ARGUMENT, MsModArgument.class)
    .put(ROUTINE, COLUMN, MsModRoutineColumn.class)
    .build();
}
