// Stand-in for the JavaScript plug-in's element types: a block statement parsed with its file.
package com.intellij.lang.javascript.types;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSCompositeElementType;
import com.intellij.lang.javascript.psi.impl.JSBlockStatementImpl;

public class JSBlockStatementEagerElementType extends JSCompositeElementType implements JSBlockStatementElementType {
  public JSBlockStatementEagerElementType(String debugName) {
    super(debugName);
  }

  @Override
  public ASTNode createCompositeNode() {
    return new JSBlockStatementImpl(this, null);
  }
}
