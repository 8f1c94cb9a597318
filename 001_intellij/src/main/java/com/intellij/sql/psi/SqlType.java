/*
 * Gives an SQL expression a named type that can become the model's DataType; the name serves both
 * as toString and, lowercased, as the data type's name.
 */
package com.intellij.sql.psi;

import com.intellij.database.model.DataType;
import com.intellij.database.types.DasType;

import org.jetbrains.annotations.NotNull;

/** The type of an SQL expression or name. */
public class SqlType implements DasType {
  public static final SqlType UNKNOWN = new SqlType("UNKNOWN");
  public static final SqlType BOOLEAN = new SqlType("BOOLEAN");
  public static final SqlType REFERENCE = new SqlType("REFERENCE");

  private final String myName;

  protected SqlType(String name) {
    myName = name;
  }

  @Override
  public @NotNull DataType toDataType() {
    // Only UNKNOWN maps to the model's unknown type; any other, such as BOOLEAN, becomes a new
    // sizeless DataType named "boolean" on each call.
    return this == UNKNOWN ? DataType.UNKNOWN : new DataType(myName.toLowerCase(), DataType.NO_SIZE, 0, null, null, false, false);
  }

  @Override
  public String toString() {
    return myName;
  }
}
