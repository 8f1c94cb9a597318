/*
 * Recursive-descent rules for the T-SQL statements that other_statement groups together:
 * CHECKPOINT, DBCC, KILL, RECONFIGURE, SHUTDOWN, PRINT, the BACKUP and RESTORE families, USE, SET,
 * transaction control, and conversation statements such as BEGIN DIALOG, SEND and RECEIVE. Every
 * rule receives the shared PsiBuilder and a nesting level, tries a sequence or an ordered list of
 * alternatives, and then either keeps what it consumed (drop or done on its marker) or rewinds
 * with rollbackTo so the caller can try the next alternative from the same token. Statement rules
 * pin after their leading keywords, so once pinned they report success and keep a partial node
 * while still attempting the remaining parts. Optional parts are wrapped in helpers that return
 * true whether or not anything matched, and repetitions loop until an item fails or stops
 * consuming input. All parse state lives in the builder; besides the logger, the only shared
 * members are stateless item parsers handed to comma_list.
 */
package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.GeneratedParserUtilBase.Parser;
import com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra;

import static com.intellij.sql.dialects.sqlserver.TsqlDdlParsing.encryption_by_password_clause;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.comma_list;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_CONTRACT_REFERENCE;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_SERVICE_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_INDEX_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CATALOG_REFERENCE;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.consumeIdentifier;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.consumeToken;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.enterErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.exitErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.nextTokenIs;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseReference;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseSimpleExpression;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.recursion_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.report_error_;
import static com.intellij.sql.dialects.sqlserver.TsqlDmlParsing.assign_op;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.statement_recover;
import static com.intellij.sql.dialects.sqlserver.TsqlPlParsing.cursor_value;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_TRANSACTION_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TABLE_REFERENCE;

/**
 * Only static members live here: each rule is a static method taking the builder and the current
 * nesting level, so other parser classes call the rules directly and no instance or per-parse
 * state exists.
 */
public class TsqlOtherParsing {
  /**
   * Logger registered under this class's fully qualified name; it is a public static field, so any
   * code can reach it as TsqlOtherParsing.LOG_.
   */
  public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.sqlserver.TsqlOtherParsing");

  /*
  after_datetime_option
      : (TSQL_AFTER string_literal)?
      ;
   */
  static boolean after_datetime_option(PsiBuilder builder_, int level_) {
    // Optional AFTER clause used by STOPATMARK and STOPBEFOREMARK: unless the recursion guard
    // refuses, this rule returns true whether or not AFTER is present, so a point-in-time option
    // without AFTER still succeeds.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "after_datetime_option")) { return false; }
    // The helper's result is ignored because absence is acceptable; on a partial match the helper
    // has already rewound, so nothing half-consumed survives.
    after_datetime_option_0(builder_, level_ + 1);

    return true;
  }

