/*
 * Parses T-SQL data manipulation statements (SELECT, INSERT, BULK INSERT, MERGE, UPDATE and
 * DELETE, optionally preceded by a WITH clause) into a PsiBuilder marker tree, with one static
 * boolean method per grammar rule or rule fragment. Each method takes the shared builder and a
 * nesting level and calls recursion_guard_ first. It then opens a marker and, on failure, rolls
 * the marker back so the token position is restored; on success it either drops the marker or
 * closes it as a typed node. Pinned rules commit after their leading part and keep parsing the
 * remaining parts inside an error recording section, so malformed text still yields a node. Left
 * rules such as union_expression, join_expression and the alias and *_left methods wrap the most
 * recently completed node, so they only work directly after the node they extend. dml_statement
 * dispatches among the statement rules, and the Parser fields adapt single rules for comma_list
 * and parseAsTree.
 */
package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.statement_recover;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CURSOR_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.column_list_as_ref_list;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.comma_list;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.consumeToken;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.empty_element_parsed_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.enterErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.exitErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.invalid_left_marker_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.nextTokenIs;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseIdentifier;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.recursion_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.report_error_;
import static com.intellij.sql.dialects.sqlserver.TsqlOtherParsing.index_name_or_id;

/// Parser rules for T-SQL data manipulation statements: aggregate calls, sort and
/// assignment operators, and the BULK INSERT statement with its options.
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlDmlParsing
{
  public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.sqlserver.TsqlDmlParsing");

  // Accepts a function call only when it starts with AVG, COUNT, MAX, MIN or SUM. aggregate_call_0
  // checks the name without consuming it, then parseDatabaseFunction parses the whole call from
  // the same position. For SUM(x) the lookahead sees SUM and rewinds, and the function parser
  // consumes SUM(x). For UPPER(x) the lookahead fails and nothing is consumed.
  static boolean aggregate_call(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "aggregate_call")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = aggregate_call_0(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.parseDatabaseFunction(builder_, level_ + 1, true);
    // If either step fails, the marker rewinds to the start, so a matching name followed by text
    // that parseDatabaseFunction rejects leaves the input untouched for the caller.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // Positive lookahead: reports whether an aggregate keyword comes next but never advances,
  // because the marker is rolled back unconditionally after the probe.
  private static boolean aggregate_call_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "aggregate_call_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    // The _SECTION_AND_ recording section brackets the probe. exitErrorRecordingSection receives
    // the probe result with pinned set to false, and its return value becomes the lookahead's
    // answer.
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = aggregate_call_0_0(builder_, level_ + 1);
    // Rolled back even on success, so that parseDatabaseFunction in aggregate_call starts on the
    // function name itself rather than after it.
    marker_.rollbackTo();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  private static boolean aggregate_call_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "aggregate_call_0_0")) return false;
    return aggregate_call_0_0_0(builder_, level_ + 1);
  }

  // Tries the five aggregate keywords in turn. The first consumeToken that matches wins, and the
  // if (!result_) chain skips the rest.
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

  // Optional ALL or DISTINCT quantifier. The outcome of all_distinct_0 is ignored, so the method
  // returns true whenever the recursion guard passes and consumes the keyword only if it is
  // present.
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

  // Returns false at once unless ASC or DESC is the next token, so callers such as
  // order_expression_2 cost only a token check when no sort direction is written.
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

  // Accepts one plain or compound assignment operator, tried as =, then the plus, minus, multiply,
  // divide, modulo and bitwise AND, OR and XOR compound forms. set_assignment calls it between the
  // assignment target and the assigned expression, e.g. the += in SET total += 1.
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

  // One BULK INSERT option, chosen from eighteen alternatives in a fixed order. Keyword = value
  // forms go through the bulk_insert_option_N helpers, while the flags CHECK_CONSTRAINTS,
  // FIRE_TRIGGERS, KEEPIDENTITY, KEEPNULLS and TABLOCK are single tokens. For FIRSTROW = 2, the
  // helpers for BATCHSIZE, CODEPAGE, DATAFILETYPE and FIELDTERMINATOR each fail on the first token
  // and rewind, and the CHECK_CONSTRAINTS token test fails; bulk_insert_option_5 then succeeds.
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
    // A failed option restores the position where it started, so the caller sees the unconsumed
    // input exactly as it was.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // BATCHSIZE = number. The three parts are chained with &&, so a later part is skipped once an
  // earlier one fails, and the marker then rewinds the keyword and '='. For BATCHSIZE = 'x',
  // parseNumber rejects the string and nothing stays consumed.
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

  // CODEPAGE = string. Unlike BATCHSIZE, the value must satisfy parseString, so a bare number
  // after '=' makes this alternative rewind and the chain in bulk_insert_option moves on.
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

  // DATAFILETYPE = string, with the same shape and rewind behaviour as CODEPAGE.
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

  // FIELDTERMINATOR = string. The terminator is taken as whatever parseString accepts; its content
  // is not examined by this rule.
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

  // FIRSTROW = number. The value goes through parseNumber with no range check in this rule, so
  // FIRSTROW = 0 parses as well.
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

  // FORMATFILE = string; a missing '=' or a non-string value rewinds the keyword.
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

  // KILOBYTES_PER_BATCH = number, same shape as BATCHSIZE.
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

  // LASTROW = number. No relation to FIRSTROW is checked, so LASTROW = 1 written after FIRSTROW =
  // 5 still parses.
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

  // MAXERRORS = number, same shape as BATCHSIZE.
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

  // ORDER followed directly by the column list from index_column_list_as_ref_list. There is no '='
  // here, unlike the valued options, so ORDER = (a) fails this alternative at '='.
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

  // ROWS_PER_BATCH = number, same shape as BATCHSIZE.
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

  // ROWTERMINATOR = string, same shape as FIELDTERMINATOR.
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

  // ERRORFILE = string. It is the last alternative tried, so it is reached only after every other
  // option has failed and rewound.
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

  // Parses BULK INSERT table FROM 'source' WITH (options) into a TSQL_BULK_INSERT_STATEMENT node.
  // The rule pins after BULK INSERT: from then on the method returns true even when later parts
  // are missing, so the statement is kept as a node rather than handed to another alternative.
  public static boolean bulk_insert_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_statement")) return false;
    // Cheap token test, so callers such as dml_statement skip this rule without creating a marker
    // unless BULK is next.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_BULK)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The start offset is recorded so the completion check below can tell whether a nested rule
    // already closed a node beginning at the same place.
    int start_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    // enterErrorRecordingSection opens a _SECTION_GENERAL_ section at this level. Every path below
    // reaches the matching exitErrorRecordingSection, which is given the final result and the pin
    // flag.
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_BULK);
    // Both keywords are required before pinning. BULK followed by anything other than INSERT
    // leaves pinned_ false, so the marker rewinds completely and the method returns false.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_INSERT);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE));
    // Note the shape result_ = pinned_ && part && result_: the part runs even if an earlier part
    // already failed, because result_ is on the right. After a missing table name the parser
    // therefore still looks for FROM, the string and WITH instead of stopping. report_error_
    // receives each part's outcome, except for the final WITH part.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FROM)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseString(builder_, level_ + 1)) && result_;
    // bulk_insert_with_options is not optional here. BULK INSERT t FROM 'f' with no WITH leaves
    // result_ false, yet because the rule is pinned the node is still closed and the method
    // returns true.
    result_ = pinned_ && bulk_insert_with_options(builder_, level_ + 1) && result_;
    // getLatestDoneMarker is consulted only after success. If the latest node starts at start_ and
    // its type extends TSQL_BULK_INSERT_STATEMENT, closing the outer marker would nest a statement
    // inside an equivalent statement over the same text, so the outer marker is dropped instead.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_BULK_INSERT_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_BULK_INSERT_STATEMENT);
    // exitErrorRecordingSection gets the pin flag, and its result replaces result_. The return
    // then ORs in pinned_, so a pinned parse is reported to the caller as success.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // Parser adapter that lets comma_list call bulk_insert_option once per list element, adding one
  // nesting level before delegating.
  static final GeneratedParserUtilBase.Parser bulk_insert_option_parser_ = new GeneratedParserUtilBase.Parser() {
    public boolean parse(PsiBuilder builder_, int level_) {
      return bulk_insert_option(builder_, level_ + 1);
    }
  };
  /* ********************************************************** */
  // WITH '(' <<comma_list bulk_insert_option>> ')'
  static boolean bulk_insert_with_options(PsiBuilder builder_, int level_) {
    // All or nothing: this rule is not pinned, so a WITH whose parenthesised list or closing ')'
    // is malformed rewinds all four parts and reports false to bulk_insert_statement, which then
    // leaves its own result_ false.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_with_options")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH)) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, bulk_insert_option_parser_);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // from_table (',' from_table)*
  public static boolean comma_join_expression(PsiBuilder builder_, int level_) {
    // Builds the comma-separated FROM list. The outcome is wrapped as TSQL_JOIN_EXPRESSION unless
    // the latest done node already starts here with a type that type_extends_ accepts. With FROM
    // a, b the latest done node belongs to b and starts at b, not at a, so a new
    // TSQL_JOIN_EXPRESSION spanning a, b is created.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = from_table(builder_, level_ + 1);
    result_ = result_ && comma_join_expression_1(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_JOIN_EXPRESSION)) {
      marker_.drop();
    }
    else if (result_) marker_.done(TsqlTypes.TSQL_JOIN_EXPRESSION);
    else marker_.rollbackTo();
    return result_;
  }

  // (',' from_table)*
  private static boolean comma_join_expression_1(PsiBuilder builder_, int level_) {
    // Zero-or-more loop over ', from_table'. The offset comparison stops the loop when an
    // iteration succeeds without moving forward, calling empty_element_parsed_guard_ instead of
    // spinning forever. The loop returns true whenever its guard passes, so an empty tail is fine.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!comma_join_expression_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "comma_join_expression_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' from_table
  private static boolean comma_join_expression_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression_1_0")) return false;
    return comma_join_expression_1_0_0(builder_, level_ + 1);
  }

  // ',' from_table
  private static boolean comma_join_expression_1_0_0(PsiBuilder builder_, int level_) {
    // Unpinned comma element: a comma not followed by a valid from_table is rewound together with
    // the comma. FROM a, WHERE x = 1 therefore ends the list after a and leaves the comma in the
    // input.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression_1_0_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && from_table(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // ',' row_constructor
  static boolean comma_row_constructor(PsiBuilder builder_, int level_) {
    // One ', row_constructor' element for VALUES lists. It is pinned on the comma, so once the
    // comma is consumed the method returns true even when no row follows, and the comma stays
    // consumed. The marker is only dropped, never closed as a node.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_row_constructor")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_COMMA)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    pinned_ = result_;
    result_ = result_ && row_constructor(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // simple_group_by_item | simple_group_by_item_list
  static boolean composite_group_by_item(PsiBuilder builder_, int level_) {
    // A grouping element inside ROLLUP or CUBE. A plain expression is tried first; only if that
    // fails is a parenthesised list of expressions tried, so composite lists nest only one level
    // through simple_group_by_item_list.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "composite_group_by_item")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = simple_group_by_item(builder_, level_ + 1);
    if (!result_) result_ = simple_group_by_item_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // '(' composite_group_by_item (',' composite_group_by_item)* ')'
  static boolean composite_group_by_item_list(PsiBuilder builder_, int level_) {
    // Parenthesised element list used after ROLLUP or CUBE, pinned on '('. After the '(' the
    // method returns true even if an element or the closing ')' is missing. The elements may
    // themselves be parenthesised lists through composite_group_by_item, e.g. ROLLUP (a, (b, c))
    // yields the elements a and (b, c).
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "composite_group_by_item_list")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, composite_group_by_item(builder_, level_ + 1));
    // The tail loop and ')' are still attempted after a failed first element, because result_
    // stands on the right of each &&.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, composite_group_by_item_list_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' composite_group_by_item)*
  private static boolean composite_group_by_item_list_2(PsiBuilder builder_, int level_) {
    // Repeats ', element' until a comma is missing or an iteration makes no progress. The loop
    // returns true whenever its guard passes, so report_error_ in the caller sees success for an
    // empty tail.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "composite_group_by_item_list_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!composite_group_by_item_list_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "composite_group_by_item_list_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' composite_group_by_item
  private static boolean composite_group_by_item_list_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "composite_group_by_item_list_2_0")) return false;
    return composite_group_by_item_list_2_0_0(builder_, level_ + 1);
  }

  // ',' composite_group_by_item
  private static boolean composite_group_by_item_list_2_0_0(PsiBuilder builder_, int level_) {
    // Pinned on the comma. After ', ' the element is mandatory, but the method still returns true
    // when it is missing. The comma has been consumed, so the offset check passes and the loop
    // ends on the next iteration that finds no comma.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "composite_group_by_item_list_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    pinned_ = result_;
    result_ = result_ && composite_group_by_item(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // BY simple_expression (',' simple_expression)*
  public static boolean compute_by_clause(PsiBuilder builder_, int level_) {
    // BY followed by one or more expressions, closed as TSQL_COMPUTE_BY_CLAUSE and pinned on BY,
    // so COMPUTE SUM(x) BY with nothing after BY still produces the node.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_by_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_BY)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BY);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0));
    // The comma loop never fails once its guard passes, so result_ here reflects only BY and the
    // first expression.
    result_ = pinned_ && compute_by_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_COMPUTE_BY_CLAUSE);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' simple_expression)*
  private static boolean compute_by_clause_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_by_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!compute_by_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "compute_by_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' simple_expression
  private static boolean compute_by_clause_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_by_clause_2_0")) return false;
    return compute_by_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' simple_expression
  private static boolean compute_by_clause_2_0_0(PsiBuilder builder_, int level_) {
    // Unpinned comma element: a comma without a following expression rewinds both tokens, which
    // ends the loop with the comma left unconsumed.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_by_clause_2_0_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // COMPUTE aggregate_call (',' aggregate_call)* compute_by_clause?
  public static boolean compute_clause(PsiBuilder builder_, int level_) {
    // COMPUTE aggregate list with an optional BY part, closed as TSQL_COMPUTE_CLAUSE and pinned on
    // COMPUTE. Each listed function must pass aggregate_call, so COMPUTE SUM(a), AVG(b) BY c
    // parses fully. COMPUTE UPPER(a) leaves result_ false after the pin, yet the clause node is
    // still produced.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_COMPUTE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMPUTE);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, aggregate_call(builder_, level_ + 1));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, compute_clause_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && compute_clause_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_COMPUTE_CLAUSE);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' aggregate_call)*
  private static boolean compute_clause_2(PsiBuilder builder_, int level_) {
    // Loop over further aggregates with the usual offset check; it returns true whenever its guard
    // passes, so one aggregate is enough.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!compute_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "compute_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' aggregate_call
  private static boolean compute_clause_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_clause_2_0")) return false;
    return compute_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' aggregate_call
  private static boolean compute_clause_2_0_0(PsiBuilder builder_, int level_) {
    // A comma followed by something that aggregate_call rejects is rewound with the comma, so
    // COMPUTE SUM(a), b stops the list after SUM(a).
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_clause_2_0_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && aggregate_call(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (compute_by_clause)?
  private static boolean compute_clause_3(PsiBuilder builder_, int level_) {
    // compute_by_clause first checks for BY, so without BY nothing is consumed and this optional
    // part still succeeds.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_clause_3")) return false;
    compute_by_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // FROM? (rowset_function_limited | table_reference) output_clause? from_clause? dml_where_clause? query_hints_options_clause?
  public static boolean delete_dml_instruction(PsiBuilder builder_, int level_) {
    // Body shared by DELETE after the keyword and optional TOP. It reads an optional FROM, a
    // target that is either OPENQUERY/OPENROWSET or a table name, then optional OUTPUT, FROM,
    // WHERE and OPTION clauses, and closes them as TSQL_DML_INSTRUCTION. Because the first FROM is
    // optional, DELETE FROM t FROM t JOIN u ON ... WHERE ... consumes the first FROM here and
    // hands the second to from_clause.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = delete_dml_instruction_0(builder_, level_ + 1);
    result_ = result_ && delete_dml_instruction_1(builder_, level_ + 1);
    // The pin falls after the target, so a missing target rewinds everything, including a consumed
    // FROM, and the method returns false.
    pinned_ = result_;
    // The four optional clause helpers return true whenever their guards pass, so after the pin
    // result_ normally stays true. The clauses are probed in written order: OUTPUT, FROM, WHERE,
    // OPTION.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, delete_dml_instruction_2(builder_, level_ + 1));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, delete_dml_instruction_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, delete_dml_instruction_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && delete_dml_instruction_5(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_DML_INSTRUCTION);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // FROM?
  private static boolean delete_dml_instruction_0(PsiBuilder builder_, int level_) {
    // Optional leading FROM; the consumeToken result is ignored, so a missing FROM is not a
    // failure.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_0")) return false;
    TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FROM);
    return true;
  }

  // rowset_function_limited | table_reference
  private static boolean delete_dml_instruction_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_1")) return false;
    return delete_dml_instruction_1_0(builder_, level_ + 1);
  }

  // rowset_function_limited | table_reference
  private static boolean delete_dml_instruction_1_0(PsiBuilder builder_, int level_) {
    // The rowset function is tried before a plain table name. rowset_function_limited succeeds
    // only when OPENQUERY or OPENROWSET is next, and otherwise its lookahead rewinds without
    // consuming.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_1_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = rowset_function_limited(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // output_clause?
  private static boolean delete_dml_instruction_2(PsiBuilder builder_, int level_) {
    // output_clause returns false immediately without OUTPUT, so this optional wrapper simply
    // succeeds with nothing consumed.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_2")) return false;
    output_clause(builder_, level_ + 1);
    return true;
  }

  // from_clause?
  private static boolean delete_dml_instruction_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_3")) return false;
    from_clause(builder_, level_ + 1);
    return true;
  }

  // dml_where_clause?
  private static boolean delete_dml_instruction_4(PsiBuilder builder_, int level_) {
    // Uses dml_where_clause rather than where_clause, so DELETE also accepts the WHERE CURRENT OF
    // cursor forms.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_4")) return false;
    dml_where_clause(builder_, level_ + 1);
    return true;
  }

  // query_hints_options_clause?
  private static boolean delete_dml_instruction_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_5")) return false;
    query_hints_options_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // delete_statement_inner
  public static boolean delete_statement(PsiBuilder builder_, int level_) {
    // Wraps delete_statement_inner as TSQL_DELETE_STATEMENT. pinned_ is not assigned in this
    // method, so the branch choice rests on result_. Because delete_statement_inner already
    // returns true once DELETE is consumed, the rollback branch runs only if that call fails
    // outright.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_DELETE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = delete_statement_inner(builder_, level_ + 1);
    // When the inner rule closed a node at start_ whose type extends TSQL_DELETE_STATEMENT, the
    // outer marker is dropped, so two nested statement nodes never cover the same text.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_DELETE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_DELETE_STATEMENT);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  // DELETE, optional TOP, then the DML instruction. The marker is only dropped, so each caller
  // decides the node: delete_statement closes its own marker as TSQL_DELETE_STATEMENT,
  // delete_statement_left wraps the preceding node, and returning_expression uses it inside
  // parentheses and common table expressions.
  static boolean delete_statement_inner(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "delete_statement_inner")) return false;
    if (!nextTokenIs(b, TSQL_DELETE)) return false;
    boolean r = false;
    boolean p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_DELETE);
    p = r;
    // delete_statement_inner_1 returns true whenever its guard passes, so r stays true here and
    // delete_dml_instruction decides the result. The instruction is evaluated after the pin even
    // if r were false, because r sits on the right of &&.
    r = r && report_error_(b, delete_statement_inner_1(b, l + 1));
    r = p && delete_dml_instruction(b, l + 1) && r;
    if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // Optional TOP: top_clause returns false unless TOP is next, and that result is discarded.
  private static boolean delete_statement_inner_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "delete_statement_inner_1")) return false;
    top_clause(b, l + 1);
    return true;
  }

  // Left-rule form used after a WITH clause. Instead of starting its own node, it takes the latest
  // done node, which in with_dml_statement_1_0 is the WITH clause. On success it precedes that
  // node with a marker closed as TSQL_DELETE_STATEMENT, so WITH x AS (SELECT 1 AS a) DELETE FROM t
  // becomes one DELETE statement node whose first child is the WITH clause.
  public static boolean delete_statement_left(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "delete_statement_left")) return false;
    if (!nextTokenIs(b, TSQL_DELETE)) return false;
    boolean r = false;
    // getLatestDoneMarker is cast to Marker so that precede() can be called on it later.
    // invalid_left_marker_guard_ is consulted first, and the method returns false when the guard
    // refuses.
    Marker m0 = (Marker)b.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(b, m0, "delete_statement_left")) return false;
    Marker m = b.mark();
    r = delete_statement_inner(b, l + 1);
    if (r) {
      m.drop();
      // precede() opens a marker just before the left node, and done() closes it at the current
      // position, so the new node spans both the WITH clause and the DELETE text.
      m0.precede().done(TSQL_DELETE_STATEMENT);
    }
    else {
      m.rollbackTo();
    }
    return r;
  }

  // Dispatches to one statement form. Each alternative begins with its own nextTokenIs check
  // (WITH, '(' or SELECT, INSERT, BULK, MERGE, UPDATE, DELETE), so at most one gets past its first
  // check, and the order mainly fixes which check runs first. A failing alternative that passed
  // its check falls through to the next ones, and the final rollback restores the start.
  public static boolean dml_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_statement")) return false;
    boolean r = false;
    LighterASTNode m0 = null;
    // c keeps the start offset for the completion check, which decides between dropping the marker
    // and closing it as TSQL_DML_STATEMENT.
    int c = b.getCurrentOffset();
    Marker m = b.mark();
    r = with_dml_statement(b, l + 1);
    if (!r) r = select_statement(b, l + 1);
    if (!r) r = insert_statement(b, l + 1);
    if (!r) r = bulk_insert_statement(b, l + 1);
    if (!r) r = merge_statement(b, l + 1);
    if (!r) r = update_statement(b, l + 1);
    if (!r) r = delete_statement(b, l + 1);
    if (r) {
      m0 = b.getLatestDoneMarker();
      // an alternative that already produced a DML statement node at the same offset needs no wrapper
      if (m0 != null && m0.getStartOffset() == c && type_extends_(m0.getTokenType(), TSQL_DML_STATEMENT)) {
        m.drop();
      }
      else {
        m.done(TSQL_DML_STATEMENT);
      }
    }
    else {
      // No alternative matched, so the marker rewinds and the caller sees the original position.
      m.rollbackTo();
    }
    return r;
  }

  // WHERE clause for UPDATE and DELETE, closed as TSQL_WHERE_CLAUSE and pinned on WHERE. Unlike
  // where_clause, it first tries CURRENT OF with a cursor or variable and only then falls back to
  // a general expression.
  public static boolean dml_where_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause")) return false;
    if (!nextTokenIs(b, TSQL_WHERE)) return false;
    boolean r = false;
    boolean p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_WHERE);
    p = r;
    r = r && dml_where_clause_1(b, l + 1);
    if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(TSQL_WHERE_CLAUSE);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  private static boolean dml_where_clause_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause_1")) return false;
    return dml_where_clause_1_0(b, l + 1);
  }

  // CURRENT OF is tried before parseSimpleExpression. If CURRENT is not followed by OF and a
  // cursor or variable, the whole attempt rewinds and the expression parser starts again at
  // CURRENT.
  private static boolean dml_where_clause_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause_1_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = dml_where_clause_1_0_0(b, l + 1);
    if (!r) r = parseSimpleExpression(b, l + 1, 0);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  private static boolean dml_where_clause_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause_1_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, TSQL_CURRENT);
    r = r && consumeToken(b, TSQL_OF);
    r = r && dml_where_clause_1_0_0_2(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  private static boolean dml_where_clause_1_0_0_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause_1_0_0_2")) return false;
    return dml_where_clause_1_0_0_2_0(b, l + 1);
  }

  // A cursor reference, optionally led by GLOBAL, is tried before a variable reference. For
  // CURRENT OF GLOBAL c, the GLOBAL token is consumed and c is parsed as SQL_CURSOR_REFERENCE. If
  // that reference fails, the rollback also returns GLOBAL, and the variable reference is tried
  // from there.
  private static boolean dml_where_clause_1_0_0_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause_1_0_0_2_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = dml_where_clause_1_0_0_2_0_0(b, l + 1);
    if (!r) r = parseReference(b, l + 1, SQL_VARIABLE_REFERENCE);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  private static boolean dml_where_clause_1_0_0_2_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause_1_0_0_2_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = dml_where_clause_1_0_0_2_0_0_0(b, l + 1);
    r = r && parseReference(b, l + 1, SQL_CURSOR_REFERENCE);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // Optional GLOBAL prefix; its absence is not a failure.
  private static boolean dml_where_clause_1_0_0_2_0_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause_1_0_0_2_0_0_0")) return false;
    consumeToken(b, TSQL_GLOBAL);
    return true;
  }

  // Succeeds when the next token may start a table alias. The negative lookahead rejects reserved
  // and clause keywords, and statement_recover from TsqlGeneratedParser must also succeed at that
  // position; if it does not, the marker restores the position.
  static boolean from_alias_condition(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_condition")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = from_alias_condition_0(b, l + 1);
    r = r && statement_recover(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // Negative lookahead: succeeds without consuming input when no clause keyword follows.
  private static boolean from_alias_condition_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_condition_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    // _SECTION_NOT_ brackets the probe. exitErrorRecordingSection receives the inverted result
    // with pinned false and returns the final answer.
    enterErrorRecordingSection(b, l, "_SECTION_NOT_");
    r = !from_alias_condition_0_0(b, l + 1);
    // Rolled back regardless of outcome, which keeps a matched keyword such as WHERE in the input
    // for the enclosing clause.
    m.rollbackTo();
    r = exitErrorRecordingSection(b, r, l, false, "_SECTION_NOT_", null);
    return r;
  }

  private static boolean from_alias_condition_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_condition_0_0")) return false;
    return from_alias_condition_0_0_0(b, l + 1);
  }

  // reservedKeywordCondition is checked first, then the clause, set-operator and join keywords
  // that may follow a table in FROM. In FROM t LEFT JOIN u, LEFT matches here, so it is not taken
  // as an alias of t and remains for join_op.
  private static boolean from_alias_condition_0_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_condition_0_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = reservedKeywordCondition(b, l + 1);
    if (!r) r = consumeToken(b, TSQL_COMPUTE);
    if (!r) r = consumeToken(b, TSQL_CROSS);
    if (!r) r = consumeToken(b, TSQL_EXCEPT);
    if (!r) r = consumeToken(b, TSQL_FOR);
    if (!r) r = consumeToken(b, TSQL_FULL);
    if (!r) r = consumeToken(b, TSQL_GROUP);
    if (!r) r = consumeToken(b, TSQL_HAVING);
    if (!r) r = consumeToken(b, TSQL_INNER);
    if (!r) r = consumeToken(b, TSQL_INTERSECT);
    if (!r) r = consumeToken(b, TSQL_JOIN);
    if (!r) r = consumeToken(b, TSQL_LEFT);
    if (!r) r = consumeToken(b, TSQL_ON);
    if (!r) r = consumeToken(b, TSQL_OPTION);
    if (!r) r = consumeToken(b, TSQL_ORDER);
    if (!r) r = consumeToken(b, TSQL_OUTER);
    if (!r) r = consumeToken(b, TSQL_PIVOT);
    if (!r) r = consumeToken(b, TSQL_RIGHT);
    if (!r) r = consumeToken(b, TSQL_UNION);
    if (!r) r = consumeToken(b, TSQL_UNPIVOT);
    if (!r) r = consumeToken(b, TSQL_WHERE);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // FROM followed by the comma join list, closed as TSQL_FROM_CLAUSE. It is pinned on FROM, so
  // FROM with nothing valid after it still yields the clause node and returns true.
  public static boolean from_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_clause")) return false;
    if (!nextTokenIs(b, TSQL_FROM)) return false;
    boolean r = false;
    boolean p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_FROM);
    p = r;
    r = r && comma_join_expression(b, l + 1);
    if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(TSQL_FROM_CLAUSE);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // One FROM item: a table_primary followed by any number of join, PIVOT or UNPIVOT suffixes. Each
  // suffix is a left rule that wraps the latest done node, so FROM a JOIN b ON x JOIN c ON y nests
  // as ((a JOIN b ON x) JOIN c ON y).
  static boolean from_table(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_table")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = table_primary(b, l + 1);
    r = r && from_table_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // Loop over suffixes with the usual no-progress check. It returns true whenever its guard
  // passes, so a bare table is a complete from_table.
  private static boolean from_table_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_table_1")) return false;
    int c = b.getCurrentOffset();
    while (from_table_1_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      if (c == next) {
        empty_element_parsed_guard_(b, c, "from_table_1");
        break;
      }
      c = next;
    }
    return true;
  }

  private static boolean from_table_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_table_1_0")) return false;
    return from_table_1_0_0(b, l + 1);
  }

  // join_expression is tried first. PIVOT and UNPIVOT are tried only after it rewinds, and each of
  // them returns false at once unless its own keyword is next.
  private static boolean from_table_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_table_1_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = join_expression(b, l + 1);
    if (!r) r = pivoted_table_alias_definition(b, l + 1);
    if (!r) r = unpivoted_table_alias_definition(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // Empty parentheses '()' used as the grand-total grouping set. Both tokens are required, so a
  // '(' with content rewinds here and is left for the other forms.
  static boolean grand_total(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grand_total")) return false;
    if (!nextTokenIs(b, TSQL_LEFT_PAREN)) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, TSQL_LEFT_PAREN);
    r = r && consumeToken(b, TSQL_RIGHT_PAREN);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // GROUP BY [ALL] item, item ... [WITH CUBE | WITH ROLLUP], closed as TSQL_GROUP_BY_CLAUSE and
  // pinned on GROUP. For GROUP BY ALL a, b WITH ROLLUP the parts run in this order: BY, ALL, a, ',
  // b', WITH ROLLUP.
  public static boolean group_by_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_by_clause")) return false;
    if (!nextTokenIs(b, TSQL_GROUP)) return false;
    boolean r = false;
    boolean p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_GROUP);
    p = r;
    // After the pin, every remaining part is still invoked even if BY is missing, because r sits
    // on the right of each &&. GROUP a therefore still tries to parse a as an item.
    r = r && report_error_(b, consumeToken(b, TSQL_BY));
    r = p && report_error_(b, group_by_clause_2(b, l + 1)) && r;
    r = p && report_error_(b, group_by_item(b, l + 1)) && r;
    r = p && report_error_(b, group_by_clause_4(b, l + 1)) && r;
    // The trailing WITH helper returns true whenever its guard passes, so it never makes the
    // clause fail.
    r = p && group_by_clause_5(b, l + 1) && r;
    if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(TSQL_GROUP_BY_CLAUSE);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  private static boolean group_by_clause_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_by_clause_2")) return false;
    // ALL is optional; when it is absent nothing is consumed.
    consumeToken(b, TSQL_ALL);
    return true;
  }

  // Loop over ', item' tails with the usual no-progress check; it returns true whenever its guard
  // passes.
  private static boolean group_by_clause_4(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_by_clause_4")) return false;
    int c = b.getCurrentOffset();
    while (group_by_clause_4_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      if (c == next) {
        empty_element_parsed_guard_(b, c, "group_by_clause_4");
        break;
      }
      c = next;
    }
    return true;
  }

  private static boolean group_by_clause_4_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_by_clause_4_0")) return false;
    return group_by_clause_4_0_0(b, l + 1);
  }


  // Unpinned ', item': a comma not followed by a valid item is rewound, ending the list before the
  // comma.
  private static boolean group_by_clause_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "group_by_clause_4_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && group_by_item(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // Optional WITH CUBE or WITH ROLLUP. A WITH followed by anything else is rewound by
  // group_by_clause_5_0, so a WITH that begins something else, such as a with_clause, stays in the
  // input.
  private static boolean group_by_clause_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "group_by_clause_5")) return false;
    group_by_clause_5_0(builder_, level_ + 1);
    return true;
  }

  // ('WITH' (CUBE | ROLLUP))
  private static boolean group_by_clause_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "group_by_clause_5_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && group_by_clause_5_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean group_by_clause_5_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "group_by_clause_5_0_1")) return false;
    boolean result_;
    result_ = group_by_clause_5_0_1_0(builder_, level_ + 1);
    return result_;
  }

  // CUBE | ROLLUP
  private static boolean group_by_clause_5_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "group_by_clause_5_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CUBE);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_ROLLUP);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // One GROUP BY item, tried as a simple or ROLLUP/CUBE item, then as GROUPING SETS (...), and
  // last as the grand total '()'. The grand total is reached only after the other forms have
  // rewound.
  static boolean group_by_item(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "group_by_item")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = grouping_set_item(builder_, level_ + 1);
    if (!result_) {
      result_ = grouping_sets_spec(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = grand_total(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // Element of a GROUPING SETS list: a grouping_set_item, the empty set '()', or a parenthesised
  // list of items. These cover the three kinds of entries in GROUPING SETS ((a, b), (), c).
  static boolean grouping_set(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_set")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = grouping_set_item(builder_, level_ + 1);
    if (!result_) {
      result_ = grand_total(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = grouping_set_item_list(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // simple_group_by_item | (ROLLUP | CUBE) composite_group_by_item_list
  static boolean grouping_set_item(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_set_item")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = simple_group_by_item(builder_, level_ + 1);
    if (!result_) {
      result_ = grouping_set_item_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (ROLLUP | CUBE) composite_group_by_item_list
  private static boolean grouping_set_item_1(PsiBuilder builder_, int level_) {
    // ROLLUP or CUBE followed by a parenthesised composite list, e.g. ROLLUP (a, (b, c)). The
    // keyword alone, without '(', rewinds.
    if (!recursion_guard_(builder_, level_, "grouping_set_item_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = grouping_set_item_1_0(builder_, level_ + 1);
    result_ = result_ && composite_group_by_item_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean grouping_set_item_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_set_item_1_0")) return false;
    boolean result_;
    result_ = grouping_set_item_1_0_0(builder_, level_ + 1);
    return result_;
  }

  // ROLLUP | CUBE
  private static boolean grouping_set_item_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_set_item_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ROLLUP);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_CUBE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // Parenthesised list of grouping_set_item elements for GROUPING SETS, pinned on '('. Its
  // elements come from grouping_set_item, so ROLLUP and CUBE items are allowed inside it.
  static boolean grouping_set_item_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_set_item_list")) return false;
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, grouping_set_item(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, grouping_set_item_list_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' grouping_set_item)*
  private static boolean grouping_set_item_list_2(PsiBuilder builder_, int level_) {
    // Loop over ', item' tails; the offset check ends it if a pass consumes nothing.
    if (!recursion_guard_(builder_, level_, "grouping_set_item_list_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (grouping_set_item_list_2_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "grouping_set_item_list_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean grouping_set_item_list_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_set_item_list_2_0")) return false;
    boolean result_;
    result_ = grouping_set_item_list_2_0_0(builder_, level_ + 1);
    return result_;
  }

  // Pinned on the comma like the other list tails: a comma followed by a bad item still returns
  // true, and the loop ends on the next iteration that finds no comma.
  private static boolean grouping_set_item_list_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_set_item_list_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_COMMA);
    pinned_ = result_;
    result_ = result_ && grouping_set_item(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // The parenthesised list after GROUPING SETS, pinned on '(' and built from grouping_set
  // elements, so entries may be items, '()' or nested item lists.
  static boolean grouping_sets_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_sets_list")) return false;
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, grouping_set(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, grouping_sets_list_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' grouping_set)*
  private static boolean grouping_sets_list_2(PsiBuilder builder_, int level_) {
    // Loop over ', grouping_set' tails with the no-progress check.
    if (!recursion_guard_(builder_, level_, "grouping_sets_list_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (grouping_sets_list_2_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "grouping_sets_list_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean grouping_sets_list_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_sets_list_2_0")) return false;
    boolean result_;
    result_ = grouping_sets_list_2_0_0(builder_, level_ + 1);
    return result_;
  }

  // Pinned on the comma; a missing grouping set after it still returns true with the comma
  // consumed.
  private static boolean grouping_sets_list_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_sets_list_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_COMMA);
    pinned_ = result_;
    result_ = result_ && grouping_set(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // 'GROUPING' 'SETS' grouping_sets_list
  static boolean grouping_sets_spec(PsiBuilder builder_, int level_) {
    // Not pinned at this level: GROUPING without SETS rewinds and lets group_by_item try the grand
    // total. Once grouping_sets_list consumes its '(', it returns true, so later errors stay
    // inside the list.
    if (!recursion_guard_(builder_, level_, "grouping_sets_spec")) return false;
    if (!nextTokenIs(builder_, TSQL_GROUPING)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_GROUPING);
    result_ = result_ && consumeToken(builder_, TSQL_SETS);
    result_ = result_ && grouping_sets_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // HAVING followed by one expression, closed as TSQL_HAVING_CLAUSE and pinned on HAVING, so
  // HAVING with no condition still yields the node.
  public static boolean having_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "having_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_HAVING)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_HAVING);
    pinned_ = result_;
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_HAVING_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (order_by_clause)?
  static boolean inner_table_op_tail(PsiBuilder builder_, int level_) {
    // Extends the latest done node, the query body just parsed, with an optional ORDER BY. It
    // precedes that node with a new marker closed under the same element type, then drops the
    // original marker, so one node of the original type now also covers the ORDER BY text. It
    // returns true whenever the guards pass, with or without ORDER BY.
    if (!recursion_guard_(builder_, level_, "inner_table_op_tail")) return false;
    Marker left_marker_ = (Marker) builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "inner_table_op_tail")) return false;
    order_by_clause(builder_, level_ + 1);
    left_marker_.precede().done(((LighterASTNode) left_marker_).getTokenType());
    left_marker_.drop();
    return true;
  }

  // insert_into_clause output_clause ? (values_expression | DEFAULT VALUES | execute_statement | query_expression (query_hints_options_clause)? )
  public static boolean insert_dml_instruction(PsiBuilder builder_, int level_) {
    // INSERT body after INSERT and optional TOP: target clause, optional OUTPUT, then the row
    // source, closed as TSQL_DML_INSTRUCTION. insert_into_clause returns true once its guard
    // passes, because its pin follows the optional INTO, so this rule is pinned from the start.
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = insert_into_clause(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, insert_dml_instruction_1(builder_, level_ + 1));
    // The row source is required. When it fails, result_ turns false, but the node is still closed
    // because the rule is pinned.
    result_ = pinned_ && insert_dml_instruction_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DML_INSTRUCTION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // output_clause ?
  private static boolean insert_dml_instruction_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_1")) return false;
    output_clause(builder_, level_ + 1);
    return true;
  }

  // values_expression | DEFAULT VALUES | execute_statement | query_expression (query_hints_options_clause)?
  private static boolean insert_dml_instruction_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_2")) return false;
    boolean result_;
    result_ = insert_dml_instruction_2_0(builder_, level_ + 1);
    return result_;
  }

  // Row sources in order: VALUES, DEFAULT VALUES, EXECUTE (parsed by
  // TsqlDdlParsing.execute_statement), then a query with optional OPTION hints. The query
  // alternative is last, and query_expression itself only starts on '(' or SELECT.
  private static boolean insert_dml_instruction_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = values_expression(builder_, level_ + 1);
    if (!result_) {
      result_ = insert_dml_instruction_2_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = TsqlDdlParsing.execute_statement(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = insert_dml_instruction_2_0_3(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DEFAULT VALUES
  private static boolean insert_dml_instruction_2_0_1(PsiBuilder builder_, int level_) {
    // DEFAULT must be followed by VALUES. DEFAULT alone rewinds, so the next alternative sees
    // DEFAULT again.
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_2_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DEFAULT);
    result_ = result_ && consumeToken(builder_, TSQL_VALUES);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // query_expression (query_hints_options_clause)?
  private static boolean insert_dml_instruction_2_0_3(PsiBuilder builder_, int level_) {
    // Query source such as INSERT INTO t SELECT a FROM u OPTION (MAXDOP 1). The OPTION part is
    // optional and tried only after the query succeeds.
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_2_0_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = query_expression(builder_, level_ + 1);
    result_ = result_ && insert_dml_instruction_2_0_3_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (query_hints_options_clause)?
  private static boolean insert_dml_instruction_2_0_3_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_2_0_3_1")) return false;
    query_hints_options_clause(builder_, level_ + 1);
    return true;
  }

  // Optional INTO followed by the target. The pin is taken after the optional INTO, which always
  // succeeds, so the method returns true once its guard passes, even when no target follows.
  static boolean insert_into_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_into_clause")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = insert_into_clause_0(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && insert_into_target(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ('INTO')?
  private static boolean insert_into_clause_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_into_clause_0")) return false;
    consumeToken(builder_, TSQL_INTO);
    return true;
  }


  // INSERT target: OPENQUERY/OPENROWSET or a table name, optional WITH (limited hints) and an
  // optional column list, wrapped together as one TSQL_TABLE_COLUMN_LIST node, e.g. t WITH
  // (TABLOCK) (a, b). Only the first part can fail, since the two optional helpers return true
  // whenever their guards pass.
  public static boolean insert_into_target(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "insert_into_target")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = insert_into_target_0(builder_, level_ + 1);
    result_ = result_ && insert_into_target_1(builder_, level_ + 1);
    result_ = result_ && insert_into_target_2(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_TABLE_COLUMN_LIST);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // rowset_function_limited | table_reference
  private static boolean insert_into_target_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_into_target_0")) return false;
    return insert_into_target_0_0(builder_, level_ + 1);
  }

  // rowset_function_limited | table_reference
  private static boolean insert_into_target_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_into_target_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = rowset_function_limited(builder_, level_ + 1);
    if (!result_) {
      result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [table_hints_limited_with_options_clause]
  private static boolean insert_into_target_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_into_target_1")) return false;
    table_hints_limited_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // [column_list_as_ref_list]
  private static boolean insert_into_target_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_into_target_2")) return false;
    TsqlGeneratedParser.column_list_as_ref_list(builder_, level_ + 1);
    return true;
  }

  // Wraps insert_statement_inner as TSQL_INSERT_STATEMENT. pinned_ stays false, so the branch
  // depends on result_ and on the type and start of the latest done node.
  public static boolean insert_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "insert_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_INSERT)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = insert_statement_inner(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_INSERT_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_INSERT_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // INSERT top_clause? insert_dml_instruction
  static boolean insert_statement_inner(PsiBuilder builder_, int level_) {
    // INSERT [TOP] instruction shared by insert_statement, insert_statement_left and
    // returning_expression. The marker is only dropped, so each caller decides how the node is
    // closed. It is pinned on INSERT, so it returns true once INSERT is consumed.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "insert_statement_inner")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_INSERT)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_INSERT);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, insert_statement_inner_1(builder_, level_ + 1));
    result_ = pinned_ && insert_dml_instruction(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // top_clause?
  private static boolean insert_statement_inner_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_statement_inner_1")) return false;
    top_clause(builder_, level_ + 1);
    return true;
  }

  // Left form used after WITH: it wraps the preceding WITH clause node and the INSERT text into
  // one TSQL_INSERT_STATEMENT, as in WITH c AS (SELECT 1 AS x) INSERT INTO t SELECT x FROM c.
  public static boolean insert_statement_left(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "insert_statement_left")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_INSERT)) return false;
    boolean result_ = false;
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "insert_statement_left")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = insert_statement_inner(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(TSQL_INSERT_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // Left rule for INTERSECT. The latest done node, the query_primary parsed just before, becomes
  // the left operand of a new TSQL_INTERSECT_EXPRESSION that also covers INTERSECT and the right
  // query_primary. It is pinned on INTERSECT, so even with a missing right operand the wrap
  // happens and true is returned.
  public static boolean intersect_expression(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "intersect_expression")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_INTERSECT)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "intersect_expression")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = intersect_op(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && query_primary(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
      // Wrapping happens on both the full-success and the pinned-failure paths, so the tree shape
      // does not depend on whether the right operand parsed.
      left_marker_.precede().done(TSQL_INTERSECT_EXPRESSION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // INTERSECT
  static boolean intersect_op(PsiBuilder builder_, int level_) {
    // Only consumes INTERSECT, with no recursion guard or marker of its own;
    // intersect_expression's marker covers any rewind.
    return consumeToken(builder_, TSQL_INTERSECT);
  }

  // CROSS (JOIN | APPLY) | OUTER APPLY
  static boolean join2_op(PsiBuilder builder_, int level_) {
    // Apply-style joins that take no ON clause: CROSS JOIN, CROSS APPLY or OUTER APPLY. The
    // nextTokenIs pair returns false before any marker is made when neither CROSS nor OUTER is
    // next.
    if (!recursion_guard_(builder_, level_, "join2_op")) return false;
    if (!nextTokenIs(builder_, TSQL_CROSS) && !nextTokenIs(builder_, TSQL_OUTER)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = join2_op_0(builder_, level_ + 1);
    if (!result_) {
      result_ = join2_op_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // CROSS (JOIN | APPLY)
  private static boolean join2_op_0(PsiBuilder builder_, int level_) {
    // CROSS must be followed by JOIN or APPLY; otherwise the rewind returns CROSS to the input.
    if (!recursion_guard_(builder_, level_, "join2_op_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CROSS);
    result_ = result_ && join2_op_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // JOIN | APPLY
  private static boolean join2_op_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join2_op_0_1")) return false;
    return join2_op_0_1_0(builder_, level_ + 1);
  }

  // JOIN | APPLY
  private static boolean join2_op_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join2_op_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_JOIN);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_APPLY);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // OUTER APPLY
  private static boolean join2_op_1(PsiBuilder builder_, int level_) {
    // OUTER without APPLY rewinds here. The OUTER in LEFT OUTER JOIN is read by join_op after
    // LEFT, RIGHT or FULL, never at the start of a join.
    if (!recursion_guard_(builder_, level_, "join2_op_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OUTER);
    result_ = result_ && consumeToken(builder_, TSQL_APPLY);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ON followed by an expression, closed as TSQL_JOIN_CONDITION_CLAUSE and pinned on ON, so ON
  // with a bad expression still yields the node.
  public static boolean join_condition_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "join_condition_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_ON)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ON);
    pinned_ = result_;
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_JOIN_CONDITION_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // Left rule for joins. It captures the latest done node, the table item just parsed, then tries
  // a qualified join with ON and after that an apply-style join without ON. On success it precedes
  // the captured node and closes TSQL_JOIN_EXPRESSION over the left item, the operator and the
  // right item; otherwise it rewinds.
  public static boolean join_expression(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "join_expression")) return false;
    boolean result_ = false;
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "join_expression")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = join_expression_0(builder_, level_ + 1);
    if (!result_) {
      result_ = join_expression_1(builder_, level_ + 1);
    }
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(TSQL_JOIN_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // join_op from_table join_condition_clause
  private static boolean join_expression_0(PsiBuilder builder_, int level_) {
    // Qualified join: the operator pins the rule, then the right item and the ON clause are both
    // required. The right item is a full from_table, which may take a further join before this ON
    // is read. In a JOIN b JOIN c ON x ON y, b JOIN c ON x is nested as the right operand, and ON
    // y closes the outer join.
    if (!recursion_guard_(builder_, level_, "join_expression_0")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = join_op(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, from_table(builder_, level_ + 1));
    // join_condition_clause runs even if from_table failed, because result_ is on the right of &&.
    // A missing ON or a missing right item leaves result_ false, but the pinned method still
    // returns true.
    result_ = pinned_ && join_condition_clause(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // join2_op from_table
  private static boolean join_expression_1(PsiBuilder builder_, int level_) {
    // Apply-style join: join2_op pins, then a right item is required; no ON clause is read.
    if (!recursion_guard_(builder_, level_, "join_expression_1")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = join2_op(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && from_table(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // LOOP | HASH | MERGE | REMOTE
  static boolean join_hint(PsiBuilder builder_, int level_) {
    // Physical join hint written between the join type and JOIN, e.g. the HASH in LEFT OUTER HASH
    // JOIN.
    if (!recursion_guard_(builder_, level_, "join_hint")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LOOP);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_HASH);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_MERGE);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_REMOTE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [(INNER | (LEFT | RIGHT | FULL) OUTER?) join_hint?] JOIN
  static boolean join_op(PsiBuilder builder_, int level_) {
    // Join operator: an optional type-and-hint prefix, then JOIN. join_op_0 always succeeds once
    // its guard passes, so a bare JOIN is accepted. HASH JOIN with no type word is not accepted:
    // join_op_0_0 needs INNER, LEFT, RIGHT or FULL before the hint, so it rewinds and leaves HASH
    // where JOIN is expected.
    if (!recursion_guard_(builder_, level_, "join_op")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = join_op_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_JOIN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [(INNER | (LEFT | RIGHT | FULL) OUTER?) join_hint?]
  private static boolean join_op_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0")) return false;
    join_op_0_0(builder_, level_ + 1);
    return true;
  }

  // (INNER | (LEFT | RIGHT | FULL) OUTER?) join_hint?
  private static boolean join_op_0_0(PsiBuilder builder_, int level_) {
    // Type keyword, then optional hint. The hint helper returns true whenever its guard passes, so
    // only the type keyword can make this part fail.
    if (!recursion_guard_(builder_, level_, "join_op_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = join_op_0_0_0(builder_, level_ + 1);
    result_ = result_ && join_op_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // INNER | (LEFT | RIGHT | FULL) OUTER?
  private static boolean join_op_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0_0_0")) return false;
    return join_op_0_0_0_0(builder_, level_ + 1);
  }

  // INNER | (LEFT | RIGHT | FULL) OUTER?
  private static boolean join_op_0_0_0_0(PsiBuilder builder_, int level_) {
    // INNER is tried first; otherwise LEFT, RIGHT or FULL with optional OUTER. For LEFT OUTER, the
    // second alternative consumes both tokens.
    if (!recursion_guard_(builder_, level_, "join_op_0_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_INNER);
    if (!result_) {
      result_ = join_op_0_0_0_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (LEFT | RIGHT | FULL) OUTER?
  private static boolean join_op_0_0_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0_0_0_0_1")) return false;
    return join_op_0_0_0_0_1_0(builder_, level_ + 1);
  }

  // (LEFT | RIGHT | FULL) OUTER?
  private static boolean join_op_0_0_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0_0_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = join_op_0_0_0_0_1_0_0(builder_, level_ + 1);
    result_ = result_ && join_op_0_0_0_0_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // LEFT | RIGHT | FULL
  private static boolean join_op_0_0_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0_0_0_0_1_0_0")) return false;
    return join_op_0_0_0_0_1_0_0_0(builder_, level_ + 1);
  }

  // LEFT | RIGHT | FULL
  private static boolean join_op_0_0_0_0_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0_0_0_0_1_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_RIGHT);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_FULL);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // OUTER?
  private static boolean join_op_0_0_0_0_1_0_1(PsiBuilder builder_, int level_) {
    // OUTER is optional after LEFT, RIGHT or FULL, so LEFT JOIN and LEFT OUTER JOIN parse the same
    // way.
    if (!recursion_guard_(builder_, level_, "join_op_0_0_0_0_1_0_1")) return false;
    consumeToken(builder_, TSQL_OUTER);
    return true;
  }

  // join_hint?
  private static boolean join_op_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0_0_1")) return false;
    join_hint(builder_, level_ + 1);
    return true;
  }

  // A table item followed by zero or more join_expression suffixes, used inside parentheses by
  // parenthesized_table_expression. Unlike from_table, it takes no PIVOT or UNPIVOT suffixes.
  static boolean joined_table(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "joined_table")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = table_primary(builder_, level_ + 1);
    result_ = result_ && joined_table_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // Adapter passed to comma_list by merge_hints; each call parses one limited table hint or INDEX
  // (...) hint at the next nesting level.
  final static GeneratedParserUtilBase.Parser merge_hints_0_0_parser_ = (builder_, level_) -> merge_hints_0_0(builder_, level_ + 1);
  /* ********************************************************** */
  // join_expression*
  private static boolean joined_table_1(PsiBuilder builder_, int level_) {
    // join_expression is a left rule, so each successful pass wraps everything parsed so far. The
    // offset check stops the loop on a pass that consumes nothing.
    if (!recursion_guard_(builder_, level_, "joined_table_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!join_expression(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "joined_table_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /**
   * Succeeds without consuming input if the next token is neither a reserved keyword nor USING.
   *
   * @param builder_ the native parser instance
   * @param level_ the depth of parsing
   * @return {@code true} if the next token is neither a reserved keyword nor USING; {@code false} otherwise
   */
  static boolean merge_alias_condition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_alias_condition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // The probe result is inverted and the marker rolled back, so a reserved keyword or USING is
    // never consumed here and stays for merge_dml_instruction. In MERGE INTO t USING s, USING is
    // therefore not taken as an alias of t.
    result_ = !merge_alias_condition_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // <<reservedKeywordCondition>> | TSQL_USING
  private static boolean merge_alias_condition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_alias_condition_0")) return false;
    return merge_alias_condition_0_0(builder_, level_ + 1);
  }

  private static boolean merge_alias_condition_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_alias_condition_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = reservedKeywordCondition(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_USING);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // [TSQL_AS] merge_alias_condition identifier
  public static boolean merge_alias_definition(PsiBuilder builder_, int level_) {
    // Left rule for the MERGE target alias: it wraps the target node from merge_table_reference,
    // optional AS and the identifier into TSQL_MERGE_ALIAS_DEFINITION. AS is consumed before the
    // condition check, so in MERGE t AS USING ... the rejection of USING rewinds the AS as well.
    if (!recursion_guard_(builder_, level_, "merge_alias_definition")) return false;
    boolean result_ = false;
    Marker left_marker_ = (Marker)builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "merge_alias_definition")) return false;
    Marker marker_ = builder_.mark();
    result_ = merge_alias_definition_0(builder_, level_ + 1);
    result_ = result_ && merge_alias_condition(builder_, level_ + 1);
    result_ = result_ && parseIdentifier(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(TSQL_MERGE_ALIAS_DEFINITION);
    } else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [TSQL_AS]
  private static boolean merge_alias_definition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_alias_definition_0")) return false;
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  /* ********************************************************** */
  // merge_into_clause TSQL_USING from_table TSQL_ON expression merge_when_clause* output_clause? query_hints_options_clause?
  public static boolean merge_dml_instruction(PsiBuilder builder_, int level_) {
    // MERGE body after MERGE and TOP: target clause, USING source, ON condition, WHEN clauses,
    // optional OUTPUT and OPTION, closed as TSQL_DML_INSTRUCTION. merge_into_clause is pinned
    // after its optional INTO and so returns true, which pins this rule from the start, and every
    // later part is still attempted after a failure.
    if (!recursion_guard_(builder_, level_, "merge_dml_instruction")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = merge_into_clause(builder_, level_ + 1);
    pinned_ = result_;
    // USING, the source item, ON and the condition are required, but because of the pin a missing
    // one only sets result_ false. The source is parsed by from_table, so it may carry an alias or
    // joins.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_USING));
    result_ = pinned_ && report_error_(builder_, from_table(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_ON)) && result_;
    result_ = pinned_ && report_error_(builder_, parseSimpleExpression(builder_, level_ + 1, 0)) && result_;
    result_ = pinned_ && report_error_(builder_, merge_dml_instruction_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, merge_dml_instruction_6(builder_, level_ + 1)) && result_;
    result_ = pinned_ && merge_dml_instruction_7(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_DML_INSTRUCTION);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // merge_when_clause*
  private static boolean merge_dml_instruction_5(PsiBuilder builder_, int level_) {
    // Zero WHEN clauses is accepted. merge_when_clause returns false without WHEN, which ends the
    // loop.
    if (!recursion_guard_(builder_, level_, "merge_dml_instruction_5")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!merge_when_clause(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "merge_dml_instruction_5");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // output_clause?
  private static boolean merge_dml_instruction_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_dml_instruction_6")) return false;
    output_clause(builder_, level_ + 1);
    return true;
  }

  // query_hints_options_clause?
  private static boolean merge_dml_instruction_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_dml_instruction_7")) return false;
    query_hints_options_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // comma_list<<merge_hints_0_0_parser_>>
  static boolean merge_hints(PsiBuilder builder_, int level_) {
    // Comma list of MERGE target hints, delegated to comma_list with merge_hints_0_0_parser_. This
    // level has no recursion guard; the calls made through the adapter go through
    // merge_hints_0_0's guard.
    return TsqlGeneratedParser.comma_list(builder_, level_ + 1, merge_hints_0_0_parser_);
  }

  // table_hint_limited | TSQL_INDEX TSQL_LEFT_PAREN index_name_or_id merge_hints_0_0_0_1_3 TSQL_RIGHT_PAREN
  private static boolean merge_hints_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_hints_0_0")) return false;
    return merge_hints_0_0_0(builder_, level_ + 1);
  }

  // table_hint_limited | TSQL_INDEX TSQL_LEFT_PAREN index_name_or_id merge_hints_0_0_0_1_3 TSQL_RIGHT_PAREN
  private static boolean merge_hints_0_0_0(PsiBuilder builder_, int level_) {
    // A limited table hint is tried before INDEX (...). INDEX is not among table_hint_limited's
    // tokens, so INDEX input falls through to the second alternative.
    if (!recursion_guard_(builder_, level_, "merge_hints_0_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_hint_limited(builder_, level_ + 1);
    if (!result_) result_ = merge_hints_0_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_INDEX TSQL_LEFT_PAREN index_name_or_id merge_hints_0_0_0_1_3 TSQL_RIGHT_PAREN
  private static boolean merge_hints_0_0_0_1(PsiBuilder builder_, int level_) {
    // INDEX ( name [, name]... ): one or more index names or ids, e.g. INDEX (ix_a, ix_b). A
    // missing ')' rewinds the whole hint, including INDEX.
    if (!recursion_guard_(builder_, level_, "merge_hints_0_0_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_INDEX);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && TsqlOtherParsing.index_name_or_id(builder_, level_ + 1);
    result_ = result_ && merge_hints_0_0_0_1_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // merge_hints_0_0_0_1_3_0*
  private static boolean merge_hints_0_0_0_1_3(PsiBuilder builder_, int level_) {
    // Loop over further ', index' entries with the no-progress check.
    if (!recursion_guard_(builder_, level_, "merge_hints_0_0_0_1_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!merge_hints_0_0_0_1_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "merge_hints_0_0_0_1_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean merge_hints_0_0_0_1_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_hints_0_0_0_1_3_0")) return false;
    return merge_hints_0_0_0_1_3_0_0(builder_, level_ + 1);
  }

  // TSQL_COMMA index_name_or_id
  private static boolean merge_hints_0_0_0_1_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_hints_0_0_0_1_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && TsqlOtherParsing.index_name_or_id(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // [TSQL_INTO] merge_table_reference merge_alias_definition?
  public static boolean merge_into_clause(PsiBuilder builder_, int level_) {
    // MERGE target clause: optional INTO, the target table with its optional WITH hints, then an
    // optional alias, closed as TSQL_MERGE_INTO_CLAUSE. The pin follows the optional INTO, so the
    // node is closed once the guard passes, even if the table name is missing.
    if (!recursion_guard_(builder_, level_, "merge_into_clause")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = merge_into_clause_0(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, merge_table_reference(builder_, level_ + 1));
    // merge_alias_definition runs after merge_table_reference has closed its node, which is the
    // left node the alias wraps.
    result_ = pinned_ && merge_into_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_MERGE_INTO_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [TSQL_INTO]
  private static boolean merge_into_clause_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_into_clause_0")) return false;
    consumeToken(builder_, TSQL_INTO);
    return true;
  }

  // merge_alias_definition?
  private static boolean merge_into_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_into_clause_2")) return false;
    merge_alias_definition(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // TSQL_UPDATE set_clause | TSQL_DELETE
  public static boolean merge_matched_action_clause(PsiBuilder builder_, int level_) {
    // Action for MATCHED branches, closed as TSQL_MERGE_MATCHED_ACTION_CLAUSE: UPDATE SET ... or
    // DELETE. UPDATE needs a SET clause. UPDATE without SET rewinds, then the DELETE test fails,
    // so the marker rewinds and no node is made.
    if (!recursion_guard_(builder_, level_, "merge_matched_action_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_DELETE) && !nextTokenIs(builder_, TSQL_UPDATE)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = merge_matched_action_clause_0(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_DELETE);
    if (result_) {
      marker_.done(TSQL_MERGE_MATCHED_ACTION_CLAUSE);
    } else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // TSQL_UPDATE set_clause
  private static boolean merge_matched_action_clause_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_matched_action_clause_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_UPDATE);
    result_ = result_ && set_clause(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // TSQL_INSERT column_list_as_ref_list? (values_expression | TSQL_DEFAULT TSQL_VALUES)
  public static boolean merge_not_matched_action_clause(PsiBuilder builder_, int level_) {
    // INSERT [(columns)] VALUES ... or INSERT DEFAULT VALUES for NOT MATCHED branches, closed as
    // TSQL_MERGE_NOT_MATCHED_ACTION_CLAUSE and pinned on INSERT. No target table is written, only
    // an optional column list, e.g. INSERT (a, b) VALUES (1, 2).
    if (!recursion_guard_(builder_, level_, "merge_not_matched_action_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_INSERT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_INSERT);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, merge_not_matched_action_clause_1(builder_, level_ + 1));
    result_ = pinned_ && merge_not_matched_action_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_MERGE_NOT_MATCHED_ACTION_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // column_list_as_ref_list?
  private static boolean merge_not_matched_action_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_not_matched_action_clause_1")) return false;
    TsqlGeneratedParser.column_list_as_ref_list(builder_, level_ + 1);
    return true;
  }

  // values_expression | TSQL_DEFAULT TSQL_VALUES
  private static boolean merge_not_matched_action_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_not_matched_action_clause_2")) return false;
    return merge_not_matched_action_clause_2_0(builder_, level_ + 1);
  }

  // values_expression | TSQL_DEFAULT TSQL_VALUES
  private static boolean merge_not_matched_action_clause_2_0(PsiBuilder builder_, int level_) {
    // VALUES is tried before DEFAULT VALUES; values_expression returns false at once unless VALUES
    // is next.
    if (!recursion_guard_(builder_, level_, "merge_not_matched_action_clause_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = values_expression(builder_, level_ + 1);
    if (!result_) result_ = merge_not_matched_action_clause_2_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_DEFAULT TSQL_VALUES
  private static boolean merge_not_matched_action_clause_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_not_matched_action_clause_2_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DEFAULT);
    result_ = result_ && consumeToken(builder_, TSQL_VALUES);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // TSQL_MERGE top_clause? merge_dml_instruction
  public static boolean merge_statement(PsiBuilder builder_, int level_) {
    // Wraps merge_statement_inner as TSQL_MERGE_STATEMENT, dropping the wrapper when the inner
    // parse already closed a node of an extending type at the same start.
    if (!recursion_guard_(builder_, level_, "merge_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_MERGE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = merge_statement_inner(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
        last_.getStartOffset() == start_ &&
        TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_MERGE_STATEMENT)
    ) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_MERGE_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // TSQL_MERGE top_clause? merge_dml_instruction
  static boolean merge_statement_inner(PsiBuilder builder_, int level_) {
    // MERGE [TOP] instruction shared by merge_statement, merge_statement_left and
    // returning_expression. It is pinned on MERGE and closes no node of its own.
    if (!recursion_guard_(builder_, level_, "merge_statement_inner")) return false;
    if (!nextTokenIs(builder_, TSQL_MERGE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_MERGE);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, merge_statement_inner_1(builder_, level_ + 1));
    result_ = pinned_ && merge_dml_instruction(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // top_clause?
  private static boolean merge_statement_inner_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_statement_inner_1")) return false;
    top_clause(builder_, level_ + 1);
    return true;
  }


  // left-recursive: wraps the latest done marker together with merge_statement_inner into a MERGE statement
  public static boolean merge_statement_left(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_statement_left")) return false;
    if (!nextTokenIs(builder_, TSQL_MERGE)) return false;
    boolean result_ = false;
    Marker left_marker_ = (Marker) builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "merge_statement_left")) return false;
    Marker marker_ = builder_.mark();
    result_ = merge_statement_inner(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      // precede() is called on the preceding WITH clause node, so the new TSQL_MERGE_STATEMENT
      // node starts where that clause starts.
      left_marker_.precede().done(TSQL_MERGE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // table_reference merge_with_options_clause?
  public static boolean merge_table_reference(PsiBuilder builder_, int level_) {
    // Target table for MERGE: a table name and optional WITH (hints), wrapped together as
    // TSQL_TABLE_REFERENCE, so in MERGE INTO t WITH (HOLDLOCK) the hints are inside the reference
    // node.
    if (!recursion_guard_(builder_, level_, "merge_table_reference")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    result_ = result_ && merge_table_reference_1(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_TABLE_REFERENCE);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // merge_with_options_clause?
  private static boolean merge_table_reference_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_table_reference_1")) return false;
    merge_with_options_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // WHEN (merge_when_matched_tail | merge_when_not_matched_tail)
  static boolean merge_when_clause(PsiBuilder builder_, int level_) {
    // WHEN, then a MATCHED or NOT MATCHED tail. It is pinned on WHEN and not closed as a node of
    // its own, so the WHEN token and the tail's action node sit directly in the instruction node.
    if (!recursion_guard_(builder_, level_, "merge_when_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WHEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WHEN);
    pinned_ = result_; // pin = 1
    result_ = result_ && merge_when_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // merge_when_matched_tail | merge_when_not_matched_tail
  private static boolean merge_when_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_clause_1")) return false;
    return merge_when_clause_1_0(builder_, level_ + 1);
  }

  // merge_when_matched_tail | merge_when_not_matched_tail
  private static boolean merge_when_clause_1_0(PsiBuilder builder_, int level_) {
    // The MATCHED tail comes first and also accepts NOT MATCHED BY SOURCE. For WHEN NOT MATCHED
    // THEN INSERT ..., the first tail consumes NOT MATCHED, fails at BY and rewinds;
    // merge_when_not_matched_tail then parses from NOT.
    if (!recursion_guard_(builder_, level_, "merge_when_clause_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = merge_when_matched_tail(builder_, level_ + 1);
    if (!result_) result_ = merge_when_not_matched_tail(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // (MATCHED | NOT MATCHED BY SOURCE) [AND expression] THEN merge_matched_action_clause
  static boolean merge_when_matched_tail(PsiBuilder builder_, int level_) {
    // MATCHED or NOT MATCHED BY SOURCE, optional AND condition, THEN and an UPDATE or DELETE
    // action. The leading nextTokenIs pair rejects anything not starting with MATCHED or NOT
    // before a marker is made.
    if (!recursion_guard_(builder_, level_, "merge_when_matched_tail")) return false;
    if (!nextTokenIs(builder_, TSQL_MATCHED) && !nextTokenIs(builder_, TSQL_NOT)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = merge_when_matched_tail_0(builder_, level_ + 1);
    result_ = result_ && merge_when_matched_tail_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_THEN);
    result_ = result_ && merge_matched_action_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // MATCHED | NOT MATCHED BY SOURCE
  private static boolean merge_when_matched_tail_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_matched_tail_0")) return false;
    return merge_when_matched_tail_0_0(builder_, level_ + 1);
  }

  // MATCHED | NOT MATCHED BY SOURCE
  private static boolean merge_when_matched_tail_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_matched_tail_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MATCHED);
    if (!result_) result_ = merge_when_matched_tail_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NOT MATCHED BY SOURCE
  private static boolean merge_when_matched_tail_0_0_1(PsiBuilder builder_, int level_) {
    // All four tokens are required; NOT MATCHED BY TARGET fails at TARGET and rewinds to NOT.
    if (!recursion_guard_(builder_, level_, "merge_when_matched_tail_0_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NOT);
    result_ = result_ && consumeToken(builder_, TSQL_MATCHED);
    result_ = result_ && consumeToken(builder_, TSQL_BY);
    result_ = result_ && consumeToken(builder_, TSQL_SOURCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [AND expression]
  private static boolean merge_when_matched_tail_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_matched_tail_1")) return false;
    merge_when_matched_tail_1_0(builder_, level_ + 1);
    return true;
  }

  // AND expression
  private static boolean merge_when_matched_tail_1_0(PsiBuilder builder_, int level_) {
    // An AND with a failing expression rewinds the AND. THEN is then expected at AND, so the tail
    // fails as a whole.
    if (!recursion_guard_(builder_, level_, "merge_when_matched_tail_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_AND);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // NOT MATCHED [BY TARGET] [AND expression] THEN merge_not_matched_action_clause
  static boolean merge_when_not_matched_tail(PsiBuilder builder_, int level_) {
    // NOT MATCHED [BY TARGET] [AND condition] THEN INSERT action, with no pin. Any missing part
    // rewinds to NOT and merge_when_clause_1_0 fails, leaving only WHEN's pin in effect.
    if (!recursion_guard_(builder_, level_, "merge_when_not_matched_tail")) return false;
    if (!nextTokenIs(builder_, TSQL_NOT)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NOT);
    result_ = result_ && consumeToken(builder_, TSQL_MATCHED);
    result_ = result_ && merge_when_not_matched_tail_2(builder_, level_ + 1);
    result_ = result_ && merge_when_not_matched_tail_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_THEN);
    result_ = result_ && merge_not_matched_action_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [BY TARGET]
  private static boolean merge_when_not_matched_tail_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_not_matched_tail_2")) return false;
    merge_when_not_matched_tail_2_0(builder_, level_ + 1);
    return true;
  }

  // BY TARGET
  private static boolean merge_when_not_matched_tail_2_0(PsiBuilder builder_, int level_) {
    // BY TARGET is optional; BY followed by anything else rewinds the BY.
    if (!recursion_guard_(builder_, level_, "merge_when_not_matched_tail_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_BY);
    result_ = result_ && consumeToken(builder_, TSQL_TARGET);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [AND expression]
  private static boolean merge_when_not_matched_tail_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_not_matched_tail_3")) return false;
    merge_when_not_matched_tail_3_0(builder_, level_ + 1);
    return true;
  }

  // AND expression
  private static boolean merge_when_not_matched_tail_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_not_matched_tail_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_AND);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // WITH LEFT_PAREN merge_hints RIGHT_PAREN
  static boolean merge_with_options_clause(PsiBuilder builder_, int level_) {
    // WITH ( hints ) after the MERGE target, pinned on WITH. The marker is only dropped, because
    // merge_table_reference closes the surrounding node.
    if (!recursion_guard_(builder_, level_, "merge_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
    result_ = pinned_ && report_error_(builder_, merge_hints(builder_, level_ + 1)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // identifier column_alias_list? AS LEFT_PAREN returning_expression RIGHT_PAREN
  public static boolean named_query_definition(PsiBuilder builder_, int level_) {
    // Common table expression definition: name, optional column aliases, AS and a parenthesised
    // statement, closed as TSQL_NAMED_QUERY_DEFINITION. The body goes through
    // returning_expression, so besides SELECT it accepts INSERT, UPDATE, DELETE or MERGE forms,
    // e.g. c (x) AS (SELECT 1).
    if (!recursion_guard_(builder_, level_, "named_query_definition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && named_query_definition_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_AS);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && returning_expression(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (result_) {
      marker_.done(TSQL_NAMED_QUERY_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // column_alias_list?
  private static boolean named_query_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "named_query_definition_1")) return false;
    TsqlDdlParsing.column_alias_list(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // table_reference
  public static boolean new_table_definition(PsiBuilder builder_, int level_) {
    // The table name after SELECT ... INTO, wrapped as TSQL_SYNONYM_DEFINITION; no other part is
    // read.
    if (!recursion_guard_(builder_, level_, "new_table_definition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    if (result_) {
      marker_.done(TSQL_SYNONYM_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // [LEFT_PAREN string RIGHT_PAREN]
  static boolean opt_string(PsiBuilder builder_, int level_) {
    // Optional ('string') used after RAW, PATH, ROOT and XMLSCHEMA in FOR XML. It returns true
    // whenever its guard passes, and a '(' not followed by a string and ')' is rewound.
    if (!recursion_guard_(builder_, level_, "opt_string")) return false;
    opt_string_0(builder_, level_ + 1);
    return true;
  }

  // LEFT_PAREN string RIGHT_PAREN
  private static boolean opt_string_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "opt_string_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && parseString(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // variable_reference (UNKNOWN | '=' expression)
  static boolean optimize_for_variable(PsiBuilder builder_, int level_) {
    // OPTIMIZE FOR entry: a variable reference followed by UNKNOWN or = expression, e.g. @p
    // UNKNOWN or @p = 10. The variable alone is not enough, because the second part is required.
    if (!recursion_guard_(builder_, level_, "optimize_for_variable")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    result_ = result_ && optimize_for_variable_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // UNKNOWN | '=' expression
  private static boolean optimize_for_variable_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "optimize_for_variable_1")) return false;
    return optimize_for_variable_1_0(builder_, level_ + 1);
  }

  // UNKNOWN | '=' expression
  private static boolean optimize_for_variable_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "optimize_for_variable_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_UNKNOWN);
    if (!result_) result_ = optimize_for_variable_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // '=' expression
  private static boolean optimize_for_variable_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "optimize_for_variable_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ORDER BY order_expression (COMMA order_expression)*
  public static boolean order_by_clause(PsiBuilder builder_, int level_) {
    // ORDER BY list closed as TSQL_ORDER_BY_CLAUSE and pinned on ORDER; it is shared by select
    // statements, inner_table_op_tail and over_clause. The first item and the tail are still tried
    // when BY is missing, since result_ is on the right of those &&.
    if (!recursion_guard_(builder_, level_, "order_by_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_ORDER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ORDER);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_BY));
    result_ = pinned_ && report_error_(builder_, order_expression(builder_, level_ + 1)) && result_;
    result_ = pinned_ && order_by_clause_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_ORDER_BY_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (COMMA order_expression)*
  private static boolean order_by_clause_3(PsiBuilder builder_, int level_) {
    // Loop over ', item' tails with the no-progress check; it returns true whenever its guard
    // passes.
    if (!recursion_guard_(builder_, level_, "order_by_clause_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!order_by_clause_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "order_by_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA order_expression
  private static boolean order_by_clause_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "order_by_clause_3_0")) return false;
    return order_by_clause_3_0_0(builder_, level_ + 1);
  }

  // COMMA order_expression
  private static boolean order_by_clause_3_0_0(PsiBuilder builder_, int level_) {
    // Unpinned ', item': a comma with no valid item after it is rewound.
    if (!recursion_guard_(builder_, level_, "order_by_clause_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && order_expression(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // One ORDER BY item: an expression, an optional COLLATE clause from TsqlDdlParsing and an
  // optional ASC or DESC, e.g. name COLLATE x DESC. The two optional helpers return true whenever
  // their guards pass, so only the expression can fail.
  static  boolean order_expression(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_expression")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && order_expression_1(builder_, level_ + 1);
    result_ = result_ && order_expression_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }


  private static  boolean order_expression_1(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_expression_1")) return false;
    TsqlDdlParsing.collate_clause(builder_, level_ + 1);
    return true;
  }


  private static  boolean order_expression_2(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_expression_2")) return false;
    asc_desc(builder_, level_ + 1);
    return true;
  }


  // OUTPUT target list [INTO table [(columns)]], closed as TSQL_RETURNING_CLAUSE and pinned on
  // OUTPUT, so OUTPUT inserted.id INTO log (id) yields one clause node.
  public static  boolean output_clause(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "output_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_OUTPUT)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OUTPUT);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, select_target_list(builder_, level_+1));
    // The INTO part is optional: output_clause_2 returns true whenever its guard passes, so after
    // the pin result_ is decided by the target list.
    result_ = pinned_ && output_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_RETURNING_CLAUSE);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  private static  boolean output_clause_2(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "output_clause_2")) return false;
    output_clause_2_0(builder_, level_ + 1);
    return true;
  }


  // INTO needs a table reference, and the column list after it is optional. INTO without a valid
  // table rewinds the INTO.
  private static  boolean output_clause_2_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "output_clause_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_INTO);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_+1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    result_ = result_ && output_clause_2_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }


  private static  boolean output_clause_2_0_2(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "output_clause_2_0_2")) return false;
    TsqlGeneratedParser.column_list_as_ref_list(builder_, level_+1);
    return true;
  }


  /*
  over_clause::='OVER' '(' [PARTITION BY expr_list] [order_clause] ')'
  */
  public static  boolean over_clause(PsiBuilder builder_, int level_)   {
    // Parses OVER ( [PARTITION BY expr {, expr}] [ORDER BY ...] ). Once OVER is
    // consumed the rule is pinned, so a malformed body still yields an OVER_CLAUSE node with
    // errors instead of rolling back.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "over_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_OVER)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OVER);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, over_clause_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, over_clause_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_OVER_CLAUSE);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  private static  boolean over_clause_2(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "over_clause_2")) return false;
    over_clause_2_0(builder_, level_ + 1);
    return true;
  }


  // PARTITION BY is optional as a whole. PARTITION without BY, or BY without an expression,
  // rewinds to PARTITION, and the ORDER BY check runs next.
  private static  boolean over_clause_2_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "over_clause_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PARTITION);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_BY);
    // The first PARTITION BY item is a simple expression; later comma-separated items are simple
    // expressions too.
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && over_clause_2_0_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }


  private static  boolean over_clause_2_0_3(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "over_clause_2_0_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!over_clause_2_0_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "over_clause_2_0_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }


  private static  boolean over_clause_2_0_3_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "over_clause_2_0_3_0")) return false;
    return over_clause_2_0_3_0_0(builder_, level_ + 1);
  }


  private static  boolean over_clause_2_0_3_0_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "over_clause_2_0_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }


  // Optional ORDER BY inside OVER. order_by_clause returns false without ORDER and true once ORDER
  // is consumed.
  private static  boolean over_clause_3(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "over_clause_3")) return false;
    order_by_clause(builder_, level_ + 1);
    return true;
  }


  // Parenthesised query: '(' query_expression ')', closed as TSQL_PARENTHESIZED_QUERY_EXPRESSION
  // and pinned on '('. The wrapper is dropped if the latest done node already starts at the '('
  // with a type extending this one.
  public static  boolean parenthesized_query_expression(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_query_expression")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_;
    // The closing ')' is still tried after a failed inner query, because result_ is on the right
    // of the &&.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, query_expression(builder_, level_+1));
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_PARENTHESIZED_QUERY_EXPRESSION)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_PARENTHESIZED_QUERY_EXPRESSION);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  // Parenthesised table source in FROM, pinned on '(' and closed as
  // TSQL_PARENTHESIZED_TABLE_EXPRESSION. table_primary_3 then requires an alias after it.
  public static  boolean parenthesized_table_expression(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, parenthesized_table_expression_1(builder_, level_+1));
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_PARENTHESIZED_TABLE_EXPRESSION)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_PARENTHESIZED_TABLE_EXPRESSION);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  private static  boolean parenthesized_table_expression_1(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression_1")) return false;
    return parenthesized_table_expression_1_0(builder_, level_ + 1);
  }


  // Inner alternatives in order: VALUES rows, a query, a DML statement, a joined table. For
  // (SELECT a FROM t) the query wins. For (UPDATE t SET a = 1 OUTPUT inserted.a), VALUES and the
  // query fail on UPDATE and the third path accepts it. For (a JOIN b ON x) only joined_table
  // matches.
  private static  boolean parenthesized_table_expression_1_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = values_expression(builder_, level_ + 1);
    if (!result_) result_ = query_expression(builder_, level_ + 1);
    if (!result_) result_ = parenthesized_table_expression_1_0_2(builder_, level_ + 1);
    if (!result_) result_ = joined_table(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }


  // Guarded DML path: the negative lookahead refuses SELECT and WITH, so a query that failed the
  // query alternative is not tried again through select_statement_inner. With pinned_ left false,
  // any failure here rewinds.
  private static  boolean parenthesized_table_expression_1_0_2(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression_1_0_2")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = parenthesized_table_expression_1_0_2_0(builder_, level_ + 1);
    result_ = result_ && returning_expression(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  // Negative lookahead: succeeds only if the next token is neither SELECT nor WITH; consumes nothing.
  private static  boolean parenthesized_table_expression_1_0_2_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression_1_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !parenthesized_table_expression_1_0_2_0_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }


  private static  boolean parenthesized_table_expression_1_0_2_0_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression_1_0_2_0_0")) return false;
    return parenthesized_table_expression_1_0_2_0_0_0(builder_, level_ + 1);
  }


  private static  boolean parenthesized_table_expression_1_0_2_0_0_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression_1_0_2_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SELECT);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_WITH);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }


  /*
  pivot_clause::='(' aggregate_call pivoted_for_clause ')'
  */
  static  boolean pivot_clause(PsiBuilder builder_, int level_)   {
    // Body of PIVOT: '(' aggregate call, FOR column IN (columns) ')', pinned on '(', e.g.
    // (SUM(amount) FOR quarter IN ([q1], [q2])). The marker is only dropped;
    // pivoted_table_alias_definition closes the node.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "pivot_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, aggregate_call(builder_, level_+1));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, pivoted_for_clause(builder_, level_+1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  /*
  pivoted_for_clause::='for' column 'in' column_list {pin='for'}
  */
  static  boolean pivoted_for_clause(PsiBuilder builder_, int level_)   {
    // FOR column IN column list, pinned on FOR and shared by pivot_clause and unpivot_clause. The
    // column is parsed as SQL_COLUMN_SHORT_REFERENCE and the list by column_list_as_ref_list.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "pivoted_for_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_FOR)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FOR);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_+1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_IN)) && result_;
    result_ = pinned_ && TsqlGeneratedParser.column_list_as_ref_list(builder_, level_+1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  /*
  pivoted_table_alias_definition::= 'pivot' pivot_clause [as] id
  */
  public static  boolean pivoted_table_alias_definition(PsiBuilder builder_, int level_)   {
    // Left rule for PIVOT: it wraps the table item parsed before it, together with PIVOT (...)
    // [AS] alias, into TSQL_PIVOTED_TABLE_ALIAS_DEFINITION. It is not pinned, so any missing part,
    // the alias included, rewinds to PIVOT and the from_table loop ends.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "pivoted_table_alias_definition")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_PIVOT)) return false;
    boolean result_ = false;
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!TsqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "pivoted_table_alias_definition")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PIVOT);
    result_ = result_ && pivot_clause(builder_, level_ + 1);
    result_ = result_ && pivoted_table_alias_definition_2(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.parseIdentifier(builder_, level_+1);
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(TSQL_PIVOTED_TABLE_ALIAS_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }


  private static  boolean pivoted_table_alias_definition_2(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "pivoted_table_alias_definition_2")) return false;
    TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_AS);
    return true;
  }



  /* ********************************************************** */
  // query_factor union_expression* inner_table_op_tail
  public static boolean query_expression(PsiBuilder builder_, int level_) {
    // Full query: a query_factor, then UNION or EXCEPT suffixes, then the optional ORDER BY
    // extension from inner_table_op_tail, closed as TSQL_QUERY_EXPRESSION unless an equivalent
    // node already starts here. INTERSECT is handled inside query_factor, so it binds tighter: A
    // UNION B INTERSECT C becomes UNION(A, INTERSECT(B, C)).
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_expression")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN) && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_SELECT)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = query_factor(builder_, level_ + 1);
    result_ = result_ && query_expression_1(builder_, level_ + 1);
    // This runs after the union loop, when the latest done node is the outermost union, so a
    // trailing ORDER BY is attached to the whole chain rather than to its last branch.
    result_ = result_ && inner_table_op_tail(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_QUERY_EXPRESSION)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TSQL_QUERY_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // union_expression*
  private static boolean query_expression_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_expression_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (union_expression(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "query_expression_1");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    return true;
  }

  /* ********************************************************** */
  // query_primary (intersect_expression)*
  static boolean query_factor(PsiBuilder builder_, int level_) {
    // query_primary followed by INTERSECT suffixes; the nextTokenIs pair makes it fail fast unless
    // '(' or SELECT is next.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_factor")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN) && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_SELECT)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = query_primary(builder_, level_ + 1);
    result_ = result_ && query_factor_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (intersect_expression)*
  private static boolean query_factor_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_factor_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (intersect_expression(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "query_factor_1");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    return true;
  }

  /* ********************************************************** */
  // One of the supported query hints, tried in order
  static boolean query_hint(PsiBuilder builder_, int level_) {
    // One query hint for OPTION (...). Alternatives run in a fixed order, the first match wins,
    // and an alternative that fails part way rewinds fully. HASH JOIN is tried as HASH GROUP and
    // HASH UNION first, each consuming HASH and rewinding, before query_hint_2 accepts it.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = query_hint_0(builder_, level_ + 1);
    if (!result_) result_ = query_hint_1(builder_, level_ + 1);
    if (!result_) result_ = query_hint_2(builder_, level_ + 1);
    if (!result_) result_ = query_hint_3(builder_, level_ + 1);
    if (!result_) result_ = query_hint_4(builder_, level_ + 1);
    if (!result_) result_ = query_hint_5(builder_, level_ + 1);
    if (!result_) result_ = query_hint_6(builder_, level_ + 1);
    if (!result_) result_ = query_hint_7(builder_, level_ + 1);
    if (!result_) result_ = query_hint_8(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RECOMPILE);
    if (!result_) result_ = query_hint_10(builder_, level_ + 1);
    if (!result_) result_ = query_hint_11(builder_, level_ + 1);
    if (!result_) result_ = query_hint_12(builder_, level_ + 1);
    if (!result_) result_ = query_hint_13(builder_, level_ + 1);
    if (!result_) result_ = query_hint_14(builder_, level_ + 1);
    if (!result_) result_ = query_hint_15(builder_, level_ + 1);
    if (!result_) result_ = query_hint_16(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ('HASH' | 'ORDER') 'GROUP'
  private static boolean query_hint_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = query_hint_0_0(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_GROUP);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'HASH' | 'ORDER'
  private static boolean query_hint_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_0_0")) return false;
    return query_hint_0_0_0(builder_, level_ + 1);
  }

  // 'HASH' | 'ORDER'
  private static boolean query_hint_0_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_HASH);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ORDER);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ('CONCAT' | 'HASH' | 'MERGE') 'UNION'
  private static boolean query_hint_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = query_hint_1_0(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_UNION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'CONCAT' | 'HASH' | 'MERGE'
  private static boolean query_hint_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_1_0")) return false;
    return query_hint_1_0_0(builder_, level_ + 1);
  }

  // 'CONCAT' | 'HASH' | 'MERGE'
  private static boolean query_hint_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_CONCAT);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_HASH);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_MERGE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ('LOOP' | 'MERGE' | 'HASH') 'JOIN'
  private static boolean query_hint_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = query_hint_2_0(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_JOIN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'LOOP' | 'MERGE' | 'HASH'
  private static boolean query_hint_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_2_0")) return false;
    return query_hint_2_0_0(builder_, level_ + 1);
  }

  // 'LOOP' | 'MERGE' | 'HASH'
  private static boolean query_hint_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LOOP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_MERGE);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_HASH);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'FAST' number
  private static boolean query_hint_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FAST);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'FORCE' 'ORDER'
  private static boolean query_hint_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FORCE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ORDER);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'MAXDOP' number
  private static boolean query_hint_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_MAXDOP);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'OPTIMIZE' 'FOR' '(' optimize_for_variable (',' optimize_for_variable)* ')'
  private static boolean query_hint_6(PsiBuilder builder_, int level_) {
    // OPTIMIZE FOR with a parenthesised variable list, e.g. OPTIMIZE FOR (@a UNKNOWN, @b = 5);
    // each entry goes through optimize_for_variable.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OPTIMIZE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FOR);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && optimize_for_variable(builder_, level_ + 1);
    result_ = result_ && query_hint_6_4(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (',' optimize_for_variable)*
  private static boolean query_hint_6_4(PsiBuilder builder_, int level_) {
    // Loop over further ', variable' entries; a comma with no valid entry is rewound by the
    // element rule.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_6_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (query_hint_6_4_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "query_hint_6_4");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    return true;
  }

  // ',' optimize_for_variable
  private static boolean query_hint_6_4_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_6_4_0")) return false;
    return query_hint_6_4_0_0(builder_, level_ + 1);
  }

  // ',' optimize_for_variable
  private static boolean query_hint_6_4_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_6_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && optimize_for_variable(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'OPTIMIZE' 'FOR' 'UNKNOWN'
  private static boolean query_hint_7(PsiBuilder builder_, int level_) {
    // Tried after query_hint_6, which consumes OPTIMIZE FOR, fails on the missing '(' and rewinds.
    // OPTIMIZE FOR UNKNOWN therefore reaches this alternative with the position unchanged.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_7")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OPTIMIZE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FOR);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_UNKNOWN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'PARAMETERIZATION' ('SIMPLE' | 'FORCED')
  private static boolean query_hint_8(PsiBuilder builder_, int level_) {
    // PARAMETERIZATION followed by SIMPLE or FORCED; any other word rewinds PARAMETERIZATION.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_8")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PARAMETERIZATION);
    result_ = result_ && query_hint_8_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'SIMPLE' | 'FORCED'
  private static boolean query_hint_8_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_8_1")) return false;
    return query_hint_8_1_0(builder_, level_ + 1);
  }

  // 'SIMPLE' | 'FORCED'
  private static boolean query_hint_8_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_8_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SIMPLE);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FORCED);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'ROBUST' 'PLAN'
  private static boolean query_hint_10(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_10")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ROBUST);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PLAN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'KEEPFIXED' 'PLAN'
  private static boolean query_hint_11(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_11")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_KEEPFIXED);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PLAN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'KEEP' 'PLAN'
  private static boolean query_hint_12(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_12")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_KEEP);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PLAN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'EXPAND' 'VIEWS'
  private static boolean query_hint_13(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_13")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_EXPAND);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_VIEWS);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'MAXRECURSION' number
  private static boolean query_hint_14(PsiBuilder builder_, int level_) {
    // MAXRECURSION followed by a number, with no range check in this rule.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_14")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_MAXRECURSION);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'USE' 'PLAN' string
  private static boolean query_hint_15(PsiBuilder builder_, int level_) {
    // USE PLAN followed by the plan as a string literal.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_15")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_USE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PLAN);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }


  // Adapter handed to parseAsTree by row_constructor_comma_expression; each invocation parses a
  // single ', row_constructor' element.
  static final GeneratedParserUtilBase.Parser comma_row_constructor_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override public boolean parse(PsiBuilder builder_, int level_) { return comma_row_constructor(builder_, level_ + 1); }
  };

  // Adapter passed to comma_list in query_hints_options_clause to parse one hint per element.
  static final GeneratedParserUtilBase.Parser query_hint_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override public boolean parse(PsiBuilder builder_, int level_) { return query_hint(builder_, level_ + 1); }
  };

  // TABLE HINT '(' table_reference (',' table_hint)* ')'
  private static boolean query_hint_16(PsiBuilder builder_, int level_) {
    // TABLE HINT ( table [, hint]... ): the table reference is required, and each further hint
    // comes from table_hint, e.g. TABLE HINT (t, NOLOCK, INDEX (ix)).
    if (!recursion_guard_(builder_, level_, "query_hint_16")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_TABLE);
    result_ = result_ && consumeToken(builder_, TSQL_HINT);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    result_ = result_ && query_hint_16_4(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' table_hint)*
  private static boolean query_hint_16_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "query_hint_16_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!query_hint_16_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "query_hint_16_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' table_hint)
  private static boolean query_hint_16_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "query_hint_16_4_0")) return false;
    return query_hint_16_4_0_0(builder_, level_ + 1);
  }

  // ',' table_hint
  private static boolean query_hint_16_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "query_hint_16_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && table_hint(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // OPTION '(' comma_list(query_hint) ')'
  public static boolean query_hints_options_clause(PsiBuilder builder_, int level_) {
    // OPTION ( hint, ... ) closed as TSQL_QUERY_HINTS_OPTIONS_CLAUSE and pinned on OPTION. The
    // hint list and ')' are still tried after a missing '('.
    if (!recursion_guard_(builder_, level_, "query_hints_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_OPTION)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_OPTION);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
    result_ = pinned_ && report_error_(builder_, TsqlGeneratedParser.comma_list(builder_, level_ + 1, query_hint_parser_)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_QUERY_HINTS_OPTIONS_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // simple_query_expression
  //     | parenthesized_query_expression
  static boolean query_primary(PsiBuilder builder_, int level_) {
    // A query operand: SELECT ... or a parenthesised query. simple_query_expression returns false
    // unless SELECT is next, so '(' input reaches parenthesized_query_expression.
    if (!recursion_guard_(builder_, level_, "query_primary")) return false;
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN) && !nextTokenIs(builder_, TSQL_SELECT)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = simple_query_expression(builder_, level_ + 1);
    if (!result_) result_ = parenthesized_query_expression(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // select_statement_inner
  //         | insert_statement_inner
  //         | update_statement_inner
  //         | delete_statement_inner
  //         | merge_statement_inner
  public static boolean returning_expression(PsiBuilder builder_, int level_) {
    // Statement body usable inside parentheses and common table expressions: the inner rules of
    // SELECT, INSERT, UPDATE, DELETE and MERGE, in that order. Each returns false unless its
    // leading token is next. The chosen form is wrapped as TSQL_RETURNING_EXPRESSION unless a node
    // of an extending type already starts here.
    if (!recursion_guard_(builder_, level_, "returning_expression")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = select_statement_inner(builder_, level_ + 1);
    if (!result_) result_ = insert_statement_inner(builder_, level_ + 1);
    if (!result_) result_ = update_statement_inner(builder_, level_ + 1);
    if (!result_) result_ = delete_statement_inner(builder_, level_ + 1);
    if (!result_) result_ = merge_statement_inner(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_RETURNING_EXPRESSION)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TsqlTypes.TSQL_RETURNING_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // simple expression at priority 3
  //         | simple expression at priority 0
  static boolean row_constructor(PsiBuilder builder_, int level_) {
    // A single VALUES row. parseSimpleExpression is called with 3 first and with 0 only if that
    // first call fails.
    if (!recursion_guard_(builder_, level_, "row_constructor")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseSimpleExpression(builder_, level_ + 1, 3);
    if (!result_) result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // comma_row_constructor after the preceding node, wrapped together as TSQL_COMMA_EXPRESSION
  public static boolean row_constructor_comma_expression(PsiBuilder builder_, int level_) {
    // Left rule for further VALUES rows. After the first row is parsed, it hands
    // comma_row_constructor_parser_ to parseAsTree; on success it precedes the first row's node
    // with a marker closed as TSQL_COMMA_EXPRESSION. VALUES (1, 2), (3, 4) therefore yields one
    // comma expression starting at the first row.
    if (!recursion_guard_(builder_, level_, "row_constructor_comma_expression")) return false;
    boolean result_ = false;
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "row_constructor_comma_expression")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseAsTree(builder_, level_ + 1, comma_row_constructor_parser_);
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(TSQL_COMMA_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // &( OPENQUERY | OPENROWSET ) database_function
  static boolean rowset_function_limited(PsiBuilder builder_, int level_) {
    // OPENQUERY(...) or OPENROWSET(...) as a DML target: the positive lookahead checks the keyword
    // without consuming it, then parseDatabaseFunction parses the call from the keyword on. It
    // passes the same true flag as aggregate_call, while table_procedure_call_expression passes
    // false.
    if (!recursion_guard_(builder_, level_, "rowset_function_limited")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = rowset_function_limited_0(builder_, level_ + 1);
    result_ = result_ && parseDatabaseFunction(builder_, level_ + 1, true);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // &( OPENQUERY | OPENROWSET )
  private static boolean rowset_function_limited_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "rowset_function_limited_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The probe and rollback keep the keyword in place for parseDatabaseFunction;
    // exitErrorRecordingSection returns the lookahead's final answer.
    enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = rowset_function_limited_0_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  // OPENQUERY | OPENROWSET
  private static boolean rowset_function_limited_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "rowset_function_limited_0_0")) return false;
    return rowset_function_limited_0_0_0(builder_, level_ + 1);
  }

  // OPENQUERY
  //             | OPENROWSET
  private static boolean rowset_function_limited_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "rowset_function_limited_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OPENQUERY);
    if (!result_) result_ = consumeToken(builder_, TSQL_OPENROWSET);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // !( reservedKeywordCondition | FROM | INTO | ORDER ) statement_recover
  static boolean select_alias_condition(PsiBuilder builder_, int level_) {
    // A column alias may follow only when the next token is not reserved and is not FROM, INTO or
    // ORDER, and statement_recover also succeeds. In SELECT a FROM t, this keeps FROM from being
    // read as an alias of a.
    if (!recursion_guard_(builder_, level_, "select_alias_condition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = select_alias_condition_0(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParser.statement_recover(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // !( reservedKeywordCondition | FROM | INTO | ORDER )
  private static boolean select_alias_condition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_alias_condition_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // The negated probe is rolled back, so a matching FROM, INTO or ORDER stays in the input for
    // table_expression, select_into_clause or order_by_clause.
    result_ = !select_alias_condition_0_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // reservedKeywordCondition | FROM | INTO | ORDER
  private static boolean select_alias_condition_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_alias_condition_0_0")) return false;
    return select_alias_condition_0_0_0(builder_, level_ + 1);
  }

  // reservedKeywordCondition
  //         | FROM
  //         | INTO
  //         | ORDER
  private static boolean select_alias_condition_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_alias_condition_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = reservedKeywordCondition(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_FROM);
    if (!result_) result_ = consumeToken(builder_, TSQL_INTO);
    if (!result_) result_ = consumeToken(builder_, TSQL_ORDER);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // [ AS ] select_alias_condition identifier, wrapped with the preceding node as TSQL_SELECT_ALIAS_DEFINITION
  public static boolean select_alias_definition(PsiBuilder builder_, int level_) {
    // Left rule for column aliases: it wraps the select target expression, optional AS and an
    // identifier into TSQL_SELECT_ALIAS_DEFINITION. SELECT a AS x, b y gives two alias nodes, each
    // covering its own expression.
    if (!recursion_guard_(builder_, level_, "select_alias_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "select_alias_definition")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = select_alias_definition_0(builder_, level_ + 1);
    result_ = result_ && select_alias_condition(builder_, level_ + 1);
    result_ = result_ && parseIdentifier(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(TSQL_SELECT_ALIAS_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [ AS ]
  private static boolean select_alias_definition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_alias_definition_0")) return false;
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  /* ********************************************************** */
  // SELECT all_distinct [ top_with_ties_clause ] select_target_list
  public static boolean select_clause(PsiBuilder builder_, int level_) {
    // SELECT [ALL|DISTINCT] [TOP ...] target list, closed as TSQL_SELECT_CLAUSE and pinned on
    // SELECT. The TOP form here is top_with_ties_clause, which allows WITH TIES, unlike the
    // top_clause used by INSERT, UPDATE, DELETE and MERGE.
    if (!recursion_guard_(builder_, level_, "select_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_SELECT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_SELECT);
    pinned_ = result_;
    // all_distinct and the TOP helper both return true whenever their guards pass, so after the
    // pin result_ is decided by select_target_list.
    result_ = result_ && report_error_(builder_, all_distinct(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, select_clause_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && select_target_list(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_SELECT_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ top_with_ties_clause ]
  private static boolean select_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_2")) return false;
    top_with_ties_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // FOR ( BROWSE | select_for_xml_clause )
  public static boolean select_for_clause(PsiBuilder builder_, int level_) {
    // FOR BROWSE or FOR XML ..., closed as TSQL_SELECT_FOR_CLAUSE and pinned on FOR, e.g. FOR XML
    // AUTO. FOR followed by neither still yields the clause node.
    if (!recursion_guard_(builder_, level_, "select_for_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_FOR)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_FOR);
    pinned_ = result_;
    result_ = result_ && select_for_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_SELECT_FOR_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // BROWSE | select_for_xml_clause
  private static boolean select_for_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_for_clause_1")) return false;
    return select_for_clause_1_0(builder_, level_ + 1);
  }

  // BROWSE
  //             | select_for_xml_clause
  private static boolean select_for_clause_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_for_clause_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_BROWSE);
    if (!result_) result_ = select_for_xml_clause(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // XML xml_clause_content
  static boolean select_for_xml_clause(PsiBuilder builder_, int level_) {
    // XML plus its mode, pinned on XML. The marker is dropped, so the tokens become part of the
    // FOR clause node.
    if (!recursion_guard_(builder_, level_, "select_for_xml_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_XML)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_XML);
    pinned_ = result_;
    result_ = result_ && xml_clause_content(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // INTO new_table_definition
  public static boolean select_into_clause(PsiBuilder builder_, int level_) {
    // INTO plus the new table for SELECT ... INTO, closed as TSQL_SELECT_INTO_CLAUSE and pinned on
    // INTO.
    if (!recursion_guard_(builder_, level_, "select_into_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_INTO)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_INTO);
    pinned_ = result_;
    result_ = result_ && new_table_definition(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_SELECT_INTO_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  /* ********************************************************** */
  // query_expression order_by_clause? compute_clause? select_for_clause? query_hints_options_clause?
  public static boolean select_statement(PsiBuilder builder_, int level_) {
    // Wraps select_statement_inner as TSQL_SELECT_STATEMENT, unless a node of an extending type
    // was already closed at the same start.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_LEFT_PAREN)
                    && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_SELECT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // pinned_ stays false, but select_statement_inner returns true once its query is parsed, so
    // the rollback branch runs only when no query starts here.
    result_ = select_statement_inner(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
      last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_SELECT_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_SELECT_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // Query expression plus the statement-level tails ORDER BY, COMPUTE, FOR and OPTION, in that
  // order, pinned on the query. The four tail helpers return true whenever their guards pass, so
  // once the query parses the method returns true. Because inner_table_op_tail inside
  // query_expression already takes an ORDER BY written right after the query, order_by_clause here
  // only sees ORDER when that earlier attempt did not consume it.
  static boolean select_statement_inner(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_statement_inner")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN) && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_SELECT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = query_expression(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, select_statement_inner_1(builder_, level_ + 1));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, select_statement_inner_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, select_statement_inner_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && select_statement_inner_4(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // order_by_clause?
  private static boolean select_statement_inner_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_statement_inner_1")) return false;
    order_by_clause(builder_, level_ + 1);
    return true;
  }

  // compute_clause?
  private static boolean select_statement_inner_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_statement_inner_2")) return false;
    compute_clause(builder_, level_ + 1);
    return true;
  }

  // select_for_clause?
  private static boolean select_statement_inner_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_statement_inner_3")) return false;
    select_for_clause(builder_, level_ + 1);
    return true;
  }

  // query_hints_options_clause?
  private static boolean select_statement_inner_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_statement_inner_4")) return false;
    query_hints_options_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // select_statement /* leftMarker */
  public static boolean select_statement_left(PsiBuilder builder_, int level_) {
    // Left form after WITH: it wraps the preceding WITH clause node and the query into
    // TSQL_SELECT_STATEMENT, and like the plain form starts only on '(' or SELECT.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_statement_left")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN) && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_SELECT)) return false;
    boolean result_ = false;
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    if (!TsqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "select_statement_left")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = select_statement_inner(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(TSQL_SELECT_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // column_expression select_alias_definition?
  static boolean select_target(PsiBuilder builder_, int level_) {
    // One select list item: an expression with an optional alias. The alias rule is a left rule,
    // so it wraps the node the expression parser closed last.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_target")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && select_target_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // select_alias_definition?
  private static boolean select_target_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_target_1")) return false;
    select_alias_definition(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // select_target (',' select_target)*
  static boolean select_target_list(PsiBuilder builder_, int level_) {
    // Comma-separated select list, pinned on the first item and used by select_clause and
    // output_clause. Later items are pinned on their comma, so SELECT a, FROM t keeps the comma
    // consumed instead of rewinding it.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_target_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = select_target(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && select_target_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' select_target)*
  private static boolean select_target_list_1(PsiBuilder builder_, int level_) {
    // Loop over ', item' tails with the no-progress check.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_target_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!select_target_list_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "select_target_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' select_target)
  private static boolean select_target_list_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_target_list_1_0")) return false;
    return select_target_list_1_0_0(builder_, level_ + 1);
  }

  // ',' select_target
  private static boolean select_target_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_target_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    pinned_ = result_;
    result_ = result_ && select_target(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // column_ref assign_op expression
  static boolean set_assignment(PsiBuilder builder_, int level_) {
    // One SET assignment: a target parsed with parseSimpleExpression at 1, an assignment operator,
    // then a value at 0. It is pinned on the target, so a target with no operator still returns
    // true and the value is still attempted. SET total += @delta takes the += alternative of
    // assign_op.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "set_assignment")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 1);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, assign_op(builder_, level_ + 1));
    result_ = pinned_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // SET set_clause_body
  public static boolean set_clause(PsiBuilder builder_, int level_) {
    // SET followed by one or more assignments, closed as TSQL_SET_CLAUSE and pinned on SET; shared
    // by update_dml_instruction and the MERGE UPDATE action.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "set_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_SET)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SET);
    pinned_ = result_;
    result_ = result_ && set_clause_body(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_SET_CLAUSE);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // set_assignment (',' set_assignment)*
  static boolean set_clause_body(PsiBuilder builder_, int level_) {
    // The first assignment is required; further ones follow commas and are optional.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "set_clause_body")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = set_assignment(builder_, level_ + 1);
    result_ = result_ && set_clause_body_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (',' set_assignment)*
  private static boolean set_clause_body_1(PsiBuilder builder_, int level_) {
    // Loop over ', assignment' tails with the no-progress check.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "set_clause_body_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!set_clause_body_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "set_clause_body_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' set_assignment)
  private static boolean set_clause_body_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "set_clause_body_1_0")) return false;
    return set_clause_body_1_0_0(builder_, level_ + 1);
  }

  // ',' set_assignment
  private static boolean set_clause_body_1_0_0(PsiBuilder builder_, int level_) {
    // A comma is rewound when set_assignment returns false after it, i.e. when no assignment
    // target follows the comma.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "set_clause_body_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && set_assignment(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // from_alias_condition !TABLESAMPLE
  static boolean simple_from_alias_condition(PsiBuilder builder_, int level_) {
    // Alias check for table items: the general from_alias_condition plus a refusal of TABLESAMPLE.
    // In FROM t TABLESAMPLE (10 PERCENT), TABLESAMPLE is therefore left for tablesample_clause
    // instead of becoming the alias of t.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "simple_from_alias_condition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = from_alias_condition(builder_, level_ + 1);
    result_ = result_ && simple_from_alias_condition_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // !TABLESAMPLE
  private static boolean simple_from_alias_condition_1(PsiBuilder builder_, int level_) {
    // Negative lookahead built like the others: the consumeToken result is inverted and the marker
    // rolled back, so TABLESAMPLE is never consumed here.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "simple_from_alias_condition_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_TABLESAMPLE);
    marker_.rollbackTo();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  /* ********************************************************** */
  // column_expression
  static boolean simple_group_by_item(PsiBuilder builder_, int level_) {
    // A plain grouping expression; unlike the other rules it has no recursion guard of its own and
    // goes straight to parseSimpleExpression.
    return TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
  }

  /* ********************************************************** */
  // '(' simple_group_by_item (',' simple_group_by_item)* ')'
  static boolean simple_group_by_item_list(PsiBuilder builder_, int level_) {
    // Parenthesised list of plain expressions, e.g. (b, c) inside ROLLUP (a, (b, c)), pinned on
    // '(' with the same continue-after-failure chain as the other lists.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "simple_group_by_item_list")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, simple_group_by_item(builder_, level_ + 1));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, simple_group_by_item_list_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' simple_group_by_item)*
  private static boolean simple_group_by_item_list_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "simple_group_by_item_list_2")) return false;
    // Loop over ', expression' tails with the no-progress check.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!simple_group_by_item_list_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "simple_group_by_item_list_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' simple_group_by_item)
  private static boolean simple_group_by_item_list_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "simple_group_by_item_list_2_0")) return false;
    return simple_group_by_item_list_2_0_0(builder_, level_ + 1);
  }

  // ',' simple_group_by_item
  private static boolean simple_group_by_item_list_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "simple_group_by_item_list_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    pinned_ = result_;
    result_ = result_ && simple_group_by_item(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // select_clause select_into_clause? table_expression?
  public static boolean simple_query_expression(PsiBuilder builder_, int level_) {
    // SELECT clause, optional INTO, optional FROM tail, closed as TSQL_SIMPLE_QUERY_EXPRESSION.
    // table_expression is entered only when FROM is next, so SELECT 1 is complete without it. In
    // SELECT a INTO n FROM t, the INTO is read before FROM.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "simple_query_expression")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_SELECT)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = select_clause(builder_, level_ + 1);
    result_ = result_ && simple_query_expression_1(builder_, level_ + 1);
    result_ = result_ && simple_query_expression_2(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
      last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_SIMPLE_QUERY_EXPRESSION)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TSQL_SIMPLE_QUERY_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // select_into_clause?
  private static boolean simple_query_expression_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "simple_query_expression_1")) return false;
    select_into_clause(builder_, level_ + 1);
    return true;
  }

  // table_expression?
  private static boolean simple_query_expression_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "simple_query_expression_2")) return false;
    table_expression(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // AS? simple_from_alias_condition identifier
  public static boolean simple_table_alias_definition(PsiBuilder builder_, int level_) {
    // Left rule for an alias after a table reference or table function: optional AS, the
    // TABLESAMPLE-aware alias check and an identifier, wrapped with the preceding node into
    // TSQL_SIMPLE_TABLE_ALIAS_DEFINITION. FROM dbo.t AS x gives one alias node covering dbo.t AS
    // x.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "simple_table_alias_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    if (!TsqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "simple_table_alias_definition")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = simple_table_alias_definition_0(builder_, level_ + 1);
    result_ = result_ && simple_from_alias_condition(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(TSQL_SIMPLE_TABLE_ALIAS_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // AS?
  private static boolean simple_table_alias_definition_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "simple_table_alias_definition_0")) return false;
    TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_AS);
    return true;
  }

  /* ********************************************************** */
  // [AS] from_alias_condition identifier column_alias_list?
  public static boolean table_alias_definition(PsiBuilder builder_, int level_) {
    // Left rule for the alias that parenthesised table sources must have. It is like the simple
    // alias, but uses the plain from_alias_condition and accepts an optional column alias list,
    // closed as TSQL_TABLE_ALIAS_DEFINITION, e.g. (VALUES (1, 2)) AS v (a, b).
    if (!recursion_guard_(builder_, level_, "table_alias_definition")) return false;
    boolean result_ = false;
    Marker left_marker_ = (Marker)builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "table_alias_definition")) return false;
    Marker marker_ = builder_.mark();
    result_ = table_alias_definition_0(builder_, level_+1);
    result_ = result_ && from_alias_condition(builder_, level_+1);
    result_ = result_ && parseIdentifier(builder_, level_+1);
    result_ = result_ && table_alias_definition_3(builder_, level_+1);
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(TSQL_TABLE_ALIAS_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [AS]
  private static boolean table_alias_definition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_alias_definition_0")) return false;
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  // column_alias_list?
  private static boolean table_alias_definition_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_alias_definition_3")) return false;
    TsqlDdlParsing.column_alias_list(builder_, level_+1);
    return true;
  }

  /* ********************************************************** */
  // from_clause where_clause? group_by_clause? having_clause?
  public static boolean table_expression(PsiBuilder builder_, int level_) {
    // FROM clause with optional WHERE, GROUP BY and HAVING, closed as TSQL_TABLE_EXPRESSION. The
    // optional parts are probed in that fixed order, so in FROM t HAVING x GROUP BY y, HAVING x is
    // consumed and GROUP BY y is left unconsumed.
    if (!recursion_guard_(builder_, level_, "table_expression")) return false;
    if (!nextTokenIs(builder_, TSQL_FROM)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    result_ = from_clause(builder_, level_+1);
    result_ = result_ && table_expression_1(builder_, level_+1);
    result_ = result_ && table_expression_2(builder_, level_+1);
    result_ = result_ && table_expression_3(builder_, level_+1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_TABLE_EXPRESSION)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TSQL_TABLE_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // where_clause?
  private static boolean table_expression_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_expression_1")) return false;
    where_clause(builder_, level_+1);
    return true;
  }

  // group_by_clause?
  private static boolean table_expression_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_expression_2")) return false;
    group_by_clause(builder_, level_+1);
    return true;
  }

  // having_clause?
  private static boolean table_expression_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_expression_3")) return false;
    having_clause(builder_, level_+1);
    return true;
  }

  /* ********************************************************** */
  // NOEXPAND? (
  //   INDEX (('(' index_name_or_id (',' index_name_or_id)* ')') | ('=' '(' index_name_or_id ')'))
  //   | FASTFIRSTROW
  //   | FORCESEEK ('(' index_name_or_id column_list_as_ref_list ')')?
  //   | FORCESCAN
  //   | HOLDLOCK
  //   | NOLOCK
  //   | NOWAIT
  //   | PAGLOCK
  //   | READCOMMITTEDLOCK
  //   | READCOMMITTED
  //   | READPAST
  //   | READUNCOMMITTED
  //   | REPEATABLEREAD
  //   | ROWLOCK
  //   | SERIALIZABLE
  //   | TABLOCKX
  //   | TABLOCK
  //   | UPDLOCK
  //   | XLOCK)
  static boolean table_hint(PsiBuilder builder_, int level_) {
    // One table hint: optional NOEXPAND, then one of the hint forms. NOEXPAND must be followed by
    // a hint, so NOEXPAND INDEX (ix) parses while a bare NOEXPAND rewinds.
    if (!recursion_guard_(builder_, level_, "table_hint")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_hint_0(builder_, level_+1);
    result_ = result_ && table_hint_1(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // NOEXPAND?
  private static boolean table_hint_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_0")) return false;
    consumeToken(builder_, TSQL_NOEXPAND);
    return true;
  }

  // INDEX (('(' index_name_or_id (',' index_name_or_id)* ')') | ('=' '(' index_name_or_id ')'))
  //   | FASTFIRSTROW
  //   | FORCESEEK ('(' index_name_or_id column_list_as_ref_list ')')?
  //   | FORCESCAN
  //   | HOLDLOCK
  //   | NOLOCK
  //   | NOWAIT
  //   | PAGLOCK
  //   | READCOMMITTEDLOCK
  //   | READCOMMITTED
  //   | READPAST
  //   | READUNCOMMITTED
  //   | REPEATABLEREAD
  //   | ROWLOCK
  //   | SERIALIZABLE
  //   | TABLOCKX
  //   | TABLOCK
  //   | UPDLOCK
  //   | XLOCK
  private static boolean table_hint_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1")) return false;
    return table_hint_1_0(builder_, level_+1);
  }

  // INDEX (('(' index_name_or_id (',' index_name_or_id)* ')') | ('=' '(' index_name_or_id ')'))
  //   | FASTFIRSTROW
  //   | FORCESEEK ('(' index_name_or_id column_list_as_ref_list ')')?
  //   | FORCESCAN
  //   | HOLDLOCK
  //   | NOLOCK
  //   | NOWAIT
  //   | PAGLOCK
  //   | READCOMMITTEDLOCK
  //   | READCOMMITTED
  //   | READPAST
  //   | READUNCOMMITTED
  //   | REPEATABLEREAD
  //   | ROWLOCK
  //   | SERIALIZABLE
  //   | TABLOCKX
  //   | TABLOCK
  //   | UPDLOCK
  //   | XLOCK
  private static boolean table_hint_1_0(PsiBuilder builder_, int level_) {
    // Only INDEX and FORCESEEK read more than one token here. Every other alternative is a single
    // keyword checked by consumeToken, and the first match ends the chain.
    if (!recursion_guard_(builder_, level_, "table_hint_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_hint_1_0_0(builder_, level_+1);
    if (!result_) result_ = consumeToken(builder_, TSQL_FASTFIRSTROW);
    if (!result_) result_ = table_hint_1_0_2(builder_, level_+1);
    if (!result_) result_ = consumeToken(builder_, TSQL_FORCESCAN);
    if (!result_) result_ = consumeToken(builder_, TSQL_HOLDLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_NOLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_NOWAIT);
    if (!result_) result_ = consumeToken(builder_, TSQL_PAGLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_READCOMMITTEDLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_READCOMMITTED);
    if (!result_) result_ = consumeToken(builder_, TSQL_READPAST);
    if (!result_) result_ = consumeToken(builder_, TSQL_READUNCOMMITTED);
    if (!result_) result_ = consumeToken(builder_, TSQL_REPEATABLEREAD);
    if (!result_) result_ = consumeToken(builder_, TSQL_ROWLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_SERIALIZABLE);
    if (!result_) result_ = consumeToken(builder_, TSQL_TABLOCKX);
    if (!result_) result_ = consumeToken(builder_, TSQL_TABLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_UPDLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_XLOCK);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // INDEX (('(' index_name_or_id (',' index_name_or_id)* ')') | ('=' '(' index_name_or_id ')'))
  private static boolean table_hint_1_0_0(PsiBuilder builder_, int level_) {
    // INDEX followed by either a parenthesised name list or = (name), e.g. INDEX (ix_a, ix_b) or
    // INDEX = (ix_a). The list form is tried first.
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_INDEX);
    result_ = result_ && table_hint_1_0_0_1(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ('(' index_name_or_id (',' index_name_or_id)* ')') | ('=' '(' index_name_or_id ')')
  private static boolean table_hint_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0_1")) return false;
    return table_hint_1_0_0_1_0(builder_, level_+1);
  }

  // ('(' index_name_or_id (',' index_name_or_id)* ')') | ('=' '(' index_name_or_id ')')
  private static boolean table_hint_1_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_hint_1_0_0_1_0_0(builder_, level_+1);
    if (!result_) result_ = table_hint_1_0_0_1_0_1(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // '(' index_name_or_id (',' index_name_or_id)* ')'
  private static boolean table_hint_1_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && index_name_or_id(builder_, level_+1);
    result_ = result_ && table_hint_1_0_0_1_0_0_2(builder_, level_+1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' index_name_or_id)*
  private static boolean table_hint_1_0_0_1_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0_1_0_0_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!table_hint_1_0_0_1_0_0_2_0(builder_, level_+1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "table_hint_1_0_0_1_0_0_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' index_name_or_id)
  private static boolean table_hint_1_0_0_1_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0_1_0_0_2_0")) return false;
    return table_hint_1_0_0_1_0_0_2_0_0(builder_, level_+1);
  }

  // ',' index_name_or_id
  private static boolean table_hint_1_0_0_1_0_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0_1_0_0_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && index_name_or_id(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // '=' '(' index_name_or_id ')'
  private static boolean table_hint_1_0_0_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && index_name_or_id(builder_, level_+1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // FORCESEEK ('(' index_name_or_id column_list_as_ref_list ')')?
  private static boolean table_hint_1_0_2(PsiBuilder builder_, int level_) {
    // FORCESEEK with an optional parenthesised index-and-columns part. The optional helper returns
    // true whenever its guard passes, so bare FORCESEEK is accepted.
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FORCESEEK);
    result_ = result_ && table_hint_1_0_2_1(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ('(' index_name_or_id column_list_as_ref_list ')')?
  private static boolean table_hint_1_0_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_2_1")) return false;
    table_hint_1_0_2_1_0(builder_, level_+1);
    return true;
  }

  // '(' index_name_or_id column_list_as_ref_list ')'
  private static boolean table_hint_1_0_2_1_0(PsiBuilder builder_, int level_) {
    // A partial '(' part that fails anywhere rewinds the '(' too, leaving bare FORCESEEK as the
    // parsed hint.
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_2_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && index_name_or_id(builder_, level_+1);
    result_ = result_ && column_list_as_ref_list(builder_, level_+1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // table_hint_limited
  static final GeneratedParserUtilBase.Parser table_hint_limited_parser_ = new GeneratedParserUtilBase.Parser() {
    // Adapter used by comma_list in table_hints_limited_with_options_clause to parse one limited
    // hint per element.
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return table_hint_limited(builder_, level_ + 1);
    }
  };

  // KEEPIDENTITY
  //   | KEEPDEFAULTS
  //   | FASTFIRSTROW
  //   | HOLDLOCK
  //   | IGNORE_CONSTRAINTS
  //   | IGNORE_TRIGGERS
  //   | NOWAIT
  //   | PAGLOCK
  //   | READCOMMITTEDLOCK
  //   | READCOMMITTED
  //   | READPAST
  //   | REPEATABLEREAD
  //   | ROWLOCK
  //   | SERIALIZABLE
  //   | TABLOCKX
  //   | TABLOCK
  //   | UPDLOCK
  //   | XLOCK
  static boolean table_hint_limited(PsiBuilder builder_, int level_) {
    // Hints allowed on INSERT and MERGE targets. Unlike table_hint, it has no NOEXPAND, INDEX,
    // FORCESEEK, FORCESCAN, NOLOCK or READUNCOMMITTED forms, and it adds KEEPIDENTITY,
    // KEEPDEFAULTS, IGNORE_CONSTRAINTS and IGNORE_TRIGGERS.
    if (!recursion_guard_(builder_, level_, "table_hint_limited")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_KEEPIDENTITY);
    if (!result_) result_ = consumeToken(builder_, TSQL_KEEPDEFAULTS);
    if (!result_) result_ = consumeToken(builder_, TSQL_FASTFIRSTROW);
    if (!result_) result_ = consumeToken(builder_, TSQL_HOLDLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_IGNORE_CONSTRAINTS);
    if (!result_) result_ = consumeToken(builder_, TSQL_IGNORE_TRIGGERS);
    if (!result_) result_ = consumeToken(builder_, TSQL_NOWAIT);
    if (!result_) result_ = consumeToken(builder_, TSQL_PAGLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_READCOMMITTEDLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_READCOMMITTED);
    if (!result_) result_ = consumeToken(builder_, TSQL_READPAST);
    if (!result_) result_ = consumeToken(builder_, TSQL_REPEATABLEREAD);
    if (!result_) result_ = consumeToken(builder_, TSQL_ROWLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_SERIALIZABLE);
    if (!result_) result_ = consumeToken(builder_, TSQL_TABLOCKX);
    if (!result_) result_ = consumeToken(builder_, TSQL_TABLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_UPDLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_XLOCK);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // WITH '(' comma_list<table_hint_limited> ')'
  static boolean table_hints_limited_with_options_clause(PsiBuilder builder_, int level_) {
    // WITH ( limited hints ) after an INSERT target, pinned on WITH. The marker is only dropped,
    // so the tokens land in insert_into_target's TSQL_TABLE_COLUMN_LIST node. WITH followed by a
    // non-hint returns true with result_ false rather than rewinding.
    if (!recursion_guard_(builder_, level_, "table_hints_limited_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
    result_ = pinned_ && report_error_(builder_, comma_list(builder_, level_ + 1, table_hint_limited_parser_)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // Adapter used by comma_list in table_hints_with_options_clause to parse one full table hint.
  static final GeneratedParserUtilBase.Parser table_hint_parser_ =
    new GeneratedParserUtilBase.Parser() {
      public boolean parse(final PsiBuilder builder_, final int level_) {
        return table_hint(builder_, level_ + 1);
      }
    };

  // Table hints after a table reference, written as WITH (hints) or as (hints) without WITH. The
  // pin is taken when either opener is recognised. In the bare form, the '(' is only checked by
  // lookahead and is consumed by the following step.
  static boolean table_hints_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hints_with_options_clause"))
      return false;
    // Quick exit unless '(' or WITH is next, which spares the marker work for most table
    // references.
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN) && !nextTokenIs(builder_, TSQL_WITH))
      return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = table_hints_with_options_clause_0(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
    result_ = pinned_ && report_error_(builder_, comma_list(builder_, level_ + 1, table_hint_parser_)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (WITH | &('(' table_hint))
  private static boolean table_hints_with_options_clause_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hints_with_options_clause_0")) return false;
    return table_hints_with_options_clause_0_0(builder_, level_ + 1);
  }

  // WITH | &('(' table_hint)
  private static boolean table_hints_with_options_clause_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hints_with_options_clause_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    if (!result_) result_ = table_hints_with_options_clause_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // &('(' table_hint)
  private static boolean table_hints_with_options_clause_0_0_1(PsiBuilder builder_, int level_) {
    // Positive lookahead for the WITH-less form: '(' must be followed by a valid table_hint, so t
    // (NOLOCK) qualifies while a '(' opening anything else does not. The probe is rolled back
    // either way.
    if (!recursion_guard_(builder_, level_, "table_hints_with_options_clause_0_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = table_hints_with_options_clause_0_0_1_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  // ('(' table_hint)
  private static boolean table_hints_with_options_clause_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hints_with_options_clause_0_0_1_0")) return false;
    return table_hints_with_options_clause_0_0_1_0_0(builder_, level_ + 1);
  }

  // '(' table_hint
  private static boolean table_hints_with_options_clause_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hints_with_options_clause_0_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && table_hint(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // table_reference table_hints_with_options_clause
  // | table_procedure_call_expression simple_table_alias_definition?  column_alias_list?
  // | table_reference simple_table_alias_definition? tablesample_clause? table_hints_with_options_clause?
  // | parenthesized_table_expression table_alias_definition
  static boolean table_primary(PsiBuilder builder_, int level_) {
    // Table item in FROM, tried in this order: table with required hints, table-valued function
    // call, table with optional alias, TABLESAMPLE and hints, then a parenthesised source with a
    // required alias. FROM t WITH (NOLOCK) is taken by the first form. FROM t AS x WITH (NOLOCK)
    // fails the first form at AS and rewinds, leaving it to the later forms.
    if (!recursion_guard_(builder_, level_, "table_primary")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_primary_0(builder_, level_ + 1);
    if (!result_) result_ = table_primary_1(builder_, level_ + 1);
    if (!result_) result_ = table_primary_2(builder_, level_ + 1);
    if (!result_) result_ = table_primary_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // table_reference table_hints_with_options_clause
  private static boolean table_primary_0(PsiBuilder builder_, int level_) {
    // Both parts are required, so a table reference with no hint clause makes this alternative
    // rewind.
    if (!recursion_guard_(builder_, level_, "table_primary_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_reference(builder_, level_ + 1);
    result_ = result_ && table_hints_with_options_clause(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // table_procedure_call_expression simple_table_alias_definition?  column_alias_list?
  private static boolean table_primary_1(PsiBuilder builder_, int level_) {
    // Table-valued function call with an optional alias and an optional column alias list, e.g.
    // fn(1) AS f (a, b).
    if (!recursion_guard_(builder_, level_, "table_primary_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_procedure_call_expression(builder_, level_ + 1);
    result_ = result_ && table_primary_1_1(builder_, level_ + 1);
    result_ = result_ && table_primary_1_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // simple_table_alias_definition?
  private static boolean table_primary_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_primary_1_1")) return false;
    simple_table_alias_definition(builder_, level_ + 1);
    return true;
  }

  // column_alias_list?
  private static boolean table_primary_1_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_primary_1_2")) return false;
    TsqlDdlParsing.column_alias_list(builder_, level_ + 1);
    return true;
  }

  // table_reference simple_table_alias_definition? tablesample_clause? table_hints_with_options_clause?
  private static boolean table_primary_2(PsiBuilder builder_, int level_) {
    // Plain table with optional alias, optional TABLESAMPLE and optional hints. The three helpers
    // return true whenever their guards pass, so the table reference alone decides success.
    if (!recursion_guard_(builder_, level_, "table_primary_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_reference(builder_, level_ + 1);
    result_ = result_ && table_primary_2_1(builder_, level_ + 1);
    result_ = result_ && table_primary_2_2(builder_, level_ + 1);
    result_ = result_ && table_primary_2_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // simple_table_alias_definition?
  private static boolean table_primary_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_primary_2_1")) return false;
    simple_table_alias_definition(builder_, level_ + 1);
    return true;
  }

  // tablesample_clause?
  private static boolean table_primary_2_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_primary_2_2")) return false;
    tablesample_clause(builder_, level_ + 1);
    return true;
  }

  // table_hints_with_options_clause?
  private static boolean table_primary_2_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_primary_2_3")) return false;
    table_hints_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // parenthesized_table_expression table_alias_definition
  private static boolean table_primary_3(PsiBuilder builder_, int level_) {
    // A parenthesised source needs an alias: (SELECT 1 AS a) with no alias after it rewinds the
    // whole source here.
    if (!recursion_guard_(builder_, level_, "table_primary_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parenthesized_table_expression(builder_, level_ + 1);
    result_ = result_ && table_alias_definition(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // database function call
  public static boolean table_procedure_call_expression(PsiBuilder builder_, int level_) {
    // Table-valued function call in FROM, wrapped as TSQL_TABLE_EXPRESSION unless the function
    // parser already closed a node of an extending type at the same start. parseDatabaseFunction
    // is called with false here, while the rowset and aggregate rules pass true.
    if (!recursion_guard_(builder_, level_, "table_procedure_call_expression")) return false;
    boolean result_ = false;
    int offset_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    result_ = parseDatabaseFunction(builder_, level_ + 1, false);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == offset_
      && type_extends_(last_.getTokenType(), TSQL_TABLE_EXPRESSION)
    ) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TSQL_TABLE_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // table name reference
  public static boolean table_reference(PsiBuilder builder_, int level_) {
    // Table name parsed by parseReference with SQL_TABLE_REFERENCE and wrapped as
    // TSQL_TABLE_REFERENCE. When the latest done node already has an extending type at the same
    // offset, no extra layer is added.
    if (!recursion_guard_(builder_, level_, "table_reference")) return false;
    boolean result_ = false;
    int offset_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == offset_
      && type_extends_(last_.getTokenType(), TSQL_TABLE_REFERENCE)
    ) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TSQL_TABLE_REFERENCE);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // TABLESAMPLE SYSTEM? '(' number ( PERCENT | ROWS )? ')'
  //     (REPEATABLE '(' number ')')?
  public static boolean tablesample_clause(PsiBuilder builder_, int level_) {
    // TABLESAMPLE [SYSTEM] (number [PERCENT|ROWS]) [REPEATABLE (number)], closed as
    // TSQL_TABLESAMPLE_CLAUSE and pinned on TABLESAMPLE, e.g. TABLESAMPLE SYSTEM (10 PERCENT)
    // REPEATABLE (42). After the pin each part is still attempted in order, even when an earlier
    // one failed.
    if (!recursion_guard_(builder_, level_, "tablesample_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_TABLESAMPLE)) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_TABLESAMPLE);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, tablesample_clause_1(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN)) && result_;
    result_ = pinned_ && report_error_(builder_, parseNumber(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, tablesample_clause_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_RIGHT_PAREN)) && result_;
    result_ = pinned_ && tablesample_clause_6(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else {
      marker_.done(TSQL_TABLESAMPLE_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // SYSTEM?
  private static boolean tablesample_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tablesample_clause_1")) return false;
    consumeToken(builder_, TSQL_SYSTEM);
    return true;
  }

  // ( PERCENT | ROWS )?
  private static boolean tablesample_clause_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tablesample_clause_4")) return false;
    tablesample_clause_4_0(builder_, level_ + 1);
    return true;
  }

  // PERCENT | ROWS
  private static boolean tablesample_clause_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tablesample_clause_4_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PERCENT);
    if (!result_) result_ = consumeToken(builder_, TSQL_ROWS);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (REPEATABLE '(' number ')')?
  private static boolean tablesample_clause_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tablesample_clause_6")) return false;
    tablesample_clause_6_0(builder_, level_ + 1);
    return true;
  }

  // REPEATABLE '(' number ')'
  private static boolean tablesample_clause_6_0(PsiBuilder builder_, int level_) {
    // REPEATABLE needs a parenthesised number; any missing part rewinds REPEATABLE.
    if (!recursion_guard_(builder_, level_, "tablesample_clause_6_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_REPEATABLE);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // TOP simple_expression PERCENT?
  public static boolean top_clause(PsiBuilder builder_, int level_) {
    // TOP expression [PERCENT] for INSERT, UPDATE, DELETE and MERGE, closed as TSQL_TOP_CLAUSE and
    // pinned on TOP, e.g. TOP (10) PERCENT. The count is a full expression, unlike in
    // top_with_ties_clause.
    if (!recursion_guard_(builder_, level_, "top_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_TOP)) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_TOP);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseSimpleExpression(builder_, level_ + 1, 0));
    result_ = pinned_ && top_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else {
      marker_.done(TSQL_TOP_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PERCENT?
  private static boolean top_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "top_clause_2")) return false;
    consumeToken(builder_, TSQL_PERCENT);
    return true;
  }

  /* ********************************************************** */
  // TOP term PERCENT? (WITH TIES)?
  public static boolean top_with_ties_clause(PsiBuilder builder_, int level_) {
    // TOP for SELECT: a term rather than a full expression, optional PERCENT and optional WITH
    // TIES, closed as the same TSQL_TOP_CLAUSE type as top_clause, e.g. SELECT TOP (5) WITH TIES a
    // FROM t ORDER BY a.
    if (!recursion_guard_(builder_, level_, "top_with_ties_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_TOP)) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_TOP);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseTerm(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, top_with_ties_clause_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && top_with_ties_clause_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else {
      marker_.done(TSQL_TOP_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PERCENT?
  private static boolean top_with_ties_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "top_with_ties_clause_2")) return false;
    consumeToken(builder_, TSQL_PERCENT);
    return true;
  }

  // (WITH TIES)?
  private static boolean top_with_ties_clause_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "top_with_ties_clause_3")) return false;
    top_with_ties_clause_3_0(builder_, level_ + 1);
    return true;
  }

  // WITH TIES
  private static boolean top_with_ties_clause_3_0(PsiBuilder builder_, int level_) {
    // WITH must be followed by TIES; otherwise WITH is rewound and left for whatever follows.
    if (!recursion_guard_(builder_, level_, "top_with_ties_clause_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_TIES);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // union_op query_factor
  public static boolean union_expression(PsiBuilder builder_, int level_) {
    // Left rule for UNION and EXCEPT: it wraps the latest done node, the query so far, with the
    // operator and the next query_factor into TSQL_UNION_EXPRESSION. Repeated calls from
    // query_expression_1 nest to the left, so A UNION B EXCEPT C becomes an EXCEPT node over (A
    // UNION B) and C, both typed TSQL_UNION_EXPRESSION.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_expression")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_EXCEPT)
        && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_UNION)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    if (!TsqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "union_expression")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = union_op(builder_, level_ + 1);
    pinned_ = result_; // pin = 1
    result_ = result_ && query_factor(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
      // The wrap happens on the pinned-failure path too, so UNION with no following query still
      // becomes a union node.
      left_marker_.precede().done(TsqlTypes.TSQL_UNION_EXPRESSION);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // EXCEPT |
  // 	UNION [ALL]
  static boolean union_op(PsiBuilder builder_, int level_) {
    // UNION [ALL] is tried before EXCEPT; EXCEPT takes no ALL here.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_op")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_EXCEPT)
        && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_UNION)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = union_op_0(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_EXCEPT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // UNION [ALL]
  private static boolean union_op_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_op_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_UNION);
    result_ = result_ && union_op_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ALL]
  private static boolean union_op_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_op_0_1")) return false;
    TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALL);
    return true;
  }

  // '(' column_short_reference pivoted_for_clause ')'
  static boolean unpivot_clause(PsiBuilder builder_, int level_) {
    // Body of UNPIVOT: '(' value column, FOR column IN (columns) ')', pinned on '(', e.g. (amount
    // FOR quarter IN (q1, q2)).
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "unpivot_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
    pinned_ = result_; // pin = 1
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE));
    result_ = (pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, pivoted_for_clause(builder_, level_ + 1))) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // unpivoted_table_alias_definition::= UNPIVOT unpivot_clause [ AS? ] identifier
  public static boolean unpivoted_table_alias_definition(PsiBuilder builder_, int level_) {
    // Left rule for UNPIVOT: it wraps the preceding table item, UNPIVOT (...), optional AS and the
    // alias into TSQL_UNPIVOTED_TABLE_ALIAS_DEFINITION. Any missing part, the alias included,
    // rewinds to UNPIVOT.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "unpivoted_table_alias_definition")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_UNPIVOT)) return false;
    boolean result_ = false;
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    if (!TsqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "unpivoted_table_alias_definition")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_UNPIVOT);
    result_ = result_ && unpivot_clause(builder_, level_ + 1);
    result_ = result_ && unpivoted_table_alias_definition_2(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(TsqlTypes.TSQL_UNPIVOTED_TABLE_ALIAS_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [ AS? ]
  private static boolean unpivoted_table_alias_definition_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "unpivoted_table_alias_definition_2")) return false;
    TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AS);
    return true;
  }

  // (rowset_function_limited | table_name) set_clause [output_clause] [from_clause]
  //   [dml_where_clause] [query_hints_options_clause]
  public static boolean update_dml_instruction(PsiBuilder builder_, int level_) {
    // UPDATE body after UPDATE and TOP: target, SET clause, then optional OUTPUT, FROM, WHERE and
    // OPTION, closed as TSQL_DML_INSTRUCTION. The pin is on the target, so UPDATE t with no SET
    // still closes the node and returns true.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = update_dml_instruction_0(builder_, level_ + 1);
    pinned_ = result_; // pin = 1
    // set_clause is pinned on SET, so once SET is consumed it returns true even when the
    // assignments are malformed.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, set_clause(builder_, level_ + 1));
    result_ = (pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, update_dml_instruction_2(builder_, level_ + 1))) && result_;
    result_ = (pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, update_dml_instruction_3(builder_, level_ + 1))) && result_;
    result_ = (pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, update_dml_instruction_4(builder_, level_ + 1))) && result_;
    result_ = pinned_ && update_dml_instruction_5(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_DML_INSTRUCTION);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // rowset_function_limited
  // 	| table_name
  private static boolean update_dml_instruction_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_0")) return false;
    return update_dml_instruction_0_0(builder_, level_ + 1);
  }

  // rowset_function_limited
  // 	| table_name
  private static boolean update_dml_instruction_0_0(PsiBuilder builder_, int level_) {
    // The rowset function form is tried first, and it only gets past its lookahead on OPENQUERY or
    // OPENROWSET.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = rowset_function_limited(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // output_clause
  private static boolean update_dml_instruction_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_2")) return false;
    output_clause(builder_, level_ + 1);
    return true;
  }

  // from_clause
  private static boolean update_dml_instruction_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_3")) return false;
    from_clause(builder_, level_ + 1);
    return true;
  }

  // dml_where_clause
  private static boolean update_dml_instruction_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_4")) return false;
    dml_where_clause(builder_, level_ + 1);
    return true;
  }

  // query_hints_options_clause
  private static boolean update_dml_instruction_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_5")) return false;
    query_hints_options_clause(builder_, level_ + 1);
    return true;
  }

  // update_statement_inner
  public static boolean update_statement(PsiBuilder builder_, int level_) {
    // Wraps update_statement_inner as TSQL_UPDATE_STATEMENT, unless a node of an extending type
    // already starts here.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_UPDATE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = update_statement_inner(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_!=null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_UPDATE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_UPDATE_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // UPDATE [top_clause] update_dml_instruction
  static boolean update_statement_inner(PsiBuilder builder_, int level_) {
    // UPDATE [TOP] instruction shared by update_statement, update_statement_left and
    // returning_expression. It is pinned on UPDATE and closes no node itself.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statement_inner")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_UPDATE)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_UPDATE);
    pinned_ = result_; // pin = 1
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, update_statement_inner_1(builder_, level_ + 1));
    result_ = pinned_ && update_dml_instruction(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [top_clause]
  private static boolean update_statement_inner_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statement_inner_1")) return false;
    top_clause(builder_, level_ + 1);
    return true;
  }

  // left ::= update_statement_inner
  public static boolean update_statement_left(PsiBuilder builder_, int level_) {
    // Left form after WITH: the WITH clause node and the UPDATE text become one
    // TSQL_UPDATE_STATEMENT.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statement_left")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_UPDATE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    if (!TsqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "update_statement_left")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = update_statement_inner(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(TsqlTypes.TSQL_UPDATE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // VALUES row_constructor [row_constructor_comma_expression]
  public static boolean values_expression(PsiBuilder builder_, int level_) {
    // VALUES, the first row and optionally more rows, closed as TSQL_VALUES_EXPRESSION unless an
    // extending node already begins here. Used for INSERT sources, MERGE inserts and parenthesised
    // table sources, e.g. INSERT INTO t VALUES (1, 'a'), (2, 'b').
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "values_expression")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_VALUES)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_VALUES);
    result_ = result_ && row_constructor(builder_, level_ + 1);
    result_ = result_ && values_expression_2(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_!=null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_VALUES_EXPRESSION)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TsqlTypes.TSQL_VALUES_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [, ...n]
  private static boolean values_expression_2(PsiBuilder builder_, int level_) {
    // Further rows are optional, since the helper returns true whenever its guard passes. It runs
    // right after row_constructor, so the left rule inside it wraps the first row.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "values_expression_2")) return false;
    row_constructor_comma_expression(builder_, level_ + 1);
    return true;
  }

  // WHERE expression
  public static boolean where_clause(PsiBuilder builder_, int level_) {
    // WHERE expression for SELECT table expressions, closed as TSQL_WHERE_CLAUSE and pinned on
    // WHERE. UPDATE and DELETE use dml_where_clause instead, which also allows CURRENT OF.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "where_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WHERE)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WHERE);
    pinned_ = result_; // pin = 1
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_WHERE_CLAUSE);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // WITH named_query_definition ( ',' named_query_definition)*
  public static boolean with_clause(PsiBuilder builder_, int level_) {
    // WITH followed by one or more common table expressions, closed as TSQL_WITH_CLAUSE and pinned
    // on WITH, e.g. WITH a AS (SELECT 1 AS x), b AS (SELECT x FROM a).
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    pinned_ = result_; // pin = 1
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, named_query_definition(builder_, level_ + 1));
    result_ = pinned_ && with_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_WITH_CLAUSE);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ( ',' named_query_definition)*
  private static boolean with_clause_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!with_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "with_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' named_query_definition
  private static boolean with_clause_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_clause_2_0")) return false;
    return with_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' named_query_definition
  private static boolean with_clause_2_0_0(PsiBuilder builder_, int level_) {
    // A comma not followed by a full definition is rewound and ends the list.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && named_query_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // with_clause followed by a DML statement
  public static boolean with_dml_statement(PsiBuilder builder_, int level_) {
    // WITH clause followed by a statement. After with_clause closes its node, one of the left
    // rules in with_dml_statement_1_0 wraps it into the statement node, such as a
    // TSQL_SELECT_STATEMENT spanning WITH ... SELECT. The outer marker becomes
    // TSQL_WITH_DML_STATEMENT unless the latest done node at the same start already has an
    // extending type.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_dml_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = with_clause(builder_, level_ + 1);
    // Pinned on the WITH clause, so a WITH clause followed by no statement still returns true with
    // result_ false.
    pinned_ = result_;
    result_ = result_ && with_dml_statement_1(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_!=null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_WITH_DML_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_WITH_DML_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }




    private static boolean with_dml_statement_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_dml_statement_1"))
            return false;
        return with_dml_statement_1_0(builder_, level_ + 1);
    }

    // The left rules all read the latest done node, which here is the WITH clause just closed.
    // Each checks its own leading token first, so the order only fixes which check runs first.
    private static boolean with_dml_statement_1_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_dml_statement_1_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = select_statement_left(builder_, level_ + 1);
        if (!result_)
            result_ = insert_statement_left(builder_, level_ + 1);
        if (!result_)
            result_ = merge_statement_left(builder_, level_ + 1);
        if (!result_)
            result_ = update_statement_left(builder_, level_ + 1);
        if (!result_)
            result_ = delete_statement_left(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    // One EXPLICIT-mode directive: a common directive or XMLDATA.
    private static boolean xml_clause_content_1_1_0_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_1_1_0_0_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = xml_common_directive(builder_, level_ + 1);
        if (!result_)
            result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_XMLDATA);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_1_1_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_1_1_0_0"))
            return false;
        return xml_clause_content_1_1_0_0_0(builder_, level_ + 1);
    }

    // Adapter for comma_list in xml_clause_content_1_1, parsing one EXPLICIT directive per
    // element.
    static final GeneratedParserUtilBase.Parser xml_clause_content_1_1_0_0_parser_ = new GeneratedParserUtilBase.Parser() {

        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return xml_clause_content_1_1_0_0(builder_, level_ + 1);
        }
    };

    // The directive list result is ignored, so EXPLICIT with no directives is accepted.
    private static boolean xml_clause_content_1_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_1_1"))
            return false;
        TsqlGeneratedParser.comma_list(builder_, level_ + 1, xml_clause_content_1_1_0_0_parser_);
        return true;
    }

    // EXPLICIT mode followed by its optional directive list.
    private static boolean xml_clause_content_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_1"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_EXPLICIT);
        result_ = result_ && xml_clause_content_1_1(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    // PATH mode: PATH, an optional ('element name'), then an optional directive list, e.g.
    // PATH('row').
    private static boolean xml_clause_content_2(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_2"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PATH);
        result_ = result_ && opt_string(builder_, level_ + 1);
        result_ = result_ && xml_clause_content_2_2(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_2_2(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_2_2"))
            return false;
        // Directive list for PATH; its result is ignored like the other directive lists.
        TsqlGeneratedParser.comma_list(builder_, level_ + 1, xml_clause_content_2_2_0_0_parser_);
        return true;
    }

    // RAW or AUTO mode followed by the optional RAW-style directive list.
    private static boolean xml_clause_content_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = xml_clause_content_0_0(builder_, level_ + 1);
        result_ = result_ && xml_clause_content_0_1(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_0_0"))
            return false;
        return xml_clause_content_0_0_0(builder_, level_ + 1);
    }

    // RAW with an optional ('element') suffix. opt_string returns true whenever its guard passes,
    // so bare RAW is accepted.
    private static boolean xml_clause_content_0_0_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_0_0_0_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RAW);
        result_ = result_ && opt_string(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    // RAW is tried before AUTO; either one satisfies the mode part.
    private static boolean xml_clause_content_0_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_0_0_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = xml_clause_content_0_0_0_0(builder_, level_ + 1);
        if (!result_)
            result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AUTO);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    // The same directive list serves RAW and AUTO, parsed through xml_raw_directive_parser_, and
    // its result is discarded.
    private static boolean xml_clause_content_0_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_0_1"))
            return false;
        TsqlGeneratedParser.comma_list(builder_, level_ + 1, xml_raw_directive_parser_);
        return true;
    }

    // Adapter for comma_list in xml_clause_content_0_1, parsing one RAW-style directive per
    // element.
    static final GeneratedParserUtilBase.Parser xml_raw_directive_parser_ = new GeneratedParserUtilBase.Parser() {

        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return xml_raw_directive(builder_, level_ + 1);
        }
    };

    // Mode of FOR XML, tried in this order: RAW or AUTO with directives, EXPLICIT with directives,
    // then PATH with directives. If no mode keyword matches, all three rewind, and the pin in
    // select_for_xml_clause keeps the XML token.
    static boolean xml_clause_content(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = xml_clause_content_0(builder_, level_ + 1);
        if (!result_)
            result_ = xml_clause_content_1(builder_, level_ + 1);
        if (!result_)
            result_ = xml_clause_content_2(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    // XSINIL or ABSENT after ELEMENTS in PATH mode, made optional by the wrapper below.
    private static boolean xml_clause_content_2_2_0_0_0_1_1_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_2_2_0_0_0_1_1_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_XSINIL);
        if (!result_)
            result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ABSENT);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_2_2_0_0_0_1_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_2_2_0_0_0_1_1"))
            return false;
        xml_clause_content_2_2_0_0_0_1_1_0(builder_, level_ + 1);
        return true;
    }

    // ELEMENTS with an optional XSINIL or ABSENT, e.g. ELEMENTS XSINIL.
    private static boolean xml_clause_content_2_2_0_0_0_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_2_2_0_0_0_1"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ELEMENTS);
        result_ = result_ && xml_clause_content_2_2_0_0_0_1_1(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    // One PATH directive: a common directive, or ELEMENTS with its option.
    private static boolean xml_clause_content_2_2_0_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_2_2_0_0_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = xml_common_directive(builder_, level_ + 1);
        if (!result_)
            result_ = xml_clause_content_2_2_0_0_0_1(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_2_2_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_2_2_0_0"))
            return false;
        return xml_clause_content_2_2_0_0_0(builder_, level_ + 1);
    }

    // Adapter for comma_list in xml_clause_content_2_2, parsing one PATH directive per element.
    static final GeneratedParserUtilBase.Parser xml_clause_content_2_2_0_0_parser_ = new GeneratedParserUtilBase.Parser() {

        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return xml_clause_content_2_2_0_0(builder_, level_ + 1);
        }
    };

    // Directives shared by all modes: BINARY BASE64, TYPE, or ROOT with an optional ('name').
    static boolean xml_common_directive(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_common_directive"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = xml_common_directive_0(builder_, level_ + 1);
        if (!result_)
            result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TYPE);
        if (!result_)
            result_ = xml_common_directive_2(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    // BINARY must be followed by BASE64; BINARY alone rewinds.
    private static boolean xml_common_directive_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_common_directive_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BINARY);
        result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BASE64);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    // ROOT with an optional ('name'), e.g. ROOT('rows').
    private static boolean xml_common_directive_2(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_common_directive_2"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ROOT);
        result_ = result_ && opt_string(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    // RAW/AUTO directive: a common directive, XMLDATA, XMLSCHEMA with an optional ('string'), or
    // ELEMENTS with an optional XSINIL or ABSENT.
    static boolean xml_raw_directive(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_raw_directive"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = xml_common_directive(builder_, level_ + 1);
        if (!result_)
            result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_XMLDATA);
        if (!result_)
            result_ = xml_raw_directive_2(builder_, level_ + 1);
        if (!result_)
            result_ = xml_raw_directive_3(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_raw_directive_2(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_raw_directive_2"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_XMLSCHEMA);
        result_ = result_ && opt_string(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_raw_directive_3_1_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_raw_directive_3_1_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_XSINIL);
        if (!result_)
            result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ABSENT);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_raw_directive_3_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_raw_directive_3_1"))
            return false;
        xml_raw_directive_3_1_0(builder_, level_ + 1);
        return true;
    }

    // ELEMENTS followed optionally by XSINIL or ABSENT; the optional wrapper returns true whenever
    // its guard passes.
    private static boolean xml_raw_directive_3(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_raw_directive_3"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ELEMENTS);
        result_ = result_ && xml_raw_directive_3_1(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }



}
