// Stand-in for the JavaScript plug-in's PSI: a var, let or const statement and the variables it declares.
package com.intellij.lang.javascript.psi;

public interface JSVarStatement extends JSStatement {
  enum VarKeyword { VAR, LET }

  /** The statement's keyword, null where none is written. */
  VarKeyword getVarKeyword();

  JSVariable[] getVariables();
}