  /* ********************************************************** */
  // TSQL_AFTER string_literal
  //
  private static boolean after_datetime_option_0(PsiBuilder builder_, int level_) {
    // AFTER and a string literal form one unit: with AFTER 'Jan 1' both succeed and the marker is
    // dropped, so the tokens stay in the enclosing node and no node of its own is created.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "after_datetime_option_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AFTER);
    // parseString runs only when AFTER was consumed, because of the short-circuit &&; if it fails,
    // the rollback below also gives back the AFTER keyword.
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
    // Parses BACKUP CERTIFICATE name TO FILE = 'path' with an optional WITH PRIVATE KEY clause and
    // completes it as a TSQL_BACKUP_CERTIFICATE_STATEMENT node; it is one of five BACKUP rules
    // that other_statement tries in turn.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_certificate_statement")) { return false; }
    // Fast rejection: when the next token is not BACKUP the rule fails before any marker or error
    // section is opened, which keeps the long alternative chain in other_statement cheap.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_BACKUP)) { return false; }
    boolean result_ = false;
    boolean pinned_ = false;
    // Offset of the first token, kept so the latest completed node can later be compared with the
    // start of this statement.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Opens the _SECTION_GENERAL_ error-recording section; every path below reaches the matching
    // exitErrorRecordingSection call, so the section is always closed.
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BACKUP);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CERTIFICATE);
    // Pin after the second token: once BACKUP CERTIFICATE has been read the rule is committed, so
    // a later failure yields an incomplete statement node instead of a rollback, while BACKUP
    // followed by another keyword still rolls back and lets the next BACKUP rule try.
    pinned_ = result_; // pin = 2
    // The first element after the pin keeps result_ on the left, so it runs only when the pin
    // succeeded; the certificate name is parsed as a TSQL_CERTIFICATE_REFERENCE.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CERTIFICATE_REFERENCE));
    // From here result_ sits on the right of each &&, so the TO FILE clause is still attempted
    // after a missing name; pinned_ on the left keeps these steps from running when the pin
    // failed.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, to_file_clause(builder_, level_ + 1)) && result_;
    // The optional private-key wrapper returns true unless the recursion guard refuses, so it
    // cannot by itself make the statement fail; it is the last element and is not passed through
    // report_error_.
    result_ = pinned_ && backup_certificate_statement_4(builder_, level_ + 1) && result_;
    // The latest completed node is consulted only after a complete match; on any failure last_
    // stays null and the decision rests on the two flags.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    // When a node already completed at this same start offset has a type that type_extends_
    // accepts for the statement type, wrapping it again would only duplicate it, so the outer
    // marker is dropped.
    if (last_ != null && last_.getStartOffset() == start_
          && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_BACKUP_CERTIFICATE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Neither matched nor pinned: rollbackTo rewinds to before BACKUP so the next alternative in
      // other_statement sees the same tokens.
      marker_.rollbackTo();
    }
    else {
      // Reached on a full match or after the pin, so a partially written statement still becomes a
      // TSQL_BACKUP_CERTIFICATE_STATEMENT node covering what was consumed.
      marker_.done(TsqlTypes.TSQL_BACKUP_CERTIFICATE_STATEMENT);
    }
    // exitErrorRecordingSection receives both the result and the pinned flag, and its return value
    // replaces result_.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // True for a complete statement or for any input past the pin; false when the rule never
    // committed, for example BACKUP DATABASE, which this rule rejects at CERTIFICATE.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // (with_private_key_clause)?
  private static boolean backup_certificate_statement_4(PsiBuilder builder_, int level_) {
    // Optional WITH PRIVATE KEY clause parsed by TsqlDdlParsing; its outcome is discarded, so the
    // caller gets true unless the recursion guard refuses.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_certificate_statement_4")) { return false; }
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
    // Parses BACKUP DATABASE name [file list] TO devices [MIRROR TO ...]* [WITH options] into a
    // TSQL_BACKUP_DATABASE_STATEMENT node, following the same pin-and-wrap scheme as
    // backup_certificate_statement.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement")) { return false; }
    // Any first token other than BACKUP rejects the rule before a marker is created.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_BACKUP)) { return false; }
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BACKUP);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DATABASE);
    // Pin = 2: with BACKUP LOG db TO ..., DATABASE does not match, both flags stay false, the
    // marker rolls back past BACKUP and other_statement goes on to backup_log_statement.
    pinned_ = result_; // pin = 2
    // The database name is parsed as an SQL_CATALOG_REFERENCE; as the first element after the pin
    // it runs only when the pin succeeded.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE));
    // The file or filegroup selection is optional and returns true unless guarded out, so it never
    // breaks the chain by itself.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, backup_database_statement_3(builder_, level_ + 1)) && result_;
    // TO is mandatory; because result_ stands last in the expression, the device list is still
    // attempted even when TO is missing.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TO)) && result_;
    // One or more backup devices; backup_device_list pins on its first device, so a malformed
    // later device does not undo the earlier ones.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, backup_device_list(builder_, level_ + 1)) && result_;
    // Zero or more MIRROR TO clauses; this step also fails only through the recursion guard.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, backup_database_statement_6(builder_, level_ + 1)) && result_;
    // Optional WITH clause as the last element; it is not passed through report_error_ and reports
    // true when absent.
    result_ = pinned_ && backup_database_statement_7(builder_, level_ + 1) && result_;
    // Only a full match looks at the latest completed node; otherwise the flags decide below.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    // A node of a compatible type already completed at the statement start makes this marker
    // redundant, so it is dropped rather than nested.
    if (last_ != null && last_.getStartOffset() == start_
          && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_BACKUP_DATABASE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Not committed: the marker rewinds so the next BACKUP variant starts from BACKUP again.
      marker_.rollbackTo();
    }
    else {
      // Complete or pinned input becomes a TSQL_BACKUP_DATABASE_STATEMENT node, even when later
      // parts are missing.
      marker_.done(TsqlTypes.TSQL_BACKUP_DATABASE_STATEMENT);
    }
    // The error section opened before BACKUP is closed here with the final flags.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true once pinned stops other_statement from trying the remaining alternatives on
    // the same BACKUP DATABASE text.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // backup_database_statement_3_0?
  private static boolean backup_database_statement_3(PsiBuilder builder_, int level_) {
    // Optional file or filegroup selection between the database name and TO; returns true unless
    // the recursion guard refuses, whether or not a list was found.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3")) { return false; }
    // The result is discarded; when no list is present the inner rule has rolled back and nothing
    // was consumed.
    backup_database_statement_3_0(builder_, level_ + 1);

    return true;
  }

  /* ********************************************************** */
  // (file_group_or_all_clause (COMMA file_group_or_all_clause)*) | (file_or_filegroup (COMMA file_or_filegroup)*)
  private static boolean backup_database_statement_3_0(PsiBuilder builder_, int level_) {
    // Ordered choice between two lists: first READ_WRITE_FILEGROUPS / FILEGROUP = name items, then
    // FILE = name or filegroup items; the first branch that matches at least one item is kept.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Tried first; file_group_or_all_clause rejects immediately unless the next token is FILEGROUP
    // or READ_WRITE_FILEGROUPS.
    result_ = backup_database_statement_3_0_0(builder_, level_ + 1);
    // The second branch starts from the same position because the first one rolled back on
    // failure.
    if (!result_) result_ = backup_database_statement_3_0_1(builder_, level_ + 1);
    // Neither list matched: rewinds so the caller's optional wrapper sees untouched input.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // file_group_or_all_clause (COMMA file_group_or_all_clause)*
  private static boolean backup_database_statement_3_0_0(PsiBuilder builder_, int level_) {
    // At least one filegroup clause followed by any number of comma-separated ones; the repetition
    // helper cannot fail, so success depends only on the first item.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = file_group_or_all_clause(builder_, level_ + 1);
    result_ = result_ && backup_database_statement_3_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (COMMA file_group_or_all_clause)*
  private static boolean backup_database_statement_3_0_0_1(PsiBuilder builder_, int level_) {
    // Zero-or-more loop over COMMA file_group_or_all_clause; it returns true even after zero
    // repetitions.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0_0_1")) { return false; }
    // Position before each attempt; an attempt that succeeds without moving would make the loop
    // spin forever, so progress is checked after every success.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (backup_database_statement_3_0_0_1_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        // An item that succeeded but consumed nothing triggers empty_element_parsed_guard_ and
        // ends the loop.
        if (offset_ == next_offset_) {
          TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "backup_database_statement_3_0_0_1");
          break;
        }
        // Progress was made: remember the new position and try another comma item.
        offset_ = next_offset_;
      }
      else break;
    }
    return true;
  }

  // COMMA file_group_or_all_clause
  private static boolean backup_database_statement_3_0_0_1_0(PsiBuilder builder_, int level_) {
    // Thin wrapper that adds one nesting level around the comma item.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0_0_1_0")) { return false; }
    return backup_database_statement_3_0_0_1_0_0(builder_, level_ + 1);
  }

  // COMMA file_group_or_all_clause
  private static boolean backup_database_statement_3_0_0_1_0_0(PsiBuilder builder_, int level_) {
    // A comma and a filegroup clause form one unit; when the comma is not followed by a valid
    // clause, rollbackTo gives the comma back and the loop stops there.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0_0_1_0_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && file_group_or_all_clause(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // file_or_filegroup (COMMA file_or_filegroup)*
  private static boolean backup_database_statement_3_0_1(PsiBuilder builder_, int level_) {
    // First item is FILE = name or a filegroup clause, then any number of comma-separated ones;
    // reached when the filegroup-only branch did not match.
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
    // Zero-or-more loop over COMMA file_or_filegroup with the same no-progress guard as the
    // filegroup loop.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0_1_1")) { return false; }
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (backup_database_statement_3_0_1_1_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        // Success without consuming input ends the loop after empty_element_parsed_guard_ is
        // called.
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
    // Wrapper adding one nesting level around the comma item.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0_1_1_0")) { return false; }
    return backup_database_statement_3_0_1_1_0_0(builder_, level_ + 1);
  }

  // COMMA file_or_filegroup
  private static boolean backup_database_statement_3_0_1_1_0_0(PsiBuilder builder_, int level_) {
    // Comma plus item, all or nothing: ", FILE = f2" is consumed whole, while ", TO" rewinds and
    // leaves the comma unconsumed.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_3_0_1_1_0_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && file_or_filegroup(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // mirror_to_clause*
  private static boolean backup_database_statement_6(PsiBuilder builder_, int level_) {
    // Zero or more MIRROR TO clauses; mirror_to_clause returns true once MIRROR is consumed, so
    // every successful iteration advances, and the loop ends as soon as the next token is not
    // MIRROR.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_6")) { return false; }
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (mirror_to_clause(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        // Defensive stop for an iteration that succeeded without consuming anything.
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
    // Optional WITH clause of BACKUP DATABASE; absence is fine, so true is returned unless the
    // recursion guard refuses.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_database_statement_7")) { return false; }
    backup_with_options_clause1(builder_, level_ + 1);
    return true;
  }

  /*
  backup_device: backup_device_0 | ident_token_or_variable
      ;
   */
  static boolean backup_device(PsiBuilder builder_, int level_) {
    // A backup device is either DISK = 'path' / TAPE = 'path' or a bare identifier or @variable;
    // for DISK = 'b.bak' the first branch matches, for @dev or LogicalDev the second.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = backup_device_0(builder_, level_ + 1);
    // Tried from the same position, since backup_device_0 rolled back on failure.
    if (!result_) result_ = ident_token_or_variable(builder_, level_ + 1);
    // Neither form matched; nothing is consumed and the caller decides what that means.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // backup_device_0_0 OP_EQ string_literal
  private static boolean backup_device_0(PsiBuilder builder_, int level_) {
    // DISK or TAPE, then '=', then a string literal; all three are needed, otherwise the marker
    // rewinds to before DISK or TAPE.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = backup_device_0_0(builder_, level_ + 1);
    // The '=' is checked only after DISK or TAPE matched.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // backup_device_0_0_0
  private static boolean backup_device_0_0(PsiBuilder builder_, int level_) {
    // Wrapper around the DISK | TAPE choice, adding one nesting level.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device_0_0")) { return false; }
    return backup_device_0_0_0(builder_, level_ + 1);
  }

  // TSQL_DISK | TSQL_TAPE
  private static boolean backup_device_0_0_0(PsiBuilder builder_, int level_) {
    // Either keyword alone; DISK is tried first, which changes nothing because the two tokens are
    // distinct.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device_0_0_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DISK);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TAPE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // backup_device (COMMA backup_device)*
  static boolean backup_device_list(PsiBuilder builder_, int level_) {
    // One or more devices separated by commas, as used after TO, FROM and MIRROR TO; it pins on
    // the first device, so once one device has been read the list reports success even if a later
    // item is broken.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device_list")) { return false; }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // First device; this is the pin point (pin = 1).
    result_ = backup_device(builder_, level_ + 1);
    pinned_ = result_; // pin = 1
    // Remaining comma-separated devices; this loop returns true unless guarded out, so after a
    // pinned first device the list succeeds.
    result_ = result_ && backup_device_list_1(builder_, level_ + 1);
    // Without a first device nothing was consumed and the marker rewinds; otherwise drop keeps the
    // tokens in the caller's node without a list node of its own.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // True whenever the first device was read, regardless of later items.
    return result_ || pinned_;
  }

  // (COMMA backup_device)*
  private static boolean backup_device_list_1(PsiBuilder builder_, int level_) {
    // Zero-or-more loop over COMMA backup_device items with the usual no-progress guard.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device_list_1")) { return false; }
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (backup_device_list_1_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        // Defensive exit when an item claims success without consuming input.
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
    // Wrapper adding one nesting level around the comma item.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device_list_1_0")) { return false; }
    return backup_device_list_1_0_0(builder_, level_ + 1);
  }

  // COMMA backup_device
  private static boolean backup_device_list_1_0_0(PsiBuilder builder_, int level_) {
    // A comma item pins on the comma itself: in TO DISK = 'a', followed by no device, the comma is
    // kept and the item still returns true, so the loop continues after the comma and then stops
    // at the next non-comma token.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_device_list_1_0_0")) { return false; }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    // Pin = 1: after a comma the item is committed even if no device follows.
    pinned_ = result_; // pin = 1
    result_ = result_ && backup_device(builder_, level_ + 1);
    // Only a missing comma rewinds; a comma without a device is kept.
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
    // Shared option list for BACKUP WITH clauses: eighteen alternatives tried in order, the first
    // match wins, and each alternative rewinds itself on failure so every one starts from the same
    // token; for NAME = 'full' the COPY_ONLY, compression and description alternatives fail before
    // backup_general_option_3 matches.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_general_option")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Single keyword COPY_ONLY, tried first.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COPY_ONLY);
    // COMPRESSION or NO_COMPRESSION.
    if (!result_) result_ = backup_general_option_1(builder_, level_ + 1);
    // DESCRIPTION = 'text'.
    if (!result_) result_ = backup_general_option_2(builder_, level_ + 1);
    // NAME = 'text'.
    if (!result_) result_ = backup_general_option_3(builder_, level_ + 1);
    // PASSWORD = 'text'.
    if (!result_) result_ = backup_general_option_4(builder_, level_ + 1);
    // EXPIREDATE = 'date' or RETAINDAYS = number.
    if (!result_) result_ = backup_general_option_5(builder_, level_ + 1);
    // NOINIT or INIT.
    if (!result_) result_ = backup_general_option_6(builder_, level_ + 1);
    // NOSKIP or SKIP.
    if (!result_) result_ = backup_general_option_7(builder_, level_ + 1);
    // NOFORMAT or FORMAT.
    if (!result_) result_ = backup_general_option_8(builder_, level_ + 1);
    // MEDIADESCRIPTION = 'text'.
    if (!result_) result_ = backup_general_option_9(builder_, level_ + 1);
    // MEDIANAME = identifier or @variable, or MEDIAPASSWORD = 'text'; the same rule serves the
    // RESTORE option lists.
    if (!result_) result_ = restore_mediaset_option(builder_, level_ + 1);
    // BLOCKSIZE = number.
    if (!result_) result_ = backup_general_option_11(builder_, level_ + 1);
    // BUFFERCOUNT = number or MAXTRANSFERSIZE = number, also shared with RESTORE.
    if (!result_) result_ = restore_datatransfer_option(builder_, level_ + 1);
    // NO_CHECKSUM or CHECKSUM.
    if (!result_) result_ = backup_general_option_13(builder_, level_ + 1);
    // STOP_ON_ERROR or CONTINUE_AFTER_ERROR.
    if (!result_) result_ = backup_general_option_14(builder_, level_ + 1);
    // Bare RESTART keyword.
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RESTART);
    // STATS with an optional = number.
    if (!result_) result_ = restore_monitoring_option(builder_, level_ + 1);
    // Tape handling: REWIND, NOREWIND, UNLOAD or NOUNLOAD.
    if (!result_) result_ = restore_tape_option(builder_, level_ + 1);
    // No alternative matched and the marker rewinds; on success drop leaves the tokens in the
    // caller's node, so general options create no node of their own.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_COMPRESSION
  //     | TSQL_NO_COMPRESSION
  //     ;
  private static boolean backup_general_option_1(PsiBuilder builder_, int level_) {
    // Wrapper around the compression choice, adding one nesting level.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_general_option_1")) { return false; }
    return backup_general_option_1_0(builder_, level_ + 1);
  }

  // TSQL_COMPRESSION
  //     | TSQL_NO_COMPRESSION
  //     ;
  private static boolean backup_general_option_1_0(PsiBuilder builder_, int level_) {
    // COMPRESSION is tried before NO_COMPRESSION; both are single distinct tokens, so order does
    // not affect the outcome.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_general_option_1_0")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMPRESSION);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NO_COMPRESSION);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_DESCRIPTION OP_EQ string_literal
  private static boolean backup_general_option_2(PsiBuilder builder_, int level_) {
    // DESCRIPTION, '=' and a string literal are all required; a DESCRIPTION without a string
    // rewinds fully and the next alternative starts at DESCRIPTION again.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "backup_general_option_2")) { return false; }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DESCRIPTION);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * NAME = 'string' for the backup set; the three parts succeed together or the marker rewinds to
   * before NAME.
   */
  private static boolean backup_general_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NAME);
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

  /**
   * PASSWORD = 'string'; like the other key = value options it is all or nothing.
   */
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

  /**
   * Wrapper around the expiry choice, adding one nesting level.
   */
  private static boolean backup_general_option_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_5")) return false;
    return backup_general_option_5_0(builder_, level_ + 1);
  }

  /**
   * EXPIREDATE = 'date' is tried before RETAINDAYS = number; the two start with different
   * keywords, so at most one can match.
   */
  private static boolean backup_general_option_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = backup_general_option_5_0_0(builder_, level_ + 1);
    if (!result_) result_ = backup_general_option_5_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * The expiry value is taken as a string literal, so EXPIREDATE = '2030-01-01' succeeds as long
   * as parseString accepts the literal.
   */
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

  /**
   * RETAINDAYS takes a number, e.g. RETAINDAYS = 30; a string in that position makes the
   * alternative rewind.
   */
  private static boolean backup_general_option_5_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_5_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_RETAINDAYS);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Wrapper around NOINIT | INIT.
   */
  private static boolean backup_general_option_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_6")) return false;
    return backup_general_option_6_0(builder_, level_ + 1);
  }

  /**
   * One of two keywords; neither takes a value.
   */
  private static boolean backup_general_option_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NOINIT);
    if (!result_) result_ = consumeToken(builder_, TSQL_INIT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Wrapper around NOSKIP | SKIP.
   */
  private static boolean backup_general_option_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_7")) return false;
    return backup_general_option_7_0(builder_, level_ + 1);
  }

  /**
   * One of two keywords with no value.
   */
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

  /**
   * Wrapper around NOFORMAT | FORMAT.
   */
  private static boolean backup_general_option_8(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_8")) return false;
    return backup_general_option_8_0(builder_, level_ + 1);
  }

  /**
   * One of two keywords with no value.
   */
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

  /**
   * MEDIADESCRIPTION = 'text', all three parts required.
   */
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

  /**
   * BLOCKSIZE = number, e.g. BLOCKSIZE = 65536; a non-numeric value rewinds the whole option.
   */
  private static boolean backup_general_option_11(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_11")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_BLOCKSIZE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Wrapper around the checksum choice.
   */
  private static boolean backup_general_option_13(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_13")) return false;
    return backup_general_option_13_0(builder_, level_ + 1);
  }

  /**
   * NO_CHECKSUM is tried before CHECKSUM; they are distinct tokens.
   */
  private static boolean backup_general_option_13_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_13_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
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

  /**
   * Wrapper around the error-handling choice.
   */
  private static boolean backup_general_option_14(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_14")) return false;
    return backup_general_option_14_0(builder_, level_ + 1);
  }

  /**
   * STOP_ON_ERROR or CONTINUE_AFTER_ERROR, each a single keyword.
   */
  private static boolean backup_general_option_14_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_general_option_14_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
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
    // BACKUP LOG-only options; unlike the general options this rule completes its own
    // TSQL_BACKUP_LOG_SPECIFIC_OPTION node, so NORECOVERY, STANDBY = 'f' and NO_TRUNCATE appear as
    // distinct children of the WITH clause.
    if (!recursion_guard_(builder_, level_, "backup_log_specific_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = backup_log_specific_option_0(builder_, level_ + 1);
    // NO_TRUNCATE is tried only after both NORECOVERY and the STANDBY form failed.
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_TRUNCATE);
    // A match is wrapped in a node; a miss rewinds and leaves nothing behind.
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
    // Wrapper around NORECOVERY | STANDBY = string.
    if (!recursion_guard_(builder_, level_, "backup_log_specific_option_0")) return false;
    return backup_log_specific_option_0_0(builder_, level_ + 1);
  }

  /**
   * NORECOVERY first, then the STANDBY form; the two begin with different keywords.
   */
  private static boolean backup_log_specific_option_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_log_specific_option_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NORECOVERY);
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
    // STANDBY here takes a string literal, e.g. STANDBY = 'undo.dat'; all three parts must match
    // or STANDBY is given back.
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
    // Parses BACKUP LOG db TO devices [MIRROR TO ...]* [WITH options] as
    // TSQL_BACKUP_LOG_STATEMENT; everything after BACKUP lives in backup_log_tail.
    if (!recursion_guard_(builder_, level_, "backup_log_statement")) return false;
    // Rejects anything not starting with BACKUP before a marker is opened.
    if (!nextTokenIs(builder_, TSQL_BACKUP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BACKUP);
    // The entire LOG tail must succeed; it is all or nothing, with its own internal rollback.
    result_ = result_ && backup_log_tail(builder_, level_ + 1);
    // pinned_ is set only after the whole tail, so it always equals result_: a BACKUP not followed
    // by a complete LOG tail rolls back entirely rather than leaving a partial node.
    pinned_ = result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // As in the other statements, a compatible node already completed at the same start offset
    // means this marker is dropped rather than nested.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_BACKUP_LOG_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // The rollback hands BACKUP back to other_statement, which then tries the certificate and
      // key forms.
      marker_.rollbackTo();
    }
    else {
      // Completes the statement node over BACKUP and the whole tail.
      marker_.done(TSQL_BACKUP_LOG_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Because pinned_ equals result_, this reports whether the full statement matched, as adjusted
    // by exitErrorRecordingSection.
    return result_ || pinned_;
  }

  // LOG CatalogReference TO DeviceList
  // MirrorToClause* BackupWithOptionsClause?
  static boolean backup_log_tail(PsiBuilder builder_, int level_) {
    // LOG, database name, TO, device list, optional mirrors and optional WITH; the required parts
    // are chained with &&, so the first failure skips the rest and the marker rewinds to before
    // LOG.
    if (!recursion_guard_(builder_, level_, "backup_log_tail")) return false;
    // Fails fast when LOG is not the next token, for example with BACKUP CERTIFICATE.
    if (!nextTokenIs(builder_, TSQL_LOG)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LOG);
    // Database name as an SQL_CATALOG_REFERENCE.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    result_ = result_ && consumeToken(builder_, TSQL_TO);
    // Device list; it succeeds whenever a first device was found, even if later items are
    // malformed.
    result_ = result_ && backup_device_list(builder_, level_ + 1);
    // The mirror loop and the options wrapper fail only through the recursion guard.
    result_ = result_ && backup_log_tail_4(builder_, level_ + 1);
    result_ = result_ && backup_log_tail_5(builder_, level_ + 1);
    // Any failed required part rewinds the whole tail; success drops the marker, so no node is
    // created at this level.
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
    // Zero or more MIRROR TO clauses in the log tail, with the same no-progress guard as
    // backup_database_statement_6.
    if (!recursion_guard_(builder_, level_, "backup_log_tail_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      // The loop stops at the first token that does not start a mirror clause.
      if (!mirror_to_clause(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that consumed nothing ends the loop after the guard call.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "backup_log_tail_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // BackupWithOptionsClause?
  private static boolean backup_log_tail_5(PsiBuilder builder_, int level_) {
    // Optional WITH clause using the log option set (clause2), which also admits NORECOVERY,
    // STANDBY and NO_TRUNCATE.
    if (!recursion_guard_(builder_, level_, "backup_log_tail_5")) return false;
    backup_with_options_clause2(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // BACKUP MASTER KEY ToFileClause EncryptionByPasswordClause
  public static boolean backup_masterkey_statement(PsiBuilder builder_, int level_) {
    // Parses BACKUP MASTER KEY TO FILE = 'f' ENCRYPTION BY PASSWORD = 'p' as
    // TSQL_BACKUP_MASTERKEY_STATEMENT.
    if (!recursion_guard_(builder_, level_, "backup_masterkey_statement")) return false;
    // Quick BACKUP check before any marker is created.
    if (!nextTokenIs(builder_, TSQL_BACKUP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BACKUP);
    result_ = result_ && consumeToken(builder_, TSQL_MASTER);
    // Pin after BACKUP MASTER; BACKUP SERVICE MASTER KEY fails at MASTER here, rolls back, and is
    // handled by backup_service_master_key_statement, which other_statement tries next.
    pinned_ = result_;
    // KEY must follow; a missing KEY goes through report_error_ and parsing continues with the TO
    // FILE clause.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_KEY));
    // The TO FILE clause is attempted even if KEY was missing, because result_ comes last.
    result_ = pinned_ && report_error_(builder_, to_file_clause(builder_, level_ + 1)) && result_;
    // The password clause comes from TsqlDdlParsing and is the final element, not passed through
    // report_error_.
    result_ = pinned_ && encryption_by_password_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // Drop rather than nest when a compatible node already starts at the same offset.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_BACKUP_MASTERKEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Not pinned: the tokens go back for the next BACKUP alternative.
      marker_.rollbackTo();
    }
    else {
      // Pinned or complete input becomes TSQL_BACKUP_MASTERKEY_STATEMENT.
      marker_.done(TSQL_BACKUP_MASTERKEY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // True after the pin even if the key clauses were incomplete.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // BACKUP SERVICE MASTER KEY ToFileClause EncryptionByPasswordClause
  public static boolean backup_service_master_key_statement(PsiBuilder builder_, int level_) {
    // Parses BACKUP SERVICE MASTER KEY TO FILE = 'f' ENCRYPTION BY PASSWORD = 'p' as
    // TSQL_BACKUP_SERVICE_MASTER_KEY_STATEMENT.
    if (!recursion_guard_(builder_, level_, "backup_service_master_key_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_BACKUP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BACKUP);
    result_ = result_ && consumeToken(builder_, TSQL_SERVICE);
    // Pin after BACKUP SERVICE: the rule is committed even if MASTER KEY is misspelled afterwards.
    pinned_ = result_;
    // MASTER and then KEY each go through report_error_, so a missing word does not stop the file
    // and password clauses from being tried.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_MASTER));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_KEY)) && result_;
    // TO FILE clause; to_file_clause itself pins on TO.
    result_ = pinned_ && report_error_(builder_, to_file_clause(builder_, level_ + 1)) && result_;
    // Password clause from TsqlDdlParsing as the last element.
    result_ = pinned_ && encryption_by_password_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // Compatible node at the same start offset: drop this marker.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_BACKUP_SERVICE_MASTER_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rewinds only when BACKUP was not followed by SERVICE.
      marker_.rollbackTo();
    }
    else {
      // Completes the node for complete or pinned input.
      marker_.done(TSQL_BACKUP_SERVICE_MASTER_KEY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // True for anything that got past BACKUP SERVICE.
    return result_ || pinned_;
  }


  /**
   * Item parser handed to comma_list for BACKUP DATABASE options; a static final object lets
   * comma_list call back into backup_with_options_clause1_1_0 without a new instance per parse.
   */
  static final GeneratedParserUtilBase.Parser backup_with_options_clause1_1_0_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      // Adds one nesting level before delegating, keeping the depth consistent with direct calls.
      return backup_with_options_clause1_1_0(builder_, level_+1);
    }
  };

  /* ********************************************************** */
  // WITH comma_list(backup_with_options_clause1_1_0)
  static boolean backup_with_options_clause1(PsiBuilder builder_, int level_) {
    // WITH followed by a comma-separated list of DIFFERENTIAL or general backup options; unlike
    // the RESTORE WITH clauses it does not pin, so a WITH whose list fails is rolled back
    // entirely.
    if (!recursion_guard_(builder_, level_, "backup_with_options_clause1")) return false;
    // Without WITH the clause is absent and the rule fails before creating a marker; the optional
    // wrapper above treats that as success.
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    // comma_list from TsqlGeneratedParser runs the item parser for the list.
    result_ = result_ && comma_list(builder_, level_ + 1, backup_with_options_clause1_1_0_parser_);
    // A failed list gives back WITH as well, leaving it for the enclosing rule.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (DIFFERENTIAL | backup_general_option)
  private static boolean backup_with_options_clause1_1_0(PsiBuilder builder_, int level_) {
    // Wrapper adding one nesting level around the item choice.
    if (!recursion_guard_(builder_, level_, "backup_with_options_clause1_1_0")) return false;
    return backup_with_options_clause1_1_0_0(builder_, level_+1);
  }

  // DIFFERENTIAL | backup_general_option
  private static boolean backup_with_options_clause1_1_0_0(PsiBuilder builder_, int level_) {
    // DIFFERENTIAL is checked first, then the shared general options; WITH DIFFERENTIAL,
    // COMPRESSION matches DIFFERENTIAL here for the first item and backup_general_option for the
    // second.
    if (!recursion_guard_(builder_, level_, "backup_with_options_clause1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DIFFERENTIAL);
    if (!result_) {
      result_ = backup_general_option(builder_, level_ + 1);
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
   * Item parser for BACKUP LOG options, passed to comma_list in backup_with_options_clause2.
   */
  static final GeneratedParserUtilBase.Parser backup_with_options_clause2_1_0_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      // One extra nesting level before delegating.
      return backup_with_options_clause2_1_0(builder_, level_+1);
    }
  };

  /* ********************************************************** */
  // WITH comma_list(backup_with_options_clause2_1_0)
  static boolean backup_with_options_clause2(PsiBuilder builder_, int level_) {
    // WITH followed by BACKUP LOG options; like clause1 it does not pin, so a failing list rewinds
    // WITH too.
    if (!recursion_guard_(builder_, level_, "backup_with_options_clause2")) return false;
    // No WITH means no clause; the rule fails without consuming anything.
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    // List items come from backup_with_options_clause2_1_0_parser_.
    result_ = result_ && comma_list(builder_, level_ + 1, backup_with_options_clause2_1_0_parser_);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (backup_log_specific_option | backup_general_option)
  private static boolean backup_with_options_clause2_1_0(PsiBuilder builder_, int level_) {
    // Wrapper adding one nesting level.
    if (!recursion_guard_(builder_, level_, "backup_with_options_clause2_1_0")) return false;
    return backup_with_options_clause2_1_0_0(builder_, level_+1);
  }

  // backup_log_specific_option | backup_general_option
  private static boolean backup_with_options_clause2_1_0_0(PsiBuilder builder_, int level_) {
    // Log-specific options are tried before the general ones, so NORECOVERY, STANDBY and
    // NO_TRUNCATE get their TSQL_BACKUP_LOG_SPECIFIC_OPTION node, while general options are kept
    // without a node.
    if (!recursion_guard_(builder_, level_, "backup_with_options_clause2_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = backup_log_specific_option(builder_, level_ + 1);
    if (!result_) {
      result_ = backup_general_option(builder_, level_ + 1);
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
  // BEGIN CONVERSATION TIMER LEFT_PAREN variable_reference RIGHT_PAREN TIMEOUT OP_EQ number
  public static boolean begin_conversation_timer_statement(PsiBuilder builder_, int level_) {
    // Parses BEGIN CONVERSATION TIMER (@handle) TIMEOUT = n as
    // TSQL_BEGIN_CONVERSATION_TIMER_STATEMENT.
    if (!recursion_guard_(builder_, level_, "begin_conversation_timer_statement")) return false;
    // BEGIN is shared with transactions and dialogs; this check only filters out other first
    // tokens.
    if (!nextTokenIs(builder_, TSQL_BEGIN)) return false;
    // Both flags start false; pinned_ becomes true only when BEGIN CONVERSATION matched.
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BEGIN);
    result_ = result_ && consumeToken(builder_, TSQL_CONVERSATION);
    // Pin = 2: for BEGIN DIALOG, CONVERSATION does not match, both flags stay false and the marker
    // rolls back so begin_dialog_conversation_statement can try; BEGIN TRAN never reaches here
    // because other_statement tries start_transaction_statement first.
    pinned_ = result_; // pin = 2
    // TIMER is the first element after the pin and runs only when pinned.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_TIMER));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN)) && result_;
    // The handle inside the parentheses is an SQL_VARIABLE_REFERENCE such as @h.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_VARIABLE_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_RIGHT_PAREN)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_TIMEOUT)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_OP_EQ)) && result_;
    // The TIMEOUT value must be a number; it is the last element and is not passed through
    // report_error_.
    result_ = pinned_ && parseNumber(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // A node of compatible type already completed at the same start makes this marker redundant.
    if (last_ != null && last_.getStartOffset() == start_ &&  type_extends_(last_.getTokenType(), TSQL_BEGIN_CONVERSATION_TIMER_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      // Same decision as the !result_ && !pinned_ test in other statements, written with the
      // branches swapped.
      marker_.done(TSQL_BEGIN_CONVERSATION_TIMER_STATEMENT);
    }
    else {
      // Neither matched nor pinned: rewinds to before BEGIN.
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // True for a complete statement or anything past BEGIN CONVERSATION.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // BEGIN DIALOG CONVERSATION? variable_reference FROM SERVICE service_reference TO SERVICE string (COMMA string)? (ON CONTRACT contract_reference)? dialog_with_options_clause?
  public static boolean begin_dialog_conversation_statement(PsiBuilder builder_, int level_) {
    // Parses BEGIN DIALOG [CONVERSATION] @handle FROM SERVICE src TO SERVICE 'target' [,
    // 'instance'] [ON CONTRACT c] [WITH options] as TSQL_BEGIN_DIALOG_CONVERSATION_STATEMENT.
    if (!recursion_guard_(builder_, level_, "begin_dialog_conversation_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_BEGIN)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BEGIN);
    result_ = result_ && consumeToken(builder_, TSQL_DIALOG);
    // Pin = 2 after BEGIN DIALOG; from here the statement is committed and every later part is
    // attempted even after an earlier one failed.
    pinned_ = result_; // pin = 2
    // The optional CONVERSATION wrapper returns true unless guarded out, so report_error_ receives
    // true here.
    result_ = result_ && report_error_(builder_, begin_dialog_conversation_statement_2(builder_, level_ + 1));
    // Dialog handle variable, such as @dialog.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_VARIABLE_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_FROM)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_SERVICE)) && result_;
    // The source service is a TSQL_SERVICE_REFERENCE, resolved as a name.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, TSQL_SERVICE_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_TO)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_SERVICE)) && result_;
    // The target service is a string literal rather than a reference, e.g. TO SERVICE '//Target'.
    result_ = pinned_ && report_error_(builder_, parseString(builder_, level_ + 1)) && result_;
    // Optional second string after a comma; true unless guarded out.
    result_ = pinned_ && report_error_(builder_, begin_dialog_conversation_statement_10(builder_, level_ + 1)) && result_;
    // Optional ON CONTRACT clause; true unless guarded out.
    result_ = pinned_ && report_error_(builder_, begin_dialog_conversation_statement_11(builder_, level_ + 1)) && result_;
    // Optional WITH clause as the final element.
    result_ = pinned_ && begin_dialog_conversation_statement_12(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // Drop when a compatible node already starts here.
    if (last_ != null && last_.getStartOffset() == start_ &&  type_extends_(last_.getTokenType(), TSQL_BEGIN_DIALOG_CONVERSATION_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      // Complete or pinned input becomes the dialog statement node.
      marker_.done(TSQL_BEGIN_DIALOG_CONVERSATION_STATEMENT);
    }
    else {
      // Rewind when BEGIN was not followed by DIALOG.
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // True past the pin.
    return result_ || pinned_;
  }

  // CONVERSATION?
  private static boolean begin_dialog_conversation_statement_2(PsiBuilder builder_, int level_) {
    // CONVERSATION is optional after BEGIN DIALOG; its absence is fine, so the consumeToken result
    // is ignored.
    if (!recursion_guard_(builder_, level_, "begin_dialog_conversation_statement_2")) return false;
    consumeToken(builder_, TSQL_CONVERSATION);
    return true;
  }

  // (COMMA string)?
  private static boolean begin_dialog_conversation_statement_10(PsiBuilder builder_, int level_) {
    // Optional ', string' after the target service; absence yields true.
    if (!recursion_guard_(builder_, level_, "begin_dialog_conversation_statement_10")) return false;
    begin_dialog_conversation_statement_10_0(builder_, level_ + 1);
    return true;
  }

  // COMMA string
  private static boolean begin_dialog_conversation_statement_10_0(PsiBuilder builder_, int level_) {
    // Comma and string must both match; a lone comma is given back.
    if (!recursion_guard_(builder_, level_, "begin_dialog_conversation_statement_10_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (ON CONTRACT contract_reference)?
  private static boolean begin_dialog_conversation_statement_11(PsiBuilder builder_, int level_) {
    // Optional ON CONTRACT name; true whether or not present.
    if (!recursion_guard_(builder_, level_, "begin_dialog_conversation_statement_11")) return false;
    begin_dialog_conversation_statement_11_0(builder_, level_ + 1);
    return true;
  }

  // ON CONTRACT contract_reference
  private static boolean begin_dialog_conversation_statement_11_0(PsiBuilder builder_, int level_) {
    // ON, CONTRACT and a TSQL_CONTRACT_REFERENCE in sequence; ON without CONTRACT rewinds so ON is
    // not consumed.
    if (!recursion_guard_(builder_, level_, "begin_dialog_conversation_statement_11_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ON);
    result_ = result_ && consumeToken(builder_, TSQL_CONTRACT);
    result_ = result_ && parseReference(builder_, level_ + 1, TSQL_CONTRACT_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // dialog_with_options_clause?
  private static boolean begin_dialog_conversation_statement_12(PsiBuilder builder_, int level_) {
    // Optional WITH dialog options; dialog_with_options_clause pins on WITH, so a WITH with a bad
    // option still counts as present and is kept.
    if (!recursion_guard_(builder_, level_, "begin_dialog_conversation_statement_12")) return false;
    dialog_with_options_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // COMMA (NOINDEX | number) COMMA (REPAIR_ALLOW_DATA_LOSS | REPAIR_FAST | REPAIR_REBUILD)
  static boolean check_table_tail(PsiBuilder builder_, int level_) {
    // Tail used inside CHECKTABLE and CHECKDB parentheses: a comma, NOINDEX or a number, another
    // comma and a repair keyword; all four parts must match or the whole tail is given back.
    if (!recursion_guard_(builder_, level_, "check_table_tail")) return false;
    // Without a leading comma there is no tail; the rule fails before creating a marker.
    if (!nextTokenIs(builder_, TSQL_COMMA)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    // NOINDEX or a number between the two commas.
    result_ = result_ && check_table_tail_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    // One of the three repair keywords closes the tail.
    result_ = result_ && check_table_tail_3(builder_, level_ + 1);
    // A partial tail rewinds to before the first comma, so the caller sees the comma again.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Wrapper adding one nesting level around NOINDEX | number.
   */
  private static boolean check_table_tail_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "check_table_tail_1")) return false;
    return check_table_tail_1_0(builder_, level_+1);
  }

  // NOINDEX | number
  private static boolean check_table_tail_1_0(PsiBuilder builder_, int level_) {
    // NOINDEX is tried first, then a number such as 1.
    if (!recursion_guard_(builder_, level_, "check_table_tail_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NOINDEX);
    if (!result_) {
      result_ = parseNumber(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // REPAIR_ALLOW_DATA_LOSS
  //                | REPAIR_FAST
  //                | REPAIR_REBUILD
  private static boolean check_table_tail_3(PsiBuilder builder_, int level_) {
    // Wrapper around the repair-mode choice.
    if (!recursion_guard_(builder_, level_, "check_table_tail_3")) return false;
    return check_table_tail_3_0(builder_, level_+1);
  }

  // REPAIR_ALLOW_DATA_LOSS
  //                | REPAIR_FAST
  //                | REPAIR_REBUILD
  private static boolean check_table_tail_3_0(PsiBuilder builder_, int level_) {
    // REPAIR_ALLOW_DATA_LOSS, REPAIR_FAST and REPAIR_REBUILD are distinct tokens tried in order;
    // exactly one is consumed on success.
    if (!recursion_guard_(builder_, level_, "check_table_tail_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_REPAIR_ALLOW_DATA_LOSS);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_REPAIR_FAST);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_REPAIR_REBUILD);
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
  // CHECKPOINT number
  public static boolean checkpoint_statement(PsiBuilder builder_, int level_) {
    // Parses CHECKPOINT followed by a number as TSQL_CHECKPOINT_STATEMENT.
    if (!recursion_guard_(builder_, level_, "checkpoint_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_CHECKPOINT)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_CHECKPOINT);
    // The number is part of the sequence; when parseNumber fails result_ is false.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    // pinned_ is assigned after the last element, so it always equals result_; the statement
    // either matches in full or rolls back, and CHECKPOINT followed by a non-number returns false.
    pinned_ = result_; // pin = 2
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // Compatible node at the same start: drop.
    if (last_ != null && last_.getStartOffset() == start_ &&  type_extends_(last_.getTokenType(), TSQL_CHECKPOINT_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      // Since pinned_ equals result_, this completion happens exactly on a full match.
      marker_.done(TSQL_CHECKPOINT_STATEMENT);
    }
    else {
      // Rewinds CHECKPOINT for other_statement's next alternative.
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // column_short_reference | index_reference
  static boolean column_or_index_name(PsiBuilder builder_, int level_) {
    // Column or index name for SHOW_STATISTICS: a column short reference is tried first, then an
    // index reference, so a name that parseReference accepts as a column is never classified as an
    // index.
    if (!recursion_guard_(builder_, level_, "column_or_index_name")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SQL_COLUMN_SHORT_REFERENCE);
    if (!result_) {
      // Reached only when the column reference failed.
      result_ = parseReference(builder_, level_ + 1, SQL_INDEX_REFERENCE);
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
  // (tran_or_transaction commit_rollback_tail_0_1) | WORK
  static boolean commit_rollback_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "commit_rollback_tail")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = commit_rollback_tail_0(builder_, level_ + 1);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_WORK);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // tran_or_transaction commit_rollback_tail_0_1
  private static boolean commit_rollback_tail_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "commit_rollback_tail_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = tran_or_transaction(builder_, level_ + 1);
    result_ = result_ && commit_rollback_tail_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // commit_rollback_tail_0_1_0?
  private static boolean commit_rollback_tail_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "commit_rollback_tail_0_1")) return false;
    commit_rollback_tail_0_1_0(builder_, level_ + 1);
    return true;
  }

  // tx_ref_condition followed by a transaction reference
  private static boolean commit_rollback_tail_0_1_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "commit_rollback_tail_0_1_0")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = tx_ref_condition(b, l + 1);
    r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_TRANSACTION_REFERENCE);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  public static boolean commit_statement(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "commit_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_COMMIT)) return false;
    
    boolean r = false;
    boolean p = false;
    
    int c = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMIT);
    r = r && commit_statement_1(b, l + 1);
    p = r;
    
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    
    if (last != null && last.getStartOffset() == c && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_COMMIT_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(TsqlTypes.TSQL_COMMIT_STATEMENT);
    }
    
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    
    return r || p;
  }
  
  private static boolean commit_statement_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "commit_statement_1")) return false;
    
    commit_rollback_tail(b, l + 1);
    
    return true;
  }
  
  static boolean database_name_or_id(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "database_name_or_id")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.parseReference(b, l + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    
    if (!r) {
      r = TsqlGeneratedParserUtil.parseNumber(b, l + 1);
    }
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  public static boolean dbcc_statement(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_DBCC)) return false;
    
    boolean r = false;
    boolean p = false;
    
    int c = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DBCC);
    r = r && dbcc_tail(b, l + 1);
    p = r;
    
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    
    if (last != null && last.getStartOffset() == c && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_DBCC_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(TsqlTypes.TSQL_DBCC_STATEMENT);
    }
    
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    
    return r || p;
  }
  
  static boolean dbcc_tail(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = dbcc_tail_0(b, l + 1);
    if (!r)
      r = dbcc_tail_1(b, l + 1);
    if (!r)
      r = dbcc_tail_2(b, l + 1);
    if (!r)
      r = dbcc_tail_3(b, l + 1);
    if (!r)
      r = dbcc_tail_4(b, l + 1);
    if (!r)
      r = dbcc_tail_5(b, l + 1);
    if (!r)
      r = dbcc_tail_6(b, l + 1);
    if (!r)
      r = dbcc_tail_7(b, l + 1);
    if (!r)
      r = dbcc_tail_8(b, l + 1);
    if (!r)
      r = dbcc_tail_9(b, l + 1);
    if (!r)
      r = dbcc_tail_10(b, l + 1);
    if (!r)
      r = dbcc_tail_11(b, l + 1);
    if (!r)
      r = dbcc_tail_12(b, l + 1);
    if (!r)
      r = dbcc_tail_13(b, l + 1);
    if (!r)
      r = dbcc_tail_14(b, l + 1);
    if (!r)
      r = dbcc_tail_15(b, l + 1);
    if (!r)
      r = dbcc_tail_16(b, l + 1);
    if (!r)
      r = dbcc_tail_17(b, l + 1);
    if (!r)
      r = dbcc_tail_18(b, l + 1);
    if (!r)
      r = dbcc_tail_19(b, l + 1);
    if (!r)
      r = dbcc_tail_20(b, l + 1);
    if (!r)
      r = dbcc_tail_21(b, l + 1);
    if (!r)
      r = dbcc_tail_22(b, l + 1);
    if (!r)
      r = dbcc_tail_23(b, l + 1);
    if (!r)
      r = dbcc_tail_24(b, l + 1);
    if (!r)
      r = dbcc_tail_25(b, l + 1);
    if (!r)
      r = dbcc_tail_26(b, l + 1);
    if (!r)
      r = dbcc_tail_27(b, l + 1);
    if (!r)
      r = dbcc_tail_28(b, l + 1);
    if (!r)
      r = dbcc_tail_29(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_0")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_INPUTBUFFER);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LEFT_PAREN);
    r = r && TsqlGeneratedParserUtil.parseNumber(b, l + 1);
    r = r && dbcc_tail_0_3(b, l + 1);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_RIGHT_PAREN);
    r = r && dbcc_tail_0_5(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_0_3(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_0_3")) return false;
    
    dbcc_tail_0_3_0(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_0_3_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_0_3_0")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
    r = r && TsqlGeneratedParserUtil.parseNumber(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_0_5(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_0_5")) return false;
    
    dbcc_with_no_infomsg(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_1")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SHOWCONTIG);
    r = r && dbcc_tail_1_1(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_1_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_1_1")) return false;
    
    dbcc_tail_1_1_0(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_1_1_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_1_1_0")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LEFT_PAREN);
    r = r && table_name_or_id(b, l + 1);
    r = r && dbcc_tail_1_1_0_2(b, l + 1);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_RIGHT_PAREN);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_1_1_0_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_1_1_0_2")) return false;
    
    dbcc_tail_1_1_0_2_0(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_1_1_0_2_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_1_1_0_2_0")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
    r = r && index_name_or_id(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_2")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_OPENTRAN);
    r = r && dbcc_tail_2_1(b, l + 1);
    r = r && dbcc_tail_2_2(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_2_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_2_1")) return false;
    
    dbcc_tail_2_1_0(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_2_1_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_2_1_0")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m1 = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LEFT_PAREN);
    r = r && dbcc_tail_2_1_0_1(b, l + 1);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_RIGHT_PAREN);
    r = r && dbcc_tail_2_1_0_3(b, l + 1);
    
    if (!r) {
      m1.rollbackTo();
    }
    else {
      m1.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_2_1_0_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_2_1_0_1")) return false;
    
    database_name_or_id(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_2_1_0_3(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_2_1_0_3")) return false;
    
    dbcc_with_options6(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_2_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_2_2")) return false;
    
    dbcc_with_options8(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_3(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_3")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SQLPERF);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LEFT_PAREN);
    r = r && dbcc_tail_3_2(b, l + 1);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_RIGHT_PAREN);
    r = r && dbcc_tail_3_4(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_3_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_3_2")) return false;
    
    dbcc_tail_3_2_0(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_3_2_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_3_2_0")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LOGSPACE);
    if (!r)
      r = dbcc_tail_3_2_0_1(b, l + 1);
    if (!r)
      r = dbcc_tail_3_2_0_2(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_3_2_0_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_3_2_0_1")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, "sys.dm_os_latch_stats");
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CLEAR);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_3_2_0_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_3_2_0_2")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, "sys.dm_os_wait_stats");
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CLEAR);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_3_4(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_3_4")) return false;
    
    dbcc_with_no_infomsg(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_4(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_4")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_OUTPUTBUFFER);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LEFT_PAREN);
    r = r && TsqlGeneratedParserUtil.parseNumber(b, l + 1);
    r = r && dbcc_tail_4_3(b, l + 1);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_RIGHT_PAREN);
    r = r && dbcc_tail_4_5(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_4_3(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_4_3")) return false;
    
    dbcc_tail_4_3_0(b, l + 1);
    
    return true;
  }


    // ',' number
    private static boolean dbcc_tail_4_3_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_4_3_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_COMMA);
        result_ = result_ && parseNumber(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // dbcc_with_no_infomsg?
    private static boolean dbcc_tail_4_5(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_4_5")) return false;
        dbcc_with_no_infomsg(builder_, level_ + 1);
        return true;
    }

    // TRACESTATUS dbcc_trace_tail
    private static boolean dbcc_tail_5(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_5")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_TRACESTATUS);
        result_ = result_ && dbcc_trace_tail(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PROCCACHE dbcc_with_no_infomsg?
    private static boolean dbcc_tail_6(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_6")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_PROCCACHE);
        result_ = result_ && dbcc_tail_6_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // dbcc_with_no_infomsg?
    private static boolean dbcc_tail_6_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_6_1")) return false;
        dbcc_with_no_infomsg(builder_, level_ + 1);
        return true;
    }

    // USEROPTIONS dbcc_with_no_infomsg?
    private static boolean dbcc_tail_7(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_7")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_USEROPTIONS);
        result_ = result_ && dbcc_tail_7_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // dbcc_with_no_infomsg?
    private static boolean dbcc_tail_7_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_7_1")) return false;
        dbcc_with_no_infomsg(builder_, level_ + 1);
        return true;
    }

    // SHOW_STATISTICS '(' table_reference ',' column_or_index_name ')' dbcc_with_options7?
    private static boolean dbcc_tail_8(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_8")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_SHOW_STATISTICS);
        result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
        result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
        result_ = result_ && consumeToken(builder_, TSQL_COMMA);
        result_ = result_ && column_or_index_name(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
        result_ = result_ && dbcc_tail_8_6(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // dbcc_with_options7?
    private static boolean dbcc_tail_8_6(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_8_6")) return false;
        dbcc_with_options7(builder_, level_ + 1);
        return true;
    }

    // CHECKALLOC ( '(' ... ')' dbcc_with_options1? )?
    private static boolean dbcc_tail_9(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_CHECKALLOC);
        result_ = result_ && dbcc_tail_9_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // ( '(' ... ')' dbcc_with_options1? )?
    private static boolean dbcc_tail_9_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9_1")) return false;
        dbcc_tail_9_1_0(builder_, level_ + 1);
        return true;
    }

    // '(' database_name_or_id (',' NOINDEX ',' repair_option)? ')' dbcc_with_options1?
    private static boolean dbcc_tail_9_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9_1_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
        result_ = result_ && database_name_or_id(builder_, level_ + 1);
        result_ = result_ && dbcc_tail_9_1_0_2(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
        result_ = result_ && dbcc_tail_9_1_0_4(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // (',' NOINDEX ',' repair_option)?
    private static boolean dbcc_tail_9_1_0_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9_1_0_2")) return false;
        dbcc_tail_9_1_0_2_0(builder_, level_ + 1);
        return true;
    }

    // ',' NOINDEX ',' repair_option
    private static boolean dbcc_tail_9_1_0_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9_1_0_2_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_COMMA);
        result_ = result_ && consumeToken(builder_, TSQL_NOINDEX);
        result_ = result_ && consumeToken(builder_, TSQL_COMMA);
        result_ = result_ && dbcc_tail_9_1_0_2_0_3(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // REPAIR_ALLOW_DATA_LOSS | REPAIR_FAST | REPAIR_REBUILD
    private static boolean dbcc_tail_9_1_0_2_0_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9_1_0_2_0_3")) return false;
        return dbcc_tail_9_1_0_2_0_3_0(builder_, level_ + 1);
    }

    // REPAIR_ALLOW_DATA_LOSS | REPAIR_FAST | REPAIR_REBUILD
    private static boolean dbcc_tail_9_1_0_2_0_3_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9_1_0_2_0_3_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_REPAIR_ALLOW_DATA_LOSS);
        if (!result_) result_ = consumeToken(builder_, TSQL_REPAIR_FAST);
        if (!result_) result_ = consumeToken(builder_, TSQL_REPAIR_REBUILD);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // dbcc_with_options1?
    private static boolean dbcc_tail_9_1_0_4(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9_1_0_4")) return false;
        dbcc_with_options1(builder_, level_ + 1);
        return true;
    }

    // CHECKFILEGROUP ( '(' ... ')' dbcc_with_options2? )?
    private static boolean dbcc_tail_10(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_10")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_CHECKFILEGROUP);
        result_ = result_ && dbcc_tail_10_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // ( '(' ... ')' dbcc_with_options2? )?
    private static boolean dbcc_tail_10_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_10_1")) return false;
        dbcc_tail_10_1_0(builder_, level_ + 1);
        return true;
    }

    // '(' filegroup_name_or_id (',' NOINDEX)? ')' dbcc_with_options2?
    private static boolean dbcc_tail_10_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_10_1_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
        result_ = result_ && filegroup_name_or_id(builder_, level_ + 1);
        result_ = result_ && dbcc_tail_10_1_0_2(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
        result_ = result_ && dbcc_tail_10_1_0_4(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // (',' NOINDEX)?
    private static boolean dbcc_tail_10_1_0_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_10_1_0_2")) return false;
        dbcc_tail_10_1_0_2_0(builder_, level_ + 1);
        return true;
    }

    // ',' NOINDEX
    private static boolean dbcc_tail_10_1_0_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_10_1_0_2_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_COMMA);
        result_ = result_ && consumeToken(builder_, TSQL_NOINDEX);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // dbcc_with_options2?
    private static boolean dbcc_tail_10_1_0_4(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_10_1_0_4")) return false;
        dbcc_with_options2(builder_, level_ + 1);
        return true;
    }

    // CHECKCATALOG ( '(' database_name_or_id ')' dbcc_with_no_infomsg? )?
    private static boolean dbcc_tail_11(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_11")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_CHECKCATALOG);
        result_ = result_ && dbcc_tail_11_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // ( '(' database_name_or_id ')' dbcc_with_no_infomsg? )?
    private static boolean dbcc_tail_11_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_11_1")) return false;
        dbcc_tail_11_1_0(builder_, level_ + 1);
        return true;
    }

    // '(' database_name_or_id ')' dbcc_with_no_infomsg?
    private static boolean dbcc_tail_11_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_11_1_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
        result_ = result_ && database_name_or_id(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
        result_ = result_ && dbcc_tail_11_1_0_3(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // dbcc_with_no_infomsg?
    private static boolean dbcc_tail_11_1_0_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_11_1_0_3")) return false;
        dbcc_with_no_infomsg(builder_, level_ + 1);
        return true;
    }

    // CHECKIDENT ( '(' table_reference ... ')' ... )?
    private static boolean dbcc_tail_12(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_CHECKIDENT);
        result_ = result_ && dbcc_tail_12_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // ( '(' table_reference ... ')' ... )?
    private static boolean dbcc_tail_12_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1")) return false;
        dbcc_tail_12_1_0(builder_, level_ + 1);
        return true;
    }

    // '(' table_reference (',' (NORESEED | RESEED ...))? ')' ...
    private static boolean dbcc_tail_12_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
        result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
        result_ = result_ && dbcc_tail_12_1_0_2(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
        result_ = result_ && dbcc_tail_12_1_0_4(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // (',' (NORESEED | RESEED ...))?
    private static boolean dbcc_tail_12_1_0_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2")) return false;
        dbcc_tail_12_1_0_2_0(builder_, level_ + 1);
        return true;
    }

    // ',' (NORESEED | RESEED ...)
    private static boolean dbcc_tail_12_1_0_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_COMMA);
        result_ = result_ && dbcc_tail_12_1_0_2_0_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // NORESEED | RESEED ...
    private static boolean dbcc_tail_12_1_0_2_0_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2_0_1")) return false;
        return dbcc_tail_12_1_0_2_0_1_0(builder_, level_ + 1);
    }

    // NORESEED | RESEED ...
    private static boolean dbcc_tail_12_1_0_2_0_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2_0_1_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_NORESEED);
        if (!result_) result_ = dbcc_tail_12_1_0_2_0_1_0_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // RESEED ...
    private static boolean dbcc_tail_12_1_0_2_0_1_0_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2_0_1_0_1")) return false;
        return dbcc_tail_12_1_0_2_0_1_0_1_0(builder_, level_ + 1);
    }

    // RESEED (...)?
    private static boolean dbcc_tail_12_1_0_2_0_1_0_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2_0_1_0_1_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_RESEED);
        result_ = result_ && dbcc_tail_12_1_0_2_0_1_0_1_0_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // optional part after RESEED
    private static boolean dbcc_tail_12_1_0_2_0_1_0_1_0_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2_0_1_0_1_0_1")) return false;
        dbcc_tail_12_1_0_2_0_1_0_1_0_1_0(builder_, level_ + 1);
        return true;
    }


  // ',' simple_expression
  private static boolean dbcc_tail_12_1_0_2_0_1_0_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2_0_1_0_1_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // dbcc_with_no_infomsg?
  private static boolean dbcc_tail_12_1_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_4")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  // CHECKCONSTRAINTS ['(' table_constraint_or_id ')' dbcc_with_options3?]
  private static boolean dbcc_tail_13(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_13")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CHECKCONSTRAINTS);
    result_ = result_ && dbcc_tail_13_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ['(' table_constraint_or_id ')' dbcc_with_options3?]
  private static boolean dbcc_tail_13_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_13_1")) return false;
    dbcc_tail_13_1_0(builder_, level_ + 1);
    return true;
  }

  // '(' table_constraint_or_id ')' dbcc_with_options3?
  private static boolean dbcc_tail_13_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_13_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && table_constraint_or_id(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_13_1_0_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // dbcc_with_options3?
  private static boolean dbcc_tail_13_1_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_13_1_0_3")) return false;
    dbcc_with_options3(builder_, level_ + 1);
    return true;
  }

  // CHECKTABLE '(' table_reference check_table_tail? ')' dbcc_with_options4?
  private static boolean dbcc_tail_14(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_14")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CHECKTABLE);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    result_ = result_ && dbcc_tail_14_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_14_5(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // check_table_tail?
  private static boolean dbcc_tail_14_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_14_3")) return false;
    check_table_tail(builder_, level_ + 1);
    return true;
  }

  // dbcc_with_options4?
  private static boolean dbcc_tail_14_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_14_5")) return false;
    dbcc_with_options4(builder_, level_ + 1);
    return true;
  }

  // CHECKDB ['(' database_name_or_id check_table_tail? ')' dbcc_with_options4?]
  private static boolean dbcc_tail_15(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_15")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CHECKDB);
    result_ = result_ && dbcc_tail_15_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ['(' database_name_or_id check_table_tail? ')' dbcc_with_options4?]
  private static boolean dbcc_tail_15_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_15_1")) return false;
    dbcc_tail_15_1_0(builder_, level_ + 1);
    return true;
  }

  // '(' database_name_or_id check_table_tail? ')' dbcc_with_options4?
  private static boolean dbcc_tail_15_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_15_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && database_name_or_id(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_15_1_0_2(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_15_1_0_4(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // check_table_tail?
  private static boolean dbcc_tail_15_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_15_1_0_2")) return false;
    check_table_tail(builder_, level_ + 1);
    return true;
  }

  // dbcc_with_options4?
  private static boolean dbcc_tail_15_1_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_15_1_0_4")) return false;
    dbcc_with_options4(builder_, level_ + 1);
    return true;
  }

  // CLEANTABLE '(' database_name_or_id ',' table_name_or_id [',' number] ')' dbcc_with_no_infomsg?
  private static boolean dbcc_tail_16(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_16")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CLEANTABLE);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && database_name_or_id(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && table_name_or_id(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_16_5(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_16_7(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [',' number]
  private static boolean dbcc_tail_16_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_16_5")) return false;
    dbcc_tail_16_5_0(builder_, level_ + 1);
    return true;
  }

  // ',' number
  private static boolean dbcc_tail_16_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_16_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // dbcc_with_no_infomsg?
  private static boolean dbcc_tail_16_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_16_7")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  // INDEXDEFRAG '(' database_name_or_id ',' table_name_or_id [',' index_name_or_id [',' number]] ')' dbcc_with_no_infomsg?
  private static boolean dbcc_tail_17(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_17")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_INDEXDEFRAG);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && database_name_or_id(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && table_name_or_id(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_17_5(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_17_7(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [',' index_name_or_id [',' number]]
  private static boolean dbcc_tail_17_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_17_5")) return false;
    dbcc_tail_17_5_0(builder_, level_ + 1);
    return true;
  }

  // ',' index_name_or_id [',' number]
  private static boolean dbcc_tail_17_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_17_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && index_name_or_id(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_17_5_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [',' number]
  private static boolean dbcc_tail_17_5_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_17_5_0_2")) return false;
    dbcc_tail_17_5_0_2_0(builder_, level_ + 1);
    return true;
  }

  // ',' number
  private static boolean dbcc_tail_17_5_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_17_5_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // dbcc_with_no_infomsg?
  private static boolean dbcc_tail_17_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_17_7")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  // DBREINDEX '(' table_reference [',' index_reference [',' number]] ')' dbcc_with_no_infomsg?
  private static boolean dbcc_tail_18(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_18")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DBREINDEX);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    result_ = result_ && dbcc_tail_18_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_18_5(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [',' index_reference [',' number]]
  private static boolean dbcc_tail_18_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_18_3")) return false;
    dbcc_tail_18_3_0(builder_, level_ + 1);
    return true;
  }

  // ',' index_reference [',' number]
  private static boolean dbcc_tail_18_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_18_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_INDEX_REFERENCE);
    result_ = result_ && dbcc_tail_18_3_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [',' number]
  private static boolean dbcc_tail_18_3_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_18_3_0_2")) return false;
    dbcc_tail_18_3_0_2_0(builder_, level_ + 1);
    return true;
  }

  // ',' number
  private static boolean dbcc_tail_18_3_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_18_3_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // dbcc_with_no_infomsg?
  private static boolean dbcc_tail_18_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_18_5")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  // SHRINKDATABASE '(' database_name_or_id [',' number] [',' (NOTRUNCATE | TRUNCATEONLY)] ')' dbcc_tail_19_6
  private static boolean dbcc_tail_19(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_19")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SHRINKDATABASE);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && database_name_or_id(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_19_3(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_19_4(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_19_6(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [',' number]
  private static boolean dbcc_tail_19_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_19_3")) return false;
    dbcc_tail_19_3_0(builder_, level_ + 1);
    return true;
  }

  // ',' number
  private static boolean dbcc_tail_19_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_19_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [',' (NOTRUNCATE | TRUNCATEONLY)]
  private static boolean dbcc_tail_19_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_19_4")) return false;
    dbcc_tail_19_4_0(builder_, level_ + 1);
    return true;
  }

  // ',' (NOTRUNCATE | TRUNCATEONLY)
  private static boolean dbcc_tail_19_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_19_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && dbcc_tail_19_4_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (NOTRUNCATE | TRUNCATEONLY)
  private static boolean dbcc_tail_19_4_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_19_4_0_1")) return false;
    return dbcc_tail_19_4_0_1_0(builder_, level_ + 1);
  }

  // NOTRUNCATE | TRUNCATEONLY
  private static boolean dbcc_tail_19_4_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_19_4_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NOTRUNCATE);
    if (!result_) result_ = consumeToken(builder_, TSQL_TRUNCATEONLY);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }


  private static boolean dbcc_tail_19_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_19_6")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  private static boolean dbcc_tail_20(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_20")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DROPCLEANBUFFERS);
    result_ = result_ && dbcc_tail_20_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_20_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_20_1")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  private static boolean dbcc_tail_21(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SHRINKFILE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && dbcc_tail_21_3(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_21_5(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_21_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3")) return false;
    dbcc_tail_21_3_0(builder_, level_ + 1);
    return true;
  }

  private static boolean dbcc_tail_21_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = dbcc_tail_21_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = dbcc_tail_21_3_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ',' EMPTYFILE
  private static boolean dbcc_tail_21_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_EMPTYFILE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' Number)? (',' (NOTRUNCATE | TRUNCATEONLY))?
  private static boolean dbcc_tail_21_3_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = dbcc_tail_21_3_0_1_0(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_21_3_0_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' Number)?
  private static boolean dbcc_tail_21_3_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_1_0")) return false;
    dbcc_tail_21_3_0_1_0_0(builder_, level_ + 1);
    return true;
  }

  // ',' Number
  private static boolean dbcc_tail_21_3_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' (NOTRUNCATE | TRUNCATEONLY))?
  private static boolean dbcc_tail_21_3_0_1_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_1_1")) return false;
    dbcc_tail_21_3_0_1_1_0(builder_, level_ + 1);
    return true;
  }

  // ',' (NOTRUNCATE | TRUNCATEONLY)
  private static boolean dbcc_tail_21_3_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && dbcc_tail_21_3_0_1_1_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (NOTRUNCATE | TRUNCATEONLY)
  private static boolean dbcc_tail_21_3_0_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_1_1_0_1")) return false;
    return dbcc_tail_21_3_0_1_1_0_1_0(builder_, level_ + 1);
  }

  // NOTRUNCATE | TRUNCATEONLY
  private static boolean dbcc_tail_21_3_0_1_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_3_0_1_1_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_NOTRUNCATE);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_TRUNCATEONLY);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_21_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_21_5")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  private static boolean dbcc_tail_22(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_22")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FREEPROCCACHE);
    result_ = result_ && dbcc_tail_22_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_22_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_22_1")) return false;
    dbcc_tail_22_1_0(builder_, level_ + 1);
    return true;
  }

  private static boolean dbcc_tail_22_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_22_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_23(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_23")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_UPDATEUSAGE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && database_name_or_id(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_23_3(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_23_5(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_23_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_23_3")) return false;
    dbcc_tail_23_3_0(builder_, level_ + 1);
    return true;
  }

  private static boolean dbcc_tail_23_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_23_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && table_name_or_id(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_23_3_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_23_3_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_23_3_0_2")) return false;
    dbcc_tail_23_3_0_2_0(builder_, level_ + 1);
    return true;
  }

  private static boolean dbcc_tail_23_3_0_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_23_3_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && index_name_or_id(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_23_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_23_5")) return false;
    dbcc_with_options9(builder_, level_ + 1);
    return true;
  }

  private static boolean dbcc_tail_24(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_24")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_HELP);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_24_4(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_24_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_24_4")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  private static boolean dbcc_tail_25(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_25")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FREESESSIONCACHE);
    result_ = result_ && dbcc_tail_25_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_25_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_25_1")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  private static boolean dbcc_tail_26(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_26")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_TRACEOFF);
    result_ = result_ && dbcc_trace_tail(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_27(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_27")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FREESYSTEMCACHE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ALL);
    result_ = result_ && dbcc_tail_27_3(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_27_5(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_27_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_27_3")) return false;
    dbcc_tail_27_3_0(builder_, level_ + 1);
    return true;
  }

  private static boolean dbcc_tail_27_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_27_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_RESOURCE_POOL_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_27_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_27_5")) return false;
    dbcc_with_options5(builder_, level_ + 1);
    return true;
  }

  private static boolean dbcc_tail_28(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_28")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_TRACEON);
    result_ = result_ && dbcc_trace_tail(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_29(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_29")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeIdentifier(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FREE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_29_4(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean dbcc_tail_29_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_tail_29_4")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }


  // '(' (number (',' number )*)? ')' dbcc_with_no_infomsg?
  static boolean dbcc_trace_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_trace_tail")) return false;
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && dbcc_trace_tail_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_trace_tail_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (number (',' number )*)?
  private static boolean dbcc_trace_tail_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_trace_tail_1")) return false;
    dbcc_trace_tail_1_0(builder_, level_ + 1);
    return true;
  }

  // number (',' number )*
  private static boolean dbcc_trace_tail_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_trace_tail_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseNumber(builder_, level_ + 1);
    result_ = result_ && dbcc_trace_tail_1_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' number )*
  private static boolean dbcc_trace_tail_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_trace_tail_1_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (dbcc_trace_tail_1_0_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "dbcc_trace_tail_1_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' number
  private static boolean dbcc_trace_tail_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_trace_tail_1_0_1_0")) return false;
    return dbcc_trace_tail_1_0_1_0_0(builder_, level_ + 1);
  }

  // ',' number
  private static boolean dbcc_trace_tail_1_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_trace_tail_1_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // dbcc_with_no_infomsg?
  private static boolean dbcc_trace_tail_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_trace_tail_3")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  /**
   * WITH NO_INFOMSGS
   */
  static boolean dbcc_with_no_infomsg(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_no_infomsg")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_NO_INFOMSGS);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH dbcc_with_options1_1_0 (',' dbcc_with_options1_1_0 )*
  static boolean dbcc_with_options1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options1")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options1_1_0_parser_);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static final Parser dbcc_with_options1_1_0_parser_ = new Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return dbcc_with_options1_1_0(builder_, level_ + 1);
    }
  };

  // dbcc_with_options1_1_0_0
  private static boolean dbcc_with_options1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options1_1_0")) return false;
    return dbcc_with_options1_1_0_0(builder_, level_ + 1);
  }

  // ALL_ERRORMSGS | NO_INFOMSGS | TABLOCK | ESTIMATEONLY
  private static boolean dbcc_with_options1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options1_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALL_ERRORMSGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_INFOMSGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_TABLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_ESTIMATEONLY);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH dbcc_with_options2_1_0 (',' dbcc_with_options2_1_0 )*
  static boolean dbcc_with_options2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options2")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options2_1_0_parser_);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static final Parser dbcc_with_options2_1_0_parser_ = new Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return dbcc_with_options2_1_0(builder_, level_ + 1);
    }
  };

  // dbcc_with_options2_1_0_0
  private static boolean dbcc_with_options2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options2_1_0")) return false;
    return dbcc_with_options2_1_0_0(builder_, level_ + 1);
  }

  // ALL_ERRORMSGS | NO_INFOMSGS | TABLOCK | ESTIMATEONLY | PHYSICAL_ONLY
  private static boolean dbcc_with_options2_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options2_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALL_ERRORMSGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_INFOMSGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_TABLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_ESTIMATEONLY);
    if (!result_) result_ = consumeToken(builder_, TSQL_PHYSICAL_ONLY);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH dbcc_with_options3_1_0 (',' dbcc_with_options3_1_0 )*
  static boolean dbcc_with_options3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options3")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options3_1_0_parser_);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static final Parser dbcc_with_options3_1_0_parser_ = new Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return dbcc_with_options3_1_0(builder_, level_ + 1);
    }
  };

  // dbcc_with_options3_1_0_0
  private static boolean dbcc_with_options3_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options3_1_0")) return false;
    return dbcc_with_options3_1_0_0(builder_, level_ + 1);
  }

  // ALL_ERRORMSGS | ALL_CONSTRAINTS | NO_INFOMSGS
  private static boolean dbcc_with_options3_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options3_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALL_ERRORMSGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_ALL_CONSTRAINTS);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_INFOMSGS);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH dbcc_with_options4_1_0 (',' dbcc_with_options4_1_0 )*
  static boolean dbcc_with_options4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options4")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options4_1_0_parser_);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static final Parser dbcc_with_options4_1_0_parser_ = new Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return dbcc_with_options4_1_0(builder_, level_ + 1);
    }
  };

  // dbcc_with_options4_1_0_0
  private static boolean dbcc_with_options4_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options4_1_0")) return false;
    return dbcc_with_options4_1_0_0(builder_, level_ + 1);
  }

  // ALL_ERRORMSGS | EXTENDED_LOGICAL_CHECKS | NO_INFOMSGS |TABLOCK | ESTIMATEONLY | PHYSICAL_ONLY | DATA_PURITY
  private static boolean dbcc_with_options4_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options4_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALL_ERRORMSGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_EXTENDED_LOGICAL_CHECKS);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_INFOMSGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_TABLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_ESTIMATEONLY);
    if (!result_) result_ = consumeToken(builder_, TSQL_PHYSICAL_ONLY);
    if (!result_) result_ = consumeToken(builder_, TSQL_DATA_PURITY);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH dbcc_with_options5_1_0 (',' dbcc_with_options5_1_0 )*
  static boolean dbcc_with_options5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options5")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options5_1_0_parser_);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static final Parser dbcc_with_options5_1_0_parser_ = new Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return dbcc_with_options5_1_0(builder_, level_ + 1);
    }
  };

  // dbcc_with_options5_1_0_0
  private static boolean dbcc_with_options5_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options5_1_0")) return false;
    return dbcc_with_options5_1_0_0(builder_, level_ + 1);
  }

  // MARK_IN_USE_FOR_REMOVAL | NO_INFOMSGS
  private static boolean dbcc_with_options5_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options5_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MARK_IN_USE_FOR_REMOVAL);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_INFOMSGS);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH dbcc_with_options6_1_0 (',' dbcc_with_options6_1_0 )*
  static boolean dbcc_with_options6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options6")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options6_1_0_parser_);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static final Parser dbcc_with_options6_1_0_parser_ = new Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return dbcc_with_options6_1_0(builder_, level_ + 1);
    }
  };

  // dbcc_with_options6_1_0_0
  private static boolean dbcc_with_options6_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options6_1_0")) return false;
    return dbcc_with_options6_1_0_0(builder_, level_ + 1);
  }

  // TABLERESULTS | NO_INFOMSGS
  private static boolean dbcc_with_options6_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options6_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_TABLERESULTS);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_INFOMSGS);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH dbcc_with_options7_1_0 (',' dbcc_with_options7_1_0 )*
  static boolean dbcc_with_options7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options7")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options7_1_0_parser_);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static final Parser dbcc_with_options7_1_0_parser_ = new Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return dbcc_with_options7_1_0(builder_, level_ + 1);
    }
  };

  // dbcc_with_options7_1_0_0
  private static boolean dbcc_with_options7_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options7_1_0")) return false;
    return dbcc_with_options7_1_0_0(builder_, level_ + 1);
  }

	private static boolean dbcc_with_options7_1_0_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_with_options7_1_0_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NO_INFOMSGS);
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STAT_HEADER);
		}
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DENSITY_VECTOR);
		}
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_HISTOGRAM);
		}
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STATS_STREAM);
		}
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// WITH comma_list(dbcc_with_options8_1_0)
	static boolean dbcc_with_options8(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_with_options8"))
		{
			return false;
		}
		if(!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
		result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options8_1_0_parser_);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	final static GeneratedParserUtilBase.Parser dbcc_with_options8_1_0_parser_ = new GeneratedParserUtilBase.Parser()
	{
		public boolean parse(PsiBuilder builder_, int level_)
		{
			return dbcc_with_options8_1_0(builder_, level_ + 1);
		}
	};

	/* ********************************************************** */
	// ALL_INDEXES | TABLERESULTS | FAST | ALL_LEVELS | NO_INFOMSGS
	private static boolean dbcc_with_options8_1_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_with_options8_1_0"))
		{
			return false;
		}
		return dbcc_with_options8_1_0_0(builder_, level_ + 1);
	}

	private static boolean dbcc_with_options8_1_0_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_with_options8_1_0_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALL_INDEXES);
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TABLERESULTS);
		}
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FAST);
		}
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALL_LEVELS);
		}
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NO_INFOMSGS);
		}
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// WITH comma_list(dbcc_with_options9_1_0)
	static boolean dbcc_with_options9(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_with_options9"))
		{
			return false;
		}
		if(!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
		result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options9_1_0_parser_);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	final static GeneratedParserUtilBase.Parser dbcc_with_options9_1_0_parser_ = new GeneratedParserUtilBase.Parser()
	{
		public boolean parse(PsiBuilder builder_, int level_)
		{
			return dbcc_with_options9_1_0(builder_, level_ + 1);
		}
	};

	/* ********************************************************** */
	// COUNT_ROWS | NO_INFOMSGS
	private static boolean dbcc_with_options9_1_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_with_options9_1_0"))
		{
			return false;
		}
		return dbcc_with_options9_1_0_0(builder_, level_ + 1);
	}

	private static boolean dbcc_with_options9_1_0_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_with_options9_1_0_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COUNT_ROWS);
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NO_INFOMSGS);
		}
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// RELATED_CONVERSATION_GROUP '=' variable_reference
	//                                  | RELATED_CONVERSATION '=' variable_reference
	//                                  | LIFETIME '=' number
	//                                  | ENCRYPTION '=' on_off
	public static boolean dialog_option(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_option"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = dialog_option_0(builder_, level_ + 1);
		if(!result_)
		{
			result_ = dialog_option_1(builder_, level_ + 1);
		}
		if(!result_)
		{
			result_ = dialog_option_2(builder_, level_ + 1);
		}
		if(!result_)
		{
			result_ = dialog_option_3(builder_, level_ + 1);
		}
		if(result_)
		{
			marker_.done(TsqlTypes.TSQL_DIALOG_OPTION);
		}
		else
		{
			marker_.rollbackTo();
		}
		return result_;
	}

	// RELATED_CONVERSATION_GROUP '=' variable_reference
	private static boolean dialog_option_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_option_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RELATED_CONVERSATION_GROUP);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	// RELATED_CONVERSATION '=' variable_reference
	private static boolean dialog_option_1(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_option_1"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RELATED_CONVERSATION);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	// LIFETIME '=' number
	private static boolean dialog_option_2(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_option_2"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LIFETIME);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	// ENCRYPTION '=' on_off
	private static boolean dialog_option_3(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_option_3"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ENCRYPTION);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		result_ = result_ && TsqlDdlParsing.on_off(builder_, level_ + 1);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// WITH dialog_option (',' dialog_option)*
	static boolean dialog_with_options_clause(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_with_options_clause"))
		{
			return false;
		}
		if(!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH))
		{
			return false;
		}
		boolean result_ = false;
		boolean pinned_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
		pinned_ = result_;
		result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, dialog_option(builder_, level_ + 1));
		result_ = pinned_ && dialog_with_options_clause_2(builder_, level_ + 1) && result_;
		if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	// (',' dialog_option)*
	private static boolean dialog_with_options_clause_2(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_with_options_clause_2"))
		{
			return false;
		}
		int offset_ = builder_.getCurrentOffset();
		while(true)
		{
			if(!dialog_with_options_clause_2_0(builder_, level_ + 1))
			{
				break;
			}
			int next_offset_ = builder_.getCurrentOffset();
			if(offset_ == next_offset_)
			{
				TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "dialog_with_options_clause_2");
				break;
			}
			offset_ = next_offset_;
		}
		return true;
	}

	// ',' dialog_option
	private static boolean dialog_with_options_clause_2_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_with_options_clause_2_0"))
		{
			return false;
		}
		return dialog_with_options_clause_2_0_0(builder_, level_ + 1);
	}

	// ',' dialog_option
	private static boolean dialog_with_options_clause_2_0_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_with_options_clause_2_0_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
		result_ = result_ && dialog_option(builder_, level_ + 1);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// END CONVERSATION variable_reference [WITH ERROR '=' number DESCRIPTION '=' string | [WITH CLEANUP]]
	public static boolean end_conversation_statement(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "end_conversation_statement"))
		{
			return false;
		}
		if(!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_END))
		{
			return false;
		}
		boolean result_ = false;
		boolean pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_END);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CONVERSATION);
		pinned_ = result_;
		result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE));
		result_ = pinned_ && end_conversation_statement_3(builder_, level_ + 1) && result_;
		LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_END_CONVERSATION_STATEMENT))
		{
			marker_.drop();
		}
		else
		{
			if(!result_ && !pinned_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.done(TsqlTypes.TSQL_END_CONVERSATION_STATEMENT);
			}
		}
		result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	// [WITH ERROR '=' number DESCRIPTION '=' string | [WITH CLEANUP]]
	private static boolean end_conversation_statement_3(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "end_conversation_statement_3"))
		{
			return false;
		}
		end_conversation_statement_3_0(builder_, level_ + 1);
		return true;
	}

	// WITH ERROR '=' number DESCRIPTION '=' string | [WITH CLEANUP]
	private static boolean end_conversation_statement_3_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "end_conversation_statement_3_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = end_conversation_statement_3_0_0(builder_, level_ + 1);
		if(!result_)
		{
			result_ = end_conversation_statement_3_0_1(builder_, level_ + 1);
		}
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	// WITH ERROR '=' number DESCRIPTION '=' string
	private static boolean end_conversation_statement_3_0_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "end_conversation_statement_3_0_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ERROR);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DESCRIPTION);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	// [WITH CLEANUP]
	private static boolean end_conversation_statement_3_0_1(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "end_conversation_statement_3_0_1"))
		{
			return false;
		}
		end_conversation_statement_3_0_1_0(builder_, level_ + 1);
		return true;
	}

	// WITH CLEANUP
	private static boolean end_conversation_statement_3_0_1_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "end_conversation_statement_3_0_1_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CLEANUP);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// (READ_WRITE_FILEGROUPS|FILEGROUP '=' filegroup_reference)
	static boolean file_group_or_all_clause(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "file_group_or_all_clause"))
		{
			return false;
		}
		if(!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_FILEGROUP) &&
			!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_READ_WRITE_FILEGROUPS))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_READ_WRITE_FILEGROUPS);
		if(!result_)
		{
			result_ = file_group_or_all_clause_1(builder_, level_ + 1);
		}
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	// FILEGROUP '=' filegroup_reference
	private static boolean file_group_or_all_clause_1(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "file_group_or_all_clause_1"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FILEGROUP);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// (FILE '=' logical_file_reference)
	//                        | file_group_or_all_clause
	static boolean file_or_filegroup(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "file_or_filegroup"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = file_or_filegroup_0(builder_, level_ + 1);
		if(!result_)
		{
			result_ = file_group_or_all_clause(builder_, level_ + 1);
		}
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	// FILE '=' logical_file_reference
	private static boolean file_or_filegroup_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "file_or_filegroup_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FILE);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_LOGICAL_FILE_REFERENCE);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

  // file_or_filegroup_or_page
  static boolean file_or_filegroup_or_page(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "file_or_filegroup_or_page")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = file_or_filegroup_or_page_0(builder_, level_ + 1);
    if (!result_) result_ = file_or_filegroup(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_PAGE TSQL_OP_EQ string
  private static boolean file_or_filegroup_or_page_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "file_or_filegroup_or_page_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PAGE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_FILEGROUP_REFERENCE | number
  static boolean filegroup_name_or_id(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filegroup_name_or_id")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, Extra.TSQL_FILEGROUP_REFERENCE);
    if (!result_) result_ = parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_GET TSQL_CONVERSATION TSQL_GROUP expression TSQL_FROM TSQL_QUEUE_REFERENCE
  public static boolean get_conversation_group_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "get_conversation_group_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_GET)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_GET);
    result_ = result_ && consumeToken(builder_, TSQL_CONVERSATION);
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_GROUP));
    result_ = pinned_ && report_error_(builder_, parseSimpleExpression(builder_, level_ + 1, 0)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_FROM)) && result_;
    result_ = pinned_ && parseReference(builder_, level_ + 1, Extra.TSQL_QUEUE_REFERENCE) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_GET_CONVERSATION_GROUP_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_GET_CONVERSATION_GROUP_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // TSQL_GET_TRANSMISSION_STATUS TSQL_LEFT_PAREN SQL_VARIABLE_REFERENCE TSQL_RIGHT_PAREN
  public static boolean get_transmission_status_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "get_transmission_status_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_GET_TRANSMISSION_STATUS)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_GET_TRANSMISSION_STATUS);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_VARIABLE_REFERENCE));
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_GET_TRANSMISSION_STATUS_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_GET_TRANSMISSION_STATUS_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ident_token_or_variable_0 | ident_token
  static boolean ident_token_or_variable(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "ident_token_or_variable")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = ident_token_or_variable_0(builder_, level_ + 1);
    if (!result_) result_ = consumeIdentifier(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // & '@' SQL_VARIABLE_REFERENCE
  private static boolean ident_token_or_variable_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "ident_token_or_variable_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = ident_token_or_variable_0_0(builder_, level_ + 1);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_VARIABLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // & '@'
  private static boolean ident_token_or_variable_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "ident_token_or_variable_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = consumeToken(builder_, "@");
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  // SQL_INDEX_REFERENCE | number
  static boolean index_name_or_id(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_name_or_id")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SQL_INDEX_REFERENCE);
    if (!result_) result_ = parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_KILL
  //                ( TSQL_QUERY TSQL_NOTIFICATION TSQL_SUBSCRIPTION ( TSQL_ALL | expression ) )
  //                | ( TSQL_STATS TSQL_JOB number )
  //                | ( expression kill_statement_1_0_2_1? )
  public static boolean kill_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_KILL)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_KILL);
    result_ = result_ && kill_statement_1(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_KILL_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_KILL_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ( TSQL_QUERY TSQL_NOTIFICATION TSQL_SUBSCRIPTION ( TSQL_ALL | expression ) ) | ( TSQL_STATS TSQL_JOB number ) | ( expression kill_statement_1_0_2_1? )
  private static boolean kill_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1")) return false;
    return kill_statement_1_0(builder_, level_ + 1);
  }

  // ( TSQL_QUERY TSQL_NOTIFICATION TSQL_SUBSCRIPTION ( TSQL_ALL | expression ) ) | ( TSQL_STATS TSQL_JOB number ) | ( expression kill_statement_1_0_2_1? )
  private static boolean kill_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = kill_statement_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = kill_statement_1_0_1(builder_, level_ + 1);
    if (!result_) result_ = kill_statement_1_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_QUERY TSQL_NOTIFICATION TSQL_SUBSCRIPTION ( TSQL_ALL | expression )
  private static boolean kill_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_QUERY);
    result_ = result_ && consumeToken(builder_, TSQL_NOTIFICATION);
    result_ = result_ && consumeToken(builder_, TSQL_SUBSCRIPTION);
    result_ = result_ && kill_statement_1_0_0_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ( TSQL_ALL | expression )
  private static boolean kill_statement_1_0_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0_0_3")) return false;
    return kill_statement_1_0_0_3_0(builder_, level_ + 1);
  }

  // TSQL_ALL | expression
  private static boolean kill_statement_1_0_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0_0_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALL);
    if (!result_) result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_STATS TSQL_JOB number
  private static boolean kill_statement_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_STATS);
    result_ = result_ && consumeToken(builder_, TSQL_JOB);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // expression kill_statement_1_0_2_1?
  private static boolean kill_statement_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && kill_statement_1_0_2_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // kill_statement_1_0_2_1_0?
  private static boolean kill_statement_1_0_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0_2_1")) return false;
    kill_statement_1_0_2_1_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_WITH TSQL_STATUSONLY
  private static boolean kill_statement_1_0_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0_2_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_STATUSONLY);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_MIRROR TSQL_TO backup_device_list
  public static boolean mirror_to_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "mirror_to_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_MIRROR)) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_MIRROR);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_TO));
    result_ = pinned_ && backup_device_list(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_MIRROR_TO_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // TSQL_MOVE TSQL_CONVERSATION SQL_VARIABLE_REFERENCE TSQL_TO SQL_VARIABLE_REFERENCE
  public static boolean move_conversation_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "move_conversation_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_MOVE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_MOVE);
    result_ = result_ && consumeToken(builder_, TSQL_CONVERSATION);
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_VARIABLE_REFERENCE));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_TO)) && result_;
    result_ = pinned_ && parseReference(builder_, level_ + 1, SQL_VARIABLE_REFERENCE) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_MOVE_CONVERSATION_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_MOVE_CONVERSATION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  public static boolean other_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "other_statement")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = checkpoint_statement(builder_, level_ + 1);
    if (!result_) result_ = dbcc_statement(builder_, level_ + 1);
    if (!result_) result_ = kill_statement(builder_, level_ + 1);
    if (!result_) result_ = reconfigure_statement(builder_, level_ + 1);
    if (!result_) result_ = shutdown_statement(builder_, level_ + 1);
    if (!result_) result_ = print_statement(builder_, level_ + 1);
    if (!result_) result_ = backup_database_statement(builder_, level_ + 1);
    if (!result_) result_ = backup_log_statement(builder_, level_ + 1);
    if (!result_) result_ = backup_certificate_statement(builder_, level_ + 1);
    if (!result_) result_ = backup_masterkey_statement(builder_, level_ + 1);
    if (!result_) result_ = backup_service_master_key_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_statement_master_key_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_service_master_key_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_database_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_log_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_filelistonly_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_headeronly_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_labelonly_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_rewindonly_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_verifyonly_statement(builder_, level_ + 1);
    if (!result_) result_ = use_catalog_statement(builder_, level_ + 1);
    if (!result_) result_ = set_statement(builder_, level_ + 1);
    if (!result_) result_ = start_transaction_statement(builder_, level_ + 1);
    if (!result_) result_ = commit_statement(builder_, level_ + 1);
    if (!result_) result_ = rollback_statement(builder_, level_ + 1);
    if (!result_) result_ = save_transaction_statement(builder_, level_ + 1);
    if (!result_) result_ = begin_conversation_timer_statement(builder_, level_ + 1);
    if (!result_) result_ = begin_dialog_conversation_statement(builder_, level_ + 1);
    if (!result_) result_ = end_conversation_statement(builder_, level_ + 1);
    if (!result_) result_ = get_transmission_status_statement(builder_, level_ + 1);
    if (!result_) result_ = get_conversation_group_statement(builder_, level_ + 1);
    if (!result_) result_ = move_conversation_statement(builder_, level_ + 1);
    if (!result_) result_ = receive_statement(builder_, level_ + 1);
    if (!result_) result_ = send_statement(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_OTHER_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TsqlTypes.TSQL_OTHER_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // PRINT SIMPLE_EXPRESSION
  public static boolean print_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "print_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_PRINT)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PRINT);
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    pinned_ = result_; // pin = 2
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_PRINT_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_PRINT_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // RECEIVE (TOP SIMPLE_EXPRESSION)? select_target_list FROM queue_reference (INTO variable_reference)? where_clause?
  public static boolean receive_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "receive_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_RECEIVE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RECEIVE);
    result_ = result_ && receive_statement_1(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlDmlParsing.select_target_list(builder_, level_ + 1));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FROM)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_QUEUE_REFERENCE)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, receive_statement_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && receive_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_RECEIVE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_RECEIVE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (TOP SIMPLE_EXPRESSION)?
  private static boolean receive_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "receive_statement_1")) return false;
    receive_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // TOP SIMPLE_EXPRESSION
  private static boolean receive_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "receive_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TOP);
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (INTO variable_reference)?
  private static boolean receive_statement_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "receive_statement_5")) return false;
    receive_statement_5_0(builder_, level_ + 1);
    return true;
  }

  // INTO variable_reference
  private static boolean receive_statement_5_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "receive_statement_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_INTO);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // where_clause?
  private static boolean receive_statement_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "receive_statement_6")) return false;
    TsqlDmlParsing.where_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // RECONFIGURE (WITH OVERRIDE)?
  public static boolean reconfigure_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reconfigure_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_RECONFIGURE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RECONFIGURE);
    result_ = result_ && reconfigure_statement_1(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_RECONFIGURE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_RECONFIGURE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (WITH OVERRIDE)?
  private static boolean reconfigure_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reconfigure_statement_1")) return false;
    reconfigure_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // WITH OVERRIDE
  private static boolean reconfigure_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reconfigure_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OVERRIDE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FILE EQ_OP NUMBER | PASSWORD EQ_OP STRING
  static boolean restore_backupset_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_backupset_option")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_FILE)
        && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_PASSWORD)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = restore_backupset_option_0(builder_, level_ + 1);
    if (!result_) result_ = restore_backupset_option_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FILE EQ_OP NUMBER
  private static boolean restore_backupset_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_backupset_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FILE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PASSWORD EQ_OP STRING
  private static boolean restore_backupset_option_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_backupset_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PASSWORD);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // RESTORE DATABASE catalog_reference ((FROM DATABASE_SNAPSHOT EQ_OP catalog_reference)|(file_or_filegroup (COMMA file_or_filegroup)*))? followed by the remaining restore clauses
  public static boolean restore_database_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_RESTORE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RESTORE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DATABASE);
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, restore_database_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, restore_database_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && restore_database_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_RESTORE_DATABASE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_RESTORE_DATABASE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ((FROM DATABASE_SNAPSHOT EQ_OP catalog_reference)|(file_or_filegroup (COMMA file_or_filegroup)*))?
  private static boolean restore_database_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement_3")) return false;
    restore_database_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // (FROM DATABASE_SNAPSHOT EQ_OP catalog_reference)|(file_or_filegroup (COMMA file_or_filegroup)*)
  private static boolean restore_database_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = restore_database_statement_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = restore_database_statement_3_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FROM DATABASE_SNAPSHOT EQ_OP catalog_reference
  private static boolean restore_database_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FROM);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DATABASE_SNAPSHOT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // file_or_filegroup (COMMA file_or_filegroup)*
  private static boolean restore_database_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement_3_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = file_or_filegroup(builder_, level_ + 1);
    result_ = result_ && restore_database_statement_3_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (COMMA file_or_filegroup)*
  private static boolean restore_database_statement_3_0_1_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement_3_0_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!restore_database_statement_3_0_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "restore_database_statement_3_0_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA file_or_filegroup
  private static boolean restore_database_statement_3_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement_3_0_1_1_0")) return false;
    return restore_database_statement_3_0_1_1_0_0(builder_, level_ + 1);
  }

  // COMMA file_or_filegroup
  private static boolean restore_database_statement_3_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement_3_0_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && file_or_filegroup(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  final static GeneratedParserUtilBase.Parser restore_database_with_option_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return restore_database_with_option(builder_, level_ + 1);
    }
  };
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
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  private static boolean restore_database_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_database_statement_5")) return false;
    restore_database_with_options_clause(builder_, level_ + 1);
    return true;
  }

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
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // WITH
  //             restore_database_with_option ( COMMA restore_database_with_option ) *
  static boolean restore_database_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_database_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_;
    result_ = result_ && comma_list(builder_, level_ + 1, restore_database_with_option_parser_);
    if (!result_ && !pinned_) marker_.rollbackTo(); else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // BUFFERCOUNT = number | MAXTRANSFERSIZE = number
  static boolean restore_datatransfer_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_datatransfer_option")) return false;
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
    if (!nextTokenIs(builder_, TSQL_RESTORE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_RESTORE);
    result_ = result_ && consumeToken(builder_, TSQL_FILELISTONLY);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_FROM));
    result_ = pinned_ && report_error_(builder_, backup_device(builder_, level_ + 1)) && result_;
    result_ = pinned_ && restore_filelistonly_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_RESTORE_FILELISTONLY_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_RESTORE_FILELISTONLY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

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
    result_ = result_ && report_error_(builder_, restore_filelistonly_option(builder_, level_ + 1));
    result_ = pinned_ && restore_filelistonly_with_options_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo(); else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ( COMMA restore_filelistonly_option ) *
  private static boolean restore_filelistonly_with_options_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_filelistonly_with_options_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!restore_filelistonly_with_options_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "restore_filelistonly_with_options_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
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
    result_ = restore_operation_option(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_REPLACE);
    if (!result_) result_ = consumeToken(builder_, TSQL_RESTART);
    if (!result_) result_ = consumeToken(builder_, TSQL_RESTRICTED_USER);
    if (!result_) result_ = restore_backupset_option(builder_, level_ + 1);
    if (!result_) result_ = restore_mediaset_option(builder_, level_ + 1);
    if (!result_) result_ = restore_general_option_6(builder_, level_ + 1);
    if (!result_) result_ = restore_datatransfer_option(builder_, level_ + 1);
    if (!result_) result_ = restore_error_management_option(builder_, level_ + 1);
    if (!result_) result_ = restore_monitoring_option(builder_, level_ + 1);
    if (!result_) result_ = restore_tape_option(builder_, level_ + 1);
    if (result_) marker_.done(TSQL_RESTORE_GENERAL_OPTION);
    else marker_.rollbackTo();
    return result_;
  }

  // BLOCKSIZE = number
  private static boolean restore_general_option_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_general_option_6")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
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
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_FROM));
    result_ = pinned_ && report_error_(builder_, backup_device(builder_, level_ + 1)) && result_;
    result_ = pinned_ && restore_headeronly_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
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

  static final Parser restore_headeronly_option_parser_ = new Parser() {
    public boolean parse(PsiBuilder builder_, int level_) {
      return restore_headeronly_option(builder_, level_ + 1);
    }
  };
  static final Parser restore_labelonly_option_parser_ = new Parser() {
    public boolean parse(PsiBuilder builder_, int level_) {
      return restore_labelonly_option(builder_, level_ + 1);
    }
  };
  static final Parser restore_log_with_option_parser_ = new Parser() {
    public boolean parse(PsiBuilder builder_, int level_) {
      return restore_log_with_option(builder_, level_ + 1);
    }
  };

  // restore_headeronly_with_options_clause?
  private static boolean restore_headeronly_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_headeronly_statement_4")) return false;
    restore_headeronly_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // WITH restore_headeronly_option ( ',' restore_headeronly_option ) *
  static boolean restore_headeronly_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_headeronly_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_; // pin = 1
    result_ = result_ && comma_list(builder_, level_ + 1, restore_headeronly_option_parser_);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // restore_mediaset_option
  //     | restore_error_management_option
  //     | restore_tape_option
  public static boolean restore_labelonly_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_labelonly_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = restore_mediaset_option(builder_, level_ + 1);
    if (!result_) result_ = restore_error_management_option(builder_, level_ + 1);
    if (!result_) result_ = restore_tape_option(builder_, level_ + 1);
    if (result_) marker_.done(TSQL_RESTORE_LABELONLY_OPTION);
    else marker_.rollbackTo();
    return result_;
  }

  // RESTORE LABELONLY FROM backup_device restore_labelonly_with_options_clause?
  public static boolean restore_labelonly_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_labelonly_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_RESTORE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_RESTORE);
    result_ = result_ && consumeToken(builder_, TSQL_LABELONLY);
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_FROM));
    result_ = pinned_ && report_error_(builder_, backup_device(builder_, level_ + 1)) && result_;
    result_ = pinned_ && restore_labelonly_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
        last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), TSQL_RESTORE_LABELONLY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_RESTORE_LABELONLY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // restore_labelonly_with_options_clause?
  private static boolean restore_labelonly_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_labelonly_statement_4")) return false;
    restore_labelonly_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // WITH restore_labelonly_option ( ',' restore_labelonly_option ) *
  static boolean restore_labelonly_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_labelonly_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_; // pin = 1
    result_ = result_ && comma_list(builder_, level_ + 1, restore_labelonly_option_parser_);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // RESTORE LOG catalog_reference ( file_or_filegroup_or_page ( ',' file_or_filegroup_or_page ) * ) ?
  //     ( FROM backup_device_list ) ? restore_log_with_options_clause?
  public static boolean restore_log_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_log_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_RESTORE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_RESTORE);
    result_ = result_ && consumeToken(builder_, TSQL_LOG);
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_CATALOG_REFERENCE));
    result_ = pinned_ && report_error_(builder_, restore_log_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, restore_log_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && restore_log_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
        last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), TSQL_RESTORE_LOG_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_RESTORE_LOG_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ( file_or_filegroup_or_page ( ',' file_or_filegroup_or_page ) * ) ?
  private static boolean restore_log_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_log_statement_3")) return false;
    restore_log_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // file_or_filegroup_or_page ( ',' file_or_filegroup_or_page ) *
  private static boolean restore_log_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_log_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = file_or_filegroup_or_page(builder_, level_ + 1);
    result_ = result_ && restore_log_statement_3_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( ',' file_or_filegroup_or_page ) *
  private static boolean restore_log_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_log_statement_3_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (restore_log_statement_3_0_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "restore_log_statement_3_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' file_or_filegroup_or_page
  private static boolean restore_log_statement_3_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_log_statement_3_0_1_0")) return false;
    return restore_log_statement_3_0_1_0_0(builder_, level_ + 1);
  }

  // ',' file_or_filegroup_or_page
  private static boolean restore_log_statement_3_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_log_statement_3_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && file_or_filegroup_or_page(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( FROM backup_device_list ) ?
  private static boolean restore_log_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_log_statement_4")) return false;
    restore_log_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // FROM backup_device_list
  private static boolean restore_log_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_log_statement_4_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FROM);
    result_ = result_ && backup_device_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // restore_log_with_options_clause?
  private static boolean restore_log_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_log_statement_5")) return false;
    restore_log_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // restore_recover_standby_option
  //     | restore_general_option
  //     | KEEP_REPLICATION
  //     | restore_point_in_time_option
  static boolean restore_log_with_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_log_with_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = restore_recover_standby_option(builder_, level_ + 1);
    if (!result_) result_ = restore_general_option(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_KEEP_REPLICATION);
    if (!result_) result_ = restore_point_in_time_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // WITH restore_log_with_option ( ',' restore_log_with_option ) *
  static boolean restore_log_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_log_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_; // pin = 1
    result_ = result_ && comma_list(builder_, level_ + 1, restore_log_with_option_parser_);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ( MEDIANAME = ident_token_or_variable ) | ( MEDIAPASSWORD = string )
  static boolean restore_mediaset_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_mediaset_option")) return false;
    if (!nextTokenIs(builder_, TSQL_MEDIANAME) && !nextTokenIs(builder_, TSQL_MEDIAPASSWORD)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = restore_mediaset_option_0(builder_, level_ + 1);
    if (!result_) result_ = restore_mediaset_option_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // MEDIANAME = ident_token_or_variable
  private static boolean restore_mediaset_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_mediaset_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MEDIANAME);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && ident_token_or_variable(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // MEDIAPASSWORD = string
  private static boolean restore_mediaset_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_mediaset_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MEDIAPASSWORD);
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

  // STATS [ = number ]
  static boolean restore_monitoring_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_monitoring_option")) return false;
    if (!nextTokenIs(builder_, TSQL_STATS)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_STATS);
    result_ = result_ && restore_monitoring_option_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ = number ]
  private static boolean restore_monitoring_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_monitoring_option_1")) return false;
    restore_monitoring_option_1_0(builder_, level_ + 1);
    return true;
  }

  // = number
  private static boolean restore_monitoring_option_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_monitoring_option_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // MOVE string TO string restore_operation_option_4_0 *
  static boolean restore_operation_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_operation_option")) return false;
    if (!nextTokenIs(builder_, TSQL_MOVE)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MOVE);
    result_ = result_ && parseString(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_TO);
    result_ = result_ && parseString(builder_, level_ + 1);
    result_ = result_ && restore_operation_option_4(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // restore_operation_option_4_0 *
  private static boolean restore_operation_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_operation_option_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (restore_operation_option_4_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "restore_operation_option_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // restore_operation_option_4_0_0
  private static boolean restore_operation_option_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_operation_option_4_0")) return false;
    return restore_operation_option_4_0_0(builder_, level_ + 1);
  }

  // ',' MOVE string TO string
  private static boolean restore_operation_option_4_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_operation_option_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MOVE);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TO);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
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
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_RESTORE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RESTORE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_REWINDONLY);
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, backup_device_list(builder_, level_ + 1));
    result_ = pinned_ && restore_rewindonly_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_RESTORE_REWINDONLY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_RESTORE_REWINDONLY_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // restore_rewindonly_statement_3_0?
  private static boolean restore_rewindonly_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_rewindonly_statement_3")) return false;
    restore_rewindonly_statement_3_0(builder_, level_ + 1);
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
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MASTER));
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
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LOADHISTORY);
    if (!result_) result_ = restore_operation_option(builder_, level_ + 1);
    if (!result_) result_ = restore_backupset_option(builder_, level_ + 1);
    if (!result_) result_ = restore_mediaset_option(builder_, level_ + 1);
    if (!result_) result_ = restore_error_management_option(builder_, level_ + 1);
    if (!result_) result_ = restore_monitoring_option(builder_, level_ + 1);
    if (!result_) result_ = restore_tape_option(builder_, level_ + 1);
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

  // restore_verifyonly_option wrapped as a parser for comma_list
  static final GeneratedParserUtilBase.Parser restore_verifyonly_option_parser_ = new GeneratedParserUtilBase.Parser() {
    public boolean parse(final PsiBuilder builder_, final int level_) {
      return restore_verifyonly_option(builder_, level_ + 1);
    }
  };


  /* ********************************************************** */
  // <pre>restore_verifyonly_with_options_clause?</pre>
  private static boolean restore_verifyonly_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_verifyonly_statement_4")) return false;
    restore_verifyonly_with_options_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // 'WITH' comma_list(<restore_verifyonly_option_parser_>)
  static boolean restore_verifyonly_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_verifyonly_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_;
    result_ = result_ && comma_list(builder_, level_ + 1, restore_verifyonly_option_parser_);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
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
    result_ = result_ && rollback_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(),  TSQL_ROLLBACK_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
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
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_CONVERSATION));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, send_statement_4(builder_, level_ + 1)) && result_;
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
    result_ = standard_set(builder_, level_ + 1);
    if (!result_) result_ = variable_assignment_list(builder_, level_ + 1);
    if (!result_) {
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
    if (!result_) result_ = standard_onoff_setting_13(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_NOCOUNT);
    if (!result_) result_ = consumeToken(builder_, TSQL_NOEXEC);
    if (!result_) result_ = consumeToken(builder_, TSQL_NUMERIC_ROUNDABORT);
    if (!result_) result_ = consumeToken(builder_, TSQL_PARSEONLY);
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
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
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


  // (COMMA identifier)*
  private static boolean standard_onoff_setting_18_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_onoff_setting_18_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!standard_onoff_setting_18_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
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
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && consumeIdentifier(builder_, level_ + 1);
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

  static boolean standard_set(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = standard_set_0(builder_, level_ + 1);
    if (!result_) result_ = standard_set_1(builder_, level_ + 1);
    if (!result_) result_ = standard_set_2(builder_, level_ + 1);
    if (!result_) result_ = standard_set_3(builder_, level_ + 1);
    if (!result_) result_ = standard_set_4(builder_, level_ + 1);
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
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // standard_onoff_setting standard_set_0_1 on_off
  private static boolean standard_set_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = standard_onoff_setting(builder_, level_ + 1);
    result_ = result_ && standard_set_0_1(builder_, level_ + 1);
    result_ = result_ && TsqlDdlParsing.on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // standard_set_0_1_0*
  private static boolean standard_set_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "standard_set_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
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
    result_ = consumeToken(builder_, TSQL_TRANSACTION);
    result_ = result_ && consumeToken(builder_, TSQL_ISOLATION);
    result_ = result_ && consumeToken(builder_, TSQL_LEVEL);
    result_ = result_ && consumeToken(builder_, TSQL_READ);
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
    if (!nextTokenIs(builder_, TSQL_BEGIN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BEGIN);
    result_ = result_ && start_transaction_statement_1(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    result_ = result_ && start_transaction_statement_2(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
        last_.getStartOffset() == start_ &&
        TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_START_TRANSACTION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_START_TRANSACTION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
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
    result_ = start_transaction_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && tran_or_transaction(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }


    private static boolean start_transaction_statement_1_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "start_transaction_statement_1_0_0")) return false;
        consumeToken(builder_, TSQL_DISTRIBUTED);
        return true;
    }

    // (tx_ref_condition tx_def_or_variable (WITH MARK String?)?)?
    private static boolean start_transaction_statement_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "start_transaction_statement_2")) return false;
        start_transaction_statement_2_0(builder_, level_ + 1);
        return true;
    }

    // tx_ref_condition tx_def_or_variable (WITH MARK String?)?
    private static boolean start_transaction_statement_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "start_transaction_statement_2_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = tx_ref_condition(builder_, level_ + 1);
        result_ = result_ && tx_def_or_variable(builder_, level_ + 1);
        result_ = result_ && start_transaction_statement_2_0_2(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // (WITH MARK String?)?
    private static boolean start_transaction_statement_2_0_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "start_transaction_statement_2_0_2")) return false;
        start_transaction_statement_2_0_2_0(builder_, level_ + 1);
        return true;
    }

    // WITH MARK String?
    private static boolean start_transaction_statement_2_0_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "start_transaction_statement_2_0_2_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_WITH);
        result_ = result_ && consumeToken(builder_, TSQL_MARK);
        result_ = result_ && start_transaction_statement_2_0_2_0_2(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // String?
    private static boolean start_transaction_statement_2_0_2_0_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "start_transaction_statement_2_0_2_0_2")) return false;
        parseString(builder_, level_ + 1);
        return true;
    }

    // table_ref | Number
    static boolean table_constraint_or_id(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "table_constraint_or_id")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE);
        if (!result_) result_ = parseNumber(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // table_ref | Number
    static boolean table_name_or_id(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "table_name_or_id")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE);
        if (!result_) result_ = parseNumber(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // TsTo TsFile TsEq String
    static boolean to_file_clause(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "to_file_clause")) return false;
        if (!nextTokenIs(builder_, TSQL_TO)) return false;
        boolean result_ = false;
        boolean pinned_ = false;
        Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = consumeToken(builder_, TSQL_TO);
        pinned_ = result_;
        result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_FILE));
        result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_OP_EQ)) && result_;
        result_ = pinned_ && parseString(builder_, level_ + 1) && result_;
        if (!result_ && !pinned_) marker_.rollbackTo();
        else marker_.drop();
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // TsTran | TsTransaction
    static boolean tran_or_transaction(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "tran_or_transaction")) return false;
        if (!(nextTokenIs(builder_, TSQL_TRAN) || nextTokenIs(builder_, TSQL_TRANSACTION))) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_TRANSACTION);
        if (!result_) result_ = consumeToken(builder_, TSQL_TRAN);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // tx_ref
    public static boolean transaction_definition(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "transaction_definition")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = parseReference(builder_, level_ + 1, TSQL_TRANSACTION_REFERENCE);
        if (result_) {
            marker_.done(TSQL_TRANSACTION_DEFINITION);
        } else {
            marker_.rollbackTo();
        }
        return result_;
    }

    // (var_ref | transaction_definition)
    static boolean tx_def_or_variable(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "tx_def_or_variable")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = tx_def_or_variable_0(builder_, level_ + 1);
        if (!result_) result_ = transaction_definition(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // &'@' var_ref
    private static boolean tx_def_or_variable_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "tx_def_or_variable_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = tx_def_or_variable_0_0(builder_, level_ + 1);
        result_ = result_ && parseReference(builder_, level_ + 1, SQL_VARIABLE_REFERENCE);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // &'@'
    private static boolean tx_def_or_variable_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "tx_def_or_variable_0_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
        result_ = consumeToken(builder_, "@");
        marker_.rollbackTo();
        result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
        return result_;
    }

    static boolean tx_ref_condition(PsiBuilder builder_, int level_) {
        return statement_recover(builder_, level_ + 1);
    }

    // TsUse catalog_ref
    public static boolean use_catalog_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "use_catalog_statement")) return false;
        if (!nextTokenIs(builder_, TSQL_USE)) return false;
        boolean result_ = false;
        boolean pinned_ = false;
        int start_ = builder_.getCurrentOffset();
        Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = consumeToken(builder_, TSQL_USE);
        result_ = result_ && parseReference(builder_, level_ + 1, SQL_CATALOG_REFERENCE);
        pinned_ = result_;
        LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
        if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_USE_CATALOG_STATEMENT)) {
            marker_.drop();
        } else if (!result_ && !pinned_) marker_.rollbackTo();
        else {
            marker_.done(TSQL_USE_CATALOG_STATEMENT);
        }
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // expression assign_op (cursor_value | expression)
    static boolean variable_assignment(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "variable_assignment")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = parseSimpleExpression(builder_, level_ + 1, 1);
        result_ = result_ && assign_op(builder_, level_ + 1);
        result_ = result_ && variable_assignment_2(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // (cursor_value | expression)
    private static boolean variable_assignment_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "variable_assignment_2")) return false;
        return variable_assignment_2_0(builder_, level_ + 1);
    }

    // cursor_value | expression
    private static boolean variable_assignment_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "variable_assignment_2_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = cursor_value(builder_, level_ + 1);
        if (!result_) result_ = parseSimpleExpression(builder_, level_ + 1, 0);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // variable_assignment (',' variable_assignment)*
    static boolean variable_assignment_list(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "variable_assignment_list")) return false;
        boolean result_ = false;
        boolean pinned_ = false;
        Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = variable_assignment(builder_, level_ + 1);
        pinned_ = result_;
        result_ = result_ && variable_assignment_list_1(builder_, level_ + 1);
        if (!result_ && !pinned_) marker_.rollbackTo();
        else marker_.drop();
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // (',' variable_assignment)*
    private static boolean variable_assignment_list_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "variable_assignment_list_1")) return false;
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            if (!variable_assignment_list_1_0(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            if (offset_ == next_offset_) {
                empty_element_parsed_guard_(builder_, offset_, "variable_assignment_list_1");
                break;
            }
            offset_ = next_offset_;
        }
        return true;
    }

    // (',' variable_assignment)
    private static boolean variable_assignment_list_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "variable_assignment_list_1_0")) return false;
        return variable_assignment_list_1_0_0(builder_, level_ + 1);
    }

    // ',' variable_assignment
    private static boolean variable_assignment_list_1_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "variable_assignment_list_1_0_0")) return false;
        boolean result_ = false;
        boolean pinned_ = false;
        Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = consumeToken(builder_, TSQL_COMMA);
        pinned_ = result_;
        result_ = result_ && variable_assignment(builder_, level_ + 1);
        if (!result_ && !pinned_) marker_.rollbackTo();
        else marker_.drop();
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

}
