package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

/**
 * Rule functions for PostgreSQL DDL statements. Each takes the builder and a nesting level that
 * grows by one per call, and returns whether the rule matched. A failed match rolls its marker
 * back, so the token position is as it was before the call. Optional-group helpers return true
 * whether or not their group matched, and fail only when recursion_guard_ rejects the level.
 */
public class PgDdlParsing {

  // trigger_event (OR trigger_event)*
  private static boolean create_trigger_statement_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_4")) return false;
    return create_trigger_statement_4_0(builder_, level_ + 1);
  }

  // trigger_event (OR trigger_event)*
  private static boolean create_trigger_statement_4_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = trigger_event(builder_, level_ + 1);
    result_ = result_ && create_trigger_statement_4_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (OR trigger_event)*
  private static boolean create_trigger_statement_4_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_4_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Zero repetitions is accepted. The loop ends on the first failed OR trigger_event, which has
    // already rolled back its own OR.
    while (true) {
      if (!create_trigger_statement_4_0_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds without moving the offset would repeat forever. For example, a
      // match that starts and ends at offset 40 ends the loop here after
      // empty_element_parsed_guard_ is called.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_trigger_statement_4_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // OR trigger_event
  private static boolean create_trigger_statement_4_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_4_0_1_0")) return false;
    return create_trigger_statement_4_0_1_0_0(builder_, level_ + 1);
  }

  // OR trigger_event
  private static boolean create_trigger_statement_4_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_4_0_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // OR and the event form one unit: an OR not followed by a trigger_event is rolled back,
    // leaving OR for the caller.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OR);
    result_ = result_ && trigger_event(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (FOR EACH? (ROW | STATEMENT))?
  private static boolean create_trigger_statement_7(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_7")) return false;
    create_trigger_statement_7_0(builder_, level_ + 1);
    return true;
  }

  // FOR EACH? (ROW | STATEMENT)
  private static boolean create_trigger_statement_7_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_7_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    // FOR commits nothing on its own. FOR EACH followed by neither ROW nor STATEMENT rolls back
    // both tokens, and the optional group is then skipped.
    result_ = result_ && create_trigger_statement_7_0_1(builder_, level_ + 1);
    result_ = result_ && create_trigger_statement_7_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // EACH?
  private static boolean create_trigger_statement_7_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_7_0_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EACH);
    return true;
  }

  // ROW | STATEMENT
  private static boolean create_trigger_statement_7_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_7_0_2")) return false;
    return create_trigger_statement_7_0_2_0(builder_, level_ + 1);
  }

  // ROW | STATEMENT
  private static boolean create_trigger_statement_7_0_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_7_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROW);
    // ROW is tried before STATEMENT; either one alone completes the clause.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_STATEMENT_TOKEN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // trigger_when_clause?
  private static boolean create_trigger_statement_8(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_8")) return false;
    trigger_when_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // CREATE TYPE type_reference (AS (ENUM LEFT_PAREN string (COMMA string)* RIGHT_PAREN | attr_definition_list)
  //                                                                         | base_type_tail )?
  public static boolean create_type_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement")) return false;
    // Lookahead: without a leading CREATE no marker or error section is opened, and the rule fails
    // without consuming anything.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false, pinned_ = false;
    int offset_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Every path past the lookahead reaches exitErrorRecordingSection, which gets the pin state as
    // well as the result.
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TYPE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE);
    pinned_ = result_; // pinned once the type reference is parsed
    // Past the pin, create_type_statement_3 returns true whenever the recursion guard passes. The
    // statement may therefore end right after the type reference when neither an AS body nor
    // base_type_tail follows.
    result_ = result_ && create_type_statement_3(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the latest finished node starts at this statement's first offset and its type extends
    // PG_CREATE_TYPE_STATEMENT, it already spans the statement. The outer marker is then dropped
    // rather than wrapping it in a second node of the same kind.
    if ( last_ != null && last_.getStartOffset() == offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_TYPE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_TYPE_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement reports success to its caller even if its tail failed, so the same tokens
    // are not offered to other alternatives.
    return result_ || pinned_;
  }

  // (AS (ENUM LEFT_PAREN string (COMMA string)* RIGHT_PAREN | attr_definition_list)
  //                                                                         | base_type_tail )?
  private static boolean create_type_statement_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3")) return false;
    create_type_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // AS (ENUM LEFT_PAREN string (COMMA string)* RIGHT_PAREN | attr_definition_list)
  //                                                                         | base_type_tail
  private static boolean create_type_statement_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_type_statement_3_0_0(builder_, level_ + 1);
    // base_type_tail is tried only after the AS branch failed and rolled back, so both
    // alternatives start at the token after the type reference.
    if (!result_) result_ = base_type_tail(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // AS (ENUM LEFT_PAREN string (COMMA string)* RIGHT_PAREN | attr_definition_list)
  private static boolean create_type_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AS);
    result_ = result_ && create_type_statement_3_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ENUM LEFT_PAREN string (COMMA string)* RIGHT_PAREN | attr_definition_list
  private static boolean create_type_statement_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0_1")) return false;
    return create_type_statement_3_0_0_1_0(builder_, level_ + 1);
  }

  // ENUM LEFT_PAREN string (COMMA string)* RIGHT_PAREN | attr_definition_list
  private static boolean create_type_statement_3_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_type_statement_3_0_0_1_0_0(builder_, level_ + 1);
    // attr_definition_list is tried from the token after AS once the ENUM form failed and rolled
    // back.
    if (!result_) result_ = attr_definition_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ENUM LEFT_PAREN string (COMMA string)* RIGHT_PAREN
  private static boolean create_type_statement_3_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ENUM);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    // At least one string is required, so ENUM () fails here. ENUM ('a', 'b') parses one string
    // here and one COMMA string pair in the loop.
    result_ = result_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    result_ = result_ && create_type_statement_3_0_0_1_0_0_3(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (COMMA string)*
  private static boolean create_type_statement_3_0_0_1_0_0_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0_1_0_0_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!create_type_statement_3_0_0_1_0_0_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Same no-progress guard as the OR trigger_event loop; it stops the loop when a pair
      // succeeds without advancing.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_type_statement_3_0_0_1_0_0_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA string
  private static boolean create_type_statement_3_0_0_1_0_0_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0_1_0_0_3_0")) return false;
    return create_type_statement_3_0_0_1_0_0_3_0_0(builder_, level_ + 1);
  }

  // COMMA string
  private static boolean create_type_statement_3_0_0_1_0_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0_1_0_0_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    // A trailing comma, as in ('a',), fails this pair and rolls the comma back. RIGHT_PAREN then
    // meets the comma, and the ENUM form fails as a whole.
    result_ = result_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // CREATE USER MAPPING FOR user_spec SERVER server_reference simple_options_clause?
  public static boolean create_user_mapping_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_mapping_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false, pinned_ = false;
    int offset_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MAPPING);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    result_ = result_ && user_spec(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SERVER);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_SERVER_REFERENCE);
    pinned_ = result_; // pinned once the server reference is parsed
    // simple_options_clause is optional, so result_ stays true after the pin unless the recursion
    // guard rejects the level.
    result_ = result_ && create_user_mapping_statement_7(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if ( last_ != null && last_.getStartOffset() == offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_USER_MAPPING_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_USER_MAPPING_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // simple_options_clause?
  private static boolean create_user_mapping_statement_7(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_mapping_statement_7")) return false;
    simple_options_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // CREATE USER user_reference (WITH? user_option+)?
  public static boolean create_user_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false, pinned_ = false;
    int offset_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USER);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    pinned_ = result_; // pinned once the user reference is parsed
    result_ = result_ && create_user_statement_3(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if ( last_ != null && last_.getStartOffset() == offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_USER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_USER_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (WITH? user_option+)?
  private static boolean create_user_statement_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_statement_3")) return false;
    create_user_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // WITH? user_option+
  private static boolean create_user_statement_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITH is optional, but at least one user_option must follow. WITH alone rolls back, leaving
    // WITH unconsumed after the user reference.
    result_ = create_user_statement_3_0_0(builder_, level_ + 1);
    result_ = result_ && create_user_statement_3_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH?
  private static boolean create_user_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_statement_3_0_0")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    return true;
  }

  // user_option+
  private static boolean create_user_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_statement_3_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The first user_option is mandatory, and the loop runs only once it matched. offset_ is read
    // after it, so the guard compares each new option against the end of the previous one.
    result_ = user_option(builder_, level_ + 1);
    int offset_ = builder_.getCurrentOffset();
    while (result_) {
      if (!user_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_user_statement_3_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // CREATE or_replace? (TEMPORARY | TEMP)? VIEW view_ref create_view_statement_5 AS query_expression
  public static boolean create_view_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_view_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false, pinned_ = false;
    int offset_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && create_view_statement_1(builder_, level_ + 1);
    result_ = result_ && create_view_statement_2(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VIEW);
    result_ = result_ && PgGeneratedParser.view_ref(builder_, level_ + 1);
    pinned_ = result_; // pinned once the view reference is parsed
    // A failure here turns result_ false but does not undo the pinned prefix; the statement node
    // is still closed below.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, create_view_statement_5(builder_, level_ + 1));
    // After the pin, pinned_ is tested first and the earlier result_ last, so AS and
    // query_expression are still attempted even when create_view_statement_5 failed. Each failure
    // goes through report_error_ instead of cutting the sequence short.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AS)) && result_;
    result_ = pinned_ && PgDmlParsing.query_expression(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if ( last_ != null && last_.getStartOffset() == offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_VIEW_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_VIEW_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // or_replace?
  private static boolean create_view_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_view_statement_1")) return false;
    // or_replace is optional and its result is ignored.
    PgPlParsing.or_replace(builder_, level_ + 1);
    return true;
  }

  // (TEMPORARY | TEMP)?
  private static boolean create_view_statement_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_view_statement_2")) return false;
    create_view_statement_2_0(builder_, level_ + 1);
    return true;
  }

  // TEMPORARY | TEMP
  private static boolean create_view_statement_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_view_statement_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEMPORARY);
    // TEMPORARY is tried before TEMP; either spelling alone satisfies the group.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEMP);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

}
