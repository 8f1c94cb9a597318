package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class PgDmlParsing {

  // truncate table? only? table_ref_list ((restart | continue) identity)? cascade_restrict?
  public static boolean truncate_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_TRUNCATE)) return false;
    boolean result_ = false; boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TRUNCATE);
    result_ = result_ && truncate_statement_1(builder_, level_ + 1);
    // The pin falls after the optional table keyword, so consuming truncate alone already commits
    // to building a truncate statement node.
    pinned_ = result_;
    // report_error_ records a message when its argument fails; the chain still goes on from the
    // pin to recover the rest of the statement.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, truncate_statement_2(builder_, level_ + 1));
    // After the pin each later part runs even if an earlier one failed; pinned_ is checked first
    // and result_ last so that a failure does not skip the remaining parts.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, PgDdlParsing.table_ref_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, truncate_statement_4(builder_, level_ + 1)) && result_;
    // The last optional part is not wrapped in report_error_ because it always returns true unless
    // the recursion guard trips.
    result_ = pinned_ && truncate_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    // If a nested rule already finished a node of a type that extends the truncate statement at
    // the same start offset, this marker is dropped, so that node is not wrapped a second time.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_TRUNCATE_STATEMENT)) marker_.drop();
    else if (result_ || pinned_) marker_.done(PgTypes.PG_TRUNCATE_STATEMENT);
    else marker_.rollbackTo();
    // exitErrorRecordingSection may change the result; the caller still sees success whenever the
    // rule was pinned.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // table?
  private static boolean truncate_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TABLE);
    return true;
  }

  // only?
  private static boolean truncate_statement_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement_2")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ONLY);
    return true;
  }

  // ((restart | continue) identity)?
  private static boolean truncate_statement_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement_4")) return false;
    truncate_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // (restart | continue) identity
  private static boolean truncate_statement_4_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = truncate_statement_4_0_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IDENTITY);
    // Rolls back a lone restart or continue that has no identity after it, so those tokens are
    // left for the next rule.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // restart | continue
  private static boolean truncate_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement_4_0_0")) return false;
    return truncate_statement_4_0_0_0(builder_, level_ + 1);
  }

  // restart | continue
  private static boolean truncate_statement_4_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement_4_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RESTART);
    // Tries restart first and falls back to continue; only one of the two is consumed.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CONTINUE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // cascade_restrict?
  private static boolean truncate_statement_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement_5")) return false;
    PgDdlParsing.cascade_restrict(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // union_op query_factor, wrapping the preceding expression
  public static boolean union_expression(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_expression")) return false;
    // The quick check on the lookahead token avoids opening markers when neither union nor except
    // comes next.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXCEPT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_UNION)) return false;
    boolean result_ = false; boolean pinned_ = false;
    // The node finished just before this call becomes the left operand; the union expression is
    // wrapped around it with precede(), so this must run right after that operand is done.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    // Bails out when there is no usable preceding node, since there would be nothing to wrap.
    if (!SqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "union_expression")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = union_op(builder_, level_ + 1);
    // Once union or except is consumed the rule is pinned: a missing query_factor is reported as
    // an error but the union expression node is still built.
    pinned_ = result_;
    result_ = result_ && query_factor(builder_, level_ + 1);
    if (result_ || pinned_) {
      marker_.drop();
      // precede() opens a marker before the left operand, so the finished node spans the operand,
      // the operator and the right factor.
      left_marker_.precede().done(PgTypes.PG_UNION_EXPRESSION);
    }
    else marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // (union | except) all?
  static boolean union_op(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_op")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXCEPT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_UNION)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = union_op_0(builder_, level_ + 1);
    result_ = result_ && union_op_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // union | except
  private static boolean union_op_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_op_0")) return false;
    return union_op_0_0(builder_, level_ + 1);
  }

  // union | except
  private static boolean union_op_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_op_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The union keyword is tried before except; the order does not matter because the tokens
    // differ.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UNION);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXCEPT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // all?
  private static boolean union_op_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_op_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALL);
    return true;
  }

  /* ********************************************************** */
  // for ((update | share) (of table_ref_list)? nowait?)*
  public static boolean updatability_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_FOR)) return false;
    boolean result_ = false; boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    // Pinned on the for token alone, so for with no lock items still yields an updatability clause
    // node.
    pinned_ = result_;
    result_ = result_ && updatability_clause_1(builder_, level_ + 1);
    if (result_ || pinned_) marker_.done(PgTypes.PG_UPDATABILITY_CLAUSE);
    else marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // updatability_clause_1_0*
  private static boolean updatability_clause_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1")) return false;
    // The loop repeats the lock item while the offset keeps moving.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!updatability_clause_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds without consuming input would loop forever; the guard reports
      // it and stops the loop.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "updatability_clause_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // updatability_clause_1_0_0
  private static boolean updatability_clause_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1_0")) return false;
    return updatability_clause_1_0_0(builder_, level_ + 1);
  }

  // updatability_clause_1_0_0_0 updatability_clause_1_0_0_1 updatability_clause_1_0_0_2
  private static boolean updatability_clause_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A lock item needs update or share first; the of list and nowait are optional, so the item
    // fails only when that keyword is missing.
    result_ = updatability_clause_1_0_0_0(builder_, level_ + 1);
    result_ = result_ && updatability_clause_1_0_0_1(builder_, level_ + 1);
    result_ = result_ && updatability_clause_1_0_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // update | share
  private static boolean updatability_clause_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1_0_0_0")) return false;
    return updatability_clause_1_0_0_0_0(builder_, level_ + 1);
  }

  // update | share
  private static boolean updatability_clause_1_0_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1_0_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UPDATE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SHARE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (of table_ref_list)?
  private static boolean updatability_clause_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1_0_0_1")) return false;
    updatability_clause_1_0_0_1_0(builder_, level_ + 1);
    return true;
  }

  // of table_ref_list
  private static boolean updatability_clause_1_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OF);
    result_ = result_ && PgDdlParsing.table_ref_list(builder_, level_ + 1);
    // Rolls back a bare of that has no table list, so the of token stays unconsumed.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // nowait?
  private static boolean updatability_clause_1_0_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1_0_0_2")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOWAIT);
    return true;
  }

  // only? table_ref table_alias_definition? set_clause from_clause? dml_where_clause? returning_clause?
  public static boolean update_dml_instruction(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction")) return false;
    // This rule has no lookahead check because its first part, only, is optional and may match
    // nothing.
    boolean result_ = false; boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = update_dml_instruction_0(builder_, level_ + 1);
    // The pin is taken after the optional only, which always succeeds, so this rule is pinned on
    // any input that gets past the recursion guard.
    pinned_ = result_;
    // The table reference is mandatory; if it is missing an error is reported, but the set clause
    // and the later clauses are still parsed.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, update_dml_instruction_2(builder_, level_ + 1)) && result_;
    // set_clause is the only required clause after the table; the from, where and returning
    // clauses are optional.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, set_clause(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, update_dml_instruction_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, update_dml_instruction_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && update_dml_instruction_6(builder_, level_ + 1) && result_;
    // The node type here is the general dml instruction; update_statement wraps it in the update
    // statement type.
    if (result_ || pinned_) marker_.done(PgTypes.PG_DML_INSTRUCTION);
    else marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // only?
  private static boolean update_dml_instruction_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_0")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ONLY);
    return true;
  }

  // table_alias_definition?
  private static boolean update_dml_instruction_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_2")) return false;
    table_alias_definition(builder_, level_ + 1);
    return true;
  }

  // from_clause?
  private static boolean update_dml_instruction_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_4")) return false;
    from_clause(builder_, level_ + 1);
    return true;
  }

  // dml_where_clause?
  private static boolean update_dml_instruction_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_5")) return false;
    dml_where_clause(builder_, level_ + 1);
    return true;
  }

  // returning_clause?
  private static boolean update_dml_instruction_6(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_6")) return false;
    returning_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // update_statement_inner
  public static boolean update_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_UPDATE)) return false;
    boolean result_ = false; boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // update_statement_inner builds no node of its own; this wrapper gives the span its update
    // statement type.
    result_ = update_statement_inner(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    // Drops this marker when an inner rule already finished a compatible node at the same start,
    // which avoids a redundant wrapper.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_UPDATE_STATEMENT)) marker_.drop();
    else if (result_ || pinned_) marker_.done(PgTypes.PG_UPDATE_STATEMENT);
    else marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // update update_dml_instruction
  static boolean update_statement_inner(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statement_inner")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_UPDATE)) return false;
    boolean result_ = false; boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UPDATE);
    // Pinned on the update keyword, so an update with a broken instruction still gives a node for
    // error recovery.
    pinned_ = result_;
    result_ = result_ && update_dml_instruction(builder_, level_ + 1);
    // The marker is only dropped, never done, so this rule leaves the tree shape to its callers.
    if (result_ || pinned_) marker_.drop();
    else marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // update_statement_inner, wrapping the preceding expression
  public static boolean update_statement_left(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statement_left")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_UPDATE)) return false;
    boolean result_ = false;
    // Reuses the node finished just before as the left side and wraps it in the update statement
    // created below.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!SqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "update_statement_left")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = update_statement_inner(builder_, level_ + 1);
    // Unlike union_expression there is no pin here: if the inner rule fails the marker is rolled
    // back and no wrapper is built.
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(PgTypes.PG_UPDATE_STATEMENT);
    }
    else marker_.rollbackTo();
    return result_;
  }

  /* ********************************************************** */
  // using <<column_list_as_ref_list>>
  public static boolean using_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "using_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_USING)) return false;
    boolean result_ = false; boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USING);
    // After using the column list is mandatory; if it is missing an error is reported and the
    // using clause node is still built.
    pinned_ = result_;
    result_ = result_ && PgGeneratedParser.column_list_as_ref_list(builder_, level_ + 1);
    if (result_ || pinned_) marker_.done(PgTypes.PG_USING_CLAUSE);
    else marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // using using_operator_clause_1
  static boolean using_operator_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "using_operator_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_USING)) return false;
    boolean result_ = false; boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USING);
    // Pinned on using; the result is dropped rather than done, so no node of its own is created
    // for this clause.
    pinned_ = result_;
    result_ = result_ && using_operator_clause_1(builder_, level_ + 1);
    if (result_ || pinned_) marker_.drop();
    else marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
