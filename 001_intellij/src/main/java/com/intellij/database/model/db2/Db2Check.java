/*
 * Db2Check gives a DB2 check constraint its defaults: its kind is CHECK, and its parent, major
 * object and schema all come from its table. It has no families, no column names, no predicate and
 * no comment until an implementor overrides them. exportProperties writes the name flags, comment,
 * column list and predicate only when they are set, using the names and order of getPropertyNames.
 */
package com.intellij.database.model.db2;

import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicCheck;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicLeaf;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.NamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  IBM DB2 Check Constraint.
 */
public interface Db2Check extends Db2Constraint, BasicCheck, BasicLeaf {
  @Override
  default @NotNull ObjectKind getKind() {
    return ObjectKind.CHECK;
  }

  /**
   * The only abstract member here; parent, major object and schema all derive from it.
   */
  @Override
  @Nullable
  Db2Table getTable();

  @Override
  default @Nullable Db2Table getParent() { return getTable(); }

  @Override
  default @Nullable Db2Table getMajorObject() { return getTable(); }

  @Override
  default @Nullable @NotNull NamingFamily<? extends Db2Check> getParentFamily() { return null; }

  @Override
  default @Nullable Db2Schema getSchema() {
    // With no table, the schema is null too.
    final Db2Table table = getTable();
    return table != null ? table.getSchema() : null;
  }

  @Override
  default @NotNull List<ObjectKind> getFamilyKinds() {
    return Collections.emptyList();
  }

  @Override
  default @NotNull List<? extends Family<? extends BasicElement>> getFamilies() {
    return Collections.emptyList();
  }

  @Override
  default @Nullable String getComment() { return null; }

  @Override
  default @NotNull List<String> getColNames() {
    return Collections.emptyList();
  }

  @Override
  default @Nullable String getPredicate() { return null; }

  /**
   * Unlike Db2Argument there is no position; the name is skipped only when it is the NO_NAME
   * sentinel instance.
   */
  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    String name = getName();
    if (name != null && name != ModelConsts.NO_NAME) consumer.accept("Name", PropertyConverter.export(name));

    boolean flag = isNameSurrogate();
    if (flag) consumer.accept("NameSurrogate", PropertyConverter.export(flag));

    flag = isNameScripted();
    if (flag) consumer.accept("NameScripted", PropertyConverter.export(flag));

    flag = isNameQuoted();
    if (flag) consumer.accept("NameQuoted", PropertyConverter.export(flag));

    String comment = getComment();
    if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));

    List<String> list = getColNames();
    // An empty column list is omitted; otherwise the whole list goes out as one value via
    // exportListOfString.
    if (!list.isEmpty()) consumer.accept("ColNames", PropertyConverter.exportListOfString(list));

    String predicate = getPredicate();
    if (predicate != null) consumer.accept("Predicate", PropertyConverter.export(predicate));
  }

  @Override
  default @NotNull List<String> getPropertyNames() {
    // Same names and order as exportProperties writes them.
    return Arrays.asList("Name", "NameSurrogate", "NameScripted", "NameQuoted", "Comment", "ColNames", "Predicate");
  }

}
