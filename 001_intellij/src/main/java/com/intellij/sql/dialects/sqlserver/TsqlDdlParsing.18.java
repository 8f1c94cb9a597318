package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Recursive-descent rules for T-SQL DDL clauses about audits and authentication. Each rule takes
 * the builder and a nesting depth and returns whether it matched. A false result leaves the
 * builder where it started, unless a pinned keyword was already consumed.
 */
public class TsqlDdlParsing {

  /**
   * Matches a comma and a user reference as one unit. If the reference is missing, the comma is
   * rolled back too and left for the enclosing rule.
   */
  private static boolean audit_action_specification_clause_6_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_specification_clause_6_0_0")) return false;
    boolean r_ = false;
    Marker m_ = builder_.mark();
    r_ = consumeToken(builder_, TSQL_COMMA);
    r_ = r_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    if (!r_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    return r_;
  }

  /**
   * A single token with no marker or recursion guard, so a failure leaves nothing to undo.
   */
  static boolean audit_level_audit_action_group(PsiBuilder builder_, int level_) {
    return consumeToken(builder_, TSQL_AUDIT_CHANGE_GROUP);
  }

  /**
   * Tries the four option forms in order and wraps the first match in a TSQL_AUDIT_OPTION node.
   * With no match the marker is rolled back and no node is produced.
   */
  public static boolean audit_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_option")) return false;
    boolean r_;
    Marker m_ = builder_.mark();
    r_ = audit_option_0(builder_, level_ + 1);
    if (!r_) r_ = audit_option_1(builder_, level_ + 1);
    if (!r_) r_ = audit_option_2(builder_, level_ + 1);
    if (!r_) r_ = audit_option_3(builder_, level_ + 1);
    if (r_) {
      m_.done(TSQL_AUDIT_OPTION);
    }
    else {
      m_.rollbackTo();
    }
    return r_;
  }

  // QUEUE_DELAY = number
  private static boolean audit_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_option_0")) return false;
    boolean r_ = false;
    Marker m_ = builder_.mark();
    r_ = consumeToken(builder_, TSQL_QUEUE_DELAY);
    r_ = r_ && consumeToken(builder_, TSQL_OP_EQ);
    // The number is parsed one level deeper, so recursion_guard_ calls inside it see the increased
    // depth.
    r_ = r_ && parseNumber(builder_, level_ + 1);
    if (!r_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    return r_;
  }

  // ON_FAILURE = (CONTINUE | SHUTDOWN)
  private static boolean audit_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_option_1")) return false;
    boolean r_ = false;
    Marker m_ = builder_.mark();
    r_ = consumeToken(builder_, TSQL_ON_FAILURE);
    r_ = r_ && consumeToken(builder_, TSQL_OP_EQ);
    r_ = r_ && audit_option_1_2(builder_, level_ + 1);
    if (!r_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    return r_;
  }

  // CONTINUE | SHUTDOWN
  private static boolean audit_option_1_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_option_1_2")) return false;
    return audit_option_1_2_0(builder_, level_ + 1);
  }

  // CONTINUE | SHUTDOWN
  private static boolean audit_option_1_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_option_1_2_0")) return false;
    boolean r_;
    Marker m_ = builder_.mark();
    r_ = consumeToken(builder_, TSQL_CONTINUE);
    if (!r_) r_ = consumeToken(builder_, TSQL_SHUTDOWN);
    if (!r_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    return r_;
  }

  // AUDIT_GUID = number
  private static boolean audit_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_option_2")) return false;
    boolean r_ = false;
    Marker m_ = builder_.mark();
    r_ = consumeToken(builder_, TSQL_AUDIT_GUID);
    r_ = r_ && consumeToken(builder_, TSQL_OP_EQ);
    r_ =
      r_ && parseNumber(builder_, level_ + 1);
    if (!r_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    return r_;
  }

  // STATE = on | off
  private static boolean audit_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_option_3")) return false;
    boolean r_ = false;
    Marker m_ = builder_.mark();
    r_ = consumeToken(builder_, TSQL_STATE);
    r_ = r_ && consumeToken(builder_, TSQL_OP_EQ);
    r_ = r_ && on_off(builder_, level_ + 1);
    if (!r_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    return r_;
  }

  // add_drop LEFT_PAREN (alter_audit_action_specification | audit_action_group_name) RIGHT_PAREN
  static boolean audit_specification_instruction(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_specification_instruction")) return false;
    // Fails before any marker is made unless the next token is ADD or DROP, the only tokens
    // add_drop can start with.
    if (!nextTokenIs(builder_, TSQL_ADD) &&
        !nextTokenIs(builder_, TSQL_DROP)) {
      return false;
    }
    boolean r_ = false;
    Marker m_ = builder_.mark();
    r_ = add_drop(builder_, level_ + 1);
    r_ = r_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    r_ = r_ && audit_specification_instruction_2(builder_, level_ + 1);
    r_ = r_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!r_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    return r_;
  }

  // alter_audit_action_specification | audit_action_group_name
  private static boolean audit_specification_instruction_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_specification_instruction_2")) return false;
    // Only adds one guarded nesting level around the choice; the logic is in
    // audit_specification_instruction_2_0.
    return audit_specification_instruction_2_0(builder_, level_ + 1);
  }

  // alter_audit_action_specification | audit_action_group_name
  private static boolean audit_specification_instruction_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_specification_instruction_2_0")) return false;
    boolean r_;
    Marker m_ = builder_.mark();
    // The first alternative that succeeds wins, so alter_audit_action_specification takes
    // precedence over audit_action_group_name for input both could match.
    r_ = alter_audit_action_specification(builder_, level_ + 1);
    if (!r_) r_ = audit_action_group_name(builder_, level_ + 1);
    if (!r_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    return r_;
  }

  // TO audit_target_clause_1
  static boolean audit_target_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_target_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_TO)) {
      return false;
    }
    boolean r_ = false;
    boolean p_ = false;
    Marker m_ = builder_.mark();
    // From here on the clause is pinned once TO is consumed: later failures are recorded as errors
    // instead of undoing the match.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    r_ = consumeToken(builder_, TSQL_TO);
    p_ = r_;
    r_ = r_ && audit_target_clause_1(builder_, level_ + 1);
    // Rolls back only when TO itself was not consumed; after that the partial clause is kept.
    if (!r_ && !p_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    r_ = exitErrorRecordingSection(builder_, r_, level_, p_, "_SECTION_GENERAL_", null);
    // True whenever TO was consumed, so "TO" followed by unexpected input is still treated as this
    // clause.
    return r_ || p_;
  }

  // APPLICATION_LOG | SECURITY_LOG | audit_target_clause_1_0_2
  private static boolean audit_target_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_target_clause_1")) return false;
    return audit_target_clause_1_0(builder_, level_ + 1);
  }

  // APPLICATION_LOG | SECURITY_LOG | audit_target_clause_1_0_2
  private static boolean audit_target_clause_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_target_clause_1_0")) return false;
    boolean r_;
    Marker m_ = builder_.mark();
    r_ = consumeToken(builder_, TSQL_APPLICATION_LOG);
    if (!r_) r_ = consumeToken(builder_, TSQL_SECURITY_LOG);
    // This alternative always succeeds because its body is optional, so the alternation never
    // fails once reached, and "TO" with no target is accepted.
    if (!r_) r_ = audit_target_clause_1_0_2(builder_, level_ + 1);
    if (!r_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    return r_;
  }

  // audit_target_clause_1_0_2_0?
  private static boolean audit_target_clause_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_target_clause_1_0_2")) return false;
    // The result of the FILE(...) attempt is ignored; true is returned whether or not it matched.
    audit_target_clause_1_0_2_0(builder_, level_ + 1);
    return true;
  }

  // FILE LEFT_PAREN file_option (COMMA file_option)* RIGHT_PAREN
  private static boolean audit_target_clause_1_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_target_clause_1_0_2_0")) return false;
    boolean r_ = false;
    Marker m_ = builder_.mark();
    r_ = consumeToken(builder_, TSQL_FILE);
    r_ = r_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    r_ = r_ && file_option(builder_, level_ + 1);
    r_ = r_ && audit_target_clause_1_0_2_0_3(builder_, level_ + 1);
    r_ = r_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!r_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    return r_;
  }

  // (COMMA file_option)*
  private static boolean audit_target_clause_1_0_2_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_target_clause_1_0_2_0_3")) return false;
    // Remembers the offset so a pass that succeeds without consuming input is caught; without this
    // check a zero-width match would loop forever.
    int p_ = builder_.getCurrentOffset();
    while (true) {
      if (!audit_target_clause_1_0_2_0_3_0(builder_, level_ + 1)) {
        break;
      }
      int c_ = builder_.getCurrentOffset();
      if (p_ == c_) {
        // Reports the empty match and leaves the loop instead of repeating it.
        empty_element_parsed_guard_(builder_, p_, "audit_target_clause_1_0_2_0_3");
        break;
      }
      p_ = c_;
    }
    return true;
  }

  // (COMMA file_option)
  private static boolean audit_target_clause_1_0_2_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_target_clause_1_0_2_0_3_0")) return false;
    return audit_target_clause_1_0_2_0_3_0_0(builder_, level_ + 1);
  }

  // COMMA file_option
  private static boolean audit_target_clause_1_0_2_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_target_clause_1_0_2_0_3_0_0")) return false;
    boolean r_ = false;
    Marker m_ = builder_.mark();
    r_ = consumeToken(builder_, TSQL_COMMA);
    r_ = r_ && file_option(builder_, level_ + 1);
    if (!r_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    return r_;
  }

  // WITH LEFT_PAREN audit_option (COMMA audit_option)* RIGHT_PAREN
  static boolean audit_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) {
      return false;
    }
    boolean r_ = false;
    boolean p_ = false;
    Marker m_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    r_ = consumeToken(builder_, TSQL_WITH);
    p_ = r_;
    r_ = r_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
    // p_ is tested first and r_ last, so this element is still parsed after an earlier one failed.
    // A missing left parenthesis, for example, yields one error while the options after it are
    // still parsed.
    r_ = p_ && report_error_(builder_, audit_option(builder_, level_ + 1)) && r_;
    r_ = p_ && report_error_(builder_, audit_with_options_clause_3(builder_, level_ + 1)) && r_;
    // The closing parenthesis is not wrapped in report_error_, so its absence only leaves r_ false
    // for exitErrorRecordingSection to handle.
    r_ = p_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && r_;
    if (!r_ && !p_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    r_ = exitErrorRecordingSection(builder_, r_, level_, p_, "_SECTION_GENERAL_", null);
    // True whenever WITH was consumed, even if the rest failed, so callers keep the partial clause
    // instead of trying another rule.
    return r_ || p_;
  }

  // (COMMA audit_option)*
  private static boolean audit_with_options_clause_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_with_options_clause_3")) return false;
    int p_ = builder_.getCurrentOffset();
    while (true) {
      if (!audit_with_options_clause_3_0(builder_, level_ + 1)) {
        break;
      }
      int c_ = builder_.getCurrentOffset();
      if (p_ == c_) {
        empty_element_parsed_guard_(builder_, p_, "audit_with_options_clause_3");
        break;
      }
      p_ = c_;
    }
    return true;
  }

  // (COMMA audit_option)
  private static boolean audit_with_options_clause_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_with_options_clause_3_0")) return false;
    return audit_with_options_clause_3_0_0(builder_, level_ + 1);
  }

  // COMMA audit_option
  private static boolean audit_with_options_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_with_options_clause_3_0_0")) return false;
    boolean r_ = false;
    Marker m_ = builder_.mark();
    r_ = consumeToken(builder_, TSQL_COMMA);
    r_ = r_ && audit_option(builder_, level_ + 1);
    if (!r_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    return r_;
  }

  // CERTIFICATE certificate_name_reference
  static boolean auth_certificate_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "auth_certificate_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_CERTIFICATE)) {
      return false;
    }
    boolean r_ = false;
    boolean p_ = false;
    Marker m_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    r_ = consumeToken(builder_, TSQL_CERTIFICATE);
    p_ = r_;
    // CERTIFICATE pins the clause; if the reference is missing, true is still returned through p_.
    r_ = r_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CERTIFICATE_REFERENCE);
    if (!r_ && !p_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    r_ = exitErrorRecordingSection(builder_, r_, level_, p_, "_SECTION_GENERAL_", null);
    return r_ || p_;
  }

  // BASIC | DIGEST | INTEGRATED | NTLM | KERBEROS
  static boolean auth_type(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "auth_type")) return false;
    boolean r_;
    Marker m_ = builder_.mark();
    // NTLM and KERBEROS are also accepted after WINDOWS in auth_windows_clause; the caller decides
    // which rule sees them.
    r_ = consumeToken(builder_, TSQL_BASIC);
    if (!r_) r_ = consumeToken(builder_, TSQL_DIGEST);
    if (!r_) r_ = consumeToken(builder_, TSQL_INTEGRATED);
    if (!r_) r_ = consumeToken(builder_, TSQL_NTLM);
    if (!r_) r_ = consumeToken(builder_, TSQL_KERBEROS);
    if (!r_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    return r_;
  }

  // WINDOWS auth_windows_clause_1
  static boolean auth_windows_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "auth_windows_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WINDOWS)) {
      return false;
    }
    boolean r_ = false;
    boolean p_ = false;
    Marker m_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    r_ = consumeToken(builder_, TSQL_WINDOWS);
    p_ = r_;
    // auth_windows_clause_1 always returns true, so "WINDOWS" with no method after it is a
    // complete match.
    r_ = r_ && auth_windows_clause_1(builder_, level_ + 1);
    if (!r_ && !p_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    r_ = exitErrorRecordingSection(builder_, r_, level_, p_, "_SECTION_GENERAL_", null);
    return r_ || p_;
  }

  // auth_windows_clause_1_0?
  private static boolean auth_windows_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "auth_windows_clause_1")) return false;
    auth_windows_clause_1_0(builder_, level_ + 1);
    return true;
  }

  // NTLM | KERBEROS | NEGOTIATE
  private static boolean auth_windows_clause_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "auth_windows_clause_1_0")) return false;
    return auth_windows_clause_1_0_0(builder_, level_ + 1);
  }

  // NTLM | KERBEROS | NEGOTIATE
  private static boolean auth_windows_clause_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "auth_windows_clause_1_0_0")) return false;
    boolean r_;
    Marker m_ = builder_.mark();
    r_ = consumeToken(builder_, TSQL_NTLM);
    if (!r_) r_ = consumeToken(builder_, TSQL_KERBEROS);
    if (!r_) r_ = consumeToken(builder_, TSQL_NEGOTIATE);
    if (!r_) {
      m_.rollbackTo();
    }
    else {
      m_.drop();
    }
    return r_;
  }
}
