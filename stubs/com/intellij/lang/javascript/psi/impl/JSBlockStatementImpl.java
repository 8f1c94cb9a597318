// Stand-in for the JavaScript plug-in's PSI implementation: a block statement, its text kept until it is parsed.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.psi.impl.source.tree.LazyParseableElement;
import com.intellij.psi.tree.IElementType;

public class JSBlockStatementImpl extends LazyParseableElement {
  public JSBlockStatementImpl(IElementType type, CharSequence text) {
    super(type, text);
  }
}
