package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Recursive-descent rules for T-SQL SET options and the start of a BEGIN TRANSACTION statement.
 * Each rule takes the builder and its nesting depth, passes level_ + 1 to sub-rules, and returns
 * whether it matched. On a plain failure it leaves the builder at the token where it started.
 */
public class TsqlOtherParsing {

  // (COMMA identifier)*
  private static boolean standard_onoff_setting_18_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_onoff_setting_18_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Zero repetitions are acceptable. The loop always ends in true, so this rule can fail only
    // through the recursion guard.
    while (true) {
      if (!standard_onoff_setting_18_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A repetition that succeeds without consuming anything would repeat forever. The loop
      // therefore stops at the first one that leaves the offset unchanged.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "standard_onoff_setting_18_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean standard_onoff_setting_18_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_onoff_setting_18_2_0")) return false;
    return standard_onoff_setting_18_2_0_0(builder_, level_ + 1);
  }

  // COMMA identifier
  private static boolean standard_onoff_setting_18_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_onoff_setting_18_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // COMMA and the identifier must both match. A lone trailing comma is rolled back and left for
    // the caller.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && consumeIdentifier(builder_, level_ + 1);
    // Rolling back restores the position, so the next alternative or the enclosing loop sees the
    // same tokens again. Dropping keeps the consumed tokens without adding a tree node.
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // STATISTICS IO
  private static boolean standard_onoff_setting_24(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_onoff_setting_24")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_STATISTICS);
    result_ = result_ && consumeToken(builder_, TSQL_IO);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // STATISTICS PROFILE
  private static boolean standard_onoff_setting_25(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_onoff_setting_25")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_STATISTICS);
    result_ = result_ && consumeToken(builder_, TSQL_PROFILE);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // STATISTICS TIME
  private static boolean standard_onoff_setting_26(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_onoff_setting_26")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_STATISTICS);
    result_ = result_ && consumeToken(builder_, TSQL_TIME);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // STATISTICS XML
  private static boolean standard_onoff_setting_27(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_onoff_setting_27")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_STATISTICS);
    result_ = result_ && consumeToken(builder_, TSQL_XML);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  /**
   * This is an ordered choice: the first alternative that matches wins and the rest are not tried.
   * A longer form must therefore come before any shorter form that shares its leading tokens.
   */
  static boolean standard_set(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The on/off list form is tried first. When the first token is not an on/off setting, it rolls
    // back and leaves the position for the keyword forms below.
    result_ = standard_set_0(builder_, level_ + 1);
    if (!result_) result_ = standard_set_1(builder_, level_ + 1);
    if (!result_) result_ = standard_set_2(builder_, level_ + 1);
    if (!result_) result_ = standard_set_3(builder_, level_ + 1);
    if (!result_) result_ = standard_set_4(builder_, level_ + 1);
    // Single-token alternatives consume only that keyword, with no following value.
    if (!result_) result_ = consumeToken(builder_, TSQL_DISABLE_DEF_CNST_CHK);
    if (!result_) result_ = standard_set_6(builder_, level_ + 1);
    if (!result_) result_ = standard_set_7(builder_, level_ + 1);
    if (!result_) result_ = standard_set_8(builder_, level_ + 1);
    if (!result_) result_ = standard_set_9(builder_, level_ + 1);
    if (!result_) result_ = standard_set_10(builder_, level_ + 1);
    if (!result_) result_ = standard_set_11(builder_, level_ + 1);
    if (!result_) result_ = standard_set_12(builder_, level_ + 1);
    if (!result_) result_ = standard_set_13(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_SNAPSHOT);
    if (!result_) result_ = consumeToken(builder_, TSQL_SERIALIZABLE);
    // No alternative matched. Rollback returns every token, so the caller sees the input
    // unchanged.
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // standard_onoff_setting standard_set_0_1 on_off
  private static boolean standard_set_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The form is one setting, any number of ", setting" parts, then the ON/OFF value. For
    // example, "STATISTICS IO, STATISTICS TIME ON" matches all three parts.
    result_ = standard_onoff_setting(builder_, level_ + 1);
    result_ = result_ && standard_set_0_1(builder_, level_ + 1);
    // One ON/OFF value applies to the whole list, so it is read only after the last
    // comma-separated setting.
    result_ = result_ && TsqlDdlParsing.on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // standard_set_0_1_0*
  private static boolean standard_set_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      // This uses the same no-progress stop as the comma-identifier loop, so an empty successful
      // repetition ends the loop.
      if (!standard_set_0_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "standard_set_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean standard_set_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_0_1_0")) return false;
    return standard_set_0_1_0_0(builder_, level_ + 1);
  }

  // COMMA standard_onoff_setting
  private static boolean standard_set_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && standard_onoff_setting(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // CONTEXT_INFO string
  private static boolean standard_set_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CONTEXT_INFO);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // DATEFIRST number
  private static boolean standard_set_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DATEFIRST);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // DATEFORMAT identifier
  private static boolean standard_set_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DATEFORMAT);
    result_ = result_ && consumeIdentifier(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // DEADLOCK_PRIORITY standard_set_4_1
  private static boolean standard_set_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DEADLOCK_PRIORITY);
    result_ = result_ && standard_set_4_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // standard_set_4_1_0
  private static boolean standard_set_4_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_4_1")) return false;
    return standard_set_4_1_0(builder_, level_ + 1);
  }

  // LOW | NORMAL | HIGH | number
  private static boolean standard_set_4_1_0(PsiBuilder builder_, int level_) {
    // The three keyword levels are tried before the numeric form. Whichever matches first ends the
    // rule.
    if (!recursion_guard_(builder_, level_, "standard_set_4_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LOW);
    if (!result_) result_ = consumeToken(builder_, TSQL_NORMAL);
    if (!result_) result_ = consumeToken(builder_, TSQL_HIGH);
    if (!result_) result_ = parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // FIPS_FLAGGER string
  private static boolean standard_set_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_6")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FIPS_FLAGGER);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // LANGUAGE string
  private static boolean standard_set_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_7")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LANGUAGE);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // LOCK_TIMEOUT number
  private static boolean standard_set_8(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_8")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LOCK_TIMEOUT);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // QUERY_GOVERNOR_COST_LIMIT number
  private static boolean standard_set_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_9")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_QUERY_GOVERNOR_COST_LIMIT);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // ROWCOUNT number
  private static boolean standard_set_10(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_10")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ROWCOUNT);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // TEXTSIZE number
  private static boolean standard_set_11(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_11")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_TEXTSIZE);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // TRANSACTION ISOLATION LEVEL READ standard_set_12_4
  private static boolean standard_set_12(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_12")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // All five parts are required in this order. A mismatch anywhere rolls back to TRANSACTION.
    result_ = consumeToken(builder_, TSQL_TRANSACTION);
    result_ = result_ && consumeToken(builder_, TSQL_ISOLATION);
    result_ = result_ && consumeToken(builder_, TSQL_LEVEL);
    result_ = result_ && consumeToken(builder_, TSQL_READ);
    // After READ, only UNCOMMITTED or COMMITTED is accepted here.
    result_ = result_ && standard_set_12_4(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // standard_set_12_4_0
  private static boolean standard_set_12_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_12_4")) return false;
    return standard_set_12_4_0(builder_, level_ + 1);
  }

  // UNCOMMITTED | COMMITTED
  private static boolean standard_set_12_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_12_4_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_UNCOMMITTED);
    if (!result_) result_ = consumeToken(builder_, TSQL_COMMITTED);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // REPEATABLE READ
  private static boolean standard_set_13(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_13")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_REPEATABLE);
    result_ = result_ && consumeToken(builder_, TSQL_READ);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  public static boolean start_transaction_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "start_transaction_statement")) return false;
    // This is a cheap lookahead: without BEGIN, the rule fails before creating a marker or an
    // error section.
    if (!nextTokenIs(builder_, TSQL_BEGIN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The start offset is kept so the rule can recognise a node that a sub-rule already completed
    // at this same position.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BEGIN);
    result_ = result_ && start_transaction_statement_1(builder_, level_ + 1);
    // This is the pin point. Once BEGIN and the second element have matched, the statement counts
    // as recognised even if the rest fails. The node is still built and the error stays inside it.
    pinned_ = result_; // pin = 2
    result_ = result_ && start_transaction_statement_2(builder_, level_ + 1);
    // Only a fully successful parse looks at the last completed node.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If the last completed node starts here and its type extends the start-transaction type, it
    // already covers this statement. The marker is dropped instead of wrapping that node a second
    // time.
    if (last_ != null &&
        last_.getStartOffset() == start_ &&
        TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_START_TRANSACTION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // This branch covers both full success and a pinned partial match.
      marker_.done(TSQL_START_TRANSACTION_STATEMENT);
    }
    // The result goes through the error-section exit, which also receives the pinned flag.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned partial match still reports true, so callers do not try other statement
    // alternatives over the same tokens.
    return result_ || pinned_;
  }

  // start_transaction_statement_1_0
  private static boolean start_transaction_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "start_transaction_statement_1")) return false;
    return start_transaction_statement_1_0(builder_, level_ + 1);
  }

  // start_transaction_statement_1_0_0 tran_or_transaction
  private static boolean start_transaction_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "start_transaction_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Both parts are required, and tran_or_transaction must follow the first element.
    result_ = start_transaction_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && tran_or_transaction(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

}
