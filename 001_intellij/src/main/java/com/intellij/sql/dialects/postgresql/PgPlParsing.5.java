package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class PgPlParsing {

  // ',' string
  private static boolean function_option_12_2_0(PsiBuilder builder_, int level_) {
    // Each rule first asks the guard whether nesting depth level_ is still allowed. If not, it
    // fails without consuming input.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_option_clause")) return false;
    // Cheap first-token check before a marker or error section is created.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN));
    // pinned_ comes first and result_ last. This lets the attribute parser still run after an
    // earlier part failed, so parsing continues past a missing '('. With result_ first, the &&
    // would skip every later element after the first error.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, function_attribute(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, function_with_option_clause_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    // Rolls back only when WITH itself was absent. Once pinned, the consumed tokens stay in place
    // even on errors.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned but incomplete clause still counts as matched. Callers must not retry other
    // alternatives once WITH has been consumed.
    return result_ || pinned_;
  }

  // (',' function_attribute)*
  private static boolean function_with_option_clause_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_option_clause_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (function_with_option_clause_3_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        // An iteration succeeded without consuming input. Stopping here avoids an endless loop;
        // the guard reports the empty match.
        if (offset_ == next_offset_) {
          SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "function_with_option_clause_3");
          break;
        }
        offset_ = next_offset_;
      }
      else break;
    }
    // Zero repetitions is valid, so this always returns true.
    return true;
  }

  // ',' function_attribute
  private static boolean function_with_option_clause_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_option_clause_3_0")) return false;
    return function_with_option_clause_3_0_0(builder_, level_ + 1);
  }

  // ',' function_attribute
  private static boolean function_with_option_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_option_clause_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A trailing comma with no attribute after it is rolled back and ends the repetition.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "get_diagnostics_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_GET)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_GET);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DIAGNOSTICS);
    // Pinned after GET DIAGNOSTICS. From here on, a missing reference, '=' or keyword is reported
    // but the statement node is still completed and true is returned. If GET is not followed by
    // DIAGNOSTICS, the rollback leaves GET unconsumed for other rules.
    pinned_ = result_; // pin = 2
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ)) && result_;
    result_ = pinned_ && get_diagnostics_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // A node of this type may already end here, starting at the same offset. Dropping the marker
    // then keeps the same statement from being wrapped in a second node. The check runs only on
    // full success, since last_ is null otherwise.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "get_diagnostics_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ROW_COUNT is tried first. If neither keyword matches, the marker rolls back.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_else_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ELSE)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ELSE);
    pinned_ = result_; // pin = 1
    // Once ELSE is consumed, the clause node is completed even if the statement list fails.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_elseif_clause")) return false;
    // Both spellings of the keyword are accepted.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_IF)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IF);
    // The condition is required before the pin. "IF" without a parsable expression rolls back past
    // IF and returns false.
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    // Once pinned, a missing THEN, END or closing IF is reported, and an IF statement node is
    // still produced.
    pinned_ = result_; // pin = 2
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, if_then_clause(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, if_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, if_statement_4(builder_, level_ + 1)) && result_;
    // END is reported via report_error_ so that the final IF is still attempted even if END is
    // missing.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_statement_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      // ELSEIF and ELSIF clauses repeat until neither keyword comes next.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_statement_4")) return false;
    // The ELSE branch is optional, so the result is ignored.
    if_else_clause(builder_, level_ + 1);
    return true;
  }

  // then_clause
  public static boolean if_then_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_then_clause")) return false;
    // THEN must be the next token. Otherwise the clause fails without creating a node, and the
    // caller reports the error.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "label_definition")) return false;
    // This is not pinned. A '<<' without an identifier and '>>' is fully rolled back, so no label
    // node is left behind.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "loop_body_4")) return false;
    // The trailing label is optional. Its result is ignored and parsing goes on either way.
    SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_LABEL_REFERENCE);
    return true;
  }

  // label_definition? loop_body
  public static boolean loop_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "loop_statement")) return false;
    // Either a label or LOOP may start the statement, so both first tokens are accepted.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_OP_LEFT_SHIFT)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LOOP)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = loop_statement_0(builder_, level_ + 1);
    result_ = result_ && loop_body(builder_, level_ + 1);
    // loop_body pins on LOOP and then returns true. So this becomes pinned as soon as LOOP is
    // consumed. If a label is present but LOOP is not, the rollback also gives back the label
    // tokens.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "loop_statement_0")) return false;
    // The label is optional. A failed attempt consumes nothing because label_definition rolls
    // back.
    label_definition(builder_, level_ + 1);
    return true;
  }

  // identifier
  public static boolean loop_variable_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "loop_variable_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // There is no first-token check here, so a marker is always created. A failed identifier rolls
    // back. Success yields a PG_VARIABLE_DEFINITION node.
    result_ = SqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1);
    if (result_) {
      marker_.done(PgTypes.PG_VARIABLE_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }
}
