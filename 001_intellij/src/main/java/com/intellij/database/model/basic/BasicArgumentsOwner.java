package com.intellij.database.model.basic;

import com.intellij.database.model.DasArgument;
import com.intellij.database.model.families.Family;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A routine with its arguments.
 */
public interface BasicArgumentsOwner extends BasicElement {
  @NotNull Family<? extends BasicArgument> getArguments();

  /** The argument that stands for the returned value, if any. */
  default @Nullable BasicArgument getReturnArgument() {
    for (BasicArgument argument : getArguments()) {
      // The first argument with RETURN direction wins; null when none has it.
      if (argument.getArgumentDirection() == DasArgument.Direction.RETURN) return argument;
    }
    return null;
  }
}
