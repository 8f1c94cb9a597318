package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlDmlParsing {

  // left-recursive: wraps the latest done marker together with merge_statement_inner into a MERGE statement
  public static boolean merge_statement_left(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_statement_left")) return false;
    // Bail out before creating markers unless MERGE is next, so a failed attempt leaves the
    // builder untouched.
    if (!nextTokenIs(builder_, TSQL_MERGE)) return false;
    boolean result_ = false;
    Marker left_marker_ = (Marker) builder_.getLatestDoneMarker();
    // Stop without building anything when there is no usable completed node to wrap, since
    // precede() needs a real earlier marker.
    if (!invalid_left_marker_guard_(builder_, left_marker_, "merge_statement_left")) return false;
    Marker marker_ = builder_.mark();
    result_ = merge_statement_inner(builder_, level_ + 1);
    if (result_) {
      // The inner marker only serves as a rollback point; on success it is dropped so that the
      // enclosing node is created through precede().
      marker_.drop();
      // Wrap the earlier completed node plus the MERGE tail in one new node that begins where the
      // earlier node began, so the MERGE statement spans the left operand.
      left_marker_.precede().done(TSQL_MERGE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // table_reference merge_with_options_clause?
  public static boolean merge_table_reference(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_table_reference")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    result_ = result_ && merge_table_reference_1(builder_, level_ + 1);
    if (result_) {
      // The result is a TSQL_TABLE_REFERENCE node that holds both the inner SQL table reference
      // and any WITH options.
      marker_.done(TSQL_TABLE_REFERENCE);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // merge_with_options_clause?
  private static boolean merge_table_reference_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_table_reference_1")) return false;
    // The WITH options are optional; their result is ignored, and the table reference succeeds
    // once parseReference does.
    merge_with_options_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // WHEN (merge_when_matched_tail | merge_when_not_matched_tail)
  static boolean merge_when_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WHEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WHEN);
    // Pin on WHEN: once WHEN is consumed, the clause counts as matched even if its tail fails, so
    // errors are reported here rather than by backtracking.
    pinned_ = result_; // pin = 1
    result_ = result_ && merge_when_clause_1(builder_, level_ + 1);
    // Roll back only when WHEN itself was never consumed; a pinned partial parse keeps its tokens
    // for error recovery.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Return true whenever pinned, so a caller loop keeps going after a broken WHEN clause instead
    // of rolling the whole MERGE back.
    return result_ || pinned_;
  }

  // merge_when_matched_tail | merge_when_not_matched_tail
  private static boolean merge_when_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_clause_1")) return false;
    return merge_when_clause_1_0(builder_, level_ + 1);
  }

  // merge_when_matched_tail | merge_when_not_matched_tail
  private static boolean merge_when_clause_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_clause_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The matched tail is tried first because it also accepts NOT MATCHED BY SOURCE. If NOT is
    // followed by anything else it rolls back, and the not-matched tail then tries the same NOT
    // again.
    result_ = merge_when_matched_tail(builder_, level_ + 1);
    if (!result_) result_ = merge_when_not_matched_tail(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // (MATCHED | NOT MATCHED BY SOURCE) [AND expression] THEN merge_matched_action_clause
  static boolean merge_when_matched_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_matched_tail")) return false;
    // Both branches of this tail start with MATCHED or NOT, so a cheap lookahead rules out every
    // other token.
    if (!nextTokenIs(builder_, TSQL_MATCHED) && !nextTokenIs(builder_, TSQL_NOT)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = merge_when_matched_tail_0(builder_, level_ + 1);
    result_ = result_ && merge_when_matched_tail_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_THEN);
    result_ = result_ && merge_matched_action_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // MATCHED | NOT MATCHED BY SOURCE
  private static boolean merge_when_matched_tail_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_matched_tail_0")) return false;
    return merge_when_matched_tail_0_0(builder_, level_ + 1);
  }

  // MATCHED | NOT MATCHED BY SOURCE
  private static boolean merge_when_matched_tail_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_matched_tail_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MATCHED);
    // NOT MATCHED BY SOURCE is accepted only as the complete four-token sequence. A bare NOT
    // MATCHED rolls back here so the not-matched tail can claim it.
    if (!result_) result_ = merge_when_matched_tail_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NOT MATCHED BY SOURCE
  private static boolean merge_when_matched_tail_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_matched_tail_0_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NOT);
    result_ = result_ && consumeToken(builder_, TSQL_MATCHED);
    result_ = result_ && consumeToken(builder_, TSQL_BY);
    result_ = result_ && consumeToken(builder_, TSQL_SOURCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [AND expression]
  private static boolean merge_when_matched_tail_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_matched_tail_1")) return false;
    // Optional part: the result is ignored, and a failed AND branch has already rolled back to
    // where it started.
    merge_when_matched_tail_1_0(builder_, level_ + 1);
    return true;
  }

  // AND expression
  private static boolean merge_when_matched_tail_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_matched_tail_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_AND);
    // The condition after AND is parsed from precedence 0, so it takes a whole simple expression,
    // not just one operand.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // NOT MATCHED [BY TARGET] [AND expression] THEN merge_not_matched_action_clause
  static boolean merge_when_not_matched_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_not_matched_tail")) return false;
    // This tail must begin with NOT; the lookahead rejects a bare MATCHED, which the matched tail
    // handles.
    if (!nextTokenIs(builder_, TSQL_NOT)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NOT);
    result_ = result_ && consumeToken(builder_, TSQL_MATCHED);
    // BY TARGET is optional, so NOT MATCHED THEN and NOT MATCHED BY TARGET THEN give the same
    // shape.
    result_ = result_ && merge_when_not_matched_tail_2(builder_, level_ + 1);
    result_ = result_ && merge_when_not_matched_tail_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_THEN);
    result_ = result_ && merge_not_matched_action_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [BY TARGET]
  private static boolean merge_when_not_matched_tail_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_not_matched_tail_2")) return false;
    merge_when_not_matched_tail_2_0(builder_, level_ + 1);
    return true;
  }

  // BY TARGET
  private static boolean merge_when_not_matched_tail_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_not_matched_tail_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_BY);
    result_ = result_ && consumeToken(builder_, TSQL_TARGET);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [AND expression]
  private static boolean merge_when_not_matched_tail_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_not_matched_tail_3")) return false;
    merge_when_not_matched_tail_3_0(builder_, level_ + 1);
    return true;
  }

  // AND expression
  private static boolean merge_when_not_matched_tail_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_when_not_matched_tail_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_AND);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // WITH LEFT_PAREN merge_hints RIGHT_PAREN
  static boolean merge_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "merge_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    // Pin on WITH: once WITH is consumed, a missing paren or bad hint list is reported as an error
    // but the clause still counts as present.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
    // The pinned_ check comes first so that merge_hints is still attempted after a missing
    // LEFT_PAREN, and its failure is reported too.
    result_ = pinned_ && report_error_(builder_, merge_hints(builder_, level_ + 1)) && result_;
    // RIGHT_PAREN is consumed even if earlier parts failed, which resynchronises on the closing
    // paren when it is there.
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

  /* ********************************************************** */
  // identifier column_alias_list? AS LEFT_PAREN returning_expression RIGHT_PAREN
  public static boolean named_query_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "named_query_definition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Every step is required except the alias list. Any failure rolls back to the identifier, so a
    // partial definition leaves no node.
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && named_query_definition_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_AS);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && returning_expression(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (result_) {
      marker_.done(TSQL_NAMED_QUERY_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // column_alias_list?
  private static boolean named_query_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "named_query_definition_1")) return false;
    // Optional alias list: it always returns true, so the definition goes on to AS whether or not
    // aliases were present.
    TsqlDdlParsing.column_alias_list(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // table_reference
  public static boolean new_table_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "new_table_definition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    if (result_) {
      // A lone table reference is marked as a synonym definition, not a table node.
      marker_.done(TSQL_SYNONYM_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // [LEFT_PAREN string RIGHT_PAREN]
  static boolean opt_string(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "opt_string")) return false;
    // Optional parenthesised string: an absent or incomplete form rolls back and still reports
    // success.
    opt_string_0(builder_, level_ + 1);
    return true;
  }

  // LEFT_PAREN string RIGHT_PAREN
  private static boolean opt_string_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "opt_string_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && parseString(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // variable_reference (UNKNOWN | '=' expression)
  static boolean optimize_for_variable(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "optimize_for_variable")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The variable reference must be followed by UNKNOWN or by '=' and an expression; otherwise
    // the whole item rolls back.
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    result_ = result_ && optimize_for_variable_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // UNKNOWN | '=' expression
  private static boolean optimize_for_variable_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "optimize_for_variable_1")) return false;
    return optimize_for_variable_1_0(builder_, level_ + 1);
  }

  // UNKNOWN | '=' expression
  private static boolean optimize_for_variable_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "optimize_for_variable_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // UNKNOWN is tried before '=' expression; the two cannot overlap because they start with
    // different tokens.
    result_ = consumeToken(builder_, TSQL_UNKNOWN);
    if (!result_) result_ = optimize_for_variable_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // '=' expression
  private static boolean optimize_for_variable_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "optimize_for_variable_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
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

  /* ********************************************************** */
  // ORDER BY order_expression (COMMA order_expression)*
  public static boolean order_by_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "order_by_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_ORDER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ORDER);
    // Pin on ORDER: after ORDER is consumed, a missing BY or expression is reported and the clause
    // node is still completed.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_BY));
    // The first order expression is attempted even when BY is missing, so the error lands on the
    // right token.
    result_ = pinned_ && report_error_(builder_, order_expression(builder_, level_ + 1)) && result_;
    result_ = pinned_ && order_by_clause_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // The ORDER BY node is completed on success and also after a pinned failure, so incomplete
      // clauses still appear in the tree.
      marker_.done(TSQL_ORDER_BY_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (COMMA order_expression)*
  private static boolean order_by_clause_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "order_by_clause_3")) return false;
    // Loop guard: an iteration that consumes nothing would repeat forever, so the offset is
    // compared after each round.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!order_by_clause_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        // Reports that an iteration succeeded without consuming anything, then stops the loop.
        empty_element_parsed_guard_(builder_, offset_, "order_by_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions are valid: one order expression with no trailing comma items succeeds.
    return true;
  }

  // COMMA order_expression
  private static boolean order_by_clause_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "order_by_clause_3_0")) return false;
    return order_by_clause_3_0_0(builder_, level_ + 1);
  }

  // COMMA order_expression
  private static boolean order_by_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "order_by_clause_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A trailing comma with no expression after it rolls back here, ending the loop before the
    // comma and leaving the comma unconsumed.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && order_expression(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
