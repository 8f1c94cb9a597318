package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;

/** Kinds a SQL reference may have beside the model's: ANY is a reference whose kind the syntax does not tell. */
public final class SqlDbElementType {
  public static final ObjectKind ANY = ObjectKind.create("any");

  private SqlDbElementType() {
  }
}
