package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlPlParsing.create_procedure_tail;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Recursive-descent rules for several T-SQL ALTER statements. Each rule takes a nesting level that
 * is raised by one per call and checked by recursion_guard_ on entry, so deeply nested input fails
 * the rule instead of overflowing the stack.
 */
public class TsqlDdlParsing {
  public static boolean alter_procedure_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_procedure_statement")) return false;
    // Cheap rejection before any marker or error section is opened. Because of it, the early
    // returns above the enter call never leave an error section unpaired.
    if (!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Every path that gets here reaches the matching exitErrorRecordingSection below, which
    // receives the pinned flag.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && alter_procedure_statement_1(builder_, level_ + 1);
    // From here on the statement counts as recognized. A later failure no longer rolls back; it
    // still produces a statement node that contains the error.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_PROCEDURE_REFERENCE));
    // pinned_ is tested first and result_ last, so the tail is parsed even when the reference
    // failed. For "ALTER PROC" with the name missing, the reference fails, the tail still consumes
    // its tokens, the node is closed, and the method returns true.
    result_ = pinned_ && create_procedure_tail(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the last finished node already starts here and is of this statement type or a subtype,
    // this marker is dropped so the same range is not wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_ALTER_PROCEDURE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rollback happens only before the pin, so the caller can try another statement at the same
      // position.
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_ALTER_PROCEDURE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true once pinned even if later parts failed. Callers then keep this statement and do
    // not try other alternatives for it.
    return result_ || pinned_;
  }

  private static boolean alter_procedure_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_procedure_statement_1")) return false;
    return alter_procedure_statement_1_0(builder_, level_ + 1);
  }

