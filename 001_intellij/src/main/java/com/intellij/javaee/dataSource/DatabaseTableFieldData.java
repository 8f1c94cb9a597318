/*
 * Column metadata tied to its owning table, so a column found through findColumnByName can lead
 * back to that table.
 */
package com.intellij.javaee.dataSource;

public class DatabaseTableFieldData extends DatabaseFieldBase {
  private final DatabaseTableData myTable;

  public DatabaseTableFieldData(String name, String sqlType, int jdbcType, int length, int precision, boolean nullable,
                                DatabaseTableData table) {
    super(name, sqlType, jdbcType, length, precision, nullable);
    myTable = table;
  }

  public DatabaseTableData getTable() {
    return myTable;
  }
}
