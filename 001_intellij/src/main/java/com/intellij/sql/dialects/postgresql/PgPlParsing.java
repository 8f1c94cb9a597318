/*
 * Parses PL/pgSQL-style procedural code: blocks with DECLARE/BEGIN/EXCEPTION/END, the IF, CASE,
 * LOOP, WHILE, FOR, EXIT, CONTINUE, RETURN and RAISE statements, EXECUTE, GET DIAGNOSTICS, and
 * CREATE FUNCTION headers with their parameter and return types. Every rule takes the PsiBuilder
 * and a nesting level and opens a marker. It then consumes tokens or calls sub-rules, and finally
 * completes the marker as a tree node, drops it so the tokens join the caller's node, or rewinds
 * so the caller can try another alternative. Statement lists run through pl_statement_list, which
 * hands pl_statement_with_separator to parseAsTree. pl_statement tries blocks, control flow,
 * EXECUTE, diagnostics and NULL before falling back to PgGeneratedParser.statement. Pinned rules
 * report success once their leading tokens match, so broken input still yields a node with
 * recorded errors instead of backtracking.
 */
package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.dialects.GeneratedParserUtilBase;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_LABEL_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PgDdlParsing.type_element;
import static com.intellij.sql.dialects.postgresql.PgDdlParsing.string_or_token;
import static com.intellij.sql.dialects.postgresql.PgDdlParsing.to_or_eq;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgOtherParsing.configuration_parameter;

/**
 * Parser rules for PostgreSQL procedural-language statements such as
 * assignments, blocks, CASE statements and argument lists.
 */
public class PgPlParsing {
  /**
   * Logger registered under this class's fully qualified name.
   */
  public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.postgresql.PgPlParsing");


  /**
   * Parses 'name ALIAS FOR reference'. The steps are chained with &&, so the first missing piece
   * skips the rest and leaves r false.
   */
  public static boolean alias_definition(PsiBuilder b, int l) {
    // Every rule starts with the recursion guard, passing a level that each nested call raises by
    // one. When the guard refuses, the rule returns false before any marker is made, so nothing is
    // consumed.
    if (!recursion_guard_(b, l, "alias_definition")) return false;
    boolean r = false;
    // The marker records the start position, so the rule can wrap what it consumed in a node, drop
    // the marker and leave the tokens to the enclosing node, or rewind to this point.
    Marker m = b.mark();
    r = parseIdentifier(b, l + 1);
    r = r && consumeToken(b, PG_ALIAS);
    r = r && consumeToken(b, PG_FOR);
    r = r && parseReference(b, l + 1, SQL_REFERENCE);
    // An alias is completed as PG_VARIABLE_DEFINITION, the same node type that variable_definition
    // and loop_variable_definition produce. A partial match such as 'x ALIAS y' without FOR
    // rewinds the builder, so declaration can try variable_definition from the same token.
    if (r) m.done(PG_VARIABLE_DEFINITION);
    else m.rollbackTo();
    return r;
  }


