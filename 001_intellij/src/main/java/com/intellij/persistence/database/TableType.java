package com.intellij.persistence.database;

/** The JDBC table types (TABLE_TYPE of DatabaseMetaData.getTables). */
public enum TableType {
  TABLE("TABLE"),
  VIEW("VIEW"),
  /**
   * The JDBC names hold a space, so they differ from the constant names; findByName matches these,
   * not name().
   */
  SYSTEM_TABLE("SYSTEM TABLE"),
  SYSTEM_VIEW("SYSTEM VIEW"),
  INDEX("INDEX"),
  SYSTEM_INDEX("SYSTEM INDEX"),
  SEQUENCE("SEQUENCE"),
  SYNONYM("SYNONYM");

  private final String myName;

  TableType(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  /** The type with the given JDBC name (case-insensitive), or null for a type this list does not hold. */
  public static TableType findByName(String name) {
    // A null name matches nothing and returns null, as equalsIgnoreCase(null) is false.
    for (TableType type : values()) {
      if (type.myName.equalsIgnoreCase(name)) return type;
    }
    return null;
  }
}
