package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

// Parsing helpers for relational index options, rename, resource-pool and revert/revoke productions.
public class TsqlDdlParsing {

  // '=' on_off
  private static boolean relational_index_option_2_1_0(PsiBuilder builder_, int level_) {
    // Every production bails out with false when recursion_guard_ refuses the current level_; each
    // sub-call passes level_ + 1.
    if (!recursion_guard_(builder_, level_, "relational_index_option_2_1_0")) {
      return false;
    }
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    // On a partial match, such as '=' followed by something other than on_off, the rollback
    // restores the '=' so the caller sees nothing consumed.
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  //   IGNORE_DUP_KEY ('=' on_off)?
  private static boolean relational_index_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "relational_index_option_3")) {
      return false;
    }
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_IGNORE_DUP_KEY);
    result_ = result_ && relational_index_option_3_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  //   ('=' on_off)?
  private static boolean relational_index_option_3_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "relational_index_option_3_1")) {
      return false;
    }
    // Optional part: the result is ignored, so IGNORE_DUP_KEY alone is accepted.
    relational_index_option_3_1_0(builder_, level_ + 1);
    return true;
  }

  //   '=' on_off
  private static boolean relational_index_option_3_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "relational_index_option_3_1_0")) {
      return false;
    }
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  //  | STATISTICS_NORECOMPUTE ('=' on_off)?
  private static boolean relational_index_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "relational_index_option_4")) {
      return false;
    }
    boolean result_ = false;

    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_STATISTICS_NORECOMPUTE);
    result_ = result_ && relational_index_option_4_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  //   ('=' on_off)?
  private static boolean relational_index_option_4_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "relational_index_option_4_1")) {
      return false;
    }
    // Optional part: STATISTICS_NORECOMPUTE alone is accepted.
    relational_index_option_4_1_0(builder_, level_ + 1);
    return true;
  }

  //   '=' on_off
  private static boolean relational_index_option_4_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "relational_index_option_4_1_0")) {
      return false;
    }
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  //   | DROP_EXISTING ('=' on_off)?
  private static boolean relational_index_option_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "relational_index_option_5")) {
      return false;
    }
    boolean result_ = false;

    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DROP_EXISTING);
    result_ = result_ && relational_index_option_5_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  //   ('=' on_off)?
  private static boolean relational_index_option_5_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "relational_index_option_5_1")) {
      return false;
    }
    // Optional part: DROP_EXISTING alone is accepted.
    relational_index_option_5_1_0(builder_, level_ + 1);
    return true;
  }

  //   '=' on_off
  private static boolean relational_index_option_5_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "relational_index_option_5_1_0")) {
      return false;
    }
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  //   | ONLINE '=' on_off
  private static boolean relational_index_option_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "relational_index_option_6")) {
      return false;
    }
    boolean result_ = false;

    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ONLINE);
    // Unlike IGNORE_DUP_KEY, STATISTICS_NORECOMPUTE and DROP_EXISTING, ONLINE needs '=' and a
    // value.
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  //   | ALLOW_ROW_LOCKS '=' on_off
  private static boolean relational_index_option_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "relational_index_option_7")) {
      return false;
    }
    boolean result_ = false;

    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALLOW_ROW_LOCKS);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  //   | ALLOW_PAGE_LOCKS '=' on_off
  private static boolean relational_index_option_8(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "relational_index_option_8")) {
      return false;
    }
    boolean result_ = false;

    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALLOW_PAGE_LOCKS);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  //   | MAXDOP '=' number
  private static boolean relational_index_option_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "relational_index_option_9")) {
      return false;
    }
    boolean result_ = false;

    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MAXDOP);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // MAXDOP takes a number, not ON/OFF.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  //rename_to_clause ::= RENAME TO identifier
  public static boolean rename_to_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "rename_to_clause")) {
      return false;
    }
    // Cheap first-token check: returns false without creating a marker or an error section when
    // the clause cannot start here.
    if (!nextTokenIs(builder_, TSQL_RENAME)) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_RENAME);
    // Pin on RENAME: once the keyword is eaten, a missing TO or identifier becomes a reported
    // error inside a TSQL_RENAME_TO_CLAUSE node rather than a rollback.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_TO));
    // pinned_ comes first so the identifier is still attempted after a missing TO; result_ comes
    // last so the earlier failure is kept.
    result_ = pinned_ && parseIdentifier(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_RENAME_TO_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true while pinned tells callers the clause was taken, even when it is incomplete.
    return result_ || pinned_;
  }

  // resource_pool_with_options_clause ::= WITH '(' pool_option (',' pool_option)* ')'
  static boolean resource_pool_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "resource_pool_with_options_clause")) {
      return false;
    }
    if (!nextTokenIs(builder_, TSQL_WITH)) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    // Same pin pattern as rename_to_clause, but the marker is only dropped, so no node of its own
    // is produced for the WITH (...) clause.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
    result_ = pinned_ && report_error_(builder_, pool_option(builder_, level_ + 1)) && result_;
    // The repetition is attempted even when the first pool_option failed, so later options are
    // still parsed for recovery.
    result_ = pinned_ && report_error_(builder_, resource_pool_with_options_clause_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' pool_option)*
  private static boolean resource_pool_with_options_clause_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "resource_pool_with_options_clause_3")) {
      return false;
    }
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!resource_pool_with_options_clause_3_0(builder_, level_ + 1)) {
        break;
      }
      int next_offset_ = builder_.getCurrentOffset();
      // A repetition that succeeded without moving the offset would loop forever; the guard
      // reports it and the loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "resource_pool_with_options_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions is valid, so this always succeeds.
    return true;
  }

  // ',' pool_option
  private static boolean resource_pool_with_options_clause_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "resource_pool_with_options_clause_3_0")) {
      return false;
    }
    return resource_pool_with_options_clause_3_0_0(builder_, level_ + 1);
  }

  // ',' pool_option
  private static boolean resource_pool_with_options_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "resource_pool_with_options_clause_3_0_0")) {
      return false;
    }
    boolean result_ = false;

    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && pool_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  //  revert_statement    ::= REVERT (WITH COOKIE '=' variable_reference)?
  public static boolean revert_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "revert_statement")) {
      return false;
    }
    // Cheap first-token check before the marker and error section are set up.
    if (!nextTokenIs(builder_, TSQL_REVERT)) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_REVERT);
    result_ = result_ && revert_statement_1(builder_, level_ + 1);
    // The optional cookie part always returns true, so the statement is pinned as soon as REVERT
    // is consumed; from then on a broken tail still yields a TSQL_REVERT_STATEMENT node and the
    // method reports success.
    pinned_ = result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If a nested production already closed a node that starts at this statement's offset and
    // whose type extends TSQL_REVERT_STATEMENT, this marker is dropped so the same range is not
    // wrapped in a second REVERT node.
    if (last_ != null &&
        last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), TSQL_REVERT_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_REVERT_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (WITH COOKIE '=' variable_reference)?
  private static boolean revert_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "revert_statement_1")) {
      return false;
    }
    // Optional WITH COOKIE part; a partial match such as WITH without COOKIE is rolled back and
    // plain REVERT still succeeds.
    revert_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // WITH COOKIE '=' variable_reference
  private static boolean revert_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "revert_statement_1_0")) {
      return false;
    }
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_COOKIE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // The cookie value must be a variable reference.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  //  revoke_statement ::= REVOKE (GRANT OPTION FOR)? revoke_tail
  public static boolean revoke_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "revoke_statement")) {
      return false;
    }
    if (!nextTokenIs(builder_, TSQL_REVOKE)) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_REVOKE);
    result_ = result_ && revoke_statement_1(builder_, level_ + 1);
    // Pinned right after REVOKE because the GRANT OPTION FOR part is optional and always succeeds;
    // a failing revoke_tail is then reported as an error inside a REVOKE node, not rolled back.
    pinned_ = result_;
    result_ = result_ && revoke_tail(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Same double-wrapping check as in revert_statement: reuse a TSQL_REVOKE_STATEMENT-compatible
    // node that already starts at start_ instead of closing another one.
    if (last_ != null
        && last_.getStartOffset() == start_
        && type_extends_(last_.getTokenType(), TSQL_REVOKE_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_REVOKE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (      GRANT OPTION FOR )?
  private static boolean revoke_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "revoke_statement_1")) {
      return false;
    }
    // Optional GRANT OPTION FOR; all three keywords must be present, otherwise none is consumed.
    revoke_statement_1_0(builder_, level_ + 1);
    return true;
  }

  //      GRANT OPTION FOR
  private static boolean revoke_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "revoke_statement_1_0")) {
      return false;
    }
    boolean result_ = false;

    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_GRANT);
    result_ = result_ && consumeToken(builder_, TSQL_OPTION);
    result_ = result_ && consumeToken(builder_, TSQL_FOR);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // privilege_clause on_securable_clause? (TO | FROM) user_reference ...
  static boolean revoke_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "revoke_tail")) {
      return false;
    }
    boolean result_ = false;
    // revoke_tail makes no node of its own; on any failure the rollback restores every token
    // consumed by privilege_clause and the following parts.
    Marker marker_ = builder_.mark();
    result_ = privilege_clause(builder_, level_ + 1);
    result_ = result_ && revoke_tail_1(builder_, level_ + 1);
    result_ = result_ && revoke_tail_2(builder_, level_ + 1);
    // The grantee after TO or FROM is required and parsed as a user reference.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    result_ = result_ && revoke_tail_4(builder_, level_ + 1);
    result_ = result_ && revoke_tail_5(builder_, level_ + 1);
    result_ = result_ && revoke_tail_6(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // on_securable_clause?
  private static boolean revoke_tail_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "revoke_tail_1")) {
      return false;
    }
    // The result is ignored because the securable clause is optional; a failed attempt must roll
    // itself back.
    on_securable_clause(builder_, level_ + 1);
    return true;
  }

  // TO | FROM
  private static boolean revoke_tail_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "revoke_tail_2")) {
      return false;
    }
    return revoke_tail_2_0(builder_, level_ + 1);
  }

  // TO | FROM
  private static boolean revoke_tail_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "revoke_tail_2_0")) {
      return false;
    }
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // TO is tried before FROM; if neither matches nothing is consumed and revoke_tail fails.
    result_ = consumeToken(builder_, TSQL_TO);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_FROM);
    }
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // zero or more repetitions of revoke_tail_4_0
  private static boolean revoke_tail_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "revoke_tail_4")) {
      return false;
    }
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!revoke_tail_4_0(builder_, level_ + 1)) {
        break;
      }
      int next_offset_ = builder_.getCurrentOffset();
      // Stops the loop when an iteration consumes nothing, as in
      // resource_pool_with_options_clause_3.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "revoke_tail_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /**
   * One repetition of the revoke_tail_4 loop; returning false ends the loop without failing
   * revoke_tail.
   */
  private static boolean revoke_tail_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "revoke_tail_4_0")) {
      return false;
    }
    return revoke_tail_4_0_0(builder_, level_ + 1);
  }
}
