/*
 * Recursive-descent rules that turn T-SQL procedural code into PSI nodes: control-flow statements,
 * cursor handling, DECLARE lists, and the heads and bodies of CREATE FUNCTION and CREATE
 * PROCEDURE. Each rule is a static method that takes the shared PsiBuilder and a nesting level,
 * and passes the level on raised by one. Bodies recurse through pl_statement into
 * TsqlGeneratedParser.statement, while expressions, types, references and queries come from
 * sibling parser and utility classes. A rule that fails before its pin point rewinds through its
 * marker. A rule past its pin keeps its node and leaves the missing parts to the error-recording
 * section.
 */
package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.dialects.GeneratedParserUtilBase;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.dialects.sqlserver.TsqlDdlParsing.type_element;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;

/**
 * Holds only static rule methods, a logger and one shared parser object. No per-parse state lives
 * here: everything a parse changes is held in the PsiBuilder passed to each call.
 */
public class TsqlPlParsing {
  /**
   * Logger registered under this class's qualified name. It is public and not final, so other code
   * can read or reassign it.
   */
  public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.sqlserver.TsqlPlParsing");

  // assembly_reference '.' Id '.' Id
  static boolean assembly_class_method(PsiBuilder builder_, int level_) {
    // recursion_guard_ runs first in nearly every rule, and when it returns false the rule fails
    // before creating a marker. Here the pin is the first dot. Before it, a mismatch rewinds and
    // returns false. After it, the method returns true, keeps whatever was consumed and leaves the
    // missing identifiers or dot to the error section.
    if (!recursion_guard_(builder_, level_, "assembly_class_method")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ASSEMBLY_REFERENCE);
    result_ = result_ && consumeToken(builder_, TSQL_DOT);
    pinned_ = result_;
    // report_error_ passes its argument through unchanged and records an error when that argument
    // is false. A missing identifier is therefore noted without stopping the parse.
    result_ = result_ && report_error_(builder_, consumeIdentifier(builder_, level_ + 1));
    // Writing the later steps as pinned_ && step && result_ means each step is still attempted
    // after an earlier one failed. For example, asm..Method still consumes the second dot and the
    // method name after the missing class name.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_DOT)) && result_;
    result_ = pinned_ && consumeIdentifier(builder_, level_ + 1) && result_;
    // If nothing matched and the pin was not reached, rollbackTo rewinds the builder to where
    // mark() was taken. Otherwise drop keeps the consumed tokens without wrapping them in a node
    // of this rule.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    // exitErrorRecordingSection closes the section opened above, and its return value replaces
    // result_. The caller still gets true whenever pinned_ is set.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // assembly_reference ('.' Id)?
  static boolean assembly_opt_class(PsiBuilder builder_, int level_) {
    // Unpinned variant used by external_class_clause. If the assembly reference fails, everything
    // rewinds and false is returned. The trailing dot and identifier are optional, so both asm and
    // asm.Cls succeed.
    if (!recursion_guard_(builder_, level_, "assembly_opt_class")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ASSEMBLY_REFERENCE);
    result_ = result_ && assembly_opt_class_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ('.' Id)?
  private static boolean assembly_opt_class_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "assembly_opt_class_1")) return false;
    // Discarding the inner result makes the group optional. When a dot is present but no
    // identifier follows, the inner rule rewinds the dot, so the dot is left for whatever parses
    // next.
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
    // Keeps the first alternative that succeeds, so order matters. block_statement is tried before
    // cf_statement, and block_statement refuses BEGIN TRY, so BEGIN TRY reaches
    // try_catch_statement inside cf_statement. The procedure-call form is last and is tried only
    // when the next token is not a reserved keyword.
    if (!recursion_guard_(builder_, level_, "batch_statement")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = block_statement(builder_, level_ + 1);
    if (!result_) result_ = declare_statement(builder_, level_ + 1);
    if (!result_) result_ = cf_statement(builder_, level_ + 1);
    if (!result_) result_ = open_cursor_statement(builder_, level_ + 1);
    if (!result_) result_ = close_cursor_statement(builder_, level_ + 1);
    if (!result_) result_ = deallocate_cursor_statement(builder_, level_ + 1);
    if (!result_) result_ = fetch_cursor_statement(builder_, level_ + 1);
    if (!result_) result_ = batch_statement_7(builder_, level_ + 1);
    // No node is made here. A successful alternative has already closed its own node, so the
    // marker is only dropped, or rewound if every alternative failed.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // batch_statement_7: !reservedKeyword procedure_call_statement
  private static boolean batch_statement_7(PsiBuilder builder_, int level_) {
    // A procedure call is accepted only after a negative check on reserved keywords. If that check
    // fails, or the call itself fails, the marker rewinds so nothing is consumed.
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
    // The _SECTION_NOT_ section frames this probe for the error-recording machinery. The probe's
    // result is inverted, so the caller goes on only when reservedKeywordCondition is false.
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !reservedKeywordCondition(builder_, level_ + 1);
    // Rolling back unconditionally makes this a pure lookahead: the tokens examined by the
    // condition are handed back whatever the outcome.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // &'BEGIN' BEGIN_ (!TRY_) pl_statement_list END_
  static public boolean block_statement(PsiBuilder builder_, int level_) {
    // Parses BEGIN statements END as TSQL_BLOCK_STATEMENT. The nextTokenIs test rejects any other
    // first token before a marker or error section is created. The pin comes after the not-TRY
    // check, so BEGIN TRY rewinds fully and returns false, while BEGIN followed by anything else
    // commits the block.
    if (!recursion_guard_(builder_, level_, "block_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_BEGIN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BEGIN);
    result_ = result_ && block_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    // pl_statement_list returns true unless its recursion guard refuses, so BEGIN END with an
    // empty body is accepted. END is then required, and if it is missing the node is still closed
    // as a block.
    result_ = result_ && report_error_(builder_, pl_statement_list(builder_, level_ + 1));
    result_ = pinned_ && consumeToken(builder_, TSQL_END) && result_;
    // getLatestDoneMarker is consulted only on success. Suppose the latest completed node starts
    // exactly where this rule began and type_extends_ says its type is a TSQL_BLOCK_STATEMENT.
    // Then an inner rule has already produced an equivalent node over the same start, and this
    // marker is dropped rather than wrapping it a second time.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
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
    // consumeToken is called only to test the next token. The marker below always rewinds it, and
    // the negation yields true for any token other than TRY, including end of input.
    result_ = !consumeToken(builder_, TSQL_TRY);
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // &'BREAK' BREAK_
  static public boolean break_statement(PsiBuilder builder_, int level_) {
    // Single-keyword statement. pinned_ is never set, so success depends only on consuming BREAK,
    // which the nextTokenIs check has already confirmed is next. The same nested-node test as in
    // block_statement decides between drop and done.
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
    // ELSE is the pin. Once ELSE is consumed, TSQL_CASE_ELSE_CLAUSE is always closed and true
    // returned. The statement list may be empty, so ELSE directly followed by END still succeeds.
    if (!recursion_guard_(builder_, level_, "case_else_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_ELSE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ELSE);
    pinned_ = result_;
    result_ = result_ && pl_statement_list(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_CASE_ELSE_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // &'CASE' CASE_ case_statement_1 END_ CASE_
  static public boolean case_statement(PsiBuilder builder_, int level_) {
    // Parses CASE, one of two body shapes, then END CASE, as TSQL_CASE_STATEMENT. The pin is
    // reached only after a body is recognised. A CASE with neither body shape therefore rewinds
    // and returns false, letting cf_statement try its remaining alternatives.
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
    // The closing needs two tokens. END goes through report_error_, and the final CASE is still
    // attempted when END is missing, so the node stays in place for recovery.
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
    // simple_case_body is tried first and requires WHEN as the next token, as in CASE WHEN @a > 0
    // THEN ... END CASE. Otherwise searched_case_body expects a leading expression, as in CASE @a
    // WHEN 1 THEN ... END CASE.
    if (!recursion_guard_(builder_, level_, "case_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = simple_case_body(builder_, level_ + 1);
    if (!result_) result_ = searched_case_body(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // THEN_ pl_statement_list
  static public boolean case_then_clause(PsiBuilder builder_, int level_) {
    // THEN pins the clause. The statement list after it may be empty, so THEN with no statements
    // still yields a TSQL_CASE_THEN_CLAUSE node.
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
    // Called from case_when_then_clause for the CASE form with no leading expression. WHEN pins
    // the clause, so a missing condition still closes TSQL_CASE_WHEN_CLAUSE and returns true,
    // leaving the error to the section.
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
    // Pinned on a successful case_when_clause. That rule is itself pinned on WHEN and returns true
    // even when its condition failed. In practice, therefore, any WHEN commits the pair, and THEN
    // is then expected.
    if (!recursion_guard_(builder_, level_, "case_when_then_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WHEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = case_when_clause(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && case_then_clause(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_CASE_WHEN_THEN_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // BEGIN_ CATCH_ pl_statement_list END_ CATCH_
  static public boolean catch_clause(PsiBuilder builder_, int level_) {
    // Parses BEGIN CATCH statements END CATCH as TSQL_CATCH_CLAUSE. The pin is BEGIN itself, so
    // once this clause is entered, a BEGIN not followed by CATCH still becomes a catch node, with
    // the missing keyword left to the error section.
    if (!recursion_guard_(builder_, level_, "catch_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_BEGIN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BEGIN);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_CATCH));
    // After a missing CATCH, the statement list, END and the closing CATCH are each still
    // attempted, in the pinned_ && step && result_ form.
    result_ = pinned_ && report_error_(builder_, pl_statement_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_END)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_CATCH) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_CATCH_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * Tries the control-flow rules in order and wraps the winner in TSQL_CF_STATEMENT unless the
   * winner's node already qualifies. There is no pin and no error section, so when every
   * alternative fails the marker rewinds and false is returned. Each alternative is guarded by a
   * distinct first keyword except try_catch_statement, which needs BEGIN TRY.
   */
  public static boolean cf_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "cf_statement")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = if_statement(builder_, level_ + 1);
    if (!result_) result_ = break_statement(builder_, level_ + 1);
    if (!result_) result_ = continue_statement(builder_, level_ + 1);
    if (!result_) result_ = goto_statement(builder_, level_ + 1);
    if (!result_) result_ = try_catch_statement(builder_, level_ + 1);
    if (!result_) result_ = waitfor_statement(builder_, level_ + 1);
    if (!result_) result_ = case_statement(builder_, level_ + 1);
    if (!result_) result_ = while_loop_statement(builder_, level_ + 1);
    if (!result_) result_ = return_statement(builder_, level_ + 1);
    if (!result_) result_ = raise_statement(builder_, level_ + 1);
    // Example: WHILE @i < 3 followed by a statement makes while_loop_statement close
    // TSQL_WHILE_LOOP_STATEMENT at the same start offset. If type_extends_ counts that type as a
    // TSQL_CF_STATEMENT, this marker is dropped. Otherwise it becomes a TSQL_CF_STATEMENT parent
    // around the loop node.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CF_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TsqlTypes.TSQL_CF_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /**
   * Parses CLOSE, optional GLOBAL and a cursor name into TSQL_CLOSE_CURSOR_STATEMENT. The GLOBAL
   * step always succeeds, so the pin is in effect reached as soon as CLOSE is consumed. A missing
   * cursor name still yields the node and a true return.
   */
  public static boolean close_cursor_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "close_cursor_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CLOSE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_,
                               level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CLOSE);
    result_ = result_ && close_cursor_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    // The name is parsed as a SQL_CURSOR_REFERENCE, the same reference type used by OPEN, FETCH,
    // DEALLOCATE and cursor_definition.
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CLOSE_CURSOR_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_CLOSE_CURSOR_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                              result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // GLOBAL?
  private static boolean close_cursor_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "close_cursor_statement_1")) return false;
    // GLOBAL is consumed when present. The helper returns true either way, which makes the keyword
    // optional.
    TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_GLOBAL);
    return true;
  }

  public static boolean condition_definition(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "condition_definition")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_,
                               level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_CONDITION_REFERENCE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CONDITION);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FOR));
    // The value part is still attempted when FOR was missing, so recovery can consume it.
    result_ = pinned_ && condition_definition_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CONDITION_DEFINITION);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                              result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // sqlstate_clause |number
  private static boolean condition_definition_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "condition_definition_3")) return false;
    return condition_definition_3_0(builder_, level_ + 1);
  }

  // sqlstate_clause |number
  private static boolean condition_definition_3_0(PsiBuilder builder_, int level_) {
    // sqlstate_clause goes first. It is pinned on SQLSTATE, so SQLSTATE with a missing string
    // still counts as this alternative and the number branch is not tried. Otherwise a plain
    // number such as 100 is accepted.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "condition_definition_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = sqlstate_clause(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Same shape as break_statement for the CONTINUE keyword. pinned_ stays false, and the node is
   * made whenever CONTINUE is consumed.
   */
  public static boolean continue_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "continue_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CONTINUE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_,
                               level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CONTINUE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CONTINUE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_CONTINUE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                              result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  static boolean create_function_as_select_tail(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_as_select_tail")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_RETURNS)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = returns_as_select_clause(builder_, level_ + 1);
    result_ = result_ && create_function_as_select_tail_1(builder_, level_ + 1);
    result_ = result_ && create_function_as_select_tail_2(builder_, level_ + 1);
    result_ = result_ && create_function_as_select_tail_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // function_with_options_clause?
  private static boolean create_function_as_select_tail_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_as_select_tail_1")) return false;
    // Options are optional, so the helper's own result is ignored and true is returned. A WITH
    // that is present but has no valid option is still consumed by the pinned options clause.
    function_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // AS?
  private static boolean create_function_as_select_tail_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_as_select_tail_2")) return false;
    TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AS);
    return true;
  }

  // '(' query_expression ')' |query_expression
  private static boolean create_function_as_select_tail_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_as_select_tail_3")) return false;
    return create_function_as_select_tail_3_0(builder_, level_ + 1);
  }

  // '(' query_expression ')' |query_expression
  private static boolean create_function_as_select_tail_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_as_select_tail_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The parenthesised form is tried first. If the closing parenthesis does not follow the query,
    // that attempt rewinds, and query_expression is tried on the same tokens starting at the
    // opening parenthesis.
    result_ = create_function_as_select_tail_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = TsqlDmlParsing.query_expression(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // '(' query_expression ')'
  private static boolean create_function_as_select_tail_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_as_select_tail_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
    result_ = result_ && TsqlDmlParsing.query_expression(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Parses CREATE FUNCTION name (parameters) followed by one of two tails into
   * TSQL_CREATE_FUNCTION_STATEMENT. Pinned on the name, so CREATE followed by another object kind
   * rewinds and returns false. After the pin, CREATE FUNCTION f RETURNS INT AS ... records an
   * error for the absent parentheses but still parses the tail and builds the node.
   */
  public static boolean create_function_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_,
                               level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FUNCTION);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    pinned_ = result_; // pin = function_reference
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, function_parameter_list(builder_, level_ + 1));
    result_ = pinned_ && create_function_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_FUNCTION_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_CREATE_FUNCTION_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                              result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // create_function_as_select_tail |ordinary_function_tail
  private static boolean create_function_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_statement_4")) return false;
    return create_function_statement_4_0(builder_, level_ + 1);
  }

  // create_function_as_select_tail |ordinary_function_tail
  private static boolean create_function_statement_4_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_function_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Both tails begin with RETURNS. The query-returning tail goes first and backs out unless
    // RETURNS TABLE is followed by a query. RETURNS INT or RETURNS @t TABLE (...) therefore ends
    // up in ordinary_function_tail.
    result_ = create_function_as_select_tail(builder_, level_ + 1);
    if (!result_) result_ = ordinary_function_tail(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Parses CREATE PROCEDURE or CREATE PROC, a name, then create_procedure_tail, into
   * TSQL_CREATE_PROCEDURE_STATEMENT. Pinned on the name. The tail is not wrapped in report_error_,
   * but because pinned_ is set, a failing tail still leaves a closed node and a true return.
   */
  public static boolean create_procedure_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_,
                               level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && create_procedure_statement_1(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_PROCEDURE_REFERENCE);
    pinned_ = result_;
    result_ = result_ && create_procedure_tail(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_PROCEDURE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_CREATE_PROCEDURE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                              result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PROCEDURE |PROC
  private static boolean create_procedure_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_statement_1")) return false;
    return create_procedure_statement_1_0(builder_, level_ + 1);
  }

  // PROCEDURE |PROC
  private static boolean create_procedure_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // PROCEDURE is tried before PROC. These are separate tokens, so exactly one of them is
    // consumed, or neither and the marker rewinds.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PROCEDURE);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PROC);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Everything before AS is optional, so CREATE PROC p AS SELECT 1 goes straight to AS and then
   * the body. There is no pin: if AS or the body is missing, the whole tail rewinds to just after
   * the procedure name and returns false.
   */
  static boolean create_procedure_tail(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_procedure_tail_0(builder_, level_ + 1);
    result_ = result_ && create_procedure_tail_1(builder_, level_ + 1);
    result_ = result_ && create_procedure_tail_2(builder_, level_ + 1);
    result_ = result_ && create_procedure_tail_3(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AS);
    result_ = result_ && create_procedure_tail_5(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (';' number)?
  private static boolean create_procedure_tail_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail_0")) return false;
    create_procedure_tail_0_0(builder_, level_ + 1);
    return true;
  }

  // ';' number
  private static boolean create_procedure_tail_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The semicolon and number must appear together. A semicolon with no number after it is
    // rewound and left unconsumed.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SEMICOLON);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // procedure_parameter_list?
  private static boolean create_procedure_tail_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail_1")) return false;
    // The parameter list's result is ignored. For CREATE PROC p AS the list fails without
    // consuming, and parsing continues at AS.
    procedure_parameter_list(builder_, level_ + 1);
    return true;
  }

  // procedure_with_options_clause?
  private static boolean create_procedure_tail_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail_2")) return false;
    procedure_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // (FOR REPLICATION)?
  private static boolean create_procedure_tail_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail_3")) return false;
    create_procedure_tail_3_0(builder_, level_ + 1);
    return true;
  }

  // FOR REPLICATION
  private static boolean create_procedure_tail_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // FOR is taken only together with REPLICATION. A lone FOR is rewound, and the mandatory AS
    // check after it then fails.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FOR);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_REPLICATION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Only one pl_statement or one EXTERNAL NAME clause is parsed as the procedure body.
   */
  private static boolean create_procedure_tail_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_procedure_tail_5")) return false;
    return create_procedure_tail_5_0(builder_, level_ + 1);
  }


  // external_method_clause | pl_statement
  private static boolean create_procedure_tail_5_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_procedure_tail_5_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    // external_method_clause fails at once, without consuming, unless EXTERNAL is next. Trying it
    // first therefore costs nothing before the statement alternative.
    r = external_method_clause(b, l + 1);
    if (!r) r = pl_statement(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  /* ********************************************************** */
  // DECLARE (local_table_definition | cursor_definition | condition_definition | variable_definition (',' variable_definition)*)
  public static boolean declare_statement(PsiBuilder b, int l) {
    // Parses DECLARE followed by one of four definition shapes into TSQL_DECLARE_STATEMENT. p is
    // set only after the whole definition part, so it always equals r. Any failure rewinds to
    // before DECLARE and returns false, leaving no partial node.
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "declare_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_DECLARE)) return false;
    boolean r = false, p = false;
    int c = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DECLARE);
    r = r && declare_statement_1(b, l + 1);
    p = r;
    LighterASTNode last = r? b.getLatestDoneMarker(): null;
    if (last != null && last.getStartOffset() == c && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_DECLARE_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(TsqlTypes.TSQL_DECLARE_STATEMENT);
    }
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // local_table_definition | cursor_definition | condition_definition | variable_definition (',' variable_definition)*
  private static boolean declare_statement_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "declare_statement_1")) return false;
    return declare_statement_1_0(b, l + 1);
  }

