package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

/**
 * Each function is a static parse step over PsiBuilder. It first passes level_ and its own name to
 * recursion_guard_ and returns false without consuming if that fails, and it calls sub-steps with
 * level_ + 1. The result_ = false initializers are always overwritten, hence the UnusedAssignment
 * suppression.
 */
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlDdlParsing {
  public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.sqlserver.TsqlDdlParsing");

  // Parses ACTION ( reference {, reference} ) into a TSQL_ACTION_CLAUSE node.
  public static boolean action_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "action_clause")) return false;
    // Fails before creating a marker unless the clause starts with ACTION.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ACTION)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Every path reaches the matching exitErrorRecordingSection call with the same section name.
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ACTION);
    // Pin point: consuming the first token commits this rule.
    pinned_ = result_; // pin = 1
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN));
    // From here on each step is gated on pinned_ rather than result_, and the parse call comes
    // before "&& result_". So after ACTION is consumed, the reference, the comma list and the
    // closing paren are all still attempted even when an earlier piece failed, and report_error_
    // records each failure.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_EVENT_ACTION_REFERENCE)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, action_clause_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN) && result_;
    // Rollback happens only when nothing matched and nothing was pinned. Once ACTION is consumed,
    // a partial clause such as "ACTION ( x" is still closed as TSQL_ACTION_CLAUSE, so the tree
    // keeps the node along with its errors.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ACTION_CLAUSE);
    }
    // The value returned by the exit call replaces result_, and the pin still decides the final
    // return.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned clause counts as matched even if result_ is false, so the caller does not try
    // another alternative over the consumed ACTION token.
    return result_ || pinned_;
  }

  // (',' reference(TSQL_EVENT_ACTION_REFERENCE))*
  private static boolean action_clause_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "action_clause_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!action_clause_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Stops an endless loop if an iteration succeeds without moving the offset. The guard call
      // handles that case, and the loop then ends with whatever was already consumed.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "action_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero or more repetitions, so an empty list, e.g. "ACTION(a)", still succeeds.
    return true;
  }

  // ',' reference(TSQL_EVENT_ACTION_REFERENCE)
  private static boolean action_clause_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "action_clause_3_0")) return false;
    return action_clause_3_0_0(builder_, level_ + 1);
  }

  // ',' reference(TSQL_EVENT_ACTION_REFERENCE)
  private static boolean action_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "action_clause_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_EVENT_ACTION_REFERENCE);
    // A comma that is not followed by a reference is rolled back, so in "a ," the comma is left
    // unconsumed for the closing-paren step to report.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // Parses ON (UPDATE | DELETE) followed by a referential action into TSQL_ACTION_RULE_OPTION.
  public static boolean action_rule_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "action_rule_option")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ON)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON);
    // The event (UPDATE or DELETE) must come before the action. "ON CASCADE UPDATE" does not
    // match.
    result_ = result_ && action_rule_option_1(builder_, level_ + 1);
    result_ = result_ && action_rule_option_2(builder_, level_ + 1);
    // There is no pin, so "ON UPDATE" without a following action rolls back entirely, including
    // ON, and the rule returns false.
    if (result_) {
      marker_.done(TsqlTypes.TSQL_ACTION_RULE_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // UPDATE | DELETE
  private static boolean action_rule_option_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "action_rule_option_1")) return false;
    return action_rule_option_1_0(builder_, level_ + 1);
  }

  // UPDATE | DELETE
  private static boolean action_rule_option_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "action_rule_option_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_UPDATE);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DELETE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // NO ACTION | CASCADE | SET NULL | SET DEFAULT
  private static boolean action_rule_option_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "action_rule_option_2")) return false;
    return action_rule_option_2_0(builder_, level_ + 1);
  }

  // NO ACTION | CASCADE | SET NULL | SET DEFAULT
  private static boolean action_rule_option_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "action_rule_option_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order, and each failed one rolls back its own tokens. For "SET
    // DEFAULT", the SET NULL branch consumes SET, fails on DEFAULT and restores SET, so the SET
    // DEFAULT branch starts again from SET.
    result_ = action_rule_option_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CASCADE);
    if (!result_) result_ = action_rule_option_2_0_2(builder_, level_ + 1);
    if (!result_) result_ = action_rule_option_2_0_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NO ACTION
  private static boolean action_rule_option_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "action_rule_option_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NO);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ACTION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SET NULL
  private static boolean action_rule_option_2_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "action_rule_option_2_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SET);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NULL);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SET DEFAULT
  private static boolean action_rule_option_2_0_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "action_rule_option_2_0_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SET);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DEFAULT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ADD | DROP
  static boolean add_drop(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_drop")) return false;
    // Same fast pre-check as in the event rules: only ADD or DROP can start this rule.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ADD)
        && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_DROP)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ADD);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DROP);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // event_definition | DROP EVENT event_reference
  static boolean add_drop_event(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_drop_event")) return false;
    // Cheap pre-check: the rule fails before creating a marker unless the next token is ADD or
    // DROP.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ADD)
        && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_DROP)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Ordered choice. The DROP EVENT branch is tried only when event_definition returns false.
    result_ = event_definition(builder_, level_ + 1);
    if (!result_) result_ = add_drop_event_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DROP EVENT event_reference
  private static boolean add_drop_event_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_drop_event_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DROP);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_EVENT);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_EVENT_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // event_target_definition | DROP TARGET event_target_reference
  static boolean add_drop_event_target(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_drop_event_target")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ADD)
        && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_DROP)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Ordered choice. The DROP TARGET branch is tried only when event_target_definition returns
    // false.
    result_ = event_target_definition(builder_, level_ + 1);
    if (!result_) result_ = add_drop_event_target_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DROP TARGET event_target_reference
  private static boolean add_drop_event_target_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_drop_event_target_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DROP);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TARGET);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_EVENT_TARGET_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ADD FILEGROUP filegroup_reference [CONTAINS FILESTREAM]
  //                                                                   | REMOVE FILEGROUP filegroup_reference
  //                                                                   | MODIFY FILEGROUP filegroup_reference
  //                                                                        ((READONLY | READWRITE) | (READ_ONLY | READ_WRITE) | DEFAULT | set_name_clause)
  public static boolean add_or_modify_filegroups_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_or_modify_filegroups_clause")) return false;
    // There is no next-token pre-check, so a marker is created on every call. The three
    // alternatives are told apart by their first keyword: ADD, REMOVE or MODIFY.
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = add_or_modify_filegroups_clause_0(builder_, level_ + 1);
    if (!result_) result_ = add_or_modify_filegroups_clause_1(builder_, level_ + 1);
    if (!result_) result_ = add_or_modify_filegroups_clause_2(builder_, level_ + 1);
    // The TSQL_ADD_OR_MODIFY_FILEGROUPS_CLAUSE node is produced only on a full match. Any failure
    // rolls back to the start.
    if (result_) {
      marker_.done(TsqlTypes.TSQL_ADD_OR_MODIFY_FILEGROUPS_CLAUSE);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // ADD FILEGROUP filegroup_reference [CONTAINS FILESTREAM]
  private static boolean add_or_modify_filegroups_clause_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_or_modify_filegroups_clause_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ADD);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FILEGROUP);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
    result_ = result_ && add_or_modify_filegroups_clause_0_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [CONTAINS FILESTREAM]
  private static boolean add_or_modify_filegroups_clause_0_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_or_modify_filegroups_clause_0_3")) return false;
    // Optional part: the result is ignored and true is always returned, so "ADD FILEGROUP fg"
    // alone is accepted.
    add_or_modify_filegroups_clause_0_3_0(builder_, level_ + 1);
    return true;
  }

  // CONTAINS FILESTREAM
  private static boolean add_or_modify_filegroups_clause_0_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_or_modify_filegroups_clause_0_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CONTAINS);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FILESTREAM);
    // "CONTAINS" without "FILESTREAM" is rolled back, leaving CONTAINS unconsumed after the
    // filegroup reference.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // REMOVE FILEGROUP filegroup_reference
  private static boolean add_or_modify_filegroups_clause_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_or_modify_filegroups_clause_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_REMOVE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FILEGROUP);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // MODIFY FILEGROUP filegroup_reference
  //                                                                        ((READONLY | READWRITE) | (READ_ONLY | READ_WRITE) | DEFAULT | set_name_clause)
  private static boolean add_or_modify_filegroups_clause_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_or_modify_filegroups_clause_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MODIFY);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FILEGROUP);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
    // After MODIFY FILEGROUP and the reference, exactly one modifier is required. If none matches,
    // the whole MODIFY branch rolls back.
    result_ = result_ && add_or_modify_filegroups_clause_2_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ((READONLY | READWRITE) | (READ_ONLY | READ_WRITE) | DEFAULT | set_name_clause)
  private static boolean add_or_modify_filegroups_clause_2_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_or_modify_filegroups_clause_2_3")) return false;
    return add_or_modify_filegroups_clause_2_3_0(builder_, level_ + 1);
  }

  // (READONLY | READWRITE) | (READ_ONLY | READ_WRITE) | DEFAULT | set_name_clause
  private static boolean add_or_modify_filegroups_clause_2_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_or_modify_filegroups_clause_2_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Order: READONLY/READWRITE, then READ_ONLY/READ_WRITE, then DEFAULT, then set_name_clause
    // last. Each keyword pair is a separate token choice.
    result_ = add_or_modify_filegroups_clause_2_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = add_or_modify_filegroups_clause_2_3_0_1(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DEFAULT);
    if (!result_) result_ = set_name_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // READONLY | READWRITE
  private static boolean add_or_modify_filegroups_clause_2_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_or_modify_filegroups_clause_2_3_0_0")) return false;
    return add_or_modify_filegroups_clause_2_3_0_0_0(builder_, level_ + 1);
  }

  // READONLY | READWRITE
  private static boolean add_or_modify_filegroups_clause_2_3_0_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_or_modify_filegroups_clause_2_3_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_READONLY);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_READWRITE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // READ_ONLY | READ_WRITE
  private static boolean add_or_modify_filegroups_clause_2_3_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_or_modify_filegroups_clause_2_3_0_1")) return false;
    return add_or_modify_filegroups_clause_2_3_0_1_0(builder_, level_ + 1);
  }

  // READ_ONLY | READ_WRITE
  private static boolean add_or_modify_filegroups_clause_2_3_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_or_modify_filegroups_clause_2_3_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_READ_ONLY);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_READ_WRITE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  public static boolean add_or_modify_files_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "add_or_modify_files_clause")) return false;
    // Four alternatives are tried in order, and the first that succeeds wins. The
    // TSQL_ADD_OR_MODIFY_FILES_CLAUSE node is made only on success, otherwise everything rolls
    // back.
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = add_or_modify_files_clause_0(builder_, level_ + 1);
    if (!result_) result_ = add_or_modify_files_clause_1(builder_, level_ + 1);
    if (!result_) result_ = add_or_modify_files_clause_2(builder_, level_ + 1);
    if (!result_) result_ = add_or_modify_files_clause_3(builder_, level_ + 1);
    if (result_) {
      marker_.done(TsqlTypes.TSQL_ADD_OR_MODIFY_FILES_CLAUSE);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }
}
