package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlDdlParsing.type_element;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * result_ is set to false and then always overwritten by the first parse call, which is what
 * UnusedAssignment would flag.
 */
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlPlParsing {

  // (',' procedure_option)*
  private static boolean procedure_with_options_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_with_options_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (procedure_with_options_clause_2_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        // A match that consumed no input would repeat forever. The guard reports it and the loop
        // stops.
        if (offset_ == next_offset_) {
          empty_element_parsed_guard_(builder_, offset_, "procedure_with_options_clause_2");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    return true;
  }

  private static boolean procedure_with_options_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_with_options_clause_2_0")) return false;
    return procedure_with_options_clause_2_0_0(builder_, level_ + 1);
  }

  private static boolean procedure_with_options_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_with_options_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && procedure_option(builder_, level_ + 1);
    // A comma not followed by a valid option is rolled back. The loop then stops, leaving the
    // comma for the caller.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // LOG | NOWAIT | SETERROR
  public static boolean raise_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in this order. The first keyword that matches is wrapped as one
    // RAISE_OPTION node.
    result_ = consumeToken(builder_, TSQL_LOG);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_NOWAIT);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_SETERROR);
    }
    if (result_) {
      marker_.done(TSQL_RAISE_OPTION);
    }
    else {
      // No keyword matched, so nothing is consumed and no node is made.
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // RAISERROR '(' expression ',' number ',' number [',' expression] ')'
  //     [raise_with_options_clause]
  public static boolean raise_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement")) return false;
    // Cheap check on the next token before any marker or error section is opened.
    if (!nextTokenIs(builder_, TSQL_RAISERROR)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_RAISERROR);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    // The rule is pinned only after both RAISERROR and '(' are consumed. A bare RAISERROR not
    // followed by '(' rolls back completely.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, parseSimpleExpression(builder_, level_+1, 0));
    // Each later piece runs even when an earlier one failed, because result_ is tested last. So
    // the rest of the statement is still consumed after an error, and each missing piece gets its
    // own error from report_error_.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_COMMA)) && result_;
    result_ = pinned_ && report_error_(builder_, parseNumber(builder_, level_+1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_COMMA)) && result_;
    result_ = pinned_ && report_error_(builder_, parseNumber(builder_, level_+1)) && result_;
    result_ = pinned_ && report_error_(builder_, raise_statement_7(builder_, level_+1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_RIGHT_PAREN)) && result_;
    result_ = pinned_ && raise_statement_9(builder_, level_+1) && result_;
    // If the last completed node starts where this statement starts and its type already extends
    // TSQL_RAISE_STATEMENT, that node is kept as is and no second wrapper of the same kind is
    // made.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_RAISE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_RAISE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Once pinned, a partial statement still reports success, so callers do not backtrack over
    // input this rule has already claimed and flagged.
    return result_ || pinned_;
  }

  // [',' expression]
  private static boolean raise_statement_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_7")) return false;
    // The result is ignored. The optional part always succeeds, matched or not.
    raise_statement_7_0(builder_, level_ + 1);
    return true;
  }

  // ',' expression
  private static boolean raise_statement_7_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_7_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    // This expression is parsed with priority 4, unlike the 0 used for the message expression.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 4);
    // A comma without an expression is rolled back. The optional part then matches nothing, and
    // the comma is left for the following piece of the statement.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [raise_with_options_clause]
  private static boolean raise_statement_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_9")) return false;
    // The result is ignored. A missing WITH clause leaves the statement valid.
    raise_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // WITH raise_option (',' raise_option)*
  static boolean raise_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_; // pin = 1
    // After WITH the clause is pinned. A missing first option is reported, but the clause still
    // claims WITH.
    result_ = result_ && report_error_(builder_, raise_option(builder_, level_+1));
    // The comma-separated tail runs only when pinned, and it always succeeds, even with no further
    // options.
    result_ = pinned_ && raise_with_options_clause_2(builder_, level_+1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' raise_option)*
  private static boolean raise_with_options_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_with_options_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (raise_with_options_clause_2_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        // A match that consumed no input would repeat forever. The guard reports it and the loop
        // stops.
        if (offset_ == next_offset_) {
          empty_element_parsed_guard_(builder_, offset_, "raise_with_options_clause_2");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    return true;
  }

  // ',' raise_option
  private static boolean raise_with_options_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_with_options_clause_2_0")) return false;
    return raise_with_options_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' raise_option
  private static boolean raise_with_options_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_with_options_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && raise_option(builder_, level_ + 1);
    // A comma not followed by a valid option is unread here, so the option list ends before it.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // RETURN [ expression ]
  public static boolean return_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "return_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_RETURN)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_RETURN);
    result_ = result_ && return_statement_1(builder_, level_+1);
    // return_statement_1 always succeeds, so the rule is pinned as soon as RETURN is consumed,
    // even with no expression after it.
    pinned_ = result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_RETURN_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_RETURN_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ expression ]
  private static boolean return_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "return_statement_1")) return false;
    // The result is ignored, so a bare RETURN is complete.
    parseSimpleExpression(builder_, level_ + 1, 0);
    return true;
  }

  // RETURNS TABLE &(WITH | AS | '(' SELECT | SELECT)
  public static boolean returns_as_select_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_as_select_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_RETURNS)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_RETURNS);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_TABLE));
    // Because this uses result_ and not pinned_, the lookahead is skipped when TABLE was missing.
    // The error then reported is the one for TABLE.
    result_ = result_ && returns_as_select_clause_2(builder_, level_+1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // Runs on failure too once RETURNS is pinned, so a partial RETURNS_CLAUSE node is still
      // built.
      marker_.done(TSQL_RETURNS_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // &(WITH | AS | '(' SELECT | SELECT)
  private static boolean returns_as_select_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_as_select_clause_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = returns_as_select_clause_2_0(builder_, level_ + 1);
    // Zero-width check: nothing is consumed whether it matches or not. The clause ends right after
    // TABLE, and the body keyword remains for the caller.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  // WITH | AS | '(' SELECT | SELECT
  private static boolean returns_as_select_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_as_select_clause_2_0")) return false;
    return returns_as_select_clause_2_0_0(builder_, level_ + 1);
  }

  // WITH | AS | '(' SELECT | SELECT
  private static boolean returns_as_select_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_as_select_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_AS);
    }
    if (!result_) {
      result_ = returns_as_select_clause_2_0_0_2(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_SELECT);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // '(' SELECT
  private static boolean returns_as_select_clause_2_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_as_select_clause_2_0_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && consumeToken(builder_, TSQL_SELECT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // RETURNS [variable_reference &TABLE] type_element
  public static boolean returns_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_RETURNS)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_RETURNS);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, returns_clause_1(builder_, level_+1));
    result_ = pinned_ && type_element(builder_, level_+1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_RETURNS_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [variable_reference &TABLE]
  private static boolean returns_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_clause_1")) return false;
    returns_clause_1_0(builder_, level_ + 1);
    return true;
  }

  // variable_reference &TABLE
  private static boolean returns_clause_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_clause_1_0")) return false;
    return returns_clause_1_0_0(builder_, level_ + 1);
  }

  // variable_reference &TABLE
  private static boolean returns_clause_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_clause_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The variable is taken only when TABLE follows. For RETURNS @t TABLE, @t is consumed here and
    // TABLE is left to type_element. Otherwise the variable is rolled back and the whole tail is
    // read as a type.
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    result_ = result_ && returns_clause_1_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // &TABLE
  private static boolean returns_clause_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_clause_1_0_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = consumeToken(builder_, TSQL_TABLE);
    // This is a lookahead: the marker is always rolled back, so TABLE stays in the input for
    // type_element in returns_clause to parse. Only the match result is kept.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  /* ********************************************************** */
  // expression searched_case_when_then_clause+ followed by the rest of the body
  static boolean searched_case_body(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "searched_case_body")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // If the leading expression, the WHEN/THEN clauses or the remainder fails, everything consumed
    // so far is rolled back.
    result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && searched_case_body_1(builder_, level_ + 1);
    result_ = result_ && searched_case_body_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // searched_case_when_then_clause+
  private static boolean searched_case_body_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "searched_case_body_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The first clause is required, and the loop below adds any further ones. If there is none,
    // the whole repetition fails and rolls back.
    result_ = searched_case_when_then_clause(builder_, level_ + 1);
    int offset_ = builder_.getCurrentOffset();
    while (result_ && searched_case_when_then_clause(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // A match that consumed no input would repeat forever. The guard reports it and the loop
      // stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "searched_case_body_1");
        break;
      }
      offset_ = next_offset_;
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
