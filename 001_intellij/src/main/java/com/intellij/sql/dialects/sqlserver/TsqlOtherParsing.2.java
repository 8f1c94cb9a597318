package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlDdlParsing.encryption_by_password_clause;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlOtherParsing {
  private static boolean backup_general_option_3(PsiBuilder builder_, int level_) {
    // Returns false when nesting is too deep, which the caller treats as no match.
    if (!recursion_guard_(builder_, level_, "backup_general_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Form NAME = String; all three tokens must follow in order or nothing is consumed.
    result_ = consumeToken(builder_, TSQL_NAME);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    // On any mismatch the marker is rolled back so no tokens stay consumed and the caller can try
    // its next alternative.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean backup_general_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PASSWORD);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean backup_general_option_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_5")) return false;
    return backup_general_option_5_0(builder_, level_ + 1);
  }

  private static boolean backup_general_option_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = backup_general_option_5_0_0(builder_, level_ + 1);
    // EXPIREDATE takes a string value and RETAINDAYS a number; the two start with different
    // tokens, so only one alternative can match.
    if (!result_) result_ = backup_general_option_5_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean backup_general_option_5_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_EXPIREDATE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean backup_general_option_5_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_5_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_RETAINDAYS);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // Only a number is accepted for RETAINDAYS, so a quoted value fails this alternative.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean backup_general_option_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_6")) return false;
    return backup_general_option_6_0(builder_, level_ + 1);
  }

  private static boolean backup_general_option_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NOINIT);
    // Ordered choice between two distinct keywords; exactly one token is consumed on success.
    if (!result_) result_ = consumeToken(builder_, TSQL_INIT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean backup_general_option_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_7")) return false;
    return backup_general_option_7_0(builder_, level_ + 1);
  }

  private static boolean backup_general_option_7_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_7_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NOSKIP);
    if (!result_) result_ = consumeToken(builder_, TSQL_SKIP);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean backup_general_option_8(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_8")) return false;
    return backup_general_option_8_0(builder_, level_ + 1);
  }

  private static boolean backup_general_option_8_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_8_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NOFORMAT);
    if (!result_) result_ = consumeToken(builder_, TSQL_FORMAT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean backup_general_option_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_9")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MEDIADESCRIPTION);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean backup_general_option_11(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_11")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_BLOCKSIZE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // BLOCKSIZE accepts only a number, not a string.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean backup_general_option_13(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_13")) return false;
    return backup_general_option_13_0(builder_, level_ + 1);
  }

  private static boolean backup_general_option_13_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_13_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Either keyword alone; neither takes a value.
    result_ = consumeToken(builder_, TSQL_NO_CHECKSUM);
    if (!result_) result_ = consumeToken(builder_, TSQL_CHECKSUM);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean backup_general_option_14(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_14")) return false;
    return backup_general_option_14_0(builder_, level_ + 1);
  }

  private static boolean backup_general_option_14_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_14_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Either keyword alone; neither takes a value.
    result_ = consumeToken(builder_, TSQL_STOP_ON_ERROR);
    if (!result_) result_ = consumeToken(builder_, TSQL_CONTINUE_AFTER_ERROR);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // (NORECOVERY | STANDBY Eq String) | NO_TRUNCATE
  public static boolean backup_log_specific_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_log_specific_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Ordered choice: the NORECOVERY/STANDBY group is tried before NO_TRUNCATE, and the first
    // match wins.
    result_ = backup_log_specific_option_0(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_TRUNCATE);
    // Only this public rule produces its own node; the helper methods below just drop their
    // markers so their tokens become children of this node.
    if (result_) {
      marker_.done(TSQL_BACKUP_LOG_SPECIFIC_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // NORECOVERY | STANDBY Eq String
  private static boolean backup_log_specific_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_log_specific_option_0")) return false;
    return backup_log_specific_option_0_0(builder_, level_ + 1);
  }

  private static boolean backup_log_specific_option_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_log_specific_option_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NORECOVERY);
    // STANDBY must be followed by "=" and a string; a bare STANDBY fails here and the whole
    // alternative rolls back.
    if (!result_) result_ = backup_log_specific_option_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // STANDBY Eq String
  private static boolean backup_log_specific_option_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_log_specific_option_0_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_STANDBY);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // BACKUP BackupLogTail
  public static boolean backup_log_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_log_statement")) return false;
    // Cheap first-token check that returns before any marker or error section is created.
    if (!nextTokenIs(builder_, TSQL_BACKUP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BACKUP);
    result_ = result_ && backup_log_tail(builder_, level_ + 1);
    // The pin is set only after the whole tail matched, so here pinned_ always equals result_ and
    // a partial match is rolled back rather than kept with errors.
    pinned_ = result_;
    // The latest done marker is looked up only on success; on failure last_ stays null and the
    // first branch cannot apply.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // When the tail has already completed a node of a type that extends TSQL_BACKUP_LOG_STATEMENT
    // at this same start offset, the outer marker is dropped so the statement is not wrapped
    // twice.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_BACKUP_LOG_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_BACKUP_LOG_STATEMENT);
    }
    // Returns true when the statement was pinned, even if later elements failed, so the caller
    // keeps the partial statement.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // LOG CatalogReference TO DeviceList
  // MirrorToClause* BackupWithOptionsClause?
  static boolean backup_log_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_log_tail")) return false;
    // Fails fast unless the next token is LOG, with nothing consumed.
    if (!nextTokenIs(builder_, TSQL_LOG)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LOG);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    result_ = result_ && consumeToken(builder_, TSQL_TO);
    result_ = result_ && backup_device_list(builder_, level_ + 1);
    result_ = result_ && backup_log_tail_4(builder_, level_ + 1);
    result_ = result_ && backup_log_tail_5(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // MirrorToClause*
  private static boolean backup_log_tail_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_log_tail_4")) return false;
    // Loop guard: if mirror_to_clause reports success without advancing the offset, the loop would
    // never end, so it is stopped and the empty match is reported.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!mirror_to_clause(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "backup_log_tail_4");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero or more clauses, so this always succeeds, also when none are present.
    return true;
  }

  // BackupWithOptionsClause?
  private static boolean backup_log_tail_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_log_tail_5")) return false;
    // Optional clause: its result is ignored and a failed attempt must leave the input unconsumed.
    backup_with_options_clause2(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // BACKUP MASTER KEY ToFileClause EncryptionByPasswordClause
  public static boolean backup_masterkey_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_masterkey_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_BACKUP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BACKUP);
    result_ = result_ && consumeToken(builder_, TSQL_MASTER);
    // The statement is committed once BACKUP MASTER is read; from here, missing pieces become
    // errors inside this node instead of a rollback.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_KEY));
    // pinned_ comes first and result_ last, so after the pin each remaining element is still
    // parsed even when an earlier one failed, which keeps parsing going past the error.
    result_ = pinned_ && report_error_(builder_, to_file_clause(builder_, level_ + 1)) && result_;
    // This last element is not wrapped in report_error_; its failure reaches
    // exitErrorRecordingSection only through result_.
    result_ = pinned_ && encryption_by_password_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_BACKUP_MASTERKEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_BACKUP_MASTERKEY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Because of the pin, input like "BACKUP MASTER" alone still yields a
    // TSQL_BACKUP_MASTERKEY_STATEMENT node with errors, and the call returns true.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // BACKUP SERVICE MASTER KEY ToFileClause EncryptionByPasswordClause
  public static boolean backup_service_master_key_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_service_master_key_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_BACKUP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BACKUP);
    result_ = result_ && consumeToken(builder_, TSQL_SERVICE);
    // The pin comes after SERVICE, which is what separates this rule from
    // backup_masterkey_statement; both start with BACKUP.
    pinned_ = result_;
    // The first element after the pin uses result_, which equals pinned_ at this point; the lines
    // after it switch to pinned_ so they run even after a failure.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_MASTER));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_KEY)) && result_;
    result_ = pinned_ && report_error_(builder_, to_file_clause(builder_, level_ + 1)) && result_;
    result_ = pinned_ && encryption_by_password_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_BACKUP_SERVICE_MASTER_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_BACKUP_SERVICE_MASTER_KEY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }
}
