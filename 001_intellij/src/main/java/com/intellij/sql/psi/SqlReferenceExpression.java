package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;
import org.jetbrains.annotations.NotNull;

/** A reference to a named database object inside an expression. */
public interface SqlReferenceExpression extends SqlExpression, SqlNameElement {
  SqlType getSqlType_2();

  /** The kind of object the syntax says the reference names; {@link SqlDbElementType#ANY} when it does not say. */
  @NotNull
  ObjectKind getKind();

  /** The last part of the name, without quotes. */
  @NotNull
  String getName();
}
