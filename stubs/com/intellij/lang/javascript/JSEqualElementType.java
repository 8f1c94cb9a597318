// Stand-in for the JavaScript plug-in's element types: the type of the equal sign.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public class JSEqualElementType extends IElementType {
  public JSEqualElementType(String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }
}
