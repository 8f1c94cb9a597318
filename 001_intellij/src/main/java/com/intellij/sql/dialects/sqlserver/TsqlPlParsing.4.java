package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Parsing rules for cursor FETCH statements, routine options and parameter lists. Each rule passes
 * level_ + 1 to its sub-rules. A rule that fails without pinning rolls its marker back, so the
 * builder returns to where the rule started.
 */
@SuppressWarnings({ "unchecked", "SimplifiableIfStatement", "UnusedAssignment" })
public class TsqlPlParsing {
  /* ********************************************************** */
  // TSQL_EXTERNAL TSQL_NAME assembly_class_method
  public static boolean external_method_clause(PsiBuilder builder_, int level_) {
    // The guard fails the rule when level_ is too deep, so deeply nested input cannot overflow the
    // stack.
    if (!recursion_guard_(builder_, level_, "external_method_clause")) return false;
    // This is a cheap look-ahead. Without EXTERNAL, no marker or error section is opened.
    if (!nextTokenIs(builder_, TSQL_EXTERNAL)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_EXTERNAL);
    // Once EXTERNAL is consumed the rule is pinned. A missing NAME or method still yields a
    // TSQL_EXTERNAL_METHOD_CLAUSE node, marked with errors, instead of a rollback.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_NAME));
    // pinned_ is tested first and result_ last, so assembly_class_method is still tried after a
    // missing NAME.
    result_ = pinned_ && assembly_class_method(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_EXTERNAL_METHOD_CLAUSE);
    }
    // This must run on every path after enterErrorRecordingSection, and only after the marker is
    // closed.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned rule reports success even when incomplete, so callers do not try other alternatives
    // over the consumed tokens.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // TSQL_ORDER index_column_list_as_ref_list
  static boolean external_order_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "external_order_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_ORDER)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ORDER);
    // Pinned on ORDER, so a missing column list is an error inside this rule rather than a failed
    // match.
    pinned_ = result_; // pin = TSQL_ORDER
    result_ = result_ && TsqlGeneratedParser.index_column_list_as_ref_list(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // The marker is dropped, so ORDER and its column list sit directly under the caller's node.
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // TSQL_FETCH fetch_cursor_statement_1 [ TSQL_GLOBAL ] cursor_reference fetch_cursor_statement_4
  public static boolean fetch_cursor_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_FETCH)) return false;
    boolean result_ = false, pinned_ = false;
    // The start offset is used below to detect a node that a child already completed at this
    // position.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_FETCH);
    result_ = result_ && fetch_cursor_statement_1(builder_, level_ + 1);
    // "pin = 2" counts the optional direction part. Since fetch_cursor_statement_1 always returns
    // true, the rule is in effect pinned as soon as FETCH is consumed.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, fetch_cursor_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE)) && result_;
    result_ = pinned_ && fetch_cursor_statement_4(builder_, level_ + 1) && result_;
    // last_ is only inspected on success. On failure it is null, and the node is created or rolled
    // back as usual.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // A child may already have completed a node at the same offset whose type extends
    // TSQL_FETCH_CURSOR_STATEMENT. In that case the marker is dropped so the statement is not
    // wrapped twice.
    if (last_ == null || last_.getStartOffset() != start_ || !TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_FETCH_CURSOR_STATEMENT)) {
      if (!result_ && !pinned_) {
        marker_.rollbackTo();
      }
      else {
        marker_.done(TSQL_FETCH_CURSOR_STATEMENT);
      }
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // fetch_cursor_statement_1_0?
  private static boolean fetch_cursor_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_1")) return false;
    // The result is ignored, so this part always matches, possibly consuming nothing.
    fetch_cursor_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // fetch_cursor_statement_1_0_0 TSQL_FROM
  private static boolean fetch_cursor_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The direction is optional but FROM is not. "FETCH NEXT FROM c" keeps both tokens, but a
    // direction with no FROM after it is rolled back too.
    result_ = fetch_cursor_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_FROM);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // fetch_cursor_statement_1_0_0_0?
  private static boolean fetch_cursor_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_1_0_0")) return false;
    fetch_cursor_statement_1_0_0_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_NEXT | TSQL_PRIOR | TSQL_FIRST | TSQL_LAST | fetch_cursor_statement_1_0_0_0_4 | fetch_cursor_statement_1_0_0_0_5
  private static boolean fetch_cursor_statement_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_1_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first match wins. ABSOLUTE and RELATIVE need a
    // number after them; without one they roll back.
    result_ = consumeToken(builder_, TSQL_NEXT);
    if (!result_) result_ = consumeToken(builder_, TSQL_PRIOR);
    if (!result_) result_ = consumeToken(builder_, TSQL_FIRST);
    if (!result_) result_ = consumeToken(builder_, TSQL_LAST);
    if (!result_) result_ = fetch_cursor_statement_1_0_0_0_4(builder_, level_ + 1);
    if (!result_) result_ = fetch_cursor_statement_1_0_0_0_5(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_ABSOLUTE number
  private static boolean fetch_cursor_statement_1_0_0_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_1_0_0_0_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ABSOLUTE);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_RELATIVE number
  private static boolean fetch_cursor_statement_1_0_0_0_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_1_0_0_0_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_RELATIVE);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_GLOBAL?
  private static boolean fetch_cursor_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_2")) return false;
    consumeToken(builder_, TSQL_GLOBAL);
    return true;
  }

  // fetch_into_clause?
  private static boolean fetch_cursor_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_4")) return false;
    fetch_into_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // TSQL_INTO variable_reference fetch_into_clause_2
  public static boolean fetch_into_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_into_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_INTO)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_INTO);
    // Pinned on INTO, so "INTO" with no variable still yields a TSQL_FETCH_INTO_CLAUSE node with
    // an error.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE));
    // The comma-separated tail is still parsed when the first variable is missing.
    result_ = pinned_ && fetch_into_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_FETCH_INTO_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // fetch_into_clause_2_0*
  private static boolean fetch_into_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_into_clause_2")) return false;
    // The offset is recorded so the loop can stop if an iteration succeeds without consuming
    // input.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!fetch_into_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds without consuming anything would repeat forever. The guard
      // reports it and the loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "fetch_into_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions are allowed, so "INTO @a" alone matches.
    return true;
  }

  // fetch_into_clause_2_0_0
  private static boolean fetch_into_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_into_clause_2_0")) return false;
    return fetch_into_clause_2_0_0(builder_, level_ + 1);
  }

  // TSQL_COMMA variable_reference
  private static boolean fetch_into_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_into_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The comma and variable are taken as a pair. A trailing comma with no variable is rolled
    // back, which ends the list and leaves the comma unconsumed.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // TSQL_ENCRYPTION
  //     | TSQL_SCHEMABINDING
  //     | TSQL_RETURNS TSQL_NULL TSQL_ON TSQL_NULL TSQL_INPUT
  //     | TSQL_CALLED TSQL_ON TSQL_NULL TSQL_INPUT
  //     | procedure_execute_as_clause
  static boolean function_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Each multi-token alternative rolls back entirely unless all its tokens are present. For
    // example, "RETURNS NULL" alone matches no option.
    result_ = consumeToken(builder_, TSQL_ENCRYPTION);
    if (!result_) result_ = consumeToken(builder_, TSQL_SCHEMABINDING);
    if (!result_) result_ = function_option_2(builder_, level_ + 1);
    if (!result_) result_ = function_option_3(builder_, level_ + 1);
    if (!result_) result_ = procedure_execute_as_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_RETURNS TSQL_NULL TSQL_ON TSQL_NULL TSQL_INPUT
  private static boolean function_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_RETURNS);
    result_ = result_ && consumeToken(builder_, TSQL_NULL);
    result_ = result_ && consumeToken(builder_, TSQL_ON);
    result_ = result_ && consumeToken(builder_, TSQL_NULL);
    result_ = result_ && consumeToken(builder_, TSQL_INPUT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_CALLED TSQL_ON TSQL_NULL TSQL_INPUT
  private static boolean function_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CALLED);
    result_ = result_ && consumeToken(builder_, TSQL_ON);
    result_ = result_ && consumeToken(builder_, TSQL_NULL);
    result_ = result_ && consumeToken(builder_, TSQL_INPUT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // IDENTIFIER [ TSQL_AS ] type_element function_parameter_definition_3 function_parameter_definition_4
  public static boolean function_parameter_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_parameter_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This rule has no pin. The node is made only if both the name and the type parse. The
    // optional AS, default and READONLY parts always succeed, so they never cause a rollback.
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && function_parameter_definition_1(builder_, level_ + 1);
    result_ = result_ && TsqlDdlParsing.type_element(builder_, level_ + 1);
    result_ = result_ && function_parameter_definition_3(builder_, level_ + 1);
    result_ = result_ && function_parameter_definition_4(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_PARAMETER_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [ TSQL_AS ]
  private static boolean function_parameter_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_parameter_definition_1")) return false;
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  // function_parameter_definition_3_0?
  private static boolean function_parameter_definition_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_parameter_definition_3")) return false;
    function_parameter_definition_3_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_OP_EQ simple_expression
  private static boolean function_parameter_definition_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_parameter_definition_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This is the default value. An "=" with no expression after it is rolled back, leaving the
    // "=" unconsumed.
    result_ = consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_READONLY?
  private static boolean function_parameter_definition_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_parameter_definition_4")) return false;
    consumeToken(builder_, TSQL_READONLY);
    return true;
  }

  /* ********************************************************** */
  // '(' function_parameter_list_1 ')'
  static boolean function_parameter_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_parameter_list")) return false;
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    // Pinned on "(". A missing ")" is reported as an error, but the list still counts as matched.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, function_parameter_list_1(builder_, level_ + 1));
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // The marker is dropped, so the parentheses and parameters sit directly under the caller's
      // node.
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // function_parameter_list_1_0?
  private static boolean function_parameter_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_parameter_list_1")) return false;
    // The parameters are optional, so "()" is accepted.
    function_parameter_list_1_0(builder_, level_ + 1);
    return true;
  }

  // function_parameter_definition function_parameter_list_1_0_1
  private static boolean function_parameter_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_parameter_list_1_0")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = function_parameter_definition(builder_, level_ + 1);
    // Pinned once the first parameter definition parses. A failure in the rest of the list is
    // reported, but the list still counts as matched.
    pinned_ = result_; // pin = function_parameter_definition
    result_ = result_ && function_parameter_list_1_0_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
