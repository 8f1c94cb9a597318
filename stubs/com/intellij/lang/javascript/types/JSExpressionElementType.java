// Stand-in for the JavaScript plug-in's element types: the type of an expression.
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.tree.IElementType;

public class JSExpressionElementType extends IElementType {
  public JSExpressionElementType(String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }
}
