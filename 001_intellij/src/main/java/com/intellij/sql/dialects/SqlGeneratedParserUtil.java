package com.intellij.sql.dialects;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.parser.SqlParser;

/**
 * The SQL side of the generated parsers' runtime: what the grammars leave to the hand-written {@link SqlParser} of the
 * parse (expressions, references, identifiers, literals, function calls, the script loop) and the dialect checks.
 */
public class SqlGeneratedParserUtil extends GeneratedParserUtilBase {
  /** Keeps the {@link SqlParser} a parse started with when a generated parser adapts the builder again. */
  public static PsiBuilder adapt_builder_(IElementType root, PsiBuilder builder, PsiParser parser) {
    // A nested generated parser adapting the same builder would otherwise replace the state and
    // lose the SqlParser that the helpers below need.
    if (getErrorState(builder).parser instanceof SqlParser && !(parser instanceof SqlParser)) return builder;
    return GeneratedParserUtilBase.adapt_builder_(root, builder, parser);
  }

  /** The parse's SQL parser; null when a generated parser was started on its own. */
  protected static SqlParser sqlParser(PsiBuilder builder) {
    PsiParser parser = getErrorState(builder).parser;
    return parser instanceof SqlParser ? (SqlParser)parser : null;
  }

  protected static boolean expected(PsiBuilder builder, boolean result, String what) {
    // On failure the placeholder, e.g. <expression>, joins the expected list for the error
    // message.
    if (!result) addExpected(builder, what);
    return result;
  }

  public static boolean parseReference(PsiBuilder builder, int level, IElementType type) {
    SqlParser parser = sqlParser(builder);
    // Without a SqlParser each of these helpers fails and only records what was expected.
    return expected(builder, parser != null && parser.parseReference(type), "<reference>");
  }

  public static boolean parseSimpleExpression(PsiBuilder builder, int level, int priority) {
    SqlParser parser = sqlParser(builder);
    return expected(builder, parser != null && parser.parseExpression(priority), "<expression>");
  }

  public static boolean parseIdentifier(PsiBuilder builder, int level) {
    SqlParser parser = sqlParser(builder);
    return expected(builder, parser != null && parser.parseIdentifier(false), "<identifier>");
  }

  public static boolean consumeIdentifier(PsiBuilder builder, int level) {
    SqlParser parser = sqlParser(builder);
    // Strings count as identifiers only where the parser allows them.
    return expected(builder, parser != null && parser.consumeIdentifier(true, parser.allowStringsAsIdentifiers()), "<identifier>");
  }

  public static boolean parseNumber(PsiBuilder builder, int level) {
    SqlParser parser = sqlParser(builder);
    return expected(builder, parser != null && parser.parseNumericLiteral(), "<number>");
  }

  public static boolean parseString(PsiBuilder builder, int level) {
    SqlParser parser = sqlParser(builder);
    return expected(builder, parser != null && parser.parseStringLiteral(), "<string>");
  }

  public static boolean parseDatabaseFunction(PsiBuilder builder, int level, boolean anyName) {
    SqlParser parser = sqlParser(builder);
    return expected(builder, parser != null && parser.parseFunctionCall(), "<function call>");
  }

  /** Consumes a keyword the parse's dialect reserves. */
  public static boolean reservedKeywordCondition(PsiBuilder builder, int level) {
    SqlParser parser = sqlParser(builder);
    // Without a SqlParser no keyword counts as reserved.
    if (parser == null || !parser.getLanguage().isReservedKeyword(builder.getTokenType())) return false;
    builder.advanceLexer();
    return true;
  }

  /** Runs {@code primary} when the parse's dialect is {@code dialect}, else {@code secondary}. */
  public static boolean parseIfDialect(PsiBuilder builder, int level, SqlLanguageDialect dialect, Parser primary, Parser secondary) {
    SqlParser parser = sqlParser(builder);
    // The dialects are compared by identity. Without a SqlParser the secondary parser runs.
    return (parser != null && parser.getLanguage() == dialect ? primary : secondary).parse(builder, level);
  }

  /** Parses statements with {@code statement} up to the end, separated by semicolons; a token no statement takes is an error. */
  public static boolean parseScript(PsiBuilder builder, int level, Parser statement) {
    while (!builder.eof()) {
      // Stray semicolons are consumed without a statement, so empty statements are accepted.
      if (consumeToken(builder, com.intellij.sql.psi.SqlTokens.SQL_SEMICOLON)) continue;
      int offset = builder.getCurrentOffset();
      // A statement that fails or consumes nothing is followed by one token skipped as an error,
      // so the loop always moves on.
      if (!statement.parse(builder, level) || builder.getCurrentOffset() == offset) {
        PsiBuilder.Marker error = builder.mark();
        builder.advanceLexer();
        error.error("statement expected");
      }
    }
    // Always true, because every token is taken by a statement or marked as an error.
    return true;
  }
}
