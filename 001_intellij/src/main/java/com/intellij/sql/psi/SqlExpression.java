package com.intellij.sql.psi;

import com.intellij.database.types.DasType;
import com.intellij.database.types.DasTypeSystemBase;

import org.jetbrains.annotations.NotNull;

/** An expression. */
public interface SqlExpression extends SqlElement {
  /** The type of the expression's value; unknown where it is not worked out. */
  default @NotNull DasType getDasType() {
    // The default; implementations that know their type override it.
    return DasTypeSystemBase.UNKNOWN;
  }
}
