/*
 * Parses PostgreSQL and PL/pgSQL statements on top of the generic SqlParser. The constructor picks
 * the plain or procedural dialect from its flag and registers PostgreSQL operators such as "::",
 * "^", "#" and the prefix and postfix math operators. Statements, query expressions and data types
 * go to the Pg*Parsing helpers and PgGeneratedParser. The remaining overrides widen comparison,
 * LIKE, parameter, ROW, interval and analytic-function syntax. myPlSql chooses between procedural
 * and plain statement parsing.
 */
package com.intellij.sql.dialects.postgresql;

import static com.intellij.sql.psi.SqlTokens.*;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.pratt.MutableMarker;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.impl.parser.SqlParser;
import com.intellij.sql.psi.impl.parser.SqlParserContext;

import java.util.LinkedList;

import org.jetbrains.annotations.Nullable;

public class PostgresqlParser extends SqlParser {
  private final boolean myPlSql;

  public PostgresqlParser(boolean pl) {
    super(pl ? PostgresqlDialect.PlDialect.INSTANCE : PostgresqlDialect.INSTANCE);
    registerExtraOpParser(SQL_TIME, new UnaryOpParser(true, PG_OP_FACTORIAL, PG_OP_FACTORIAL));
    registerOpParser(new BinaryOpParser(SQL_OP_BITWISE_OR, PG_OP_BITWISE_XOR));
    registerOpParser(new BinaryOpParser(SQL_OP_MUL, SQL_OP_DIV, SQL_OP_MODULO, PG_OP_EXP));
    // After "::" the right side is a data type, not an expression.
    registerExtraOpParser(SQL_OP_MUL, new BinaryOpParser(PG_OP_TYPE_CAST) {
      @Override
      protected MutableMarker parseNext(SqlParserContext context) {
        LinkedList<IElementType> stack = getContext().getStack();
        // When the cast is the latest operator on the stack, a type is parsed. If that fails, an
        // empty finished marker is returned so the expression still closes.
        if (stack.size() > 0 && stack.getLast() == PG_OP_TYPE_CAST) {
          if (parseDataType(getContext().getBuilder(), 0)) {
            return new MutableMarker(getContext().getStack(), getContext().getBuilder());
          }
          else {
            MutableMarker mark = getContext().mark();
            mark.finish();
            return mark;
          }
        }
        else {
          return super.parseNext(context);
        }
      }
    });
    registerOpParser(new UnaryOpParser(SQL_OP_MINUS, SQL_OP_PLUS, PG_OP_BITWISE_NOT, PG_OP_SQRT, PG_OP_CBRT, PG_OP_ABS, PG_OP_FACTORIAL2));
    myPlSql = pl;
  }

  @Override
  public IElementType parseLiteralOther() {
    // Handles ARRAY followed by an array literal, for example ARRAY[1,2].
    if (consumeOptionalToken(PgTypes.PG_ARRAY) && PgGeneratedParser.array_literal(getContext().getBuilder(), 0)) return SQL_ARRAY_LITERAL;
    return super.parseLiteralOther();
  }

  @Override
  public boolean allowStringsAsIdentifiers() {
    return true;
  }

  @Override
  public boolean parseSqlStatementInner(PsiBuilder b, int i) {
    // In procedural mode, statements follow PL grammar, such as assignments and control flow,
    // instead of plain SQL.
    return myPlSql ? PgPlParsing.pl_statement(b, i) : PgGeneratedParser.statement(b, i);
  }

  @Override
  public boolean parseQueryExpression(PsiBuilder b, int i) {
    return PgDmlParsing.query_expression(b, i);
  }

  @Override
  public boolean parseDataType(PsiBuilder b, int i) {
    return PgDdlParsing.type_element(b, i);
  }

  @Override
  protected boolean consumeUnderscoreAndCharSpec() {
    return false;
  }

