// Stand-in for the JavaScript plug-in's element types: the type of a parameter.
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.tree.IElementType;

public class JSParameterElementType extends IElementType {
  public JSParameterElementType(String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }
}
