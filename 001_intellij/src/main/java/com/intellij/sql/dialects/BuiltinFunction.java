package com.intellij.sql.dialects;

import org.jetbrains.annotations.NotNull;

/** A function the dialect knows of its own. */
public interface BuiltinFunction {
  /**
   * Never null. Definitions loaded from .functions files give it in upper case.
   */
  @NotNull
  String getName();
}
