/*
 * Adds three things to the field metadata: the owning procedure, the parameter's kind string and
 * an integer position used for ordering.
 */
package com.intellij.javaee.dataSource;

/** A procedure parameter; parameters sort by their position. */
public class DatabaseParameter extends DatabaseFieldBase implements Comparable<DatabaseParameter> {
  private final DatabaseProcedure myProcedure;
  private String myType;
  /**
   * Stays 0 until setIndex is called, so parameters whose position was never set compare equal to
   * each other.
   */
  private int myIndex;

  public DatabaseParameter(String name, String sqlType, int jdbcType, int length, int precision, boolean nullable,
                           DatabaseProcedure procedure) {
    super(name, sqlType, jdbcType, length, precision, nullable);
    myProcedure = procedure;
  }

  public DatabaseProcedure getProcedure() {
    return myProcedure;
  }

  /** The parameter's kind, DatabaseMetaData's COLUMN_TYPE (in, out, return value, ...). */
  public String getType() {
    return myType;
  }

  public void setType(String type) {
    myType = type;
  }

  public int getIndex() {
    return myIndex;
  }

  public void setIndex(int index) {
    myIndex = index;
  }

  @Override
  public int compareTo(DatabaseParameter o) {
    // Integer.compare avoids the overflow a subtraction could hit with extreme values; for
    // example, index 1 sorts before index 3.
    return Integer.compare(myIndex, o.myIndex);
  }
}
