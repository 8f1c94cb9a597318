package com.intellij.javaee.dataSource;

import com.intellij.util.ArrayUtil;

import java.util.regex.Pattern;

/** A primary key or index of a table over named columns. */
public class DatabaseTableKey {
  /** Splits a column list as some drivers report it in one COLUMN_NAME value. */
  public static final Pattern COLUMN_SPLITTER_PATTERN = Pattern.compile("\\s*,\\s*");

  /**
   * The table is fixed at construction; the name, uniqueness and columns are set later.
   */
  private final DatabaseTableData myTable;
  private String myName;
  private boolean myUnique;
  /**
   * Empty rather than null until set.
   */
  private String[] myColumnNames = ArrayUtil.EMPTY_STRING_ARRAY;

  public DatabaseTableKey(DatabaseTableData table) {
    myTable = table;
  }

  public DatabaseTableData getTable() {
    return myTable;
  }

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  public boolean isUnique() {
    return myUnique;
  }

  public void setUnique(boolean unique) {
    myUnique = unique;
  }

  public String[] getColumnNames() {
    return myColumnNames;
  }

  public void setColumnNames(String[] columnNames) {
    myColumnNames = columnNames;
  }
}
