package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

/**
 * Parsing rules for PostgreSQL data-manipulation statements.
 */
@SuppressWarnings({ "SimplifiableIfStatement", "UnusedAssignment" })
public class PgDmlParsing
{
  public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.postgresql.PgDmlParsing");

  public static boolean comma_join_expression(PsiBuilder builder_, int level_) {
    // Every rule first checks the nesting depth through recursion_guard_. When the guard rejects
    // the level, the rule fails without consuming input.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = from_table(builder_, level_ + 1);
    // The comma tail always succeeds, even with zero repetitions, so success here depends only on
    // the first from_table.
    result_ = result_ && comma_join_expression_1(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    // If from_table already finished a join-expression node starting at this same offset, this
    // marker is dropped so the same span is not wrapped twice. Otherwise even a lone from_table
    // with no commas is wrapped as PG_JOIN_EXPRESSION.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_JOIN_EXPRESSION)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PgTypes.PG_JOIN_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

// comma_join_expression_1_0*
  private static boolean comma_join_expression_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!comma_join_expression_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeded without consuming input would repeat forever. The guard
      // reports it and stops the loop instead.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "comma_join_expression_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

// comma_join_expression_1_0_0
  private static boolean comma_join_expression_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression_1_0")) return false;
    return comma_join_expression_1_0_0(builder_, level_ + 1);
  }

// ',' from_table
  private static boolean comma_join_expression_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression_1_0_0")) return false;
    boolean result_ = false;
    // The comma is only kept if a from_table follows. A trailing ", " rolls back, so the comma
    // stays for the caller to handle.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    result_ = result_ && from_table(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

///////////////////////////////////////DML//////////////////////////////////////////

// ',' row_constructor
  static boolean comma_row_constructor(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_row_constructor")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_COMMA)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    // Once the comma is consumed the rule is pinned. A missing row_constructor after it is
    // recorded as an error, and the comma is not handed back.
    pinned_ = result_; // pin = 1
    result_ = result_ && row_constructor(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true when pinned lets the enclosing list continue after a malformed item instead
    // of failing the whole construct.
    return result_ || pinned_;
  }

// FROM ONLY? table_reference table_alias_definition? using_table_list_clause? dml_where_clause? returning_clause?
  public static boolean delete_dml_instruction(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction")) return false;
    // A cheap token check before any marker is created, so non-matching input costs no rollback.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_FROM)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_FROM);
    // After FROM the rule is pinned. Every later part is still attempted, and the node is
    // completed even when some of them fail.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, delete_dml_instruction_1(builder_, level_ + 1));
    // pinned_ comes first and result_ last, so this part is parsed even when an earlier part
    // failed. report_error_ records the failure without stopping the chain.
    result_ = pinned_ && report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, delete_dml_instruction_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, delete_dml_instruction_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, delete_dml_instruction_5(builder_, level_ + 1)) && result_;
    // returning_clause is the last element and is not wrapped in report_error_. A failure here
    // only lowers result_.
    result_ = pinned_ && delete_dml_instruction_6(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // Because the rule is pinned, a partial DELETE body still becomes a PG_DML_INSTRUCTION node
      // rather than being rolled back.
      marker_.done(PG_DML_INSTRUCTION);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

// 'ONLY'?
  private static boolean delete_dml_instruction_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PG_ONLY);
    return true;
  }

// table_alias_definition?
  private static boolean delete_dml_instruction_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_3")) return false;
    table_alias_definition(builder_, level_ + 1);
    return true;
  }

// using_table_list_clause?
  private static boolean delete_dml_instruction_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_4")) return false;
    using_table_list_clause(builder_, level_ + 1);
    return true;
  }

// dml_where_clause?
  private static boolean delete_dml_instruction_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_5")) return false;
    dml_where_clause(builder_, level_ + 1);
    return true;
  }

// returning_clause?
  private static boolean delete_dml_instruction_6(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_6")) return false;
    returning_clause(builder_, level_ + 1);
    return true;
  }

// delete_statement_inner
  public static boolean delete_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DELETE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = delete_statement_inner(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    // The marker is dropped when the inner rule already produced a node of this kind at the same
    // start. This avoids a nested duplicate.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_DELETE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PgTypes.PG_DELETE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // pinned_ is never set in this method, so the result is just that of delete_statement_inner.
    return result_ || pinned_;
  }

