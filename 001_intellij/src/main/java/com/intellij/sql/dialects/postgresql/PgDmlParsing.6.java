package com.intellij.sql.dialects.postgresql;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class PgDmlParsing {
  private static boolean select_target_list_1_0_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "select_target_list_1_0_0")) return false;
    boolean r = false;
    boolean p = false;
    final Marker m = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    r = consumeToken(builder, PG_COMMA);
    // Once the comma is consumed the rule is committed (pinned): a bad target after it is reported
    // as an error instead of rolling the comma back.
    p = r;
    r = r && select_target(builder, level + 1);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(builder, r, level, p, "_SECTION_GENERAL_", null);
    // A pinned match counts as success even when the target failed, so the caller keeps the comma
    // and the recorded error.
    return r || p;
  }
/* ********************************************************** */
  // (column_list_as_ref_list | expression) op_assign expression
  static boolean set_assignment(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "set_assignment")) return false;
    boolean r = false;
    boolean p = false;
    final Marker m = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    r = set_assignment_0(builder, level + 1);
    // Pinned on the left-hand side: after a column list or expression, a missing assignment
    // operator or value is reported but the assignment is still kept.
    p = r;
    // report_error_ records the error without stopping, so the right-hand expression is still
    // tried below.
    r = r && report_error_(builder, op_assign(builder, level + 1));
    // The value is parsed whenever the left side matched, even if the operator was missing, which
    // lets recovery continue past a typo.
    r = p && parseSimpleExpression(builder, level + 1, 0) && r;
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(builder, r, level, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // column_list_as_ref_list | expression
  private static boolean set_assignment_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "set_assignment_0")) return false;
    return set_assignment_0_0(builder, level + 1);
  }

  // column_list_as_ref_list | expression
  private static boolean set_assignment_0_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "set_assignment_0_0")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    // The column list form is tried first; only if it fails is a plain expression read as the
    // target.
    r = PgGeneratedParser.column_list_as_ref_list(builder, level + 1);
    // The last argument is the minimum priority passed to the expression parser; it is 1 here,
    // while the right-hand side of the assignment uses 0.
    if (!r) r = parseSimpleExpression(builder, level + 1, 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // SET set_assignment (COMMA set_assignment)*
  public static boolean set_clause(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "set_clause")) return false;
    // Fast exit without creating a marker when the next token is not SET.
    if (!nextTokenIs(builder, PG_SET)) return false;
    boolean r = false;
    boolean p = false;
    final Marker m = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    r = consumeToken(builder, PG_SET);
    // Pinned on SET: once the keyword is read, the clause node is always closed as PG_SET_CLAUSE,
    // even if the assignments that follow are broken.
    p = r;
    r = r && report_error_(builder, set_assignment(builder, level + 1));
    r = p && set_clause_2(builder, level + 1) && r;
    if (!r && !p) m.rollbackTo();
    else m.done(PG_SET_CLAUSE);
    r = exitErrorRecordingSection(builder, r, level, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // (COMMA set_assignment)*
  private static boolean set_clause_2(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "set_clause_2")) return false;
    int offset_ = builder.getCurrentOffset();
    // Repeats ", assignment" until no more pairs match; zero repetitions is valid, so this always
    // returns true.
    while (set_clause_2_0(builder, level + 1)) {
      int next_offset_ = builder.getCurrentOffset();
      // If an iteration succeeded without moving the offset, looping again would never end; the
      // guard reports it and the loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder, offset_, "set_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /* ********************************************************** */
  // COMMA set_assignment
  private static boolean set_clause_2_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "set_clause_2_0")) return false;
    boolean r = false;
    r = set_clause_2_0_0(builder, level + 1);
    return r;
  }

  // COMMA set_assignment
  private static boolean set_clause_2_0_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "set_clause_2_0_0")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    r = consumeToken(builder, PG_COMMA);
    r = r && set_assignment(builder, level + 1);
    // An unmatched pair rolls back the comma too, so a trailing comma is left for the caller.
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // with_clause? select_clause select_into_clause? table_expression? window_clause?
  public static boolean simple_query_expression(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "simple_query_expression")) return false;
    boolean r = false;
    final int current_offset_ = builder.getCurrentOffset();
    final Marker m = builder.mark();
    r = simple_query_expression_0(builder, level + 1);
    // select_clause is the only required part; every other part of the query body is optional and
    // its helper always returns true.
    r = r && select_clause(builder, level + 1);
    r = r && simple_query_expression_2(builder, level + 1);
    r = r && simple_query_expression_3(builder, level + 1);
    r = r && simple_query_expression_4(builder, level + 1);
    final LighterASTNode last_ = r ? builder.getLatestDoneMarker() : null;
    // Same collapse as in table_expression: an inner node of a type extending
    // PG_SIMPLE_QUERY_EXPRESSION starting here makes an extra wrapper redundant.
    if (last_ != null && last_.getStartOffset() == current_offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_SIMPLE_QUERY_EXPRESSION)) {
      m.drop();
    } else if (r) m.done(PG_SIMPLE_QUERY_EXPRESSION);
    else m.rollbackTo();
    return r;
  }

  // with_clause?
  private static boolean simple_query_expression_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "simple_query_expression_0")) return false;
    with_clause(builder, level + 1);
    return true;
  }

  // select_into_clause?
  private static boolean simple_query_expression_2(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "simple_query_expression_2")) return false;
    select_into_clause(builder, level + 1);
    return true;
  }

  // table_expression?
  private static boolean simple_query_expression_3(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "simple_query_expression_3")) return false;
    table_expression(builder, level + 1);
    return true;
  }

  // window_clause?
  private static boolean simple_query_expression_4(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "simple_query_expression_4")) return false;
    window_clause(builder, level + 1);
    return true;
  }

  /* ********************************************************** */
  // table_reference
  static boolean simple_table_expression(final PsiBuilder builder, final int level) {
    // Delegates without its own recursion guard, so depth is checked only inside table_reference.
    return table_reference(builder, level + 1);
  }

  /* ********************************************************** */
  // AS? !(reservedKeywordCondition | SET) Identifier
  public static boolean table_alias_definition(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_alias_definition")) return false;
    boolean r = false;
    final Marker lm;
    final Marker m;
    // The alias is wrapped around the node finished just before this call, so a table alias can
    // only follow an already completed element; without one there is nothing to precede.
    lm = (Marker)builder.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder, lm, "table_alias_definition")) return false;
    m = builder.mark();
    r = table_alias_definition_0(builder, level + 1);
    r = r && table_alias_definition_1(builder, level + 1);
    r = r && parseIdentifier(builder, level + 1);
    if (r) {
      m.drop();
      // precede() opens a new marker before the left node, making the alias node the parent of
      // both the preceding reference and the alias identifier.
      lm.precede().done(PG_TABLE_ALIAS_DEFINITION);
    }
    else m.rollbackTo();
    return r;
  }

  // AS?
  private static boolean table_alias_definition_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_alias_definition_0")) return false;
    consumeToken(builder, PG_AS);
    return true;
  }

  // !(reservedKeywordCondition | SET)
  private static boolean table_alias_definition_1(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_alias_definition_1")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_NOT_");
    // Negative lookahead: the marker is always rolled back, so a reserved keyword or SET is never
    // consumed here; it only blocks those words from being read as an alias, e.g. in UPDATE t SET,
    // where SET starts the next clause.
    r = !table_alias_definition_1_0(builder, level + 1);
    m.rollbackTo();
    r = exitErrorRecordingSection(builder, r, level, false, "_SECTION_NOT_", null);
    return r;
  }

  /* ********************************************************** */
  // reservedKeywordCondition | SET
  private static boolean table_alias_definition_1_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_alias_definition_1_0")) return false;
    boolean r = false;
    r = table_alias_definition_1_0_0(builder, level + 1);
    return r;
  }

  // reservedKeywordCondition | SET
  private static boolean table_alias_definition_1_0_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_alias_definition_1_0_0")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    r = reservedKeywordCondition(builder, level + 1);
    if (!r) r = consumeToken(builder, PG_SET);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // &(FROM|WHERE|GROUP|HAVING) from_clause? where_clause? group_by_clause? having_clause?
  public static boolean table_expression(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_expression")) return false;
    boolean r = false;
    final int current_offset_ = builder.getCurrentOffset();
    final Marker m = builder.mark();
    r = table_expression_0(builder, level + 1);
    r = r && table_expression_1(builder, level + 1);
    r = r && table_expression_2(builder, level + 1);
    r = r && table_expression_3(builder, level + 1);
    r = r && table_expression_4(builder, level + 1);
    final LighterASTNode last_ = r ? builder.getLatestDoneMarker() : null;
    // If a nested rule already closed a node of a type extending PG_TABLE_EXPRESSION at this same
    // start offset, the outer marker is dropped so the same span is not wrapped twice.
    if (last_ != null && last_.getStartOffset() == current_offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_TABLE_EXPRESSION)) {
      m.drop();
    } else if (r) m.done(PG_TABLE_EXPRESSION);
    else m.rollbackTo();
    return r;
  }

  // &(FROM|WHERE|GROUP|HAVING)
  private static boolean table_expression_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_expression_0")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    // Positive lookahead: FROM, WHERE, GROUP or HAVING must come next, but the rollback below puts
    // the token back so the optional clauses can parse it themselves.
    enterErrorRecordingSection(builder, level, "_SECTION_AND_");
    r = table_expression_0_0(builder, level + 1);
    m.rollbackTo();
    r = exitErrorRecordingSection(builder, r, level, false, "_SECTION_AND_", null);
    return r;
  }

  private static boolean table_expression_0_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_expression_0_0")) return false;
    boolean r = false;
    r = table_expression_0_0_0(builder, level + 1);
    return r;
  }

  // FROM|WHERE|GROUP|HAVING
  private static boolean table_expression_0_0_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_expression_0_0_0")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    r = consumeToken(builder, PG_FROM);
    if (!r) r = consumeToken(builder, PG_WHERE);
    if (!r) r = consumeToken(builder, PG_GROUP);
    if (!r) r = consumeToken(builder, PG_HAVING);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // from_clause?
  private static boolean table_expression_1(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_expression_1")) return false;
    from_clause(builder, level + 1);
    return true;
  }

  // where_clause?
  private static boolean table_expression_2(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_expression_2")) return false;
    where_clause(builder, level + 1);
    return true;
  }

  // group_by_clause?
  private static boolean table_expression_3(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_expression_3")) return false;
    group_by_clause(builder, level + 1);
    return true;
  }

  // having_clause?
  private static boolean table_expression_4(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_expression_4")) return false;
    having_clause(builder, level + 1);
    return true;
  }

  /* ********************************************************** */
  // order_by_clause? limit_clause? offset_clause? fetch_clause? pl_into_if_available?
  static boolean table_op_tail(final PsiBuilder builder, final int level) {
    // Every element is optional, so this rule always succeeds, even when it consumes nothing.
    if (!recursion_guard_(builder, level, "table_op_tail")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    r = table_op_tail_0(builder, level + 1);
    r = r && table_op_tail_1(builder, level + 1);
    r = r && table_op_tail_2(builder, level + 1);
    r = r && table_op_tail_3(builder, level + 1);
    r = r && table_op_tail_4(builder, level + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // order_by_clause?
  private static boolean table_op_tail_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_op_tail_0")) return false;
    order_by_clause(builder, level + 1);
    return true;
  }

  // limit_clause?
  private static boolean table_op_tail_1(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_op_tail_1")) return false;
    limit_clause(builder, level + 1);
    return true;
  }

  // offset_clause?
  private static boolean table_op_tail_2(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_op_tail_2")) return false;
    offset_clause(builder, level + 1);
    return true;
  }

  // fetch_clause?
  private static boolean table_op_tail_3(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_op_tail_3")) return false;
    fetch_clause(builder, level + 1);
    return true;
  }

  // pl_into_if_available?
  private static boolean table_op_tail_4(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_op_tail_4")) return false;
    pl_into_if_available(builder, level + 1);
    return true;
  }

  /* ********************************************************** */
  // values_expression | parenthesized_table_expression | table_procedure_call_expression | simple_table_expression
  static boolean table_primary(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_primary")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    // Alternatives are tried in order and the first match wins; the plain table reference comes
    // last because a name followed by parentheses would otherwise be taken as a table instead of a
    // function call.
    r = values_expression(builder, level + 1);
    if (!r) r = parenthesized_table_expression(builder, level + 1);
    if (!r) r = table_procedure_call_expression(builder, level + 1);
    if (!r) r = simple_table_expression(builder, level + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // database function call used as a table
  public static boolean table_procedure_call_expression(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_procedure_call_expression")) return false;
    boolean r = false;
    final int current_offset_ = builder.getCurrentOffset();
    final Marker m = builder.mark();
    // The false argument is passed straight to parseDatabaseFunction; its meaning is defined
    // there.
    r = parseDatabaseFunction(builder, level + 1, false);
    final LighterASTNode last_ = r ? builder.getLatestDoneMarker() : null;
    // A function call used as a table is marked as PG_TABLE_EXPRESSION unless the call already
    // produced a node of that kind starting at the same offset.
    if (last_ != null && last_.getStartOffset() == current_offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_TABLE_EXPRESSION)) {
      m.drop();
    } else if (r) m.done(PG_TABLE_EXPRESSION);
    else m.rollbackTo();
    return r;
  }

  /* ********************************************************** */
  // ONLY? table reference ASTERISK?
  public static boolean table_reference(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_reference")) return false;
    boolean r = false;
    final int current_offset_ = builder.getCurrentOffset();
    final Marker m = builder.mark();
    r = table_reference_0(builder, level + 1);
    // The reference is built as SQL_TABLE_REFERENCE so that name resolution treats it as pointing
    // to a table.
    r = r && parseReference(builder, level + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    r = r && table_reference_2(builder, level + 1);
    final LighterASTNode last_ = r ? builder.getLatestDoneMarker() : null;
    // Avoids nesting one table reference inside another when parseReference already yields a
    // compatible node at this offset.
    if (last_ != null && last_.getStartOffset() == current_offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_TABLE_REFERENCE)) {
      m.drop();
    } else if (r) m.done(PG_TABLE_REFERENCE);
    else m.rollbackTo();
    return r;
  }

  // ONLY?
  private static boolean table_reference_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_reference_0")) return false;
    consumeToken(builder, PG_ONLY);
    return true;
  }

  // ASTERISK?
  private static boolean table_reference_2(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_reference_2")) return false;
    // The optional trailing asterisk after the table name is consumed only when it is present; no
    // node is created for it.
    consumeToken(builder, PG_ASTERISK);
    return true;
  }

}
