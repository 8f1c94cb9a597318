package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

/**
 * An argument of a routine.
 */
public interface DasArgument extends DasObject {
  @NotNull Direction getArgumentDirection();

  enum Direction {
    /**
     * INOUT is both in and out; RETURN and RESULT are neither.
     */
    IN, OUT, INOUT, RETURN, RESULT;

    /** The returned value or result set rather than a real argument. */
    public boolean isReturnOrResult() {
      return this == RETURN || this == RESULT;
    }

    /** A value passed into the routine. */
    public boolean isIn() {
      return this == IN || this == INOUT;
    }

    /** A value handed back through the argument. */
    public boolean isOut() {
      return this == OUT || this == INOUT;
    }
  }
}
