package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Each rule method returns true when its construct matched. On failure it returns false with the
 * builder rewound to where it started, except where a pin has committed the rule.
 */
public class TsqlDdlParsing {

  // DROP ASYMMETRIC KEY key_reference [REMOVE PROVIDER KEY]
  public static boolean drop_asymmetric_key_statement(PsiBuilder builder_, int level_) {
    // level_ grows by one per nested call, so the guard can stop runaway recursion before markers
    // are created.
    if (!recursion_guard_(builder_, level_, "drop_asymmetric_key_statement")) return false;
    // Checking the first token up front avoids opening a marker and an error section for input
    // that can never match.
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The start offset lets the code below tell whether a node already finished at this same spot
    // covers the whole statement.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_ASYMMETRIC);
    // After DROP ASYMMETRIC the statement is committed. Later failures are reported as errors but
    // no longer rewind, so sibling DROP rules are not retried on this text.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_KEY));
    // pinned_ is tested first and result_ last, so the reference is still parsed even when KEY was
    // missing. One missing word then doesn't hide the rest of the statement from the tree.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_KEY_REFERENCE)) && result_;
    // The optional tail always succeeds, so this only fails when pinned_ is false.
    result_ = pinned_ && drop_asymmetric_key_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If a nested rule already closed a node of this type, or a subtype, at the same start offset,
    // wrapping it again would nest a statement inside an identical one. The outer marker is
    // dropped instead.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_ASYMMETRIC_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rewinding happens only while unpinned. A pinned statement is always closed as a node, even
      // when incomplete.
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_ASYMMETRIC_KEY_STATEMENT);
    }
    // The error section may adjust result_ and handles recovery for a pinned but failed statement.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement reports success, so callers keep the partial node rather than trying
    // other alternatives.
    return result_ || pinned_;
  }

  // [drop_asymmetric_key_statement_4_0]
  private static boolean drop_asymmetric_key_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_asymmetric_key_statement_4")) return false;
    // The result is ignored: the clause is optional and its own rollback leaves the position
    // unchanged when it is absent.
    drop_asymmetric_key_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // REMOVE PROVIDER KEY
  private static boolean drop_asymmetric_key_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_asymmetric_key_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_REMOVE);
    result_ = result_ && consumeToken(builder_, TSQL_PROVIDER);
    result_ = result_ && consumeToken(builder_, TSQL_KEY);
    // All three words must be present. With only REMOVE PROVIDER, everything is rewound and
    // nothing is consumed.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DROP BROKER PRIORITY conversation_priority_reference
  public static boolean drop_broker_priority_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_broker_priority_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_BROKER);
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_PRIORITY));
    // Unlike PRIORITY, the reference is not wrapped in report_error_. Its failure only clears
    // result_, and the statement is still closed because it is pinned.
    result_ = pinned_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CONVERSATION_PRIORITY_REFERENCE) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_BROKER_PRIORITY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_BROKER_PRIORITY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // DROP CERTIFICATE certificate_reference
  public static boolean drop_certificate_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_certificate_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_CERTIFICATE);
    pinned_ = result_; // pin = 2
    // DROP CERTIFICATE is the pin point, so a missing reference still yields a DROP_CERTIFICATE
    // node with an error.
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CERTIFICATE_REFERENCE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_CERTIFICATE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_CERTIFICATE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // drop_clustered_index_option_0 | drop_clustered_index_option_1 | drop_clustered_index_option_2
  public static boolean drop_clustered_index_option(PsiBuilder builder_, int level_) {
    // This is an ordered choice: the first alternative that matches wins. Each alternative rewinds
    // on failure, so the next one starts from the same token.
    if (!recursion_guard_(builder_, level_, "drop_clustered_index_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = drop_clustered_index_option_0(builder_, level_ + 1);
    if (!result_) result_ = drop_clustered_index_option_1(builder_, level_ + 1);
    if (!result_) result_ = drop_clustered_index_option_2(builder_, level_ + 1);
    if (result_) {
      // The node is created only on a match. Otherwise the rollback leaves no trace for the
      // caller's next attempt.
      marker_.done(TSQL_DROP_CLUSTERED_INDEX_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // MAXDOP '=' number
  private static boolean drop_clustered_index_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_clustered_index_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MAXDOP);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // MAXDOP = without a number fails the whole option and rewinds the MAXDOP and = tokens too.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ONLINE '=' on_off
  private static boolean drop_clustered_index_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_clustered_index_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ONLINE);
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

  // MOVE TO partition_scheme_or_filegroup [drop_clustered_index_option_2_3]
  private static boolean drop_clustered_index_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_clustered_index_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MOVE);
    result_ = result_ && consumeToken(builder_, TSQL_TO);
    result_ = result_ && partition_scheme_or_filegroup(builder_, level_ + 1);
    // The trailing clause is optional and always returns true, so the option is decided by MOVE TO
    // and its target alone.
    result_ = result_ && drop_clustered_index_option_2_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [filestream_on_2_clause]
  private static boolean drop_clustered_index_option_2_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_clustered_index_option_2_3")) return false;
    // The result is ignored; an absent clause leaves the position where it was.
    filestream_on_2_clause(builder_, level_ + 1);
    return true;
  }

  // DROP CONTRACT contract_reference
  public static boolean drop_contract_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_contract_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_CONTRACT);
    pinned_ = result_; // pin = 2
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CONTRACT_REFERENCE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_CONTRACT_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_CONTRACT_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // DROP CREDENTIAL credential_reference
  public static boolean drop_credential_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_credential_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_CREDENTIAL);
    pinned_ = result_; // pin = 2
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CREDENTIAL_REFERENCE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_CREDENTIAL_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_CREDENTIAL_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // DROP CRYPTOGRAPHIC PROVIDER cryptographic_provider_reference
  public static boolean drop_cryptographic_provider_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_cryptographic_provider_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_CRYPTOGRAPHIC);
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_PROVIDER));
    result_ = pinned_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CRYPTOGRAPHIC_PROVIDER_REFERENCE) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_CRYPTOGRAPHIC_PROVIDER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_CRYPTOGRAPHIC_PROVIDER_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // DROP DATABASE AUDIT SPECIFICATION audit_spec_reference
  public static boolean drop_database_audit_specification_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_database_audit_specification_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    // DATABASE AUDIT counts as one element, so the pin falls after AUDIT. If only DATABASE follows
    // DROP, the sub-rule rewinds, nothing is pinned, and the whole statement rolls back for other
    // DROP DATABASE rules.
    result_ = result_ && drop_database_audit_specification_statement_1(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    // After the pin, a missing SPECIFICATION is reported but parsing still tries the reference.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_SPECIFICATION));
    result_ = pinned_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_AUDIT_SPEC_REFERENCE) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_DATABASE_AUDIT_SPECIFICATION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_DATABASE_AUDIT_SPECIFICATION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // drop_database_audit_specification_statement_1_0
  private static boolean drop_database_audit_specification_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_database_audit_specification_statement_1")) return false;
    return drop_database_audit_specification_statement_1_0(builder_, level_ + 1);
  }

  // DATABASE AUDIT
  private static boolean drop_database_audit_specification_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_database_audit_specification_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DATABASE);
    result_ = result_ && consumeToken(builder_, TSQL_AUDIT);
    // Both words are required; a lone DATABASE is rewound so it stays available to other rules.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DROP drop_database_encryption_key_statement_1 KEY
  public static boolean drop_database_encryption_key_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_database_encryption_key_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    // The pin again follows the whole sub-rule. Only after it matches is a missing KEY kept as an
    // error inside this statement's node.
    result_ = result_ && drop_database_encryption_key_statement_1(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    result_ = result_ && consumeToken(builder_, TSQL_KEY);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_DATABASE_ENCRYPTION_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_DATABASE_ENCRYPTION_KEY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // drop_database_encryption_key_statement_1_0
  private static boolean drop_database_encryption_key_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_database_encryption_key_statement_1")) return false;
    return drop_database_encryption_key_statement_1_0(builder_, level_ + 1);
  }

}
