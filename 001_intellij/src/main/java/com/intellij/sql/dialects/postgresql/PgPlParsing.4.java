package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgDdlParsing.string_or_token;
import static com.intellij.sql.dialects.postgresql.PgDdlParsing.to_or_eq;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgOtherParsing.configuration_parameter;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

public class PgPlParsing {

  // !REVERSE cursor_expression
  private static boolean for_loop_target_query_3_0_2(PsiBuilder builder_, int level_) {
    // Each rule checks nesting depth first and gives up with false when it is too deep; children
    // get level_ + 1 so the depth grows with each nested rule.
    if (!recursion_guard_(builder_, level_, "for_loop_target_query_3_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = for_loop_target_query_3_0_2_0(builder_, level_ + 1);
    result_ = result_ && cursor_expression(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // !REVERSE
  private static boolean for_loop_target_query_3_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "for_loop_target_query_3_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !consumeToken(builder_, PG_REVERSE);
    // Always rewinds, even after REVERSE was consumed, so the lookahead leaves the position
    // unchanged.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  /**
   * pinned_ is never set here, so any failure rewinds the whole range form and lets
   * for_statement_2_0 try the query form from the same position.
   */
  static boolean for_loop_target_range(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "for_loop_target_range")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = loop_variable_definition(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_IN);
    result_ = result_ && for_loop_target_range_2(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // REVERSE loop_range_tail | loop_range_tail
  private static boolean for_loop_target_range_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "for_loop_target_range_2")) return false;
    return for_loop_target_range_2_0(builder_, level_ + 1);
  }

  // REVERSE loop_range_tail | loop_range_tail
  private static boolean for_loop_target_range_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "for_loop_target_range_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = for_loop_target_range_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = for_loop_range_tail(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // REVERSE loop_range_tail
  private static boolean for_loop_target_range_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "for_loop_target_range_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_REVERSE);
    // Pinning here stops for_loop_target_range_2_0 from rewinding past REVERSE when the tail is
    // broken.
    pinned_ = result_; // pin = 1
    result_ = result_ && for_loop_range_tail(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * A FOR statement with an optional leading <<label>>. It is pinned at FOR: once FOR is consumed,
   * a node is always produced, even if the target or body is malformed.
   */
  public static boolean for_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "for_statement")) return false;
    // Fast reject: the statement can only start with the label opener or FOR.
    if (!(nextTokenIs(builder_, PG_OP_LEFT_SHIFT) || nextTokenIs(builder_, PG_FOR))) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = for_statement_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_FOR);
    pinned_ = result_; // pin = 2
    // report_error_ records an error for a missing or broken target, but the statement still goes
    // on to parse the body.
    result_ = result_ && report_error_(builder_, for_statement_2(builder_, level_ + 1));
    // loop_body comes before result_ in the chain, so the body is still parsed after a target
    // error, as long as FOR was seen.
    result_ = pinned_ && loop_body(builder_, level_ + 1) && result_;
    // Only checked on success: if the last finished node starts here and is already a FOR
    // statement, it is not wrapped a second time.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_
      && type_extends_(last_.getTokenType(), PG_FOR_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else {
      marker_.done(PG_FOR_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ <<label>> ]
  private static boolean for_statement_0(PsiBuilder builder_, int level_) {
    // The label is optional; its result is ignored, so this step always succeeds.
    if (!recursion_guard_(builder_, level_, "for_statement_0")) return false;
    label_definition(builder_, level_ + 1);
    return true;
  }

  private static boolean for_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "for_statement_2")) return false;
    return for_statement_2_0(builder_, level_ + 1);
  }

  // for_loop_target_range | for_loop_target_query
  private static boolean for_statement_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "for_statement_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = for_loop_target_range(builder_, level_ + 1);
    if (!result_) result_ = for_loop_target_query(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean function_attribute(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_attribute")) return false;
    // Fast reject before marking: only ISCACHABLE or ISSTRICT can start an attribute.
    if (!(nextTokenIs(builder_, PG_ISCACHABLE) || nextTokenIs(builder_, PG_ISSTRICT))) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ISSTRICT);
    if (!result_) result_ = consumeToken(builder_, PG_ISCACHABLE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Ordered alternatives, where the first match wins. Each failed alternative rewinds its own
   * tokens, so the next one starts at the same position.
   */
  static boolean function_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = function_option_0(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_WINDOW);
    if (!result_) result_ = consumeToken(builder_, PG_IMMUTABLE);
    if (!result_) result_ = consumeToken(builder_, PG_STABLE);
    if (!result_) result_ = consumeToken(builder_, PG_VOLATILE);
    // CALLED ON NULL INPUT and RETURNS NULL ON NULL INPUT are all-or-nothing. A partial match such
    // as CALLED ON rewinds and falls through to the next option.
    if (!result_) result_ = function_option_5(builder_, level_ + 1);
    if (!result_) result_ = function_option_6(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_STRICT);
    if (!result_) result_ = function_option_8(builder_, level_ + 1);
    if (!result_) result_ = function_option_9(builder_, level_ + 1);
    if (!result_) result_ = function_option_10(builder_, level_ + 1);
    if (!result_) result_ = function_option_11(builder_, level_ + 1);
    if (!result_) result_ = function_option_12(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // LANGUAGE ( SQL | C  | identifier | string )
  private static boolean function_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_LANGUAGE);
    result_ = result_ && function_option_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean function_option_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_0_1")) return false;
    return function_option_0_1_0(builder_, level_ + 1);
  }

  // SQL | C  | identifier | string
  private static boolean function_option_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // SQL and C are taken as keywords before the general string_or_token branch gets the token.
    result_ = consumeToken(builder_, PG_SQL);
    if (!result_) result_ = consumeToken(builder_, PG_C);
    if (!result_) result_ = string_or_token(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CALLED ON NULL INPUT
  private static boolean function_option_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_5")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CALLED);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_NULL);
    result_ = result_ && consumeToken(builder_, PG_INPUT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RETURNS NULL ON NULL INPUT
  private static boolean function_option_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_6")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_RETURNS);
    result_ = result_ && consumeToken(builder_, PG_NULL);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_NULL);
    result_ = result_ && consumeToken(builder_, PG_INPUT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ EXTERNAL ] SECURITY ( INVOKER | DEFINER )
  private static boolean function_option_8(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_8")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = function_option_8_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_SECURITY);
    result_ = result_ && function_option_8_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ EXTERNAL ]
  private static boolean function_option_8_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_8_0")) return false;
    // EXTERNAL is optional; its result is ignored, so SECURITY may follow directly.
    consumeToken(builder_, PG_EXTERNAL);
    return true;
  }

  private static boolean function_option_8_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_8_2")) return false;
    return function_option_8_2_0(builder_, level_ + 1);
  }

  // INVOKER | DEFINER
  private static boolean function_option_8_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_8_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_INVOKER);
    if (!result_) result_ = consumeToken(builder_, PG_DEFINER);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // COST unsigned_number
  private static boolean function_option_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_9")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COST);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ROWS unsigned_number
  private static boolean function_option_10(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_10")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ROWS);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET configuration_parameter ( FROM CURRENT | ( TO | = ) value )
  private static boolean function_option_11(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_11")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SET);
    result_ = result_ && configuration_parameter(builder_, level_ + 1);
    result_ = result_ && function_option_11_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean function_option_11_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_11_2")) return false;
    return function_option_11_2_0(builder_, level_ + 1);
  }

  // FROM CURRENT | ( TO | = ) value
  private static boolean function_option_11_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_11_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // FROM CURRENT is tried before the TO or = form; both need their full token sequence or they
    // rewind.
    result_ = function_option_11_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = function_option_11_2_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // FROM CURRENT
  private static boolean function_option_11_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_11_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FROM);
    result_ = result_ && consumeToken(builder_, PG_CURRENT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ( TO | = ) value
  private static boolean function_option_11_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_11_2_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = to_or_eq(builder_, level_ + 1);
    // The value after TO or = is a simple expression parsed at the lowest precedence level, 0.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // AS string ( , string )?
  private static boolean function_option_12(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_12")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_AS);
    result_ = result_ && parseString(builder_, level_ + 1);
    result_ = result_ && function_option_12_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ( , string )?
  private static boolean function_option_12_2(PsiBuilder builder_, int level_) {
    // The trailing comma and second string are optional; this always succeeds, so AS with a single
    // string is accepted.
    if (!recursion_guard_(builder_, level_, "function_option_12_2")) return false;
    function_option_12_2_0(builder_, level_ + 1);
    return true;
  }


}
