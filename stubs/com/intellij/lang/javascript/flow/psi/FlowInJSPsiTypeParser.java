// Stand-in for the JavaScript plug-in's Flow type parser (its grammar is not in the repository): the base parser's rules.
package com.intellij.lang.javascript.flow.psi;

import com.intellij.lang.javascript.parsing.JSPsiTypeParser;

public class FlowInJSPsiTypeParser<T extends com.intellij.lang.javascript.parsing.JavaScriptParser<?, ?, ?, ?>> extends JSPsiTypeParser<T> {
  public FlowInJSPsiTypeParser(T parser) {
    super(parser);
  }
}
