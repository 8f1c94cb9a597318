package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.GeneratedParserUtilBase.Parser;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * The result_ = false initial values are always overwritten before use, which is why
 * UnusedAssignment is suppressed.
 */
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlDdlParsing {

  /* ********************************************************** */
  // TSQL_PROVIDER_KEY_NAME TSQL_OP_EQ string
  private static boolean symmetric_key_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "symmetric_key_option_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PROVIDER_KEY_NAME);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    // Rolling back puts the token position back where it was on entry, so a failed match consumes
    // nothing and the caller can try its next alternative.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // TSQL_CREATION_DISPOSITION TSQL_OP_EQ symmetric_key_option_4_2
  private static boolean symmetric_key_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "symmetric_key_option_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CREATION_DISPOSITION);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && symmetric_key_option_4_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // symmetric_key_option_4_2_0
  private static boolean symmetric_key_option_4_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "symmetric_key_option_4_2")) return false;
    return symmetric_key_option_4_2_0(builder_, level_ + 1);
  }

  /* ********************************************************** */
  // TSQL_CREATE_NEW | TSQL_OPEN_EXISTING
  private static boolean symmetric_key_option_4_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "symmetric_key_option_4_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CREATE_NEW);
    if (!result_) result_ = consumeToken(builder_, TSQL_OPEN_EXISTING);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // 'with' symmetric_key_option symmetric_key_with_options_clause_2
  public static boolean symmetric_key_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "symmetric_key_with_options_clause")) return false;
    // Cheap lookahead on 'with' before any marker or error section is opened; on a mismatch it
    // returns false with nothing consumed.
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    // From here on the clause is committed: once 'with' is consumed, the method reports success
    // even if later parts are missing.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, symmetric_key_option(builder_, level_ + 1));
    // result_ sits last in the && chain so the trailing option list is still parsed after a bad
    // first option; putting it first would skip every following ", option" once one part fails.
    result_ = pinned_ && symmetric_key_with_options_clause_2(builder_, level_ + 1) && result_;
    // A pinned clause is always closed as a TSQL_SYMMETRIC_KEY_WITH_OPTIONS_CLAUSE node, even when
    // incomplete, so the consumed tokens stay inside the node.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_SYMMETRIC_KEY_WITH_OPTIONS_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true once pinned stops callers from rolling back and trying other alternatives
    // over a clause that has already started.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // symmetric_key_with_options_clause_2_0*
  private static boolean symmetric_key_with_options_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "symmetric_key_with_options_clause_2")) return false;
    // The offset snapshot lets the loop detect an iteration that succeeds without consuming input.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!symmetric_key_with_options_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A successful but empty iteration would repeat forever, so the loop stops at the first one
      // that makes no progress.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "symmetric_key_with_options_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions also count as success, since the list after the first option is optional.
    return true;
  }

  /* ********************************************************** */
  // symmetric_key_with_options_clause_2_0_0
  private static boolean symmetric_key_with_options_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "symmetric_key_with_options_clause_2_0")) return false;
    return symmetric_key_with_options_clause_2_0_0(builder_, level_ + 1);
  }

  /* ********************************************************** */
  // TSQL_COMMA symmetric_key_option
  private static boolean symmetric_key_with_options_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "symmetric_key_with_options_clause_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && symmetric_key_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // check_constraint_definition
  //                     | unique_constraint_definition
  //                     | primary_key_definition
  //                     | foreign_key_definition
  //                     | default_constraint_definition
  static boolean table_constraint(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_constraint")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Alternatives are tried in this order and the first match wins, so reordering changes which
    // reading is taken for input that fits more than one.
    result_ = check_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = unique_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = primary_key_definition(builder_, level_ + 1);
    if (!result_) result_ = foreign_key_definition(builder_, level_ + 1);
    if (!result_) result_ = default_constraint_definition(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // (table_constraint | column_definition)
  static boolean table_element(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Opens the recovery section that comma_paren_semicolon_recover_parser_ is bound to when it is
    // closed below.
    enterErrorRecordingSection(builder_, level_, "_SECTION_RECOVER_");
    // Constraint forms are tried before column_definition, so text that fits both is read as a
    // constraint.
    result_ = table_constraint(builder_, level_ + 1);
    if (!result_) result_ = column_definition(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    // Passing comma_paren_semicolon_recover_parser_ hands a failed element to that recovery
    // parser, so one bad element need not stop the rest of the list from parsing.
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_RECOVER_", comma_paren_semicolon_recover_parser_);
    return result_;
  }

  /* ********************************************************** */
  // '(' table_element_noparen_list ')'
  static boolean table_element_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element_list")) return false;
    // Lookahead on '(' so a missing list returns false without opening a section.
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, table_element_noparen_list(builder_, level_ + 1));
    // The closing ')' is still attempted when the element list failed, because result_ is checked
    // last.
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // table_element table_element_noparen_list_1
  static boolean table_element_noparen_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element_noparen_list")) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = table_element(builder_, level_ + 1);
    // Pinning on the first element means a list with a valid head and a broken tail is still
    // reported as matched.
    pinned_ = result_; // pin = 1
    result_ = result_ && table_element_noparen_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // table_element_noparen_list_1_0*
  private static boolean table_element_noparen_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element_noparen_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!table_element_noparen_list_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "table_element_noparen_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /* ********************************************************** */
  // table_element_noparen_list_1_0_0
  private static boolean table_element_noparen_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element_noparen_list_1_0")) return false;
    return table_element_noparen_list_1_0_0(builder_, level_ + 1);
  }

  /* ********************************************************** */
  // TSQL_COMMA table_element
  private static boolean table_element_noparen_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element_noparen_list_1_0_0")) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_COMMA);
    // Once the comma is consumed this step reports success even if no element follows. The comma
    // alone advances the offset, so the repeat loop keeps going instead of hitting its no-progress
    // guard.
    pinned_ = result_; // pin = 1
    result_ = result_ && table_element(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // table_key_tail_0 index_column_list_as_ref_list table_key_tail_2 table_key_tail_3
  static boolean table_key_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_key_tail")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_key_tail_0(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParser.index_column_list_as_ref_list(builder_, level_ + 1);
    result_ = result_ && table_key_tail_2(builder_, level_ + 1);
    result_ = result_ && table_key_tail_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // table_key_tail_0_0?
  private static boolean table_key_tail_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_key_tail_0")) return false;
    // The return value is ignored because the CLUSTERED/NONCLUSTERED keyword is optional. A failed
    // attempt has already rolled itself back.
    table_key_tail_0_0(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // TSQL_CLUSTERED | TSQL_NONCLUSTERED
  private static boolean table_key_tail_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_key_tail_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CLUSTERED);
    if (!result_) result_ = consumeToken(builder_, TSQL_NONCLUSTERED);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // table_key_tail_2_0?
  private static boolean table_key_tail_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_key_tail_2")) return false;
    table_key_tail_2_0(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // table_key_tail_2_0_0 | index_with_options_clause
  private static boolean table_key_tail_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_key_tail_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The narrower form 'with FILLFACTOR = number' (for example "with FILLFACTOR = 80") is tried
    // first. If it fails, its rollback restores the 'with' so index_with_options_clause can start
    // from the same token.
    result_ = table_key_tail_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = index_with_options_clause(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // 'with' TSQL_FILLFACTOR TSQL_OP_EQ number
  private static boolean table_key_tail_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_key_tail_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_FILLFACTOR);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // on_partition_scheme_clause?
  private static boolean table_key_tail_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_key_tail_3")) return false;
    // Optional tail: whether or not a partition-scheme clause follows, the key tail succeeds.
    on_partition_scheme_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // data_compression_option
  static boolean table_option(PsiBuilder builder_, int level_) {
    // No recursion guard of its own; it only adds one to the depth and delegates.
    return data_compression_option(builder_, level_ + 1);
  }

  /* ********************************************************** */
  // 'with' '(' table_option table_with_options_clause_3 ')'
  static boolean table_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_with_options_clause")) return false;
    // Lookahead on 'with' keeps a missing clause from opening an error section or consuming input.
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_; // pin = 1
    // Each later step runs only while pinned_ holds, and result_ comes last in the chain. This way
    // '(' , the first option, the extra options and ')' are each still attempted after an earlier
    // one fails.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
    result_ = pinned_ && report_error_(builder_, table_option(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, table_with_options_clause_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // table_with_options_clause_3_0*
  private static boolean table_with_options_clause_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_with_options_clause_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!table_with_options_clause_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "table_with_options_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /* ********************************************************** */
  // table_with_options_clause_3_0_0
  private static boolean table_with_options_clause_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_with_options_clause_3_0")) return false;
    return table_with_options_clause_3_0_0(builder_, level_ + 1);
  }

  /* ********************************************************** */
  // TSQL_COMMA table_option
  private static boolean table_with_options_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_with_options_clause_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && table_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // tcp_option_0 | tcp_option_1
  static boolean tcp_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tcp_option")) return false;
    // Only LISTENER_IP or LISTENER_PORT can start either alternative, so anything else is rejected
    // before a marker is made.
    if (!nextTokenIs(builder_, TSQL_LISTENER_IP) && !nextTokenIs(builder_, TSQL_LISTENER_PORT)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The port form is tried first. Both forms begin with distinct tokens, so at most one can
    // consume anything.
    result_ = tcp_option_0(builder_, level_ + 1);
    if (!result_) result_ = tcp_option_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // TSQL_LISTENER_PORT TSQL_OP_EQ number
  private static boolean tcp_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tcp_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LISTENER_PORT);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // TSQL_LISTENER_IP TSQL_OP_EQ tcp_option_1_2
  private static boolean tcp_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tcp_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LISTENER_IP);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && tcp_option_1_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // tcp_option_1_2_0
  private static boolean tcp_option_1_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tcp_option_1_2")) return false;
    return tcp_option_1_2_0(builder_, level_ + 1);
  }

  /* ********************************************************** */
  // TSQL_ALL | tcp_option_1_2_0_1
  private static boolean tcp_option_1_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tcp_option_1_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALL);
    if (!result_) result_ = tcp_option_1_2_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // The recovery parser is shared by every table_element call. It adds one to the depth before
  // delegating so recursion_guard_ sees the extra level.
  static final Parser comma_paren_semicolon_recover_parser_ = (builder_, level_) -> TsqlGeneratedParser.comma_paren_semicolon_recover(builder_, level_ + 1);
}
