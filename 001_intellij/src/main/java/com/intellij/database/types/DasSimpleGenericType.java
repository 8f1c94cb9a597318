package com.intellij.database.types;

import com.intellij.database.model.DataType;
import org.jetbrains.annotations.NotNull;

/** A type built over one inner type, such as an array of it; its type class names what it builds. */
public abstract class DasSimpleGenericType implements DasType {
  /**
   * The inner type is set once in the constructor and is never null.
   */
  protected final DasType innerType;

  protected DasSimpleGenericType(@NotNull DasType innerType) {
    this.innerType = innerType;
  }

  public abstract @NotNull DasSimpleTypeClass getTypeClass();

  @Override
  public abstract @NotNull String getDescription();

  /** Spelled as its description, e.g. "array(string)". */
  @Override
  public @NotNull DataType toDataType() {
    // NO_SIZE and a scale of 0 are passed, so the description alone carries the type.
    return new DataType(getDescription(), DataType.NO_SIZE, 0, null, null, false, false);
  }
}
