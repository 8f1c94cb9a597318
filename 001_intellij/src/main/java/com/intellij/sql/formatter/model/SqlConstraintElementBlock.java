package com.intellij.sql.formatter.model;

import org.jetbrains.annotations.Nullable;

/**
 * A constraint of a column or table. Its level (1 named constraints, 2 defaults, 3 nullability) picks the CONSTRAINT_WRAP
 * setting that wraps it; a block made with no level has none.
 */
public abstract class SqlConstraintElementBlock extends SqlRangeBlock {
  private final Integer myLevel;
  /** Whether a detail clause (the body of a key or check) follows its name. */
  protected boolean hasLevel2;

  protected SqlConstraintElementBlock(@Nullable Integer level) {
    myLevel = level;
  }

  public int getConstraintLevel() {
    // A block made with no level reports 0, and configureConstraintsWraps never wraps at 0.
    return myLevel == null ? 0 : myLevel;
  }

  public boolean hasLevel2() {
    return hasLevel2;
  }
}
