package com.intellij.persistence.database.psi;

/** The kind of a database object (table, column, schema, ...), as the SQL dialects are asked about it. */
public class DbElementType {
  private final String myName;

  public DbElementType(String name) {
    myName = name;
  }

  /**
   * No equals override, so two types compare by identity, even with equal names.
   */
  @Override
  public String toString() {
    return myName;
  }
}
