package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDmlParsing {

  /* ********************************************************** */
  // query_expression order_by_clause? compute_clause? select_for_clause? query_hints_options_clause?
  public static boolean select_statement(PsiBuilder builder_, int level_) {
    // Each rule checks the nesting depth first and fails when the depth limit is exceeded, which
    // keeps deeply nested input from overflowing the stack.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_statement")) return false;
    // This is a quick check on the first token, so the rule returns before creating any marker
    // when the input cannot start a select statement.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_LEFT_PAREN)
                    && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_SELECT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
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
      // This branch is reached only when the inner parse succeeded but did not itself produce a
      // select statement node at this start offset, so the whole span is marked as one.
      marker_.done(TSQL_SELECT_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  static boolean select_statement_inner(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_statement_inner")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN) && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_SELECT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = query_expression(builder_, level_ + 1);
    // Once query_expression has parsed, the rule is pinned. Failures in the optional trailing
    // clauses are then reported as errors, but the method still returns true and the consumed
    // tokens stay consumed.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, select_statement_inner_1(builder_, level_ + 1));
    // pinned_ is placed before the clause call and result_ after it, so every trailing clause is
    // still attempted after an earlier one failed. Error recovery can then continue through the
    // rest of the statement.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, select_statement_inner_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, select_statement_inner_3(builder_, level_ + 1)) && result_;
    // This is the last element, so it is not wrapped in report_error_. Its failure is passed on
    // through the exit of the error recording section.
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
    // The result is ignored because the clause is optional. This method always succeeds unless the
    // recursion guard fails.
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
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_statement_left")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN) && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_SELECT)) return false;
    boolean result_ = false;
    // This is a left-marker rule. It takes the most recently completed node and, on success, wraps
    // it in a new TSQL_SELECT_STATEMENT that begins before it.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    // This stops here when there is no usable completed node to extend, because precede() below
    // needs a real marker.
    if (!TsqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "select_statement_left")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = select_statement_inner(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      // The temporary marker is dropped before precede() is called, so only the outer node is
      // added to the tree and it covers both the earlier node and the newly parsed tail.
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
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_target")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The select target is not pinned, so a failed alias parse cannot happen here. The only
    // failure is a missing expression, which rolls back cleanly.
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
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "select_target_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!select_target_list_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeded without advancing the offset, the loop would never end. The
      // guard records the problem and the loop stops.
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
    // A comma pins the element. A comma that is followed by an invalid target is reported as an
    // error, and the comma is not given back to the caller.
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
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "set_assignment")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // The target is parsed with a different second argument than the value expression on the right
    // of the operator below.
    result_ = TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 1);
    // After the target parses, the assignment is pinned. A missing operator or value is reported
    // as an error instead of making the whole assignment fail.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, assign_op(builder_, level_ + 1));
    // The value expression is still attempted after a missing operator, so as much of the
    // assignment as possible is parsed during recovery.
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
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "set_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_SET)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SET);
    // Once SET has been consumed, the clause is pinned. A TSQL_SET_CLAUSE node is produced even
    // when the body fails.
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
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "set_clause_body_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This element is not pinned, so a comma that is not followed by a valid assignment is rolled
    // back. The loop then ends and leaves the comma for the enclosing rule.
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
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "simple_from_alias_condition_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // This is a negative lookahead. It succeeds only when the next token is not TABLESAMPLE, so an
    // alias condition directly before TABLESAMPLE is rejected.
    result_ = !TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_TABLESAMPLE);
    // The rollback always happens, so this check never consumes input, whichever way it turns out.
    marker_.rollbackTo();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  /* ********************************************************** */
  // column_expression
  static boolean simple_group_by_item(PsiBuilder builder_, int level_) {
    return TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
  }

  /* ********************************************************** */
  // '(' simple_group_by_item (',' simple_group_by_item)* ')'
  static boolean simple_group_by_item_list(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "simple_group_by_item_list")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    // The opening parenthesis pins the list, so an error inside it does not undo the parenthesis
    // that was already consumed.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, simple_group_by_item(builder_, level_ + 1));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, simple_group_by_item_list_2(builder_, level_ + 1)) && result_;
    // The closing parenthesis is required. Without it the pinned list is still kept, but the
    // failure is passed on as an error.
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
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "simple_query_expression")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_SELECT)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // This rule has no pin, so a failure of select_clause rolls back everything and returns false.
    result_ = select_clause(builder_, level_ + 1);
    result_ = result_ && simple_query_expression_1(builder_, level_ + 1);
    result_ = result_ && simple_query_expression_2(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If a nested rule already completed a node of this type at the same start offset, that node
    // is reused instead of being wrapped again.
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
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "simple_table_alias_definition")) return false;
    boolean result_ = false;
    // The alias is attached to the preceding completed node, which is usually the table reference.
    // On success that node is wrapped in TSQL_SIMPLE_TABLE_ALIAS_DEFINITION.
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
    // AS is optional, and the result of consuming it is ignored, so this step always succeeds.
    TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_AS);
    return true;
  }

}
