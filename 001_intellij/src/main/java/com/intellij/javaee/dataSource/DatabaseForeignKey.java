/*
 * Describes a foreign key in two forms: the referenced table's name, schema and catalog as plain
 * strings, and the DatabaseTableData object that DatabaseTableData.resolveReferences finds by
 * matching those three strings. The referencing columns and the key name come from the
 * DatabaseTableKey base. Two flags record whether updates and removals cascade.
 */
package com.intellij.javaee.dataSource;

import com.intellij.util.ArrayUtil;

/** A foreign key: columns of its table that refer to columns of another table. */
public class DatabaseForeignKey extends DatabaseTableKey {
  private String myRefTableName;
  private String myRefSchema;
  private String myRefCatalog;
  /**
   * Starts as the shared empty array rather than null, so callers can iterate before the setter
   * runs.
   */
  private String[] myRefColumnNames = ArrayUtil.EMPTY_STRING_ARRAY;
  private boolean myCascadeUpdate;
  private boolean myCascadeRemove;
  private DatabaseTableData myRefTable;

  public DatabaseForeignKey(DatabaseTableData table) {
    super(table);
  }

  public String getRefTableName() {
    return myRefTableName;
  }

  public void setRefTableName(String refTableName) {
    myRefTableName = refTableName;
  }

  public String getRefSchema() {
    return myRefSchema;
  }

  public void setRefSchema(String refSchema) {
    myRefSchema = refSchema;
  }

  public String getRefCatalog() {
    return myRefCatalog;
  }

  public void setRefCatalog(String refCatalog) {
    myRefCatalog = refCatalog;
  }

  public String[] getRefColumnNames() {
    return myRefColumnNames;
  }

  public void setRefColumnNames(String[] refColumnNames) {
    myRefColumnNames = refColumnNames;
  }

  public boolean isCascadeUpdate() {
    return myCascadeUpdate;
  }

  public void setCascadeUpdate(boolean cascadeUpdate) {
    myCascadeUpdate = cascadeUpdate;
  }

  public boolean isCascadeRemove() {
    return myCascadeRemove;
  }

  public void setCascadeRemove(boolean cascadeRemove) {
    myCascadeRemove = cascadeRemove;
  }

  /** The target table once the data source's tables are resolved, else null. */
  public DatabaseTableData getRefTable() {
    return myRefTable;
  }

  public void setRefTable(DatabaseTableData refTable) {
    // resolveReferences clears this to null before each search, so it only holds a table found in
    // the latest resolution.
    myRefTable = refTable;
  }
}
