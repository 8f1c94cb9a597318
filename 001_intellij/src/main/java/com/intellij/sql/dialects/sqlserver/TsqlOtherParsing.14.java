package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

public class TsqlOtherParsing {
  // ',' MOVE string TO string
  private static boolean restore_operation_option_4_0_0(PsiBuilder builder_, int level_) {
    // Each rule first checks nesting depth through the guard and fails outright when the guard
    // refuses. Children get level_ + 1 so the depth keeps growing.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_operation_option_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MOVE);
    // Both the source and the target of MOVE are parsed as strings.
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TO);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    // On any failed step the marker rolls back every token consumed so far. For example, ", MOVE
    // 'a'" without TO leaves the builder at the comma again.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // restore_point_in_time_option_0 | restore_point_in_time_option_1 | restore_point_in_time_option_2
  static boolean restore_point_in_time_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_point_in_time_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = restore_point_in_time_option_0(builder_, level_ + 1);
    // Alternatives are tried in order from the same position, since a failed alternative rolls its
    // own tokens back before the next one runs.
    if (!result_) result_ = restore_point_in_time_option_1(builder_, level_ + 1);
    if (!result_) result_ = restore_point_in_time_option_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // STOPATMARK '=' string after_datetime_option
  private static boolean restore_point_in_time_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_point_in_time_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STOPATMARK);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    result_ = result_ && after_datetime_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // STOPAT '=' string
  private static boolean restore_point_in_time_option_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_point_in_time_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STOPAT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // STOPBEFOREMARK '=' string after_datetime_option
  private static boolean restore_point_in_time_option_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_point_in_time_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STOPBEFOREMARK);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    result_ = result_ && after_datetime_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RECOVERY | NORECOVERY | restore_recover_standby_option_2
  static boolean restore_recover_standby_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_recover_standby_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RECOVERY);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NORECOVERY);
    if (!result_) result_ = restore_recover_standby_option_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // STANDBY '=' logical file reference
  private static boolean restore_recover_standby_option_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_recover_standby_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STANDBY);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    // The name after STANDBY = is parsed as a logical file reference, not as a plain string.
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_LOGICAL_FILE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /*
  restore_rewindonly_statement
      : RESTORE REWINDONLY
        backup_device_list
        restore_rewindonly_statement_3
      ;
   */
  public static boolean restore_rewindonly_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_rewindonly_statement")) return false;
    // This look-ahead fails before any marker or error section is opened. Every RESTORE statement
    // rule starts this way, and the second keyword is what tells them apart.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_RESTORE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RESTORE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_REWINDONLY);
    // Pinning after the second keyword commits the parse. Once RESTORE REWINDONLY has been read,
    // later failures no longer roll the marker back, so this node is built with error marks and
    // the tokens are not handed to another statement rule.
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, backup_device_list(builder_, level_ + 1));
    // The child is called before result_ is checked, so the optional WITH tail is still parsed
    // after a broken device list. Moving result_ to the front would skip that tail.
    result_ = pinned_ && restore_rewindonly_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If the child just completed a node that starts at this statement's offset and whose type
    // extends this one, the marker is dropped so the tree does not hold two nested nodes for the
    // same text.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_RESTORE_REWINDONLY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_RESTORE_REWINDONLY_STATEMENT);
    }
    // Closing the error section receives both the result and the pin flag, and its return value
    // becomes the rule's result.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned parse reports success even with errors inside, so callers stop trying other
    // alternatives.
    return result_ || pinned_;
  }

  // restore_rewindonly_statement_3_0?
  private static boolean restore_rewindonly_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_rewindonly_statement_3")) return false;
    restore_rewindonly_statement_3_0(builder_, level_ + 1);
    // The tail is optional, so a missing WITH, or a WITH without UNLOAD or NOUNLOAD, is not an
    // error here and this always returns true.
    return true;
  }

  // (WITH restore_rewindonly_statement_3_0_1)
  private static boolean restore_rewindonly_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_rewindonly_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && restore_rewindonly_statement_3_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (restore_rewindonly_statement_3_0_1_0)
  private static boolean restore_rewindonly_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_rewindonly_statement_3_0_1")) return false;
    return restore_rewindonly_statement_3_0_1_0(builder_, level_ + 1);
  }

  // UNLOAD |  NOUNLOAD
  private static boolean restore_rewindonly_statement_3_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_rewindonly_statement_3_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_UNLOAD);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NOUNLOAD);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /*
  restore_service_master_key_statement
      : RESTORE SERVICE MASTER KEY
        from_file_clause
        decryption_by_password_clause
        FORCE?
      ;
   */
  public static boolean restore_service_master_key_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_service_master_key_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_RESTORE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RESTORE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SERVICE);
    pinned_ = result_; // pin = 2
    // report_error_ records a missing token as an error, but the chain goes on, so "RESTORE
    // SERVICE KEY ..." still reaches the file and password clauses.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MASTER));
    // From here on each step runs whenever the rule is pinned, whatever earlier steps returned.
    // result_ sits last so it only decides the final outcome.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_KEY)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlDdlParsing.from_file_clause(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlDdlParsing.decryption_by_password_clause(builder_, level_ + 1)) && result_;
    result_ = pinned_ && restore_service_master_key_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_RESTORE_SERVICE_MASTER_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_RESTORE_SERVICE_MASTER_KEY_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // FORCE?
  private static boolean restore_service_master_key_statement_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_service_master_key_statement_6")) return false;
    // The result of consuming FORCE is ignored because the statement is complete without it.
    TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FORCE);
    return true;
  }

  /*
  restore_statement_master_key_statement
      : RESTORE MASTER KEY
        from_file_clause
        decryption_by_password_clause
        encryption_by_password_clause
        FORCE?
      ;
   */
  public static boolean restore_statement_master_key_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_statement_master_key_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_RESTORE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RESTORE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MASTER);
    // Here "RESTORE MASTER" already pins, so input that lacks KEY is still built as this statement
    // with an error.
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_KEY));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlDdlParsing.from_file_clause(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlDdlParsing.decryption_by_password_clause(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlDdlParsing.encryption_by_password_clause(builder_, level_ + 1)) && result_;
    result_ = pinned_ && restore_statement_master_key_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_RESTORE_STATEMENT_MASTER_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_RESTORE_STATEMENT_MASTER_KEY_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // FORCE?
  private static boolean restore_statement_master_key_statement_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_statement_master_key_statement_6")) return false;
    TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FORCE);
    return true;
  }

  // restore_tape_option_0 | restore_tape_option_1
  static boolean restore_tape_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_tape_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = restore_tape_option_0(builder_, level_ + 1);
    if (!result_) result_ = restore_tape_option_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (restore_tape_option_0_0)
  private static boolean restore_tape_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_tape_option_0")) return false;
    return restore_tape_option_0_0(builder_, level_ + 1);
  }

  // REWIND |  NOREWIND
  private static boolean restore_tape_option_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_tape_option_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_REWIND);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NOREWIND);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (restore_tape_option_1_0)
  private static boolean restore_tape_option_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_tape_option_1")) return false;
    return restore_tape_option_1_0(builder_, level_ + 1);
  }

  // UNLOAD |  NOUNLOAD
  private static boolean restore_tape_option_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_tape_option_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_UNLOAD);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NOUNLOAD);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /*
  restore_verifyonly_option
      : LOADHISTORY
      | restore_operation_option
      | restore_backupset_option
      | restore_mediaset_option
      | restore_error_management_option
      | restore_monitoring_option
      | restore_tape_option
      ;
   */
  public static boolean restore_verifyonly_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_verifyonly_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // LOADHISTORY is tried first as a single token, and the delegated option rules follow in the
    // order listed.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LOADHISTORY);
    if (!result_) result_ = restore_operation_option(builder_, level_ + 1);
    if (!result_) result_ = restore_backupset_option(builder_, level_ + 1);
    if (!result_) result_ = restore_mediaset_option(builder_, level_ + 1);
    if (!result_) result_ = restore_error_management_option(builder_, level_ + 1);
    if (!result_) result_ = restore_monitoring_option(builder_, level_ + 1);
    // The tape option also accepts UNLOAD and NOUNLOAD.
    if (!result_) result_ = restore_tape_option(builder_, level_ + 1);
    // Unlike the helper alternatives, this rule wraps whichever alternative matched in a
    // TSQL_RESTORE_VERIFYONLY_OPTION node and builds nothing on failure.
    if (result_) {
      marker_.done(TsqlTypes.TSQL_RESTORE_VERIFYONLY_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /*
  restore_verifyonly_statement
      : RESTORE VERIFYONLY
        FROM backup_device_list
        restore_verifyonly_statement_4
      ;
   */
  public static boolean restore_verifyonly_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_verifyonly_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_RESTORE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RESTORE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_VERIFYONLY);
    pinned_ = result_; // pin = 2
    // FROM is required before the device list here, whereas the REWINDONLY form reads the device
    // list directly after its keywords.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FROM));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, backup_device_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && restore_verifyonly_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_RESTORE_VERIFYONLY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_RESTORE_VERIFYONLY_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
