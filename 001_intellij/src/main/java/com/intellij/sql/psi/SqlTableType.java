package com.intellij.sql.psi;

/** The type of a row source: a table's columns. */
public class SqlTableType extends SqlType {
  public static final SqlTableType EMPTY_TABLE = new SqlTableType("EMPTY_TABLE");

  protected SqlTableType(String name) {
    super(name);
  }

  /**
   * Zero here, so getColumnName has no valid index. Subclasses with columns override both methods.
   */
  public int getColumnCount() {
    return 0;
  }

  /** The name of the column at [index]; empty past the last one. */
  public String getColumnName(int index) {
    return "";
  }
}
