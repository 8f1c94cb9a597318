/*
 * Represents one table-like element of a DataSource. Its name, schema and catalog are fixed; its
 * type string can change. A replaceable State holds the columns, primary key, indices, foreign
 * keys, version columns and auto-increment column names. The getters read through the current
 * State, so after updateState they return the new State's contents. resolveReferences links each
 * foreign key to a table in the collection it is given; a key whose target is absent from that
 * collection is left with a null reference.
 */
package com.intellij.javaee.dataSource;

import com.intellij.openapi.util.Comparing;
import com.intellij.persistence.database.DatabaseElementInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A table (or view, sequence, ...) of a data source with its loaded structure. */
public class DatabaseTableData implements DatabaseElementInfo {
  private final String myName;
  private final String mySchema;
  private final String myCatalog;
  private String myType;
  private final DataSource myDataSource;
  private State myState = new State();

  public DatabaseTableData(String name, String schema, String catalog, String type, DataSource dataSource) {
    myName = name;
    mySchema = schema;
    myCatalog = catalog;
    myType = type;
    myDataSource = dataSource;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getSchema() {
    return mySchema;
  }

  @Override
  public String getCatalog() {
    return myCatalog;
  }

  public String getType() {
    return myType;
  }

  public void setType(String type) {
    myType = type;
  }

  public DataSource getDataSource() {
    return myDataSource;
  }

  public State getState() {
    return myState;
  }

  public void updateState(State state) {
    myState = state;
  }

  /**
   * Returns the live list of the current State, not a copy, so changes made through it change the
   * table.
   */
  public List<DatabaseTableFieldData> getColumns() {
    return myState.columns;
  }

  public DatabaseTableKey getPrimaryKey() {
    return myState.primaryKey;
  }

  public List<DatabaseTableKey> getIndices() {
    return myState.indices;
  }

  public List<DatabaseForeignKey> getForeignKeys() {
    return myState.foreignKeys;
  }

  /** The column of that name, case-insensitive. */
  public DatabaseTableFieldData findColumnByName(String name) {
    for (DatabaseTableFieldData column : myState.columns) {
      // The first match in column order wins, so of two columns whose names differ only in case,
      // the earlier one is returned.
      if (Comparing.strEqual(name, column.getName(), false)) return column;
    }
    return null;
  }

  /** Points each foreign key at its target among the given tables. */
  public void resolveReferences(Collection<DatabaseTableData> tables) {
    for (DatabaseForeignKey key : myState.foreignKeys) {
      // Clears any earlier target first, so a key whose table is no longer in the collection keeps
      // no stale reference.
      key.setRefTable(null);
      for (DatabaseTableData table : tables) {
        // Name, schema and catalog must all match, and here the comparison is case-sensitive,
        // unlike findColumnByName. For example, a key naming ORDERS does not resolve to a table
        // named orders.
        if (Comparing.strEqual(table.getName(), key.getRefTableName(), true) &&
            Comparing.strEqual(table.getSchema(), key.getRefSchema(), true) &&
            Comparing.strEqual(table.getCatalog(), key.getRefCatalog(), true)) {
          key.setRefTable(table);
          // Stops at the first matching table, so if the collection holds duplicates, the earlier
          // one is used.
          break;
        }
      }
    }
  }

  @Override
  public String toString() {
    return myName;
  }

  public static class State {
    public final List<DatabaseTableFieldData> columns = new ArrayList<DatabaseTableFieldData>();
    public DatabaseTableKey primaryKey;
    public final List<DatabaseTableKey> indices = new ArrayList<DatabaseTableKey>();
    public final List<DatabaseForeignKey> foreignKeys = new ArrayList<DatabaseForeignKey>();
    /**
     * LinkedHashSet keeps names in insertion order and drops duplicates; the same holds for
     * autoIncrement.
     */
    public final Set<String> versionColumns = new LinkedHashSet<String>();
    public final Set<String> autoIncrement = new LinkedHashSet<String>();
  }
}
