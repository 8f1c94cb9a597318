package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.openapi.diagnostic.Logger;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_LABEL_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_REFERENCE;

/**
 * Parser rules for PostgreSQL procedural-language statements such as
 * assignments, blocks, CASE statements and argument lists.
 */
public class PgPlParsing {
  /**
   * Shared logger for this class; none of the rules shown here write to it.
   */
  public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.postgresql.PgPlParsing");


  /**
   * Parses "name ALIAS FOR reference" and marks it as a variable definition. It is all-or-nothing:
   * any missing part rolls back to the start.
   */
  public static boolean alias_definition(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "alias_definition")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = parseIdentifier(b, l + 1);
    r = r && consumeToken(b, PG_ALIAS);
    r = r && consumeToken(b, PG_FOR);
    r = r && parseReference(b, l + 1, SQL_REFERENCE);
    if (r) m.done(PG_VARIABLE_DEFINITION);
    else m.rollbackTo();
    return r;
  }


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
   * Parses "(expr, expr, ...)". Once the left parenthesis is consumed the rule is pinned, so it
   * reports success even when the rest is malformed, and errors are recorded rather than
   * backtracked.
   */
  static boolean argument_list(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "argument_list")) return false;
    if (!nextTokenIs(b, PG_LEFT_PAREN)) return false;
    boolean r = false, p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_LEFT_PAREN);
    p = r;
    r = r && report_error_(b, parseSimpleExpression(b, l + 1, 0));
    // "p && ... && r" keeps parsing the later parts after an earlier failure, as long as the rule
    // is pinned. This keeps error recovery moving instead of stopping at the first error.
    r = p && report_error_(b, argument_list_2(b, l + 1)) && r;
    r = p && consumeToken(b, PG_RIGHT_PAREN) && r;
    // The marker is rolled back only if the opening parenthesis was never consumed.
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  /**
   * Zero or more ", expr" tails, so a single argument is accepted.
   */
  private static boolean argument_list_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "argument_list_2")) return false;
    int c = b.getCurrentOffset();
    while (argument_list_2_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      // If an iteration succeeds without advancing, the loop stops here instead of spinning
      // forever.
      if (c == next) {
        empty_element_parsed_guard_(b, c, "argument_list_2");
        break;
      }
      c = next;
    }
    return true;
  }

  private static boolean argument_list_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "argument_list_2_0")) return false;
    return argument_list_2_0_0(b, l + 1);
  }

  /**
   * A comma pins the tail, so "(a, )" keeps the comma and reports the missing expression.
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
   * Tries the extended type followed by any number of array suffixes first, and falls back to the
   * plain DDL type element.
   */
  static boolean array_or_plain_type(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "array_or_plain_type")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = array_or_plain_type_0(b, l + 1);
    if (!r) r = PgDdlParsing.type_element(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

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

  static boolean assign_op(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "assign_op")) return false;
    // Cheap lookahead that rejects anything other than ":=" or "=" before a marker is created.
    if (!nextTokenIs(b, PG_OP_ASSIGN) && !nextTokenIs(b, PG_OP_EQ)) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_OP_ASSIGN);
    if (!r) r = consumeToken(b, PG_OP_EQ);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  public static boolean assignment_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "assignment_statement")) return false;
    boolean r = false, p = false;
    int c = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    // The target is parsed at priority 1, not 0, so a full expression cannot swallow the "=" meant
    // as the assignment operator.
    r = parseSimpleExpression(b, l + 1, 1);
    r = r && assign_op(b, l + 1);
    // The rule pins only after the operator, so "x = " without a right-hand side still yields an
    // assignment node with an error.
    p = r;
    r = r && parseSimpleExpression(b, l + 1, 0);
    LighterASTNode l_ = r ? b.getLatestDoneMarker() : null;
    // If the latest completed node starts at the same offset and already extends the assignment
    // type, the outer marker is dropped to avoid wrapping the same node twice.
    if (l_ != null && l_.getStartOffset() == c && PgGeneratedParser.type_extends_(l_.getTokenType(), PG_ASSIGNMENT_STATEMENT)) m.drop();
    else if (!r && !p) m.rollbackTo();
    else m.done(PG_ASSIGNMENT_STATEMENT);
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  /**
   * Shape: [label] [DECLARE ...] BEGIN statements [EXCEPTION ...] END [label]. It pins after BEGIN
   * and the lookahead check.
   */
  public static boolean block_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "block_statement")) return false;
    boolean r = false, p = false;
    int c = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = block_statement_0(b, l + 1);
    r = r && block_statement_1(b, l + 1);
    p = r;
    r = r && report_error_(b, pl_statement_list(b, l + 1));
    r = p && report_error_(b, block_statement_3(b, l + 1)) && r;
    r = p && report_error_(b, consumeToken(b, PG_END)) && r;
    r = p && block_statement_5(b, l + 1) && r;
    LighterASTNode l_ = r ? b.getLatestDoneMarker() : null;
    if (l_ != null && l_.getStartOffset() == c && PgGeneratedParser.type_extends_(l_.getTokenType(), PG_BLOCK_STATEMENT)) m.drop();
    else if (!r && !p) m.rollbackTo();
    else m.done(PG_BLOCK_STATEMENT);
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  private static boolean block_statement_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "block_statement_0")) return false;
    return block_statement_0_0(b, l + 1);
  }

  /**
   * Label and DECLARE are optional, but if BEGIN does not follow, everything consumed here is
   * rolled back.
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

  private static boolean block_statement_0_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "block_statement_0_0_0")) return false;
    label_definition(b, l + 1);
    return true;
  }

  private static boolean block_statement_0_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "block_statement_0_0_1")) return false;
    declare_clause(b, l + 1);
    return true;
  }

  /**
   * Negative lookahead on the tokens after BEGIN. It always rolls back, so it consumes nothing,
   * and it fails the block when work_or_tx matches there.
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

  private static boolean block_statement_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "block_statement_3")) return false;
    exception_clause(b, l + 1);
    return true;
  }

  private static boolean block_statement_5(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "block_statement_5")) return false;
    // Optional label after END; a missing one is not an error.
    parseReference(b, l + 1, SQL_LABEL_REFERENCE);
    return true;
  }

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
   * Parses "CASE [expr] WHEN ... [ELSE ...] END CASE". The rule pins only after at least one WHEN
   * clause has been parsed.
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
    r = r && report_error_(b, consumeToken(b, PG_END));
    // The second CASE after END is still required when END itself was missing.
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
    return case_statement_1_0(b, l + 1);
  }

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

  private static boolean case_statement_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "case_statement_1_0_0")) return false;
    parseSimpleExpression(b, l + 1, 0);
    return true;
  }

  /**
   * One or more WHEN clauses: the first is mandatory and the loop takes the rest.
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

  private static boolean case_statement_1_0_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "case_statement_1_0_2")) return false;
    case_else_clause(b, l + 1);
    return true;
  }
}
