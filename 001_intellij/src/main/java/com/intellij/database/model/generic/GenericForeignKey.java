/*
 * Describes a foreign key in the generic database model as a leaf under a table, and exports its
 * properties as named strings. Parent, major object and schema are all derived from the one
 * abstract getTable call, so that is the only method an implementation must supply to sit in the
 * tree. The defaults (null, empty lists, false, no_action) also serve as the unset values:
 * exportProperties writes a property only when it differs from its default, and getPropertyNames
 * lists the same fourteen keys in the order the export uses.
 */
package com.intellij.database.model.generic;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicForeignKey;
import com.intellij.database.model.basic.BasicLeaf;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.properties.CascadeRule;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GenericForeignKey extends GenericConstraint, BasicForeignKey, BasicLeaf {

  /**
   * Every navigation default below resolves through this method, so a null table leaves parent,
   * major object and schema all null.
   */
  @Nullable
  @Override
  GenericTable getTable();

  @Nullable
  @Override
  default GenericTable getParent() {
    return getTable();
  }

  @Nullable
  @Override
  default GenericTable getMajorObject() {
    return getTable();
  }

  /**
   * Null here, and empty lists from the two family methods below, give the foreign key no naming
   * family and no child families.
   */
  @Nullable
  @Override
  default NamingFamily<? extends GenericForeignKey> getParentFamily() {
    return null;
  }

  @Nullable
  @Override
  default GenericSchema getSchema() {
    // Two-step lookup, first the table and then that table's schema; with no table there is no
    // schema to report.
    GenericTable parent = getTable();
    return parent != null ? parent.getSchema() : null;
  }

  @Override
  @NotNull
  default List<ObjectKind> getFamilyKinds() {
    return Collections.emptyList();
  }

  @Override
  @NotNull
  default List<? extends Family<? extends BasicElement>> getFamilies() {
    return Collections.emptyList();
  }

  @Override
  @NotNull
  default ObjectKind getKind() {
    return ObjectKind.FOREIGN_KEY;
  }

  @Nullable
  @Override
  default String getComment() {
    return null;
  }

  @Override
  @NotNull
  default List<String> getColNames() {
    return Collections.emptyList();
  }

  @Override
  default boolean isDeferrable() {
    return false;
  }

  @Override
  default boolean isInitiallyDeferred() {
    return false;
  }

  @Nullable
  @Override
  default String getRefSchemaName() {
    return null;
  }

  @Nullable
  @Override
  default String getRefTableName() {
    return null;
  }

  @Nullable
  @Override
  default String getRefKeyName() {
    return null;
  }

  @Override
  @NotNull
  default List<String> getRefColNames() {
    return Collections.emptyList();
  }

  @NotNull
  @Override
  default CascadeRule getOnDelete() {
    // no_action is the default for both delete and update, and exportProperties treats it as
    // unset, so a key left at the default exports no OnDelete or OnUpdate entry.
    return CascadeRule.no_action;
  }

  @NotNull
  @Override
  default CascadeRule getOnUpdate() {
    return CascadeRule.no_action;
  }

  /**
   * Emits name/value pairs in a fixed order and skips each value equal to its default; with every
   * default in place and a null or NO_NAME name, the consumer receives nothing.
   */
  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    String name = getName();
    // The name is skipped when null or when it is the ModelConsts.NO_NAME constant.
    if (name != null && name != ModelConsts.NO_NAME) {
      consumer.accept("Name", PropertyConverter.export(name));
    }
    // The three name flags are written only when true; false is never exported.
    boolean nameSurrogate = isNameSurrogate();
    if (nameSurrogate) {
      consumer.accept("NameSurrogate", PropertyConverter.export(nameSurrogate));
    }
    boolean nameScripted = isNameScripted();
    if (nameScripted) {
      consumer.accept("NameScripted", PropertyConverter.export(nameScripted));
    }
    boolean nameQuoted = isNameQuoted();
    if (nameQuoted) {
      consumer.accept("NameQuoted", PropertyConverter.export(nameQuoted));
    }
    String comment = getComment();
    if (comment != null) {
      consumer.accept("Comment", PropertyConverter.export(comment));
    }
    // Lists are written only when non-empty. For example, ColNames [a, b] with empty RefColNames
    // yields a ColNames entry and no RefColNames entry.
    List<String> colNames = getColNames();
    if (!colNames.isEmpty()) {
      consumer.accept("ColNames", PropertyConverter.exportListOfString(colNames));
    }
    boolean deferrable = isDeferrable();
    if (deferrable) {
      consumer.accept("Deferrable", PropertyConverter.export(deferrable));
    }
    boolean initiallyDeferred = isInitiallyDeferred();
    if (initiallyDeferred) {
      consumer.accept("InitiallyDeferred", PropertyConverter.export(initiallyDeferred));
    }
    String refSchemaName = getRefSchemaName();
    if (refSchemaName != null) {
      consumer.accept("RefSchemaName", PropertyConverter.export(refSchemaName));
    }
    String refTableName = getRefTableName();
    if (refTableName != null) {
      consumer.accept("RefTableName", PropertyConverter.export(refTableName));
    }
    String refKeyName = getRefKeyName();
    if (refKeyName != null) {
      consumer.accept("RefKeyName", PropertyConverter.export(refKeyName));
    }
    List<String> refColNames = getRefColNames();
    if (!refColNames.isEmpty()) {
      consumer.accept("RefColNames", PropertyConverter.exportListOfString(refColNames));
    }
    CascadeRule onDelete = getOnDelete();
    if (onDelete != null && onDelete != CascadeRule.no_action) {
      consumer.accept("OnDelete", PropertyConverter.export(onDelete));
    }
    CascadeRule onUpdate = getOnUpdate();
    if (onUpdate != null && onUpdate != CascadeRule.no_action) {
      consumer.accept("OnUpdate", PropertyConverter.export(onUpdate));
    }
  }

  /**
   * Names every key exportProperties can emit, in the same order; a listed key is still absent
   * from an export whenever its value is the default.
   */
  @Override
  @NotNull
  default List<String> getPropertyNames() {
    return Arrays.asList("Name", "NameSurrogate", "NameScripted", "NameQuoted", "Comment", "ColNames", "Deferrable", "InitiallyDeferred", "RefSchemaName", "RefTableName", "RefKeyName", "RefColNames", "OnDelete", "OnUpdate");
  }
}
