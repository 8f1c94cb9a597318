package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlDdlParsing {
  // default_constraint_definition : constraint_name default_clause 'FOR' column_reference with_values
  public static boolean default_constraint_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "default_constraint_definition")) return false;
    // Checking the first token before creating a marker lets a mismatch fail at once. Only
    // CONSTRAINT or DEFAULT can start this rule.
    if (!nextTokenIs(builder_, TSQL_CONSTRAINT) && !nextTokenIs(builder_, TSQL_DEFAULT)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && default_clause(builder_, level_ + 1);
    // The rule pins once constraint_name and default_clause succeed. From then on each later part
    // is still tried after an earlier one fails, and the node is completed rather than rolled
    // back, so the caller does not backtrack.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_FOR));
    // pinned_ comes first and result_ last, so this part is parsed even when FOR was missing.
    // Putting result_ first would short-circuit and skip the remaining parts after one error.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE)) && result_;
    result_ = pinned_ && with_values(builder_, level_ + 1) && result_;
    // Rollback happens only when nothing pinned. A pinned but broken definition still becomes a
    // TSQL_DEFAULT_CONSTRAINT_DEFINITION node, with its errors recorded.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_DEFAULT_CONSTRAINT_DEFINITION);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned rule reports success to its caller even if later parts failed. Errors were already
    // reported inside the section.
    return result_ || pinned_;
  }

  // density : 'LOW' | 'MEDIUM' | 'HIGH'
  static boolean density(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "density")) return false;
    return density_0(builder_, level_ + 1);
  }

  private static boolean density_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "density_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LOW);
    if (!result_) result_ = consumeToken(builder_, TSQL_MEDIUM);
    if (!result_) result_ = consumeToken(builder_, TSQL_HIGH);
    // None of the three tokens matched. The rollback leaves the builder where it started.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // deny_statement : 'DENY' grant_tail
  public static boolean deny_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "deny_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DENY)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DENY);
    result_ = result_ && grant_tail(builder_, level_ + 1);
    pinned_ = result_;
    // The latest completed node is only inspected after a full success.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // grant_tail may already have closed a node of a type that extends TSQL_DENY_STATEMENT,
    // starting at this same offset. In that case this marker is dropped so the statement is not
    // wrapped in a second node of the same kind.
    if (last_ != null &&
      last_.getStartOffset() == start_ &&
      TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_DENY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_DENY_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // dml_action : 'INSERT' | 'UPDATE' | 'DELETE'
  static boolean dml_action(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dml_action")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_INSERT);
    if (!result_) result_ = consumeToken(builder_, TSQL_UPDATE);
    if (!result_) result_ = consumeToken(builder_, TSQL_DELETE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // dml_trigger_tail : table_reference trigger_with_options_clause? ('FOR' | 'AFTER' | 'INSTEAD' 'OF') dml_action (',' dml_action)*
  //                    ('WITH' 'APPEND')? not_for_replication? 'AS' (external_method_clause | pl_statement)
  static boolean dml_trigger_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dml_trigger_tail")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // Everything in the tail hinges on the table reference. If it fails, pinned_ stays false and
    // none of the following parts are attempted.
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    pinned_ = result_;
    // The optional parts always return true, so report_error_ only matters for the required ones.
    // Here it never adds an error.
    result_ = result_ && report_error_(builder_, dml_trigger_tail_1(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, dml_trigger_tail_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, dml_action(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, dml_trigger_tail_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, dml_trigger_tail_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, dml_trigger_tail_6(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_AS)) && result_;
    result_ = pinned_ && dml_trigger_tail_8(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // trigger_with_options_clause?
  private static boolean dml_trigger_tail_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dml_trigger_tail_1")) return false;
    // The result is ignored on purpose, which makes the clause optional. This wrapper always
    // succeeds.
    trigger_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // ('FOR' | 'AFTER' | 'INSTEAD' 'OF')
  private static boolean dml_trigger_tail_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dml_trigger_tail_2")) return false;
    return dml_trigger_tail_2_0(builder_, level_ + 1);
  }

  // 'FOR' | 'AFTER' | ('INSTEAD' 'OF')
  private static boolean dml_trigger_tail_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dml_trigger_tail_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FOR);
    if (!result_) result_ = consumeToken(builder_, TSQL_AFTER);
    if (!result_) result_ = dml_trigger_tail_2_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'INSTEAD' 'OF'
  private static boolean dml_trigger_tail_2_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dml_trigger_tail_2_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_INSTEAD);
    result_ = result_ && consumeToken(builder_, TSQL_OF);
    // INSTEAD without a following OF undoes both tokens, so the INSTEAD is not left consumed.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' dml_action)*
  private static boolean dml_trigger_tail_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dml_trigger_tail_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    // The loop runs while another ", dml_action" pair parses. A failed pair rolls back to just
    // before its comma.
    while (dml_trigger_tail_4_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeded without moving the offset would repeat forever. The guard is
      // called and the loop ends instead.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "dml_trigger_tail_4");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions is valid, so the list always succeeds.
    return true;
  }

  // ',' dml_action
  private static boolean dml_trigger_tail_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dml_trigger_tail_4_0")) return false;
    return dml_trigger_tail_4_0_0(builder_, level_ + 1);
  }

  private static boolean dml_trigger_tail_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dml_trigger_tail_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && dml_action(builder_, level_ + 1);
    // A comma without a following action is undone. The comma is then left for whatever parses
    // next.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ('WITH' 'APPEND')?
  private static boolean dml_trigger_tail_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dml_trigger_tail_5")) return false;
    dml_trigger_tail_5_0(builder_, level_ + 1);
    return true;
  }

  // 'WITH' 'APPEND'
  private static boolean dml_trigger_tail_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dml_trigger_tail_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_APPEND);
    // WITH without APPEND rolls back. The WITH stays available to later rules.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // not_for_replication?
  private static boolean dml_trigger_tail_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dml_trigger_tail_6")) return false;
    not_for_replication(builder_, level_ + 1);
    return true;
  }

  // external_method_clause | pl_statement
  private static boolean dml_trigger_tail_8(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dml_trigger_tail_8")) return false;
    return dml_trigger_tail_8_0(builder_, level_ + 1);
  }

  private static boolean dml_trigger_tail_8_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dml_trigger_tail_8_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlPlParsing.external_method_clause(builder_, level_ + 1);
    // external_method_clause is tried first. pl_statement is tried only if it fails.
    if (!result_) result_ = TsqlPlParsing.pl_statement(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // drop_aggregate_statement : 'DROP' 'AGGREGATE' function_reference
  public static boolean drop_aggregate_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_aggregate_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    // Pinning waits until the second keyword matches. A DROP followed by another keyword therefore
    // rolls back fully, and other DROP statement rules can try the same input.
    result_ = result_ && consumeToken(builder_, TSQL_AGGREGATE);
    pinned_ = result_;
    // Unlike the other parts, a failed function reference here leaves result_ false with no
    // report_error_ call. The node is still completed because the rule is pinned.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    // If parseReference already completed a node starting at DROP whose type extends this
    // statement's type, that node is kept. This marker is dropped instead of nesting a duplicate.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
      last_.getStartOffset() == start_ &&
      TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_DROP_AGGREGATE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_DROP_AGGREGATE_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // drop_application_role_statement : 'DROP' 'APPLICATION' 'ROLE' role_reference
  public static boolean drop_application_role_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_application_role_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_APPLICATION);
    pinned_ = result_;
    // A missing ROLE is reported, but the role reference after it is still parsed because the rule
    // is already pinned.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_ROLE));
    result_ = pinned_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ROLE_REFERENCE) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
      last_.getStartOffset() == start_ &&
      TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_DROP_APPLICATION_ROLE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_DROP_APPLICATION_ROLE_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // drop_assembly_statement : 'DROP' 'ASSEMBLY' assembly_reference drop_assembly_statement_3 drop_assembly_statement_4
  public static boolean drop_assembly_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_assembly_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_ASSEMBLY);
    pinned_ = result_;
    // Assembly reference, the extra list and the WITH NO DEPENDENTS suffix are each tried in turn
    // after the pin, whatever happened before them.
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ASSEMBLY_REFERENCE));
    result_ = pinned_ && report_error_(builder_, drop_assembly_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && drop_assembly_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
      last_.getStartOffset() == start_ &&
      TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_DROP_ASSEMBLY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_DROP_ASSEMBLY_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // drop_assembly_statement_3 : (',' assembly_reference)*
  private static boolean drop_assembly_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_assembly_statement_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    // A failed ", assembly_reference" pair stops the loop and leaves the comma unconsumed. Zero
    // extra assemblies is accepted.
    while (drop_assembly_statement_3_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // This guards against an iteration that succeeds without consuming input, which would
      // otherwise loop endlessly.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "drop_assembly_statement_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' assembly_reference
  private static boolean drop_assembly_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_assembly_statement_3_0")) return false;
    return drop_assembly_statement_3_0_0(builder_, level_ + 1);
  }

  private static boolean drop_assembly_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_assembly_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ASSEMBLY_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ('WITH' 'NO' 'DEPENDENTS')?
  private static boolean drop_assembly_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_assembly_statement_4")) return false;
    drop_assembly_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // 'WITH' 'NO' 'DEPENDENTS'
  private static boolean drop_assembly_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_assembly_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_NO);
    result_ = result_ && consumeToken(builder_, TSQL_DEPENDENTS);
    // A partial suffix such as WITH NO without DEPENDENTS rolls back all three tokens. The
    // optional wrapper then still succeeds.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

}
