// Stand-in for the JavaScript plug-in's element types: a switch's case clause.
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSCompositeElementType;
import com.intellij.lang.javascript.psi.impl.JSCaseClauseImpl;

public class JSCaseClauseElementType extends JSCompositeElementType {
  public JSCaseClauseElementType() {
    super("CASE_CLAUSE");
  }

  @Override
  public ASTNode createCompositeNode() {
    return new JSCaseClauseImpl(this);
  }
}
