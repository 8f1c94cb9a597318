/*
 * Checks rules about keyword tokens and error recovery in the PostgreSQL and T-SQL parsers.
 * Keyword holders and the lexer must hand out the same IElementType objects, so comparisons by
 * reference across them agree. Optional keywords may serve as names while reserved ones may not. A
 * missing token is reported at the place the parse stopped, and a dollar-quoted body lexes as one
 * string.
 */
package com.intellij.sql.dialects;

import com.intellij.lang.ASTNode;
import com.intellij.psi.TokenType;
import com.intellij.sql.dialects.postgresql.PgTypes;
import com.intellij.sql.dialects.postgresql.PostgresqlDialect;
import com.intellij.sql.dialects.postgresql.PostgresqlOptionalKeywords;
import com.intellij.sql.dialects.postgresql.PostgresqlReservedKeywords;
import com.intellij.sql.dialects.sqlserver.TsqlTypes;
import com.intellij.sql.dialects.tsql.TsqlDialect;
import com.intellij.sql.dialects.tsql.TsqlOptionalKeywords;
import com.intellij.sql.psi.SqlTokens;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.intellij.sql.dialects.ParseTrees.*;
import static org.junit.jupiter.api.Assertions.*;

/** The rules that keyword checks and error recovery rest on. */
class SqlParsingRulesTest {
  @Test
  void aKeywordIsOneObjectInEveryHolderAndFromTheLexer() {
    assertSame(PostgresqlReservedKeywords.PG_AS, PgTypes.PG_AS);
    // PostgreSQL's AS is the very token that the shared SqlTokens holds.
    assertSame(SqlTokens.SQL_AS, PgTypes.PG_AS);
    assertSame(PostgresqlOptionalKeywords.PG_LANGUAGE, PgTypes.PG_LANGUAGE);
    assertSame(TsqlOptionalKeywords.TSQL_GO, TsqlTypes.TSQL_GO);
    // Case does not matter to the lexer: lower-case as, upper-case LANGUAGE and Go all give
    // keyword tokens. Whitespace comes out as its own token.
    assertEquals(List.of(PgTypes.PG_AS, TokenType.WHITE_SPACE, PgTypes.PG_LANGUAGE), tokens(PostgresqlDialect.INSTANCE, "as LANGUAGE"));
    assertEquals(List.of(TsqlOptionalKeywords.TSQL_GO), tokens(TsqlDialect.INSTANCE, "Go"));
  }

  @Test
  void onlyReservedKeywordsAreRefusedAsNames() {
    assertFalse(tree(PostgresqlDialect.INSTANCE, "SELECT name, language FROM t;").contains("ERROR_ELEMENT"));
    String tree = tree(PostgresqlDialect.INSTANCE, "CREATE TABLE select (id integer);");
    // select is reserved, so as a table name it gives an error expecting a reference.
    assertTrue(tree.contains("ERROR_ELEMENT: <reference> expected, got 'select'"), tree);
  }

  @Test
  void aPinnedRuleReportsWhatIsMissingAndTheNextStatementStillParses() {
    String text = "CREATE TABLE t (id integer;\nSELECT 1;";
    ASTNode file = parse(PostgresqlDialect.INSTANCE, text);
    assertEquals(List.of("PG_CREATE_TABLE_STATEMENT", "PG_SELECT_STATEMENT"), childTypes(file));
    ASTNode error = children(file.getChildren()[0], "ERROR_ELEMENT").get(0);
    // The error starts at the first semicolon, where ')' was due, and the SELECT after it is still
    // its own statement.
    assertEquals(text.indexOf(';'), error.getStartOffset());
    assertTrue(error.getErrorDescription().contains("')'"), error.getErrorDescription());
  }

  @Test
  void aDollarQuotedBodyIsOneStringUpToItsOwnTag() {
    // The $$ and the semicolon inside stay in the string, because only the tag $fn$ closes it.
    assertEquals(List.of(SqlTokens.SQL_CUSTOM_LQUOTE, SqlTokens.SQL_CUSTOM_QUOTED_STRING_TOKEN, SqlTokens.SQL_CUSTOM_RQUOTE, SqlTokens.SQL_SEMICOLON),
                 tokens(PostgresqlDialect.INSTANCE, "$fn$ a $$ b; $fn$;"));
  }
}
