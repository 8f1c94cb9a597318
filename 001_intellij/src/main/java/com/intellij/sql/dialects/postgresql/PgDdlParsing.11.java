package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;

public class PgDdlParsing {

  /* ********************************************************** */
  // PgAlter PgText PgSearch PgConfiguration text_search_configuration_reference (<configuration action>)
  public static boolean alter_text_search_configuration_statement(PsiBuilder builder_, int level_) {
    // When the guard fails, the rule fails before any marker or error section is opened, so
    // nothing needs to be undone.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement")) return false;
    // Cheap look-ahead: without ALTER as the next token, the method returns false before
    // allocating a marker.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // Recorded so the check after parsing can tell whether a finished node starts exactly where
    // this statement starts.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Every path from here reaches exitErrorRecordingSection with the same level and section name,
    // so no early return may be added between the two calls.
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEXT);
    // The rule pins on ALTER TEXT. From here on, a missing token is reported as an error instead
    // of rolling back, and the caller sees success.
    pinned_ = result_;
    // At this point pinned_ equals result_, so putting result_ first only skips the SEARCH check
    // when the pin itself failed.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_,
            SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SEARCH));
    // result_ comes last so the CONFIGURATION token is still consumed after an earlier error. With
    // "ALTER TEXT FOO CONFIGURATION x", SEARCH is reported missing but parsing continues.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_,
            SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CONFIGURATION)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_,
            SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_CONFIGURATION_REFERENCE)) && result_;
    result_ = pinned_ && alter_text_search_configuration_statement_5(builder_, level_ + 1) && result_;
    // Only a successful parse can reuse a node that a nested rule has already completed.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If a node of this statement type, or a subtype, already starts at start_, the outer marker
    // is dropped rather than wrapping that node in a copy of itself.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(),
            PgTypes.PG_ALTER_TEXT_SEARCH_CONFIGURATION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rollback happens only when ALTER TEXT was never matched; the caller can then try other
      // ALTER forms from the same position.
      marker_.rollbackTo();
    }
    else {
      // A pinned but failed parse is still closed as this statement type, so "ALTER TEXT SEARCH
      // CONFIGURATION cfg" with no action yields this node plus an error.
      marker_.done(PgTypes.PG_ALTER_TEXT_SEARCH_CONFIGURATION_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
            "_SECTION_GENERAL_", null);
    // A pinned rule returns true even when result_ is false, so callers never backtrack past ALTER
    // TEXT.
    return result_ || pinned_;
  }

  // (<configuration action>)
  private static boolean alter_text_search_configuration_statement_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5")) return false;
    return alter_text_search_configuration_statement_5_0(builder_, level_ + 1);
  }

  // add mapping | alter mapping | replace dictionary | replace dictionary for types | drop mapping
  // | rename_to_clause | owner_to_clause
  private static boolean alter_text_search_configuration_statement_5_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Ordered choice: the first alternative that matches wins. Each alternative rolls back its own
    // tokens on failure, so the next one starts from the same position.
    result_ = alter_text_search_configuration_statement_5_0_0(builder_, level_ + 1);
    // Like the REPLACE form tried two calls later, this alternative starts with ALTER MAPPING FOR.
    // It is told apart only by WITH versus REPLACE after the type list, and a full rollback is
    // what lets that later attempt start over.
    if (!result_) result_ = alter_text_search_configuration_statement_5_0_1(builder_, level_ + 1);
    // ALTER MAPPING REPLACE has no FOR clause, so it cannot match the same input as the forms
    // around it.
    if (!result_) result_ = alter_text_search_configuration_statement_5_0_2(builder_, level_ + 1);
    if (!result_) result_ = alter_text_search_configuration_statement_5_0_3(builder_, level_ + 1);
    if (!result_) result_ = alter_text_search_configuration_statement_5_0_4(builder_, level_ + 1);
    if (!result_) result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) {
      // On failure, any partial match from the last alternative tried is discarded before
      // returning false.
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PgAdd PgMapping PgFor type_element_list PgWith text_search_dictionary_reference (',' text_search_dictionary_reference)*
  private static boolean alter_text_search_configuration_statement_5_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ADD);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MAPPING);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    // Unlike the ALTER MAPPING form, the types here come through type_element_list rather than an
    // explicit comma loop.
    result_ = result_ && type_element_list(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    // The tail is optional and always succeeds, so a single dictionary after WITH is enough.
    result_ = result_ && alter_text_search_configuration_statement_5_0_0_6(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (',' text_search_dictionary_reference)*
  private static boolean alter_text_search_configuration_statement_5_0_0_6(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_0_6")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Each iteration consumes one ", dictionary" pair. "WITH d1, d2, d3" runs two iterations, and
    // a trailing comma is rolled back by the pair rule, which ends the loop.
    while (alter_text_search_configuration_statement_5_0_0_6_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // A successful iteration that did not advance the offset would loop forever, so it is
      // reported and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_,
                "alter_text_search_configuration_statement_5_0_0_6");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions is valid, so this always returns true.
    return true;
  }

  // (',' text_search_dictionary_reference)
  private static boolean alter_text_search_configuration_statement_5_0_0_6_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_0_6_0")) return false;
    return alter_text_search_configuration_statement_5_0_0_6_0_0(builder_, level_ + 1);
  }

  // ',' text_search_dictionary_reference
  private static boolean alter_text_search_configuration_statement_5_0_0_6_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_0_6_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The comma and the reference are matched as a unit: a comma without a following reference is
    // restored to the token stream.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PgAlter PgMapping PgFor type_element (',' type_element)* PgWith text_search_dictionary_reference (',' text_search_dictionary_reference)*
  private static boolean alter_text_search_configuration_statement_5_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MAPPING);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    // At least one type element is required after FOR; the loop below only adds more.
    result_ = result_ && type_element(builder_, level_ + 1);
    // further type elements, each preceded by a comma
    while (result_) {
      // Each ", type_element" pair gets its own marker, so a dangling comma is put back instead of
      // being consumed.
      PsiBuilder.Marker itemMarker_ = builder_.mark();
      if (SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA) && type_element(builder_, level_ + 1)) {
        itemMarker_.drop();
      }
      else {
        // The comma stays unconsumed, so a following WITH check fails on it, for example with "FOR
        // a, WITH d".
        itemMarker_.rollbackTo();
        break;
      }
    }
    // The type list is followed by WITH here. A REPLACE in this position fails this alternative
    // and leaves it to the REPLACE form.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    result_ = result_ && alter_text_search_configuration_statement_5_0_1_7(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (',' text_search_dictionary_reference)*
  private static boolean alter_text_search_configuration_statement_5_0_1_7(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_1_7")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (alter_text_search_configuration_statement_5_0_1_7_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_,
                "alter_text_search_configuration_statement_5_0_1_7");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' text_search_dictionary_reference)
  private static boolean alter_text_search_configuration_statement_5_0_1_7_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_1_7_0")) return false;
    return alter_text_search_configuration_statement_5_0_1_7_0_0(builder_, level_ + 1);
  }

  // ',' text_search_dictionary_reference
  private static boolean alter_text_search_configuration_statement_5_0_1_7_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_1_7_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PgAlter PgMapping PgReplace text_search_dictionary_reference PgWith text_search_dictionary_reference
  private static boolean alter_text_search_configuration_statement_5_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MAPPING);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_REPLACE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PgAlter PgMapping PgFor type_element_list PgReplace text_search_dictionary_reference PgWith text_search_dictionary_reference
  private static boolean alter_text_search_configuration_statement_5_0_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MAPPING);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    result_ = result_ && type_element_list(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_REPLACE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PgDrop PgMapping if_exists_clause? PgFor type_element_list
  private static boolean alter_text_search_configuration_statement_5_0_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DROP);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MAPPING);
    result_ = result_ && alter_text_search_configuration_statement_5_0_4_2(builder_, level_ + 1);
    // The optional IF EXISTS comes between MAPPING and FOR, so "DROP MAPPING FOR t" and "DROP
    // MAPPING IF EXISTS FOR t" both match.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    result_ = result_ && type_element_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // if_exists_clause?
  private static boolean alter_text_search_configuration_statement_5_0_4_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_4_2")) return false;
    // The result is ignored: when the clause is absent, nothing is consumed and parsing continues
    // at FOR.
    if_exists_clause(builder_, level_ + 1);
    // Optional part: this always succeeds.
    return true;
  }

  /* ********************************************************** */
  // PgAlter PgText PgSearch PgDictionary text_search_dictionary_reference (<dictionary action>)
  public static boolean alter_text_search_dictionary_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_dictionary_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEXT);
    // Same pin as the configuration statement: after ALTER TEXT, failures are reported and the
    // statement node is still produced.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_,
            SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SEARCH));
    // result_ comes last so that DICTIONARY and the following steps are still consumed after an
    // earlier error.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_,
            SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DICTIONARY)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_,
            SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE)) && result_;
    // With no matching action, a pinned statement still returns true and is closed as a dictionary
    // statement.
    result_ = pinned_ && alter_text_search_dictionary_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(),
            PgTypes.PG_ALTER_TEXT_SEARCH_DICTIONARY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_ALTER_TEXT_SEARCH_DICTIONARY_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
            "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (<dictionary action>)
  private static boolean alter_text_search_dictionary_statement_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_dictionary_statement_5")) return false;
    return alter_text_search_dictionary_statement_5_0(builder_, level_ + 1);
  }

  // '(' identifier opt_value (',' identifier opt_value)* ')' | rename_to_clause | owner_to_clause
  private static boolean alter_text_search_dictionary_statement_5_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_dictionary_statement_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The parenthesized option list is tried before rename_to_clause and owner_to_clause; on
    // failure it rolls back fully so those clauses start from the same token.
    result_ = alter_text_search_dictionary_statement_5_0_0(builder_, level_ + 1);
    if (!result_) result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // '(' identifier opt_value (',' identifier opt_value)* ')'
  private static boolean alter_text_search_dictionary_statement_5_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_dictionary_statement_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    // At least one option is required, so "()" fails this alternative.
    result_ = result_ && SqlGeneratedParserUtil.consumeIdentifier(builder_, level_ + 1);
    result_ = result_ && opt_value(builder_, level_ + 1);
    // Further options are optional, so "(a 1)" is accepted with no comma part.
    result_ = result_ && alter_text_search_dictionary_statement_5_0_0_3(builder_, level_ + 1);
    // Without the closing parenthesis the whole option list is rolled back, including options
    // already parsed.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (',' identifier opt_value)*
  private static boolean alter_text_search_dictionary_statement_5_0_0_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_dictionary_statement_5_0_0_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Each iteration consumes one ", identifier value" group. "(a 1, b 2, c 3)" runs two
    // iterations before the closing parenthesis.
    while (alter_text_search_dictionary_statement_5_0_0_3_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // Stops and reports if an iteration succeeded without moving the offset, to avoid an endless
      // loop.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_,
                "alter_text_search_dictionary_statement_5_0_0_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' identifier opt_value)
  private static boolean alter_text_search_dictionary_statement_5_0_0_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_dictionary_statement_5_0_0_3_0")) return false;
    return alter_text_search_dictionary_statement_5_0_0_3_0_0(builder_, level_ + 1);
  }

  // ',' identifier opt_value
  private static boolean alter_text_search_dictionary_statement_5_0_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_dictionary_statement_5_0_0_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The comma, identifier and value are matched together. A comma not followed by an identifier
    // is put back, which then makes the closing-parenthesis check fail.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.consumeIdentifier(builder_, level_ + 1);
    result_ = result_ && opt_value(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
