package com.intellij.database.model;

/**
 * Shared marker values of the model; they are compared by identity.
 */
public final class ModelConsts {
  /** The name of an object that has none. */
  public static final String NO_NAME = new String("");

  /** The data type of an object whose type is not known. */
  public static final DataType NO_DATA_TYPE = DataType.UNKNOWN;

  /**
   * Constants only: the private constructor allows no instances.
   */
  private ModelConsts() {
  }
}
