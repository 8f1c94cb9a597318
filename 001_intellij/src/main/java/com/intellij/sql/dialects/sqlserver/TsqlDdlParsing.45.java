package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDdlParsing {
  // TSQL_ALLOW_SINGLE_EVENT_LOSS | TSQL_ALLOW_MULTIPLE_EVENT_LOSS | TSQL_NO_EVENT_LOSS
  private static boolean event_session_option_1_2_0(PsiBuilder builder_, int level_) {
    // Every rule starts by asking recursion_guard_ about level_ and fails at once if it refuses.
    // Each nested call passes level_ + 1 so depth keeps growing.
    if (!recursion_guard_(builder_, level_, "event_session_option_1_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALLOW_SINGLE_EVENT_LOSS);
    if (!result_) result_ = consumeToken(builder_, TSQL_ALLOW_MULTIPLE_EVENT_LOSS);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_EVENT_LOSS);
    // On failure the position is rolled back, so an enclosing choice can try another option from
    // the same token.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (TSQL_MAX_DISPATCH_LATENCY) (TSQL_OP_EQ) (( (NUMBER) TSQL_SECONDS) | TSQL_INFINITE)
  private static boolean event_session_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MAX_DISPATCH_LATENCY);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && event_session_option_2_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ( (NUMBER) TSQL_SECONDS) | TSQL_INFINITE
  private static boolean event_session_option_2_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_option_2_2")) return false;
    return event_session_option_2_2_0(builder_, level_ + 1);
  }

  // ( (NUMBER) TSQL_SECONDS) | TSQL_INFINITE
  private static boolean event_session_option_2_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_option_2_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The NUMBER SECONDS form is tried before INFINITE, as in "MAX_DISPATCH_LATENCY = 30 SECONDS".
    // If it fails, its own marker has already restored the position for the INFINITE attempt.
    result_ = event_session_option_2_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_INFINITE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (NUMBER) TSQL_SECONDS
  private static boolean event_session_option_2_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_option_2_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseNumber(builder_, level_ + 1);
    // SECONDS is required after the number, so "= 30" alone fails and the whole option rolls back.
    result_ = result_ && consumeToken(builder_, TSQL_SECONDS);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (TSQL_MAX_EVENT_SIZE) (TSQL_OP_EQ) ((NUMBER) [event_session_option_3_3])
  private static boolean event_session_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MAX_EVENT_SIZE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    result_ = result_ && event_session_option_3_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [event_session_option_3_3_0]
  private static boolean event_session_option_3_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_option_3_3")) return false;
    // The unit is optional, so this always returns true. "MAX_EVENT_SIZE = 4" and "MAX_EVENT_SIZE
    // = 4 MB" are both accepted.
    event_session_option_3_3_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_KB | TSQL_MB
  private static boolean event_session_option_3_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_option_3_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_KB);
    if (!result_) result_ = consumeToken(builder_, TSQL_MB);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (TSQL_MEMORY_PARTITION_MODE) (TSQL_OP_EQ) (event_session_option_4_2)
  private static boolean event_session_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_option_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MEMORY_PARTITION_MODE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && event_session_option_4_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // event_session_option_4_2_0
  private static boolean event_session_option_4_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_option_4_2")) return false;
    // This is a single required choice among NONE, PER_NODE and PER_CPU. With no match, the whole
    // MEMORY_PARTITION_MODE option fails.
    return event_session_option_4_2_0(builder_, level_ + 1);
  }

  // TSQL_NONE | TSQL_PER_NODE | TSQL_PER_CPU
  private static boolean event_session_option_4_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_option_4_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NONE);
    if (!result_) result_ = consumeToken(builder_, TSQL_PER_NODE);
    if (!result_) result_ = consumeToken(builder_, TSQL_PER_CPU);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (TSQL_TRACK_CAUSALITY) (TSQL_OP_EQ) on_off
  private static boolean event_session_option_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_option_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_TRACK_CAUSALITY);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // This option and STARTUP_STATE share the same shape: keyword, "=", then on_off. They differ
    // only in the keyword.
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (TSQL_STARTUP_STATE) (TSQL_OP_EQ) on_off
  private static boolean event_session_option_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_option_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_STARTUP_STATE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // TSQL_WITH (TSQL_LEFT_PAREN) event_session_option  event_session_with_options_clause_3 (TSQL_RIGHT_PAREN)
  static boolean event_session_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_with_options_clause")) return false;
    // Checking the first token before creating a marker makes a non-matching input fail cheaply,
    // with no marker or error section opened.
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    // Once WITH is consumed the clause is pinned, so later failures are reported as errors instead
    // of undoing the WITH.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
    // The pinned_ check comes first, so the option list is still parsed after a missing left
    // parenthesis; result_ is put last so this parse is never skipped.
    result_ = pinned_ && report_error_(builder_, event_session_option(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, event_session_with_options_clause_3(builder_, level_ + 1)) && result_;
    // A missing right parenthesis only clears result_ here; unlike the parts above, it goes
    // through no report_error_ call.
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    // The marker rolls back only when WITH itself was absent; a pinned partial parse keeps its
    // tokens and error marks.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true whenever WITH was consumed, even if the rest failed, so callers treat a broken
    // clause as present.
    return result_ || pinned_;
  }

  // event_session_with_options_clause_3_0*
  private static boolean event_session_with_options_clause_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_with_options_clause_3")) return false;
    // The offset is recorded before each pass so the zero-progress check below has something to
    // compare against.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!event_session_with_options_clause_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeded without consuming input, the loop stops here; otherwise a
      // zero-width match would repeat forever.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "event_session_with_options_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // event_session_with_options_clause_3_0_0
  private static boolean event_session_with_options_clause_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_with_options_clause_3_0")) return false;
    return event_session_with_options_clause_3_0_0(builder_, level_ + 1);
  }

  // (TSQL_COMMA) event_session_option
  private static boolean event_session_with_options_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_session_with_options_clause_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && event_session_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // TSQL_ADD (TSQL_TARGET) event_target_reference (event_target_definition_3)
  public static boolean event_target_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_target_definition")) return false;
    if (!nextTokenIs(builder_, TSQL_ADD)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ADD);
    result_ = result_ && consumeToken(builder_, TSQL_TARGET);
    // The target name is parsed as a reference of type TSQL_EVENT_TARGET_REFERENCE, not as a plain
    // identifier.
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_EVENT_TARGET_REFERENCE);
    result_ = result_ && event_target_definition_3(builder_, level_ + 1);
    // The TSQL_EVENT_TARGET_DEFINITION node is created only on full success. A partial match is
    // rolled back and leaves no node.
    if (result_) {
      marker_.done(TSQL_EVENT_TARGET_DEFINITION);
    } else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // event_target_definition_3_0?
  private static boolean event_target_definition_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_target_definition_3")) return false;
    // The parenthesized set_clause is optional. Its result is ignored, and its own rollback undoes
    // a half-parsed group.
    event_target_definition_3_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_LEFT_PAREN set_clause TSQL_RIGHT_PAREN
  private static boolean event_target_definition_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_target_definition_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && TsqlDmlParsing.set_clause(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    // If set_clause or the closing parenthesis fails, the left parenthesis is given back as well,
    // so the target ends before it.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // identifier
  static boolean event_type(PsiBuilder builder_, int level_) {
    // This rule has no recursion guard of its own; it passes level_ + 1 straight to
    // consumeIdentifier.
    return consumeIdentifier(builder_, level_ + 1);
  }

  /* ********************************************************** */
  // event_type_or_group_list_0 event_type_or_group_list_1*
  static boolean event_type_or_group_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_type_or_group_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = event_type_or_group_list_0(builder_, level_ + 1);
    // The list pins on its first item, so a leading event type or group that is followed by bad
    // input is still kept.
    pinned_ = result_;
    // The comma-separated tail always returns true, so a single item is a complete list.
    result_ = result_ && event_type_or_group_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // event_type_or_group_list_0_0
  private static boolean event_type_or_group_list_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_type_or_group_list_0")) return false;
    return event_type_or_group_list_0_0(builder_, level_ + 1);
  }

  // event_type | event_group
  private static boolean event_type_or_group_list_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_type_or_group_list_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = event_type(builder_, level_ + 1);
    // An identifier is always taken as event_type, and event_group is tried only when that fails.
    // Swapping the order changes which one wins when both could match.
    if (!result_) result_ = event_group(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // event_type_or_group_list_1_0*
  private static boolean event_type_or_group_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_type_or_group_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!event_type_or_group_list_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "event_type_or_group_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // event_type_or_group_list_1_0_0
  private static boolean event_type_or_group_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_type_or_group_list_1_0")) return false;
    return event_type_or_group_list_1_0_0(builder_, level_ + 1);
  }

  // TSQL_COMMA event_type_or_group_list_1_0_0_1
  private static boolean event_type_or_group_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_type_or_group_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_COMMA);
    // Pinning on the comma means "a," with nothing after it reports an error but keeps the comma,
    // and this step still returns true. The loop stops only when no comma follows.
    pinned_ = result_;
    result_ = result_ && event_type_or_group_list_1_0_0_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // event_type_or_group_list_1_0_0_1_0
  private static boolean event_type_or_group_list_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_type_or_group_list_1_0_0_1")) return false;
    return event_type_or_group_list_1_0_0_1_0(builder_, level_ + 1);
  }

  // event_type | event_group
  private static boolean event_type_or_group_list_1_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "event_type_or_group_list_1_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = event_type(builder_, level_ + 1);
    if (!result_) result_ = event_group(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // TSQL_AS context_spec
  static boolean exec_as_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_as_tail")) return false;
    if (!nextTokenIs(builder_, TSQL_AS)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_AS);
    // AS is matched first, then context_spec. If context_spec fails, AS is rolled back as well.
    result_ = result_ && context_spec(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // exec_param_0 sql_expression output_out_opt
  static boolean exec_param(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_param")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = exec_param_0(builder_, level_ + 1);
    // The parameter value goes through parseSimpleExpression with priority 0.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && TsqlPlParsing.output_out_opt(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // exec_param_0_0?
  private static boolean exec_param_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_param_0")) return false;
    // The "@name =" prefix is optional. When "=" does not follow the variable, the variable is
    // rolled back so it can be parsed as the expression instead. "@p = 5" takes the named form,
    // and "@p" alone becomes the value.
    exec_param_0_0(builder_, level_ + 1);
    return true;
  }

  // variable_reference TSQL_OP_EQ
  private static boolean exec_param_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_param_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // This rollback is what lets a bare variable reference be parsed again as the parameter value.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // exec_procedure_tail_0 module_ref exec_procedure_tail_2 exec_procedure_tail_3 exec_procedure_tail_4
  static boolean exec_procedure_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_procedure_tail")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Every part is required in this order, and any failure rolls back the whole tail.
    result_ = exec_procedure_tail_0(builder_, level_ + 1);
    result_ = result_ && module_ref(builder_, level_ + 1);
    result_ = result_ && exec_procedure_tail_2(builder_, level_ + 1);
    result_ = result_ && exec_procedure_tail_3(builder_, level_ + 1);
    result_ = result_ && exec_procedure_tail_4(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

}
