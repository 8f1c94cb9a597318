package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.consumeToken;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.empty_element_parsed_guard_;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.enterErrorRecordingSection;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.exitErrorRecordingSection;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.nextTokenIs;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.parseNumber;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.parseReference;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.parseSimpleExpression;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.recursion_guard_;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.report_error_;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_OPERATOR_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_USER_REFERENCE;

/**
 * Each rule takes the builder and a nesting level, and passes l + 1 to every nested rule. On
 * failure it rolls back to its marker, so the caller sees the input unconsumed.
 */
public class PgDdlParsing {

  /* ********************************************************** */
  // operator_or_function | STORAGE type_element
  static boolean operator_class_as_element(PsiBuilder b, int l) {
    // The recursion guard runs first in every rule. If it refuses, the rule fails without touching
    // the builder.
    if (!recursion_guard_(b, l, "operator_class_as_element")) return false;
    boolean r;
    Marker m = b.mark();
    // The OPERATOR/FUNCTION form is tried before STORAGE. The first alternative that succeeds
    // wins.
    r = operator_or_function(b, l + 1);
    if (!r) r = operator_class_as_element_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // STORAGE type_element
  private static boolean operator_class_as_element_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_class_as_element_1")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_STORAGE);
    r = r && type_element(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // PROCEDURE = function_reference
  //     | LEFTARG = type_element
  //     | RIGHTARG = type_element
  //     | COMMUTATOR = operator_reference
  //     | NEGATOR = operator_reference
  //     | RESTRICT = function_reference
  //     | JOIN = function_reference
  //     | HASHES
  //     | MERGES
  static boolean operator_option(PsiBuilder b, int l) {
    // This is an ordered choice. Each alternative starts with its own keyword, and the first that
    // matches ends the search.
    if (!recursion_guard_(b, l, "operator_option")) return false;
    boolean r;
    Marker m = b.mark();
    r = operator_option_0(b, l + 1);
    if (!r) r = operator_option_1(b, l + 1);
    if (!r) r = operator_option_2(b, l + 1);
    if (!r) r = operator_option_3(b, l + 1);
    if (!r) r = operator_option_4(b, l + 1);
    if (!r) r = operator_option_5(b, l + 1);
    if (!r) r = operator_option_6(b, l + 1);
    // HASHES and MERGES are bare flags with no "= value" part.
    if (!r) r = consumeToken(b, PG_HASHES);
    if (!r) r = consumeToken(b, PG_MERGES);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // PROCEDURE = function_reference
  private static boolean operator_option_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_option_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_PROCEDURE);
    r = r && consumeToken(b, PG_OP_EQ);
    // A keyword and "=" without a following reference fail the whole option, and the rollback
    // returns both tokens.
    r = r && parseReference(b, l + 1, SQL_FUNCTION_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // LEFTARG = type_element
  private static boolean operator_option_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_option_1")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_LEFTARG);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && type_element(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // RIGHTARG = type_element
  private static boolean operator_option_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_option_2")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_RIGHTARG);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && type_element(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // COMMUTATOR = operator_reference
  private static boolean operator_option_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_option_3")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMUTATOR);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && parseReference(b, l + 1, SQL_OPERATOR_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // NEGATOR = operator_reference
  private static boolean operator_option_4(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_option_4")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_NEGATOR);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && parseReference(b, l + 1, SQL_OPERATOR_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // RESTRICT = function_reference
  private static boolean operator_option_5(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_option_5")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_RESTRICT);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && parseReference(b, l + 1, SQL_FUNCTION_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // JOIN = function_reference
  private static boolean operator_option_6(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_option_6")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_JOIN);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && parseReference(b, l + 1, SQL_FUNCTION_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // OPERATOR number operator_reference ( type_element , type_element )
  //   | FUNCTION number [ ( type_element [ , type_element ] ) ] function_reference ( type_element_list )
  static boolean operator_or_function(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function")) return false;
    // This cheap lookahead rejects input that starts with neither keyword before any marker is
    // created.
    if (!nextTokenIs(b, PG_FUNCTION) && !nextTokenIs(b, PG_OPERATOR)) return false;
    boolean r;
    Marker m = b.mark();
    r = operator_or_function_0(b, l + 1);
    if (!r) r = operator_or_function_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // OPERATOR number operator_reference ( type_element , type_element )
  private static boolean operator_or_function_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_OPERATOR);
    r = r && parseNumber(b, l + 1);
    r = r && parseReference(b, l + 1, SQL_OPERATOR_REFERENCE);
    r = r && consumeToken(b, PG_LEFT_PAREN);
    r = r && type_element(b, l + 1);
    r = r && consumeToken(b, PG_COMMA);
    // The operator form needs exactly two types, as in "OPERATOR 1 < (int4, int4)". A single type
    // fails this branch.
    r = r && type_element(b, l + 1);
    r = r && consumeToken(b, PG_RIGHT_PAREN);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // FUNCTION number [ ( type_element [ , type_element ] ) ] function_reference ( type_element_list )
  private static boolean operator_or_function_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_1")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_FUNCTION);
    r = r && parseNumber(b, l + 1);
    // The parenthesised type group is optional and always reports success. If "(" is present but
    // the group does not complete, it is rolled back, and the reference parser then sees the "("
    // again.
    r = r && operator_or_function_1_2(b, l + 1);
    r = r && parseReference(b, l + 1, SQL_FUNCTION_REFERENCE);
    r = r && consumeToken(b, PG_LEFT_PAREN);
    // The argument list comes after the function reference, as in "FUNCTION 1 (int4) f(int4,
    // int4)".
    r = r && type_element_list(b, l + 1);
    r = r && consumeToken(b, PG_RIGHT_PAREN);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // [ ( type_element [ , type_element ] ) ]
  private static boolean operator_or_function_1_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_1_2")) return false;
    operator_or_function_1_2_0(b, l + 1);
    return true;
  }

  // ( type_element [ , type_element ] )
  private static boolean operator_or_function_1_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_1_2_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_LEFT_PAREN);
    r = r && type_element(b, l + 1);
    r = r && operator_or_function_1_2_0_2(b, l + 1);
    r = r && consumeToken(b, PG_RIGHT_PAREN);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // [ , type_element ]
  private static boolean operator_or_function_1_2_0_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_1_2_0_2")) return false;
    operator_or_function_1_2_0_2_0(b, l + 1);
    return true;
  }

  // , type_element
  private static boolean operator_or_function_1_2_0_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_1_2_0_2_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && type_element(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // ( OPERATOR | FUNCTION ) number ( type_element [ , type_element ] )
  static boolean operator_or_function_drop(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_drop")) return false;
    // The same lookahead as operator_or_function. Unlike the create form, the drop form accepts
    // either keyword with one or two types, such as "OPERATOR 1 (int4)".
    if (!nextTokenIs(b, PG_FUNCTION) && !nextTokenIs(b, PG_OPERATOR)) return false;
    boolean r;
    Marker m = b.mark();
    r = operator_or_function_drop_0(b, l + 1);
    r = r && parseNumber(b, l + 1);
    r = r && consumeToken(b, PG_LEFT_PAREN);
    r = r && type_element(b, l + 1);
    r = r && operator_or_function_drop_4(b, l + 1);
    r = r && consumeToken(b, PG_RIGHT_PAREN);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // OPERATOR | FUNCTION
  private static boolean operator_or_function_drop_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_drop_0")) return false;
    return operator_or_function_drop_0_0(b, l + 1);
  }

  // OPERATOR | FUNCTION
  private static boolean operator_or_function_drop_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_drop_0_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_OPERATOR);
    if (!r) r = consumeToken(b, PG_FUNCTION);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // [ , type_element ]
  private static boolean operator_or_function_drop_4(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_drop_4")) return false;
    // The optional second type never fails this rule. A lone comma with no type after it is left
    // unconsumed.
    operator_or_function_drop_4_0(b, l + 1);
    return true;
  }

  // , type_element
  private static boolean operator_or_function_drop_4_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_drop_4_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && type_element(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // NONE | type_element
  static boolean operator_param_prototype(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_param_prototype")) return false;
    boolean r;
    Marker m = b.mark();
    // NONE is tried first. When it matches, type_element is never called.
    r = consumeToken(b, PG_NONE);
    if (!r) r = type_element(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // [ = simple_expression ]
  static boolean opt_value(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "opt_value")) return false;
    // This always succeeds, so a missing value is valid. For "= 5" both tokens are consumed. An
    // "=" not followed by an expression is rolled back and left for the caller.
    opt_value_0(b, l + 1);
    return true;
  }

  // = simple_expression
  private static boolean opt_value_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "opt_value_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_OP_EQ);
    r = r && parseSimpleExpression(b, l + 1, 0);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // OPTIONS ( alter_option { , alter_option } )
  static boolean options_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "options_clause")) return false;
    // The lookahead is checked before the error-recording section is entered, so non-matching
    // input costs nothing.
    if (!nextTokenIs(b, PG_OPTIONS)) return false;
    boolean r, p;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_OPTIONS);
    // Once OPTIONS is consumed, the clause is pinned. The marker is kept even if the rest fails,
    // and the rule still reports success through r || p.
    p = r; // pin = 1
    r = r && report_error_(b, consumeToken(b, PG_LEFT_PAREN));
    // Because r is tested last, each later piece is still attempted after an earlier one failed,
    // as long as OPTIONS was consumed. This lets parsing continue past a bad option.
    r = p && report_error_(b, alter_option(b, l + 1)) && r;
    r = p && report_error_(b, options_clause_3(b, l + 1)) && r;
    // The closing parenthesis goes through consumeToken alone, not through report_error_.
    r = p && consumeToken(b, PG_RIGHT_PAREN) && r;
    // A rollback happens only when OPTIONS itself was absent. After the pin, any partial input
    // stays consumed.
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // { , alter_option }
  private static boolean options_clause_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "options_clause_3")) return false;
    // The offset is recorded so the loop can detect an iteration that succeeded without consuming
    // input.
    int c = b.getCurrentOffset();
    while (options_clause_3_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      // Without this check, a repetition that matches nothing would loop forever. The guard is
      // notified and the loop stops.
      if (c == next) {
        empty_element_parsed_guard_(b, c, "options_clause_3");
        break;
      }
      c = next;
    }
    // Zero repetitions are valid, so "OPTIONS (a)" with a single option succeeds.
    return true;
  }

  // , alter_option
  private static boolean options_clause_3_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "options_clause_3_0")) return false;
    return options_clause_3_0_0(b, l + 1);
  }

  // , alter_option
  private static boolean options_clause_3_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "options_clause_3_0_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && alter_option(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // OWNER user_reference
  public static boolean owner_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "owner_clause")) return false;
    if (!nextTokenIs(b, PG_OWNER)) return false;
    boolean r, p;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_OWNER);
    // After OWNER is consumed, the clause is pinned. A missing user reference still yields true.
    p = r; // pin = 1
    r = r && parseReference(b, l + 1, SQL_USER_REFERENCE);
    if (!r && !p) m.rollbackTo();
    else m.done(PG_OWNER_CLAUSE);
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }
}
