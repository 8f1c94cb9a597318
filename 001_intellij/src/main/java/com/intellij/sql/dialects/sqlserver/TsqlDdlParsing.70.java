package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.comma_paren_semicolon_recover;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Parses the WITH option lists for workload definitions and XML indexes. Every rule takes the
 * builder and the current nesting depth. An unpinned rule returns true only on a full match and
 * otherwise leaves the builder at the token where it started.
 */
public class TsqlDdlParsing {

  // REQUEST_MAX_MEMORY_GRANT_PERCENT OP_EQ number
  private static boolean workload_option_1(PsiBuilder builder_, int level_) {
    // The nesting guard is checked before any marker is opened, so a refused depth consumes
    // nothing.
    if (!recursion_guard_(builder_, level_, "workload_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_REQUEST_MAX_MEMORY_GRANT_PERCENT);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    // Rolling back undoes partial input such as "REQUEST_MAX_MEMORY_GRANT_PERCENT =" with no
    // number, so the next alternative starts again at the same token.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // REQUEST_MAX_CPU_TIME_SEC OP_EQ number
  private static boolean workload_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "workload_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_REQUEST_MAX_CPU_TIME_SEC);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // REQUEST_MEMORY_GRANT_TIMEOUT_SEC OP_EQ number
  private static boolean workload_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "workload_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_REQUEST_MEMORY_GRANT_TIMEOUT_SEC);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // MAX_DOP OP_EQ number
  private static boolean workload_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "workload_option_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MAX_DOP);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // This rule uses the MAX_DOP token type, while xml_index_option_8 uses MAXDOP; they are
    // separate types and are not interchangeable.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // GROUP_MAX_REQUESTS OP_EQ number
  private static boolean workload_option_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "workload_option_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_GROUP_MAX_REQUESTS);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH '(' workload_option (',' workload_option)* ')'
  static boolean workload_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "workload_with_options_clause")) return false;
    // Checking the next token first skips creating a marker and an error section when there is no
    // WITH.
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    // Once WITH is consumed the clause is committed: later failures are reported in place instead
    // of backing out.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
    // The parse call comes before "&& result_" so the remaining pieces still run and consume input
    // after an earlier piece has failed.
    result_ = pinned_ && report_error_(builder_, workload_option(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, workload_with_options_clause_3(builder_, level_ + 1)) && result_;
    // The closing paren is not wrapped in report_error_, so a missing ')' is left for the error
    // section to handle.
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    // Only an unpinned failure rolls back. The marker is dropped rather than completed, so this
    // clause adds no node of its own and its children attach to the caller's node.
    if (!result_ && !pinned_) marker_.rollbackTo(); else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Any input starting with WITH makes this return true, even when it is malformed, so the
    // caller does not try other alternatives on it.
    return result_ || pinned_;
  }

  // (',' workload_option)*
  private static boolean workload_with_options_clause_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "workload_with_options_clause_3")) return false;
    // The offset is compared after each round. A round that succeeds without consuming anything
    // would otherwise loop forever.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!workload_with_options_clause_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "workload_with_options_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions is valid. "WITH (MAX_DOP = 4)" parses with this loop consuming nothing.
    return true;
  }

  // (',' workload_option)
  private static boolean workload_with_options_clause_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "workload_with_options_clause_3_0")) return false;
    return workload_with_options_clause_3_0_0(builder_, level_ + 1);
  }

  // ',' workload_option
  private static boolean workload_with_options_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "workload_with_options_clause_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && workload_option(builder_, level_ + 1);
    // A trailing comma, as in "(MAX_DOP = 4, )", is rolled back. The loop then ends and the
    // missing ')' is reported by the enclosing clause.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // XML COLUMN_SET FOR ALL_SPARSE_COLUMNS
  static boolean xml_columnset_column_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "xml_columnset_column_tail")) return false;
    // The rule is all four keywords or nothing, and a partial "XML COLUMN_SET" is rolled back.
    if (!nextTokenIs(builder_, TSQL_XML)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_XML);
    result_ = result_ && consumeToken(builder_, TSQL_COLUMN_SET);
    result_ = result_ && consumeToken(builder_, TSQL_FOR);
    result_ = result_ && consumeToken(builder_, TSQL_ALL_SPARSE_COLUMNS);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // PAD_INDEX OP_EQ on_off
  //            | FILLFACTOR OP_EQ number
  //            | SORT_IN_TEMPDB OP_EQ on_off
  //            | IGNORE_DUP_KEY OP_EQ OFF
  //            | DROP_EXISTING OP_EQ on_off
  //            | ONLINE OP_EQ OFF
  //            | ALLOW_ROW_LOCK OP_EQ on_off
  //            | ALLOW_PAGE_LOCKS OP_EQ on_off
  //            | MAXDOP OP_EQ number
  public static boolean xml_index_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "xml_index_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The first matching alternative wins. Every alternative starts with a different keyword
    // token, so changing their order does not change what is accepted.
    result_ = xml_index_option_0(builder_, level_ + 1);
    if (!result_) result_ = xml_index_option_1(builder_, level_ + 1);
    if (!result_) result_ = xml_index_option_2(builder_, level_ + 1);
    if (!result_) result_ = xml_index_option_3(builder_, level_ + 1);
    if (!result_) result_ = xml_index_option_4(builder_, level_ + 1);
    if (!result_) result_ = xml_index_option_5(builder_, level_ + 1);
    if (!result_) result_ = xml_index_option_6(builder_, level_ + 1);
    if (!result_) result_ = xml_index_option_7(builder_, level_ + 1);
    if (!result_) result_ = xml_index_option_8(builder_, level_ + 1);
    // The XML_INDEX_OPTION node is created only on a match. If no alternative matches, nothing is
    // consumed.
    if (result_) marker_.done(TSQL_XML_INDEX_OPTION);
    else marker_.rollbackTo();
    return result_;
  }

  // PAD_INDEX OP_EQ on_off
  private static boolean xml_index_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "xml_index_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PAD_INDEX);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // FILLFACTOR OP_EQ number
  private static boolean xml_index_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "xml_index_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FILLFACTOR);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SORT_IN_TEMPDB OP_EQ on_off
  private static boolean xml_index_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "xml_index_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SORT_IN_TEMPDB);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // IGNORE_DUP_KEY OP_EQ OFF
  private static boolean xml_index_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "xml_index_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_IGNORE_DUP_KEY);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // Only OFF is accepted here, unlike the on_off options, so "IGNORE_DUP_KEY = ON" fails the
    // whole option.
    result_ = result_ && consumeToken(builder_, TSQL_OFF);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // DROP_EXISTING OP_EQ on_off
  private static boolean xml_index_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "xml_index_option_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DROP_EXISTING);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ONLINE OP_EQ OFF
  private static boolean xml_index_option_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "xml_index_option_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ONLINE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // As with IGNORE_DUP_KEY, only OFF is accepted, and "ONLINE = ON" does not match.
    result_ = result_ && consumeToken(builder_, TSQL_OFF);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ALLOW_ROW_LOCK OP_EQ on_off
  private static boolean xml_index_option_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "xml_index_option_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALLOW_ROW_LOCK);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ALLOW_PAGE_LOCKS OP_EQ on_off
  private static boolean xml_index_option_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "xml_index_option_7")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALLOW_PAGE_LOCKS);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // MAXDOP OP_EQ number
  private static boolean xml_index_option_8(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "xml_index_option_8")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MAXDOP);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // This rule uses the MAXDOP token type, not MAX_DOP.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH '(' xml_index_option ( ',' xml_index_option)* ')'
  public static boolean xml_index_with_option_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "xml_index_with_option_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
    // The same operand order as in workload_with_options_clause keeps the option list parsing
    // after a missing '('.
    result_ = pinned_ && report_error_(builder_, xml_index_option(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, xml_index_with_option_clause_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_XML_INDEX_WITH_OPTION_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ( ',' xml_index_option )*
  private static boolean xml_index_with_option_clause_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "xml_index_with_option_clause_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!xml_index_with_option_clause_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        // This guard stops the loop after a round that consumed nothing, as in the workload loop.
        empty_element_parsed_guard_(builder_, offset_, "xml_index_with_option_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ( ',' xml_index_option )
  private static boolean xml_index_with_option_clause_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "xml_index_with_option_clause_3_0")) return false;
    return xml_index_with_option_clause_3_0_0(builder_, level_ + 1);
  }

  // ',' xml_index_option
  private static boolean xml_index_with_option_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "xml_index_with_option_clause_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && xml_index_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * The recovery rule is wrapped as a Parser object so it can be passed wherever a Parser is
   * required. Each call runs it one level deeper than the caller.
   */
  final static GeneratedParserUtilBase.Parser comma_paren_semicolon_recover_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return comma_paren_semicolon_recover(builder_, level_ + 1);
    }
  };
}
