package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.dialects.GeneratedParserUtilBase;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgOtherParsing.configuration_parameter;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_SERVER_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CONSTRAINT_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_INDEX_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TABLE_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.aggregate_ref;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_CONSTRAINT_TRIGGER_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_CONVERSATION_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_FOREIGN_DATA_WRAPPER_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CATALOG_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_DOMAIN_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.consumeToken;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.empty_element_parsed_guard_;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.enterErrorRecordingSection;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.exitErrorRecordingSection;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.nextTokenIs;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.parseReference;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.parseString;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.recursion_guard_;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.report_error_;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_LANGUAGE_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_OPERATOR_CLASS_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_OPERATOR_FAMILY_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_OPERATOR_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_CONFIGURATION_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_PARSER_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_TEMPLATE_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PgPlParsing.parameter_list;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_ROLE_REFERENCE;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.parseNumber;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.parseSimpleExpression;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_USER_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_COLUMN_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_SEQUENCE_REFERENCE;

/**
 * Both suppressions are expected here: result_ starts as false and is always overwritten, and many
 * rules are called with the same arguments.
 */
@SuppressWarnings({"UnusedAssignment", "SameParameterValue"})
public class PgDdlParsing {
  public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.postgresql.PgDdlParsing");

  /* ********************************************************** */
  // GRANT privileges ON TABLES TO grantees grant_option_with
  //   | GRANT privileges_usu ON SEQUENCES TO grantees grant_option_with
  //   | GRANT execute_privileges ON FUNCTIONS TO grantees grant_option_with
  //   | REVOKE grant_option_for privileges ON TABLES FROM grantees [cascade_restrict]
  //   | REVOKE grant_option_for privileges_usu ON SEQUENCES FROM grantees [cascade_restrict]
  //   | REVOKE grant_option_for execute_privileges ON FUNCTIONS FROM grantees [cascade_restrict]
  static boolean abbreviated_grant_or_revoke(PsiBuilder builder_, int level_) {
    // The guard returns false once nesting gets too deep, so deeply nested input ends the parse
    // instead of overflowing the stack. Every nested call passes level_ + 1.
    if (!recursion_guard_(builder_, level_, "abbreviated_grant_or_revoke")) return false;
    // Every alternative begins with GRANT or REVOKE. Any other token fails here, before a marker
    // is created or any branch is tried.
    if (!nextTokenIs(builder_, PG_GRANT) && !nextTokenIs(builder_, PG_REVOKE)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Ordered choice: the first alternative that matches wins. The three GRANT forms and the three
    // REVOKE forms share a prefix and differ only at TABLES, SEQUENCES or FUNCTIONS. A branch that
    // fails there rolls back to its own mark, so the next branch starts again at GRANT or REVOKE.
    result_ = abbreviated_grant_or_revoke_0(builder_, level_ + 1);
    if (!result_) result_ = abbreviated_grant_or_revoke_1(builder_, level_ + 1);
    if (!result_) result_ = abbreviated_grant_or_revoke_2(builder_, level_ + 1);
    if (!result_) result_ = abbreviated_grant_or_revoke_3(builder_, level_ + 1);
    if (!result_) result_ = abbreviated_grant_or_revoke_4(builder_, level_ + 1);
    if (!result_) result_ = abbreviated_grant_or_revoke_5(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // GRANT privileges ON TABLES TO grantees grant_option_with
  private static boolean abbreviated_grant_or_revoke_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "abbreviated_grant_or_revoke_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_GRANT);
    result_ = result_ && privileges(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_TABLES);
    result_ = result_ && consumeToken(builder_, PG_TO);
    result_ = result_ && grantees(builder_, level_ + 1);
    result_ = result_ && grant_option_with(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // GRANT privileges_usu ON SEQUENCES TO grantees grant_option_with
  private static boolean abbreviated_grant_or_revoke_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "abbreviated_grant_or_revoke_1")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_GRANT);
    result_ = result_ && privileges_usu(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_SEQUENCES);
    result_ = result_ && consumeToken(builder_, PG_TO);
    result_ = result_ && grantees(builder_, level_ + 1);
    result_ = result_ && grant_option_with(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // GRANT execute_privileges ON FUNCTIONS TO grantees grant_option_with
  private static boolean abbreviated_grant_or_revoke_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "abbreviated_grant_or_revoke_2")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_GRANT);
    result_ = result_ && execute_privileges(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_FUNCTIONS);
    result_ = result_ && consumeToken(builder_, PG_TO);
    result_ = result_ && grantees(builder_, level_ + 1);
    result_ = result_ && grant_option_with(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // REVOKE grant_option_for privileges ON TABLES FROM grantees [cascade_restrict]
  private static boolean abbreviated_grant_or_revoke_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "abbreviated_grant_or_revoke_3")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_REVOKE);
    result_ = result_ && grant_option_for(builder_, level_ + 1);
    result_ = result_ && privileges(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_TABLES);
    result_ = result_ && consumeToken(builder_, PG_FROM);
    result_ = result_ && grantees(builder_, level_ + 1);
    result_ = result_ && abbreviated_grant_or_revoke_3_7(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [cascade_restrict]
  private static boolean abbreviated_grant_or_revoke_3_7(PsiBuilder builder_, int level_) {
    // An optional clause always succeeds, whether cascade_restrict matched or not. A REVOKE
    // without CASCADE or RESTRICT is still accepted.
    if (!recursion_guard_(builder_, level_, "abbreviated_grant_or_revoke_3_7")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // REVOKE grant_option_for privileges_usu ON SEQUENCES FROM grantees [cascade_restrict]
  private static boolean abbreviated_grant_or_revoke_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "abbreviated_grant_or_revoke_4")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_REVOKE);
    result_ = result_ && grant_option_for(builder_, level_ + 1);
    result_ = result_ && privileges_usu(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_SEQUENCES);
    result_ = result_ && consumeToken(builder_, PG_FROM);
    result_ = result_ && grantees(builder_, level_ + 1);
    result_ = result_ && abbreviated_grant_or_revoke_4_7(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [cascade_restrict]
  private static boolean abbreviated_grant_or_revoke_4_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "abbreviated_grant_or_revoke_4_7")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // REVOKE grant_option_for execute_privileges ON FUNCTIONS FROM grantees [cascade_restrict]
  private static boolean abbreviated_grant_or_revoke_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "abbreviated_grant_or_revoke_5")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_REVOKE);
    result_ = result_ && grant_option_for(builder_, level_ + 1);
    result_ = result_ && execute_privileges(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_FUNCTIONS);
    result_ = result_ && consumeToken(builder_, PG_FROM);
    result_ = result_ && grantees(builder_, level_ + 1);
    result_ = result_ && abbreviated_grant_or_revoke_5_7(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [cascade_restrict]
  private static boolean abbreviated_grant_or_revoke_5_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "abbreviated_grant_or_revoke_5_7")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // SFUNC equal reference<<sqlFunctionReference>>
  //     | STYPE equal type_element_ext
  //     | FINALFUNC equal reference<<sqlFunctionReference>>
  //     | INITCOND equal String
  //     | SORTOP equal reference<<sqlOperatorReference>>
  static boolean aggregate_option(PsiBuilder builder_, int level_) {
    // There is no first-token check here, so each of the five options is tried in turn, each from
    // the same mark.
    if (!recursion_guard_(builder_, level_, "aggregate_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = aggregate_option_0(builder_, level_ + 1);
    if (!result_) result_ = aggregate_option_1(builder_, level_ + 1);
    if (!result_) result_ = aggregate_option_2(builder_, level_ + 1);
    if (!result_) result_ = aggregate_option_3(builder_, level_ + 1);
    if (!result_) result_ = aggregate_option_4(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SFUNC equal reference<<sqlFunctionReference>>
  private static boolean aggregate_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "aggregate_option_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SFUNC);
    result_ = result_ && consumeToken(builder_, PG_OP_EQ);
    // The function reference element type decides how the name after SFUNC is resolved. SORTOP
    // below uses the operator reference type instead.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // STYPE equal type_element_ext
  private static boolean aggregate_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "aggregate_option_1")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_STYPE);
    result_ = result_ && consumeToken(builder_, PG_OP_EQ);
    // The state type is parsed by PgPlParsing.type_element_ext, not by a rule in this class.
    result_ = result_ && PgPlParsing.type_element_ext(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // FINALFUNC equal reference<<sqlFunctionReference>>
  private static boolean aggregate_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "aggregate_option_2")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FINALFUNC);
    result_ = result_ && consumeToken(builder_, PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // INITCOND equal String
  private static boolean aggregate_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "aggregate_option_3")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_INITCOND);
    result_ = result_ && consumeToken(builder_, PG_OP_EQ);
    // INITCOND accepts only a string literal, not an expression.
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SORTOP equal reference<<sqlOperatorReference>>
  private static boolean aggregate_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "aggregate_option_4")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SORTOP);
    result_ = result_ && consumeToken(builder_, PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_OPERATOR_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // ALL [PRIVILEGES]
  static boolean all_privileges(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "all_privileges")) return false;
    if (!nextTokenIs(builder_, PG_ALL)) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ALL);
    result_ = result_ && all_privileges_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [PRIVILEGES]
  private static boolean all_privileges_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "all_privileges_1")) return false;
    // PRIVILEGES is optional, so ALL alone is enough for this rule.
    consumeToken(builder_, PG_PRIVILEGES);
    return true;
  }

  /* ********************************************************** */
  // ALTER AGGREGATE aggregate_ref LEFT_PAREN type_element_list RIGHT_PAREN (
  //     rename_to_clause
  //     | owner_to_clause
  //     | SET SCHEMA reference<<sqlSchemaReference>>
  // )
  public static boolean alter_aggregate_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_aggregate_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The start offset is taken before marking so it can be compared with the start of the latest
    // finished node.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_AGGREGATE);
    // Pin point: once ALTER AGGREGATE has matched, the statement is committed. Later failures are
    // reported as errors, but the method still returns true through result_ || pinned_, so callers
    // do not try other ALTER statements on the same input.
    pinned_ = result_;
    // Unlike the parts after it, this one starts with result_ and runs only while everything
    // before it has matched.
    result_ = result_ && report_error_(builder_, PgGeneratedParser.aggregate_ref(builder_, level_ + 1));
    // pinned_ comes first and result_ last, so this part is still parsed and its errors reported
    // after an earlier part failed. Putting result_ first would short-circuit the call and skip
    // the rest of the statement.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_LEFT_PAREN)) && result_;
    result_ = pinned_ && report_error_(builder_, type_element_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_RIGHT_PAREN)) && result_;
    result_ = pinned_ && alter_aggregate_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If the last finished node starts where this statement starts and its type already extends
    // this statement type, the inner node stands for the whole statement. Wrapping it again would
    // nest two nodes over the same range, so the marker is dropped instead.
    if (last_ != null && last_.getStartOffset() == start_ &&
            PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_AGGREGATE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_ALTER_AGGREGATE_STATEMENT);
    }
    // The section exit may change the result, so its return value replaces result_ rather than
    // being ignored.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // rename_to_clause
  //     | owner_to_clause
  //     | SET SCHEMA reference<<sqlSchemaReference>>
  private static boolean alter_aggregate_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_aggregate_statement_6")) return false;
    return alter_aggregate_statement_6_0(builder_, level_ + 1);
  }

  // rename_to_clause
  //     | owner_to_clause
  //     | SET SCHEMA reference<<sqlSchemaReference>>
  private static boolean alter_aggregate_statement_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_aggregate_statement_6_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // rename_to_clause is tried before owner_to_clause, and both before SET SCHEMA. Each one rolls
    // back on failure, so the order decides only which clause is tried first.
    result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_aggregate_statement_6_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET SCHEMA reference<<sqlSchemaReference>>
  private static boolean alter_aggregate_statement_6_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_aggregate_statement_6_0_2")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SET);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    // The schema name is parsed as a schema reference, so it resolves against schemas rather than
    // against aggregates.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // ALTER CONVERSION reference<<pgConversationReference>> alter_conversion_statement_3
  public static boolean alter_conversion_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_conversion_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_CONVERSION);
    // The pin falls after CONVERSION, the same way as for ALTER AGGREGATE. A bad or missing
    // conversion name is reported as an error, and the statement is still closed as
    // PG_ALTER_CONVERSION_STATEMENT.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_CONVERSATION_REFERENCE));
    // The trailing clause runs while pinned even if the reference failed, so its errors are still
    // reported.
    result_ = pinned_ && alter_conversion_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
            PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_CONVERSION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_ALTER_CONVERSION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // Passes one more nesting level to alter_conversion_statement_3_0, which must succeed for the
  // statement to be complete.
  private static boolean alter_conversion_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_conversion_statement_3")) return false;
    return alter_conversion_statement_3_0(builder_, level_ + 1);
  }


  // rename_to_clause | owner_to_clause
  private static boolean alter_conversion_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_conversion_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = rename_to_clause(builder_, level_ + 1);
    // Alternatives are tried in order, and the first match wins.
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // CONNECTION LIMIT <number>
  static boolean alter_database_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_option")) return false;
    // Checks the first token before creating a marker, so a non-matching position fails cheaply.
    if (!nextTokenIs(builder_, PG_CONNECTION)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CONNECTION);
    result_ = result_ && consumeToken(builder_, PG_LIMIT);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALTER DATABASE <catalog_ref>
  //   ( rename_to_clause
  //   | owner_to_clause
  //   | SET ( TABLESPACE <tablespace> | configuration_parameter ( FROM CURRENT | to_or_eq <expression1> ) )
  //   | RESET ( ALL | configuration_parameter )
  //   | [ WITH ] alter_database_option *
  //   )
  public static boolean alter_database_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement")) return false;
    // A quick check on the first token avoids creating a marker and an error section when the
    // statement cannot start here.
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    final Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_DATABASE);
    // Once ALTER DATABASE is consumed, the statement is pinned: later failures become reported
    // errors inside this node instead of a rollback.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE));
    // The tail is parsed before result_ is tested, so the options are still parsed and
    // error-reported after a bad catalog reference; once pinned_ is set, only an ALTER that is not
    // followed by DATABASE skips this call.
    result_ = pinned_ && alter_database_statement_3(builder_, level_ + 1) && result_;
    // If the last completed node starts where this statement starts and is already of this type,
    // wrapping it again would nest two identical nodes, so the marker is dropped instead.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_DATABASE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rolled back only when ALTER DATABASE itself did not match; after that the partial
      // statement is kept as a node with errors.
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_ALTER_DATABASE_STATEMENT);
    }
    // The section's return value replaces result_, so the caller sees the outcome after error
    // recovery.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement reports success even when later parts failed, so callers do not retry
    // other statements over tokens already claimed.
    return result_ || pinned_;
  }

  //   ( rename_to_clause
  //   | owner_to_clause
  //   | SET ( TABLESPACE <tablespace> | configuration_parameter ( FROM CURRENT | to_or_eq <expression1> ) )
  //   | RESET ( ALL | configuration_parameter )
  //   | [ WITH ] alter_database_option *
  //   )
  private static boolean alter_database_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3")) return false;
    return alter_database_statement_3_0(builder_, level_ + 1);
  }

  // rename_to_clause
  // | owner_to_clause
  // | SET ( TABLESPACE <tablespace> | configuration_parameter ( FROM CURRENT | to_or_eq <expression1> ) )
  // | RESET ( ALL | configuration_parameter )
  // | [ WITH ] alter_database_option *
  private static boolean alter_database_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_database_statement_3_0_2(builder_, level_ + 1);
    if (!result_) result_ = alter_database_statement_3_0_3(builder_, level_ + 1);
    // This alternative must stay last: it succeeds even when nothing is consumed, so any
    // alternative placed after it would never be tried. It also means ALTER DATABASE with only a
    // name is accepted.
    if (!result_) result_ = alter_database_statement_3_0_4(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SET ( TABLESPACE <tablespace> | configuration_parameter ( FROM CURRENT | to_or_eq <expression1> ) )
  private static boolean alter_database_statement_3_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SET);
    result_ = result_ && alter_database_statement_3_0_2_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( TABLESPACE <tablespace> | configuration_parameter ( FROM CURRENT | to_or_eq <expression1> ) )
  private static boolean alter_database_statement_3_0_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1")) return false;
    return alter_database_statement_3_0_2_1_0(builder_, level_ + 1);
  }

  // TABLESPACE <tablespace>
  // | configuration_parameter ( FROM CURRENT | to_or_eq <expression1> )
  private static boolean alter_database_statement_3_0_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // TABLESPACE is tried before configuration_parameter, so SET TABLESPACE is always read as the
    // tablespace form when it matches.
    result_ = alter_database_statement_3_0_2_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_database_statement_3_0_2_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TABLESPACE <tablespace>
  private static boolean alter_database_statement_3_0_2_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TABLESPACE);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // configuration_parameter ( FROM CURRENT | to_or_eq <expression1> )
  private static boolean alter_database_statement_3_0_2_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = PgOtherParsing.configuration_parameter(builder_, level_ + 1);
    result_ = result_ && alter_database_statement_3_0_2_1_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( FROM CURRENT | to_or_eq <expression1> )
  private static boolean alter_database_statement_3_0_2_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1_0_1_1")) return false;
    return alter_database_statement_3_0_2_1_0_1_1_0(builder_, level_ + 1);
  }

  // FROM CURRENT | to_or_eq <expression1>
  private static boolean alter_database_statement_3_0_2_1_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1_0_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // FROM CURRENT is tried before to_or_eq; both alternatives start from the same token because a
    // failed alternative rolls back.
    result_ = alter_database_statement_3_0_2_1_0_1_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_database_statement_3_0_2_1_0_1_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FROM CURRENT
  private static boolean alter_database_statement_3_0_2_1_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1_0_1_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FROM);
    result_ = result_ && consumeToken(builder_, PG_CURRENT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // to_or_eq <expression1>
  private static boolean alter_database_statement_3_0_2_1_0_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1_0_1_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = to_or_eq(builder_, level_ + 1);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // RESET ( ALL | configuration_parameter )
  private static boolean alter_database_statement_3_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_RESET);
    result_ = result_ && alter_database_statement_3_0_3_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( ALL | configuration_parameter )
  private static boolean alter_database_statement_3_0_3_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_3_1")) return false;
    return alter_database_statement_3_0_3_1_0(builder_, level_ + 1);
  }

  // ALL | configuration_parameter
  private static boolean alter_database_statement_3_0_3_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_3_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // ALL is tried first, so RESET ALL is taken as the keyword form when it matches.
    result_ = consumeToken(builder_, PG_ALL);
    if (!result_) result_ = PgOtherParsing.configuration_parameter(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ WITH ] alter_database_option *
  private static boolean alter_database_statement_3_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_database_statement_3_0_4_0(builder_, level_ + 1);
    result_ = result_ && alter_database_statement_3_0_4_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ WITH ]
  private static boolean alter_database_statement_3_0_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_4_0")) return false;
    consumeToken(builder_, PG_WITH);
    // The WITH keyword is optional, so a missing WITH is not a failure.
    return true;
  }

  // alter_database_option *
  private static boolean alter_database_statement_3_0_4_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_4_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!alter_database_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Stops the loop if an option matched without moving forward, which would otherwise repeat
      // forever at the same offset.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_database_statement_3_0_4_1");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero options is a valid match, so this always returns true.
    return true;
  }

  // ALTER DEFAULT PRIVILEGES
  // [ FOR ( ROLE | USER ) role_ref_list ]
  // [ IN SCHEMA schema_ref_list ]
  // abbreviated_grant_or_revoke
  public static boolean alter_default_privileges_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_default_privileges_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    final Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_DEFAULT);
    pinned_ = result_;
    // A missing PRIVILEGES is reported as an error, but parsing goes on with the optional clauses
    // because the statement is already pinned.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_PRIVILEGES));
    result_ = pinned_ && report_error_(builder_, alter_default_privileges_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, alter_default_privileges_statement_4(builder_, level_ + 1)) && result_;
    // The grant or revoke part is not wrapped in report_error_, so its failure leaves result_
    // false; the method still returns true because pinned_ is set.
    result_ = pinned_ && abbreviated_grant_or_revoke(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_DEFAULT_PRIVILEGES_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_ALTER_DEFAULT_PRIVILEGES_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ FOR ( ROLE | USER ) role_ref_list ]
  private static boolean alter_default_privileges_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_default_privileges_statement_3")) return false;
    // The clause is optional: if FOR is not followed by ROLE or USER and a role list, the whole
    // clause rolls back and the FOR token is left for the next rule.
    alter_default_privileges_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // FOR ( ROLE | USER ) role_ref_list
  private static boolean alter_default_privileges_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_default_privileges_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FOR);
    result_ = result_ && alter_default_privileges_statement_3_0_1(builder_, level_ + 1);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( ROLE | USER )
  private static boolean alter_default_privileges_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_default_privileges_statement_3_0_1")) return false;
    return alter_default_privileges_statement_3_0_1_0(builder_, level_ + 1);
  }

  // ROLE | USER
  private static boolean alter_default_privileges_statement_3_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_default_privileges_statement_3_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ROLE);
    if (!result_) result_ = consumeToken(builder_, PG_USER);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( IN SCHEMA schema_ref_list )?
  private static boolean alter_default_privileges_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_default_privileges_statement_4")) return false;
    // Optional like the FOR clause; IN without SCHEMA and a schema list is rolled back rather than
    // half-consumed.
    alter_default_privileges_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // IN SCHEMA schema_ref_list
  private static boolean alter_default_privileges_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_default_privileges_statement_4_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_IN);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    result_ = result_ && schema_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALTER DOMAIN <domain_ref>
  //   followed by one of the domain alterations or owner_to_clause
  public static boolean alter_domain_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    final Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_DOMAIN);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_DOMAIN_REFERENCE));
    // As in ALTER DATABASE, the alteration is parsed even when the domain reference failed, so
    // errors after the name are still reported.
    result_ = pinned_ && alter_domain_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_DOMAIN_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_ALTER_DOMAIN_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // one of the domain alterations, or owner_to_clause
  private static boolean alter_domain_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3")) return false;
    return alter_domain_statement_3_0(builder_, level_ + 1);
  }

  // one of the domain alterations, or owner_to_clause
  private static boolean alter_domain_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_domain_statement_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_domain_statement_3_0_1(builder_, level_ + 1);
    if (!result_) result_ = alter_domain_statement_3_0_2(builder_, level_ + 1);
    // owner_to_clause is tried only after the three domain alterations have failed at this
    // position.
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DROP (DEFAULT | NOT NULL | CONSTRAINT constraint_reference (RESTRICT | CASCADE)?)
  private static boolean alter_domain_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // DROP commits nothing by itself: if no DEFAULT, NOT NULL or CONSTRAINT follows, the rollback
    // also un-consumes DROP so the sibling SET and ADD branches start clean.
    result_ = consumeToken(builder_, PgTypes.PG_DROP);
    result_ = result_ && alter_domain_statement_3_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (DEFAULT | NOT NULL | CONSTRAINT constraint_reference (RESTRICT | CASCADE)?)
  private static boolean alter_domain_statement_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_0_1")) return false;
    return alter_domain_statement_3_0_0_1_0(builder_, level_ + 1);
  }

  // DEFAULT | NOT NULL | CONSTRAINT constraint_reference (RESTRICT | CASCADE)?
  private static boolean alter_domain_statement_3_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_DEFAULT);
    // Each alternative starts with a different keyword, so at most one can match and the order of
    // these tries does not change the result.
    if (!result_) result_ = alter_domain_statement_3_0_0_1_0_1(builder_, level_ + 1);
    if (!result_) result_ = alter_domain_statement_3_0_0_1_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NOT NULL
  private static boolean alter_domain_statement_3_0_0_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_0_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_NOT);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_NULL);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // CONSTRAINT constraint_reference (RESTRICT | CASCADE)?
  private static boolean alter_domain_statement_3_0_0_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_0_1_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_CONSTRAINT);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CONSTRAINT_REFERENCE);
    // This always succeeds because the RESTRICT/CASCADE suffix is optional, so a bare "CONSTRAINT
    // name" is accepted.
    result_ = result_ && alter_domain_statement_3_0_0_1_0_2_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (RESTRICT | CASCADE)?
  private static boolean alter_domain_statement_3_0_0_1_0_2_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_0_1_0_2_2")) return false;
    // Optional part: the inner rule rolls back its own marker on a miss, so ignoring its result
    // and returning true consumes nothing when neither keyword is present.
    alter_domain_statement_3_0_0_1_0_2_2_0(builder_, level_ + 1);
    return true;
  }

  // RESTRICT | CASCADE
  private static boolean alter_domain_statement_3_0_0_1_0_2_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_0_1_0_2_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_RESTRICT);
    if (!result_) result_ = consumeToken(builder_, PgTypes.PG_CASCADE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SET (DEFAULT simple_expression | NOT NULL | SCHEMA schema_reference)
  private static boolean alter_domain_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && alter_domain_statement_3_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DEFAULT simple_expression | NOT NULL | SCHEMA schema_reference
  private static boolean alter_domain_statement_3_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_1_1")) return false;
    return alter_domain_statement_3_0_1_1_0(builder_, level_ + 1);
  }

  // DEFAULT simple_expression | NOT NULL | SCHEMA schema_reference
  private static boolean alter_domain_statement_3_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_domain_statement_3_0_1_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_domain_statement_3_0_1_1_0_1(builder_, level_ + 1);
    if (!result_) result_ = alter_domain_statement_3_0_1_1_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DEFAULT simple_expression
  private static boolean alter_domain_statement_3_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_1_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_DEFAULT);
    // The default value is parsed as a simple expression only, not a full statement-level
    // expression.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NOT NULL
  private static boolean alter_domain_statement_3_0_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_1_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_NOT);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_NULL);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SCHEMA schema_reference
  private static boolean alter_domain_statement_3_0_1_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_1_1_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_SCHEMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ADD domain_constraint
  private static boolean alter_domain_statement_3_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_ADD);
    result_ = result_ && domain_constraint(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ALTER FOREIGN DATA WRAPPER foreign_data_wrapper_reference (owner_to_clause | (VALIDATOR function_reference | NO VALIDATOR)? options_clause?)
  public static boolean alter_foreign_data_wrapper_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement")) return false;
    // Cheap look-ahead so a non-ALTER token fails before any marker or error section is opened.
    if (!nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // Offset captured before marking, for the duplicate-node check below.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_FOREIGN);
    // Pin point: once ALTER FOREIGN are both consumed, the statement is committed. Later failures
    // are reported as errors inside this node instead of rolling back, and the method returns
    // true.
    pinned_ = result_; // pin = 2
    // Here pinned_ equals result_, so this only attempts DATA when ALTER FOREIGN matched.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PgTypes.PG_DATA));
    // pinned_ is tested before result_ so that WRAPPER is still consumed after a missing DATA.
    // Parsing continues past the gap, and report_error_ records it.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PgTypes.PG_WRAPPER)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_FOREIGN_DATA_WRAPPER_REFERENCE))
              && result_;
    // The trailing part is not wrapped in report_error_; failures are still collected by the error
    // section closed below.
    result_ = pinned_ && alter_foreign_data_wrapper_statement_5(builder_, level_ + 1) && result_;
    // If a child already closed a node of this statement type, or a subtype, starting at the same
    // offset, this marker is dropped so that node is not wrapped in a duplicate.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_FOREIGN_DATA_WRAPPER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_ALTER_FOREIGN_DATA_WRAPPER_STATEMENT);
    }
    // The error section may change the result. Returning pinned_ as well keeps the caller from
    // trying other statements on text already claimed here.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (owner_to_clause | (VALIDATOR function_reference | NO VALIDATOR)? options_clause?)
  private static boolean alter_foreign_data_wrapper_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5")) return false;
    return alter_foreign_data_wrapper_statement_5_0(builder_, level_ + 1);
  }

  // owner_to_clause | (VALIDATOR function_reference | NO VALIDATOR)? options_clause?
  private static boolean alter_foreign_data_wrapper_statement_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // owner_to_clause must be tried first. The other alternative consists only of optional parts
    // and so matches even empty input; if it came first, OWNER TO would never be reached.
    result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_foreign_data_wrapper_statement_5_0_1(builder_, level_ + 1);
    // Reached only when a recursion guard refuses, since the second alternative cannot otherwise
    // fail.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (VALIDATOR function_reference | NO VALIDATOR)? options_clause?
  private static boolean alter_foreign_data_wrapper_statement_5_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Both parts return true unless a recursion guard refuses, so this sequence also accepts no
    // tokens at all.
    result_ = alter_foreign_data_wrapper_statement_5_0_1_0(builder_, level_ + 1);
    result_ = result_ && alter_foreign_data_wrapper_statement_5_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (VALIDATOR function_reference | NO VALIDATOR)?
  private static boolean alter_foreign_data_wrapper_statement_5_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5_0_1_0")) return false;
    alter_foreign_data_wrapper_statement_5_0_1_0_0(builder_, level_ + 1);
    return true;
  }

  // VALIDATOR function_reference | NO VALIDATOR
  private static boolean alter_foreign_data_wrapper_statement_5_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_foreign_data_wrapper_statement_5_0_1_0_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_foreign_data_wrapper_statement_5_0_1_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // VALIDATOR function_reference
  private static boolean alter_foreign_data_wrapper_statement_5_0_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5_0_1_0_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_VALIDATOR);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NO VALIDATOR
  private static boolean alter_foreign_data_wrapper_statement_5_0_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5_0_1_0_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_NO);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_VALIDATOR);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // options_clause?
  private static boolean alter_foreign_data_wrapper_statement_5_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5_0_1_1")) return false;
    // The result is ignored: options_clause is optional here and is expected to roll itself back
    // on a miss.
    options_clause(builder_, level_ + 1);
    return true;
  }

  // function_action+ RESTRICT? | rename_to_clause | owner_to_clause | SET SCHEMA schema_reference
  static boolean alter_function_instruction(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_function_instruction")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first match wins. An action list is tried first, and
    // RESTRICT is only accepted after at least one action.
    result_ = alter_function_instruction_0(builder_, level_ + 1);
    if (!result_) result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_function_instruction_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // function_action+ RESTRICT?
  private static boolean alter_function_instruction_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_function_instruction_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_function_instruction_0_0(builder_, level_ + 1);
    result_ = result_ && alter_function_instruction_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // function_action+
  private static boolean alter_function_instruction_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_function_instruction_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // One-or-more loop: the first function_action is required, and later ones are taken until one
    // fails.
    result_ = function_action(builder_, level_ + 1);
    int offset_ = builder_.getCurrentOffset();
    while (result_) {
      if (!function_action(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A function_action that succeeds without moving the offset would loop forever. The guard
      // reports it and the loop stops, keeping what was already parsed.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_function_instruction_0_0");
        break;
      }
      offset_ = next_offset_;
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // RESTRICT?
  private static boolean alter_function_instruction_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_function_instruction_0_1")) return false;
    // RESTRICT is optional, so a miss still yields true.
    consumeToken(builder_, PgTypes.PG_RESTRICT);
    return true;
  }

  // SET SCHEMA schema_reference
  private static boolean alter_function_instruction_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_function_instruction_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // SET must be followed by SCHEMA here. Any other SET form is left to function_action, which is
    // tried earlier.
    result_ = consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_SCHEMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ALTER FUNCTION function_reference function_prototype alter_function_instruction
  public static boolean alter_function_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_function_statement")) return false;
    if (!nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_FUNCTION);
    // Pin after ALTER FUNCTION: a missing reference, prototype or instruction after this point
    // becomes an error inside the statement instead of a rollback.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE));
    // The prototype is still parsed when the reference failed, because pinned_ is checked before
    // result_.
    result_ = pinned_ && report_error_(builder_, function_prototype(builder_, level_ + 1)) && result_;
    // The instruction is required; when none of its forms match, the statement is still closed but
    // the failure is recorded.
    result_ = pinned_ && alter_function_instruction(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_FUNCTION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_ALTER_FUNCTION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


    // PG_ALTER PG_GROUP (group: {@link PostgresqlElementTypes.Extra#PG_GROUP_REFERENCE}) alter_group_statement_3
    public static boolean alter_group_statement(PsiBuilder builder_, int level_) {
        // Once ALTER GROUP has been consumed, this statement produces a PG_ALTER_GROUP_STATEMENT
        // node and reports success even if the rest is malformed. Before that point, a failure
        // rolls back so callers can try other ALTER statements from the same token.
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement")) return false;
        // Cheap rejection before any marker or error section is opened; every form of this
        // statement starts with ALTER.
        if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
        boolean result_ = false, pinned_ = false;
        // Compared below with the start of the latest finished node to detect a nested node that
        // already covers this whole statement.
        int start_ = builder_.getCurrentOffset();
        PsiBuilder.Marker marker_ = builder_.mark();
        SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
        // The pin point: after ALTER GROUP, no later failure may roll back, because the keywords
        // already identify the statement.
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_GROUP);
        pinned_ = result_; // pin = 2
        // A missing group name records an error here but does not stop the tail from being parsed,
        // since the next line tests pinned_ before result_.
        result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_GROUP_REFERENCE));
        // pinned_ is tested first so the tail is still attempted after a missing name. With
        // result_ first, one missing name would skip the tail and leave those tokens to error
        // recovery.
        result_ = pinned_ && alter_group_statement_3(builder_, level_ + 1) && result_;
        LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
        // If a nested rule already finished a node of this type, or a subtype, starting at the
        // same offset, the marker is dropped so the tree does not get two identical wrappers.
        // Otherwise the marker is rolled back only when nothing was pinned, and a pinned partial
        // parse still becomes a node.
        if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_GROUP_STATEMENT)) marker_.drop();
        else if (!result_ && !pinned_) marker_.rollbackTo();
        else marker_.done(PgTypes.PG_ALTER_GROUP_STATEMENT);
        // Takes pinned_ so recovery runs for a pinned but incomplete statement. The return value
        // replaces result_.
        result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        // A pinned statement counts as matched even when incomplete, so callers do not try other
        // alternatives over tokens already claimed.
        return result_ || pinned_;
    }

    // alter_group_statement_3_0
    private static boolean alter_group_statement_3(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3")) return false;
        return alter_group_statement_3_0(builder_, level_ + 1);
    }

    // alter_group_statement_3_0_0 | alter_group_statement_3_0_1 | rename_to_clause
    private static boolean alter_group_statement_3_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // Alternatives are tried in order and the first match wins. Each one rolls back its own
        // tokens on failure, so the next starts from the same position.
        result_ = alter_group_statement_3_0_0(builder_, level_ + 1);
        if (!result_) result_ = alter_group_statement_3_0_1(builder_, level_ + 1);
        if (!result_) result_ = rename_to_clause(builder_, level_ + 1);
        // On total failure the outer marker also restores the position. The caller sees nothing
        // consumed and reports the error at the pinned statement.
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PG_ADD PG_USER (user: {@link SqlCompositeElementTypes#SQL_USER_REFERENCE}) alter_group_statement_3_0_0_3
    private static boolean alter_group_statement_3_0_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // ADD USER needs at least one user reference. Further users come only through
        // comma-prefixed items.
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ADD);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USER);
        result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
        result_ = result_ && alter_group_statement_3_0_0_3(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // alter_group_statement_3_0_0_3_0*
    private static boolean alter_group_statement_3_0_0_3(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_0_3")) return false;
        // Zero repetitions are accepted, so this always returns true unless the recursion guard
        // rejects the call.
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            if (!alter_group_statement_3_0_0_3_0(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            // An item that succeeds without advancing would loop forever. The guard reports it and
            // the loop stops.
            if (offset_ == next_offset_) {
                SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_group_statement_3_0_0_3");
                break;
            }
            offset_ = next_offset_;
        }
        return true;
    }

    // alter_group_statement_3_0_0_3_0_0
    private static boolean alter_group_statement_3_0_0_3_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_0_3_0")) return false;
        return alter_group_statement_3_0_0_3_0_0(builder_, level_ + 1);
    }

    // PG_COMMA (user: {@link SqlCompositeElementTypes#SQL_USER_REFERENCE})
    private static boolean alter_group_statement_3_0_0_3_0_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_0_3_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // If a comma is not followed by a user reference, the comma is rolled back as well. A
        // trailing comma is then left unconsumed for the enclosing rule.
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
        result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PG_DROP PG_USER (user: {@link SqlCompositeElementTypes#SQL_USER_REFERENCE}) alter_group_statement_3_0_1_3
    private static boolean alter_group_statement_3_0_1(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_1")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // Same shape as the ADD USER branch, with DROP as the leading keyword.
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DROP);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USER);
        result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
        result_ = result_ && alter_group_statement_3_0_1_3(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // alter_group_statement_3_0_1_3_0*
    private static boolean alter_group_statement_3_0_1_3(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_1_3")) return false;
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            if (!alter_group_statement_3_0_1_3_0(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            if (offset_ == next_offset_) {
                SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_group_statement_3_0_1_3");
                break;
            }
            offset_ = next_offset_;
        }
        return true;
    }

    // alter_group_statement_3_0_1_3_0_0
    private static boolean alter_group_statement_3_0_1_3_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_1_3_0")) return false;
        return alter_group_statement_3_0_1_3_0_0(builder_, level_ + 1);
    }

    // PG_COMMA (user: {@link SqlCompositeElementTypes#SQL_USER_REFERENCE})
    private static boolean alter_group_statement_3_0_1_3_0_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_1_3_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
        result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PG_ALTER PG_INDEX (index: {@link SqlCompositeElementTypes#SQL_INDEX_REFERENCE}) alter_index_statement_3
    public static boolean alter_index_statement(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement")) return false;
        if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
        boolean result_ = false, pinned_ = false;
        int start_ = builder_.getCurrentOffset();
        PsiBuilder.Marker marker_ = builder_.mark();
        SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INDEX);
        // Pinned after ALTER INDEX. From here on, a bad or missing action still yields a
        // PG_ALTER_INDEX_STATEMENT node.
        pinned_ = result_; // pin = 2
        result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_INDEX_REFERENCE));
        // Same ordering as the group statement: the action is parsed even when the index reference
        // failed.
        result_ = pinned_ && alter_index_statement_3(builder_, level_ + 1) && result_;
        LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
        // Suppresses a duplicate wrapper when an equal or extending node already starts at this
        // statement's offset.
        if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_INDEX_STATEMENT)) marker_.drop();
        else if (!result_ && !pinned_) marker_.rollbackTo();
        else marker_.done(PgTypes.PG_ALTER_INDEX_STATEMENT);
        result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // alter_index_statement_3_0
    private static boolean alter_index_statement_3(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3")) return false;
        return alter_index_statement_3_0(builder_, level_ + 1);
    }

    // rename_to_clause | alter_index_statement_3_0_1 | alter_index_statement_3_0_2 | alter_index_statement_3_0_3
    private static boolean alter_index_statement_3_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // SET TABLESPACE is tried before SET ( ... ). Both begin with SET, so a failed TABLESPACE
        // match rolls back the SET for the next alternative.
        result_ = rename_to_clause(builder_, level_ + 1);
        if (!result_) result_ = alter_index_statement_3_0_1(builder_, level_ + 1);
        if (!result_) result_ = alter_index_statement_3_0_2(builder_, level_ + 1);
        if (!result_) result_ = alter_index_statement_3_0_3(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PG_SET PG_TABLESPACE (tablespace: {@link SqlCompositeElementTypes#SQL_TABLESPACE_REFERENCE})
    private static boolean alter_index_statement_3_0_1(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_1")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TABLESPACE);
        // The tablespace name is required. Without it the whole branch rolls back, including SET
        // and TABLESPACE.
        result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PG_SET PG_LEFT_PAREN index_storage_parameter_assignment alter_index_statement_3_0_2_3 PG_RIGHT_PAREN
    private static boolean alter_index_statement_3_0_2(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_2")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
        // The parenthesised list needs at least one assignment, so SET () does not match.
        result_ = result_ && index_storage_parameter_assignment(builder_, level_ + 1);
        result_ = result_ && alter_index_statement_3_0_2_3(builder_, level_ + 1);
        // A missing closing parenthesis discards the entire SET branch, including every parsed
        // assignment.
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // alter_index_statement_3_0_2_3_0*
    private static boolean alter_index_statement_3_0_2_3(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_2_3")) return false;
        // Zero or more ", assignment" items. Each iteration must consume input, or the
        // empty-element guard stops the loop.
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            if (!alter_index_statement_3_0_2_3_0(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            if (offset_ == next_offset_) {
                SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_index_statement_3_0_2_3");
                break;
            }
            offset_ = next_offset_;
        }
        return true;
    }

    // alter_index_statement_3_0_2_3_0_0
    private static boolean alter_index_statement_3_0_2_3_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_2_3_0")) return false;
        return alter_index_statement_3_0_2_3_0_0(builder_, level_ + 1);
    }

    // PG_COMMA index_storage_parameter_assignment
    private static boolean alter_index_statement_3_0_2_3_0_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_2_3_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
        result_ = result_ && index_storage_parameter_assignment(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PG_RESET PG_LEFT_PAREN index_storage_parameter alter_index_statement_3_0_3_3 PG_RIGHT_PAREN
    private static boolean alter_index_statement_3_0_3(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_3")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RESET);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
        // RESET lists only parameter names, without values, unlike SET.
        result_ = result_ && index_storage_parameter(builder_, level_ + 1);
        result_ = result_ && alter_index_statement_3_0_3_3(builder_, level_ + 1);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // alter_index_statement_3_0_3_3_0*
    private static boolean alter_index_statement_3_0_3_3(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_3_3")) return false;
        // Same zero-or-more loop as the SET list, over comma-prefixed parameter names.
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            if (!alter_index_statement_3_0_3_3_0(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            if (offset_ == next_offset_) {
                SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_index_statement_3_0_3_3");
                break;
            }
            offset_ = next_offset_;
        }
        return true;
    }

    // alter_index_statement_3_0_3_3_0_0
    private static boolean alter_index_statement_3_0_3_3_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_3_3_0")) return false;
        return alter_index_statement_3_0_3_3_0_0(builder_, level_ + 1);
    }

    // PG_COMMA index_storage_parameter
    private static boolean alter_index_statement_3_0_3_3_0_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_3_3_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
        // A comma without a following parameter name is rolled back, so the loop ends before it.
        result_ = result_ && index_storage_parameter(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PG_ALTER alter_language_statement_1 PG_LANGUAGE (lang: {@link PostgresqlElementTypes.Extra#PG_LANGUAGE_REFERENCE}) alter_language_statement_4
    public static boolean alter_language_statement(PsiBuilder builder_, int level_) {
        // ALTER [PROCEDURAL] LANGUAGE. Only reaching LANGUAGE pins the statement, so ALTER
        // PROCEDURAL followed by something else still rolls back cleanly.
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_language_statement")) return false;
        if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
        boolean result_ = false, pinned_ = false;
        int start_ = builder_.getCurrentOffset();
        PsiBuilder.Marker marker_ = builder_.mark();
        SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
        // Always succeeds. PROCEDURAL is optional and consumed only if present.
        result_ = result_ && alter_language_statement_1(builder_, level_ + 1);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LANGUAGE);
        // Pin = 3 counts ALTER, the optional PROCEDURAL group and LANGUAGE. ALTER LANGUAGE with no
        // PROCEDURAL pins here too.
        pinned_ = result_; // pin = 3
        result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_LANGUAGE_REFERENCE));
        // The rename or owner clause is parsed even when the language name is missing, as long as
        // the statement is pinned.
        result_ = pinned_ && alter_language_statement_4(builder_, level_ + 1) && result_;
        LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
        if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_LANGUAGE_STATEMENT)) marker_.drop();
        else if (!result_ && !pinned_) marker_.rollbackTo();
        else marker_.done(PgTypes.PG_ALTER_LANGUAGE_STATEMENT);
        result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // PG_PROCEDURAL?
    private static boolean alter_language_statement_1(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_language_statement_1")) return false;
        // The result is ignored on purpose, because an absent PROCEDURAL is not a failure.
        SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PROCEDURAL);
        return true;
    }

    // alter_language_statement_4_0
    private static boolean alter_language_statement_4(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_language_statement_4")) return false;
        return alter_language_statement_4_0(builder_, level_ + 1);
    }

    // rename_to_clause | owner_to_clause
    private static boolean alter_language_statement_4_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_language_statement_4_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // RENAME TO is tried before OWNER TO, and the first match wins.
        result_ = rename_to_clause(builder_, level_ + 1);
        if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }


  // ALTER LARGE OBJECT loid owner_to_clause
  public static boolean alter_large_object_statement(PsiBuilder builder_, int level_) {
    // The depth check fails once nesting passes the builder's limit. Every nested call passes
    // level_+1, so level_ counts rule depth and not tokens.
    if (!recursion_guard_(builder_, level_, "alter_large_object_statement")) return false;
    // Cheap check on the first token before a marker is created or an error section is opened.
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_LARGE);
    // The rule pins after ALTER LARGE. From then on it always closes its node and returns true,
    // even if OBJECT, the number or the owner clause is missing.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_OBJECT));
    // The parse call is the left operand, so it runs even after an earlier part failed. Parsing
    // goes on past an error once the rule is pinned, and result_ only records that something was
    // missing.
    result_ = pinned_ && report_error_(builder_, parseNumber(builder_, level_+1)) && result_;
    result_ = pinned_ && owner_to_clause(builder_, level_+1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // Skip wrapping when the last finished node already starts here and has this statement type or
    // a subtype, so the same span is not wrapped twice in identical nodes.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_LARGE_OBJECT_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Roll back only when nothing was pinned, so a plain ALTER that is not followed by LARGE
      // leaves the input unconsumed for other rules.
      marker_.rollbackTo();
    }
    else {marker_.done(PG_ALTER_LARGE_OBJECT_STATEMENT);
    }
    // Every path that reached enterErrorRecordingSection must pass through here with the same
    // section name and level, because the early returns above happen before the section is
    // entered.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned but broken statement still counts as success, so the caller does not backtrack over
    // the keywords already consumed.
    return result_ || pinned_;
  }

  // ALTER OPERATOR CLASS sql_op_class USING index_method action
  public static boolean alter_operator_class_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_class_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_OPERATOR);
    // This pins after ALTER OPERATOR, the same prefix that alter_operator_family_statement and
    // alter_operator_statement use. Once that prefix matches, this rule returns true even when
    // CLASS does not follow.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_CLASS));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_+1, PostgresqlElementTypes.Extra.PG_OPERATOR_CLASS_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_USING)) && result_;
    result_ = pinned_ && report_error_(builder_, index_method(builder_, level_+1)) && result_;
    result_ = pinned_ && alter_operator_class_statement_6(builder_, level_+1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_OPERATOR_CLASS_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {marker_.done(PG_ALTER_OPERATOR_CLASS_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // rename_to_clause | owner_to_clause
  private static boolean alter_operator_class_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_class_statement_6")) return false;
    return alter_operator_class_statement_6_0(builder_, level_+1);
  }

  // rename_to_clause | owner_to_clause
  private static boolean alter_operator_class_statement_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_class_statement_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = rename_to_clause(builder_, level_+1);
    if (!result_) result_ = owner_to_clause(builder_, level_+1);
    // When neither clause matches, the rollback restores the position, so no partial rename or
    // owner tokens stay consumed.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ALTER OPERATOR FAMILY sql_op_family USING index_method action
  public static boolean alter_operator_family_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_OPERATOR);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_FAMILY));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_+1, PostgresqlElementTypes.Extra.PG_OPERATOR_FAMILY_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_USING)) && result_;
    result_ = pinned_ && report_error_(builder_, index_method(builder_, level_+1)) && result_;
    result_ = pinned_ && alter_operator_family_statement_6(builder_, level_+1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_OPERATOR_FAMILY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {marker_.done(PG_ALTER_OPERATOR_FAMILY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // alter_operator_family_statement_6_0
  private static boolean alter_operator_family_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6")) return false;
    return alter_operator_family_statement_6_0(builder_, level_+1);
  }

  // alter_operator_family_statement_6_0_0 |
  //                                 alter_operator_family_statement_6_0_1 |
  //                                 rename_to_clause |
  //                                 owner_to_clause
  private static boolean alter_operator_family_statement_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The alternatives are tried in order and the first one that succeeds wins. Each failed branch
    // rolls back its own tokens, so the next branch starts at the same offset.
    result_ = alter_operator_family_statement_6_0_0(builder_, level_+1);
    if (!result_) result_ = alter_operator_family_statement_6_0_1(builder_, level_+1);
    if (!result_) result_ = rename_to_clause(builder_, level_+1);
    if (!result_) result_ = owner_to_clause(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ADD operator_or_function alter_operator_family_statement_6_0_0_2
  private static boolean alter_operator_family_statement_6_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ADD);
    result_ = result_ && operator_or_function(builder_, level_+1);
    result_ = result_ && alter_operator_family_statement_6_0_0_2(builder_, level_+1);
    // If ADD matched but no operator or function followed, ADD is given back, so the DROP, rename
    // and owner alternatives still see it.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // alter_operator_family_statement_6_0_0_2_0*
  private static boolean alter_operator_family_statement_6_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_0_2")) return false;
    int offset_ =  builder_.getCurrentOffset();
    // Zero or more ", item" repetitions follow, so a single item with no comma is accepted.
    while (alter_operator_family_statement_6_0_0_2_0(builder_, level_+1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // Stop when an iteration succeeded without consuming anything. Otherwise the loop would spin
      // forever at the same offset. For example, if the offset is 40 before and after an
      // iteration, the guard reports it and the loop ends.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_operator_family_statement_6_0_0_2");
        break;
      }
      offset_ = next_offset_;
    }
    // Always true, because the repetition may be empty.
    return true;
  }

  // alter_operator_family_statement_6_0_0_2_0_0
  private static boolean alter_operator_family_statement_6_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_0_2_0")) return false;
    return alter_operator_family_statement_6_0_0_2_0_0(builder_, level_+1);
  }

  // ',' operator_or_function
  private static boolean alter_operator_family_statement_6_0_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && operator_or_function(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // DROP operator_or_function_drop alter_operator_family_statement_6_0_1_2
  private static boolean alter_operator_family_statement_6_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && operator_or_function_drop(builder_, level_+1);
    result_ = result_ && alter_operator_family_statement_6_0_1_2(builder_, level_+1);
    // If DROP matched but nothing droppable followed, DROP is rolled back so that the later
    // alternatives can run.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // alter_operator_family_statement_6_0_1_2_0*
  private static boolean alter_operator_family_statement_6_0_1_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_1_2")) return false;
    int offset_ =  builder_.getCurrentOffset();
    while (alter_operator_family_statement_6_0_1_2_0(builder_, level_+1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_operator_family_statement_6_0_1_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // alter_operator_family_statement_6_0_1_2_0_0
  private static boolean alter_operator_family_statement_6_0_1_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_1_2_0")) return false;
    return alter_operator_family_statement_6_0_1_2_0_0(builder_, level_+1);
  }

  // ',' operator_or_function_drop
  private static boolean alter_operator_family_statement_6_0_1_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_1_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && operator_or_function_drop(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ALTER OPERATOR reference '(' operator_param_prototype ',' operator_param_prototype ')' owner_to_clause
  public static boolean alter_operator_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_OPERATOR);
    pinned_ = result_;
    // Unlike the later parts, this one is skipped once result_ is false. At this point that only
    // happens if OPERATOR was missing, and then pinned_ is false too.
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_+1, SqlCompositeElementTypes.SQL_OPERATOR_REFERENCE));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_LEFT_PAREN)) && result_;
    result_ = pinned_ && report_error_(builder_, operator_param_prototype(builder_, level_+1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_COMMA)) && result_;
    result_ = pinned_ && report_error_(builder_, operator_param_prototype(builder_, level_+1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_RIGHT_PAREN)) && result_;
    // The owner clause is not wrapped in report_error_, so the call itself handles any error
    // report for a missing OWNER TO.
    result_ = pinned_ && owner_to_clause(builder_, level_+1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_OPERATOR_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {marker_.done(PG_ALTER_OPERATOR_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // alter_option_action? identifier string?
  static boolean alter_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The action keyword is optional and alter_option_0 always returns true, so whether the option
    // matches depends only on the identifier.
    result_ = alter_option_0(builder_, level_+1);
    result_ = result_ && consumeIdentifier(builder_, level_+1);
    result_ = result_ && alter_option_2(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // alter_option_action?
  private static boolean alter_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_option_0")) return false;
    // The result is ignored on purpose: a missing ADD, SET or DROP is allowed, and no token is
    // consumed in that case.
    alter_option_action(builder_, level_+1);
    return true;
  }

  // string?
  private static boolean alter_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_option_2")) return false;
    // Optional string value. A missing string leaves the position unchanged and still counts as a
    // match.
    parseString(builder_, level_+1);
    return true;
  }

  // ADD | SET | DROP
  static boolean alter_option_action(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_option_action")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ADD);
    if (!result_) result_ = consumeToken(builder_, PG_SET);
    if (!result_) result_ = consumeToken(builder_, PG_DROP);
    // All three branches consume one token or nothing, so the rollback only drops the unused
    // marker position.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SUPERUSER | NOSUPERUSER | CREATEDB | NOCREATEDB | CREATEROLE | NOCREATEROLE |
  //                                CREATEUSER | NOCREATEUSER | INHERIT | NOINHERIT | LOGIN | NOLOGIN |
  //                                alter_role_option_12 |
  //                                alter_role_option_13 |
  //                                alter_role_option_14
  static boolean alter_role_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Each keyword is a separate token type, so the order of these single-token alternatives does
    // not change what matches. Only the multi-token alternatives at the end can consume more than
    // one token.
    result_ = consumeToken(builder_, PG_SUPERUSER);
    if (!result_) result_ = consumeToken(builder_, PG_NOSUPERUSER);
    if (!result_) result_ = consumeToken(builder_, PG_CREATEDB);
    if (!result_) result_ = consumeToken(builder_, PG_NOCREATEDB);
    if (!result_) result_ = consumeToken(builder_, PG_CREATEROLE);
    if (!result_) result_ = consumeToken(builder_, PG_NOCREATEROLE);
    if (!result_) result_ = consumeToken(builder_, PG_CREATEUSER);
    if (!result_) result_ = consumeToken(builder_, PG_NOCREATEUSER);
    if (!result_) result_ = consumeToken(builder_, PG_INHERIT);
    if (!result_) result_ = consumeToken(builder_, PG_NOINHERIT);
    if (!result_) result_ = consumeToken(builder_, PG_LOGIN);
    if (!result_) result_ = consumeToken(builder_, PG_NOLOGIN);
    if (!result_) result_ = alter_role_option_12(builder_, level_+1);
    if (!result_) result_ = alter_role_option_13(builder_, level_+1);
    if (!result_) result_ = alter_role_option_14(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CONNECTION LIMIT number
  private static boolean alter_role_option_12(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_option_12")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Either all three parts match or CONNECTION and LIMIT are given back. A limit with no number
    // therefore never leaves a half-consumed option.
    result_ = consumeToken(builder_, PG_CONNECTION);
    result_ = result_ && consumeToken(builder_, PG_LIMIT);
    result_ = result_ && parseNumber(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }


  // sequence_option | RESTART [ [ WITH ] _number ]
  static boolean alter_sequence_option(PsiBuilder builder_, int level_) {
    // Fails the rule without consuming input once the guard refuses this nesting depth.
    if (!recursion_guard_(builder_, level_, "alter_sequence_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = sequence_option(builder_, level_ + 1);
    // First match wins, so sequence_option is tried before the RESTART form.
    if (!result_) result_ = alter_sequence_option_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // RESTART [ [ WITH ] _number ]
  private static boolean alter_sequence_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_RESTART);
    // The bracketed tail always succeeds, so a bare RESTART is accepted.
    result_ = result_ && alter_sequence_option_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ [ WITH ] _number ]
  private static boolean alter_sequence_option_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_option_1_1")) return false;
    // The result is ignored because the part is optional. On failure the inner rule has already
    // rolled back. For "RESTART WITH x" where x is not a number, WITH is left unconsumed and
    // RESTART alone matches.
    alter_sequence_option_1_1_0(builder_, level_ + 1);
    return true;
  }

  // [ WITH ] _number
  private static boolean alter_sequence_option_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_option_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_sequence_option_1_1_0_0(builder_, level_ + 1);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ WITH ]
  private static boolean alter_sequence_option_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_option_1_1_0_0")) return false;
    // An absent WITH is not an error; the number is still required by the caller.
    consumeToken(builder_, PgTypes.PG_WITH);
    return true;
  }

  /* ********************************************************** */
  // ALTER SEQUENCE _ref_sequence ...
  public static boolean alter_sequence_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_statement")) return false;
    // This cheap lookahead avoids creating a marker and an error section for statements that do
    // not start with ALTER.
    if (!nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_SEQUENCE);
    // The statement is committed only after the second keyword. An ALTER ROLE or ALTER SCHEMA text
    // therefore fails here without pinning and rolls back, so a sibling statement rule can try it.
    pinned_ = result_;
    // A missing or bad sequence name is reported as an error. Parsing still goes on because the
    // statement is pinned.
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SEQUENCE_REFERENCE));
    // The tail call is placed before result_ so that short-circuiting does not skip it. In "ALTER
    // SEQUENCE RESTART 1", the missing name is flagged and the options are still parsed.
    result_ = pinned_ && alter_sequence_statement_3(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If an inner rule already closed a node of this statement type at the same start offset, that
    // node is reused. This avoids wrapping it a second time.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_SEQUENCE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_ALTER_SEQUENCE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Once pinned, the statement reports success even when incomplete. Callers therefore do not
    // retry other alternatives over the same text.
    return result_ || pinned_;
  }

  // [ ENCRYPTED | UNENCRYPTED ] PASSWORD _string
  private static boolean alter_role_option_13(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_option_13")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Always succeeds. "ENCRYPTED" without a following PASSWORD fails at the next step and rolls
    // back to before ENCRYPTED.
    result_ = alter_role_option_13_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_PASSWORD);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ ENCRYPTED | UNENCRYPTED ]
  private static boolean alter_role_option_13_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_option_13_0")) return false;
    alter_role_option_13_0_0(builder_, level_ + 1);
    return true;
  }

  // ENCRYPTED | UNENCRYPTED
  private static boolean alter_role_option_13_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_option_13_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_ENCRYPTED);
    // Only one of the two keywords is accepted, never both.
    if (!result_) result_ = consumeToken(builder_, PgTypes.PG_UNENCRYPTED);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // VALID UNTIL _string
  private static boolean alter_role_option_14(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_option_14")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_VALID);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_UNTIL);
    // The expiry value must be a string literal. "VALID UNTIL" alone fails as a whole.
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ALTER ROLE _ref_role ( [ WITH ] alter_role_option+ | rename_to_clause | [ IN DATABASE _ref_catalog ] ( RESET ... | SET ... ) )
  public static boolean alter_role_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement")) return false;
    if (!nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_ROLE);
    // Pinned after ROLE for the same reason as in the ALTER SEQUENCE rule: other ALTER statements
    // must still be able to fail cleanly before this point.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_ROLE_REFERENCE));
    // The reference error does not stop parsing. In "ALTER ROLE RENAME TO x", the missing role
    // name is flagged and RENAME is still parsed.
    result_ = pinned_ && alter_role_statement_3(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_ROLE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_ALTER_ROLE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // For "ALTER ROLE r IN DATABASE d" with no RESET or SET, every alternative fails. Because the
    // rule is pinned, it still returns true with an error-bearing node.
    return result_ || pinned_;
  }

  // ( [ WITH ] alter_role_option+ | rename_to_clause | [ IN DATABASE _ref_catalog ] ( RESET ... | SET ... ) )
  private static boolean alter_role_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3")) return false;
    return alter_role_statement_3_0(builder_, level_ + 1);
  }

  // [ WITH ] alter_role_option+ | rename_to_clause | [ IN DATABASE _ref_catalog ] ( RESET ... | SET ... )
  private static boolean alter_role_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in this order and the first match wins. A later alternative is
    // reached only after the earlier ones have rolled back completely.
    result_ = alter_role_statement_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_role_statement_3_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ WITH ] alter_role_option+
  private static boolean alter_role_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITH is optional, but at least one option must follow it. "WITH" alone fails and rolls back.
    result_ = alter_role_statement_3_0_0_0(builder_, level_ + 1);
    result_ = result_ && alter_role_statement_3_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ WITH ]
  private static boolean alter_role_statement_3_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_0_0")) return false;
    consumeToken(builder_, PgTypes.PG_WITH);
    return true;
  }

  // alter_role_option+
  private static boolean alter_role_statement_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_role_option(builder_, level_ + 1);
    int offset_ = builder_.getCurrentOffset();
    // One-or-more loop. It keeps going while options keep matching.
    while (result_ && alter_role_option(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // This stops the loop if an option matches without consuming any text, which would otherwise
      // repeat forever at the same offset. The guard records that case.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_role_statement_3_0_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ IN DATABASE _ref_catalog ] ( RESET ... | SET ... )
  private static boolean alter_role_statement_3_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The database qualifier is optional, but RESET or SET must follow it. Otherwise the whole
    // branch rolls back, including IN DATABASE.
    result_ = alter_role_statement_3_0_2_0(builder_, level_ + 1);
    result_ = result_ && alter_role_statement_3_0_2_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ IN DATABASE _ref_catalog ]
  private static boolean alter_role_statement_3_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_0")) return false;
    alter_role_statement_3_0_2_0_0(builder_, level_ + 1);
    return true;
  }

  // IN DATABASE _ref_catalog
  private static boolean alter_role_statement_3_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_IN);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_DATABASE);
    // The catalog reference is required here. "IN DATABASE" followed by a non-name drops the
    // qualifier entirely.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( RESET ... | SET ... )
  private static boolean alter_role_statement_3_0_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1")) return false;
    return alter_role_statement_3_0_2_1_0(builder_, level_ + 1);
  }

  // RESET ( ALL | configuration_parameter ) | SET ( FROM CURRENT | configuration_parameter to_or_eq expression )
  private static boolean alter_role_statement_3_0_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // RESET is tried before SET. The two start with different keywords, so the order only affects
    // which attempt runs first.
    result_ = alter_role_statement_3_0_2_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_role_statement_3_0_2_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // RESET ( ALL | configuration_parameter )
  private static boolean alter_role_statement_3_0_2_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_RESET);
    result_ = result_ && alter_role_statement_3_0_2_1_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( ALL | configuration_parameter )
  private static boolean alter_role_statement_3_0_2_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_0_1")) return false;
    return alter_role_statement_3_0_2_1_0_0_1_0(builder_, level_ + 1);
  }

  // ALL | configuration_parameter
  private static boolean alter_role_statement_3_0_2_1_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ALL is checked before a parameter name so that the keyword form takes precedence.
    result_ = consumeToken(builder_, PgTypes.PG_ALL);
    if (!result_) result_ = configuration_parameter(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SET ( FROM CURRENT | configuration_parameter to_or_eq expression )
  private static boolean alter_role_statement_3_0_2_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && alter_role_statement_3_0_2_1_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( FROM CURRENT | configuration_parameter to_or_eq expression )
  private static boolean alter_role_statement_3_0_2_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_1_1")) return false;
    return alter_role_statement_3_0_2_1_0_1_1_0(builder_, level_ + 1);
  }

  // FROM CURRENT | configuration_parameter to_or_eq expression
  private static boolean alter_role_statement_3_0_2_1_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // FROM CURRENT is checked before the assignment form. "SET FROM x" fails the first branch,
    // rolls back to FROM, and then the parameter branch is tried.
    result_ = alter_role_statement_3_0_2_1_0_1_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_role_statement_3_0_2_1_0_1_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FROM CURRENT
  private static boolean alter_role_statement_3_0_2_1_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_FROM);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_CURRENT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // configuration_parameter to_or_eq expression
  private static boolean alter_role_statement_3_0_2_1_0_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_1_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // All three parts are required. "SET p TO" with no value fails and rolls back to before the
    // parameter.
    result_ = configuration_parameter(builder_, level_ + 1);
    result_ = result_ && to_or_eq(builder_, level_ + 1);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ALTER SCHEMA _ref_schema ( rename_to_clause | owner_to_clause )
  public static boolean alter_schema_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_schema_statement")) return false;
    if (!nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_SCHEMA);
    // Pinned after SCHEMA; an incomplete statement still produces a node and returns true.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE));
    // Exactly one of RENAME TO or OWNER TO is required. Without either, the statement is still
    // completed, with an error.
    result_ = pinned_ && alter_schema_statement_3(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_SCHEMA_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_ALTER_SCHEMA_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ( rename_to_clause | owner_to_clause )
  private static boolean alter_schema_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_schema_statement_3")) return false;
    return alter_schema_statement_3_0(builder_, level_ + 1);
  }

  // rename_to_clause | owner_to_clause
  private static boolean alter_schema_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_schema_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // RENAME TO is tried first; OWNER TO is tried only after RENAME TO has rolled back.
    result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }


  // (alter_sequence_option+ | owner_to_clause | rename_to_clause | SET SCHEMA schema_reference)
  private static boolean alter_sequence_statement_3(PsiBuilder builder_, int level_) {
    // The recursion guard fails the rule once nesting gets too deep, before delegating to the
    // parenthesised group.
    if (!recursion_guard_(builder_, level_, "alter_sequence_statement_3")) return false;
    return alter_sequence_statement_3_0(builder_, level_+1);
  }

  // alter_sequence_option+ | owner_to_clause | rename_to_clause | SET SCHEMA schema_reference
  private static boolean alter_sequence_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_sequence_statement_3_0_0(builder_, level_+1);
    if (!result_) result_ = owner_to_clause(builder_, level_+1);
    if (!result_) result_ = rename_to_clause(builder_, level_+1);
    if (!result_) result_ = alter_sequence_statement_3_0_3(builder_, level_+1);
    // Rolling back restores the position so the caller sees the input unchanged when no
    // alternative matches.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // alter_sequence_option+
  private static boolean alter_sequence_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_statement_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_sequence_option(builder_, level_+1);
    // One or more options: the first must match, and the loop then takes as many more as follow.
    int offset_ = builder_.getCurrentOffset();
    while (result_) {
      if (!alter_sequence_option(builder_, level_+1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // The loop stops if an option matched without consuming any token, which would otherwise
      // repeat forever at the same offset.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_sequence_statement_3_0_0");
        break;
      }
      offset_ = next_offset_;
    }
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET SCHEMA schema_reference
  private static boolean alter_sequence_statement_3_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_statement_3_0_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // SET must be followed by SCHEMA and a schema reference. Any missing part rolls back the whole
    // clause.
    result_ = consumeToken(builder_, PG_SET);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    result_ = result_ && parseReference(builder_, level_+1, SQL_SCHEMA_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // version string | options_clause
  static boolean alter_server_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_server_option")) return false;
    // Quick lookahead: an option can only start with OPTIONS or VERSION, so any other token fails
    // before a marker is created.
    if (!(nextTokenIs(builder_, PG_OPTIONS) || nextTokenIs(builder_, PG_VERSION))) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_server_option_0(builder_, level_+1);
    if (!result_) result_ = options_clause(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // version string
  private static boolean alter_server_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_server_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // VERSION must be followed by a string, or the marker is rolled back and options_clause is
    // tried instead.
    result_ = consumeToken(builder_, PG_VERSION);
    result_ = result_ && parseString(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // ALTER SERVER server_reference (alter_server_option+ | owner_to_clause)
  public static boolean alter_server_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_server_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_SERVER);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_+1, PG_SERVER_REFERENCE));
    // The order pinned_ && sub-rule && result_ is deliberate. Once ALTER SERVER is consumed, the
    // option part is still parsed even if the server reference failed, so one error does not stop
    // the rest of the statement from being read. Putting result_ first would skip it.
    result_ = pinned_ && alter_server_statement_3(builder_, level_+1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If the latest done node already starts here and its type extends PG_ALTER_SERVER_STATEMENT,
    // it is left as is rather than wrapped a second time in the same type.
    if (last_ != null &&  last_.getStartOffset() == start_ && 
           type_extends_(last_.getTokenType(), PG_ALTER_SERVER_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PG_ALTER_SERVER_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    // The error section is closed on every path, only after the marker has been dropped, done or
    // rolled back, and with the same pinned_ flag.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true when pinned makes the caller accept this branch even on a partial parse. For
    // example, "ALTER SERVER" followed by garbage stops alter_statement from trying any later
    // alternative.
    return result_ || pinned_;
  }

  // (alter_server_option+ | owner_to_clause)
  private static boolean alter_server_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_server_statement_3")) return false;
    return alter_server_statement_3_0(builder_, level_+1);
  }

  // alter_server_option+ | owner_to_clause
  private static boolean alter_server_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_server_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_server_statement_3_0_0(builder_, level_+1);
    if (!result_) result_ = owner_to_clause(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // alter_server_option+
  private static boolean alter_server_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_server_statement_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_server_option(builder_, level_+1);
    // Same one-or-more loop as for sequence options, with the same guard against a match that
    // consumes no token.
    int offset_ = builder_.getCurrentOffset();
    while (result_) {
      if (!alter_server_option(builder_, level_+1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_server_statement_3_0_0");
        break;
      }
      offset_ = next_offset_;
    }
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // alter_aggregate_statement | alter_conversion_statement | alter_database_statement | alter_default_privileges_statement | alter_domain_statement | alter_foreign_data_wrapper_statement
  //     | alter_function_statement | alter_group_statement | alter_index_statement | alter_language_statement | alter_large_object_statement
  //     | alter_operator_statement | alter_operator_class_statement | alter_operator_family_statement | alter_role_statement | alter_schema_statement | alter_sequence_statement
  //     | alter_server_statement | alter_tablespace_statement | alter_table_statement | alter_text_search_configuration_statement | alter_text_search_dictionary_statement | alter_text_search_parser_statement
  //     | alter_text_search_template_statement | alter_trigger_statement | alter_type_statement | alter_user_statement | alter_user_mapping_statement | alter_view_statement
  public static boolean alter_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first that returns true wins. An alternative that
    // pins returns true on a partial parse too, so order matters wherever two alternatives share a
    // prefix.
    result_ = alter_aggregate_statement(builder_, level_+1);
    if (!result_) result_ = alter_conversion_statement(builder_, level_+1);
    if (!result_) result_ = alter_database_statement(builder_, level_+1);
    if (!result_) result_ = alter_default_privileges_statement(builder_, level_+1);
    if (!result_) result_ = alter_domain_statement(builder_, level_+1);
    if (!result_) result_ = alter_foreign_data_wrapper_statement(builder_, level_+1);
    if (!result_) result_ = alter_function_statement(builder_, level_+1);
    if (!result_) result_ = alter_group_statement(builder_, level_+1);
    if (!result_) result_ = alter_index_statement(builder_, level_+1);
    if (!result_) result_ = alter_language_statement(builder_, level_+1);
    if (!result_) result_ = alter_large_object_statement(builder_, level_+1);
    if (!result_) result_ = alter_operator_statement(builder_, level_+1);
    if (!result_) result_ = alter_operator_class_statement(builder_, level_+1);
    if (!result_) result_ = alter_operator_family_statement(builder_, level_+1);
    if (!result_) result_ = alter_role_statement(builder_, level_+1);
    if (!result_) result_ = alter_schema_statement(builder_, level_+1);
    if (!result_) result_ = alter_sequence_statement(builder_, level_+1);
    if (!result_) result_ = alter_server_statement(builder_, level_+1);
    if (!result_) result_ = alter_tablespace_statement(builder_, level_+1);
    if (!result_) result_ = alter_table_statement(builder_, level_+1);
    if (!result_) result_ = alter_text_search_configuration_statement(builder_, level_+1);
    if (!result_) result_ = alter_text_search_dictionary_statement(builder_, level_+1);
    if (!result_) result_ = alter_text_search_parser_statement(builder_, level_+1);
    if (!result_) result_ = alter_text_search_template_statement(builder_, level_+1);
    if (!result_) result_ = alter_trigger_statement(builder_, level_+1);
    if (!result_) result_ = alter_type_statement(builder_, level_+1);
    if (!result_) result_ = alter_user_statement(builder_, level_+1);
    if (!result_) result_ = alter_user_mapping_statement(builder_, level_+1);
    if (!result_) result_ = alter_view_statement(builder_, level_+1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // This avoids nesting a PG_ALTER_STATEMENT node directly around a child that started at the
    // same offset and whose type already extends PG_ALTER_STATEMENT.
    if (last_ != null &&  last_.getStartOffset() == start_ && 
           type_extends_(last_.getTokenType(), PG_ALTER_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PG_ALTER_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    // There is no pin here. When no alternative matches, the input is rolled back and false is
    // returned, leaving the tokens for the caller.
    return result_;
  }

  /* ********************************************************** */
  // alter_table_instruction_0
  //     | alter_table_instruction_1
  //     | alter_table_instruction_2
  //     | alter_table_instruction_3
  //     | alter_table_instruction_4
  //     | alter_table_instruction_5
  //     | alter_table_instruction_6
  //     | alter_table_instruction_7
  //     | alter_table_instruction_8
  //     | alter_table_instruction_9
  //     | owner_to_clause
  //     | rename_column_clause
  //     | rename_to_clause
  public static boolean alter_table_instruction(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // ADD and DROP pin after their keyword, so for example "DROP" followed by an unknown word ends
    // in this branch with an error, and owner_to_clause and the rename clauses are not tried.
    result_ = alter_table_instruction_0(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_1(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_2(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_3(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_4(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_5(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_6(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_7(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_8(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_9(builder_, level_+1);
    if (!result_) result_ = owner_to_clause(builder_, level_+1);
    if (!result_) result_ = rename_column_clause(builder_, level_+1);
    if (!result_) result_ = rename_to_clause(builder_, level_+1);
    // Every successful instruction, whichever alternative matched, is wrapped in one
    // PG_ALTER_TABLE_INSTRUCTION node.
    if (result_) {
      marker_.done(PG_ALTER_TABLE_INSTRUCTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // add alter_table_instruction_0_1
  private static boolean alter_table_instruction_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0")) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ADD);
    // After ADD is consumed the branch is committed. A failure in the rest is recorded as an error
    // rather than undoing the keyword.
    pinned_ = result_;
    result_ = result_ && alter_table_instruction_0_1(builder_, level_+1);
    // The rollback happens only when nothing was pinned. A pinned partial parse keeps its consumed
    // tokens.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (table_constraint | [ COLUMN ] column_definition)
  private static boolean alter_table_instruction_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_1")) return false;
    return alter_table_instruction_0_1_0(builder_, level_+1);
  }

  // table_constraint | [ COLUMN ] column_definition
  private static boolean alter_table_instruction_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_constraint(builder_, level_+1);
    // A column definition is tried only when table_constraint returns false.
    if (!result_) result_ = alter_table_instruction_0_1_0_1(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ COLUMN ] column_definition
  private static boolean alter_table_instruction_0_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_1_0_1")) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // [ COLUMN ] always succeeds, so pinned_ is true whenever the recursion guard passes. A bad
    // column_definition is then reported here rather than failing this branch.
    result_ = alter_table_instruction_0_1_0_1_0(builder_, level_+1);
    pinned_ = result_;
    result_ = result_ && column_definition(builder_, level_+1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ COLUMN ]
  private static boolean alter_table_instruction_0_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_1_0_1_0")) return false;
    // COLUMN is optional, and its absence is not an error.
    consumeToken(builder_, PG_COLUMN);
    return true;
  }

  // drop alter_table_instruction_1_1
  private static boolean alter_table_instruction_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1")) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    pinned_ = result_;
    result_ = result_ && alter_table_instruction_1_1(builder_, level_+1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (alter_table_instruction_1_1_0_0 | alter_table_instruction_1_1_0_1)
  private static boolean alter_table_instruction_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1")) return false;
    return alter_table_instruction_1_1_0(builder_, level_+1);
  }

  // constraint drop | column drop
  private static boolean alter_table_instruction_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The constraint form is tried first. Once CONSTRAINT is consumed it pins, so the input never
    // falls back to the column form.
    result_ = alter_table_instruction_1_1_0_0(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_1_1_0_1(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CONSTRAINT [ if_exists_clause ] constraint_reference [ cascade_restrict ]
  private static boolean alter_table_instruction_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0_0")) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CONSTRAINT);
    pinned_ = result_;
    // Once CONSTRAINT has pinned, the constraint reference and the optional cascade_restrict are
    // still parsed even if an earlier part failed.
    result_ = result_ && report_error_(builder_, alter_table_instruction_1_1_0_0_1(builder_, level_+1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_+1, SQL_CONSTRAINT_REFERENCE)) && result_;
    result_ = pinned_ && alter_table_instruction_1_1_0_0_3(builder_, level_+1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean alter_table_instruction_1_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0_0_1")) return false;
    // IF EXISTS is optional, so its result is ignored and this always returns true.
    if_exists_clause(builder_, level_+1);
    return true;
  }

  // [ cascade_restrict ]
  private static boolean alter_table_instruction_1_1_0_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0_0_3")) return false;
    // CASCADE or RESTRICT is optional, so this always returns true.
    cascade_restrict(builder_, level_+1);
    return true;
  }

  // column drop: alter_table_instruction_1_1_0_1_0 alter_table_instruction_1_1_0_1_1 column_short_reference alter_table_instruction_1_1_0_1_3
  private static boolean alter_table_instruction_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0_1")) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = alter_table_instruction_1_1_0_1_0(builder_, level_+1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, alter_table_instruction_1_1_0_1_1(builder_, level_+1));
    // As in the constraint form, the reference and trailing part are still parsed after an earlier
    // failure while pinned_ holds.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_+1, SQL_COLUMN_SHORT_REFERENCE)) && result_;
    result_ = pinned_ && alter_table_instruction_1_1_0_1_3(builder_, level_+1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // COLUMN?
  private static boolean alter_table_instruction_1_1_0_1_0(PsiBuilder builder_, int level_) {
    // A false from recursion_guard_ makes the rule fail before any token is consumed.
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0_1_0")) return false;
    // The optional keyword's result is ignored on purpose. The rule succeeds whether or not COLUMN
    // is present.
    consumeToken(builder_, PG_COLUMN);
    return true;
  }

  // if_exists_clause?
  private static boolean alter_table_instruction_1_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0_1_1")) return false;
    if_exists_clause(builder_, level_+1);
    return true;
  }

  // cascade_restrict?
  private static boolean alter_table_instruction_1_1_0_1_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0_1_3")) return false;
    cascade_restrict(builder_, level_+1);
    return true;
  }

  // ALTER COLUMN? column_short_reference alter_table_instruction_2_3
  private static boolean alter_table_instruction_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    // Pin on ALTER: once ALTER is consumed, this rule reports success even if the rest is
    // malformed. The enclosing choice then stops trying other alternatives and keeps the parsed
    // tokens.
    pinned_ = result_; // pin = 1
    // This first step tests result_ rather than pinned_. Here the two are equal, so nothing
    // further is parsed when ALTER is missing.
    result_ = result_ && report_error_(builder_, alter_table_instruction_2_1(builder_, level_ + 1));
    // result_ sits last in the conjunction, so the reference is still parsed after an earlier
    // element failed. Parsing keeps moving forward and only result_ records the failure.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_COLUMN_SHORT_REFERENCE)) && result_;
    // The last element is not wrapped in report_error_. Its failure only clears result_, which is
    // then handed to exitErrorRecordingSection.
    result_ = pinned_ && alter_table_instruction_2_3(builder_, level_ + 1) && result_;
    // Rollback happens only when ALTER itself was absent. After the pin, a partial match is kept
    // so the error stays attached to these tokens.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning pinned_ makes a statement like "ALTER x" count as matched even though it is
    // incomplete.
    return result_ || pinned_;
  }

  // COLUMN?
  private static boolean alter_table_instruction_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_1")) return false;
    consumeToken(builder_, PG_COLUMN);
    return true;
  }

  // alter_table_instruction_2_3_0
  private static boolean alter_table_instruction_2_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3")) return false;
    return alter_table_instruction_2_3_0(builder_, level_ + 1);
  }

  // set_data_type_instruction | (DROP (DEFAULT | NOT NULL)) | (SET alter_table_instruction_2_3_0_2_1) | alter_table_instruction_2_3_0_3
  private static boolean alter_table_instruction_2_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in this order and the first success wins. Because the later branches
    // pin on DROP or SET, they return true as soon as that keyword is seen, and the remaining
    // branches are skipped.
    result_ = set_data_type_instruction(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_1(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_2(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_3(builder_, level_ + 1);
    // If no branch matched, nothing is consumed here, so the caller sees the same position as
    // before.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DROP (DEFAULT | NOT NULL)
  private static boolean alter_table_instruction_2_3_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_1")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    // Pinned on DROP: "DROP" followed by anything other than DEFAULT or NOT NULL still returns
    // true, with the error recorded.
    pinned_ = result_; // pin = 1
    result_ = result_ && alter_table_instruction_2_3_0_1_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // DEFAULT | NOT NULL
  private static boolean alter_table_instruction_2_3_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_1_1")) return false;
    return alter_table_instruction_2_3_0_1_1_0(builder_, level_ + 1);
  }

  // DEFAULT | (NOT NULL)
  private static boolean alter_table_instruction_2_3_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // DEFAULT is tried before NOT NULL. Both start with different tokens, so the order does not
    // change which input matches.
    result_ = consumeToken(builder_, PG_DEFAULT);
    if (!result_) result_ = alter_table_instruction_2_3_0_1_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NOT NULL
  private static boolean alter_table_instruction_2_3_0_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_1_1_0_1")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_NOT);
    // Pinned on NOT: "NOT" without NULL is kept as a matched but erroneous clause, not rolled
    // back.
    pinned_ = result_; // pin = 1
    result_ = result_ && consumeToken(builder_, PG_NULL);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // SET alter_table_instruction_2_3_0_2_1
  private static boolean alter_table_instruction_2_3_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_SET);
    // Pinned on SET: an unknown word after SET still counts as this branch. It does not fall
    // through to alter_table_instruction_2_3_0_3.
    pinned_ = result_; // pin = 1
    result_ = result_ && alter_table_instruction_2_3_0_2_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // alter_table_instruction_2_3_0_2_1_0
  private static boolean alter_table_instruction_2_3_0_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1")) return false;
    return alter_table_instruction_2_3_0_2_1_0(builder_, level_ + 1);
  }

  // (DATA set_data_type_instruction) | (DEFAULT simple_expression) | (NOT NULL) | (STATISTICS number) | (LEFT_PAREN attribute_option OP_EQ simple_expression alter_table_instruction_2_3_0_2_1_0_4_4 RIGHT_PAREN) | (STORAGE (PLAIN | EXTERNAL | EXTENDED | MAIN))
  private static boolean alter_table_instruction_2_3_0_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Every branch below starts with its own keyword or LEFT_PAREN and pins on it. At most one
    // branch consumes input, and the first keyword seen decides which one.
    result_ = alter_table_instruction_2_3_0_2_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_2_1_0_1(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_2_1_0_2(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_2_1_0_3(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_2_1_0_4(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_2_1_0_5(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DATA set_data_type_instruction
  private static boolean alter_table_instruction_2_3_0_2_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DATA);
    pinned_ = result_; // pin = 1
    result_ = result_ && set_data_type_instruction(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // DEFAULT simple_expression
  private static boolean alter_table_instruction_2_3_0_2_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_1")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DEFAULT);
    pinned_ = result_; // pin = 1
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // NOT NULL
  private static boolean alter_table_instruction_2_3_0_2_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_2")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_NOT);
    pinned_ = result_; // pin = 1
    result_ = result_ && consumeToken(builder_, PG_NULL);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // STATISTICS number
  private static boolean alter_table_instruction_2_3_0_2_1_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_3")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_STATISTICS);
    pinned_ = result_; // pin = 1
    // parseNumber is only reached when STATISTICS was consumed. A missing number leaves the clause
    // pinned and flagged.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // LEFT_PAREN attribute_option OP_EQ simple_expression alter_table_instruction_2_3_0_2_1_0_4_4 RIGHT_PAREN
  private static boolean alter_table_instruction_2_3_0_2_1_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_4")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    // Pinned on the opening parenthesis. Each following element is still attempted after an
    // earlier one fails, because result_ comes last in each conjunction.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, attribute_option(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_OP_EQ)) && result_;
    result_ = pinned_ && report_error_(builder_, parseSimpleExpression(builder_, level_ + 1, 0)) && result_;
    result_ = pinned_ && report_error_(builder_, alter_table_instruction_2_3_0_2_1_0_4_4(builder_, level_ + 1)) && result_;
    // A missing RIGHT_PAREN only clears result_. The rule still returns true through the pin.
    result_ = pinned_ && consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // alter_table_instruction_2_3_0_2_1_0_4_4_0*
  private static boolean alter_table_instruction_2_3_0_2_1_0_4_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_4_4")) return false;
    // Zero or more ", option = value" items. For "(a = 1, b = 2, c = 3)" the loop matches ", b =
    // 2" and ", c = 3", then stops when the next token is RIGHT_PAREN rather than a COMMA.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!alter_table_instruction_2_3_0_2_1_0_4_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // This guards against an item that succeeds without consuming input, which would otherwise
      // loop forever. The guard records the empty match and leaves the loop.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_table_instruction_2_3_0_2_1_0_4_4");
        break;
      }
      offset_ = next_offset_;
    }
    // Always true, since no items is a valid match.
    return true;
  }

  // alter_table_instruction_2_3_0_2_1_0_4_4_0_0
  private static boolean alter_table_instruction_2_3_0_2_1_0_4_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_4_4_0")) return false;
    return alter_table_instruction_2_3_0_2_1_0_4_4_0_0(builder_, level_ + 1);
  }

  // COMMA attribute_option OP_EQ simple_expression
  private static boolean alter_table_instruction_2_3_0_2_1_0_4_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_4_4_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_COMMA);
    // Pinned on COMMA: a comma followed by junk still counts as one loop iteration. The offset has
    // moved past the comma, so the loop keeps going.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, attribute_option(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_OP_EQ)) && result_;
    result_ = pinned_ && parseSimpleExpression(builder_, level_ + 1, 0) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // STORAGE (PLAIN | EXTERNAL | EXTENDED | MAIN)
  private static boolean alter_table_instruction_2_3_0_2_1_0_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_5")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // Pinned on STORAGE: a storage word other than PLAIN, EXTERNAL, EXTENDED or MAIN leaves this
    // clause matched with an error.
    result_ = consumeToken(builder_, PG_STORAGE);
    pinned_ = result_; // pin = 1
    result_ = result_ && alter_table_instruction_2_3_0_2_1_0_5_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PLAIN | EXTERNAL | EXTENDED | MAIN
  private static boolean alter_table_instruction_2_3_0_2_1_0_5_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_5_1")) return false;
    return alter_table_instruction_2_3_0_2_1_0_5_1_0(builder_, level_ + 1);
  }

  // PLAIN | EXTERNAL | EXTENDED | MAIN
  private static boolean alter_table_instruction_2_3_0_2_1_0_5_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_5_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Only one of the four keywords is consumed. Rollback on failure leaves the position unchanged
    // for the pinned caller.
    result_ = consumeToken(builder_, PG_PLAIN);
    if (!result_) result_ = consumeToken(builder_, PG_EXTERNAL);
    if (!result_) result_ = consumeToken(builder_, PG_EXTENDED);
    if (!result_) result_ = consumeToken(builder_, PG_MAIN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }


  // RESET LEFT_PAREN attribute_option alter_table_instruction_2_3_0_3_3 RIGHT_PAREN
  private static boolean alter_table_instruction_2_3_0_3(PsiBuilder builder_, int level_) {
    // Nesting is capped by recursion_guard_. The level_ + 1 passed to each child is what it
    // counts.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_3")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Every path after this call reaches exitErrorRecordingSection below. An early return between
    // them would leave the section open.
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_RESET);
    pinned_ = result_; // pin = 1
    // This step runs only if RESET matched; since pinned_ equals result_ here, the two guards
    // agree.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN));
    // The order pinned_ && parse && result_ makes attribute_option run even when LEFT_PAREN was
    // missing. Parsing goes on past the gap, and report_error_ records the failure.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, attribute_option(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, alter_table_instruction_2_3_0_3_3(builder_, level_ + 1)) && result_;
    // This last token is not wrapped in report_error_, unlike the two steps before it.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    // Rolling back happens only when nothing was committed. Once RESET is consumed the partial
    // tree is kept, and a caller choosing between alternatives will not try the others.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned rule reports success even if later parts failed, so input such as "RESET (" still
    // counts as this clause.
    return result_ || pinned_;
  }

  // (alter_table_instruction_2_3_0_3_3_0)*
  private static boolean alter_table_instruction_2_3_0_3_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_3_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      // Each pass parses one ", attribute_option". Zero passes is valid, so this method always
      // returns true.
      if (!alter_table_instruction_2_3_0_3_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A pass that succeeds without moving the offset would repeat forever. The guard is told,
      // and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_table_instruction_2_3_0_3_3");
        break;
      }
      // The offset moves forward only after progress was checked, so each pass is compared with
      // the one before it.
      offset_ = next_offset_;
    }
    return true;
  }

  // alter_table_instruction_2_3_0_3_3_0_0
  private static boolean alter_table_instruction_2_3_0_3_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_3_3_0")) return false;
    return alter_table_instruction_2_3_0_3_3_0_0(builder_, level_ + 1);
  }

  // COMMA attribute_option
  private static boolean alter_table_instruction_2_3_0_3_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_3_3_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    pinned_ = result_; // pin = 1
    // With COMMA pinned, a missing option after a comma still returns true. The loop sees progress
    // and keeps going, so "a, , b" parses on with errors instead of stopping.
    result_ = result_ && attribute_option(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // enable_always alter_table_instruction_3_1
  private static boolean alter_table_instruction_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = enable_always(builder_, level_ + 1);
    pinned_ = result_; // pin = 1
    result_ = result_ && alter_table_instruction_3_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // alter_table_instruction_3_1_0
  private static boolean alter_table_instruction_3_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_1")) return false;
    return alter_table_instruction_3_1_0(builder_, level_ + 1);
  }

  // (TRIGGER trigger_reference) | (RULE rule_reference)
  private static boolean alter_table_instruction_3_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_table_instruction_3_1_0_0(builder_, level_ + 1);
    // RULE is tried only when TRIGGER was not consumed. Because TRIGGER pins, "TRIGGER" followed
    // by a bad reference never falls through to RULE.
    if (!result_) result_ = alter_table_instruction_3_1_0_1(builder_, level_ + 1);
    // Both alternatives leave the builder where they found it when they fail unpinned. This
    // rollback discards only the empty marker.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TRIGGER trigger_reference
  private static boolean alter_table_instruction_3_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TRIGGER);
    pinned_ = result_; // pin = 1
    // A trigger reference is built with the shared SQL_TRIGGER_REFERENCE type.
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // RULE rule_reference
  private static boolean alter_table_instruction_3_1_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_1_0_1")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_RULE);
    pinned_ = result_; // pin = 1
    // Rule references use the PostgreSQL-specific PG_RULE_REFERENCE type.
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_RULE_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // enable_disable alter_table_instruction_4_1 alter_table_instruction_4_2
  private static boolean alter_table_instruction_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = enable_disable(builder_, level_ + 1);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, alter_table_instruction_4_1(builder_, level_ + 1));
    // The TRIGGER/RULE part runs even if the optional REPLICA step reported failure. Since
    // alter_table_instruction_4_1 always returns true, only a failure here can make result_ false.
    result_ = pinned_ && alter_table_instruction_4_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [REPLICA]
  private static boolean alter_table_instruction_4_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_1")) return false;
    // REPLICA is optional. Whether it was consumed is ignored, and the method always returns true.
    SqlGeneratedParserUtil.consumeToken(builder_, PG_REPLICA);
    return true;
  }

  // alter_table_instruction_4_2_0
  private static boolean alter_table_instruction_4_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_2")) return false;
    return alter_table_instruction_4_2_0(builder_, level_ + 1);
  }

  // (TRIGGER alter_table_instruction_4_2_0_0_1) | (RULE rule_reference)
  private static boolean alter_table_instruction_4_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_table_instruction_4_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_4_2_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TRIGGER alter_table_instruction_4_2_0_0_1
  private static boolean alter_table_instruction_4_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TRIGGER);
    pinned_ = result_; // pin = 1
    result_ = result_ && alter_table_instruction_4_2_0_0_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [alter_table_instruction_4_2_0_0_1_0]
  private static boolean alter_table_instruction_4_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_2_0_0_1")) return false;
    // The target after TRIGGER is optional, so a bare TRIGGER is accepted here.
    alter_table_instruction_4_2_0_0_1_0(builder_, level_ + 1);
    return true;
  }

  // ALL | USER | trigger_reference
  private static boolean alter_table_instruction_4_2_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_2_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ALL and USER are matched as tokens before falling back to a trigger reference. No marker is
    // needed per alternative, because consumeToken consumes nothing on a mismatch.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_ALL);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_USER);
    if (!result_) result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RULE rule_reference
  private static boolean alter_table_instruction_4_2_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_2_0_1")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_RULE);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_RULE_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // SET alter_table_instruction_5_1
  private static boolean alter_table_instruction_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SET);
    pinned_ = result_; // pin = 1
    result_ = result_ && alter_table_instruction_5_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // alter_table_instruction_5_1_0
  private static boolean alter_table_instruction_5_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1")) return false;
    return alter_table_instruction_5_1_0(builder_, level_ + 1);
  }

  // (TABLESPACE tablespace_reference) | (SCHEMA schema_reference) | alter_table_instruction_5_1_0_2 | alter_table_instruction_5_1_0_3 | alter_table_parameters
  private static boolean alter_table_instruction_5_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This is an ordered choice, and the first alternative that returns true wins. Every
    // keyword-led alternative pins on its first token, so once TABLESPACE, SCHEMA, WITHOUT or WITH
    // is consumed, the later alternatives are never tried.
    result_ = alter_table_instruction_5_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_5_1_0_1(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_5_1_0_2(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_5_1_0_3(builder_, level_ + 1);
    // alter_table_parameters is reached only when none of the keywords above was consumed. Input
    // beginning "SET WITH" is always claimed by the WITH OIDS alternative first.
    if (!result_) result_ = alter_table_parameters(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TABLESPACE tablespace_reference
  private static boolean alter_table_instruction_5_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TABLESPACE);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // SCHEMA schema_reference
  private static boolean alter_table_instruction_5_1_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1_0_1")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SCHEMA);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // WITHOUT alter_table_instruction_5_1_0_2_1
  private static boolean alter_table_instruction_5_1_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1_0_2")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_WITHOUT);
    pinned_ = result_; // pin = 1
    // After WITHOUT, a missing OIDS or CLUSTER still returns true through the pin, and the missing
    // keyword is left to error reporting.
    result_ = result_ && alter_table_instruction_5_1_0_2_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // alter_table_instruction_5_1_0_2_1_0
  private static boolean alter_table_instruction_5_1_0_2_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1_0_2_1")) return false;
    return alter_table_instruction_5_1_0_2_1_0(builder_, level_ + 1);
  }

  // OIDS | CLUSTER
  private static boolean alter_table_instruction_5_1_0_2_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1_0_2_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // There is no pin here. If neither keyword matches, the rollback leaves nothing consumed, and
    // the pinned WITHOUT rule above decides the result.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_OIDS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CLUSTER);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH OIDS
  private static boolean alter_table_instruction_5_1_0_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1_0_3")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_WITH);
    pinned_ = result_; // pin = 1
    // WITH alone still returns true because of the pin. Only the missing OIDS shows up as an
    // error.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_OIDS);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  // PG_CLUSTER PG_ON index_reference
  private static boolean alter_table_instruction_6(final PsiBuilder builder, int level) {
    // Fails at once when the nesting level passes the guard's limit. This keeps deeply nested
    // input from overflowing the stack.
    if (!recursion_guard_(builder, level, "alter_table_instruction_6")) return false;
    boolean result = false, pinned = false;
    // Errors reported inside this section are collected and handled when it is exited below.
    Marker marker = builder.mark(); enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result = consumeToken(builder, PG_CLUSTER);
    // Pinning on the first token commits this branch as soon as CLUSTER matches.
    pinned = result; // pin = 1
    // report_error_ records a missing ON but still lets parsing go on to the reference.
    result = result && report_error_(builder, consumeToken(builder, PG_ON));
    // The reference is parsed even when ON was missing. Pinned is tested first, so parsing
    // continues after a missing keyword, and the earlier result is tested last so it cannot skip
    // this call.
    result = pinned && parseReference(builder, level + 1, SQL_INDEX_REFERENCE) && result;
    // Tokens are rewound only when nothing was pinned; after CLUSTER, everything consumed stays in
    // the tree.
    if (!result && !pinned) marker.rollbackTo();
    else marker.drop();
    result = exitErrorRecordingSection(builder, result, level, pinned, "_SECTION_GENERAL_", null);
    // Once CLUSTER is consumed the rule reports success even with errors, so the caller does not
    // try other instructions on the same tokens.
    return result || pinned;
  }
  // PG_RESET alter_table_parameters
  private static boolean alter_table_instruction_7(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_instruction_7")) return false;
    boolean result = false, pinned = false;
    Marker marker = builder.mark(); enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result = consumeToken(builder, PG_RESET);
    pinned = result; // pin = 1
    // A bad or missing parameter list leaves result false, but RESET is already pinned, so the
    // marker is dropped and the rule still returns true.
    result = result && alter_table_parameters(builder, level + 1);
    if (!result && !pinned) marker.rollbackTo();
    else marker.drop();
    result = exitErrorRecordingSection(builder, result, level, pinned, "_SECTION_GENERAL_", null);
    return result || pinned;
  }
  // PG_INHERIT table_reference
  private static boolean alter_table_instruction_8(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_instruction_8")) return false;
    boolean result = false, pinned = false;
    Marker marker = builder.mark(); enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result = consumeToken(builder, PG_INHERIT);
    pinned = result; // pin = 1
    result = result && parseReference(builder, level + 1, SQL_TABLE_REFERENCE);
    if (!result && !pinned) marker.rollbackTo();
    else marker.drop();
    result = exitErrorRecordingSection(builder, result, level, pinned, "_SECTION_GENERAL_", null);
    return result || pinned;
  }
  // PG_NO PG_INHERIT table_reference
  private static boolean alter_table_instruction_9(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_instruction_9")) return false;
    boolean result = false, pinned = false;
    Marker marker = builder.mark(); enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result = consumeToken(builder, PG_NO);
    pinned = result; // pin = 1
    result = result && report_error_(builder, consumeToken(builder, PG_INHERIT));
    result = pinned && parseReference(builder, level + 1, SQL_TABLE_REFERENCE) && result;
    if (!result && !pinned) marker.rollbackTo();
    else marker.drop();
    result = exitErrorRecordingSection(builder, result, level, pinned, "_SECTION_GENERAL_", null);
    return result || pinned;
  }
  // table_storage_parameter | index_storage_parameter
  static boolean alter_table_parameter(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_parameter")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    // The table parameter is tried first. A name accepted by both rules is parsed as a table
    // parameter.
    result = table_storage_parameter(builder, level + 1);
    if (!result) result = index_storage_parameter(builder, level + 1);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  // alter_table_parameter PG_OP_EQ simple_expression
  static boolean alter_table_parameter_assignment(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_parameter_assignment")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    result = alter_table_parameter(builder, level + 1);
    // Nothing here is pinned, so a parameter without = or without a value rolls back the whole
    // assignment to before the parameter name.
    result = result && consumeToken(builder, PG_OP_EQ);
    result = result && parseSimpleExpression(builder, level + 1, 0);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  // PG_LEFT_PAREN alter_table_parameter_assignment ( PG_COMMA alter_table_parameter_assignment )* PG_RIGHT_PAREN
  static boolean alter_table_parameters(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_parameters")) return false;
    // This quick check fails before any marker is created when the list does not start with a left
    // parenthesis.
    if (!nextTokenIs(builder, PG_LEFT_PAREN)) return false;
    boolean result = false;
    Marker marker = builder.mark();
    result = consumeToken(builder, PG_LEFT_PAREN);
    // Any failed assignment rewinds to before the opening parenthesis. The list is all-or-nothing.
    result = result && alter_table_parameter_assignment(builder, level + 1);
    result = result && alter_table_parameters_2(builder, level + 1);
    result = result && consumeToken(builder, PG_RIGHT_PAREN);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  // ( PG_COMMA alter_table_parameter_assignment )*
  private static boolean alter_table_parameters_2(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_parameters_2")) return false;
    int offset = builder.getCurrentOffset();
    while (alter_table_parameters_2_0(builder, level + 1)) {
      int nextOffset = builder.getCurrentOffset();
      // If an iteration succeeds without moving the offset, the loop would never end. The guard
      // reports it and stops.
      if (offset == nextOffset) {
        empty_element_parsed_guard_(builder, offset, "alter_table_parameters_2");
        break;
      }
      offset = nextOffset;
    }
    // Zero repetitions are valid, so the loop always returns true.
    return true;
  }

  // PG_COMMA alter_table_parameter_assignment
  private static boolean alter_table_parameters_2_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_parameters_2_0")) return false;
    return alter_table_parameters_2_0_0(builder, level + 1);
  }

  // PG_COMMA alter_table_parameter_assignment
  private static boolean alter_table_parameters_2_0_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_parameters_2_0_0")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    result = consumeToken(builder, PG_COMMA);
    result = result && alter_table_parameter_assignment(builder, level + 1);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  /* ********************************************************** */
  // PG_ALTER PG_TABLE [PG_ONLY] table_reference [PG_ASTERISK] alter_table_instruction ( PG_COMMA alter_table_instruction )*
  public static boolean alter_table_statement(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_statement")) return false;
    if (!nextTokenIs(builder, PG_ALTER)) return false;
    boolean result = false, pinned = false;
    // This start offset is compared with the last finished node below.
    int start = builder.getCurrentOffset();
    Marker marker = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result = consumeToken(builder, PG_ALTER);
    result = result && consumeToken(builder, PG_TABLE);
    // Pin is 2, so ALTER alone does not commit. If TABLE does not follow, the rollback below lets
    // another ALTER rule, such as the tablespace one, try the same tokens.
    pinned = result; // pin = 2
    result = result && report_error_(builder, alter_table_statement_2(builder, level + 1));
    // Each later part runs even after an earlier one failed, so one missing piece does not stop
    // the rest of the statement from being parsed.
    result = pinned && report_error_(builder, parseReference(builder, level + 1, SQL_TABLE_REFERENCE)) && result;
    result = pinned && report_error_(builder, alter_table_statement_4(builder, level + 1)) && result;
    result = pinned && report_error_(builder, alter_table_instruction(builder, level + 1)) && result;
    // This repetition always succeeds with zero items, so it is not wrapped in report_error_.
    result = pinned && alter_table_statement_6(builder, level + 1) && result;
    // If the last finished node starts at this statement's offset and already has this statement
    // type, the marker is dropped. This avoids wrapping the node in a second node of the same
    // type.
    final LighterASTNode latestDoneMarker = result ? builder.getLatestDoneMarker() : null;
    if (latestDoneMarker != null &&
        latestDoneMarker.getStartOffset() == start &&
        type_extends_(latestDoneMarker.getTokenType(), PG_ALTER_TABLE_STATEMENT)) {
      marker.drop();
    }
    else if (!result && !pinned) {
      marker.rollbackTo();
    }
    else {
      marker.done(PG_ALTER_TABLE_STATEMENT);
    }
    result = exitErrorRecordingSection(builder, result, level, pinned, "_SECTION_GENERAL_", null);
    return result || pinned;
  }

  // [PG_ONLY]
  private static boolean alter_table_statement_2(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_statement_2")) return false;
    // This part is optional. The consume result is ignored and the rule always succeeds.
    consumeToken(builder, PG_ONLY);
    return true;
  }

  // [PG_ASTERISK]
  private static boolean alter_table_statement_4(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_statement_4")) return false;
    // This part is optional. A trailing asterisk is consumed when present.
    consumeToken(builder, PG_ASTERISK);
    return true;
  }

  // ( PG_COMMA alter_table_instruction )*
  private static boolean alter_table_statement_6(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_statement_6")) return false;
    int offset = builder.getCurrentOffset();
    while (alter_table_statement_6_0(builder, level + 1)) {
      int nextOffset = builder.getCurrentOffset();
      if (offset == nextOffset) {
        empty_element_parsed_guard_(builder, offset, "alter_table_statement_6");
        break;
      }
      offset = nextOffset;
    }
    return true;
  }

  // PG_COMMA alter_table_instruction
  private static boolean alter_table_statement_6_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_statement_6_0")) return false;
    return alter_table_statement_6_0_0(builder, level + 1);
  }

  // PG_COMMA alter_table_instruction
  private static boolean alter_table_statement_6_0_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_statement_6_0_0")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    // Each repeated instruction needs a leading comma. Without one the loop ends and the rollback
    // gives the comma back.
    result = consumeToken(builder, PG_COMMA);
    result = result && alter_table_instruction(builder, level + 1);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  /* ********************************************************** */
  // PG_ALTER PG_TABLESPACE tablespace_reference ( rename_to_clause | owner_to_clause | set_options | reset_options )
  public static boolean alter_tablespace_statement(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement")) return false;
    if (!nextTokenIs(builder, PG_ALTER)) return false;
    boolean result = false, pinned = false;
    int start = builder.getCurrentOffset();
    Marker marker = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result = consumeToken(builder, PG_ALTER);
    result = result && consumeToken(builder, PG_TABLESPACE);
    // As with ALTER TABLE, nothing is committed until the second keyword matches.
    pinned = result; // pin = 2
    result = result && report_error_(builder, parseReference(builder, level + 1, SQL_TABLESPACE_REFERENCE));
    // If no clause matches, result is false but pinned is true. The node is still completed, and
    // the missing clause is left for the error section to report.
    result = pinned && alter_tablespace_statement_3(builder, level + 1) && result;
    final LighterASTNode latestDoneMarker = result ? builder.getLatestDoneMarker() : null;
    if (latestDoneMarker != null &&
        latestDoneMarker.getStartOffset() == start &&
        type_extends_(latestDoneMarker.getTokenType(), PG_ALTER_TABLESPACE_STATEMENT)) {
      marker.drop();
    }
    else if (!result && !pinned) {
      marker.rollbackTo();
    }
    else {
      marker.done(PG_ALTER_TABLESPACE_STATEMENT);
    }
    result = exitErrorRecordingSection(builder, result, level, pinned, "_SECTION_GENERAL_", null);
    return result || pinned;
  }

  // ( rename_to_clause | owner_to_clause | set_options | reset_options )
  private static boolean alter_tablespace_statement_3(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3")) return false;
    return alter_tablespace_statement_3_0(builder, level + 1);
  }

  // rename_to_clause | owner_to_clause | PG_SET PG_LEFT_PAREN tablespace_option PG_OP_EQ simple_expression ( PG_COMMA tablespace_option PG_OP_EQ simple_expression )* PG_RIGHT_PAREN | PG_RESET PG_LEFT_PAREN tablespace_option ( PG_COMMA tablespace_option )* PG_RIGHT_PAREN
  private static boolean alter_tablespace_statement_3_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    // Alternatives are tried in order and the first match wins. A failed one rewinds before the
    // next is tried.
    result = rename_to_clause(builder, level + 1);
    if (!result) result = owner_to_clause(builder, level + 1);
    if (!result) result = alter_tablespace_statement_3_0_2(builder, level + 1);
    if (!result) result = alter_tablespace_statement_3_0_3(builder, level + 1);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  // PG_SET PG_LEFT_PAREN tablespace_option PG_OP_EQ simple_expression ( PG_COMMA tablespace_option PG_OP_EQ simple_expression )* PG_RIGHT_PAREN
  private static boolean alter_tablespace_statement_3_0_2(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_2")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    // This branch has no pin. A SET list that breaks partway is rolled back as a whole, and the
    // RESET branch is tried next.
    result = consumeToken(builder, PG_SET);
    result = result && consumeToken(builder, PG_LEFT_PAREN);
    result = result && tablespace_option(builder, level + 1);
    result = result && consumeToken(builder, PG_OP_EQ);
    result = result && parseSimpleExpression(builder, level + 1, 0);
    result = result && alter_tablespace_statement_3_0_2_5(builder, level + 1);
    result = result && consumeToken(builder, PG_RIGHT_PAREN);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  // ( PG_COMMA tablespace_option PG_OP_EQ simple_expression )*
  private static boolean alter_tablespace_statement_3_0_2_5(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_2_5")) return false;
    int offset = builder.getCurrentOffset();
    while (alter_tablespace_statement_3_0_2_5_0(builder, level + 1)) {
      int nextOffset = builder.getCurrentOffset();
      if (offset == nextOffset) {
        empty_element_parsed_guard_(builder, offset, "alter_tablespace_statement_3_0_2_5");
        break;
      }
      offset = nextOffset;
    }
    return true;
  }

  // PG_COMMA tablespace_option PG_OP_EQ simple_expression
  private static boolean alter_tablespace_statement_3_0_2_5_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_2_5_0")) return false;
    return alter_tablespace_statement_3_0_2_5_0_0(builder, level + 1);
  }

  // PG_COMMA tablespace_option PG_OP_EQ simple_expression
  private static boolean alter_tablespace_statement_3_0_2_5_0_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_2_5_0_0")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    result = consumeToken(builder, PG_COMMA);
    result = result && tablespace_option(builder, level + 1);
    result = result && consumeToken(builder, PG_OP_EQ);
    result = result && parseSimpleExpression(builder, level + 1, 0);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  // PG_RESET PG_LEFT_PAREN tablespace_option ( PG_COMMA tablespace_option )* PG_RIGHT_PAREN
  private static boolean alter_tablespace_statement_3_0_3(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_3")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    // All tablespace options and the closing parenthesis must parse, or the branch rewinds to
    // before RESET.
    result = consumeToken(builder, PG_RESET);
    result = result && consumeToken(builder, PG_LEFT_PAREN);
    result = result && tablespace_option(builder, level + 1);
    result = result && alter_tablespace_statement_3_0_3_3(builder, level + 1);
    result = result && consumeToken(builder, PG_RIGHT_PAREN);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  // ( PG_COMMA tablespace_option )*
  private static boolean alter_tablespace_statement_3_0_3_3(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_3_3")) return false;
    int offset = builder.getCurrentOffset();
    while (alter_tablespace_statement_3_0_3_3_0(builder, level + 1)) {
      int nextOffset = builder.getCurrentOffset();
      if (offset == nextOffset) {
        empty_element_parsed_guard_(builder, offset, "alter_tablespace_statement_3_0_3_3");
        break;
      }
      offset = nextOffset;
    }
    return true;
  }

  // PG_COMMA tablespace_option
  private static boolean alter_tablespace_statement_3_0_3_3_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_3_3_0")) return false;
    return alter_tablespace_statement_3_0_3_3_0_0(builder, level + 1);
  }

  // PG_COMMA tablespace_option
  private static boolean alter_tablespace_statement_3_0_3_3_0_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_3_3_0_0")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    result = consumeToken(builder, PG_COMMA);
    result = result && tablespace_option(builder, level + 1);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }


  /* ********************************************************** */
  // PgAlter PgText PgSearch PgConfiguration text_search_configuration_reference (<configuration action>)
  public static boolean alter_text_search_configuration_statement(PsiBuilder builder_, int level_) {
    // When the guard fails, the rule fails before any marker or error section is opened, so
    // nothing needs to be undone.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement")) return false;
    // Cheap look-ahead: without ALTER as the next token, the method returns false before
    // allocating a marker.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // Recorded so the check after parsing can tell whether a finished node starts exactly where
    // this statement starts.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Every path from here reaches exitErrorRecordingSection with the same level and section name,
    // so no early return may be added between the two calls.
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEXT);
    // The rule pins on ALTER TEXT. From here on, a missing token is reported as an error instead
    // of rolling back, and the caller sees success.
    pinned_ = result_;
    // At this point pinned_ equals result_, so putting result_ first only skips the SEARCH check
    // when the pin itself failed.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_,
            SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SEARCH));
    // result_ comes last so the CONFIGURATION token is still consumed after an earlier error. With
    // "ALTER TEXT FOO CONFIGURATION x", SEARCH is reported missing but parsing continues.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_,
            SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CONFIGURATION)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_,
            SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_CONFIGURATION_REFERENCE)) && result_;
    result_ = pinned_ && alter_text_search_configuration_statement_5(builder_, level_ + 1) && result_;
    // Only a successful parse can reuse a node that a nested rule has already completed.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If a node of this statement type, or a subtype, already starts at start_, the outer marker
    // is dropped rather than wrapping that node in a copy of itself.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(),
            PgTypes.PG_ALTER_TEXT_SEARCH_CONFIGURATION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rollback happens only when ALTER TEXT was never matched; the caller can then try other
      // ALTER forms from the same position.
      marker_.rollbackTo();
    }
    else {
      // A pinned but failed parse is still closed as this statement type, so "ALTER TEXT SEARCH
      // CONFIGURATION cfg" with no action yields this node plus an error.
      marker_.done(PgTypes.PG_ALTER_TEXT_SEARCH_CONFIGURATION_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
            "_SECTION_GENERAL_", null);
    // A pinned rule returns true even when result_ is false, so callers never backtrack past ALTER
    // TEXT.
    return result_ || pinned_;
  }

  // (<configuration action>)
  private static boolean alter_text_search_configuration_statement_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5")) return false;
    return alter_text_search_configuration_statement_5_0(builder_, level_ + 1);
  }

  // add mapping | alter mapping | replace dictionary | replace dictionary for types | drop mapping
  // | rename_to_clause | owner_to_clause
  private static boolean alter_text_search_configuration_statement_5_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Ordered choice: the first alternative that matches wins. Each alternative rolls back its own
    // tokens on failure, so the next one starts from the same position.
    result_ = alter_text_search_configuration_statement_5_0_0(builder_, level_ + 1);
    // Like the REPLACE form tried two calls later, this alternative starts with ALTER MAPPING FOR.
    // It is told apart only by WITH versus REPLACE after the type list, and a full rollback is
    // what lets that later attempt start over.
    if (!result_) result_ = alter_text_search_configuration_statement_5_0_1(builder_, level_ + 1);
    // ALTER MAPPING REPLACE has no FOR clause, so it cannot match the same input as the forms
    // around it.
    if (!result_) result_ = alter_text_search_configuration_statement_5_0_2(builder_, level_ + 1);
    if (!result_) result_ = alter_text_search_configuration_statement_5_0_3(builder_, level_ + 1);
    if (!result_) result_ = alter_text_search_configuration_statement_5_0_4(builder_, level_ + 1);
    if (!result_) result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) {
      // On failure, any partial match from the last alternative tried is discarded before
      // returning false.
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PgAdd PgMapping PgFor type_element_list PgWith text_search_dictionary_reference (',' text_search_dictionary_reference)*
  private static boolean alter_text_search_configuration_statement_5_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ADD);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MAPPING);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    // Unlike the ALTER MAPPING form, the types here come through type_element_list rather than an
    // explicit comma loop.
    result_ = result_ && type_element_list(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    // The tail is optional and always succeeds, so a single dictionary after WITH is enough.
    result_ = result_ && alter_text_search_configuration_statement_5_0_0_6(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (',' text_search_dictionary_reference)*
  private static boolean alter_text_search_configuration_statement_5_0_0_6(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_0_6")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Each iteration consumes one ", dictionary" pair. "WITH d1, d2, d3" runs two iterations, and
    // a trailing comma is rolled back by the pair rule, which ends the loop.
    while (alter_text_search_configuration_statement_5_0_0_6_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // A successful iteration that did not advance the offset would loop forever, so it is
      // reported and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_,
                "alter_text_search_configuration_statement_5_0_0_6");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions is valid, so this always returns true.
    return true;
  }

  // (',' text_search_dictionary_reference)
  private static boolean alter_text_search_configuration_statement_5_0_0_6_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_0_6_0")) return false;
    return alter_text_search_configuration_statement_5_0_0_6_0_0(builder_, level_ + 1);
  }

  // ',' text_search_dictionary_reference
  private static boolean alter_text_search_configuration_statement_5_0_0_6_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_0_6_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The comma and the reference are matched as a unit: a comma without a following reference is
    // restored to the token stream.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PgAlter PgMapping PgFor type_element (',' type_element)* PgWith text_search_dictionary_reference (',' text_search_dictionary_reference)*
  private static boolean alter_text_search_configuration_statement_5_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MAPPING);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    // At least one type element is required after FOR; the loop below only adds more.
    result_ = result_ && type_element(builder_, level_ + 1);
    // further type elements, each preceded by a comma
    while (result_) {
      // Each ", type_element" pair gets its own marker, so a dangling comma is put back instead of
      // being consumed.
      PsiBuilder.Marker itemMarker_ = builder_.mark();
      if (SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA) && type_element(builder_, level_ + 1)) {
        itemMarker_.drop();
      }
      else {
        // The comma stays unconsumed, so a following WITH check fails on it, for example with "FOR
        // a, WITH d".
        itemMarker_.rollbackTo();
        break;
      }
    }
    // The type list is followed by WITH here. A REPLACE in this position fails this alternative
    // and leaves it to the REPLACE form.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    result_ = result_ && alter_text_search_configuration_statement_5_0_1_7(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (',' text_search_dictionary_reference)*
  private static boolean alter_text_search_configuration_statement_5_0_1_7(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_1_7")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (alter_text_search_configuration_statement_5_0_1_7_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_,
                "alter_text_search_configuration_statement_5_0_1_7");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' text_search_dictionary_reference)
  private static boolean alter_text_search_configuration_statement_5_0_1_7_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_1_7_0")) return false;
    return alter_text_search_configuration_statement_5_0_1_7_0_0(builder_, level_ + 1);
  }

  // ',' text_search_dictionary_reference
  private static boolean alter_text_search_configuration_statement_5_0_1_7_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_1_7_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PgAlter PgMapping PgReplace text_search_dictionary_reference PgWith text_search_dictionary_reference
  private static boolean alter_text_search_configuration_statement_5_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MAPPING);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_REPLACE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PgAlter PgMapping PgFor type_element_list PgReplace text_search_dictionary_reference PgWith text_search_dictionary_reference
  private static boolean alter_text_search_configuration_statement_5_0_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MAPPING);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    result_ = result_ && type_element_list(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_REPLACE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PgDrop PgMapping if_exists_clause? PgFor type_element_list
  private static boolean alter_text_search_configuration_statement_5_0_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DROP);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MAPPING);
    result_ = result_ && alter_text_search_configuration_statement_5_0_4_2(builder_, level_ + 1);
    // The optional IF EXISTS comes between MAPPING and FOR, so "DROP MAPPING FOR t" and "DROP
    // MAPPING IF EXISTS FOR t" both match.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    result_ = result_ && type_element_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // if_exists_clause?
  private static boolean alter_text_search_configuration_statement_5_0_4_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_configuration_statement_5_0_4_2")) return false;
    // The result is ignored: when the clause is absent, nothing is consumed and parsing continues
    // at FOR.
    if_exists_clause(builder_, level_ + 1);
    // Optional part: this always succeeds.
    return true;
  }

  /* ********************************************************** */
  // PgAlter PgText PgSearch PgDictionary text_search_dictionary_reference (<dictionary action>)
  public static boolean alter_text_search_dictionary_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_dictionary_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEXT);
    // Same pin as the configuration statement: after ALTER TEXT, failures are reported and the
    // statement node is still produced.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_,
            SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SEARCH));
    // result_ comes last so that DICTIONARY and the following steps are still consumed after an
    // earlier error.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_,
            SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DICTIONARY)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_,
            SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
            PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE)) && result_;
    // With no matching action, a pinned statement still returns true and is closed as a dictionary
    // statement.
    result_ = pinned_ && alter_text_search_dictionary_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(),
            PgTypes.PG_ALTER_TEXT_SEARCH_DICTIONARY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_ALTER_TEXT_SEARCH_DICTIONARY_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
            "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (<dictionary action>)
  private static boolean alter_text_search_dictionary_statement_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_dictionary_statement_5")) return false;
    return alter_text_search_dictionary_statement_5_0(builder_, level_ + 1);
  }

  // '(' identifier opt_value (',' identifier opt_value)* ')' | rename_to_clause | owner_to_clause
  private static boolean alter_text_search_dictionary_statement_5_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_dictionary_statement_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The parenthesized option list is tried before rename_to_clause and owner_to_clause; on
    // failure it rolls back fully so those clauses start from the same token.
    result_ = alter_text_search_dictionary_statement_5_0_0(builder_, level_ + 1);
    if (!result_) result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // '(' identifier opt_value (',' identifier opt_value)* ')'
  private static boolean alter_text_search_dictionary_statement_5_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_dictionary_statement_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    // At least one option is required, so "()" fails this alternative.
    result_ = result_ && SqlGeneratedParserUtil.consumeIdentifier(builder_, level_ + 1);
    result_ = result_ && opt_value(builder_, level_ + 1);
    // Further options are optional, so "(a 1)" is accepted with no comma part.
    result_ = result_ && alter_text_search_dictionary_statement_5_0_0_3(builder_, level_ + 1);
    // Without the closing parenthesis the whole option list is rolled back, including options
    // already parsed.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (',' identifier opt_value)*
  private static boolean alter_text_search_dictionary_statement_5_0_0_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_dictionary_statement_5_0_0_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Each iteration consumes one ", identifier value" group. "(a 1, b 2, c 3)" runs two
    // iterations before the closing parenthesis.
    while (alter_text_search_dictionary_statement_5_0_0_3_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // Stops and reports if an iteration succeeded without moving the offset, to avoid an endless
      // loop.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_,
                "alter_text_search_dictionary_statement_5_0_0_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' identifier opt_value)
  private static boolean alter_text_search_dictionary_statement_5_0_0_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_dictionary_statement_5_0_0_3_0")) return false;
    return alter_text_search_dictionary_statement_5_0_0_3_0_0(builder_, level_ + 1);
  }

  // ',' identifier opt_value
  private static boolean alter_text_search_dictionary_statement_5_0_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_text_search_dictionary_statement_5_0_0_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The comma, identifier and value are matched together. A comma not followed by an identifier
    // is put back, which then makes the closing-parenthesis check fail.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.consumeIdentifier(builder_, level_ + 1);
    result_ = result_ && opt_value(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }


  public static boolean alter_text_search_parser_statement(PsiBuilder builder_, int level_) {
    // Beyond the allowed nesting depth this fails without consuming input.
    if (!recursion_guard_(builder_, level_, "alter_text_search_parser_statement")) return false;
    // Cheap first-token check, so no marker or error section is opened for input that cannot start
    // this statement.
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    // The start offset is kept so the latest finished node can be checked for starting exactly
    // here.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // This section must be closed by the exitErrorRecordingSection call below, with the same level
    // and name, on every path. The early returns above happen before it is entered, so they need
    // no exit.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_TEXT);
    // This rule and alter_text_search_template_statement both pin on ALTER TEXT. Whichever a
    // caller tries first takes every ALTER TEXT input.
    pinned_ = result_; // pin = ALTER TEXT
    // At this point pinned_ equals result_, so testing result_ first behaves the same as the
    // pinned_ form used on the following lines.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_SEARCH));
    // pinned_ comes first and result_ last, so after the pin each later part is still attempted
    // after an earlier one failed. This lets the parser resynchronise on later tokens instead of
    // stopping at the first gap.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_PARSER)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_PARSER_REFERENCE)) && result_;
    // rename_to_clause is the one required tail not wrapped in report_error_. Its failure only
    // turns result_ false, while the node is still closed because the rule is already pinned.
    result_ = pinned_ && rename_to_clause(builder_, level_ + 1) && result_;
    // The latest finished node is consulted only on success. On failure last_ stays null and the
    // marker is rolled back or closed.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Drop the new marker when a node of this statement type (or one that extends it) was just
    // finished at the same start offset. Otherwise the same text would be wrapped in a second,
    // identical node.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_TEXT_SEARCH_PARSER_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ALTER_TEXT_SEARCH_PARSER_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true once pinned, even if later parts failed. The caller then treats the statement
    // as claimed and does not try other alternatives on this input.
    return result_ || pinned_;
  }


  public static boolean alter_text_search_template_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_text_search_template_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_TEXT);
    pinned_ = result_; // pin = ALTER TEXT
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_SEARCH));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_TEMPLATE)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_TEMPLATE_REFERENCE)) && result_;
    result_ = pinned_ && rename_to_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_TEXT_SEARCH_TEMPLATE_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ALTER_TEXT_SEARCH_TEMPLATE_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean alter_trigger_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_trigger_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_TRIGGER);
    pinned_ = result_; // pin = ALTER TRIGGER
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_ON)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE)) && result_;
    result_ = pinned_ && rename_to_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_TRIGGER_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ALTER_TRIGGER_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean alter_type_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_type_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_TYPE);
    pinned_ = result_; // pin = ALTER TYPE
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE));
    result_ = pinned_ && alter_type_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_TYPE_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ALTER_TYPE_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // rename_to_clause | owner_to_clause | SET SCHEMA schema
  private static boolean alter_type_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_type_statement_3")) return false;
    // Thin wrapper: it adds only a recursion-depth check before the actual choice.
    return alter_type_statement_3_0(builder_, level_ + 1);
  }

  // rename_to_clause | owner_to_clause | SET SCHEMA schema
  private static boolean alter_type_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_type_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Ordered choice: the first alternative that matches wins, and later ones are not tried. If
    // none matches, the rollback below restores the position.
    result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_type_statement_3_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET SCHEMA schema
  private static boolean alter_type_statement_3_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_type_statement_3_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SET);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    // SET SCHEMA without a schema reference is rolled back entirely, so neither keyword is left
    // consumed.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  public static boolean alter_user_mapping_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_mapping_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_USER);
    // Both this rule and alter_user_statement pin on ALTER USER. The order in which a caller tries
    // them decides which one claims ALTER USER MAPPING text.
    pinned_ = result_; // pin = ALTER USER
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_MAPPING));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_FOR)) && result_;
    result_ = pinned_ && report_error_(builder_, user_spec(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_SERVER)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_SERVER_REFERENCE)) && result_;
    result_ = pinned_ && options_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_USER_MAPPING_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ALTER_USER_MAPPING_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * Consumes exactly one option and builds no node of its own. It returns false with the position
   * unchanged when no option matches.
   */
  static boolean alter_user_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SUPERUSER);
    if (!result_) result_ = consumeToken(builder_, PG_NOSUPERUSER);
    if (!result_) result_ = consumeToken(builder_, PG_CREATEDB);
    if (!result_) result_ = consumeToken(builder_, PG_NOCREATEDB);
    if (!result_) result_ = consumeToken(builder_, PG_CREATEROLE);
    if (!result_) result_ = consumeToken(builder_, PG_NOCREATEROLE);
    if (!result_) result_ = consumeToken(builder_, PG_CREATEUSER);
    if (!result_) result_ = consumeToken(builder_, PG_NOCREATEUSER);
    if (!result_) result_ = consumeToken(builder_, PG_INHERIT);
    if (!result_) result_ = consumeToken(builder_, PG_NOINHERIT);
    if (!result_) result_ = consumeToken(builder_, PG_LOGIN);
    if (!result_) result_ = consumeToken(builder_, PG_NOLOGIN);
    // The multi-token options are tried after all single keywords. Each one rolls back its own
    // partial match, so a lone CONNECTION or VALID leaves no tokens consumed.
    if (!result_) result_ = alter_user_option_12(builder_, level_ + 1);
    if (!result_) result_ = alter_user_option_13(builder_, level_ + 1);
    if (!result_) result_ = alter_user_option_14(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CONNECTION LIMIT number
  private static boolean alter_user_option_12(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_option_12")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CONNECTION);
    result_ = result_ && consumeToken(builder_, PG_LIMIT);
    // CONNECTION LIMIT requires a number. If it is missing, both keywords are given back.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ ENCRYPTED | UNENCRYPTED ] PASSWORD string
  private static boolean alter_user_option_13(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_option_13")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This optional prefix always succeeds, so PASSWORD followed by a string decides whether the
    // option matches. For example, ENCRYPTED PASSWORD 'x' and PASSWORD 'x' both match.
    result_ = alter_user_option_13_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_PASSWORD);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ ENCRYPTED | UNENCRYPTED ]
  private static boolean alter_user_option_13_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_option_13_0")) return false;
    // The result is ignored on purpose: the ENCRYPTED/UNENCRYPTED prefix is optional, and only the
    // recursion guard can make this rule fail.
    alter_user_option_13_0_0(builder_, level_ + 1);
    return true;
  }

  // ENCRYPTED | UNENCRYPTED
  private static boolean alter_user_option_13_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_option_13_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ENCRYPTED);
    if (!result_) result_ = consumeToken(builder_, PG_UNENCRYPTED);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // VALID UNTIL string
  private static boolean alter_user_option_14(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_option_14")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_VALID);
    result_ = result_ && consumeToken(builder_, PG_UNTIL);
    // VALID UNTIL takes a string literal. Without one, the option is rolled back.
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  public static boolean alter_user_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_USER);
    pinned_ = result_; // pin = ALTER USER
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE));
    // Exactly one of the four alter-user actions must follow the user reference. Their order
    // matters because the first match wins.
    result_ = pinned_ && alter_user_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_USER_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ALTER_USER_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // alter_user_statement_3_0_0 | rename_to_clause | alter_user_statement_3_0_2 | alter_user_statement_3_0_3
  private static boolean alter_user_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_statement_3")) return false;
    // Thin wrapper: it adds only a recursion-depth check before the actual choice.
    return alter_user_statement_3_0(builder_, level_ + 1);
  }

  // alter_user_statement_3_0_0 | rename_to_clause | alter_user_statement_3_0_2 | alter_user_statement_3_0_3
  private static boolean alter_user_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in the order listed in the grammar comment above. A later one is
    // reached only if every earlier one fails and rolls back.
    result_ = alter_user_statement_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_user_statement_3_0_2(builder_, level_ + 1);
    if (!result_) result_ = alter_user_statement_3_0_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }



  // WITH? alter_user_option+
  private static boolean alter_user_statement_3_0_0(PsiBuilder builder_, int level_) {
    // Each nested call passes level_ + 1, and the guard returns false once the depth limit is
    // exceeded.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_user_statement_3_0_0_0(builder_, level_ + 1);
    result_ = result_ && alter_user_statement_3_0_0_1(builder_, level_ + 1);
    // On partial input such as "WITH" with no option, rollback also un-consumes the WITH.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH?
  private static boolean alter_user_statement_3_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_0_0")) return false;
    // The keyword is optional, so the result is ignored and the rule always succeeds.
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    return true;
  }

  // alter_user_option+
  private static boolean alter_user_statement_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_user_option(builder_, level_ + 1);
    // Record the offset after the first option, so the loop can tell whether each further option
    // consumed input.
    int offset_ = builder_.getCurrentOffset();
    while (result_) {
      if (!alter_user_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An option that succeeds without consuming tokens would make this loop run forever. The
      // guard reports it and stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_user_statement_3_0_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET configuration_parameter ((FROM CURRENT) | (to_or_eq <<parseSimpleExpression 0>>))
  private static boolean alter_user_statement_3_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && PgOtherParsing.configuration_parameter(builder_, level_ + 1);
    result_ = result_ && alter_user_statement_3_0_2_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (FROM CURRENT) | (to_or_eq <<parseSimpleExpression 0>>)
  private static boolean alter_user_statement_3_0_2_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_2_2")) return false;
    return alter_user_statement_3_0_2_2_0(builder_, level_ + 1);
  }

  // FROM CURRENT
  // to_or_eq <<parseSimpleExpression 0>>
  private static boolean alter_user_statement_3_0_2_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_2_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_user_statement_3_0_2_2_0_0(builder_, level_ + 1);
    // FROM CURRENT is tried first. If it fails, its own marker has already restored the position
    // before the TO/= branch is tried.
    if (!result_) result_ = alter_user_statement_3_0_2_2_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // FROM CURRENT
  private static boolean alter_user_statement_3_0_2_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_2_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FROM);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CURRENT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // to_or_eq <<parseSimpleExpression 0>>
  private static boolean alter_user_statement_3_0_2_2_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_2_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = to_or_eq(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1,0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RESET (ALL|configuration_parameter)
  private static boolean alter_user_statement_3_0_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RESET);
    result_ = result_ && alter_user_statement_3_0_3_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ALL|configuration_parameter
  private static boolean alter_user_statement_3_0_3_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_3_1")) return false;
    return alter_user_statement_3_0_3_1_0(builder_, level_ + 1);
  }

  // ALL|configuration_parameter
  private static boolean alter_user_statement_3_0_3_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_3_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALL);
    // ALL is tried before configuration_parameter, so "RESET ALL" is always taken as the keyword
    // form.
    if (!result_) result_ = PgOtherParsing.configuration_parameter(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // rename_to_clause
  //                            | alter_view_instruction_1
  //                            | owner_to_clause
  //                            | SET SCHEMA schema_reference
  public static boolean alter_view_instruction(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in this order. The column form needs a leading ALTER, and SET SCHEMA
    // is tried last. Every successful branch produces a PG_ALTER_TABLE_INSTRUCTION node.
    result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_view_instruction_1(builder_, level_ + 1);
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_view_instruction_3(builder_, level_ + 1);
    if (result_) {
      marker_.done(PgTypes.PG_ALTER_TABLE_INSTRUCTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // ALTER COLUMN? column_short_reference ((DROP DEFAULT) | (SET DEFAULT <<parseSimpleExpression 0>>))
  private static boolean alter_view_instruction_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && alter_view_instruction_1_1(builder_, level_ + 1);
    // COLUMN is optional, so both "ALTER COLUMN c DROP DEFAULT" and "ALTER c DROP DEFAULT" are
    // accepted.
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    result_ = result_ && alter_view_instruction_1_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // COLUMN?
  private static boolean alter_view_instruction_1_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction_1_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COLUMN);
    return true;
  }

  // (DROP DEFAULT) | (SET DEFAULT <<parseSimpleExpression 0>>)
  private static boolean alter_view_instruction_1_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction_1_3")) return false;
    return alter_view_instruction_1_3_0(builder_, level_ + 1);
  }

  // (DROP DEFAULT) | (SET DEFAULT <<parseSimpleExpression 0>>)
  private static boolean alter_view_instruction_1_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction_1_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_view_instruction_1_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_view_instruction_1_3_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // DROP DEFAULT
  private static boolean alter_view_instruction_1_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction_1_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DROP);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFAULT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET DEFAULT <<parseSimpleExpression 0>>
  private static boolean alter_view_instruction_1_3_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction_1_3_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFAULT);
    // The default value is parsed at priority 0, the lowest level, so a full expression is
    // accepted.
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1,0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET SCHEMA schema_reference
  private static boolean alter_view_instruction_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SCHEMA);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ALTER VIEW view_ref alter_view_instruction
  public static boolean alter_view_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_statement")) return false;
    // Returning early on a non-ALTER token skips the marker and the error-recording section
    // entirely.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VIEW);
    // Once ALTER VIEW has been consumed the statement is committed. From here a failed view_ref or
    // instruction is reported as an error inside a PG_ALTER_VIEW_STATEMENT node instead of rolling
    // back.
    pinned_ = result_; // pin = 2
    result_ = result_ && (SqlGeneratedParserUtil.report_error_(builder_, PgGeneratedParser.view_ref(builder_, level_ + 1)));
    // result_ is checked last, so the instruction is still parsed after a bad view_ref. A typo in
    // the name then does not hide errors in the rest of the statement.
    result_ = pinned_ && alter_view_instruction(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If a child already completed a node of this statement type starting at this same offset,
    // drop the outer marker. Otherwise the statement would be wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_VIEW_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_ALTER_VIEW_STATEMENT);
    }
    // Every enterErrorRecordingSection must be matched by this exit on every path, including
    // rollback.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement reports success even with errors, so the caller does not try other
    // statement alternatives on the same tokens.
    return result_ || pinned_;
  }

  // '[' NUMBER? ']'
  static boolean array_cardinality(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_cardinality")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_BRACKET)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_BRACKET);
    // NUMBER is optional, so both "[]" and "[3]" match.
    result_ = result_ && array_cardinality_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_BRACKET);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // NUMBER?
  private static boolean array_cardinality_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_cardinality_1")) return false;
    // An absent number is not an error, so this always returns true.
    SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    return true;
  }

  // (array_cardinality | ARRAY (array_cardinality?))
  public static boolean array_type_element(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_type_element")) return false;
    // This cheap token check avoids creating a marker when neither '[' nor ARRAY follows.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_BRACKET)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ARRAY)) return false;
    boolean result_ = false;
    // This rule is left-recursive. It takes the last completed node, the type being decorated, and
    // extends it to the left. The guard rejects the call when there is no usable preceding node.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!SqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "array_type_element")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = array_cardinality(builder_, level_ + 1);
    if (!result_) result_ = array_type_element_1(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      // precede() opens a marker before the earlier node, so "int[3]" becomes one PG_TYPE_ELEMENT
      // that contains the base type and the suffix.
      left_marker_.precede().done(PgTypes.PG_TYPE_ELEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // ARRAY (array_cardinality?)
  private static boolean array_type_element_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_type_element_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ARRAY);
    result_ = result_ && array_type_element_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // array_cardinality?
  private static boolean array_type_element_1_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_type_element_1_1")) return false;
    // ARRAY alone and "ARRAY[5]" both succeed.
    array_cardinality(builder_, level_ + 1);
    return true;
  }

  // [AS ASSIGNMENT | AS IMPLICIT]
  static boolean as_assignment_or_implicit(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "as_assignment_or_implicit")) return false;
    // The whole clause is optional. An unmatched "AS" followed by something else is rolled back,
    // and this still returns true.
    as_assignment_or_implicit_0(builder_, level_ + 1);
    return true;
  }

  // AS ASSIGNMENT | AS IMPLICIT
  private static boolean as_assignment_or_implicit_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "as_assignment_or_implicit_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = as_assignment_or_implicit_0_0(builder_, level_ + 1);
    if (!result_) result_ = as_assignment_or_implicit_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // AS ASSIGNMENT
  private static boolean as_assignment_or_implicit_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "as_assignment_or_implicit_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AS);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ASSIGNMENT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // AS IMPLICIT
  private static boolean as_assignment_or_implicit_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "as_assignment_or_implicit_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AS);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IMPLICIT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ASC | DESC
  static boolean asc_desc(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "asc_desc")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ASC)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_DESC)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ASC);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DESC);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // '(' attribute_definition attr_definition_list_2_0* ')'
  static boolean attr_definition_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "attr_definition_list")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    // Pinned on '(' so that, once inside the parentheses, errors are reported in place instead of
    // backtracking out of the list.
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, attribute_definition(builder_, level_ + 1));
    // Later attributes are still parsed after the first attribute_definition fails, which keeps
    // error recovery inside the list.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, attr_definition_list_2(builder_, level_ + 1)) && result_;
    // The closing paren is still matched after earlier errors, so the list ends at ')' where
    // possible.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true when pinned tells callers the list was consumed even if it held errors.
    return result_ || pinned_;
  }

  // attr_definition_list_2_0*
  private static boolean attr_definition_list_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "attr_definition_list_2")) return false;
    // Zero repetitions are allowed, and the rule always returns true.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!attr_definition_list_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A repetition that consumes nothing would loop forever. The guard stops it after reporting.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "attr_definition_list_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }


  /* ********************************************************** */
  // (PG_COMMA attribute_definition)
  private static boolean attr_definition_list_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "attr_definition_list_2_0")) return false;
    return attr_definition_list_2_0_0(builder_, level_ + 1);
  }

  // PG_COMMA attribute_definition
  private static boolean attr_definition_list_2_0_0(PsiBuilder builder_, int level_) {
    // One item in a comma-separated attribute list. The comma pins the item: once PG_COMMA is
    // consumed, the method returns true even if no attribute_definition follows. For input ", )"
    // it consumes the comma and reports success, and the error recording section notes the missing
    // definition.
    if (!recursion_guard_(builder_, level_, "attr_definition_list_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_COMMA);
    pinned_ = result_;
    result_ = result_ && attribute_definition(builder_, level_ + 1);
    // The marker is rolled back only when even the comma was missing. A pinned partial match is
    // dropped rather than rolled back, which keeps the comma consumed so parsing moves forward
    // past the broken item.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    // The section exit may turn a failed pinned match into reported error recovery. The final "||
    // pinned_" still makes the caller treat a pinned partial item as consumed.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // identifier type_element
  public static boolean attribute_definition(PsiBuilder builder_, int level_) {
    // An attribute is an identifier followed by a type, and it is wrapped as PG_COLUMN_DEFINITION.
    if (!recursion_guard_(builder_, level_, "attribute_definition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && type_element(builder_, level_ + 1);
    // The node is built only when both parts parse. Otherwise the rollback also gives back the
    // identifier, so a lone name leaves no half-built column node.
    if (result_) {
      marker_.done(com.intellij.sql.dialects.postgresql.PgTypes.PG_COLUMN_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // PG_N_DISTINCT_INHERITED | PG_N_DISTINCT
  static boolean attribute_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "attribute_option")) return false;
    // A cheap lookahead test that fails before any marker is created when neither option token is
    // next.
    if (!nextTokenIs(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_N_DISTINCT) && !nextTokenIs(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_N_DISTINCT_INHERITED)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The two tokens are distinct types, so checking PG_N_DISTINCT_INHERITED first does not change
    // which input matches.
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_N_DISTINCT_INHERITED);
    if (!result_) result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_N_DISTINCT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // PG_AUTHORIZATION <<parseReference SQL_USER_REFERENCE>>
  public static boolean authorization_clause(PsiBuilder builder_, int level_) {
    // Parses "AUTHORIZATION <user>".
    if (!recursion_guard_(builder_, level_, "authorization_clause")) return false;
    if (!nextTokenIs(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_AUTHORIZATION)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_AUTHORIZATION);
    // The keyword pins the clause. From here on the method reports success even if no user
    // reference follows.
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    // Unlike the list item above, a pinned partial clause is still completed as
    // PG_AUTHORIZATION_CLAUSE, so "AUTHORIZATION" with no user name still yields the node for
    // error highlighting.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(com.intellij.sql.dialects.postgresql.PgTypes.PG_AUTHORIZATION_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // PG_INPUT PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  //   | PG_OUTPUT PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  //   | PG_RECEIVE PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  //   | PG_SEND PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  //   | PG_TYPMOD_IN PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  //   | PG_TYPMOD_OUT PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  //   | PG_ANALYZE PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  //   | PG_INTERNALLENGTH PG_OP_EQ (<<parseNumber>> | PG_VARIABLE)
  //   | PG_PASSEDBYVALUE
  //   | PG_ALIGNMENT PG_OP_EQ <<parseNumber>>
  //   | PG_STORAGE PG_OP_EQ storage_strategy
  //   | PG_LIKE PG_OP_EQ type_element
  //   | PG_CATEGORY PG_OP_EQ <<parseString>>
  //   | PG_PREFERRED PG_OP_EQ boolean_literal
  //   | PG_DEFAULT PG_OP_EQ <<parseSimpleExpression 0>>
  //   | PG_ELEMENT PG_OP_EQ type_element
  //   | PG_DELIMITER PG_OP_EQ <<parseString>>
  public static boolean base_type_option(PsiBuilder builder_, int level_) {
    // One "name = value" option of a base type, or the bare PASSEDBYVALUE flag. Each alternative
    // starts with its own keyword token, so at most one of them can match. A failed alternative
    // rewinds itself before the next one is tried.
    if (!recursion_guard_(builder_, level_, "base_type_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = base_type_option_0(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_1(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_2(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_3(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_4(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_5(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_6(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_7(builder_, level_ + 1);
    // The flag has no "= value" part, so it is matched inline instead of through a helper. This is
    // why there is no base_type_option_8.
    if (!result_) result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_PASSEDBYVALUE);
    if (!result_) result_ = base_type_option_9(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_10(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_11(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_12(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_13(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_14(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_15(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_16(builder_, level_ + 1);
    // A single PG_BASE_TYPE_OPTION node wraps whichever alternative matched. Nothing is produced
    // when none matched.
    if (result_) {
      marker_.done(com.intellij.sql.dialects.postgresql.PgTypes.PG_BASE_TYPE_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // PG_INPUT PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  private static boolean base_type_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_INPUT);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_OUTPUT PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  private static boolean base_type_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OUTPUT);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_RECEIVE PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  private static boolean base_type_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_RECEIVE);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_SEND PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  private static boolean base_type_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_SEND);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_TYPMOD_IN PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  private static boolean base_type_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_TYPMOD_IN);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_TYPMOD_OUT PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  private static boolean base_type_option_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_5")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_TYPMOD_OUT);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_ANALYZE PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  private static boolean base_type_option_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_6")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_ANALYZE);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_INTERNALLENGTH PG_OP_EQ (<<parseNumber>> | PG_VARIABLE)
  private static boolean base_type_option_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_7")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_INTERNALLENGTH);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && base_type_option_7_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (<<parseNumber>> | PG_VARIABLE)
  private static boolean base_type_option_7_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_7_2")) return false;
    return base_type_option_7_2_0(builder_, level_ + 1);
  }

  // <<parseNumber>> | PG_VARIABLE
  private static boolean base_type_option_7_2_0(PsiBuilder builder_, int level_) {
    // A number is tried first. If parseNumber fails, the VARIABLE keyword is tried at the same
    // position.
    if (!recursion_guard_(builder_, level_, "base_type_option_7_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseNumber(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_VARIABLE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_ALIGNMENT PG_OP_EQ <<parseNumber>>
  private static boolean base_type_option_9(PsiBuilder builder_, int level_) {
    // ALIGNMENT takes only a number. Unlike INTERNALLENGTH, VARIABLE is not accepted here.
    if (!recursion_guard_(builder_, level_, "base_type_option_9")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_ALIGNMENT);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_STORAGE PG_OP_EQ storage_strategy
  private static boolean base_type_option_10(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_10")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_STORAGE);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && storage_strategy(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_LIKE PG_OP_EQ type_element
  private static boolean base_type_option_11(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_11")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_LIKE);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && type_element(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_CATEGORY PG_OP_EQ <<parseString>>
  private static boolean base_type_option_12(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_12")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_CATEGORY);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_PREFERRED PG_OP_EQ boolean_literal
  private static boolean base_type_option_13(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_13")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_PREFERRED);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    // Boolean literals come from the shared generated parser, not from this class.
    result_ = result_ && PgGeneratedParser.boolean_literal(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_DEFAULT PG_OP_EQ <<parseSimpleExpression 0>>
  private static boolean base_type_option_14(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_14")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_DEFAULT);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    // The 0 is passed on to parseSimpleExpression exactly as the grammar line above gives it.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_ELEMENT PG_OP_EQ type_element
  private static boolean base_type_option_15(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_15")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_ELEMENT);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && type_element(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_DELIMITER PG_OP_EQ <<parseString>>
  private static boolean base_type_option_16(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_16")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_DELIMITER);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // PG_LEFT_PAREN base_type_option base_type_tail_2 PG_RIGHT_PAREN
  static boolean base_type_tail(PsiBuilder builder_, int level_) {
    // A parenthesized option list with at least one option. "()" fails, because base_type_option
    // must match right after the opening parenthesis.
    if (!recursion_guard_(builder_, level_, "base_type_tail")) return false;
    // Lookahead check that saves creating a marker when no "(" is next.
    if (!nextTokenIs(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_LEFT_PAREN)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_LEFT_PAREN);
    result_ = result_ && base_type_option(builder_, level_ + 1);
    result_ = result_ && base_type_tail_2(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_RIGHT_PAREN);
    // Any failure rewinds to before "(", including a missing ")". For "(INPUT = f, )" the trailing
    // comma is rolled back by the item rule, the ")" check then sees the comma, and the whole tail
    // is rejected.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (PG_COMMA base_type_option)*
  private static boolean base_type_tail_2(PsiBuilder builder_, int level_) {
    // Zero or more ", option" items, so this always returns true.
    if (!recursion_guard_(builder_, level_, "base_type_tail_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!base_type_tail_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // The loop stops when an iteration succeeds without advancing the offset, which would
      // otherwise loop forever. empty_element_parsed_guard_ reports that case.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "base_type_tail_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (PG_COMMA base_type_option)
  private static boolean base_type_tail_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_tail_2_0")) return false;
    return base_type_tail_2_0_0(builder_, level_ + 1);
  }

  // PG_COMMA base_type_option
  private static boolean base_type_tail_2_0_0(PsiBuilder builder_, int level_) {
    // This item is not pinned, unlike attr_definition_list_2_0_0. A comma without a valid option
    // after it is rolled back, ending the repetition in front of that comma.
    if (!recursion_guard_(builder_, level_, "base_type_tail_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_COMMA);
    result_ = result_ && base_type_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // This matches exactly one of CASCADE or RESTRICT and builds no node. An empty input or any
  // other token returns false and consumes nothing.
  static boolean cascade_restrict(PsiBuilder builder_, int level_) {
    // Every nested call passes level_ + 1, so the guard sees the current nesting depth and can
    // refuse to recurse further.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "cascade_restrict")) return false;
    // The precheck rejects every other token before a marker is created.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CASCADE) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_RESTRICT)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CASCADE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RESTRICT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * constraint_name CHECK '(' expression ')' constraint_attributes
   */
  public static boolean check_constraint_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "check_constraint_definition")) return false;
    // A fast precheck needs no marker. Both tokens are allowed because the rule may start with a
    // CONSTRAINT name or directly with CHECK.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CHECK) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CHECK);
    // The rule pins on CHECK. From here on, a failure still completes the node and makes the
    // method return true, so column_constraint will not try the remaining alternatives.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN));
    // Once pinned, each later step uses "pinned_ && report_error_(...) && result_", so the call
    // runs even when an earlier step failed. The expression, ')' and attributes are therefore
    // still parsed after a missing '(', and each gap gets its own error.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN)) && result_;
    result_ = pinned_ && constraint_attributes(builder_, level_ + 1) && result_;
    // The marker is rolled back only when nothing matched and the rule never pinned. A pinned
    // partial parse is kept as a PG_CHECK_CONSTRAINT_DEFINITION node so that error recovery has a
    // node to attach to.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CHECK_CONSTRAINT_DEFINITION);
    }
    // The section exit can change result_. The pinned flag is passed so that errors recorded
    // inside the section are kept rather than discarded.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned rule reports success to its caller even if a later part failed. This stops the
    // caller from backtracking over the tokens already consumed.
    return result_ || pinned_;
  }

  public static boolean column_alias_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_alias_definition")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1);
    // The latest done marker is read only after a successful parse. A failed parse leaves last_
    // null, so the node check is skipped and the method falls through to rollback.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // The identifier parser may already have closed a node at this same offset whose type extends
    // PG_COLUMN_ALIAS_DEFINITION. In that case the outer marker is dropped so the alias is not
    // wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_
        && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_COLUMN_ALIAS_DEFINITION)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PgTypes.PG_COLUMN_ALIAS_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /**
   * '(' column_alias_definition (',' column_alias_definition)* ')'
   */
  static boolean column_alias_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_alias_list")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, column_alias_definition(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, column_alias_list_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // The list is dropped, not completed, so it adds no node of its own. The alias definitions
      // become children of the enclosing node.
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' column_alias_definition)*
  private static boolean column_alias_list_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_alias_list_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (column_alias_list_2_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeds without advancing the offset, the loop would never end. The guard
      // records that and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "column_alias_list_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' column_alias_definition
  private static boolean column_alias_list_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_alias_list_2_0")) return false;
    return column_alias_list_2_0_0(builder_, level_ + 1);
  }

  // ',' column_alias_definition
  private static boolean column_alias_list_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_alias_list_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // This repetition pins on the comma. For "(a, )" the comma stays consumed, the missing alias
    // is reported, and the next iteration ends the loop at ')'.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    pinned_ = result_;
    result_ = result_ && column_alias_definition(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // The alternatives are tried in order and the first success wins. Because the pinned ones return
  // true once their keyword is consumed, reordering them changes which node a shared CONSTRAINT
  // prefix ends up in.
  static boolean column_constraint(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_constraint")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // default_constraint_definition is tried first. Any CONSTRAINT prefix it consumes is rolled
    // back on failure before the next alternative runs.
    result_ = default_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = column_not_null_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = column_nullable_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = check_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = column_unique_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = column_primary_key_definition(builder_, level_ + 1);
    if (!result_) result_ = column_foreign_key_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean column_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The rule has no pin. A column with a missing or invalid type rolls back entirely and
    // produces no PG_COLUMN_DEFINITION node.
    result_ = SqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1);
    result_ = result_ && type_element(builder_, level_ + 1);
    // This step always succeeds, so a column with zero constraints is valid.
    result_ = result_ && column_definition_2(builder_, level_ + 1);
    if (result_) {
      marker_.done(PgTypes.PG_COLUMN_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // (column_constraint)*
  private static boolean column_definition_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_definition_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    // The loop stops at the first token that starts no known constraint, leaving that token for
    // the caller.
    while (column_constraint(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "column_definition_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // constraint_name foreign_key_references_clause constraint_attributes
  public static boolean column_foreign_key_definition(PsiBuilder builder_, int level_) {
    // The foreign-key rule has no pin. A failed REFERENCES clause rolls back fully so that nothing
    // partial is left behind.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_foreign_key_definition")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_REFERENCES))
      return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && foreign_key_references_clause(builder_, level_ + 1);
    result_ = result_ && constraint_attributes(builder_, level_ + 1);
    if (result_) {
      marker_.done(PgTypes.PG_COLUMN_FOREIGN_KEY_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  public static boolean column_not_null_constraint_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_not_null_constraint_definition")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_NOT))
      return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // NOT pins the rule. "NOT" without NULL still produces a
    // PG_COLUMN_NOT_NULL_CONSTRAINT_DEFINITION node with an error reported for NULL.
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOT);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL));
    result_ = pinned_ && constraint_attributes(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_COLUMN_NOT_NULL_CONSTRAINT_DEFINITION);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean column_nullable_constraint_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_nullable_constraint_definition")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_NULL))
      return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    // NULL alone pins this rule. It is tried after the NOT NULL rule, so a leading NOT never
    // reaches it.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL);
    pinned_ = result_;
    result_ = result_ && constraint_attributes(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_COLUMN_NULLABLE_CONSTRAINT_DEFINITION);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean column_primary_key_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_primary_key_definition")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_PRIMARY))
      return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PRIMARY);
    pinned_ = result_;
    // PRIMARY pins the rule. A missing KEY is reported but the node is still built.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_KEY));
    result_ = pinned_ && constraint_attributes(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_COLUMN_PRIMARY_KEY_DEFINITION);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * all_privileges column_list_as_ref_list |
   * privilege_column column_list_as_ref_list (',' privilege_column column_list_as_ref_list)*
   */
  static boolean column_privileges(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_privileges")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The all_privileges form is tried before the list of single privileges. On failure it rolls
    // back, so the list form starts from the same token.
    result_ = column_privileges_0(builder_, level_ + 1);
    if (!result_) result_ = column_privileges_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // all_privileges column_list_as_ref_list
  private static boolean column_privileges_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_privileges_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    // Both parts must match. A bare all_privileges without a column list is rolled back so the
    // second alternative can try.
    result_ = result_ && PgGeneratedParser.column_list_as_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // privilege_column column_list_as_ref_list (',' privilege_column column_list_as_ref_list)*
  private static boolean column_privileges_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_privileges_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privilege_column(builder_, level_ + 1);
    result_ = result_ && PgGeneratedParser.column_list_as_ref_list(builder_, level_ + 1);
    result_ = result_ && column_privileges_1_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (',' privilege_column column_list_as_ref_list)*
  private static boolean column_privileges_1_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_privileges_1_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (column_privileges_1_2_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "column_privileges_1_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' privilege_column column_list_as_ref_list
  private static boolean column_privileges_1_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_privileges_1_2_0")) return false;
    return column_privileges_1_2_0_0(builder_, level_ + 1);
  }

  // ',' privilege_column  column_list_as_ref_list
  private static boolean column_privileges_1_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_privileges_1_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This repetition has no pin. A trailing comma with no privilege after it is rolled back and
    // left unconsumed, and the loop ends.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && privilege_column(builder_, level_ + 1);
    result_ = result_ && PgGeneratedParser.column_list_as_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean column_unique_constraint_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_unique_constraint_definition")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_UNIQUE))
      return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    // UNIQUE pins the rule, and the attributes that follow are optional only as far as
    // constraint_attributes allows.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UNIQUE);
    pinned_ = result_;
    result_ = result_ && constraint_attributes(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_COLUMN_UNIQUE_CONSTRAINT_DEFINITION);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * INITIALLY (DEFERRED | IMMEDIATE) | constraint_attribute_1
   */
  static boolean constraint_attribute(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "constraint_attribute")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = constraint_attribute_0(builder_, level_ + 1);
    if (!result_) result_ = constraint_attribute_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // INITIALLY (DEFERRED | IMMEDIATE)
  private static boolean constraint_attribute_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "constraint_attribute_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // INITIALLY without DEFERRED or IMMEDIATE rolls back, so INITIALLY stays unconsumed and
    // constraint_attribute_1 is tried from the same token.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INITIALLY);
    result_ = result_ && constraint_attribute_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (DEFERRED | IMMEDIATE)
  private static boolean constraint_attribute_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "constraint_attribute_0_1")) return false;
    return constraint_attribute_0_1_0(builder_, level_ + 1);
  }

  // DEFERRED | IMMEDIATE
  private static boolean constraint_attribute_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "constraint_attribute_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Exactly one of DEFERRED or IMMEDIATE is accepted.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFERRED);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IMMEDIATE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }


  private static boolean constraint_attribute_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_attribute_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // NOT is optional, which gives "[NOT] DEFERRABLE". When NOT is present but DEFERRABLE is
    // absent, the marker rolls back so NOT is not consumed.
    result_ = constraint_attribute_1_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_DEFERRABLE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean constraint_attribute_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_attribute_1_0")) return false;
    consumeToken(builder_, PG_NOT);
    return true;
  }

  /**
   * The attributes are optional, so this always returns true. The helper below accepts one
   * attribute, optionally followed by a second, so at most two are read.
   */
  static boolean constraint_attributes(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_attributes")) return false;
    constraint_attributes_0(builder_, level_ + 1);
    return true;
  }

  private static boolean constraint_attributes_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_attributes_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = constraint_attribute(builder_, level_ + 1);
    // The second attribute is optional and cannot fail the sequence. Only a missing first
    // attribute rolls back.
    result_ = result_ && constraint_attributes_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean constraint_attributes_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_attributes_0_1")) return false;
    constraint_attribute(builder_, level_ + 1);
    return true;
  }

  /**
   * The constraint name clause is optional. This rule returns true whether or not CONSTRAINT is
   * present.
   */
  static boolean constraint_name(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_name")) return false;
    constraint_name_0(builder_, level_ + 1);
    return true;
  }

  private static boolean constraint_name_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_name_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CONSTRAINT);
    // Once CONSTRAINT is consumed the rule is pinned. A failing lookahead or a missing name is
    // then reported as an error instead of being silently backtracked.
    pinned_ = result_;
    result_ = result_ && constraint_name_condition(builder_, level_ + 1);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CONSTRAINT_REFERENCE);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned partial match still counts as success, so the caller goes on parsing after
    // "CONSTRAINT" even when no name follows.
    return result_ || pinned_;
  }

  static boolean constraint_name_condition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_name_condition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // Negative lookahead: the result is true only when the next token is none of CHECK, EXCLUDE,
    // FOREIGN, NOT, NULL, PRIMARY, REFERENCES or UNIQUE. This keeps a constraint keyword that
    // directly follows CONSTRAINT from being read as the constraint's name.
    result_ = !constraint_name_condition_0(builder_, level_ + 1);
    // The lookahead must never consume input, so the marker is rolled back on both success and
    // failure. The caller then sees the same token position it had before the check.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  private static boolean constraint_name_condition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_name_condition_0")) return false;
    return constraint_name_condition_0_0(builder_, level_ + 1);
  }

  private static boolean constraint_name_condition_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_name_condition_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first matching keyword wins. A single token is
    // consumed on success.
    result_ = consumeToken(builder_, PG_CHECK);
    if (!result_) {
      result_ = consumeToken(builder_, PG_EXCLUDE);
    }
    if (!result_) {
      result_ = consumeToken(builder_, PG_FOREIGN);
    }
    if (!result_) {
      result_ = consumeToken(builder_, PG_NOT);
    }
    if (!result_) {
      result_ = consumeToken(builder_, PG_NULL);
    }
    if (!result_) {
      result_ = consumeToken(builder_, PG_PRIMARY);
    }
    if (!result_) {
      result_ = consumeToken(builder_, PG_REFERENCES);
    }
    if (!result_) {
      result_ = consumeToken(builder_, PG_UNIQUE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean constraint_trigger_event(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "constraint_trigger_event")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Only one event keyword is read here: INSERT, UPDATE or DELETE.
    result_ = consumeToken(builder_, PG_INSERT);
    if (!result_) {
      result_ = consumeToken(builder_, PG_UPDATE);
    }
    if (!result_) {
      result_ = consumeToken(builder_, PG_DELETE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // CREATE AGGREGATE aggregate_ref
  //    '('
  //        (BASETYPE '=' (ANY | type_element)
  //       | type_element_list ')' '(' aggregate_option
  //       )
  //    (',' aggregate_option)*
  //    ')'
  //
  public static boolean create_aggregate_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement")) return false;
    if (!nextTokenIs(builder_, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CREATE);
    result_ = result_ && consumeToken(builder_, PG_AGGREGATE);
    result_ = result_ && aggregate_ref(builder_, level_ + 1);
    // The statement is pinned after CREATE AGGREGATE and the aggregate name. From here on, any
    // later mismatch yields an error-marked statement node instead of a rollback.
    pinned_ = result_; // pin = 3
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_LEFT_PAREN));
    // The sub-parse sits before "&& result_" so it runs even after an earlier piece failed. This
    // lets a malformed statement keep building its tree while each failure is still reported.
    result_ = pinned_ && report_error_(builder_, create_aggregate_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, create_aggregate_statement_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If a nested rule has already closed a node of this statement type at the same start offset,
    // the outer marker is dropped. Otherwise the same statement would be wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_CREATE_AGGREGATE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_AGGREGATE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean create_aggregate_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_4")) return false;
    return create_aggregate_statement_4_0(builder_, level_ + 1);
  }

  private static boolean create_aggregate_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The BASETYPE = form is tried first. If it fails, the branch rolls back to its own marker, so
    // the type-list form starts again from the opening parenthesis contents.
    result_ = create_aggregate_statement_4_0_0(builder_, level_ + 1);
    if (!result_) {
      result_ = create_aggregate_statement_4_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_aggregate_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_BASETYPE);
    result_ = result_ && consumeToken(builder_, PG_OP_EQ);
    result_ = result_ && create_aggregate_statement_4_0_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_aggregate_statement_4_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_4_0_0_2")) return false;
    return create_aggregate_statement_4_0_0_2_0(builder_, level_ + 1);
  }

  private static boolean create_aggregate_statement_4_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_4_0_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ANY);
    if (!result_) {
      result_ = type_element(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_aggregate_statement_4_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_4_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = type_element_list(builder_, level_ + 1);
    // This branch reads ") (" after the argument types, so aggregate_option starts a second
    // parenthesised group. The final RIGHT_PAREN of the statement closes that group, not the type
    // list.
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && aggregate_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_aggregate_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_5")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Zero or more ", aggregate_option" pairs are read. The loop always returns true, so having no
    // extra options is valid.
    while (create_aggregate_statement_5_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeded without moving the offset, the loop stops. Without this check, a
      // rule that matches empty input would spin forever.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "create_aggregate_statement_5");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean create_aggregate_statement_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_5_0")) return false;
    return create_aggregate_statement_5_0_0(builder_, level_ + 1);
  }

  private static boolean create_aggregate_statement_5_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_aggregate_statement_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && aggregate_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // CREATE CAST '('
  //    type_element
  //    AS type_element ')' (
  //                          WITHOUT FUNCTION as_assignment_or_implicit
  //                         | WITH (INOUT | FUNCTION function_ref '(' type_element_list ')') as_assignment_or_implicit)
  //
  public static boolean create_cast_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement")) return false;
    // Checking for CREATE up front rejects other statements before any marker or error section is
    // opened.
    if (!nextTokenIs(builder_, PG_CREATE)) return false;
    boolean result_ = false;
    // Nothing in this rule sets pinned_, so it stays false. Any mismatch, even after CREATE CAST
    // (, rolls the whole statement back and returns false.
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CREATE);
    result_ = result_ && consumeToken(builder_, PG_CAST);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && type_element(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_AS);
    result_ = result_ && type_element(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    result_ = result_ && create_cast_statement_7(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_CREATE_CAST_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_CAST_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean create_cast_statement_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement_7")) return false;
    return create_cast_statement_7_0(builder_, level_ + 1);
  }

  private static boolean create_cast_statement_7_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement_7_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITHOUT FUNCTION is tried before WITH. Both begin with distinct keywords, so at most one
    // branch can match.
    result_ = create_cast_statement_7_0_0(builder_, level_ + 1);
    if (!result_) {
      result_ = create_cast_statement_7_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_cast_statement_7_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement_7_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_WITHOUT);
    result_ = result_ && consumeToken(builder_, PG_FUNCTION);
    result_ = result_ && as_assignment_or_implicit(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_cast_statement_7_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement_7_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_WITH);
    result_ = result_ && create_cast_statement_7_0_1_1(builder_, level_ + 1);
    result_ = result_ && as_assignment_or_implicit(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_cast_statement_7_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement_7_0_1_1")) return false;
    return create_cast_statement_7_0_1_1_0(builder_, level_ + 1);
  }

  private static boolean create_cast_statement_7_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement_7_0_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITH INOUT is tried before WITH FUNCTION f(type, ...). A failed FUNCTION branch rolls back
    // to just after WITH.
    result_ = consumeToken(builder_, PG_INOUT);
    if (!result_) {
      result_ = create_cast_statement_7_0_1_1_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean create_cast_statement_7_0_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_cast_statement_7_0_1_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FUNCTION);
    // The function name is parsed as a function reference element, and its argument types follow
    // in parentheses.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && type_element_list(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }


  public static boolean create_constraint_trigger_statement(PsiBuilder builder, int level) {
    // level grows by one with each nested call, and the guard bounds that depth.
    if (!recursion_guard_(builder, level, "create_constraint_trigger_statement")) return false;
    // Checking CREATE before making a marker lets the rule leave cheaply when the next token
    // differs. Every statement rule in this class starts with CREATE and differs only in the
    // tokens after it.
    if (!nextTokenIs(builder, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder.getCurrentOffset();
    Marker marker_ = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result_ = consumeToken(builder, PG_CREATE);
    result_ = result_ && consumeToken(builder, PG_CONSTRAINT);
    result_ = result_ && consumeToken(builder, PG_TRIGGER);
    result_ = result_ && parseReference(builder, level + 1, PG_CONSTRAINT_TRIGGER_REFERENCE);
    // The rule pins here. Before this point any mismatch rolls the whole statement back so another
    // CREATE rule can try the same tokens. After it the statement is committed, and later
    // mismatches are reported as errors instead of rejecting the input.
    pinned_ = result_;
    // Right after the pin, pinned_ equals result_, so testing result_ here is the same as testing
    // pinned_.
    result_ = result_ && report_error_(builder, consumeToken(builder, PG_AFTER));
    // Each item after the pin is called before "&& result_" is evaluated, so parsing goes on past
    // an earlier missing token. For example, with AFTER absent the trigger events, ON and the
    // table are still consumed into this node.
    result_ = pinned_ && report_error_(builder, constraint_trigger_event(builder, level + 1)) && result_;
    result_ = pinned_ && report_error_(builder, create_constraint_trigger_statement_6(builder, level + 1)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_ON)) && result_;
    result_ = pinned_ && report_error_(builder, parseReference(builder, level + 1, SQL_TABLE_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder, create_constraint_trigger_statement_9(builder, level + 1)) && result_;
    result_ = pinned_ && report_error_(builder, constraint_attributes(builder, level + 1)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_FOR)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_EACH)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_ROW)) && result_;
    result_ = pinned_ && report_error_(builder, create_constraint_trigger_statement_14(builder, level + 1)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_EXECUTE)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_PROCEDURE)) && result_;
    // The last item is still called after an earlier error because result_ is tested after the
    // call, but its own failure goes through without report_error_.
    result_ = pinned_ && parseDatabaseFunction(builder, level + 1, true) && result_;
    // If the most recent finished node starts where this statement starts and its type extends
    // this statement type, the statement is already wrapped. Dropping this marker keeps it from
    // being wrapped twice.
    LighterASTNode last = result_ ? builder.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_CONSTRAINT_TRIGGER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_CONSTRAINT_TRIGGER_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder, result_, level, pinned_, "_SECTION_GENERAL_", null);
    // A pinned rule reports success even when result_ is false, so callers do not retry other
    // alternatives over tokens already claimed.
    return result_ || pinned_;
  }

  // (OR constraint_trigger_event)*
  private static boolean create_constraint_trigger_statement_6(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_constraint_trigger_statement_6")) return false;
    // Zero-or-more loop. c holds the offset after the last match so that each pass can be checked
    // for progress.
    int c = builder.getCurrentOffset();
    while (true) {
      if (create_constraint_trigger_statement_6_0(builder, level + 1)) {
        int c_ = builder.getCurrentOffset();
        // A match that consumed nothing would repeat forever, so the loop stops here and the guard
        // reports the empty match.
        if (c == c_) {
          empty_element_parsed_guard_(builder, c, "create_constraint_trigger_statement_6");
          break;
        }
        c = c_;
      }
      else {
        break;
      }
    }
    // Zero matches is valid, so this always returns true.
    return true;
  }

  // OR constraint_trigger_event
  private static boolean create_constraint_trigger_statement_6_0(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_constraint_trigger_statement_6_0")) return false;
    return create_constraint_trigger_statement_6_0_0(builder, level + 1);
  }

  // OR constraint_trigger_event
  private static boolean create_constraint_trigger_statement_6_0_0(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_constraint_trigger_statement_6_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder.mark();
    // OR counts only when an event follows it. Otherwise the rollback leaves OR unconsumed for
    // whatever rule comes next.
    result_ = consumeToken(builder, PG_OR);
    result_ = result_ && constraint_trigger_event(builder, level + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [FROM table reference]
  private static boolean create_constraint_trigger_statement_9(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_constraint_trigger_statement_9")) return false;
    // The clause is optional: its result is ignored and the builder stays put when FROM is absent.
    create_constraint_trigger_statement_9_0(builder, level + 1);
    return true;
  }

  // FROM table reference
  private static boolean create_constraint_trigger_statement_9_0(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_constraint_trigger_statement_9_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder.mark();
    result_ = consumeToken(builder, PG_FROM);
    // FROM without a table reference rolls back, so FROM is not consumed on its own.
    result_ = result_ && parseReference(builder, level + 1, SQL_TABLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [trigger_when_clause]
  private static boolean create_constraint_trigger_statement_14(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_constraint_trigger_statement_14")) return false;
    // The clause is optional, so a missing WHEN clause is not an error here.
    trigger_when_clause(builder, level + 1);
    return true;
  }

  /*
   * create_conversion_statement ::=
   *   CREATE [DEFAULT] CONVERSION conversation_reference FOR encoding TO encoding FROM function_reference
   */
  public static boolean create_conversion_statement(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_conversion_statement")) return false;
    if (!nextTokenIs(builder, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder.getCurrentOffset();
    Marker marker_ = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result_ = consumeToken(builder, PG_CREATE);
    // DEFAULT is optional and its rule always returns true, so only the CONVERSION token decides
    // whether this part matches.
    result_ = result_ && create_conversion_statement_1(builder, level + 1);
    result_ = result_ && parseReference(builder, level + 1, PG_CONVERSATION_REFERENCE);
    // Pinning after the conversion name means "CREATE CONVERSION" with no name still rolls back to
    // let other rules try.
    pinned_ = result_;
    result_ = result_ && report_error_(builder, consumeToken(builder, PG_FOR));
    result_ = pinned_ && report_error_(builder, encoding(builder, level + 1)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_TO)) && result_;
    result_ = pinned_ && report_error_(builder, encoding(builder, level + 1)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_FROM)) && result_;
    result_ = pinned_ && parseReference(builder, level + 1, SQL_FUNCTION_REFERENCE) && result_;
    LighterASTNode last = result_ ? builder.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_CONVERSION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_CONVERSION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [DEFAULT] CONVERSION
  private static boolean create_conversion_statement_1(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_conversion_statement_1")) return false;
    return create_conversion_statement_1_0(builder, level + 1);
  }

  // [DEFAULT] CONVERSION
  private static boolean create_conversion_statement_1_0(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_conversion_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder.mark();
    // This always succeeds, whether or not DEFAULT is present.
    result_ = create_conversion_statement_1_0_0(builder, level + 1);
    result_ = result_ && consumeToken(builder, PG_CONVERSION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [DEFAULT]
  private static boolean create_conversion_statement_1_0_0(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_conversion_statement_1_0_0")) return false;
    // The result is ignored, so the rule accepts both "CREATE DEFAULT CONVERSION" and "CREATE
    // CONVERSION".
    consumeToken(builder, PG_DEFAULT);
    return true;
  }

  /*
   * create_database_statement ::=
   *    CREATE DATABASE catalog_reference [database_with_options_clause]
   */
  public static boolean create_database_statement(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_database_statement")) return false;
    if (!nextTokenIs(builder, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder.getCurrentOffset();
    Marker marker_ = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result_ = consumeToken(builder, PG_CREATE);
    result_ = result_ && consumeToken(builder, PG_DATABASE);
    result_ = result_ && parseReference(builder, level + 1, SQL_CATALOG_REFERENCE);
    pinned_ = result_;
    // This optional clause always returns true, so once pinned the statement's result_ is true and
    // no error is recorded for anything after the name.
    result_ = result_ && create_database_statement_3(builder, level + 1);
    LighterASTNode last = result_ ? builder.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_DATABASE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_DATABASE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [database_with_options_clause]
  private static boolean create_database_statement_3(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_database_statement_3")) return false;
    database_with_options_clause(builder, level + 1);
    return true;
  }

  /*
   * create_domain_statement ::= CREATE DOMAIN domain_reference [AS] type_element domain_constraint*
   */
  public static boolean create_domain_statement(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_domain_statement")) return false;
    if (!nextTokenIs(builder, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder.getCurrentOffset();
    Marker marker_ = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result_ = consumeToken(builder, PG_CREATE);
    result_ = result_ && consumeToken(builder, PG_DOMAIN);
    result_ = result_ && parseReference(builder, level + 1, SQL_DOMAIN_REFERENCE);
    pinned_ = result_;
    // AS is optional and always returns true, so report_error_ never fires for it. type_element is
    // the first item that can record an error.
    result_ = result_ && report_error_(builder, create_domain_statement_3(builder, level + 1));
    result_ = pinned_ && report_error_(builder, type_element(builder, level + 1)) && result_;
    // domain_constraint* always returns true, so zero constraints after the type is valid.
    result_ = pinned_ && create_domain_statement_5(builder, level + 1) && result_;
    LighterASTNode last = result_ ? builder.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_DOMAIN_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_DOMAIN_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [AS]
  private static boolean create_domain_statement_3(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_domain_statement_3")) return false;
    consumeToken(builder, PG_AS);
    return true;
  }

  // domain_constraint*
  private static boolean create_domain_statement_5(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_domain_statement_5")) return false;
    int c = builder.getCurrentOffset();
    while (true) {
      // The loop ends on the first non-matching constraint or on a match that did not advance the
      // offset.
      if (domain_constraint(builder, level + 1)) {
        int c_ = builder.getCurrentOffset();
        if (c == c_) {
          empty_element_parsed_guard_(builder, c, "create_domain_statement_5");
          break;
        }
        c = c_;
      }
      else {
        break;
      }
    }
    return true;
  }

  /*
   * create_foreign_data_wrapper_statement ::= CREATE FOREIGN DATA WRAPPER foreign_data_wrapper_reference
   * [VALIDATOR function_reference | NO VALIDATOR] [simple_options_clause]
   */
  public static boolean create_foreign_data_wrapper_statement(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_foreign_data_wrapper_statement")) return false;
    if (!nextTokenIs(builder, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder.getCurrentOffset();
    Marker marker_ = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result_ = consumeToken(builder, PG_CREATE);
    result_ = result_ && consumeToken(builder, PG_FOREIGN);
    result_ = result_ && consumeToken(builder, PG_DATA);
    result_ = result_ && consumeToken(builder, PG_WRAPPER);
    result_ = result_ && parseReference(builder, level + 1, PG_FOREIGN_DATA_WRAPPER_REFERENCE);
    pinned_ = result_;
    // The validator clause is optional and always returns true, so after the pin only the options
    // clause can still leave result_ false.
    result_ = result_ && report_error_(builder, create_foreign_data_wrapper_statement_5(builder, level + 1));
    result_ = pinned_ && create_foreign_data_wrapper_statement_6(builder, level + 1) && result_;
    LighterASTNode last = result_ ? builder.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_FOREIGN_DATA_WRAPPER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_FOREIGN_DATA_WRAPPER_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [VALIDATOR function_reference | NO VALIDATOR]
  private static boolean create_foreign_data_wrapper_statement_5(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_foreign_data_wrapper_statement_5")) return false;
    create_foreign_data_wrapper_statement_5_0(builder, level + 1);
    return true;
  }

  // VALIDATOR function_reference | NO VALIDATOR
  private static boolean create_foreign_data_wrapper_statement_5_0(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_foreign_data_wrapper_statement_5_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder.mark();
    // VALIDATOR is tried first. NO VALIDATOR is tried only when that fails, and the failed branch
    // has already rolled back its own tokens.
    result_ = create_foreign_data_wrapper_statement_5_0_0(builder, level + 1);
    if (!result_) result_ = create_foreign_data_wrapper_statement_5_0_1(builder, level + 1);
    // This is reached only when neither alternative matched; the builder is then back at the start
    // of the clause.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // VALIDATOR function_reference
  private static boolean create_foreign_data_wrapper_statement_5_0_0(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_foreign_data_wrapper_statement_5_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder.mark();
    result_ = consumeToken(builder, PG_VALIDATOR);
    // VALIDATOR without a function reference rolls back, so VALIDATOR is not consumed on its own.
    result_ = result_ && parseReference(builder, level + 1, SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NO VALIDATOR
  private static boolean create_foreign_data_wrapper_statement_5_0_1(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_foreign_data_wrapper_statement_5_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder.mark();
    // NO must be followed by VALIDATOR, or both tokens are left unconsumed.
    result_ = consumeToken(builder, PG_NO);
    result_ = result_ && consumeToken(builder, PG_VALIDATOR);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [simple_options_clause]
  private static boolean create_foreign_data_wrapper_statement_6(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_foreign_data_wrapper_statement_6")) return false;
    // The options clause is optional; the statement is valid without it.
    simple_options_clause(builder, level + 1);
    return true;
  }


  // CREATE GROUP group_reference (WITH? group_option*)?
  public static boolean create_group_statement(PsiBuilder builder_, int level_) {
    // A failed depth check makes the rule fail before any marker is taken or token consumed.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_group_statement")) return false;
    // This cheap look-ahead rejects non-CREATE input before any marker or error section is opened.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // This offset is compared with the start of the latest finished node below.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_GROUP);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_GROUP_REFERENCE);
    // The pin sits right after the group reference. "CREATE GROUP g" is then a complete statement,
    // and anything unparsed after it is reported inside the node.
    pinned_ = result_; // pin = 3
    result_ = result_ && create_group_statement_3(builder_, level_ + 1);
    // The latest done marker is only checked on success. After a failure it may belong to an
    // abandoned branch.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the newest finished node starts where this statement starts and its type passes
    // type_extends_, that node already stands for this statement. The outer marker is dropped so
    // the node is not wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_GROUP_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Before the pin, a failure rewinds everything to CREATE. This lets other CREATE statement
      // rules try the same input.
      marker_.rollbackTo();
    }
    else {
      // Reached on success and on any pinned failure. A pinned statement still becomes a node,
      // with errors inside it.
      marker_.done(PgTypes.PG_CREATE_GROUP_STATEMENT);
    }
    // This must run on every path after the enter call above. There is no early return between the
    // two, and the value it returns replaces result_.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement returns true even when later parts are missing. The caller then keeps the
    // partial node and does not try another CREATE alternative.
    return result_ || pinned_;
  }

  // (WITH? group_option*)?
  private static boolean create_group_statement_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_group_statement_3")) return false;
    // The result is ignored because the whole option group may be absent.
    create_group_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // WITH? group_option*
  private static boolean create_group_statement_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_group_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_group_statement_3_0_0(builder_, level_ + 1);
    result_ = result_ && create_group_statement_3_0_1(builder_, level_ + 1);
    // Both parts here return true unless their depth check fails. The rollback then discards any
    // WITH already consumed.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // WITH?
  private static boolean create_group_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_group_statement_3_0_0")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    return true;
  }

  // group_option*
  private static boolean create_group_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_group_statement_3_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!group_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An option that succeeds without consuming input would make this loop spin forever. The
      // guard reports it, and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_group_statement_3_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /*
    CREATE (UNIQUE? INDEX) CONCURRENTLY? index_reference ON table_index_column_list
      index_with_options_clause? (TABLESPACE tablespace_reference)? where_clause?
  */
  public static boolean create_index_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && create_index_statement_1(builder_, level_ + 1);
    result_ = result_ && create_index_statement_2(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_INDEX_REFERENCE);
    // The pin comes after the index name. "CREATE INDEX i" with ON missing still yields an index
    // statement with an error, not a rollback.
    pinned_ = result_; // pin = 4
    // At this point result_ equals pinned_, so ON is tried only once the statement is committed.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ON));
    // pinned_ comes first and result_ last so that this part is still parsed after an earlier one
    // failed. With result_ first, short-circuiting would skip the rest of the statement and leave
    // it unparsed.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, table_index_column_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, create_index_statement_6(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, create_index_statement_7(builder_, level_ + 1)) && result_;
    // The last part is not wrapped in report_error_. Its rule reports success unless its depth
    // check fails, so there is nothing to report here.
    result_ = pinned_ && create_index_statement_8(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_INDEX_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_INDEX_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (UNIQUE? INDEX)
  private static boolean create_index_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_1")) return false;
    // Without INDEX this fails, and the statement rolls back, because the pin is not yet reached.
    return create_index_statement_1_0(builder_, level_ + 1);
  }

  // UNIQUE? INDEX
  private static boolean create_index_statement_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_index_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INDEX);
    // "CREATE UNIQUE" not followed by INDEX restores UNIQUE to the input for other rules.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // UNIQUE?
  private static boolean create_index_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_1_0_0")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UNIQUE);
    return true;
  }

  // CONCURRENTLY?
  private static boolean create_index_statement_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_2")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CONCURRENTLY);
    return true;
  }

  // index_with_options_clause?
  private static boolean create_index_statement_6(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_6")) return false;
    // A missing WITH clause is not an error; only the optional wrapper's own result counts.
    index_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // (TABLESPACE tablespace_reference)?
  private static boolean create_index_statement_7(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_7")) return false;
    create_index_statement_7_0(builder_, level_ + 1);
    return true;
  }

  // TABLESPACE tablespace_reference
  private static boolean create_index_statement_7_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_7_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TABLESPACE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
    // TABLESPACE without a following reference is rolled back. The keyword is left for the next
    // step, not half-consumed.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // where_clause?
  private static boolean create_index_statement_8(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_8")) return false;
    // The WHERE predicate is parsed by the DML rule, so index predicates share its syntax.
    PgDmlParsing.where_clause(builder_, level_ + 1);
    return true;
  }

  /*
    CREATE (or_replace? TRUSTED? PROCEDURAL? LANGUAGE) language_reference
      HANDLER function_reference
      (INLINE function_reference)?
      (VALIDATOR function_reference)?
  */
  public static boolean create_language_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && create_language_statement_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_LANGUAGE_REFERENCE);
    // The pin comes after the language name. HANDLER and its function are then reported as
    // missing, not tried by another rule.
    pinned_ = result_; // pin = 3
    // HANDLER and its function are the only required clauses after the pin. INLINE and VALIDATOR
    // may be absent.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_HANDLER));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, create_language_statement_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && create_language_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_LANGUAGE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_LANGUAGE_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (or_replace? TRUSTED? PROCEDURAL? LANGUAGE)
  private static boolean create_language_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_1")) return false;
    return create_language_statement_1_0(builder_, level_ + 1);
  }

  // or_replace? TRUSTED? PROCEDURAL? LANGUAGE
  private static boolean create_language_statement_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_language_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && create_language_statement_1_0_1(builder_, level_ + 1);
    result_ = result_ && create_language_statement_1_0_2(builder_, level_ + 1);
    // LANGUAGE is the only required word in this prefix. "CREATE TRUSTED" alone rolls back to
    // CREATE.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LANGUAGE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // or_replace?
  private static boolean create_language_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_1_0_0")) return false;
    // Whether OR REPLACE matched is ignored; the prefix is optional.
    PgPlParsing.or_replace(builder_, level_ + 1);
    return true;
  }

  // TRUSTED?
  private static boolean create_language_statement_1_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_1_0_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TRUSTED);
    return true;
  }

  // PROCEDURAL?
  private static boolean create_language_statement_1_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_1_0_2")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PROCEDURAL);
    return true;
  }

  // (INLINE function_reference)?
  private static boolean create_language_statement_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_5")) return false;
    create_language_statement_5_0(builder_, level_ + 1);
    return true;
  }

  // INLINE function_reference
  private static boolean create_language_statement_5_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INLINE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    // INLINE with no function after it puts the keyword back.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (VALIDATOR function_reference)?
  private static boolean create_language_statement_6(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_6")) return false;
    create_language_statement_6_0(builder_, level_ + 1);
    return true;
  }

  // VALIDATOR function_reference
  private static boolean create_language_statement_6_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VALIDATOR);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    // VALIDATOR with no function after it puts the keyword back.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /*
    CREATE OPERATOR CLASS operator_class_reference DEFAULT? FOR TYPE type_element USING index_method
      (FAMILY operator_family_reference)?
      AS operator_class_as_element (COMMA operator_class_as_element)*
  */
  public static boolean create_operator_class_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_operator_class_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OPERATOR);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CLASS);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_OPERATOR_CLASS_REFERENCE);
    // The pin comes after the class name. Every remaining clause, from FOR TYPE through the first
    // AS element, is then reported where missing.
    pinned_ = result_; // pin = 4
    // DEFAULT is optional, so this part never reports an error unless its depth check fails.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, create_operator_class_statement_4(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TYPE)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, type_element(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USING)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, index_method(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, create_operator_class_statement_10(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AS)) && result_;
    // At least one AS element is required. Further ones are read by the comma loop below.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, operator_class_as_element(builder_, level_ + 1)) && result_;
    // The comma loop reports success unless its depth check fails, even when no comma follows.
    result_ = pinned_ && create_operator_class_statement_13(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_OPERATOR_CLASS_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_OPERATOR_CLASS_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // DEFAULT?
  private static boolean create_operator_class_statement_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_operator_class_statement_4")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFAULT);
    return true;
  }

  // (FAMILY operator_family_reference)?
  private static boolean create_operator_class_statement_10(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_operator_class_statement_10")) return false;
    create_operator_class_statement_10_0(builder_, level_ + 1);
    return true;
  }

  // FAMILY operator_family_reference
  private static boolean create_operator_class_statement_10_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_operator_class_statement_10_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FAMILY);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_OPERATOR_FAMILY_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (COMMA operator_class_as_element)*
  private static boolean create_operator_class_statement_13(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_operator_class_statement_13")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!create_operator_class_statement_13_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Each iteration should consume at least a comma. An empty iteration is reported, and the
      // loop ends, so it cannot spin.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_operator_class_statement_13");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (COMMA operator_class_as_element)
  private static boolean create_operator_class_statement_13_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_operator_class_statement_13_0")) return false;
    return create_operator_class_statement_13_0_0(builder_, level_ + 1);
  }

  // COMMA operator_class_as_element
  private static boolean create_operator_class_statement_13_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_operator_class_statement_13_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && operator_class_as_element(builder_, level_ + 1);
    // A comma with no valid element after it is put back. The loop then ends with that comma still
    // in the input.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }


  public static boolean create_operator_family_statement(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_operator_family_statement")) return false;
    // Cheap lookahead: without a leading CREATE, the rule fails before any marker or error section
    // is opened.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int s_offset=builder_.getCurrentOffset();
    PsiBuilder.Marker marker_=builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OPERATOR);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FAMILY);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level+1, PostgresqlElementTypes.Extra.PG_OPERATOR_FAMILY_REFERENCE);
    // Pinning here commits the statement once the family name is parsed. From this point on, a
    // missing USING or index method is reported as an error, and the consumed tokens are not
    // rolled back.
    pinned_ = result_;
    // report_error_ records a missing USING but still returns the token's result. The next step
    // can then try the index method even when USING is absent.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USING));
    // The order pinned_ && parse && result_ makes index_method run even after an earlier failure,
    // so its tokens still land inside this statement node.
    result_ = pinned_ && index_method(builder_, level+1) && result_;
    // If a nested rule has already closed a node at this same start offset whose type extends the
    // statement type, that node is reused. Marking it again here would wrap it twice.
    LighterASTNode last = result_? builder_.getLatestDoneMarker():null;
    if (last != null && last.getStartOffset() == s_offset && PgGeneratedParser.type_extends_(last.getTokenType(), PgTypes.PG_CREATE_OPERATOR_FAMILY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rolling back happens only before the pin. Unpinned failure restores the input so the
      // caller can try another statement rule from the same CREATE.
      marker_.rollbackTo();
    }
    else {
      // After the pin, the node is closed even when incomplete, so a partial statement still forms
      // one element with its errors inside.
      marker_.done(PgTypes.PG_CREATE_OPERATOR_FAMILY_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level, pinned_, "_SECTION_GENERAL_", null);
    // A pinned but incomplete statement still returns true, so the caller stops trying other
    // alternatives for this text.
    return result_ || pinned_;
  }

  public static boolean create_operator_statement(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_operator_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int s_offset=builder_.getCurrentOffset();
    PsiBuilder.Marker marker_=builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OPERATOR);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level+1, SqlCompositeElementTypes.SQL_OPERATOR_REFERENCE);
    // The pin falls on the operator name. After it, a missing '(' or option is reported instead of
    // undoing the statement.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN));
    // At least one operator_option is required. The loop below adds only the comma-led extra ones.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, operator_option(builder_, level+1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, create_operator_statement_5(builder_, level+1)) && result_;
    // The closing paren is the last step and is not wrapped in report_error_, so its absence shows
    // up in result_ alone.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    LighterASTNode last = result_? builder_.getLatestDoneMarker():null;
    if (last != null && last.getStartOffset() == s_offset && PgGeneratedParser.type_extends_(last.getTokenType(), PgTypes.PG_CREATE_OPERATOR_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_OPERATOR_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  //(',' operator_option)*
  private static boolean create_operator_statement_5(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_operator_statement_5")) return false;
    // The start offset is kept so the loop can tell whether an iteration consumed anything.
    int i = builder_.getCurrentOffset();
    while(create_operator_statement_5_0(builder_, level+1)) {
      int c=builder_.getCurrentOffset();
      // If a repetition succeeds without advancing, looping again would never end. The guard
      // reports it and stops.
      if (i == c) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, i, "create_operator_statement_5");
        break;
      }
      i = c;
    }
    // Zero repetitions is valid, so this always succeeds.
    return true;
  }

  //',' operator_option
  private static boolean create_operator_statement_5_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_operator_statement_5_0")) return false;
    return create_operator_statement_5_0_0(builder_, level+1);
  }

  //',' operator_option
  private static boolean create_operator_statement_5_0_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_operator_statement_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && operator_option(builder_, level+1);
    // If no option follows a comma, the comma is rolled back and left for the ')' check in the
    // caller.
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  public static boolean create_role_statement(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_role_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int s_offset=builder_.getCurrentOffset();
    PsiBuilder.Marker marker_=builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level+1, SqlCompositeElementTypes.SQL_ROLE_REFERENCE);
    // The pin sits on the role name. The options that follow are all optional, so once pinned this
    // statement always succeeds.
    pinned_ = result_;
    result_ = result_ && create_role_statement_3(builder_, level+1);
    LighterASTNode last = result_? builder_.getLatestDoneMarker():null;
    if (last != null && last.getStartOffset() == s_offset && PgGeneratedParser.type_extends_(last.getTokenType(), PgTypes.PG_CREATE_ROLE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_ROLE_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  //[create_role_statement_3_0]
  private static boolean create_role_statement_3(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_role_statement_3")) return false;
    // The optional part's result is ignored: an empty tail is valid.
    create_role_statement_3_0(builder_, level+1);
    return true;
  }

  //create_role_statement_3_0_0
  private static boolean create_role_statement_3_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_role_statement_3_0")) return false;
    return create_role_statement_3_0_0(builder_, level+1);
  }

  //WITH? role_option*
  private static boolean create_role_statement_3_0_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_role_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITH and the option list are both optional, so this sequence succeeds even on no input.
    result_ = create_role_statement_3_0_0_0(builder_, level+1);
    result_ = result_ && create_role_statement_3_0_0_1(builder_, level+1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  //WITH?
  private static boolean create_role_statement_3_0_0_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_role_statement_3_0_0_0")) return false;
    // WITH is optional, and failing to consume it is not an error.
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    return true;
  }

  //role_option*
  private static boolean create_role_statement_3_0_0_1(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_role_statement_3_0_0_1")) return false;
    int i = builder_.getCurrentOffset();
    while(role_option(builder_, level+1)) {
      int c=builder_.getCurrentOffset();
      if (i == c) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, i, "create_role_statement_3_0_0_1");
        break;
      }
      i = c;
    }
    return true;
  }

  public static boolean create_rule_statement(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int s_offset=builder_.getCurrentOffset();
    PsiBuilder.Marker marker_=builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    // OR REPLACE must be tried before RULE, because RULE is required right after it.
    result_ = result_ && create_rule_statement_1(builder_, level+1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level+1, PostgresqlElementTypes.Extra.PG_RULE_REFERENCE);
    // The pin is on the rule name. Every later clause up to the action runs even if an earlier one
    // failed, and each failure is reported.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AS));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ON)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, rule_event(builder_, level+1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TO)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level+1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE)) && result_;
    // The WHERE condition is optional, so this step fails only through the recursion guard.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, create_rule_statement_8(builder_, level+1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DO)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, create_rule_statement_10(builder_, level+1)) && result_;
    // The action is the final required part and is not wrapped in report_error_.
    result_ = pinned_ && create_rule_statement_11(builder_, level+1) && result_;
    LighterASTNode last = result_? builder_.getLatestDoneMarker():null;
    if (last != null && last.getStartOffset() == s_offset && PgGeneratedParser.type_extends_(last.getTokenType(), PgTypes.PG_CREATE_RULE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_RULE_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  //create_rule_statement_1_0
  private static boolean create_rule_statement_1(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_1")) return false;
    return create_rule_statement_1_0(builder_, level+1);
  }

  //or_replace? RULE
  private static boolean create_rule_statement_1_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_rule_statement_1_0_0(builder_, level+1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RULE);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  //or_replace?
  private static boolean create_rule_statement_1_0_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_1_0_0")) return false;
    // OR REPLACE is optional, and its absence leaves the input unchanged.
    PgPlParsing.or_replace(builder_, level+1);
    return true;
  }

  //where_clause?
  private static boolean create_rule_statement_8(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_8")) return false;
    PgDmlParsing.where_clause(builder_, level+1);
    return true;
  }

  //[create_rule_statement_10_0]
  private static boolean create_rule_statement_10(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_10")) return false;
    // ALSO and INSTEAD are both optional, so the call's result is discarded.
    create_rule_statement_10_0(builder_, level+1);
    return true;
  }

  //ALSO
  //| INSTEAD
  private static boolean create_rule_statement_10_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_10_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Only one of ALSO or INSTEAD is accepted.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALSO);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INSTEAD);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  //create_rule_statement_11_0
  private static boolean create_rule_statement_11(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_11")) return false;
    return create_rule_statement_11_0(builder_, level+1);
  }

  //NOTHING
  //|rule_command
  //|rule_command_list
  private static boolean create_rule_statement_11_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_11_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order: NOTHING, then a single command, then a command list. The
    // first match wins.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOTHING);
    if (!result_) result_ = rule_command(builder_, level+1);
    if (!result_) result_ = rule_command_list(builder_, level+1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  public static boolean create_schema_statement(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_schema_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    // This rule never sets pinned_. Any failure, even after CREATE SCHEMA, rolls back the whole
    // statement.
    boolean result_ = false;
    boolean pinned_ = false;
    final int s_offset=builder_.getCurrentOffset();
    PsiBuilder.Marker marker_=builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SCHEMA);
    // A schema name or an AUTHORIZATION clause is required after SCHEMA.
    result_ = result_ && create_schema_statement_2(builder_, level+1);
    result_ = result_ && create_schema_statement_3(builder_, level+1);
    LighterASTNode last = result_? builder_.getLatestDoneMarker():null;
    if (last != null && last.getStartOffset() == s_offset && PgGeneratedParser.type_extends_(last.getTokenType(), PgTypes.PG_CREATE_SCHEMA_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_SCHEMA_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  //create_schema_statement_2_0
  private static boolean create_schema_statement_2(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_schema_statement_2")) return false;
    return create_schema_statement_2_0(builder_, level+1);
  }

  //authorization_clause
  //| schema_reference authorization_clause?
  private static boolean create_schema_statement_2_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_schema_statement_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // AUTHORIZATION is tried first. Only if it fails is the text read as a schema name with an
    // optional clause after it.
    result_ = authorization_clause(builder_, level+1);
    if (!result_) result_ = create_schema_statement_2_0_1(builder_, level+1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  //schema_reference authorization_clause?
  private static boolean create_schema_statement_2_0_1(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_schema_statement_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The marker lets a failed name attempt restore the input before the alternative returns
    // false.
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level+1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    result_ = result_ && create_schema_statement_2_0_1_1(builder_, level+1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  //authorization_clause?
  private static boolean create_schema_statement_2_0_1_1(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_schema_statement_2_0_1_1")) return false;
    // The AUTHORIZATION clause after a schema name is optional.
    authorization_clause(builder_, level+1);
    return true;
  }

  //schema_element*
  private static boolean create_schema_statement_3(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_schema_statement_3")) return false;
    int i = builder_.getCurrentOffset();
    // Any number of schema elements may follow, including none, and the same no-progress guard
    // applies.
    while(schema_element(builder_, level+1)) {
      int c=builder_.getCurrentOffset();
      if (i == c) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, i, "create_schema_statement_3");
        break;
      }
      i = c;
    }
    return true;
  }

  /**
   * compiled from {@code CREATE (temporary_or_temp? SEQUENCE) sequence_reference sequence_option*}
   */
  public static boolean create_sequence_statement(PsiBuilder builder_, int level_) {
    // Refuses to parse once the nesting level passes the recursion limit, so deeply nested input
    // fails here instead of overflowing the stack.
    if (!recursion_guard_(builder_, level_, "create_sequence_statement")) return false;
    // Cheap look-ahead: without a leading CREATE this rule cannot match, so it returns before
    // creating a marker.
    if (!nextTokenIs(builder_, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // Start offset used below to tell whether the last finished node begins exactly where this
    // statement begins.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CREATE);
    result_ = result_ && create_sequence_statement_1(builder_, level_ + 1);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SEQUENCE_REFERENCE);
    // Pin point: once CREATE, the SEQUENCE keyword and the reference have matched, the rule is
    // committed. Later failures still build the node and make the method return true, so
    // create_statement tries no other alternative.
    pinned_ = result_; // pin = 3
    result_ = result_ && create_sequence_statement_3(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If the node just completed starts at the same offset and its type already extends this
    // statement type, wrapping it again would only add a redundant parent of the same kind.
    if (
      last_ != null  &&
      last_.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last_.getTokenType(), PG_CREATE_SEQUENCE_STATEMENT)
    ) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Nothing matched up to the pin, so all consumed tokens are given back and the caller's next
      // alternative starts from the same position.
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_SEQUENCE_STATEMENT);
    }
    // Closes the error section opened above. When pinned, this is where a partial match gets its
    // errors reported and recovered.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * compiled from {@code (temporary_or_temp? SEQUENCE)}
   */
  private static boolean create_sequence_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_sequence_statement_1")) return false;
    return create_sequence_statement_1_0(builder_, level_ + 1);
  }

  /**
   * compiled from {@code temporary_or_temp? SEQUENCE}
   */
  private static boolean create_sequence_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_sequence_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = create_sequence_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_SEQUENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code temporary_or_temp?}
   */
  private static boolean create_sequence_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_sequence_statement_1_0_0")) return false;
    // Optional element: the result is ignored so that a missing TEMPORARY or TEMP never fails the
    // sequence.
    temporary_or_temp(builder_, level_ + 1);
    return true;
  }

  /**
   * compiled from {@code sequence_option*}
   */
  private static boolean create_sequence_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_sequence_statement_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!sequence_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A sequence_option that succeeds without consuming input would loop forever. The guard
      // reports it and stops the repetition.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "create_sequence_statement_3");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero or more options is always a match, so this returns true even on an empty list.
    return true;
  }

  /**
   * compiled from {@code CREATE SERVER server_reference (TYPE string)? (VERSION string)? FOREIGN DATA WRAPPER foreign_data_wrapper_reference simple_options_clause?}
   */
  public static boolean create_server_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_server_statement")) return false;
    if (!nextTokenIs(builder_, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CREATE);
    result_ = result_ && consumeToken(builder_, PG_SERVER);
    result_ = result_ && parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_SERVER_REFERENCE);
    // Committed after CREATE SERVER and the server reference, for example "CREATE SERVER s"
    // followed by garbage still yields a server statement with errors.
    pinned_ = result_; // pin = 3
    result_ = result_ && report_error_(builder_, create_server_statement_3(builder_, level_ + 1));
    // Operand order matters: pinned_ is tested first and result_ last, so every remaining element
    // is still attempted after an earlier one failed. Each missing piece gets its own error and
    // parsing keeps moving through FOREIGN DATA WRAPPER.
    result_ = pinned_ && report_error_(builder_, create_server_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_FOREIGN)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_DATA)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_WRAPPER)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_FOREIGN_DATA_WRAPPER_REFERENCE)) && result_;
    // Not wrapped in report_error_ because the optional clause always returns true and has nothing
    // to report.
    result_ = pinned_ && create_server_statement_9(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (
      last_ != null  &&
      last_.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last_.getTokenType(), PG_CREATE_SERVER_STATEMENT)
    ) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_SERVER_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * compiled from {@code (TYPE string)?}
   */
  private static boolean create_server_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_server_statement_3")) return false;
    // Optional group: a missing or incomplete TYPE clause is rolled back inside and never fails
    // the statement.
    create_server_statement_3_0(builder_, level_ + 1);
    return true;
  }

  /**
   * compiled from {@code TYPE string}
   */
  private static boolean create_server_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_server_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TYPE);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code (VERSION string)?}
   */
  private static boolean create_server_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_server_statement_4")) return false;
    create_server_statement_4_0(builder_, level_ + 1);
    return true;
  }

  /**
   * compiled from {@code VERSION string}
   */
  private static boolean create_server_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_server_statement_4_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_VERSION);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code simple_options_clause?}
   */
  private static boolean create_server_statement_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_server_statement_9")) return false;
    simple_options_clause(builder_, level_ + 1);
    return true;
  }

  /**
   * Tries each CREATE statement alternative in turn.
   */
  public static boolean create_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_statement")) return false;
    // Fast rejection: only input starting with COPY or CREATE can reach any alternative, so no
    // marker is made otherwise.
    if (!nextTokenIs(builder_, PG_COPY) && !nextTokenIs(builder_, PG_CREATE)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    // The order of alternatives is significant. The first one returning true wins, and a pinned
    // alternative returns true even for broken input, so an earlier alternative that pins on a
    // shared prefix shadows every later one.
    result_ = create_aggregate_statement(builder_, level_ + 1);
    if (!result_) result_ = create_cast_statement(builder_, level_ + 1);
    if (!result_) result_ = create_constraint_trigger_statement(builder_, level_ + 1);
    if (!result_) result_ = create_conversion_statement(builder_, level_ + 1);
    if (!result_) result_ = create_database_statement(builder_, level_ + 1);
    if (!result_) result_ = create_domain_statement(builder_, level_ + 1);
    if (!result_) result_ = create_foreign_data_wrapper_statement(builder_, level_ + 1);
    if (!result_) result_ = PgPlParsing.create_function_statement(builder_, level_ + 1);
    if (!result_) result_ = create_group_statement(builder_, level_ + 1);
    if (!result_) result_ = create_index_statement(builder_, level_ + 1);
    if (!result_) result_ = create_language_statement(builder_, level_ + 1);
    if (!result_) result_ = create_operator_statement(builder_, level_ + 1);
    if (!result_) result_ = create_operator_class_statement(builder_, level_ + 1);
    if (!result_) result_ = create_operator_family_statement(builder_, level_ + 1);
    if (!result_) result_ = create_role_statement(builder_, level_ + 1);
    if (!result_) result_ = create_rule_statement(builder_, level_ + 1);
    if (!result_) result_ = create_schema_statement(builder_, level_ + 1);
    if (!result_) result_ = create_sequence_statement(builder_, level_ + 1);
    if (!result_) result_ = create_server_statement(builder_, level_ + 1);
    if (!result_) result_ = create_table_statement(builder_, level_ + 1);
    if (!result_) result_ = create_tablespace_statement(builder_, level_ + 1);
    if (!result_) result_ = create_text_search_configuration_statement(builder_, level_ + 1);
    if (!result_) result_ = create_text_search_dictionary_statement(builder_, level_ + 1);
    if (!result_) result_ = create_text_search_parser_statement(builder_, level_ + 1);
    if (!result_) result_ = create_text_search_template_statement(builder_, level_ + 1);
    if (!result_) result_ = create_trigger_statement(builder_, level_ + 1);
    if (!result_) result_ = create_type_statement(builder_, level_ + 1);
    if (!result_) result_ = create_user_statement(builder_, level_ + 1);
    if (!result_) result_ = create_user_mapping_statement(builder_, level_ + 1);
    if (!result_) result_ = create_view_statement(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (
      last_ != null  &&
      last_.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last_.getTokenType(), PG_CREATE_STATEMENT)
    ) {
      marker_.drop();
    }
    else {
      // This rule has no pin, so it either wraps a successful alternative or rolls back completely
      // and reports no match.
      if (result_) {
        marker_.done(PG_CREATE_STATEMENT);
      }
      else {
        marker_.rollbackTo();
      }
    }
    return result_;
  }

  /**
   * compiled from {@code AS query_expression}
   */
  static boolean create_table_as_select_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_as_select_clause")) return false;
    // Look-ahead on AS avoids making a marker when the clause is absent.
    if (!nextTokenIs(builder_, PG_AS)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_AS);
    // Pin on AS: once AS is seen, a missing or broken query still makes this return true with an
    // error instead of letting the caller backtrack.
    pinned_ = result_; // pin = 1
    result_ = result_ && PgDmlParsing.query_expression(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // The marker is only dropped, never completed: this clause creates no node of its own, and
      // the query node attaches to the caller's node.
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * WITHOUT OIDS | WITH OIDS | WITH LEFT_PAREN alter_table_parameter opt_value (COMMA alter_table_parameter opt_value)* RIGHT_PAREN
   * | ON COMMIT (PRESERVE ROWS | DELETE ROWS | DROP) | TABLESPACE tablespace_reference
   */
  static boolean create_table_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Each alternative rolls back its own tokens on failure, so "WITH (" first fails WITH OIDS, is
    // restored, and then matches the parenthesised parameter list.
    result_ = create_table_option_0(builder_, level_ + 1);
    if (!result_) result_ = create_table_option_1(builder_, level_ + 1);
    if (!result_) result_ = create_table_option_2(builder_, level_ + 1);
    if (!result_) result_ = create_table_option_3(builder_, level_ + 1);
    if (!result_) result_ = create_table_option_4(builder_, level_ + 1);
    // No alternative matched; the rollback leaves the input untouched for the caller's loop or
    // error handling.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code WITHOUT OIDS}
   */
  private static boolean create_table_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_WITHOUT);
    result_ = result_ && consumeToken(builder_, PG_OIDS);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code WITH OIDS}
   */
  private static boolean create_table_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_WITH);
    result_ = result_ && consumeToken(builder_, PG_OIDS);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code WITH LEFT_PAREN alter_table_parameter opt_value (COMMA alter_table_parameter opt_value)* RIGHT_PAREN}
   */
  private static boolean create_table_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // No pin in this branch: an unclosed or malformed list rolls back the whole WITH option,
    // including the consumed WITH and LEFT_PAREN.
    result_ = consumeToken(builder_, PG_WITH);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && alter_table_parameter(builder_, level_ + 1);
    result_ = result_ && opt_value(builder_, level_ + 1);
    // The first parameter is mandatory; only the following ones come through the comma loop, so
    // "WITH ()" does not match.
    result_ = result_ && create_table_option_2_4(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code (COMMA alter_table_parameter opt_value)*}
   */
  private static boolean create_table_option_2_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_2_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!create_table_option_2_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Same guard as the option loop: stops if an iteration consumed nothing.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "create_table_option_2_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /**
   * compiled from {@code COMMA alter_table_parameter opt_value}
   */
  private static boolean create_table_option_2_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_2_4_0")) return false;
    // Pass-through wrapper with the same grammar as the method it calls; the result is returned
    // unchanged.
    return create_table_option_2_4_0_0(builder_, level_ + 1);
  }

  /**
   * compiled from {@code COMMA alter_table_parameter opt_value}
   */
  private static boolean create_table_option_2_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_2_4_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Without a leading COMMA the iteration fails and rolls back, which ends the list.
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && alter_table_parameter(builder_, level_ + 1);
    result_ = result_ && opt_value(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code ON COMMIT (PRESERVE ROWS | DELETE ROWS | DROP)}
   */
  private static boolean create_table_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_COMMIT);
    result_ = result_ && create_table_option_3_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code (PRESERVE ROWS | DELETE ROWS | DROP)}
   */
  private static boolean create_table_option_3_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_3_2")) return false;
    return create_table_option_3_2_0(builder_, level_ + 1);
  }

  /**
   * compiled from {@code (PRESERVE ROWS | DELETE ROWS | DROP)}
   */
  private static boolean create_table_option_3_2_0(PsiBuilder builder_, int level_) {
    // Alternatives are tried in order, and a half-matched PRESERVE or DELETE is rolled back before
    // the next one is tried.
    if (!recursion_guard_(builder_, level_, "create_table_option_3_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = create_table_option_3_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = create_table_option_3_2_0_1(builder_, level_ + 1);
    // DROP is a single keyword and needs no sub-marker of its own.
    if (!result_) result_ = consumeToken(builder_, PG_DROP);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code PRESERVE ROWS}
   */
  private static boolean create_table_option_3_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_3_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_PRESERVE);
    result_ = result_ && consumeToken(builder_, PG_ROWS);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code DELETE ROWS}
   */
  private static boolean create_table_option_3_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_3_2_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_DELETE);
    result_ = result_ && consumeToken(builder_, PG_ROWS);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code TABLESPACE tablespace_reference}
   */
  private static boolean create_table_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TABLESPACE);
    // The tablespace name is parsed as a reference of SQL_TABLESPACE_REFERENCE type; if it is
    // missing, the TABLESPACE keyword is given back as well.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }


  public static boolean create_table_statement(PsiBuilder builder_, int level_) {
    // The guard returns false once nesting is too deep, which this rule treats as an ordinary
    // non-match.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement")) return false;
    // Cheap check on the first token before any marker or error section is opened.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_, pinned_;
    // Kept so the completed-node check below can tell whether an inner node begins exactly where
    // this statement does.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && create_table_statement_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    // Once CREATE, the TABLE prefix and the table reference have all matched, the statement is
    // pinned. From here a failing tail still completes the node and returns true, so errors are
    // reported inside this statement instead of backtracking to other statement rules.
    pinned_ = result_;
    result_ = result_ && create_table_statement_3(builder_, level_ + 1);
    // The latest completed node is consulted only on success. On failure the choice is between
    // rollback and an error node.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the most recently completed node starts at this statement's offset and its type extends
    // PG_CREATE_TABLE_STATEMENT, that node already spans the statement, so the outer marker is
    // dropped rather than wrapping it in a second node of the same kind.
    if (last_ != null && last_.getStartOffset() == start_
        && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_TABLE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rolls back only when nothing was pinned. A pinned failure falls through to done() so the
      // partial statement stays in the tree.
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_TABLE_STATEMENT);
    }
    // The returned value passes through the error section, which may reset it. The pinned flag is
    // what keeps a partial statement reported as consumed.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned but incomplete statement still reports success, so the caller keeps the consumed
    // tokens and the partial node.
    return result_ || pinned_;
  }

  // table_prefix TABLE
  private static boolean create_table_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_1")) return false;
    return create_table_statement_1_0(builder_, level_ + 1);
  }

  // table_prefix TABLE
  private static boolean create_table_statement_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_1_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = table_prefix(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TABLE);
    // A missing TABLE after the prefix undoes the prefix too, so the caller sees no consumed
    // tokens.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // table definition with options | AS SELECT form
  private static boolean create_table_statement_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3")) return false;
    return create_table_statement_3_0(builder_, level_ + 1);
  }

  // table definition with options | AS SELECT form
  private static boolean create_table_statement_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = create_table_statement_3_0_0(builder_, level_ + 1);
    // The definition-with-options form is tried first. The AS SELECT form gets the input only
    // after that attempt rolls back fully.
    if (!result_) result_ = create_table_statement_3_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // table definition followed by create_table_option*
  private static boolean create_table_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = create_table_statement_3_0_0_0(builder_, level_ + 1);
    result_ = result_ && create_table_statement_3_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // OF sql_type_reference table_of_type_element_list? |
  //     !(LEFT_PAREN identifier (RIGHT_PAREN | COMMA)) table_element_list inherits_table_clause?
  private static boolean create_table_statement_3_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0")) return false;
    return create_table_statement_3_0_0_0_0(builder_, level_ + 1);
  }

  // OF sql_type_reference table_of_type_element_list? |
  //     !(LEFT_PAREN identifier (RIGHT_PAREN | COMMA)) table_element_list inherits_table_clause?
  private static boolean create_table_statement_3_0_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = create_table_statement_3_0_0_0_0_0(builder_, level_ + 1);
    // The OF type form is tried before the column-definition list, so input starting with OF never
    // reaches the lookahead below.
    if (!result_) result_ = create_table_statement_3_0_0_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // OF sql_type_reference table_of_type_element_list?
  private static boolean create_table_statement_3_0_0_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OF);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE);
    result_ = result_ && create_table_statement_3_0_0_0_0_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // table_of_type_element_list?
  private static boolean create_table_statement_3_0_0_0_0_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_0_2")) return false;
    // Optional element: its result is ignored and this wrapper always succeeds.
    table_of_type_element_list(builder_, level_ + 1);
    return true;
  }

  // !(LEFT_PAREN identifier (RIGHT_PAREN | COMMA)) table_element_list inherits_table_clause?
  private static boolean create_table_statement_3_0_0_0_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_1")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = create_table_statement_3_0_0_0_0_1_0(builder_, level_ + 1);
    result_ = result_ && table_element_list(builder_, level_ + 1);
    result_ = result_ && create_table_statement_3_0_0_0_0_1_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // !(LEFT_PAREN identifier (RIGHT_PAREN | COMMA))
  private static boolean create_table_statement_3_0_0_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_1_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // Negative lookahead that never consumes input, because the marker is always rolled back. It
    // fails on "(a)" or "(a," right after the table name, so "CREATE TABLE t (a, b) AS SELECT ..."
    // skips the column-definition branch and reaches the AS SELECT form with its
    // column_alias_list. "(a int)" has a token other than RIGHT_PAREN or COMMA after the
    // identifier, so it passes and table_element_list is tried.
    result_ = !create_table_statement_3_0_0_0_0_1_0_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // LEFT_PAREN identifier (RIGHT_PAREN | COMMA)
  private static boolean create_table_statement_3_0_0_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_1_0_0")) return false;
    return create_table_statement_3_0_0_0_0_1_0_0_0(builder_, level_ + 1);
  }

  // LEFT_PAREN identifier (RIGHT_PAREN | COMMA)
  private static boolean create_table_statement_3_0_0_0_0_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_1_0_0_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.consumeIdentifier(builder_, level_ + 1);
    result_ = result_ && create_table_statement_3_0_0_0_0_1_0_0_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RIGHT_PAREN | COMMA
  private static boolean create_table_statement_3_0_0_0_0_1_0_0_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_1_0_0_0_2")) return false;
    return create_table_statement_3_0_0_0_0_1_0_0_0_2_0(builder_, level_ + 1);
  }

  // RIGHT_PAREN | COMMA
  private static boolean create_table_statement_3_0_0_0_0_1_0_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_1_0_0_0_2_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    // COMMA is tried only when RIGHT_PAREN does not match. Either one completes the lookahead
    // pattern.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // inherits_table_clause?
  private static boolean create_table_statement_3_0_0_0_0_1_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_1_2")) return false;
    // Optional element: its result is ignored and this wrapper always succeeds.
    inherits_table_clause(builder_, level_ + 1);
    return true;
  }

  // create_table_option*
  private static boolean create_table_statement_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_1")) return false;
    // The offset is tracked so a zero-width option match can be detected before the next
    // iteration.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!create_table_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an option succeeded without advancing the offset, the loop would never end. The guard
      // call records the empty match and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_table_statement_3_0_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // column_alias_list? create_table_option* create_table_as_select_clause (WITH NO? DATA)?
  private static boolean create_table_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_1")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = create_table_statement_3_0_1_0(builder_, level_ + 1);
    result_ = result_ && create_table_statement_3_0_1_1(builder_, level_ + 1);
    result_ = result_ && create_table_as_select_clause(builder_, level_ + 1);
    result_ = result_ && create_table_statement_3_0_1_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // column_alias_list?
  private static boolean create_table_statement_3_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_1_0")) return false;
    // Optional alias list: its result is ignored, so the options and AS SELECT clause are still
    // tried when it is absent.
    column_alias_list(builder_, level_ + 1);
    return true;
  }

  // create_table_option*
  private static boolean create_table_statement_3_0_1_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_1_1")) return false;
    // The offset is tracked so a zero-width option match can be detected before the next
    // iteration.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!create_table_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Same zero-progress stop as the option loop of the definition form.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_table_statement_3_0_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (WITH NO? DATA)?
  private static boolean create_table_statement_3_0_1_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_1_3")) return false;
    // Optional tail: "WITH" not followed by [NO] DATA rolls back inside, and this wrapper still
    // succeeds.
    create_table_statement_3_0_1_3_0(builder_, level_ + 1);
    return true;
  }

  // WITH NO? DATA
  private static boolean create_table_statement_3_0_1_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_1_3_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    result_ = result_ && create_table_statement_3_0_1_3_0_1(builder_, level_ + 1);
    // Accepts "WITH DATA" or "WITH NO DATA". "WITH NO" without DATA rolls back both tokens.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DATA);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // NO?
  private static boolean create_table_statement_3_0_1_3_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_1_3_0_1")) return false;
    // NO is optional, so a failed consume is ignored.
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NO);
    return true;
  }

  public static boolean create_tablespace_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_tablespace_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_, pinned_;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TABLESPACE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
    pinned_ = result_;
    // The owner clause is optional and always succeeds, so report_error_ here never records a
    // missing element.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, create_tablespace_statement_3(builder_, level_ + 1));
    // The element is parsed before "&& result_", so LOCATION is still attempted and reported after
    // an earlier failure, as long as the name was pinned. The same applies to the string on the
    // next line.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LOCATION)) && result_;
    // A pinned tablespace statement without a string still becomes a
    // PG_CREATE_TABLESPACE_STATEMENT node.
    result_ = pinned_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_
        && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_TABLESPACE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_TABLESPACE_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // owner_clause?
  private static boolean create_tablespace_statement_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_tablespace_statement_3")) return false;
    // Optional owner clause: its result is ignored and this wrapper always succeeds.
    owner_clause(builder_, level_ + 1);
    return true;
  }

  public static boolean create_text_search_configuration_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_text_search_configuration_statement")) return false;
    // Either first token is accepted because the second alternative begins with COPY rather than
    // CREATE. Any other token exits before a marker is created.
    if (!(SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_COPY) || SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE))) return false;
    boolean result_;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    result_ = create_text_search_configuration_statement_0(builder_, level_ + 1);
    // Ordered choice: the COPY form is tried only after the CREATE form has failed and rolled back
    // to the start.
    if (!result_) result_ = create_text_search_configuration_statement_1(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_
        && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_TEXT_SEARCH_CONFIGURATION_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PgTypes.PG_CREATE_TEXT_SEARCH_CONFIGURATION_STATEMENT);
    }
    else {
      // This rule has no pin, so a failure undoes everything and returns false, leaving the input
      // for other rules.
      marker_.rollbackTo();
    }
    return result_;
  }

  // CREATE TEXT SEARCH CONFIGURATION text_search_configuration_reference LEFT_PAREN PARSER OP_EQ text_search_parser_reference
  private static boolean create_text_search_configuration_statement_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_text_search_configuration_statement_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEXT);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SEARCH);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CONFIGURATION);
    // Every token from CREATE through the parser reference must match. There is no pin, so any
    // mismatch rolls back the whole alternative.
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_CONFIGURATION_REFERENCE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PARSER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_PARSER_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // COPY OP_EQ text_search_configuration_reference RIGHT_PAREN
  private static boolean create_text_search_configuration_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_text_search_configuration_statement_1")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COPY);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_CONFIGURATION_REFERENCE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }


  // CREATE TEXT SEARCH DICTIONARY <<reference>> '(' TEMPLATE '=' <<template reference>> (',' option)+
  public static boolean create_text_search_dictionary_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_dictionary_statement")) return false;
    // Cheap check of the first token before any marker or error section is opened, so a non-CREATE
    // statement costs nothing here.
    if (!nextTokenIs(b, PG_CREATE)) return false;
    boolean r, p;
    int start = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_CREATE);
    r = r && consumeToken(b, PG_TEXT);
    r = r && consumeToken(b, PG_SEARCH);
    r = r && consumeToken(b, PG_DICTIONARY);
    r = r && parseReference(b, l + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
    // Pin at the fifth item: CREATE, TEXT, SEARCH, DICTIONARY and the reference. Once all five
    // match, p stays true and the statement is committed even if the rest is broken.
    p = r; // pin = 5
    r = r && report_error_(b, consumeToken(b, PG_LEFT_PAREN));
    // p is tested first, so nothing runs unless pinned. report_error_ runs before "&& r", so later
    // parts are still parsed after an earlier part has failed.
    r = p && report_error_(b, consumeToken(b, PG_TEMPLATE)) && r;
    r = p && report_error_(b, consumeToken(b, PG_OP_EQ)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_TEMPLATE_REFERENCE)) && r;
    r = p && create_text_search_dictionary_statement_9(b, l + 1) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    // If the latest finished node starts where this statement started and already has this
    // statement's type or a subtype, the existing node is kept and this marker is dropped, so the
    // same range is not wrapped twice.
    if (last != null && last.getStartOffset() == start
        && PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_TEXT_SEARCH_DICTIONARY_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      // Failure before the pin leaves no trace, so the caller can try another CREATE form from the
      // same offset.
      m.rollbackTo();
    }
    else {
      // Reached on success, and also after the pin when later parts failed, so a partly written
      // statement still gets its node.
      m.done(PG_CREATE_TEXT_SEARCH_DICTIONARY_STATEMENT);
    }
    // Must pair with the enterErrorRecordingSection call above on every path, including the
    // rollback path.
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    // A pinned statement reports success to the caller even when r is false, which stops the
    // caller from trying alternatives.
    return r || p;
  }

  // (',' option)+
  private static boolean create_text_search_dictionary_statement_9(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_dictionary_statement_9")) return false;
    return create_text_search_dictionary_statement_9_0(b, l + 1);
  }

  // ',' identifier '=' string_or_token (',' option)*
  private static boolean create_text_search_dictionary_statement_9_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_dictionary_statement_9_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && consumeIdentifier(b, l + 1);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && string_or_token(b, l + 1);
    // The first option is mandatory here and the rest are optional, so at least one ", name =
    // value" must follow the template reference.
    r = r && create_text_search_dictionary_statement_9_0_4(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // (',' option)*
  private static boolean create_text_search_dictionary_statement_9_0_4(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_dictionary_statement_9_0_4")) return false;
    int offset = b.getCurrentOffset();
    while (create_text_search_dictionary_statement_9_0_4_0(b, l + 1)) {
      int nextOffset = b.getCurrentOffset();
      // stop when an iteration consumed nothing
      if (offset == nextOffset) {
        empty_element_parsed_guard_(b, offset, "create_text_search_dictionary_statement_9_0_4");
        break;
      }
      offset = nextOffset;
    }
    // Zero repetitions is still a match.
    return true;
  }

  // (',' option)
  private static boolean create_text_search_dictionary_statement_9_0_4_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_dictionary_statement_9_0_4_0")) return false;
    return create_text_search_dictionary_statement_9_0_4_0_0(b, l + 1);
  }

  // ',' identifier '=' string_or_token
  private static boolean create_text_search_dictionary_statement_9_0_4_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_dictionary_statement_9_0_4_0_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && consumeIdentifier(b, l + 1);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && string_or_token(b, l + 1);
    if (!r) {
      // A partial option such as ", name" without "=" is fully undone, leaving the comma for the
      // caller.
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // CREATE TEXT SEARCH PARSER <<reference>> '(' START '=' fn ',' GETTOKEN '=' fn ',' END '=' fn ',' LEXTYPES '=' fn [',' HEADLINE '=' fn] ')'
  public static boolean create_text_search_parser_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_parser_statement")) return false;
    if (!nextTokenIs(b, PG_CREATE)) return false;
    boolean r, p;
    int start = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_CREATE);
    r = r && consumeToken(b, PG_TEXT);
    r = r && consumeToken(b, PG_SEARCH);
    r = r && consumeToken(b, PG_PARSER);
    r = r && parseReference(b, l + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_PARSER_REFERENCE);
    // Pin at the reference, the fifth item: CREATE, TEXT, SEARCH, PARSER and the reference.
    p = r; // pin = 5
    r = r && report_error_(b, consumeToken(b, PG_LEFT_PAREN));
    r = p && report_error_(b, consumeToken(b, PG_START)) && r;
    r = p && report_error_(b, consumeToken(b, PG_OP_EQ)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE)) && r;
    r = p && report_error_(b, consumeToken(b, PG_COMMA)) && r;
    r = p && report_error_(b, consumeToken(b, PG_GETTOKEN)) && r;
    r = p && report_error_(b, consumeToken(b, PG_OP_EQ)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE)) && r;
    r = p && report_error_(b, consumeToken(b, PG_COMMA)) && r;
    r = p && report_error_(b, consumeToken(b, PG_END)) && r;
    r = p && report_error_(b, consumeToken(b, PG_OP_EQ)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE)) && r;
    r = p && report_error_(b, consumeToken(b, PG_COMMA)) && r;
    r = p && report_error_(b, consumeToken(b, PG_LEXTYPES)) && r;
    r = p && report_error_(b, consumeToken(b, PG_OP_EQ)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE)) && r;
    r = p && report_error_(b, create_text_search_parser_statement_21(b, l + 1)) && r;
    // Unlike the earlier steps, this is not wrapped in report_error_. A missing ')' only clears r.
    r = p && consumeToken(b, PG_RIGHT_PAREN) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start
        && PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_TEXT_SEARCH_PARSER_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(PG_CREATE_TEXT_SEARCH_PARSER_STATEMENT);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // [',' HEADLINE '=' fn]
  private static boolean create_text_search_parser_statement_21(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_parser_statement_21")) return false;
    // The HEADLINE part is optional, so its result is ignored and it always succeeds.
    create_text_search_parser_statement_21_0(b, l + 1);
    return true;
  }

  // ',' HEADLINE '=' fn
  private static boolean create_text_search_parser_statement_21_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_parser_statement_21_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && consumeToken(b, PG_HEADLINE);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && parseReference(b, l + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    // If the input has ", HEADLINE" with no "=", the comma is restored. The ')' check then fails
    // at that comma.
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // CREATE TEXT SEARCH TEMPLATE <<reference>> '(' [INIT '=' fn ','] LEXIZE '=' fn ')'
  public static boolean create_text_search_template_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_template_statement")) return false;
    if (!nextTokenIs(b, PG_CREATE)) return false;
    boolean r, p;
    int start = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_CREATE);
    r = r && consumeToken(b, PG_TEXT);
    r = r && consumeToken(b, PG_SEARCH);
    r = r && consumeToken(b, PG_TEMPLATE);
    r = r && parseReference(b, l + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_TEMPLATE_REFERENCE);
    p = r; // pin = 5
    r = r && report_error_(b, consumeToken(b, PG_LEFT_PAREN));
    // The optional INIT part includes its trailing comma. In "INIT = f LEXIZE = g", the missing
    // comma rolls back the whole part, and LEXIZE is then looked for at INIT.
    r = p && report_error_(b, create_text_search_template_statement_6(b, l + 1)) && r;
    r = p && report_error_(b, consumeToken(b, PG_LEXIZE)) && r;
    r = p && report_error_(b, consumeToken(b, PG_OP_EQ)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE)) && r;
    r = p && consumeToken(b, PG_RIGHT_PAREN) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start
        && PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_TEXT_SEARCH_TEMPLATE_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(PG_CREATE_TEXT_SEARCH_TEMPLATE_STATEMENT);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // [INIT '=' fn ',']
  private static boolean create_text_search_template_statement_6(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_template_statement_6")) return false;
    create_text_search_template_statement_6_0(b, l + 1);
    return true;
  }

  // INIT '=' fn ','
  private static boolean create_text_search_template_statement_6_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_text_search_template_statement_6_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_INIT);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && parseReference(b, l + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    r = r && consumeToken(b, PG_COMMA);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // CREATE TRIGGER <<reference>> (BEFORE | AFTER) ... ON <<table reference>> ... EXECUTE PROCEDURE databaseFunction
  public static boolean create_trigger_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_trigger_statement")) return false;
    if (!nextTokenIs(b, PG_CREATE)) return false;
    boolean r, p;
    int start = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_CREATE);
    r = r && consumeToken(b, PG_TRIGGER);
    r = r && parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE);
    // Pin at the third item: CREATE, TRIGGER and the trigger reference.
    p = r; // pin = 3
    r = r && report_error_(b, create_trigger_statement_3(b, l + 1));
    r = p && report_error_(b, create_trigger_statement_4(b, l + 1)) && r;
    r = p && report_error_(b, consumeToken(b, PG_ON)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE)) && r;
    r = p && report_error_(b, create_trigger_statement_7(b, l + 1)) && r;
    r = p && report_error_(b, create_trigger_statement_8(b, l + 1)) && r;
    r = p && report_error_(b, consumeToken(b, PG_EXECUTE)) && r;
    r = p && report_error_(b, consumeToken(b, PG_PROCEDURE)) && r;
    // The final function call is not wrapped in report_error_. Its failure only clears r.
    r = p && parseDatabaseFunction(b, l + 1, false) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start
        && PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_TRIGGER_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(PG_CREATE_TRIGGER_STATEMENT);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // BEFORE | AFTER
  private static boolean create_trigger_statement_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_trigger_statement_3")) return false;
    return create_trigger_statement_3_0(b, l + 1);
  }

  // BEFORE | AFTER
  private static boolean create_trigger_statement_3_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_trigger_statement_3_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_BEFORE);
    // BEFORE is tried first. AFTER is tried only when BEFORE did not match.
    if (!r) r = consumeToken(b, PG_AFTER);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }


  // trigger_event (OR trigger_event)*
  private static boolean create_trigger_statement_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_4")) return false;
    return create_trigger_statement_4_0(builder_, level_ + 1);
  }

  // trigger_event (OR trigger_event)*
  private static boolean create_trigger_statement_4_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = trigger_event(builder_, level_ + 1);
    result_ = result_ && create_trigger_statement_4_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (OR trigger_event)*
  private static boolean create_trigger_statement_4_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_4_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Zero repetitions is accepted. The loop ends on the first failed OR trigger_event, which has
    // already rolled back its own OR.
    while (true) {
      if (!create_trigger_statement_4_0_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds without moving the offset would repeat forever. For example, a
      // match that starts and ends at offset 40 ends the loop here after
      // empty_element_parsed_guard_ is called.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_trigger_statement_4_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // OR trigger_event
  private static boolean create_trigger_statement_4_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_4_0_1_0")) return false;
    return create_trigger_statement_4_0_1_0_0(builder_, level_ + 1);
  }

  // OR trigger_event
  private static boolean create_trigger_statement_4_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_4_0_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // OR and the event form one unit: an OR not followed by a trigger_event is rolled back,
    // leaving OR for the caller.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OR);
    result_ = result_ && trigger_event(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (FOR EACH? (ROW | STATEMENT))?
  private static boolean create_trigger_statement_7(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_7")) return false;
    create_trigger_statement_7_0(builder_, level_ + 1);
    return true;
  }

  // FOR EACH? (ROW | STATEMENT)
  private static boolean create_trigger_statement_7_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_7_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    // FOR commits nothing on its own. FOR EACH followed by neither ROW nor STATEMENT rolls back
    // both tokens, and the optional group is then skipped.
    result_ = result_ && create_trigger_statement_7_0_1(builder_, level_ + 1);
    result_ = result_ && create_trigger_statement_7_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // EACH?
  private static boolean create_trigger_statement_7_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_7_0_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EACH);
    return true;
  }

  // ROW | STATEMENT
  private static boolean create_trigger_statement_7_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_7_0_2")) return false;
    return create_trigger_statement_7_0_2_0(builder_, level_ + 1);
  }

  // ROW | STATEMENT
  private static boolean create_trigger_statement_7_0_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_7_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROW);
    // ROW is tried before STATEMENT; either one alone completes the clause.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_STATEMENT_TOKEN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // trigger_when_clause?
  private static boolean create_trigger_statement_8(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_8")) return false;
    trigger_when_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // CREATE TYPE type_reference (AS (ENUM LEFT_PAREN string (COMMA string)* RIGHT_PAREN | attr_definition_list)
  //                                                                         | base_type_tail )?
  public static boolean create_type_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement")) return false;
    // Lookahead: without a leading CREATE no marker or error section is opened, and the rule fails
    // without consuming anything.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false, pinned_ = false;
    int offset_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Every path past the lookahead reaches exitErrorRecordingSection, which gets the pin state as
    // well as the result.
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TYPE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE);
    pinned_ = result_; // pinned once the type reference is parsed
    // Past the pin, create_type_statement_3 returns true whenever the recursion guard passes. The
    // statement may therefore end right after the type reference when neither an AS body nor
    // base_type_tail follows.
    result_ = result_ && create_type_statement_3(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the latest finished node starts at this statement's first offset and its type extends
    // PG_CREATE_TYPE_STATEMENT, it already spans the statement. The outer marker is then dropped
    // rather than wrapping it in a second node of the same kind.
    if ( last_ != null && last_.getStartOffset() == offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_TYPE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_TYPE_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement reports success to its caller even if its tail failed, so the same tokens
    // are not offered to other alternatives.
    return result_ || pinned_;
  }

  // (AS (ENUM LEFT_PAREN string (COMMA string)* RIGHT_PAREN | attr_definition_list)
  //                                                                         | base_type_tail )?
  private static boolean create_type_statement_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3")) return false;
    create_type_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // AS (ENUM LEFT_PAREN string (COMMA string)* RIGHT_PAREN | attr_definition_list)
  //                                                                         | base_type_tail
  private static boolean create_type_statement_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_type_statement_3_0_0(builder_, level_ + 1);
    // base_type_tail is tried only after the AS branch failed and rolled back, so both
    // alternatives start at the token after the type reference.
    if (!result_) result_ = base_type_tail(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // AS (ENUM LEFT_PAREN string (COMMA string)* RIGHT_PAREN | attr_definition_list)
  private static boolean create_type_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AS);
    result_ = result_ && create_type_statement_3_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ENUM LEFT_PAREN string (COMMA string)* RIGHT_PAREN | attr_definition_list
  private static boolean create_type_statement_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0_1")) return false;
    return create_type_statement_3_0_0_1_0(builder_, level_ + 1);
  }

  // ENUM LEFT_PAREN string (COMMA string)* RIGHT_PAREN | attr_definition_list
  private static boolean create_type_statement_3_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_type_statement_3_0_0_1_0_0(builder_, level_ + 1);
    // attr_definition_list is tried from the token after AS once the ENUM form failed and rolled
    // back.
    if (!result_) result_ = attr_definition_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ENUM LEFT_PAREN string (COMMA string)* RIGHT_PAREN
  private static boolean create_type_statement_3_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ENUM);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    // At least one string is required, so ENUM () fails here. ENUM ('a', 'b') parses one string
    // here and one COMMA string pair in the loop.
    result_ = result_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    result_ = result_ && create_type_statement_3_0_0_1_0_0_3(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (COMMA string)*
  private static boolean create_type_statement_3_0_0_1_0_0_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0_1_0_0_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!create_type_statement_3_0_0_1_0_0_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Same no-progress guard as the OR trigger_event loop; it stops the loop when a pair
      // succeeds without advancing.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_type_statement_3_0_0_1_0_0_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA string
  private static boolean create_type_statement_3_0_0_1_0_0_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0_1_0_0_3_0")) return false;
    return create_type_statement_3_0_0_1_0_0_3_0_0(builder_, level_ + 1);
  }

  // COMMA string
  private static boolean create_type_statement_3_0_0_1_0_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0_1_0_0_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    // A trailing comma, as in ('a',), fails this pair and rolls the comma back. RIGHT_PAREN then
    // meets the comma, and the ENUM form fails as a whole.
    result_ = result_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // CREATE USER MAPPING FOR user_spec SERVER server_reference simple_options_clause?
  public static boolean create_user_mapping_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_mapping_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false, pinned_ = false;
    int offset_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MAPPING);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    result_ = result_ && user_spec(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SERVER);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_SERVER_REFERENCE);
    pinned_ = result_; // pinned once the server reference is parsed
    // simple_options_clause is optional, so result_ stays true after the pin unless the recursion
    // guard rejects the level.
    result_ = result_ && create_user_mapping_statement_7(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if ( last_ != null && last_.getStartOffset() == offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_USER_MAPPING_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_USER_MAPPING_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // simple_options_clause?
  private static boolean create_user_mapping_statement_7(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_mapping_statement_7")) return false;
    simple_options_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // CREATE USER user_reference (WITH? user_option+)?
  public static boolean create_user_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false, pinned_ = false;
    int offset_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USER);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    pinned_ = result_; // pinned once the user reference is parsed
    result_ = result_ && create_user_statement_3(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if ( last_ != null && last_.getStartOffset() == offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_USER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_USER_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (WITH? user_option+)?
  private static boolean create_user_statement_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_statement_3")) return false;
    create_user_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // WITH? user_option+
  private static boolean create_user_statement_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITH is optional, but at least one user_option must follow. WITH alone rolls back, leaving
    // WITH unconsumed after the user reference.
    result_ = create_user_statement_3_0_0(builder_, level_ + 1);
    result_ = result_ && create_user_statement_3_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH?
  private static boolean create_user_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_statement_3_0_0")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    return true;
  }

  // user_option+
  private static boolean create_user_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_statement_3_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The first user_option is mandatory, and the loop runs only once it matched. offset_ is read
    // after it, so the guard compares each new option against the end of the previous one.
    result_ = user_option(builder_, level_ + 1);
    int offset_ = builder_.getCurrentOffset();
    while (result_) {
      if (!user_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_user_statement_3_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // CREATE or_replace? (TEMPORARY | TEMP)? VIEW view_ref create_view_statement_5 AS query_expression
  public static boolean create_view_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_view_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false, pinned_ = false;
    int offset_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && create_view_statement_1(builder_, level_ + 1);
    result_ = result_ && create_view_statement_2(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VIEW);
    result_ = result_ && PgGeneratedParser.view_ref(builder_, level_ + 1);
    pinned_ = result_; // pinned once the view reference is parsed
    // A failure here turns result_ false but does not undo the pinned prefix; the statement node
    // is still closed below.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, create_view_statement_5(builder_, level_ + 1));
    // After the pin, pinned_ is tested first and the earlier result_ last, so AS and
    // query_expression are still attempted even when create_view_statement_5 failed. Each failure
    // goes through report_error_ instead of cutting the sequence short.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AS)) && result_;
    result_ = pinned_ && PgDmlParsing.query_expression(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if ( last_ != null && last_.getStartOffset() == offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_VIEW_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_VIEW_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // or_replace?
  private static boolean create_view_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_view_statement_1")) return false;
    // or_replace is optional and its result is ignored.
    PgPlParsing.or_replace(builder_, level_ + 1);
    return true;
  }

  // (TEMPORARY | TEMP)?
  private static boolean create_view_statement_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_view_statement_2")) return false;
    create_view_statement_2_0(builder_, level_ + 1);
    return true;
  }

  // TEMPORARY | TEMP
  private static boolean create_view_statement_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_view_statement_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEMPORARY);
    // TEMPORARY is tried before TEMP; either spelling alone satisfies the group.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEMP);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Optional column alias list: the result of column_alias_list is ignored, so this returns true
   * even when no aliases follow.
   */
  private static boolean create_view_statement_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_view_statement_5")) return false;
    column_alias_list(builder_, level_ + 1);
    return true;
  }

  /**
   * One database option, tried in order. The first alternative that matches wins. Every
   * alternative starts with its own keyword, so at most one of them can consume its leading token.
   */
  static boolean database_option(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = database_option_0(builder_, level_ + 1);
    if (!result_) result_ = database_option_1(builder_, level_ + 1);
    if (!result_) result_ = database_option_2(builder_, level_ + 1);
    if (!result_) result_ = database_option_3(builder_, level_ + 1);
    if (!result_) result_ = database_option_4(builder_, level_ + 1);
    if (!result_) result_ = database_option_5(builder_, level_ + 1);
    if (!result_) result_ = database_option_6(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The "=" after the keyword is optional, so "OWNER = x" and "OWNER x" both parse. The same
    // holds for every option except CONNECTION LIMIT, where it sits after the second keyword.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OWNER);
    result_ = result_ && database_option_0_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_0_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    return true;
  }

  private static boolean database_option_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEMPLATE);
    result_ = result_ && database_option_1_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_TEMPLATE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_1_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_1_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    return true;
  }

  private static boolean database_option_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ENCODING);
    result_ = result_ && database_option_2_1(builder_, level_ + 1);
    result_ = result_ && encoding(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_2_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_2_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    return true;
  }

  private static boolean database_option_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LC_COLLATE);
    result_ = result_ && database_option_3_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_3_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_3_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    return true;
  }

  private static boolean database_option_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LC_CTYPE);
    result_ = result_ && database_option_4_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_4_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_4_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    return true;
  }

  private static boolean database_option_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TABLESPACE);
    result_ = result_ && database_option_5_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_5_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_5_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    return true;
  }

  private static boolean database_option_6(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Both CONNECTION and LIMIT must be present before the number; "CONNECTION LIMIT = 10" and
    // "CONNECTION LIMIT 10" are accepted, while "CONNECTION 10" is not.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CONNECTION);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LIMIT);
    result_ = result_ && database_option_6_2(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_6_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_6_2")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    return true;
  }

  /**
   * A comma-separated list of catalog references. Once the first reference is parsed the rule is
   * pinned: it returns true and keeps its tokens even if the tail reports errors.
   */
  static boolean database_ref_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_ref_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    // The pin is set on the first reference only, so an empty list still rolls back cleanly and
    // returns false.
    pinned_ = result_;
    result_ = result_ && database_ref_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * Zero or more ", ref" tails; this always returns true once the recursion guard passes.
   */
  private static boolean database_ref_list_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_ref_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!database_ref_list_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration matched without advancing the offset, the loop would never end; the guard
      // records this and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "database_ref_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean database_ref_list_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_ref_list_1_0")) return false;
    return database_ref_list_1_0_0(builder_, level_ + 1);
  }

  /**
   * Pinned on the comma. "a," with no reference after it keeps the comma and reports an error
   * instead of leaving the comma for the caller.
   */
  private static boolean database_ref_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_ref_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * WITH is optional and database_with_options_clause_0 returns true whenever its guard passes, so
   * the clause is pinned at once. It then succeeds even with neither WITH nor any option, and
   * never rolls back in that case.
   */
  static boolean database_with_options_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_with_options_clause")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = database_with_options_clause_0(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && database_with_options_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean database_with_options_clause_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_with_options_clause_0")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    return true;
  }

  /**
   * Zero or more options with no separator, stopped by the same no-progress guard as the reference
   * list.
   */
  private static boolean database_with_options_clause_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_with_options_clause_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!database_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "database_with_options_clause_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /**
   * Any DDL statement. The first alternative that matches wins, so a statement accepted by an
   * earlier rule is never offered to a later one.
   */
  public static boolean ddl_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ddl_statement")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_statement(builder_, level_ + 1);
    if (!result_) result_ = alter_statement(builder_, level_ + 1);
    if (!result_) result_ = grant_statement(builder_, level_ + 1);
    if (!result_) result_ = revoke_statement(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the matched alternative already finished a node at this same start offset whose type
    // extends PG_DDL_STATEMENT, the wrapper is dropped so the tree does not get a second,
    // enclosing DDL node for the same text.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_DDL_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PgTypes.PG_DDL_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /**
   * The nextTokenIs check rejects input that does not start with DEFAULT before any marker is
   * created.
   */
  public static boolean default_constraint_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "default_constraint_definition")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_DEFAULT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFAULT);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    // The pin is taken only after both DEFAULT and the expression have matched, so pinned_ always
    // equals result_. A bare DEFAULT rolls back completely and lets domain_constraint try its
    // other alternative.
    pinned_ = result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_DEFAULT_CONSTRAINT_DEFINITION);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  static boolean domain_constraint(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "domain_constraint")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = default_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = domain_constraint_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * A constraint name followed by NOT NULL, NULL or CHECK (expr). If any part is missing, the
   * whole sequence rolls back.
   */
  private static boolean domain_constraint_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "domain_constraint_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && domain_constraint_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean domain_constraint_1_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "domain_constraint_1_1")) return false;
    return domain_constraint_1_1_0(builder_, level_ + 1);
  }

  private static boolean domain_constraint_1_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "domain_constraint_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = domain_constraint_1_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL);
    if (!result_) result_ = domain_constraint_1_1_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean domain_constraint_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "domain_constraint_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOT);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * CHECK needs both parentheses around the expression; "CHECK x > 0" without them fails this
   * alternative.
   */
  private static boolean domain_constraint_1_1_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "domain_constraint_1_1_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CHECK);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Pinned after DROP AGGREGATE. Text with a broken tail still produces a
   * PG_DROP_AGGREGATE_STATEMENT node, and the rule returns true.
   */
  public static boolean drop_aggregate_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_aggregate_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DROP);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AGGREGATE);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, drop_aggregate_statement_2(builder_, level_ + 1));
    // The sub-rule call comes before "&& result_", so each later part is still parsed after an
    // earlier part failed. Errors are then reported at each missing piece rather than only at the
    // first one. For "DROP AGGREGATE f int)", the missing "(" is reported and the type list and
    // ")" are still consumed.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, PgGeneratedParser.aggregate_ref(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, type_element_list(builder_, level_ + 1)) && result_;
    // The closing parenthesis goes through consumeToken without report_error_; any failure here
    // still makes result_ false.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Same de-duplication as in ddl_statement: an inner node of a type extending this statement
    // type, starting at the same offset, is kept in place of a new wrapper.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_DROP_AGGREGATE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // Reached both on success and on a pinned failure, so a partial statement is still marked
      // with the statement type.
      marker_.done(PgTypes.PG_DROP_AGGREGATE_STATEMENT);
    }
    // Returns true whenever the rule is pinned, even if result_ is false, so callers do not try
    // other DROP alternatives on text that began with DROP AGGREGATE.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  private static boolean drop_aggregate_statement_2(PsiBuilder builder_, int level_) {
    // recursion_guard_ fails the rule once the nesting level passes its limit. Each nested call
    // passes level_ + 1 so the depth is counted.
    if (!recursion_guard_(builder_, level_, "drop_aggregate_statement_2")) return false;
    // The optional clause may match nothing. Its result is ignored, and this helper returns true
    // unless the guard fails.
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_DROP PG_CAST [if_exists_clause] PG_LEFT_PAREN type_element PG_AS type_element PG_RIGHT_PAREN
  public static boolean drop_cast_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_cast_statement")) return false;
    // Checking for DROP before creating a marker or an error section keeps the cost low when the
    // next token is not DROP.
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int offset_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_CAST);
    // Once DROP and the second keyword have matched, the rule is committed. From here on a missing
    // element no longer rolls the input back, and the statement node is still built.
    pinned_ = result_;
    // This uses result_ && instead of pinned_ &&, which gives the same result because result_
    // equals pinned_ right after the pin.
    result_ = result_ && report_error_(builder_, drop_cast_statement_2(builder_, level_ + 1));
    // pinned_ is tested first and result_ last, so every later element is still tried after an
    // earlier one failed. For example, with DROP CAST ( int int ), the missing AS clears result_
    // but the second type_element and the closing paren are still consumed into this node.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_LEFT_PAREN)) && result_;
    result_ = pinned_ && report_error_(builder_, type_element(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_AS)) && result_;
    result_ = pinned_ && report_error_(builder_, type_element(builder_, level_ + 1)) && result_;
    // The closing paren is the last element and is not wrapped in report_error_. Its failure only
    // clears result_.
    result_ = pinned_ && consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    // The latest completed node is only looked at after a full match. On a partial match the
    // marker is always closed below.
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If a completed node already starts at this statement's offset and its type extends
    // PG_DROP_CAST_STATEMENT, it already stands for the whole statement. The marker is dropped so
    // the same text is not wrapped twice.
    if (last_ != null && last_.getStartOffset() == offset_ && type_extends_(last_.getTokenType(), PG_DROP_CAST_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // This branch also runs for a pinned but incomplete match, so a broken statement still gets
      // its own node.
      marker_.done(PG_DROP_CAST_STATEMENT);
    }
    // This closes the section opened above. Every path between the two must reach this line, which
    // is why there is no early return after the mark.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned partial match counts as success, so callers do not try other alternatives over text
    // this rule has already claimed.
    return result_ || pinned_;
  }

  private static boolean drop_cast_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_cast_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_DROP PG_CONVERSION [if_exists_clause] conversion_reference
  public static boolean drop_conversion_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_conversion_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int offset_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_CONVERSION);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_conversion_statement_2(builder_, level_ + 1));
    // The conversion reference is the last element and is not wrapped in report_error_. A missing
    // name only clears result_.
    result_ = pinned_ && parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_CONVERSATION_REFERENCE) && result_;
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == offset_ && type_extends_(last_.getTokenType(), PG_DROP_CONVERSION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_CONVERSION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_conversion_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_conversion_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_DROP PG_DATABASE [if_exists_clause] catalog_reference
  public static boolean drop_database_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_database_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int offset_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_DATABASE);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_database_statement_2(builder_, level_ + 1));
    result_ = pinned_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE) && result_;
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == offset_ && type_extends_(last_.getTokenType(), PG_DROP_DATABASE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_DATABASE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_database_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_database_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_DROP PG_DOMAIN [if_exists_clause] domain_reference (COMMA domain_reference)* cascade_restrict?
  public static boolean drop_domain_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_domain_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int offset_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_DOMAIN);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_domain_statement_2(builder_, level_ + 1));
    // The first domain name is required after the pin. Further names come from the comma loop
    // below.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_DOMAIN_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, drop_domain_statement_4(builder_, level_ + 1)) && result_;
    // cascade_restrict is optional, so this element never fails except through the recursion
    // guard.
    result_ = pinned_ && drop_domain_statement_5(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == offset_ && type_extends_(last_.getTokenType(), PG_DROP_DOMAIN_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_DOMAIN_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_domain_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_domain_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  private static boolean drop_domain_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_domain_statement_4")) return false;
    // The loop allows zero repetitions and returns true even when no comma follows the first name.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_domain_statement_4_0(builder_, level_ + 1)) break;
      final int next_offset_ = builder_.getCurrentOffset();
      // If an iteration reports success but consumes no input, the loop would never end. The guard
      // records it and the loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "drop_domain_statement_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean drop_domain_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_domain_statement_4_0")) return false;
    return drop_domain_statement_4_0_0(builder_, level_ + 1);
  }

  private static boolean drop_domain_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_domain_statement_4_0_0")) return false;
    boolean result_ = false;
    // The comma and the reference are matched as one unit under a single marker.
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_DOMAIN_REFERENCE);
    // If a comma is not followed by a domain reference, rollback un-consumes the comma. For input
    // like a, the trailing comma is left for the caller and the loop ends.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Optional CASCADE or RESTRICT. It always returns true so a statement without one still matches.
   */
  private static boolean drop_domain_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_domain_statement_5")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_DROP PG_FOREIGN PG_DATA PG_WRAPPER [if_exists_clause] foreign_data_wrapper_reference cascade_restrict?
  public static boolean drop_foreign_data_wrapper_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_foreign_data_wrapper_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int offset_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_FOREIGN);
    // Here the pin falls after FOREIGN, so DROP FOREIGN alone already commits the rule. DATA,
    // WRAPPER and the name are then reported as errors if missing.
    pinned_ = result_;
    // result_ && is used here because result_ still equals pinned_ at this step.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_DATA));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_WRAPPER)) && result_;
    result_ = pinned_ && report_error_(builder_, drop_foreign_data_wrapper_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_FOREIGN_DATA_WRAPPER_REFERENCE)) && result_;
    // The trailing cascade_restrict is optional and is the only element not wrapped in
    // report_error_.
    result_ = pinned_ && drop_foreign_data_wrapper_statement_6(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == offset_ && type_extends_(last_.getTokenType(), PG_DROP_FOREIGN_DATA_WRAPPER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_FOREIGN_DATA_WRAPPER_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_foreign_data_wrapper_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_foreign_data_wrapper_statement_4")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  private static boolean drop_foreign_data_wrapper_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_foreign_data_wrapper_statement_6")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_DROP PG_FUNCTION [if_exists_clause] function_reference function_prototype cascade_restrict?
  public static boolean drop_function_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_function_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int offset_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_FUNCTION);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_function_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE)) && result_;
    // The argument list after the function name is required. Its absence is reported, and
    // cascade_restrict is still attempted.
    result_ = pinned_ && report_error_(builder_, function_prototype(builder_, level_ + 1)) && result_;
    result_ = pinned_ && drop_function_statement_5(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == offset_ && type_extends_(last_.getTokenType(), PG_DROP_FUNCTION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_FUNCTION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_function_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_function_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  private static boolean drop_function_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_function_statement_5")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_DROP PG_GROUP [if_exists_clause] group_reference (COMMA group_reference)*
  public static boolean drop_group_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_group_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int offset_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_GROUP);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_group_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_GROUP_REFERENCE)) && result_;
    // The comma-separated tail of group names always succeeds, so only the first group_reference
    // can make a pinned match incomplete.
    result_ = pinned_ && drop_group_statement_4(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == offset_ && type_extends_(last_.getTokenType(), PG_DROP_GROUP_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_GROUP_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_group_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_group_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  private static boolean drop_group_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_group_statement_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_group_statement_4_0(builder_, level_ + 1)) break;
      final int next_offset_ = builder_.getCurrentOffset();
      // This stops the loop if a comma-and-name step succeeds without moving the offset.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "drop_group_statement_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean drop_group_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_group_statement_4_0")) return false;
    return drop_group_statement_4_0_0(builder_, level_ + 1);
  }

  private static boolean drop_group_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_group_statement_4_0_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_GROUP_REFERENCE);
    // A trailing comma without a group name is rolled back, so only complete comma-and-name pairs
    // are consumed.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DROP INDEX [ IF EXISTS ] name [, ...] [ CASCADE | RESTRICT ]
  public static boolean drop_index_statement(PsiBuilder builder_, int level_) {
    // The rule fails without consuming input when the guard rejects this nesting level.
    if (!recursion_guard_(builder_, level_, "drop_index_statement")) return false;
    // The rule bails out before creating a marker when the next token is not DROP.
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The start offset is kept to compare against the latest done marker once parsing finishes.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_INDEX);
    // The statement is pinned once DROP INDEX has matched. From here, a missing part is reported
    // as an error but the node is still built and the rule still succeeds.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_index_statement_2(builder_, level_ + 1));
    // pinned_ comes first and result_ comes last, so this part is still parsed after an earlier
    // part has failed. The rest of the statement is consumed instead of skipped.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_INDEX_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, drop_index_statement_4(builder_, level_ + 1)) && result_;
    // The trailing option always returns true, so it is not wrapped in report_error_.
    result_ = pinned_ && drop_index_statement_5(builder_, level_ + 1) && result_;
    // The latest done marker is consulted only on success. On failure, last_ stays null and the
    // collapse check cannot fire.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Drop this marker when the last completed node starts where the statement started and its
    // type extends PG_DROP_INDEX_STATEMENT, so the same range is not wrapped in a second node of
    // the same kind.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_DROP_INDEX_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // The rollback happens only when the DROP INDEX prefix did not match. The input is restored
      // so other rules starting with DROP can try it.
      marker_.rollbackTo();
    }
    else {
      // Reached on full success or on a pinned partial match, so a broken statement still gets a
      // PG_DROP_INDEX_STATEMENT node.
      marker_.done(PG_DROP_INDEX_STATEMENT);
    }
    // The section's result replaces result_, and pinned_ is passed in. The final value therefore
    // depends on error recovery as well as on the parts above.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement returns true even when later parts failed, so the caller treats the
    // tokens as consumed by this rule.
    return result_ || pinned_;
  }

  // [ IF EXISTS ]
  private static boolean drop_index_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_index_statement_2")) return false;
    // IF EXISTS is optional, so this returns true whether or not the clause matched.
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // [, ...]
  private static boolean drop_index_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_index_statement_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_index_statement_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds without moving the offset would repeat forever, so the loop
      // calls the guard and stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "drop_index_statement_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // , name
  private static boolean drop_index_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_index_statement_4_0")) return false;
    return drop_index_statement_4_0_0(builder_, level_ + 1);
  }

  // , name
  private static boolean drop_index_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_index_statement_4_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_INDEX_REFERENCE);
    // Rolling back leaves a trailing comma with no name unconsumed. In "DROP INDEX a, ;" the comma
    // stays for the enclosing rule.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ CASCADE | RESTRICT ]
  private static boolean drop_index_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_index_statement_5")) return false;
    // CASCADE or RESTRICT is optional, and its absence never fails the statement.
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // DROP [ PROCEDURAL ] LANGUAGE [ IF EXISTS ] name [ CASCADE | RESTRICT ]
  public static boolean drop_language_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_language_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && drop_language_statement_1(builder_, level_ + 1);
    // Pinning waits until the whole "[ PROCEDURAL ] LANGUAGE" group has matched, so "DROP"
    // followed by something else rolls back instead of erroring.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_language_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PG_LANGUAGE_REFERENCE)) && result_;
    result_ = pinned_ && drop_language_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_DROP_LANGUAGE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_LANGUAGE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ PROCEDURAL ] LANGUAGE
  private static boolean drop_language_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_language_statement_1")) return false;
    return drop_language_statement_1_0(builder_, level_ + 1);
  }

  // [ PROCEDURAL ] LANGUAGE
  private static boolean drop_language_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_language_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // PROCEDURAL is optional but LANGUAGE is required. If LANGUAGE is missing, the rollback also
    // gives back a consumed PROCEDURAL, and the statement is not pinned.
    result_ = drop_language_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_LANGUAGE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ PROCEDURAL ]
  private static boolean drop_language_statement_1_0_0(PsiBuilder builder_, int level_) {
    // The result of consumeToken is ignored, so the absence of PROCEDURAL is not an error.
    if (!recursion_guard_(builder_, level_, "drop_language_statement_1_0_0")) return false;
    consumeToken(builder_, PG_PROCEDURAL);
    return true;
  }

  // [ IF EXISTS ]
  private static boolean drop_language_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_language_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // [ CASCADE | RESTRICT ]
  private static boolean drop_language_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_language_statement_4")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // DROP OPERATOR CLASS [ IF EXISTS ] name USING index_method [ CASCADE | RESTRICT ]
  public static boolean drop_operator_class_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_class_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    // OPERATOR and CLASS must both match before pinning. "DROP OPERATOR FAMILY" fails here without
    // consuming input.
    result_ = result_ && drop_operator_class_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_operator_class_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PG_OPERATOR_CLASS_REFERENCE)) && result_;
    // A missing USING is reported, and index_method is still attempted afterwards.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_USING)) && result_;
    result_ = pinned_ && report_error_(builder_, index_method(builder_, level_ + 1)) && result_;
    result_ = pinned_ && drop_operator_class_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_DROP_OPERATOR_CLASS_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_OPERATOR_CLASS_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // OPERATOR CLASS
  private static boolean drop_operator_class_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_class_statement_1")) return false;
    return drop_operator_class_statement_1_0(builder_, level_ + 1);
  }

  // OPERATOR CLASS
  private static boolean drop_operator_class_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_class_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_OPERATOR);
    result_ = result_ && consumeToken(builder_, PG_CLASS);
    // Rolling back restores OPERATOR when CLASS does not follow, so the caller sees no consumed
    // tokens.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ IF EXISTS ]
  private static boolean drop_operator_class_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_class_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // [ CASCADE | RESTRICT ]
  private static boolean drop_operator_class_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_class_statement_6")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // DROP OPERATOR FAMILY [ IF EXISTS ] name USING index_method [ CASCADE | RESTRICT ]
  public static boolean drop_operator_family_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_family_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    // OPERATOR and FAMILY must both match before pinning. "DROP OPERATOR CLASS" fails here without
    // consuming input.
    result_ = result_ && drop_operator_family_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_operator_family_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PG_OPERATOR_FAMILY_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_USING)) && result_;
    result_ = pinned_ && report_error_(builder_, index_method(builder_, level_ + 1)) && result_;
    result_ = pinned_ && drop_operator_family_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_DROP_OPERATOR_FAMILY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_OPERATOR_FAMILY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // OPERATOR FAMILY
  private static boolean drop_operator_family_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_family_statement_1")) return false;
    return drop_operator_family_statement_1_0(builder_, level_ + 1);
  }

  // OPERATOR FAMILY
  private static boolean drop_operator_family_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_family_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_OPERATOR);
    result_ = result_ && consumeToken(builder_, PG_FAMILY);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ IF EXISTS ]
  private static boolean drop_operator_family_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_family_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // [ CASCADE | RESTRICT ]
  private static boolean drop_operator_family_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_family_statement_6")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // DROP OPERATOR [ IF EXISTS ] name ( { left_type | NONE } , { right_type | NONE } ) [ CASCADE | RESTRICT ]
  public static boolean drop_operator_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_OPERATOR);
    // This rule pins right after DROP OPERATOR. Any later mismatch, including a following CLASS or
    // FAMILY keyword, yields this node with errors rather than a rollback.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_operator_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_OPERATOR_REFERENCE)) && result_;
    // Each required punctuation token is reported when missing, but parsing continues to the next
    // part because the rule is pinned.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_LEFT_PAREN)) && result_;
    result_ = pinned_ && report_error_(builder_, drop_operator_statement_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_COMMA)) && result_;
    result_ = pinned_ && report_error_(builder_, drop_operator_statement_7(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_RIGHT_PAREN)) && result_;
    result_ = pinned_ && drop_operator_statement_9(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_DROP_OPERATOR_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_OPERATOR_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ IF EXISTS ]
  private static boolean drop_operator_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // { left_type | NONE }
  private static boolean drop_operator_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_statement_5")) return false;
    return drop_operator_statement_5_0(builder_, level_ + 1);
  }

  // left_type | NONE
  private static boolean drop_operator_statement_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_statement_5_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The NONE keyword is tried first, and a type is parsed only when NONE is absent. Either
    // choice satisfies the slot.
    result_ = consumeToken(builder_, PG_NONE);
    if (!result_) result_ = type_element(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // { right_type | NONE }
  private static boolean drop_operator_statement_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_statement_7")) return false;
    return drop_operator_statement_7_0(builder_, level_ + 1);
  }

  // right_type | NONE
  private static boolean drop_operator_statement_7_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_statement_7_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_NONE);
    if (!result_) result_ = type_element(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ CASCADE | RESTRICT ]
  private static boolean drop_operator_statement_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_operator_statement_9")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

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


  // PG_DROP PG_TABLESPACE [if_exists_clause] tablespace_reference
  public static boolean drop_tablespace_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_tablespace_statement")) return false;
    // Returns false before any marker is made or token consumed when the next token is not DROP.
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_, pinned_;
    // The start offset is kept to find a nested node that begins at the same place as this
    // statement.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_TABLESPACE);
    pinned_ = result_;
    // The optional clause always yields true once past the recursion guard, so report_error_ only
    // matters when that guard fails.
    result_ = result_ && report_error_(builder_, drop_tablespace_statement_2(builder_, level_ + 1));
    // pinned_ comes before && so the reference is still parsed after a failed earlier step, as
    // long as the keywords matched. result_ is last, so an earlier failure stays recorded.
    result_ = pinned_ && parseReference(builder_, level_ + 1, SQL_TABLESPACE_REFERENCE) && result_;
    LighterASTNode last = result_ ? builder_.getLatestDoneMarker() : null;
    // If the node completed last starts where this rule started and its type extends this
    // statement type, it already covers the same text. Dropping the outer marker avoids wrapping
    // it in a second node of the same kind.
    if (last != null && last.getStartOffset() == start_ && type_extends_(last.getTokenType(), PG_DROP_TABLESPACE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rollback happens only when the keywords before the pin did not all match. The tokens are
      // then given back, so another DROP rule can try the same input.
      marker_.rollbackTo();
    }
    else {
      // Once pinned, the node is completed even if the reference was missing. "DROP TABLESPACE;"
      // still becomes a DROP TABLESPACE statement with an error inside.
      marker_.done(PG_DROP_TABLESPACE_STATEMENT);
    }
    // The error section opened above is closed on every path past the guards, and its outcome
    // replaces result_.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // After the pin this returns true even on failure, so the caller takes the statement as
    // matched and tries no other alternative.
    return result_ || pinned_;
  }

  // if_exists_clause
  private static boolean drop_tablespace_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_tablespace_statement_2")) return false;
    // The outcome is ignored because IF EXISTS is optional and its absence is no error.
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // PG_DROP (PG_TEXT PG_SEARCH PG_CONFIGURATION) [if_exists_clause] configuration_reference [cascade_restrict]
  public static boolean drop_text_search_configuration_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_configuration_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_, pinned_;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    // The three words count as one step, so the pin is set only when all of them match. DROP alone
    // never pins this rule.
    result_ = result_ && drop_text_search_configuration_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_text_search_configuration_statement_2(builder_, level_ + 1));
    // The reference is wrapped in report_error_ but the trailing CASCADE/RESTRICT is not, since
    // that optional step cannot fail past its guard.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_CONFIGURATION_REFERENCE)) && result_;
    // The reference's result is still combined here, so a missing name makes the rule fail without
    // skipping the optional tail.
    result_ = pinned_ && drop_text_search_configuration_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last = result_ ? builder_.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ && type_extends_(last.getTokenType(), PG_DROP_TEXT_SEARCH_CONFIGURATION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_TEXT_SEARCH_CONFIGURATION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_TEXT PG_SEARCH PG_CONFIGURATION
  private static boolean drop_text_search_configuration_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_configuration_statement_1")) return false;
    // This single-step wrapper still checks the depth guard before delegating.
    return drop_text_search_configuration_statement_1_0(builder_, level_ + 1);
  }

  // PG_TEXT PG_SEARCH PG_CONFIGURATION
  private static boolean drop_text_search_configuration_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_configuration_statement_1_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TEXT);
    result_ = result_ && consumeToken(builder_, PG_SEARCH);
    result_ = result_ && consumeToken(builder_, PG_CONFIGURATION);
    // A partial match is undone as a whole. Given "DROP TEXT SEARCH PARSER p", this rule consumes
    // TEXT and SEARCH, fails on CONFIGURATION and rolls both back. The parser rule then sees TEXT
    // again.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // if_exists_clause
  private static boolean drop_text_search_configuration_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_configuration_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // cascade_restrict
  private static boolean drop_text_search_configuration_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_configuration_statement_4")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // PG_DROP (PG_TEXT PG_SEARCH PG_DICTIONARY) [if_exists_clause] dictionary_reference [cascade_restrict]
  public static boolean drop_text_search_dictionary_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_dictionary_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_, pinned_;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    // Same three-word pin as for configurations, ending in DICTIONARY.
    result_ = result_ && drop_text_search_dictionary_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_text_search_dictionary_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_DICTIONARY_REFERENCE)) && result_;
    result_ = pinned_ && drop_text_search_dictionary_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last = result_ ? builder_.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ && type_extends_(last.getTokenType(), PG_DROP_TEXT_SEARCH_DICTIONARY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_TEXT_SEARCH_DICTIONARY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_TEXT PG_SEARCH PG_DICTIONARY
  private static boolean drop_text_search_dictionary_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_dictionary_statement_1")) return false;
    return drop_text_search_dictionary_statement_1_0(builder_, level_ + 1);
  }

  // PG_TEXT PG_SEARCH PG_DICTIONARY
  private static boolean drop_text_search_dictionary_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_dictionary_statement_1_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TEXT);
    result_ = result_ && consumeToken(builder_, PG_SEARCH);
    result_ = result_ && consumeToken(builder_, PG_DICTIONARY);
    // Rolls back TEXT and SEARCH when the third word is not DICTIONARY, so the other text search
    // rules can match.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // if_exists_clause
  private static boolean drop_text_search_dictionary_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_dictionary_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // cascade_restrict
  private static boolean drop_text_search_dictionary_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_dictionary_statement_4")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // PG_DROP (PG_TEXT PG_SEARCH PG_PARSER) [if_exists_clause] parser_reference [cascade_restrict]
  public static boolean drop_text_search_parser_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_parser_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_, pinned_;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    // Same three-word pin, ending in PARSER.
    result_ = result_ && drop_text_search_parser_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_text_search_parser_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_PARSER_REFERENCE)) && result_;
    result_ = pinned_ && drop_text_search_parser_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last = result_ ? builder_.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ && type_extends_(last.getTokenType(), PG_DROP_TEXT_SEARCH_PARSER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_TEXT_SEARCH_PARSER_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_TEXT PG_SEARCH PG_PARSER
  private static boolean drop_text_search_parser_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_parser_statement_1")) return false;
    return drop_text_search_parser_statement_1_0(builder_, level_ + 1);
  }

  // PG_TEXT PG_SEARCH PG_PARSER
  private static boolean drop_text_search_parser_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_parser_statement_1_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TEXT);
    result_ = result_ && consumeToken(builder_, PG_SEARCH);
    result_ = result_ && consumeToken(builder_, PG_PARSER);
    // Rolls back a partial TEXT SEARCH so the input is left as it was for the other rules.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // if_exists_clause
  private static boolean drop_text_search_parser_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_parser_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // cascade_restrict
  private static boolean drop_text_search_parser_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_parser_statement_4")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // PG_DROP (PG_TEXT PG_SEARCH PG_TEMPLATE) [if_exists_clause] template_reference [cascade_restrict]
  public static boolean drop_text_search_template_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_template_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_, pinned_;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    // Same three-word pin, ending in TEMPLATE.
    result_ = result_ && drop_text_search_template_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_text_search_template_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_TEMPLATE_REFERENCE)) && result_;
    result_ = pinned_ && drop_text_search_template_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last = result_ ? builder_.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ && type_extends_(last.getTokenType(), PG_DROP_TEXT_SEARCH_TEMPLATE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_TEXT_SEARCH_TEMPLATE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_TEXT PG_SEARCH PG_TEMPLATE
  private static boolean drop_text_search_template_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_template_statement_1")) return false;
    return drop_text_search_template_statement_1_0(builder_, level_ + 1);
  }

  // PG_TEXT PG_SEARCH PG_TEMPLATE
  private static boolean drop_text_search_template_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_template_statement_1_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TEXT);
    result_ = result_ && consumeToken(builder_, PG_SEARCH);
    result_ = result_ && consumeToken(builder_, PG_TEMPLATE);
    // Rolls back a partial TEXT SEARCH so the input is left as it was for the other rules.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // if_exists_clause
  private static boolean drop_text_search_template_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_template_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // cascade_restrict
  private static boolean drop_text_search_template_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_template_statement_4")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // PG_DROP PG_TRIGGER [if_exists_clause] trigger_reference PG_ON table_reference [cascade_restrict]
  public static boolean drop_trigger_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_trigger_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_, pinned_;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_TRIGGER);
    // Pinned after DROP TRIGGER, so the rest is parsed with error recovery rather than given back.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_trigger_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_TRIGGER_REFERENCE)) && result_;
    // ON is still consumed after a missing trigger name. In "DROP TRIGGER ON t", t is still parsed
    // as the table reference.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_ON)) && result_;
    // The table reference is required. If it is missing, the node is still completed but result_
    // is false.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE)) && result_;
    result_ = pinned_ && drop_trigger_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last = result_ ? builder_.getLatestDoneMarker() : null;
    // A node already completed at the same offset with a type extending DROP TRIGGER is kept as is
    // and not wrapped again.
    if (last != null && last.getStartOffset() == start_ && type_extends_(last.getTokenType(), PG_DROP_TRIGGER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_TRIGGER_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause
  private static boolean drop_trigger_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_trigger_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // cascade_restrict
  private static boolean drop_trigger_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_trigger_statement_6")) return false;
    // The result is ignored because CASCADE or RESTRICT is optional.
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // DROP TYPE if_exists_clause? type_reference drop_type_statement_4_0* cascade_restrict?
  public static boolean drop_type_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_type_statement")) return false;
    // Cheap token check before creating a marker; input that does not start with DROP fails at
    // once and leaves the builder untouched.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DROP);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_TYPE);
    // Once DROP TYPE has been consumed, the rule is committed. Later failures are reported as
    // errors instead of rolling back, so another DROP rule never sees this input.
    pinned_ = result_; // pin = 2
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, drop_type_statement_2(builder_, level_ + 1));
    // From here on each part is attempted even if an earlier one failed, because result_ is placed
    // last in the conjunction. One missing piece, such as the type name, is reported and parsing
    // still goes on to the list and CASCADE/RESTRICT. This only holds while pinned_ is true.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, drop_type_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && drop_type_statement_5(builder_, level_ + 1) && result_;
    // The latest done marker is only looked at after a full match. If it starts at this
    // statement's offset and its type already extends PG_DROP_TYPE_STATEMENT, the outer marker is
    // dropped so the same node is not wrapped twice.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
        last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_TYPE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_TYPE_STATEMENT);
    }
    // The result passed out of the error section may differ from result_. The return value is true
    // whenever the pin was reached, so callers treat a broken DROP TYPE as this statement.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean drop_type_statement_2(PsiBuilder builder_, int level_) {
    // An optional part always returns true, so a missing IF EXISTS is never reported as an error.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_type_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // drop_type_statement_4_0*
  private static boolean drop_type_statement_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_type_statement_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_type_statement_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeded without advancing, looping again would never end. The guard
      // reports the empty match and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "drop_type_statement_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' type_reference
  private static boolean drop_type_statement_4_0(PsiBuilder builder_, int level_) {
    // This wrapper adds nothing but a recursion check around the single sequence it calls.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_type_statement_4_0")) return false;
    boolean result_ = false;
    result_ = drop_type_statement_4_0_0(builder_, level_ + 1);
    return result_;
  }

  // ',' type_reference
  private static boolean drop_type_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_type_statement_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE);
    // A comma with no type reference after it is rolled back. The comma is left unconsumed, so the
    // loop ends and the following parts see it.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // cascade_restrict?
  private static boolean drop_type_statement_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_type_statement_5")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // DROP USER MAPPING if_exists_clause? FOR user_spec SERVER server_reference
  public static boolean drop_user_mapping_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_user_mapping_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DROP);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_USER);
    // The pin sits after USER, just as in drop_user_statement. From here on, missing MAPPING, FOR
    // or SERVER parts are reported rather than backtracked.
    pinned_ = result_; // pin = 2
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PG_MAPPING));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, drop_user_mapping_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PG_FOR)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, user_spec(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PG_SERVER)) && result_;
    // The server reference is the last element and is not wrapped in report_error_, unlike the
    // elements before it.
    result_ = pinned_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_SERVER_REFERENCE) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // A nested node of a subtype of PG_DROP_USER_MAPPING_STATEMENT starting at the same offset
    // stands in for this one, so the outer marker is dropped.
    if (last_ != null &&
        last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_USER_MAPPING_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_USER_MAPPING_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean drop_user_mapping_statement_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_user_mapping_statement_3")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // DROP USER if_exists_clause? user_reference drop_user_statement_4_0*
  public static boolean drop_user_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_user_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DROP);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_USER);
    // Both DROP USER rules commit after USER. With pinned_ set, this method returns true on the
    // remaining input even if the user reference is missing.
    pinned_ = result_; // pin = 2
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, drop_user_statement_2(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE)) && result_;
    // The comma-separated list is optional and always returns true. Its result never turns a match
    // into a failure.
    result_ = pinned_ && drop_user_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
        last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_USER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_USER_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean drop_user_statement_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_user_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // drop_user_statement_4_0*
  private static boolean drop_user_statement_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_user_statement_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_user_statement_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "drop_user_statement_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' user_reference
  private static boolean drop_user_statement_4_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_user_statement_4_0")) return false;
    boolean result_ = false;
    result_ = drop_user_statement_4_0_0(builder_, level_ + 1);
    return result_;
  }

  // ',' user_reference
  private static boolean drop_user_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_user_statement_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    // Rollback keeps a trailing comma out of the user list when no reference follows it.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // DROP VIEW if_exists_clause? view_ref drop_view_statement_4_0* cascade_restrict?
  public static boolean drop_view_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_view_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DROP);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_VIEW);
    // A pin after VIEW commits to a DROP VIEW statement; view_ref failures below are reported
    // without undoing DROP VIEW.
    pinned_ = result_; // pin = 2
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, drop_view_statement_2(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, PgGeneratedParser.view_ref(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, drop_view_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && drop_view_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // Same-offset nodes whose type extends PG_DROP_VIEW_STATEMENT are kept as they are, and no
    // extra wrapper is added.
    if (last_ != null &&
        last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PG_DROP_VIEW_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_VIEW_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean drop_view_statement_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_view_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // drop_view_statement_4_0*
  private static boolean drop_view_statement_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_view_statement_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_view_statement_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "drop_view_statement_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' view_ref
  private static boolean drop_view_statement_4_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_view_statement_4_0")) return false;
    boolean result_ = false;
    result_ = drop_view_statement_4_0_0(builder_, level_ + 1);
    return result_;
  }

  // ',' view_ref
  private static boolean drop_view_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_view_statement_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    // The rollback gives back the comma when no view_ref follows, so the loop stops cleanly.
    result_ = result_ && PgGeneratedParser.view_ref(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // cascade_restrict?
  private static boolean drop_view_statement_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_view_statement_5")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // ENABLE ALWAYS
  /*package*/ static boolean enable_always(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "enable_always")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_ENABLE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_ENABLE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_ALWAYS);
    // ENABLE without ALWAYS is rolled back, so ENABLE stays available to other rules such as
    // enable_disable.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // ENABLE | DISABLE
  /*package*/ static boolean enable_disable(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "enable_disable")) return false;
    // Either keyword may start this rule, so both are checked before a marker is made.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DISABLE) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PG_ENABLE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_ENABLE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DISABLE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // DEFAULT | string | number
  /*package*/ static boolean encoding(PsiBuilder builder_, int level_) {
    // There is no first-token check here, since a string or number may begin with many token
    // kinds.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "encoding")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // DEFAULT is tried first, then a string, then a number; the first match wins and the rest are
    // skipped.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DEFAULT);
    if (!result_) result_ = SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // constraint_name EXCLUDE (USING index_method)? '(' exclude_element_with_operator exclude_constraint_definition_5_0* ')'
  //                 exclude_constraint_definition_7 exclude_constraint_definition_8
  public static boolean exclude_constraint_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition")) return false;
    // The rule may start with CONSTRAINT or EXCLUDE, and anything else is turned away before a
    // marker is made.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_CONSTRAINT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PG_EXCLUDE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_EXCLUDE);
    // The pin is on EXCLUDE, the second element. A constraint name followed by something else
    // rolls back, so other constraint definitions can be tried from the same place.
    pinned_ = result_; // pin = 2
    // USING index_method is optional. Its wrapper always returns true, so report_error_ never
    // fires for it.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, exclude_constraint_definition_2(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, exclude_element_with_operator(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, exclude_constraint_definition_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, exclude_constraint_definition_7(builder_, level_ + 1)) && result_;
    result_ = pinned_ && exclude_constraint_definition_8(builder_, level_ + 1) && result_;
    // Unlike the DROP rules, no type_extends_ check is made here. Any pinned or full match is
    // always completed as PG_EXCLUDE_CONSTRAINT_DEFINITION.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_EXCLUDE_CONSTRAINT_DEFINITION);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // exclude_constraint_definition_2_0?
  private static boolean exclude_constraint_definition_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_2")) return false;
    exclude_constraint_definition_2_0(builder_, level_ + 1);
    return true;
  }

  // USING index_method
  private static boolean exclude_constraint_definition_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_USING);
    result_ = result_ && index_method(builder_, level_ + 1);
    // USING with no index_method after it is rolled back in full. The optional wrapper then treats
    // the clause as absent, and the opening parenthesis is expected next.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // exclude_constraint_definition_5_0*
  private static boolean exclude_constraint_definition_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_5")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!exclude_constraint_definition_5_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // This stops endless looping when an element parse succeeds with no progress.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "exclude_constraint_definition_5");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // exclude_constraint_definition_5_0_0
  private static boolean exclude_constraint_definition_5_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_5_0")) return false;
    boolean result_ = false;
    result_ = exclude_constraint_definition_5_0_0(builder_, level_ + 1);
    return result_;
  }

  private static boolean exclude_constraint_definition_5_0_0(PsiBuilder builder_, int level_) {
    // The recursion guard rejects parsing past a depth limit. level_ is passed on increased by one
    // to every nested rule for that check.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && exclude_element_with_operator(builder_, level_ + 1);
    // Rolling back also gives back the comma when no element follows it, so a trailing comma stays
    // for the enclosing rule.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean exclude_constraint_definition_7(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_7")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!index_parameter(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // No-progress guard: if index_parameter succeeds without consuming input, looping again
      // would never end. The guard records the empty match and stops the loop.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "exclude_constraint_definition_7");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero or more repetitions, so this succeeds even when no index_parameter follows.
    return true;
  }

  private static boolean exclude_constraint_definition_8(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_8")) return false;
    // The WHERE clause is optional. Its result is ignored and a failed attempt leaves the input
    // untouched.
    exclude_constraint_definition_8_0(builder_, level_ + 1);
    return true;
  }

  private static boolean exclude_constraint_definition_8_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_constraint_definition_8_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WHERE);
    // The predicate must be parenthesised. "WHERE x > 0" without parentheses rolls back WHERE as
    // well.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, /*priority*/0);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // expression_simple operator_class_reference? asc_desc? nulls_first_or_last
  static boolean exclude_element(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_element")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, /*priority*/0);
    // The optional parts after the expression always return true, so the expression is followed by
    // them in this fixed order: operator class, ASC/DESC, then NULLS ordering.
    result_ = result_ && exclude_element_1(builder_, level_ + 1);
    result_ = result_ && exclude_element_2(builder_, level_ + 1);
    result_ = result_ && nulls_first_or_last(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // operator_class_reference?
  private static boolean exclude_element_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_element_1")) return false;
    SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_OPERATOR_CLASS_REFERENCE);
    return true;
  }

  // asc_desc?
  private static boolean exclude_element_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_element_2")) return false;
    asc_desc(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // exclude_element WITH sql_operator_reference
  static boolean exclude_element_with_operator(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "exclude_element_with_operator")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The element, WITH and the operator reference must all match. Otherwise the marker restores
    // the position before the element.
    result_ = exclude_element(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_OPERATOR_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // (all_privileges | EXECUTE)
  static boolean execute_privileges(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_privileges")) return false;
    // Only ALL or EXECUTE can start this rule; any other token fails before a marker is created.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALL)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXECUTE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    // EXECUTE is tried only after all_privileges fails.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXECUTE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // constraint_name FOREIGN KEY column_list_as_ref_list foreign_key_references_clause constraint_attributes?
  public static boolean foreign_key_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "foreign_key_definition")) return false;
    // Fast rejection: unless the next token is CONSTRAINT or FOREIGN, no marker or error section
    // is opened.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_FOREIGN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOREIGN);
    // Pin = 2: once FOREIGN is consumed the rule is committed. Later failures are reported as
    // errors rather than causing backtracking to another alternative.
    pinned_ = result_; // pin = 2
    // result_ equals pinned_ here, so KEY is only looked for after FOREIGN. A missing KEY is
    // reported but does not end the rule.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_KEY));
    // Parsing runs before "&& result_" is checked, so after FOREIGN is pinned the column list,
    // REFERENCES clause and attributes are still attempted when an earlier part failed. This gives
    // error recovery instead of stopping at the first gap.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, PgGeneratedParser.column_list_as_ref_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, foreign_key_references_clause(builder_, level_ + 1)) && result_;
    result_ = pinned_ && foreign_key_definition_5(builder_, level_ + 1) && result_;
    // A pinned but incomplete definition is still closed as PG_FOREIGN_KEY_DEFINITION, so partial
    // input such as "FOREIGN KEY (a)" with no REFERENCES still yields a node. Only an unpinned
    // failure rolls back.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_FOREIGN_KEY_DEFINITION);
    // The result passed back from the error section replaces result_; the pinned flag tells it
    // whether errors belong to this rule.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // The result is true whenever the rule was pinned, even with errors, so callers treat the
    // input as consumed and do not try other rules on it.
    return result_ || pinned_;
  }

  // constraint_attributes?
  private static boolean foreign_key_definition_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "foreign_key_definition_5")) return false;
    constraint_attributes(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // REFERENCES table_opt_column_list foreign_key_references_clause_2 foreign_key_references_clause_3
  static boolean foreign_key_references_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "foreign_key_references_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_REFERENCES)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_REFERENCES);
    // Pin = 1: REFERENCES alone commits the clause. The marker is dropped rather than closed, so
    // this clause adds no node of its own and its children attach to the caller's node.
    pinned_ = result_; // pin = 1
    // A bad table or column list after REFERENCES is reported, and the optional match type and
    // triggered actions are still tried.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, PgGeneratedParser.table_opt_column_list(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, foreign_key_references_clause_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && foreign_key_references_clause_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // match_type?
  private static boolean foreign_key_references_clause_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "foreign_key_references_clause_2")) return false;
    match_type(builder_, level_ + 1);
    return true;
  }

  // foreign_key_references_clause_3_0?
  private static boolean foreign_key_references_clause_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "foreign_key_references_clause_3")) return false;
    foreign_key_references_clause_3_0(builder_, level_ + 1);
    return true;
  }

  // triggered_action triggered_action?
  private static boolean foreign_key_references_clause_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "foreign_key_references_clause_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Two triggered actions at most: the first is required inside this group and the second is
    // optional. The whole group is optional in the caller.
    result_ = triggered_action(builder_, level_ + 1);
    result_ = result_ && foreign_key_references_clause_3_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // triggered_action?
  private static boolean foreign_key_references_clause_3_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "foreign_key_references_clause_3_0_1")) return false;
    triggered_action(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // function_action_0
  //   | function_action_1
  //   | STRICT
  //   | IMMUTABLE
  //   | STABLE
  //   | VOLATILE
  //   | function_action_6
  //   | function_action_7
  //   | function_action_8
  //   | function_action_9
  //   | function_action_10
  static boolean function_action(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Ordered choice: the first alternative that matches wins, and each alternative rolls back its
    // own partial input before the next is tried.
    result_ = function_action_0(builder_, level_ + 1);
    // RETURNS NULL ON NULL INPUT needs all five tokens. A lone RETURNS rolls back here and is left
    // for the later alternatives and for the caller.
    if (!result_) result_ = function_action_1(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_STRICT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IMMUTABLE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_STABLE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VOLATILE);
    if (!result_) result_ = function_action_6(builder_, level_ + 1);
    if (!result_) result_ = function_action_7(builder_, level_ + 1);
    if (!result_) result_ = function_action_8(builder_, level_ + 1);
    if (!result_) result_ = function_action_9(builder_, level_ + 1);
    if (!result_) result_ = function_action_10(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CALLED ON NULL INPUT
  private static boolean function_action_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CALLED);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ON);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INPUT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RETURNS NULL ON NULL INPUT
  private static boolean function_action_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RETURNS);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ON);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INPUT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // function_action_6_0 SECURITY function_action_6_2
  private static boolean function_action_6(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = function_action_6_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SECURITY);
    result_ = result_ && function_action_6_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // EXTERNAL?
  private static boolean function_action_6_0(PsiBuilder builder_, int level_) {
    // EXTERNAL is optional, so this always returns true. "SECURITY DEFINER" and "EXTERNAL SECURITY
    // DEFINER" both parse.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_6_0")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXTERNAL);
    return true;
  }

  // function_action_6_2_0
  private static boolean function_action_6_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_6_2")) return false;
    return function_action_6_2_0(builder_, level_ + 1);
  }

  // INVOKER|DEFINER
  private static boolean function_action_6_2_0(PsiBuilder builder_, int level_) {
    // Exactly one of INVOKER or DEFINER must follow SECURITY, or the whole SECURITY action rolls
    // back.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_6_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INVOKER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFINER);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // COST number
  private static boolean function_action_7(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_7")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COST);
    // COST without a following number fails and gives back the COST token. The same holds for ROWS
    // below.
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ROWS number
  private static boolean function_action_8(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_8")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROWS);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET configuration_parameter function_action_9_2
  private static boolean function_action_9(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_9")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && PgOtherParsing.configuration_parameter(builder_, level_ + 1);
    result_ = result_ && function_action_9_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // function_action_9_2_0
  private static boolean function_action_9_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_9_2")) return false;
    return function_action_9_2_0(builder_, level_ + 1);
  }

  // FROM CURRENT | to_or_eq expression_simple
  private static boolean function_action_9_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_9_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // FROM CURRENT is tried before the to_or_eq form.
    result_ = function_action_9_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = function_action_9_2_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // FROM CURRENT
  private static boolean function_action_9_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_9_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FROM);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CURRENT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // to_or_eq expression_simple
  private static boolean function_action_9_2_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_9_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = to_or_eq(builder_, level_ + 1);
    // The value after to_or_eq is parsed as a simple expression at priority 0.
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, /*priority*/0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RESET function_action_10_1
  private static boolean function_action_10(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_10")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RESET);
    result_ = result_ && function_action_10_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // function_action_10_1_0
  private static boolean function_action_10_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_10_1")) return false;
    return function_action_10_1_0(builder_, level_ + 1);
  }

  // ALL|configuration_parameter
  private static boolean function_action_10_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_action_10_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ALL is tried as a keyword before configuration_parameter, so RESET ALL takes the keyword
    // branch.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALL);
    if (!result_) result_ = PgOtherParsing.configuration_parameter(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // '(' function_prototype_1 ')'
  static boolean function_prototype(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_prototype")) return false;
    // Fast rejection without a marker when no '(' follows.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_PAREN)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    // The parentheses are mandatory. If the inner list or ')' fails, the '(' is rolled back too.
    result_ = result_ && function_prototype_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean function_prototype_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_prototype_1")) return false;
    // The inner result is ignored because this group is optional. On failure the inner rule has
    // already rolled back, so this returns true without consuming anything, and an empty parameter
    // list is accepted.
    function_prototype_1_0(builder_, level_ + 1);
    return true;
  }

  // param_prototype (',' param_prototype)*
  private static boolean function_prototype_1_0(PsiBuilder builder_, int level_) {
    // A false from the guard fails the rule before any marker is opened, so there is nothing to
    // roll back.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_prototype_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The first param_prototype is required. The repetition after it may match zero times.
    result_ = param_prototype(builder_, level_ + 1);
    result_ = result_ && function_prototype_1_0_1(builder_, level_ + 1);
    if (!result_) {
      // A failed match gives back every token read since mark(), so the caller sees the builder
      // exactly where it was.
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // (',' param_prototype)*
  private static boolean function_prototype_1_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_prototype_1_0_1")) return false;
    // Tracks the offset between iterations so that an element which succeeds without consuming
    // input cannot loop forever.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!function_prototype_1_0_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Success with no progress would repeat endlessly. The guard reports it, and the loop stops
      // instead of spinning.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "function_prototype_1_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    // Always true, because zero repetitions is a valid match for "*".
    return true;
  }

  // ',' param_prototype
  private static boolean function_prototype_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_prototype_1_0_1_0")) return false;
    return function_prototype_1_0_1_0_0(builder_, level_ + 1);
  }

  // ',' param_prototype
  private static boolean function_prototype_1_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_prototype_1_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A comma that is not followed by a param_prototype is rolled back too. For input such as "a,"
    // the loop ends with the comma left unconsumed for the caller.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    result_ = result_ && param_prototype(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean general_type_element(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first success wins. Built-in type keywords come
    // before the type reference at the end, so they become type elements rather than references.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BIGINT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INT8);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BIGSERIAL);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SERIAL8);
    // Tried here as a sequence. If BIT matches but the rest fails, the rollback returns BIT so the
    // later single-token alternatives still see the original input.
    if (!result_) result_ = general_type_element_4(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_VARBIT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BOOLEAN);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BOOL);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BOX);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BYTEA);
    if (!result_) result_ = general_type_element_10(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CIDR);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CIRCLE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DATE);
    if (!result_) result_ = general_type_element_14(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_FLOAT8);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INET);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INTEGER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INT2);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INT4);
    if (!result_) result_ = general_type_element_20(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_LINE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_LSEG);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_MACADDR);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_MONEY);
    if (!result_) result_ = general_type_element_25(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_PATH);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_POINT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_POLYGON);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_REAL);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_FLOAT4);
    if (!result_) result_ = general_type_element_31(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SMALLINT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SERIAL4);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SERIAL);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TEXT);
    if (!result_) result_ = general_type_element_37(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TIMETZ);
    if (!result_) result_ = general_type_element_39(builder_, level_ + 1);
    // TIMESTAMPTZ and TIMETZ are separate tokens from TIMESTAMP and TIME, so they need their own
    // alternatives besides the composite rules.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TIMESTAMPTZ);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TSQUERY);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TSVECTOR);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TXID_SNAPSHOT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_UUID);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_XML);
    // This is last on purpose. Any name that no keyword alternative claimed falls through to a
    // type reference, unless it is a reserved keyword.
    if (!result_) result_ = general_type_element_46(builder_, level_ + 1);
    if (result_) {
      // This one PG_TYPE_ELEMENT node wraps whichever alternative matched. The helper rules only
      // drop their markers, so they add no nodes of their own.
      marker_.done(PG_TYPE_ELEMENT);
    }
    else {
      // If nothing matched, no node is created and no input is consumed.
      marker_.rollbackTo();
    }
    return result_;
  }

  // bit (varying)? length_definition
  private static boolean general_type_element_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // For example, "bit varying" must still be followed by a successful length_definition.
    // Otherwise both tokens are given back.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BIT);
    result_ = result_ && general_type_element_4_1(builder_, level_ + 1);
    result_ = result_ && length_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // (varying)?
  private static boolean general_type_element_4_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_4_1")) return false;
    // VARYING is optional, so the result of this attempt is deliberately discarded.
    SqlGeneratedParserUtil.consumeToken(builder_, PG_VARYING);
    return true;
  }

  // ((character|char) (varying)? | varchar) length_definition
  private static boolean general_type_element_10(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_10")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = general_type_element_10_0(builder_, level_ + 1);
    result_ = result_ && length_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // (character|char) (varying)? | varchar
  private static boolean general_type_element_10_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_10_0")) return false;
    return general_type_element_10_0_0(builder_, level_ + 1);
  }

  // (character|char) (varying)? | varchar
  private static boolean general_type_element_10_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_10_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = general_type_element_10_0_0_0(builder_, level_ + 1);
    // VARCHAR is tried only after the CHARACTER/CHAR form has failed and been rolled back.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_VARCHAR);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // (character|char) (varying)?
  private static boolean general_type_element_10_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_10_0_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = general_type_element_10_0_0_0_0(builder_, level_ + 1);
    result_ = result_ && general_type_element_10_0_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // character|char
  private static boolean general_type_element_10_0_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_10_0_0_0_0")) return false;
    return general_type_element_10_0_0_0_0_0(builder_, level_ + 1);
  }

  // character|char
  private static boolean general_type_element_10_0_0_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_10_0_0_0_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CHARACTER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CHAR);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // (varying)?
  private static boolean general_type_element_10_0_0_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_10_0_0_0_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PG_VARYING);
    return true;
  }

  // double precision
  private static boolean general_type_element_14(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_14")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // "double" alone is not a type here. Without PRECISION after it, the DOUBLE token is returned
    // for the remaining alternatives.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DOUBLE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_PRECISION);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // interval (interval_fields)? length_definition
  private static boolean general_type_element_20(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_20")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INTERVAL);
    result_ = result_ && general_type_element_20_1(builder_, level_ + 1);
    result_ = result_ && length_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // (interval_fields)?
  private static boolean general_type_element_20_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_20_1")) return false;
    // interval_fields is optional, so its result is ignored. length_definition must still succeed
    // afterwards.
    interval_fields(builder_, level_ + 1);
    return true;
  }

  // (numeric|decimal) scale_and_precision
  private static boolean general_type_element_25(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_25")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = general_type_element_25_0(builder_, level_ + 1);
    // NUMERIC or DECIMAL on its own fails if scale_and_precision does not succeed, and the keyword
    // is then given back.
    result_ = result_ && scale_and_precision(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // numeric|decimal
  private static boolean general_type_element_25_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_25_0")) return false;
    return general_type_element_25_0_0(builder_, level_ + 1);
  }

  // numeric|decimal
  private static boolean general_type_element_25_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_25_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_NUMERIC);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DECIMAL);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // float length_definition
  private static boolean general_type_element_31(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_31")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_FLOAT);
    result_ = result_ && length_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // timestamp length_definition with_time_zone
  private static boolean general_type_element_37(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_37")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // TIMESTAMP needs both length_definition and with_time_zone to succeed. If either fails, the
    // whole form is rolled back.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TIMESTAMP);
    result_ = result_ && length_definition(builder_, level_ + 1);
    result_ = result_ && with_time_zone(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // time length_definition with_time_zone
  private static boolean general_type_element_39(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_39")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TIME);
    result_ = result_ && length_definition(builder_, level_ + 1);
    result_ = result_ && with_time_zone(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // !reservedKeyword type_reference
  private static boolean general_type_element_46(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_46")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The negative check runs first, so a reserved keyword is never parsed as a type name.
    result_ = general_type_element_46_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // !reservedKeyword
  private static boolean general_type_element_46_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "general_type_element_46_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The section wraps a "not" predicate. Its outcome is settled by the exit call below rather
    // than by the raw condition.
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // Inverted, because the rule succeeds only when the next input is not a reserved keyword.
    result_ = !SqlGeneratedParserUtil.reservedKeywordCondition(builder_, level_ + 1);
    // Always rolled back, whatever the condition matched. This lookahead therefore never consumes
    // tokens.
    marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // global|local
  static boolean global_local(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "global_local")) return false;
    // A cheap look at the next token rejects the input before any marker is created.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_GLOBAL) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PG_LOCAL)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_GLOBAL);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_LOCAL);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // tries each grant_body alternative in order
  static boolean grant_body(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "grant_body")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first success wins. Each failed attempt restores the
    // builder position, so reordering these calls can change which form matches.
    result_ = grant_body_0(builder_, level_ + 1);
    if (!result_) result_ = grant_body_1(builder_, level_ + 1);
    if (!result_) result_ = grant_body_2(builder_, level_ + 1);
    if (!result_) result_ = grant_body_3(builder_, level_ + 1);
    if (!result_) result_ = grant_body_4(builder_, level_ + 1);
    if (!result_) result_ = grant_body_5(builder_, level_ + 1);
    if (!result_) result_ = grant_body_6(builder_, level_ + 1);
    if (!result_) result_ = grant_body_7(builder_, level_ + 1);
    if (!result_) result_ = grant_body_8(builder_, level_ + 1);
    if (!result_) result_ = grant_body_9(builder_, level_ + 1);
    if (!result_) result_ = grant_body_10(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }


  // privileges "ON" grant_body_0_2

  private static boolean grant_body_0(PsiBuilder builder_, int level_) {
    // Every rule first passes level_ to recursion_guard_. On false it returns before opening a
    // marker, so nothing is consumed. Callees always get level_ + 1, so depth grows by one per
    // nested rule.
    if (!recursion_guard_(builder_, level_, "grant_body_0")) return false;
    boolean result_ = false;
    // The marker records the position before privileges, ON and the target. A failure at any of
    // the three rewinds to here.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges(builder_, level_ + 1);
    // The && chain short-circuits: once one step fails, the later steps are not called and consume
    // nothing.
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && grant_body_0_2(builder_, level_ + 1);
    // rollbackTo rewinds every token the earlier steps consumed. drop keeps them but adds no tree
    // node, so success leaves only the nodes the callees built.
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ALL TABLES IN SCHEMA schema_ref_list
  //   | TABLE? table_ref_list
  private static boolean grant_body_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_0_2")) return false;
    return grant_body_0_2_0(builder_, level_ + 1);
  }

  // ALL TABLES IN SCHEMA schema_ref_list
  //   | TABLE? table_ref_list
  private static boolean grant_body_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This is an ordered choice. The ALL TABLES IN SCHEMA form is tried first, and the first
    // alternative that matches wins. Only when it fails does the TABLE? form run.
    result_ = grant_body_0_2_0_0(builder_, level_ + 1);
    if (!result_) {
      // This runs only after the first alternative rolled itself back, so it starts at the same
      // token. For example, "ALL TABLES IN x" fails at SCHEMA after consuming three tokens. Those
      // three are rewound, and this branch starts again at ALL.
      result_ = grant_body_0_2_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ALL TABLES IN SCHEMA schema_ref_list
  private static boolean grant_body_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ALL);
    result_ = result_ && consumeToken(builder_, PG_TABLES);
    result_ = result_ && consumeToken(builder_, PG_IN);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    result_ = result_ && schema_ref_list(builder_, level_ + 1);
    // A partial match such as ALL TABLES without IN is undone completely. A half-consumed keyword
    // prefix would otherwise shift the start of the other alternative.
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TABLE? table_ref_list
  private static boolean grant_body_0_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_0_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = grant_body_0_2_0_1_0(builder_, level_ + 1);
    result_ = result_ && table_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TABLE?
  private static boolean grant_body_0_2_0_1_0(PsiBuilder builder_, int level_) {
    // Optional keyword: the result of consumeToken is ignored. Once the guard passes this always
    // returns true, so table_ref_list decides whether the branch matches.
    if (!recursion_guard_(builder_, level_, "grant_body_0_2_0_1_0")) return false;
    consumeToken(builder_, PG_TABLE);
    return true;
  }

  // column_privileges "ON" [TABLE] table_ref_list
  private static boolean grant_body_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = column_privileges(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && grant_body_1_2(builder_, level_ + 1);
    result_ = result_ && table_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // [TABLE]
  private static boolean grant_body_1_2(PsiBuilder builder_, int level_) {
    // Same optional TABLE as above: present or absent, this returns true once the guard passes.
    if (!recursion_guard_(builder_, level_, "grant_body_1_2")) return false;
    consumeToken(builder_, PG_TABLE);
    return true;
  }

  // privileges_usu "ON" grant_body_2_2
  private static boolean grant_body_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_usu(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && grant_body_2_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ALL SEQUENCES IN SCHEMA schema_ref_list
  //   | SEQUENCE sequence_ref_list
  private static boolean grant_body_2_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_2_2")) return false;
    return grant_body_2_2_0(builder_, level_ + 1);
  }

  // ALL SEQUENCES IN SCHEMA schema_ref_list
  //   | SEQUENCE sequence_ref_list
  private static boolean grant_body_2_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_2_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = grant_body_2_2_0_0(builder_, level_ + 1);
    if (!result_) {
      result_ = grant_body_2_2_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ALL SEQUENCES IN SCHEMA schema_ref_list
  private static boolean grant_body_2_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_2_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ALL);
    result_ = result_ && consumeToken(builder_, PG_SEQUENCES);
    result_ = result_ && consumeToken(builder_, PG_IN);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    result_ = result_ && schema_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // SEQUENCE sequence_ref_list
  private static boolean grant_body_2_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_2_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SEQUENCE);
    result_ = result_ && sequence_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // privileges_cctt "ON" DATABASE database_ref_list
  private static boolean grant_body_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_cctt(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_DATABASE);
    result_ = result_ && database_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // privileges_u "ON" FOREIGN DATA WRAPPER foreign_data_wrapper_reference ("," foreign_data_wrapper_reference)*
  private static boolean grant_body_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_u(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_FOREIGN);
    result_ = result_ && consumeToken(builder_, PG_DATA);
    result_ = result_ && consumeToken(builder_, PG_WRAPPER);
    // The first foreign-data-wrapper reference is required. Only the following ones go through the
    // repeat rule below, so at least one reference must be present.
    result_ = result_ && parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_FOREIGN_DATA_WRAPPER_REFERENCE);
    result_ = result_ && grant_body_4_6(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ("," foreign_data_wrapper_reference)*
  private static boolean grant_body_4_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_4_6")) return false;
    // Zero or more repetitions. If none match, the rule still returns true.
    int offset_ = builder_.getCurrentOffset();
    while (grant_body_4_6_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that reported success without moving the offset would repeat forever. The
      // guard is told the offset and name of the rule, and the loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "grant_body_4_6");
        break;
      }
      offset_ = next_offset_;
    }
    // This always returns true after the guard passes. When an iteration fails it has already
    // rolled back, so the loop simply ends at the last full ", reference" pair.
    return true;
  }

  // "," foreign_data_wrapper_reference
  private static boolean grant_body_4_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_4_6_0")) return false;
    return grant_body_4_6_0_0(builder_, level_ + 1);
  }

  // "," foreign_data_wrapper_reference
  private static boolean grant_body_4_6_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_4_6_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Comma and reference are parsed together. In ", a," the third pass consumes the trailing
    // comma, finds no reference and rolls back, so that comma is left for the caller.
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_FOREIGN_DATA_WRAPPER_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // privileges_u "ON" FOREIGN SERVER server_ref_list
  private static boolean grant_body_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_u(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_FOREIGN);
    result_ = result_ && consumeToken(builder_, PG_SERVER);
    result_ = result_ && server_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // execute_privileges "ON" grant_body_6_2
  private static boolean grant_body_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = execute_privileges(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && grant_body_6_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ALL FUNCTIONS IN SCHEMA schema_ref_list
  //   | FUNCTION sql_function_reference parameter_list ("," sql_function_reference parameter_list)*
  private static boolean grant_body_6_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6_2")) return false;
    return grant_body_6_2_0(builder_, level_ + 1);
  }

  // ALL FUNCTIONS IN SCHEMA schema_ref_list
  //   | FUNCTION sql_function_reference parameter_list ("," sql_function_reference parameter_list)*
  private static boolean grant_body_6_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = grant_body_6_2_0_0(builder_, level_ + 1);
    if (!result_) {
      result_ = grant_body_6_2_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ALL FUNCTIONS IN SCHEMA schema_ref_list
  private static boolean grant_body_6_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ALL);
    result_ = result_ && consumeToken(builder_, PG_FUNCTIONS);
    result_ = result_ && consumeToken(builder_, PG_IN);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    result_ = result_ && schema_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // FUNCTION sql_function_reference parameter_list ("," sql_function_reference parameter_list)*
  private static boolean grant_body_6_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FUNCTION);
    // Each function is given as a reference followed by the parameter_list rule shared with
    // PgPlParsing. The list presumably separates overloads, but this rule only requires that it
    // parse.
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_FUNCTION_REFERENCE);
    result_ = result_ && parameter_list(builder_, level_ + 1);
    // Further functions repeat the same reference-plus-parameter_list pair after a comma. A bare
    // comma-separated name without its list fails that pair and is rolled back.
    result_ = result_ && grant_body_6_2_0_1_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ("," sql_function_reference parameter_list)*
  private static boolean grant_body_6_2_0_1_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6_2_0_1_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Same bounded repetition as the wrapper list: it stops on the first failed pair or on an
    // iteration that did not advance.
    while (grant_body_6_2_0_1_3_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "grant_body_6_2_0_1_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // "," sql_function_reference parameter_list
  private static boolean grant_body_6_2_0_1_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6_2_0_1_3_0")) return false;
    return grant_body_6_2_0_1_3_0_0(builder_, level_ + 1);
  }

  // "," sql_function_reference parameter_list
  private static boolean grant_body_6_2_0_1_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_6_2_0_1_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_FUNCTION_REFERENCE);
    result_ = result_ && parameter_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // privileges_u "ON" LANGUAGE language_ref_list
  private static boolean grant_body_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_7")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_u(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_LANGUAGE);
    result_ = result_ && language_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // privileges_su "ON" LARGE OBJECT number_list
  private static boolean grant_body_8(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_8")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_su(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_LARGE);
    result_ = result_ && consumeToken(builder_, PG_OBJECT);
    result_ = result_ && number_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // privileges_cu "ON" SCHEMA schema_ref_list
  private static boolean grant_body_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_9")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_cu(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    result_ = result_ && schema_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // privileges_c "ON" TABLESPACE tablespace_ref_list
  private static boolean grant_body_10(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_body_10")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_c(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_TABLESPACE);
    result_ = result_ && tablespace_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // (GRANT OPTION FOR)?
  static boolean grant_option_for(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_option_for")) return false;
    // Optional clause: the inner result is dropped, and this returns true whether or not GRANT
    // OPTION FOR is present.
    grant_option_for_0(builder_, level_ + 1);
    return true;
  }

  // GRANT OPTION FOR
  private static boolean grant_option_for_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_option_for_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // All three keywords must be present. "GRANT OPTION" followed by anything other than FOR is
    // rewound to before GRANT, so those two tokens stay unconsumed for the caller.
    result_ = consumeToken(builder_, PG_GRANT);
    result_ = result_ && consumeToken(builder_, PG_OPTION);
    result_ = result_ && consumeToken(builder_, PG_FOR);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // optional grant option clause
  static boolean grant_option_with(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_option_with")) return false;
    // The result of the inner rule is ignored, so this rule succeeds whenever the guard passes,
    // whatever the inner rule matched.
    grant_option_with_0(builder_, level_ + 1);
    return true;
  }

  /**
   * All of WITH GRANT OPTION or nothing. A partial match is rolled back.
   */
  private static boolean grant_option_with_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_option_with_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_WITH);
    r = r && consumeToken(b, PG_GRANT);
    r = r && consumeToken(b, PG_OPTION);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /*
   * GRANT ( grant_body TO grantees grant_option_with
   *       | role_ref_list TO role_ref_list [ WITH ADMIN OPTION ] )
   */
  public static boolean grant_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_statement")) return false;
    // Fail early, before any marker or error section is opened, when the next token is not GRANT.
    if (!nextTokenIs(b, PG_GRANT)) return false;
    boolean r = false, p = false;
    int start = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_GRANT);
    p = r;
    r = r && grant_statement_1(b, l + 1);
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    // Drop this marker instead of closing it when the last finished node already starts at the
    // same offset and is a grant statement. Closing it as well would wrap that node in a second
    // one of the same kind.
    if (last != null && last.getStartOffset() == start && PgGeneratedParser.type_extends_(last.getTokenType(), PG_GRANT_STATEMENT))
      m.drop();
    else if (!r && !p)
      m.rollbackTo();
    else
      m.done(PG_GRANT_STATEMENT);
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    // True whenever GRANT was consumed, even if the rest failed, so the caller does not try other
    // statement rules over GRANT.
    return r || p;
  }

  private static boolean grant_statement_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_statement_1")) return false;
    boolean r = false;
    r = grant_statement_1_0(b, l + 1);
    return r;
  }

  /**
   * Ordered choice. The privilege form is tried first. Role-to-role is tried only after it has
   * rolled back completely.
   */
  private static boolean grant_statement_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_statement_1_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = grant_statement_1_0_0(b, l + 1);
    if (!r) r = grant_statement_1_0_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean grant_statement_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_statement_1_0_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = grant_body(b, l + 1);
    r = r && consumeToken(b, PG_TO);
    r = r && grantees(b, l + 1);
    r = r && grant_option_with(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean grant_statement_1_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_statement_1_0_1")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = role_ref_list(b, l + 1);
    r = r && consumeToken(b, PG_TO);
    r = r && role_ref_list(b, l + 1);
    r = r && grant_statement_1_0_1_3(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /**
   * WITH ADMIN OPTION is optional, so this always succeeds, with or without it.
   */
  private static boolean grant_statement_1_0_1_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_statement_1_0_1_3")) return false;
    grant_statement_1_0_1_3_0(b, l + 1);
    return true;
  }

  private static boolean grant_statement_1_0_1_3_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_statement_1_0_1_3_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_WITH);
    r = r && consumeToken(b, PG_ADMIN);
    r = r && consumeToken(b, PG_OPTION);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  static boolean grantee(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grantee")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    // PUBLIC is tried first. Otherwise an optional GROUP is followed by a role reference.
    r = consumeToken(b, PG_PUBLIC);
    if (!r) r = grantee_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean grantee_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grantee_1")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = grantee_1_0(b, l + 1);
    r = r && parseReference(b, l + 1, SQL_ROLE_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /**
   * GROUP is optional, so this always succeeds.
   */
  private static boolean grantee_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grantee_1_0")) return false;
    consumeToken(b, PG_GROUP);
    return true;
  }

  static boolean grantees(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grantees")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = grantee(b, l + 1);
    r = r && grantees_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /**
   * Zero or more ", grantee" items. Always succeeds, so a single grantee is enough.
   */
  private static boolean grantees_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grantees_1")) return false;
    int c = b.getCurrentOffset();
    while (true) {
      if (!grantees_1_0(b, l + 1)) break;
      int c2 = b.getCurrentOffset();
      // An item that matched without moving the offset would loop forever. The guard reports it,
      // and the loop stops.
      if (c == c2) {
        empty_element_parsed_guard_(b, c, "grantees_1");
        break;
      }
      c = c2;
    }
    return true;
  }

  private static boolean grantees_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grantees_1_0")) return false;
    boolean r = false;
    r = grantees_1_0_0(b, l + 1);
    return r;
  }

  private static boolean grantees_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grantees_1_0_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && grantee(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  static boolean group_option(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_SUPERUSER);
    if (!r) r = consumeToken(b, PG_NOSUPERUSER);
    if (!r) r = consumeToken(b, PG_CREATEDB);
    if (!r) r = consumeToken(b, PG_NOCREATEDB);
    if (!r) r = consumeToken(b, PG_CREATEROLE);
    if (!r) r = consumeToken(b, PG_NOCREATEROLE);
    if (!r) r = consumeToken(b, PG_CREATEUSER);
    if (!r) r = consumeToken(b, PG_NOCREATEUSER);
    if (!r) r = consumeToken(b, PG_INHERIT);
    if (!r) r = consumeToken(b, PG_NOINHERIT);
    if (!r) r = consumeToken(b, PG_LOGIN);
    if (!r) r = consumeToken(b, PG_NOLOGIN);
    if (!r) r = group_option_12(b, l + 1);
    if (!r) r = group_option_13(b, l + 1);
    if (!r) r = group_option_14(b, l + 1);
    if (!r) r = group_option_15(b, l + 1);
    if (!r) r = group_option_16(b, l + 1);
    if (!r) r = group_option_17(b, l + 1);
    if (!r) r = group_option_18(b, l + 1);
    if (!r) r = group_option_19(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /**
   * The optional ENCRYPTED or UNENCRYPTED only counts when PASSWORD and a string follow. Otherwise
   * the rollback gives that word back too.
   */
  private static boolean group_option_12(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_12")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = group_option_12_0(b, l + 1);
    r = r && consumeToken(b, PG_PASSWORD);
    r = r && parseString(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_12_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_12_0")) return false;
    group_option_12_0_0(b, l + 1);
    return true;
  }

  private static boolean group_option_12_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_12_0_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_ENCRYPTED);
    if (!r) r = consumeToken(b, PG_UNENCRYPTED);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_13(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_13")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_VALID);
    r = r && consumeToken(b, PG_UNTIL);
    // This step matches the word timestamp by its text, not by a token type.
    r = r && consumeToken(b, "timestamp");
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_14(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_14")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    // IN ROLE and IN GROUP share the IN prefix. A miss here rolls IN back so the next branch can
    // read it again.
    r = consumeToken(b, PG_IN);
    r = r && consumeToken(b, PG_ROLE);
    r = r && role_ref_list(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_15(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_15")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_IN);
    r = r && consumeToken(b, PG_GROUP);
    r = r && role_ref_list(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_16(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_16")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_ROLE);
    r = r && role_ref_list(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_17(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_17")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_ADMIN);
    r = r && role_ref_list(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_18(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_18")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_USER);
    r = r && role_ref_list(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_19(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_19")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_SYSID);
    r = r && parseNumber(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  static boolean if_exists_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "if_exists_clause")) return false;
    // IF is pinned. IF without EXISTS still returns true, keeps IF consumed and records an error.
    if (!nextTokenIs(b, PG_IF)) return false;
    boolean r = false, p = false;
    PsiBuilder.Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_IF);
    p = r;
    r = r && consumeToken(b, PG_EXISTS);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  /**
   * The first column reference pins the list. Once it is read, a broken tail still returns true
   * and records the error.
   */
  static boolean index_column_list(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "index_column_list")) return false;
    boolean r = false, p = false;
    PsiBuilder.Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = index_column_ref(b, l + 1);
    p = r;
    r = r && index_column_list_1(b, l + 1);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  private static boolean index_column_list_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "index_column_list_1")) return false;
    int c = b.getCurrentOffset();
    while (true) {
      if (!index_column_list_1_0(b, l + 1)) break;
      int c2 = b.getCurrentOffset();
      if (c == c2) {
        empty_element_parsed_guard_(b, c, "index_column_list_1");
        break;
      }
      c = c2;
    }
    return true;
  }

  private static boolean index_column_list_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "index_column_list_1_0")) return false;
    boolean r = false;
    r = index_column_list_1_0_0(b, l + 1);
    return r;
  }

  // ',' index_column_ref
  private static boolean index_column_list_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "index_column_list_1_0_0")) return false;
    boolean r = false, p = false;
    PsiBuilder.Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    // Each comma is pinned. A comma with no column after it is reported but still counts as a
    // step. The loop then ends at the next non-comma token.
    r = consumeToken(b, PG_COMMA);
    p = r;
    r = r && index_column_ref(b, l + 1);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  /* ********************************************************** */
  // '(' index_column_list ')'
  public static boolean index_column_list_as_ref_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_list_as_ref_list")) return false;
    if (!nextTokenIs(builder_, PG_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    // From here on a failure no longer rolls back, because the '(' commits the parse to this rule.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, index_column_list(builder_, level_ + 1));
    // The closing ')' is still attempted when the column list failed, so a complete pair of
    // parentheses is consumed where possible. The consume comes before "&& result_" so that
    // short-circuiting does not skip it.
    result_ = pinned_ && consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    // The node is built even on a pinned failure, so partial input still gets a PG_REFERENCE_LIST.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else {
      marker_.done(PgTypes.PG_REFERENCE_LIST);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true while pinned stops the caller from trying alternatives after '(' was
    // consumed.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // simple_expression index_column_ref_1 index_column_ref_2 nulls_first_or_last
  static boolean index_column_ref(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_ref")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && index_column_ref_1(builder_, level_ + 1);
    result_ = result_ && index_column_ref_2(builder_, level_ + 1);
    result_ = result_ && nulls_first_or_last(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // index_column_ref_1_0?
  private static boolean index_column_ref_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_ref_1")) return false;
    // This part is optional, so its result is ignored and the rule always succeeds.
    index_column_ref_1_0(builder_, level_ + 1);
    return true;
  }

  // !(asc_desc | NULLS) operator_class_reference
  private static boolean index_column_ref_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_ref_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The lookahead keeps ASC, DESC or NULLS from being read as an operator class name. Without
    // it, "a DESC" would take DESC as the class, and asc_desc would then see nothing.
    result_ = index_column_ref_1_0_0(builder_, level_ + 1);
    result_ = result_ && parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_OPERATOR_CLASS_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // !index_column_ref_1_0_0_0
  private static boolean index_column_ref_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_ref_1_0_0")) return false;
    boolean result_ = false;
    // The marker is always rolled back, so this check never consumes tokens. It succeeds only when
    // the inner rule fails.
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !index_column_ref_1_0_0_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // index_column_ref_1_0_0_0_0
  private static boolean index_column_ref_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_ref_1_0_0_0")) return false;
    return index_column_ref_1_0_0_0_0(builder_, level_ + 1);
  }

  // asc_desc|NULLS
  private static boolean index_column_ref_1_0_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_ref_1_0_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = asc_desc(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_NULLS);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // asc_desc?
  private static boolean index_column_ref_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_ref_2")) return false;
    // The sort direction is optional, so a missing ASC or DESC still counts as success.
    asc_desc(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // BTREE | HASH | GIST | GIN
  static boolean index_method(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_method")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_BTREE);
    if (!result_) result_ = consumeToken(builder_, PG_HASH);
    if (!result_) result_ = consumeToken(builder_, PG_GIST);
    if (!result_) result_ = consumeToken(builder_, PG_GIN);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // index_parameter_0 |
  //                        index_parameter_1
  static boolean index_parameter(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_parameter")) return false;
    // A cheap first-token check lets the rule fail without creating a marker. Both alternatives
    // start with one of these two keywords.
    if (!nextTokenIs(builder_, PG_USING) && !nextTokenIs(builder_, PG_WITH)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The alternatives begin with different keywords (WITH or USING), so their order does not
    // change which one matches.
    result_ = index_parameter_0(builder_, level_ + 1);
    if (!result_) result_ = index_parameter_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // WITH '(' index_storage_parameter opt_value (',' index_storage_parameter opt_value)* ')'
  private static boolean index_parameter_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_parameter_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_WITH);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && index_storage_parameter(builder_, level_ + 1);
    result_ = result_ && opt_value(builder_, level_ + 1);
    // Zero or more further ", parameter value" pairs follow the first. A trailing comma rolls back
    // only that pair, and the missing ')' then fails the whole clause.
    result_ = result_ && index_parameter_0_4(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // index_parameter_0_4_0*
  private static boolean index_parameter_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_parameter_0_4")) return false;
    // The loop stops when an iteration succeeds without moving the offset. Without that check, a
    // repetition that matches empty input would loop forever.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!index_parameter_0_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "index_parameter_0_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // index_parameter_0_4_0_0
  private static boolean index_parameter_0_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_parameter_0_4_0")) return false;
    return index_parameter_0_4_0_0(builder_, level_ + 1);
  }

  // ','index_storage_parameter opt_value
  private static boolean index_parameter_0_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_parameter_0_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && index_storage_parameter(builder_, level_ + 1);
    result_ = result_ && opt_value(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // USING INDEX TABLESPACE tablespace_ref
  private static boolean index_parameter_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_parameter_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_USING);
    result_ = result_ && consumeToken(builder_, PG_INDEX);
    result_ = result_ && consumeToken(builder_, PG_TABLESPACE);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // FILLFACTOR | FASTUPDATE
  static boolean index_storage_parameter(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_storage_parameter")) return false;
    // The quick check covers the same two keywords the alternatives below consume, so nothing else
    // can match.
    if (!nextTokenIs(builder_, PG_FASTUPDATE) && !nextTokenIs(builder_, PG_FILLFACTOR)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FILLFACTOR);
    if (!result_) result_ = consumeToken(builder_, PG_FASTUPDATE);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // index_storage_parameter '=' simple_expression
  static boolean index_storage_parameter_assignment(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_storage_parameter_assignment")) return false;
    if (!nextTokenIs(builder_, PG_FASTUPDATE) && !nextTokenIs(builder_, PG_FILLFACTOR)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = index_storage_parameter(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_OP_EQ);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // WITH '(' index_storage_parameter '=' simple_expression (',' index_storage_parameter '=' simple_expression)* ')'
  static boolean index_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_with_options_clause")) return false;
    if (!nextTokenIs(builder_, PG_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_WITH);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_LEFT_PAREN));
    // Each later step is attempted even after an earlier one failed ("pinned_ && step &&
    // result_"), so every missing piece can be reported. It also keeps the rest of the tokens
    // lined up for recovery.
    result_ = pinned_ && report_error_(builder_, index_storage_parameter(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_OP_EQ)) && result_;
    result_ = pinned_ && report_error_(builder_, SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0)) && result_;
    result_ = pinned_ && report_error_(builder_, index_with_options_clause_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // index_with_options_clause_5_0*
  private static boolean index_with_options_clause_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_with_options_clause_5")) return false;
    // This loop has the same zero-progress guard as index_parameter_0_4.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!index_with_options_clause_5_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "index_with_options_clause_5");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // index_with_options_clause_5_0_0
  private static boolean index_with_options_clause_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_with_options_clause_5_0")) return false;
    return index_with_options_clause_5_0_0(builder_, level_ + 1);
  }

  // ','index_storage_parameter '=' simple_expression
  private static boolean index_with_options_clause_5_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_with_options_clause_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && index_storage_parameter(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_OP_EQ);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // INHERITS table_ref_list
  public static boolean inherits_table_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "inherits_table_clause")) return false;
    if (!nextTokenIs(builder_, PG_INHERITS)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_INHERITS);
    pinned_ = result_; // pin = 1
    result_ = result_ && table_ref_list_as_ref_list(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else {
      marker_.done(PgTypes.PG_INHERITS_TABLE_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // YEAR (TO MONTH)? | MONTH | interval_fields_2 | interval_fields_3 | interval_fields_4 | SECOND
  static boolean interval_fields(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The alternatives are tried in order. YEAR and DAY consume their optional "TO ..." tail
    // inside their own branch, so "YEAR TO MONTH" is taken whole before MONTH alone is considered.
    result_ = interval_fields_0(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_MONTH);
    if (!result_) result_ = interval_fields_2(builder_, level_ + 1);
    if (!result_) result_ = interval_fields_3(builder_, level_ + 1);
    if (!result_) result_ = interval_fields_4(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_SECOND);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // YEAR (TO MONTH)?
  private static boolean interval_fields_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_YEAR);
    // The TO MONTH tail is optional, so a bare YEAR also succeeds here.
    result_ = result_ && interval_fields_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // (TO MONTH)?
  private static boolean interval_fields_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields_0_1")) return false;
    // The result of the tail is ignored, and the rule always succeeds.
    interval_fields_0_1_0(builder_, level_ + 1);
    return true;
  }

  // TO MONTH
  private static boolean interval_fields_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // If TO is not followed by MONTH, the rollback restores TO so the caller can use it elsewhere.
    result_ = consumeToken(builder_, PG_TO);
    result_ = result_ && consumeToken(builder_, PG_MONTH);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // DAY (TO interval_fields_2_1_0_1)?
  private static boolean interval_fields_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // As with YEAR, a bare DAY succeeds because the "TO ..." tail is optional.
    result_ = consumeToken(builder_, PG_DAY);
    result_ = result_ && interval_fields_2_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // (TO interval_fields_2_1_0_1)?
  private static boolean interval_fields_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields_2_1")) return false;
    interval_fields_2_1_0(builder_, level_ + 1);
    return true;
  }

  // TO interval_fields_2_1_0_1
  private static boolean interval_fields_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields_2_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A TO without a valid field after it is rolled back rather than consumed.
    result_ = consumeToken(builder_, PG_TO);
    result_ = result_ && interval_fields_2_1_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // interval_fields_2_1_0_1_0
  private static boolean interval_fields_2_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields_2_1_0_1")) return false;
    return interval_fields_2_1_0_1_0(builder_, level_ + 1);
  }


  private static boolean interval_fields_2_1_0_1_0(PsiBuilder builder_, int level_) {
    // Each rule first passes its depth to recursion_guard_ and returns false when the guard
    // rejects it; nested calls pass level_ + 1.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_2_1_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The three field words are tried in order; on no match the marker rolls back, though
    // single-token attempts leave nothing consumed anyway.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_HOUR);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MINUTE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SECOND);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean interval_fields_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_HOUR);
    // The part starting at HOUR is HOUR with an optional "TO MINUTE" or "TO SECOND". Because
    // interval_fields_3_1 always succeeds, "HOUR" alone is accepted.
    result_ = result_ && interval_fields_3_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean interval_fields_3_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_3_1")) return false;
    // If TO is not followed by MINUTE or SECOND, only the TO is rolled back, so "HOUR TO" ends
    // after HOUR and TO is left for the caller.
    interval_fields_3_1_0(builder_, level_ + 1);
    return true;
  }

  private static boolean interval_fields_3_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_3_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TO);
    result_ = result_ && interval_fields_3_1_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean interval_fields_3_1_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_3_1_0_1")) return false;
    return interval_fields_3_1_0_1_0(builder_, level_ + 1);
  }

  private static boolean interval_fields_3_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_3_1_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MINUTE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SECOND);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean interval_fields_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MINUTE);
    // The part starting at MINUTE is MINUTE with an optional "TO SECOND". A TO with no SECOND
    // after it is given back, not consumed.
    result_ = result_ && interval_fields_4_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean interval_fields_4_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_4_1")) return false;
    interval_fields_4_1_0(builder_, level_ + 1);
    return true;
  }

  private static boolean interval_fields_4_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "interval_fields_4_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TO);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SECOND);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean language_ref_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "language_ref_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The error-recording section has to be entered before any token is consumed and exited once
    // the result is known. exitErrorRecordingSection receives pinned_ and may change the final
    // result.
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
        PostgresqlElementTypes.Extra.PG_LANGUAGE_REFERENCE);
    pinned_ = result_;
    result_ = result_ && language_ref_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
        "_SECTION_GENERAL_", null);
    // A matched first reference pins the rule, so it reports success even if the list tail failed;
    // the errors are left with exitErrorRecordingSection.
    return result_ || pinned_;
  }

  private static boolean language_ref_list_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "language_ref_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (language_ref_list_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds but does not move the offset would loop forever; the guard
      // reports it and stops. With a comma-led item every success consumes at least the comma.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "language_ref_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean language_ref_list_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "language_ref_list_1_0")) return false;
    return language_ref_list_1_0_0(builder_, level_ + 1);
  }

  private static boolean language_ref_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "language_ref_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    // The comma pins this item: "lang1," with no second reference still returns true after the
    // comma is consumed, and the missing reference is recorded as an error. Without a comma
    // nothing is consumed and false ends the caller's loop.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
        PostgresqlElementTypes.Extra.PG_LANGUAGE_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
        "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  static boolean length_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "length_definition")) return false;
    // The parenthesised length is optional: the rule returns true whether or not "(" is present,
    // and with no "(" nothing is consumed.
    length_definition_0(builder_, level_ + 1);
    return true;
  }

  private static boolean length_definition_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "length_definition_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_,
        SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1));
    // The closing paren is tried before the number's result is checked, so after "(" a missing
    // number still lets ")" be consumed and the error stays inside the parens. Moving result_ to
    // the front would skip ")" whenever the number failed.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
        "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  static boolean like_option(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "like_option")) return false;
    // This is a quick lookahead so that input not starting with INCLUDING or EXCLUDING fails
    // before any marker is created.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXCLUDING)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_INCLUDING)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = like_option_0(builder_, level_ + 1);
    // Both the keyword and the option word are required; "INCLUDING" followed by anything else
    // rolls back to before INCLUDING, and that ends the option loop.
    result_ = result_ && like_option_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean like_option_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "like_option_0")) return false;
    return like_option_0_0(builder_, level_ + 1);
  }

  private static boolean like_option_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "like_option_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INCLUDING);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXCLUDING);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean like_option_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "like_option_1")) return false;
    return like_option_1_0(builder_, level_ + 1);
  }

  private static boolean like_option_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "like_option_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFAULTS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CONSTRAINTS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INDEXES);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_STORAGE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMENTS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  public static boolean like_table_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "like_table_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LIKE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LIKE);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_,
        SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE));
    // The option loop runs even if the table reference failed, because only pinned_ is checked
    // first. For "LIKE INCLUDING ALL" the missing name is reported and the options are still
    // parsed.
    result_ = pinned_ && like_table_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_LIKE_TABLE_CLAUSE);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
        "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean like_table_clause_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "like_table_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (like_option(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "like_table_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  static boolean match_type(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "match_type")) return false;
    // Every alternative below begins with MATCH and consumes it again. Each one must roll back on
    // failure so the next one sees MATCH as the current token.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_MATCH)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = match_type_0(builder_, level_ + 1);
    // The alternatives are tried in order FULL, PARTIAL, SIMPLE; "MATCH" followed by anything else
    // rolls back entirely and returns false.
    if (!result_) result_ = match_type_1(builder_, level_ + 1);
    if (!result_) result_ = match_type_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean match_type_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "match_type_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MATCH);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FULL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean match_type_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "match_type_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MATCH);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PARTIAL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean match_type_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "match_type_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_MATCH);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SIMPLE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean nulls_first_or_last(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nulls_first_or_last")) return false;
    // This part is optional: "NULLS" without FIRST or LAST is rolled back whole, and the rule
    // still returns true with nothing consumed.
    nulls_first_or_last_0(builder_, level_ + 1);
    return true;
  }

  private static boolean nulls_first_or_last_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nulls_first_or_last_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULLS);
    result_ = result_ && nulls_first_or_last_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean nulls_first_or_last_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nulls_first_or_last_0_1")) return false;
    return nulls_first_or_last_0_1_0(builder_, level_ + 1);
  }

  private static boolean nulls_first_or_last_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nulls_first_or_last_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FIRST);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LAST);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean number_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "number_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // The first number pins the list; a list that does not start with a number consumes nothing
    // and returns false.
    result_ = SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && number_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
        "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean number_list_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "number_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (number_list_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "number_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean number_list_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "number_list_1_0")) return false;
    return number_list_1_0_0(builder_, level_ + 1);
  }

  private static boolean number_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "number_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    // As in the language list, the comma commits the item, so "1, 2," ends with an error for the
    // missing number and not with the comma being given back.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_,
        "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  /* ********************************************************** */
  // operator_or_function | STORAGE type_element
  static boolean operator_class_as_element(PsiBuilder b, int l) {
    // The recursion guard runs first in every rule. If it refuses, the rule fails without touching
    // the builder.
    if (!recursion_guard_(b, l, "operator_class_as_element")) return false;
    boolean r;
    Marker m = b.mark();
    // The OPERATOR/FUNCTION form is tried before STORAGE. The first alternative that succeeds
    // wins.
    r = operator_or_function(b, l + 1);
    if (!r) r = operator_class_as_element_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // STORAGE type_element
  private static boolean operator_class_as_element_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_class_as_element_1")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_STORAGE);
    r = r && type_element(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // PROCEDURE = function_reference
  //     | LEFTARG = type_element
  //     | RIGHTARG = type_element
  //     | COMMUTATOR = operator_reference
  //     | NEGATOR = operator_reference
  //     | RESTRICT = function_reference
  //     | JOIN = function_reference
  //     | HASHES
  //     | MERGES
  static boolean operator_option(PsiBuilder b, int l) {
    // This is an ordered choice. Each alternative starts with its own keyword, and the first that
    // matches ends the search.
    if (!recursion_guard_(b, l, "operator_option")) return false;
    boolean r;
    Marker m = b.mark();
    r = operator_option_0(b, l + 1);
    if (!r) r = operator_option_1(b, l + 1);
    if (!r) r = operator_option_2(b, l + 1);
    if (!r) r = operator_option_3(b, l + 1);
    if (!r) r = operator_option_4(b, l + 1);
    if (!r) r = operator_option_5(b, l + 1);
    if (!r) r = operator_option_6(b, l + 1);
    // HASHES and MERGES are bare flags with no "= value" part.
    if (!r) r = consumeToken(b, PG_HASHES);
    if (!r) r = consumeToken(b, PG_MERGES);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // PROCEDURE = function_reference
  private static boolean operator_option_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_option_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_PROCEDURE);
    r = r && consumeToken(b, PG_OP_EQ);
    // A keyword and "=" without a following reference fail the whole option, and the rollback
    // returns both tokens.
    r = r && parseReference(b, l + 1, SQL_FUNCTION_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // LEFTARG = type_element
  private static boolean operator_option_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_option_1")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_LEFTARG);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && type_element(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // RIGHTARG = type_element
  private static boolean operator_option_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_option_2")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_RIGHTARG);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && type_element(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // COMMUTATOR = operator_reference
  private static boolean operator_option_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_option_3")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMUTATOR);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && parseReference(b, l + 1, SQL_OPERATOR_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // NEGATOR = operator_reference
  private static boolean operator_option_4(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_option_4")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_NEGATOR);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && parseReference(b, l + 1, SQL_OPERATOR_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // RESTRICT = function_reference
  private static boolean operator_option_5(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_option_5")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_RESTRICT);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && parseReference(b, l + 1, SQL_FUNCTION_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // JOIN = function_reference
  private static boolean operator_option_6(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_option_6")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_JOIN);
    r = r && consumeToken(b, PG_OP_EQ);
    r = r && parseReference(b, l + 1, SQL_FUNCTION_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // OPERATOR number operator_reference ( type_element , type_element )
  //   | FUNCTION number [ ( type_element [ , type_element ] ) ] function_reference ( type_element_list )
  static boolean operator_or_function(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function")) return false;
    // This cheap lookahead rejects input that starts with neither keyword before any marker is
    // created.
    if (!nextTokenIs(b, PG_FUNCTION) && !nextTokenIs(b, PG_OPERATOR)) return false;
    boolean r;
    Marker m = b.mark();
    r = operator_or_function_0(b, l + 1);
    if (!r) r = operator_or_function_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // OPERATOR number operator_reference ( type_element , type_element )
  private static boolean operator_or_function_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_OPERATOR);
    r = r && parseNumber(b, l + 1);
    r = r && parseReference(b, l + 1, SQL_OPERATOR_REFERENCE);
    r = r && consumeToken(b, PG_LEFT_PAREN);
    r = r && type_element(b, l + 1);
    r = r && consumeToken(b, PG_COMMA);
    // The operator form needs exactly two types, as in "OPERATOR 1 < (int4, int4)". A single type
    // fails this branch.
    r = r && type_element(b, l + 1);
    r = r && consumeToken(b, PG_RIGHT_PAREN);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // FUNCTION number [ ( type_element [ , type_element ] ) ] function_reference ( type_element_list )
  private static boolean operator_or_function_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_1")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_FUNCTION);
    r = r && parseNumber(b, l + 1);
    // The parenthesised type group is optional and always reports success. If "(" is present but
    // the group does not complete, it is rolled back, and the reference parser then sees the "("
    // again.
    r = r && operator_or_function_1_2(b, l + 1);
    r = r && parseReference(b, l + 1, SQL_FUNCTION_REFERENCE);
    r = r && consumeToken(b, PG_LEFT_PAREN);
    // The argument list comes after the function reference, as in "FUNCTION 1 (int4) f(int4,
    // int4)".
    r = r && type_element_list(b, l + 1);
    r = r && consumeToken(b, PG_RIGHT_PAREN);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // [ ( type_element [ , type_element ] ) ]
  private static boolean operator_or_function_1_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_1_2")) return false;
    operator_or_function_1_2_0(b, l + 1);
    return true;
  }

  // ( type_element [ , type_element ] )
  private static boolean operator_or_function_1_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_1_2_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_LEFT_PAREN);
    r = r && type_element(b, l + 1);
    r = r && operator_or_function_1_2_0_2(b, l + 1);
    r = r && consumeToken(b, PG_RIGHT_PAREN);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // [ , type_element ]
  private static boolean operator_or_function_1_2_0_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_1_2_0_2")) return false;
    operator_or_function_1_2_0_2_0(b, l + 1);
    return true;
  }

  // , type_element
  private static boolean operator_or_function_1_2_0_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_1_2_0_2_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && type_element(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // ( OPERATOR | FUNCTION ) number ( type_element [ , type_element ] )
  static boolean operator_or_function_drop(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_drop")) return false;
    // The same lookahead as operator_or_function. Unlike the create form, the drop form accepts
    // either keyword with one or two types, such as "OPERATOR 1 (int4)".
    if (!nextTokenIs(b, PG_FUNCTION) && !nextTokenIs(b, PG_OPERATOR)) return false;
    boolean r;
    Marker m = b.mark();
    r = operator_or_function_drop_0(b, l + 1);
    r = r && parseNumber(b, l + 1);
    r = r && consumeToken(b, PG_LEFT_PAREN);
    r = r && type_element(b, l + 1);
    r = r && operator_or_function_drop_4(b, l + 1);
    r = r && consumeToken(b, PG_RIGHT_PAREN);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // OPERATOR | FUNCTION
  private static boolean operator_or_function_drop_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_drop_0")) return false;
    return operator_or_function_drop_0_0(b, l + 1);
  }

  // OPERATOR | FUNCTION
  private static boolean operator_or_function_drop_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_drop_0_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_OPERATOR);
    if (!r) r = consumeToken(b, PG_FUNCTION);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // [ , type_element ]
  private static boolean operator_or_function_drop_4(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_drop_4")) return false;
    // The optional second type never fails this rule. A lone comma with no type after it is left
    // unconsumed.
    operator_or_function_drop_4_0(b, l + 1);
    return true;
  }

  // , type_element
  private static boolean operator_or_function_drop_4_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_or_function_drop_4_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && type_element(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // NONE | type_element
  static boolean operator_param_prototype(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "operator_param_prototype")) return false;
    boolean r;
    Marker m = b.mark();
    // NONE is tried first. When it matches, type_element is never called.
    r = consumeToken(b, PG_NONE);
    if (!r) r = type_element(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // [ = simple_expression ]
  static boolean opt_value(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "opt_value")) return false;
    // This always succeeds, so a missing value is valid. For "= 5" both tokens are consumed. An
    // "=" not followed by an expression is rolled back and left for the caller.
    opt_value_0(b, l + 1);
    return true;
  }

  // = simple_expression
  private static boolean opt_value_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "opt_value_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_OP_EQ);
    r = r && parseSimpleExpression(b, l + 1, 0);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // OPTIONS ( alter_option { , alter_option } )
  static boolean options_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "options_clause")) return false;
    // The lookahead is checked before the error-recording section is entered, so non-matching
    // input costs nothing.
    if (!nextTokenIs(b, PG_OPTIONS)) return false;
    boolean r, p;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_OPTIONS);
    // Once OPTIONS is consumed, the clause is pinned. The marker is kept even if the rest fails,
    // and the rule still reports success through r || p.
    p = r; // pin = 1
    r = r && report_error_(b, consumeToken(b, PG_LEFT_PAREN));
    // Because r is tested last, each later piece is still attempted after an earlier one failed,
    // as long as OPTIONS was consumed. This lets parsing continue past a bad option.
    r = p && report_error_(b, alter_option(b, l + 1)) && r;
    r = p && report_error_(b, options_clause_3(b, l + 1)) && r;
    // The closing parenthesis goes through consumeToken alone, not through report_error_.
    r = p && consumeToken(b, PG_RIGHT_PAREN) && r;
    // A rollback happens only when OPTIONS itself was absent. After the pin, any partial input
    // stays consumed.
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // { , alter_option }
  private static boolean options_clause_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "options_clause_3")) return false;
    // The offset is recorded so the loop can detect an iteration that succeeded without consuming
    // input.
    int c = b.getCurrentOffset();
    while (options_clause_3_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      // Without this check, a repetition that matches nothing would loop forever. The guard is
      // notified and the loop stops.
      if (c == next) {
        empty_element_parsed_guard_(b, c, "options_clause_3");
        break;
      }
      c = next;
    }
    // Zero repetitions are valid, so "OPTIONS (a)" with a single option succeeds.
    return true;
  }

  // , alter_option
  private static boolean options_clause_3_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "options_clause_3_0")) return false;
    return options_clause_3_0_0(b, l + 1);
  }

  // , alter_option
  private static boolean options_clause_3_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "options_clause_3_0_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && alter_option(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // OWNER user_reference
  public static boolean owner_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "owner_clause")) return false;
    if (!nextTokenIs(b, PG_OWNER)) return false;
    boolean r, p;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_OWNER);
    // After OWNER is consumed, the clause is pinned. A missing user reference still yields true.
    p = r; // pin = 1
    r = r && parseReference(b, l + 1, SQL_USER_REFERENCE);
    if (!r && !p) m.rollbackTo();
    else m.done(PG_OWNER_CLAUSE);
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }


  /**
   * Parses OWNER TO followed by a user reference. Once OWNER is consumed the rule is pinned, so a
   * missing TO or reference still yields a PG_OWNER_TO_CLAUSE node with errors rather than a
   * rollback.
   */
  public static boolean owner_to_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "owner_to_clause")) return false;
    // Quick exit without creating a marker when the next token cannot start this clause.
    if (!nextTokenIs(builder_, PG_OWNER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_OWNER);
    // Pin on the first element: after OWNER, failures are reported but the consumed tokens are
    // never rolled back.
    pinned_ = result_; // pin = 1
    // report_error_ records a missing TO but does not stop the steps after it.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_TO));
    // pinned_ is checked first and result_ last, so the reference is still parsed after a missing
    // TO. Swapping the operands would skip the reference whenever TO failed.
    result_ = pinned_ && parseReference(builder_, level_ + 1, SQL_USER_REFERENCE) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_OWNER_TO_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true whenever pinned, even with errors, so callers do not try other alternatives
    // over the consumed OWNER.
    return result_ || pinned_;
  }

  /**
   * Optional argument mode, then either "name type" or a bare type. For example, "IN x integer"
   * and "integer" both match.
   */
  static boolean param_prototype(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "param_prototype")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = param_prototype_0(builder_, level_ + 1);
    result_ = result_ && param_prototype_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean param_prototype_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "param_prototype_0")) return false;
    PgPlParsing.arg_mode(builder_, level_ + 1);
    return true;
  }

  private static boolean param_prototype_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "param_prototype_1")) return false;
    return param_prototype_1_0(builder_, level_ + 1);
  }

  private static boolean param_prototype_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "param_prototype_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The named form is tried first. If an identifier is not followed by a type, that attempt
    // rolls back, so the identifier can be read again as the type itself.
    result_ = param_prototype_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = type_element(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean param_prototype_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "param_prototype_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeIdentifier(builder_, level_ + 1);
    result_ = result_ && type_element(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * The guard lets PRIMARY be the first token. For that case to match, constraint_name has to
   * succeed without consuming a CONSTRAINT clause.
   */
  public static boolean primary_key_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "primary_key_definition")) return false;
    if (!nextTokenIs(builder_, PG_CONSTRAINT) && !nextTokenIs(builder_, PG_PRIMARY)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_PRIMARY);
    // Pin on PRIMARY: an optional constraint name followed by anything else is still rolled back
    // completely. From PRIMARY on, the node is always completed.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_KEY));
    // Each later step is attempted only when pinned and does not depend on earlier failures, so
    // KEY, the column list, index parameters and attributes are each reported on their own.
    result_ = pinned_ && report_error_(builder_, PgGeneratedParser.column_list_as_ref_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, primary_key_definition_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && primary_key_definition_5(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_PRIMARY_KEY_DEFINITION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * Zero or more index_parameter items; always succeeds.
   */
  private static boolean primary_key_definition_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "primary_key_definition_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!index_parameter(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An item that succeeds without advancing would loop forever. The guard reports it and the
      // loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "primary_key_definition_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /**
   * Optional constraint attributes; absence never fails the rule.
   */
  private static boolean primary_key_definition_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "primary_key_definition_5")) return false;
    constraint_attributes(builder_, level_ + 1);
    return true;
  }

  /**
   * A single table privilege keyword. The first alternative that matches wins, and nothing is
   * consumed on failure.
   */
  static boolean privilege(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SELECT);
    if (!result_) result_ = consumeToken(builder_, PG_INSERT);
    if (!result_) result_ = consumeToken(builder_, PG_UPDATE);
    if (!result_) result_ = consumeToken(builder_, PG_DELETE);
    if (!result_) result_ = consumeToken(builder_, PG_TRUNCATE);
    if (!result_) result_ = consumeToken(builder_, PG_REFERENCES);
    if (!result_) result_ = consumeToken(builder_, PG_TRIGGER);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Database-level keywords. TEMPORARY and TEMP are accepted as separate alternatives.
   */
  static boolean privilege_cctt(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege_cctt")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CREATE);
    if (!result_) result_ = consumeToken(builder_, PG_CONNECT);
    if (!result_) result_ = consumeToken(builder_, PG_TEMPORARY);
    if (!result_) result_ = consumeToken(builder_, PG_TEMP);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Column-level subset: DELETE, TRUNCATE and TRIGGER are not accepted here.
   */
  static boolean privilege_column(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege_column")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SELECT);
    if (!result_) result_ = consumeToken(builder_, PG_INSERT);
    if (!result_) result_ = consumeToken(builder_, PG_UPDATE);
    if (!result_) result_ = consumeToken(builder_, PG_REFERENCES);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean privilege_su(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege_su")) return false;
    // Quick exit before creating a marker when neither SELECT nor UPDATE is next.
    if (!nextTokenIs(builder_, PG_SELECT) && !nextTokenIs(builder_, PG_UPDATE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SELECT);
    if (!result_) result_ = consumeToken(builder_, PG_UPDATE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean privilege_usu(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privilege_usu")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_USAGE);
    if (!result_) result_ = consumeToken(builder_, PG_SELECT);
    if (!result_) result_ = consumeToken(builder_, PG_UPDATE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * ALL is tried before the list form. Otherwise it is a comma list of privilege. For example,
   * "SELECT, INSERT, DELETE" is consumed as SELECT plus two ", privilege" repetitions. Duplicates
   * such as "SELECT, SELECT" are not rejected.
   */
  static boolean privileges(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    if (!result_) result_ = privileges_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean privileges_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privilege(builder_, level_ + 1);
    result_ = result_ && privileges_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Zero or more ", privilege" repetitions, so a single privilege is a complete list.
   */
  private static boolean privileges_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      // The same no-progress guard as in primary_key_definition_4 protects this loop.
      if (!privileges_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "privileges_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean privileges_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_1_1_0")) return false;
    return privileges_1_1_0_0(builder_, level_ + 1);
  }

  private static boolean privileges_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A comma must be followed by a privilege. With "SELECT," the comma is rolled back and the
    // list ends before it, leaving the comma for the caller.
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && privilege(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean privileges_c(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_c")) return false;
    // Only ALL or a single CREATE. There is no list form.
    if (!nextTokenIs(builder_, PG_ALL) && !nextTokenIs(builder_, PG_CREATE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_CREATE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Same shape as privileges, but built from privilege_cctt items.
   */
  static boolean privileges_cctt(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cctt")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    if (!result_) result_ = privileges_cctt_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean privileges_cctt_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cctt_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privilege_cctt(builder_, level_ + 1);
    result_ = result_ && privileges_cctt_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean privileges_cctt_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cctt_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!privileges_cctt_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "privileges_cctt_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean privileges_cctt_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cctt_1_1_0")) return false;
    return privileges_cctt_1_1_0_0(builder_, level_ + 1);
  }

  private static boolean privileges_cctt_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cctt_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A trailing comma is rolled back here too, ending the list before it.
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && privilege_cctt(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * ALL, or a comma list in which every item is CREATE or USAGE, in any order and with repeats
   * allowed. For example, "USAGE, CREATE, USAGE" matches.
   */
  static boolean privileges_cu(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    if (!result_) result_ = privileges_cu_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean privileges_cu_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privileges_cu_1_0(builder_, level_ + 1);
    result_ = result_ && privileges_cu_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean privileges_cu_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1_0")) return false;
    return privileges_cu_1_0_0(builder_, level_ + 1);
  }

  private static boolean privileges_cu_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CREATE);
    if (!result_) result_ = consumeToken(builder_, PG_USAGE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean privileges_cu_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!privileges_cu_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "privileges_cu_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean privileges_cu_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1_1_0")) return false;
    return privileges_cu_1_1_0_0(builder_, level_ + 1);
  }

  private static boolean privileges_cu_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The item after the comma accepts the same two keywords as the first item.
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && privileges_cu_1_1_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean privileges_cu_1_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1_1_0_0_1")) return false;
    return privileges_cu_1_1_0_0_1_0(builder_, level_ + 1);
  }

  private static boolean privileges_cu_1_1_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "privileges_cu_1_1_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CREATE);
    if (!result_) result_ = consumeToken(builder_, PG_USAGE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean privileges_su(PsiBuilder builder_, int level_) {
    // Each rule first asks the recursion guard about the current nesting level. When the guard
    // refuses, the rule fails without consuming input or opening a marker.
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_su")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    // ALL [PRIVILEGES] is tried before the explicit list. The list needs at least one privilege_su
    // item.
    if(!result_) result_ = privileges_su_1(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean privileges_su_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_su_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privilege_su(builder_, level_ + 1);
    result_ = result_ && privileges_su_1_1(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean privileges_su_1_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_su_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while(true) {
      if(!privileges_su_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // This stops the loop when an iteration succeeds without moving the offset, which would
      // otherwise repeat forever on the same position.
      if(offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "privileges_su_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    // Always true, so zero repetitions is allowed. The list is therefore the first item plus any
    // number of ", item" pairs.
    return true;
  }

  private static boolean privileges_su_1_1_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_su_1_1_0")) return false;
    return privileges_su_1_1_0_0(builder_, level_ + 1);
  }

  private static boolean privileges_su_1_1_0_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_su_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The comma and the item form one unit. If no privilege follows the comma, the comma is rolled
    // back and left for the caller, so a trailing comma ends the list instead of being swallowed.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && privilege_su(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean privileges_u(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_u")) return false;
    // This is a cheap lookahead. Only ALL or USAGE can start this rule, so any other token fails
    // before a marker is opened.
    if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALL)
       && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_USAGE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    // A single USAGE is the only explicit form here. Unlike privileges_usu, no comma list is
    // accepted.
    if(!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USAGE);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean privileges_usu(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_usu")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    if(!result_) result_ = privileges_usu_1(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean privileges_usu_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_usu_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privilege_usu(builder_, level_ + 1);
    result_ = result_ && privileges_usu_1_1(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean privileges_usu_1_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_usu_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while(true) {
      if(!privileges_usu_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if(offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "privileges_usu_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean privileges_usu_1_1_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_usu_1_1_0")) return false;
    return privileges_usu_1_1_0_0(builder_, level_ + 1);
  }

  private static boolean privileges_usu_1_1_0_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_usu_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && privilege_usu(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   ALTER TABLE
   RENAME [ COLUMN ] column name TO new column name
   */
  public static boolean rename_column_clause(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rename_column_clause")) return false;
    // A quick check on the next token that fails without opening a marker or an error-recording
    // section.
    if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_RENAME)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RENAME);
    result_ = result_ && rename_column_clause_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TO);
    // The pin comes only after TO (pin = 4). A failure before that rolls back to RENAME, so
    // another rule starting with RENAME can still match. Once TO is matched, a missing new name
    // still yields a PG_RENAME_TO_CLAUSE node. Both rename rules produce that same node type.
    pinned_ = result_; // pin = 4
    result_ = result_ && SqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1);
    // An unpinned failure rolls back and leaves the position unchanged. A pinned failure still
    // closes the node over whatever was consumed.
    if(!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_RENAME_TO_CLAUSE);
    // The final result passes through the error-recording exit. It is the value returned below
    // together with `pinned_`.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // This returns true for a pinned partial match, so callers cannot rely on the result to mean
    // the clause is complete.
    return result_ || pinned_;
  }

  private static boolean rename_column_clause_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rename_column_clause_1")) return false;
    // COLUMN is optional, and this step always succeeds whether or not the token is present.
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COLUMN);
    return true;
  }

  public static boolean rename_to_clause(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rename_to_clause")) return false;
    if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_RENAME)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RENAME);
    // The clause is pinned at RENAME. From then on it returns true and produces
    // PG_RENAME_TO_CLAUSE even if TO or the name is missing. Since rename_column_clause also
    // starts with RENAME, a caller offering both must try rename_column_clause first, or the
    // column form is never reached.
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TO));
    // The order `pinned_ && parse && result_` is deliberate. The new name is still parsed when TO
    // was missing, so the input after RENAME is consumed into the node. With `result_` first, the
    // short-circuit would skip the identifier.
    result_ = pinned_ && SqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1) && result_;
    if(!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_RENAME_TO_CLAUSE);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /*
  REVOKE [ GRANT OPTION FOR ]
    { { SELECT | INSERT | UPDATE | DELETE | TRUNCATE | REFERENCES | TRIGGER }
        [, ...] | ALL [ PRIVILEGES ] }
    ON { [ TABLE ] table_name [, ...]
	     | ALL TABLES IN SCHEMA schema_name [, ...] }
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
      [ CASCADE | RESTRICT ]

  REVOKE [ GRANT OPTION FOR ]
    { { CREATE | CONNECT | TEMPORARY | TEMP } [, ...] | ALL [ PRIVILEGES ] }
    ON DATABASE database_name [, ...]
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
      [ CASCADE | RESTRICT ]

  REVOKE [ GRANT OPTION FOR ]
    { EXECUTE | ALL [ PRIVILEGES ] }
    ON { FUNCTION function_name ( [ [ argmode ] [ arg_name ] arg_type [, ...] ] ) [, ...]
         | ALL FUNCTIONS IN SCHEMA schema_name [, ...] }
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
    [ CASCADE | RESTRICT ]

  REVOKE [ GRANT OPTION FOR ]
    { { SELECT | UPDATE } [, ...] | ALL [ PRIVILEGES ] }
    ON ALL SEQUENCES IN SCHEMA schema_name [, ...]
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
    [ CASCADE | RESTRICT ]

  REVOKE [ GRANT OPTION FOR ]
    { USAGE | ALL [ PRIVILEGES ] }
    ON LANGUAGE lang_name [, ...]
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
    [ CASCADE | RESTRICT ]

  REVOKE [ GRANT OPTION FOR ]
    { { CREATE | USAGE } [, ...] | ALL [ PRIVILEGES ] }
    ON SCHEMA schema_name [, ...]
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
    [ CASCADE | RESTRICT ]

  REVOKE [ GRANT OPTION FOR ]
    { CREATE | ALL [ PRIVILEGES ] }
    ON TABLESPACE tablespace_name [, ...]
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
    [ CASCADE | RESTRICT ]

  REVOKE [ GRANT OPTION FOR ]
    { { USAGE | SELECT | UPDATE }
    [, ...] | ALL [ PRIVILEGES ] }
    ON TYPE type_name [, ...]
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
    [ CASCADE | RESTRICT ]

  REVOKE [ ADMIN OPTION FOR ]
    role_name [, ...] FROM role_name [, ...]
    [ CASCADE | RESTRICT ]
  */
  public static boolean revoke_statement(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement")) return false;
    if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_REVOKE)) return false;
    boolean result_ = false, pinned_ = false;
    // The start offset is taken before the marker is opened so the check below can tell whether
    // the latest finished node begins exactly where this statement began.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_REVOKE);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, revoke_statement_1(builder_, level_ + 1));
    // CASCADE/RESTRICT is still attempted after a failed body because the statement is pinned at
    // REVOKE. This keeps the trailing option inside the revoke node.
    result_ = pinned_ && revoke_statement_2(builder_, level_ + 1) && result_;
    LighterASTNode last = result_? builder_.getLatestDoneMarker() : null;
    // Drop rather than close when the latest finished node starts at this same offset and its type
    // extends PG_REVOKE_STATEMENT. Closing would wrap that node in a second revoke node over the
    // same range. `last` is non-null only on success, so a failed or pinned-partial parse always
    // falls through to the branches below.
    if(last != null && last.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last.getTokenType(), PgTypes.PG_REVOKE_STATEMENT)) {
      marker_.drop();
    }
    else if(!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_REVOKE_STATEMENT);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean revoke_statement_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement_1")) return false;
    return revoke_statement_1_0(builder_, level_ + 1);
  }

  private static boolean revoke_statement_1_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = revoke_statement_1_0_0(builder_, level_ + 1);
    // Privilege revocation is tried before role revocation. When the first alternative fails, its
    // own marker rolls back, so the second starts again right after REVOKE.
    if(!result_) result_ = revoke_statement_1_0_1(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean revoke_statement_1_0_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = grant_option_for(builder_, level_ + 1);
    result_ = result_ && grant_body(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FROM);
    result_ = result_ && grantees(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean revoke_statement_1_0_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = revoke_statement_1_0_1_0(builder_, level_ + 1);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FROM);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // The optional ADMIN OPTION FOR prefix always succeeds. When only part of it matches, the inner
  // marker restores the input.
  private static boolean revoke_statement_1_0_1_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement_1_0_1_0")) return false;
    revoke_statement_1_0_1_0_0(builder_, level_ + 1);
    return true;
  }

  private static boolean revoke_statement_1_0_1_0_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement_1_0_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ADMIN);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OPTION);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean revoke_statement_2(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement_2")) return false;
    // CASCADE or RESTRICT is optional, and this step always succeeds.
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  static boolean role_option(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The alternatives are tried in order and the first match wins. alter_role_option is tried
    // before the keyword forms below.
    result_ = alter_role_option(builder_, level_ + 1);
    if(!result_) result_ = role_option_1(builder_, level_ + 1);
    if(!result_) result_ = role_option_2(builder_, level_ + 1);
    if(!result_) result_ = role_option_3(builder_, level_ + 1);
    if(!result_) result_ = role_option_4(builder_, level_ + 1);
    if(!result_) result_ = role_option_5(builder_, level_ + 1);
    if(!result_) result_ = role_option_6(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean role_option_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // IN ROLE and IN GROUP both start with IN. This rollback restores IN so role_option_2 can try
    // IN GROUP.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IN);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLE);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean role_option_2(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IN);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_GROUP);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean role_option_3(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLE);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean role_option_4(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_option_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ADMIN);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean role_option_5(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_option_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USER);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean role_option_6(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_option_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SYSID);
    // SYSID must be followed by a number. Otherwise SYSID itself is rolled back and role_option
    // fails.
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean role_ref_list(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_ref_list")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // The list is pinned on the first role reference. After one reference, the rule reports
    // success even if the continuation fails.
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_ROLE_REFERENCE);
    pinned_ = result_; // pin = 1
    result_ = result_ && role_ref_list_1(builder_, level_ + 1);
    if(!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean role_ref_list_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_ref_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while(true) {
      if(!role_ref_list_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if(offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "role_ref_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean role_ref_list_1_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_ref_list_1_0")) return false;
    return role_ref_list_1_0_0(builder_, level_ + 1);
  }

  // COMMA SQL_ROLE_REFERENCE
  private static boolean role_ref_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_ref_list_1_0_0")) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    // Once the comma is consumed the rule is pinned and never backtracks. So "a," with no role
    // after it keeps the comma and yields an error here instead of giving the comma back to an
    // enclosing rule.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
                                                               SqlCompositeElementTypes.SQL_ROLE_REFERENCE);
    // This rolls back only when nothing was committed. A pinned partial match keeps its tokens, so
    // the error lands inside this rule.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned partial match counts as success, so the enclosing repetition keeps going rather
    // than backtracking over the comma.
    return result_ || pinned_;
  }

  // recovery predicate used by rule_command
  final static GeneratedParserUtilBase.Parser rule_command_recover_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      // Passing level_ + 1 keeps the nesting count growing, so the recursion guard still applies
      // inside recovery.
      return rule_command_recover(builder_, level_ + 1);
    }
  };

  // select_statement|insert_statement|update_statement|delete_statement|notify_statement, recovering with rule_command_recover
  static boolean rule_command(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_RECOVER_");
    // Alternatives are tried in order and the first match wins. A failing alternative must leave
    // the builder unmoved so that the next one starts at the same token.
    result_ = PgDmlParsing.select_statement(builder_, level_ + 1);
    if (!result_) {
      result_ = PgDmlParsing.insert_statement(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = PgDmlParsing.update_statement(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = PgDmlParsing.delete_statement(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = PgOtherParsing.notify_statement(builder_, level_ + 1);
    }
    if (!result_) {
      // No pin here, so an unrecognised command keeps nothing before the section exit, which
      // receives the recovery predicate.
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    // This section, unlike the others, gets a recovery predicate. It treats a semicolon, a DML
    // keyword or a closing parenthesis as a stop, so a broken command inside "( ... ; ... )" does
    // not swallow the next command or the closing parenthesis.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_RECOVER_", rule_command_recover_parser_);
    return result_;
  }

  // rule_command_list = LEFT_PAREN rule_command rule_command_list_2 RIGHT_PAREN, pinned on LEFT_PAREN
  static boolean rule_command_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command_list")) {
      return false;
    }
    // This is a cheap look-ahead: without a left parenthesis the rule fails before creating a
    // marker or an error section.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_LEFT_PAREN)) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    pinned_ = result_;
    // The first command is chained with result_ &&, but the tail and the closing parenthesis below
    // use pinned_ &&. After "(" they are still attempted even when the first command failed, and
    // each sub-result passes through report_error_.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, rule_command(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, rule_command_list_2(builder_, level_ + 1)) && result_;
    // A missing ")" leaves result_ false, but the rule still returns true through pinned_. For
    // example, "(SELECT 1; SELECT 2" is kept as one list with an error at the end.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // rule_command_list_2 = rule_command_list_2_0*
  private static boolean rule_command_list_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command_list_2")) {
      return false;
    }
    // This matches zero or more "; command" pairs. It returns true even when there are none, so an
    // empty tail is valid.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!rule_command_list_2_0(builder_, level_ + 1)) {
        break;
      }
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration reports success without advancing, looping again would spin on the same
      // offset forever. The guard is told about it and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "rule_command_list_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // rule_command_list_2_0 = rule_command_list_2_0_0
  private static boolean rule_command_list_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command_list_2_0")) {
      return false;
    }
    return rule_command_list_2_0_0(builder_, level_ + 1);
  }

  // rule_command_list_2_0_0 = SEMICOLON rule_command
  private static boolean rule_command_list_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command_list_2_0_0")) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // The semicolon pins, so a trailing ";" with no command still counts as one more iteration and
    // leaves an error rather than being given back.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SEMICOLON);
    pinned_ = result_;
    result_ = result_ && rule_command(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // !rule_command_recover_0, checked without consuming input
  static boolean rule_command_recover(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command_recover")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This is a NOT-section. The result is inverted and the rollback below always runs, so this
    // predicate never consumes input, whatever the sub-rule read.
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // This is true while the next token is none of ;, SELECT, UPDATE, DELETE, INSERT or ), which
    // is while skipping may go on.
    result_ = !rule_command_recover_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // rule_command_recover_0 = rule_command_recover_0_0
  private static boolean rule_command_recover_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command_recover_0")) {
      return false;
    }
    return rule_command_recover_0_0(builder_, level_ + 1);
  }

  // rule_command_recover_0_0 = SEMICOLON|SELECT|UPDATE|DELETE|INSERT|RIGHT_PAREN
  private static boolean rule_command_recover_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_command_recover_0_0")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This consumes on a match, but its caller rule_command_recover rolls that back.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SEMICOLON);
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SELECT);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_UPDATE);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DELETE);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INSERT);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // rule_event = SELECT | INSERT | UPDATE | DELETE
  static boolean rule_event(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rule_event")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // These are single-token alternatives, so their order does not change what matches.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SELECT);
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INSERT);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_UPDATE);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DELETE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // scale_and_precision = scale_and_precision_0?
  static boolean scale_and_precision(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "scale_and_precision")) {
      return false;
    }
    // The result is ignored because the parenthesised part is optional. A type with no "(" still
    // matches, so this returns true unless the recursion guard refuses.
    scale_and_precision_0(builder_, level_ + 1);
    return true;
  }

  // LEFT_PAREN NUMBER_LITERAL scale_and_precision_0_2 RIGHT_PAREN, pinned on LEFT_PAREN
  private static boolean scale_and_precision_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "scale_and_precision_0")) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    pinned_ = result_;
    // Inside "(", a missing number or ")" is reported, but the rule still succeeds through the
    // pin. For example, "(10" keeps both tokens.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1));
    // This is the optional ", number" tail, so "(10)" and "(10, 2)" both match.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, scale_and_precision_0_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // scale_and_precision_0_2 = scale_and_precision_0_2_0?
  private static boolean scale_and_precision_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "scale_and_precision_0_2")) {
      return false;
    }
    scale_and_precision_0_2_0(builder_, level_ + 1);
    return true;
  }

  // COMMA NUMBER_LITERAL
  private static boolean scale_and_precision_0_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "scale_and_precision_0_2_0")) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    pinned_ = result_;
    // After a comma the rule is pinned, so "(10,)" reports a missing number instead of
    // backtracking over the comma.
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // create_table_statement|create_view_statement|create_index_statement|create_sequence_statement
  //     |create_trigger_statement|grant_statement
  static boolean schema_element(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "schema_element")) {
      return false;
    }
    // Only CREATE or GRANT can start a schema element here, so any other token fails before a
    // single alternative is tried.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_CREATE) &&
        !SqlGeneratedParserUtil.nextTokenIs(builder_, PG_GRANT)
      ) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // First match wins. Several alternatives may start at CREATE, so each one must give its tokens
    // back on failure for the next to start at the same place.
    result_ = create_table_statement(builder_, level_ + 1);
    if (!result_) {
      result_ = create_view_statement(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = create_index_statement(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = create_sequence_statement(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = create_trigger_statement(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = grant_statement(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // schema_ref_list = SQL_SCHEMA_REFERENCE schema_ref_list_1, pinned on the first reference
  static boolean schema_ref_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "schema_ref_list")) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // This is pinned on the first schema reference. Once one name is read the list is kept, and
    // further ", name" pairs are optional. With no reference the rule returns false and consumes
    // nothing.
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
                                                    SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    pinned_ = result_;
    result_ = result_ && schema_ref_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // schema_ref_list_1 = schema_ref_list_1_0*
  private static boolean schema_ref_list_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "schema_ref_list_1")) {
      return false;
    }
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!schema_ref_list_1_0(builder_, level_ + 1)) {
        break;
      }
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "schema_ref_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // schema_ref_list_1_0 = schema_ref_list_1_0_0
  private static boolean schema_ref_list_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "schema_ref_list_1_0")) {
      return false;
    }
    return schema_ref_list_1_0_0(builder_, level_ + 1);
  }

  // COMMA SQL_SCHEMA_REFERENCE
  private static boolean schema_ref_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "schema_ref_list_1_0_0")) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1,
                                                               SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // sequence_option = sequence_option_0|sequence_option_1|sequence_option_2|sequence_option_3|CYCLE
  //     |sequence_option_5|sequence_option_6|sequence_option_7
  static boolean sequence_option(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // No alternative here is pinned. A partial option such as MINVALUE without a number gives its
    // token back and the next alternative starts from the same place. If none matches, nothing is
    // consumed.
    result_ = sequence_option_0(builder_, level_ + 1);
    if (!result_) {
      result_ = sequence_option_1(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = sequence_option_2(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = sequence_option_3(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CYCLE);
    }
    if (!result_) {
      result_ = sequence_option_5(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = sequence_option_6(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = sequence_option_7(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // INCREMENT sequence_option_0_1 NUMBER_LITERAL
  private static boolean sequence_option_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_0")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // BY is optional, so "INCREMENT 5" and "INCREMENT BY 5" both match. The number is required.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INCREMENT);
    result_ = result_ && sequence_option_0_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // sequence_option_0_1 = BY?
  private static boolean sequence_option_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_0_1")) {
      return false;
    }
    // The result is ignored, so a missing BY never fails the option.
    SqlGeneratedParserUtil.consumeToken(builder_, PG_BY);
    return true;
  }

  // MINVALUE NUMBER_LITERAL
  private static boolean sequence_option_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_1")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_MINVALUE);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // MAXVALUE NUMBER_LITERAL
  private static boolean sequence_option_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_2")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_MAXVALUE);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NO sequence_option_3_1
  private static boolean sequence_option_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_3")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // NO must be followed by MAXVALUE, MINVALUE or CYCLE. "NO" alone rolls back and the option
    // fails.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_NO);
    result_ = result_ && sequence_option_3_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // sequence_option_3_1 = MAXVALUE | MINVALUE | CYCLE
  private static boolean sequence_option_3_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_3_1")) {
      return false;
    }
    return sequence_option_3_1_0(builder_, level_ + 1);
  }

  // MAXVALUE | MINVALUE | CYCLE
  private static boolean sequence_option_3_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_3_1_0")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_MAXVALUE);
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_MINVALUE);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CYCLE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // START sequence_option_5_1 NUMBER_LITERAL
  private static boolean sequence_option_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "sequence_option_5")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // START, the middle sub-rule and a number must all succeed. Otherwise the whole option rolls
    // back to before START.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_START);
    result_ = result_ && sequence_option_5_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }


  /**
   * Wraps the recover rule as a Parser so it can be handed to exitErrorRecordingSection, one
   * nesting level deeper than the caller.
   */
  static final GeneratedParserUtilBase.Parser comma_paren_semicolon_recover_parser_ = (builder_, level_) -> PgGeneratedParser.comma_paren_semicolon_recover(builder_, level_+1);

  // WITH?
  private static boolean sequence_option_5_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_option_5_1")) return false;
    // The keyword is optional, so the result of consumeToken is ignored and the method always
    // succeeds.
    consumeToken(builder_, PG_WITH);
    return true;
  }

  // CACHE number
  private static boolean sequence_option_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_option_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CACHE);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    // Rolling back keeps a bare CACHE without a number unconsumed, so other sequence options can
    // still try it.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // OWNED BY (NONE|sql_column_reference)
  private static boolean sequence_option_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_option_7")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_OWNED);
    result_ = result_ && consumeToken(builder_, PG_BY);
    result_ = result_ && sequence_option_7_2(builder_, level_ + 1);
    // OWNED alone, or OWNED BY without a target, is undone completely so no partial clause is left
    // in the tree.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (NONE|sql_column_reference)
  private static boolean sequence_option_7_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_option_7_2")) return false;
    return sequence_option_7_2_0(builder_, level_ + 1);
  }

  // NONE|sql_column_reference
  private static boolean sequence_option_7_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_option_7_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // NONE is tried before a column reference; a plain identifier is only read as a reference when
    // it is not the NONE token.
    result_ = consumeToken(builder_, PG_NONE);
    if (!result_) result_ = parseReference(builder_, level_ + 1, SQL_COLUMN_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // sql_sequence_reference (COMMA sql_sequence_reference)*
  static boolean sequence_ref_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_ref_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = parseReference(builder_, level_ + 1, SQL_SEQUENCE_REFERENCE);
    // Once the first reference is parsed, the list is committed; a failure afterwards is recorded,
    // not rolled back.
    pinned_ = result_;
    result_ = result_ && sequence_ref_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (COMMA sql_sequence_reference)*
  private static boolean sequence_ref_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_ref_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      // For "a, b, c" this succeeds twice and then fails on the missing comma, which ends the
      // loop; zero repetitions is also success.
      if (sequence_ref_list_1_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        // An iteration that succeeded without consuming anything would loop forever; the guard
        // stops the loop at the first such iteration.
        if (offset_ == next_offset_) {
          empty_element_parsed_guard_(builder_, offset_, "sequence_ref_list_1");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    // A repetition of zero or more items never fails, so the enclosing sequence only depends on
    // the first reference.
    return true;
  }

  // COMMA sql_sequence_reference
  private static boolean sequence_ref_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_ref_list_1_0")) return false;
    return sequence_ref_list_1_0_0(builder_, level_ + 1);
  }

  // COMMA sql_sequence_reference
  private static boolean sequence_ref_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_ref_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_COMMA);
    // Pinning on the comma means "a," followed by no reference still consumes the comma and
    // returns true, so the loop keeps going and the gap is recorded as an error rather than rolled
    // back.
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_SEQUENCE_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // pg_server_reference (COMMA pg_server_reference)*
  static boolean server_ref_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "server_ref_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // Same committed-after-first-item shape as the sequence list, but over server references.
    result_ = parseReference(builder_, level_ + 1, PG_SERVER_REFERENCE);
    pinned_ = result_;
    result_ = result_ && server_ref_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (COMMA pg_server_reference)*
  private static boolean server_ref_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "server_ref_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (server_ref_list_1_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          empty_element_parsed_guard_(builder_, offset_, "server_ref_list_1");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    return true;
  }

  // COMMA pg_server_reference
  private static boolean server_ref_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "server_ref_list_1_0")) return false;
    return server_ref_list_1_0_0(builder_, level_ + 1);
  }

  // COMMA pg_server_reference
  private static boolean server_ref_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "server_ref_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_COMMA);
    // Pinned on the comma, so a dangling comma is consumed and reported instead of ending the list
    // silently.
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_ + 1, PG_SERVER_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // TYPE type_element (USING expression)?
  static boolean set_data_type_instruction(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "set_data_type_instruction")) return false;
    // Cheap look-ahead before creating a marker; without TYPE the rule fails with nothing
    // consumed.
    if (!nextTokenIs(builder_, PG_TYPE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TYPE);
    result_ = result_ && type_element(builder_, level_ + 1);
    // The USING part is optional and always succeeds, so only TYPE and type_element can make this
    // rule fail.
    result_ = result_ && set_data_type_instruction_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (USING expression)?
  private static boolean set_data_type_instruction_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "set_data_type_instruction_2")) return false;
    // Result is ignored: a failed USING clause rolls itself back and the instruction still
    // succeeds.
    set_data_type_instruction_2_0(builder_, level_ + 1);
    return true;
  }

  // USING expression
  private static boolean set_data_type_instruction_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "set_data_type_instruction_2_0")) return false;
    return set_data_type_instruction_2_0_0(builder_, level_ + 1);
  }

  // USING expression
  private static boolean set_data_type_instruction_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "set_data_type_instruction_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // USING with no expression after it is rolled back entirely, leaving USING for the caller.
    result_ = consumeToken(builder_, PG_USING);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // OPTIONS LEFT_PAREN identifier string (COMMA identifier string)* RIGHT_PAREN
  static boolean simple_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "simple_options_clause")) return false;
    // Without OPTIONS nothing is marked or consumed and false lets callers try other clauses.
    if (!nextTokenIs(builder_, PG_OPTIONS)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_OPTIONS);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_LEFT_PAREN));
    // Chaining pinned_ first and result_ last makes the identifier be attempted even when
    // LEFT_PAREN was missing, so "OPTIONS a 'x')" still builds the pair.
    result_ = pinned_ && report_error_(builder_, consumeIdentifier(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, parseString(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, simple_options_clause_4(builder_, level_ + 1)) && result_;
    // The closing paren is tried even after earlier failures; only pinned_ gates it.
    result_ = pinned_ && consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (COMMA identifier string)*
  private static boolean simple_options_clause_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "simple_options_clause_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (simple_options_clause_4_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          empty_element_parsed_guard_(builder_, offset_, "simple_options_clause_4");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    return true;
  }

  // COMMA identifier string
  private static boolean simple_options_clause_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "simple_options_clause_4_0")) return false;
    return simple_options_clause_4_0_0(builder_, level_ + 1);
  }

  // COMMA identifier string
  private static boolean simple_options_clause_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "simple_options_clause_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && consumeIdentifier(builder_, level_ + 1);
    // A pair is all or nothing; a comma followed by an identifier but no string is rolled back and
    // ends the repetition.
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // PLAIN|EXTERNAL|EXTENDED|MAIN
  static boolean storage_strategy(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "storage_strategy")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The four keywords are distinct tokens, so the order of these checks does not change the
    // outcome.
    result_ = consumeToken(builder_, PG_PLAIN);
    if (!result_) result_ = consumeToken(builder_, PG_EXTERNAL);
    if (!result_) result_ = consumeToken(builder_, PG_EXTENDED);
    if (!result_) result_ = consumeToken(builder_, PG_MAIN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // string_literal|identifier
  static boolean string_or_token(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "string_or_token")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A string literal is tried before an identifier.
    result_ = parseString(builder_, level_ + 1);
    if (!result_) result_ = consumeIdentifier(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // check_constraint_definition|unique_constraint_definition|primary_key_definition|foreign_key_definition|exclude_constraint_definition
  static boolean table_constraint(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_constraint")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first that succeeds is kept.
    result_ = check_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = unique_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = primary_key_definition(builder_, level_ + 1);
    if (!result_) result_ = foreign_key_definition(builder_, level_ + 1);
    if (!result_) result_ = exclude_constraint_definition(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // table_constraint|like_table_clause|column_definition, recovering with comma_paren_semicolon_recover
  static boolean table_element(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_RECOVER_");
    // First match wins and the marker is only rolled back after all three fail, so reordering
    // changes which rule gets input that several of them accept.
    result_ = table_constraint(builder_, level_ + 1);
    if (!result_) result_ = like_table_clause(builder_, level_ + 1);
    if (!result_) result_ = column_definition(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    // Recover section with pinned false: when no alternative matches, the recover parser passed
    // here decides which tokens are skipped, so one bad element does not swallow the rest of the
    // list.
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_RECOVER_", PgDdlParsing.comma_paren_semicolon_recover_parser_);
    return result_;
  }

  /* ********************************************************** */
  // LEFT_PAREN table_element (COMMA table_element)* RIGHT_PAREN
  static boolean table_element_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element_list")) return false;
    // Without LEFT_PAREN the list fails with nothing consumed, before any error section is
    // entered.
    if (!nextTokenIs(builder_, PG_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    pinned_ = result_;
    // After LEFT_PAREN pins, each later step still runs even if an earlier one failed, because
    // result_ is placed last in the conjunction; failures are reported instead of aborting.
    result_ = result_ && report_error_(builder_, table_element(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, table_element_list_2(builder_, level_ + 1)) && result_;
    // RIGHT_PAREN is not wrapped in report_error_; when it is missing, result_ becomes false but
    // the pinned method still returns true.
    result_ = pinned_ && consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Pinned means the opening token was consumed, so true is returned even on a partial match and
    // callers do not try other alternatives over consumed input.
    return result_ || pinned_;
  }

  // (COMMA table_element)*
  private static boolean table_element_list_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element_list_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (table_element_list_2_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          empty_element_parsed_guard_(builder_, offset_, "table_element_list_2");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    return true;
  }

  // COMMA table_element
  private static boolean table_element_list_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element_list_2_0")) return false;
    return table_element_list_2_0_0(builder_, level_ + 1);
  }

  // COMMA table_element
  private static boolean table_element_list_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element_list_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_COMMA);
    // A trailing comma before RIGHT_PAREN is consumed and reported here; the next loop pass then
    // finds no comma and stops.
    pinned_ = result_;
    result_ = result_ && table_element(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }



	/* ********************************************************** */
	// table_reference (USING index_method)? index_column_list_as_ref_list
	public static boolean table_index_column_list(final PsiBuilder builder_, final int level_) {
		// Every rule starts with this guard and fails at once if the guard rejects the current
		// level_.
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_index_column_list")) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
		// Pin point: once a table reference is consumed, the rule no longer backtracks. Later
		// failures are reported as errors inside a PG_TABLE_COLUMN_LIST node instead of rolling
		// the reference back.
		pinned_ = result_; // pin = 1
		result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, table_index_column_list_1(builder_, level_ + 1));
		// The order matters. index_column_list_as_ref_list runs whenever the table reference
		// matched, even if the USING part already failed, so the column list still gets parsed
		// after an error. Putting result_ first would skip it.
		result_ = pinned_ && index_column_list_as_ref_list(builder_, level_ + 1) && result_;
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			// This is reached on full success and also on a pinned partial match. In both cases
			// the node covers every token consumed so far.
			marker_.done(PgTypes.PG_TABLE_COLUMN_LIST);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		// A pinned rule returns true even when result_ is false. The caller then continues after
		// the consumed tokens rather than trying another alternative from the same position.
		return result_ || pinned_;
	}

	// (USING index_method)?
	private static boolean table_index_column_list_1(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_index_column_list_1")) return false;
		// The USING clause is optional, so its outcome is ignored. An absent clause consumes
		// nothing and still counts as success.
		table_index_column_list_1_0(builder_, level_ + 1);
		return true;
	}

	// USING index_method
	private static boolean table_index_column_list_1_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_index_column_list_1_0")) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USING);
		pinned_ = result_; // pin = 1
		// index_method is only tried after USING was consumed. USING followed by a missing method
		// stays pinned and returns true with an error recorded.
		result_ = result_ && index_method(builder_, level_ + 1);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// type_column_definition | table_constraint
	static boolean table_of_type_element(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_of_type_element")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		// Unlike the other sections here, this one is a recovery section. It is exited with
		// comma_paren_semicolon_recover_parser_ and is never pinned, because the two alternatives
		// have no shared first token.
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_RECOVER_");
		result_ = type_column_definition(builder_, level_ + 1);
		// The alternatives are ordered: table_constraint is only tried when type_column_definition
		// fails.
		if (!result_) result_ = table_constraint(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		// Called on failure as well, so the recovery rule gets a chance to act when neither
		// alternative matched.
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_RECOVER_", comma_paren_semicolon_recover_parser_);
		return result_;
	}

	/* ********************************************************** */
	// LEFT_PAREN table_of_type_element (COMMA table_of_type_element)* RIGHT_PAREN
	static boolean table_of_type_element_list(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_of_type_element_list")) return false;
		// Cheap pre-check. Input that does not start with '(' fails without creating a marker or
		// entering an error section.
		if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_PAREN)) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
		pinned_ = result_; // pin = 1
		result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, table_of_type_element(builder_, level_ + 1));
		// The trailing list and the closing paren are attempted even if the first element failed.
		// For example, in "(bad, b)" the ", b" and ")" are still consumed, and the error stays
		// confined to "bad".
		result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, table_of_type_element_list_2(builder_, level_ + 1)) && result_;
		result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	// (COMMA table_of_type_element)*
	private static boolean table_of_type_element_list_2(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_of_type_element_list_2")) return false;
		int offset_ = builder_.getCurrentOffset();
		while (true) {
			if (!table_of_type_element_list_2_0(builder_, level_ + 1)) break;
			final int next_offset_ = builder_.getCurrentOffset();
			// Stops the loop if an iteration reports success without moving the offset; otherwise
			// the loop would spin forever on the same position. Each pinned iteration consumes at
			// least a comma, so normally the offset grows.
			if (offset_ == next_offset_) {
				SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "table_of_type_element_list_2");
				break;
			}
			offset_ = next_offset_;
		}
		return true;
	}

	// COMMA table_of_type_element
	private static boolean table_of_type_element_list_2_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_of_type_element_list_2_0")) return false;
		return table_of_type_element_list_2_0_0(builder_, level_ + 1);
	}

	// COMMA table_of_type_element
	private static boolean table_of_type_element_list_2_0_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_of_type_element_list_2_0_0")) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
		pinned_ = result_; // pin = 1
		// A comma not followed by a valid element is still pinned. In "(a, )" the comma is
		// consumed, the error is recorded, and the loop then ends at ')'.
		result_ = result_ && table_of_type_element(builder_, level_ + 1);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// (global_local? temporary_or_temp)?
	static boolean table_prefix(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_prefix")) return false;
		// The whole prefix is optional. table_prefix returns true even when nothing matched and
		// the builder is unchanged.
		table_prefix_0(builder_, level_ + 1);
		return true;
	}

	// global_local? temporary_or_temp
	private static boolean table_prefix_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_prefix_0")) return false;
		boolean result_ = false;
		// There is no pin or error section here. If global_local matches but temporary_or_temp
		// does not, the rollback also gives back the global_local tokens.
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = table_prefix_0_0(builder_, level_ + 1);
		result_ = result_ && temporary_or_temp(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// global_local?
	private static boolean table_prefix_0_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_prefix_0_0")) return false;
		global_local(builder_, level_ + 1);
		return true;
	}

	/* ********************************************************** */
	// table_reference (COMMA table_reference)*
	static boolean table_ref_list(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_ref_list")) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
		pinned_ = result_; // pin = 1
		// table_ref_list_1 always returns true once the guard passes, so result_ here depends only
		// on the first reference.
		result_ = result_ && table_ref_list_1(builder_, level_ + 1);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	// (COMMA table_reference)*
	private static boolean table_ref_list_1(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_ref_list_1")) return false;
		int offset_ = builder_.getCurrentOffset();
		while (true) {
			if (!table_ref_list_1_0(builder_, level_ + 1)) break;
			final int next_offset_ = builder_.getCurrentOffset();
			if (offset_ == next_offset_) {
				// Same no-progress guard as in the element list: it ends the repetition when an
				// iteration consumed nothing.
				SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "table_ref_list_1");
				break;
			}
			offset_ = next_offset_;
		}
		return true;
	}

	// COMMA table_reference
	private static boolean table_ref_list_1_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_ref_list_1_0")) return false;
		return table_ref_list_1_0_0(builder_, level_ + 1);
	}

	// COMMA table_reference
	private static boolean table_ref_list_1_0_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_ref_list_1_0_0")) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
		pinned_ = result_; // pin = 1
		result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// LEFT_PAREN table_ref_list RIGHT_PAREN
	public static boolean table_ref_list_as_ref_list(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_ref_list_as_ref_list")) return false;
		if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_PAREN)) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
		pinned_ = result_; // pin = 1
		// The list is parsed between the parens. A missing closing paren still leaves a
		// PG_REFERENCE_LIST node over the tokens that were consumed.
		result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, table_ref_list(builder_, level_ + 1));
		result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.done(PgTypes.PG_REFERENCE_LIST);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// FILLFACTOR LEFT_PAREN NUMBER RIGHT_PAREN
	//   | (TOAST DOT)? AUTOVACUUM_ENABLED LEFT_PAREN boolean_literal RIGHT_PAREN
	//   | (TOAST DOT)? AUTOVACUUM_VACUUM_THRESHOLD LEFT_PAREN NUMBER RIGHT_PAREN
	//   | (TOAST DOT)? AUTOVACUUM_VACUUM_SCALE_FACTOR LEFT_PAREN NUMBER RIGHT_PAREN
	//   | AUTOVACUUM_ANALYZE_THRESHOLD LEFT_PAREN NUMBER RIGHT_PAREN
	//   | further storage parameters
	static boolean table_storage_parameter(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter")) return false;
		boolean result_ = false;
		// The alternatives are ordered and unpinned, and the first full match wins. Each
		// alternative rolls back its own tokens on failure, so the next one starts from the same
		// offset. With no error section, a failure here is silent and the caller decides what to
		// report.
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = table_storage_parameter_0(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_1(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_2(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_3(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_4(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_5(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_6(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_7(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_8(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_9(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_10(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// FILLFACTOR LEFT_PAREN NUMBER RIGHT_PAREN
	private static boolean table_storage_parameter_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_0")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FILLFACTOR);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
		// FILLFACTOR takes a NUMBER only, with no "toast." qualifier. A boolean or any other
		// literal fails this alternative.
		result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// (TOAST DOT)? AUTOVACUUM_ENABLED LEFT_PAREN boolean_literal RIGHT_PAREN
	private static boolean table_storage_parameter_1(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_1")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		// An optional "toast." qualifier. If it is consumed but AUTOVACUUM_ENABLED does not
		// follow, the rollback below restores it. For example,
		// "toast.autovacuum_vacuum_threshold(50)" first fails here after consuming two tokens,
		// then rolls back and matches in alternative 2.
		result_ = table_storage_parameter_1_0(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AUTOVACUUM_ENABLED);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
		result_ = result_ && PgGeneratedParser.boolean_literal(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// (TOAST DOT)?
	private static boolean table_storage_parameter_1_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_1_0")) return false;
		// The qualifier is optional, so the result is ignored and this always succeeds once past
		// the guard.
		table_storage_parameter_1_0_0(builder_, level_ + 1);
		return true;
	}

	// TOAST DOT
	private static boolean table_storage_parameter_1_0_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_1_0_0")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TOAST);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DOT);
		// Either both TOAST and DOT are consumed or neither is. A lone "toast" is given back.
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// (TOAST DOT)? AUTOVACUUM_VACUUM_THRESHOLD LEFT_PAREN NUMBER RIGHT_PAREN
	private static boolean table_storage_parameter_2(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_2")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = table_storage_parameter_2_0(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AUTOVACUUM_VACUUM_THRESHOLD);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
		result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// (TOAST DOT)?
	private static boolean table_storage_parameter_2_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_2_0")) return false;
		table_storage_parameter_2_0_0(builder_, level_ + 1);
		return true;
	}

	// TOAST DOT
	private static boolean table_storage_parameter_2_0_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_2_0_0")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TOAST);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DOT);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// (TOAST DOT)? AUTOVACUUM_VACUUM_SCALE_FACTOR LEFT_PAREN NUMBER RIGHT_PAREN
	private static boolean table_storage_parameter_3(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_3")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = table_storage_parameter_3_0(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AUTOVACUUM_VACUUM_SCALE_FACTOR);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
		result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// (TOAST DOT)?
	private static boolean table_storage_parameter_3_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_3_0")) return false;
		table_storage_parameter_3_0_0(builder_, level_ + 1);
		return true;
	}

	// TOAST DOT
	private static boolean table_storage_parameter_3_0_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_3_0_0")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TOAST);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DOT);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// AUTOVACUUM_ANALYZE_THRESHOLD LEFT_PAREN NUMBER RIGHT_PAREN
	private static boolean table_storage_parameter_4(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_4")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		// This alternative has no "toast." qualifier. Input such as
		// "toast.autovacuum_analyze_threshold(…)" fails here at TOAST.
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AUTOVACUUM_ANALYZE_THRESHOLD);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
		result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}


  /**
   * Matches AUTOVACUUM_ANALYZE_SCALE_FACTOR ( number ). Unlike parameters 6 to 10, no optional
   * "toast." prefix is tried. Any missing piece rolls back the whole match.
   */
  private static boolean table_storage_parameter_5(PsiBuilder builder_, int level_) {
    // A false guard makes the rule fail before any marker is created, so no input is consumed.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_AUTOVACUUM_ANALYZE_SCALE_FACTOR);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_6(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Always true, so both TOAST DOT AUTOVACUUM_VACUUM_COST_DELAY ( number ) and the same without
    // TOAST DOT are accepted.
    result_ = table_storage_parameter_6_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_AUTOVACUUM_VACUUM_COST_DELAY);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_6_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_6_0")) return false;
    // The result is ignored because the "toast." prefix is optional. A failed attempt has already
    // rolled back, so it consumes nothing.
    table_storage_parameter_6_0_0(builder_, level_ + 1);
    return true;
  }

  private static boolean table_storage_parameter_6_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_6_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Both TOAST and DOT must match. A lone TOAST rolls back, so the token stays in place and the
    // parameter-name check after it fails cleanly.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TOAST);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_DOT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_7(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_7")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = table_storage_parameter_7_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_AUTOVACUUM_VACUUM_COST_LIMIT);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_7_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_7_0")) return false;
    // Optional "toast." prefix, handled the same way as in table_storage_parameter_6_0.
    table_storage_parameter_7_0_0(builder_, level_ + 1);
    return true;
  }

  private static boolean table_storage_parameter_7_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_7_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TOAST);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_DOT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_8(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_8")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = table_storage_parameter_8_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_AUTOVACUUM_FREEZE_MIN_AGE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_8_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_8_0")) return false;
    // Optional "toast." prefix, handled the same way as in table_storage_parameter_6_0.
    table_storage_parameter_8_0_0(builder_, level_ + 1);
    return true;
  }

  private static boolean table_storage_parameter_8_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_8_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TOAST);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_DOT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_9(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_9")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = table_storage_parameter_9_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_AUTOVACUUM_FREEZE_MAX_AGE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_9_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_9_0")) return false;
    // Optional "toast." prefix, handled the same way as in table_storage_parameter_6_0.
    table_storage_parameter_9_0_0(builder_, level_ + 1);
    return true;
  }

  private static boolean table_storage_parameter_9_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_9_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TOAST);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_DOT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_10(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_10")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = table_storage_parameter_10_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_AUTOVACUUM_FREEZE_TABLE_AGE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean table_storage_parameter_10_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_10_0")) return false;
    // Optional "toast." prefix, handled the same way as in table_storage_parameter_6_0.
    table_storage_parameter_10_0_0(builder_, level_ + 1);
    return true;
  }

  private static boolean table_storage_parameter_10_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_10_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TOAST);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_DOT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean tablespace_option(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "tablespace_option")) return false;
    // Look-ahead that fails without creating a marker when the next token is neither option
    // keyword.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_RANDOM_PAGE_COST)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PG_SEQ_PAGE_COST)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Both alternatives are single tokens, so trying SEQ_PAGE_COST first does not change which
    // input is accepted.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SEQ_PAGE_COST);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_RANDOM_PAGE_COST);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean tablespace_ref_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "tablespace_ref_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SQL_TABLESPACE_REFERENCE);
    // The list is pinned by its first reference. After that, a failure in the tail no longer rolls
    // back the tokens already consumed.
    pinned_ = result_;
    result_ = result_ && tablespace_ref_list_1(builder_, level_ + 1);
    // Roll back only when nothing was pinned. A pinned partial match keeps its tokens so error
    // recovery can work on them.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean tablespace_ref_list_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "tablespace_ref_list_1")) return false;
    // Zero or more ", reference" pairs. This helper always returns true, so a list with one
    // reference and no tail is accepted.
    int offset_ = builder_.getCurrentOffset();
    while (tablespace_ref_list_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // stop when an element matched without consuming any input
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "tablespace_ref_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean tablespace_ref_list_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "tablespace_ref_list_1_0")) return false;
    return tablespace_ref_list_1_0_0(builder_, level_ + 1);
  }

  private static boolean tablespace_ref_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "tablespace_ref_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    // Pinning on the comma keeps a trailing comma that has no reference after it, and the rule
    // still returns true. The next loop round finds no comma, fails unpinned, and ends the list.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SQL_TABLESPACE_REFERENCE);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  static boolean temporary_or_temp(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "temporary_or_temp")) return false;
    // TEMPORARY and TEMP are separate tokens, and either one is accepted.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_TEMP) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PG_TEMPORARY)) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TEMPORARY);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TEMP);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean to_or_eq(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "to_or_eq")) return false;
    // TO and "=" are accepted interchangeably here.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_OP_EQ) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PG_TO)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TO);
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_OP_EQ);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * There is no look-ahead check here. The four keyword alternatives are tried in order, and the
   * first match ends the rule.
   */
  static boolean trigger_event(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "trigger_event")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INSERT);
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_UPDATE);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DELETE);
    }
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TRUNCATE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean trigger_when_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "trigger_when_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_WHEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_WHEN);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN));
    // The guard is pinned_, not result_, so the expression is still parsed after a missing "(".
    // For "WHEN x > 1)" the paren error is reported, x > 1 is still consumed, and the rule returns
    // true because it is pinned.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0)) && result_;
    // The closing paren is tried whenever WHEN matched. A miss clears result_, but it is not
    // wrapped in report_error_, so reporting it is left to exitErrorRecordingSection.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Once WHEN is consumed the clause counts as present even if the rest is broken, so callers do
    // not backtrack past it.
    return result_ || pinned_;
  }

  /**
   * ON, then UPDATE or DELETE, then an action, all required. A failure at any point also rolls
   * back the ON.
   */
  static boolean triggered_action(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_ON)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_ON);
    result_ = result_ && triggered_action_1(builder_, level_ + 1);
    result_ = result_ && triggered_action_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * This wrapper only adds one recursion level; the choice itself is in triggered_action_1_0.
   */
  private static boolean triggered_action_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action_1")) return false;
    return triggered_action_1_0(builder_, level_ + 1);
  }

  private static boolean triggered_action_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_UPDATE);
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DELETE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean triggered_action_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action_2")) return false;
    return triggered_action_2_0(builder_, level_ + 1);
  }

  /**
   * The first matching alternative wins. CASCADE and RESTRICT are tried before the three further
   * alternatives.
   */
  private static boolean triggered_action_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CASCADE);
    if (!result_) {
      result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_RESTRICT);
    }
    if (!result_) {
      result_ = triggered_action_2_0_2(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = triggered_action_2_0_3(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = triggered_action_2_0_4(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SET NULL
  private static boolean triggered_action_2_0_2(PsiBuilder builder_, int level_) {
    // A false guard means the nesting depth limit was hit, and the rule fails without consuming
    // anything.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action_2_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET DEFAULT
  private static boolean triggered_action_2_0_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action_2_0_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFAULT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // NO ACTION
  private static boolean triggered_action_2_0_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action_2_0_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NO);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ACTION);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Parses "name WITH OPTIONS column_constraint*". The column node is only built on a full match;
   * a partial match rewinds to the identifier.
   */
  public static boolean type_column_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_column_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OPTIONS);
    result_ = result_ && type_column_definition_3(builder_, level_ + 1);
    if (result_) marker_.done(PgTypes.PG_COLUMN_DEFINITION);
    else marker_.rollbackTo();
    return result_;
  }

  // column_constraint*
  private static boolean type_column_definition_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_column_definition_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (column_constraint(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // A constraint that succeeds without advancing would loop forever. The guard reports it and
      // the loop stops instead.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "type_column_definition_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /**
   * A base type followed by any number of array suffixes. Only the base type can make this fail.
   */
  static boolean type_element(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_element")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = general_type_element(builder_, level_ + 1);
    result_ = result_ && type_element_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // array_type_element*
  private static boolean type_element_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_element_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (array_type_element(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "type_element_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /**
   * Once the first element parses, the rule is pinned. A later failure then keeps the consumed
   * tokens and still returns true, leaving the error recorded in the section rather than
   * rewinding.
   */
  static boolean type_element_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_element_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = PgPlParsing.type_element_ext(builder_, level_ + 1);
    // Pinning happens here, after the first element, so an empty list still fails cleanly with a
    // rollback.
    pinned_ = result_;
    result_ = result_ && type_element_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (COMMA type_element_ext)*
  private static boolean type_element_list_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_element_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (type_element_list_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that consumed nothing ends the loop. Without this, a comma-less zero-width
      // match would spin forever.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "type_element_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA type_element_ext
  private static boolean type_element_list_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_element_list_1_0")) return false;
    return type_element_list_1_0_0(builder_, level_ + 1);
  }

  /**
   * Pinned on the comma: after "a," a missing element is reported as an error but the comma stays
   * consumed, so the list does not silently end before it.
   */
  private static boolean type_element_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_element_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    pinned_ = result_;
    result_ = result_ && PgPlParsing.type_element_ext(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean unique_constraint_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "unique_constraint_definition")) return false;
    // A cheap look-ahead. Only input starting with CONSTRAINT or UNIQUE is attempted at all, and
    // anything else returns false with no marker created.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_UNIQUE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // For input starting with UNIQUE to get past this line, constraint_name has to succeed without
    // consuming anything.
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UNIQUE);
    // The pin is set after UNIQUE. From here on, errors are reported in place and the node is
    // always completed instead of rolled back.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_,
      PgGeneratedParser.column_list_as_ref_list(builder_, level_ + 1));
    // pinned_ is tested before result_ so that index parameters and attributes are still parsed
    // after a bad column list. This keeps later tokens inside this node.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, unique_constraint_definition_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && unique_constraint_definition_4(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_UNIQUE_CONSTRAINT_DEFINITION);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // index_parameter*
  private static boolean unique_constraint_definition_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "unique_constraint_definition_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (index_parameter(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "unique_constraint_definition_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // [constraint_attributes]
  private static boolean unique_constraint_definition_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "unique_constraint_definition_4")) return false;
    constraint_attributes(builder_, level_ + 1);
    return true;
  }

  /**
   * Alternatives are tried in order and the first match wins. Single keywords come first, then the
   * multi-token forms. Each form rewinds on failure, so the next one starts from the same token.
   */
  public static boolean user_option(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SUPERUSER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOSUPERUSER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATEDB);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOCREATEDB);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATEROLE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOCREATEROLE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATEUSER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOCREATEUSER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INHERIT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOINHERIT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LOGIN);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOLOGIN);
    if (!result_) result_ = user_option_12(builder_, level_ + 1);
    // An optional ENCRYPTED/UNENCRYPTED prefix lets a bare PASSWORD match. If the string is
    // missing, the prefix is rewound as well.
    if (!result_) result_ = user_option_13(builder_, level_ + 1);
    if (!result_) result_ = user_option_14(builder_, level_ + 1);
    if (!result_) result_ = user_option_15(builder_, level_ + 1);
    if (!result_) result_ = user_option_16(builder_, level_ + 1);
    if (!result_) result_ = user_option_17(builder_, level_ + 1);
    // IN ROLE and IN GROUP share the leading IN. If IN ROLE fails, it restores IN so IN GROUP can
    // be tried next.
    if (!result_) result_ = user_option_18(builder_, level_ + 1);
    if (!result_) result_ = user_option_19(builder_, level_ + 1);
    if (!result_) result_ = user_option_20(builder_, level_ + 1);
    if (result_) marker_.done(PgTypes.PG_USER_OPTION);
    else marker_.rollbackTo();
    return result_;
  }

  // CONNECTION LIMIT NUMBER
  private static boolean user_option_12(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_12")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CONNECTION);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LIMIT);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ENCRYPTED | UNENCRYPTED] PASSWORD string
  private static boolean user_option_13(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_13")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = user_option_13_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PASSWORD);
    result_ = result_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ENCRYPTED | UNENCRYPTED]
  private static boolean user_option_13_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_13_0")) return false;
    user_option_13_0_0(builder_, level_ + 1);
    return true;
  }

  // ENCRYPTED | UNENCRYPTED
  private static boolean user_option_13_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_13_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ENCRYPTED);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UNENCRYPTED);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // VALID UNTIL string
  private static boolean user_option_14(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_14")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VALID);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UNTIL);
    result_ = result_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // IN ROLE role_ref_list
  private static boolean user_option_15(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_15")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IN);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLE);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // IN GROUP role_ref_list
  private static boolean user_option_16(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_16")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IN);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_GROUP);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ROLE role_ref_list
  private static boolean user_option_17(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_17")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLE);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ADMIN role_ref_list
  private static boolean user_option_18(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_18")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ADMIN);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // USER role_ref_list
  private static boolean user_option_19(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_19")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USER);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SYSID NUMBER
  private static boolean user_option_20(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_20")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SYSID);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // USER | CURRENT_USER | PUBLIC | user_reference
  static boolean user_spec(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_spec")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CURRENT_USER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PUBLIC);
    if (!result_) result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [with_without TIME ZONE]
  static boolean with_time_zone(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_time_zone")) return false;
    with_time_zone_0(builder_, level_ + 1);
    return true;
  }

  // with_without TIME ZONE
  private static boolean with_time_zone_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_time_zone_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = PgOtherParsing.with_without(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TIME);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ZONE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }


}
