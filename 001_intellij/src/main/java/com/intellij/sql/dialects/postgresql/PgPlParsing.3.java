package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

/**
 * Parse rules for PL/pgSQL block parts: DECLARE, EXCEPTION, EXECUTE, EXIT and FOR loop sources.
 * Each takes the builder and a nesting level. Each returns true when the rule matched or was
 * pinned.
 */
public class PgPlParsing {


  // declare_clause ::= 'DECLARE' (!'BEGIN' declaration ';')*
  static boolean declare_clause(PsiBuilder builder_, int level_) {
    // Every nested call passes level_ + 1, so the recursion guard can cut off runaway depth.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "declare_clause")) return false;
    // This cheap check on the next token rejects early, before any marker or error section is
    // created.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_DECLARE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DECLARE);
    pinned_ = result_;
    result_ = result_ && declare_clause_1(builder_, level_ + 1);
    // The marker is kept once pinned, so text consumed after DECLARE stays consumed.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // After DECLARE is consumed, the rule reports success even if the body failed. The caller does
    // not backtrack over the keyword.
    return result_ || pinned_;
  }

  // (!'BEGIN' declaration ';')*
  private static boolean declare_clause_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "declare_clause_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!declare_clause_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeded without moving the offset would repeat forever. The loop stops
      // and reports it through empty_element_parsed_guard_.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "declare_clause_1");
        break;
      }
      offset_ = next_offset_;
    }
    // The zero-or-more loop always succeeds, including for zero items. Failing items are rolled
    // back by their own rule.
    return true;
  }

  // !'BEGIN' declaration ';'
  private static boolean declare_clause_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "declare_clause_1_0")) return false;
    return declare_clause_1_0_0(builder_, level_ + 1);
  }

  // !'BEGIN' declaration ';'
  private static boolean declare_clause_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "declare_clause_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = declare_clause_1_0_0_0(builder_, level_ + 1);
    result_ = result_ && declaration(builder_, level_ + 1);
    // A declaration without its closing ';' rolls back the whole item. The loop then ends before
    // it.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SEMICOLON);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // !'BEGIN'
  private static boolean declare_clause_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "declare_clause_1_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // This is a negative lookahead. BEGIN is consumed only as a test, and the result is true when
    // the next token is not BEGIN.
    result_ = !SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_BEGIN);
    // The rollback is unconditional, so the lookahead never consumes input. Without it, a matched
    // BEGIN would be swallowed and lost to the block that follows.
    marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // exception_clause ::= 'EXCEPTION' exception_when_clause*
  static boolean exception_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exception_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXCEPTION)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXCEPTION);
    pinned_ = result_;
    result_ = result_ && exception_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // exception_when_clause*
  private static boolean exception_clause_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exception_clause_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!exception_when_clause(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "exception_clause_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // exception_when_clause ::= 'WHEN' expression then_clause
  public static boolean exception_when_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exception_when_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_WHEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WHEN);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0));
    // then_clause is evaluated before result_. Once WHEN is consumed, THEN is still parsed even
    // when the expression failed. Only the final result carries that failure.
    result_ = pinned_ && then_clause(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_EXCEPTION_WHEN_CLAUSE);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // execute_expression ::= 'EXECUTE' expression execute_using_clause?
  static boolean execute_expression(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_expression")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXECUTE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXECUTE);
    // This rule has no pin, so any missing part rolls back the whole EXECUTE. A caller trying
    // alternatives, such as for_loop_target_query_3_0, can then move on to the next one.
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && execute_expression_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // execute_using_clause?
  private static boolean execute_expression_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_expression_2")) return false;
    // The optional part's result is ignored, so a missing USING clause is not an error.
    execute_using_clause(builder_, level_ + 1);
    return true;
  }

  // execute_using_clause ::= 'USING' expression (',' expression)*
  public static boolean execute_using_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_using_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_USING)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USING);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0));
    // The remaining ", expr" items are attempted even if the first expression failed.
    result_ = pinned_ && execute_using_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_EXECUTE_USING_CLAUSE);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' expression)*
  private static boolean execute_using_clause_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_using_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!execute_using_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "execute_using_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' expression
  private static boolean execute_using_clause_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_using_clause_2_0")) return false;
    return execute_using_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' expression
  private static boolean execute_using_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_using_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    // A trailing comma with no expression after it rolls back to before the comma.
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // exit_statement ::= 'EXIT' ( !reserved_keyword label_reference )? when_clause?
  public static boolean exit_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exit_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXIT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXIT);
    result_ = result_ && exit_statement_1(builder_, level_ + 1);
    // The pin is set after the optional label, not right after EXIT. exit_statement_1 returns true
    // unless the recursion guard trips, so in practice pinned_ means "EXIT was consumed".
    pinned_ = result_;
    result_ = result_ && exit_statement_2(builder_, level_ + 1);
    // start_ from before the mark is compared against the latest done marker. Only a node
    // beginning exactly at EXIT counts.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // When the newest finished node starts where EXIT started and its type extends
    // PG_EXIT_STATEMENT, that node already covers this statement. The marker is dropped so no
    // second PG_EXIT_STATEMENT is wrapped around it.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_EXIT_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_EXIT_STATEMENT);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ( !reserved_keyword label_reference )?
  private static boolean exit_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exit_statement_1")) return false;
    exit_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // !reserved_keyword label_reference
  private static boolean exit_statement_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exit_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = exit_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_LABEL_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // !reserved_keyword
  private static boolean exit_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exit_statement_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // A reserved keyword right after EXIT is not taken as a label. It is left for the rest of the
    // statement.
    result_ = !SqlGeneratedParserUtil.reservedKeywordCondition(builder_, level_ + 1);
    // Like the other negative lookaheads, this always rewinds.
    marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // when_clause?
  private static boolean exit_statement_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exit_statement_2")) return false;
    when_clause(builder_, level_ + 1);
    return true;
  }

  // for_loop_range_tail ::= expression '..' expression ('BY' expression)?
  static boolean for_loop_range_tail(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_range_tail")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    // ".." is matched by its text, not by a PgTypes constant.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, "..");
    // The pin falls after '..', not after the first expression. "x" with no '..' rolls back fully
    // and consumes nothing. "x .." commits, and a missing upper bound becomes a reported error.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0));
    result_ = pinned_ && for_loop_range_tail_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ('BY' expression)?
  private static boolean for_loop_range_tail_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_range_tail_3")) return false;
    for_loop_range_tail_3_0(builder_, level_ + 1);
    return true;
  }

  // 'BY' expression
  private static boolean for_loop_range_tail_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_range_tail_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_BY);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    // A BY with no expression is rolled back, and the optional part counts as absent.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // VARIABLE_REFERENCE (',' VARIABLE_REFERENCE)* 'IN' for_loop_target_query_3
  static boolean for_loop_target_query(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_target_query")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    result_ = result_ && for_loop_target_query_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IN);
    // The pin falls after IN. A variable list with no IN after it is rolled back, leaving the
    // input untouched. Once IN is seen, a failed source is kept as an error.
    pinned_ = result_;
    result_ = result_ && for_loop_target_query_3(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' VARIABLE_REFERENCE)*
  private static boolean for_loop_target_query_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_target_query_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!for_loop_target_query_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "for_loop_target_query_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' VARIABLE_REFERENCE
  private static boolean for_loop_target_query_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_target_query_1_0")) return false;
    return for_loop_target_query_1_0_0(builder_, level_ + 1);
  }

  // ',' VARIABLE_REFERENCE
  private static boolean for_loop_target_query_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_target_query_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // query_expression | execute_expression | for_loop_target_query_3_0_2
  private static boolean for_loop_target_query_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_target_query_3")) return false;
    return for_loop_target_query_3_0(builder_, level_ + 1);
  }

  // query_expression | execute_expression | for_loop_target_query_3_0_2
  private static boolean for_loop_target_query_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_target_query_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This is an ordered choice. query_expression is tried first, and the first alternative that
    // succeeds wins. Each failed alternative is expected to leave the position unchanged before
    // the next is tried.
    result_ = PgDmlParsing.query_expression(builder_, level_ + 1);
    if (!result_) result_ = execute_expression(builder_, level_ + 1);
    if (!result_) result_ = for_loop_target_query_3_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

}