// DELETE delete_dml_instruction
   static boolean delete_statement_inner(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_statement_inner")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DELETE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DELETE);
    // The DELETE keyword pins the statement, so "DELETE" with a broken body is still reported as a
    // statement with errors.
    pinned_ = result_; // pin = 1
    result_ = result_ && delete_dml_instruction(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

// delete_statement_inner wrapped together with the latest done marker
  public static boolean delete_statement_left(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_statement_left")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DELETE)) return false;
    boolean result_ = false;
    // This wraps the most recently finished node together with the following DELETE. It requires a
    // valid left marker, and the guard returns false otherwise.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    if (!SqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "delete_statement_left")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = delete_statement_inner(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      // precede() opens a new marker before the earlier node, so the resulting PG_DELETE_STATEMENT
      // spans both that node and the DELETE just parsed.
      left_marker_.precede().done(PgTypes.PG_DELETE_STATEMENT);
    }
    else {
      // Only the DELETE attempt is rolled back. The earlier left node stays as it was.
      marker_.rollbackTo();
    }
    return result_;
  }

// with_dml_statement | select_statement | insert_statement | update_statement | delete_statement | truncate_statement
  public static boolean dml_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dml_statement")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in this order and the first match wins. A WITH prefix is therefore
    // matched before the plain statement forms.
    result_ = with_dml_statement(builder_, level_ + 1);
    if (!result_) result_ = select_statement(builder_, level_ + 1);
    if (!result_) result_ = insert_statement(builder_, level_ + 1);
    if (!result_) result_ = update_statement(builder_, level_ + 1);
    if (!result_) result_ = delete_statement(builder_, level_ + 1);
    if (!result_) result_ = truncate_statement(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    // If the chosen alternative already produced a PG_DML_STATEMENT-compatible node at the same
    // start, no extra wrapper is added.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_DML_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PgTypes.PG_DML_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

// WHERE <<dml_where_clause_1_0>>
  public static boolean dml_where_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dml_where_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_WHERE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_WHERE);
    // WHERE pins the clause. An empty or broken condition still yields a PG_WHERE_CLAUSE node with
    // an error.
    pinned_ = result_; // pin = 1
    result_ = result_ && dml_where_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_WHERE_CLAUSE);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

// dml_where_clause_1_0
  private static boolean dml_where_clause_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dml_where_clause_1")) return false;
    return dml_where_clause_1_0(builder_, level_ + 1);
  }

// where_current_of | simple_expression
  private static boolean dml_where_clause_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dml_where_clause_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // CURRENT OF is tried before a general expression. If it does not fully match, its marker
    // rolls back to CURRENT, and the same tokens are re-read as an expression.
    result_ = dml_where_clause_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

// CURRENT OF <<parseReference sql_cursor_reference>>
  private static boolean dml_where_clause_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dml_where_clause_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CURRENT);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_OF);
    // All three parts must match; otherwise nothing of CURRENT OF is consumed.
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

// TABLE ONLY? table_reference '*'?
  public static boolean explicit_table_expression(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explicit_table_expression")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_TABLE)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // This rule has no pin. Any missing part, such as a table reference after TABLE, rolls the
    // whole expression back and returns false.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TABLE);
    result_ = result_ && explicit_table_expression_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    // ONLY and the trailing '*' are both optional. Only the table reference is required after
    // TABLE.
    result_ = result_ && explicit_table_expression_3(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_EXPLICIT_TABLE_EXPRESSION)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PgTypes.PG_EXPLICIT_TABLE_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

// ONLY?
  private static boolean explicit_table_expression_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explicit_table_expression_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PG_ONLY);
    return true;
  }

// '*'?
  private static boolean explicit_table_expression_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explicit_table_expression_3")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PG_ASTERISK);
    return true;
  }

// FETCH fetch_clause_1 <<fetch_clause_2>> row_rows ONLY
  public static boolean fetch_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "fetch_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_FETCH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_FETCH);
    // FETCH pins the clause. Later parts are each attempted, and failures are reported rather than
    // discarding the clause.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, fetch_clause_1(builder_, level_ + 1));
    // The row count is optional, so both "FETCH FIRST ROW ONLY" and "FETCH FIRST 5 ROWS ONLY" are
    // accepted.
    result_ = pinned_ && report_error_(builder_, fetch_clause_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, row_rows(builder_, level_ + 1)) && result_;
    // The closing ONLY is required, but it is not reported through report_error_. Its absence only
    // makes result_ false.
    result_ = pinned_ && consumeToken(builder_, PG_ONLY) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_FETCH_CLAUSE);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

// fetch_clause_1_0
  private static boolean fetch_clause_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "fetch_clause_1")) return false;
    return fetch_clause_1_0(builder_, level_ + 1);
  }

// FIRST | NEXT
  private static boolean fetch_clause_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "fetch_clause_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_FIRST);
    // Exactly one of FIRST or NEXT is required.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_NEXT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

// <<parseNumber>>?
  private static boolean fetch_clause_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "fetch_clause_2")) return false;
    SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    return true;
  }

// frame_clause_0 frame_clause_1
  public static boolean frame_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "frame_clause")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // The RANGE/ROWS prefix is optional and always succeeds. Success of the frame clause is
    // decided by frame_clause_1 alone.
    result_ = frame_clause_0(builder_, level_ + 1);
    result_ = result_ && frame_clause_1(builder_, level_ + 1);
    // pinned_ is never set here. On failure the whole frame clause rolls back, including any RANGE
    // or ROWS already consumed.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_FRAME_CLAUSE);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

// frame_clause_0_0?
  private static boolean frame_clause_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "frame_clause_0")) return false;
    // The return value is ignored: a missing RANGE/ROWS is not an error.
    frame_clause_0_0(builder_, level_ + 1);
    return true;
  }

// RANGE | ROWS
  private static boolean frame_clause_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "frame_clause_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_RANGE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_ROWS);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

// frame_clause_1_0
  private static boolean frame_clause_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "frame_clause_1")) return false;
    return frame_clause_1_0(builder_, level_ + 1);
  }
}
