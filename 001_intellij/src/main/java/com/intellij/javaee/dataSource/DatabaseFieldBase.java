/*
 * Holds the metadata of one column or parameter, shared by DatabaseTableFieldData and
 * DatabaseParameter, which each add their owner. Every property except the default value is fixed
 * by the constructor.
 */
package com.intellij.javaee.dataSource;

/** A column of a table or a parameter of a procedure as the JDBC metadata describes it. */
public class DatabaseFieldBase {
  private final String myName;
  private final String mySqlType;
  private final int myJdbcType;
  private final int myLength;
  private final int myPrecision;
  private final boolean myNullable;
  /**
   * This is the only mutable field: it stays null until setDefault fills it after construction, so
   * a null here can also mean it was never set.
   */
  private String myDefault;

  public DatabaseFieldBase(String name, String sqlType, int jdbcType, int length, int precision, boolean nullable) {
    myName = name;
    mySqlType = sqlType;
    myJdbcType = jdbcType;
    myLength = length;
    myPrecision = precision;
    myNullable = nullable;
  }

  public String getName() {
    return myName;
  }

  public String getSqlType() {
    return mySqlType;
  }

  public int getJdbcType() {
    return myJdbcType;
  }

  public int getLength() {
    return myLength;
  }

  public int getPrecision() {
    return myPrecision;
  }

  public boolean isNullable() {
    return myNullable;
  }

  public String getDefault() {
    return myDefault;
  }

  public void setDefault(String defaultValue) {
    myDefault = defaultValue;
  }
}
