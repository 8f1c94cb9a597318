package com.intellij.persistence.run;

/**
 * Receives the tabular results of a query; {@link Column} describes one result column as read from the
 * JDBC result set metadata.
 */
public interface TabularDataHandler {
  class Column {
    /**
     * JDBC result set metadata numbers columns from 1.
     */
    public final int columnNum;
    public final String name;
    public final String title;
    public final String clazz;
    public final String typeName;

    public Column(int columnNum, String name, String title, String clazz, String typeName) {
      this.columnNum = columnNum;
      this.name = name;
      this.title = title;
      this.clazz = clazz;
      this.typeName = typeName;
    }
  }
}
