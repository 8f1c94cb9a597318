// Stand-in for the JavaScript plug-in's function parser: decorators are not parsed here; the type of a declaration's
// attribute list.
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.javascript.JSStubElementTypes;
import com.intellij.psi.tree.IElementType;

public class FunctionParser<T extends JavaScriptParser<?, ?, ?, ?>> extends JavaScriptParserBase<T> {
  public FunctionParser(T parser) {
    super(parser);
  }

  public boolean tryParseES7Decorators() {
    return false;
  }

  public IElementType getAttributeListElementType() {
    return JSStubElementTypes.ATTRIBUTE_LIST;
  }
}
