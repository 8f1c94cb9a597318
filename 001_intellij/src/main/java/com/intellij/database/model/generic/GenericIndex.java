/*
 * Describes an index in the generic database model as a leaf under a table, with defaults for all
 * its properties and an export of the ones that differ from those defaults. Parent, major object
 * and schema all come from getTable, the one method an implementation must supply. Besides a
 * column list, it carries a set of reverse column names, which is exported through the set
 * converter rather than the list one.
 */
package com.intellij.database.model.generic;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIndex;
import com.intellij.database.model.basic.BasicLeaf;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.basic.BasicSchemaObject;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GenericIndex extends BasicNamedElement, BasicIndex, BasicSchemaObject, BasicLeaf {

  @NotNull
  @Override
  default ObjectKind getKind() {
    return ObjectKind.INDEX;
  }

  /**
   * A null table makes parent, major object and schema null as well, since each default below
   * delegates to this method.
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
  default NamingFamily<? extends GenericIndex> getParentFamily() {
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
   * Empty by default; as a Set it holds no order or duplicates, and export passes it through
   * exportSetOfString rather than the list converter.
   */
  @Override
  @NotNull
  default Set<String> getReverseColNames() {
    return Collections.emptySet();
  }

  @Override
  default boolean isUnique() {
    return false;
  }

  /**
   * Writes each property only when it is set: non-null strings, non-empty collections and true
   * booleans. For example, an index with ColNames [x] and isUnique true exports ColNames and
   * Unique, plus Name when named, and nothing for ReverseColNames or Comment.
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
    Set<String> reverseColNames = getReverseColNames();
    if (!reverseColNames.isEmpty()) {
      consumer.accept("ReverseColNames", PropertyConverter.exportSetOfString(reverseColNames));
    }
    boolean unique = isUnique();
    if (unique) {
      consumer.accept("Unique", PropertyConverter.export(unique));
    }
  }

  /**
   * Eight keys, in the order exportProperties emits them; a single export may contain any subset
   * of them.
   */
  @Override
  @NotNull
  default List<String> getPropertyNames() {
    return Arrays.asList("Name", "NameSurrogate", "NameScripted", "NameQuoted", "Comment", "ColNames", "ReverseColNames", "Unique");
  }
}
