// Stand-in for the JavaScript plug-in's element types: the type of a file of a dialect.
package com.intellij.lang.javascript.types;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IElementType;

public class JSFileElementType extends IElementType {
  protected JSFileElementType(Language language) {
    super(language.getID() + ":FILE", language);
  }

  public static JSFileElementType create(Language language) {
    return new JSFileElementType(language);
  }
}
