// Stand-in for the CSS plug-in's element and token types, those the code reads (no CSS parser is here to make them).
package com.intellij.psi.css.impl;

import com.intellij.psi.tree.IElementType;

public interface CssElementTypes {
  IElementType CSS_SEMICOLON = new IElementType("CSS_SEMICOLON");
  IElementType CSS_IDENT = new IElementType("CSS_IDENT");
}
