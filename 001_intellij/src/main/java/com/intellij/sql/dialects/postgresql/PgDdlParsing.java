package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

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

}
