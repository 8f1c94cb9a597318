package com.intellij.persistence.database;

/** A table, view or procedure of a data source, named by catalog, schema and name. */
public interface DatabaseElementInfo {
  String getName();

  /**
   * May be null, as may the schema; DbUtil treats null as empty.
   */
  String getCatalog();

  String getSchema();
}
