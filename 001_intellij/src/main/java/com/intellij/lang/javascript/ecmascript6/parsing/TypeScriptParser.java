/*
 * Builds a TypeScript parser: the ES6Parser constructor first installs ES6 sub-parsers, then this
 * constructor replaces all five with TypeScript ones, and identifier recognition uses the
 * TypeScript token set.
 */
package com.intellij.lang.javascript.ecmascript6.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.ecmascript6.parsing.ES6Parser;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public class TypeScriptParser extends ES6Parser<TypeScriptExpressionParser, TypeScriptStatementParser, TypeScriptFunctionParser, TypeScriptPsiTypeParser> {
  public TypeScriptParser(final PsiBuilder semanticParser) {
    // Defaults the dialect to TYPESCRIPT.
    this(JavaScriptSupportLoader.TYPESCRIPT, semanticParser);
  }

  public TypeScriptParser(@NotNull JSLanguageDialect dialect, final PsiBuilder semanticParser) {
    super(dialect, semanticParser);
    myExpressionParser = new TypeScriptExpressionParser(this);
    myStatementParser = new TypeScriptStatementParser(this);
    myFunctionParser = new TypeScriptFunctionParser(this);
    myTypeParser = new TypeScriptPsiTypeParser(this);
    // Set regardless of the dialect's E4X feature, unlike in ES6Parser.
    myXmlParser = new TypeScriptXmlTokensParser(this);
  }

  @Override
  public boolean isIdentifierToken(final IElementType tokenType) {
    // Accepts exactly the tokens in TS_IDENTIFIERS_TOKENS_SET instead of the inherited rule.
    return JSKeywordSets.TS_IDENTIFIERS_TOKENS_SET.contains(tokenType);
  }
}
