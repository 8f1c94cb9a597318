package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.GeneratedParserUtilBase;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Parsing rules for T-SQL DML constructs such as MERGE statements, their INTO, USING, ON, WHEN
 * and alias parts, and related hints.
 */
public class TsqlDmlParsing {
  /**
   * Parser object handed to the comma-list helper, so each list element is parsed by the hint
   * alternative one level deeper.
   */
  final static GeneratedParserUtilBase.Parser merge_hints_0_0_parser_ = (builder_, level_) -> merge_hints_0_0(builder_, level_ + 1);
  /* ********************************************************** */
  // join_expression*
  private static boolean joined_table_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "joined_table_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Zero or more join expressions; the loop stops on the first failure and the rule succeeds
    // even with none.
    while (true) {
      if (!join_expression(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeds without consuming input, the loop would never end; the guard
      // records this and stops.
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
    // The NOT section keeps errors raised inside the probe from being reported, since a failed
    // probe is the success case here.
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // Negative lookahead: the inner rule is tried only to see whether it matches, and the result
    // is inverted, so a reserved keyword or USING after the table is never taken as an alias.
    result_ = !merge_alias_condition_0(builder_, level_ + 1);
    // Rolling back always undoes whatever the probe consumed, so this rule never advances the
    // builder on either outcome.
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
    if (!recursion_guard_(builder_, level_, "merge_alias_definition")) return false;
    boolean result_ = false;
    // This rule is a left-extending rule: it takes whatever node was completed last and wraps it,
    // so it only works when called right after the table reference has been done.
    Marker left_marker_ = (Marker)builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "merge_alias_definition")) return false;
    Marker marker_ = builder_.mark();
    result_ = merge_alias_definition_0(builder_, level_ + 1);
    result_ = result_ && merge_alias_condition(builder_, level_ + 1);
    result_ = result_ && parseIdentifier(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      // The new node is started before the already-finished left marker, so the alias definition
      // wraps the preceding table reference rather than only the AS/alias tokens.
      left_marker_.precede().done(TSQL_MERGE_ALIAS_DEFINITION);
    } else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [TSQL_AS]
  private static boolean merge_alias_definition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_alias_definition_0")) return false;
    // AS is optional, so this always succeeds whether or not the keyword is there.
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  /* ********************************************************** */
  // merge_into_clause TSQL_USING from_table TSQL_ON expression merge_when_clause* output_clause? query_hints_options_clause?
  public static boolean merge_dml_instruction(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_dml_instruction")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = merge_into_clause(builder_, level_ + 1);
    // Once the INTO clause parses, the rule is pinned: later parts that fail are reported as
    // errors but the DML instruction node is still completed instead of rolled back.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_USING));
    // The pinned flag is tested first so the remaining parts are still tried after an earlier
    // failure, which lets each missing part get its own error and keeps recovery going.
    result_ = pinned_ && report_error_(builder_, from_table(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_ON)) && result_;
    result_ = pinned_ && report_error_(builder_, parseSimpleExpression(builder_, level_ + 1, 0)) && result_;
    result_ = pinned_ && report_error_(builder_, merge_dml_instruction_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, merge_dml_instruction_6(builder_, level_ + 1)) && result_;
    result_ = pinned_ && merge_dml_instruction_7(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_DML_INSTRUCTION);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned rule reports success to its caller even when parts are missing, so callers do not
    // retry alternatives over a partly parsed MERGE.
    return result_ || pinned_;
  }

  // merge_when_clause*
  private static boolean merge_dml_instruction_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_dml_instruction_5")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!merge_when_clause(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Same no-progress guard for the repeated WHEN clauses; zero clauses is accepted.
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
    // Optional part: the result is ignored so a missing OUTPUT clause never fails the instruction.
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
    // Parses one or more hints separated by commas through the shared list helper.
    return TsqlGeneratedParser.comma_list(builder_, level_ + 1, merge_hints_0_0_parser_);
  }

  // table_hint_limited | TSQL_INDEX TSQL_LEFT_PAREN index_name_or_id merge_hints_0_0_0_1_3 TSQL_RIGHT_PAREN
  private static boolean merge_hints_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_hints_0_0")) return false;
    return merge_hints_0_0_0(builder_, level_ + 1);
  }

  // table_hint_limited | TSQL_INDEX TSQL_LEFT_PAREN index_name_or_id merge_hints_0_0_0_1_3 TSQL_RIGHT_PAREN
  private static boolean merge_hints_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_hints_0_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_hint_limited(builder_, level_ + 1);
    // The limited table hint is tried first; the INDEX form is only tried when it does not match.
    if (!result_) result_ = merge_hints_0_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_INDEX TSQL_LEFT_PAREN index_name_or_id merge_hints_0_0_0_1_3 TSQL_RIGHT_PAREN
  private static boolean merge_hints_0_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_hints_0_0_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_INDEX);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && TsqlOtherParsing.index_name_or_id(builder_, level_ + 1);
    // Extra index names, each prefixed by a comma, may follow the first one before the closing
    // parenthesis, e.g. INDEX(a, b, c).
    result_ = result_ && merge_hints_0_0_0_1_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // merge_hints_0_0_0_1_3_0*
  private static boolean merge_hints_0_0_0_1_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_hints_0_0_0_1_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!merge_hints_0_0_0_1_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // No-progress guard for the repeated comma-and-index-name pairs.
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
    // A comma without an index name after it is rolled back so the comma is left for the caller.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // [TSQL_INTO] merge_table_reference merge_alias_definition?
  public static boolean merge_into_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_into_clause")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = merge_into_clause_0(builder_, level_ + 1);
    // Because the INTO keyword is optional, its sub-rule always succeeds, so this clause is pinned
    // from the start and is never rolled back once entered.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, merge_table_reference(builder_, level_ + 1));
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
    if (!recursion_guard_(builder_, level_, "merge_matched_action_clause")) return false;
    // Quick check on the next token lets the rule fail before making a marker when neither action
    // keyword is present.
    if (!nextTokenIs(builder_, TSQL_DELETE) && !nextTokenIs(builder_, TSQL_UPDATE)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = merge_matched_action_clause_0(builder_, level_ + 1);
    // UPDATE is tried first; if UPDATE is present but its SET clause fails, the whole alternative
    // is rolled back and DELETE is tried from the same position.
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
    if (!recursion_guard_(builder_, level_, "merge_not_matched_action_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_INSERT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_INSERT);
    // Pinning on INSERT means an INSERT with a broken value part still yields a not-matched action
    // node with errors.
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
    if (!recursion_guard_(builder_, level_, "merge_not_matched_action_clause_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A VALUES expression is tried first; DEFAULT VALUES is the fallback and needs both keywords
    // in order.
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
    if (!recursion_guard_(builder_, level_, "merge_statement")) return false;
    // The statement can only start with MERGE; checking it here avoids creating markers for other
    // statements.
    if (!nextTokenIs(builder_, TSQL_MERGE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = merge_statement_inner(builder_, level_ + 1);
    // The latest done marker is only inspected on success; on failure there is no node to reuse.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the inner rule already finished a node at the same start offset whose type is, or
    // extends, the merge statement type, the outer marker is dropped to avoid wrapping that node a
    // second time.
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
    if (!recursion_guard_(builder_, level_, "merge_statement_inner")) return false;
    if (!nextTokenIs(builder_, TSQL_MERGE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_MERGE);
    // After MERGE is consumed the inner rule is pinned, so a missing DML instruction is reported
    // as an error rather than failing the statement.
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

}
