package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;

import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.*;

/**
 * Parsing rules for PostgreSQL DDL. Each rule takes the builder and the current nesting depth and
 * returns whether it matched. On an unpinned failure it leaves the builder where it started,
 * either by failing before marking or by rolling back its marker.
 */
public class PgDdlParsing {

  /**
   * Matches AUTOVACUUM_ANALYZE_SCALE_FACTOR ( number ). Unlike parameters 6 to 10, no optional
   * "toast." prefix is tried. Any missing piece rolls back the whole match.
   */
  private static boolean table_storage_parameter_5(PsiBuilder builder_, int level_) {
    // A false guard makes the rule fail before any marker is created, so no input is consumed.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_AUTOVACUUM_ANALYZE_SCALE_FACTOR);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_6(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Always true, so both TOAST DOT AUTOVACUUM_VACUUM_COST_DELAY ( number ) and the same without
    // TOAST DOT are accepted.
    result_ = table_storage_parameter_6_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_AUTOVACUUM_VACUUM_COST_DELAY);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_6_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_6_0")) return false;
    // The result is ignored because the "toast." prefix is optional. A failed attempt has already
    // rolled back, so it consumes nothing.
    table_storage_parameter_6_0_0(builder_, level_ + 1);
    return true;
  }

  private static boolean table_storage_parameter_6_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_6_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Both TOAST and DOT must match. A lone TOAST rolls back, so the token stays in place and the
    // parameter-name check after it fails cleanly.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TOAST);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_DOT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_7(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_7")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = table_storage_parameter_7_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_AUTOVACUUM_VACUUM_COST_LIMIT);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_7_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_7_0")) return false;
    // Optional "toast." prefix, handled the same way as in table_storage_parameter_6_0.
    table_storage_parameter_7_0_0(builder_, level_ + 1);
    return true;
  }

  private static boolean table_storage_parameter_7_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_7_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TOAST);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_DOT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_8(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_8")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = table_storage_parameter_8_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_AUTOVACUUM_FREEZE_MIN_AGE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_8_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_8_0")) return false;
    // Optional "toast." prefix, handled the same way as in table_storage_parameter_6_0.
    table_storage_parameter_8_0_0(builder_, level_ + 1);
    return true;
  }

  private static boolean table_storage_parameter_8_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_8_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TOAST);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_DOT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_9(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_9")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = table_storage_parameter_9_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_AUTOVACUUM_FREEZE_MAX_AGE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_9_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_9_0")) return false;
    // Optional "toast." prefix, handled the same way as in table_storage_parameter_6_0.
    table_storage_parameter_9_0_0(builder_, level_ + 1);
    return true;
  }

  private static boolean table_storage_parameter_9_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_9_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TOAST);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_DOT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_10(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_10")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = table_storage_parameter_10_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_AUTOVACUUM_FREEZE_TABLE_AGE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_10_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_10_0")) return false;
    // Optional "toast." prefix, handled the same way as in table_storage_parameter_6_0.
    table_storage_parameter_10_0_0(builder_, level_ + 1);
    return true;
  }

  private static boolean table_storage_parameter_10_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_10_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TOAST);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_DOT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean tablespace_option(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "tablespace_option")) return false;
    // Look-ahead that fails without creating a marker when the next token is neither option
    // keyword.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_RANDOM_PAGE_COST)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PG_SEQ_PAGE_COST)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Both alternatives are single tokens, so trying SEQ_PAGE_COST first does not change which
    // input is accepted.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SEQ_PAGE_COST);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_RANDOM_PAGE_COST);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean tablespace_ref_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "tablespace_ref_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SQL_TABLESPACE_REFERENCE);
    // The list is pinned by its first reference. After that, a failure in the tail no longer rolls
    // back the tokens already consumed.
    pinned_ = result_;
    result_ = result_ && tablespace_ref_list_1(builder_, level_ + 1);
    // Roll back only when nothing was pinned. A pinned partial match keeps its tokens so error
    // recovery can work on them.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean tablespace_ref_list_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "tablespace_ref_list_1")) return false;
    // Zero or more ", reference" pairs. This helper always returns true, so a list with one
    // reference and no tail is accepted.
    int offset_ = builder_.getCurrentOffset();
    while (tablespace_ref_list_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // stop when an element matched without consuming any input
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "tablespace_ref_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean tablespace_ref_list_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "tablespace_ref_list_1_0")) return false;
    return tablespace_ref_list_1_0_0(builder_, level_ + 1);
  }

  private static boolean tablespace_ref_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "tablespace_ref_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    // Pinning on the comma keeps a trailing comma that has no reference after it, and the rule
    // still returns true. The next loop round finds no comma, fails unpinned, and ends the list.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SQL_TABLESPACE_REFERENCE);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  static boolean temporary_or_temp(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "temporary_or_temp")) return false;
    // TEMPORARY and TEMP are separate tokens, and either one is accepted.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_TEMP) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PG_TEMPORARY)) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TEMPORARY);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TEMP);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean to_or_eq(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "to_or_eq")) return false;
    // TO and "=" are accepted interchangeably here.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_OP_EQ) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PG_TO)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TO);
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_OP_EQ);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * There is no look-ahead check here. The four keyword alternatives are tried in order, and the
   * first match ends the rule.
   */
  static boolean trigger_event(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "trigger_event")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INSERT);
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_UPDATE);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DELETE);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TRUNCATE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean trigger_when_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "trigger_when_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_WHEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_WHEN);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN));
    // The guard is pinned_, not result_, so the expression is still parsed after a missing "(".
    // For "WHEN x > 1)" the paren error is reported, x > 1 is still consumed, and the rule returns
    // true because it is pinned.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0)) && result_;
    // The closing paren is tried whenever WHEN matched. A miss clears result_, but it is not
    // wrapped in report_error_, so reporting it is left to exitErrorRecordingSection.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Once WHEN is consumed the clause counts as present even if the rest is broken, so callers do
    // not backtrack past it.
    return result_ || pinned_;
  }

  /**
   * ON, then UPDATE or DELETE, then an action, all required. A failure at any point also rolls
   * back the ON.
   */
  static boolean triggered_action(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_ON)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_ON);
    result_ = result_ && triggered_action_1(builder_, level_ + 1);
    result_ = result_ && triggered_action_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * This wrapper only adds one recursion level; the choice itself is in triggered_action_1_0.
   */
  private static boolean triggered_action_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action_1")) return false;
    return triggered_action_1_0(builder_, level_ + 1);
  }

  private static boolean triggered_action_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_UPDATE);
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

  private static boolean triggered_action_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action_2")) return false;
    return triggered_action_2_0(builder_, level_ + 1);
  }

  /**
   * The first matching alternative wins. CASCADE and RESTRICT are tried before the three further
   * alternatives.
   */
  private static boolean triggered_action_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CASCADE);
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_RESTRICT);
    }
    if (!result_) {
      result_ = triggered_action_2_0_2(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = triggered_action_2_0_3(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = triggered_action_2_0_4(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
