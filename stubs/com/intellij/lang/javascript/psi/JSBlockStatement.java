// Stand-in for the JavaScript plug-in's PSI: a block statement ({ ... }) and its statements.
package com.intellij.lang.javascript.psi;

public interface JSBlockStatement extends JSStatement {
  /**
   * Empty by default in this stub; the plug-in returns the block's statements.
   */
  default JSStatement[] getStatements() { return new JSStatement[0]; }
}
