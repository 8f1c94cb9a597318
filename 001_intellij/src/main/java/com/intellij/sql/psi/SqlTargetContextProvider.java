package com.intellij.sql.psi;

/** An element whose target (a table reference) is the context of NEW and OLD inside it. */
public interface SqlTargetContextProvider {
  /**
   * No nullness is declared, so callers must allow for null.
   */
  SqlReferenceExpression getTargetContextExpression();
}
