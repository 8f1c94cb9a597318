// Stand-in for the JavaScript plug-in's element types: a type whose node the type makes itself.
package com.intellij.lang.javascript;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.ICompositeElementType;
import com.intellij.psi.tree.IElementType;

public abstract class JSCompositeElementType extends IElementType implements ICompositeElementType {
  public JSCompositeElementType(String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }

  @Override
  public abstract ASTNode createCompositeNode();
}
