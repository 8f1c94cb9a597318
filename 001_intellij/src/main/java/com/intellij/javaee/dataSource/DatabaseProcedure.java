/*
 * Models a stored procedure or function of a DataSource. The name, schema, catalog, package and
 * owner are fixed, while the type and the State can change. State lists the prototypes, and each
 * Prototype pairs a return-type parameter with its parameter list. updateState swaps in a whole
 * State, so a new one can be filled completely before it is installed, and a reader that kept the
 * old State still sees it unchanged.
 */
package com.intellij.javaee.dataSource;

import com.intellij.persistence.database.DatabaseElementInfo;

import java.util.ArrayList;
import java.util.List;

/** A procedure or function of a data source with its prototypes (overloads). */
public class DatabaseProcedure implements DatabaseElementInfo {
  private final String myName;
  private final String mySchema;
  private final String myCatalog;
  private final String myPackage;
  private int myType;
  private final DataSource myDataSource;
  /**
   * Starts as an empty State rather than null, so getState returns null only if updateState was
   * given null.
   */
  private State myState = new State();

  /** @param type DatabaseMetaData's PROCEDURE_TYPE */
  public DatabaseProcedure(String name, String schema, String catalog, String packageName, int type, DataSource dataSource) {
    myName = name;
    mySchema = schema;
    myCatalog = catalog;
    myPackage = packageName;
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

  public String getPackage() {
    return myPackage;
  }

  public int getType() {
    return myType;
  }

  public void setType(int type) {
    myType = type;
  }

  public DataSource getDataSource() {
    return myDataSource;
  }

  public State getState() {
    return myState;
  }

  public void updateState(State state) {
    // Replaces the reference only; the previous State object is not modified.
    myState = state;
  }

  @Override
  public String toString() {
    return myName;
  }

  public static class State {
    /**
     * The list reference is final, but its contents still change through addPrototype or direct
     * list calls.
     */
    public final List<Prototype> prototypes = new ArrayList<Prototype>();

    /** Adds a prototype; the parameters are copied, so the caller may reuse its list. */
    public void addPrototype(DatabaseParameter returnType, List<DatabaseParameter> parameters) {
      prototypes.add(new Prototype(returnType, new ArrayList<DatabaseParameter>(parameters)));
    }
  }

  public static class Prototype {
    public final DatabaseParameter returnType;
    public final List<DatabaseParameter> parameters;

    public Prototype(DatabaseParameter returnType, List<DatabaseParameter> parameters) {
      // The list is stored as given; only addPrototype makes a copy.
      this.returnType = returnType;
      this.parameters = parameters;
    }
  }
}
