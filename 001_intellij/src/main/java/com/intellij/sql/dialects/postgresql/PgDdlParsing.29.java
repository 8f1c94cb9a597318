package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.postgresql.PgTypes.*;

public class PgDdlParsing {
  // DROP TYPE if_exists_clause? type_reference drop_type_statement_4_0* cascade_restrict?
  public static boolean drop_type_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_type_statement")) return false;
    // Cheap token check before creating a marker; input that does not start with DROP fails at
    // once and leaves the builder untouched.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DROP);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_TYPE);
    // Once DROP TYPE has been consumed, the rule is committed. Later failures are reported as
    // errors instead of rolling back, so another DROP rule never sees this input.
    pinned_ = result_; // pin = 2
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, drop_type_statement_2(builder_, level_ + 1));
    // From here on each part is attempted even if an earlier one failed, because result_ is placed
    // last in the conjunction. One missing piece, such as the type name, is reported and parsing
    // still goes on to the list and CASCADE/RESTRICT. This only holds while pinned_ is true.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, drop_type_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && drop_type_statement_5(builder_, level_ + 1) && result_;
    // The latest done marker is only looked at after a full match. If it starts at this
    // statement's offset and its type already extends PG_DROP_TYPE_STATEMENT, the outer marker is
    // dropped so the same node is not wrapped twice.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
        last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_TYPE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_TYPE_STATEMENT);
    }
    // The result passed out of the error section may differ from result_. The return value is true
    // whenever the pin was reached, so callers treat a broken DROP TYPE as this statement.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean drop_type_statement_2(PsiBuilder builder_, int level_) {
    // An optional part always returns true, so a missing IF EXISTS is never reported as an error.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_type_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // drop_type_statement_4_0*
  private static boolean drop_type_statement_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_type_statement_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_type_statement_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeded without advancing, looping again would never end. The guard
      // reports the empty match and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "drop_type_statement_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' type_reference
  private static boolean drop_type_statement_4_0(PsiBuilder builder_, int level_) {
    // This wrapper adds nothing but a recursion check around the single sequence it calls.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_type_statement_4_0")) return false;
    boolean result_ = false;
    result_ = drop_type_statement_4_0_0(builder_, level_ + 1);
    return result_;
  }

  // ',' type_reference
  private static boolean drop_type_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_type_statement_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE);
    // A comma with no type reference after it is rolled back. The comma is left unconsumed, so the
    // loop ends and the following parts see it.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // cascade_restrict?
  private static boolean drop_type_statement_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_type_statement_5")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // DROP USER MAPPING if_exists_clause? FOR user_spec SERVER server_reference
  public static boolean drop_user_mapping_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_user_mapping_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DROP);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_USER);
    // The pin sits after USER, just as in drop_user_statement. From here on, missing MAPPING, FOR
    // or SERVER parts are reported rather than backtracked.
    pinned_ = result_; // pin = 2
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PG_MAPPING));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, drop_user_mapping_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PG_FOR)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, user_spec(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PG_SERVER)) && result_;
    // The server reference is the last element and is not wrapped in report_error_, unlike the
    // elements before it.
    result_ = pinned_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_SERVER_REFERENCE) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // A nested node of a subtype of PG_DROP_USER_MAPPING_STATEMENT starting at the same offset
    // stands in for this one, so the outer marker is dropped.
    if (last_ != null &&
        last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_USER_MAPPING_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_USER_MAPPING_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean drop_user_mapping_statement_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_user_mapping_statement_3")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // DROP USER if_exists_clause? user_reference drop_user_statement_4_0*
  public static boolean drop_user_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_user_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DROP);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_USER);
    // Both DROP USER rules commit after USER. With pinned_ set, this method returns true on the
    // remaining input even if the user reference is missing.
    pinned_ = result_; // pin = 2
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, drop_user_statement_2(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE)) && result_;
    // The comma-separated list is optional and always returns true. Its result never turns a match
    // into a failure.
    result_ = pinned_ && drop_user_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
        last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_USER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_USER_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean drop_user_statement_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_user_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // drop_user_statement_4_0*
  private static boolean drop_user_statement_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_user_statement_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_user_statement_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "drop_user_statement_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' user_reference
  private static boolean drop_user_statement_4_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_user_statement_4_0")) return false;
    boolean result_ = false;
    result_ = drop_user_statement_4_0_0(builder_, level_ + 1);
    return result_;
  }

  // ',' user_reference
  private static boolean drop_user_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_user_statement_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    // Rollback keeps a trailing comma out of the user list when no reference follows it.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // DROP VIEW if_exists_clause? view_ref drop_view_statement_4_0* cascade_restrict?
  public static boolean drop_view_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_view_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DROP);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_VIEW);
    // A pin after VIEW commits to a DROP VIEW statement; view_ref failures below are reported
    // without undoing DROP VIEW.
    pinned_ = result_; // pin = 2
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, drop_view_statement_2(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, PgGeneratedParser.view_ref(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, drop_view_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && drop_view_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // Same-offset nodes whose type extends PG_DROP_VIEW_STATEMENT are kept as they are, and no
    // extra wrapper is added.
    if (last_ != null &&
        last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_VIEW_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_VIEW_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean drop_view_statement_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_view_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // drop_view_statement_4_0*
  private static boolean drop_view_statement_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_view_statement_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_view_statement_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "drop_view_statement_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' view_ref
  private static boolean drop_view_statement_4_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_view_statement_4_0")) return false;
    boolean result_ = false;
    result_ = drop_view_statement_4_0_0(builder_, level_ + 1);
    return result_;
  }

  // ',' view_ref
  private static boolean drop_view_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_view_statement_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    // The rollback gives back the comma when no view_ref follows, so the loop stops cleanly.
    result_ = result_ && PgGeneratedParser.view_ref(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // cascade_restrict?
  private static boolean drop_view_statement_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_view_statement_5")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // ENABLE ALWAYS
  /*package*/ static boolean enable_always(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "enable_always")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_ENABLE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_ENABLE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_ALWAYS);
    // ENABLE without ALWAYS is rolled back, so ENABLE stays available to other rules such as
    // enable_disable.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // ENABLE | DISABLE
  /*package*/ static boolean enable_disable(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "enable_disable")) return false;
    // Either keyword may start this rule, so both are checked before a marker is made.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DISABLE) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PG_ENABLE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_ENABLE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DISABLE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // DEFAULT | string | number
  /*package*/ static boolean encoding(PsiBuilder builder_, int level_) {
    // There is no first-token check here, since a string or number may begin with many token
    // kinds.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "encoding")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // DEFAULT is tried first, then a string, then a number; the first match wins and the rest are
    // skipped.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DEFAULT);
    if (!result_) result_ = SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // constraint_name EXCLUDE (USING index_method)? '(' exclude_element_with_operator exclude_constraint_definition_5_0* ')'
  //                 exclude_constraint_definition_7 exclude_constraint_definition_8
  public static boolean exclude_constraint_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition")) return false;
    // The rule may start with CONSTRAINT or EXCLUDE, and anything else is turned away before a
    // marker is made.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_CONSTRAINT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PG_EXCLUDE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_EXCLUDE);
    // The pin is on EXCLUDE, the second element. A constraint name followed by something else
    // rolls back, so other constraint definitions can be tried from the same place.
    pinned_ = result_; // pin = 2
    // USING index_method is optional. Its wrapper always returns true, so report_error_ never
    // fires for it.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, exclude_constraint_definition_2(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, exclude_element_with_operator(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, exclude_constraint_definition_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, exclude_constraint_definition_7(builder_, level_ + 1)) && result_;
    result_ = pinned_ && exclude_constraint_definition_8(builder_, level_ + 1) && result_;
    // Unlike the DROP rules, no type_extends_ check is made here. Any pinned or full match is
    // always completed as PG_EXCLUDE_CONSTRAINT_DEFINITION.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_EXCLUDE_CONSTRAINT_DEFINITION);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // exclude_constraint_definition_2_0?
  private static boolean exclude_constraint_definition_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_2")) return false;
    exclude_constraint_definition_2_0(builder_, level_ + 1);
    return true;
  }

  // USING index_method
  private static boolean exclude_constraint_definition_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_USING);
    result_ = result_ && index_method(builder_, level_ + 1);
    // USING with no index_method after it is rolled back in full. The optional wrapper then treats
    // the clause as absent, and the opening parenthesis is expected next.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // exclude_constraint_definition_5_0*
  private static boolean exclude_constraint_definition_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_5")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!exclude_constraint_definition_5_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // This stops endless looping when an element parse succeeds with no progress.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "exclude_constraint_definition_5");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // exclude_constraint_definition_5_0_0
  private static boolean exclude_constraint_definition_5_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_5_0")) return false;
    boolean result_ = false;
    result_ = exclude_constraint_definition_5_0_0(builder_, level_ + 1);
    return result_;
  }

}