  /**
   * Either keyword form is accepted. If neither is present, the marker is rolled back and nothing
   * is consumed.
   */
  private static boolean alter_procedure_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_procedure_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PROCEDURE);
    if (!result_) result_ = consumeToken(builder_, TSQL_PROC);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALTER QUEUE queue_reference queue_with_options_clause
  public static boolean alter_queue_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_queue_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && consumeToken(builder_, TSQL_QUEUE);
    // Pins after ALTER QUEUE, so a missing or malformed queue reference still yields a queue
    // statement node.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_QUEUE_REFERENCE));
    result_ = pinned_ && queue_with_options_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_ALTER_QUEUE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_ALTER_QUEUE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ALTER REMOTE SERVICE BINDING binding_reference WITH (USER = user_reference)? (COMMA ANONYMOUS = on_off)?
  public static boolean alter_remote_service_binding_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_remote_service_binding_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && consumeToken(builder_, TSQL_REMOTE);
    // Pins after ALTER REMOTE, so all later keywords are parsed in recovery mode and each missing
    // one is reported without abandoning the statement.
    pinned_ = result_; // pin = 2
    // pinned_ equals result_ at this point. From the next step onward, pinned_ is tested first so
    // that parsing continues past an earlier failure.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_SERVICE));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_BINDING)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_BINDING_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_WITH)) && result_;
    // Both clauses are optional and always return true, so only the keywords and the binding
    // reference can fail this statement.
    result_ = pinned_ && report_error_(builder_, alter_remote_service_binding_statement_6(builder_, level_ + 1)) && result_;
    result_ = pinned_ && alter_remote_service_binding_statement_7(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_ALTER_REMOTE_SERVICE_BINDING_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_ALTER_REMOTE_SERVICE_BINDING_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (USER = user_reference)?
  private static boolean alter_remote_service_binding_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_remote_service_binding_statement_6")) return false;
    // The result is ignored because the clause is optional. The inner rule rolls back its own
    // partial match, such as "USER =" with no reference, so no tokens are half-consumed.
    alter_remote_service_binding_statement_6_0(builder_, level_ + 1);
    return true;
  }

  // USER = user_reference
  private static boolean alter_remote_service_binding_statement_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_remote_service_binding_statement_6_0")) return false;
    boolean result_ = false;
    // This marker only allows the partial sequence to be undone. It is dropped on success and
    // never becomes a node.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_USER);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (COMMA ANONYMOUS = on_off)?
  private static boolean alter_remote_service_binding_statement_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_remote_service_binding_statement_7")) return false;
    // Optional like clause 6. A leading comma with no "ANONYMOUS = on_off" after it is rolled back
    // entirely and left for the caller.
    alter_remote_service_binding_statement_7_0(builder_, level_ + 1);
    return true;
  }

  // COMMA ANONYMOUS EQ on_off
  private static boolean alter_remote_service_binding_statement_7_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_remote_service_binding_statement_7_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && consumeToken(builder_, TSQL_ANONYMOUS);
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

  // ALTER RESOURCE GOVERNOR (DISABLE | RECONFIGURE | WITH ( CLASSIFIER_FUNCTION = NULL | function_reference ) | RESET STATISTICS)
  public static boolean alter_resource_governor_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_governor_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    // RESOURCE and GOVERNOR must both match before the pin. "ALTER RESOURCE POOL" fails here and
    // is rolled back, leaving it for the resource pool rule.
    result_ = result_ && alter_resource_governor_statement_1(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    // There is no report_error_ here. A failed action after the pin yields a failed, unreported
    // result, but a statement node is still closed and the method returns true.
    result_ = result_ && alter_resource_governor_statement_2(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_ALTER_RESOURCE_GOVERNOR_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_ALTER_RESOURCE_GOVERNOR_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean alter_resource_governor_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_governor_statement_1")) return false;
    return alter_resource_governor_statement_1_0(builder_, level_ + 1);
  }

  private static boolean alter_resource_governor_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_governor_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_RESOURCE);
    result_ = result_ && consumeToken(builder_, TSQL_GOVERNOR);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_resource_governor_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_governor_statement_2")) return false;
    return alter_resource_governor_statement_2_0(builder_, level_ + 1);
  }

  private static boolean alter_resource_governor_statement_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_governor_statement_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order. Each one rolls back its own partial match, so the next one
    // starts from the same position.
    result_ = alter_resource_governor_statement_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_resource_governor_statement_2_0_1(builder_, level_ + 1);
    if (!result_) result_ = alter_resource_governor_statement_2_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_resource_governor_statement_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_governor_statement_2_0_0")) return false;
    return alter_resource_governor_statement_2_0_0_0(builder_, level_ + 1);
  }

  /**
   * DISABLE and RECONFIGURE are single keywords and need no further checks.
   */
  private static boolean alter_resource_governor_statement_2_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_governor_statement_2_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DISABLE);
    if (!result_) result_ = consumeToken(builder_, TSQL_RECONFIGURE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // WITH ( CLASSIFIER_FUNCTION = NULL|function_reference )
  private static boolean alter_resource_governor_statement_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_governor_statement_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Every token through the closing parenthesis is required. A missing ")" rolls back the whole
    // WITH clause, which then makes this alternative fail.
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && consumeToken(builder_, TSQL_CLASSIFIER_FUNCTION);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && alter_resource_governor_statement_2_0_1_4(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_resource_governor_statement_2_0_1_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_governor_statement_2_0_1_4")) return false;
    return alter_resource_governor_statement_2_0_1_4_0(builder_, level_ + 1);
  }

  private static boolean alter_resource_governor_statement_2_0_1_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_governor_statement_2_0_1_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // NULL is tried first. A function reference is parsed only when that token is absent.
    result_ = consumeToken(builder_, TSQL_NULL);
    if (!result_) result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // RESET STATISTICS
  private static boolean alter_resource_governor_statement_2_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_governor_statement_2_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_RESET);
    result_ = result_ && consumeToken(builder_, TSQL_STATISTICS);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALTER RESOURCE POOL (default| pool_reference) resource_pool_with_options_clause
  public static boolean alter_resource_pool_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_pool_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && alter_resource_pool_statement_1(builder_, level_ + 1);
    // Pins after ALTER RESOURCE POOL. This is the same prefix the governor rule rejects, so only
    // one of the two rules pins for a given input.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, alter_resource_pool_statement_2(builder_, level_ + 1));
    // The options clause is parsed even if the pool name failed, because pinned_ is tested before
    // result_.
    result_ = pinned_ && resource_pool_with_options_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_ALTER_RESOURCE_POOL_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_ALTER_RESOURCE_POOL_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean alter_resource_pool_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_pool_statement_1")) return false;
    return alter_resource_pool_statement_1_0(builder_, level_ + 1);
  }

  private static boolean alter_resource_pool_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_pool_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_RESOURCE);
    result_ = result_ && consumeToken(builder_, TSQL_POOL);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_resource_pool_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_pool_statement_2")) return false;
    return alter_resource_pool_statement_2_0(builder_, level_ + 1);
  }

  private static boolean alter_resource_pool_statement_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_resource_pool_statement_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The DEFAULT keyword is tried before a pool reference, so it is consumed as a keyword rather
    // than parsed as a pool name.
    result_ = consumeToken(builder_, TSQL_DEFAULT);
    if (!result_) result_ = parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_RESOURCE_POOL_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
