package com.intellij.sql.psi;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A reference to a named database object inside an expression. */
public interface SqlReferenceExpression extends SqlExpression, SqlNameElement {
  /**
   * The implementation here always gives SqlType.UNKNOWN, because nothing is resolved against a
   * database model. Callers must take UNKNOWN as the usual answer, not as a failure.
   */
  SqlType getSqlType_2();

  /** The kind of object the syntax says the reference names; {@link SqlDbElementType#ANY} when it does not say. */
  @NotNull
  ObjectKind getKind();

  /** The type of the reference: the kind of object it names. */
  @NotNull
  SqlReferenceElementType getReferenceElementType();

  /** The definition the reference names, when it names exactly one. */
  @Nullable
  PsiElement resolve();

  /** The database object the reference names, when its definition is one. */
  @Nullable
  DasObject resolveSymbol();

  /** The last part of the name, without quotes. */
  @NotNull
  String getName();
}
