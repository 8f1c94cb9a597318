package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Parse rules for T-SQL login, encryption and length fragments. Each private helper is one
 * numbered piece of the rule named before it, with its grammar fragment in the comment above.
 * Every mark() ends in exactly one rollbackTo, drop or done, and each nested call passes level_ +
 * 1 so recursion_guard_ sees the real depth.
 */
public class TsqlDdlParsing {
  // language_specific_auth_clause_2_0_0 | language_specific_auth_clause_2_0_1
  private static boolean language_specific_auth_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_auth_clause_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Windows first with an optional certificate after it, else certificate first with an optional
    // Windows clause after it. Either order is accepted, but at least one clause must be present.
    result_ = language_specific_auth_clause_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = language_specific_auth_clause_2_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // auth_windows_clause language_specific_auth_clause_2_0_0_1
  private static boolean language_specific_auth_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_auth_clause_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = auth_windows_clause(builder_, level_ + 1);
    result_ = result_ && language_specific_auth_clause_2_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // auth_certificate_clause?
  private static boolean language_specific_auth_clause_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_auth_clause_2_0_0_1")) return false;
    // The result is ignored so that an absent certificate clause is not a failure.
    auth_certificate_clause(builder_, level_ + 1);
    return true;
  }

  // auth_certificate_clause auth_windows_clause?
  private static boolean language_specific_auth_clause_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_auth_clause_2_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = auth_certificate_clause(builder_, level_ + 1);
    result_ = result_ && language_specific_auth_clause_2_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // auth_windows_clause?
  private static boolean language_specific_auth_clause_2_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_auth_clause_2_0_1_1")) return false;
    // The result is ignored so that an absent Windows clause is not a failure.
    auth_windows_clause(builder_, level_ + 1);
    return true;
  }

  // TSQL_ENCRYPTION TSQL_OP_EQ language_specific_encryption_clause_2
  static boolean language_specific_encryption_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_encryption_clause")) return false;
    // This returns false without creating a marker or touching the builder when ENCRYPTION is not
    // next.
    if (!nextTokenIs(builder_, TSQL_ENCRYPTION)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    // Every path after this enter must reach exitErrorRecordingSection below, so no early return
    // may go between them.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ENCRYPTION);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_OP_EQ));
    // The value after "=" is parsed even when "=" was missing. For "ENCRYPTION REQUIRED" the
    // missing "=" is reported and REQUIRED is still taken as the value.
    result_ = pinned_ && language_specific_encryption_clause_2(builder_, level_ + 1) && result_;
    // The rollback happens only when ENCRYPTION itself failed; after pinning, consumed tokens are
    // kept and the marker is dropped.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // language_specific_encryption_clause_2_0
  private static boolean language_specific_encryption_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_encryption_clause_2")) return false;
    return language_specific_encryption_clause_2_0(builder_, level_ + 1);
  }

  // TSQL_DISABLED | language_specific_encryption_clause_2_0_1
  private static boolean language_specific_encryption_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_encryption_clause_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DISABLED);
    // DISABLED takes no ALGORITHM part; only SUPPORTED or REQUIRED may be followed by one.
    if (!result_) result_ = language_specific_encryption_clause_2_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // language_specific_encryption_clause_2_0_1_0 language_specific_encryption_clause_2_0_1_1
  private static boolean language_specific_encryption_clause_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_encryption_clause_2_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = language_specific_encryption_clause_2_0_1_0(builder_, level_ + 1);
    result_ = result_ && language_specific_encryption_clause_2_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // language_specific_encryption_clause_2_0_1_0_0
  private static boolean language_specific_encryption_clause_2_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_encryption_clause_2_0_1_0")) return false;
    return language_specific_encryption_clause_2_0_1_0_0(builder_, level_ + 1);
  }

  // TSQL_SUPPORTED | TSQL_REQUIRED
  private static boolean language_specific_encryption_clause_2_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_encryption_clause_2_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SUPPORTED);
    if (!result_) result_ = consumeToken(builder_, TSQL_REQUIRED);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // language_specific_encryption_clause_2_0_1_1_0?
  private static boolean language_specific_encryption_clause_2_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_encryption_clause_2_0_1_1")) return false;
    // The whole ALGORITHM part is optional, so "ENCRYPTION = REQUIRED" alone is accepted.
    language_specific_encryption_clause_2_0_1_1_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_ALGORITHM language_specific_encryption_clause_2_0_1_1_0_1
  private static boolean language_specific_encryption_clause_2_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_encryption_clause_2_0_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALGORITHM);
    // This part is not pinned, so ALGORITHM without a valid algorithm after it is rolled back
    // along with the keyword.
    result_ = result_ && language_specific_encryption_clause_2_0_1_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // language_specific_encryption_clause_2_0_1_1_0_1_0
  private static boolean language_specific_encryption_clause_2_0_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_encryption_clause_2_0_1_1_0_1")) return false;
    return language_specific_encryption_clause_2_0_1_1_0_1_0(builder_, level_ + 1);
  }

  // TSQL_RC4 | TSQL_AES | language_specific_encryption_clause_2_0_1_1_0_1_0_2 | language_specific_encryption_clause_2_0_1_1_0_1_0_3
  private static boolean language_specific_encryption_clause_2_0_1_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_encryption_clause_2_0_1_1_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first success wins, with no longest match, so
    // reordering these lines changes which inputs are accepted.
    result_ = consumeToken(builder_, TSQL_RC4);
    if (!result_) result_ = consumeToken(builder_, TSQL_AES);
    if (!result_) result_ = language_specific_encryption_clause_2_0_1_1_0_1_0_2(builder_, level_ + 1);
    if (!result_) result_ = language_specific_encryption_clause_2_0_1_1_0_1_0_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_AES TSQL_RC4
  private static boolean language_specific_encryption_clause_2_0_1_1_0_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_encryption_clause_2_0_1_1_0_1_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_AES);
    result_ = result_ && consumeToken(builder_, TSQL_RC4);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_RC4 TSQL_AES
  private static boolean language_specific_encryption_clause_2_0_1_1_0_1_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "language_specific_encryption_clause_2_0_1_1_0_1_0_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_RC4);
    result_ = result_ && consumeToken(builder_, TSQL_AES);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_LEFT_PAREN length_definition_1 TSQL_RIGHT_PAREN
  static boolean length_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "length_definition")) return false;
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, length_definition_1(builder_, level_ + 1));
    // pinned_ is tested first and result_ last, so the ")" is still tried after a bad length. For
    // "()" the missing length is reported and the ")" is consumed anyway.
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Once "(" is consumed the rule returns true even if the tail failed, so the caller keeps this
    // partial node instead of backtracking into another alternative.
    return result_ || pinned_;
  }

  // length_definition_1_0
  private static boolean length_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "length_definition_1")) return false;
    return length_definition_1_0(builder_, level_ + 1);
  }

  // TSQL_MAX | number
  private static boolean length_definition_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "length_definition_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MAX);
    // This accepts either "(MAX)" or a number such as "(255)".
    if (!result_) result_ = parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // add_drop TSQL_CREDENTIAL credential_reference
  public static boolean login_cryptographic_credentials_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_cryptographic_credentials_option")) return false;
    // Entry requires ADD or DROP next; anything else returns false before a marker is created.
    if (!nextTokenIs(builder_, TSQL_ADD) && !nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = add_drop(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_CREDENTIAL);
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CREDENTIAL_REFERENCE);
    if (result_) {
      // The node is completed only on full success and covers the ADD or DROP keyword, CREDENTIAL
      // and the reference together.
      marker_.done(TSQL_LOGIN_CRYPTOGRAPHIC_CREDENTIALS_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // TSQL_FROM login_sources
  static boolean login_from_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_from_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_FROM)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_FROM);
    pinned_ = result_;
    // After FROM is consumed, a failing login_sources still makes this rule return true through
    // pinned_, and the consumed tokens stay in the tree.
    result_ = result_ && login_sources(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // login_option_0 | login_option_1 | login_option_2 | login_option_3 | login_option_4 | login_option_5
  public static boolean login_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Each alternative starts with its own keyword, so at most one can match. Whichever matches is
    // wrapped in a single TSQL_LOGIN_OPTION node.
    result_ = login_option_0(builder_, level_ + 1);
    if (!result_) result_ = login_option_1(builder_, level_ + 1);
    if (!result_) result_ = login_option_2(builder_, level_ + 1);
    if (!result_) result_ = login_option_3(builder_, level_ + 1);
    if (!result_) result_ = login_option_4(builder_, level_ + 1);
    if (!result_) result_ = login_option_5(builder_, level_ + 1);
    if (result_) {
      // A failed alternative has already rolled back its own marker, so on failure this rollback
      // leaves the builder where it started.
      marker_.done(TSQL_LOGIN_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // TSQL_SID TSQL_OP_EQ string
  private static boolean login_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SID);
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

  // TSQL_DEFAULT_DATABASE TSQL_OP_EQ database_name
  private static boolean login_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DEFAULT_DATABASE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // The database name is parsed as a catalog reference.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_DEFAULT_LANGUAGE TSQL_OP_EQ expression
  private static boolean login_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_option_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DEFAULT_LANGUAGE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_CHECK_EXPIRATION TSQL_OP_EQ on_off
  private static boolean login_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_option_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CHECK_EXPIRATION);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_CHECK_POLICY TSQL_OP_EQ on_off
  private static boolean login_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_option_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CHECK_POLICY);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_CREDENTIAL TSQL_OP_EQ cred_name
  private static boolean login_option_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_option_5")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The bare "CREDENTIAL =" form lives here; the ADD or DROP CREDENTIAL form is handled by
    // login_cryptographic_credentials_option.
    result_ = consumeToken(builder_, TSQL_CREDENTIAL);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // This uses the same credential reference type as the ADD or DROP form, so both resolve alike.
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CREDENTIAL_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_MUST_CHANGE | TSQL_UNLOCK
  public static boolean login_password_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_password_option")) return false;
    // The check returns false without a marker unless MUST_CHANGE or UNLOCK is next, and exactly
    // one of the two is consumed.
    if (!nextTokenIs(builder_, TSQL_MUST_CHANGE) && !nextTokenIs(builder_, TSQL_UNLOCK)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MUST_CHANGE);
    if (!result_) result_ = consumeToken(builder_, TSQL_UNLOCK);
    if (result_) {
      marker_.done(TSQL_LOGIN_PASSWORD_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }
}
