package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

/**
 * Parsing rules for T-SQL control-flow, cursor, condition, function and procedure statements. Each
 * rule takes the builder and a nesting level, passes level_ + 1 to every sub-rule, and checks
 * recursion_guard_ first.
 */
public class TsqlPlParsing {
  public static boolean cf_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "cf_statement")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in this order and the first one returning true wins. A rule that
    // pins, such as continue_statement, returns true once its keyword is consumed, so later
    // alternatives are never tried for that input.
    result_ = if_statement(builder_, level_ + 1);
    if (!result_) result_ = break_statement(builder_, level_ + 1);
    if (!result_) result_ = continue_statement(builder_, level_ + 1);
    if (!result_) result_ = goto_statement(builder_, level_ + 1);
    if (!result_) result_ = try_catch_statement(builder_, level_ + 1);
    if (!result_) result_ = waitfor_statement(builder_, level_ + 1);
    if (!result_) result_ = case_statement(builder_, level_ + 1);
    if (!result_) result_ = while_loop_statement(builder_, level_ + 1);
    if (!result_) result_ = return_statement(builder_, level_ + 1);
    if (!result_) result_ = raise_statement(builder_, level_ + 1);
    // If the winning alternative already completed a node at this offset whose type extends
    // TSQL_CF_STATEMENT, the wrapper marker is dropped so that node is not nested inside a second
    // TSQL_CF_STATEMENT.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CF_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TsqlTypes.TSQL_CF_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  public static boolean close_cursor_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "close_cursor_statement")) return false;
    // This cheap lookahead check rejects non-CLOSE input before a marker or error section is
    // opened.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CLOSE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // The section opened here is closed by exitErrorRecordingSection on every path, including
    // rollback.
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_,
                               level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CLOSE);
    result_ = result_ && close_cursor_statement_1(builder_, level_ + 1);
    // GLOBAL is optional and close_cursor_statement_1 always returns true, so the rule pins as
    // soon as CLOSE is consumed. A bare CLOSE with no cursor name still yields a
    // TSQL_CLOSE_CURSOR_STATEMENT node.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CLOSE_CURSOR_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_CLOSE_CURSOR_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                              result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned rule reports success even when its tail failed, so callers keep the partial node
    // instead of trying other alternatives.
    return result_ || pinned_;
  }

  // GLOBAL?
  private static boolean close_cursor_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "close_cursor_statement_1")) return false;
    TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_GLOBAL);
    return true;
  }

  public static boolean condition_definition(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "condition_definition")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_,
                               level_, "_SECTION_GENERAL_");
    // This rule starts with a reference, not a keyword, so there is no nextTokenIs precheck.
    result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CONDITION_REFERENCE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CONDITION);
    // The rule pins after the reference and CONDITION. A missing FOR after that point is reported
    // instead of undoing the parse.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FOR));
    // pinned_ comes first and result_ last, so the value part is still parsed after FOR failed.
    // The result stays false, and the error section records the gap.
    result_ = pinned_ && condition_definition_3(builder_, level_ + 1) && result_;
    // There is no start-offset check here, so a successful or pinned parse is always wrapped in
    // TSQL_CONDITION_DEFINITION.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CONDITION_DEFINITION);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                              result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // sqlstate_clause |number
  private static boolean condition_definition_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "condition_definition_3")) return false;
    return condition_definition_3_0(builder_, level_ + 1);
  }

  // sqlstate_clause |number
  private static boolean condition_definition_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "condition_definition_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // sqlstate_clause is tried before a plain number. If both fail, the marker rolls back so
    // nothing is consumed.
    result_ = sqlstate_clause(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean continue_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "continue_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CONTINUE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_,
                               level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CONTINUE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CONTINUE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_CONTINUE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                              result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  static boolean create_function_as_select_tail(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_as_select_tail")) return false;
    // Only input starting with RETURNS can take this tail. Otherwise the caller falls through to
    // ordinary_function_tail at the same position.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_RETURNS)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Only returns_as_select_clause and the query are required. The options helper and the AS
    // helper always return true.
    result_ = returns_as_select_clause(builder_, level_ + 1);
    result_ = result_ && create_function_as_select_tail_1(builder_, level_ + 1);
    result_ = result_ && create_function_as_select_tail_2(builder_, level_ + 1);
    result_ = result_ && create_function_as_select_tail_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // function_with_options_clause?
  private static boolean create_function_as_select_tail_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_as_select_tail_1")) return false;
    function_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // AS?
  private static boolean create_function_as_select_tail_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_as_select_tail_2")) return false;
    TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AS);
    return true;
  }

  // '(' query_expression ')' |query_expression
  private static boolean create_function_as_select_tail_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_as_select_tail_3")) return false;
    return create_function_as_select_tail_3_0(builder_, level_ + 1);
  }

  // '(' query_expression ')' |query_expression
  private static boolean create_function_as_select_tail_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_as_select_tail_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The parenthesised form is tried first. On failure it rolls back fully, so the bare
    // query_expression starts from the same token. For example, "(SELECT 1)" matches the first
    // form.
    result_ = create_function_as_select_tail_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = TsqlDmlParsing.query_expression(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // '(' query_expression ')'
  private static boolean create_function_as_select_tail_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_as_select_tail_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
    result_ = result_ && TsqlDmlParsing.query_expression(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean create_function_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_statement")) return false;
    // Both create-function and create-procedure accept CREATE here. They differ at the next
    // keyword and roll back if it does not match, because pinning happens only after the name.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_,
                               level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FUNCTION);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    pinned_ = result_; // pin = function_reference
    // A missing parameter list is reported but does not stop parsing.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, function_parameter_list(builder_, level_ + 1));
    // The tail is still attempted when the parameter list failed, because pinned_ is tested first
    // and result_ last.
    result_ = pinned_ && create_function_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_FUNCTION_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_CREATE_FUNCTION_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                              result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // create_function_as_select_tail |ordinary_function_tail
  private static boolean create_function_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_statement_4")) return false;
    return create_function_statement_4_0(builder_, level_ + 1);
  }

  // create_function_as_select_tail |ordinary_function_tail
  private static boolean create_function_statement_4_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The as-select tail is tried first. It rolls back when it fails, so ordinary_function_tail
    // sees the same input.
    result_ = create_function_as_select_tail(builder_, level_ + 1);
    if (!result_) result_ = ordinary_function_tail(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean create_procedure_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_,
                               level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && create_procedure_statement_1(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_PROCEDURE_REFERENCE);
    // The rule pins after the procedure name. A failing tail still produces a
    // TSQL_CREATE_PROCEDURE_STATEMENT node, and the rule returns true.
    pinned_ = result_;
    result_ = result_ && create_procedure_tail(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_PROCEDURE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_CREATE_PROCEDURE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                              result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PROCEDURE |PROC
  private static boolean create_procedure_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_statement_1")) return false;
    return create_procedure_statement_1_0(builder_, level_ + 1);
  }

  // PROCEDURE |PROC
  private static boolean create_procedure_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PROCEDURE);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PROC);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean create_procedure_tail(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The order is fixed: optional ";number", optional parameters, optional WITH options, optional
    // FOR REPLICATION, then a mandatory AS and the body. Any failure rolls back the whole tail.
    result_ = create_procedure_tail_0(builder_, level_ + 1);
    result_ = result_ && create_procedure_tail_1(builder_, level_ + 1);
    result_ = result_ && create_procedure_tail_2(builder_, level_ + 1);
    result_ = result_ && create_procedure_tail_3(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AS);
    result_ = result_ && create_procedure_tail_5(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (';' number)?
  private static boolean create_procedure_tail_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail_0")) return false;
    // The result is ignored because the group is optional. A ';' not followed by a number is
    // rolled back, so the AS check sees the ';' and fails.
    create_procedure_tail_0_0(builder_, level_ + 1);
    return true;
  }

  // ';' number
  private static boolean create_procedure_tail_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SEMICOLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // procedure_parameter_list?
  private static boolean create_procedure_tail_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail_1")) return false;
    procedure_parameter_list(builder_, level_ + 1);
    return true;
  }

  // procedure_with_options_clause?
  private static boolean create_procedure_tail_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail_2")) return false;
    procedure_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // (FOR REPLICATION)?
  private static boolean create_procedure_tail_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail_3")) return false;
    // A FOR not followed by REPLICATION is rolled back and left for the AS check.
    create_procedure_tail_3_0(builder_, level_ + 1);
    return true;
  }

  // FOR REPLICATION
  private static boolean create_procedure_tail_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FOR);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_REPLICATION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_procedure_tail_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail_5")) return false;
    return create_procedure_tail_5_0(builder_, level_ + 1);
  }
}
