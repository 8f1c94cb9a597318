package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class PgDdlParsing {
  private static boolean exclude_constraint_definition_5_0_0(PsiBuilder builder_, int level_) {
    // The recursion guard rejects parsing past a depth limit. level_ is passed on increased by one
    // to every nested rule for that check.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && exclude_element_with_operator(builder_, level_ + 1);
    // Rolling back also gives back the comma when no element follows it, so a trailing comma stays
    // for the enclosing rule.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean exclude_constraint_definition_7(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_7")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!index_parameter(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // No-progress guard: if index_parameter succeeds without consuming input, looping again
      // would never end. The guard records the empty match and stops the loop.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "exclude_constraint_definition_7");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero or more repetitions, so this succeeds even when no index_parameter follows.
    return true;
  }

  private static boolean exclude_constraint_definition_8(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_8")) return false;
    // The WHERE clause is optional. Its result is ignored and a failed attempt leaves the input
    // untouched.
    exclude_constraint_definition_8_0(builder_, level_ + 1);
    return true;
  }

  private static boolean exclude_constraint_definition_8_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_8_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WHERE);
    // The predicate must be parenthesised. "WHERE x > 0" without parentheses rolls back WHERE as
    // well.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, /*priority*/0);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // expression_simple operator_class_reference? asc_desc? nulls_first_or_last
  static boolean exclude_element(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_element")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, /*priority*/0);
    // The optional parts after the expression always return true, so the expression is followed by
    // them in this fixed order: operator class, ASC/DESC, then NULLS ordering.
    result_ = result_ && exclude_element_1(builder_, level_ + 1);
    result_ = result_ && exclude_element_2(builder_, level_ + 1);
    result_ = result_ && nulls_first_or_last(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // operator_class_reference?
  private static boolean exclude_element_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_element_1")) return false;
    SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_OPERATOR_CLASS_REFERENCE);
    return true;
  }

  // asc_desc?
  private static boolean exclude_element_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_element_2")) return false;
    asc_desc(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // exclude_element WITH sql_operator_reference
  static boolean exclude_element_with_operator(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_element_with_operator")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The element, WITH and the operator reference must all match. Otherwise the marker restores
    // the position before the element.
    result_ = exclude_element(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_OPERATOR_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // (all_privileges | EXECUTE)
  static boolean execute_privileges(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_privileges")) return false;
    // Only ALL or EXECUTE can start this rule; any other token fails before a marker is created.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALL)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXECUTE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    // EXECUTE is tried only after all_privileges fails.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXECUTE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // constraint_name FOREIGN KEY column_list_as_ref_list foreign_key_references_clause constraint_attributes?
  public static boolean foreign_key_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "foreign_key_definition")) return false;
    // Fast rejection: unless the next token is CONSTRAINT or FOREIGN, no marker or error section
    // is opened.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_FOREIGN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOREIGN);
    // Pin = 2: once FOREIGN is consumed the rule is committed. Later failures are reported as
    // errors rather than causing backtracking to another alternative.
    pinned_ = result_; // pin = 2
    // result_ equals pinned_ here, so KEY is only looked for after FOREIGN. A missing KEY is
    // reported but does not end the rule.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_KEY));
    // Parsing runs before "&& result_" is checked, so after FOREIGN is pinned the column list,
    // REFERENCES clause and attributes are still attempted when an earlier part failed. This gives
    // error recovery instead of stopping at the first gap.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, PgGeneratedParser.column_list_as_ref_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, foreign_key_references_clause(builder_, level_ + 1)) && result_;
    result_ = pinned_ && foreign_key_definition_5(builder_, level_ + 1) && result_;
    // A pinned but incomplete definition is still closed as PG_FOREIGN_KEY_DEFINITION, so partial
    // input such as "FOREIGN KEY (a)" with no REFERENCES still yields a node. Only an unpinned
    // failure rolls back.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_FOREIGN_KEY_DEFINITION);
    // The result passed back from the error section replaces result_; the pinned flag tells it
    // whether errors belong to this rule.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // The result is true whenever the rule was pinned, even with errors, so callers treat the
    // input as consumed and do not try other rules on it.
    return result_ || pinned_;
  }

  // constraint_attributes?
  private static boolean foreign_key_definition_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "foreign_key_definition_5")) return false;
    constraint_attributes(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // REFERENCES table_opt_column_list foreign_key_references_clause_2 foreign_key_references_clause_3
  static boolean foreign_key_references_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "foreign_key_references_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_REFERENCES)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_REFERENCES);
    // Pin = 1: REFERENCES alone commits the clause. The marker is dropped rather than closed, so
    // this clause adds no node of its own and its children attach to the caller's node.
    pinned_ = result_; // pin = 1
    // A bad table or column list after REFERENCES is reported, and the optional match type and
    // triggered actions are still tried.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, PgGeneratedParser.table_opt_column_list(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, foreign_key_references_clause_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && foreign_key_references_clause_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // match_type?
  private static boolean foreign_key_references_clause_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "foreign_key_references_clause_2")) return false;
    match_type(builder_, level_ + 1);
    return true;
  }

  // foreign_key_references_clause_3_0?
  private static boolean foreign_key_references_clause_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "foreign_key_references_clause_3")) return false;
    foreign_key_references_clause_3_0(builder_, level_ + 1);
    return true;
  }

  // triggered_action triggered_action?
  private static boolean foreign_key_references_clause_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "foreign_key_references_clause_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Two triggered actions at most: the first is required inside this group and the second is
    // optional. The whole group is optional in the caller.
    result_ = triggered_action(builder_, level_ + 1);
    result_ = result_ && foreign_key_references_clause_3_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // triggered_action?
  private static boolean foreign_key_references_clause_3_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "foreign_key_references_clause_3_0_1")) return false;
    triggered_action(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // function_action_0
  //   | function_action_1
  //   | STRICT
  //   | IMMUTABLE
  //   | STABLE
  //   | VOLATILE
  //   | function_action_6
  //   | function_action_7
  //   | function_action_8
  //   | function_action_9
  //   | function_action_10
  static boolean function_action(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Ordered choice: the first alternative that matches wins, and each alternative rolls back its
    // own partial input before the next is tried.
    result_ = function_action_0(builder_, level_ + 1);
    // RETURNS NULL ON NULL INPUT needs all five tokens. A lone RETURNS rolls back here and is left
    // for the later alternatives and for the caller.
    if (!result_) result_ = function_action_1(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_STRICT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IMMUTABLE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_STABLE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VOLATILE);
    if (!result_) result_ = function_action_6(builder_, level_ + 1);
    if (!result_) result_ = function_action_7(builder_, level_ + 1);
    if (!result_) result_ = function_action_8(builder_, level_ + 1);
    if (!result_) result_ = function_action_9(builder_, level_ + 1);
    if (!result_) result_ = function_action_10(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CALLED ON NULL INPUT
  private static boolean function_action_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CALLED);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ON);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INPUT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RETURNS NULL ON NULL INPUT
  private static boolean function_action_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RETURNS);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ON);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INPUT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // function_action_6_0 SECURITY function_action_6_2
  private static boolean function_action_6(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = function_action_6_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SECURITY);
    result_ = result_ && function_action_6_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // EXTERNAL?
  private static boolean function_action_6_0(PsiBuilder builder_, int level_) {
    // EXTERNAL is optional, so this always returns true. "SECURITY DEFINER" and "EXTERNAL SECURITY
    // DEFINER" both parse.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_6_0")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXTERNAL);
    return true;
  }

  // function_action_6_2_0
  private static boolean function_action_6_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_6_2")) return false;
    return function_action_6_2_0(builder_, level_ + 1);
  }

  // INVOKER|DEFINER
  private static boolean function_action_6_2_0(PsiBuilder builder_, int level_) {
    // Exactly one of INVOKER or DEFINER must follow SECURITY, or the whole SECURITY action rolls
    // back.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_6_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INVOKER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFINER);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // COST number
  private static boolean function_action_7(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_7")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COST);
    // COST without a following number fails and gives back the COST token. The same holds for ROWS
    // below.
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ROWS number
  private static boolean function_action_8(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_8")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROWS);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET configuration_parameter function_action_9_2
  private static boolean function_action_9(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_9")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && PgOtherParsing.configuration_parameter(builder_, level_ + 1);
    result_ = result_ && function_action_9_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // function_action_9_2_0
  private static boolean function_action_9_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_9_2")) return false;
    return function_action_9_2_0(builder_, level_ + 1);
  }

  // FROM CURRENT | to_or_eq expression_simple
  private static boolean function_action_9_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_9_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // FROM CURRENT is tried before the to_or_eq form.
    result_ = function_action_9_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = function_action_9_2_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // FROM CURRENT
  private static boolean function_action_9_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_9_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FROM);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CURRENT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // to_or_eq expression_simple
  private static boolean function_action_9_2_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_9_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = to_or_eq(builder_, level_ + 1);
    // The value after to_or_eq is parsed as a simple expression at priority 0.
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, /*priority*/0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RESET function_action_10_1
  private static boolean function_action_10(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_10")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RESET);
    result_ = result_ && function_action_10_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // function_action_10_1_0
  private static boolean function_action_10_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_10_1")) return false;
    return function_action_10_1_0(builder_, level_ + 1);
  }

  // ALL|configuration_parameter
  private static boolean function_action_10_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_10_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ALL is tried as a keyword before configuration_parameter, so RESET ALL takes the keyword
    // branch.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALL);
    if (!result_) result_ = PgOtherParsing.configuration_parameter(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // '(' function_prototype_1 ')'
  static boolean function_prototype(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_prototype")) return false;
    // Fast rejection without a marker when no '(' follows.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_PAREN)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    // The parentheses are mandatory. If the inner list or ')' fails, the '(' is rolled back too.
    result_ = result_ && function_prototype_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

}
