/*
 * Db2Argument gives a DB2 routine argument its defaults: its kind is ARGUMENT, its parent and
 * schema come from its routine, and it has no families. Unset values fall back to position 0,
 * direction IN, no data type, and no comment or default expression. exportProperties passes a
 * property to the consumer only when it differs from that default, using the names and order of
 * getPropertyNames. Implementors override getters to supply real values, which the export then
 * picks up.
 */
package com.intellij.database.model.db2;

import com.intellij.database.model.DasArgument;
import com.intellij.database.model.DataType;
import com.intellij.database.model.ModelConsts;
import com.intellij.database.model.NameValueConsumer;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicArgument;
import com.intellij.database.model.basic.BasicArrangedElement;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicLeaf;
import com.intellij.database.model.basic.BasicNamedElement;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.PositioningNamingFamily;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *  IBM DB2 Routine Argument.
 */
public interface Db2Argument extends BasicArgument, BasicArrangedElement, BasicNamedElement, BasicLeaf {
  @Override
  default @NotNull ObjectKind getKind() {
    return ObjectKind.ARGUMENT;
  }

  /**
   * The only abstract member here; parent and schema both derive from it.
   */
  @Override
  @Nullable
  Db2Routine getRoutine();

  @Override
  default @Nullable Db2Routine getParent() { return getRoutine(); }

  @Override
  default @Nullable @NotNull PositioningNamingFamily<? extends Db2Argument> getParentFamily() { return null; }

  @Override
  default @Nullable Db2Schema getSchema() {
    // With no routine, the schema is null too.
    final Db2Routine routine = getRoutine();
    return routine != null ? routine.getSchema() : null;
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
  default short getPosition() {
    // 0 is the unset position that exportProperties skips.
    return 0;
  }

  @Override
  default @Nullable String getComment() { return null; }

  @Override
  default @NotNull DasArgument.Direction getArgumentDirection() {
    return DasArgument.Direction.IN;
  }

  @Override
  default @NotNull DataType getDataType() {
    return ModelConsts.NO_DATA_TYPE;
  }

  @Override
  default @Nullable String getDefaultExpression() { return null; }

  /**
   * Because each property is emitted only when it differs from its default, an argument that
   * overrides nothing exports nothing.
   */
  @Override
  default void exportProperties(@NotNull NameValueConsumer<String> consumer) {
    short position = getPosition();
    if (position != 0) consumer.accept("Position", PropertyConverter.export(position));

    String name = getName();
    // Compares by reference with the NO_NAME sentinel, so only that exact instance is skipped.
    if (name != null && name != ModelConsts.NO_NAME) consumer.accept("Name", PropertyConverter.export(name));

    boolean flag = isNameSurrogate();
    if (flag) consumer.accept("NameSurrogate", PropertyConverter.export(flag));

    flag = isNameScripted();
    if (flag) consumer.accept("NameScripted", PropertyConverter.export(flag));

    flag = isNameQuoted();
    if (flag) consumer.accept("NameQuoted", PropertyConverter.export(flag));

    String comment = getComment();
    if (comment != null) consumer.accept("Comment", PropertyConverter.export(comment));

    DasArgument.Direction direction = getArgumentDirection();
    // IN is the default, so only other directions are written.
    if (direction != null && direction != DasArgument.Direction.IN) consumer.accept("ArgumentDirection", PropertyConverter.export(direction));

    DataType type = getDataType();
    // The NO_DATA_TYPE sentinel, compared by reference, marks an absent type and is not exported.
    if (type != null && type != ModelConsts.NO_DATA_TYPE) consumer.accept("DataType", PropertyConverter.export(type));

    String defaultExpression = getDefaultExpression();
    if (defaultExpression != null) consumer.accept("DefaultExpression", PropertyConverter.export(defaultExpression));
  }

  @Override
  default @NotNull List<String> getPropertyNames() {
    // Same names and order as exportProperties writes them.
    return Arrays.asList("Position", "Name", "NameSurrogate", "NameScripted", "NameQuoted", "Comment", "ArgumentDirection", "DataType", "DefaultExpression");
  }

}
