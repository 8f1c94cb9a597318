package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDdlParsing {
  /**
   * Matches MIN_CPU_PERCENT '=' number. The other pool_option_N methods follow the same pattern
   * with their own keyword.
   */
  private static boolean pool_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pool_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MIN_CPU_PERCENT);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    // A partial match such as "MIN_CPU_PERCENT =" with no number is rolled back, so the caller's
    // next alternative starts from the keyword again.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean pool_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pool_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MAX_CPU_PERCENT);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean pool_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pool_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MIN_MEMORY_PERCENT);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean pool_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pool_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MAX_MEMORY_PERCENT);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean port_type(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "port_type")) return false;
    // Cheap lookahead check: with neither CLEAR nor SSL next, it returns false without creating a
    // marker.
    if (!nextTokenIs(builder_, TSQL_CLEAR) && !nextTokenIs(builder_, TSQL_SSL)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CLEAR);
    if (!result_) result_ = consumeToken(builder_, TSQL_SSL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  public static boolean primary_key_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "primary_key_definition")) return false;
    // Only CONSTRAINT or PRIMARY can start this rule, so any other token is rejected before any
    // marker or error section is opened.
    if (!nextTokenIs(builder_, TSQL_CONSTRAINT) && !nextTokenIs(builder_, TSQL_PRIMARY)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_PRIMARY);
    // PRIMARY is the pin point. Once it is consumed, the parser stays in this rule even if the
    // rest fails, instead of backtracking.
    pinned_ = result_; // pin = 2
    // A missing KEY is recorded through report_error_ but does not stop the parse. result_ turns
    // false, yet pinned_ stays true.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_KEY));
    // result_ comes last, so table_key_tail is still parsed after a missing KEY. For "PRIMARY
    // (id)" the tail still consumes "(id)".
    result_ = pinned_ && table_key_tail(builder_, level_ + 1) && result_;
    // Rolled back only when nothing was pinned. After PRIMARY, even a broken definition becomes a
    // TSQL_PRIMARY_KEY_DEFINITION node.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_PRIMARY_KEY_DEFINITION);
    // The error section must be closed on every path, including failure, because it was opened
    // before the first token was tried.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Reports success whenever pinned, so callers accept the partial node rather than trying other
    // alternatives over it.
    return result_ || pinned_;
  }

  public static boolean private_key_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "private_key_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The alternatives are tried in order: FILE '=' string, then the decryption clause, then the
    // encryption clause. The first one that matches wins.
    result_ = private_key_option_0(builder_, level_ + 1);
    if (!result_) result_ = decryption_by_password_clause(builder_, level_ + 1);
    if (!result_) result_ = encryption_by_password_clause(builder_, level_ + 1);
    // A TSQL_PRIVATE_KEY_OPTION node is created only when one alternative matched. Otherwise the
    // input is restored unchanged.
    if (result_) marker_.done(TSQL_PRIVATE_KEY_OPTION);
    else marker_.rollbackTo();
    return result_;
  }

  // FILE '=' string
  private static boolean private_key_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "private_key_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FILE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * At least one private_key_option is required. Any further options must each be preceded by a
   * comma.
   */
  static boolean private_key_options(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "private_key_options")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = private_key_option(builder_, level_ + 1);
    result_ = result_ && private_key_options_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // private_key_options_1_0*
  private static boolean private_key_options_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "private_key_options_1")) return false;
    // The offset is recorded so that an iteration which consumes nothing can be detected.
    int offset_ = builder_.getCurrentOffset();
    while (private_key_options_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // If a successful iteration leaves the offset unchanged, the loop would never end. The guard
      // reports this and the loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "private_key_options_1");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions is a valid result, so this always returns true.
    return true;
  }

  // COMMA private_key_option
  private static boolean private_key_options_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "private_key_options_1_0")) return false;
    return private_key_options_1_0_0(builder_, level_ + 1);
  }

  // COMMA private_key_option
  private static boolean private_key_options_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "private_key_options_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && private_key_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean privilege_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege_clause")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privilege_clause_0(builder_, level_ + 1);
    if (!result_) result_ = privilege_clause_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean privilege_clause_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege_clause_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ALL is tried before the permission list. "ALL" with an optional PRIVILEGES forms the whole
    // clause, with no comma list after it.
    result_ = consumeToken(builder_, TSQL_ALL);
    result_ = result_ && privilege_clause_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // PRIVILEGES?
  private static boolean privilege_clause_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege_clause_0_1")) return false;
    // PRIVILEGES is optional, so the consumeToken result is ignored and this always succeeds.
    consumeToken(builder_, TSQL_PRIVILEGES);
    return true;
  }

  // permission_with_column privilege_clause_1_1
  private static boolean privilege_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege_clause_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The first permission has no leading comma. Each later one needs one, so "SELECT, INSERT"
    // matches but ", SELECT" does not.
    result_ = permission_with_column(builder_, level_ + 1);
    result_ = result_ && privilege_clause_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // privilege_clause_1_1_0*
  private static boolean privilege_clause_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege_clause_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (privilege_clause_1_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // Same guard as the private key option loop: an iteration that consumes nothing ends the
      // repetition.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "privilege_clause_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA permission_with_column
  private static boolean privilege_clause_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege_clause_1_1_0")) return false;
    return privilege_clause_1_1_0_0(builder_, level_ + 1);
  }

  // COMMA permission_with_column
  private static boolean privilege_clause_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege_clause_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    // Without a following permission_with_column, the comma is rolled back and left for the
    // caller.
    result_ = result_ && permission_with_column(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Only the marker is dropped here, so no node of its own is added. The matched tokens become
   * children of the surrounding node.
   */
  static boolean queue_activation_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "queue_activation_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = queue_activation_option_0(builder_, level_ + 1);
    if (!result_) result_ = queue_activation_option_1(builder_, level_ + 1);
    if (!result_) result_ = queue_activation_option_2(builder_, level_ + 1);
    if (!result_) result_ = queue_activation_option_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // STATUS '=' on_off
  private static boolean queue_activation_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "queue_activation_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_STATUS);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // PROCEDURE_NAME '=' procedure_name
  private static boolean queue_activation_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "queue_activation_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PROCEDURE_NAME);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // The procedure name is parsed as a reference of type SQL_PROCEDURE_REFERENCE, not as a plain
    // identifier.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_PROCEDURE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // MAX_QUEUE_READERS '=' number
  private static boolean queue_activation_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "queue_activation_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MAX_QUEUE_READERS);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // EXECUTE AS ( SELF | OWNER | string )
  private static boolean queue_activation_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "queue_activation_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_EXECUTE);
    result_ = result_ && consumeToken(builder_, TSQL_AS);
    // SELF and OWNER are checked as keywords before the string alternative. "EXECUTE AS" alone
    // fails, and both tokens are rolled back.
    result_ = result_ && queue_activation_option_3_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // queue_activation_option_3_2_0
  private static boolean queue_activation_option_3_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "queue_activation_option_3_2")) return false;
    return queue_activation_option_3_2_0(builder_, level_ + 1);
  }

  // SELF | OWNER | string
  private static boolean queue_activation_option_3_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "queue_activation_option_3_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SELF);
    if (!result_) result_ = consumeToken(builder_, TSQL_OWNER);
    if (!result_) result_ = parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // STATUS '=' on_off
  //   | RETENTION '=' on_off
  //   | ACTIVATION  '(' queue_option_2_2 ')'
  //   | queue_option_3
  public static boolean queue_option(PsiBuilder builder_, int level_) {
    // STATUS and RETENTION are tried before ACTIVATION and queue_option_3. The first alternative
    // that matches ends the search.
    if (!recursion_guard_(builder_, level_, "queue_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = queue_option_0(builder_, level_ + 1);
    if (!result_) result_ = queue_option_1(builder_, level_ + 1);
    if (!result_) result_ = queue_option_2(builder_, level_ + 1);
    if (!result_) result_ = queue_option_3(builder_, level_ + 1);
    // On success this creates a TSQL_QUEUE_OPTION node. On failure the input is restored so the
    // caller can try something else.
    if (result_) marker_.done(TSQL_QUEUE_OPTION);
    else marker_.rollbackTo();
    return result_;
  }

  // STATUS '=' on_off
  private static boolean queue_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "queue_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_STATUS);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RETENTION '=' on_off
  private static boolean queue_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "queue_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_RETENTION);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ACTIVATION  '(' queue_option_2_2 ')'
  private static boolean queue_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "queue_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ACTIVATION);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && queue_option_2_2(builder_, level_ + 1);
    // The closing parenthesis is required. If it is missing, the whole ACTIVATION clause,
    // including the keyword, is rolled back.
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // queue_option_2_2_0
  private static boolean queue_option_2_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "queue_option_2_2")) return false;
    return queue_option_2_2_0(builder_, level_ + 1);
  }

  // DROP | queue_option_2_2_0_1
  private static boolean queue_option_2_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "queue_option_2_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // DROP is checked first. "ACTIVATION (DROP)" therefore takes this branch, and no activation
    // options are parsed after it.
    result_ = consumeToken(builder_, TSQL_DROP);
    if (!result_) result_ = queue_option_2_2_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // queue_activation_option queue_option_2_2_0_1_1
  private static boolean queue_option_2_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "queue_option_2_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // At least one activation option is needed here. Any further options follow through
    // queue_option_2_2_0_1_1.
    result_ = queue_activation_option(builder_, level_ + 1);
    result_ = result_ && queue_option_2_2_0_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }
}
