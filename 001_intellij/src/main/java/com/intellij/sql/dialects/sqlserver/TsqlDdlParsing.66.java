package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Parsing rules for T-SQL DDL clauses: TCP listener arguments, spatial tessellation settings,
 * TEXTIMAGE_ON and trigger WITH/EXECUTE AS options. Every rule passes level_ + 1 to its sub-rules
 * so recursion_guard_ can stop runaway nesting, and every rule leaves the builder where it started
 * when it returns false.
 */
public class TsqlDdlParsing {

  // '(' (ip6 | ip4) ')'
  private static boolean tcp_option_1_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tcp_option_1_2_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && tcp_option_1_2_0_1_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ip6 | ip4
  private static boolean tcp_option_1_2_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tcp_option_1_2_0_1_1")) return false;
    return tcp_option_1_2_0_1_1_0(builder_, level_ + 1);
  }

  // ip6 | ip4
  private static boolean tcp_option_1_2_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tcp_option_1_2_0_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // ip6 is tried before ip4, and the first alternative that matches wins; ip4 is never tried
    // once ip6 succeeds.
    result_ = ip6(builder_, level_ + 1);
    if (!result_) result_ = ip4(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Requires at least one tcp_option, followed by any number of ", tcp_option" pairs.
   */
  static boolean tcp_protocol_specific_arguments(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tcp_protocol_specific_arguments")) return false;
    // Cheap look-ahead: the rule can only start with LISTENER_IP or LISTENER_PORT, so no marker is
    // created otherwise.
    if (!nextTokenIs(builder_, TSQL_LISTENER_IP) && !nextTokenIs(builder_, TSQL_LISTENER_PORT)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = tcp_option(builder_, level_ + 1);
    result_ = result_ && tcp_protocol_specific_arguments_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' tcp_option)*
  private static boolean tcp_protocol_specific_arguments_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tcp_protocol_specific_arguments_1")) return false;
    // Zero repetitions are valid, so this always returns true. The offset check stops the loop if
    // an iteration succeeds without consuming input; e.g. offset 10 to 13 continues, but 13 to 13
    // breaks instead of looping forever.
    int offset_ = builder_.getCurrentOffset();
    while (tcp_protocol_specific_arguments_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "tcp_protocol_specific_arguments_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' tcp_option)
  private static boolean tcp_protocol_specific_arguments_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tcp_protocol_specific_arguments_1_0")) return false;
    return tcp_protocol_specific_arguments_1_0_0(builder_, level_ + 1);
  }

  // (',' tcp_option)
  private static boolean tcp_protocol_specific_arguments_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tcp_protocol_specific_arguments_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && tcp_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Either a GRIDS list or a CELLS_PER_OBJECT setting; only one of the two is parsed per call.
   */
  static boolean tesselation_parameters(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tesselation_parameters")) return false;
    // Look-ahead on the two keywords that can start either alternative.
    if (!nextTokenIs(builder_, TSQL_CELLS_PER_OBJECT) && !nextTokenIs(builder_, TSQL_GRIDS)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = tesselation_parameters_0(builder_, level_ + 1);
    if (!result_) result_ = tesselation_parameters_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // GRIDS '=' '(' (grid_density (',' grid_density)* | density ',' density ',' density ',' density) ')'
  private static boolean tesselation_parameters_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tesselation_parameters_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_GRIDS);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && tesselation_parameters_0_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // grid_density (',' grid_density)* | density ',' density ',' density ',' density
  private static boolean tesselation_parameters_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tesselation_parameters_0_3")) return false;
    return tesselation_parameters_0_3_0(builder_, level_ + 1);
  }

  // grid_density (',' grid_density)* | density ',' density ',' density ',' density
  private static boolean tesselation_parameters_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tesselation_parameters_0_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Ordered choice: the grid_density list is tried first, and the four-density form is reached
    // only if the first grid_density fails. If the list matches but ')' does not follow, the
    // caller fails as a whole; the density form is not retried.
    result_ = tesselation_parameters_0_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = tesselation_parameters_0_3_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // grid_density (',' grid_density)*
  private static boolean tesselation_parameters_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tesselation_parameters_0_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = grid_density(builder_, level_ + 1);
    result_ = result_ && tesselation_parameters_0_3_0_0_1(builder_, level_ + 1);
    // The rollback lets the four-density alternative start again from the same position.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' grid_density)*
  private static boolean tesselation_parameters_0_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tesselation_parameters_0_3_0_0_1")) return false;
    // Optional tail: returns true even with no ", grid_density" pairs; the offset check breaks out
    // of an iteration that consumes nothing.
    int offset_ = builder_.getCurrentOffset();
    while (tesselation_parameters_0_3_0_0_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "tesselation_parameters_0_3_0_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' grid_density)
  private static boolean tesselation_parameters_0_3_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tesselation_parameters_0_3_0_0_1_0")) return false;
    return tesselation_parameters_0_3_0_0_1_0_0(builder_, level_ + 1);
  }

  // (',' grid_density)
  private static boolean tesselation_parameters_0_3_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tesselation_parameters_0_3_0_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && grid_density(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Exactly four density values separated by commas; any missing part rolls back all of them.
   */
  private static boolean tesselation_parameters_0_3_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tesselation_parameters_0_3_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = density(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && density(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && density(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && density(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CELLS_PER_OBJECT '=' NUMBER
  private static boolean tesselation_parameters_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tesselation_parameters_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CELLS_PER_OBJECT);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // The value is parsed with parseNumber, not a bare token match.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TEXTIMAGE_ON (DEFAULT | filegroup_reference)
  public static boolean textimage_on_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "textimage_on_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_TEXTIMAGE_ON)) return false;
    boolean result_ = false;
    // Once TEXTIMAGE_ON is consumed the clause is pinned: the marker is always closed as
    // TSQL_TEXTIMAGE_ON_CLAUSE and true is returned even if the DEFAULT/filegroup part is missing,
    // so callers do not try other alternatives.
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_TEXTIMAGE_ON);
    pinned_ = result_;
    result_ = result_ && textimage_on_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_TEXTIMAGE_ON_CLAUSE);
    // The error-recording section must be exited on every path after it is entered; the result it
    // returns replaces result_.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // DEFAULT | filegroup_reference
  private static boolean textimage_on_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "textimage_on_clause_1")) return false;
    return textimage_on_clause_1_0(builder_, level_ + 1);
  }

  // DEFAULT | filegroup_reference
  private static boolean textimage_on_clause_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "textimage_on_clause_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // DEFAULT is checked as a keyword before the filegroup reference.
    result_ = consumeToken(builder_, TSQL_DEFAULT);
    if (!result_) result_ = parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (EXECUTE | EXEC) AS (CALLER | SELF | login_reference)
  public static boolean trigger_execute_as_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "trigger_execute_as_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_EXEC) && !nextTokenIs(builder_, TSQL_EXECUTE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = trigger_execute_as_clause_0(builder_, level_ + 1);
    // Pinned after EXEC/EXECUTE: from here on the clause is always completed as
    // TSQL_TRIGGER_EXECUTE_AS_CLAUSE and reports success.
    pinned_ = result_;
    // A missing AS is reported as an error rather than rolling back.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_AS));
    // The pinned_ && ... && result_ order makes CALLER/SELF/login still parse after a missing AS,
    // so the tail is consumed for recovery while result_ stays false.
    result_ = pinned_ && trigger_execute_as_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_TRIGGER_EXECUTE_AS_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // EXECUTE | EXEC
  private static boolean trigger_execute_as_clause_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "trigger_execute_as_clause_0")) return false;
    return trigger_execute_as_clause_0_0(builder_, level_ + 1);
  }

  // EXECUTE | EXEC
  private static boolean trigger_execute_as_clause_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "trigger_execute_as_clause_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_EXECUTE);
    if (!result_) result_ = consumeToken(builder_, TSQL_EXEC);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CALLER | SELF | login_reference
  private static boolean trigger_execute_as_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "trigger_execute_as_clause_2")) return false;
    return trigger_execute_as_clause_2_0(builder_, level_ + 1);
  }

  // CALLER | SELF | login_reference
  private static boolean trigger_execute_as_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "trigger_execute_as_clause_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CALLER);
    if (!result_) result_ = consumeToken(builder_, TSQL_SELF);
    if (!result_) result_ = parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_LOGIN_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * A trigger option is either ENCRYPTION or an EXECUTE AS clause. Because that clause is pinned,
   * a broken EXEC AS still counts as a matched option here.
   */
  static boolean trigger_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "trigger_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ENCRYPTION);
    if (!result_) result_ = trigger_execute_as_clause(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH trigger_option (',' trigger_option)*
  public static boolean trigger_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "trigger_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    // Pinned after WITH, so a bad or missing first option is reported and the remaining ",
    // trigger_option" list is still parsed.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, trigger_option(builder_, level_ + 1));
    // The list runs first and result_ is checked last, so later options are consumed even when the
    // first one failed.
    result_ = pinned_ && trigger_with_options_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_TRIGGER_WITH_OPTIONS_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' trigger_option)*
  private static boolean trigger_with_options_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "trigger_with_options_clause_2")) return false;
    // Zero repetitions are valid; the offset comparison breaks out of an iteration that consumes
    // nothing.
    int offset_ = builder_.getCurrentOffset();
    while (trigger_with_options_clause_2_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "trigger_with_options_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' trigger_option)
  private static boolean trigger_with_options_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "trigger_with_options_clause_2_0")) return false;
    return trigger_with_options_clause_2_0_0(builder_, level_ + 1);
  }

  // (',' trigger_option)
  private static boolean trigger_with_options_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "trigger_with_options_clause_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && trigger_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }
}
