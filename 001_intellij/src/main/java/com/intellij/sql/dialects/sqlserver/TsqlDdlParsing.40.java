package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Each public method parses one DROP statement form and returns true once the keywords that
 * identify the form have matched, even if later parts are missing.
 */
public class TsqlDdlParsing {

  public static boolean drop_partition_function_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_partition_function_statement")) return false;
    // Cheap check on the first token, so that no marker or error section is opened for input that
    // can't start a DROP statement.
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    final Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && drop_partition_function_statement_1(builder_, level_ + 1);
    // The statement pins after DROP PARTITION FUNCTION. From here a missing reference no longer
    // undoes the parse, so the caller won't try another DROP form on the same tokens.
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_PARTITION_FUNCTION_REFERENCE);
    // The latest finished node is only looked at on success. If it starts where this statement
    // started and its type extends this statement type, it already covers the statement, so our
    // marker is dropped rather than wrapping it in a second node.
    final LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_PARTITION_FUNCTION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_PARTITION_FUNCTION_STATEMENT);
    }
    // The exit also receives pinned_. The method then returns true for a pinned failure as well,
    // because of the "|| pinned_" below.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_partition_function_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_partition_function_statement_1")) return false;
    return drop_partition_function_statement_1_0(builder_, level_ + 1);
  }

  /**
   * Both keywords must match. On a lone PARTITION, the rollback puts it back, so DROP PARTITION
   * SCHEME can still match.
   */
  private static boolean drop_partition_function_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_partition_function_statement_1_0")) return false;
    boolean result_ = false;
    final Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PARTITION);
    result_ = result_ && consumeToken(builder_, TSQL_FUNCTION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean drop_partition_scheme_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_partition_scheme_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    final Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && drop_partition_scheme_statement_1(builder_, level_ + 1);
    // The pin comes after the two-keyword sequence, not after DROP alone, because DROP starts
    // every statement in this class.
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_PARTITION_SCHEME_REFERENCE);
    final LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_PARTITION_SCHEME_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_PARTITION_SCHEME_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_partition_scheme_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_partition_scheme_statement_1")) return false;
    return drop_partition_scheme_statement_1_0(builder_, level_ + 1);
  }

  private static boolean drop_partition_scheme_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_partition_scheme_statement_1_0")) return false;
    boolean result_ = false;
    final Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PARTITION);
    result_ = result_ && consumeToken(builder_, TSQL_SCHEME);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean drop_procedure_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_procedure_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    final Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && drop_procedure_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    // report_error_ records a missing procedure name. The call still yields false, and the method
    // then carries on.
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_PROCEDURE_REFERENCE));
    // pinned_ comes first so the comma list is parsed even when the name above failed. Writing
    // result_ first would skip the list and leave ", p2, p3" unconsumed.
    result_ = pinned_ && drop_procedure_statement_3(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_PROCEDURE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_PROCEDURE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_procedure_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_procedure_statement_1")) return false;
    return drop_procedure_statement_1_0(builder_, level_ + 1);
  }

  /**
   * Accepts either spelling, PROCEDURE or PROC. PROC is tried only when PROCEDURE didn't match.
   */
  private static boolean drop_procedure_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_procedure_statement_1_0")) return false;
    boolean result_ = false;
    final Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PROCEDURE);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_PROC);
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
   * Zero or more ", name" items. The method always succeeds, so an empty list is fine: "DROP PROC
   * p" alone is complete.
   */
  private static boolean drop_procedure_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_procedure_statement_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_procedure_statement_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds without moving the offset would loop forever. The guard reports
      // it and the loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "drop_procedure_statement_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean drop_procedure_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_procedure_statement_3_0")) return false;
    return drop_procedure_statement_3_0_0(builder_, level_ + 1);
  }

  /**
   * The comma and the name go together. For ", " followed by a non-name, the comma is rolled back
   * and the list ends before it.
   */
  private static boolean drop_procedure_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_procedure_statement_3_0_0")) return false;
    boolean result_ = false;
    final Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_PROCEDURE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean drop_queue_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_queue_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    final Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_QUEUE);
    // One keyword after DROP is enough to tell this form apart, so the statement pins at QUEUE.
    // The same holds for ROLE, ROUTE and RULE below.
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_QUEUE_REFERENCE);
    final LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_QUEUE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_QUEUE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean drop_remote_service_binding_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_remote_service_binding_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    final Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_REMOTE);
    // Pinned after DROP REMOTE. SERVICE, BINDING and the reference are each still tried after an
    // earlier one fails. For "DROP REMOTE BINDING b", only the missing SERVICE is reported.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_SERVICE));
    // pinned_ is always true at this point. It is first in the chain so that this step runs even
    // when result_ is already false.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_BINDING)) && result_;
    result_ = pinned_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_BINDING_REFERENCE) && result_;
    final LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_REMOTE_SERVICE_BINDING_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_REMOTE_SERVICE_BINDING_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean drop_resource_pool_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_resource_pool_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    final Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_RESOURCE);
    // Pinned after DROP RESOURCE. A missing POOL is reported, and the pool reference is still
    // parsed after it.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_POOL));
    result_ = pinned_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_RESOURCE_POOL_REFERENCE) && result_;
    final LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_RESOURCE_POOL_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_RESOURCE_POOL_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean drop_role_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_role_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    final Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_ROLE);
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ROLE_REFERENCE);
    final LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_ROLE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_ROLE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean drop_route_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_route_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    final Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_ROUTE);
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ROUTE_REFERENCE);
    final LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_ROUTE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_ROUTE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean drop_rule_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_rule_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    final Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_RULE);
    pinned_ = result_;
    // The rule list follows the same pattern as DROP PROCEDURE: a missing first name is reported,
    // and the comma list is still parsed after it.
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_RULE_REFERENCE));
    result_ = pinned_ && drop_rule_statement_3(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_RULE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_RULE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
