package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

/**
 * Each public statement method parses a whole T-SQL CREATE statement, and every helper parses one
 * optional or repeated piece of one. Helpers get level_ + 1 so recursion_guard_ can stop runaway
 * nesting by returning false.
 */
public class TsqlDdlParsing {
  public static boolean create_application_role_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_application_role_statement")) return false;
    // This rejects input that doesn't start with CREATE before any marker is opened, so
    // non-matching input costs nothing and leaves the builder untouched.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false, pinned_ = false;
    // start_ is taken before the marker so the check after parsing can tell whether an inner rule
    // already completed a node starting at the same offset.
    int start_ = builder_.getCurrentOffset(); PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_APPLICATION);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ROLE);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ROLE_REFERENCE);
    // Once CREATE APPLICATION ROLE and the role name have matched, the statement is committed.
    // Later failures still produce a statement node instead of rolling back, and the method
    // returns true through pinned_.
    pinned_ = result_; // pin = 4
    // This last element is not wrapped in report_error_. If the name failed, result_ is already
    // false and this is never attempted.
    result_ = result_ && application_role_with_options_clause(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If the most recently completed node starts here and its type extends this statement type, an
    // inner rule has already built it. The outer marker is dropped so the same range isn't wrapped
    // twice.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_APPLICATION_ROLE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_APPLICATION_ROLE_STATEMENT);
    }
    // pinned_ is passed on so error recovery treats a committed but incomplete statement
    // differently from a non-match.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean create_assembly_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_assembly_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset(); PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ASSEMBLY);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ASSEMBLY_REFERENCE);
    // Pinned after the assembly name, one element earlier than the three-keyword statements,
    // because CREATE ASSEMBLY has only two keywords before the name.
    pinned_ = result_; // pin = 3
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, create_assembly_statement_3(builder_, level_ + 1));
    // pinned_ comes first and result_ last, so each remaining part is still attempted and reported
    // after an earlier one failed. With result_ first, one error would skip every later check.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FROM)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 4)) && result_;
    // The optional WITH PERMISSION_SET part always returns true, so it never adds an error here.
    result_ = pinned_ && create_assembly_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_ASSEMBLY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_ASSEMBLY_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [authorization_clause]
  private static boolean create_assembly_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_assembly_statement_3")) return false;
    authorization_clause(builder_, level_ + 1);
    return true;
  }

  // [WITH PERMISSION_SET = (SAFE | EXTERNAL_ACCESS | UNSAFE)]
  private static boolean create_assembly_statement_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_assembly_statement_6")) return false;
    create_assembly_statement_6_0(builder_, level_ + 1);
    return true;
  }

  // WITH PERMISSION_SET = (SAFE | EXTERNAL_ACCESS | UNSAFE)
  private static boolean create_assembly_statement_6_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_assembly_statement_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PERMISSION_SET);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && create_assembly_statement_6_0_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SAFE | EXTERNAL_ACCESS | UNSAFE
  private static boolean create_assembly_statement_6_0_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_assembly_statement_6_0_3")) return false;
    return create_assembly_statement_6_0_3_0(builder_, level_ + 1);
  }

  // SAFE | EXTERNAL_ACCESS | UNSAFE
  private static boolean create_assembly_statement_6_0_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_assembly_statement_6_0_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SAFE);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_EXTERNAL_ACCESS);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_UNSAFE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean create_asymmetric_key_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_asymmetric_key_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset(); PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ASYMMETRIC);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_KEY);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_KEY_REFERENCE);
    pinned_ = result_; // pin = 4
    // The four optional clauses are tried in a fixed order: AUTHORIZATION, FROM, WITH, ENCRYPTION
    // BY. Input with them in another order leaves the later clause unconsumed.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, create_asymmetric_key_statement_4(builder_, level_ + 1));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, create_asymmetric_key_statement_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, create_asymmetric_key_statement_6(builder_, level_ + 1)) && result_;
    result_ = pinned_ && create_asymmetric_key_statement_7(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_ASYMMETRIC_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_ASYMMETRIC_KEY_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [authorization_clause]
  private static boolean create_asymmetric_key_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_asymmetric_key_statement_4")) return false;
    authorization_clause(builder_, level_ + 1);
    return true;
  }

  // [FROM key_source_clause]
  private static boolean create_asymmetric_key_statement_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_asymmetric_key_statement_5")) return false;
    create_asymmetric_key_statement_5_0(builder_, level_ + 1);
    return true;
  }

  // FROM key_source_clause
  private static boolean create_asymmetric_key_statement_5_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_asymmetric_key_statement_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FROM);
    result_ = result_ && key_source_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [WITH KEY_OPTION [,...n]]
  private static boolean create_asymmetric_key_statement_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_asymmetric_key_statement_6")) return false;
    create_asymmetric_key_statement_6_0(builder_, level_ + 1);
    return true;
  }

  // WITH KEY_OPTION [,...n]
  private static boolean create_asymmetric_key_statement_6_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_asymmetric_key_statement_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && key_option(builder_, level_ + 1);
    result_ = result_ && create_asymmetric_key_statement_6_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [,...n]
  private static boolean create_asymmetric_key_statement_6_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_asymmetric_key_statement_6_0_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!create_asymmetric_key_statement_6_0_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // This guards against an endless loop when an iteration succeeds without consuming input.
      // For example, if the offset is 10 before and after a successful iteration, the empty match
      // is reported and the loop ends instead of spinning.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_asymmetric_key_statement_6_0_2");
        break;
      }
      // The offset moves forward only after a repetition actually consumed tokens, so each check
      // compares against the end of the previous repetition.
      offset_ = next_offset_;
    }
    return true;
  }

  // ,...n
  private static boolean create_asymmetric_key_statement_6_0_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_asymmetric_key_statement_6_0_2_0")) return false;
    return create_asymmetric_key_statement_6_0_2_0_0(builder_, level_ + 1);
  }

  // ,KEY_OPTION
  private static boolean create_asymmetric_key_statement_6_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_asymmetric_key_statement_6_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && key_option(builder_, level_ + 1);
    if (!result_) {
      // This rollback also restores a lone comma, so the loop above ends without swallowing it.
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ENCRYPTION BY <encrypting_mechanism>]
  private static boolean create_asymmetric_key_statement_7(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_asymmetric_key_statement_7")) return false;
    create_asymmetric_key_statement_7_0(builder_, level_ + 1);
    return true;
  }

  // ENCRYPTION BY <encrypting_mechanism>
  private static boolean create_asymmetric_key_statement_7_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_asymmetric_key_statement_7_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ENCRYPTION);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BY);
    result_ = result_ && encrypting_mechanism(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean create_broker_priority_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_broker_priority_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset(); PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BROKER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PRIORITY);
    // The conversation priority name is the point of commitment. FOR and CONVERSATION after it are
    // reported individually if missing rather than dropping the statement.
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CONVERSATION_PRIORITY_REFERENCE);
    pinned_ = result_; // pin = 4
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FOR));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CONVERSATION)) && result_;
    // The SET clause is optional, so this step can't turn a successful parse into a failure.
    result_ = pinned_ && create_broker_priority_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_BROKER_PRIORITY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_BROKER_PRIORITY_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [broker_priority_set_clause]
  private static boolean create_broker_priority_statement_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_broker_priority_statement_6")) return false;
    broker_priority_set_clause(builder_, level_ + 1);
    return true;
  }

  public static boolean create_certificate_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_certificate_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset(); PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CERTIFICATE);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CERTIFICATE_REFERENCE);
    // As with assemblies, the statement commits after the certificate name.
    pinned_ = result_; // pin = 3
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, create_certificate_statement_3(builder_, level_ + 1));
    // The key source is mandatory, unlike the optional AUTHORIZATION before it. Its absence is
    // reported but doesn't undo the pinned statement.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, create_certificate_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && create_certificate_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_CERTIFICATE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_CERTIFICATE_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [authorization_clause]
  private static boolean create_certificate_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_certificate_statement_3")) return false;
    authorization_clause(builder_, level_ + 1);
    return true;
  }

  // FROM existing_keys | generate_new_keys
  private static boolean create_certificate_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_certificate_statement_4")) return false;
    return create_certificate_statement_4_0(builder_, level_ + 1);
  }

  // FROM existing_keys | generate_new_keys
  private static boolean create_certificate_statement_4_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_certificate_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_certificate_statement_4_0_0(builder_, level_ + 1);
    if (!result_) result_ = generate_new_keys(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FROM existing_keys
  private static boolean create_certificate_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_certificate_statement_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FROM);
    result_ = result_ && existing_keys(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Optional part: this always returns true regardless of whether create_certificate_statement_5_0
   * matched, so it never causes an error in the statement.
   */
  private static boolean create_certificate_statement_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_certificate_statement_5")) return false;
    create_certificate_statement_5_0(builder_, level_ + 1);
    return true;
  }

}
