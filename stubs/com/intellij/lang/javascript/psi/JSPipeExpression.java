// Stand-in for the JavaScript plug-in's PSI: a pipeline (a |> f), a call of the right side with the left one.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.ASTNode;

public interface JSPipeExpression extends JSCallLikeExpression {
  /** The `|>` operator's node. */
  ASTNode getOperationNode();
}
