/*
 * Registers the generic model's object tree: each put links a parent kind and a child kind to the
 * class that implements that child, and build produces the MetaModel held in META.
 */
package com.intellij.database.model.generic;

import com.intellij.database.model.MetaModel;
import com.intellij.database.model.MetaModelImpl;

import static com.intellij.database.model.ObjectKind.*;

public final class GenericMetaModel {
  /**
   * One child kind can map to different classes under different parents, as ROUTINE does under
   * SCHEMA and PACKAGE, and COLUMN does under TABLE and VIEW. The model is built once, during
   * class initialization.
   */
  public static final MetaModel META =
    MetaModelImpl.builder()
      .put(ROOT, DATABASE, GenericModDatabase.class)
      .put(DATABASE, SCHEMA, GenericModSchema.class)
      .put(SCHEMA, SEQUENCE, GenericModSequence.class)
      .put(SCHEMA, TABLE, GenericModTable.class)
      .put(SCHEMA, VIEW, GenericModView.class)
      .put(SCHEMA, ROUTINE, GenericModRoutine.class)
      .put(SCHEMA, PACKAGE, GenericModPackage.class)
      .put(PACKAGE, ROUTINE, GenericModPackageRoutine.class)
      .put(TABLE, COLUMN, GenericModTableColumn.class)
      .put(TABLE, INDEX, GenericModIndex.class)
      .put(TABLE, KEY, GenericModKey.class)
      .put(TABLE, FOREIGN_KEY, GenericModForeignKey.class)
      .put(TABLE, CHECK, GenericModCheck.class)
      .put(TABLE, TRIGGER, GenericModTrigger.class)
      .put(VIEW, COLUMN, GenericModViewColumn.class)
      .put(ROUTINE, ARGUMENT, GenericModArgument.class)
      .put(ROUTINE, ARGUMENT, GenericModArgument.class)
      .build();
}
