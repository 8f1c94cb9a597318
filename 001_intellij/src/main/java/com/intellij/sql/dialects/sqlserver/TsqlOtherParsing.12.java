package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.GeneratedParserUtilBase;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.comma_list;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlOtherParsing {
  /**
   * Adapter so comma_list can call restore_database_with_option as each list element, one nesting
   * level deeper.
   */
  final static GeneratedParserUtilBase.Parser restore_database_with_option_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return restore_database_with_option(builder_, level_ + 1);
    }
  };
  /**
   * Optional FROM clause: the result of the inner parse is ignored, so a missing or malformed FROM
   * leaves no tokens consumed and never fails the statement.
   */
  private static boolean restore_database_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_database_statement_4")) return false;
    restore_database_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // FROM backup_device_list
  private static boolean restore_database_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_database_statement_4_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FROM);
    result_ = result_ && backup_device_list(builder_, level_ + 1);
    // FROM without a valid device list is undone entirely, so a lone FROM is left for the caller
    // to handle.
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  /**
   * Optional WITH clause: always succeeds, whether or not a WITH follows.
   */
  private static boolean restore_database_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_database_statement_5")) return false;
    restore_database_with_options_clause(builder_, level_ + 1);
    return true;
  }

  /**
   * Alternatives are tried in order and the first that matches wins, so the nested option rules
   * come before the bare keywords.
   */
  static boolean restore_database_with_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_database_with_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // restore_recover_standby_option
    //                                               | restore_general_option
    //                                               | KEEP_REPLICATION
    //                                               | KEEP_CDC
    //                                               | ENABLE_BROKER
    //                                               | ERROR_BROKER_CONVERSATIONS
    //                                               | NEW_BROKER
    //                                               | PARTIAL
    //                                               | RECOVERY
    //                                               | NORECOVERY
    //                                               | restore_point_in_time_option
    result_ = restore_recover_standby_option(builder_, level_ + 1);
    if (!result_) result_ = restore_general_option(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_KEEP_REPLICATION);
    if (!result_) result_ = consumeToken(builder_, TSQL_KEEP_CDC);
    if (!result_) result_ = consumeToken(builder_, TSQL_ENABLE_BROKER);
    if (!result_) result_ = consumeToken(builder_, TSQL_ERROR_BROKER_CONVERSATIONS);
    if (!result_) result_ = consumeToken(builder_, TSQL_NEW_BROKER);
    if (!result_) result_ = consumeToken(builder_, TSQL_PARTIAL);
    if (!result_) result_ = consumeToken(builder_, TSQL_RECOVERY);
    if (!result_) result_ = consumeToken(builder_, TSQL_NORECOVERY);
    if (!result_) result_ = restore_point_in_time_option(builder_, level_ + 1);
    // On failure every alternative has already rolled back its own marker, so this rollback leaves
    // the builder where it started.
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // WITH
  //             restore_database_with_option ( COMMA restore_database_with_option ) *
  static boolean restore_database_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_database_with_options_clause")) return false;
    // Cheap lookahead: fails without creating a marker when the next token is not WITH.
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    // Once WITH is consumed the clause is committed: later errors are recorded instead of undoing
    // the WITH.
    pinned_ = result_;
    result_ = result_ && comma_list(builder_, level_ + 1, restore_database_with_option_parser_);
    if (!result_ && !pinned_) marker_.rollbackTo(); else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true after WITH even if the option list failed, so the enclosing statement keeps
    // parsing past the error.
    return result_ || pinned_;
  }

  // BUFFERCOUNT = number | MAXTRANSFERSIZE = number
  static boolean restore_datatransfer_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_datatransfer_option")) return false;
    // Rejects anything but the two option keywords before any marker is created.
    if (!nextTokenIs(builder_, TSQL_BUFFERCOUNT) && !nextTokenIs(builder_, TSQL_MAXTRANSFERSIZE)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = restore_datatransfer_option_0(builder_, level_ + 1);
    if (!result_) result_ = restore_datatransfer_option_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // BUFFERCOUNT = number
  private static boolean restore_datatransfer_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_datatransfer_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_BUFFERCOUNT);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // MAXTRANSFERSIZE = number
  private static boolean restore_datatransfer_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_datatransfer_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MAXTRANSFERSIZE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // CHECKSUM | NO_CHECKSUM | STOP_ON_ERROR | CONTINUE_AFTER_ERROR
  static boolean restore_error_management_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_error_management_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = restore_error_management_option_0(builder_, level_ + 1);
    if (!result_) result_ = restore_error_management_option_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // CHECKSUM | NO_CHECKSUM
  private static boolean restore_error_management_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_error_management_option_0")) return false;
    return restore_error_management_option_0_0(builder_, level_ + 1);
  }

  // CHECKSUM
  //                                                         | NO_CHECKSUM
  private static boolean restore_error_management_option_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_error_management_option_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CHECKSUM);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_CHECKSUM);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // STOP_ON_ERROR | CONTINUE_AFTER_ERROR
  private static boolean restore_error_management_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_error_management_option_1")) return false;
    return restore_error_management_option_1_0(builder_, level_ + 1);
  }

  // STOP_ON_ERROR
  //                                                         | CONTINUE_AFTER_ERROR
  private static boolean restore_error_management_option_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_error_management_option_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_STOP_ON_ERROR);
    if (!result_) result_ = consumeToken(builder_, TSQL_CONTINUE_AFTER_ERROR);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // restore_backupset_option
  //                                                         | restore_mediaset_option
  //                                                         | restore_error_management_option
  //                                                         | restore_tape_option
  static boolean restore_filelistonly_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_filelistonly_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = restore_backupset_option(builder_, level_ + 1);
    if (!result_) result_ = restore_mediaset_option(builder_, level_ + 1);
    if (!result_) result_ = restore_error_management_option(builder_, level_ + 1);
    if (!result_) result_ = restore_tape_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // RESTORE FILELISTONLY FROM backup_device restore_filelistonly_with_options_clause ?
  public static boolean restore_filelistonly_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_filelistonly_statement")) return false;
    // Cheap lookahead on RESTORE, so other statements are rejected without creating a marker.
    if (!nextTokenIs(builder_, TSQL_RESTORE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // Offset kept to recognise a node that an inner rule has already completed at this same start.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_RESTORE);
    result_ = result_ && consumeToken(builder_, TSQL_FILELISTONLY);
    // RESTORE FILELISTONLY pins the statement: from here on failures are reported as errors and
    // the node is still produced.
    pinned_ = result_;
    // report_error_ runs before the && on the earlier result, so each remaining part is still
    // parsed and reported after an earlier part failed.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_FROM));
    result_ = pinned_ && report_error_(builder_, backup_device(builder_, level_ + 1)) && result_;
    result_ = pinned_ && restore_filelistonly_statement_4(builder_, level_ + 1) && result_;
    // The latest completed node is checked only when every part succeeded.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If an inner rule already built a node of this type, or a subtype, starting here, it is kept
    // and the outer marker dropped, so the node is not wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_RESTORE_FILELISTONLY_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_RESTORE_FILELISTONLY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // True whenever the pin was reached, even if later parts failed.
    return result_ || pinned_;
  }

  /**
   * Optional trailing WITH clause: always succeeds.
   */
  private static boolean restore_filelistonly_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_filelistonly_statement_4")) return false;
    restore_filelistonly_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // WITH
  //             restore_filelistonly_option ( COMMA restore_filelistonly_option ) *
  static boolean restore_filelistonly_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_filelistonly_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_;
    // A missing first option after WITH is reported, but parsing goes on to the comma loop.
    result_ = result_ && report_error_(builder_, restore_filelistonly_option(builder_, level_ + 1));
    // The loop runs even when the first option failed, so options after a bad one are still
    // parsed.
    result_ = pinned_ && restore_filelistonly_with_options_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo(); else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ( COMMA restore_filelistonly_option ) *
  private static boolean restore_filelistonly_with_options_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_filelistonly_with_options_clause_2")) return false;
    // Offset before each pass is used to detect a pass that consumed nothing.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!restore_filelistonly_with_options_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A successful pass that moved no tokens would loop forever, so it is reported and the loop
      // stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "restore_filelistonly_with_options_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions is valid, so the loop never fails.
    return true;
  }

  // COMMA restore_filelistonly_option
  private static boolean restore_filelistonly_with_options_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_filelistonly_with_options_clause_2_0")) return false;
    return restore_filelistonly_with_options_clause_2_0_0(builder_, level_ + 1);
  }

  // COMMA restore_filelistonly_option
  private static boolean restore_filelistonly_with_options_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_filelistonly_with_options_clause_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && restore_filelistonly_option(builder_, level_ + 1);
    // A comma with no valid option after it is undone, and the loop stops before that comma.
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // restore_operation_option
  //                                                   | REPLACE
  //                                                   | RESTART
  //                                                   | RESTRICTED_USER
  //                                                   | restore_backupset_option
  //                                                   | restore_mediaset_option
  //                                                   | BLOCKSIZE = number
  //                                                   | restore_datatransfer_option
  //                                                   | restore_error_management_option
  //                                                   | restore_monitoring_option
  //                                                   | restore_tape_option
  public static boolean restore_general_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_general_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // First match wins, so restore_operation_option is tried before the bare keywords and the
    // shared option groups.
    result_ = restore_operation_option(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_REPLACE);
    if (!result_) result_ = consumeToken(builder_, TSQL_RESTART);
    if (!result_) result_ = consumeToken(builder_, TSQL_RESTRICTED_USER);
    if (!result_) result_ = restore_backupset_option(builder_, level_ + 1);
    if (!result_) result_ = restore_mediaset_option(builder_, level_ + 1);
    // BLOCKSIZE = number is inline here and is not among the shared datatransfer options.
    if (!result_) result_ = restore_general_option_6(builder_, level_ + 1);
    if (!result_) result_ = restore_datatransfer_option(builder_, level_ + 1);
    if (!result_) result_ = restore_error_management_option(builder_, level_ + 1);
    if (!result_) result_ = restore_monitoring_option(builder_, level_ + 1);
    if (!result_) result_ = restore_tape_option(builder_, level_ + 1);
    // A RESTORE_GENERAL_OPTION node is produced only when an alternative matched; otherwise every
    // token is restored.
    if (result_) marker_.done(TSQL_RESTORE_GENERAL_OPTION);
    else marker_.rollbackTo();
    return result_;
  }

  // BLOCKSIZE = number
  private static boolean restore_general_option_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_general_option_6")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // All three parts are required; a partial match such as "BLOCKSIZE =" with no number is
    // undone.
    result_ = consumeToken(builder_, TSQL_BLOCKSIZE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // restore_backupset_option
  //                                         | restore_mediaset_option
  //                                         | restore_error_management_option
  //                                         | restore_tape_option
  public static boolean restore_headeronly_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_headeronly_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Same alternatives as restore_filelistonly_option, but this rule also produces a
    // RESTORE_HEADERONLY_OPTION node on success.
    result_ = restore_backupset_option(builder_, level_ + 1);
    if (!result_) result_ = restore_mediaset_option(builder_, level_ + 1);
    if (!result_) result_ = restore_error_management_option(builder_, level_ + 1);
    if (!result_) result_ = restore_tape_option(builder_, level_ + 1);
    if (result_) marker_.done(TSQL_RESTORE_HEADERONLY_OPTION);
    else marker_.rollbackTo();
    return result_;
  }

  // RESTORE HEADERONLY FROM backup_device restore_headeronly_statement_4
  public static boolean restore_headeronly_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_headeronly_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_RESTORE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_RESTORE);
    result_ = result_ && consumeToken(builder_, TSQL_HEADERONLY);
    // RESTORE HEADERONLY pins the statement; the remaining parts follow the same error-reporting
    // rules as the FILELISTONLY statement.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_FROM));
    result_ = pinned_ && report_error_(builder_, backup_device(builder_, level_ + 1)) && result_;
    // Unlike the FROM and device steps, this call is not wrapped in report_error_, so it adds no
    // error report when it returns false.
    result_ = pinned_ && restore_headeronly_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // An existing node of this type starting at the same offset is reused instead of being
    // wrapped.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_RESTORE_HEADERONLY_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_RESTORE_HEADERONLY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }
}
