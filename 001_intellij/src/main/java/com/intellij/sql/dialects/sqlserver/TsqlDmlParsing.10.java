package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDmlParsing {

  /**
   * Wraps comma_row_constructor as a Parser object so it can be passed to parseAsTree, adding one
   * recursion level.
   */
  static final GeneratedParserUtilBase.Parser comma_row_constructor_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override public boolean parse(PsiBuilder builder_, int level_) { return comma_row_constructor(builder_, level_ + 1); }
  };

  /**
   * Wraps query_hint so comma_list can call it for each element of the OPTION list.
   */
  static final GeneratedParserUtilBase.Parser query_hint_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override public boolean parse(PsiBuilder builder_, int level_) { return query_hint(builder_, level_ + 1); }
  };

  // TABLE HINT '(' table_reference (',' table_hint)* ')'
  private static boolean query_hint_16(PsiBuilder builder_, int level_) {
    // TABLE HINT must be followed by a parenthesized table reference; any missing piece rolls back
    // the whole alternative.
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
      // A zero-width iteration would loop forever; if an item succeeds without advancing, the
      // guard records it and the loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "query_hint_16_4");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions are valid, so this rule never fails once past the recursion guard.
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
    // The comma and hint are parsed as one unit so a trailing comma without a hint is rolled back
    // and ends the list.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && table_hint(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // OPTION '(' comma_list(query_hint) ')'
  public static boolean query_hints_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "query_hints_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_OPTION)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_OPTION);
    // Once OPTION is consumed the clause is pinned: later failures are reported as errors but the
    // TSQL_QUERY_HINTS_OPTIONS_CLAUSE node is still completed and the method returns true, so the
    // enclosing rule does not backtrack over it.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
    // pinned_ is tested before result_ so the hint list and closing parenthesis are still
    // attempted after a missing '(' for error recovery.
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
    if (!recursion_guard_(builder_, level_, "query_primary")) return false;
    // Quick exit: both alternatives can only begin with '(' or SELECT, so any other token fails
    // without creating markers.
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN) && !nextTokenIs(builder_, TSQL_SELECT)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The simple form is tried first; the parenthesized form is reached only after the first
    // attempt fails.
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
    // If an alternative already finished a node at this same start offset whose type extends
    // TSQL_RETURNING_EXPRESSION, the wrapper is dropped so the tree does not get a redundant
    // parent; otherwise any successful alternative gets wrapped as TSQL_RETURNING_EXPRESSION.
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
    if (!recursion_guard_(builder_, level_, "row_constructor")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Priority 3 is tried before the unrestricted priority 0 parse, so the narrower expression
    // form wins when both would match.
    result_ = parseSimpleExpression(builder_, level_ + 1, 3);
    if (!result_) result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // comma_row_constructor after the preceding node, wrapped together as TSQL_COMMA_EXPRESSION
  public static boolean row_constructor_comma_expression(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "row_constructor_comma_expression")) return false;
    boolean result_ = false;
    // This is a left-recursive extension: the node completed just before this call becomes the
    // left operand, and on success precede() opens a marker in front of it so the finished
    // TSQL_COMMA_EXPRESSION covers both the left node and the comma list.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    // Without a usable previously done marker there is no left operand to wrap, so the rule fails
    // without consuming input.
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
    enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = rowset_function_limited_0_0(builder_, level_ + 1);
    // Positive lookahead: the marker is always rolled back, so OPENQUERY or OPENROWSET is only
    // checked here and is left for parseDatabaseFunction to consume.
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
    // Inverted result: this succeeds only when none of the listed keywords is next, and the
    // rollback below means the check never consumes tokens.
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
    if (!recursion_guard_(builder_, level_, "select_alias_definition")) return false;
    boolean result_ = false;
    // Same left-wrapping scheme as the comma expression: the already parsed select item is taken
    // as the left part and, once the alias parses, is enclosed together with it in
    // TSQL_SELECT_ALIAS_DEFINITION.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "select_alias_definition")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = select_alias_definition_0(builder_, level_ + 1);
    // The negative lookahead keeps a following FROM, INTO, ORDER or reserved keyword from being
    // swallowed as an alias name when AS is absent, e.g. "SELECT a FROM t" must not read FROM as
    // an alias of a.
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
    // AS is optional; the result is ignored so a bare alias is also accepted.
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  /* ********************************************************** */
  // SELECT all_distinct [ top_with_ties_clause ] select_target_list
  public static boolean select_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_SELECT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_SELECT);
    // Pinned on SELECT: a malformed remainder still yields a TSQL_SELECT_CLAUSE node with errors
    // rather than a rollback.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, all_distinct(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, select_clause_2(builder_, level_ + 1)) && result_;
    // The target list runs even if earlier parts failed, so its tokens are still attached under
    // this clause.
    result_ = pinned_ && select_target_list(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_SELECT_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ top_with_ties_clause ]
  private static boolean select_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_2")) return false;
    // Optional part: the result is ignored and this always succeeds.
    top_with_ties_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // FOR ( BROWSE | select_for_xml_clause )
  public static boolean select_for_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_for_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_FOR)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_FOR);
    // After FOR the clause is pinned, so an unrecognized word after it still produces a
    // TSQL_SELECT_FOR_CLAUSE node with an error.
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
    // BROWSE is checked first as a single token; otherwise the XML form is attempted.
    result_ = consumeToken(builder_, TSQL_BROWSE);
    if (!result_) result_ = select_for_xml_clause(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // XML xml_clause_content
  static boolean select_for_xml_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_for_xml_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_XML)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_XML);
    // This rule creates no node of its own (marker dropped) but still pins on XML so errors in the
    // content stay inside it.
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
    if (!recursion_guard_(builder_, level_, "select_into_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_INTO)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_INTO);
    // Pinned on INTO: a bad table definition is reported inside TSQL_SELECT_INTO_CLAUSE instead of
    // undoing the INTO.
    pinned_ = result_;
    result_ = result_ && new_table_definition(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_SELECT_INTO_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
