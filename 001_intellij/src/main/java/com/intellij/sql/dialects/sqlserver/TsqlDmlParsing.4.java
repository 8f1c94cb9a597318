package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlDmlParsing {

  private static boolean group_by_clause_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "group_by_clause_4_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // One ", group_by_item" repetition; without a comma nothing is consumed because the marker is
    // rolled back.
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

  private static boolean group_by_clause_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "group_by_clause_5")) return false;
    // The WITH CUBE/ROLLUP suffix is optional, so the result of the inner rule is ignored.
    group_by_clause_5_0(builder_, level_ + 1);
    return true;
  }

  // ('WITH' (CUBE | ROLLUP))
  private static boolean group_by_clause_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "group_by_clause_5_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // WITH alone isn't enough: if CUBE or ROLLUP doesn't follow, the WITH token is rolled back for
    // other rules.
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

  static boolean group_by_item(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "group_by_item")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The order of alternatives matters: a plain item or ROLLUP/CUBE form is tried first, then
    // GROUPING SETS, then the grand total.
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

  static boolean grouping_set(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_set")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The order differs from group_by_item: inside GROUPING SETS the grand total comes before the
    // parenthesised list, and nested GROUPING SETS is not allowed here.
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

  static boolean grouping_set_item_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_set_item_list")) return false;
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_;
    // report_error_ records a missing item and still allows the comma tail and the closing
    // parenthesis to be tried, so a bad first item doesn't stop recovery at the ')'.
    result_ = result_ && report_error_(builder_, grouping_set_item(builder_, level_ + 1));
    // This runs whenever the rule is pinned, even when the first item failed, so that recovery can
    // continue across the list.
    result_ = pinned_ && report_error_(builder_, grouping_set_item_list_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    // Once the opening parenthesis is consumed the rule is pinned: the marker is kept even when
    // the rest fails, so errors are reported here and not tried again by another alternative.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned rule reports success even on a partial match, so callers take the tokens it used
    // and go on.
    return result_ || pinned_;
  }

  // (',' grouping_set_item)*
  private static boolean grouping_set_item_list_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_set_item_list_2")) return false;
    // Keep the offset from before each pass so the loop can detect an element that consumed
    // nothing.
    int offset_ = builder_.getCurrentOffset();
    while (grouping_set_item_list_2_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // If an element matched without consuming tokens, the loop would repeat forever at the same
      // offset, so it stops here and the guard reports the empty match.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "grouping_set_item_list_2");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions are valid, so this always succeeds.
    return true;
  }

  private static boolean grouping_set_item_list_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_set_item_list_2_0")) return false;
    boolean result_;
    result_ = grouping_set_item_list_2_0_0(builder_, level_ + 1);
    return result_;
  }

  private static boolean grouping_set_item_list_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_set_item_list_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_COMMA);
    // The comma pins the element: ", <bad>" stays as a reported error and is not rolled back, so
    // the surrounding loop still sees progress.
    pinned_ = result_;
    result_ = result_ && grouping_set_item(builder_, level_ + 1);
    // Roll back only when no comma was found; this ends the repetition cleanly.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  static boolean grouping_sets_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_sets_list")) return false;
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_;
    // The first grouping set may be an empty "()" grand total, a single item, or a parenthesised
    // item list.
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

  private static boolean grouping_sets_list_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grouping_sets_list_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_COMMA);
    // Same pinning as in the grouping set item list: a comma with no valid grouping set after it
    // is kept and reported.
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
    if (!recursion_guard_(builder_, level_, "grouping_sets_spec")) return false;
    // A quick check on the first token skips making a marker when GROUPING can't match.
    if (!nextTokenIs(builder_, TSQL_GROUPING)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // GROUPING, SETS and the parenthesised list must all match; any failure rolls back to the
    // start, so this alternative has no pin.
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

  public static boolean having_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "having_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_HAVING)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_HAVING);
    // After HAVING the clause is pinned, and a missing condition still yields a HAVING_CLAUSE node
    // with an error.
    pinned_ = result_;
    // Precedence level 0 accepts a full expression as the condition.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // A node is created only for HAVING; the grouping rules above just drop their markers and
      // add no node of their own.
      marker_.done(TSQL_HAVING_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (order_by_clause)?
  static boolean inner_table_op_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "inner_table_op_tail")) return false;
    // Left-associative rule: it never opens its own start marker and instead extends the node
    // completed just before it, so it must run right after that node's marker is done.
    Marker left_marker_ = (Marker) builder_.getLatestDoneMarker();
    // The rule gives up when there is no usable completed node to its left, because there would be
    // nothing to extend.
    if (!invalid_left_marker_guard_(builder_, left_marker_, "inner_table_op_tail")) return false;
    order_by_clause(builder_, level_ + 1);
    // Wraps the node finished just before this call in a new marker of the same type, so the
    // optional ORDER BY becomes part of that node, and then drops the old marker so it doesn't add
    // a second level.
    left_marker_.precede().done(((LighterASTNode) left_marker_).getTokenType());
    left_marker_.drop();
    return true;
  }

  // insert_into_clause output_clause ? (values_expression | DEFAULT VALUES | execute_statement | query_expression (query_hints_options_clause)? )
  public static boolean insert_dml_instruction(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = insert_into_clause(builder_, level_ + 1);
    // Pinned after the INSERT [INTO] target: any error after it stays inside this DML_INSTRUCTION
    // node.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, insert_dml_instruction_1(builder_, level_ + 1));
    // Not wrapped in report_error_, so a missing source is reported by the error section on exit,
    // and the node is still completed because of the pin.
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

  private static boolean insert_dml_instruction_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Source alternatives are tried in order: VALUES, DEFAULT VALUES, EXECUTE, then a query; the
    // first match wins.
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
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_2_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DEFAULT);
    // DEFAULT without a following VALUES rolls back both tokens.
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
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_2_0_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = query_expression(builder_, level_ + 1);
    // The hints part always succeeds, so this depends only on the query expression.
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

  static boolean insert_into_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_into_clause")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = insert_into_clause_0(builder_, level_ + 1);
    // The optional INTO always succeeds, so this clause is pinned as soon as the rule is entered;
    // a missing target gives an error and not a rollback.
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
    // The result is ignored because INTO is optional.
    consumeToken(builder_, TSQL_INTO);
    return true;
  }

}
