/*
 * Drives parsing of one JavaScript dialect over a shared PsiBuilder. The constructor creates the
 * expression, statement, function and type sub-parsers, each given this instance, and creates a
 * real XML parser only when the dialect has the E4X feature. parseJS opens a root marker, handles
 * any forced context stored in the builder's user data, then parses statements until end of input
 * and closes the root. Subclasses pick their own sub-parser types through the type parameters and
 * protected fields. The async and generator flags live in the builder via JSParsingContextUtil.
 */
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSKeywordSets;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.parsing.modifiers.JSModifiersStructure;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.EnumSet;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public class JavaScriptParser<E extends ExpressionParser, S extends StatementParser, F extends FunctionParser, T extends JSPsiTypeParser> {
  @NotNull
  private final JSLanguageDialect myLanguage;
  protected final PsiBuilder builder;
  protected E myExpressionParser;
  protected S myStatementParser;
  protected F myFunctionParser;
  protected T myTypeParser;
  protected JSXmlParser myXmlParser;

  public JavaScriptParser(@NotNull JSLanguageDialect language, PsiBuilder builder) {
    this.builder = builder;
    myLanguage = language;

    //noinspection unchecked
    myExpressionParser = (E)(new ExpressionParser<>(this));
    //noinspection unchecked
    myStatementParser = (S)(new StatementParser<>(this));
    //noinspection unchecked
    myFunctionParser = (F)(new FunctionParser<>(this));
    //noinspection unchecked
    myTypeParser = (T)(new JSPsiTypeParser<>(this));
    // When E4X is absent, the DUMMY parser is used instead of a tokens parser.
    myXmlParser = !language.getOptionHolder().hasFeature(JSLanguageFeature.E4X) ? JSXmlParser.DUMMY : new JSXmlTokensParser(this);
  }

  public void parseJS(final IElementType root) {
    final PsiBuilder.Marker rootMarker = builder.mark();
    final JavaScriptParserBase.ForceContext forceContext = builder.getUserData(JavaScriptParserBase.FORCE_CONTEXT_KEY);

    // In a forced context, Parameter skips one leading spread token and parses the rest as
    // statements. TypeAllowEmpty on empty input closes an empty root at once. Any other forced
    // context, including TypeAllowEmpty with tokens present, parses a type first and then the
    // remainder as statements.
    if (forceContext!= null) {
      if (forceContext == JavaScriptParserBase.ForceContext.Parameter) {
        if (builder.getTokenType() == JSTokenTypes.DOT_DOT_DOT) {
          builder.advanceLexer();
        }
      }
      else if (forceContext == JavaScriptParserBase.ForceContext.TypeAllowEmpty && builder.eof()) {
        rootMarker.done(root);
        return;
      }
      else {
        myTypeParser.parseType();
      }
    } else {
      // Only without a forced context is the async flag set to true, so await parses at top level.
      builder.putUserData(JSParsingContextUtil.ASYNC_METHOD_KEY, true);
    }

    doParseJS();

    rootMarker.done(root);
  }

  protected void doParseJS() {
    final PsiBuilder builder = this.builder;

    // The loop ends only if each parseStatement call consumes input.
    while (!builder.eof()) {
      getStatementParser().parseStatement();
    }
  }

  public void fillBuilderDataFromContext(@NotNull PsiElement containingElement) {
    // The flags come from the nearest JSFunction containing the element, or from top-level
    // defaults.
    JSParsingContextUtil.fillBuilderData(containingElement, builder, this.getFunctionParser());
  }

  public void fillBuilderData(boolean isAsyncContext, boolean isGeneratorContext) {
    builder.putUserData(JSParsingContextUtil.ASYNC_METHOD_KEY, isAsyncContext);
    JSParsingContextUtil.setIsGenerator(isGeneratorContext, builder);
  }

  public E getExpressionParser() {
    return myExpressionParser;
  }

  public S getStatementParser() {
    return myStatementParser;
  }

  public F getFunctionParser() {
    return myFunctionParser;
  }

  public T getTypeParser() {
    return myTypeParser;
  }

  public JSXmlParser getXmlParser() {
    return myXmlParser;
  }

  public boolean isIdentifierToken(IElementType tokenType) {
    return JSKeywordSets.JS_IDENTIFIER_TOKENS_SET.contains(tokenType);
  }

  public boolean isIdentifierName(IElementType firstToken) {
    return JSKeywordSets.IDENTIFIER_NAMES.contains(firstToken);
  }

  @NotNull
  public DialectOptionHolder getDialect() {
    return myLanguage.getOptionHolder();
  }

  public void buildTokenElement(@NotNull final IElementType type) {
    PsiBuilder.Marker marker = builder.mark();
    builder.advanceLexer();
    marker.done(type);
  }

  @NotNull
  public EnumSet<JSModifiersStructure.JSModifiersParseResult> parseModifiers(@NotNull JSModifiersStructure structure,
                                                                             boolean dropIfEmpty,
                                                                             @NotNull final Predicate<? super PsiBuilder> isPossibleStateAfterModifiers) {
    EnumSet<JSModifiersStructure.JSModifiersParseResult> modifiers;
    // The starting offset is used later to tell whether decorators or modifiers consumed anything.
    int startOffset = builder.getCurrentOffset();

    PsiBuilder.Marker attrList = builder.mark();
    // Decorators are parsed inside the attribute-list marker, ahead of the modifiers.
    getFunctionParser().tryParseES7Decorators();

    modifiers = structure.parseOptimistically(builder);
    if (modifiers.contains(JSModifiersStructure.JSModifiersParseResult.LEXER_ADVANCED)) {
      // The code retries only when the optimistic pass consumed tokens and the predicate rejects
      // what follows. Rolling back to the marker also undoes the decorators, so both are parsed
      // again, this time with the predicate-guided parse.
      if (!isPossibleStateAfterModifiers.test(builder)) {
        // rollback
        attrList.rollbackTo();
        attrList = builder.mark();
        // try again
        getFunctionParser().tryParseES7Decorators();
        modifiers = structure.parse(builder, isPossibleStateAfterModifiers);
      }
    }

    // LEXER_ADVANCED is recomputed from the offset of the final attempt, so decorators alone also
    // count as advancing.
    boolean parsed = builder.getCurrentOffset() > startOffset;
    if (parsed) {
      modifiers.add(JSModifiersStructure.JSModifiersParseResult.LEXER_ADVANCED);
    } else {
      modifiers.remove(JSModifiersStructure.JSModifiersParseResult.LEXER_ADVANCED);
    }
    // An empty list is dropped only when requested; otherwise an empty attribute-list node is
    // still built.
    if (dropIfEmpty && !parsed) {
      attrList.drop();
    }
    else {
      attrList.done(myFunctionParser.getAttributeListElementType());
    }
    return modifiers;
  }

  @NotNull
  protected JSLanguageDialect getLanguage() {
    return myLanguage;
  }
}
