package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDdlParsing {
  // statistics_option: (FULLSCAN | sample_clause | stats_stream | NORECOMPUTE)
  public static boolean statistics_option(PsiBuilder builder_, int level_) {
    // When the nesting depth limit is exceeded, the guard fails the rule outright. That failure
    // looks the same to callers as a non-match.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "statistics_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FULLSCAN);
    if (!result_) result_ = statistics_option_1(builder_, level_ + 1);
    if (!result_) result_ = statistics_option_2(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_NORECOMPUTE);
    // Whichever alternative matched, including a bare keyword, is wrapped in a single
    // TSQL_STATISTICS_OPTION node.
    if (result_) {
      marker_.done(TSQL_STATISTICS_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // sample_clause
  private static boolean statistics_option_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "statistics_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // SAMPLE number (PERCENT|ROWS)
    result_ = consumeToken(builder_, TSQL_SAMPLE);
    // SAMPLE without a number, or without PERCENT/ROWS after it, rolls back the whole sample
    // clause. STATS_STREAM and NORECOMPUTE are then still tried from the same position.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    result_ = result_ && statistics_option_1_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (PERCENT|ROWS)
  private static boolean statistics_option_1_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "statistics_option_1_2")) return false;
    return statistics_option_1_2_0(builder_, level_ + 1);
  }

  // PERCENT|ROWS
  private static boolean statistics_option_1_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "statistics_option_1_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // PERCENT is tried before ROWS. Exactly one of the two must follow the sample number.
    result_ = consumeToken(builder_, TSQL_PERCENT);
    if (!result_) result_ = consumeToken(builder_, TSQL_ROWS);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // stats_stream
  private static boolean statistics_option_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "statistics_option_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // STATS_STREAM '=' string
    result_ = consumeToken(builder_, TSQL_STATS_STREAM);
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

  // statistics_with_clause: WITH statistics_option (',' statistics_option)*
  static boolean statistics_with_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "statistics_with_clause")) return false;
    // This checks the token before any marker or error section is opened. A non-WITH start costs
    // nothing and leaves the builder untouched.
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    // Every path past this point must reach exitErrorRecordingSection with the same section name.
    // Returning early between the two calls would leave the section unbalanced.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_;
    result_ = result_ && (report_error_(builder_, statistics_option(builder_, level_ + 1)));
    // Once WITH is consumed (pinned), the comma list is still parsed even if the first option
    // failed. This lets later options be recognized and lets errors be reported inside the clause
    // instead of abandoning it.
    result_ = pinned_ && statistics_with_clause_2(builder_, level_ + 1) && result_;
    // The marker is rolled back only when nothing was pinned. After WITH is consumed, the tokens
    // stay consumed regardless of later failures.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // No node is created for this clause, so each statistics option node attaches directly to
      // the enclosing node.
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true whenever WITH was consumed, even if the options were malformed. The caller then
    // treats the clause as present, and the errors stay recorded within it.
    return result_ || pinned_;
  }

  // (',' statistics_option)*
  private static boolean statistics_with_clause_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "statistics_with_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!statistics_with_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds without advancing the offset would repeat forever. The guard
      // reports it and stops the loop.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "statistics_with_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions is a valid match, so this always returns true unless the recursion guard
    // trips.
    return true;
  }

  // ',' statistics_option
  private static boolean statistics_with_clause_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "statistics_with_clause_2_0")) return false;
    return statistics_with_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' statistics_option
  private static boolean statistics_with_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "statistics_with_clause_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A trailing comma without a following option rolls back here, ending the list and leaving the
    // comma unconsumed.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && statistics_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // certificate_or_asymmetric_key [WITH PASSWORD '=' expr ]! | PASSWORD = expr | SYMMETRIC KEY symmetric_key
  static boolean symmetric_key_decryption_mechanism(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_decryption_mechanism")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first success wins. Alternatives 1 and 2 start with
    // different keywords (PASSWORD, SYMMETRIC).
    result_ = symmetric_key_decryption_mechanism_0(builder_, level_ + 1);
    if (!result_) result_ = symmetric_key_decryption_mechanism_1(builder_, level_ + 1);
    if (!result_) result_ = symmetric_key_decryption_mechanism_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // certificate_or_asymmetric_key [WITH PASSWORD '=' expr ]!
  private static boolean symmetric_key_decryption_mechanism_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_decryption_mechanism_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = certificate_or_asymmetric_key(builder_, level_ + 1);
    // The suffix step always succeeds, so this alternative matches exactly when
    // certificate_or_asymmetric_key matches.
    result_ = result_ && symmetric_key_decryption_mechanism_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [WITH PASSWORD '=' expr ]!
  private static boolean symmetric_key_decryption_mechanism_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_decryption_mechanism_0_1")) return false;
    // The result is ignored because the WITH PASSWORD part is optional. A partial match rolls back
    // inside the callee, and this step still succeeds.
    symmetric_key_decryption_mechanism_0_1_0(builder_, level_ + 1);
    return true;
  }

  // WITH PASSWORD '=' expr
  private static boolean symmetric_key_decryption_mechanism_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_decryption_mechanism_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_PASSWORD);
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

  // PASSWORD '=' expr
  private static boolean symmetric_key_decryption_mechanism_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_decryption_mechanism_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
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

  // SYMMETRIC KEY symmetric_key
  private static boolean symmetric_key_decryption_mechanism_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_decryption_mechanism_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SYMMETRIC);
    result_ = result_ && consumeToken(builder_, TSQL_KEY);
    // The key name is parsed as a reference of type TSQL_KEY_REFERENCE, not as a plain identifier.
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_KEY_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // certificate_or_asymmetric_key | PASSWORD = expr | SYMMETRIC KEY symmetric_key
  static boolean symmetric_key_encrypting_mechanism(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_encrypting_mechanism")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Unlike the decryption mechanism, the certificate or asymmetric key form takes no WITH
    // PASSWORD suffix here.
    result_ = certificate_or_asymmetric_key(builder_, level_ + 1);
    if (!result_) result_ = symmetric_key_encrypting_mechanism_1(builder_, level_ + 1);
    if (!result_) result_ = symmetric_key_encrypting_mechanism_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PASSWORD '=' expr
  private static boolean symmetric_key_encrypting_mechanism_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_encrypting_mechanism_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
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

  // SYMMETRIC KEY symmetric_key
  private static boolean symmetric_key_encrypting_mechanism_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_encrypting_mechanism_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SYMMETRIC);
    result_ = result_ && consumeToken(builder_, TSQL_KEY);
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_KEY_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ENCRYPTION BY symmetric_key_encrypting_mechanism  (',' symmetric_key_encrypting_mechanism)*
  public static boolean symmetric_key_encryption_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_encryption_clause")) return false;
    // This is a cheap token check before any marker is created. Input that does not start with
    // ENCRYPTION is rejected without side effects.
    if (!nextTokenIs(builder_, TSQL_ENCRYPTION)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ENCRYPTION);
    pinned_ = result_;
    // A missing BY is recorded as an error but does not stop parsing. The mechanism and the comma
    // list are still attempted because ENCRYPTION is pinned.
    result_ = result_ && (report_error_(builder_, consumeToken(builder_, TSQL_BY)));
    // The && result_ at the end keeps an earlier failure sticky, while the parse call on the left
    // still runs and consumes input.
    result_ = pinned_ && (report_error_(builder_, symmetric_key_encrypting_mechanism(builder_, level_ + 1))) && result_;
    result_ = pinned_ && symmetric_key_encryption_clause_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // Once ENCRYPTION is consumed, the clause node is completed even when later parts failed.
      // The node therefore can cover partial, erroneous input.
      marker_.done(TSQL_SYMMETRIC_KEY_ENCRYPTION_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true whenever ENCRYPTION was consumed, so callers do not backtrack over a malformed
    // encryption clause.
    return result_ || pinned_;
  }

  // (',' symmetric_key_encrypting_mechanism)*
  private static boolean symmetric_key_encryption_clause_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_encryption_clause_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!symmetric_key_encryption_clause_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "symmetric_key_encryption_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' symmetric_key_encrypting_mechanism
  private static boolean symmetric_key_encryption_clause_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_encryption_clause_3_0")) return false;
    return symmetric_key_encryption_clause_3_0_0(builder_, level_ + 1);
  }

  // ',' symmetric_key_encrypting_mechanism
  private static boolean symmetric_key_encryption_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_encryption_clause_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    // A comma followed by something that is not a mechanism rolls back to before the comma. The
    // loop then ends and leaves the comma for the caller.
    result_ = result_ && symmetric_key_encrypting_mechanism(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // KEY_SOURCE '=' expr | ALGORITHM '=' DESX|TRIPLE_DES|TRIPLE_DES_3KEY|RC2|RC4|RC4_128|DES|AES_128|AES_192|AES_256 | IDENTITY_VALUE '=' expr | symmetric_key_option_3 | symmetric_key_option_4
  public static boolean symmetric_key_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = symmetric_key_option_0(builder_, level_ + 1);
    if (!result_) result_ = symmetric_key_option_1(builder_, level_ + 1);
    if (!result_) result_ = symmetric_key_option_2(builder_, level_ + 1);
    if (!result_) result_ = symmetric_key_option_3(builder_, level_ + 1);
    if (!result_) result_ = symmetric_key_option_4(builder_, level_ + 1);
    // A TSQL_SYMMETRIC_KEY_OPTION node is created only on success. On failure the builder returns
    // to where the rule started.
    if (result_) {
      marker_.done(TSQL_SYMMETRIC_KEY_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // KEY_SOURCE '=' expr
  private static boolean symmetric_key_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_KEY_SOURCE);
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

  // ALGORITHM '=' DESX|TRIPLE_DES|TRIPLE_DES_3KEY|RC2|RC4|RC4_128|DES|AES_128|AES_192|AES_256
  private static boolean symmetric_key_option_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // ALGORITHM '=' DESX|TRIPLE_DES|TRIPLE_DES_3KEY|RC2|RC4|RC4_128|DES|AES_128|AES_192|AES_256
    result_ = consumeToken(builder_, TSQL_ALGORITHM);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // ALGORITHM '=' must be followed by one of the listed names. Otherwise the whole option rolls
    // back, and IDENTITY_VALUE and the later alternatives are tried.
    result_ = result_ && symmetric_key_option_1_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DESX|TRIPLE_DES|TRIPLE_DES_3KEY|RC2|RC4|RC4_128|DES|AES_128|AES_192|AES_256
  private static boolean symmetric_key_option_1_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_option_1_2")) return false;
    return symmetric_key_option_1_2_0(builder_, level_ + 1);
  }

  // DESX|TRIPLE_DES|TRIPLE_DES_3KEY|RC2|RC4|RC4_128|DES|AES_128|AES_192|AES_256
  private static boolean symmetric_key_option_1_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_option_1_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DESX);
    // Each longer algorithm name is tried before the shorter name it starts with (TRIPLE_DES_3KEY
    // before TRIPLE_DES, RC4_128 before RC4), which is not the order of the grammar list above.
    // Keep that order when adding names.
    if (!result_) result_ = consumeToken(builder_, TSQL_TRIPLE_DES_3KEY);
    if (!result_) result_ = consumeToken(builder_, TSQL_TRIPLE_DES);
    if (!result_) result_ = consumeToken(builder_, TSQL_RC2);
    if (!result_) result_ = consumeToken(builder_, TSQL_RC4_128);
    if (!result_) result_ = consumeToken(builder_, TSQL_RC4);
    if (!result_) result_ = consumeToken(builder_, TSQL_DES);
    if (!result_) result_ = consumeToken(builder_, TSQL_AES_128);
    if (!result_) result_ = consumeToken(builder_, TSQL_AES_192);
    if (!result_) result_ = consumeToken(builder_, TSQL_AES_256);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // IDENTITY_VALUE '=' expr
  private static boolean symmetric_key_option_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "symmetric_key_option_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_IDENTITY_VALUE);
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

}
