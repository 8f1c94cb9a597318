package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class PgDdlParsing {

  private static boolean interval_fields_2_1_0_1_0(PsiBuilder builder_, int level_) {
    // Each rule first passes its depth to recursion_guard_ and returns false when the guard
    // rejects it; nested calls pass level_ + 1.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_2_1_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The three field words are tried in order; on no match the marker rolls back, though
    // single-token attempts leave nothing consumed anyway.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_HOUR);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MINUTE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SECOND);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean interval_fields_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_HOUR);
    // The part starting at HOUR is HOUR with an optional "TO MINUTE" or "TO SECOND". Because
    // interval_fields_3_1 always succeeds, "HOUR" alone is accepted.
    result_ = result_ && interval_fields_3_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean interval_fields_3_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_3_1")) return false;
    // If TO is not followed by MINUTE or SECOND, only the TO is rolled back, so "HOUR TO" ends
    // after HOUR and TO is left for the caller.
    interval_fields_3_1_0(builder_, level_ + 1);
    return true;
  }

  private static boolean interval_fields_3_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_3_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TO);
    result_ = result_ && interval_fields_3_1_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean interval_fields_3_1_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_3_1_0_1")) return false;
    return interval_fields_3_1_0_1_0(builder_, level_ + 1);
  }

  private static boolean interval_fields_3_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_3_1_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MINUTE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SECOND);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean interval_fields_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MINUTE);
    // The part starting at MINUTE is MINUTE with an optional "TO SECOND". A TO with no SECOND
    // after it is given back, not consumed.
    result_ = result_ && interval_fields_4_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean interval_fields_4_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_4_1")) return false;
    interval_fields_4_1_0(builder_, level_ + 1);
    return true;
  }

  private static boolean interval_fields_4_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_4_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TO);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SECOND);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean language_ref_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "language_ref_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The error-recording section has to be entered before any token is consumed and exited once
    // the result is known. exitErrorRecordingSection receives pinned_ and may change the final
    // result.
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
        PostgresqlElementTypes.Extra.PG_LANGUAGE_REFERENCE);
    pinned_ = result_;
    result_ = result_ && language_ref_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
        "_SECTION_GENERAL_", null);
    // A matched first reference pins the rule, so it reports success even if the list tail failed;
    // the errors are left with exitErrorRecordingSection.
    return result_ || pinned_;
  }

  private static boolean language_ref_list_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "language_ref_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (language_ref_list_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds but does not move the offset would loop forever; the guard
      // reports it and stops. With a comma-led item every success consumes at least the comma.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "language_ref_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean language_ref_list_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "language_ref_list_1_0")) return false;
    return language_ref_list_1_0_0(builder_, level_ + 1);
  }

  private static boolean language_ref_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "language_ref_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    // The comma pins this item: "lang1," with no second reference still returns true after the
    // comma is consumed, and the missing reference is recorded as an error. Without a comma
    // nothing is consumed and false ends the caller's loop.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
        PostgresqlElementTypes.Extra.PG_LANGUAGE_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
        "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  static boolean length_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "length_definition")) return false;
    // The parenthesised length is optional: the rule returns true whether or not "(" is present,
    // and with no "(" nothing is consumed.
    length_definition_0(builder_, level_ + 1);
    return true;
  }

  private static boolean length_definition_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "length_definition_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_,
        SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1));
    // The closing paren is tried before the number's result is checked, so after "(" a missing
    // number still lets ")" be consumed and the error stays inside the parens. Moving result_ to
    // the front would skip ")" whenever the number failed.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
        "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  static boolean like_option(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "like_option")) return false;
    // This is a quick lookahead so that input not starting with INCLUDING or EXCLUDING fails
    // before any marker is created.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXCLUDING)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_INCLUDING)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = like_option_0(builder_, level_ + 1);
    // Both the keyword and the option word are required; "INCLUDING" followed by anything else
    // rolls back to before INCLUDING, and that ends the option loop.
    result_ = result_ && like_option_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean like_option_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "like_option_0")) return false;
    return like_option_0_0(builder_, level_ + 1);
  }

  private static boolean like_option_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "like_option_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INCLUDING);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXCLUDING);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean like_option_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "like_option_1")) return false;
    return like_option_1_0(builder_, level_ + 1);
  }

  private static boolean like_option_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "like_option_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFAULTS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CONSTRAINTS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INDEXES);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_STORAGE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMENTS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  public static boolean like_table_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "like_table_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LIKE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LIKE);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_,
        SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE));
    // The option loop runs even if the table reference failed, because only pinned_ is checked
    // first. For "LIKE INCLUDING ALL" the missing name is reported and the options are still
    // parsed.
    result_ = pinned_ && like_table_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_LIKE_TABLE_CLAUSE);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
        "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean like_table_clause_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "like_table_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (like_option(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "like_table_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  static boolean match_type(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "match_type")) return false;
    // Every alternative below begins with MATCH and consumes it again. Each one must roll back on
    // failure so the next one sees MATCH as the current token.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_MATCH)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = match_type_0(builder_, level_ + 1);
    // The alternatives are tried in order FULL, PARTIAL, SIMPLE; "MATCH" followed by anything else
    // rolls back entirely and returns false.
    if (!result_) result_ = match_type_1(builder_, level_ + 1);
    if (!result_) result_ = match_type_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean match_type_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "match_type_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MATCH);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FULL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean match_type_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "match_type_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MATCH);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PARTIAL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean match_type_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "match_type_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MATCH);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SIMPLE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean nulls_first_or_last(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nulls_first_or_last")) return false;
    // This part is optional: "NULLS" without FIRST or LAST is rolled back whole, and the rule
    // still returns true with nothing consumed.
    nulls_first_or_last_0(builder_, level_ + 1);
    return true;
  }

  private static boolean nulls_first_or_last_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nulls_first_or_last_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULLS);
    result_ = result_ && nulls_first_or_last_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean nulls_first_or_last_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nulls_first_or_last_0_1")) return false;
    return nulls_first_or_last_0_1_0(builder_, level_ + 1);
  }

  private static boolean nulls_first_or_last_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nulls_first_or_last_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FIRST);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LAST);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean number_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "number_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // The first number pins the list; a list that does not start with a number consumes nothing
    // and returns false.
    result_ = SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && number_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
        "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean number_list_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "number_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (number_list_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "number_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean number_list_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "number_list_1_0")) return false;
    return number_list_1_0_0(builder_, level_ + 1);
  }

  private static boolean number_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "number_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    // As in the language list, the comma commits the item, so "1, 2," ends with an error for the
    // missing number and not with the comma being given back.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
        "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }
}
