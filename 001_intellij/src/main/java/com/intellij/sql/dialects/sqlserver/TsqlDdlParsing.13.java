package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDdlParsing {

  /* ********************************************************** */
  // 'CPU' '=' ( 'AUTO' | number_or_range_list ) | 'NUMANODE' '=' number_or_range_list
  static boolean alter_server_configuration_instruction(PsiBuilder builder_, int level_) {
    // If the recursion guard refuses this depth, the rule fails before touching the builder.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_configuration_instruction")) return false;
    // This cheap look-ahead fails before any marker is created unless the next token is CPU or
    // NUMANODE.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_CPU) && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_NUMANODE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_server_configuration_instruction_0(builder_, level_ + 1);
    // NUMANODE is tried only after the CPU branch has rolled back, so both branches start at the
    // same token.
    if (!result_) result_ = alter_server_configuration_instruction_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'CPU' '=' ( 'AUTO' | number_or_range_list )
  private static boolean alter_server_configuration_instruction_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_configuration_instruction_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_CPU);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && alter_server_configuration_instruction_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'AUTO' | number_or_range_list
  private static boolean alter_server_configuration_instruction_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_configuration_instruction_0_2")) return false;
    return alter_server_configuration_instruction_0_2_0(builder_, level_ + 1);
  }

  // 'AUTO' | number_or_range_list
  private static boolean alter_server_configuration_instruction_0_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_configuration_instruction_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // AUTO is tried before the number list. Either one alone satisfies the value after "CPU =".
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_AUTO);
    if (!result_) result_ = TsqlDdlParsing.number_or_range_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'NUMANODE' '=' number_or_range_list
  private static boolean alter_server_configuration_instruction_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_configuration_instruction_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_NUMANODE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && TsqlDdlParsing.number_or_range_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // ALTER SERVER CONFIGURATION SET PROCESS AFFINITY alter_server_configuration_instruction
  public static boolean alter_server_configuration_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_configuration_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SERVER);
    // Pinning happens only after both ALTER and SERVER match. From here on the statement is
    // committed: a later failure no longer rolls back. A node is still closed and the method
    // returns true, so "ALTER SERVER CONFIGURATION" with nothing after it still becomes this
    // statement, with errors.
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_CONFIGURATION));
    // Each later element uses the form pinned_ && X && result_, so X is still parsed after an
    // earlier element failed. Once pinned, one missing keyword is reported and parsing goes on
    // with the next element instead of stopping at the first error.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SET)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PROCESS)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_AFFINITY)) && result_;
    result_ = pinned_ && alter_server_configuration_statement_6(builder_, level_ + 1) && result_;
    // The latest finished node is looked at only on success. After a failure last_ stays null and
    // the choice falls to the rollback or done branches.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the last finished node starts where this statement starts and its type already counts as
    // this statement type, the marker is dropped. That avoids wrapping the same range in a second,
    // identical node.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_ALTER_SERVER_CONFIGURATION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_ALTER_SERVER_CONFIGURATION_STATEMENT);
    }
    // The error-recording section opened above must be closed on every path before returning. The
    // pinned flag passed in decides how the errors collected inside it are treated.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement counts as matched for the caller even when result_ is false. The caller
    // then stops trying other alternatives for this text.
    return result_ || pinned_;
  }

  // alter_server_configuration_instruction
  private static boolean alter_server_configuration_statement_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_configuration_statement_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The extra marker adds no node of its own. It only ensures a failed instruction leaves no
    // partial tokens behind.
    result_ = TsqlDdlParsing.alter_server_configuration_instruction(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // ALTER ( SERVICE MASTER ) KEY service_master_key_instruction
  public static boolean alter_service_master_key_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_service_master_key_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && alter_service_master_key_statement_1(builder_, level_ + 1);
    // Pin index 2 covers the SERVICE MASTER group. A bare "ALTER SERVICE" fails before the pin and
    // rolls back fully, which leaves the input for the other ALTER alternatives.
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_KEY));
    result_ = pinned_ && service_master_key_instruction(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_ALTER_SERVICE_MASTER_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_ALTER_SERVICE_MASTER_KEY_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // SERVICE MASTER
  private static boolean alter_service_master_key_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_service_master_key_statement_1")) return false;
    return alter_service_master_key_statement_1_0(builder_, level_ + 1);
  }

  // SERVICE MASTER
  private static boolean alter_service_master_key_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_service_master_key_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SERVICE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_MASTER);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // add_drop 'CONTRACT' TSQL_CONTRACT_REFERENCE
  static boolean alter_service_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_service_option")) return false;
    // The look-ahead mirrors add_drop, so input not starting with ADD or DROP is rejected without
    // building markers.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_ADD) && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlDdlParsing.add_drop(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_CONTRACT);
    // The contract name is parsed as a reference element rather than a plain identifier. If it is
    // missing, the whole option, including ADD/DROP and CONTRACT, rolls back.
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CONTRACT_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // ALTER SERVICE TSQL_SERVICE_REFERENCE ( ON QUEUE TSQL_QUEUE_REFERENCE )? ( ( '(' alter_service_option ( ',' alter_service_option )* ')' ) )?
  public static boolean alter_service_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_service_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SERVICE);
    pinned_ = result_; // pin = 2
    // The service name is wrapped in report_error_, so a missing name is reported but the optional
    // ON QUEUE and option list are still tried.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_SERVICE_REFERENCE));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, alter_service_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && alter_service_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_ALTER_SERVICE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_ALTER_SERVICE_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ( ON QUEUE TSQL_QUEUE_REFERENCE )?
  private static boolean alter_service_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_service_statement_3")) return false;
    // The ON QUEUE part is optional. A partial match such as "ON" without QUEUE rolls back and is
    // treated as absent.
    alter_service_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // ON QUEUE TSQL_QUEUE_REFERENCE
  private static boolean alter_service_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_service_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ON);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_QUEUE);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_QUEUE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ( ( '(' alter_service_option ( ',' alter_service_option )* ')' ) )?
  private static boolean alter_service_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_service_statement_4")) return false;
    // The optional group always reports success. A failed attempt has already rolled back, so
    // nothing is consumed in that case.
    alter_service_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // '(' alter_service_option ( ',' alter_service_option )* ')'
  private static boolean alter_service_statement_4_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_service_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The list needs '(' and at least one option before the first comma. If any piece fails,
    // including a missing ')', the whole group rolls back to before '('.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && alter_service_option(builder_, level_ + 1);
    result_ = result_ && alter_service_statement_4_0_2(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ( ',' alter_service_option )*
  private static boolean alter_service_statement_4_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_service_statement_4_0_2")) return false;
    // Zero or more ", option" pairs. Each failed pair rolls back on its own, so a trailing comma
    // is left for the closing ')' check to reject.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!alter_service_statement_4_0_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Guard against an endless loop: if an iteration succeeded but the offset did not move, the
      // empty match is reported and the loop stops.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_service_statement_4_0_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' alter_service_option
  private static boolean alter_service_statement_4_0_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_service_statement_4_0_2_0")) return false;
    return alter_service_statement_4_0_2_0_0(builder_, level_ + 1);
  }

  // ',' alter_service_option
  private static boolean alter_service_statement_4_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_service_statement_4_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && alter_service_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // alter_application_role_statement | alter_assembly_statement | alter_asymmetric_key_statement |
  //             alter_authorization_statement | alter_broker_priority_statement | alter_certificate_statement |
  //             alter_credential_statement | alter_cryptographic_provider_statement |
  //             alter_database_audit_specification_statement | alter_database_encryption_key_statement |
  //             alter_database_statement | alter_endpoint_statement | alter_event_session_statement |
  //             alter_fulltext_catalog_statement | alter_fulltext_index_statement |
  //             alter_fulltext_stoplist_statement | alter_function_statement | alter_index_statement |
  //             alter_login_statement | alter_master_key_statement | alter_message_type_statement |
  //             alter_partition_function_statement | alter_partition_scheme_statement |
  //             alter_procedure_statement | alter_queue_statement | alter_remote_service_binding_statement |
  //             alter_resource_governor_statement | alter_resource_pool_statement | alter_role_statement |
  //             alter_route_statement | alter_schema_statement |
  //             alter_server_audit_specification_statement | alter_server_audit_statement |
  //             alter_server_configuration_statement | alter_service_master_key_statement | alter_service_statement |
  //             alter_symmetric_key_statement | alter_table_statement | alter_trigger_statement |
  //             alter_user_statement | alter_view_statement | alter_workload_group_statement |
  //             alter_xml_schema_collection_statement
  public static boolean alter_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlDdlParsing.alter_application_role_statement(builder_, level_ + 1);
    // The alternatives form an ordered choice: the first one that returns true wins and the rest
    // are skipped. A pinned alternative returns true even on broken input, so moving an entry can
    // change which statement claims the text.
    if (!result_) result_ = TsqlDdlParsing.alter_assembly_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_asymmetric_key_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_authorization_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_broker_priority_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_certificate_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_credential_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_cryptographic_provider_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_database_audit_specification_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_database_encryption_key_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_database_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_endpoint_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_event_session_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_fulltext_catalog_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_fulltext_index_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_fulltext_stoplist_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_function_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_index_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_login_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_master_key_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_message_type_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_partition_function_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_partition_scheme_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_procedure_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_queue_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_remote_service_binding_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_resource_governor_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_resource_pool_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_role_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_route_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_schema_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_server_audit_specification_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_server_audit_statement(builder_, level_ + 1);
    // Order matters here. This alternative pins after ALTER SERVER and then always returns true,
    // so any ALTER SERVER input that reaches it is claimed. The two server audit alternatives must
    // stay above it to get their chance first.
    if (!result_) result_ = TsqlDdlParsing.alter_server_configuration_statement(builder_, level_ + 1);
    // This must stay before alter_service_statement. It pins only after ALTER SERVICE MASTER, so
    // "ALTER SERVICE s ..." rolls back here and falls through. The next alternative pins after
    // ALTER SERVICE alone and would claim "ALTER SERVICE MASTER KEY ..." if it were tried first.
    if (!result_) result_ = TsqlDdlParsing.alter_service_master_key_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_service_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_symmetric_key_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_table_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_trigger_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_user_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_view_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_workload_group_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlDdlParsing.alter_xml_schema_collection_statement(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // A child statement node that starts here and extends TSQL_ALTER_STATEMENT is kept as is.
    // Otherwise a successful child is wrapped in a generic TSQL_ALTER_STATEMENT node. On failure
    // everything rolls back, because this choice never pins.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_ALTER_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TSQL_ALTER_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

}
