package com.intellij.database.types;

import org.jetbrains.annotations.NotNull;

/** An array of values of one component type. */
public interface DasArrayType extends DasType {
  /**
   * This is the type of each element and is never null.
   */
  @NotNull DasType getComponentType();
}
