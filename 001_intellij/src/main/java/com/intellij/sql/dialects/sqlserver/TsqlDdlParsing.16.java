package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class TsqlDdlParsing {

  // (partition_scheme_reference | filegroup_reference | DEFAULT | NULL)
  private static boolean alter_table_instruction_6_2_0_0_2(PsiBuilder builder_, int level_) {
    // Returns false without consuming input when the nesting level passed down through level_ + 1
    // is too deep.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_6_2_0_0_2")) {
      return false;
    }
    return alter_table_instruction_6_2_0_0_2_0(builder_, level_ + 1);
  }

  // partition_scheme_reference | filegroup_reference | DEFAULT | NULL
  private static boolean alter_table_instruction_6_2_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_6_2_0_0_2_0")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order, and the first success wins. A name that both reference
    // kinds accept is always parsed as a partition scheme reference.
    result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_PARTITION_SCHEME_REFERENCE);
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DEFAULT);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NULL);
    }
    // Rollback restores the position from before the choice when no alternative matched, so the
    // caller sees no consumed tokens.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // LOCK_ESCALATION OP_EQ (AUTO | TABLE | DISABLE)
  private static boolean alter_table_instruction_6_2_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_6_2_0_1")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LOCK_ESCALATION);
    // The sequence short-circuits: once a step fails, later steps are not called. For example,
    // LOCK_ESCALATION = foo rolls back to before LOCK_ESCALATION.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && alter_table_instruction_6_2_0_1_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (AUTO | TABLE | DISABLE)
  private static boolean alter_table_instruction_6_2_0_1_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_6_2_0_1_2")) {
      return false;
    }
    return alter_table_instruction_6_2_0_1_2_0(builder_, level_ + 1);
  }

  // AUTO | TABLE | DISABLE
  private static boolean alter_table_instruction_6_2_0_1_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_6_2_0_1_2_0")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AUTO);
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TABLE);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DISABLE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FILETABLE_DIRECTORY OP_EQ string
  private static boolean alter_table_instruction_6_2_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_6_2_0_2")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FILETABLE_DIRECTORY);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    // All three parts are required. A missing string after OP_EQ rolls back FILETABLE_DIRECTORY
    // and OP_EQ too.
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // enable_disable FILETABLE_NAMESPACE
  private static boolean alter_table_instruction_8(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_8")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = enable_disable(builder_, level_ + 1);
    // FILETABLE_NAMESPACE must follow the enable or disable keyword. Otherwise both are rolled
    // back.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FILETABLE_NAMESPACE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ALTER TABLE sql_table_reference alter_table_instruction
  public static boolean alter_table_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_statement")) {
      return false;
    }
    // Cheap first-token check that runs before any marker or error section is opened.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Each enterErrorRecordingSection is paired with the exitErrorRecordingSection call, which
    // runs on every path after it.
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TABLE);
    // The statement commits once ALTER and TABLE are both consumed. From here on, a failed step
    // still builds an ALTER_TABLE_STATEMENT node, and the method reports a match. Pinning at the
    // second token matters because the ALTER TABLE, TRIGGER, USER, VIEW and WORKLOAD statements
    // all begin with ALTER, so a caller can still try the others when the second token differs.
    pinned_ = result_; // pin = 2
    // report_error_ records a missing or bad table reference. The later steps check pinned_ rather
    // than result_, so parsing continues past this failure.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE));
    // The order pinned_ && step && result_ makes the instruction parse even after the table
    // reference failed. Putting result_ first would skip it and lose the rest of the statement.
    result_ = pinned_ && alter_table_instruction(builder_, level_ + 1) && result_;
    // The latest completed node is inspected only on success. On failure last_ stays null, and the
    // node is either rolled back or marked done.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the latest completed node starts exactly where this statement starts and its type extends
    // ALTER_TABLE_STATEMENT, this marker is dropped. Calling done here as well would wrap that
    // node in a second node of the same kind.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_TABLE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_TABLE_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true for any input that began with ALTER TABLE, even a broken one, so callers do not
    // try other alternatives over it.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // ALTER TRIGGER sql_trigger_reference ON ((other_trigger_tail) | (dml_trigger_tail))
  public static boolean alter_trigger_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_trigger_statement")) {
      return false;
    }
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TRIGGER);
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE));
    // A missing ON is reported, but the trigger tail is still parsed, since only pinned_ gates
    // this step.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON)) && result_;
    result_ = pinned_ && alter_trigger_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_TRIGGER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_TRIGGER_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ((other_trigger_tail) | (dml_trigger_tail))
  private static boolean alter_trigger_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_trigger_statement_4")) {
      return false;
    }
    return alter_trigger_statement_4_0(builder_, level_ + 1);
  }

  // (other_trigger_tail) | (dml_trigger_tail)
  private static boolean alter_trigger_statement_4_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_trigger_statement_4_0")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // other_trigger_tail is tried first, and dml_trigger_tail runs only if it fails and has rolled
    // back.
    result_ = other_trigger_tail(builder_, level_ + 1);
    if (!result_) {
      result_ = dml_trigger_tail(builder_, level_ + 1);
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
  // set_name_clause | alter_user_instruction_1 | alter_user_instruction_2
  static boolean alter_user_instruction(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_instruction")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // set_name_clause has priority. The DEFAULT_SCHEMA and LOGIN forms are tried only when it
    // fails.
    result_ = set_name_clause(builder_, level_ + 1);
    if (!result_) {
      result_ = alter_user_instruction_1(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = alter_user_instruction_2(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DEFAULT_SCHEMA OP_EQ sql_schema_reference
  private static boolean alter_user_instruction_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_instruction_1")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DEFAULT_SCHEMA);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // LOGIN OP_EQ login_reference
  private static boolean alter_user_instruction_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_instruction_2")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LOGIN);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_LOGIN_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ALTER USER sql_user_reference WITH alter_user_instruction (COMMA alter_user_instruction)*
  public static boolean alter_user_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement")) {
      return false;
    }
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_USER);
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH)) && result_;
    // The first instruction is required after WITH. Only the repeated COMMA instruction part may
    // be empty.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, alter_user_instruction(builder_, level_ + 1)) && result_;
    result_ = pinned_ && alter_user_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_USER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_USER_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (COMMA alter_user_instruction)*
  private static boolean alter_user_statement_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_5")) {
      return false;
    }
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      // Each iteration either consumes COMMA plus an instruction or rolls both back. A trailing
      // comma, as in WITH LOGIN = x, is left for the caller.
      if (!alter_user_statement_5_0(builder_, level_ + 1)) {
        break;
      }
      int next_offset_ = builder_.getCurrentOffset();
      // Stops the loop if an iteration succeeded without consuming input, which would otherwise
      // repeat forever. Zero repetitions still returns true.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_user_statement_5");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (COMMA alter_user_instruction)
  private static boolean alter_user_statement_5_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_5_0")) {
      return false;
    }
    return alter_user_statement_5_0_0(builder_, level_ + 1);
  }

  // COMMA alter_user_instruction
  private static boolean alter_user_statement_5_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_5_0_0")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && alter_user_instruction(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ALTER VIEW sql_table_reference create_view_tail
  public static boolean alter_view_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_statement")) {
      return false;
    }
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_VIEW);
    pinned_ = result_; // pin = 2
    // A bad view reference is reported, and create_view_tail still runs because the statement is
    // pinned.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE));
    result_ = pinned_ && create_view_tail(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_VIEW_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_VIEW_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // ALTER
  //   WORKLOAD GROUP
  //   (DEFAULT| sql_workload_group_reference)
  //   workload_with_options_clause?
  //   using_resource_pool_clause?
  public static boolean alter_workload_group_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_workload_group_statement")) {
      return false;
    }
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) {
      return false;
    }
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WORKLOAD);
    pinned_ = result_; // pin = 2
    // Because the statement is already pinned, a missing GROUP is reported and parsing goes on to
    // the group name and options.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_GROUP));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, alter_workload_group_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, alter_workload_group_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && alter_workload_group_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_WORKLOAD_GROUP_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_WORKLOAD_GROUP_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // DEFAULT| sql_workload_group_reference
  private static boolean alter_workload_group_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_workload_group_statement_3")) {
      return false;
    }
    return alter_workload_group_statement_3_0(builder_, level_ + 1);
  }

  // DEFAULT| sql_workload_group_reference
  private static boolean alter_workload_group_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_workload_group_statement_3_0")) {
      return false;
    }
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // DEFAULT is tried before the workload group reference, so the keyword takes precedence over
    // any reading of it as a name.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DEFAULT);
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_WORKLOAD_GROUP_REFERENCE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // workload_with_options_clause?
  private static boolean alter_workload_group_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_workload_group_statement_4")) {
      return false;
    }
    // Optional clause: its result is ignored and this step always succeeds.
    workload_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // using_resource_pool_clause?
  private static boolean alter_workload_group_statement_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_workload_group_statement_5")) {
      return false;
    }
    // Optional clause: its result is ignored and this step always succeeds.
    using_resource_pool_clause(builder_, level_ + 1);
    return true;
  }

}
