// Stand-in for the JavaScript plug-in's element types: a type whose PSI a generator makes.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public class JSPsiGeneratorElementType extends IElementType {
  public JSPsiGeneratorElementType(String debugName) {
    super(debugName, JavascriptLanguage.INSTANCE);
  }
}
