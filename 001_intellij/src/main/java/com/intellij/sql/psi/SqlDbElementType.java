package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;

/** Kinds a SQL reference may have beside the model's: ANY is a reference whose kind the syntax does not tell; LOCAL_ALIAS an alias. */
public final class SqlDbElementType {
  public static final ObjectKind ANY = ObjectKind.create("any");
  /** An alias a query gives a table or column. */
  public static final ObjectKind LOCAL_ALIAS = ObjectKind.create("local-alias");

  /**
   * Holds constants only; the private constructor prevents instances.
   */
  private SqlDbElementType() {
  }
}
