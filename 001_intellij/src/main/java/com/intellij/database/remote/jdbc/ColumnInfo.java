/*
 * A serializable holder of a column's type code, type name and Java class name. All three are set
 * once in the constructor and only read afterwards.
 */
package com.intellij.database.remote.jdbc;

import java.io.Serializable;

/** The column a statement parameter is bound for. */
public final class ColumnInfo implements Serializable {
  private final int myType;
  private final String myTypeName;
  private final String myJavaClassName;

  public ColumnInfo(int type, String typeName, String javaClassName) {
    myType = type;
    myTypeName = typeName;
    myJavaClassName = javaClassName;
  }

  public int getType() {
    return myType;
  }

  public String getTypeName() {
    return myTypeName;
  }

  public String getJavaClassName() {
    return myJavaClassName;
  }
}
