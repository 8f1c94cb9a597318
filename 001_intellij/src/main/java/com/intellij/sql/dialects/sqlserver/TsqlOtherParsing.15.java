package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.comma_list;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.consumeIdentifier;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.consumeToken;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.enterErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.exitErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.nextTokenIs;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseReference;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseSimpleExpression;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.recursion_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.report_error_;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

// Parser rules for miscellaneous T-SQL statements such as ROLLBACK, SAVE TRANSACTION, SEND, SET and SHUTDOWN,
// plus the ON/OFF setting rules.
public class TsqlOtherParsing {
  // restore_verifyonly_option wrapped as a parser for comma_list
  static final GeneratedParserUtilBase.Parser restore_verifyonly_option_parser_ = new GeneratedParserUtilBase.Parser() {
    // Passes level_ + 1 so the recursion guard counts this extra hop like any other nested rule
    // call.
    public boolean parse(final PsiBuilder builder_, final int level_) {
      return restore_verifyonly_option(builder_, level_ + 1);
    }
  };


  /* ********************************************************** */
  // <pre>restore_verifyonly_with_options_clause?</pre>
  private static boolean restore_verifyonly_statement_4(PsiBuilder builder_, int level_) {
    // The clause is optional, so this always reports success; a missing WITH leaves the builder
    // untouched.
    if (!recursion_guard_(builder_, level_, "restore_verifyonly_statement_4")) return false;
    restore_verifyonly_with_options_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // 'WITH' comma_list(<restore_verifyonly_option_parser_>)
  static boolean restore_verifyonly_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_verifyonly_with_options_clause")) return false;
    // Cheap look-ahead that fails before any marker or error section is opened, so a non-WITH
    // token costs nothing.
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    // Pins on WITH alone: once WITH is consumed, a broken option list is kept and reported rather
    // than rolled back.
    pinned_ = result_;
    result_ = result_ && comma_list(builder_, level_ + 1, restore_verifyonly_option_parser_);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // Dropped rather than done, so the clause adds no node of its own; the options become
      // children of the enclosing node.
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned parse counts as success even when the option list failed, so the caller keeps the
    // WITH tokens and goes on.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // &('ROLLBACK') 'ROLLBACK' rollback_statement_1
  public static boolean rollback_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "rollback_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_ROLLBACK)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset(); PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ROLLBACK);
    // The tail is optional and always succeeds, so a bare ROLLBACK already forms a complete
    // statement.
    result_ = result_ && rollback_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // When a nested rule has already finished a node of this statement type at the same offset,
    // this marker is dropped so the statement is not wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(),  TSQL_ROLLBACK_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Only reachable when ROLLBACK itself was not consumed; rolling back leaves the builder
      // where it started.
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_ROLLBACK_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // commit_rollback_tail?
  private static boolean rollback_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "rollback_statement_1")) return false;
    commit_rollback_tail(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // &('SAVE') 'SAVE' tran_or_transaction tx_def_or_variable
  public static boolean save_transaction_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "save_transaction_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_SAVE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset(); PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_SAVE);
    result_ = result_ && tran_or_transaction(builder_, level_ + 1);
    // Pins after SAVE plus TRAN/TRANSACTION, so a missing name or variable still yields a SAVE
    // TRANSACTION node with an error, not a rollback.
    pinned_ = result_;
    result_ = result_ && tx_def_or_variable(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(),  TSQL_SAVE_TRANSACTION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_SAVE_TRANSACTION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // &('SEND') 'SEND' 'ON' 'CONVERSATION' variable_reference send_statement_4 send_statement_5
  public static boolean send_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "send_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_SEND)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset(); PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_SEND);
    result_ = result_ && consumeToken(builder_, TSQL_ON);
    // Pins after SEND ON; from here on each part is parsed even if an earlier one failed.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_CONVERSATION));
    // pinned_ is tested first and result_ last, so this reference is still parsed after a missing
    // CONVERSATION; report_error_ records the failure without stopping the chain.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, send_statement_4(builder_, level_ + 1)) && result_;
    // Unlike the parts above, this one is not passed through report_error_; it is optional and
    // always returns true.
    result_ = pinned_ && send_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(),  TSQL_SEND_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_SEND_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // send_statement_4_0?
  private static boolean send_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "send_statement_4")) return false;
    send_statement_4_0(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // 'MESSAGE' 'TYPE' message_type_reference
  private static boolean send_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "send_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MESSAGE);
    result_ = result_ && consumeToken(builder_, TSQL_TYPE);
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_MESSAGE_TYPE_REFERENCE);
    // Any missing piece undoes MESSAGE and TYPE together, so a partial "MESSAGE TYPE" never stays
    // consumed.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // send_statement_5_0?
  private static boolean send_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "send_statement_5")) return false;
    send_statement_5_0(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // '(' simple_expression ')'
  private static boolean send_statement_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "send_statement_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    // A missing closing parenthesis rolls back the opening one and the expression as well.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // &('SET') 'SET' set_statement_1
  public static boolean set_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "set_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_SET)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset(); PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_SET);
    // Pins only after the whole body parsed; a SET followed by neither form is rolled back
    // completely.
    result_ = result_ && set_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(),  TSQL_SET_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_SET_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // set_statement_1_0
  private static boolean set_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "set_statement_1")) return false;
    return set_statement_1_0(builder_, level_ + 1);
  }

  /* ********************************************************** */
  // standard_set | variable_assignment_list
  private static boolean set_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "set_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Order matters: the named-setting form is tried first, and variable assignments are tried
    // only when it fails from the same position.
    result_ = standard_set(builder_, level_ + 1);
    if (!result_) result_ = variable_assignment_list(builder_, level_ + 1);
    if (!result_) {
      // Both branches restore their own position on failure, so this rollback only guards the
      // shared marker.
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // &('SHUTDOWN') 'SHUTDOWN' shutdown_statement_1
  public static boolean shutdown_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "shutdown_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_SHUTDOWN)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset(); PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_SHUTDOWN);
    // The WITH NOWAIT suffix is optional, so a bare SHUTDOWN is a full statement.
    result_ = result_ && shutdown_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(),  TSQL_SHUTDOWN_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_SHUTDOWN_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // shutdown_statement_1_0?
  private static boolean shutdown_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "shutdown_statement_1")) return false;
    shutdown_statement_1_0(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // 'WITH' 'NOWAIT'
  private static boolean shutdown_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "shutdown_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITH without a following NOWAIT is rolled back, leaving WITH unconsumed for the caller to
    // report.
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_NOWAIT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // 'ANSI_DEFAULTS' | 'ANSI_NULL_DFLT_OFF' | 'ANSI_NULL_DFLT_ON' | 'ANSI_NULLS' | 'ANSI_PADDING' | 'ANSI_WARNINGS' | 'ARITHABORT' | 'ARITHIGNORE' | 'CONCAT_NULL_YIELDS_NULL' | 'CURSOR_CLOSE_ON_COMMIT'
  //     | 'FMTONLY' | 'FORCEPLAN' | 'IMPLICIT_TRANSACTIONS' | standard_onoff_setting_13 | 'NOCOUNT' | 'NOEXEC' | 'NUMERIC_ROUNDABORT' | 'PARSEONLY' | standard_onoff_setting_18 | 'QUOTED_IDENTIFIER' | 'REMOTE_PROC_TRANSACTIONS'
  //     | 'SHOWPLAN_ALL' | 'SHOWPLAN_TEXT' | 'SHOWPLAN_XML' | standard_onoff_setting_24 | standard_onoff_setting_25 | standard_onoff_setting_26 | standard_onoff_setting_27 | 'XACT_ABORT'
  static boolean standard_onoff_setting(PsiBuilder builder_, int level_) {
    // Ordered alternatives: the first match wins and every failed branch leaves the builder at the
    // starting token, so the next branch sees the same input.
    if (!recursion_guard_(builder_, level_, "standard_onoff_setting")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ANSI_DEFAULTS);
    if (!result_) result_ = consumeToken(builder_, TSQL_ANSI_NULL_DFLT_OFF);
    if (!result_) result_ = consumeToken(builder_, TSQL_ANSI_NULL_DFLT_ON);
    if (!result_) result_ = consumeToken(builder_, TSQL_ANSI_NULLS);
    if (!result_) result_ = consumeToken(builder_, TSQL_ANSI_PADDING);
    if (!result_) result_ = consumeToken(builder_, TSQL_ANSI_WARNINGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_ARITHABORT);
    if (!result_) result_ = consumeToken(builder_, TSQL_ARITHIGNORE);
    if (!result_) result_ = consumeToken(builder_, TSQL_CONCAT_NULL_YIELDS_NULL);
    if (!result_) result_ = consumeToken(builder_, TSQL_CURSOR_CLOSE_ON_COMMIT);
    if (!result_) result_ = consumeToken(builder_, TSQL_FMTONLY);
    if (!result_) result_ = consumeToken(builder_, TSQL_FORCEPLAN);
    if (!result_) result_ = consumeToken(builder_, TSQL_IMPLICIT_TRANSACTIONS);
    // IDENTITY_INSERT needs a table reference; without one this branch rolls back its keyword and
    // the later alternatives are tried.
    if (!result_) result_ = standard_onoff_setting_13(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_NOCOUNT);
    if (!result_) result_ = consumeToken(builder_, TSQL_NOEXEC);
    if (!result_) result_ = consumeToken(builder_, TSQL_NUMERIC_ROUNDABORT);
    if (!result_) result_ = consumeToken(builder_, TSQL_PARSEONLY);
    // OFFSETS needs an identifier and its trailing part; any gap rolls back to the OFFSETS token.
    if (!result_) result_ = standard_onoff_setting_18(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_QUOTED_IDENTIFIER);
    if (!result_) result_ = consumeToken(builder_, TSQL_REMOTE_PROC_TRANSACTIONS);
    if (!result_) result_ = consumeToken(builder_, TSQL_SHOWPLAN_ALL);
    if (!result_) result_ = consumeToken(builder_, TSQL_SHOWPLAN_TEXT);
    if (!result_) result_ = consumeToken(builder_, TSQL_SHOWPLAN_XML);
    if (!result_) result_ = standard_onoff_setting_24(builder_, level_ + 1);
    if (!result_) result_ = standard_onoff_setting_25(builder_, level_ + 1);
    if (!result_) result_ = standard_onoff_setting_26(builder_, level_ + 1);
    if (!result_) result_ = standard_onoff_setting_27(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_XACT_ABORT);
    // Reached only when no alternative matched; nothing has been consumed by then, and rolling
    // back leaves it that way.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      // Dropped, so the matched setting gets no wrapper node here; the caller decides how to group
      // it.
      marker_.drop();
    }
    return result_;
  }

  // <pre>'IDENTITY_INSERT' table_reference</pre>
  private static boolean standard_onoff_setting_13(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_onoff_setting_13")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_IDENTITY_INSERT);
    // A missing or invalid table reference fails the whole branch instead of leaving
    // IDENTITY_INSERT consumed alone.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // <pre>'OFFSETS' identifier standard_onoff_setting_18_2</pre>
  private static boolean standard_onoff_setting_18(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_onoff_setting_18")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OFFSETS);
    // Any identifier is accepted here; the keyword list is not checked at this point.
    result_ = result_ && consumeIdentifier(builder_, level_ + 1);
    result_ = result_ && standard_onoff_setting_18_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
