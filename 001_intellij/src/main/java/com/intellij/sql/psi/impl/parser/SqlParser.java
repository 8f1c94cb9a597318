/*
 * Parses a SQL script into a PSI tree through a PsiBuilder. parse (or parseExpressionText) first
 * creates the per-parse SqlParserContext, whose builder every other method reads, so nothing else
 * can run before one of them. The script is cut into statements that the dialect's abstract
 * parseSqlStatementInner parses. Expressions are parsed by descending through an ordered list of
 * operator levels, each holding OpParsers; the tightest level falls through to primary
 * expressions: literals, parameters, parentheses, CASE, EXISTS, CAST, references and calls.
 * Operators being parsed are pushed on the context's stack and popped after their operand, and
 * MutableMarkers are wrapped with precede() so nodes nest left to right.
 */
package com.intellij.sql.psi.impl.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.pratt.MutableMarker;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlTokenType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The parser a dialect extends: it splits a script into statements (the dialect's generated rules parse each one) and
 * parses what the rules hand back to it: expressions by operator levels, references, identifiers, literals and
 * function calls. A dialect changes an operator level with {@link #registerOpParser}, adds to one with
 * {@link #registerExtraOpParser} and overrides the hooks.
 */
public abstract class SqlParser implements PsiParser, SqlTokens, SqlCompositeElementTypes {
  /**
   * Supplies the keyword set, the reserved keywords and the supported functions that the
   * identifier and call checks use.
   */
  private final SqlLanguageDialect myLanguage;
  /**
   * Replaced on every parse or parseExpressionText call, so the operator stack and the separator
   * flag never carry over between parses.
   */
  private SqlParserContext myContext;
  /** Operator levels from the loosest to the tightest binding, each under the first token of its main parser. */
  private final List<IElementType> myLevelKeys = new ArrayList<>();
  /**
   * Maps each level key to its parsers: index 0 is the main parser, and parsers added later are
   * tried after it, in insertion order.
   */
  private final Map<IElementType, List<OpParser>> myLevels = new HashMap<>();

  protected SqlParser(SqlLanguageDialect language) {
    myLanguage = language;
    // The resulting indexes are: OR 0, AND 1, NOT 2, comparison 3, bitwise OR/XOR 4, bitwise AND
    // 5, shifts 6, additive 7, multiplicative 8, unary sign 9, AT TIME ZONE 10. A higher index
    // binds tighter, so "a OR b AND c" groups as a OR (b AND c).
    addLevel(new BinaryOpParser(SQL_OR));
    addLevel(new BinaryOpParser(SQL_AND));
    addLevel(new UnaryOpParser(SQL_NOT));
    addLevel(new ComparisonOpParser());
    addLevel(new BinaryOpParser(SQL_OP_BITWISE_OR, SQL_OP_BITWISE_XOR));
    addLevel(new BinaryOpParser(SQL_OP_BITWISE_AND));
    addLevel(new BinaryOpParser(SQL_OP_LEFT_SHIFT, SQL_OP_RIGHT_SHIFT));
    addLevel(new BinaryOpParser(SQL_OP_PLUS, SQL_OP_MINUS, SQL_OP_CONCAT));
    addLevel(new BinaryOpParser(SQL_OP_MUL, SQL_OP_DIV, SQL_OP_MODULO));
    addLevel(new UnaryOpParser(SQL_OP_MINUS, SQL_OP_PLUS, SQL_OP_INVERT));
    addLevel(new AtTimeZoneOpParser());
  }

  private void addLevel(OpParser parser) {
    // The first token is both the list entry and the map key, so no two levels may share a first
    // token.
    myLevelKeys.add(parser.myTokens[0]);
    List<OpParser> list = new ArrayList<>();
    list.add(parser);
    myLevels.put(parser.myTokens[0], list);
    // The level's position is stored on the parser, so parseNext can descend to myLevel + 1.
    parser.myLevel = myLevelKeys.size() - 1;
  }

  /** Replaces the main parser of the level its first token names. */
  protected void registerOpParser(OpParser parser) {
    // The parser's first token must already key a level from the constructor. Otherwise there is
    // no list to change.
    List<OpParser> list = myLevels.get(parser.myTokens[0]);
    // Takes the index from the key's position, so the replacement descends to the same next level
    // as the parser it replaces.
    parser.myLevel = myLevelKeys.indexOf(parser.myTokens[0]);
    // Only the main slot changes; extra parsers already on the level stay.
    list.set(0, parser);
  }

  /** Adds a parser to the level {@code level} names. */
  protected void registerExtraOpParser(IElementType level, OpParser parser) {
    // level must be a key that the constructor registered.
    parser.myLevel = myLevelKeys.indexOf(level);
    // Appended, so it is tried after the main parser and after earlier extras.
    myLevels.get(level).add(parser);
  }

  public SqlLanguageDialect getLanguage() {
    return myLanguage;
  }

  public SqlParserContext getContext() {
    return myContext;
  }

  private PsiBuilder builder() {
    return myContext.getBuilder();
  }

  // ---------------------------------------------------------------- script and statements

  @Override
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    myContext = new SqlParserContext(SqlGeneratedParserUtil.adapt_builder_(root, builder, this));
    // Opened before anything is parsed, so every statement node nests under the root.
    PsiBuilder.Marker marker = builder.mark();
    parseScriptDefault();
    while (!builder.eof()) builder.advanceLexer();
    marker.done(root);
    return builder.getTreeBuilt();
  }

  /** Parses the whole text as one expression under {@code root}; what follows the expression stays in the tree as tokens. */
  public ASTNode parseExpressionText(IElementType root, PsiBuilder builder) {
    myContext = new SqlParserContext(SqlGeneratedParserUtil.adapt_builder_(root, builder, this));
    PsiBuilder.Marker marker = builder.mark();
    // Priority 0 starts at the loosest level, so the whole expression is taken, including OR.
    parseExpression(0);
    while (!builder.eof()) builder.advanceLexer();
    marker.done(root);
    return builder.getTreeBuilt();
  }

  protected void parseScriptDefault() {
    parseStatementBlockBody(false, null);
  }

  /** Parses statements up to {@code terminator} or the end; returns whether it consumed anything. */
  public boolean parseStatementBlockBody(boolean topLevel, @Nullable IElementType terminator) {
    int start = builder().getCurrentOffset();
    // Stops before the terminator and leaves it for the caller to consume.
    while (!builder().eof() && (terminator == null || !nextTokenIs(terminator))) {
      parseStatement();
    }
    return builder().getCurrentOffset() > start;
  }

  private void parseStatement() {
    PsiBuilder builder = builder();
    // Resets the flag that a dialect rule may set through statementSeparatorParsed while it parses
    // this statement.
    myContext.startStatement();
    // An empty statement: a lone ';' is consumed without a node or an error.
    if (consumeOptionalToken(SQL_SEMICOLON)) return;
    int start = builder.getCurrentOffset();
    boolean parsed = parseSqlStatementInner(builder, 1);
    // Success without progress counts as a failure, so the loop in parseStatementBlockBody cannot
    // stall.
    if (!parsed || builder.getCurrentOffset() == start) {
      PsiBuilder.Marker error = builder.mark();
      // The error node spans the skipped tokens, up to but not over the statement end.
      consumeAllTokensUpToStatementEnd();
      // If the skip consumed nothing, for example because a dialect's end token comes next, one
      // token is taken so the outer loop still moves on.
      if (builder.getCurrentOffset() == start) builder.advanceLexer();
      // Uses the furthest expected-token message that the generated rules recorded; the fixed text
      // is used only when none was recorded.
      String expected = GeneratedParserUtilBase.furthestExpected(builder);
      error.error(expected != null ? expected : "statement expected");
      // Takes the ';' that ended the skip, so the next statement starts after it.
      consumeOptionalToken(SQL_SEMICOLON);
      return;
    }
    // A missing ';' is reported unless a dialect rule marked the statement as ended or the text is
    // over. "SELECT 1 SELECT 2" gets one error, after the first statement.
    if (!consumeOptionalToken(SQL_SEMICOLON) && !myContext.isStatementSeparatorParsed() && !builder.eof()) {
      builder.error("';' expected");
    }
  }

  protected IElementType consumeAllTokensUpToStatementEnd() {
    // Returns the token it stopped at, or null at the end of the text. A dialect can override this
    // to stop at other tokens.
    return SqlParserUtil.consumeAllTokensUpTo(myContext, new SqlTokenType[]{SQL_SEMICOLON});
  }

  public abstract boolean parseSqlStatementInner(PsiBuilder builder, int level);

  public abstract boolean parseQueryExpression(PsiBuilder builder, int level);

  public abstract boolean parseDataType(PsiBuilder builder, int level);

  // ---------------------------------------------------------------- tokens

  public boolean nextTokenIs(IElementType type) {
    // Compares by identity; element types are singletons.
    return builder().getTokenType() == type;
  }

  public boolean consumeOptionalToken(IElementType type) {
    if (!nextTokenIs(type)) return false;
    builder().advanceLexer();
    return true;
  }

  /** Consumes {@code type} or reports it as expected. */
  public boolean consumeToken(IElementType type) {
    if (consumeOptionalToken(type)) return true;
    // Reports the error at the current token without consuming anything, so the caller can still
    // continue.
    builder().error("'" + type + "' expected");
    return false;
  }

  /** Consumes and returns the first of {@code types} that comes next, or null. */
  public IElementType consumeOneOfTokens(boolean optional, IElementType... types) {
    // The order of types decides which one wins when several could match. The error lists all of
    // them.
    for (IElementType type : types) {
      if (consumeOptionalToken(type)) return type;
    }
    if (!optional) builder().error(Arrays.toString(types) + " expected");
    return null;
  }

  private boolean isKeyword(IElementType type) {
    // A token is a keyword only if it is a SqlTokenType whose lowercased name is in the dialect's
    // keyword set.
    return type instanceof SqlTokenType && myLanguage.getKeywords().contains(type.toString().toLowerCase());
  }

  /** A name: a plain or quoted identifier, a keyword the dialect doesn't reserve, or (if the dialect allows) a string. */
  public boolean isIdentifierToken(IElementType type) {
    // && binds tighter than ||, so each clause stands on its own. A string counts only if
    // allowStringsAsIdentifiers is true, and a keyword counts only if it is not reserved.
    return type == SQL_IDENT || type == SQL_IDENT_DELIMITED ||
           type == SQL_STRING_TOKEN && allowStringsAsIdentifiers() ||
           isKeyword(type) && !myLanguage.isReservedKeyword(type);
  }

  public boolean allowStringsAsIdentifiers() {
    return false;
  }

  public boolean consumeIdentifier(boolean allowKeywords, boolean allowStrings) {
    IElementType type = builder().getTokenType();
    boolean ok = type == SQL_IDENT || type == SQL_IDENT_DELIMITED ||
                 allowStrings && type == SQL_STRING_TOKEN ||
                 allowKeywords && type != null && isIdentifierToken(type);
    if (ok) builder().advanceLexer();
    return ok;
  }

  /** An identifier as an SQL_IDENTIFIER node. */
  public boolean parseIdentifier(boolean allowStrings) {
    PsiBuilder.Marker marker = builder().mark();
    // The dialect's string allowance is ORed with the caller's.
    if (!consumeIdentifier(true, allowStrings || allowStringsAsIdentifiers())) {
      // Dropping the marker leaves no empty node when nothing was consumed.
      marker.drop();
      return false;
    }
    marker.done(SQL_IDENTIFIER);
    return true;
  }

  /** A dotted name as one node of {@code type}; a last part may be '*'. */
  public boolean parseReference(IElementType type) {
    PsiBuilder builder = builder();
    // The first token is checked before marking, so a failure leaves neither a node nor a consumed
    // token.
    if (builder.getTokenType() == null || !isIdentifierToken(builder.getTokenType())) return false;
    PsiBuilder.Marker marker = builder.mark();
    parseIdentifier(false);
    while (nextTokenIs(SQL_DOT)) {
      // The marker before the dot lets a dangling dot be undone. "t.*" takes the '*', but in "t.1"
      // the dot is rolled back and left for the caller.
      PsiBuilder.Marker dot = builder.mark();
      builder.advanceLexer();
      if (!parseIdentifier(false) && !consumeOptionalToken(SQL_OP_MUL)) {
        dot.rollbackTo();
        break;
      }
      dot.drop();
    }
    // One node of type covers every part, and each name part is an SQL_IDENTIFIER child.
    marker.done(type);
    return true;
  }

  // ---------------------------------------------------------------- literals

  public boolean consumeStringToken(boolean allowCustomQuotes) {
    if (consumeOptionalToken(SQL_STRING_TOKEN)) {
      while (consumeOptionalToken(SQL_STRING_TOKEN)) ;
      return true;
    }
    if (allowCustomQuotes && nextTokenIs(SQL_CUSTOM_LQUOTE)) {
      builder().advanceLexer();
      // The body is optional, so an empty custom-quoted string is accepted. The right quote is
      // required but only reported if missing; the result is still true.
      consumeOptionalToken(SQL_CUSTOM_QUOTED_STRING_TOKEN);
      consumeToken(SQL_CUSTOM_RQUOTE);
      return true;
    }
    return false;
  }

  @Nullable
  public IElementType parseStringLiteralInner() {
    return consumeStringToken(true) ? SQL_STRING_LITERAL : null;
  }

  public boolean parseStringLiteral() {
    PsiBuilder.Marker marker = builder().mark();
    IElementType type = parseStringLiteralInner();
    if (type == null) {
      marker.drop();
      return false;
    }
    marker.done(type);
    return true;
  }

  public boolean parseNumericLiteral() {
    PsiBuilder.Marker marker = builder().mark();
    // At most one sign is taken, and minus is tried first.
    if (!consumeOptionalToken(SQL_OP_MINUS)) consumeOptionalToken(SQL_OP_PLUS);
    if (consumeOptionalToken(SQL_INTEGER_TOKEN) || consumeOptionalToken(SQL_FLOAT_TOKEN)) {
      marker.done(SQL_NUMERIC_LITERAL);
      return true;
    }
    // Rolling back also undoes the sign, so "-x" leaves '-' for the operator levels.
    marker.rollbackTo();
    return false;
  }

  @Nullable
  public SqlCompositeElementType parseIntervalLiteral() {
    // The caller has already consumed INTERVAL. Custom quotes are not accepted here, and the
    // result is an interval literal even without a qualifier.
    if (!consumeStringToken(false)) return null;
    parseIntervalQualifier(true);
    return SQL_INTERVAL_LITERAL;
  }

  private static final List<String> INTERVAL_FIELDS = Arrays.asList("year", "month", "day", "hour", "minute", "second");

  /** An optional field qualifier such as {@code DAY TO SECOND}; {@code allowRange} lets a TO part follow. */
  public void parseIntervalQualifier(boolean allowRange) {
    String text = builder().getTokenText();
    // Matches token text rather than token type, so a field word is accepted whether it lexed as a
    // keyword or as an identifier.
    if (text == null || !INTERVAL_FIELDS.contains(text.toLowerCase())) return;
    builder().advanceLexer();
    if (allowRange && builder().getTokenText() != null && builder().getTokenText().equalsIgnoreCase("to")) {
      // "DAY TO SECOND" consumes all three tokens. In "DAY TO x" the marker rolls back, leaving TO
      // unconsumed.
      PsiBuilder.Marker to = builder().mark();
      builder().advanceLexer();
      String field = builder().getTokenText();
      if (field != null && INTERVAL_FIELDS.contains(field.toLowerCase())) {
        builder().advanceLexer();
        to.drop();
      }
      else to.rollbackTo();
    }
  }

  /** A literal the dialect adds; returns its node type after consuming it, or null. */
  @Nullable
  public IElementType parseLiteralOther() {
    // Tried in parsePrimaryInner after the built-in literals and before parameters.
    return null;
  }

  /** Consumes a character-set prefix of a string literal, such as {@code _utf8}; the dialect decides. */
  protected boolean consumeUnderscoreAndCharSpec() {
    // Called in parsePrimaryInner. Returning true means the prefix was consumed and a string
    // literal must follow.
    return false;
  }

  // ---------------------------------------------------------------- expressions

  /**
   * An expression. Priority 1 stops before comparisons, so an assignment's target leaves its '=' to the assignment;
   * any other priority takes the whole expression.
   */
  public boolean parseExpression(int priority) {
    // The comparison level sits at index 3, so priority 1 starts at 4. "a = b" then yields only
    // "a" and leaves '=' unconsumed.
    MutableMarker marker = parseLevel(priority == 1 ? myLevelKeys.indexOf(SQL_OP_EQ) + 1 : 0);
    if (marker == null) return false;
    // Closes the outermost marker if the level it came from left it open.
    if (!marker.isFinished()) marker.finish();
    return true;
  }

  /** A term: an operand without binary operators (a literal, name, call or parenthesized expression, maybe signed). */
  public boolean parseTerm() {
    // Starts at the sign level (index 9), so "-a * b" yields "-a" and leaves '*'.
    MutableMarker marker = parseLevel(myLevelKeys.indexOf(SQL_OP_MINUS));
    if (marker == null) return false;
    if (!marker.isFinished()) marker.finish();
    return true;
  }

  private MutableMarker parseLevel(int level) {
    // Past the tightest level, only a primary expression remains.
    if (level >= myLevelKeys.size()) return parsePrimaryExpression();
    List<OpParser> parsers = myLevels.get(myLevelKeys.get(level));
    // A prefix operator at this level parses its own operand and returns at once. "NOT a AND b"
    // still becomes (NOT a) AND b, because the AND level above extends the result.
    for (OpParser parser : parsers) {
      if (parser instanceof UnaryOpParser && !((UnaryOpParser)parser).myPostfix && parser.nextIsOperator()) {
        return ((UnaryOpParser)parser).parsePrefix();
      }
    }
    // The left operand comes from the next tighter level.
    MutableMarker left = parseLevel(level + 1);
    if (left == null) return null;
    boolean more = true;
    // After a parser extends left, the search restarts from the first parser, so "a+b-c" builds
    // (a+b)-c, which is left-associative. Prefix parsers are skipped here, but postfix ones may
    // extend left.
    while (more) {
      more = false;
      for (OpParser parser : parsers) {
        if (parser instanceof UnaryOpParser && !((UnaryOpParser)parser).myPostfix) continue;
        MutableMarker result = parser.parseTail(left);
        if (result != null) {
          left = result;
          more = true;
          break;
        }
      }
    }
    return left;
  }

  /** Parses the operand after an operator as the next tighter level; finishes a marker the operand leaves open. */
  private MutableMarker operand(MutableMarker marker) {
    // On a missing operand the error is reported without consuming anything, and the null is
    // returned unchanged.
    if (marker == null) builder().error("expression expected");
    else if (!marker.isFinished()) marker.finish();
    return marker;
  }

  private MutableMarker wrap(MutableMarker left, IElementType type) {
    // precede opens a marker at left's start. Finishing it now makes the new node span left plus
    // everything consumed after it.
    MutableMarker result = left.precede();
    result.setResultType(type);
    result.finish();
    return result;
  }

  public abstract class OpParser {
    /**
     * The first token is the level key used by addLevel and registerOpParser.
     */
    final IElementType[] myTokens;
    /**
     * Set by addLevel, registerOpParser or registerExtraOpParser; it stays 0 until one of them
     * runs.
     */
    int myLevel;

    protected OpParser(IElementType... tokens) {
      myTokens = tokens;
    }

    boolean nextIsOperator() {
      for (IElementType token : myTokens) {
        if (SqlParser.this.nextTokenIs(token)) return true;
      }
      return false;
    }

    /** Consumes an operator of this parser and pushes it on the context's stack; null if none comes next. */
    @Nullable
    protected IElementType consumeOperator() {
      IElementType op = consumeOneOfTokens(true, myTokens);
      // Pushed so that nested parsing can see the enclosing operator. Each caller that gets a
      // non-null result must pop it.
      if (op != null) myContext.getStack().addLast(op);
      return op;
    }

    /** The operand after the operator: the next tighter level. */
    protected MutableMarker parseNext(SqlParserContext context) {
      // A subclass can override this to parse the operand at another level.
      return parseLevel(myLevel + 1);
    }

    /** Extends {@code left} by this operator and its operand; null when no operator of it comes next. */
    @Nullable
    abstract MutableMarker parseTail(MutableMarker left);
  }

  public class BinaryOpParser extends OpParser {
    public BinaryOpParser(IElementType... tokens) {
      super(tokens);
    }

    @Override
    MutableMarker parseTail(MutableMarker left) {
      // Without an operator of this parser, left is returned untouched as null so the next parser
      // can try.
      if (consumeOperator() == null) return null;
      try {
        operand(parseNext(myContext));
      }
      finally {
        // The finally block pops the operator even if parsing throws, keeping the stack balanced.
        myContext.getStack().removeLast();
      }
      return wrap(left, SQL_BINARY_EXPRESSION);
    }
  }

  public class UnaryOpParser extends OpParser {
    /**
     * Postfix parsers run only in parseLevel's tail loop, and prefix parsers run only before the
     * left operand.
     */
    final boolean myPostfix;

    public UnaryOpParser(IElementType... tokens) {
      this(false, tokens);
    }

    public UnaryOpParser(boolean postfix, IElementType... tokens) {
      super(tokens);
      myPostfix = postfix;
    }

    MutableMarker parsePrefix() {
      // Marks before the operator, so the unary node includes it.
      MutableMarker marker = myContext.mark();
      // parseLevel has already checked nextIsOperator, so this consumes and pushes an operator.
      consumeOperator();
      try {
        // The operand is parsed at the same level, which allows chains such as "- - a" or "NOT NOT
        // a".
        operand(parseLevel(myLevel));
      }
      finally {
        myContext.getStack().removeLast();
      }
      marker.setResultType(SQL_UNARY_EXPRESSION);
      marker.finish();
      return marker;
    }

    @Override
    MutableMarker parseTail(MutableMarker left) {
      if (consumeOperator() == null) return null;
      // A postfix operator has no operand, so its push is popped at once.
      myContext.getStack().removeLast();
      return wrap(left, SQL_UNARY_EXPRESSION);
    }
  }

  /** Comparisons, IS, [NOT] LIKE and the like, [NOT] IN, [NOT] BETWEEN. */
  private class ComparisonOpParser extends OpParser {
    ComparisonOpParser() {
      // SQL_OP_EQ only keys the level that parseExpression(1) looks up; tokens are matched in
      // parseTail.
      super(SQL_OP_EQ);
    }

    @Override
    MutableMarker parseTail(MutableMarker left) {
      IElementType op = consumeComparisonOperatorToken();
      if (op != null) {
        // For "a = ANY (SELECT ...)" the parenthesized node becomes the right side. IS is
        // excluded, and the marker is dropped so it adds no node.
        if (op != SQL_IS && consumeOneOfTokens(true, SQL_ANY, SQL_ALL, SQL_SOME) != null) {
          PsiBuilder.Marker list = builder().mark();
          parseParenthesizedExpression(false, true);
          list.drop();
        }
        else operand(parseLevel(myLevel + 1));
        return wrap(left, SQL_BINARY_EXPRESSION);
      }
      // The NOT marker lets NOT precede IN, BETWEEN or LIKE/OVERLAPS. If none of them follows, it
      // is rolled back, so the NOT level can still see it.
      PsiBuilder.Marker not = builder().mark();
      consumeOptionalToken(SQL_NOT);
      if (consumeOptionalToken(SQL_IN)) {
        not.drop();
        // IN requires parentheses. Without them an error is reported, but the IN node is still
        // built.
        if (!parseParenthesizedExpression(false, true)) builder().error("'(' expected");
        return wrap(left, SQL_IN_EXPRESSION);
      }
      if (consumeOptionalToken(SQL_BETWEEN)) {
        not.drop();
        // Both bounds come from the next tighter level, which stops at AND because AND is looser.
        // In "a BETWEEN 1 AND 2" the AND is therefore left for consumeToken.
        operand(parseLevel(myLevel + 1));
        consumeToken(SQL_AND);
        operand(parseLevel(myLevel + 1));
        return wrap(left, SQL_BETWEEN_EXPRESSION);
      }
      if (consumeLikeMatchOverlapsOperatorToken() != null) {
        not.drop();
        operand(parseLevel(myLevel + 1));
        // An ESCAPE operand is accepted after any LIKE or OVERLAPS.
        if (consumeOptionalToken(SQL_ESCAPE)) operand(parseLevel(myLevel + 1));
        return wrap(left, SQL_BINARY_EXPRESSION);
      }
      // Undoes a consumed NOT when no operator follows it.
      not.rollbackTo();
      return null;
    }
  }

  /** {@code AT TIME ZONE zone}. */
  private class AtTimeZoneOpParser extends OpParser {
    AtTimeZoneOpParser() {
      // SQL_TIME only keys the level; the operator itself is found by lookahead in parseTail.
      super(SQL_TIME);
    }

    @Override
    MutableMarker parseTail(MutableMarker left) {
      PsiBuilder builder = builder();
      // Checks all three tokens without consuming, so a lone AT is left intact.
      if (!nextTokenIs(SQL_AT) || builder.lookAhead(1) != SQL_TIME || builder.lookAhead(2) != SQL_ZONE) return null;
      for (int i = 0; i < 3; i++) builder.advanceLexer();
      operand(parseLevel(myLevel + 1));
      return wrap(left, SQL_BINARY_EXPRESSION);
    }
  }

  @Nullable
  protected IElementType consumeComparisonOperatorToken() {
    IElementType op = consumeOneOfTokens(true, SQL_OP_EQ, SQL_OP_EQEQ, SQL_OP_NEQ, SQL_OP_NEQ2, SQL_OP_LT, SQL_OP_GT, SQL_OP_LE, SQL_OP_GE, SQL_IS);
    // IS NOT is reported as SQL_IS, with NOT consumed.
    if (op == SQL_IS) consumeOptionalToken(SQL_NOT);
    return op;
  }

  public IElementType consumeLikeMatchOverlapsOperatorToken() {
    // A dialect can override this to accept more matching operators.
    return consumeOneOfTokens(true, SQL_LIKE, SQL_OVERLAPS);
  }

  /** A parameter marker such as {@code ?} or {@code :name}; the dialect may take other forms into {@code left}. */
  public boolean parseCustomParameterReference(MutableMarker left) {
    if (consumeOptionalToken(SQL_QUESTION)) {
      left.setResultType(SQL_PARAMETER_REFERENCE);
      return true;
    }
    // ':' counts as a parameter prefix only when a name follows, as in ":id". The prefix token is
    // passed on to parseParameterReferenceInner.
    if (nextTokenIs(SQL_COLON) && builder().lookAhead(1) != null && isIdentifierToken(builder().lookAhead(1))) {
      IElementType prefix = builder().getTokenType();
      builder().advanceLexer();
      left.setResultType(SQL_PARAMETER_REFERENCE);
      parseParameterReferenceInner(left, prefix);
      return true;
    }
    return false;
  }

  /**
   * By default the name after the prefix becomes an identifier child.
   */
  protected void parseParameterReferenceInner(MutableMarker paramMarker, IElementType paramToken) {
    parseIdentifier(false);
  }

  /** Expressions a dialect parses before all others (as complete nodes); returns whether one was parsed. */
  public boolean parseSpecialTopPriorityExpressions() {
    // An override must finish exactly one marker last. parsePrimaryExpression copies that marker's
    // type and drops it.
    return false;
  }

  /** A parenthesized query, expression or (with {@code allowList}) expression list, as one node. */
  public boolean parseParenthesizedExpression(boolean queryOnly, boolean allowList) {
    if (!nextTokenIs(SQL_LEFT_PAREN)) return false;
    PsiBuilder.Marker marker = builder().mark();
    builder().advanceLexer();
    // A query is expected when it starts with SELECT, WITH or VALUES, or when queryOnly is set.
    // Anything else is parsed as expressions.
    if (nextTokenIs(SQL_SELECT) || nextTokenIs(SQL_WITH) || nextTokenIs(SQL_VALUES) || queryOnly) {
      if (!parseQueryExpression(builder(), 1)) builder().error("query expected");
    }
    else if (!nextTokenIs(SQL_RIGHT_PAREN) || !allowList) {
      operand(parseLevel(0));
      while (allowList && consumeOptionalToken(SQL_COMMA)) operand(parseLevel(0));
    }
    // A missing ')' is only reported; the node is done and true is returned.
    consumeToken(SQL_RIGHT_PAREN);
    marker.done(SQL_PARENTHESIZED_EXPRESSION);
    return true;
  }

  @Nullable
  private MutableMarker parsePrimaryExpression() {
    PsiBuilder builder = builder();
    // At the end of the text nothing is marked, and null tells the level above that the operand is
    // missing.
    if (builder.eof()) return null;
    MutableMarker marker = myContext.mark();
    if (parseSpecialTopPriorityExpressions()) {
      // Moves the dialect node's type onto this marker and drops the inner one, so the expression
      // becomes one node instead of two.
      LighterASTNode inner = builder.getLatestDoneMarker();
      marker.setResultType(inner.getTokenType());
      ((PsiBuilder.Marker)inner).drop();
      marker.finish();
      return marker;
    }
    IElementType type = parsePrimaryInner(marker);
    if (type == null) {
      // Rolls back anything partially consumed, such as a character-set prefix with no string
      // after it.
      marker.rollback();
      return null;
    }
    marker.setResultType(type);
    marker.finish();
    // Handles subscripts such as "a[1]" and slices such as "a[1:2]". Each one wraps everything so
    // far, so "a[1][2]" nests twice.
    while (nextTokenIs(SQL_LEFT_BRACKET)) {
      builder.advanceLexer();
      operand(parseLevel(0));
      if (consumeOptionalToken(SQL_COLON)) operand(parseLevel(0));
      consumeToken(SQL_RIGHT_BRACKET);
      marker = wrap(marker, SQL_BINARY_EXPRESSION);
    }
    return marker;
  }

  @Nullable
  private IElementType parsePrimaryInner(MutableMarker marker) {
    PsiBuilder builder = builder();
    IElementType token = builder.getTokenType();
    if (token == SQL_INTEGER_TOKEN || token == SQL_FLOAT_TOKEN) {
      builder.advanceLexer();
      return SQL_NUMERIC_LITERAL;
    }
    // If consumeUnderscoreAndCharSpec consumed a prefix, a string must follow. Otherwise
    // parseStringLiteralInner returns null and the marker rolls back.
    if (token == SQL_STRING_TOKEN || token == SQL_CUSTOM_LQUOTE || consumeUnderscoreAndCharSpec()) return parseStringLiteralInner();
    if (token == SQL_NULL) {
      builder.advanceLexer();
      return SQL_NULL_LITERAL;
    }
    if (token == SQL_TRUE || token == SQL_FALSE || token == SQL_UNKNOWN) {
      builder.advanceLexer();
      return SQL_BOOLEAN_LITERAL;
    }
    if (token == SQL_INTERVAL) {
      builder.advanceLexer();
      return parseIntervalLiteral();
    }
    IElementType other = parseLiteralOther();
    if (other != null) return other;
    // Uses the type that parseCustomParameterReference set on the marker.
    if (parseCustomParameterReference(marker)) return marker.getResultType();
    if (token == SQL_LEFT_PAREN) {
      parseParenthesizedExpression(false, true);
      // The parenthesized node is dropped so that this primary marker alone carries
      // SQL_PARENTHESIZED_EXPRESSION.
      PsiBuilder.Marker inner = (PsiBuilder.Marker)builder.getLatestDoneMarker();
      inner.drop();
      return SQL_PARENTHESIZED_EXPRESSION;
    }
    if (token == SQL_OP_MUL) {
      // '*' of a select list: all columns
      builder.advanceLexer();
      return SQL_REFERENCE_EXPRESSION;
    }
    if (token == SQL_CASE) return parseCaseExpression();
    if (token == SQL_EXISTS) {
      builder.advanceLexer();
      // EXISTS requires a parenthesized query; queryOnly forces query parsing.
      if (!parseParenthesizedExpression(true, false)) builder.error("'(' expected");
      return SQL_EXISTS_EXPRESSION;
    }
    // CAST is special only when '(' follows; otherwise it falls through to the name checks below.
    if (token == SQL_CAST && builder.lookAhead(1) == SQL_LEFT_PAREN) {
      builder.advanceLexer();
      builder.advanceLexer();
      operand(parseLevel(0));
      consumeToken(SQL_AS);
      if (!parseDataType(builder, 1)) builder.error("data type expected");
      consumeToken(SQL_RIGHT_PAREN);
      return SQL_FUNCTION_CALL_EXPRESSION;
    }
    // Accepts a usable name, or any keyword followed by '(', so reserved words can still be called
    // as functions.
    if (token != null && (isIdentifierToken(token) || isKeyword(token) && builder.lookAhead(1) == SQL_LEFT_PAREN)) {
      if (isFunctionCallNext()) {
        return parseFunctionCallInner() ? SQL_FUNCTION_CALL_EXPRESSION : null;
      }
      if (!isIdentifierToken(token)) return null;
      parseReference(SQL_REFERENCE_EXPRESSION);
      ((PsiBuilder.Marker)builder.getLatestDoneMarker()).drop();
      return SQL_REFERENCE_EXPRESSION;
    }
    return null;
  }

  /** A name, maybe dotted, followed by '('. */
  private boolean isFunctionCallNext() {
    PsiBuilder builder = builder();
    int i = 1;
    while (builder.lookAhead(i) == SQL_DOT && builder.lookAhead(i + 1) != null && isIdentifierToken(builder.lookAhead(i + 1))) i += 2;
    return builder.lookAhead(i) == SQL_LEFT_PAREN;
  }

  private IElementType parseCaseExpression() {
    builder().advanceLexer();
    if (!nextTokenIs(SQL_WHEN)) operand(parseLevel(0));
    while (consumeOptionalToken(SQL_WHEN)) {
      operand(parseLevel(0));
      consumeToken(SQL_THEN);
      operand(parseLevel(0));
    }
    if (consumeOptionalToken(SQL_ELSE)) operand(parseLevel(0));
    consumeToken(SQL_END);
    return SQL_CASE_EXPRESSION;
  }

  /** A function call as a node: name, arguments in parentheses. */
  public boolean parseFunctionCall() {
    PsiBuilder.Marker marker = builder().mark();
    // The null check comes first because parseFunctionCallInner reads the current token text. A
    // failure rolls everything back.
    if (builder().getTokenType() == null || !isFunctionCallNext() || !parseFunctionCallInner()) {
      marker.rollbackTo();
      return false;
    }
    marker.done(SQL_FUNCTION_CALL_EXPRESSION);
    return true;
  }

  private boolean parseFunctionCallInner() {
    PsiBuilder builder = builder();
    PsiBuilder.Marker name = builder.mark();
    // Joins the name tokens' texts with dots. "dbo.fn" is looked up as "DBO.FN".
    StringBuilder text = new StringBuilder(builder.getTokenText());
    builder.advanceLexer();
    while (consumeOptionalToken(SQL_DOT)) {
      // The token after a dot is taken as is; isFunctionCallNext has already checked its shape.
      text.append('.').append(builder.getTokenText());
      builder.advanceLexer();
    }
    name.done(SQL_FUNCTION_REFERENCE);
    String functionName = text.toString();
    // Returns null for a function the dialect doesn't list; parsing goes on regardless.
    SqlFunctionDefinition definition = myLanguage.getSupportedFunctions().get(functionName.toUpperCase());
    return parseFunctionParametersAndParens(functionName, definition, myLanguage, true);
  }

  /** {@code ( [DISTINCT|ALL] [* | expression, ...] )}, the query of a sub-select, or {@code CAST}'s {@code AS type}. */
  public boolean parseFunctionParametersAndParens(String functionName, SqlFunctionDefinition functionDefinition,
                                                  SqlLanguageDialect dialect, boolean functionCall) {
    if (!consumeOptionalToken(SQL_LEFT_PAREN)) return false;
    // "f()" has no arguments and needs no further checks.
    if (!consumeOptionalToken(SQL_RIGHT_PAREN)) {
      // '*' is taken only when DISTINCT or ALL did not come first. "count(DISTINCT *)" therefore
      // falls through to the expression list.
      if (consumeOneOfTokens(true, SQL_DISTINCT, SQL_ALL) == null && consumeOptionalToken(SQL_OP_MUL)) {
        // count(*)
      }
      else if (nextTokenIs(SQL_SELECT) || nextTokenIs(SQL_WITH)) {
        parseQueryExpression(builder(), 1);
      }
      else {
        do {
          operand(parseLevel(0));
          // Any argument may be followed by AS and a data type, as in "CAST(x AS INT)".
          if (consumeOptionalToken(SQL_AS) && !parseDataType(builder(), 1)) builder().error("data type expected");
        }
        while (consumeOptionalToken(SQL_COMMA));
      }
      consumeToken(SQL_RIGHT_PAREN);
    }
    // Returns true once '(' is consumed, even if the contents reported errors.
    return true;
  }
}
