// Stand-in for the JavaScript plug-in's element types: the type of white space.
package com.intellij.lang.javascript.types;

import com.intellij.lang.javascript.JavascriptLanguage;
import com.intellij.psi.tree.IElementType;

public class JSWhiteSpaceTokenType extends IElementType {
  public JSWhiteSpaceTokenType(String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }
}
