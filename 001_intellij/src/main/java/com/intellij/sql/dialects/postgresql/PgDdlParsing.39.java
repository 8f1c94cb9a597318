package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.postgresql.PgTypes.*;

/**
 * Recursive-descent rules for PostgreSQL DDL pieces. Each rule takes the builder and a nesting
 * level, passes level_ + 1 to sub-rules, and returns true on a match. An unpinned false leaves the
 * builder where it was, so callers can try the next alternative.
 */
public class PgDdlParsing {
  // COMMA SQL_ROLE_REFERENCE
  private static boolean role_ref_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_ref_list_1_0_0")) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    // Once the comma is consumed the rule is pinned and never backtracks. So "a," with no role
    // after it keeps the comma and yields an error here instead of giving the comma back to an
    // enclosing rule.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
                                                               SqlCompositeElementTypes.SQL_ROLE_REFERENCE);
    // This rolls back only when nothing was committed. A pinned partial match keeps its tokens, so
    // the error lands inside this rule.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned partial match counts as success, so the enclosing repetition keeps going rather
    // than backtracking over the comma.
    return result_ || pinned_;
  }

  // recovery predicate used by rule_command
  final static GeneratedParserUtilBase.Parser rule_command_recover_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      // Passing level_ + 1 keeps the nesting count growing, so the recursion guard still applies
      // inside recovery.
      return rule_command_recover(builder_, level_ + 1);
    }
  };

  // select_statement|insert_statement|update_statement|delete_statement|notify_statement, recovering with rule_command_recover
  static boolean rule_command(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_RECOVER_");
    // Alternatives are tried in order and the first match wins. A failing alternative must leave
    // the builder unmoved so that the next one starts at the same token.
    result_ = PgDmlParsing.select_statement(builder_, level_ + 1);
    if (!result_) {
      result_ = PgDmlParsing.insert_statement(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = PgDmlParsing.update_statement(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = PgDmlParsing.delete_statement(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = PgOtherParsing.notify_statement(builder_, level_ + 1);
    }
    if (!result_) {
      // No pin here, so an unrecognised command keeps nothing before the section exit, which
      // receives the recovery predicate.
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    // This section, unlike the others, gets a recovery predicate. It treats a semicolon, a DML
    // keyword or a closing parenthesis as a stop, so a broken command inside "( ... ; ... )" does
    // not swallow the next command or the closing parenthesis.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_RECOVER_", rule_command_recover_parser_);
    return result_;
  }

  // rule_command_list = LEFT_PAREN rule_command rule_command_list_2 RIGHT_PAREN, pinned on LEFT_PAREN
  static boolean rule_command_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command_list")) {
      return false;
    }
    // This is a cheap look-ahead: without a left parenthesis the rule fails before creating a
    // marker or an error section.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_LEFT_PAREN)) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    pinned_ = result_;
    // The first command is chained with result_ &&, but the tail and the closing parenthesis below
    // use pinned_ &&. After "(" they are still attempted even when the first command failed, and
    // each sub-result passes through report_error_.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, rule_command(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, rule_command_list_2(builder_, level_ + 1)) && result_;
    // A missing ")" leaves result_ false, but the rule still returns true through pinned_. For
    // example, "(SELECT 1; SELECT 2" is kept as one list with an error at the end.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // rule_command_list_2 = rule_command_list_2_0*
  private static boolean rule_command_list_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command_list_2")) {
      return false;
    }
    // This matches zero or more "; command" pairs. It returns true even when there are none, so an
    // empty tail is valid.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!rule_command_list_2_0(builder_, level_ + 1)) {
        break;
      }
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration reports success without advancing, looping again would spin on the same
      // offset forever. The guard is told about it and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "rule_command_list_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // rule_command_list_2_0 = rule_command_list_2_0_0
  private static boolean rule_command_list_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command_list_2_0")) {
      return false;
    }
    return rule_command_list_2_0_0(builder_, level_ + 1);
  }

  // rule_command_list_2_0_0 = SEMICOLON rule_command
  private static boolean rule_command_list_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command_list_2_0_0")) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // The semicolon pins, so a trailing ";" with no command still counts as one more iteration and
    // leaves an error rather than being given back.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SEMICOLON);
    pinned_ = result_;
    result_ = result_ && rule_command(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // !rule_command_recover_0, checked without consuming input
  static boolean rule_command_recover(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command_recover")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This is a NOT-section. The result is inverted and the rollback below always runs, so this
    // predicate never consumes input, whatever the sub-rule read.
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // This is true while the next token is none of ;, SELECT, UPDATE, DELETE, INSERT or ), which
    // is while skipping may go on.
    result_ = !rule_command_recover_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // rule_command_recover_0 = rule_command_recover_0_0
  private static boolean rule_command_recover_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command_recover_0")) {
      return false;
    }
    return rule_command_recover_0_0(builder_, level_ + 1);
  }

  // rule_command_recover_0_0 = SEMICOLON|SELECT|UPDATE|DELETE|INSERT|RIGHT_PAREN
  private static boolean rule_command_recover_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command_recover_0_0")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This consumes on a match, but its caller rule_command_recover rolls that back.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SEMICOLON);
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SELECT);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_UPDATE);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DELETE);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INSERT);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN);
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
  // rule_event = SELECT | INSERT | UPDATE | DELETE
  static boolean rule_event(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_event")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // These are single-token alternatives, so their order does not change what matches.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SELECT);
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INSERT);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_UPDATE);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DELETE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // scale_and_precision = scale_and_precision_0?
  static boolean scale_and_precision(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "scale_and_precision")) {
      return false;
    }
    // The result is ignored because the parenthesised part is optional. A type with no "(" still
    // matches, so this returns true unless the recursion guard refuses.
    scale_and_precision_0(builder_, level_ + 1);
    return true;
  }

  // LEFT_PAREN NUMBER_LITERAL scale_and_precision_0_2 RIGHT_PAREN, pinned on LEFT_PAREN
  private static boolean scale_and_precision_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "scale_and_precision_0")) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    pinned_ = result_;
    // Inside "(", a missing number or ")" is reported, but the rule still succeeds through the
    // pin. For example, "(10" keeps both tokens.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1));
    // This is the optional ", number" tail, so "(10)" and "(10, 2)" both match.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, scale_and_precision_0_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // scale_and_precision_0_2 = scale_and_precision_0_2_0?
  private static boolean scale_and_precision_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "scale_and_precision_0_2")) {
      return false;
    }
    scale_and_precision_0_2_0(builder_, level_ + 1);
    return true;
  }

  // COMMA NUMBER_LITERAL
  private static boolean scale_and_precision_0_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "scale_and_precision_0_2_0")) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    pinned_ = result_;
    // After a comma the rule is pinned, so "(10,)" reports a missing number instead of
    // backtracking over the comma.
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // create_table_statement|create_view_statement|create_index_statement|create_sequence_statement
  //     |create_trigger_statement|grant_statement
  static boolean schema_element(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "schema_element")) {
      return false;
    }
    // Only CREATE or GRANT can start a schema element here, so any other token fails before a
    // single alternative is tried.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_CREATE) &&
        !SqlGeneratedParserUtil.nextTokenIs(builder_, PG_GRANT)
      ) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // First match wins. Several alternatives may start at CREATE, so each one must give its tokens
    // back on failure for the next to start at the same place.
    result_ = create_table_statement(builder_, level_ + 1);
    if (!result_) {
      result_ = create_view_statement(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = create_index_statement(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = create_sequence_statement(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = create_trigger_statement(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = grant_statement(builder_, level_ + 1);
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
  // schema_ref_list = SQL_SCHEMA_REFERENCE schema_ref_list_1, pinned on the first reference
  static boolean schema_ref_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "schema_ref_list")) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // This is pinned on the first schema reference. Once one name is read the list is kept, and
    // further ", name" pairs are optional. With no reference the rule returns false and consumes
    // nothing.
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
                                                    SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    pinned_ = result_;
    result_ = result_ && schema_ref_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // schema_ref_list_1 = schema_ref_list_1_0*
  private static boolean schema_ref_list_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "schema_ref_list_1")) {
      return false;
    }
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!schema_ref_list_1_0(builder_, level_ + 1)) {
        break;
      }
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "schema_ref_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // schema_ref_list_1_0 = schema_ref_list_1_0_0
  private static boolean schema_ref_list_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "schema_ref_list_1_0")) {
      return false;
    }
    return schema_ref_list_1_0_0(builder_, level_ + 1);
  }

  // COMMA SQL_SCHEMA_REFERENCE
  private static boolean schema_ref_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "schema_ref_list_1_0_0")) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
                                                               SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // sequence_option = sequence_option_0|sequence_option_1|sequence_option_2|sequence_option_3|CYCLE
  //     |sequence_option_5|sequence_option_6|sequence_option_7
  static boolean sequence_option(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // No alternative here is pinned. A partial option such as MINVALUE without a number gives its
    // token back and the next alternative starts from the same place. If none matches, nothing is
    // consumed.
    result_ = sequence_option_0(builder_, level_ + 1);
    if (!result_) {
      result_ = sequence_option_1(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = sequence_option_2(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = sequence_option_3(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CYCLE);
    }
    if (!result_) {
      result_ = sequence_option_5(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = sequence_option_6(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = sequence_option_7(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // INCREMENT sequence_option_0_1 NUMBER_LITERAL
  private static boolean sequence_option_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_0")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // BY is optional, so "INCREMENT 5" and "INCREMENT BY 5" both match. The number is required.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INCREMENT);
    result_ = result_ && sequence_option_0_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // sequence_option_0_1 = BY?
  private static boolean sequence_option_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_0_1")) {
      return false;
    }
    // The result is ignored, so a missing BY never fails the option.
    SqlGeneratedParserUtil.consumeToken(builder_, PG_BY);
    return true;
  }

  // MINVALUE NUMBER_LITERAL
  private static boolean sequence_option_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_1")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_MINVALUE);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // MAXVALUE NUMBER_LITERAL
  private static boolean sequence_option_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_2")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_MAXVALUE);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NO sequence_option_3_1
  private static boolean sequence_option_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_3")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // NO must be followed by MAXVALUE, MINVALUE or CYCLE. "NO" alone rolls back and the option
    // fails.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_NO);
    result_ = result_ && sequence_option_3_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // sequence_option_3_1 = MAXVALUE | MINVALUE | CYCLE
  private static boolean sequence_option_3_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_3_1")) {
      return false;
    }
    return sequence_option_3_1_0(builder_, level_ + 1);
  }

  // MAXVALUE | MINVALUE | CYCLE
  private static boolean sequence_option_3_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_3_1_0")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_MAXVALUE);
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_MINVALUE);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CYCLE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // START sequence_option_5_1 NUMBER_LITERAL
  private static boolean sequence_option_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_5")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // START, the middle sub-rule and a number must all succeed. Otherwise the whole option rolls
    // back to before START.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_START);
    result_ = result_ && sequence_option_5_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