  /**
   * Optional parameter mode: one of the INOUT, OUT, IN or VARIADIC token types. The marker is
   * dropped on success, so the keyword becomes a plain child of the enclosing
   * PG_PARAMETER_DEFINITION. On failure nothing is consumed and parameter_definition_0 ignores the
   * result.
   */
  static boolean arg_mode(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "arg_mode")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_INOUT);
    if (!r) r = consumeToken(b, PG_OUT);
    if (!r) r = consumeToken(b, PG_IN);
    if (!r) r = consumeToken(b, PG_VARIADIC);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /**
   * Parenthesised, comma-separated expression list with at least one expression. It creates no
   * node of its own and is used after a cursor name by cursor_expression.
   */
  static boolean argument_list(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "argument_list")) return false;
    // Cheap early exit: without a leading '(' the rule fails before it creates a marker or an
    // error-recording section.
    if (!nextTokenIs(b, PG_LEFT_PAREN)) return false;
    boolean r = false, p = false;
    Marker m = b.mark();
    // The GENERAL section brackets the pinned part. exitErrorRecordingSection receives both the
    // result and the pin flag, and its answer replaces the result before the final 'r || p'.
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_LEFT_PAREN);
    // Pinning on '(' means that once the parenthesis is consumed, the rule reports success even if
    // the contents are broken, so the caller keeps the tokens instead of backtracking.
    p = r;
    r = r && report_error_(b, parseSimpleExpression(b, l + 1, 0));
    // Each later step is written 'p && step && r', so the step still runs after an earlier failure
    // as long as the rule is pinned. For '()' the expression fails and r becomes false, yet the
    // comma loop and ')' are still attempted. Both parentheses end up consumed, and the rule
    // returns true through p.
    r = p && report_error_(b, argument_list_2(b, l + 1)) && r;
    r = p && consumeToken(b, PG_RIGHT_PAREN) && r;
    // Rollback happens only when '(' itself was missing. A pinned partial list is kept, and its
    // marker is dropped so the tokens attach to the caller.
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  /**
   * Zero-or-more loop of ', expression' repetitions, run after the first argument.
   */
  private static boolean argument_list_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "argument_list_2")) return false;
    int c = b.getCurrentOffset();
    while (argument_list_2_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      // An iteration that succeeded without moving the offset would repeat forever, so the guard
      // reports that case and ends the loop.
      if (c == next) {
        empty_element_parsed_guard_(b, c, "argument_list_2");
        break;
      }
      c = next;
    }
    // Zero repetitions are acceptable, so the loop always reports success once past the recursion
    // guard.
    return true;
  }

  private static boolean argument_list_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "argument_list_2_0")) return false;
    return argument_list_2_0_0(b, l + 1);
  }

  /**
   * One ', expression' repetition, pinned on the comma. For '(a, )' the comma is consumed and
   * pins, the expression fails, yet the step returns true. The loop sees that the offset moved,
   * tries again, finds no comma, rewinds that attempt and stops, leaving ')' for argument_list.
   */
  private static boolean argument_list_2_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "argument_list_2_0_0")) return false;
    boolean r = false, p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_COMMA);
    p = r;
    r = r && parseSimpleExpression(b, l + 1, 0);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  /**
   * Type used in parameter, return and variable positions: either an inner pseudo-type or anchored
   * type with optional array suffixes, or the general DDL type rule.
   */
  static boolean array_or_plain_type(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "array_or_plain_type")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = array_or_plain_type_0(b, l + 1);
    // Fallback to PgDdlParsing.type_element. array_or_plain_type_0 has already rewound on failure,
    // so type_element starts from the same token.
    if (!r) r = PgDdlParsing.type_element(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /**
   * Inner pseudo-type or %TYPE/%ROWTYPE form followed by any number of array suffixes. For
   * 'orders%ROWTYPE[]', type_element_ext_inner takes the first three tokens, and
   * array_or_plain_type_0_1 runs PgDdlParsing.array_type_element over the rest.
   */
  private static boolean array_or_plain_type_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "array_or_plain_type_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = type_element_ext_inner(b, l + 1);
    r = r && array_or_plain_type_0_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /**
   * Zero or more PgDdlParsing.array_type_element suffixes. It always succeeds, so an inner type
   * with no suffix passes.
   */
  private static boolean array_or_plain_type_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "array_or_plain_type_0_1")) return false;
    int c = b.getCurrentOffset();
    while (PgDdlParsing.array_type_element(b, l + 1)) {
      int next = b.getCurrentOffset();
      if (c == next) {
        empty_element_parsed_guard_(b, c, "array_or_plain_type_0_1");
        break;
      }
      c = next;
    }
    return true;
  }

  /**
   * Accepts either PG_OP_ASSIGN or PG_OP_EQ as the assignment operator and creates no node. After
   * the nextTokenIs pre-check passes, one of the two consumeToken calls matches the same token.
   */
  static boolean assign_op(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "assign_op")) return false;
    if (!nextTokenIs(b, PG_OP_ASSIGN) && !nextTokenIs(b, PG_OP_EQ)) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_OP_ASSIGN);
    if (!r) r = consumeToken(b, PG_OP_EQ);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /**
   * Parses target, operator and value, completed as PG_ASSIGNMENT_STATEMENT. The target uses 1 as
   * parseSimpleExpression's last argument, and the value uses 0. The pin is set only after the
   * operator, so a call such as 'f(x)' with no operator rewinds fully and cf_statement moves on to
   * if_statement. A target and operator with no value still become an assignment node with an
   * error.
   */
  public static boolean assignment_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "assignment_statement")) return false;
    boolean r = false, p = false;
    // Start offset of the statement, compared later with the latest completed node so the same
    // span is not wrapped twice.
    int c = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = parseSimpleExpression(b, l + 1, 1);
    r = r && assign_op(b, l + 1);
    p = r;
    r = r && parseSimpleExpression(b, l + 1, 0);
    LighterASTNode l_ = r ? b.getLatestDoneMarker() : null;
    // If the last node completed here starts where this statement started, and type_extends_ says
    // its type extends PG_ASSIGNMENT_STATEMENT, the outer marker is dropped. Otherwise a pinned or
    // successful parse is completed, and a failed unpinned one is rewound.
    if (l_ != null && l_.getStartOffset() == c && PgGeneratedParser.type_extends_(l_.getTokenType(), PG_ASSIGNMENT_STATEMENT)) m.drop();
    else if (!r && !p) m.rollbackTo();
    else m.done(PG_ASSIGNMENT_STATEMENT);
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    // Pinned parses return true even with errors, so cf_statement stops at this alternative once
    // an operator has been seen.
    return r || p;
  }

  /**
   * Parses '[label] [DECLARE ...] BEGIN statements [EXCEPTION ...] END [label]', completed as
   * PG_BLOCK_STATEMENT. It is the first alternative pl_statement tries.
   */
  public static boolean block_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "block_statement")) return false;
    boolean r = false, p = false;
    int c = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    // Optional label and DECLARE section followed by a required BEGIN. If BEGIN is absent,
    // block_statement_0_0 rewinds everything it consumed.
    r = block_statement_0(b, l + 1);
    // Negative lookahead on PgOtherParsing.work_or_tx. When that rule matches after BEGIN, the
    // block fails while still unpinned and rewinds, leaving the input for
    // PgGeneratedParser.statement at the end of pl_statement's list.
    r = r && block_statement_1(b, l + 1);
    // Pin point: after BEGIN and the lookahead, the block is committed, and every later part is
    // attempted even if an earlier one fails.
    p = r;
    // The body may be empty because pl_statement_list always returns true; errors inside
    // statements are recorded within the list.
    r = r && report_error_(b, pl_statement_list(b, l + 1));
    r = p && report_error_(b, block_statement_3(b, l + 1)) && r;
    r = p && report_error_(b, consumeToken(b, PG_END)) && r;
    // The trailing label after END is optional, and block_statement_5 always succeeds, so r here
    // depends only on the earlier parts.
    r = p && block_statement_5(b, l + 1) && r;
    LighterASTNode l_ = r ? b.getLatestDoneMarker() : null;
    if (l_ != null && l_.getStartOffset() == c && PgGeneratedParser.type_extends_(l_.getTokenType(), PG_BLOCK_STATEMENT)) m.drop();
    else if (!r && !p) m.rollbackTo();
    else m.done(PG_BLOCK_STATEMENT);
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  /**
   * Wrapper for the grouped head; it adds one recursion level and returns the group's result
   * unchanged.
   */
  private static boolean block_statement_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "block_statement_0")) return false;
    return block_statement_0_0(b, l + 1);
  }

  /**
   * Group '[label] [DECLARE ...] BEGIN'. For '<<outer>> DECLARE n int; BEGIN', the label, the
   * declarations and BEGIN are consumed in order. For '<<outer>> LOOP', the label is consumed,
   * DECLARE is skipped, BEGIN fails and the marker rewinds to before '<<', so loop_statement can
   * parse the label again itself.
   */
  private static boolean block_statement_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "block_statement_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = block_statement_0_0_0(b, l + 1);
    r = r && block_statement_0_0_1(b, l + 1);
    r = r && consumeToken(b, PG_BEGIN);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /**
   * Optional label: label_definition's result is ignored and true is returned in every case.
   */
  private static boolean block_statement_0_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "block_statement_0_0_0")) return false;
    label_definition(b, l + 1);
    return true;
  }

  /**
   * Optional DECLARE section; true whether or not declare_clause matched.
   */
  private static boolean block_statement_0_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "block_statement_0_0_1")) return false;
    declare_clause(b, l + 1);
    return true;
  }

  /**
   * Lookahead only. The marker is always rolled back, so no token is consumed whatever work_or_tx
   * did, and the negated result decides.
   */
  private static boolean block_statement_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "block_statement_1")) return false;
    boolean r = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_NOT_");
    r = !PgOtherParsing.work_or_tx(b, l + 1);
    m.rollbackTo();
    r = exitErrorRecordingSection(b, r, l, false, "_SECTION_NOT_", null);
    return r;
  }

  /**
   * Optional EXCEPTION section. Handlers become children of the block node because
   * exception_clause drops its own marker.
   */
  private static boolean block_statement_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "block_statement_3")) return false;
    exception_clause(b, l + 1);
    return true;
  }

  /**
   * Optional closing label, parsed as SQL_LABEL_REFERENCE; its result is ignored.
   */
  private static boolean block_statement_5(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "block_statement_5")) return false;
    parseReference(b, l + 1, SQL_LABEL_REFERENCE);
    return true;
  }

  /**
   * ELSE with its statements, completed as PG_CASE_ELSE_CLAUSE and pinned on ELSE.
   * pl_statement_list always returns true, so once ELSE is consumed the clause succeeds even with
   * an empty list, as in 'ELSE END CASE'.
   */
  public static boolean case_else_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "case_else_clause")) return false;
    if (!nextTokenIs(b, PG_ELSE)) return false;
    boolean r = false, p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_ELSE);
    p = r;
    r = r && pl_statement_list(b, l + 1);
    if (!r && !p) m.rollbackTo();
    else m.done(PG_CASE_ELSE_CLAUSE);
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  /**
   * Parses 'CASE [selector] WHEN ... [ELSE ...] END CASE', completed as PG_CASE_STATEMENT. The pin
   * sits after the clause body, not after CASE. 'CASE x END CASE' has no WHEN, so case_statement_1
   * fails, the pin is never set, and the statement rewinds for the next cf_statement alternative.
   */
  public static boolean case_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "case_statement")) return false;
    if (!nextTokenIs(b, PG_CASE)) return false;
    boolean r = false, p = false;
    int c = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_CASE);
    r = r && case_statement_1(b, l + 1);
    p = r;
    // Once pinned, a missing END is passed through report_error_ and the closing CASE is still
    // looked for, leaving r false while the node is kept.
    r = r && report_error_(b, consumeToken(b, PG_END));
    r = p && consumeToken(b, PG_CASE) && r;
    LighterASTNode l_ = r ? b.getLatestDoneMarker() : null;
    if (l_ != null && l_.getStartOffset() == c && PgGeneratedParser.type_extends_(l_.getTokenType(), PG_CASE_STATEMENT)) m.drop();
    else if (!r && !p) m.rollbackTo();
    else m.done(PG_CASE_STATEMENT);
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  private static boolean case_statement_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "case_statement_1")) return false;
    // Wrapper that adds one recursion level around the grouped body.
    return case_statement_1_0(b, l + 1);
  }

  /**
   * Selector, WHEN clauses and ELSE as one all-or-nothing group. A failure in the required WHEN
   * part also undoes a selector parsed before it.
   */
  private static boolean case_statement_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "case_statement_1_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = case_statement_1_0_0(b, l + 1);
    r = r && case_statement_1_0_1(b, l + 1);
    r = r && case_statement_1_0_2(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /**
   * Optional selector expression. Its result is ignored, so the form without a selector goes
   * straight to the WHEN clauses.
   */
  private static boolean case_statement_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "case_statement_1_0_0")) return false;
    parseSimpleExpression(b, l + 1, 0);
    return true;
  }

  /**
   * One or more WHEN clauses. The first call must succeed; the loop then repeats while each call
   * succeeds and moves the offset. If the first fails, the marker rewinds and the method returns
   * false.
   */
  private static boolean case_statement_1_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "case_statement_1_0_1")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = case_when_then_clause(b, l + 1);
    int c = b.getCurrentOffset();
    while (r && case_when_then_clause(b, l + 1)) {
      int next = b.getCurrentOffset();
      if (c == next) {
        empty_element_parsed_guard_(b, c, "case_statement_1_0_1");
        break;
      }
      c = next;
    }
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /**
   * Optional ELSE; always true.
   */
  private static boolean case_statement_1_0_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "case_statement_1_0_2")) return false;
    case_else_clause(b, l + 1);
    return true;
  }

  /**
   * Wraps then_clause in a PG_CASE_THEN_CLAUSE node, because then_clause drops its own marker.
   * pinned_ copies result_, so the node is completed exactly when then_clause succeeds. With THEN
   * already checked, then_clause consumes it and pins, so a failure here can only come from a
   * recursion guard.
   */
  public static boolean case_then_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "case_then_clause")) return false;
    if (!nextTokenIs(builder_, PG_THEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = then_clause(builder_, level_ + 1);
    pinned_ = result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CASE_THEN_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * WHEN condition followed by THEN statements, completed as PG_CASE_WHEN_THEN_CLAUSE. when_clause
   * builds its own PG_WHEN_CLAUSE and is pinned on WHEN, so the pin here is set whenever WHEN is
   * present. A clause with no THEN part still yields this node with an error, and
   * case_statement_1_0_1's loop continues.
   */
  public static boolean case_when_then_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "case_when_then_clause")) return false;
    if (!nextTokenIs(builder_, PG_WHEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = when_clause(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && case_then_clause(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CASE_WHEN_THEN_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * Control-flow and assignment alternatives in fixed order; the first that returns true wins.
   * Failed alternatives rewind, so each starts at the same token, and assignment is tried first on
   * every statement. A labelled '<<l>> WHILE ...' fails loop_statement, because no LOOP follows
   * the label, and is rewound before while_statement parses the label again. The marker is
   * dropped, so only the chosen statement's node remains.
   */
  static boolean cf_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cf_statement")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = assignment_statement(builder_, level_ + 1);
    if (!result_) result_ = if_statement(builder_, level_ + 1);
    if (!result_) result_ = case_statement(builder_, level_ + 1);
    if (!result_) result_ = loop_statement(builder_, level_ + 1);
    if (!result_) result_ = while_statement(builder_, level_ + 1);
    if (!result_) result_ = for_statement(builder_, level_ + 1);
    if (!result_) result_ = exit_statement(builder_, level_ + 1);
    if (!result_) result_ = continue_statement(builder_, level_ + 1);
    if (!result_) result_ = return_statement(builder_, level_ + 1);
    if (!result_) result_ = raise_statement(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Name followed by a DDL type, completed as PG_COLUMN_DEFINITION; table_type uses it for each
   * column. All-or-nothing: a name without a type rewinds.
   */
  public static boolean column_intype_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_intype_definition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && type_element(builder_, level_ + 1);
    if (result_) {
      marker_.done(PG_COLUMN_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /**
   * '%TYPE' anchored on a column reference, or '%ROWTYPE' anchored on a table reference. For
   * 'emp%ROWTYPE', the column form consumes 'emp' and '%', fails on ROWTYPE and rewinds, and the
   * table form reparses 'emp' as SQL_TABLE_REFERENCE. type_element_ext_inner wraps whichever form
   * matched in PG_TYPE_ELEMENT.
   */
  static boolean column_or_table_type(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_or_table_type")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = column_or_table_type_0(builder_, level_ + 1);
    if (!result_) result_ = column_or_table_type_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean column_or_table_type_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_or_table_type_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_REFERENCE);
    result_ = result_ && consumeToken(builder_, PG_PERCENT_SIGN);
    result_ = result_ && consumeToken(builder_, PG_TYPE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean column_or_table_type_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_or_table_type_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    result_ = result_ && consumeToken(builder_, PG_PERCENT_SIGN);
    result_ = result_ && consumeToken(builder_, PG_ROWTYPE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Parses 'CONTINUE [label] [WHEN condition]', completed as PG_CONTINUE_STATEMENT. The optional
   * label step always returns true, so the pin is set by CONTINUE itself, and a broken WHEN
   * condition is kept with errors.
   */
  public static boolean continue_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "continue_statement")) return false;
    if (!nextTokenIs(builder_, PG_CONTINUE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CONTINUE);
    result_ = result_ && continue_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && continue_statement_2(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_CONTINUE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CONTINUE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean continue_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "continue_statement_1")) return false;
    continue_statement_1_0(builder_, level_ + 1);
    return true;
  }

  /**
   * Label part: taken only when reservedKeywordCondition does not hold at the current token. A
   * reserved keyword after CONTINUE is therefore left for the WHEN clause or the separator instead
   * of being read as a label.
   */
  private static boolean continue_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "continue_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = continue_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_LABEL_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Negative lookahead. The marker is always rolled back, so the keyword check consumes nothing.
   */
  private static boolean continue_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "continue_statement_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !reservedKeywordCondition(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  /**
   * Optional WHEN condition via when_clause; its result is ignored.
   */
  private static boolean continue_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "continue_statement_2")) return false;
    when_clause(builder_, level_ + 1);
    return true;
  }

  /**
   * Parses 'CREATE [OR REPLACE] FUNCTION name', then parameters, an optional RETURNS clause,
   * options and a WITH clause, completed as PG_CREATE_FUNCTION_STATEMENT. The pin is set once the
   * function reference is parsed. Input such as 'CREATE TABLE' fails at FUNCTION and rewinds,
   * while a header that lacks its parameter list keeps the node and still goes on to RETURNS.
   */
  public static boolean create_function_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_function_statement")) return false;
    if (!nextTokenIs(builder_, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CREATE);
    result_ = result_ && create_function_statement_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_FUNCTION);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    pinned_ = result_;
    // parameter_list requires '(', so a header without parentheses records an error here. The
    // later steps still run because each is guarded only by pinned_.
    result_ = result_ && report_error_(builder_, parameter_list(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, create_function_statement_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, create_function_statement_6(builder_, level_ + 1)) && result_;
    result_ = pinned_ && create_function_statement_7(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_CREATE_FUNCTION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_FUNCTION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * Optional OR REPLACE; always true.
   */
  private static boolean create_function_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_function_statement_1")) return false;
    or_replace(builder_, level_ + 1);
    return true;
  }

  private static boolean create_function_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_function_statement_5")) return false;
    returns_clause(builder_, level_ + 1);
    return true;
  }

  /**
   * Options in any order and number. Each function_option call consumes either one complete option
   * or nothing, and consuming nothing ends the loop.
   */
  private static boolean create_function_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_function_statement_6")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!function_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "create_function_statement_6");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /**
   * Optional WITH (...) attribute clause; always true.
   */
  private static boolean create_function_statement_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_function_statement_7")) return false;
    function_with_option_clause(builder_, level_ + 1);
    return true;
  }

  /**
   * Cursor argument 'name type', completed as PG_PARAMETER_DEFINITION, the same node type that
   * function parameters get from parameter_definition.
   */
  public static boolean cursor_argument_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_argument_definition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && type_element(builder_, level_ + 1);
    if (result_) {
      marker_.done(PG_PARAMETER_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /**
   * Cursor reference with an optional parenthesised argument list, completed as
   * PG_CURSOR_DEFINITION. The argument list is optional, so a bare reference is enough.
   * declaration reaches this alternative only after alias_definition and variable_definition have
   * failed.
   */
  public static boolean cursor_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_definition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE);
    result_ = result_ && cursor_definition_1(builder_, level_ + 1);
    if (result_) {
      marker_.done(PG_CURSOR_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  private static boolean cursor_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_definition_1")) return false;
    cursor_definition_1_0(builder_, level_ + 1);
    return true;
  }

  /**
   * All-or-nothing argument list. In '(a int, b' with no type or closing parenthesis, the whole
   * group rewinds, so the definition keeps only the cursor name and '(' is left unconsumed.
   */
  private static boolean cursor_definition_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_definition_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && cursor_argument_definition(builder_, level_ + 1);
    result_ = result_ && cursor_definition_1_0_2(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Zero or more ', argument' repetitions after the first argument; always true.
   */
  private static boolean cursor_definition_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_definition_1_0_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!cursor_definition_1_0_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "cursor_definition_1_0_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean cursor_definition_1_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_definition_1_0_2_0")) return false;
    return cursor_definition_1_0_2_0_0(builder_, level_ + 1);
  }

  /**
   * The comma and the argument must both match. A trailing comma is rewound, which then makes the
   * closing-parenthesis check in cursor_definition_1_0 fail.
   */
  private static boolean cursor_definition_1_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_definition_1_0_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && cursor_argument_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Cursor reference optionally followed by argument_list; used as the last FOR-loop source form.
   * No node is created here, so the reference and argument tokens attach to the caller.
   */
  static boolean cursor_expression(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_expression")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE);
    result_ = result_ && cursor_expression_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * argument_list is pinned on '(', so once a parenthesis follows the cursor name its contents are
   * parsed with error reporting. Its result is ignored.
   */
  private static boolean cursor_expression_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_expression_1")) return false;
    argument_list(builder_, level_ + 1);
    return true;
  }

  /**
   * One entry of a DECLARE section, tried as alias, then variable, then cursor. The first match
   * wins, and failed attempts rewind to the entry's first token.
   */
  static boolean declaration(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declaration")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alias_definition(builder_, level_ + 1);
    if (!result_) result_ = variable_definition(builder_, level_ + 1);
    if (!result_) result_ = cursor_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }



  // declare_clause ::= 'DECLARE' (!'BEGIN' declaration ';')*
  static boolean declare_clause(PsiBuilder builder_, int level_) {
    // Pinned on DECLARE, so an empty section followed directly by BEGIN still succeeds. The marker
    // is dropped, so the declarations attach to the enclosing block node.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "declare_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_DECLARE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DECLARE);
    pinned_ = result_;
    // The repetition always returns true, so result_ is true whenever DECLARE was consumed.
    result_ = result_ && declare_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (!'BEGIN' declaration ';')*
  private static boolean declare_clause_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "declare_clause_1")) return false;
    // Loop of 'declaration ;' entries. It ends when BEGIN is next, when an entry fails, or when an
    // entry consumes nothing.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!declare_clause_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "declare_clause_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // !'BEGIN' declaration ';'
  private static boolean declare_clause_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "declare_clause_1_0")) return false;
    return declare_clause_1_0_0(builder_, level_ + 1);
  }

  // !'BEGIN' declaration ';'
  private static boolean declare_clause_1_0_0(PsiBuilder builder_, int level_) {
    // Each entry is all-or-nothing. For 'n int; m int BEGIN', the first entry succeeds. The second
    // parses 'm int', finds BEGIN instead of ';' and rewinds to before 'm', so the loop stops and
    // block_statement_0_0 then fails to find BEGIN at 'm'.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "declare_clause_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = declare_clause_1_0_0_0(builder_, level_ + 1);
    result_ = result_ && declaration(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SEMICOLON);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // !'BEGIN'
  private static boolean declare_clause_1_0_0_0(PsiBuilder builder_, int level_) {
    // Lookahead only: the BEGIN check is rolled back, so it consumes nothing. It stops the loop
    // before declaration is tried on BEGIN.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "declare_clause_1_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_BEGIN);
    marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // exception_clause ::= 'EXCEPTION' exception_when_clause*
  static boolean exception_clause(PsiBuilder builder_, int level_) {
    // Pinned on EXCEPTION, followed by zero or more handlers. The marker is dropped, so each
    // PG_EXCEPTION_WHEN_CLAUSE becomes a direct child of the block node.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exception_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXCEPTION)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXCEPTION);
    pinned_ = result_;
    result_ = result_ && exception_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // exception_when_clause*
  private static boolean exception_clause_1(PsiBuilder builder_, int level_) {
    // Stops at the first token that is not WHEN, such as the END that closes the block.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exception_clause_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!exception_when_clause(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "exception_clause_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // exception_when_clause ::= 'WHEN' expression then_clause
  public static boolean exception_when_clause(PsiBuilder builder_, int level_) {
    // Handler 'WHEN condition THEN statements', completed as PG_EXCEPTION_WHEN_CLAUSE and pinned
    // on WHEN. A missing condition is passed through report_error_, and then_clause is still
    // attempted, so the handler's statements are kept.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exception_when_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_WHEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WHEN);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0));
    result_ = pinned_ && then_clause(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_EXCEPTION_WHEN_CLAUSE);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // execute_expression ::= 'EXECUTE' expression execute_using_clause?
  static boolean execute_expression(PsiBuilder builder_, int level_) {
    // EXECUTE with a command expression and an optional USING clause, all-or-nothing and without a
    // node of its own. FOR-loop sources and RETURN QUERY use it. pl_execute_statement is the
    // pinned statement form that also accepts INTO.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_expression")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXECUTE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXECUTE);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && execute_expression_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // execute_using_clause?
  private static boolean execute_expression_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_expression_2")) return false;
    execute_using_clause(builder_, level_ + 1);
    return true;
  }

  // execute_using_clause ::= 'USING' expression (',' expression)*
  public static boolean execute_using_clause(PsiBuilder builder_, int level_) {
    // USING followed by comma-separated expressions, completed as PG_EXECUTE_USING_CLAUSE and
    // pinned on USING. The first expression goes through report_error_, and the rest go through
    // the repetition.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_using_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_USING)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USING);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0));
    result_ = pinned_ && execute_using_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_EXECUTE_USING_CLAUSE);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' expression)*
  private static boolean execute_using_clause_2(PsiBuilder builder_, int level_) {
    // Zero or more ', expression' repetitions; always true.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_using_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!execute_using_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "execute_using_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' expression
  private static boolean execute_using_clause_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_using_clause_2_0")) return false;
    return execute_using_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' expression
  private static boolean execute_using_clause_2_0_0(PsiBuilder builder_, int level_) {
    // A comma without a following expression rewinds, leaving the comma unconsumed.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_using_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // exit_statement ::= 'EXIT' ( !reserved_keyword label_reference )? when_clause?
  public static boolean exit_statement(PsiBuilder builder_, int level_) {
    // Parses 'EXIT [label] [WHEN condition]', completed as PG_EXIT_STATEMENT. The optional label
    // step always returns true, so the pin is effectively set by EXIT.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exit_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXIT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXIT);
    result_ = result_ && exit_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && exit_statement_2(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_EXIT_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_EXIT_STATEMENT);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ( !reserved_keyword label_reference )?
  private static boolean exit_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exit_statement_1")) return false;
    exit_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // !reserved_keyword label_reference
  private static boolean exit_statement_1_0(PsiBuilder builder_, int level_) {
    // The label is taken only when the negative keyword lookahead passes; otherwise this group
    // rewinds and the label is skipped.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exit_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = exit_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_LABEL_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // !reserved_keyword
  private static boolean exit_statement_1_0_0(PsiBuilder builder_, int level_) {
    // Negative lookahead on reservedKeywordCondition. The marker is always rolled back, so nothing
    // is consumed.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exit_statement_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !SqlGeneratedParserUtil.reservedKeywordCondition(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // when_clause?
  private static boolean exit_statement_2(PsiBuilder builder_, int level_) {
    // Optional WHEN condition; its result is ignored.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exit_statement_2")) return false;
    when_clause(builder_, level_ + 1);
    return true;
  }

  // for_loop_range_tail ::= expression '..' expression ('BY' expression)?
  static boolean for_loop_range_tail(PsiBuilder builder_, int level_) {
    // Range tail 'low .. high [BY step]'. The '..' is passed to consumeToken as text rather than
    // as a token-type constant. The pin is set only after '..', so when no '..' follows the first
    // expression the tail rewinds. For '1 .. 10 BY 2', the expression 1, '..', 10 and the BY part
    // are consumed in turn.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_range_tail")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, "..");
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0));
    result_ = pinned_ && for_loop_range_tail_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ('BY' expression)?
  private static boolean for_loop_range_tail_3(PsiBuilder builder_, int level_) {
    // Optional step. A BY without an expression rewinds, leaving BY unconsumed.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_range_tail_3")) return false;
    for_loop_range_tail_3_0(builder_, level_ + 1);
    return true;
  }

  // 'BY' expression
  private static boolean for_loop_range_tail_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_range_tail_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_BY);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // VARIABLE_REFERENCE (',' VARIABLE_REFERENCE)* 'IN' for_loop_target_query_3
  static boolean for_loop_target_query(PsiBuilder builder_, int level_) {
    // Query target 'var [, var ...] IN source', pinned after IN. The source is tried as a query
    // expression, then an EXECUTE expression, then a cursor expression. This rule drops its
    // marker, so only the variable references become nodes here.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_target_query")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    result_ = result_ && for_loop_target_query_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IN);
    pinned_ = result_;
    result_ = result_ && for_loop_target_query_3(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' VARIABLE_REFERENCE)*
  private static boolean for_loop_target_query_1(PsiBuilder builder_, int level_) {
    // Further ', variable' references before IN; always true.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_target_query_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!for_loop_target_query_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "for_loop_target_query_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' VARIABLE_REFERENCE
  private static boolean for_loop_target_query_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_target_query_1_0")) return false;
    return for_loop_target_query_1_0_0(builder_, level_ + 1);
  }

  // ',' VARIABLE_REFERENCE
  private static boolean for_loop_target_query_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_target_query_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // query_expression | execute_expression | for_loop_target_query_3_0_2
  private static boolean for_loop_target_query_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_target_query_3")) return false;
    return for_loop_target_query_3_0(builder_, level_ + 1);
  }

  // query_expression | execute_expression | for_loop_target_query_3_0_2
  private static boolean for_loop_target_query_3_0(PsiBuilder builder_, int level_) {
    // Each failed source alternative rewinds, so the next one starts from the token after IN.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "for_loop_target_query_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = PgDmlParsing.query_expression(builder_, level_ + 1);
    if (!result_) result_ = execute_expression(builder_, level_ + 1);
    if (!result_) result_ = for_loop_target_query_3_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }


  // !REVERSE cursor_expression
  private static boolean for_loop_target_query_3_0_2(PsiBuilder builder_, int level_) {
    // Cursor source, guarded so that REVERSE right after IN is never taken as a cursor name.
    if (!recursion_guard_(builder_, level_, "for_loop_target_query_3_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = for_loop_target_query_3_0_2_0(builder_, level_ + 1);
    result_ = result_ && cursor_expression(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // !REVERSE
  private static boolean for_loop_target_query_3_0_2_0(PsiBuilder builder_, int level_) {
    // Negative lookahead on REVERSE. The marker is always rolled back, so the check consumes
    // nothing.
    if (!recursion_guard_(builder_, level_, "for_loop_target_query_3_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !consumeToken(builder_, PG_REVERSE);
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  /**
   * Range target 'var IN [REVERSE] low .. high [BY step]', with the loop variable completed as
   * PG_VARIABLE_DEFINITION by loop_variable_definition. pinned_ is never set, so any failure,
   * including a missing '..', rewinds the whole target. for_statement_2_0 then retries the input
   * as for_loop_target_query.
   */
  static boolean for_loop_target_range(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "for_loop_target_range")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = loop_variable_definition(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_IN);
    result_ = result_ && for_loop_target_range_2(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // REVERSE loop_range_tail | loop_range_tail
  private static boolean for_loop_target_range_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "for_loop_target_range_2")) return false;
    return for_loop_target_range_2_0(builder_, level_ + 1);
  }

  // REVERSE loop_range_tail | loop_range_tail
  private static boolean for_loop_target_range_2_0(PsiBuilder builder_, int level_) {
    // The REVERSE form is tried first, then the plain tail.
    if (!recursion_guard_(builder_, level_, "for_loop_target_range_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = for_loop_target_range_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = for_loop_range_tail(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // REVERSE loop_range_tail
  private static boolean for_loop_target_range_2_0_0(PsiBuilder builder_, int level_) {
    // Pinned on REVERSE. Once REVERSE is consumed, the branch succeeds even if the tail is broken,
    // so the plain-tail alternative is not tried.
    if (!recursion_guard_(builder_, level_, "for_loop_target_range_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_REVERSE);
    pinned_ = result_; // pin = 1
    result_ = result_ && for_loop_range_tail(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * Parses '[<<label>>] FOR target LOOP ... END LOOP [label]', completed as PG_FOR_STATEMENT. The
   * early check admits '<<' as well as FOR because of the optional label. The pin is set after
   * FOR, so a malformed target is reported and loop_body is still parsed.
   */
  public static boolean for_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "for_statement")) return false;
    if (!(nextTokenIs(builder_, PG_OP_LEFT_SHIFT) || nextTokenIs(builder_, PG_FOR))) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = for_statement_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_FOR);
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, for_statement_2(builder_, level_ + 1));
    result_ = pinned_ && loop_body(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_
      && type_extends_(last_.getTokenType(), PG_FOR_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else {
      marker_.done(PG_FOR_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ <<label>> ]
  private static boolean for_statement_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "for_statement_0")) return false;
    label_definition(builder_, level_ + 1);
    return true;
  }

  private static boolean for_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "for_statement_2")) return false;
    // Wrapper that adds one recursion level around the choice of target form.
    return for_statement_2_0(builder_, level_ + 1);
  }

  // for_loop_target_range | for_loop_target_query
  private static boolean for_statement_2_0(PsiBuilder builder_, int level_) {
    // The range form is tried before the query form; the range form rewinds completely on failure,
    // so the query form starts at the same token.
    if (!recursion_guard_(builder_, level_, "for_statement_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = for_loop_target_range(builder_, level_ + 1);
    if (!result_) result_ = for_loop_target_query(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Attribute inside WITH (...): the PG_ISSTRICT or PG_ISCACHABLE token. The early check rejects
   * anything else before a marker is made.
   */
  static boolean function_attribute(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_attribute")) return false;
    if (!(nextTokenIs(builder_, PG_ISCACHABLE) || nextTokenIs(builder_, PG_ISSTRICT))) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ISSTRICT);
    if (!result_) result_ = consumeToken(builder_, PG_ISCACHABLE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * One function option, tried in fixed order. Each alternative is all-or-nothing, so a partial
   * match such as 'CALLED ON' without the rest consumes nothing and the next alternative starts
   * from the same token. No node is created, so option tokens attach to
   * PG_CREATE_FUNCTION_STATEMENT.
   */
  static boolean function_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = function_option_0(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_WINDOW);
    if (!result_) result_ = consumeToken(builder_, PG_IMMUTABLE);
    if (!result_) result_ = consumeToken(builder_, PG_STABLE);
    if (!result_) result_ = consumeToken(builder_, PG_VOLATILE);
    if (!result_) result_ = function_option_5(builder_, level_ + 1);
    if (!result_) result_ = function_option_6(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_STRICT);
    if (!result_) result_ = function_option_8(builder_, level_ + 1);
    if (!result_) result_ = function_option_9(builder_, level_ + 1);
    if (!result_) result_ = function_option_10(builder_, level_ + 1);
    if (!result_) result_ = function_option_11(builder_, level_ + 1);
    if (!result_) result_ = function_option_12(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // LANGUAGE ( SQL | C  | identifier | string )
  private static boolean function_option_0(PsiBuilder builder_, int level_) {
    // LANGUAGE and a language name are both required; LANGUAGE alone rewinds, and the remaining
    // alternatives start from it.
    if (!recursion_guard_(builder_, level_, "function_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_LANGUAGE);
    result_ = result_ && function_option_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean function_option_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_0_1")) return false;
    return function_option_0_1_0(builder_, level_ + 1);
  }

  // SQL | C  | identifier | string
  private static boolean function_option_0_1_0(PsiBuilder builder_, int level_) {
    // The PG_SQL and PG_C tokens are tried first; any other language name is handed to
    // PgDdlParsing.string_or_token.
    if (!recursion_guard_(builder_, level_, "function_option_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SQL);
    if (!result_) result_ = consumeToken(builder_, PG_C);
    if (!result_) result_ = string_or_token(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CALLED ON NULL INPUT
  private static boolean function_option_5(PsiBuilder builder_, int level_) {
    // All four tokens must match in order; otherwise nothing is consumed.
    if (!recursion_guard_(builder_, level_, "function_option_5")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CALLED);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_NULL);
    result_ = result_ && consumeToken(builder_, PG_INPUT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RETURNS NULL ON NULL INPUT
  private static boolean function_option_6(PsiBuilder builder_, int level_) {
    // All five tokens must match. RETURNS followed by anything else rewinds here, and the
    // remaining options are tried from RETURNS.
    if (!recursion_guard_(builder_, level_, "function_option_6")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_RETURNS);
    result_ = result_ && consumeToken(builder_, PG_NULL);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_NULL);
    result_ = result_ && consumeToken(builder_, PG_INPUT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ EXTERNAL ] SECURITY ( INVOKER | DEFINER )
  private static boolean function_option_8(PsiBuilder builder_, int level_) {
    // EXTERNAL is optional, but SECURITY and one of INVOKER or DEFINER are required.
    if (!recursion_guard_(builder_, level_, "function_option_8")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = function_option_8_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_SECURITY);
    result_ = result_ && function_option_8_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ EXTERNAL ]
  private static boolean function_option_8_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_8_0")) return false;
    consumeToken(builder_, PG_EXTERNAL);
    return true;
  }

  private static boolean function_option_8_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_8_2")) return false;
    return function_option_8_2_0(builder_, level_ + 1);
  }

  // INVOKER | DEFINER
  private static boolean function_option_8_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_8_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_INVOKER);
    if (!result_) result_ = consumeToken(builder_, PG_DEFINER);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // COST unsigned_number
  private static boolean function_option_9(PsiBuilder builder_, int level_) {
    // COST followed by a number via parseNumber; COST alone rewinds.
    if (!recursion_guard_(builder_, level_, "function_option_9")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COST);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ROWS unsigned_number
  private static boolean function_option_10(PsiBuilder builder_, int level_) {
    // ROWS followed by a number via parseNumber; ROWS alone rewinds.
    if (!recursion_guard_(builder_, level_, "function_option_10")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ROWS);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET configuration_parameter ( FROM CURRENT | ( TO | = ) value )
  private static boolean function_option_11(PsiBuilder builder_, int level_) {
    // SET, a parameter name from PgOtherParsing.configuration_parameter, and then either FROM
    // CURRENT or an assigned value.
    if (!recursion_guard_(builder_, level_, "function_option_11")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SET);
    result_ = result_ && configuration_parameter(builder_, level_ + 1);
    result_ = result_ && function_option_11_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean function_option_11_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_11_2")) return false;
    return function_option_11_2_0(builder_, level_ + 1);
  }

  // FROM CURRENT | ( TO | = ) value
  private static boolean function_option_11_2_0(PsiBuilder builder_, int level_) {
    // FROM CURRENT is tried before the assigned-value form, and each rewinds on failure.
    if (!recursion_guard_(builder_, level_, "function_option_11_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = function_option_11_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = function_option_11_2_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // FROM CURRENT
  private static boolean function_option_11_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_11_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FROM);
    result_ = result_ && consumeToken(builder_, PG_CURRENT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ( TO | = ) value
  private static boolean function_option_11_2_0_1(PsiBuilder builder_, int level_) {
    // PgDdlParsing.to_or_eq, then any expression as the value.
    if (!recursion_guard_(builder_, level_, "function_option_11_2_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = to_or_eq(builder_, level_ + 1);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // AS string ( , string )?
  private static boolean function_option_12(PsiBuilder builder_, int level_) {
    // AS with one string, optionally followed by a comma and a second string.
    if (!recursion_guard_(builder_, level_, "function_option_12")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_AS);
    result_ = result_ && parseString(builder_, level_ + 1);
    result_ = result_ && function_option_12_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ( , string )?
  private static boolean function_option_12_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_12_2")) return false;
    function_option_12_2_0(builder_, level_ + 1);
    return true;
  }



  // ',' string
  private static boolean function_option_12_2_0(PsiBuilder builder_, int level_) {
    // A comma without a following string rewinds, so the option keeps only its first string.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_option_12_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // WITH '(' function_attribute (',' function_attribute)* ')'
  static boolean function_with_option_clause(PsiBuilder builder_, int level_) {
    // Pinned on WITH. The '(', the first attribute, further attributes and ')' are each attempted
    // even after an earlier failure. The marker is dropped, so the tokens attach to the function
    // statement node.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_option_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, function_attribute(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, function_with_option_clause_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' function_attribute)*
  private static boolean function_with_option_clause_3(PsiBuilder builder_, int level_) {
    // Zero or more ', attribute' repetitions; always true.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_option_clause_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (function_with_option_clause_3_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "function_with_option_clause_3");
          break;
        }
        offset_ = next_offset_;
      }
      else break;
    }
    return true;
  }

  // ',' function_attribute
  private static boolean function_with_option_clause_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_option_clause_3_0")) return false;
    return function_with_option_clause_3_0_0(builder_, level_ + 1);
  }

  // ',' function_attribute
  private static boolean function_with_option_clause_3_0_0(PsiBuilder builder_, int level_) {
    // Comma and attribute must both match; a trailing comma rewinds.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_option_clause_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && function_attribute(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // GET DIAGNOSTICS variable_reference '=' (ROW_COUNT | RESULT_OID)
  public static boolean get_diagnostics_statement(PsiBuilder builder_, int level_) {
    // Parses 'GET DIAGNOSTICS var = ROW_COUNT' or RESULT_OID, completed as
    // PG_GET_DIAGNOSTICS_STATEMENT. The pin is set after DIAGNOSTICS, so GET alone rewinds. A
    // missing variable or PG_OP_EQ is reported, and the item keyword is still looked for.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "get_diagnostics_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_GET)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_GET);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DIAGNOSTICS);
    pinned_ = result_; // pin = 2
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ)) && result_;
    result_ = pinned_ && get_diagnostics_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_GET_DIAGNOSTICS_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_GET_DIAGNOSTICS_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ROW_COUNT | RESULT_OID
  private static boolean get_diagnostics_statement_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "get_diagnostics_statement_4")) return false;
    return get_diagnostics_statement_4_0(builder_, level_ + 1);
  }

  // ROW_COUNT | RESULT_OID
  private static boolean get_diagnostics_statement_4_0(PsiBuilder builder_, int level_) {
    // Exactly one of the PG_ROW_COUNT or PG_RESULT_OID tokens.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "get_diagnostics_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROW_COUNT);
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RESULT_OID);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ELSE pl_statement_list
  public static boolean if_else_clause(PsiBuilder builder_, int level_) {
    // ELSE branch, completed as PG_IF_ELSE_CLAUSE. The clause succeeds once ELSE is consumed,
    // because the statement list always returns true.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_else_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ELSE)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ELSE);
    pinned_ = result_; // pin = 1
    result_ = result_ && pl_statement_list(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_IF_ELSE_CLAUSE);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (ELSEIF | ELSIF) expr then_clause
  public static boolean if_elseif_clause(PsiBuilder builder_, int level_) {
    // Both the PG_ELSEIF and PG_ELSIF spellings start the clause, which is completed as
    // PG_IF_ELSEIF_CLAUSE and pinned on the keyword. A missing condition is reported, and the THEN
    // part is still parsed.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_elseif_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ELSEIF)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ELSIF)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = if_elseif_clause_0(builder_, level_ + 1);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0));
    result_ = pinned_ && then_clause(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_IF_ELSEIF_CLAUSE);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ELSEIF | ELSIF
  private static boolean if_elseif_clause_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_elseif_clause_0")) return false;
    return if_elseif_clause_0_0(builder_, level_ + 1);
  }

  // ELSEIF | ELSIF
  private static boolean if_elseif_clause_0_0(PsiBuilder builder_, int level_) {
    // Exactly one of the two keyword tokens; no node.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_elseif_clause_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ELSEIF);
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ELSIF);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // IF expr if_then_clause if_elseif_clause* if_else_clause? END IF
  public static boolean if_statement(PsiBuilder builder_, int level_) {
    // Parses 'IF cond THEN ... [ELSEIF|ELSIF ...]* [ELSE ...] END IF', completed as
    // PG_IF_STATEMENT. The pin is set after the condition, so IF not followed by an expression
    // rewinds. Otherwise each later part is attempted and failures are recorded: a missing THEN
    // leaves r false, but END IF is still looked for.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_IF)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IF);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    pinned_ = result_; // pin = 2
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, if_then_clause(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, if_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, if_statement_4(builder_, level_ + 1)) && result_;
    // END and IF are separate tokens, each checked in turn; the last step is not passed through
    // report_error_.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_END)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IF) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_IF_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_IF_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_elseif_clause*
  private static boolean if_statement_3(PsiBuilder builder_, int level_) {
    // Zero or more ELSEIF/ELSIF clauses; the loop stops at the first token that is neither.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_statement_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (if_elseif_clause(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "if_statement_3");
          break;
        }
        offset_ = next_offset_;
      }
      else break;
    }
    return true;
  }

  // if_else_clause?
  private static boolean if_statement_4(PsiBuilder builder_, int level_) {
    // Optional ELSE branch; always true.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_statement_4")) return false;
    if_else_clause(builder_, level_ + 1);
    return true;
  }

  // then_clause
  public static boolean if_then_clause(PsiBuilder builder_, int level_) {
    // Wraps then_clause in PG_IF_THEN_CLAUSE because then_clause drops its marker. Without THEN
    // the pre-check fails before consuming anything, and if_statement reports the gap.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_then_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_THEN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = then_clause(builder_, level_ + 1);
    pinned_ = result_; // pin = 1
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_IF_THEN_CLAUSE);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // '<<' identifier '>>'
  public static boolean label_definition(PsiBuilder builder_, int level_) {
    // Label written with the PG_OP_LEFT_SHIFT and PG_OP_RIGHT_SHIFT tokens around a name,
    // completed as PG_LABEL_DEFINITION. Not pinned: '<<' without a name and '>>' rewinds and
    // fails.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "label_definition")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_OP_LEFT_SHIFT)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_LEFT_SHIFT);
    result_ = result_ && SqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_RIGHT_SHIFT);
    if (result_) {
      marker_.done(PgTypes.PG_LABEL_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // LOOP pl_statement_list END LOOP label_reference?
  static boolean loop_body(PsiBuilder builder_, int level_) {
    // Parses 'LOOP statements END LOOP [label]', shared by loop, WHILE and FOR statements. Pinned
    // on LOOP, with a missing END or second LOOP each reported. The marker is dropped, so these
    // tokens belong to whichever statement called it.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "loop_body")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LOOP)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LOOP);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, pl_statement_list(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_END)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LOOP)) && result_;
    result_ = pinned_ && loop_body_4(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // label_reference?
  private static boolean loop_body_4(PsiBuilder builder_, int level_) {
    // Optional closing label reference; its result is ignored.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "loop_body_4")) return false;
    SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_LABEL_REFERENCE);
    return true;
  }

  // label_definition? loop_body
  public static boolean loop_statement(PsiBuilder builder_, int level_) {
    // Parses '[<<label>>] LOOP ... END LOOP', completed as PG_LOOP_STATEMENT. The pin is set only
    // after loop_body, so a label followed by WHILE or FOR rewinds here, and the next cf_statement
    // alternative reparses the label. Once LOOP is seen, loop_body is pinned and returns true, so
    // result_ and pinned_ end up equal.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "loop_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_OP_LEFT_SHIFT)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LOOP)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = loop_statement_0(builder_, level_ + 1);
    result_ = result_ && loop_body(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_LOOP_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_LOOP_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // label_definition?
  private static boolean loop_statement_0(PsiBuilder builder_, int level_) {
    // Optional label; always true.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "loop_statement_0")) return false;
    label_definition(builder_, level_ + 1);
    return true;
  }

  // identifier
  public static boolean loop_variable_definition(PsiBuilder builder_, int level_) {
    // A single identifier completed as PG_VARIABLE_DEFINITION; this is the FOR-range loop
    // variable.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "loop_variable_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1);
    if (result_) {
      marker_.done(PgTypes.PG_VARIABLE_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /**
   * NULL as a statement, completed as PG_NULL_STATEMENT. pinned_ stays false, so the node is made
   * exactly when NULL is consumed, which the pre-check already ensures.
   */
  public static boolean null_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "null_statement")) return false;
    if (!nextTokenIs(builder_, PG_NULL)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_NULL);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_NULL_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PG_NULL_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * OR and REPLACE must both match. OR alone rewinds, and create_function_statement then fails at
   * OR while looking for FUNCTION.
   */
  static boolean or_replace(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "or_replace")) return false;
    if (!nextTokenIs(builder_, PG_OR)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_OR);
    result_ = result_ && consumeToken(builder_, PG_REPLACE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Default value introduced by DEFAULT or PG_OP_EQ, pinned on that token. The marker is dropped,
   * so the expression attaches to the parameter node.
   */
  static boolean parameter_default_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_default_clause")) return false;
    if (!nextTokenIs(builder_, PG_OP_EQ) && !nextTokenIs(builder_, PG_DEFAULT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = parameter_default_clause_0(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean parameter_default_clause_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_default_clause_0")) return false;
    return parameter_default_clause_0_0(builder_, level_ + 1);
  }

  /**
   * DEFAULT is tried before PG_OP_EQ; each is a single token.
   */
  private static boolean parameter_default_clause_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_default_clause_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_DEFAULT);
    if (!result_) result_ = consumeToken(builder_, PG_OP_EQ);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Parses '[mode] [name] type [default]', completed as PG_PARAMETER_DEFINITION. All-or-nothing at
   * this level: without a type, the parameter rewinds, including any mode keyword already
   * consumed.
   */
  public static boolean parameter_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parameter_definition_0(builder_, level_ + 1);
    result_ = result_ && parameter_definition_1(builder_, level_ + 1);
    result_ = result_ && parameter_definition_2(builder_, level_ + 1);
    if (result_) {
      marker_.done(PG_PARAMETER_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  private static boolean parameter_definition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_definition_0")) return false;
    arg_mode(builder_, level_ + 1);
    return true;
  }

  private static boolean parameter_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_definition_1")) return false;
    return parameter_definition_1_0(builder_, level_ + 1);
  }

  /**
   * The named form is tried first. For 'amount numeric', both name and type match. For a lone type
   * name, the named form takes it as the name and fails when no type follows, then rewinds so
   * type_element_ext can reparse the same token as the type.
   */
  private static boolean parameter_definition_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_definition_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parameter_definition_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = type_element_ext(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean parameter_definition_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_definition_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && type_element_ext(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean parameter_definition_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_definition_2")) return false;
    parameter_default_clause(builder_, level_ + 1);
    return true;
  }

  /**
   * Parenthesised parameter list, pinned on '('. The contents are optional, so '()' succeeds. The
   * marker is dropped, so each PG_PARAMETER_DEFINITION attaches to the function statement.
   */
  static boolean parameter_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_list")) return false;
    if (!nextTokenIs(builder_, PG_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parameter_list_1(builder_, level_ + 1));
    result_ = pinned_ && consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean parameter_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_list_1")) return false;
    parameter_list_1_0(builder_, level_ + 1);
    return true;
  }

  /**
   * Pinned on the first parameter, followed by ', parameter' repetitions.
   */
  private static boolean parameter_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_list_1_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = parameter_definition(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && parameter_list_1_0_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean parameter_list_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_list_1_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!parameter_list_1_0_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "parameter_list_1_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean parameter_list_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_list_1_0_1_0")) return false;
    return parameter_list_1_0_1_0_0(builder_, level_ + 1);
  }

  /**
   * Each repetition is pinned on its comma. With 'a int,' before ')', the comma is consumed, the
   * missing parameter is reported and true is still returned. The loop then finds no comma and
   * stops.
   */
  private static boolean parameter_list_1_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_list_1_0_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_COMMA);
    pinned_ = result_;
    result_ = result_ && parameter_definition(builder_, level_ + 1);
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
   * Parses 'EXECUTE command [INTO ...] [USING ...]', completed as PG_PL_EXECUTE_STATEMENT and
   * pinned after the command expression. INTO is looked for before USING, so in 'EXECUTE q USING a
   * INTO b' the USING part is parsed and INTO is left for the separator check.
   */
  public static boolean pl_execute_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_execute_statement")) return false;
    if (!nextTokenIs(builder_, PG_EXECUTE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_EXECUTE);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, pl_execute_statement_2(builder_, level_ + 1));
    result_ = pinned_ && pl_execute_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_PL_EXECUTE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PG_PL_EXECUTE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // pl_into_clause?
  private static boolean pl_execute_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_execute_statement_2")) return false;
    pl_into_clause(builder_, level_ + 1);
    return true;
  }

  // execute_using_clause?
  private static boolean pl_execute_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_execute_statement_3")) return false;
    execute_using_clause(builder_, level_ + 1);
    return true;
  }


  /**
   * Parses 'INTO [STRICT] var [, var ...]', completed as PG_INTO_CLAUSE and pinned on INTO. A
   * missing first variable is reported, and the comma list is still parsed.
   */
  public static boolean pl_into_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_into_clause")) return false;
    if (!nextTokenIs(builder_, PG_INTO)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_INTO);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, pl_into_clause_1(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE)) && result_;
    result_ = pinned_ && pl_into_clause_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_INTO_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean pl_into_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_into_clause_1")) return false;
    // Optional STRICT; always true.
    consumeToken(builder_, PG_STRICT);
    return true;
  }

  private static boolean pl_into_clause_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_into_clause_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!pl_into_clause_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "pl_into_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean pl_into_clause_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_into_clause_3_0")) return false;
    return pl_into_clause_3_0_0(builder_, level_ + 1);
  }

  /**
   * A comma and a variable reference must both match; a trailing comma rewinds.
   */
  private static boolean pl_into_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_into_clause_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * One procedural statement: block, control flow, EXECUTE, GET DIAGNOSTICS, NULL, then any
   * general statement from PgGeneratedParser.statement, in that order. The result is wrapped in
   * PG_PL_STATEMENT unless the last completed node already starts here with a type extending it.
   * Not pinned: if every alternative fails, nothing is consumed and false is returned.
   */
  public static boolean pl_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = block_statement(builder_, level_ + 1);
    if (!result_) result_ = cf_statement(builder_, level_ + 1);
    if (!result_) result_ = pl_execute_statement(builder_, level_ + 1);
    if (!result_) result_ = get_diagnostics_statement(builder_, level_ + 1);
    if (!result_) result_ = null_statement(builder_, level_ + 1);
    // General statements come last, so for a leading BEGIN the block form is tried before
    // PgGeneratedParser.statement.
    if (!result_) result_ = PgGeneratedParser.statement(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_PL_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PG_PL_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /**
   * Parser object passed to parseAsTree; each call enters pl_statement_with_separator one level
   * deeper.
   */
  static final GeneratedParserUtilBase.Parser pl_statement_with_separator_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return pl_statement_with_separator(builder_, level_+1);
    }
  };

  /**
   * parseAsTree's result is discarded and true is returned, so an empty statement list is
   * accepted.
   */
  static boolean pl_statement_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_list")) return false;
    parseAsTree(builder_, level_ + 1, pl_statement_with_separator_parser_);
    return true;
  }

  // (!END | &(END work_or_tx)) pl_statement ';'
  static boolean pl_statement_with_separator(PsiBuilder builder_, int level_) {
    // A statement followed by ';', guarded by a lookahead. The list stops at END, as in END IF,
    // END LOOP, END CASE or a block's END, unless END is followed by something
    // PgOtherParsing.work_or_tx accepts; that input passes through to pl_statement. Pinned after
    // the statement, so a missing ';' is reported while the statement is kept.
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = pl_statement_with_separator_0(builder_, level_ + 1);
    result_ = result_ && pl_statement(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    result_ = result_ && consumeToken(builder_, PG_SEMICOLON);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // !END | &(END work_or_tx)
  private static boolean pl_statement_with_separator_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator_0")) return false;
    return pl_statement_with_separator_0_0(builder_, level_ + 1);
  }

  // !END | &(END work_or_tx)
  private static boolean pl_statement_with_separator_0_0(PsiBuilder builder_, int level_) {
    // The !END alternative is tried first, then the END work_or_tx lookahead.
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = pl_statement_with_separator_0_0_0(builder_, level_ + 1);
    if (!result_) result_ = pl_statement_with_separator_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // !END
  private static boolean pl_statement_with_separator_0_0_0(PsiBuilder builder_, int level_) {
    // Negative lookahead: always rolled back, so nothing is consumed; true unless END is the next
    // token.
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !consumeToken(builder_, PG_END);
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // &(END work_or_tx)
  private static boolean pl_statement_with_separator_0_0_1(PsiBuilder builder_, int level_) {
    // Positive lookahead: the marker is always rolled back, so nothing is consumed, but the inner
    // result is kept as the answer.
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator_0_0_1")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = pl_statement_with_separator_0_0_1_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  // END work_or_tx
  private static boolean pl_statement_with_separator_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator_0_0_1_0")) return false;
    return pl_statement_with_separator_0_0_1_0_0(builder_, level_ + 1);
  }

  // END work_or_tx
  private static boolean pl_statement_with_separator_0_0_1_0_0(PsiBuilder builder_, int level_) {
    // END followed by work_or_tx. pinned_ equals result_ here, and the enclosing lookahead rewinds
    // anyway, so the return value is simply whether both matched.
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator_0_0_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_END);
    result_ = result_ && PgOtherParsing.work_or_tx(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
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
  // DEBUG | LOG | INFO | NOTICE | WARNING | EXCEPTION
  static boolean raise_level(PsiBuilder builder_, int level_) {
    // Optional severity keyword after RAISE. EXCEPTION is accepted here as a level, apart from its
    // role in starting a block's exception section.
    if (!recursion_guard_(builder_, level_, "raise_level")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_DEBUG);
    if (!result_) result_ = consumeToken(builder_, PG_LOG);
    if (!result_) result_ = consumeToken(builder_, PG_INFO);
    if (!result_) result_ = consumeToken(builder_, PG_NOTICE);
    if (!result_) result_ = consumeToken(builder_, PG_WARNING);
    if (!result_) result_ = consumeToken(builder_, PG_EXCEPTION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // (MESSAGE | DETAIL | HINT | ERRCODE) '=' expr
  static boolean raise_option(PsiBuilder builder_, int level_) {
    // Option keyword, PG_OP_EQ and an expression are all required; a partial option rewinds.
    if (!recursion_guard_(builder_, level_, "raise_option")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = raise_option_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_OP_EQ);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // MESSAGE | DETAIL | HINT | ERRCODE
  private static boolean raise_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_option_0")) return false;
    return raise_option_0_0(builder_, level_ + 1);
  }

  // MESSAGE | DETAIL | HINT | ERRCODE
  private static boolean raise_option_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_option_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_MESSAGE);
    if (!result_) result_ = consumeToken(builder_, PG_DETAIL);
    if (!result_) result_ = consumeToken(builder_, PG_HINT);
    if (!result_) result_ = consumeToken(builder_, PG_ERRCODE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // 'USING' raise_option (',' raise_option)*
  public static boolean raise_option_clause(PsiBuilder builder_, int level_) {
    // USING with one or more options, completed as PG_RAISE_OPTION_CLAUSE and pinned on USING. A
    // missing first option is reported, and the comma list is still tried.
    if (!recursion_guard_(builder_, level_, "raise_option_clause")) return false;
    if (!nextTokenIs(builder_, PG_USING)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_USING);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, raise_option(builder_, level_ + 1));
    result_ = pinned_ && raise_option_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_RAISE_OPTION_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' raise_option)*
  private static boolean raise_option_clause_2(PsiBuilder builder_, int level_) {
    // Zero or more ', option' repetitions, each all-or-nothing; always true.
    if (!recursion_guard_(builder_, level_, "raise_option_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!raise_option_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "raise_option_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' raise_option
  private static boolean raise_option_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_option_clause_2_0")) return false;
    return raise_option_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' raise_option
  private static boolean raise_option_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_option_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && raise_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // RAISE [ raise_level ] [ expr [ , expr ]... | SQLSTATE string_literal ]
  //   [ raise_option_clause ]
  public static boolean raise_statement(PsiBuilder builder_, int level_) {
    // Parses 'RAISE [level] [message] [USING options]', completed as PG_RAISE_STATEMENT. The level
    // step always succeeds, so the pin is set by RAISE itself and a bare RAISE is a complete
    // statement.
    if (!recursion_guard_(builder_, level_, "raise_statement")) return false;
    if (!nextTokenIs(builder_, PG_RAISE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_RAISE);
    result_ = result_ && raise_statement_1(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, raise_statement_2(builder_, level_ + 1));
    result_ = pinned_ && raise_statement_3(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_RAISE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_RAISE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ raise_level ]
  private static boolean raise_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_1")) return false;
    raise_level(builder_, level_ + 1);
    return true;
  }

  // [ expr [ , expr ]... | SQLSTATE string_literal ]
  private static boolean raise_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_2")) return false;
    raise_statement_2_0(builder_, level_ + 1);
    return true;
  }

  // expr [ , expr ]... | SQLSTATE string_literal
  private static boolean raise_statement_2_0(PsiBuilder builder_, int level_) {
    // The expression list is tried first; SQLSTATE with a string gets a turn only if no expression
    // parses at this point.
    if (!recursion_guard_(builder_, level_, "raise_statement_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = raise_statement_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = raise_statement_2_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // expr [ , expr ]...
  private static boolean raise_statement_2_0_0(PsiBuilder builder_, int level_) {
    // A first expression is required, followed by ', expression' repetitions. In 'RAISE NOTICE
    // fmt, a, b', NOTICE is the level and fmt, a and b are the expressions.
    if (!recursion_guard_(builder_, level_, "raise_statement_2_0_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && raise_statement_2_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ , expr ]...
  private static boolean raise_statement_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_2_0_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!raise_statement_2_0_0_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "raise_statement_2_0_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // , expr
  private static boolean raise_statement_2_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_2_0_0_1_0")) return false;
    return raise_statement_2_0_0_1_0_0(builder_, level_ + 1);
  }

  // , expr
  private static boolean raise_statement_2_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_2_0_0_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SQLSTATE string_literal
  private static boolean raise_statement_2_0_1(PsiBuilder builder_, int level_) {
    // SQLSTATE followed by a string via parseString; both must match.
    if (!recursion_guard_(builder_, level_, "raise_statement_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SQLSTATE);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ raise_option_clause ]
  private static boolean raise_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_3")) return false;
    raise_option_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // RETURN [ QUERY ... | return_statement_1_0_1 | expr ]
  public static boolean return_statement(PsiBuilder builder_, int level_) {
    // RETURN optionally followed by QUERY with a query or EXECUTE, NEXT with an optional
    // expression, or a plain expression; completed as PG_RETURN_STATEMENT. The optional part
    // always succeeds, so a bare RETURN is complete and the pin is set by RETURN.
    if (!recursion_guard_(builder_, level_, "return_statement")) return false;
    if (!nextTokenIs(builder_, PG_RETURN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_RETURN);
    result_ = result_ && return_statement_1(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_RETURN_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_RETURN_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ QUERY ... | return_statement_1_0_1 | expr ]
  private static boolean return_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "return_statement_1")) return false;
    return_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // QUERY ... | return_statement_1_0_1 | expr
  private static boolean return_statement_1_0(PsiBuilder builder_, int level_) {
    // QUERY form, then NEXT form, then a plain expression; each failed form rewinds.
    if (!recursion_guard_(builder_, level_, "return_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = return_statement_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = return_statement_1_0_1(builder_, level_ + 1);
    if (!result_) result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // QUERY followed by return_statement_1_0_0_1
  private static boolean return_statement_1_0_0(PsiBuilder builder_, int level_) {
    // QUERY must be followed by an EXECUTE expression or a query. Otherwise QUERY is rewound, and
    // the later alternatives start from it.
    if (!recursion_guard_(builder_, level_, "return_statement_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_QUERY);
    result_ = result_ && return_statement_1_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // execute_expression | query_expression
  private static boolean return_statement_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "return_statement_1_0_0_1")) return false;
    return return_statement_1_0_0_1_0(builder_, level_ + 1);
  }

  // execute_expression | query_expression
  private static boolean return_statement_1_0_0_1_0(PsiBuilder builder_, int level_) {
    // EXECUTE is tried before PgDmlParsing.query_expression.
    if (!recursion_guard_(builder_, level_, "return_statement_1_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = execute_expression(builder_, level_ + 1);
    if (!result_) result_ = PgDmlParsing.query_expression(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_NEXT expression?
  private static boolean return_statement_1_0_1(PsiBuilder builder_, int level_) {
    // NEXT with an optional expression, so 'RETURN NEXT' alone succeeds.
    if (!recursion_guard_(builder_, level_, "return_statement_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_NEXT);
    result_ = result_ && return_statement_1_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // expression?
  private static boolean return_statement_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "return_statement_1_0_1_1")) return false;
    parseSimpleExpression(builder_, level_ + 1, 0);
    return true;
  }

  // PG_RETURNS type_element_ext
  public static boolean returns_clause(PsiBuilder builder_, int level_) {
    // RETURNS with a type from type_element_ext, completed as PG_RETURNS_CLAUSE and pinned on
    // RETURNS, so a missing type keeps the clause with an error.
    if (!recursion_guard_(builder_, level_, "returns_clause")) return false;
    if (!nextTokenIs(builder_, PG_RETURNS)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_RETURNS);
    pinned_ = result_;
    result_ = result_ && type_element_ext(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_RETURNS_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_TABLE LEFT_PAREN column_intype_definition (COMMA column_intype_definition)* RIGHT_PAREN
  public static boolean table_type(PsiBuilder builder_, int level_) {
    // Parses 'TABLE (col type [, col type ...])', completed as PG_TYPE_ELEMENT, the same node type
    // type_element_ext_inner produces. Not pinned: a broken column list rewinds to TABLE, and
    // type_element_ext then tries array_or_plain_type from there.
    if (!recursion_guard_(builder_, level_, "table_type")) return false;
    if (!nextTokenIs(builder_, PG_TABLE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TABLE);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && column_intype_definition(builder_, level_ + 1);
    result_ = result_ && table_type_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (result_) {
      marker_.done(PG_TYPE_ELEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // (COMMA column_intype_definition)*
  private static boolean table_type_3(PsiBuilder builder_, int level_) {
    // Zero or more ', column' repetitions; always true.
    if (!recursion_guard_(builder_, level_, "table_type_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!table_type_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "table_type_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA column_intype_definition
  private static boolean table_type_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_type_3_0")) return false;
    return table_type_3_0_0(builder_, level_ + 1);
  }

  // COMMA column_intype_definition
  private static boolean table_type_3_0_0(PsiBuilder builder_, int level_) {
    // A comma and a column definition must both match; a trailing comma rewinds and the closing
    // parenthesis check then fails.
    if (!recursion_guard_(builder_, level_, "table_type_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && column_intype_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_THEN pl_statement_list
  static boolean then_clause(PsiBuilder builder_, int level_) {
    // THEN with a statement list, pinned on THEN. The marker is dropped: if_then_clause and
    // case_then_clause wrap the result in their own nodes, while exception_when_clause and
    // if_elseif_clause take the tokens directly.
    if (!recursion_guard_(builder_, level_, "then_clause")) return false;
    if (!nextTokenIs(builder_, PG_THEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_THEN);
    pinned_ = result_;
    result_ = result_ && pl_statement_list(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_SETOF array_or_plain_type
  //   | table_type
  //   | array_or_plain_type
  static boolean type_element_ext(PsiBuilder builder_, int level_) {
    // SETOF form, then TABLE form, then a plain or array type. For 'SETOF orders%ROWTYPE', the
    // first branch consumes SETOF and hands the rest to array_or_plain_type.
    if (!recursion_guard_(builder_, level_, "type_element_ext")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = type_element_ext_0(builder_, level_ + 1);
    if (!result_) result_ = table_type(builder_, level_ + 1);
    if (!result_) result_ = array_or_plain_type(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_SETOF array_or_plain_type
  private static boolean type_element_ext_0(PsiBuilder builder_, int level_) {
    // Pinned on SETOF, so a SETOF with no valid type still counts as matched and the other
    // branches are not tried.
    if (!recursion_guard_(builder_, level_, "type_element_ext_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_SETOF);
    pinned_ = result_;
    result_ = result_ && array_or_plain_type(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // pseudo-type keyword | column_or_table_type
  public static boolean type_element_ext_inner(PsiBuilder builder_, int level_) {
    // A pseudo-type keyword from the list below, or a %TYPE/%ROWTYPE anchor, completed as
    // PG_TYPE_ELEMENT. On failure it rewinds, so array_or_plain_type can try
    // PgDdlParsing.type_element.
    if (!recursion_guard_(builder_, level_, "type_element_ext_inner")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ANYNONARRAY);
    if (!result_) result_ = consumeToken(builder_, PG_ANYARRAY);
    if (!result_) result_ = consumeToken(builder_, PG_ANYELEMENT);
    if (!result_) result_ = consumeToken(builder_, PG_ANYENUM);
    if (!result_) result_ = consumeToken(builder_, PG_ANY);
    if (!result_) result_ = consumeToken(builder_, PG_CSTRING);
    if (!result_) result_ = consumeToken(builder_, PG_INTERNAL);
    if (!result_) result_ = consumeToken(builder_, PG_LANGUAGE_HANDLER);
    if (!result_) result_ = consumeToken(builder_, PG_RECORD);
    if (!result_) result_ = consumeToken(builder_, PG_TRIGGER);
    if (!result_) result_ = consumeToken(builder_, PG_VOID);
    if (!result_) result_ = consumeToken(builder_, PG_OPAQUE);
    if (!result_) result_ = consumeToken(builder_, PG_OID);
    if (!result_) result_ = consumeToken(builder_, PG_REGPROCEDURE);
    if (!result_) result_ = consumeToken(builder_, PG_REGPROC);
    if (!result_) result_ = consumeToken(builder_, PG_REGOPERATOR);
    if (!result_) result_ = consumeToken(builder_, PG_REGOPER);
    if (!result_) result_ = consumeToken(builder_, PG_REGCLASS);
    if (!result_) result_ = consumeToken(builder_, PG_REGTYPE);
    if (!result_) result_ = consumeToken(builder_, PG_REGCONFIG);
    if (!result_) result_ = consumeToken(builder_, PG_REGDICTIONARY);
    if (!result_) result_ = consumeToken(builder_, PG_REFCURSOR);
    // The anchored forms come last, after every single-keyword alternative.
    if (!result_) result_ = column_or_table_type(builder_, level_ + 1);
    if (result_) {
      marker_.done(PG_TYPE_ELEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // identifier PG_CONSTANT? type_element_ext variable_definition_3 variable_definition_4
  public static boolean variable_definition(PsiBuilder builder_, int level_) {
    // Parses 'name [CONSTANT] type [NOT NULL] [DEFAULT|PG_OP_ASSIGN expr]', completed as
    // PG_VARIABLE_DEFINITION and pinned after the type. 'total CONSTANT numeric NOT NULL DEFAULT
    // 0' consumes the name, CONSTANT, the type, NOT NULL and the default in turn. A name not
    // followed by a type rewinds, so declaration can try cursor_definition.
    if (!recursion_guard_(builder_, level_, "variable_definition")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && variable_definition_1(builder_, level_ + 1);
    result_ = result_ && type_element_ext(builder_, level_ + 1);
    pinned_ = result_;
    // variable_definition_3 always returns true, so this step cannot fail.
    result_ = result_ && report_error_(builder_, variable_definition_3(builder_, level_ + 1));
    result_ = pinned_ && variable_definition_4(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_VARIABLE_DEFINITION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_CONSTANT?
  private static boolean variable_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_1")) return false;
    // Optional CONSTANT; always true.
    consumeToken(builder_, PG_CONSTANT);
    return true;
  }

  // variable_definition_3_0?
  private static boolean variable_definition_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_3")) return false;
    variable_definition_3_0(builder_, level_ + 1);
    return true;
  }

  // PG_NOT PG_NULL
  private static boolean variable_definition_3_0(PsiBuilder builder_, int level_) {
    // NOT must be followed by NULL; NOT alone rewinds and is left for the next step.
    if (!recursion_guard_(builder_, level_, "variable_definition_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_NOT);
    result_ = result_ && consumeToken(builder_, PG_NULL);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // variable_definition_4_0?
  private static boolean variable_definition_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_4")) return false;
    variable_definition_4_0(builder_, level_ + 1);
    return true;
  }

  // (PG_DEFAULT | PG_OP_ASSIGN) expression
  private static boolean variable_definition_4_0(PsiBuilder builder_, int level_) {
    // The default needs both the keyword or operator and an expression. DEFAULT without an
    // expression rewinds, leaving DEFAULT where declare_clause_1_0_0 expects ';', so that entry
    // fails.
    if (!recursion_guard_(builder_, level_, "variable_definition_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = variable_definition_4_0_0(builder_, level_ + 1);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_DEFAULT | PG_OP_ASSIGN
  private static boolean variable_definition_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_4_0_0")) return false;
    return variable_definition_4_0_0_0(builder_, level_ + 1);
  }

  // PG_DEFAULT | PG_OP_ASSIGN
  private static boolean variable_definition_4_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_4_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_DEFAULT);
    if (!result_) result_ = consumeToken(builder_, PG_OP_ASSIGN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_WHEN expression
  public static boolean when_clause(PsiBuilder builder_, int level_) {
    // WHEN with a condition, completed as PG_WHEN_CLAUSE and pinned on WHEN. The expression is
    // parsed with 4 as parseSimpleExpression's last argument, unlike the 0 that most rules here
    // pass.
    if (!recursion_guard_(builder_, level_, "when_clause")) return false;
    if (!nextTokenIs(builder_, PG_WHEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_WHEN);
    pinned_ = result_;
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 4);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_WHEN_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // label_definition? PG_WHILE expression loop_body
  public static boolean while_statement(PsiBuilder builder_, int level_) {
    // Parses '[<<label>>] WHILE condition loop_body', completed as PG_WHILE_STATEMENT. The early
    // check admits '<<' for the optional label. Pinned on WHILE: a missing condition is reported
    // and the loop body is still parsed.
    if (!recursion_guard_(builder_, level_, "while_statement")) return false;
    if (!nextTokenIs(builder_, PG_OP_LEFT_SHIFT) && !nextTokenIs(builder_, PG_WHILE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = while_statement_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_WHILE);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseSimpleExpression(builder_, level_ + 1, 0));
    result_ = pinned_ && loop_body(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_WHILE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_WHILE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // label_definition?
  private static boolean while_statement_0(PsiBuilder builder_, int level_) {
    // Optional label; always true, so a WHILE without a label goes straight to the keyword.
    if (!recursion_guard_(builder_, level_, "while_statement_0")) return false;
    label_definition(builder_, level_ + 1);
    return true;
  }

}
