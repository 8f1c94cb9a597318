package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/** A CREATE statement of a function or procedure and its name. */
public interface SqlRoutineDefinition extends SqlCreateStatement {
  /**
   * Routine references match this name ignoring case; a null name matches none.
   */
  @Nullable
  SqlNameElement getNameElement();
}
