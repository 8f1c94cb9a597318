// Stand-in for the JavaScript plug-in's element types: the type of an object literal's property.
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.tree.IElementType;

public class JSPropertyElementType extends IElementType {
  public JSPropertyElementType(String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }
}
