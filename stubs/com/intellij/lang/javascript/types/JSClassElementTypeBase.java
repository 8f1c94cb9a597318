// Stand-in for the JavaScript plug-in's element types: the type of a class or class expression.
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.tree.IElementType;

public class JSClassElementTypeBase extends IElementType {
  public JSClassElementTypeBase(String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }
}