  @Nullable
  @Override
  protected IElementType consumeComparisonOperatorToken() {
    IElementType op = super.consumeComparisonOperatorToken();
    // Consumes the optional NOT and DISTINCT FROM after IS, so "a IS NOT DISTINCT FROM b" still
    // yields SQL_IS.
    if (op == SQL_IS) {
      consumeOptionalToken(SQL_NOT);
      if (consumeOptionalToken(SQL_DISTINCT)) consumeToken(SQL_FROM);
    }
    if (op != null) return op;

    // Tried only when no standard comparison matched: regex match operators then act as
    // comparisons.
    return consumeOneOfTokens(true, PG_OP_REGEXP_LIKE, PG_OP_REGEXP_ILIKE);
  }

  @Override
  public IElementType consumeLikeMatchOverlapsOperatorToken() {
    // LIKE, ILIKE, SIMILAR TO and the containment or overlap operators all map to SQL_LIKE, except
    // the regex operator, which keeps its own type. SIMILAR requires a following TO.
    IElementType type = consumeOneOfTokens(true, PgTypes.PG_LIKE, PgTypes.PG_ILIKE, PgTypes.PG_SIMILAR, PG_OP_REGEXP_LIKE, PG_OP_CONTAINS, PG_OP_CONTAINED, PG_OP_OVERLAP);
    if (type == PgTypes.PG_SIMILAR) {
      consumeToken(PgTypes.PG_TO);
    }
    return type != null ? type == PG_OP_REGEXP_LIKE ? type : SQL_LIKE : super.consumeLikeMatchOverlapsOperatorToken();
  }

  @Override
  public boolean parseCustomParameterReference(MutableMarker left) {
    // A dollar-quoted string, $tag$...$tag$, stands where a parameter reference may appear.
    if (nextTokenIs(SQL_CUSTOM_LQUOTE)) {
      left.setResultType(parseStringLiteralInner());
      return left.getResultType() != null;
    } else if (myPlSql) {
      // In PL mode, an identifier such as "$1" becomes a variable reference.
      if (nextTokenIs(SQL_IDENT) && getContext().getBuilder().getTokenText().startsWith("$")) {
        consumeIdentifier(true, false);
        left.setResultType(SQL_VARIABLE_REFERENCE);
        return true;
      }
    }

    return super.parseCustomParameterReference(left);
  }

  @Override
  public boolean parseSpecialTopPriorityExpressions() {
    // For ROW(a, b), the new outer marker takes the inner parenthesized node's type and the inner
    // marker is dropped, leaving one node that includes ROW. Without parentheses, the parse is
    // rolled back.
    if (nextTokenIs(PgTypes.PG_ROW)) {
      PsiBuilder.Marker mark = getContext().getBuilder().mark();
      consumeToken(PgTypes.PG_ROW);
      if (nextTokenIs(SQL_LEFT_PAREN) && parseParenthesizedExpression(false, true)) {
        final LighterASTNode marker = getContext().getBuilder().getLatestDoneMarker();
        mark.done(marker.getTokenType());
        ((PsiBuilder.Marker)marker).drop();
        return true;
      }
      mark.rollbackTo();
    }

    return super.parseSpecialTopPriorityExpressions();
  }

  @Override
  public SqlCompositeElementType parseIntervalLiteral() {
    // Accepts at most one leading sign before the interval string.
    if (!consumeOptionalToken(SQL_OP_PLUS)) consumeOptionalToken(SQL_OP_MINUS);
    if (consumeStringToken(false)) {
      parseIntervalQualifier(true);
      return SQL_INTERVAL_LITERAL;
    }

    return null;
  }

  @Override
  public boolean parseFunctionParametersAndParens(final String functionName,
                                                  final SqlFunctionDefinition functionDefinition,
                                                  final SqlLanguageDialect dialect,
                                                  final boolean functionCall) {
    final boolean r = super.parseFunctionParametersAndParens(functionName, functionDefinition, dialect, functionCall);
    if (r) {
      // Functions whose definition sets the dialect attribute "analytic" to "true" may be followed
      // by an analytic clause, such as OVER (...), after the closing parenthesis.
      if (functionDefinition != null && "true".equals(functionDefinition.getDialectAttribute("analytic"))) {
        PgGeneratedParser.analytic_clause(getContext().getBuilder(), 0);
      }
    }
    return r;
  }
}
