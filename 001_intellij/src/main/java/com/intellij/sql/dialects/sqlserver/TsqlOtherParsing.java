package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

/**
 * Parse functions for T-SQL statements and clauses. Each returns whether its rule matched, and
 * passes level_ + 1 to nested calls so that recursion_guard_ can stop runaway nesting.
 */
public class TsqlOtherParsing {
  public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.sqlserver.TsqlOtherParsing");

  /*
  after_datetime_option
      : (TSQL_AFTER string_literal)?
      ;
   */
  static boolean after_datetime_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "after_datetime_option")) { return false; }
    // Optional clause: the result is ignored. The rule fails only when the recursion guard refuses
    // it.
    after_datetime_option_0(builder_, level_ + 1);

    return true;
  }

  /* ********************************************************** */
  // TSQL_AFTER string_literal
  //
  private static boolean after_datetime_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "after_datetime_option_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AFTER);
    // The string is tried only after AFTER. If it is missing, the rollback below gives back AFTER
    // too, and after_datetime_option still succeeds with nothing consumed.
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /*
  backup_certificate_statement: TSQL_BACKUP TSQL_CERTIFICATE certificate_reference to_file_clause (with_private_key_clause)?
      ;
   */
  public static boolean backup_certificate_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_certificate_statement")) { return false; }
    // Cheap lookahead before any marker or error section is opened. Input not starting with BACKUP
    // fails with nothing to undo.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_BACKUP)) { return false; }
    boolean result_ = false;
    boolean pinned_ = false;
    // Start offset of the statement, compared below with the start of the latest finished node.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BACKUP);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CERTIFICATE);
    // Pin = 2 commits the rule only after BACKUP CERTIFICATE. Several statements begin with
    // TSQL_BACKUP, so without CERTIFICATE pinned_ stays false and the marker is rolled back,
    // leaving the input for another BACKUP rule.
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CERTIFICATE_REFERENCE));
    // pinned_ comes first and result_ last, so once pinned this part is still parsed after an
    // earlier part failed. Each failure goes through report_error_, and parsing goes on instead of
    // stopping at the first error.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, to_file_clause(builder_, level_ + 1)) && result_;
    result_ = pinned_ && backup_certificate_statement_4(builder_, level_ + 1) && result_;
    // A finished node is needed only when the rule matched fully. A failed but pinned parse goes
    // to the else branch.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    // The latest done marker may start at start_ and have a type that type_extends_ accepts for
    // this statement. That node already covers the statement, so the outer marker is dropped
    // rather than wrapping it in a second node of the same kind.
    if (last_ != null && last_.getStartOffset() == start_
          && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_BACKUP_CERTIFICATE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rolled back only when nothing was pinned. After the pin the consumed tokens stay inside a
      // statement node even if later parts failed.
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_BACKUP_CERTIFICATE_STATEMENT);
    }
    // exitErrorRecordingSection returns the value that replaces result_. The rule still reports
    // success when pinned, as the return below shows.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true for a pinned partial match so that callers treat the tokens as consumed.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // (with_private_key_clause)?
  private static boolean backup_certificate_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_certificate_statement_4")) { return false; }
    // Optional clause: the result is ignored, and the rule succeeds with or without WITH PRIVATE
    // KEY.
    TsqlDdlParsing.with_private_key_clause(builder_, level_ + 1);
    return true;
  }

  /*
  backup_database_statement: TSQL_BACKUP TSQL_DATABASE catalog_reference
      backup_database_statement_3
      TSQL_TO backup_device_list backup_database_statement_6 backup_database_statement_7
      ;
   */
  public static boolean backup_database_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement")) { return false; }
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_BACKUP)) { return false; }
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BACKUP);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DATABASE);
    // Same pin = 2 as the certificate statement. BACKUP without DATABASE rolls back, so another
    // BACKUP rule can try the same input.
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, backup_database_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TO)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, backup_device_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, backup_database_statement_6(builder_, level_ + 1)) && result_;
    // Not wrapped in report_error_. backup_database_statement_7 always returns true unless the
    // recursion guard refuses it.
    result_ = pinned_ && backup_database_statement_7(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    if (last_ != null && last_.getStartOffset() == start_
          && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_BACKUP_DATABASE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_BACKUP_DATABASE_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // backup_database_statement_3_0?
  private static boolean backup_database_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3")) { return false; }
    backup_database_statement_3_0(builder_, level_ + 1);

    return true;
  }

  /* ********************************************************** */
  // (file_group_or_all_clause (COMMA file_group_or_all_clause)*) | (file_or_filegroup (COMMA file_or_filegroup)*)
  private static boolean backup_database_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = backup_database_statement_3_0_0(builder_, level_ + 1);
    // The order of the alternatives matters. The file_group_or_all_clause list is tried first, and
    // file_or_filegroup is tried only when that list fails to start.
    if (!result_) result_ = backup_database_statement_3_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // file_group_or_all_clause (COMMA file_group_or_all_clause)*
  private static boolean backup_database_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The first clause is required. The comma-separated repeats after it may be absent.
    result_ = file_group_or_all_clause(builder_, level_ + 1);
    result_ = result_ && backup_database_statement_3_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (COMMA file_group_or_all_clause)*
  private static boolean backup_database_statement_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0_0_1")) { return false; }
    // The offset check below ends the loop when an element reports success but consumes no input.
    // Without it such an element would loop forever. The spot is passed to
    // empty_element_parsed_guard_.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (backup_database_statement_3_0_0_1_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "backup_database_statement_3_0_0_1");
          break;
        }
        offset_ = next_offset_;
      }
      else break;
    }
    return true;
  }

  // COMMA file_group_or_all_clause
  private static boolean backup_database_statement_3_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0_0_1_0")) { return false; }
    return backup_database_statement_3_0_0_1_0_0(builder_, level_ + 1);
  }

  // COMMA file_group_or_all_clause
  private static boolean backup_database_statement_3_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0_0_1_0_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    // A comma without a following clause rolls back, giving back the comma, so the repeat loop
    // ends before it.
    result_ = result_ && file_group_or_all_clause(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // file_or_filegroup (COMMA file_or_filegroup)*
  private static boolean backup_database_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0_1")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = file_or_filegroup(builder_, level_ + 1);
    result_ = result_ && backup_database_statement_3_0_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (COMMA file_or_filegroup)*
  private static boolean backup_database_statement_3_0_1_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0_1_1")) { return false; }
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (backup_database_statement_3_0_1_1_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "backup_database_statement_3_0_1_1");
          break;
        }
        offset_ = next_offset_;
      }
      else break;
    }
    return true;
  }

  // COMMA file_or_filegroup
  private static boolean backup_database_statement_3_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0_1_1_0")) { return false; }
    return backup_database_statement_3_0_1_1_0_0(builder_, level_ + 1);
  }

  // COMMA file_or_filegroup
  private static boolean backup_database_statement_3_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0_1_1_0_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    // Same rule for file_or_filegroup: a dangling comma is not consumed here.
    result_ = result_ && file_or_filegroup(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // mirror_to_clause*
  private static boolean backup_database_statement_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_6")) { return false; }
    int offset_ = builder_.getCurrentOffset();
    // Zero or more MIRROR TO clauses. An absent clause ends the loop, and the rule still succeeds.
    while (true) {
      if (mirror_to_clause(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "backup_database_statement_6");
          break;
        }
        offset_ = next_offset_;
      }
      else break;
    }
    return true;
  }

  /* ********************************************************** */
  // backup_with_options_clause1?
  private static boolean backup_database_statement_7(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_7")) { return false; }
    backup_with_options_clause1(builder_, level_ + 1);
    return true;
  }

  /*
  backup_device: backup_device_0 | ident_token_or_variable
      ;
   */
  static boolean backup_device(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The DISK/TAPE = 'string' form is tried before ident_token_or_variable. If DISK or TAPE is
    // present but '=' or the string is missing, backup_device_0 rolls back, so the identifier
    // alternative starts from the same token.
    result_ = backup_device_0(builder_, level_ + 1);
    if (!result_) result_ = ident_token_or_variable(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // backup_device_0_0 OP_EQ string_literal
  private static boolean backup_device_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = backup_device_0_0(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // backup_device_0_0_0
  private static boolean backup_device_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device_0_0")) { return false; }
    return backup_device_0_0_0(builder_, level_ + 1);
  }

  // TSQL_DISK | TSQL_TAPE
  private static boolean backup_device_0_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device_0_0_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DISK);
    // TAPE is tried only when DISK is absent. Exactly one of the two tokens is consumed on
    // success.
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TAPE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // backup_device (COMMA backup_device)*
  static boolean backup_device_list(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device_list")) { return false; }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = backup_device(builder_, level_ + 1);
    // Pin = 1: once the first device parses, the list counts as matched even if a later comma
    // entry fails. The marker is only dropped, so the list adds no node of its own.
    pinned_ = result_; // pin = 1
    result_ = result_ && backup_device_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (COMMA backup_device)*
  private static boolean backup_device_list_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device_list_1")) { return false; }
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (backup_device_list_1_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "backup_device_list_1");
          break;
        }
        offset_ = next_offset_;
      }
      else break;
    }
    return true;
  }

  // COMMA backup_device
  private static boolean backup_device_list_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device_list_1_0")) { return false; }
    return backup_device_list_1_0_0(builder_, level_ + 1);
  }

  // COMMA backup_device
  private static boolean backup_device_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device_list_1_0_0")) { return false; }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    // Pin = 1 on the comma. A trailing comma without a device still returns true, so the loop
    // keeps the comma and the missing device is left to the error recording section. The next pass
    // then stops because no comma follows.
    pinned_ = result_; // pin = 1
    result_ = result_ && backup_device(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // TSQL_COPY_ONLY
  //     | backup_general_option_1
  //     | backup_general_option_2
  //     | backup_general_option_3
  //     | backup_general_option_4
  //     | backup_general_option_5
  //     | backup_general_option_6
  //     | backup_general_option_7
  //     | backup_general_option_8
  //     | backup_general_option_9
  //     | restore_mediaset_option
  //     | backup_general_option_11
  //     | restore_datatransfer_option
  //     | backup_general_option_13
  //     | backup_general_option_14
  //     | TSQL_RESTART
  //     | restore_monitoring_option
  //     | restore_tape_option
  //     ;
  static boolean backup_general_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_general_option")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // These are ordered alternatives, and the first one that matches wins. An option whose leading
    // tokens are also the start of a later alternative hides that alternative, so keep the order
    // when adding options.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COPY_ONLY);
    if (!result_) result_ = backup_general_option_1(builder_, level_ + 1);
    if (!result_) result_ = backup_general_option_2(builder_, level_ + 1);
    if (!result_) result_ = backup_general_option_3(builder_, level_ + 1);
    if (!result_) result_ = backup_general_option_4(builder_, level_ + 1);
    if (!result_) result_ = backup_general_option_5(builder_, level_ + 1);
    if (!result_) result_ = backup_general_option_6(builder_, level_ + 1);
    if (!result_) result_ = backup_general_option_7(builder_, level_ + 1);
    if (!result_) result_ = backup_general_option_8(builder_, level_ + 1);
    if (!result_) result_ = backup_general_option_9(builder_, level_ + 1);
    if (!result_) result_ = restore_mediaset_option(builder_, level_ + 1);
    if (!result_) result_ = backup_general_option_11(builder_, level_ + 1);
    if (!result_) result_ = restore_datatransfer_option(builder_, level_ + 1);
    if (!result_) result_ = backup_general_option_13(builder_, level_ + 1);
    if (!result_) result_ = backup_general_option_14(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RESTART);
    if (!result_) result_ = restore_monitoring_option(builder_, level_ + 1);
    if (!result_) result_ = restore_tape_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_COMPRESSION
  //     | TSQL_NO_COMPRESSION
  //     ;
  private static boolean backup_general_option_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_general_option_1")) { return false; }
    return backup_general_option_1_0(builder_, level_ + 1);
  }

  // TSQL_COMPRESSION
  //     | TSQL_NO_COMPRESSION
  //     ;
  private static boolean backup_general_option_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_general_option_1_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // COMPRESSION or NO_COMPRESSION, each a single token.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMPRESSION);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NO_COMPRESSION);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_DESCRIPTION OP_EQ string_literal
  private static boolean backup_general_option_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_general_option_2")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DESCRIPTION);
    // DESCRIPTION needs both '=' and a string. If either is missing, all tokens are given back, so
    // the next alternative sees DESCRIPTION again.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

}
