/*
 * Builds an ES6 parser for the JSX dialect whose type parser is the Flow one.
 */
package com.intellij.lang.javascript.ecmascript6.parsing.jsx;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6ExpressionParser;
import com.intellij.lang.ecmascript6.parsing.ES6FunctionParser;
import com.intellij.lang.ecmascript6.parsing.ES6Parser;
import com.intellij.lang.ecmascript6.parsing.ES6StatementParser;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.flow.psi.FlowInJSPsiTypeParser;

import org.jetbrains.annotations.NotNull;

public class JSXParser
  extends ES6Parser<ES6ExpressionParser, ES6StatementParser, ES6FunctionParser, FlowInJSPsiTypeParser> {

  public JSXParser(@NotNull JSLanguageDialect dialect, final PsiBuilder builder) {
    super(dialect, builder);
    // The parent constructor runs first, so these assignments replace the function and expression
    // parsers it set up. This makes parenthesized expressions go through the JSX version.
    myFunctionParser = new JSXFunctionParser(this);
    myExpressionParser = new JSXExpressionParser(this);
  }
}
