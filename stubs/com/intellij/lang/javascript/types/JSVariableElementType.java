// Stand-in for the JavaScript plug-in's element types: the type of a variable or field.
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.tree.IElementType;

public class JSVariableElementType extends IElementType {
  public JSVariableElementType(String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }
}