  // local_table_definition | cursor_definition | condition_definition | variable_definition (',' variable_definition)*
  private static boolean declare_statement_1_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "declare_statement_1_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    // All four shapes begin with a name, and order decides between them. A table variable needs a
    // TABLE lookahead, a cursor needs CURSOR after optional INSENSITIVE or SCROLL, and a condition
    // needs CONDITION. Anything else is tried as a variable list. DECLARE @a INT, @b INT fails the
    // first three and yields two TSQL_VARIABLE_DEFINITION nodes.
    r = local_table_definition(b, l + 1);
    if (!r) r = cursor_definition(b, l + 1);
    if (!r) r = condition_definition(b, l + 1);
    if (!r) r = declare_statement_1_0_3(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // variable_definition (',' variable_definition)*
  private static boolean declare_statement_1_0_3(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "declare_statement_1_0_3")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = variable_definition(b, l + 1);
    r = r && declare_statement_1_0_3_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // (',' variable_definition)*
  private static boolean declare_statement_1_0_3_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "declare_statement_1_0_3_1")) return false;
    int c = b.getCurrentOffset();
    // Repeats comma plus variable_definition until a repetition fails. A failed repetition rewinds
    // its own comma, so a trailing comma is left unconsumed. If an iteration succeeds without
    // moving the offset, the loop calls empty_element_parsed_guard_ with that offset and stops
    // rather than repeating forever.
    while (declare_statement_1_0_3_1_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      if (c == next) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(b, c, "declare_statement_1_0_3_1");
        break;
      }
      c = next;
    }
    return true;
  }

  // ',' variable_definition
  private static boolean declare_statement_1_0_3_1_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "declare_statement_1_0_3_1_0")) return false;
    return declare_statement_1_0_3_1_0_0(b, l + 1);
  }

  // ',' variable_definition
  private static boolean declare_statement_1_0_3_1_0_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "declare_statement_1_0_3_1_0_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
    // variable_definition is unpinned. If it fails after the comma, this marker gives the comma
    // back as well.
    r = r && variable_definition(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  /* ********************************************************** */
  // cursor_reference INSENSITIVE? SCROLL? cursor_value
  public static boolean cursor_definition(PsiBuilder b, int l) {
    // Matches a name, optional INSENSITIVE and SCROLL, then cursor_value, into
    // TSQL_CURSOR_DEFINITION. p is assigned after the last step, so it equals r and the rule
    // behaves as unpinned. For DECLARE @x INT, cursor_value fails its CURSOR check and everything
    // rewinds to before the name.
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_definition")) return false;
    boolean r = false, p = false;
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.parseReference(b, l + 1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE);
    r = r && cursor_definition_1(b, l + 1);
    r = r && cursor_definition_2(b, l + 1);
    r = r && cursor_value(b, l + 1);
    p = r;
    if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(TsqlTypes.TSQL_CURSOR_DEFINITION);
    }
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // INSENSITIVE?
  private static boolean cursor_definition_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_definition_1")) return false;
    TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_INSENSITIVE);
    return true;
  }

  // SCROLL?
  private static boolean cursor_definition_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_definition_2")) return false;
    TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SCROLL);
    return true;
  }

  /* ********************************************************** */
  // LOCAL | GLOBAL | FORWARD_ONLY | SCROLL_LOCKS | STATIC | KEYSET | DYNAMIC
  //   | FAST_FORWARD | READ_ONLY | SCROLL | OPTIMISTIC | TYPE_WARNING
  static boolean cursor_option(PsiBuilder b, int l) {
    // One keyword from a fixed set, with the first match winning. The marker is only dropped, so
    // options remain plain tokens inside the enclosing cursor definition.
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_option")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LOCAL);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_GLOBAL);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_FORWARD_ONLY);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SCROLL_LOCKS);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_STATIC);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_KEYSET);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DYNAMIC);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_FAST_FORWARD);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_READ_ONLY);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SCROLL);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_OPTIMISTIC);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_TYPE_WARNING);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  /* ********************************************************** */
  // CURSOR cursor_option* (FOR query_expression cursor_for_clause?)?
  static boolean cursor_value(PsiBuilder b, int l) {
    // CURSOR, any options, then an optional FOR query part. Both trailing parts are optional, so a
    // bare CURSOR succeeds. No node is made here, and the tokens belong to the enclosing
    // TSQL_CURSOR_DEFINITION.
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_value")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_CURSOR)) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CURSOR);
    r = r && cursor_value_1(b, l + 1);
    r = r && cursor_value_2(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // cursor_option*
  private static boolean cursor_value_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_value_1")) return false;
    int c = b.getCurrentOffset();
    // Options may repeat in any order and any number of times, as in LOCAL FAST_FORWARD READ_ONLY.
    // The loop does not check for duplicates or combinations.
    while (cursor_option(b, l + 1)) {
      int next = b.getCurrentOffset();
      if (c == next) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(b, c, "cursor_value_1");
        break;
      }
      c = next;
    }
    return true;
  }

  // (FOR query_expression cursor_for_clause?)?
  private static boolean cursor_value_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_value_2")) return false;
    cursor_value_2_0(b, l + 1);
    return true;
  }

  // FOR query_expression cursor_for_clause?
  private static boolean cursor_value_2_0(PsiBuilder b, int l) {
    // FOR must be followed by a query. If query_expression fails, the FOR is given back, and
    // cursor_value ends after CURSOR and its options.
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_value_2_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_FOR);
    r = r && TsqlDmlParsing.query_expression(b, l + 1);
    r = r && cursor_value_2_0_2(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // cursor_for_clause?
  private static boolean cursor_value_2_0_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_value_2_0_2")) return false;
    // The trailing FOR clause is looked for only after the query, so the first FOR after the
    // options always belongs to this rule, not to cursor_for_clause.
    cursor_for_clause(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // FOR ((READ ONLY) | (UPDATE (OF column_list)?))
  public static boolean cursor_for_clause(PsiBuilder b, int l) {
    // Pinned on FOR, so once FOR is consumed here, TSQL_CURSOR_FOR_CLAUSE is closed even if
    // neither READ ONLY nor UPDATE follows. FOR UPDATE OF a, b takes UPDATE, OF and the columns.
    // FOR UPDATE alone is also accepted because the OF part is optional.
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_for_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_FOR)) return false;
    boolean r = false, p = false;
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_FOR);
    p = r;
    r = r && cursor_for_clause_1(b, l + 1);
    if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(TsqlTypes.TSQL_CURSOR_FOR_CLAUSE);
    }
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // (READ ONLY) | (UPDATE (OF column_list)?)
  private static boolean cursor_for_clause_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_for_clause_1")) return false;
    return cursor_for_clause_1_0(b, l + 1);
  }

  // (READ ONLY) | (UPDATE (OF column_list)?)
  private static boolean cursor_for_clause_1_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_for_clause_1_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    // READ ONLY is tried before UPDATE. Each alternative rewinds its own tokens on failure, so
    // READ without ONLY leaves READ unconsumed for the UPDATE check, which then fails.
    r = cursor_for_clause_1_0_0(b, l + 1);
    if (!r) r = cursor_for_clause_1_0_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // READ ONLY
  private static boolean cursor_for_clause_1_0_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_for_clause_1_0_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_READ);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_ONLY);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // UPDATE (OF column_list)?
  private static boolean cursor_for_clause_1_0_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_for_clause_1_0_1")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_UPDATE);
    r = r && cursor_for_clause_1_0_1_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // (OF column_list)?
  private static boolean cursor_for_clause_1_0_1_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_for_clause_1_0_1_1")) return false;
    cursor_for_clause_1_0_1_1_0(b, l + 1);
    return true;
  }

  // OF column_list
  private static boolean cursor_for_clause_1_0_1_1_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_for_clause_1_0_1_1_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_OF);
    // OF needs a column list after it. If column_list fails, OF is rewound and the clause ends
    // after UPDATE.
    r = r && TsqlGeneratedParser.column_list(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  /* ********************************************************** */
  // DEALLOCATE GLOBAL? cursor_reference
  public static boolean deallocate_cursor_statement(PsiBuilder b, int l) {
    // Same shape as close_cursor_statement. The optional GLOBAL puts the effective pin at
    // DEALLOCATE, so a missing cursor name still produces TSQL_DEALLOCATE_CURSOR_STATEMENT and a
    // true return.
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "deallocate_cursor_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_DEALLOCATE)) return false;
    boolean r = false, p = false;
    int c = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DEALLOCATE);
    r = r && deallocate_cursor_statement_1(b, l + 1);
    p = r;
    r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE);
    LighterASTNode last = r? b.getLatestDoneMarker(): null;
    if (last != null && last.getStartOffset() == c && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_DEALLOCATE_CURSOR_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(TsqlTypes.TSQL_DEALLOCATE_CURSOR_STATEMENT);
    }
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // GLOBAL?
  private static boolean deallocate_cursor_statement_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "deallocate_cursor_statement_1")) return false;
    TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_GLOBAL);
    return true;
  }

  /* ********************************************************** */
  // EXTERNAL NAME assembly_opt_class
  public static boolean external_class_clause(PsiBuilder b, int l) {
    // Pinned on EXTERNAL. Unlike external_method_clause, which needs assembly, class and method,
    // this accepts an assembly reference with at most one dotted class name, and it closes
    // TSQL_EXTERNAL_CLASS_CLAUSE.
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "external_class_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_EXTERNAL)) return false;
    boolean r = false, p = false;
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_EXTERNAL);
    p = r;
    r = r && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_NAME));
    r = p && assembly_opt_class(b, l + 1) && r;
    if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(TsqlTypes.TSQL_EXTERNAL_CLASS_CLAUSE);
    }
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  /* ********************************************************** */
  // TSQL_EXTERNAL TSQL_NAME assembly_class_method
  public static boolean external_method_clause(PsiBuilder builder_, int level_) {
    // Pinned on EXTERNAL. A missing NAME is recorded, and assembly_class_method is still
    // attempted. The nextTokenIs check fails fast, so callers can try this clause first and fall
    // back to a plain statement.
    if (!recursion_guard_(builder_, level_, "external_method_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_EXTERNAL)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_EXTERNAL);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_NAME));
    result_ = pinned_ && assembly_class_method(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_EXTERNAL_METHOD_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // TSQL_ORDER index_column_list_as_ref_list
  static boolean external_order_clause(PsiBuilder builder_, int level_) {
    // ORDER pins, and an index column list must follow. The marker is dropped rather than done, so
    // no node is created and the tokens sit directly under the enclosing node.
    if (!recursion_guard_(builder_, level_, "external_order_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_ORDER)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ORDER);
    pinned_ = result_; // pin = TSQL_ORDER
    result_ = result_ && TsqlGeneratedParser.index_column_list_as_ref_list(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // TSQL_FETCH fetch_cursor_statement_1 [ TSQL_GLOBAL ] cursor_reference fetch_cursor_statement_4
  public static boolean fetch_cursor_statement(PsiBuilder builder_, int level_) {
    // Parses FETCH, an optional direction group, optional GLOBAL, a cursor name and an optional
    // INTO list into TSQL_FETCH_CURSOR_STATEMENT. The direction group always succeeds, so the pin
    // is in effect FETCH itself. In FETCH NEXT FROM c INTO @a, @b, NEXT and FROM form the first
    // group and c is the cursor. FETCH c skips both optional groups.
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_FETCH)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_FETCH);
    result_ = result_ && fetch_cursor_statement_1(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, fetch_cursor_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE)) && result_;
    result_ = pinned_ && fetch_cursor_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // The same nested-node test as in the other statement rules, written negated. Only when the
    // latest done node does not already qualify is the marker rolled back or closed.
    if (last_ == null || last_.getStartOffset() != start_ || !TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_FETCH_CURSOR_STATEMENT)) {
      if (!result_ && !pinned_) {
        marker_.rollbackTo();
      }
      else {
        marker_.done(TSQL_FETCH_CURSOR_STATEMENT);
      }
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // fetch_cursor_statement_1_0?
  private static boolean fetch_cursor_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_1")) return false;
    fetch_cursor_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // fetch_cursor_statement_1_0_0 TSQL_FROM
  private static boolean fetch_cursor_statement_1_0(PsiBuilder builder_, int level_) {
    // A direction keyword alone is not enough: FROM must follow. In FETCH NEXT c the direction
    // group fails, NEXT is rewound, and the later steps see it again.
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = fetch_cursor_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_FROM);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // fetch_cursor_statement_1_0_0_0?
  private static boolean fetch_cursor_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_1_0_0")) return false;
    // The direction is optional, so FETCH FROM c is accepted with no direction keyword.
    fetch_cursor_statement_1_0_0_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_NEXT | TSQL_PRIOR | TSQL_FIRST | TSQL_LAST | fetch_cursor_statement_1_0_0_0_4 | fetch_cursor_statement_1_0_0_0_5
  private static boolean fetch_cursor_statement_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_1_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The four single keywords are tried before ABSOLUTE and RELATIVE. Those two need a number
    // right after them, as in ABSOLUTE 5, and they rewind the keyword when the number is missing.
    result_ = consumeToken(builder_, TSQL_NEXT);
    if (!result_) result_ = consumeToken(builder_, TSQL_PRIOR);
    if (!result_) result_ = consumeToken(builder_, TSQL_FIRST);
    if (!result_) result_ = consumeToken(builder_, TSQL_LAST);
    if (!result_) result_ = fetch_cursor_statement_1_0_0_0_4(builder_, level_ + 1);
    if (!result_) result_ = fetch_cursor_statement_1_0_0_0_5(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_ABSOLUTE number
  private static boolean fetch_cursor_statement_1_0_0_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_1_0_0_0_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ABSOLUTE);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_RELATIVE number
  private static boolean fetch_cursor_statement_1_0_0_0_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_1_0_0_0_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_RELATIVE);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_GLOBAL?
  private static boolean fetch_cursor_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_2")) return false;
    consumeToken(builder_, TSQL_GLOBAL);
    return true;
  }

  // fetch_into_clause?
  private static boolean fetch_cursor_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_cursor_statement_4")) return false;
    fetch_into_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // TSQL_INTO variable_reference fetch_into_clause_2
  public static boolean fetch_into_clause(PsiBuilder builder_, int level_) {
    // Pinned on INTO. A missing first variable is recorded, and the comma-separated tail is still
    // parsed. Each variable is a SQL_VARIABLE_REFERENCE.
    if (!recursion_guard_(builder_, level_, "fetch_into_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_INTO)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_INTO);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE));
    result_ = pinned_ && fetch_into_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_FETCH_INTO_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // fetch_into_clause_2_0*
  private static boolean fetch_into_clause_2(PsiBuilder builder_, int level_) {
    // Collects further comma-and-variable pairs. The pair step is unpinned, so a comma not
    // followed by a variable is given back and ends the loop. The offset check stops an iteration
    // that consumed nothing.
    if (!recursion_guard_(builder_, level_, "fetch_into_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!fetch_into_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "fetch_into_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // fetch_into_clause_2_0_0
  private static boolean fetch_into_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_into_clause_2_0")) return false;
    return fetch_into_clause_2_0_0(builder_, level_ + 1);
  }

  // TSQL_COMMA variable_reference
  private static boolean fetch_into_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fetch_into_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // TSQL_ENCRYPTION
  //     | TSQL_SCHEMABINDING
  //     | TSQL_RETURNS TSQL_NULL TSQL_ON TSQL_NULL TSQL_INPUT
  //     | TSQL_CALLED TSQL_ON TSQL_NULL TSQL_INPUT
  //     | procedure_execute_as_clause
  static boolean function_option(PsiBuilder builder_, int level_) {
    // Accepts one option and creates no node, so the tokens stay under
    // TSQL_FUNCTION_WITH_OPTIONS_CLAUSE. The multi-token forms rewind completely if any word is
    // missing. RETURNS NULL ON INPUT, for instance, fails as a whole and is then tried against the
    // later alternatives.
    if (!recursion_guard_(builder_, level_, "function_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ENCRYPTION);
    if (!result_) result_ = consumeToken(builder_, TSQL_SCHEMABINDING);
    if (!result_) result_ = function_option_2(builder_, level_ + 1);
    if (!result_) result_ = function_option_3(builder_, level_ + 1);
    if (!result_) result_ = procedure_execute_as_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_RETURNS TSQL_NULL TSQL_ON TSQL_NULL TSQL_INPUT
  private static boolean function_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_RETURNS);
    result_ = result_ && consumeToken(builder_, TSQL_NULL);
    result_ = result_ && consumeToken(builder_, TSQL_ON);
    result_ = result_ && consumeToken(builder_, TSQL_NULL);
    result_ = result_ && consumeToken(builder_, TSQL_INPUT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_CALLED TSQL_ON TSQL_NULL TSQL_INPUT
  private static boolean function_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CALLED);
    result_ = result_ && consumeToken(builder_, TSQL_ON);
    result_ = result_ && consumeToken(builder_, TSQL_NULL);
    result_ = result_ && consumeToken(builder_, TSQL_INPUT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // IDENTIFIER [ TSQL_AS ] type_element function_parameter_definition_3 function_parameter_definition_4
  public static boolean function_parameter_definition(PsiBuilder builder_, int level_) {
    // Parses a name, optional AS, a type, an optional default and optional READONLY into
    // TSQL_PARAMETER_DEFINITION, the node type procedure_parameter_definition also uses. There is
    // no pin, so a missing name or type rewinds everything and returns false with nothing
    // consumed. Example: @limit AS INT = 10 READONLY consumes every part.
    if (!recursion_guard_(builder_, level_, "function_parameter_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && function_parameter_definition_1(builder_, level_ + 1);
    result_ = result_ && TsqlDdlParsing.type_element(builder_, level_ + 1);
    result_ = result_ && function_parameter_definition_3(builder_, level_ + 1);
    result_ = result_ && function_parameter_definition_4(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_PARAMETER_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [ TSQL_AS ]
  private static boolean function_parameter_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_parameter_definition_1")) return false;
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  // function_parameter_definition_3_0?
  private static boolean function_parameter_definition_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_parameter_definition_3")) return false;
    function_parameter_definition_3_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_OP_EQ simple_expression
  private static boolean function_parameter_definition_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_parameter_definition_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OP_EQ);
    // The default needs an expression after '='. If the expression fails, '=' is rewound too, and
    // the definition then ends at its type, because READONLY cannot match '='.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_READONLY?
  private static boolean function_parameter_definition_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_parameter_definition_4")) return false;
    consumeToken(builder_, TSQL_READONLY);
    return true;
  }

  /* ********************************************************** */
  // '(' function_parameter_list_1 ')'
  static boolean function_parameter_list(PsiBuilder builder_, int level_) {
    // Pinned on '(', so once the parenthesis is consumed the method returns true even if ')' is
    // missing. The inner list is optional, which makes () a valid empty list. The marker is
    // dropped, so the parameter nodes end up directly under the function statement.
    if (!recursion_guard_(builder_, level_, "function_parameter_list")) return false;
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, function_parameter_list_1(builder_, level_ + 1));
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // function_parameter_list_1_0?
  private static boolean function_parameter_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "function_parameter_list_1")) return false;
    function_parameter_list_1_0(builder_, level_ + 1);
    return true;
  }

  // function_parameter_definition function_parameter_list_1_0_1
  private static boolean function_parameter_list_1_0(PsiBuilder builder_, int level_) {
    // The first definition pins the list. From then on the comma loop collects the rest, and a
    // problem in a later parameter does not undo the first.
    if (!recursion_guard_(builder_, level_, "function_parameter_list_1_0")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = function_parameter_definition(builder_, level_ + 1);
    pinned_ = result_; // pin = function_parameter_definition
    result_ = result_ && function_parameter_list_1_0_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * Each iteration consumes a comma and a parameter. The offset comparison stops an iteration that
   * succeeded without consuming anything.
   */
  private static boolean function_parameter_list_1_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_parameter_list_1_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!function_parameter_list_1_0_1_0(builder_, level_+1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "function_parameter_list_1_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean function_parameter_list_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_parameter_list_1_0_1_0")) return false;
    return function_parameter_list_1_0_1_0_0(builder_, level_ + 1);
  }

  private static boolean function_parameter_list_1_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_parameter_list_1_0_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // Pinning on the comma makes a dangling comma count as progress. In (@a INT,) the comma is
    // consumed and the missing parameter recorded. The next iteration then fails at ')' without
    // pinning, which ends the loop and leaves ')' for the closing check.
    result_ = consumeToken(builder_, TSQL_COMMA);
    pinned_ = result_; // pin = 1
    result_ = result_ && function_parameter_definition(builder_, level_+1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * 'WITH' t_function_option t_function_with_options_clause_2
   */
  public static boolean function_with_options_clause(PsiBuilder builder_, int level_) {
    // WITH pins the clause. The first option is required but only recorded as an error when
    // missing, and further options need commas. WITH SCHEMABINDING, ENCRYPTION yields one
    // TSQL_FUNCTION_WITH_OPTIONS_CLAUSE holding both options.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, function_option(builder_, level_+1));
    result_ = pinned_ && function_with_options_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_FUNCTION_WITH_OPTIONS_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // t_function_with_options_clause_2_0*
  private static boolean function_with_options_clause_2(PsiBuilder builder_, int level_) {
    // The comma-and-option step is unpinned, unlike the comma step in the parameter list. A comma
    // with no valid option after it is rewound, and the loop ends.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_options_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!function_with_options_clause_2_0(builder_, level_+1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "function_with_options_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean function_with_options_clause_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_options_clause_2_0")) return false;
    return function_with_options_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' t_function_option
  private static boolean function_with_options_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "function_with_options_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && function_option(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'GOTO' t_label_reference
  public static boolean goto_statement(PsiBuilder builder_, int level_) {
    // Both GOTO and the label name are needed before the pin, so GOTO alone rewinds and returns
    // false. The label is parsed as a SQL_LABEL_REFERENCE.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "goto_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_GOTO)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_GOTO);
    result_ = result_ && parseReference(builder_, level_+1, SqlCompositeElementTypes.SQL_LABEL_REFERENCE);
    pinned_ = result_; // pin = 2
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_GOTO_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_GOTO_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // 'ELSE' t_pl_statement
  public static boolean if_else_clause(PsiBuilder builder_, int level_) {
    // ELSE pins the clause, and a single pl_statement follows. If that statement fails,
    // TSQL_IF_ELSE_CLAUSE is still closed and true returned.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_else_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_ELSE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ELSE);
    pinned_ = result_; // pin = 1
    result_ = result_ && pl_statement(builder_, level_+1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_IF_ELSE_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // 'IF' t_simple_expression t_pl_statement t_if_statement_3
  public static boolean if_statement(PsiBuilder builder_, int level_) {
    // IF plus a condition reaches the pin. The branch statement is then required but only recorded
    // when missing, and an ELSE clause is looked for regardless. IF with no parsable condition
    // rewinds and returns false, so cf_statement moves on.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_IF)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_IF);
    result_ = result_ && parseSimpleExpression(builder_, level_+1, 0);
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, pl_statement(builder_, level_+1));
    result_ = pinned_ && if_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_IF_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_IF_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // t_if_else_clause?
  private static boolean if_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "if_statement_3")) return false;
    // The ELSE clause's result is ignored, so an IF without ELSE is complete. The ELSE check runs
    // only after the whole branch statement has been parsed.
    if_else_clause(builder_, level_+1);
    return true;
  }

  // t_identifier ':'
  public static boolean label_definition(PsiBuilder builder_, int level_) {
    // An identifier followed by a colon. The colon is matched by its text through the String
    // overload of consumeToken, not by element type. Without the colon everything rewinds and no
    // TSQL_LABEL_DEFINITION node is made.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "label_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_+1);
    result_ = result_ && consumeToken(builder_, ":");
    if (result_) {
      marker_.done(TSQL_LABEL_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // t_table_reference 'AS'? &'TABLE' t_type_element
  public static boolean local_table_definition(PsiBuilder builder_, int level_) {
    // A name, optional AS, then a TABLE lookahead that consumes nothing. The pin comes after the
    // lookahead, so the rule commits only when TABLE really follows, and type_element then starts
    // at TABLE. DECLARE @t TABLE (id INT) commits here. DECLARE @n INT fails the lookahead and
    // rewinds.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "local_table_definition")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = parseReference(builder_, level_+1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    result_ = result_ && local_table_definition_1(builder_, level_+1);
    result_ = result_ && local_table_definition_2(builder_, level_+1);
    pinned_ = result_; // pin = 3
    result_ = result_ && TsqlDdlParsing.type_element(builder_, level_+1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_LOCAL_TABLE_DEFINITION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // 'AS'?
  private static boolean local_table_definition_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "local_table_definition_1")) return false;
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  // &'TABLE'
  private static boolean local_table_definition_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "local_table_definition_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = consumeToken(builder_, TSQL_TABLE);
    // Positive lookahead: the marker is rolled back whatever the outcome, so TABLE is checked but
    // left for type_element.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  /**
   * 'OPEN' 'GLOBAL'? t_cursor_reference
   */
  public static boolean open_cursor_statement(PsiBuilder builder_, int level_) {
    // OPEN, optional GLOBAL, then a cursor name, into TSQL_OPEN_CURSOR_STATEMENT. The optional
    // GLOBAL puts the effective pin right after OPEN, so a missing name still produces the node.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "open_cursor_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_OPEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_OPEN);
    result_ = result_ && open_cursor_statement_1(builder_, level_+1);
    pinned_ = result_; // pin = 2
    result_ = result_ && parseReference(builder_, level_+1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_OPEN_CURSOR_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_OPEN_CURSOR_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // 'GLOBAL'?
  private static boolean open_cursor_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "open_cursor_statement_1")) return false;
    consumeToken(builder_, TSQL_GLOBAL);
    return true;
  }

  /**
   * t_returns_clause t_ordinary_function_tail_1 t_ordinary_function_tail_2
   */
  static boolean ordinary_function_tail(PsiBuilder builder_, int level_) {
    // A RETURNS clause, optional WITH options, then a body in one of two forms. There is no pin,
    // so if the body fails the whole tail rewinds. create_function_statement, being pinned on the
    // name, then keeps its node anyway.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail")) return false;
    if (!nextTokenIs(builder_, TSQL_RETURNS)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = returns_clause(builder_, level_+1);
    result_ = result_ && ordinary_function_tail_1(builder_, level_+1);
    result_ = result_ && ordinary_function_tail_2(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // t_function_with_options_clause?
  private static boolean ordinary_function_tail_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_1")) return false;
    function_with_options_clause(builder_, level_+1);
    return true;
  }

  // t_ordinary_function_tail_2_0
  private static boolean ordinary_function_tail_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2")) return false;
    return ordinary_function_tail_2_0(builder_, level_ + 1);
  }

  // t_ordinary_function_tail_2_0_0 | t_ordinary_function_tail_2_0_1
  private static boolean ordinary_function_tail_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The ORDER form goes first, and without ORDER its first step fails at once. Both forms can
    // end in an EXTERNAL NAME method, but only the second accepts a statement body.
    result_ = ordinary_function_tail_2_0_0(builder_, level_+1);
    if (!result_) result_ = ordinary_function_tail_2_0_1(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // t_external_order_clause t_ordinary_function_tail_2_0_0_1 t_external_method_clause
  private static boolean ordinary_function_tail_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // external_order_clause is pinned on ORDER and returns true once ORDER is consumed. If the
    // method clause then fails, this sequence still rewinds ORDER and everything after it, and the
    // second form is tried.
    result_ = external_order_clause(builder_, level_+1);
    result_ = result_ && ordinary_function_tail_2_0_0_1(builder_, level_+1);
    result_ = result_ && external_method_clause(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'AS'?
  private static boolean ordinary_function_tail_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2_0_0_1")) return false;
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  // t_ordinary_function_tail_2_0_1_0 t_ordinary_function_tail_2_0_1_1
  private static boolean ordinary_function_tail_2_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = ordinary_function_tail_2_0_1_0(builder_, level_+1);
    result_ = result_ && ordinary_function_tail_2_0_1_1(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'AS'?
  private static boolean ordinary_function_tail_2_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2_0_1_0")) return false;
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  // t_ordinary_function_tail_2_0_1_1_0
  private static boolean ordinary_function_tail_2_0_1_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2_0_1_1")) return false;
    return ordinary_function_tail_2_0_1_1_0(builder_, level_ + 1);
  }

  // t_external_method_clause | t_pl_statement
  private static boolean ordinary_function_tail_2_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ordinary_function_tail_2_0_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The external method is tried before the statement body. It fails without consuming unless
    // EXTERNAL is next, so an ordinary body reaches pl_statement untouched.
    result_ = external_method_clause(builder_, level_+1);
    if (!result_) result_ = pl_statement(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // output_out_opt_0?
  static boolean output_out_opt(PsiBuilder builder_, int level_) {
    // Optional OUTPUT or OUT flag for procedure parameters. It consumes at most one of them and
    // always returns true once past the guard.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "output_out_opt")) return false;
    output_out_opt_0(builder_, level_+1);
    return true;
  }


  /**
   * Parser object handed to parseAsTree by pl_statement_list. Each call forwards to
   * pl_statement_with_separator one level deeper. It holds no state, so a single shared instance
   * serves every parse.
   */
  static final GeneratedParserUtilBase.Parser pl_statement_with_separator_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return pl_statement_with_separator(builder_, level_ + 1);
    }
  };

  /* ********************************************************** */
  // output | out
  private static boolean output_out_opt_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "output_out_opt_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OUTPUT);
    if (!result_) result_ = consumeToken(builder_, TSQL_OUT);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // statement
  static boolean pl_statement(PsiBuilder builder_, int level_) {
    // Delegates to TsqlGeneratedParser.statement with no recursion guard or marker of its own, so
    // the statement rules there decide which nodes appear. IF, WHILE, ELSE, function and procedure
    // bodies reach the full statement grammar through this method.
    return TsqlGeneratedParser.statement(builder_, level_ + 1);
  }

  /* ********************************************************** */
  // pl_statement_with_separator*
  static boolean pl_statement_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_list")) return false;
    // The result of parseAsTree is ignored and true is returned, so an empty list is legal and a
    // statement that fails to parse ends the list without failing the caller.
    parseAsTree(builder_, level_ + 1, pl_statement_with_separator_parser_);
    return true;
  }

  /* ********************************************************** */
  // pl_statement ';'?
  static boolean pl_statement_with_separator(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // One statement followed by an optional semicolon. If the statement fails, the marker rewinds
    // and nothing is consumed.
    result_ = pl_statement(builder_, level_ + 1);
    result_ = result_ && pl_statement_with_separator_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ';'?
  private static boolean pl_statement_with_separator_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator_1")) return false;
    consumeToken(builder_, TSQL_SEMICOLON);
    return true;
  }

  /* ********************************************************** */
  // exec_procedure_tail
  public static boolean procedure_call_statement(PsiBuilder builder_, int level_) {
    // Wraps the execution tail parsed by TsqlDdlParsing in TSQL_PROCEDURE_CALL_STATEMENT, unless
    // that tail has already closed a qualifying node at the same start. pinned_ is never set, so a
    // failed tail always rewinds.
    if (!recursion_guard_(builder_, level_, "procedure_call_statement")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlDdlParsing.exec_procedure_tail(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
                                last_.getStartOffset() == start_ &&
                                TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_PROCEDURE_CALL_STATEMENT)
    ) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_PROCEDURE_CALL_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // (execute|exec) as (caller | self | owner | string)
  public static boolean procedure_execute_as_clause(PsiBuilder builder_, int level_) {
    // Accepts EXECUTE or EXEC, then AS, then CALLER, SELF, OWNER or a string literal. The early
    // check tests both keywords before a marker exists. The pin is the keyword, so EXECUTE AS with
    // a bad principal still makes TSQL_PROCEDURE_EXECUTE_AS_CLAUSE. Example: EXECUTE AS OWNER.
    if (!recursion_guard_(builder_, level_, "procedure_execute_as_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_EXEC) && !nextTokenIs(builder_, TSQL_EXECUTE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = procedure_execute_as_clause_0(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_AS));
    result_ = pinned_ && procedure_execute_as_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_PROCEDURE_EXECUTE_AS_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // execute|exec
  private static boolean procedure_execute_as_clause_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_execute_as_clause_0")) return false;
    return procedure_execute_as_clause_0_0(builder_, level_ + 1);
  }

  // execute|exec
  private static boolean procedure_execute_as_clause_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_execute_as_clause_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // EXECUTE is tried before EXEC. These are separate tokens, so the order does not change which
    // input is accepted.
    result_ = consumeToken(builder_, TSQL_EXECUTE);
    if (!result_) result_ = consumeToken(builder_, TSQL_EXEC);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // caller | self | owner | string
  private static boolean procedure_execute_as_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_execute_as_clause_2")) return false;
    return procedure_execute_as_clause_2_0(builder_, level_ + 1);
  }

  // caller | self | owner | string
  private static boolean procedure_execute_as_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_execute_as_clause_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The three keywords are tried before the string literal, and the first match wins. Any other
    // token fails, and that failure is left to the pinned clause.
    result_ = consumeToken(builder_, TSQL_CALLER);
    if (!result_) result_ = consumeToken(builder_, TSQL_SELF);
    if (!result_) result_ = consumeToken(builder_, TSQL_OWNER);
    if (!result_) result_ = parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // encryption | recompile | procedure_execute_as_clause
  static boolean procedure_option(PsiBuilder builder_, int level_) {
    // One option per call, with no node. ENCRYPTION and RECOMPILE are single tokens, while the
    // EXECUTE AS form brings its own clause node.
    if (!recursion_guard_(builder_, level_, "procedure_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ENCRYPTION);
    if (!result_) result_ = consumeToken(builder_, TSQL_RECOMPILE);
    if (!result_) result_ = procedure_execute_as_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // [procedure_parameter_definition (',' procedure_parameter_definition)*]
  static boolean procedure_param_definition_list(PsiBuilder builder_, int level_) {
    // Returns true once past the guard, so the list may be empty, as in the () of CREATE PROC p ()
    // AS. When present, the first definition pins the list and each later one is pinned on its
    // comma. A trailing comma is therefore consumed, with the missing definition left to the error
    // section.
    if (!recursion_guard_(builder_, level_, "procedure_param_definition_list")) return false;
    procedure_param_definition_list_0(builder_, level_ + 1);
    return true;
  }

  // procedure_parameter_definition (',' procedure_parameter_definition)*
  private static boolean procedure_param_definition_list_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_param_definition_list_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = procedure_parameter_definition(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && procedure_param_definition_list_0_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' procedure_parameter_definition)*
  private static boolean procedure_param_definition_list_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_param_definition_list_0_1")) return false;
    // Same offset-guarded repetition as the other list loops. Because the comma step is pinned, it
    // advances past a dangling comma before the next iteration stops.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!procedure_param_definition_list_0_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "procedure_param_definition_list_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' procedure_parameter_definition
  private static boolean procedure_param_definition_list_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_param_definition_list_0_1_0")) return false;
    return procedure_param_definition_list_0_1_0_0(builder_, level_ + 1);
  }

  // ',' procedure_parameter_definition
  private static boolean procedure_param_definition_list_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_param_definition_list_0_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_COMMA);
    pinned_ = result_;
    result_ = result_ && procedure_parameter_definition(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // identifier type_element varying? ('=' simple_expression)? output_out_opt readonly?
  public static boolean procedure_parameter_definition(PsiBuilder builder_, int level_) {
    // A name, type, optional VARYING, optional default, optional OUTPUT or OUT, and optional
    // READONLY, closed as TSQL_PARAMETER_DEFINITION. Unlike the function form, no AS is accepted
    // before the type. @id INT = 0 OUTPUT consumes name, type, default and flag. A missing type
    // rewinds the whole definition.
    if (!recursion_guard_(builder_, level_, "procedure_parameter_definition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && TsqlDdlParsing.type_element(builder_, level_ + 1);
    result_ = result_ && procedure_parameter_definition_2(builder_, level_ + 1);
    result_ = result_ && procedure_parameter_definition_3(builder_, level_ + 1);
    result_ = result_ && output_out_opt(builder_, level_ + 1);
    result_ = result_ && procedure_parameter_definition_5(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_PARAMETER_DEFINITION);
    } else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // varying?
  private static boolean procedure_parameter_definition_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_definition_2")) return false;
    consumeToken(builder_, TSQL_VARYING);
    return true;
  }

  // ('=' simple_expression)?
  private static boolean procedure_parameter_definition_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_definition_3")) return false;
    procedure_parameter_definition_3_0(builder_, level_ + 1);
    return true;
  }

  // '=' simple_expression
  private static boolean procedure_parameter_definition_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_definition_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OP_EQ);
    // The default needs an expression after '='. Otherwise '=' is rewound, and the definition ends
    // at the type or VARYING.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // readonly?
  private static boolean procedure_parameter_definition_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_definition_5")) return false;
    consumeToken(builder_, TSQL_READONLY);
    return true;
  }

  /* ********************************************************** */
  // '(' procedure_param_definition_list ')' | !(as|for|with) procedure_param_definition_list
  static boolean procedure_parameter_list(PsiBuilder builder_, int level_) {
    // Parameters may appear in parentheses or bare. The parenthesised form is tried first and
    // pinned on '(', so it commits once a parenthesis is seen. Otherwise the bare form runs behind
    // a negative check, so that AS, FOR or WITH right after the name is not taken for a parameter
    // list.
    if (!recursion_guard_(builder_, level_, "procedure_parameter_list")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = procedure_parameter_list_0(builder_, level_ + 1);
    if (!result_) result_ = procedure_parameter_list_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // '(' procedure_param_definition_list ')'
  private static boolean procedure_parameter_list_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_list_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, procedure_param_definition_list(builder_, level_ + 1));
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // !(as|for|with) procedure_param_definition_list
  private static boolean procedure_parameter_list_1(PsiBuilder builder_, int level_) {
    // Pinned right after the negative check, and the list may be empty. This therefore succeeds
    // for any next token other than AS, FOR or WITH, even when no parameter parses. For CREATE
    // PROC p AS it fails without consuming anything, and create_procedure_tail_1 ignores that
    // result.
    if (!recursion_guard_(builder_, level_, "procedure_parameter_list_1")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = procedure_parameter_list_1_0(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && procedure_param_definition_list(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // !(as|for|with)
  private static boolean procedure_parameter_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_list_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !procedure_parameter_list_1_0_0(builder_, level_ + 1);
    // Negative lookahead: the marker always rewinds, so AS, FOR or WITH is only inspected and
    // stays for the tail steps that follow.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // as|for|with
  private static boolean procedure_parameter_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_list_1_0_0")) return false;
    return procedure_parameter_list_1_0_0_0(builder_, level_ + 1);
  }

  // as|for|with
  private static boolean procedure_parameter_list_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_list_1_0_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_AS);
    if (!result_) result_ = consumeToken(builder_, TSQL_FOR);
    if (!result_) result_ = consumeToken(builder_, TSQL_WITH);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // with procedure_option procedure_with_options_clause_2
  public static boolean procedure_with_options_clause(PsiBuilder builder_, int level_) {
    // WITH pins the clause. The first option is recorded as an error when missing, and further
    // options need commas, as in WITH RECOMPILE, ENCRYPTION. The result is closed as
    // TSQL_PROCEDURE_WITH_OPTIONS_CLAUSE. FOR REPLICATION is handled after this clause by
    // create_procedure_tail.
    if (!recursion_guard_(builder_, level_, "procedure_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, procedure_option(builder_, level_ + 1));
    result_ = pinned_ && procedure_with_options_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_PROCEDURE_WITH_OPTIONS_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  // (',' procedure_option)*
  private static boolean procedure_with_options_clause_2(PsiBuilder builder_, int level_) {
    // Same offset-guarded loop as the other lists, with the success path inside the if. The comma
    // step is unpinned, so a comma with no option after it is given back and ends the loop.
    if (!recursion_guard_(builder_, level_, "procedure_with_options_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (procedure_with_options_clause_2_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          empty_element_parsed_guard_(builder_, offset_, "procedure_with_options_clause_2");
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

  private static boolean procedure_with_options_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_with_options_clause_2_0")) return false;
    return procedure_with_options_clause_2_0_0(builder_, level_ + 1);
  }

  private static boolean procedure_with_options_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_with_options_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && procedure_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // LOG | NOWAIT | SETERROR
  public static boolean raise_option(PsiBuilder builder_, int level_) {
    // Each option gets its own TSQL_RAISE_OPTION node, unlike function and procedure options,
    // which stay plain tokens. Any other token rewinds and returns false.
    if (!recursion_guard_(builder_, level_, "raise_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LOG);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_NOWAIT);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_SETERROR);
    }
    if (result_) {
      marker_.done(TSQL_RAISE_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // RAISERROR '(' expression ',' number ',' number [',' expression] ')'
  //     [raise_with_options_clause]
  public static boolean raise_statement(PsiBuilder builder_, int level_) {
    // RAISERROR must be followed by '(' to reach the pin. Without it everything rewinds and false
    // is returned. The second and third arguments go through parseNumber, not the expression
    // parser.
    if (!recursion_guard_(builder_, level_, "raise_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_RAISERROR)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_RAISERROR);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, parseSimpleExpression(builder_, level_+1, 0));
    // After the pin, each argument and separator is attempted even when an earlier one failed. In
    // RAISERROR('msg', 16), the missing comma and number are recorded, and the closing parenthesis
    // and options are still sought.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_COMMA)) && result_;
    result_ = pinned_ && report_error_(builder_, parseNumber(builder_, level_+1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_COMMA)) && result_;
    result_ = pinned_ && report_error_(builder_, parseNumber(builder_, level_+1)) && result_;
    result_ = pinned_ && report_error_(builder_, raise_statement_7(builder_, level_+1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_RIGHT_PAREN)) && result_;
    result_ = pinned_ && raise_statement_9(builder_, level_+1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_RAISE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_RAISE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [',' expression]
  private static boolean raise_statement_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_7")) return false;
    // The fourth argument is optional. A comma without a parsable expression after it is rewound,
    // and the closing parenthesis check then meets that comma.
    raise_statement_7_0(builder_, level_ + 1);
    return true;
  }

  // ',' expression
  private static boolean raise_statement_7_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_7_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 4);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [raise_with_options_clause]
  private static boolean raise_statement_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_9")) return false;
    raise_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // WITH raise_option (',' raise_option)*
  static boolean raise_with_options_clause(PsiBuilder builder_, int level_) {
    // WITH pins the clause. The marker is dropped, so the TSQL_RAISE_OPTION nodes sit directly
    // under the raise statement. WITH NOWAIT, SETERROR yields two such nodes.
    if (!recursion_guard_(builder_, level_, "raise_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, raise_option(builder_, level_+1));
    result_ = pinned_ && raise_with_options_clause_2(builder_, level_+1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' raise_option)*
  private static boolean raise_with_options_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_with_options_clause_2")) return false;
    // Collects further comma-and-option pairs. The pair step is unpinned, so a trailing comma is
    // given back.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (raise_with_options_clause_2_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          empty_element_parsed_guard_(builder_, offset_, "raise_with_options_clause_2");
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

  // ',' raise_option
  private static boolean raise_with_options_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_with_options_clause_2_0")) return false;
    return raise_with_options_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' raise_option
  private static boolean raise_with_options_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_with_options_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && raise_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // RETURN [ expression ]
  public static boolean return_statement(PsiBuilder builder_, int level_) {
    // RETURN with an optional expression. return_statement_1 always succeeds, so the pin is in
    // effect RETURN itself, and both RETURN and RETURN @x become TSQL_RETURN_STATEMENT.
    if (!recursion_guard_(builder_, level_, "return_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_RETURN)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_RETURN);
    result_ = result_ && return_statement_1(builder_, level_+1);
    pinned_ = result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_RETURN_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_RETURN_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ expression ]
  private static boolean return_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "return_statement_1")) return false;
    parseSimpleExpression(builder_, level_ + 1, 0);
    return true;
  }

  // RETURNS TABLE &(WITH | AS | '(' SELECT | SELECT)
  public static boolean returns_as_select_clause(PsiBuilder builder_, int level_) {
    // RETURNS pins. TABLE is required and recorded when missing, then a lookahead checks that
    // WITH, AS, '(' SELECT or SELECT follows. The lookahead is chained on result_ rather than
    // pinned_, so it is skipped when TABLE is missing. The node type is TSQL_RETURNS_CLAUSE, the
    // same one returns_clause produces.
    if (!recursion_guard_(builder_, level_, "returns_as_select_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_RETURNS)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_RETURNS);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_TABLE));
    result_ = result_ && returns_as_select_clause_2(builder_, level_+1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_RETURNS_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // &(WITH | AS | '(' SELECT | SELECT)
  private static boolean returns_as_select_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_as_select_clause_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = returns_as_select_clause_2_0(builder_, level_ + 1);
    // Positive lookahead: the marker always rewinds, so the keyword that starts the query stays
    // for create_function_as_select_tail.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  // WITH | AS | '(' SELECT | SELECT
  private static boolean returns_as_select_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_as_select_clause_2_0")) return false;
    return returns_as_select_clause_2_0_0(builder_, level_ + 1);
  }

  // WITH | AS | '(' SELECT | SELECT
  private static boolean returns_as_select_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_as_select_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_AS);
    }
    if (!result_) {
      // '(' is accepted only when SELECT follows it. For RETURNS TABLE (id INT) every branch
      // fails, so the clause returns true only through its pin. The query then fails in the tail,
      // and the caller rewinds to try ordinary_function_tail.
      result_ = returns_as_select_clause_2_0_0_2(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_SELECT);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // '(' SELECT
  private static boolean returns_as_select_clause_2_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_as_select_clause_2_0_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && consumeToken(builder_, TSQL_SELECT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // RETURNS [variable_reference &TABLE] type_element
  public static boolean returns_clause(PsiBuilder builder_, int level_) {
    // RETURNS pins, followed by an optional variable name that is taken only when TABLE follows,
    // and a required type. RETURNS @r TABLE (id INT) takes @r as a variable reference and leaves
    // TABLE for type_element. RETURNS INT skips the variable part.
    if (!recursion_guard_(builder_, level_, "returns_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_RETURNS)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_RETURNS);
    pinned_ = result_; // pin = 1
    // The optional variable part always returns true, so this report_error_ never records
    // anything. Only a failed type leaves an error.
    result_ = result_ && report_error_(builder_, returns_clause_1(builder_, level_+1));
    result_ = pinned_ && type_element(builder_, level_+1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_RETURNS_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [variable_reference &TABLE]
  private static boolean returns_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_clause_1")) return false;
    returns_clause_1_0(builder_, level_ + 1);
    return true;
  }

  // variable_reference &TABLE
  private static boolean returns_clause_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_clause_1_0")) return false;
    return returns_clause_1_0_0(builder_, level_ + 1);
  }

  // variable_reference &TABLE
  private static boolean returns_clause_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_clause_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    result_ = result_ && returns_clause_1_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // &TABLE
  private static boolean returns_clause_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_clause_1_0_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = consumeToken(builder_, TSQL_TABLE);
    // Positive lookahead: TABLE is checked and rewound, so type_element sees it as the start of
    // the return type.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  /* ********************************************************** */
  // expression searched_case_when_then_clause+ followed by the rest of the body
  static boolean searched_case_body(PsiBuilder builder_, int level_) {
    // A leading expression, one or more WHEN and THEN pairs, and an optional ELSE. It runs only
    // after simple_case_body has failed, so it sees input such as @a WHEN 1 THEN ... ELSE ....
    // With no leading expression or no pair, everything rewinds and case_statement fails before
    // its pin.
    if (!recursion_guard_(builder_, level_, "searched_case_body")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && searched_case_body_1(builder_, level_ + 1);
    result_ = result_ && searched_case_body_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // searched_case_when_then_clause+
  private static boolean searched_case_body_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "searched_case_body_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = searched_case_when_then_clause(builder_, level_ + 1);
    // The first pair is required and sets result_. The loop runs only if it succeeded. offset_ is
    // captured after that first pair, so the progress check compares consecutive iterations.
    int offset_ = builder_.getCurrentOffset();
    while (result_ && searched_case_when_then_clause(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "searched_case_body_1");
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


  // [case_else_clause]
  private static boolean searched_case_body_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "searched_case_body_2")) return false;
    case_else_clause(builder_, level_ + 1);
    return true;
  }

  /*
  searched_case_when_clause ::=
    "WHEN" expression
  {
    pin=1
  }
  */
  public static boolean searched_case_when_clause(PsiBuilder builder_, int level_) {
    // WHEN pins the clause, which closes TSQL_SEARCHED_CASE_WHEN_CLAUSE. That type is distinct
    // from the TSQL_CASE_WHEN_CLAUSE made by case_when_clause, while both forms share
    // case_then_clause.
    if (!recursion_guard_(builder_, level_, "searched_case_when_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WHEN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WHEN);
    pinned_ = result_; // pin = 1
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_SEARCHED_CASE_WHEN_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /*
  searched_case_when_then_clause ::=
    searched_case_when_clause
    case_then_clause
  {
    pin=1
  }
  */
  public static boolean searched_case_when_then_clause(PsiBuilder builder_, int level_) {
    // As in case_when_then_clause, the WHEN clause returns true once WHEN is consumed. Any WHEN
    // therefore commits the pair, and THEN is then expected.
    if (!recursion_guard_(builder_, level_, "searched_case_when_then_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WHEN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = searched_case_when_clause(builder_, level_ + 1);
    pinned_ = result_; // pin = 1
    result_ = result_ && case_then_clause(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_SEARCHED_CASE_WHEN_THEN_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /*
  simple_case_body ::=
    simple_case_body_0
    simple_case_body_1
  */
  static boolean simple_case_body(PsiBuilder builder_, int level_) {
    // Requires WHEN as the next token, then one or more pairs and an optional ELSE. There is no
    // node of its own: the pairs and the else clause become children of TSQL_CASE_STATEMENT.
    if (!recursion_guard_(builder_, level_, "simple_case_body")) return false;
    if (!nextTokenIs(builder_, TSQL_WHEN)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = simple_case_body_0(builder_, level_ + 1);
    result_ = result_ && simple_case_body_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // case_when_then_clause+
  private static boolean simple_case_body_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "simple_case_body_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = case_when_then_clause(builder_, level_ + 1);
    // Captured after the mandatory first pair. Each later pair must move the offset, or the guard
    // stops the loop.
    int offset_ = builder_.getCurrentOffset();
    while (result_) {
      if (!case_when_then_clause(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "simple_case_body_0");
        break;
      }
      offset_ = next_offset_;
    }
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // [case_else_clause]
  private static boolean simple_case_body_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "simple_case_body_1")) return false;
    case_else_clause(builder_, level_ + 1);
    return true;
  }

  /*
  sqlstate_clause ::= SQLSTATE [VALUE] string
  */
  static boolean sqlstate_clause(PsiBuilder builder_, int level_) {
    // SQLSTATE pins the clause. VALUE is optional and a string is required. The marker is dropped,
    // so these tokens become part of TSQL_CONDITION_DEFINITION.
    if (!recursion_guard_(builder_, level_, "sqlstate_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_SQLSTATE)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_SQLSTATE);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, sqlstate_clause_1(builder_, level_ + 1));
    result_ = pinned_ && parseString(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [VALUE]
  private static boolean sqlstate_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sqlstate_clause_1")) return false;
    consumeToken(builder_, TSQL_VALUE);
    return true;
  }

  /*
  try_catch_statement ::=
    "BEGIN" "TRY"
            pl_statement_list
    "END" "TRY"
    catch_clause {
       elementType="TSQL_TRY_CATCH_STATEMENT"
       pin=2
  }
  */
  public static boolean try_catch_statement(PsiBuilder builder_, int level_) {
    // Needs BEGIN and then TRY before pinning, so a plain BEGIN block rewinds here and returns
    // false. After the pin, the statement list, END, TRY and the catch clause are each attempted.
    // BEGIN TRY ... END TRY BEGIN CATCH ... END CATCH yields TSQL_TRY_CATCH_STATEMENT with a
    // TSQL_CATCH_CLAUSE child.
    if (!recursion_guard_(builder_, level_, "try_catch_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_BEGIN)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BEGIN);
    result_ = result_ && consumeToken(builder_, TSQL_TRY);
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, pl_statement_list(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_END)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_TRY)) && result_;
    // The catch clause must come directly after END TRY. It is not wrapped in report_error_, so
    // its failure shows only as a false result_ behind the pin.
    result_ = pinned_ && catch_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_TRY_CATCH_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_TRY_CATCH_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /*
  variable_definition ::= identifier
                          ["AS"]
                          type_element
                          [("=" expression)]
  */
  public static boolean variable_definition(PsiBuilder builder_, int level_) {
    // A name, optional AS, a type and an optional default, closed as TSQL_VARIABLE_DEFINITION.
    // There is no pin, so a missing type rewinds the definition. Inside the DECLARE comma loop,
    // that rewind also gives back the preceding comma.
    if (!recursion_guard_(builder_, level_, "variable_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && variable_definition_1(builder_, level_ + 1);
    result_ = result_ && TsqlDdlParsing.type_element(builder_, level_ + 1);
    result_ = result_ && variable_definition_3(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_VARIABLE_DEFINITION);
    } else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // ["AS"]
  private static boolean variable_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_1")) return false;
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  // [("=" expression)]
  private static boolean variable_definition_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_3")) return false;
    variable_definition_3_0(builder_, level_ + 1);
    return true;
  }

  // ("=" expression)
  private static boolean variable_definition_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OP_EQ);
    // '=' is kept only when an expression follows. Otherwise both are rewound, and the definition
    // ends at its type.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /*
  waitfor_statement ::= "WAITFOR"
                        (
                            ("DELAY" string)
                            | ("TIME" string)
                            | (
                                [("(" (receive_statement | get_conversation_group_statement) ")")]
                                [("," "TIMEOUT" number)]
                            )
                        ) {
                            pin=2
                            elementType=TSQL_WAITFOR_STATEMENT
                        }
  */
  public static boolean waitfor_statement(PsiBuilder builder_, int level_) {
    // WAITFOR followed by DELAY and a string, TIME and a string, or an optional parenthesised
    // receive_statement or get_conversation_group_statement with an optional TIMEOUT. The third
    // alternative is entirely optional, so waitfor_statement_1 always succeeds and the pin is
    // reached right after WAITFOR. A bare WAITFOR is accepted.
    if (!recursion_guard_(builder_, level_, "waitfor_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_WAITFOR)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WAITFOR);
    result_ = result_ && waitfor_statement_1(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_WAITFOR_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_WAITFOR_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean waitfor_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1")) return false;
    return waitfor_statement_1_0(builder_, level_ + 1);
  }

  // ("DELAY" string) | ("TIME" string) | ([("(" (receive_statement | get_conversation_group_statement) ")")]
  //                             [("," "TIMEOUT" number)])
  private static boolean waitfor_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // DELAY and TIME are tried before the optional form. For DELAY with no string, that
    // alternative rewinds and the optional form then matches nothing, which leaves DELAY
    // unconsumed after the statement.
    result_ = waitfor_statement_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = waitfor_statement_1_0_1(builder_, level_ + 1);
    if (!result_) result_ = waitfor_statement_1_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // "DELAY" string
  private static boolean waitfor_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DELAY);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // "TIME" string
  private static boolean waitfor_statement_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_TIME);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // [("(" (receive_statement | get_conversation_group_statement) ")")]
  //                             [("," "TIMEOUT" number)]
  private static boolean waitfor_statement_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = waitfor_statement_1_0_2_0(builder_, level_ + 1);
    result_ = result_ && waitfor_statement_1_0_2_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // [("(" (receive_statement | get_conversation_group_statement) ")")]
  private static boolean waitfor_statement_1_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_2_0")) return false;
    // The parenthesised part is optional. An opening parenthesis not followed by one of the two
    // statements and ')' is rewound.
    waitfor_statement_1_0_2_0_0(builder_, level_ + 1);
    return true;
  }

  // "(" (receive_statement | get_conversation_group_statement) ")"
  private static boolean waitfor_statement_1_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && waitfor_statement_1_0_2_0_0_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // receive_statement | get_conversation_group_statement
  private static boolean waitfor_statement_1_0_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_2_0_0_1")) return false;
    return waitfor_statement_1_0_2_0_0_1_0(builder_, level_ + 1);
  }

  private static boolean waitfor_statement_1_0_2_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_2_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // receive_statement is tried before get_conversation_group_statement. Both come from
    // TsqlOtherParsing, and whichever succeeds first is kept.
    result_ = TsqlOtherParsing.receive_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlOtherParsing.get_conversation_group_statement(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // [("," "TIMEOUT" number)]
  private static boolean waitfor_statement_1_0_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_2_1")) return false;
    waitfor_statement_1_0_2_1_0(builder_, level_ + 1);
    return true;
  }

  // "," "TIMEOUT" number
  private static boolean waitfor_statement_1_0_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_2_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // TIMEOUT needs a comma before it and a number after it, as in , TIMEOUT 500. If any piece is
    // missing, all three tokens are rewound.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && consumeToken(builder_, TSQL_TIMEOUT);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /*
  while_loop_statement ::=
    WHILE expression pl_statement {
       elementType="TSQL_WHILE_LOOP_STATEMENT"
       pin=2
  }
  */
  public static boolean while_loop_statement(PsiBuilder builder_, int level_) {
    // WHILE and a condition reach the pin. The body is a single pl_statement, not wrapped in
    // report_error_, yet once pinned a failed body still yields TSQL_WHILE_LOOP_STATEMENT and a
    // true return.
    if (!recursion_guard_(builder_, level_, "while_loop_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_WHILE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WHILE);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    pinned_ = result_; // pin = 2
    result_ = result_ && pl_statement(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_WHILE_LOOP_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_WHILE_LOOP_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
