package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlPlParsing {
  public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.sqlserver.TsqlPlParsing");

  // assembly_reference '.' Id '.' Id
  static boolean assembly_class_method(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "assembly_class_method")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ASSEMBLY_REFERENCE);
    result_ = result_ && consumeToken(builder_, TSQL_DOT);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeIdentifier(builder_, level_ + 1));
    // Runs even when the identifier above failed, so recovery still consumes the trailing '.' and
    // Id. The trailing "&& result_" keeps the earlier failure in the outcome.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_DOT)) && result_;
    result_ = pinned_ && consumeIdentifier(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned but incomplete match still returns true, so callers treat the tokens as consumed
    // and the error stays in the tree.
    return result_ || pinned_;
  }

  // assembly_reference ('.' Id)?
  static boolean assembly_opt_class(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "assembly_opt_class")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ASSEMBLY_REFERENCE);
    result_ = result_ && assembly_opt_class_1(builder_, level_ + 1);
    // No pin, so any failure restores the input in full and the caller can try another
    // alternative.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ('.' Id)?
  private static boolean assembly_opt_class_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "assembly_opt_class_1")) return false;
    // The group is optional. Its result is ignored and this always succeeds, consuming '.' Id only
    // when both are present.
    assembly_opt_class_1_0(builder_, level_ + 1);
    return true;
  }

  // '.' Id
  private static boolean assembly_opt_class_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "assembly_opt_class_1_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DOT);
    result_ = result_ && consumeIdentifier(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // batch_statement: block_statement | declare_statement | cf_statement | open_cursor_statement | close_cursor_statement | deallocate_cursor_statement | fetch_cursor_statement | !reservedKeyword procedure_call_statement
  static boolean batch_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "batch_statement")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = block_statement(builder_, level_ + 1);
    // Alternatives are tried in order and the first match wins. The procedure call stays last
    // because it is the catch-all form.
    if (!result_) result_ = declare_statement(builder_, level_ + 1);
    if (!result_) result_ = cf_statement(builder_, level_ + 1);
    if (!result_) result_ = open_cursor_statement(builder_, level_ + 1);
    if (!result_) result_ = close_cursor_statement(builder_, level_ + 1);
    if (!result_) result_ = deallocate_cursor_statement(builder_, level_ + 1);
    if (!result_) result_ = fetch_cursor_statement(builder_, level_ + 1);
    // Guarded by !reservedKeyword, so a statement that starts with a reserved keyword is never
    // read as a procedure call.
    if (!result_) result_ = batch_statement_7(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // batch_statement_7: !reservedKeyword procedure_call_statement
  private static boolean batch_statement_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "batch_statement_7")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = batch_statement_7_0(builder_, level_ + 1);
    result_ = result_ && procedure_call_statement(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // !reservedKeyword
  private static boolean batch_statement_7_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "batch_statement_7_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !reservedKeywordCondition(builder_, level_ + 1);
    // The rollback is unconditional. This predicate only looks ahead and leaves the input where it
    // found it.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // &'BEGIN' BEGIN_ (!TRY_) pl_statement_list END_
  static public boolean block_statement(PsiBuilder builder_, int level_) {
    // A marker stays for the whole rule. If the rule fails before the pin, the rollback restores
    // the input; after the pin, the node is closed even when incomplete.
    if (!recursion_guard_(builder_, level_, "block_statement")) return false;
    // Cheap first-token check that returns before any marker or error section is opened.
    if (!nextTokenIs(builder_, TSQL_BEGIN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BEGIN);
    result_ = result_ && block_statement_1(builder_, level_ + 1);
    // The pin falls after BEGIN plus the not-TRY check. From here on, a missing END or a bad
    // statement list is reported as an error instead of making the rule fail, so BEGIN TRY still
    // falls through to other rules.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, pl_statement_list(builder_, level_ + 1));
    // END is still attempted when the statement list failed, so the block closes on its END and
    // parsing resumes after it.
    result_ = pinned_ && consumeToken(builder_, TSQL_END) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // The inner rule may already have closed a node of this type, or one that extends it, at the
    // same start offset. Dropping our marker then avoids wrapping that node in a duplicate
    // BLOCK_STATEMENT.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_BLOCK_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_BLOCK_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // !TRY_
  private static boolean block_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "block_statement_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // Negative lookahead. The TRY token consumed here is undone by the rollback below, so this
    // check never moves the input.
    result_ = !consumeToken(builder_, TSQL_TRY);
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // &'BREAK' BREAK_
  static public boolean break_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "break_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_BREAK)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BREAK);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_BREAK_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_BREAK_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ELSE_ pl_statement_list
  static public boolean case_else_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "case_else_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_ELSE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ELSE);
    // Pinned on ELSE, so an empty or malformed statement list still yields a CASE_ELSE_CLAUSE node
    // with an error.
    pinned_ = result_;
    result_ = result_ && pl_statement_list(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_CASE_ELSE_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // &'CASE' CASE_ case_statement_1 END_ CASE_
  static public boolean case_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "case_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_CASE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_CASE);
    result_ = result_ && case_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    // The closing form is END CASE. A missing END is reported, and CASE is still attempted
    // afterwards.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_END));
    result_ = pinned_ && consumeToken(builder_, TSQL_CASE) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_CASE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_CASE_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // case_statement_1: simple_case_body | searched_case_body
  private static boolean case_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "case_statement_1")) return false;
    return case_statement_1_0(builder_, level_ + 1);
  }

  // simple_case_body | searched_case_body
  private static boolean case_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "case_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = simple_case_body(builder_, level_ + 1);
    // The searched body is tried only when the simple body fails.
    if (!result_) result_ = searched_case_body(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // THEN_ pl_statement_list
  static public boolean case_then_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "case_then_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_THEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_THEN);
    pinned_ = result_;
    result_ = result_ && pl_statement_list(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_CASE_THEN_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // WHEN_ simple_expression
  static public boolean case_when_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "case_when_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WHEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WHEN);
    pinned_ = result_;
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_CASE_WHEN_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // &WHEN_ case_when_clause case_then_clause
  static public boolean case_when_then_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "case_when_then_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WHEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = case_when_clause(builder_, level_ + 1);
    // The pin after WHEN means a missing THEN clause is reported inside this node instead of
    // discarding the WHEN.
    pinned_ = result_;
    result_ = result_ && case_then_clause(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_CASE_WHEN_THEN_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // BEGIN_ CATCH_ pl_statement_list END_ CATCH_
  static public boolean catch_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "catch_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_BEGIN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BEGIN);
    // Pinned on BEGIN alone. Once this rule is entered, BEGIN followed by anything but CATCH is
    // reported as an error instead of being rolled back, so call it only where a catch block is
    // expected.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_CATCH));
    result_ = pinned_ && report_error_(builder_, pl_statement_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_END)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_CATCH) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_CATCH_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }
}
