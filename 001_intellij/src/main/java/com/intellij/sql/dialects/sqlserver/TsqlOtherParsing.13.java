package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.GeneratedParserUtilBase.Parser;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.comma_list;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CATALOG_REFERENCE;

public class TsqlOtherParsing {
  /**
   * Shared parser objects passed to comma_list. Each calls its option rule one level deeper.
   */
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
    // The result is ignored because the clause is optional. This returns false only when the
    // recursion guard trips.
    restore_headeronly_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // WITH restore_headeronly_option ( ',' restore_headeronly_option ) *
  static boolean restore_headeronly_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "restore_headeronly_with_options_clause")) return false;
    // Fails fast without creating a marker or error section when WITH is not the next token.
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    // Pin = 1: once WITH is consumed the clause counts as present. It returns true even if no
    // valid option list follows, and the WITH is never rolled back.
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
    // Alternatives are tried in order and the first match wins. The single node
    // TSQL_RESTORE_LABELONLY_OPTION wraps whichever one matched; on failure rollbackTo leaves the
    // position unchanged.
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
    // Start offset taken before marking, for the covering-node check after parsing.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_RESTORE);
    result_ = result_ && consumeToken(builder_, TSQL_LABELONLY);
    // Pin after RESTORE LABELONLY. Once both keywords are consumed the statement is committed:
    // later failures leave result_ false, but the marker is still closed as a statement node and
    // the method returns true, so the caller does not backtrack over these tokens.
    pinned_ = result_; // pin = 2
    // Gated on result_, so it runs only if both keywords matched; a missing FROM turns result_
    // false but does not stop the later pinned steps.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_FROM));
    // The step is gated on pinned_, not result_, so backup_device is still parsed after a missing
    // FROM. The trailing && result_ keeps the earlier failure in the result.
    result_ = pinned_ && report_error_(builder_, backup_device(builder_, level_ + 1)) && result_;
    result_ = pinned_ && restore_labelonly_statement_4(builder_, level_ + 1) && result_;
    // Only on success: if the latest completed node starts at this statement's start offset and
    // its type extends TSQL_RESTORE_LABELONLY_STATEMENT, that node already spans the statement.
    // The marker is dropped instead of wrapping it in a second node of the same kind.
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
    // Returns true whenever the statement was pinned, even if result_ is false, so enclosing rules
    // treat it as matched, with errors.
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
    // Pin = 2, as in restore_labelonly_statement: RESTORE LOG commits the statement.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_CATALOG_REFERENCE));
    // The optional parts always return true unless the recursion guard trips, so the chain fails
    // only on a missing catalog reference or guard failure.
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
    // All-or-nothing: a failure after the first element also rolls back the first element.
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
    // An iteration that succeeds without advancing would repeat forever. If the offset is
    // unchanged (e.g. 40 before and after), the guard is called and the loop stops. The loop
    // always returns true: zero repetitions is valid.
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
    // If no file_or_filegroup_or_page follows the comma, the comma is rolled back too. A trailing
    // comma is left for the caller.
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
    // Alternatives are tried in this order, with the KEEP_REPLICATION keyword third. The marker is
    // only dropped, so unlike restore_labelonly_option no node of its own is built.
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
    // Either keyword must be next. Both are checked before marking so no marker is created
    // otherwise.
    if (!nextTokenIs(builder_, TSQL_MEDIANAME) && !nextTokenIs(builder_, TSQL_MEDIAPASSWORD)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = restore_mediaset_option_0(builder_, level_ + 1);
    // The two branches begin with different keywords, so at most one can match.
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
    // The "= number" part is optional, so STATS alone succeeds. "STATS = 10" consumes three
    // tokens. For "STATS =" with no number, the "=" is rolled back and only STATS is consumed.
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
    // The trailing repetition always returns true, so success depends only on MOVE string TO
    // string.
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
    // Same non-advancing guard as restore_log_statement_3_0_1: stops if an iteration consumes
    // nothing.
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

}
