// Stand-in for the JavaScript plug-in's TypeScript parser part (its grammar is not in the repository): the base parser's rules.
package com.intellij.lang.javascript.ecmascript6.parsing;

import com.intellij.lang.javascript.parsing.JSPsiTypeParser;

public class TypeScriptPsiTypeParser extends JSPsiTypeParser<TypeScriptParser> {
  public TypeScriptPsiTypeParser(TypeScriptParser parser) {
    super(parser);
  }
}
