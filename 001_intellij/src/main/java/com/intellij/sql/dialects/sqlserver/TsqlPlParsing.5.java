package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlPlParsing {
  private static boolean function_parameter_list_1_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_parameter_list_1_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Repeats ", parameter" elements until one fails. Zero matches is fine, so this always returns
    // true unless recursion_guard_ refuses.
    while (true) {
      if (!function_parameter_list_1_0_1_0(builder_, level_+1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An element can report success without consuming anything, for example when pinned on
      // nothing. Without this offset check the loop would never end.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "function_parameter_list_1_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean function_parameter_list_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_parameter_list_1_0_1_0")) return false;
    return function_parameter_list_1_0_1_0_0(builder_, level_ + 1);
  }

  private static boolean function_parameter_list_1_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_parameter_list_1_0_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_COMMA);
    // The comma pins the element. Once it is consumed, a missing parameter definition no longer
    // rolls back.
    pinned_ = result_; // pin = 1
    result_ = result_ && function_parameter_definition(builder_, level_+1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true once pinned even if the definition failed. The loop in
    // function_parameter_list_1_0_1 then sees the offset moved past the comma and keeps going.
    return result_ || pinned_;
  }

  /**
   * 'WITH' t_function_option t_function_with_options_clause_2
   */
  public static boolean function_with_options_clause(PsiBuilder builder_, int level_) {
    // Checked before any marker is opened, so input that does not start with WITH costs no marker
    // or error section.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, function_option(builder_, level_+1));
    // The option list is still parsed after a failed function_option as long as WITH was consumed.
    // result_ comes last so the && cannot skip that parse.
    result_ = pinned_ && function_with_options_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_FUNCTION_WITH_OPTIONS_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // t_function_with_options_clause_2_0*
  private static boolean function_with_options_clause_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_options_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Zero or more ", option" pairs. The same offset check as the parameter loop stops on an
    // element that succeeds without advancing.
    while (true) {
      if (!function_with_options_clause_2_0(builder_, level_+1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "function_with_options_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean function_with_options_clause_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_options_clause_2_0")) return false;
    return function_with_options_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' t_function_option
  private static boolean function_with_options_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_options_clause_2_0_0")) return false;
    // This element is not pinned. A comma with no option after it is rolled back and left for the
    // caller.
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && function_option(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'GOTO' t_label_reference
  public static boolean goto_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "goto_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_GOTO)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_GOTO);
    result_ = result_ && parseReference(builder_, level_+1, SqlCompositeElementTypes.SQL_LABEL_REFERENCE);
    // Pinned only after the label reference, so a bare GOTO is rolled back and the caller can try
    // other rules.
    pinned_ = result_; // pin = 2
    // Only a successful parse can have produced a node for this position.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the latest finished node starts where this statement started and its type already extends
    // TSQL_GOTO_STATEMENT, it covers this text. The outer marker is dropped so the node is not
    // wrapped in a copy of itself.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_GOTO_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_GOTO_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // 'ELSE' t_pl_statement
  public static boolean if_else_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_else_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_ELSE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ELSE);
    // ELSE alone pins the clause, so ELSE without a statement keeps an IF_ELSE_CLAUSE node.
    pinned_ = result_; // pin = 1
    result_ = result_ && pl_statement(builder_, level_+1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_IF_ELSE_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // 'IF' t_simple_expression t_pl_statement t_if_statement_3
  public static boolean if_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_IF)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_IF);
    result_ = result_ && parseSimpleExpression(builder_, level_+1, 0);
    // Pinned after IF and its condition, so a missing body is reported inside the IF node rather
    // than undoing it.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, pl_statement(builder_, level_+1));
    // if_statement_3 runs even when the body failed. result_ stays last so the optional ELSE is
    // still consumed.
    result_ = pinned_ && if_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Same self-wrapping check as goto_statement, applied to TSQL_IF_STATEMENT.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_IF_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_IF_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // t_if_else_clause?
  private static boolean if_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_statement_3")) return false;
    // The result is ignored because ELSE is optional. A missing ELSE still yields true.
    if_else_clause(builder_, level_+1);
    return true;
  }

  // t_identifier ':'
  public static boolean label_definition(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "label_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_+1);
    // The label needs both the identifier and the colon. This rule has no error section, so any
    // failure rolls back fully.
    result_ = result_ && consumeToken(builder_, ":");
    if (result_) {
      marker_.done(TSQL_LABEL_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // t_table_reference 'AS'? &'TABLE' t_type_element
  public static boolean local_table_definition(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "local_table_definition")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = parseReference(builder_, level_+1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    result_ = result_ && local_table_definition_1(builder_, level_+1);
    result_ = result_ && local_table_definition_2(builder_, level_+1);
    // The pin comes only after the reference, the optional AS and the TABLE lookahead. A reference
    // followed by something else is rolled back, so other definition rules can try it.
    pinned_ = result_; // pin = 3
    // TABLE is parsed here as part of the type element, since the lookahead did not consume it.
    result_ = result_ && TsqlDdlParsing.type_element(builder_, level_+1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_LOCAL_TABLE_DEFINITION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // 'AS'?
  private static boolean local_table_definition_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "local_table_definition_1")) return false;
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  // &'TABLE'
  private static boolean local_table_definition_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "local_table_definition_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = consumeToken(builder_, TSQL_TABLE);
    // The TABLE token is consumed and always rolled back, so this only tests what comes next.
    // result_ records whether TABLE is present.
    marker_.rollbackTo();
    // Passes false for pinned, since a lookahead never commits.
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  /**
   * 'OPEN' 'GLOBAL'? t_cursor_reference
   */
  public static boolean open_cursor_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "open_cursor_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_OPEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_OPEN);
    result_ = result_ && open_cursor_statement_1(builder_, level_+1);
    // OPEN and the optional GLOBAL pin the statement, so a missing cursor reference keeps the
    // OPEN_CURSOR_STATEMENT node.
    pinned_ = result_; // pin = 2
    result_ = result_ && parseReference(builder_, level_+1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Same self-wrapping check, applied to TSQL_OPEN_CURSOR_STATEMENT.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_OPEN_CURSOR_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_OPEN_CURSOR_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // 'GLOBAL'?
  private static boolean open_cursor_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "open_cursor_statement_1")) return false;
    consumeToken(builder_, TSQL_GLOBAL);
    return true;
  }

  /**
   * t_returns_clause t_ordinary_function_tail_1 t_ordinary_function_tail_2
   */
  static boolean ordinary_function_tail(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail")) return false;
    // RETURNS must come next. Otherwise the method fails without opening a marker.
    if (!nextTokenIs(builder_, TSQL_RETURNS)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = returns_clause(builder_, level_+1);
    result_ = result_ && ordinary_function_tail_1(builder_, level_+1);
    result_ = result_ && ordinary_function_tail_2(builder_, level_+1);
    // Unpinned, so any failing part rolls back the whole tail, RETURNS included.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // t_function_with_options_clause?
  private static boolean ordinary_function_tail_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_1")) return false;
    function_with_options_clause(builder_, level_+1);
    return true;
  }

  // t_ordinary_function_tail_2_0
  private static boolean ordinary_function_tail_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2")) return false;
    return ordinary_function_tail_2_0(builder_, level_ + 1);
  }

  // t_ordinary_function_tail_2_0_0 | t_ordinary_function_tail_2_0_1
  private static boolean ordinary_function_tail_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = ordinary_function_tail_2_0_0(builder_, level_+1);
    // Alternatives are tried in order and the first success wins. The external-order branch is
    // tried before the plain AS branch.
    if (!result_) result_ = ordinary_function_tail_2_0_1(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // t_external_order_clause t_ordinary_function_tail_2_0_0_1 t_external_method_clause
  private static boolean ordinary_function_tail_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = external_order_clause(builder_, level_+1);
    result_ = result_ && ordinary_function_tail_2_0_0_1(builder_, level_+1);
    // All three parts are needed. If one fails, the optional AS is rolled back too, and the next
    // alternative starts from the same offset.
    result_ = result_ && external_method_clause(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'AS'?
  private static boolean ordinary_function_tail_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2_0_0_1")) return false;
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  // t_ordinary_function_tail_2_0_1_0 t_ordinary_function_tail_2_0_1_1
  private static boolean ordinary_function_tail_2_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = ordinary_function_tail_2_0_1_0(builder_, level_+1);
    result_ = result_ && ordinary_function_tail_2_0_1_1(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'AS'?
  private static boolean ordinary_function_tail_2_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2_0_1_0")) return false;
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  // t_ordinary_function_tail_2_0_1_1_0
  private static boolean ordinary_function_tail_2_0_1_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2_0_1_1")) return false;
    return ordinary_function_tail_2_0_1_1_0(builder_, level_ + 1);
  }

  // t_external_method_clause | t_pl_statement
  private static boolean ordinary_function_tail_2_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2_0_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // An external method clause is preferred. A statement body is tried only when it fails.
    result_ = external_method_clause(builder_, level_+1);
    if (!result_) result_ = pl_statement(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // output_out_opt_0?
  static boolean output_out_opt(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "output_out_opt")) return false;
    // The result is ignored, so this optional part always succeeds without consuming anything when
    // absent.
    output_out_opt_0(builder_, level_+1);
    return true;
  }

}
