package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDdlParsing {

  private static boolean db_sql_option_5(PsiBuilder builder_, int level_) {
    // recursion_guard_ fails the rule once level_ gets too deep, which bounds recursion on nested
    // or malformed input.
    if (!recursion_guard_(builder_, level_, "db_sql_option_5")) return false;
    boolean result_ = false;
    // Private sequence: it rolls back all consumed tokens on failure and only drops the marker on
    // success, so it adds no node of its own.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMPATIBILITY_LEVEL);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && db_sql_option_5_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean db_sql_option_5_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_sql_option_5_2")) return false;
    return db_sql_option_5_2_0(builder_, level_ + 1);
  }

  private static boolean db_sql_option_5_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_sql_option_5_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Matches by token text, not type. Only the literals 80, 90 and 100 are accepted, and any
    // other number fails the whole COMPATIBILITY_LEVEL option.
    result_ = consumeToken(builder_, "80");
    if (!result_) result_ = consumeToken(builder_, "90");
    if (!result_) result_ = consumeToken(builder_, "100");
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean db_sql_option_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_sql_option_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CONCAT_NULL_YIELDS_NULL);
    // on_off is parsed one level deeper, so recursion_guard_ still applies to it.
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean db_sql_option_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_sql_option_7")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NUMERIC_ROUNDABORT);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean db_sql_option_8(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_sql_option_8")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_QUOTED_IDENTIFIER);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean db_sql_option_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_sql_option_9")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_RECURSIVE_TRIGGERS);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // 'ONLINE' | 'OFFLINE' | 'EMERGENCY'
  public static boolean db_state_option(PsiBuilder builder_, int level_) {
    // There is no lookahead shortcut here. A non-matching token still fails, through the rollback
    // below.
    if (!recursion_guard_(builder_, level_, "db_state_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ONLINE);
    if (!result_) result_ = consumeToken(builder_, TSQL_OFFLINE);
    if (!result_) result_ = consumeToken(builder_, TSQL_EMERGENCY);
    if (result_) {
      // Public rules close their marker with a node type. Private helpers only drop theirs.
      marker_.done(TSQL_DB_STATE_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // 'ROLLBACK' 'AFTER' number 'SECONDS'?
  //   | 'ROLLBACK' 'IMMEDIATE'
  //   | 'NO_WAIT'
  public static boolean db_termination_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_termination_option")) return false;
    // Cheap lookahead: only NO_WAIT or ROLLBACK can start any alternative, so the method returns
    // before creating a marker.
    if (!nextTokenIs(builder_, TSQL_NO_WAIT) && !nextTokenIs(builder_, TSQL_ROLLBACK)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // 'ROLLBACK AFTER' is tried before 'ROLLBACK IMMEDIATE'. Each alternative rolls back its own
    // tokens on failure, so the next one starts again at ROLLBACK.
    result_ = db_termination_option_0(builder_, level_ + 1);
    if (!result_) result_ = db_termination_option_1(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_WAIT);
    if (result_) {
      marker_.done(TSQL_DB_TERMINATION_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // 'ROLLBACK' 'AFTER' number 'SECONDS'?
  private static boolean db_termination_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_termination_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ROLLBACK);
    result_ = result_ && consumeToken(builder_, TSQL_AFTER);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    result_ = result_ && db_termination_option_0_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'SECONDS'?
  private static boolean db_termination_option_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_termination_option_0_3")) return false;
    // Optional element: the result of consumeToken is ignored and the method always succeeds,
    // consuming nothing when SECONDS is absent.
    consumeToken(builder_, TSQL_SECONDS);
    return true;
  }

  // 'ROLLBACK' 'IMMEDIATE'
  private static boolean db_termination_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_termination_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ROLLBACK);
    result_ = result_ && consumeToken(builder_, TSQL_IMMEDIATE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // 'AUTO_CLEANUP' '=' on_off
  //   | 'CHANGE_RETENTION' '=' number ( 'DAYS' | 'HOURS' | 'MINUTES' )
  public static boolean db_tracking_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_tracking_option")) return false;
    // Only AUTO_CLEANUP or CHANGE_RETENTION can start an option, so other tokens are rejected
    // without marking.
    if (!nextTokenIs(builder_, TSQL_AUTO_CLEANUP) && !nextTokenIs(builder_, TSQL_CHANGE_RETENTION)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = db_tracking_option_0(builder_, level_ + 1);
    if (!result_) result_ = db_tracking_option_1(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_DB_TRACKING_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // 'AUTO_CLEANUP' '=' on_off
  private static boolean db_tracking_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_tracking_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_AUTO_CLEANUP);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // 'CHANGE_RETENTION' '=' number	 ( 'DAYS' | 'HOURS' | 'MINUTES' )
  private static boolean db_tracking_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_tracking_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CHANGE_RETENTION);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    // The unit is required. For "CHANGE_RETENTION = 2" with no unit, the whole option rolls back
    // to before CHANGE_RETENTION.
    result_ = result_ && db_tracking_option_1_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ( 'DAYS' | 'HOURS' | 'MINUTES' )
  private static boolean db_tracking_option_1_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_tracking_option_1_3")) return false;
    return db_tracking_option_1_3_0(builder_, level_ + 1);
  }

  // 'DAYS' | 'HOURS' | 'MINUTES'
  private static boolean db_tracking_option_1_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_tracking_option_1_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DAYS);
    if (!result_) result_ = consumeToken(builder_, TSQL_HOURS);
    if (!result_) result_ = consumeToken(builder_, TSQL_MINUTES);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // '(' db_tracking_option (',' db_tracking_option)*  ')'
  static boolean db_trcking_option_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_trcking_option_list")) return false;
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    // Pin on '(': once it is consumed this rule reports success even if the options or ')' are
    // missing. Errors go to the recording section, and the marker is dropped rather than rolled
    // back so the consumed tokens stay.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, db_tracking_option(builder_, level_ + 1));
    // pinned_ is checked first and result_ last, so the remaining elements are still parsed after
    // an earlier failure, letting recovery continue to ')'.
    result_ = pinned_ && report_error_(builder_, db_trcking_option_list_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning pinned_ makes a broken list count as matched, so callers do not backtrack over a
    // partly parsed list.
    return result_ || pinned_;
  }

  // (',' db_tracking_option)*
  private static boolean db_trcking_option_list_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_trcking_option_list_2")) return false;
    // Zero repetitions are valid, so this always returns true. The offset check stops the loop if
    // an iteration succeeds without consuming input, which would otherwise never end.
    int offset_ = builder_.getCurrentOffset();
    while (db_trcking_option_list_2_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "db_trcking_option_list_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' db_tracking_option
  private static boolean db_trcking_option_list_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_trcking_option_list_2_0")) return false;
    return db_trcking_option_list_2_0_0(builder_, level_ + 1);
  }

  // ',' db_tracking_option
  private static boolean db_trcking_option_list_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_trcking_option_list_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_COMMA);
    // Pin on ',': a comma followed by a bad option still counts as an iteration. The comma
    // advances the offset, so the loop keeps going rather than hitting the empty-element guard.
    pinned_ = result_; // pin = 1
    result_ = result_ && db_tracking_option(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // 'READ_ONLY' | 'READ_WRITE'
  public static boolean db_update_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_update_option")) return false;
    if (!nextTokenIs(builder_, TSQL_READ_ONLY) && !nextTokenIs(builder_, TSQL_READ_WRITE)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_READ_ONLY);
    if (!result_) result_ = consumeToken(builder_, TSQL_READ_WRITE);
    if (result_) {
      marker_.done(TSQL_DB_UPDATE_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // 'SINGLE_USER' | 'RESTRICTED_USER' | 'MULTI_USER'
  public static boolean db_user_access_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_user_access_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SINGLE_USER);
    if (!result_) result_ = consumeToken(builder_, TSQL_RESTRICTED_USER);
    if (!result_) result_ = consumeToken(builder_, TSQL_MULTI_USER);
    if (result_) {
      marker_.done(TSQL_DB_USER_ACCESS_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // create_statement
  //     | drop_statement
  //     | alter_statement
  //     | security_statement
  //     | enable_disable_trigger_statement
  //     | truncate_table_statement
  //     | update_statistics_statement
  public static boolean ddl_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "ddl_statement")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    // Alternatives are tried in this order and the first success wins, so a rule that accepts a
    // prefix of a later one must stay after it.
    result_ = create_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_statement(builder_, level_ + 1);
    if (!result_) result_ = alter_statement(builder_, level_ + 1);
    if (!result_) result_ = security_statement(builder_, level_ + 1);
    if (!result_) result_ = enable_disable_trigger_statement(builder_, level_ + 1);
    if (!result_) result_ = truncate_table_statement(builder_, level_ + 1);
    if (!result_) result_ = update_statistics_statement(builder_, level_ + 1);
    // The latest done marker is only meaningful on success; on failure the marker is rolled back
    // instead.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Collapse rather than nest: when the matched alternative already closed a node that starts at
    // this statement's offset and whose type extends TSQL_DDL_STATEMENT, the wrapper marker is
    // dropped so the tree gets no second DDL_STATEMENT around it. Any other success wraps the
    // result in a new TSQL_DDL_STATEMENT node.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_DDL_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TSQL_DDL_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // 'DECRYPTION' 'BY' 'PASSWORD' '=' string
  static boolean decryption_by_password_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "decryption_by_password_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_DECRYPTION)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DECRYPTION);
    pinned_ = result_; // pin = 1
    // Pin on DECRYPTION: the missing BY, PASSWORD, '=' or string is reported as an error, but the
    // clause still counts as matched.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_BY));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_PASSWORD)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_OP_EQ)) && result_;
    // The string literal is the last element and is not wrapped in report_error_.
    result_ = pinned_ && parseString(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // 'DEFAULT' simple_expression with_values
  static boolean default_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "default_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_DEFAULT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DEFAULT);
    pinned_ = result_; // pin = 1
    // Only the expression is wrapped in report_error_. with_values is still parsed when the
    // expression fails because pinned_ is true.
    result_ = result_ && report_error_(builder_, parseSimpleExpression(builder_, level_ + 1, 0));
    result_ = pinned_ && with_values(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
