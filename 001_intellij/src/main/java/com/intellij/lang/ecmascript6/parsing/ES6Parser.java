/*
 * Sets up parsing for ECMAScript 6 dialects by filling the sub-parser fields inherited from
 * JavaScriptParser with ES6 statement, function and expression parsers and a
 * FlowInJSPsiTypeParser, each owned by this parser. Subclasses call this constructor, then
 * overwrite the fields they specialize.
 */
package com.intellij.lang.ecmascript6.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.ecmascript6.JSXXmlTokensParser;
import com.intellij.lang.javascript.flow.psi.FlowInJSPsiTypeParser;
import com.intellij.lang.javascript.parsing.JSPsiTypeParser;
import com.intellij.lang.javascript.parsing.JavaScriptParser;

import org.jetbrains.annotations.NotNull;

public class ES6Parser<E extends ES6ExpressionParser, S extends ES6StatementParser, F extends ES6FunctionParser, T extends JSPsiTypeParser> extends JavaScriptParser<E, S, F, T> {

  /**
   * Defaults the dialect to ECMA_SCRIPT_6.
   */
  public ES6Parser(final PsiBuilder semanticParser) {
    this(JavaScriptSupportLoader.ECMA_SCRIPT_6, semanticParser);
  }

  public ES6Parser(@NotNull JSLanguageDialect dialect, final PsiBuilder semanticParser) {
    super(dialect, semanticParser);
    // These casts are unchecked, so a subclass with narrower type arguments must replace these
    // fields with matching instances.
    myStatementParser = (S)new ES6StatementParser(this);
    myFunctionParser = (F)new ES6FunctionParser(this);
    myExpressionParser = (E)new ES6ExpressionParser(this);
    myTypeParser = (T)new FlowInJSPsiTypeParser(this);
    if (dialect.getOptionHolder().hasFeature(JSLanguageFeature.E4X)) {
      myXmlParser = new JSXXmlTokensParser(this);
    }
  }
}
