package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_LANGUAGE_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_OPERATOR_CLASS_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_OPERATOR_FAMILY_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_INDEX_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_OPERATOR_REFERENCE;

/**
 * Parsing rules for the PostgreSQL DROP INDEX, LANGUAGE, OPERATOR CLASS, OPERATOR FAMILY and
 * OPERATOR statements. Each public rule commits once its leading keywords match.
 */
public class PgDdlParsing {
  // DROP INDEX [ IF EXISTS ] name [, ...] [ CASCADE | RESTRICT ]
  public static boolean drop_index_statement(PsiBuilder builder_, int level_) {
    // The rule fails without consuming input when the guard rejects this nesting level.
    if (!recursion_guard_(builder_, level_, "drop_index_statement")) return false;
    // The rule bails out before creating a marker when the next token is not DROP.
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The start offset is kept to compare against the latest done marker once parsing finishes.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_INDEX);
    // The statement is pinned once DROP INDEX has matched. From here, a missing part is reported
    // as an error but the node is still built and the rule still succeeds.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_index_statement_2(builder_, level_ + 1));
    // pinned_ comes first and result_ comes last, so this part is still parsed after an earlier
    // part has failed. The rest of the statement is consumed instead of skipped.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_INDEX_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, drop_index_statement_4(builder_, level_ + 1)) && result_;
    // The trailing option always returns true, so it is not wrapped in report_error_.
    result_ = pinned_ && drop_index_statement_5(builder_, level_ + 1) && result_;
    // The latest done marker is consulted only on success. On failure, last_ stays null and the
    // collapse check cannot fire.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Drop this marker when the last completed node starts where the statement started and its
    // type extends PG_DROP_INDEX_STATEMENT, so the same range is not wrapped in a second node of
    // the same kind.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_DROP_INDEX_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // The rollback happens only when the DROP INDEX prefix did not match. The input is restored
      // so other rules starting with DROP can try it.
      marker_.rollbackTo();
    }
    else {
      // Reached on full success or on a pinned partial match, so a broken statement still gets a
      // PG_DROP_INDEX_STATEMENT node.
      marker_.done(PG_DROP_INDEX_STATEMENT);
    }
    // The section's result replaces result_, and pinned_ is passed in. The final value therefore
    // depends on error recovery as well as on the parts above.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement returns true even when later parts failed, so the caller treats the
    // tokens as consumed by this rule.
    return result_ || pinned_;
  }

  // [ IF EXISTS ]
  private static boolean drop_index_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_index_statement_2")) return false;
    // IF EXISTS is optional, so this returns true whether or not the clause matched.
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // [, ...]
  private static boolean drop_index_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_index_statement_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_index_statement_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds without moving the offset would repeat forever, so the loop
      // calls the guard and stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "drop_index_statement_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // , name
  private static boolean drop_index_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_index_statement_4_0")) return false;
    return drop_index_statement_4_0_0(builder_, level_ + 1);
  }

  // , name
  private static boolean drop_index_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_index_statement_4_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_INDEX_REFERENCE);
    // Rolling back leaves a trailing comma with no name unconsumed. In "DROP INDEX a, ;" the comma
    // stays for the enclosing rule.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ CASCADE | RESTRICT ]
  private static boolean drop_index_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_index_statement_5")) return false;
    // CASCADE or RESTRICT is optional, and its absence never fails the statement.
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // DROP [ PROCEDURAL ] LANGUAGE [ IF EXISTS ] name [ CASCADE | RESTRICT ]
  public static boolean drop_language_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_language_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && drop_language_statement_1(builder_, level_ + 1);
    // Pinning waits until the whole "[ PROCEDURAL ] LANGUAGE" group has matched, so "DROP"
    // followed by something else rolls back instead of erroring.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_language_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PG_LANGUAGE_REFERENCE)) && result_;
    result_ = pinned_ && drop_language_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_DROP_LANGUAGE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_LANGUAGE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ PROCEDURAL ] LANGUAGE
  private static boolean drop_language_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_language_statement_1")) return false;
    return drop_language_statement_1_0(builder_, level_ + 1);
  }

  // [ PROCEDURAL ] LANGUAGE
  private static boolean drop_language_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_language_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // PROCEDURAL is optional but LANGUAGE is required. If LANGUAGE is missing, the rollback also
    // gives back a consumed PROCEDURAL, and the statement is not pinned.
    result_ = drop_language_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_LANGUAGE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ PROCEDURAL ]
  private static boolean drop_language_statement_1_0_0(PsiBuilder builder_, int level_) {
    // The result of consumeToken is ignored, so the absence of PROCEDURAL is not an error.
    if (!recursion_guard_(builder_, level_, "drop_language_statement_1_0_0")) return false;
    consumeToken(builder_, PG_PROCEDURAL);
    return true;
  }

  // [ IF EXISTS ]
  private static boolean drop_language_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_language_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // [ CASCADE | RESTRICT ]
  private static boolean drop_language_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_language_statement_4")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // DROP OPERATOR CLASS [ IF EXISTS ] name USING index_method [ CASCADE | RESTRICT ]
  public static boolean drop_operator_class_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_class_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    // OPERATOR and CLASS must both match before pinning. "DROP OPERATOR FAMILY" fails here without
    // consuming input.
    result_ = result_ && drop_operator_class_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_operator_class_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PG_OPERATOR_CLASS_REFERENCE)) && result_;
    // A missing USING is reported, and index_method is still attempted afterwards.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_USING)) && result_;
    result_ = pinned_ && report_error_(builder_, index_method(builder_, level_ + 1)) && result_;
    result_ = pinned_ && drop_operator_class_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_DROP_OPERATOR_CLASS_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_OPERATOR_CLASS_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // OPERATOR CLASS
  private static boolean drop_operator_class_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_class_statement_1")) return false;
    return drop_operator_class_statement_1_0(builder_, level_ + 1);
  }

  // OPERATOR CLASS
  private static boolean drop_operator_class_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_class_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_OPERATOR);
    result_ = result_ && consumeToken(builder_, PG_CLASS);
    // Rolling back restores OPERATOR when CLASS does not follow, so the caller sees no consumed
    // tokens.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ IF EXISTS ]
  private static boolean drop_operator_class_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_class_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // [ CASCADE | RESTRICT ]
  private static boolean drop_operator_class_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_class_statement_6")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // DROP OPERATOR FAMILY [ IF EXISTS ] name USING index_method [ CASCADE | RESTRICT ]
  public static boolean drop_operator_family_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_family_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    // OPERATOR and FAMILY must both match before pinning. "DROP OPERATOR CLASS" fails here without
    // consuming input.
    result_ = result_ && drop_operator_family_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_operator_family_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PG_OPERATOR_FAMILY_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_USING)) && result_;
    result_ = pinned_ && report_error_(builder_, index_method(builder_, level_ + 1)) && result_;
    result_ = pinned_ && drop_operator_family_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_DROP_OPERATOR_FAMILY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_OPERATOR_FAMILY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // OPERATOR FAMILY
  private static boolean drop_operator_family_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_family_statement_1")) return false;
    return drop_operator_family_statement_1_0(builder_, level_ + 1);
  }

  // OPERATOR FAMILY
  private static boolean drop_operator_family_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_family_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_OPERATOR);
    result_ = result_ && consumeToken(builder_, PG_FAMILY);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ IF EXISTS ]
  private static boolean drop_operator_family_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_family_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // [ CASCADE | RESTRICT ]
  private static boolean drop_operator_family_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_family_statement_6")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // DROP OPERATOR [ IF EXISTS ] name ( { left_type | NONE } , { right_type | NONE } ) [ CASCADE | RESTRICT ]
  public static boolean drop_operator_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_OPERATOR);
    // This rule pins right after DROP OPERATOR. Any later mismatch, including a following CLASS or
    // FAMILY keyword, yields this node with errors rather than a rollback.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_operator_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_OPERATOR_REFERENCE)) && result_;
    // Each required punctuation token is reported when missing, but parsing continues to the next
    // part because the rule is pinned.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_LEFT_PAREN)) && result_;
    result_ = pinned_ && report_error_(builder_, drop_operator_statement_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_COMMA)) && result_;
    result_ = pinned_ && report_error_(builder_, drop_operator_statement_7(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_RIGHT_PAREN)) && result_;
    result_ = pinned_ && drop_operator_statement_9(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_DROP_OPERATOR_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_OPERATOR_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ IF EXISTS ]
  private static boolean drop_operator_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // { left_type | NONE }
  private static boolean drop_operator_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_statement_5")) return false;
    return drop_operator_statement_5_0(builder_, level_ + 1);
  }

  // left_type | NONE
  private static boolean drop_operator_statement_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_statement_5_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The NONE keyword is tried first, and a type is parsed only when NONE is absent. Either
    // choice satisfies the slot.
    result_ = consumeToken(builder_, PG_NONE);
    if (!result_) result_ = type_element(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // { right_type | NONE }
  private static boolean drop_operator_statement_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_statement_7")) return false;
    return drop_operator_statement_7_0(builder_, level_ + 1);
  }

  // right_type | NONE
  private static boolean drop_operator_statement_7_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_statement_7_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_NONE);
    if (!result_) result_ = type_element(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ CASCADE | RESTRICT ]
  private static boolean drop_operator_statement_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_statement_9")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }
}
