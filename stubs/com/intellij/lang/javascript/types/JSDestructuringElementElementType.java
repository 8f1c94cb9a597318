// Stand-in for the JavaScript plug-in's element types: the type of an element of a destructuring pattern.
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.tree.IElementType;

public class JSDestructuringElementElementType extends IElementType {
  public JSDestructuringElementElementType(String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }
}
