/*
 * Parses a parenthesized expression for the JSX dialect, where a colon after the inner expression
 * starts a Flow-style type annotation. In that case the type is parsed and the node is closed as a
 * type cast instead of a parenthesized expression.
 */
package com.intellij.lang.javascript.ecmascript6.parsing.jsx;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6ExpressionParser;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.flow.FlowJSElementTypes;
import com.intellij.psi.tree.IElementType;

public class JSXExpressionParser<T extends JSXParser> extends ES6ExpressionParser<T> {
  public JSXExpressionParser(T parser) {
    super(parser);
  }

  @Override
  public void parseParenthesizedExpression() {
    LOG.assertTrue(builder.getTokenType() == JSTokenTypes.LPAR);
    final PsiBuilder.Marker expr = builder.mark();
    builder.advanceLexer();
    if (!parseExpressionOptional(true)) {
      builder.error(JavaScriptBundle.message("javascript.parser.message.expected.expression"));
    }
    IElementType elementType = JSElementTypes.PARENTHESIZED_EXPRESSION;
    // For example, (x: number) parses x, consumes the colon, parses number as a type, and yields
    // TYPE_CAST. The closing parenthesis is required either way.
    if (builder.getTokenType() == JSTokenTypes.COLON) {
      builder.advanceLexer();
      myJavaScriptParser.getTypeParser().parseType();
      elementType = FlowJSElementTypes.TYPE_CAST;
    }
    checkMatches(builder, JSTokenTypes.RPAR, "javascript.parser.message.expected.rparen");
    expr.done(elementType);
  }
}
