package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

public class TsqlDdlParsing {

  // spatial_using_geography_clause spatial_index_with_option_clause
  private static boolean create_spatial_index_statement_6_0_1(PsiBuilder builder_, int level_) {
    // The guard returns false once the nesting depth passed in level_ gets too deep. Every call
    // into a sub-rule passes level_ + 1 so the depth grows along the call chain.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_spatial_index_statement_6_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Both clauses are required together. If the WITH clause is missing, the rollback also
    // un-consumes the USING clause.
    result_ = spatial_using_geography_clause(builder_, level_ + 1);
    result_ = result_ && spatial_index_with_option_clause(builder_, level_ + 1);
    if (!result_) {
      // Rollback restores the builder to the marker, so a failed attempt leaves no tokens consumed
      // for the caller's next try.
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // spatial_index_with_option_opt_geometry_clause?
  private static boolean create_spatial_index_statement_6_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_spatial_index_statement_6_0_2")) return false;
    // The return value is ignored because the clause is optional. Absence is not an error at this
    // level.
    spatial_index_with_option_opt_geometry_clause(builder_, level_ + 1);
    return true;
  }

  // create_spatial_index_statement_7_0?
  private static boolean create_spatial_index_statement_7(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_spatial_index_statement_7")) return false;
    // Optional ON group: a bare ON without a following DEFAULT or filegroup is rolled back, and
    // this rule still succeeds.
    create_spatial_index_statement_7_0(builder_, level_ + 1);
    return true;
  }

  // ON create_spatial_index_statement_7_0_1
  private static boolean create_spatial_index_statement_7_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_spatial_index_statement_7_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // If ON matches but no target follows, the rollback also gives back the ON token.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON);
    result_ = result_ && create_spatial_index_statement_7_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // create_spatial_index_statement_7_0_1_0
  private static boolean create_spatial_index_statement_7_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_spatial_index_statement_7_0_1")) return false;
    return create_spatial_index_statement_7_0_1_0(builder_, level_ + 1);
  }

