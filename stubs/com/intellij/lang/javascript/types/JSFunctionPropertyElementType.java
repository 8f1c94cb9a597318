// Stand-in for the JavaScript plug-in's element types: the type of an object literal's method.
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.tree.IElementType;

public class JSFunctionPropertyElementType extends IElementType {
  public JSFunctionPropertyElementType(String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }
}
