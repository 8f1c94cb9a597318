package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.consumeToken;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.empty_element_parsed_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.enterErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.exitErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.nextTokenIs;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseReference;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.recursion_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.report_error_;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_AUDIT;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_BY;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_COMMA;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_COUNTER;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_DROP;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_DROP_SCHEMA_STATEMENT;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_DROP_SERVER_AUDIT_SPECIFICATION_STATEMENT;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_DROP_SERVER_AUDIT_STATEMENT;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_DROP_SERVICE_STATEMENT;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_DROP_SIGNATURE_STATEMENT;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_DROP_STATEMENT;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_FROM;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_SCHEMA;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_SERVER;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_SERVICE;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_SIGNATURE;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_SPECIFICATION;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_AUDIT_REFERENCE;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_AUDIT_SPEC_REFERENCE;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_RULE_REFERENCE;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_SERVICE_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE;

/**
 * DROP statement rules. Each rule takes the builder at a token position and returns true once its
 * node is built. On a plain mismatch it rolls back to where it started.
 */
public class TsqlDdlParsing
{
  // drop_rule_statement_3_0*
  private static boolean drop_rule_statement_3(PsiBuilder builder_, int level_)
  {
    // A false guard result fails the rule before any token is consumed or any marker is opened.
    if( !recursion_guard_(builder_, level_, "drop_rule_statement_3") ) return false;
    int offset_ = builder_.getCurrentOffset();
    // Matches zero or more ", rule" tails. For example, ", a, b" runs the body twice and stops at
    // the first token that is not a comma.
    while( true ) {
      if( !drop_rule_statement_3_0(builder_, level_ + 1) ) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds without advancing would repeat forever at the same offset, so
      // the loop stops here.
      if( offset_ == next_offset_ ) {
        empty_element_parsed_guard_(builder_, offset_, "drop_rule_statement_3");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero matches is still a match, so an empty tail never fails the enclosing statement.
    return true;
  }

  // drop_rule_statement_3_0_0
  private static boolean drop_rule_statement_3_0(PsiBuilder builder_, int level_)
  {
    if( !recursion_guard_(builder_, level_, "drop_rule_statement_3_0") ) return false;
    return drop_rule_statement_3_0_0(builder_, level_ + 1);
  }

  // TSQL_COMMA ref:TSQL_RULE_REFERENCE
  private static boolean drop_rule_statement_3_0_0(PsiBuilder builder_, int level_)
  {
    if( !recursion_guard_(builder_, level_, "drop_rule_statement_3_0_0") ) return false;
    boolean result_ = false;
    // The marker lets a comma with no reference after it be given back. The loop then ends in
    // front of the comma instead of swallowing it.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, TSQL_RULE_REFERENCE);
    if( !result_ ) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /*
     TSQL_DROP TSQL_SCHEMA ref:SQL_SCHEMA_REFERENCE
   */
  public static boolean drop_schema_statement(PsiBuilder builder_, int level_)
  {
    if( !recursion_guard_(builder_, level_, "drop_schema_statement") ) return false;
    // Quick exit on the first token, before a marker or an error section is opened.
    if( !nextTokenIs(builder_, TSQL_DROP) ) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // Recorded before the marker so it can be compared with the start offset of the latest
    // completed node.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Errors reported by this rule are kept in this section until the exit call below settles
    // them.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_SCHEMA);
    // Pin point. Once DROP SCHEMA is consumed the input is taken to be this statement, even if the
    // schema reference is missing.
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_SCHEMA_REFERENCE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If a node starting at this same offset was already completed with this type or a subtype,
    // the wrapper is dropped. That avoids nesting a node of the same kind inside itself.
    if( last_ != null &&
        last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), TSQL_DROP_SCHEMA_STATEMENT) ) {
      marker_.drop();
    }
    else if( result_ || pinned_ ) {
      marker_.done(TSQL_DROP_SCHEMA_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Pinned input counts as success. The caller then stops trying other DROP alternatives for
    // this text.
    return result_ || pinned_;
  }

  /*
     TSQL_DROP TSQL_SERVER TSQL_AUDIT TSQL_SPECIFICATION ref:TSQL_AUDIT_SPEC
   */
  public static boolean drop_server_audit_specification_statement(PsiBuilder builder_, int level_)
  {
    if( !recursion_guard_(builder_, level_, "drop_server_audit_specification_statement") ) return false;
    if( !nextTokenIs(builder_, TSQL_DROP) ) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    // The pin falls after the whole SERVER AUDIT SPECIFICATION keyword run. A partial run such as
    // DROP SERVER AUDIT x rolls back and leaves the input to the next rule.
    result_ = result_ && drop_server_audit_specification_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_ + 1, TSQL_AUDIT_SPEC_REFERENCE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if( last_ != null &&
        last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), TSQL_DROP_SERVER_AUDIT_SPECIFICATION_STATEMENT) ) {
      marker_.drop();
    }
    else if( result_ || pinned_ ) {
      marker_.done(TSQL_DROP_SERVER_AUDIT_SPECIFICATION_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // TSQL_SERVER TSQL_AUDIT TSQL_SPECIFICATION
  private static boolean drop_server_audit_specification_statement_1(PsiBuilder builder_, int level_)
  {
    if( !recursion_guard_(builder_, level_, "drop_server_audit_specification_statement_1") ) return false;
    return drop_server_audit_specification_statement_1_0(builder_, level_ + 1);
  }

  // TSQL_SERVER TSQL_AUDIT TSQL_SPECIFICATION
  private static boolean drop_server_audit_specification_statement_1_0(PsiBuilder builder_, int level_)
  {
    // All three keywords must match in order. Any miss restores the position after DROP, and the
    // enclosing rule then fails without pinning.
    if( !recursion_guard_(builder_, level_, "drop_server_audit_specification_statement_1_0") ) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SERVER);
    result_ = result_ && consumeToken(builder_, TSQL_AUDIT);
    result_ = result_ && consumeToken(builder_, TSQL_SPECIFICATION);
    if( !result_ ) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /*
     TSQL_DROP TSQL_SERVER TSQL_AUDIT ref:TSQL_AUDIT
   */
  public static boolean drop_server_audit_statement(PsiBuilder builder_, int level_)
  {
    if( !recursion_guard_(builder_, level_, "drop_server_audit_statement") ) return false;
    if( !nextTokenIs(builder_, TSQL_DROP) ) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    // Pins after DROP SERVER AUDIT. This rule therefore claims every input with that prefix,
    // including one that continues with SPECIFICATION.
    result_ = result_ && drop_server_audit_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_ + 1, TSQL_AUDIT_REFERENCE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if( last_ != null &&
        last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), TSQL_DROP_SERVER_AUDIT_STATEMENT) ) {
      marker_.drop();
    }
    else if( result_ || pinned_ ) {
      marker_.done(TSQL_DROP_SERVER_AUDIT_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // TSQL_SERVER TSQL_AUDIT
  private static boolean drop_server_audit_statement_1(PsiBuilder builder_, int level_)
  {
    if( !recursion_guard_(builder_, level_, "drop_server_audit_statement_1") ) return false;
    return drop_server_audit_statement_1_0(builder_, level_ + 1);
  }

  // TSQL_SERVER TSQL_AUDIT
  private static boolean drop_server_audit_statement_1_0(PsiBuilder builder_, int level_)
  {
    // Both keywords or neither; a half match is rolled back.
    if( !recursion_guard_(builder_, level_, "drop_server_audit_statement_1_0") ) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SERVER);
    result_ = result_ && consumeToken(builder_, TSQL_AUDIT);
    if( !result_ ) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /*
     TSQL_DROP TSQL_SERVICE ref:TSQL_SERVICE
   */
  public static boolean drop_service_statement(PsiBuilder builder_, int level_)
  {
    if( !recursion_guard_(builder_, level_, "drop_service_statement") ) return false;
    if( !nextTokenIs(builder_, TSQL_DROP) ) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_SERVICE);
    // Pins after DROP SERVICE; a missing service reference still yields the statement node.
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_ + 1, TSQL_SERVICE_REFERENCE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if( last_ != null &&
        last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), TSQL_DROP_SERVICE_STATEMENT) ) {
      marker_.drop();
    }
    else if( result_ || pinned_ ) {
      marker_.done(TSQL_DROP_SERVICE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /*
     TSQL_DROP drop_signature_statement_1
     TSQL_FROM module_ref
     TSQL_BY certificate_or_asymmetric_key drop_signature_statement_6
   */
  public static boolean drop_signature_statement(PsiBuilder builder_, int level_)
  {
    if( !recursion_guard_(builder_, level_, "drop_signature_statement") ) return false;
    if( !nextTokenIs(builder_, TSQL_DROP) ) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && drop_signature_statement_1(builder_, level_ + 1);
    // Pins once the optional COUNTER and SIGNATURE keywords are consumed after DROP.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_FROM));
    // The parse call sits before "&& result_", so it still runs after an earlier part failed. For
    // example, DROP SIGNATURE m BY ... reports the missing FROM but still parses m and the rest.
    result_ = pinned_ && report_error_(builder_, module_ref(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_BY)) && result_;
    result_ = pinned_ && report_error_(builder_, certificate_or_asymmetric_key(builder_, level_ + 1)) && result_;
    // The trailing list always matches, even when empty, so it needs no error report of its own.
    result_ = pinned_ && drop_signature_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if( last_ != null &&
        last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), TSQL_DROP_SIGNATURE_STATEMENT) ) {
      marker_.drop();
    }
    else if( result_ || pinned_ ) {
      marker_.done(TSQL_DROP_SIGNATURE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // drop_signature_statement_1_0
  private static boolean drop_signature_statement_1(PsiBuilder builder_, int level_)
  {
    if( !recursion_guard_(builder_, level_, "drop_signature_statement_1") ) return false;
    return drop_signature_statement_1_0(builder_, level_ + 1);
  }

  // drop_signature_statement_1_0_0? TSQL_SIGNATURE
  private static boolean drop_signature_statement_1_0(PsiBuilder builder_, int level_)
  {
    if( !recursion_guard_(builder_, level_, "drop_signature_statement_1_0") ) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // COUNTER is optional, so this always succeeds. Only a missing SIGNATURE fails the group and
    // rolls it back.
    result_ = drop_signature_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_SIGNATURE);
    if( !result_ ) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_COUNTER?
  private static boolean drop_signature_statement_1_0_0(PsiBuilder builder_, int level_)
  {
    if( !recursion_guard_(builder_, level_, "drop_signature_statement_1_0_0") ) return false;
    // The result is ignored on purpose: an absent COUNTER is valid and consumes nothing.
    consumeToken(builder_, TSQL_COUNTER);
    return true;
  }

  // drop_signature_statement_6_0*
  private static boolean drop_signature_statement_6(PsiBuilder builder_, int level_)
  {
    if( !recursion_guard_(builder_, level_, "drop_signature_statement_6") ) return false;
    int offset_ = builder_.getCurrentOffset();
    while( true ) {
      // Each ", key" tail is taken until one fails. A trailing comma with no key is rolled back
      // and left unconsumed.
      if( !drop_signature_statement_6_0(builder_, level_ + 1) ) break;
      int next_offset_ = builder_.getCurrentOffset();
      if( offset_ == next_offset_ ) {
        // Stops if an iteration succeeded without moving the offset, which would otherwise loop
        // forever.
        empty_element_parsed_guard_(builder_, offset_, "drop_signature_statement_6");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // drop_signature_statement_6_0_0
  private static boolean drop_signature_statement_6_0(PsiBuilder builder_, int level_)
  {
    if( !recursion_guard_(builder_, level_, "drop_signature_statement_6_0") ) return false;
    return drop_signature_statement_6_0_0(builder_, level_ + 1);
  }

  // TSQL_COMMA certificate_or_asymmetric_key
  private static boolean drop_signature_statement_6_0_0(PsiBuilder builder_, int level_)
  {
    if( !recursion_guard_(builder_, level_, "drop_signature_statement_6_0_0") ) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Comma and key go together; a comma alone is restored so the statement ends in front of it.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && certificate_or_asymmetric_key(builder_, level_ + 1);
    if( !result_ ) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // Tries each specific DROP statement rule in turn; the first one that matches wins.
  public static boolean drop_statement(PsiBuilder builder_, int level_)
  {
    // Unlike the individual rules, this dispatcher has no pin and no error section. On total
    // failure it only rolls back.
    if( !recursion_guard_(builder_, level_, "drop_statement") ) return false;
    if( !nextTokenIs(builder_, TSQL_DROP) ) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    // Each alternative that fails without pinning restores the position, so every one starts at
    // the same DROP token.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = drop_aggregate_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_application_role_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_assembly_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_asymmetric_key_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_broker_priority_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_certificate_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_contract_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_credential_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_cryptographic_provider_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_database_encryption_key_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_database_audit_specification_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_database_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_default_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_endpoint_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_event_notification_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_event_session_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_fulltext_catalog_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_fulltext_index_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_stoplist_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_function_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_index_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_login_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_master_key_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_message_type_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_partition_function_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_partition_scheme_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_procedure_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_queue_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_remote_service_binding_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_role_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_resource_pool_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_route_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_rule_statement(builder_, level_ + 1);
    // Order matters. A pinned alternative returns true and stops the chain, so a rule must come
    // before any rule that would pin on a prefix of its input.
    if( !result_ ) result_ = drop_schema_statement(builder_, level_ + 1);
    // Must stay before the server audit rule. That rule pins on DROP SERVER AUDIT and would claim
    // DROP SERVER AUDIT SPECIFICATION input before this one is tried.
    if( !result_ ) result_ = drop_server_audit_specification_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_server_audit_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_service_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_signature_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_statistics_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_symmetric_key_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_synonym_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_table_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_trigger_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_type_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_user_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_view_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_workload_group_statement(builder_, level_ + 1);
    if( !result_ ) result_ = drop_xml_schema_collection_statement(builder_, level_ + 1);
    // When the chosen alternative already built a node that starts here and whose type extends the
    // generic DROP statement type, no extra wrapper is added.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if( last_ != null &&
        last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), TSQL_DROP_STATEMENT) ) {
      marker_.drop();
    }
    else if( result_ ) {
      marker_.done(TSQL_DROP_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    // False only when no alternative matched or pinned, and in that case the builder is back at
    // the DROP token.
    return result_;
  }

}