  // DEFAULT | filegroup_reference
  private static boolean create_spatial_index_statement_7_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_spatial_index_statement_7_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DEFAULT);
    // DEFAULT is tried first as a keyword. Only when it is absent is a filegroup reference parsed.
    if (!result_) result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // create_aggregate_statement
  //   | create_application_role_statement
  //   | create_assembly_statement
  //   | create_asymmetric_key_statement
  //   | create_broker_priority_statement
  //   | create_certificate_statement
  //   | create_contract_statement
  //   | create_credential_statement
  //   | create_cryptographic_provider_statement
  //   | create_database_audit_specification_statement
  //   | nodef_create_database_encryption_key_statement
  //   | create_database_statement
  //   | create_default_statement
  //   | create_endpoint_statement
  //   | create_event_notification_statement
  //   | create_event_session_statement
  //   | create_fulltext_catalog_statement
  //   | nodef_create_fulltext_index_statement
  //   | create_stoplist_statement
  //   | create_function_statement
  //   | create_index_statement
  //   | create_login_statement
  //   | nodef_create_master_key_statement
  //   | create_message_type_statement
  //   | create_partition_function_statement
  //   | create_partition_scheme_statement
  //   | create_procedure_statement
  //   | create_queue_statement
  //   | create_remote_service_binding_statement
  //   | create_role_statement
  //   | create_resource_pool_statement
  //   | create_route_statement
  //   | create_rule_statement
  //   | create_schema_statement
  //   | create_server_audit_specification_statement
  //   | create_server_audit_statement
  //   | create_service_statement
  //   | create_spatial_index_statement
  //   | create_statistics_statement
  //   | create_symmetric_key_statement
  //   | create_synonym_statement
  //   | create_table_statement
  //   | create_trigger_statement
  //   | create_type_statement
  //   | create_user_statement
  //   | create_view_statement
  //   | create_workload_group_statement
  //   | create_xml_index_statement
  //   | create_xml_schema_collection_statement
  public static boolean create_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_statement")) return false;
    // Every alternative starts with CREATE, so checking that token first avoids trying all of them
    // on input that cannot match.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    // Start offset of the statement, compared against the latest done marker to decide whether a
    // node already covers exactly this statement.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in this order and the first one returning true wins. Pinned
    // alternatives return true once they pass their pin, so a rule placed earlier that pins on a
    // shared prefix would hide every later rule. Reordering therefore changes which statement a
    // given input becomes.
    result_ = create_aggregate_statement(builder_, level_ + 1);
    if (!result_) result_ = create_application_role_statement(builder_, level_ + 1);
    if (!result_) result_ = create_assembly_statement(builder_, level_ + 1);
    if (!result_) result_ = create_asymmetric_key_statement(builder_, level_ + 1);
    if (!result_) result_ = create_broker_priority_statement(builder_, level_ + 1);
    if (!result_) result_ = create_certificate_statement(builder_, level_ + 1);
    if (!result_) result_ = create_contract_statement(builder_, level_ + 1);
    if (!result_) result_ = create_credential_statement(builder_, level_ + 1);
    if (!result_) result_ = create_cryptographic_provider_statement(builder_, level_ + 1);
    if (!result_) result_ = create_database_audit_specification_statement(builder_, level_ + 1);
    if (!result_) result_ = nodef_create_database_encryption_key_statement(builder_, level_ + 1);
    if (!result_) result_ = create_database_statement(builder_, level_ + 1);
    if (!result_) result_ = create_default_statement(builder_, level_ + 1);
    if (!result_) result_ = create_endpoint_statement(builder_, level_ + 1);
    if (!result_) result_ = create_event_notification_statement(builder_, level_ + 1);
    if (!result_) result_ = create_event_session_statement(builder_, level_ + 1);
    if (!result_) result_ = create_fulltext_catalog_statement(builder_, level_ + 1);
    if (!result_) result_ = nodef_create_fulltext_index_statement(builder_, level_ + 1);
    if (!result_) result_ = create_stoplist_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlPlParsing.create_function_statement(builder_, level_ + 1);
    if (!result_) result_ = create_index_statement(builder_, level_ + 1);
    if (!result_) result_ = create_login_statement(builder_, level_ + 1);
    if (!result_) result_ = nodef_create_master_key_statement(builder_, level_ + 1);
    if (!result_) result_ = create_message_type_statement(builder_, level_ + 1);
    if (!result_) result_ = create_partition_function_statement(builder_, level_ + 1);
    if (!result_) result_ = create_partition_scheme_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlPlParsing.create_procedure_statement(builder_, level_ + 1);
    if (!result_) result_ = create_queue_statement(builder_, level_ + 1);
    if (!result_) result_ = create_remote_service_binding_statement(builder_, level_ + 1);
    if (!result_) result_ = create_role_statement(builder_, level_ + 1);
    if (!result_) result_ = create_resource_pool_statement(builder_, level_ + 1);
    if (!result_) result_ = create_route_statement(builder_, level_ + 1);
    if (!result_) result_ = create_rule_statement(builder_, level_ + 1);
    if (!result_) result_ = create_schema_statement(builder_, level_ + 1);
    if (!result_) result_ = create_server_audit_specification_statement(builder_, level_ + 1);
    if (!result_) result_ = create_server_audit_statement(builder_, level_ + 1);
    if (!result_) result_ = create_service_statement(builder_, level_ + 1);
    if (!result_) result_ = create_spatial_index_statement(builder_, level_ + 1);
    if (!result_) result_ = create_statistics_statement(builder_, level_ + 1);
    if (!result_) result_ = create_symmetric_key_statement(builder_, level_ + 1);
    if (!result_) result_ = create_synonym_statement(builder_, level_ + 1);
    if (!result_) result_ = create_table_statement(builder_, level_ + 1);
    if (!result_) result_ = create_trigger_statement(builder_, level_ + 1);
    if (!result_) result_ = create_type_statement(builder_, level_ + 1);
    if (!result_) result_ = create_user_statement(builder_, level_ + 1);
    if (!result_) result_ = create_view_statement(builder_, level_ + 1);
    if (!result_) result_ = create_workload_group_statement(builder_, level_ + 1);
    if (!result_) result_ = create_xml_index_statement(builder_, level_ + 1);
    if (!result_) result_ = create_xml_schema_collection_statement(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If the matched alternative already finished a node starting at this same offset whose type
    // extends TSQL_CREATE_STATEMENT, the outer marker is dropped so that node is not wrapped a
    // second time. Any other successful match gets wrapped in TSQL_CREATE_STATEMENT.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TsqlTypes.TSQL_CREATE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // CREATE STATISTICS statistics_reference ON table_column_list where_clause? statistics_with_clause?
  public static boolean create_statistics_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_statistics_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // The section has to be entered before the first token is consumed so errors from all parts of
    // the statement are recorded in it.
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STATISTICS);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_STATISTICS_REFERENCE);
    // Once CREATE STATISTICS and the statistics reference have all matched, the input is committed
    // to this statement. From here the marker is always completed, never rolled back.
    pinned_ = result_; // pin = 3
    // ON is only tried while result_ is still true, which at this point equals pinned_.
    // report_error_ records a missing ON without stopping the parts that follow.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON));
    // The parse call comes before "&& result_" on purpose, so once pinned each later part is still
    // parsed even after an earlier part failed. Swapping the operands would skip the rest of the
    // statement after the first error and leave those tokens unclaimed.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParser.table_column_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, create_statistics_statement_5(builder_, level_ + 1)) && result_;
    // The last optional part is not wrapped in report_error_. Its outcome reaches
    // exitErrorRecordingSection only through result_.
    result_ = pinned_ && create_statistics_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // Same no-double-wrap check as in create_statement, applied to the statistics statement type.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_STATISTICS_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_STATISTICS_STATEMENT);
    }
    // Every path that passed enterErrorRecordingSection reaches this exit, keeping the section
    // calls paired. The early returns above run before the section is entered.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement returns true even when later parts failed, so the caller in
    // create_statement stops trying other alternatives. For example, "CREATE STATISTICS s1"
    // followed by a missing ON still yields a TSQL_CREATE_STATISTICS_STATEMENT node with an error,
    // not a fallback to another rule.
    return result_ || pinned_;
  }

  // where_clause?
  private static boolean create_statistics_statement_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_statistics_statement_5")) return false;
    // Always succeeds. A missing WHERE clause leaves the position unchanged.
    TsqlDmlParsing.where_clause(builder_, level_ + 1);
    return true;
  }

  // statistics_with_clause?
  private static boolean create_statistics_statement_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_statistics_statement_6")) return false;
    statistics_with_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // CREATE FULLTEXT STOPLIST stoplist_reference (FROM (SYSTEM STOPLIST | stoplist_reference))? authorization_clause?
  public static boolean create_stoplist_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_stoplist_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    // FULLTEXT and STOPLIST must both follow CREATE. Any other word after CREATE fails here before
    // the pin and rolls back.
    result_ = result_ && create_stoplist_statement_1(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_STOPLIST_REFERENCE);
    // Pinned after CREATE FULLTEXT STOPLIST and the stoplist name. A failure after this point no
    // longer hands the input back to other CREATE alternatives.
    pinned_ = result_; // pin = 3
    // create_stoplist_statement_3 returns true unless the recursion guard fails, so report_error_
    // here records nothing for a missing FROM clause.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, create_stoplist_statement_3(builder_, level_ + 1));
    result_ = pinned_ && create_stoplist_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_STOPLIST_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_STOPLIST_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // create_stoplist_statement_1_0
  private static boolean create_stoplist_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_stoplist_statement_1")) return false;
    return create_stoplist_statement_1_0(builder_, level_ + 1);
  }

  // FULLTEXT STOPLIST
  private static boolean create_stoplist_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_stoplist_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FULLTEXT);
    // If FULLTEXT is not followed by STOPLIST, the whole pair is rolled back so FULLTEXT is not
    // left consumed.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STOPLIST);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // create_stoplist_statement_3_0?
  private static boolean create_stoplist_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_stoplist_statement_3")) return false;
    create_stoplist_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // FROM create_stoplist_statement_3_0_1
  private static boolean create_stoplist_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_stoplist_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FROM);
    // FROM without a valid source is rolled back entirely and the optional wrapper still returns
    // true.
    result_ = result_ && create_stoplist_statement_3_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // create_stoplist_statement_3_0_1_0
  private static boolean create_stoplist_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_stoplist_statement_3_0_1")) return false;
    return create_stoplist_statement_3_0_1_0(builder_, level_ + 1);
  }

  // create_stoplist_statement_3_0_1_0_0 | stoplist_reference
  private static boolean create_stoplist_statement_3_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_stoplist_statement_3_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // SYSTEM STOPLIST is tried before a plain stoplist reference, so that keyword pair is never
    // read as a reference name.
    result_ = create_stoplist_statement_3_0_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_STOPLIST_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SYSTEM STOPLIST
  private static boolean create_stoplist_statement_3_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_stoplist_statement_3_0_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SYSTEM);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STOPLIST);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // authorization_clause?
  private static boolean create_stoplist_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_stoplist_statement_4")) return false;
    // Optional. The result is ignored, so a missing authorization clause is not reported.
    authorization_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // CREATE SYMMETRIC KEY key_reference authorization_clause? (FROM PROVIDER cryptographic_provider_reference)? symmetric_key_with_options_clause? create_symmetric_key_statement_7
  public static boolean create_symmetric_key_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_symmetric_key_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SYMMETRIC);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_KEY);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_KEY_REFERENCE);
    // Pinned after CREATE SYMMETRIC KEY and the key name. Every later clause is still attempted
    // and reported even if an earlier one fails.
    pinned_ = result_; // pin = 4
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, create_symmetric_key_statement_4(builder_, level_ + 1));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, create_symmetric_key_statement_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, create_symmetric_key_statement_6(builder_, level_ + 1)) && result_;
    // Parsed even when earlier parts failed, because pinned_ is tested before result_.
    result_ = pinned_ && create_symmetric_key_statement_7(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_SYMMETRIC_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_SYMMETRIC_KEY_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // authorization_clause?
  private static boolean create_symmetric_key_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_symmetric_key_statement_4")) return false;
    authorization_clause(builder_, level_ + 1);
    return true;
  }

  // create_symmetric_key_statement_5_0?
  private static boolean create_symmetric_key_statement_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_symmetric_key_statement_5")) return false;
    // FROM PROVIDER is all-or-nothing. A partial match is rolled back and the statement goes on
    // without it.
    create_symmetric_key_statement_5_0(builder_, level_ + 1);
    return true;
  }

  // FROM PROVIDER cryptographic_provider_reference
  private static boolean create_symmetric_key_statement_5_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_symmetric_key_statement_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FROM);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PROVIDER);
    // The provider reference is required once FROM PROVIDER has matched, otherwise the whole group
    // is rolled back.
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CRYPTOGRAPHIC_PROVIDER_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // symmetric_key_with_options_clause?
  private static boolean create_symmetric_key_statement_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_symmetric_key_statement_6")) return false;
    symmetric_key_with_options_clause(builder_, level_ + 1);
    return true;
  }

}
