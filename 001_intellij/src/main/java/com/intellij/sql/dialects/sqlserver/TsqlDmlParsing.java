package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/// Parser rules for T-SQL data manipulation statements: aggregate calls, sort and
/// assignment operators, and the BULK INSERT statement with its options.
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlDmlParsing
{
  public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.sqlserver.TsqlDmlParsing");

  // Parses an aggregate call such as COUNT(...) or SUM(...), accepted only when it starts with
  // AVG, COUNT, MAX, MIN or SUM.
  static boolean aggregate_call(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "aggregate_call")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = aggregate_call_0(builder_, level_ + 1);
    // parseDatabaseFunction runs only after the lookahead succeeded; the rule as a whole fails and
    // rewinds when either step fails.
    result_ = result_ && TsqlGeneratedParserUtil.parseDatabaseFunction(builder_, level_ + 1, true);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // Checks, without consuming, that the next token is one of the aggregate keywords before the
  // call is parsed as a database function.
  private static boolean aggregate_call_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "aggregate_call_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = aggregate_call_0_0(builder_, level_ + 1);
    // This is a lookahead: the marker is always rolled back, so no token is consumed here and only
    // the match result is kept.
    marker_.rollbackTo();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  private static boolean aggregate_call_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "aggregate_call_0_0")) return false;
    return aggregate_call_0_0_0(builder_, level_ + 1);
  }

  // Alternatives are tried in order and the first keyword that matches wins; the marker undoes
  // nothing on success.
  private static boolean aggregate_call_0_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "aggregate_call_0_0_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_AVG);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COUNT);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_MAX);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_MIN);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SUM);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // Optional ALL or DISTINCT: this rule always succeeds, consuming the keyword only when present.
  static boolean all_distinct(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "all_distinct")) return false;
    all_distinct_0(builder_, level_ + 1);
    return true;
  }

  private static boolean all_distinct_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "all_distinct_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ALL);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DISTINCT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // Matches ASC or DESC; the nextTokenIs check returns early without creating a marker when
  // neither is next.
  static boolean asc_desc(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "asc_desc")) return false;
    if (!(TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_ASC) || TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_DESC))) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ASC);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DESC);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // Matches one plain or compound assignment operator; only a single token is consumed, so the
  // operators must arrive from the lexer as whole tokens.
  static boolean assign_op(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "assign_op")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_PLUS_EQ);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_MINUS_EQ);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_MUL_EQ);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_DIV_EQ);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SQL_OP_MODULO_EQ);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SQL_OP_BITWISE_AND_EQ);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SQL_OP_BITWISE_OR_EQ);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SQL_OP_BITWISE_XOR_EQ);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // Parses one BULK INSERT option. Alternatives are tried in this order and the first match wins;
  // each keyed option needs its keyword, '=' and a value, and rewinds entirely when any piece is
  // missing, so the next alternative starts from the same token.
  static boolean bulk_insert_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_option")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = bulk_insert_option_0(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_CHECK_CONSTRAINTS);
    if (!result_) result_ = bulk_insert_option_2(builder_, level_ + 1);
    if (!result_) result_ = bulk_insert_option_3(builder_, level_ + 1);
    if (!result_) result_ = bulk_insert_option_4(builder_, level_ + 1);
    if (!result_) result_ = bulk_insert_option_5(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FIRE_TRIGGERS);
    if (!result_) result_ = bulk_insert_option_7(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_KEEPIDENTITY);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_KEEPNULLS);
    if (!result_) result_ = bulk_insert_option_10(builder_, level_ + 1);
    if (!result_) result_ = bulk_insert_option_11(builder_, level_ + 1);
    if (!result_) result_ = bulk_insert_option_12(builder_, level_ + 1);
    if (!result_) result_ = bulk_insert_option_13(builder_, level_ + 1);
    if (!result_) result_ = bulk_insert_option_14(builder_, level_ + 1);
    if (!result_) result_ = bulk_insert_option_15(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_TABLOCK);
    if (!result_) result_ = bulk_insert_option_17(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // BATCHSIZE = number; without the number the whole option is rolled back.
  private static boolean bulk_insert_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_option_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_BATCHSIZE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CODEPAGE takes a string value, not a number.
  private static boolean bulk_insert_option_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_option_2")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_CODEPAGE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean bulk_insert_option_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_option_3")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATAFILETYPE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean bulk_insert_option_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_option_4")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FIELDTERMINATOR);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean bulk_insert_option_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_option_5")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FIRSTROW);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean bulk_insert_option_7(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_option_7")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FORMATFILE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // KILOBYTES_PER_BATCH = number.
  private static boolean bulk_insert_option_10(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_option_10")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_KILOBYTES_PER_BATCH);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean bulk_insert_option_11(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_option_11")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LASTROW);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean bulk_insert_option_12(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_option_12")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_MAXERRORS);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ORDER is followed directly by a column list, with no '=' between them.
  private static boolean bulk_insert_option_13(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_option_13")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ORDER);
    result_ = result_ && TsqlGeneratedParser.index_column_list_as_ref_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean bulk_insert_option_14(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_option_14")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ROWS_PER_BATCH);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean bulk_insert_option_15(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_option_15")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ROWTERMINATOR);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean bulk_insert_option_17(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_option_17")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ERRORFILE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // Parses BULK INSERT table FROM 'file' followed by the WITH options; returns false at once,
  // consuming nothing, when the next token is not BULK.
  public static boolean bulk_insert_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_BULK)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The start offset is kept to spot a BULK INSERT node that a nested rule completed at this
    // same position.
    int start_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_BULK);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_INSERT);
    pinned_ = result_;
    // Once BULK INSERT has matched the statement is pinned: every later part runs even if an
    // earlier one failed, so a broken table reference still lets FROM, the file string and options
    // be parsed and reported one by one.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE));
    // The order pinned_ && ... && result_ puts the parse call before the old result, so it runs
    // regardless of earlier failures; swapping the operands would skip it after the first error.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FROM)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseString(builder_, level_ + 1)) && result_;
    result_ = pinned_ && bulk_insert_with_options(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If a nested rule already closed a node of this same type starting at this offset, the outer
    // marker is dropped so the tree does not get two nested BULK INSERT statement nodes.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_BULK_INSERT_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_BULK_INSERT_STATEMENT);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true when pinned tells the caller the statement was recognised even with errors,
    // which stops it from trying other alternatives on the same text.
    return result_ || pinned_;
  }
}
