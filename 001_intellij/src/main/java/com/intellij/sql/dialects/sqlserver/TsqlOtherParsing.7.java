package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

// Parser helpers for the tail of DBCC statements (cache, trace, shrink, usage and help options).
public class TsqlOtherParsing {

  private static boolean dbcc_tail_19_6(PsiBuilder builder_, int level_) {
    // Optional wrappers ignore the inner result and return true. They fail only when the recursion
    // guard rejects the depth, and that failure makes the enclosing sequence fail.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_19_6")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  /**
   * Every rule in this file follows the same pattern. It marks the position, chains the steps with
   * &&, rolls back on any failure and drops the marker on success. A partial match therefore
   * consumes no tokens, and the caller can try another tail at the same position. A successful
   * match consumes tokens without adding a tree node of its own.
   */
  private static boolean dbcc_tail_20(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_20")) return false;
    boolean result_ = false;
    // Matches DROPCLEANBUFFERS followed by optional dbcc_with_no_infomsg. Once the keyword
    // matches, this succeeds.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DROPCLEANBUFFERS);
    result_ = result_ && dbcc_tail_20_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_20_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_20_1")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  /**
   * Matches SHRINKFILE ( expr [, EMPTYFILE | , n | , option | , n, option] ) followed by optional
   * dbcc_with_no_infomsg. If any part is missing, the whole rule rolls back to before SHRINKFILE.
   */
  private static boolean dbcc_tail_21(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SHRINKFILE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    // The file argument is parsed as a simple expression at priority 0, so a literal, a variable
    // or another expression is accepted here.
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && dbcc_tail_21_3(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_21_5(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_21_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3")) return false;
    dbcc_tail_21_3_0(builder_, level_ + 1);
    return true;
  }

  /**
   * The ',' EMPTYFILE branch must be tried first. The second branch always succeeds because both
   * of its parts are optional. If it came first, it would match nothing on ", EMPTYFILE", and the
   * closing paren check in dbcc_tail_21 would then fail.
   */
  private static boolean dbcc_tail_21_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = dbcc_tail_21_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = dbcc_tail_21_3_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ',' EMPTYFILE
  private static boolean dbcc_tail_21_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_EMPTYFILE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' Number)? (',' (NOTRUNCATE | TRUNCATEONLY))?
  private static boolean dbcc_tail_21_3_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = dbcc_tail_21_3_0_1_0(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_21_3_0_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' Number)?
  private static boolean dbcc_tail_21_3_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_1_0")) return false;
    dbcc_tail_21_3_0_1_0_0(builder_, level_ + 1);
    return true;
  }

  // ',' Number
  private static boolean dbcc_tail_21_3_0_1_0_0(PsiBuilder builder_, int level_) {
    // The comma and the number succeed or fail together. A comma followed by a keyword is rolled
    // back, and dbcc_tail_21_3_0_1_1_0 can then try it.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' (NOTRUNCATE | TRUNCATEONLY))?
  private static boolean dbcc_tail_21_3_0_1_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_1_1")) return false;
    dbcc_tail_21_3_0_1_1_0(builder_, level_ + 1);
    return true;
  }

  // ',' (NOTRUNCATE | TRUNCATEONLY)
  private static boolean dbcc_tail_21_3_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && dbcc_tail_21_3_0_1_1_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (NOTRUNCATE | TRUNCATEONLY)
  private static boolean dbcc_tail_21_3_0_1_1_0_1(PsiBuilder builder_, int level_) {
    // This wrapper has a single alternative and returns its result directly, so it is required
    // once the comma has matched.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_1_1_0_1")) return false;
    return dbcc_tail_21_3_0_1_1_0_1_0(builder_, level_ + 1);
  }

  // NOTRUNCATE | TRUNCATEONLY
  private static boolean dbcc_tail_21_3_0_1_1_0_1_0(PsiBuilder builder_, int level_) {
    // NOTRUNCATE is tried before TRUNCATEONLY. Only one of the two is consumed.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_1_1_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_NOTRUNCATE);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_TRUNCATEONLY);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_21_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_5")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  /**
   * Matches FREEPROCCACHE with an optional parenthesized expression.
   */
  private static boolean dbcc_tail_22(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_22")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FREEPROCCACHE);
    result_ = result_ && dbcc_tail_22_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_22_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_22_1")) return false;
    dbcc_tail_22_1_0(builder_, level_ + 1);
    return true;
  }

  /**
   * If "(" is present but the expression or ")" is missing, only this group rolls back. The
   * FREEPROCCACHE keyword still matches, and the "(" is left for the caller.
   */
  private static boolean dbcc_tail_22_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_22_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Matches UPDATEUSAGE ( database [, table [, index]] ) followed by optional dbcc_with_options9.
   * Because the index part is nested inside the table part, an index can appear only after a
   * table.
   */
  private static boolean dbcc_tail_23(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_23")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_UPDATEUSAGE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && database_name_or_id(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_23_3(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_23_5(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_23_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_23_3")) return false;
    dbcc_tail_23_3_0(builder_, level_ + 1);
    return true;
  }

  /**
   * If the comma is followed by something that is not a table name or id, this group rolls back.
   * The outer rule then expects ")" right after the database.
   */
  private static boolean dbcc_tail_23_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_23_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && table_name_or_id(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_23_3_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_23_3_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_23_3_0_2")) return false;
    dbcc_tail_23_3_0_2_0(builder_, level_ + 1);
    return true;
  }

  private static boolean dbcc_tail_23_3_0_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_23_3_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && index_name_or_id(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_23_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_23_5")) return false;
    dbcc_with_options9(builder_, level_ + 1);
    return true;
  }

  /**
   * Matches HELP ( expr ) followed by optional dbcc_with_no_infomsg. The parentheses and the
   * expression are required.
   */
  private static boolean dbcc_tail_24(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_24")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_HELP);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_24_4(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_24_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_24_4")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  /**
   * Matches FREESESSIONCACHE followed by optional dbcc_with_no_infomsg.
   */
  private static boolean dbcc_tail_25(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_25")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FREESESSIONCACHE);
    result_ = result_ && dbcc_tail_25_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_25_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_25_1")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  /**
   * TRACEOFF and TRACEON (dbcc_tail_28) share dbcc_trace_tail, so they accept the same arguments.
   */
  private static boolean dbcc_tail_26(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_26")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_TRACEOFF);
    result_ = result_ && dbcc_trace_tail(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Matches FREESYSTEMCACHE ( ALL [, resource pool] ) followed by optional dbcc_with_options5. ALL
   * is required, and the pool is parsed as a TSQL_RESOURCE_POOL_REFERENCE.
   */
  private static boolean dbcc_tail_27(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_27")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FREESYSTEMCACHE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ALL);
    result_ = result_ && dbcc_tail_27_3(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_27_5(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_27_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_27_3")) return false;
    dbcc_tail_27_3_0(builder_, level_ + 1);
    return true;
  }

  private static boolean dbcc_tail_27_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_27_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    // The pool is parsed as a reference, not as an expression, so it can be resolved to a resource
    // pool.
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_RESOURCE_POOL_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_27_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_27_5")) return false;
    dbcc_with_options5(builder_, level_ + 1);
    return true;
  }

  private static boolean dbcc_tail_28(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_28")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_TRACEON);
    result_ = result_ && dbcc_trace_tail(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * This rule starts with any identifier, not with a fixed keyword, and then requires the exact
   * token sequence ( FREE ).
   */
  private static boolean dbcc_tail_29(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_29")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeIdentifier(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FREE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_29_4(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_29_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_29_4")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

}
