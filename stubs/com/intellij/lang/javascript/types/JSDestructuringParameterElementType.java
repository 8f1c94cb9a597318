// Stand-in for the JavaScript plug-in's element types: the type of a destructuring parameter.
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.tree.IElementType;

public class JSDestructuringParameterElementType extends IElementType {
  public JSDestructuringParameterElementType(String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }
}
