package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

public class PgDdlParsing {
  // drop_owned_statement ::= PG_DROP PG_OWNED PG_BY role_ref_list cascade_restrict?
  public static boolean drop_owned_statement(PsiBuilder builder_, int level_) {
    // The recursion guard fails the rule when level_ is too deep, so nested or looping rules
    // cannot overflow the stack.
    if (!recursion_guard_(builder_, level_, "drop_owned_statement")) return false;
    // Cheap lookahead: without a leading DROP token the rule fails before any marker or error
    // section is created.
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_OWNED);
    // Pin point is DROP OWNED. Before it, a mismatch rolls back with no node and no error, so
    // another DROP rule can try. After it, the node is always closed and missing parts are
    // reported as errors.
    pinned_ = result_;
    // Each later step runs only when pinned_ is set. A step is called before "&& result_" so it
    // still parses after an earlier step failed. This lets recovery keep consuming the statement
    // instead of stopping at the first error.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_BY));
    result_ = pinned_ && report_error_(builder_, role_ref_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && drop_owned_statement_4(builder_, level_ + 1) && result_;
    // Only a successful parse is checked against the latest done marker.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // Rule result: true once pinned, even if later parts failed. Callers such as drop_statement
    // then take the statement as matched and try no other alternative.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_OWNED_STATEMENT)) marker_.drop();
    else if (result_ || pinned_) marker_.done(PG_DROP_OWNED_STATEMENT);
    else marker_.rollbackTo();
    // The section is closed with pinned_ so error reporting and recovery know the rule was
    // committed. Its return value replaces result_.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // cascade_restrict?
  private static boolean drop_owned_statement_4(PsiBuilder builder_, int level_) {
    // Optional part: the return of cascade_restrict is ignored, so a missing CASCADE or RESTRICT
    // is never an error.
    if (!recursion_guard_(builder_, level_, "drop_owned_statement_4")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // drop_role_statement ::= PG_DROP PG_ROLE if_exists_clause? role_ref_list
  public static boolean drop_role_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_role_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_ROLE);
    // Pin point is DROP ROLE. A plain DROP followed by another keyword rolls back here.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_role_statement_2(builder_, level_ + 1));
    // role_ref_list is the last element and is not wrapped in report_error_. Its failure only
    // clears result_. The node is still closed because pinned_ is set.
    result_ = pinned_ && role_ref_list(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_ROLE_STATEMENT)) marker_.drop();
    else if (result_ || pinned_) marker_.done(PG_DROP_ROLE_STATEMENT);
    else marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // True once pinned, even if the role list failed.
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean drop_role_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_role_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // drop_rule_statement ::= PG_DROP PG_RULE if_exists_clause? PG_RULE_REFERENCE PG_ON sql_table_reference cascade_restrict?
  public static boolean drop_rule_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_rule_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_RULE);
    // Pin point is DROP RULE. The rule reference, ON and the table reference are each reported
    // separately when missing.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_rule_statement_2(builder_, level_ + 1));
    // The rule name is parsed as a reference element of type PG_RULE_REFERENCE, not as a plain
    // identifier.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_RULE_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_ON)) && result_;
    // The target table after ON is parsed as a SQL_TABLE_REFERENCE.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE)) && result_;
    result_ = pinned_ && drop_rule_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_RULE_STATEMENT)) marker_.drop();
    else if (result_ || pinned_) marker_.done(PG_DROP_RULE_STATEMENT);
    else marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean drop_rule_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_rule_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // cascade_restrict?
  private static boolean drop_rule_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_rule_statement_6")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // drop_schema_statement ::= PG_DROP PG_SCHEMA if_exists_clause? schema_ref_list cascade_restrict?
  public static boolean drop_schema_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_schema_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    // Pin point is DROP SCHEMA.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_schema_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, schema_ref_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && drop_schema_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_SCHEMA_STATEMENT)) marker_.drop();
    else if (result_ || pinned_) marker_.done(PG_DROP_SCHEMA_STATEMENT);
    else marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean drop_schema_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_schema_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // cascade_restrict?
  private static boolean drop_schema_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_schema_statement_4")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // drop_sequence_statement ::= PG_DROP PG_SEQUENCE if_exists_clause? sequence_ref_list cascade_restrict?
  public static boolean drop_sequence_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_sequence_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_SEQUENCE);
    // Pin point is DROP SEQUENCE.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_sequence_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, sequence_ref_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && drop_sequence_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_SEQUENCE_STATEMENT)) marker_.drop();
    else if (result_ || pinned_) marker_.done(PG_DROP_SEQUENCE_STATEMENT);
    else marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean drop_sequence_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_sequence_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // cascade_restrict?
  private static boolean drop_sequence_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_sequence_statement_4")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // drop_server_statement ::= PG_DROP PG_SERVER if_exists_clause? PG_SERVER_REFERENCE cascade_restrict?
  public static boolean drop_server_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_server_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_SERVER);
    // Pin point is DROP SERVER. The server name is a single reference, not a list.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_server_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_SERVER_REFERENCE)) && result_;
    result_ = pinned_ && drop_server_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_SERVER_STATEMENT)) marker_.drop();
    else if (result_ || pinned_) marker_.done(PG_DROP_SERVER_STATEMENT);
    else marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean drop_server_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_server_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // cascade_restrict?
  private static boolean drop_server_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_server_statement_4")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // drop_aggregate_statement | drop_cast_statement | drop_conversion_statement | drop_database_statement | drop_domain_statement | drop_foreign_data_wrapper_statement | drop_function_statement | drop_group_statement | drop_index_statement | drop_language_statement | drop_operator_statement | drop_operator_class_statement | drop_operator_family_statement | drop_owned_statement | drop_role_statement | drop_rule_statement | drop_schema_statement | drop_sequence_statement | drop_server_statement | drop_tablespace_statement | drop_table_statement | drop_text_search_configuration_statement | drop_text_search_dictionary_statement | drop_text_search_parser_statement | drop_text_search_template_statement | drop_trigger_statement | drop_type_statement | drop_user_statement | drop_user_mapping_statement | drop_view_statement
  public static boolean drop_statement(PsiBuilder builder_, int level_) {
    // The dispatch rule has no error section and no pin. It fails with rollback when no
    // alternative matches.
    if (!recursion_guard_(builder_, level_, "drop_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in this order and the first that returns true wins. The shown
    // alternatives return true as soon as DROP and their own keyword are consumed. So once one
    // pins, later alternatives are never tried, even if the rest of its statement is malformed. An
    // alternative that fails before pinning rolls back its own marker, so the next one starts
    // again at DROP.
    result_ = drop_aggregate_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_cast_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_conversion_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_database_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_domain_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_foreign_data_wrapper_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_function_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_group_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_index_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_language_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_operator_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_operator_class_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_operator_family_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_owned_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_role_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_rule_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_schema_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_sequence_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_server_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_tablespace_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_table_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_text_search_configuration_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_text_search_dictionary_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_text_search_parser_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_text_search_template_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_trigger_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_type_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_user_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_user_mapping_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_view_statement(builder_, level_ + 1);
    // The latest done marker is normally the node the winning alternative just finished at start_.
    // When its type extends PG_DROP_STATEMENT the wrapper is dropped. Otherwise it is wrapped in a
    // PG_DROP_STATEMENT node.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_STATEMENT)) marker_.drop();
    else if (result_) marker_.done(PG_DROP_STATEMENT);
    else marker_.rollbackTo();
    // Unlike the individual DROP rules, this returns only result_, with no pinned flag of its own.
    return result_;
  }

  // drop_table_statement ::= PG_DROP PG_TABLE if_exists_clause? table_ref_list cascade_restrict?
  public static boolean drop_table_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_table_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_TABLE);
    // Pin point is DROP TABLE.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_table_statement_2(builder_, level_ + 1));
    // The table list is reported when missing. Parsing still goes on to the optional CASCADE or
    // RESTRICT so recovery can consume it.
    result_ = pinned_ && report_error_(builder_, table_ref_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && drop_table_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_TABLE_STATEMENT)) marker_.drop();
    else if (result_ || pinned_) marker_.done(PG_DROP_TABLE_STATEMENT);
    else marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean drop_table_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_table_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // cascade_restrict?
  private static boolean drop_table_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_table_statement_4")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

}
