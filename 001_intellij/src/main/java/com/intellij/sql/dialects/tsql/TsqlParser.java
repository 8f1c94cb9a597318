/*
 * Parses Transact-SQL on top of the generic `SqlParser`, sending statements, query expressions and
 * data types to the generated T-SQL parsing classes. A script is split into batches at `GO`, and
 * each batch whose body parses becomes a `TSQL_BATCH_BLOCK`. The overrides add T-SQL syntax that
 * the base parser lacks: the `$action` literal, the `!>` and `!<` comparisons, a `WITH` string
 * after `OPENXML`, and an `OVER` clause after analytic functions. A parameter reference whose name
 * is a supported function is rolled back.
 */
package com.intellij.sql.dialects.tsql;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.pratt.MutableMarker;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition;
import com.intellij.sql.dialects.sqlserver.TsqlDdlParsing;
import com.intellij.sql.dialects.sqlserver.TsqlDmlParsing;
import com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.impl.SqlTokenType;
import com.intellij.sql.psi.impl.parser.SqlParser;
import com.intellij.sql.psi.impl.parser.SqlParserUtil;

import org.jetbrains.annotations.Nullable;

public class TsqlParser extends SqlParser {
  public TsqlParser() {
    super(TsqlDialect.INSTANCE);
  }

  @Override
  public boolean allowStringsAsIdentifiers() {
    return true;
  }

  /**
   * Skips tokens until a semicolon, `GO` or `END`, because in T-SQL any of these can end a
   * statement.
   */
  protected IElementType consumeAllTokensUpToStatementEnd() {
    return SqlParserUtil.consumeAllTokensUpTo(getContext(),
        new SqlTokenType[]{SQL_SEMICOLON, TsqlOptionalKeywords.TSQL_GO, SQL_END});
  }

  @Override
  protected void parseScriptDefault() {
    // The callback parses one batch per call and returns true while input remains, so batches are
    // parsed one after another until end of file.
    SqlGeneratedParserUtil.parseAsTree(getContext().getBuilder(), 0, SQL_STATEMENT_BLOCK, false, new GeneratedParserUtilBase.Parser() {
      public boolean parse(PsiBuilder builder, int level) {

        PsiBuilder.Marker mark = builder.mark();
        // The body parse stops at `GO`, so that `GO` is left for the optional consume below.
        boolean blockParsed = TsqlParser.this.parseStatementBlockBody(true, TsqlOptionalKeywords.TSQL_GO);
        boolean goParsed = TsqlParser.this.consumeOptionalToken(TsqlOptionalKeywords.TSQL_GO);
        if (goParsed) {
          // The integer is the optional repeat count of `GO`, as in "GO 5".
          TsqlParser.this.consumeOptionalToken(SqlTokens.SQL_INTEGER_TOKEN);
        }
        if (blockParsed) {
          mark.done(TsqlElementTypes.TSQL_BATCH_BLOCK);
        } else {
          // If no block was parsed, the marker is dropped so that no empty batch node is made, but
          // any `GO` consumed stays in the tree.
          mark.drop();
        }

        return !builder.eof();
      }
    }, GeneratedParserUtilBase.TRUE_CONDITION);

  }

  @Override
  public IElementType parseLiteralOther() {
    // Tries the `$action` keyword text first (as used in a MERGE `OUTPUT` clause) before the base
    // parser's other literals.
    if (GeneratedParserUtilBase.consumeTokenInner(getContext().getBuilder(), "$action", true)) {
      return SQL_SPECIAL_LITERAL;
    }
    return super.parseLiteralOther();
  }

  public boolean parseSqlStatementInner(PsiBuilder builder, int level) {
    try {
      return TsqlGeneratedParser.statement(builder, level);
    } finally {
      // This runs in `finally`, so it happens even when the generated parser throws. When no
      // semicolon follows, the statement is marked as already separated, so the next statement can
      // start without one.
      if (!nextTokenIs(SQL_SEMICOLON)) {
        getContext().statementSeparatorParsed();
      }
    }
  }

  @Override
  public boolean parseQueryExpression(PsiBuilder builder, int level) {
    return TsqlDmlParsing.query_expression(builder, level);
  }

  public boolean parseDataType(PsiBuilder builder, int i) {
    return TsqlDdlParsing.type_element(builder, i);
  }

  @Override
  protected void parseParameterReferenceInner(MutableMarker paramMarker, IElementType paramToken) {
    // The text is read before `parseIdentifier` advances the builder, because afterwards the
    // current token is a different one.
    String tokenText = getContext().getBuilder().getTokenText();
    parseIdentifier(false);

    if (getLanguage().getSupportedFunctions().containsKey(tokenText)) {
      // A name found among the dialect's supported functions undoes the parameter parse, via the
      // marker's rollback.
      paramMarker.rollback();
    }
  }

  @Nullable
  @Override
  protected IElementType consumeComparisonOperatorToken() {
    IElementType op = super.consumeComparisonOperatorToken();
    // `!>` and `!<` are tried only when the base operators fail, so standard operators keep
    // priority.
    return op != null ? op : consumeOneOfTokens(true, new IElementType[]{SQL_OP_NOT_GT, SQL_OP_NOT_LT});
  }

  @Override
  public boolean parseFunctionParametersAndParens(String functionName, SqlFunctionDefinition def,
                                                  SqlLanguageDialect sqlLanguageDialect, boolean nullable) {
    if (!super.parseFunctionParametersAndParens(functionName, def, sqlLanguageDialect, nullable)) {
      return false;
    }

    // `OPENXML(...) WITH` is followed by a string literal, and this is checked only after the
    // parameters and parentheses have parsed.
    if ("OPENXML".equalsIgnoreCase(functionName) && consumeOptionalToken(SQL_WITH)) {
      parseStringLiteral();
    }

    if (def != null && "true".equals(def.getDialectAttribute("analytic"))) {
      // The result is ignored, so the `OVER` clause is optional. It is tried only for definitions
      // whose "analytic" dialect attribute is exactly "true".
      TsqlDmlParsing.over_clause(this.getContext().getBuilder(), 1);
    }

    return true;
  }
}
