package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDmlParsing {

  /**
   * Parses the INSERT target as a table or limited rowset function, then optional hints, then an
   * optional column list. Only the first part can fail; on success the whole span is marked
   * TSQL_TABLE_COLUMN_LIST.
   */
  public static boolean insert_into_target(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "insert_into_target")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = insert_into_target_0(builder_, level_ + 1);
    result_ = result_ && insert_into_target_1(builder_, level_ + 1);
    result_ = result_ && insert_into_target_2(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_TABLE_COLUMN_LIST);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // rowset_function_limited | table_reference
  private static boolean insert_into_target_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_into_target_0")) return false;
    return insert_into_target_0_0(builder_, level_ + 1);
  }

  // rowset_function_limited | table_reference
  private static boolean insert_into_target_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_into_target_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The rowset function is tried before a plain table reference; on failure the marker rewinds
    // input to the alternative's start.
    result_ = rowset_function_limited(builder_, level_ + 1);
    if (!result_) {
      result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [table_hints_limited_with_options_clause]
  private static boolean insert_into_target_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_into_target_1")) return false;
    table_hints_limited_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // [column_list_as_ref_list]
  private static boolean insert_into_target_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_into_target_2")) return false;
    TsqlGeneratedParser.column_list_as_ref_list(builder_, level_ + 1);
    return true;
  }

  public static boolean insert_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "insert_statement")) return false;
    // This cheap lookahead rejects non-INSERT input before any marker or error section is opened.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_INSERT)) return false;
    boolean result_ = false, pinned_ = false;
    // The start offset is remembered so the node completed by the inner rule can be checked to see
    // whether it starts exactly here.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = insert_statement_inner(builder_, level_ + 1);
    // Reuses a node that insert_statement_inner already completed at this same offset if its type
    // extends TSQL_INSERT_STATEMENT. This avoids wrapping a statement node inside another
    // statement node.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_INSERT_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_INSERT_STATEMENT);
    }
    // The pin decides the result as well as the node: once INSERT has been consumed, this returns
    // true even when the rest failed. That way the caller keeps the partial statement and its
    // reported errors instead of backtracking over them.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // INSERT top_clause? insert_dml_instruction
  static boolean insert_statement_inner(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "insert_statement_inner")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_INSERT)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_INSERT);
    // Consuming INSERT pins the rule, so from here on the marker is dropped, not rolled back, even
    // if the rest fails.
    pinned_ = result_;
    // report_error_ records a missing optional part at this position, but parsing continues
    // because the INSERT keyword has pinned the rule.
    result_ = result_ && report_error_(builder_, insert_statement_inner_1(builder_, level_ + 1));
    // pinned_ is tested first so that insert_dml_instruction still runs after a failed top clause
    // report. The previous result_ is and-ed in last, so an earlier error still fails the rule
    // without skipping this parse.
    result_ = pinned_ && insert_dml_instruction(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // top_clause?
  private static boolean insert_statement_inner_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_statement_inner_1")) return false;
    top_clause(builder_, level_ + 1);
    return true;
  }

  public static boolean insert_statement_left(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "insert_statement_left")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_INSERT)) return false;
    boolean result_ = false;
    // Left-recursive form: the most recently completed node becomes the first child. The cast
    // assumes that node is a Marker; the guard below rejects the case where none is usable.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "insert_statement_left")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = insert_statement_inner(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      // precede() opens a new marker before the left node, so the finished TSQL_INSERT_STATEMENT
      // spans the left node plus the INSERT parsed here.
      left_marker_.precede().done(TSQL_INSERT_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  public static boolean intersect_expression(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "intersect_expression")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_INTERSECT)) return false;
    boolean result_ = false, pinned_ = false;
    // Extends the preceding query node into an INTERSECT expression: "q1 INTERSECT q2" wraps q1
    // and the new query_primary together.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "intersect_expression")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = intersect_op(builder_, level_ + 1);
    // Once INTERSECT is consumed the rule is pinned, so a missing right operand still yields a
    // TSQL_INTERSECT_EXPRESSION node with an error rather than a rollback.
    pinned_ = result_;
    result_ = result_ && query_primary(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
      // This runs in the pinned-but-failed case too, so an incomplete INTERSECT still wraps the
      // left node.
      left_marker_.precede().done(TSQL_INTERSECT_EXPRESSION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // INTERSECT
  static boolean intersect_op(PsiBuilder builder_, int level_) {
    return consumeToken(builder_, TSQL_INTERSECT);
  }

  // CROSS (JOIN | APPLY) | OUTER APPLY
  static boolean join2_op(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join2_op")) return false;
    // Checking for either possible first token avoids opening a marker when neither CROSS nor
    // OUTER is next.
    if (!nextTokenIs(builder_, TSQL_CROSS) && !nextTokenIs(builder_, TSQL_OUTER)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = join2_op_0(builder_, level_ + 1);
    if (!result_) {
      // Plain OUTER JOIN is not accepted here; only OUTER APPLY is, and "LEFT OUTER JOIN" is
      // handled by join_op.
      result_ = join2_op_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // CROSS (JOIN | APPLY)
  private static boolean join2_op_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join2_op_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CROSS);
    result_ = result_ && join2_op_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // JOIN | APPLY
  private static boolean join2_op_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join2_op_0_1")) return false;
    return join2_op_0_1_0(builder_, level_ + 1);
  }

  // JOIN | APPLY
  private static boolean join2_op_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join2_op_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_JOIN);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_APPLY);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // OUTER APPLY
  private static boolean join2_op_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join2_op_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OUTER);
    result_ = result_ && consumeToken(builder_, TSQL_APPLY);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean join_condition_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "join_condition_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_ON)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ON);
    // Once ON is consumed, a missing expression still produces a TSQL_JOIN_CONDITION_CLAUSE node
    // with an error.
    pinned_ = result_;
    // The final 0 is passed as the priority argument of parseSimpleExpression.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_JOIN_CONDITION_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean join_expression(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "join_expression")) return false;
    boolean result_ = false;
    // Both join forms extend the table node completed just before, so "a JOIN b ON c" becomes a
    // TSQL_JOIN_EXPRESSION containing a.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "join_expression")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are ordered: the ON-requiring join_op form is tried before CROSS/OUTER APPLY
    // forms, which take no condition.
    result_ = join_expression_0(builder_, level_ + 1);
    if (!result_) {
      result_ = join_expression_1(builder_, level_ + 1);
    }
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(TSQL_JOIN_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // join_op from_table join_condition_clause
  private static boolean join_expression_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_expression_0")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = join_op(builder_, level_ + 1);
    // After a JOIN keyword the rule is pinned, so a missing table or ON clause is reported as an
    // error rather than backtracked.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, from_table(builder_, level_ + 1));
    // join_condition_clause is attempted even if from_table failed, so that ON is still consumed
    // and recorded.
    result_ = pinned_ && join_condition_clause(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // join2_op from_table
  private static boolean join_expression_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_expression_1")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = join2_op(builder_, level_ + 1);
    // CROSS JOIN, CROSS APPLY and OUTER APPLY take only a table, with no ON clause; the operator
    // pins the rule.
    pinned_ = result_;
    result_ = result_ && from_table(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // LOOP | HASH | MERGE | REMOTE
  static boolean join_hint(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_hint")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LOOP);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_HASH);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_MERGE);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_REMOTE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [(INNER | (LEFT | RIGHT | FULL) OUTER?) join_hint?] JOIN
  static boolean join_op(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The prefix is optional, so a bare JOIN matches. "LEFT OUTER HASH JOIN" consumes prefix, hint
    // and JOIN.
    result_ = join_op_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_JOIN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [(INNER | (LEFT | RIGHT | FULL) OUTER?) join_hint?]
  private static boolean join_op_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0")) return false;
    join_op_0_0(builder_, level_ + 1);
    return true;
  }

  // (INNER | (LEFT | RIGHT | FULL) OUTER?) join_hint?
  private static boolean join_op_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = join_op_0_0_0(builder_, level_ + 1);
    // A join hint is only taken after an explicit join type. This means "HASH JOIN" without
    // INNER/LEFT/RIGHT/FULL fails on HASH here, and the outer rule then rolls back.
    result_ = result_ && join_op_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // INNER | (LEFT | RIGHT | FULL) OUTER?
  private static boolean join_op_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0_0_0")) return false;
    return join_op_0_0_0_0(builder_, level_ + 1);
  }

  // INNER | (LEFT | RIGHT | FULL) OUTER?
  private static boolean join_op_0_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_INNER);
    if (!result_) {
      result_ = join_op_0_0_0_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (LEFT | RIGHT | FULL) OUTER?
  private static boolean join_op_0_0_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0_0_0_0_1")) return false;
    return join_op_0_0_0_0_1_0(builder_, level_ + 1);
  }

  // (LEFT | RIGHT | FULL) OUTER?
  private static boolean join_op_0_0_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0_0_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = join_op_0_0_0_0_1_0_0(builder_, level_ + 1);
    result_ = result_ && join_op_0_0_0_0_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // LEFT | RIGHT | FULL
  private static boolean join_op_0_0_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0_0_0_0_1_0_0")) return false;
    return join_op_0_0_0_0_1_0_0_0(builder_, level_ + 1);
  }

  // LEFT | RIGHT | FULL
  private static boolean join_op_0_0_0_0_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0_0_0_0_1_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_RIGHT);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_FULL);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // OUTER?
  private static boolean join_op_0_0_0_0_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0_0_0_0_1_0_1")) return false;
    // OUTER is optional, so LEFT JOIN and LEFT OUTER JOIN parse alike.
    consumeToken(builder_, TSQL_OUTER);
    return true;
  }

  // join_hint?
  private static boolean join_op_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0_0_1")) return false;
    join_hint(builder_, level_ + 1);
    return true;
  }

  /**
   * A table primary must be followed by the part matched by joined_table_1. If either fails, all
   * consumed input is rolled back.
   */
  static boolean joined_table(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "joined_table")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = table_primary(builder_, level_ + 1);
    result_ = result_ && joined_table_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
