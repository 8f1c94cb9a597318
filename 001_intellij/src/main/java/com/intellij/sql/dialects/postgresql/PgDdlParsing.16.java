package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.aggregate_ref;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

public class PgDdlParsing {

  private static boolean constraint_attribute_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_attribute_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // NOT is optional, which gives "[NOT] DEFERRABLE". When NOT is present but DEFERRABLE is
    // absent, the marker rolls back so NOT is not consumed.
    result_ = constraint_attribute_1_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_DEFERRABLE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean constraint_attribute_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_attribute_1_0")) return false;
    consumeToken(builder_, PG_NOT);
    return true;
  }

  /**
   * The attributes are optional, so this always returns true. The helper below accepts one
   * attribute, optionally followed by a second, so at most two are read.
   */
  static boolean constraint_attributes(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_attributes")) return false;
    constraint_attributes_0(builder_, level_ + 1);
    return true;
  }

  private static boolean constraint_attributes_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_attributes_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = constraint_attribute(builder_, level_ + 1);
    // The second attribute is optional and cannot fail the sequence. Only a missing first
    // attribute rolls back.
    result_ = result_ && constraint_attributes_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean constraint_attributes_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_attributes_0_1")) return false;
    constraint_attribute(builder_, level_ + 1);
    return true;
  }

  /**
   * The constraint name clause is optional. This rule returns true whether or not CONSTRAINT is
   * present.
   */
  static boolean constraint_name(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_name")) return false;
    constraint_name_0(builder_, level_ + 1);
    return true;
  }

  private static boolean constraint_name_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_name_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CONSTRAINT);
    // Once CONSTRAINT is consumed the rule is pinned. A failing lookahead or a missing name is
    // then reported as an error instead of being silently backtracked.
    pinned_ = result_;
    result_ = result_ && constraint_name_condition(builder_, level_ + 1);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CONSTRAINT_REFERENCE);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned partial match still counts as success, so the caller goes on parsing after
    // "CONSTRAINT" even when no name follows.
    return result_ || pinned_;
  }

  static boolean constraint_name_condition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_name_condition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // Negative lookahead: the result is true only when the next token is none of CHECK, EXCLUDE,
    // FOREIGN, NOT, NULL, PRIMARY, REFERENCES or UNIQUE. This keeps a constraint keyword that
    // directly follows CONSTRAINT from being read as the constraint's name.
    result_ = !constraint_name_condition_0(builder_, level_ + 1);
    // The lookahead must never consume input, so the marker is rolled back on both success and
    // failure. The caller then sees the same token position it had before the check.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  private static boolean constraint_name_condition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_name_condition_0")) return false;
    return constraint_name_condition_0_0(builder_, level_ + 1);
  }

  private static boolean constraint_name_condition_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_name_condition_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first matching keyword wins. A single token is
    // consumed on success.
    result_ = consumeToken(builder_, PG_CHECK);
    if (!result_) {
      result_ = consumeToken(builder_, PG_EXCLUDE);
    }
    if (!result_) {
      result_ = consumeToken(builder_, PG_FOREIGN);
    }
    if (!result_) {
      result_ = consumeToken(builder_, PG_NOT);
    }
    if (!result_) {
      result_ = consumeToken(builder_, PG_NULL);
    }
    if (!result_) {
      result_ = consumeToken(builder_, PG_PRIMARY);
    }
    if (!result_) {
      result_ = consumeToken(builder_, PG_REFERENCES);
    }
    if (!result_) {
      result_ = consumeToken(builder_, PG_UNIQUE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean constraint_trigger_event(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_trigger_event")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Only one event keyword is read here: INSERT, UPDATE or DELETE.
    result_ = consumeToken(builder_, PG_INSERT);
    if (!result_) {
      result_ = consumeToken(builder_, PG_UPDATE);
    }
    if (!result_) {
      result_ = consumeToken(builder_, PG_DELETE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // CREATE AGGREGATE aggregate_ref
  //    '('
  //        (BASETYPE '=' (ANY | type_element)
  //       | type_element_list ')' '(' aggregate_option
  //       )
  //    (',' aggregate_option)*
  //    ')'
  //
  public static boolean create_aggregate_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement")) return false;
    if (!nextTokenIs(builder_, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CREATE);
    result_ = result_ && consumeToken(builder_, PG_AGGREGATE);
    result_ = result_ && aggregate_ref(builder_, level_ + 1);
    // The statement is pinned after CREATE AGGREGATE and the aggregate name. From here on, any
    // later mismatch yields an error-marked statement node instead of a rollback.
    pinned_ = result_; // pin = 3
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_LEFT_PAREN));
    // The sub-parse sits before "&& result_" so it runs even after an earlier piece failed. This
    // lets a malformed statement keep building its tree while each failure is still reported.
    result_ = pinned_ && report_error_(builder_, create_aggregate_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, create_aggregate_statement_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If a nested rule has already closed a node of this statement type at the same start offset,
    // the outer marker is dropped. Otherwise the same statement would be wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_CREATE_AGGREGATE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_AGGREGATE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean create_aggregate_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_4")) return false;
    return create_aggregate_statement_4_0(builder_, level_ + 1);
  }

  private static boolean create_aggregate_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The BASETYPE = form is tried first. If it fails, the branch rolls back to its own marker, so
    // the type-list form starts again from the opening parenthesis contents.
    result_ = create_aggregate_statement_4_0_0(builder_, level_ + 1);
    if (!result_) {
      result_ = create_aggregate_statement_4_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_aggregate_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_BASETYPE);
    result_ = result_ && consumeToken(builder_, PG_OP_EQ);
    result_ = result_ && create_aggregate_statement_4_0_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_aggregate_statement_4_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_4_0_0_2")) return false;
    return create_aggregate_statement_4_0_0_2_0(builder_, level_ + 1);
  }

  private static boolean create_aggregate_statement_4_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_4_0_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ANY);
    if (!result_) {
      result_ = type_element(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_aggregate_statement_4_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_4_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = type_element_list(builder_, level_ + 1);
    // This branch reads ") (" after the argument types, so aggregate_option starts a second
    // parenthesised group. The final RIGHT_PAREN of the statement closes that group, not the type
    // list.
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && aggregate_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_aggregate_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_5")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Zero or more ", aggregate_option" pairs are read. The loop always returns true, so having no
    // extra options is valid.
    while (create_aggregate_statement_5_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeded without moving the offset, the loop stops. Without this check, a
      // rule that matches empty input would spin forever.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "create_aggregate_statement_5");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean create_aggregate_statement_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_5_0")) return false;
    return create_aggregate_statement_5_0_0(builder_, level_ + 1);
  }

  private static boolean create_aggregate_statement_5_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && aggregate_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // CREATE CAST '('
  //    type_element
  //    AS type_element ')' (
  //                          WITHOUT FUNCTION as_assignment_or_implicit
  //                         | WITH (INOUT | FUNCTION function_ref '(' type_element_list ')') as_assignment_or_implicit)
  //
  public static boolean create_cast_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement")) return false;
    // Checking for CREATE up front rejects other statements before any marker or error section is
    // opened.
    if (!nextTokenIs(builder_, PG_CREATE)) return false;
    boolean result_ = false;
    // Nothing in this rule sets pinned_, so it stays false. Any mismatch, even after CREATE CAST
    // (, rolls the whole statement back and returns false.
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CREATE);
    result_ = result_ && consumeToken(builder_, PG_CAST);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && type_element(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_AS);
    result_ = result_ && type_element(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    result_ = result_ && create_cast_statement_7(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_CREATE_CAST_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_CAST_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean create_cast_statement_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement_7")) return false;
    return create_cast_statement_7_0(builder_, level_ + 1);
  }

  private static boolean create_cast_statement_7_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement_7_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITHOUT FUNCTION is tried before WITH. Both begin with distinct keywords, so at most one
    // branch can match.
    result_ = create_cast_statement_7_0_0(builder_, level_ + 1);
    if (!result_) {
      result_ = create_cast_statement_7_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_cast_statement_7_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement_7_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_WITHOUT);
    result_ = result_ && consumeToken(builder_, PG_FUNCTION);
    result_ = result_ && as_assignment_or_implicit(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_cast_statement_7_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement_7_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_WITH);
    result_ = result_ && create_cast_statement_7_0_1_1(builder_, level_ + 1);
    result_ = result_ && as_assignment_or_implicit(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_cast_statement_7_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement_7_0_1_1")) return false;
    return create_cast_statement_7_0_1_1_0(builder_, level_ + 1);
  }

  private static boolean create_cast_statement_7_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement_7_0_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITH INOUT is tried before WITH FUNCTION f(type, ...). A failed FUNCTION branch rolls back
    // to just after WITH.
    result_ = consumeToken(builder_, PG_INOUT);
    if (!result_) {
      result_ = create_cast_statement_7_0_1_1_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_cast_statement_7_0_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement_7_0_1_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FUNCTION);
    // The function name is parsed as a function reference element, and its argument types follow
    // in parentheses.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && type_element_list(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
