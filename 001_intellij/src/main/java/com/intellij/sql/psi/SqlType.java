package com.intellij.sql.psi;

/** The type of an SQL expression or name. */
public class SqlType {
  public static final SqlType UNKNOWN = new SqlType("UNKNOWN");
  public static final SqlType BOOLEAN = new SqlType("BOOLEAN");
  public static final SqlType REFERENCE = new SqlType("REFERENCE");

  private final String myName;

  protected SqlType(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
