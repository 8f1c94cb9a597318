/*
 * Describes a table key constraint in the generic database model as a leaf under its table,
 * carrying columns, deferral flags and a primary flag. As with the other generic constraints,
 * parent, major object and schema all derive from the abstract getTable. Every property defaults
 * to null, empty or false. exportProperties writes only the values that differ from these
 * defaults, using the key names and order that getPropertyNames returns.
 */
package com.intellij.database.model.generic;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.model.basic.BasicLeaf;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GenericKey extends GenericConstraint, BasicKey, BasicLeaf {

  /**
   * The only abstract method; a null result leaves parent, major object and schema null.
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

  @Nullable
  @Override
  default NamingFamily<? extends GenericKey> getParentFamily() {
    return null;
  }

  @Nullable
  @Override
  default GenericSchema getSchema() {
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
    return ObjectKind.KEY;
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

  /**
   * Deferrable and InitiallyDeferred are independent flags here; nothing links the second to the
   * first, and each one is exported separately when true.
   */
  @Override
  default boolean isDeferrable() {
    return false;
  }

  @Override
  default boolean isInitiallyDeferred() {
    return false;
  }

  /**
   * False unless overridden; this flag alone marks a primary key, and the export writes Primary
   * only when it is true.
   */
  @Override
  default boolean isPrimary() {
    return false;
  }

  /**
   * Follows the same skip-the-default scheme as the foreign key and index exports. For example, a
   * primary key on columns [id] with no name flags exports ColNames and Primary, plus Name when it
   * has a real name.
   */
  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    String name = getName();
    if (name != null && name != ModelConsts.NO_NAME) {
      consumer.accept("Name", PropertyConverter.export(name));
    }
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
    boolean primary = isPrimary();
    if (primary) {
      consumer.accept("Primary", PropertyConverter.export(primary));
    }
  }

  /**
   * Nine keys, in export order.
   */
  @Override
  @NotNull
  default List<String> getPropertyNames() {
    return Arrays.asList("Name", "NameSurrogate", "NameScripted", "NameQuoted", "Comment", "ColNames", "Deferrable", "InitiallyDeferred", "Primary");
  }
}
