package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

/**
 * Parsing routines for PostgreSQL data manipulation statements.
 */
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class PgDmlParsing {
  // Parses the part after INSERT: INTO, a table with an optional column list, a source (DEFAULT
  // VALUES, VALUES or a query), and an optional RETURNING clause. Once INTO is consumed the rule
  // is pinned, so later failures are reported and still produce a PG_DML_INSTRUCTION node.
  public static boolean insert_dml_instruction(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction")) return false;
    if (!nextTokenIs(builder_, PG_INTO)) return false;
    boolean result_ = false, pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_INTO);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, PgGeneratedParser.table_opt_column_list(builder_, level_ + 1));
    // The "pinned_ &&" prefix lets parsing go on after an earlier part failed, so the source and
    // RETURNING are still attempted and errors stay local; result_ stays false if any part failed.
    result_ = pinned_ && report_error_(builder_, insert_dml_instruction_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && insert_dml_instruction_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DML_INSTRUCTION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned rule counts as matched for the caller even when incomplete, so the enclosing
    // statement does not backtrack over the consumed tokens.
    return result_ || pinned_;
  }

  // (DEFAULT VALUES | values_expression | query_expression)
  private static boolean insert_dml_instruction_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_2")) return false;
    return insert_dml_instruction_2_0(builder_, level_ + 1);
  }

  // DEFAULT VALUES | values_expression | query_expression
  private static boolean insert_dml_instruction_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_2_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    // Order matters: DEFAULT VALUES is tried first so DEFAULT is not taken up by another
    // alternative, and VALUES lists are tried before the general query form.
    result_ = insert_dml_instruction_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = values_expression(builder_, level_ + 1);
    if (!result_) result_ = query_expression(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DEFAULT VALUES
  private static boolean insert_dml_instruction_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_2_0_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    // Both keywords are required; DEFAULT alone rolls back so the other alternatives start from
    // the same position.
    result_ = consumeToken(builder_, PG_DEFAULT);
    result_ = result_ && consumeToken(builder_, PG_VALUES);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // returning_clause?
  private static boolean insert_dml_instruction_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_3")) return false;
    // The result is ignored because RETURNING is optional; a failed attempt does not fail the
    // instruction.
    returning_clause(builder_, level_ + 1);
    return true;
  }

  /**
   * insert_statement
   * : insert_statement_inner
   * ;
   */
  public static boolean insert_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_statement")) return false;
    if (!nextTokenIs(builder_, PG_INSERT)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = insert_statement_inner(builder_, level_ + 1);
    // Reuse check: if the inner rule already closed a node that starts at this same offset and
    // whose type extends PG_INSERT_STATEMENT, that node is kept and this marker is dropped, so the
    // result is not wrapped in a second insert statement.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
      last_.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last_.getTokenType(), PG_INSERT_STATEMENT)) {
      marker_.drop();
    }

    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_INSERT_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * insert_statement_inner
   * : INSERT insert_dml_instruction
   * ;
   */
  static boolean insert_statement_inner(PsiBuilder builder_, int level_) {
    // Shared by insert_statement and insert_statement_left; the marker is only dropped, so the
    // enclosing rule decides which node type wraps the tokens.
    if (!recursion_guard_(builder_, level_, "insert_statement_inner")) return false;
    if (!nextTokenIs(builder_, PG_INSERT)) return false;
    boolean result_ = false, pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_INSERT);
    pinned_ = result_;
    result_ = result_ && insert_dml_instruction(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * insert_statement_inner, wrapping the preceding node into an insert statement
   * ;
   */
  public static boolean insert_statement_left(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_statement_left")) return false;
    if (!nextTokenIs(builder_, PG_INSERT)) return false;
    boolean result_ = false;
    // Left rules wrap the node finished just before them, so the latest done marker must be read
    // before a new marker is opened; once mark() runs, the previous node is no longer the latest.
    final PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "insert_statement_left")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = insert_statement_inner(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      // precede() opens a marker before the earlier node, so the new PG_INSERT_STATEMENT spans
      // both that node and the INSERT just parsed.
      left_marker_.precede().done(PG_INSERT_STATEMENT);
    }
    else {
      // On failure the earlier node stays as it was; only what insert_statement_inner consumed is
      // undone.
      marker_.rollbackTo();
    }
    return result_;
  }

  /**
   * intersect_expression
   *   : intersect_op query_primary
   *   ;
   */
  public static boolean intersect_expression(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "intersect_expression")) return false;
    if (!nextTokenIs(builder_, PG_INTERSECT)) return false;
    boolean result_ = false, pinned_ = false;
    // Same left-rule pattern as insert_statement_left: the INTERSECT expression takes the already
    // finished query as its left operand.
    final PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "intersect_expression")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = intersect_op(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && query_primary(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
      // This runs even when only the INTERSECT keyword matched (pinned but incomplete), so a
      // partial right side still yields a PG_INTERSECT_EXPRESSION node, with errors recorded by
      // the section.
      left_marker_.precede().done(PG_INTERSECT_EXPRESSION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // INTERSECT ALL?
  static boolean intersect_op(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "intersect_op")) return false;
    if (!nextTokenIs(builder_, PG_INTERSECT)) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_INTERSECT);
    // intersect_op_1 always returns true, so this can fail only when INTERSECT itself is missing.
    result_ = result_ && intersect_op_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALL?
  private static boolean intersect_op_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "intersect_op_1")) return false;
    consumeToken(builder_, PG_ALL);
    return true;
  }

  /**
   * into_clause
   * : INTO temporary_or_temp? TABLE? table_reference
   * ;
   */
  public static boolean into_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "into_clause")) return false;
    if (!nextTokenIs(builder_, PG_INTO)) return false;
    boolean result_ = false, pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_INTO);
    pinned_ = result_;
    // TEMPORARY/TEMP and TABLE are both optional and always succeed; report_error_ here only keeps
    // the pinned error chain uniform.
    result_ = result_ && report_error_(builder_, into_clause_1(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, into_clause_2(builder_, level_ + 1)) && result_;
    // The table reference is the one required part after INTO; if it is missing the node is still
    // closed as PG_INTO_CLAUSE because the rule is pinned.
    result_ = pinned_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_INTO_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // temporary_or_temp?
  private static boolean into_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "into_clause_1")) return false;
    PgDdlParsing.temporary_or_temp(builder_, level_ + 1);
    return true;
  }

  // TABLE?
  private static boolean into_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "into_clause_2")) return false;
    consumeToken(builder_, PG_TABLE);
    return true;
  }

  // Parses "ON <expression>"; pinned on ON so a missing condition is reported rather than making
  // the whole join alternative fail.
  public static boolean join_condition_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_condition_clause")) return false;
    if (!nextTokenIs(builder_, PG_ON)) return false;
    boolean result_ = false, pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ON);
    pinned_ = result_;
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_JOIN_CONDITION_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * join_expression
   *   : join_op from_table join_expression_2
   *   ;
   */
  public static boolean join_expression(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_expression")) return false;
    boolean result_ = false, pinned_ = false;
    // Unlike the other left rules there is no first-token check, because join_op may begin with
    // NATURAL, CROSS, INNER, LEFT, RIGHT, FULL or JOIN itself.
    final PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "join_expression")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = join_op(builder_, level_ + 1);
    // Pinning on the join operator means that once "... JOIN" is seen, a missing table or
    // condition is reported as an error instead of rolling back the whole join.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, from_table(builder_, level_ + 1));
    // The ON/USING part is optional, so with CROSS JOIN, or when it is left out, this still
    // succeeds and result_ depends only on the earlier steps.
    result_ = pinned_ && join_expression_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
      left_marker_.precede().done(PG_JOIN_EXPRESSION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // join_expression_2_0?
  private static boolean join_expression_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_expression_2")) return false;
    join_expression_2_0(builder_, level_ + 1);
    return true;
  }

  // join_condition_clause | using_clause
  private static boolean join_expression_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_expression_2_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = join_condition_clause(builder_, level_ + 1);
    // USING is tried only when no ON clause matched; both failing is fine because
    // join_expression_2 treats the condition as optional.
    if (!result_) result_ = using_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NATURAL? (CROSS | INNER | (LEFT | RIGHT | FULL) OUTER?)? JOIN
  static boolean join_op(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    // NATURAL and the join kind are optional and always succeed, so a bare JOIN matches; the rule
    // rolls back only when the JOIN keyword is absent.
    result_ = join_op_0(builder_, level_ + 1);
    result_ = result_ && join_op_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_JOIN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NATURAL?
  private static boolean join_op_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0")) return false;
    consumeToken(builder_, PG_NATURAL);
    return true;
  }

  // join_op_1_0?
  private static boolean join_op_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_1")) return false;
    join_op_1_0(builder_, level_ + 1);
    return true;
  }

  // CROSS | INNER | (LEFT | RIGHT | FULL) OUTER?
  private static boolean join_op_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_1_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CROSS);
    if (!result_) result_ = consumeToken(builder_, PG_INNER);
    if (!result_) result_ = join_op_1_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (LEFT | RIGHT | FULL) OUTER?
  private static boolean join_op_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_1_0_2")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = join_op_1_0_2_0(builder_, level_ + 1);
    // OUTER is allowed only after LEFT, RIGHT or FULL; after CROSS or INNER it is not consumed
    // here and JOIN then fails to match.
    result_ = result_ && join_op_1_0_2_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (LEFT | RIGHT | FULL)
  private static boolean join_op_1_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_1_0_2_0")) return false;
    return join_op_1_0_2_0_0(builder_, level_ + 1);
  }

  // LEFT | RIGHT | FULL
  private static boolean join_op_1_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_1_0_2_0_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_LEFT);
    if (!result_) result_ = consumeToken(builder_, PG_RIGHT);
    if (!result_) result_ = consumeToken(builder_, PG_FULL);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // OUTER?
  private static boolean join_op_1_0_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_1_0_2_1")) return false;
    consumeToken(builder_, PG_OUTER);
    return true;
  }

  /**
   * limit_clause
   *   : LIMIT (ALL | NUMBER)
   *   ;
   */
  public static boolean limit_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "limit_clause")) return false;
    if (!nextTokenIs(builder_, PG_LIMIT)) return false;
    boolean result_ = false, pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_LIMIT);
    pinned_ = result_;
    // Pinned on LIMIT: a value that is neither ALL nor a number is reported as an error inside a
    // PG_LIMIT_CLAUSE node.
    result_ = result_ && limit_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_LIMIT_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (ALL | NUMBER)
  private static boolean limit_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "limit_clause_1")) return false;
    return limit_clause_1_0(builder_, level_ + 1);
  }

  // ALL | NUMBER
  private static boolean limit_clause_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "limit_clause_1_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ALL);
    if (!result_) result_ = parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * named_query_definition
   *   : identifier column_alias_list? AS '(' returning_expression ')'
   *   ;
   */
  public static boolean named_query_definition(PsiBuilder builder_, int level_) {
    // Not pinned, so any missing piece rolls back everything and returns false, letting the caller
    // try other alternatives from the same position.
    if (!recursion_guard_(builder_, level_, "named_query_definition")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && named_query_definition_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_AS);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && returning_expression(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (result_) {
      marker_.done(PG_NAMED_QUERY_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // column_alias_list?
  private static boolean named_query_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "named_query_definition_1")) return false;
    // column_alias_list is optional and its result is ignored; AS is required right after it.
    PgDdlParsing.column_alias_list(builder_, level_ + 1);
    return true;
  }

}
