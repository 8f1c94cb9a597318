/*
 * Parses PostgreSQL DML text into PSI nodes. This covers queries with set operators and ORDER
 * BY/LIMIT tails, select clauses, FROM lists with joins and aliases, and INSERT, UPDATE, DELETE,
 * TRUNCATE and WITH statements. Each rule takes the shared PsiBuilder and a nesting level, opens a
 * marker, consumes tokens or calls sub-rules, and then completes the marker with a node type,
 * drops it, or rolls the builder back to it; the token position and the builder's latest completed
 * node are the state all rules share. Rules that begin with a keyword are usually pinned on it:
 * after that token they report success and record errors instead of backtracking, which stops the
 * caller from trying later alternatives. The _left rules, the alias rules and the join, union and
 * intersect rules wrap the node completed just before them, so they only work when called right
 * after that node is finished; dml_statement is the main entry point.
 */
package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.GeneratedParserUtilBase;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

/**
 * Parsing rules for PostgreSQL data-manipulation statements.
 */
@SuppressWarnings({ "SimplifiableIfStatement", "UnusedAssignment" })
public class PgDmlParsing
{
  // Static logger registered under this class's fully qualified name.
  public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.postgresql.PgDmlParsing");

  // Parses one FROM item followed by any number of ', item' repetitions and gives the whole run a
  // PG_JOIN_EXPRESSION node. After a successful parse it compares the latest completed node with
  // the start offset: when that node already begins here and PgGeneratedParser.type_extends_
  // accepts its type for PG_JOIN_EXPRESSION, the new marker is dropped rather than nesting a
  // second node over the same text. On failure the builder is rolled back to the first token.
  // from_clause and using_table_list_clause call it right after their keyword.
  public static boolean comma_join_expression(PsiBuilder builder_, int level_) {
    // Every rule begins with this guard; when recursion_guard_ refuses the current level the rule
    // returns false at once, before marking or consuming anything.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression")) return false;
    boolean result_ = false;
    // Offset of the first token, compared below with the start of the latest completed node to
    // detect a node that already covers exactly this construct.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // The first item is required; the comma-separated rest is optional, so a single table is also
    // a successful parse.
    result_ = from_table(builder_, level_ + 1);
    result_ = result_ && comma_join_expression_1(builder_, level_ + 1);
    // The latest completed node is only inspected on success; on failure last_ stays null and the
    // chain falls through to the rollback.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    // For 'a, b' the last node completed belongs to b and starts after the comma, so this test
    // fails and all of 'a, b' is completed as one PG_JOIN_EXPRESSION. Dropping happens only when a
    // node starting at a already has a type that type_extends_ accepts, which avoids a second
    // wrapper over identical text.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_JOIN_EXPRESSION)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PgTypes.PG_JOIN_EXPRESSION);
    }
    else {
      // Rolling back returns the builder to the first token and discards any nodes made by the
      // failed attempt.
      marker_.rollbackTo();
    }
    return result_;
  }

// comma_join_expression_1_0*
  private static boolean comma_join_expression_1(PsiBuilder builder_, int level_) {
    // Zero or more ', from_table' items; past the guard the method always returns true, so an
    // empty repetition is fine. If an item succeeds without moving the offset, the loop reports it
    // through empty_element_parsed_guard_ and stops, which keeps a rule that matches empty input
    // from looping forever.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!comma_join_expression_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "comma_join_expression_1");
        break;
      }
      // The reference offset moves on so the next iteration is checked against the position after
      // this item.
      offset_ = next_offset_;
    }
    return true;
  }

// comma_join_expression_1_0_0
  private static boolean comma_join_expression_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression_1_0")) return false;
    // Single-alternative wrapper that only adds a guard and a nesting level.
    return comma_join_expression_1_0_0(builder_, level_ + 1);
  }

// ',' from_table
  private static boolean comma_join_expression_1_0_0(PsiBuilder builder_, int level_) {
    // Comma and table form one unit: when the comma is not followed by a table the marker rolls
    // back, the comma is left unconsumed for the caller, and the repetition ends.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression_1_0_0")) return false;
    boolean result_ = false;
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
    // Parses ', row_constructor' and is pinned on the comma. Once the comma is consumed the rule
    // reports success even if no row follows, keeping the comma and leaving the gap to the
    // error-recording section. It is reached only through comma_row_constructor_parser_, which
    // row_constructor_comma_expression passes to parseAsTree.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_row_constructor")) return false;
    // Fast reject before any marker or error section is created.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_COMMA)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Opens an error-recording section that the exit call at the end must close; every path that
    // gets past this point reaches that call.
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    // From here on, a later failure does not undo the consumed comma.
    pinned_ = result_; // pin = 1
    result_ = result_ && row_constructor(builder_, level_ + 1);
    // Only an attempt that never matched the comma is rolled back; a pinned partial match keeps
    // its tokens and only the marker is dropped.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    // The exit call gets the result and the pin state and closes the section. Returning result_ ||
    // pinned_ tells the caller that a pinned attempt counts as a match even when the row part
    // failed.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

// FROM ONLY? table_reference table_alias_definition? using_table_list_clause? dml_where_clause? returning_clause?
  public static boolean delete_dml_instruction(PsiBuilder builder_, int level_) {
    // Parses what follows DELETE: FROM, optional ONLY, the target table, then an optional alias,
    // USING list, WHERE and RETURNING, producing a PG_DML_INSTRUCTION node. The rule is pinned on
    // FROM, so after FROM it completes its node and reports success even if later parts fail;
    // report_error_ and the error-recording section record those failures instead of backtracking.
    // For 'FROM ONLY t x USING u WHERE t.id = u.id' every step matches in turn.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction")) return false;
    // The instruction must begin with FROM; otherwise the rule returns false with no side effects.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_FROM)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_FROM);
    pinned_ = result_; // pin = 1
    // This first step after the pin still uses 'result_ &&', but result_ equals pinned_ at this
    // point, so it behaves like the steps after it.
    result_ = result_ && report_error_(builder_, delete_dml_instruction_1(builder_, level_ + 1));
    // Each step is written as 'pinned_ && report_error_(step) && result_', so it runs before the
    // earlier result is folded in, and a failed table name does not stop the alias, USING, WHERE
    // and RETURNING steps from being parsed. The name is read directly as SQL_TABLE_REFERENCE,
    // without the PG_TABLE_REFERENCE wrapper that table_reference would add.
    result_ = pinned_ && report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, delete_dml_instruction_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, delete_dml_instruction_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, delete_dml_instruction_5(builder_, level_ + 1)) && result_;
    // RETURNING is the last step and is not passed to report_error_; as an optional element it
    // returns true once past its guard.
    result_ = pinned_ && delete_dml_instruction_6(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // The node is completed even when later parts failed, so an incomplete DELETE still produces
      // PG_DML_INSTRUCTION with the errors recorded inside it.
      marker_.done(PG_DML_INSTRUCTION);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned result counts as success, so delete_statement_inner does not backtrack over the
    // consumed FROM.
    return result_ || pinned_;
  }

// 'ONLY'?
  private static boolean delete_dml_instruction_1(PsiBuilder builder_, int level_) {
    // Optional ONLY: the consume result is ignored and true returned, so a missing ONLY never
    // breaks the sequence.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PG_ONLY);
    return true;
  }

// table_alias_definition?
  private static boolean delete_dml_instruction_3(PsiBuilder builder_, int level_) {
    // Optional alias. table_alias_definition wraps the table reference parsed just before it, so
    // this step must directly follow that reference.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_3")) return false;
    table_alias_definition(builder_, level_ + 1);
    return true;
  }

// using_table_list_clause?
  private static boolean delete_dml_instruction_4(PsiBuilder builder_, int level_) {
    // Optional USING list of extra tables; without USING nothing is consumed.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_4")) return false;
    using_table_list_clause(builder_, level_ + 1);
    return true;
  }

// dml_where_clause?
  private static boolean delete_dml_instruction_5(PsiBuilder builder_, int level_) {
    // Optional WHERE, which here also accepts the WHERE CURRENT OF cursor form.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_5")) return false;
    dml_where_clause(builder_, level_ + 1);
    return true;
  }

// returning_clause?
  private static boolean delete_dml_instruction_6(PsiBuilder builder_, int level_) {
    // Optional RETURNING clause at the end of the DELETE.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_6")) return false;
    returning_clause(builder_, level_ + 1);
    return true;
  }

// delete_statement_inner
  public static boolean delete_statement(PsiBuilder builder_, int level_) {
    // Entry rule for DELETE: it checks for the keyword, runs delete_statement_inner and wraps the
    // result in PG_DELETE_STATEMENT. The inner rule creates no node of its own, so without this
    // wrapper the DELETE keyword and its PG_DML_INSTRUCTION would have no common parent.
    // dml_statement calls it after the WITH, query, INSERT and UPDATE alternatives have failed.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DELETE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = delete_statement_inner(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    // The inner rule drops its own marker and the PG_DML_INSTRUCTION node starts at FROM, not at
    // DELETE, so this test normally fails and a PG_DELETE_STATEMENT node is created over the whole
    // statement.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_DELETE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PgTypes.PG_DELETE_STATEMENT);
    }
    else {
      // Nothing matched: the builder returns to DELETE and no node remains.
      marker_.rollbackTo();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

// DELETE delete_dml_instruction
   static boolean delete_statement_inner(PsiBuilder builder_, int level_) {
    // DELETE followed by delete_dml_instruction, pinned on DELETE. It creates no node: its marker
    // is only dropped or rolled back. The callers choose the node: delete_statement wraps it as a
    // fresh statement, delete_statement_left wraps it together with a preceding WITH clause, and
    // returning_expression uses it inside a WITH entry. Because of the pin, a DELETE with a broken
    // remainder still reports success, which stops callers from trying further alternatives.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_statement_inner")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DELETE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DELETE);
    pinned_ = result_; // pin = 1
    // After DELETE, a failure in the instruction does not undo DELETE; the error is left to the
    // recording section.
    result_ = result_ && delete_dml_instruction(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // The marker is dropped rather than completed, so the tokens can be wrapped by whichever
      // caller invoked this rule.
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

// delete_statement_inner wrapped together with the latest done marker
  public static boolean delete_statement_left(PsiBuilder builder_, int level_) {
    // Variant for DELETE after a WITH clause. It takes the most recently completed node, parses
    // DELETE and the instruction, and then creates a PG_DELETE_STATEMENT that begins at that
    // earlier node, which becomes the statement's first child. It therefore has to run right after
    // that node is completed, as with_dml_statement_1_0 does after with_clause. If the inner rule
    // fails, the tokens after the earlier node are rolled back and false is returned.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_statement_left")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_DELETE)) return false;
    boolean result_ = false;
    // The latest completed node is the one to be wrapped; it is cast to Marker so that precede()
    // can be called on it.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    // Fails without consuming anything when invalid_left_marker_guard_ does not accept that node.
    if (!SqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "delete_statement_left")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = delete_statement_inner(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      // precede() opens a marker just before the earlier node. Completing it here makes
      // PG_DELETE_STATEMENT span from that node's start to the end of the DELETE.
      left_marker_.precede().done(PgTypes.PG_DELETE_STATEMENT);
    }
    else {
      // On failure only the tokens after the earlier node are undone; the earlier node itself
      // stays as it was.
      marker_.rollbackTo();
    }
    return result_;
  }

// with_dml_statement | select_statement | insert_statement | update_statement | delete_statement | truncate_statement
  public static boolean dml_statement(PsiBuilder builder_, int level_) {
    // Main entry for a DML statement. It tries a WITH-prefixed statement, a query, INSERT, UPDATE,
    // DELETE and TRUNCATE in that order and keeps the first that succeeds. The result goes under a
    // PG_DML_STATEMENT node unless the statement node just completed already starts here with a
    // type that type_extends_ accepts for PG_DML_STATEMENT. The rule is not pinned: if no
    // alternative matches, the builder is rolled back and false returned.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dml_statement")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITH is tried first. with_dml_statement makes a query, INSERT, UPDATE or DELETE that follows
    // a WITH clause take that clause as its first child, whereas select_statement alone only
    // covers WITH inside a plain query.
    result_ = with_dml_statement(builder_, level_ + 1);
    if (!result_) result_ = select_statement(builder_, level_ + 1);
    // Each alternative runs only if all earlier ones failed. Alternatives that pin on their
    // keyword return true once that keyword is consumed, so a broken INSERT ends the chain instead
    // of letting the later rules retry the same tokens.
    if (!result_) result_ = insert_statement(builder_, level_ + 1);
    if (!result_) result_ = update_statement(builder_, level_ + 1);
    if (!result_) result_ = delete_statement(builder_, level_ + 1);
    if (!result_) result_ = truncate_statement(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    // When the statement node just completed starts at this offset with a type accepted for
    // PG_DML_STATEMENT, the extra wrapper is dropped; otherwise the statement is wrapped.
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
    // WHERE followed by either CURRENT OF cursor or an expression, completed as PG_WHERE_CLAUSE.
    // DELETE and UPDATE use this rule, while queries use where_clause, which lacks the cursor
    // form. It is pinned on WHERE, so a WHERE with nothing usable after it still yields a clause
    // with a recorded error.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dml_where_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_WHERE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_WHERE);
    pinned_ = result_; // pin = 1
    // The condition is required after WHERE, but a failure only records an error because the
    // clause is already pinned.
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
    // CURRENT OF is tried first. If the tokens do not form a complete cursor reference the attempt
    // rolls back, and the same tokens go to the general expression parser.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dml_where_clause_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = dml_where_clause_1_0_0(builder_, level_ + 1);
    // parseSimpleExpression is called with 0 as its last argument, the value used for most
    // expressions in this class.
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
    // All three parts are required: 'CURRENT OF cur' consumes CURRENT, OF and the cursor name as
    // SQL_CURSOR_REFERENCE, while 'CURRENT x' rolls back to CURRENT.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dml_where_clause_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CURRENT);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_OF);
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
    // TABLE [ONLY] name [*] as a query primary, completed as PG_EXPLICIT_TABLE_EXPRESSION. The
    // rule is not pinned: a TABLE keyword without a following name rolls back completely and
    // query_primary reports failure.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explicit_table_expression")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_TABLE)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TABLE);
    result_ = result_ && explicit_table_expression_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    // The trailing '*' is optional; for 'TABLE ONLY t *' the tokens TABLE, ONLY, t and '*' all go
    // into one node.
    result_ = result_ && explicit_table_expression_3(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    // The table name node starts after TABLE, so this test normally fails and a new
    // PG_EXPLICIT_TABLE_EXPRESSION is completed.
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
    // FETCH FIRST|NEXT [count] ROW|ROWS ONLY, pinned on FETCH and completed as PG_FETCH_CLAUSE.
    // 'FETCH NEXT 5 ROWS ONLY' consumes all five tokens, and 'FETCH FIRST ROW ONLY' skips the
    // optional count. After FETCH every step is still tried even if an earlier one failed, so a
    // missing FIRST does not stop ROWS ONLY from being parsed.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "fetch_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_FETCH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_FETCH);
    pinned_ = result_; // pin = 1
    // FIRST or NEXT must follow; both are accepted the same way.
    result_ = result_ && report_error_(builder_, fetch_clause_1(builder_, level_ + 1));
    // The count is optional, so 'FETCH FIRST ROW ONLY' passes this step without consuming
    // anything.
    result_ = pinned_ && report_error_(builder_, fetch_clause_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, row_rows(builder_, level_ + 1)) && result_;
    // ONLY closes the clause; as the last step it is not passed to report_error_.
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
    // FIRST is tried before NEXT; if neither matches, the step rolls back and fails.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "fetch_clause_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_FIRST);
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
    // parseNumber's outcome is ignored, which makes the count optional.
    SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    return true;
  }

// frame_clause_0 frame_clause_1
  public static boolean frame_clause(PsiBuilder builder_, int level_) {
    // Window frame: optional RANGE or ROWS followed by one bound, or by BETWEEN bound AND bound,
    // completed as PG_FRAME_CLAUSE. window_body calls it as its last optional part.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "frame_clause")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // RANGE or ROWS is optional, so a bare bound such as 'CURRENT ROW' is also a frame clause.
    result_ = frame_clause_0(builder_, level_ + 1);
    result_ = result_ && frame_clause_1(builder_, level_ + 1);
    // pinned_ is not set in this rule, so any failure rolls back, including an already consumed
    // RANGE or ROWS.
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
    frame_clause_0_0(builder_, level_ + 1);
    return true;
  }

// RANGE | ROWS
  private static boolean frame_clause_0_0(PsiBuilder builder_, int level_) {
    // RANGE is tried before ROWS; exactly one of them can match the next token.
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

  // Bound part of a frame: a single frame_pos, or else the BETWEEN form, tried from the same
  // position after the single form has rolled back.
  private static boolean frame_clause_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_clause_1_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = frame_pos(b, l + 1);
    if (!r) r = frame_clause_1_0_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // BETWEEN pos AND pos, with all four parts required. 'BETWEEN UNBOUNDED PRECEDING AND CURRENT
  // ROW' consumes BETWEEN, UNBOUNDED, PRECEDING, AND, CURRENT and ROW. Any missing piece rolls
  // back the whole form.
  private static boolean frame_clause_1_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_clause_1_0_1")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_BETWEEN);
    r = r && frame_pos(b, l + 1);
    r = r && consumeToken(b, PG_AND);
    r = r && frame_pos(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // One frame bound: CURRENT ROW, or an offset (UNBOUNDED or an expression) followed by PRECEDING
  // or FOLLOWING. Examples are 'CURRENT ROW', 'UNBOUNDED FOLLOWING' and '3 PRECEDING'. The CURRENT
  // ROW form gets the first chance at the tokens.
  static boolean frame_pos(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_pos")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = frame_pos_0(b, l + 1);
    if (!r) r = frame_pos_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // CURRENT and ROW must both be present; CURRENT alone rolls back, so the second alternative sees
  // it again.
  private static boolean frame_pos_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_pos_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_CURRENT);
    r = r && consumeToken(b, PG_ROW);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // Offset and direction are both required; an offset without PRECEDING or FOLLOWING rolls back
  // the offset too.
  private static boolean frame_pos_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_pos_1")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = frame_pos_1_0(b, l + 1);
    r = r && frame_pos_1_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  private static boolean frame_pos_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_pos_1_0")) return false;
    return frame_pos_1_0_0(b, l + 1);
  }

  // UNBOUNDED is checked before the expression parser is offered the same token.
  private static boolean frame_pos_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_pos_1_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_UNBOUNDED);
    if (!r) r = parseSimpleExpression(b, l + 1, 0);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  private static boolean frame_pos_1_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_pos_1_1")) return false;
    return frame_pos_1_1_0(b, l + 1);
  }

  // PRECEDING or FOLLOWING, tried in that order.
  private static boolean frame_pos_1_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_pos_1_1_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_PRECEDING);
    if (!r) r = consumeToken(b, PG_FOLLOWING);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // !keyword
  static boolean from_alias_condition(PsiBuilder b, int l) {
    // Negative lookahead used by from_alias_definition. It succeeds only when the next token is
    // neither a reserved keyword nor one of the listed words, and it never consumes anything. This
    // keeps words such as JOIN, WHERE or ORDER after a FROM item from being read as an alias: in
    // 'FROM t JOIN u' the check sees JOIN, so no alias is made for t and the join loop gets JOIN.
    if (!recursion_guard_(b, l, "from_alias_condition")) return false;
    boolean r = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_NOT_");
    // The '_SECTION_NOT_' section marks a negative check, and the result is the inverse of the
    // keyword test.
    r = !from_alias_condition_0(b, l + 1);
    // Always rolled back: the check looks at the next token without consuming it, whatever the
    // outcome.
    m.rollbackTo();
    r = exitErrorRecordingSection(b, r, l, false, "_SECTION_NOT_", null);
    return r;
  }

  private static boolean from_alias_condition_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_condition_0")) return false;
    return from_alias_condition_0_0(b, l + 1);
  }

  private static boolean from_alias_condition_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_condition_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    // reservedKeywordCondition covers reserved words. The explicit list adds join words, set
    // operators and clause starters that must not be taken as alias names after a FROM item.
    r = reservedKeywordCondition(b, l + 1);
    if (!r) r = consumeToken(b, PG_CROSS);
    if (!r) r = consumeToken(b, PG_EXCEPT);
    if (!r) r = consumeToken(b, PG_FETCH);
    if (!r) r = consumeToken(b, PG_FOR);
    if (!r) r = consumeToken(b, PG_FULL);
    if (!r) r = consumeToken(b, PG_GROUP);
    if (!r) r = consumeToken(b, PG_HAVING);
    if (!r) r = consumeToken(b, PG_INNER);
    if (!r) r = consumeToken(b, PG_INTERSECT);
    if (!r) r = consumeToken(b, PG_JOIN);
    if (!r) r = consumeToken(b, PG_LEFT);
    if (!r) r = consumeToken(b, PG_LIMIT);
    if (!r) r = consumeToken(b, PG_LOOP);
    if (!r) r = consumeToken(b, PG_NATURAL);
    if (!r) r = consumeToken(b, PG_OFFSET);
    if (!r) r = consumeToken(b, PG_ON);
    if (!r) r = consumeToken(b, PG_ORDER);
    if (!r) r = consumeToken(b, PG_RETURNING);
    if (!r) r = consumeToken(b, PG_RIGHT);
    if (!r) r = consumeToken(b, PG_THEN);
    if (!r) r = consumeToken(b, PG_UNION);
    if (!r) r = consumeToken(b, PG_USING);
    if (!r) r = consumeToken(b, PG_WHERE);
    if (!r) r = consumeToken(b, PG_WINDOW);
    if (!r) r = consumeToken(b, PG_WITH);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // AS? from_alias_condition identifier column_alias_list?
  public static boolean from_alias_definition(PsiBuilder b, int l) {
    // Left-extending alias rule. Right after a table primary is completed, it parses [AS] alias
    // [(column list)] and wraps the earlier node together with these tokens into
    // PG_FROM_ALIAS_DEFINITION. For 'FROM orders AS o', the node for orders is taken from the
    // builder, AS and o are consumed, and the new node starts at orders. When no acceptable
    // identifier follows, everything is rolled back, including a consumed AS.
    if (!recursion_guard_(b, l, "from_alias_definition")) return false;
    boolean r = false;
    // The node to wrap is the one completed just before, normally the table primary parsed by
    // from_table.
    Marker left_marker = (Marker) b.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(b, left_marker, "from_alias_definition")) return false;
    Marker m = b.mark();
    r = from_alias_definition_0(b, l + 1);
    // The keyword check runs after AS, so 'AS where' is refused too, and before the identifier, so
    // a listed keyword never becomes an alias.
    r = r && from_alias_condition(b, l + 1);
    r = r && parseIdentifier(b, l + 1);
    // An optional column list, as in 't AS x(a, b)', is included inside the alias node.
    r = r && from_alias_definition_3(b, l + 1);
    if (r) {
      m.drop();
      // Wraps the earlier table node and the alias into PG_FROM_ALIAS_DEFINITION, starting at the
      // table's first token.
      left_marker.precede().done(PG_FROM_ALIAS_DEFINITION);
    } else {
      // No alias: the rollback also restores a consumed AS, leaving it for the caller.
      m.rollbackTo();
    }
    return r;
  }

  // AS?
  private static boolean from_alias_definition_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_definition_0")) return false;
    consumeToken(b, PG_AS);
    return true;
  }

  // column_alias_list?
  private static boolean from_alias_definition_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_definition_3")) return false;
    PgDdlParsing.column_alias_list(b, l + 1);
    return true;
  }

  // FROM comma_join_expression, pinned on FROM
  public static boolean from_clause(PsiBuilder b, int l) {
    // Queries reach this rule through table_expression, and UPDATE reaches it through
    // update_dml_instruction. Both get a PG_FROM_CLAUSE node, which is completed even when the
    // list after FROM fails.
    if (!recursion_guard_(b, l, "from_clause")) return false;
    if (!nextTokenIs(b, PG_FROM)) return false;
    boolean r = false, p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_FROM);
    p = r;
    // Without a valid list after FROM the clause is still completed, since the rule is pinned once
    // FROM is consumed.
    r = r && comma_join_expression(b, l + 1);
    if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(PG_FROM_CLAUSE);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // table_primary from_alias_definition? join_expression*
  static boolean from_table(PsiBuilder b, int l) {
    // One FROM item: a table primary, an optional alias that wraps it, and any number of joins,
    // each of which wraps the node completed before it. The rule creates no node itself; its
    // marker only allows a rollback when the table primary fails.
    if (!recursion_guard_(b, l, "from_table")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = table_primary(b, l + 1);
    // The alias step wraps the table primary, and each join in the next step wraps whatever node
    // was completed last, so these steps must run in this order.
    r = r && from_table_1(b, l + 1);
    r = r && from_table_2(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // from_alias_definition?
  private static boolean from_table_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_table_1")) return false;
    from_alias_definition(b, l + 1);
    return true;
  }

  // join_expression*
  private static boolean from_table_2(PsiBuilder b, int l) {
    // Repeats join_expression until one fails or consumes nothing. The offset check guards against
    // endless repetition.
    if (!recursion_guard_(b, l, "from_table_2")) return false;
    int c = b.getCurrentOffset();
    while (true) {
      if (!join_expression(b, l + 1)) break;
      int c1 = b.getCurrentOffset();
      if (c == c1) {
        empty_element_parsed_guard_(b, c, "from_table_2");
        break;
      }
      c = c1;
    }
    return true;
  }

  // GROUP BY simple_expression {"," simple_expression}*, pinned on GROUP
  public static boolean group_by_clause(PsiBuilder b, int l) {
    // GROUP BY expr {, expr}, pinned on GROUP and completed as PG_GROUP_BY_CLAUSE. 'GROUP BY a, b'
    // consumes GROUP, BY and a, then ', b' in the loop.
    if (!recursion_guard_(b, l, "group_by_clause")) return false;
    if (!nextTokenIs(b, PG_GROUP)) return false;
    boolean r = false, p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_GROUP);
    p = r;
    // A missing BY is recorded, but the expression list is still parsed after it.
    r = r && report_error_(b, consumeToken(b, PG_BY));
    r = p && report_error_(b, parseSimpleExpression(b, l + 1, 0)) && r;
    // Extra ', expr' items. The loop always succeeds, so 'GROUP BY a' with no commas completes
    // too.
    r = p && group_by_clause_3(b, l + 1) && r;
    if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(PG_GROUP_BY_CLAUSE);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // {" , " simple_expression}
  private static boolean group_by_clause_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_by_clause_3")) return false;
    int c = b.getCurrentOffset();
    while (true) {
      if (!group_by_clause_3_0(b, l + 1)) break;
      int c1 = b.getCurrentOffset();
      if (c == c1) {
        empty_element_parsed_guard_(b, c, "group_by_clause_3");
        break;
      }
      c = c1;
    }
    return true;
  }

  // " , " simple_expression
  private static boolean group_by_clause_3_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_by_clause_3_0")) return false;
    return group_by_clause_3_0_0(b, l + 1);
  }

  // "," simple_expression
  private static boolean group_by_clause_3_0_0(PsiBuilder b, int l) {
    // A comma not followed by an expression rolls back, leaving the comma for the caller.
    if (!recursion_guard_(b, l, "group_by_clause_3_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && parseSimpleExpression(b, l + 1, 0);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // HAVING simple_expression {"," simple_expression}*, pinned on HAVING
  public static boolean having_clause(PsiBuilder b, int l) {
    // HAVING expr {, expr}, pinned on HAVING and completed as PG_HAVING_CLAUSE; table_expression
    // calls it last, after GROUP BY.
    if (!recursion_guard_(b, l, "having_clause")) return false;
    if (!nextTokenIs(b, PG_HAVING)) return false;
    boolean r = false, p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_HAVING);
    p = r;
    // The first expression is required. For 'HAVING count(*) > 1' the comma loop then matches
    // nothing and the clause ends.
    r = r && report_error_(b, parseSimpleExpression(b, l + 1, 0));
    r = p && having_clause_2(b, l + 1) && r;
    if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(PG_HAVING_CLAUSE);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // {" , " simple_expression}
  private static boolean having_clause_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "having_clause_2")) return false;
    int c = b.getCurrentOffset();
    while (true) {
      if (!having_clause_2_0(b, l + 1)) break;
      int c1 = b.getCurrentOffset();
      if (c == c1) {
        empty_element_parsed_guard_(b, c, "having_clause_2");
        break;
      }
      c = c1;
    }
    return true;
  }

  // " , " simple_expression
  private static boolean having_clause_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "having_clause_2_0")) return false;
    return having_clause_2_0_0(b, l + 1);
  }

  // "," simple_expression
  private static boolean having_clause_2_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "having_clause_2_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && parseSimpleExpression(b, l + 1, 0);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // table_op_tail
  static boolean inner_table_op_tail(PsiBuilder b, int l) {
    // Extends the node completed just before it so that it also covers a following ORDER BY,
    // LIMIT, OFFSET, FETCH or INTO tail. For 'SELECT a FROM t LIMIT 1' inside query_expression,
    // the latest node is typically the one for the query before LIMIT; after the tail, a node of
    // the same type spans through LIMIT 1. table_op_tail may match nothing, and the node is then
    // re-created over the same tokens.
    if (!recursion_guard_(b, l, "inner_table_op_tail")) return false;
    boolean r = false;
    Marker left_marker = (Marker) b.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(b, left_marker, "inner_table_op_tail")) return false;
    Marker m = b.mark();
    r = table_op_tail(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
      // A new node of the same element type is created in front of the earlier node and completed
      // here, so it covers that node's tokens plus the tail.
      left_marker.precede().done(((LighterASTNode) left_marker).getTokenType());
      // The original marker is then dropped, leaving a single node of that type instead of two
      // nested ones.
      left_marker.drop();
    }
    return r;
  }

  // Parses what follows INSERT: INTO, the target table with its optional column list, a row
  // source, and an optional RETURNING clause. The result is completed as PG_DML_INSTRUCTION, and
  // the rule is pinned on INTO. For 'INTO t (a, b) VALUES (1, 2) RETURNING a', the table step
  // takes t (a, b), the row source is the VALUES list, and RETURNING a closes the node.
  public static boolean insert_dml_instruction(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction")) return false;
    if (!nextTokenIs(builder_, PG_INTO)) return false;
    boolean result_ = false, pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_INTO);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, PgGeneratedParser.table_opt_column_list(builder_, level_ + 1));
    // The row source follows the target; an error here is recorded, and RETURNING is still
    // attempted.
    result_ = pinned_ && report_error_(builder_, insert_dml_instruction_2(builder_, level_ + 1)) && result_;
    // RETURNING is optional and succeeds once past its guard.
    result_ = pinned_ && insert_dml_instruction_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // The node is completed even after errors, because the rule pins on INTO.
      marker_.done(PG_DML_INSTRUCTION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (DEFAULT VALUES | values_expression | query_expression)
  private static boolean insert_dml_instruction_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_2")) return false;
    return insert_dml_instruction_2_0(builder_, level_ + 1);
  }

  // DEFAULT VALUES | values_expression | query_expression
  private static boolean insert_dml_instruction_2_0(PsiBuilder builder_, int level_) {
    // DEFAULT VALUES, a VALUES list and a query are tried in that order, and the first success
    // wins.
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_2_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = insert_dml_instruction_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = values_expression(builder_, level_ + 1);
    if (!result_) result_ = query_expression(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DEFAULT VALUES
  private static boolean insert_dml_instruction_2_0_0(PsiBuilder builder_, int level_) {
    // DEFAULT and VALUES are both required; DEFAULT alone rolls back, so the later alternatives
    // see it again.
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_2_0_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_DEFAULT);
    result_ = result_ && consumeToken(builder_, PG_VALUES);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // returning_clause?
  private static boolean insert_dml_instruction_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "insert_dml_instruction_3")) return false;
    returning_clause(builder_, level_ + 1);
    return true;
  }

  /**
   * insert_statement
   * : insert_statement_inner
   * ;
   */
  public static boolean insert_statement(PsiBuilder builder_, int level_) {
    // Entry rule for INSERT. It runs insert_statement_inner and completes PG_INSERT_STATEMENT over
    // the whole statement, unless the latest completed node already starts at INSERT with a type
    // that type_extends_ accepts. dml_statement calls it after the WITH and query alternatives.
    if (!recursion_guard_(builder_, level_, "insert_statement")) return false;
    if (!nextTokenIs(builder_, PG_INSERT)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // The inner rule pins on INSERT and creates no node, so the statement node is made here.
    result_ = insert_statement_inner(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // The PG_DML_INSTRUCTION node begins at INTO, not at INSERT, so this drop branch is normally
    // not taken.
    if (last_ != null &&
      last_.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last_.getTokenType(), PG_INSERT_STATEMENT)) {
      marker_.drop();
    }

    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_INSERT_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * insert_statement_inner
   * : INSERT insert_dml_instruction
   * ;
   */
  static boolean insert_statement_inner(PsiBuilder builder_, int level_) {
    // INSERT followed by insert_dml_instruction, pinned on INSERT and creating no node of its own.
    // insert_statement, insert_statement_left and returning_expression each decide how its tokens
    // are wrapped.
    if (!recursion_guard_(builder_, level_, "insert_statement_inner")) return false;
    if (!nextTokenIs(builder_, PG_INSERT)) return false;
    boolean result_ = false, pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_INSERT);
    pinned_ = result_;
    result_ = result_ && insert_dml_instruction(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // Dropped, not completed: the caller decides whether the tokens become PG_INSERT_STATEMENT
      // on their own or wrap an earlier WITH clause.
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * insert_statement_inner, wrapping the preceding node into an insert statement
   * ;
   */
  public static boolean insert_statement_left(PsiBuilder builder_, int level_) {
    // Variant for INSERT after a WITH clause. It parses the INSERT and creates PG_INSERT_STATEMENT
    // beginning at the node completed just before it, which becomes the first child. It must be
    // called directly after that node is completed. If the next token is not INSERT, or
    // invalid_left_marker_guard_ rejects the earlier node, it fails without consuming anything.
    if (!recursion_guard_(builder_, level_, "insert_statement_left")) return false;
    if (!nextTokenIs(builder_, PG_INSERT)) return false;
    boolean result_ = false;
    final PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "insert_statement_left")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = insert_statement_inner(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      // The earlier node, the WITH clause when called from with_dml_statement_1_0, becomes the
      // first child of the new PG_INSERT_STATEMENT.
      left_marker_.precede().done(PG_INSERT_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /**
   * intersect_expression
   *   : intersect_op query_primary
   *   ;
   */
  public static boolean intersect_expression(PsiBuilder builder_, int level_) {
    // Left-extending INTERSECT [ALL] step. It wraps the node completed before it and one more
    // query primary into PG_INTERSECT_EXPRESSION. query_factor_1 calls it in a loop, and each call
    // wraps the previous result, so 'a INTERSECT b INTERSECT c' nests as ((a INTERSECT b)
    // INTERSECT c). The rule pins on the operator.
    if (!recursion_guard_(builder_, level_, "intersect_expression")) return false;
    if (!nextTokenIs(builder_, PG_INTERSECT)) return false;
    boolean result_ = false, pinned_ = false;
    final PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "intersect_expression")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = intersect_op(builder_, level_ + 1);
    pinned_ = result_;
    // The right side is a single query primary, not a whole query_factor; repetition happens in
    // the caller's loop.
    result_ = result_ && query_primary(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
      // Pinned attempts wrap too, so 'a INTERSECT' with no right side still forms a node with an
      // error.
      left_marker_.precede().done(PG_INTERSECT_EXPRESSION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // INTERSECT ALL?
  static boolean intersect_op(PsiBuilder builder_, int level_) {
    // INTERSECT optionally followed by ALL; nextTokenIs rejects other tokens before a marker is
    // made.
    if (!recursion_guard_(builder_, level_, "intersect_op")) return false;
    if (!nextTokenIs(builder_, PG_INTERSECT)) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_INTERSECT);
    result_ = result_ && intersect_op_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALL?
  private static boolean intersect_op_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "intersect_op_1")) return false;
    consumeToken(builder_, PG_ALL);
    return true;
  }

  /**
   * into_clause
   * : INTO temporary_or_temp? TABLE? table_reference
   * ;
   */
  public static boolean into_clause(PsiBuilder builder_, int level_) {
    // INTO [TEMPORARY|TEMP] [TABLE] table, pinned on INTO and completed as PG_INTO_CLAUSE. It is
    // reached through into_clause_parser_, which select_into_clause passes to if_pl.
    if (!recursion_guard_(builder_, level_, "into_clause")) return false;
    if (!nextTokenIs(builder_, PG_INTO)) return false;
    boolean result_ = false, pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_INTO);
    pinned_ = result_;
    // TEMPORARY or TEMP is optional and checked through PgDdlParsing.temporary_or_temp.
    result_ = result_ && report_error_(builder_, into_clause_1(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, into_clause_2(builder_, level_ + 1)) && result_;
    // The target table name is required; for 'INTO TEMP TABLE t' the tokens INTO, TEMP, TABLE and
    // t are consumed.
    result_ = pinned_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_INTO_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // temporary_or_temp?
  private static boolean into_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "into_clause_1")) return false;
    PgDdlParsing.temporary_or_temp(builder_, level_ + 1);
    return true;
  }

  // TABLE?
  private static boolean into_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "into_clause_2")) return false;
    consumeToken(builder_, PG_TABLE);
    return true;
  }

  // ON followed by the join condition, completed as PG_JOIN_CONDITION_CLAUSE and pinned on ON, so
  // 'ON' without an expression still yields the clause with an error. join_expression_2_0 tries it
  // before using_clause.
  public static boolean join_condition_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_condition_clause")) return false;
    if (!nextTokenIs(builder_, PG_ON)) return false;
    boolean result_ = false, pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ON);
    pinned_ = result_;
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_JOIN_CONDITION_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * join_expression
   *   : join_op from_table join_expression_2
   *   ;
   */
  public static boolean join_expression(PsiBuilder builder_, int level_) {
    // Left-extending join. It parses a join operator, a right-hand FROM item and an optional ON or
    // USING condition, then wraps the node completed before it, the right item and the condition
    // into PG_JOIN_EXPRESSION. There is no keyword pre-check because join_op can start with
    // several words. A failed join_op rolls everything back, which ends from_table's join loop.
    if (!recursion_guard_(builder_, level_, "join_expression")) return false;
    boolean result_ = false, pinned_ = false;
    // The node to wrap is the latest completed one: the first table, its alias node, or an earlier
    // join.
    final PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "join_expression")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // join_op consumes the whole join keyword sequence; the rule pins only once JOIN is reached.
    result_ = join_op(builder_, level_ + 1);
    pinned_ = result_;
    // The right side is a full from_table, which runs its own alias and join loop. A join written
    // directly after the right table, with no ON or USING between, therefore attaches to that
    // right table. A join written after a condition is left to the caller's loop, which wraps this
    // whole join.
    result_ = result_ && report_error_(builder_, from_table(builder_, level_ + 1));
    // join_expression_2 always succeeds, so no join kind needs a condition here; 'CROSS JOIN t'
    // and 'a JOIN b ON x' both pass.
    result_ = pinned_ && join_expression_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
      // The new PG_JOIN_EXPRESSION starts at the earlier node, which makes that node the left
      // operand.
      left_marker_.precede().done(PG_JOIN_EXPRESSION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // join_expression_2_0?
  private static boolean join_expression_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_expression_2")) return false;
    join_expression_2_0(builder_, level_ + 1);
    return true;
  }

  // join_condition_clause | using_clause
  private static boolean join_expression_2_0(PsiBuilder builder_, int level_) {
    // An ON condition is tried before USING (columns); with neither present, the join has no
    // condition.
    if (!recursion_guard_(builder_, level_, "join_expression_2_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = join_condition_clause(builder_, level_ + 1);
    if (!result_) result_ = using_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NATURAL? (CROSS | INNER | (LEFT | RIGHT | FULL) OUTER?)? JOIN
  static boolean join_op(PsiBuilder builder_, int level_) {
    // Join operator: optional NATURAL, optional CROSS, INNER or LEFT/RIGHT/FULL [OUTER], then the
    // required JOIN. 'NATURAL LEFT OUTER JOIN' consumes all four words. 'LEFT t' fails at JOIN and
    // rolls back, which is how join_expression learns there is no join.
    if (!recursion_guard_(builder_, level_, "join_op")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = join_op_0(builder_, level_ + 1);
    result_ = result_ && join_op_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_JOIN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NATURAL?
  private static boolean join_op_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_0")) return false;
    consumeToken(builder_, PG_NATURAL);
    return true;
  }

  // join_op_1_0?
  private static boolean join_op_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_1")) return false;
    join_op_1_0(builder_, level_ + 1);
    return true;
  }

  // CROSS | INNER | (LEFT | RIGHT | FULL) OUTER?
  private static boolean join_op_1_0(PsiBuilder builder_, int level_) {
    // CROSS, INNER or an outer-join kind. The whole group is optional, so a bare JOIN is accepted.
    if (!recursion_guard_(builder_, level_, "join_op_1_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CROSS);
    if (!result_) result_ = consumeToken(builder_, PG_INNER);
    if (!result_) result_ = join_op_1_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (LEFT | RIGHT | FULL) OUTER?
  private static boolean join_op_1_0_2(PsiBuilder builder_, int level_) {
    // LEFT, RIGHT or FULL, optionally followed by OUTER.
    if (!recursion_guard_(builder_, level_, "join_op_1_0_2")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = join_op_1_0_2_0(builder_, level_ + 1);
    result_ = result_ && join_op_1_0_2_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (LEFT | RIGHT | FULL)
  private static boolean join_op_1_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_1_0_2_0")) return false;
    return join_op_1_0_2_0_0(builder_, level_ + 1);
  }

  // LEFT | RIGHT | FULL
  private static boolean join_op_1_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_1_0_2_0_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_LEFT);
    if (!result_) result_ = consumeToken(builder_, PG_RIGHT);
    if (!result_) result_ = consumeToken(builder_, PG_FULL);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // OUTER?
  private static boolean join_op_1_0_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "join_op_1_0_2_1")) return false;
    consumeToken(builder_, PG_OUTER);
    return true;
  }

  /**
   * limit_clause
   *   : LIMIT (ALL | NUMBER)
   *   ;
   */
  public static boolean limit_clause(PsiBuilder builder_, int level_) {
    // LIMIT ALL or LIMIT number, pinned on LIMIT and completed as PG_LIMIT_CLAUSE; table_op_tail
    // tries it after ORDER BY.
    if (!recursion_guard_(builder_, level_, "limit_clause")) return false;
    if (!nextTokenIs(builder_, PG_LIMIT)) return false;
    boolean result_ = false, pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_LIMIT);
    pinned_ = result_;
    // ALL or a number must follow; a failure is recorded inside the pinned clause.
    result_ = result_ && limit_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_LIMIT_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (ALL | NUMBER)
  private static boolean limit_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "limit_clause_1")) return false;
    return limit_clause_1_0(builder_, level_ + 1);
  }

  // ALL | NUMBER
  private static boolean limit_clause_1_0(PsiBuilder builder_, int level_) {
    // ALL is tried before parseNumber.
    if (!recursion_guard_(builder_, level_, "limit_clause_1_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ALL);
    if (!result_) result_ = parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * named_query_definition
   *   : identifier column_alias_list? AS '(' returning_expression ')'
   *   ;
   */
  public static boolean named_query_definition(PsiBuilder builder_, int level_) {
    // One WITH entry: a name, an optional column list, AS and a parenthesized statement, completed
    // as PG_NAMED_QUERY_DEFINITION. For 'recent(id) AS (SELECT id FROM t)', the name is recent,
    // the column list is (id), and returning_expression parses the statement inside the
    // parentheses.
    if (!recursion_guard_(builder_, level_, "named_query_definition")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && named_query_definition_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_AS);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    // returning_expression accepts a query or an INSERT, UPDATE or DELETE inside the parentheses.
    result_ = result_ && returning_expression(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    // Not pinned: any missing part, such as the closing ')', rolls back the whole entry and the
    // caller gets false.
    if (result_) {
      marker_.done(PG_NAMED_QUERY_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // column_alias_list?
  private static boolean named_query_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "named_query_definition_1")) return false;
    PgDdlParsing.column_alias_list(builder_, level_ + 1);
    return true;
  }

  public static boolean offset_clause(PsiBuilder builder_, int level_) {
    // OFFSET number followed by an optional ROW or ROWS, pinned on OFFSET and completed as
    // PG_OFFSET_CLAUSE. 'OFFSET 10 ROWS' consumes all three tokens, and 'OFFSET 10' skips the
    // optional step.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "offset_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_OFFSET)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OFFSET);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1));
    result_ = pinned_ && offset_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_OFFSET_CLAUSE);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                                                               result_,
                                                               level_,
                                                               pinned_,
                                                               "_SECTION_GENERAL_",
                                                               null);
    return result_ || pinned_;
  }

  // row_rows?
  private static boolean offset_clause_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "offset_clause_2")) return false;
    row_rows(builder_, level_ + 1);
    return true;
  }

  // Consumes the PG_OP_EQ token used in SET assignments. There is no guard or marker, and a failed
  // consume leaves the position unchanged.
  static boolean op_assign(PsiBuilder builder_, int level_) {
    return SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
  }

  // ORDER BY item {, item}, pinned on ORDER and completed as PG_ORDER_BY_CLAUSE. table_op_tail
  // uses it after queries and VALUES lists, and window_body uses it inside window definitions. A
  // missing BY is recorded, but the items are still parsed.
  public static boolean order_by_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_by_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ORDER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ORDER);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_BY));
    // The first ordering item may carry ASC, DESC or a USING operator and is followed by the NULLS
    // ordering step.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, order_expression(builder_, level_ + 1)) && result_;
    result_ = pinned_ && order_by_clause_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_ORDER_BY_CLAUSE);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                                                               result_,
                                                               level_,
                                                               pinned_,
                                                               "_SECTION_GENERAL_",
                                                               null);
    return result_ || pinned_;
  }

  // (COMMA order_expression)*
  private static boolean order_by_clause_3(PsiBuilder builder_, int level_) {
    // Further ', item' entries. The loop stops at the first comma not followed by a complete item,
    // or at an iteration that consumed nothing.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_by_clause_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!order_by_clause_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "order_by_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA order_expression
  private static boolean order_by_clause_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_by_clause_3_0")) return false;
    return order_by_clause_3_0_0(builder_, level_ + 1);
  }

  // COMMA order_expression
  private static boolean order_by_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_by_clause_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && order_expression(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // simple_expression order_expression_1 nulls_first_or_last
  static boolean order_expression(PsiBuilder builder_, int level_) {
    // One ordering item: an expression, an optional ASC/DESC or USING operator, and the NULLS
    // ordering step. It creates no node, so its parts sit directly in the ORDER BY clause. 'a
    // DESC' and 'b USING >' are both items.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_expression")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && order_expression_1(builder_, level_ + 1);
    // PgDdlParsing.nulls_first_or_last must return true for the item to match; its handling of a
    // missing NULLS part is defined there.
    result_ = result_ && PgDdlParsing.nulls_first_or_last(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // order_expression_1_0?
  private static boolean order_expression_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_expression_1")) return false;
    order_expression_1_0(builder_, level_ + 1);
    return true;
  }

  // asc_desc | using_operator_clause
  private static boolean order_expression_1_0(PsiBuilder builder_, int level_) {
    // ASC or DESC is tried before a USING operator.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_expression_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = PgDdlParsing.asc_desc(builder_, level_ + 1);
    if (!result_) result_ = using_operator_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // LEFT_PAREN query_expression RIGHT_PAREN
  public static boolean parenthesized_query_expression(PsiBuilder builder_, int level_) {
    // '(' query ')' as a query primary, completed as PG_PARENTHESIZED_QUERY_EXPRESSION and pinned
    // on '('. Once '(' is consumed the rule reports success even if no query follows, so
    // query_primary does not go on to try explicit_table_expression.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_query_expression")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    pinned_ = result_; // pin = 1
    // A failed inner query only records an error; the closing parenthesis is still looked for.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, query_expression(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // The query node starts after '(', so the latest completed node normally does not start here,
    // and a new node is completed around the parentheses and the query.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_PARENTHESIZED_QUERY_EXPRESSION)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_PARENTHESIZED_QUERY_EXPRESSION);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                                                               result_,
                                                               level_,
                                                               pinned_,
                                                               "_SECTION_GENERAL_",
                                                               null);
    return result_ || pinned_;
  }

  public static boolean parenthesized_table_expression(PsiBuilder builder_, int level_) {
    // '(' query-or-FROM-item ')' as a FROM item, completed as PG_PARENTHESIZED_TABLE_EXPRESSION
    // and pinned on '(', so a bad body is reported inside the parentheses. table_primary tries it
    // after values_expression.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, parenthesized_table_expression_1(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_PARENTHESIZED_TABLE_EXPRESSION)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_PARENTHESIZED_TABLE_EXPRESSION);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                                                               result_,
                                                               level_,
                                                               pinned_,
                                                               "_SECTION_GENERAL_",
                                                               null);
    return result_ || pinned_;
  }

  // query_expression | from_table
  private static boolean parenthesized_table_expression_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression_1")) return false;
    return parenthesized_table_expression_1_0(builder_, level_ + 1);
  }

  // query_expression | from_table
  private static boolean parenthesized_table_expression_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A query is tried first. If the tokens do not form one, from_table retries from the same
    // position, so '(a JOIN b)' can be read as a parenthesized join.
    result_ = query_expression(builder_, level_ + 1);
    if (!result_) result_ = from_table(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }


  // PARTITION BY simple_expression (COMMA simple_expression)*
  public static boolean partition_by_clause(PsiBuilder builder_, int level_) {
    // PARTITION BY expr {, expr}, pinned on PARTITION and completed as PG_PARTITION_BY_CLAUSE;
    // window_body uses it before ORDER BY. 'PARTITION BY a, b' consumes PARTITION, BY and a, then
    // ', b' in the loop.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "partition_by_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_PARTITION)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PARTITION);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_BY));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0)) && result_;
    result_ = pinned_ && partition_by_clause_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_PARTITION_BY_CLAUSE);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                                                               result_,
                                                               level_,
                                                               pinned_,
                                                               "_SECTION_GENERAL_",
                                                               null);
    return result_ || pinned_;
  }

  // (COMMA simple_expression)*
  private static boolean partition_by_clause_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "partition_by_clause_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!partition_by_clause_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "partition_by_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA simple_expression
  private static boolean partition_by_clause_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "partition_by_clause_3_0")) return false;
    return partition_by_clause_3_0_0(builder_, level_ + 1);
  }

  // COMMA simple_expression
  private static boolean partition_by_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "partition_by_clause_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // Passes two parsers to PgGeneratedParser.if_pl: one for PgPlParsing.pl_into_clause and one that
  // matches nothing and succeeds. It returns if_pl's result and has no guard or marker of its own.
  static boolean pl_into_if_available(PsiBuilder builder_, int level_) {
    return PgGeneratedParser.if_pl(builder_, level_ + 1, pl_into_clause_parser_, pl_into_if_available_0_1_parser_);
  }

  // Parser object wrapping PgPlParsing.pl_into_clause so it can be passed to if_pl; it adds one
  // nesting level before the call. pl_into_if_available and select_into_clause both use it.
  static final GeneratedParserUtilBase.Parser pl_into_clause_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return PgPlParsing.pl_into_clause(builder_, level_ + 1);
    }
  };
  // Parser object for the empty alternative of pl_into_if_available.
  static final GeneratedParserUtilBase.Parser pl_into_if_available_0_1_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return pl_into_if_available_0_1(builder_, level_ + 1);
    }
  };

  // Adds a guard and a level, then delegates to the empty rule below.
  private static boolean pl_into_if_available_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "pl_into_if_available_0_1")) return false;
    return pl_into_if_available_0_1_0(builder_, level_ + 1);
  }

  // matches nothing and always succeeds
  private static boolean pl_into_if_available_0_1_0(PsiBuilder builder_, int level_) {
    return true;
  }

  // query_factor query_expression_1 inner_table_op_tail
  public static boolean query_expression(PsiBuilder builder_, int level_) {
    // Full query: a query_factor, any UNION or EXCEPT continuations, and then the ORDER
    // BY/LIMIT/OFFSET/FETCH/INTO tail. The result is completed as PG_QUERY_EXPRESSION unless the
    // latest completed node already starts here with a type that type_extends_ accepts. The rule
    // is not pinned, so a failed first factor rolls back and false is returned.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_expression")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = query_factor(builder_, level_ + 1);
    // UNION and EXCEPT continuations; each one wraps everything parsed so far.
    result_ = result_ && query_expression_1(builder_, level_ + 1);
    // The tail is parsed after all set operations, and inner_table_op_tail extends the node
    // completed last. When there was a union, that node is the whole union rather than its last
    // operand.
    result_ = result_ && inner_table_op_tail(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_QUERY_EXPRESSION)) marker_.drop();
    else if (result_) marker_.done(PgTypes.PG_QUERY_EXPRESSION);
    else marker_.rollbackTo();
    return result_;
  }

  // union_expression*
  private static boolean query_expression_1(PsiBuilder builder_, int level_) {
    // Repeats union_expression until one fails or consumes nothing.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_expression_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!union_expression(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "query_expression_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // query_primary query_factor_1
  static boolean query_factor(PsiBuilder builder_, int level_) {
    // A query primary followed by any INTERSECT continuations. union_expression parses its right
    // operand with this rule, so INTERSECT binds tighter than UNION and EXCEPT: 'a UNION b
    // INTERSECT c' gives a UNION over a and (b INTERSECT c).
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_factor")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = query_primary(builder_, level_ + 1);
    result_ = result_ && query_factor_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // intersect_expression*
  private static boolean query_factor_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_factor_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!intersect_expression(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "query_factor_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // simple_query_expression | parenthesized_query_expression | explicit_table_expression
  static boolean query_primary(PsiBuilder builder_, int level_) {
    // A plain select-style query, a parenthesized query, or TABLE name, tried in that order; the
    // first success wins.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_primary")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = simple_query_expression(builder_, level_ + 1);
    if (!result_) result_ = parenthesized_query_expression(builder_, level_ + 1);
    if (!result_) result_ = explicit_table_expression(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }


  // RETURNING select_target_list <<pl_into_if_available>>
  public static boolean returning_clause(PsiBuilder builder_, int level_) {
    // RETURNING target list followed by the PL INTO step, pinned on RETURNING and completed as
    // PG_RETURNING_CLAUSE; INSERT, UPDATE and DELETE can end with it. 'RETURNING id, name AS n'
    // parses two targets, the second with an alias.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "returning_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_RETURNING)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RETURNING);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, select_target_list(builder_, level_ + 1));
    // The PL INTO step runs through if_pl after the target list; as the last step it is not passed
    // to report_error_.
    result_ = pinned_ && pl_into_if_available(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_RETURNING_CLAUSE);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                                                               result_,
                                                               level_,
                                                               pinned_,
                                                               "_SECTION_GENERAL_",
                                                               null);
    return result_ || pinned_;
  }

  // select_statement_inner | insert_statement_inner | update_statement_inner |
  // delete_statement_inner
  public static boolean returning_expression(PsiBuilder builder_, int level_) {
    // Statement inside a WITH entry's parentheses. It tries the query, INSERT, UPDATE and DELETE
    // inner rules in that order and marks the result PG_RETURNING_EXPRESSION. The inner rules make
    // no statement node, so their parts sit directly under this node. The INSERT, UPDATE and
    // DELETE inner rules pin on their keyword, so the one whose keyword matches ends the search.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "returning_expression")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = select_statement_inner(builder_, level_ + 1);
    if (!result_) result_ = insert_statement_inner(builder_, level_ + 1);
    if (!result_) result_ = update_statement_inner(builder_, level_ + 1);
    if (!result_) result_ = delete_statement_inner(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // For INSERT, UPDATE and DELETE, the latest node is the instruction starting after the
    // keyword, so a new node is created. For a query, the latest node may start here, and
    // type_extends_ then decides.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_RETURNING_EXPRESSION)) marker_.drop();
    else if (result_) marker_.done(PgTypes.PG_RETURNING_EXPRESSION);
    else marker_.rollbackTo();
    return result_;
  }

  // Single row value for VALUES. parseSimpleExpression is tried with 3 as its last argument and,
  // if that fails, again with 0 from the same position; the marker rolls back only when both fail.
  static boolean row_constructor(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "row_constructor")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 3);
    if (!result_) result_ = SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // Left-extending list of further VALUES rows. It passes comma_row_constructor_parser_ to
  // parseAsTree and, on success, wraps the latest completed node, taken as the first row, together
  // with the consumed rows into PG_COMMA_EXPRESSION. values_expression_2 calls it right after
  // row_constructor. On failure it rolls back to its own marker.
  public static boolean row_constructor_comma_expression(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "row_constructor_comma_expression")) return false;
    boolean result_ = false;
    Marker left_marker_ = (Marker)builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "row_constructor_comma_expression")) return false;
    Marker marker_ = builder_.mark();
    result_ = parseAsTree(builder_, level_ + 1, comma_row_constructor_parser_);
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(PG_COMMA_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // ROW or ROWS, as used by FETCH and OFFSET.
  static boolean row_rows(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "row_rows")) return false;
    // Rejects early unless ROW or ROWS is next; ROWS is then tried before ROW.
    if (!nextTokenIs(builder_, PG_ROW) && !nextTokenIs(builder_, PG_ROWS)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ROWS);
    if (!result_) result_ = consumeToken(builder_, PG_ROW);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // Negative lookahead for select-list aliases. It passes only when the next token is neither a
  // reserved keyword nor one of the listed words, and it consumes nothing because the marker is
  // always rolled back.
  static boolean select_alias_condition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_alias_condition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !select_alias_condition_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  private static boolean select_alias_condition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_alias_condition_0")) return false;
    return select_alias_condition_0_0(builder_, level_ + 1);
  }

  private static boolean select_alias_condition_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_alias_condition_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Unlike the FROM-alias check, this list includes FROM and leaves out the join words, so in
    // 'SELECT a FROM t' FROM is refused as an alias of a.
    result_ = reservedKeywordCondition(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_EXCEPT);
    if (!result_) result_ = consumeToken(builder_, PG_FETCH);
    if (!result_) result_ = consumeToken(builder_, PG_FOR);
    if (!result_) result_ = consumeToken(builder_, PG_FROM);
    if (!result_) result_ = consumeToken(builder_, PG_GROUP);
    if (!result_) result_ = consumeToken(builder_, PG_HAVING);
    if (!result_) result_ = consumeToken(builder_, PG_INTERSECT);
    if (!result_) result_ = consumeToken(builder_, PG_LIMIT);
    if (!result_) result_ = consumeToken(builder_, PG_LOOP);
    if (!result_) result_ = consumeToken(builder_, PG_OFFSET);
    if (!result_) result_ = consumeToken(builder_, PG_ORDER);
    if (!result_) result_ = consumeToken(builder_, PG_RETURNING);
    if (!result_) result_ = consumeToken(builder_, PG_THEN);
    if (!result_) result_ = consumeToken(builder_, PG_UNION);
    if (!result_) result_ = consumeToken(builder_, PG_WHERE);
    if (!result_) result_ = consumeToken(builder_, PG_WINDOW);
    if (!result_) result_ = consumeToken(builder_, PG_WITH);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // Left-extending alias for a select target: [AS] identifier, wrapping the expression completed
  // just before it into PG_SELECT_ALIAS_DEFINITION. select_target calls it immediately after
  // parsing the expression. A rejected keyword or a missing identifier rolls everything back,
  // including a consumed AS.
  public static boolean select_alias_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_alias_definition")) return false;
    boolean result_ = false;
    Marker left_marker_ = (Marker)builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "select_alias_definition")) return false;
    Marker marker_ = builder_.mark();
    result_ = select_alias_definition_0(builder_, level_ + 1);
    result_ = result_ && select_alias_condition(builder_, level_ + 1);
    result_ = result_ && parseIdentifier(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      // The new node starts at the expression, so 'price * 2 AS total' becomes one node covering
      // the expression and its alias.
      left_marker_.precede().done(PG_SELECT_ALIAS_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  private static boolean select_alias_definition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_alias_definition_0")) return false;
    consumeToken(builder_, PG_AS);
    return true;
  }

  // Select clause: the leading keyword, chosen through if_pl, then an optional ALL or DISTINCT [ON
  // (...)], an optional PL INTO, and the target list, completed as PG_SELECT_CLAUSE. The rule pins
  // once the leading keyword matches, so a SELECT followed by a bad target list is kept with
  // errors. For 'SELECT DISTINCT ON (a) a, b', the modifiers take DISTINCT ON (a) and the target
  // list takes a, b.
  public static boolean select_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // if_pl receives two parsers: the first accepts SELECT or PERFORM, and the second accepts only
    // SELECT. Success pins the clause.
    result_ = PgGeneratedParser.if_pl(builder_, level_ + 1, select_clause_0_0_parser_, select_clause_0_1_parser_);
    pinned_ = result_;
    // Optional ALL or DISTINCT; report_error_ is given its outcome.
    result_ = result_ && report_error_(builder_, select_clause_1(builder_, level_ + 1));
    // Optional PL INTO between the modifiers and the target list.
    result_ = pinned_ && report_error_(builder_, select_clause_2(builder_, level_ + 1)) && result_;
    // The target list is required; as the last step it is not passed to report_error_.
    result_ = pinned_ && select_target_list(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_SELECT_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // Guarded wrapper reached through select_clause_0_0_parser_.
  private static boolean select_clause_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_0_0")) return false;
    return select_clause_0_0_0(builder_, level_ + 1);
  }

  // SELECT is tried before PERFORM.
  private static boolean select_clause_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_0_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SELECT);
    if (!result_) result_ = consumeToken(builder_, PG_PERFORM);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // Accepts only SELECT; reached through select_clause_0_1_parser_.
  private static boolean select_clause_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SELECT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean select_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1")) return false;
    select_clause_1_0(builder_, level_ + 1);
    return true;
  }

  // ALL, or DISTINCT with its optional ON list.
  private static boolean select_clause_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ALL);
    if (!result_) result_ = select_clause_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DISTINCT, then an optional ON (...) list; 'DISTINCT ON (a, b)' consumes DISTINCT, ON, '(', a,
  // ',', b and ')'.
  private static boolean select_clause_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_DISTINCT);
    result_ = result_ && select_clause_1_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean select_clause_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1_0_1_1")) return false;
    select_clause_1_0_1_1_0(builder_, level_ + 1);
    return true;
  }

  // ON must be followed by '(', at least one expression, any ', expr' items and ')'. An incomplete
  // list rolls back to ON, while DISTINCT stays consumed.
  private static boolean select_clause_1_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1_0_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && select_clause_1_0_1_1_0_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean select_clause_1_0_1_1_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1_0_1_1_0_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!select_clause_1_0_1_1_0_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "select_clause_1_0_1_1_0_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean select_clause_1_0_1_1_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1_0_1_1_0_3_0")) return false;
    return select_clause_1_0_1_1_0_3_0_0(builder_, level_ + 1);
  }

  private static boolean select_clause_1_0_1_1_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1_0_1_1_0_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // Optional PL INTO right after the select modifiers; its outcome is ignored.
  private static boolean select_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_2")) return false;
    pl_into_if_available(builder_, level_ + 1);
    return true;
  }

  // Passes the PL INTO parser and into_clause_parser_ to if_pl and returns the result; there is no
  // guard or marker of its own. simple_query_expression uses it as its optional INTO step.
  static boolean select_into_clause(PsiBuilder builder_, int level_) {
    return PgGeneratedParser.if_pl(builder_, level_ + 1, pl_into_clause_parser_, into_clause_parser_);
  }

  // Wraps select_statement_inner in PG_SELECT_STATEMENT unless the latest completed node already
  // starts here with a type that type_extends_ accepts. Unlike the INSERT, UPDATE and DELETE entry
  // rules, it has no keyword pre-check, because a query can start with several tokens (WITH,
  // TABLE, '(' or the select keywords).
  public static boolean select_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_statement")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = select_statement_inner(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_SELECT_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_SELECT_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // A query followed by an optional FOR UPDATE/SHARE clause, pinned only after the whole query has
  // parsed. A failed query therefore rolls back, while a query with a broken FOR clause is kept.
  // It creates no node; select_statement, select_statement_left and returning_expression wrap it.
  static boolean select_statement_inner(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_statement_inner")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = query_expression(builder_, level_ + 1);
    pinned_ = result_;
    // Optional locking clause after the query; its outcome is ignored.
    result_ = result_ && select_statement_inner_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean select_statement_inner_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_statement_inner_1")) return false;
    updatability_clause(builder_, level_ + 1);
    return true;
  }

  // Variant for a query after a WITH clause: it creates PG_SELECT_STATEMENT starting at the node
  // completed just before it. Unlike the INSERT, UPDATE and DELETE variants it has no keyword
  // pre-check. with_dml_statement_1_0 tries it first.
  public static boolean select_statement_left(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_statement_left")) return false;
    boolean result_ = false;
    Marker left_marker_ = (Marker)builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "select_statement_left")) return false;
    Marker marker_ = builder_.mark();
    result_ = select_statement_inner(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(PG_SELECT_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // One select-list entry: an expression, optionally wrapped together with its alias. It creates
  // no node of its own.
  static boolean select_target(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_target")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    // The optional alias wraps the expression node just completed, so it must follow the
    // expression directly.
    result_ = result_ && select_target_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean select_target_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_target_1")) return false;
    select_alias_definition(builder_, level_ + 1);
    return true;
  }

  // Select list: a first target, then ', target' items, pinned once the first target has matched.
  // It creates no node, so the targets sit directly in the calling select or RETURNING clause.
  static boolean select_target_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_target_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = select_target(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && select_target_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // Repeats ', target' until an item fails or consumes nothing.
  private static boolean select_target_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_target_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!select_target_list_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "select_target_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean select_target_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_target_list_1_0")) return false;
    return select_target_list_1_0_0(builder_, level_ + 1);
  }

  // Parser object for comma_row_constructor, passed to parseAsTree by
  // row_constructor_comma_expression; it adds one nesting level.
  static final GeneratedParserUtilBase.Parser comma_row_constructor_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return PgDmlParsing.comma_row_constructor(builder_, level_ + 1);
    }
  };
  // Parser object for into_clause, passed to if_pl by select_into_clause.
  static final GeneratedParserUtilBase.Parser into_clause_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return PgDmlParsing.into_clause(builder_, level_ + 1);
    }
  };
  // Parser object for the SELECT-or-PERFORM alternative of select_clause.
  static final GeneratedParserUtilBase.Parser select_clause_0_0_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return PgDmlParsing.select_clause_0_0(builder_, level_ + 1);
    }
  };
  // Parser object for the SELECT-only alternative of select_clause.
  static final GeneratedParserUtilBase.Parser select_clause_0_1_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return PgDmlParsing.select_clause_0_1(builder_, level_ + 1);
    }
  };

  // ', target' item, pinned on the comma. For 'SELECT a, FROM t', the comma is kept and the
  // missing target is reported; the loop then sees FROM instead of a comma, this rule rolls back,
  // and the loop ends.
  private static boolean select_target_list_1_0_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "select_target_list_1_0_0")) return false;
    boolean r = false;
    boolean p = false;
    final Marker m = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    r = consumeToken(builder, PG_COMMA);
    p = r;
    r = r && select_target(builder, level + 1);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(builder, r, level, p, "_SECTION_GENERAL_", null);
    return r || p;
  }
/* ********************************************************** */
  // (column_list_as_ref_list | expression) op_assign expression
  static boolean set_assignment(final PsiBuilder builder, final int level) {
    // One SET assignment: a target (column_list_as_ref_list first, otherwise an expression), '=',
    // and a value expression. It pins once the target has matched, so a target followed by
    // something other than '=' is kept and the missing pieces are recorded. 'a = 1' consumes a,
    // '=' and 1. No node is created.
    if (!recursion_guard_(builder, level, "set_assignment")) return false;
    boolean r = false;
    boolean p = false;
    final Marker m = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    r = set_assignment_0(builder, level + 1);
    p = r;
    r = r && report_error_(builder, op_assign(builder, level + 1));
    // The value is parsed with 0 as the last argument, and the target alternative uses 1; the
    // value step runs even when '=' was missing.
    r = p && parseSimpleExpression(builder, level + 1, 0) && r;
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(builder, r, level, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // column_list_as_ref_list | expression
  private static boolean set_assignment_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "set_assignment_0")) return false;
    return set_assignment_0_0(builder, level + 1);
  }

  // column_list_as_ref_list | expression
  private static boolean set_assignment_0_0(final PsiBuilder builder, final int level) {
    // column_list_as_ref_list is tried before a single expression target.
    if (!recursion_guard_(builder, level, "set_assignment_0_0")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    r = PgGeneratedParser.column_list_as_ref_list(builder, level + 1);
    if (!r) r = parseSimpleExpression(builder, level + 1, 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // SET set_assignment (COMMA set_assignment)*
  public static boolean set_clause(final PsiBuilder builder, final int level) {
    // SET assignment {, assignment}, pinned on SET and completed as PG_SET_CLAUSE;
    // update_dml_instruction expects it after the target table. 'SET a = 1, b = 2' takes the first
    // assignment, then ', b = 2' in the loop.
    if (!recursion_guard_(builder, level, "set_clause")) return false;
    if (!nextTokenIs(builder, PG_SET)) return false;
    boolean r = false;
    boolean p = false;
    final Marker m = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    r = consumeToken(builder, PG_SET);
    p = r;
    r = r && report_error_(builder, set_assignment(builder, level + 1));
    r = p && set_clause_2(builder, level + 1) && r;
    if (!r && !p) m.rollbackTo();
    else m.done(PG_SET_CLAUSE);
    r = exitErrorRecordingSection(builder, r, level, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // (COMMA set_assignment)*
  private static boolean set_clause_2(final PsiBuilder builder, final int level) {
    // The same repetition as elsewhere, written as a while condition: it stops when an item fails
    // or consumes nothing.
    if (!recursion_guard_(builder, level, "set_clause_2")) return false;
    int offset_ = builder.getCurrentOffset();
    while (set_clause_2_0(builder, level + 1)) {
      int next_offset_ = builder.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder, offset_, "set_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /* ********************************************************** */
  // COMMA set_assignment
  private static boolean set_clause_2_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "set_clause_2_0")) return false;
    boolean r = false;
    r = set_clause_2_0_0(builder, level + 1);
    return r;
  }

  // COMMA set_assignment
  private static boolean set_clause_2_0_0(final PsiBuilder builder, final int level) {
    // A comma without a following assignment rolls back, leaving the comma unconsumed.
    if (!recursion_guard_(builder, level, "set_clause_2_0_0")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    r = consumeToken(builder, PG_COMMA);
    r = r && set_assignment(builder, level + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // with_clause? select_clause select_into_clause? table_expression? window_clause?
  public static boolean simple_query_expression(final PsiBuilder builder, final int level) {
    // Plain query: an optional WITH clause, a select clause, then an optional INTO, table
    // expression and WINDOW clause in that fixed order, completed as PG_SIMPLE_QUERY_EXPRESSION
    // unless the latest completed node already starts here with a type that type_extends_ accepts.
    // For 'SELECT a FROM t WHERE a > 0 WINDOW w AS (ORDER BY a)', the steps take SELECT a, then
    // FROM t WHERE a > 0, then the WINDOW clause.
    if (!recursion_guard_(builder, level, "simple_query_expression")) return false;
    boolean r = false;
    final int current_offset_ = builder.getCurrentOffset();
    final Marker m = builder.mark();
    r = simple_query_expression_0(builder, level + 1);
    // select_clause is the only required part and pins on its first keyword, so once it has been
    // reached the query is not abandoned.
    r = r && select_clause(builder, level + 1);
    r = r && simple_query_expression_2(builder, level + 1);
    r = r && simple_query_expression_3(builder, level + 1);
    r = r && simple_query_expression_4(builder, level + 1);
    final LighterASTNode last_ = r ? builder.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == current_offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_SIMPLE_QUERY_EXPRESSION)) {
      m.drop();
    } else if (r) m.done(PG_SIMPLE_QUERY_EXPRESSION);
    else m.rollbackTo();
    return r;
  }

  // with_clause?
  private static boolean simple_query_expression_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "simple_query_expression_0")) return false;
    with_clause(builder, level + 1);
    return true;
  }

  // select_into_clause?
  private static boolean simple_query_expression_2(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "simple_query_expression_2")) return false;
    select_into_clause(builder, level + 1);
    return true;
  }

  // table_expression?
  private static boolean simple_query_expression_3(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "simple_query_expression_3")) return false;
    table_expression(builder, level + 1);
    return true;
  }

  // window_clause?
  private static boolean simple_query_expression_4(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "simple_query_expression_4")) return false;
    window_clause(builder, level + 1);
    return true;
  }

  /* ********************************************************** */
  // table_reference
  static boolean simple_table_expression(final PsiBuilder builder, final int level) {
    // Plain table-name form of a FROM item; it delegates without a guard of its own.
    return table_reference(builder, level + 1);
  }

  /* ********************************************************** */
  // AS? !(reservedKeywordCondition | SET) Identifier
  public static boolean table_alias_definition(final PsiBuilder builder, final int level) {
    // Left-extending alias for a DELETE or UPDATE target: [AS] identifier, where the identifier
    // may not be a reserved keyword or SET. It wraps the table reference completed just before it
    // into PG_TABLE_ALIAS_DEFINITION. Refusing SET keeps 'UPDATE t SET a = 1' from reading SET as
    // the alias of t, so set_clause still finds it.
    if (!recursion_guard_(builder, level, "table_alias_definition")) return false;
    boolean r = false;
    final Marker lm;
    final Marker m;
    lm = (Marker)builder.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder, lm, "table_alias_definition")) return false;
    m = builder.mark();
    r = table_alias_definition_0(builder, level + 1);
    r = r && table_alias_definition_1(builder, level + 1);
    r = r && parseIdentifier(builder, level + 1);
    if (r) {
      m.drop();
      // The new node starts at the table reference, so the table and its alias form one node.
      lm.precede().done(PG_TABLE_ALIAS_DEFINITION);
    }
    else m.rollbackTo();
    return r;
  }

  // AS?
  private static boolean table_alias_definition_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_alias_definition_0")) return false;
    consumeToken(builder, PG_AS);
    return true;
  }

  // !(reservedKeywordCondition | SET)
  private static boolean table_alias_definition_1(final PsiBuilder builder, final int level) {
    // Looks at the next token, always rolling back, and passes only when that token is neither a
    // reserved keyword nor SET.
    if (!recursion_guard_(builder, level, "table_alias_definition_1")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_NOT_");
    r = !table_alias_definition_1_0(builder, level + 1);
    m.rollbackTo();
    r = exitErrorRecordingSection(builder, r, level, false, "_SECTION_NOT_", null);
    return r;
  }

  /* ********************************************************** */
  // reservedKeywordCondition | SET
  private static boolean table_alias_definition_1_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_alias_definition_1_0")) return false;
    boolean r = false;
    r = table_alias_definition_1_0_0(builder, level + 1);
    return r;
  }

  // reservedKeywordCondition | SET
  private static boolean table_alias_definition_1_0_0(final PsiBuilder builder, final int level) {
    // reservedKeywordCondition is checked first, then SET.
    if (!recursion_guard_(builder, level, "table_alias_definition_1_0_0")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    r = reservedKeywordCondition(builder, level + 1);
    if (!r) r = consumeToken(builder, PG_SET);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // &(FROM|WHERE|GROUP|HAVING) from_clause? where_clause? group_by_clause? having_clause?
  public static boolean table_expression(final PsiBuilder builder, final int level) {
    // Table expression: a lookahead for FROM, WHERE, GROUP or HAVING, then each of those clauses
    // optionally and in that order, completed as PG_TABLE_EXPRESSION. The clauses must come in
    // this order: for 'GROUP BY a WHERE b', the rule takes GROUP BY a and stops, leaving WHERE for
    // the caller.
    if (!recursion_guard_(builder, level, "table_expression")) return false;
    boolean r = false;
    final int current_offset_ = builder.getCurrentOffset();
    final Marker m = builder.mark();
    // The lookahead requires one of the four keywords but consumes nothing; without one, the rule
    // fails and no empty PG_TABLE_EXPRESSION is created.
    r = table_expression_0(builder, level + 1);
    r = r && table_expression_1(builder, level + 1);
    r = r && table_expression_2(builder, level + 1);
    r = r && table_expression_3(builder, level + 1);
    r = r && table_expression_4(builder, level + 1);
    final LighterASTNode last_ = r ? builder.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == current_offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_TABLE_EXPRESSION)) {
      m.drop();
    } else if (r) m.done(PG_TABLE_EXPRESSION);
    else m.rollbackTo();
    return r;
  }

  // &(FROM|WHERE|GROUP|HAVING)
  private static boolean table_expression_0(final PsiBuilder builder, final int level) {
    // The '_SECTION_AND_' section marks a positive lookahead: the result of the keyword test is
    // kept, while the rollback undoes the consumed token.
    if (!recursion_guard_(builder, level, "table_expression_0")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_AND_");
    r = table_expression_0_0(builder, level + 1);
    m.rollbackTo();
    r = exitErrorRecordingSection(builder, r, level, false, "_SECTION_AND_", null);
    return r;
  }

  private static boolean table_expression_0_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_expression_0_0")) return false;
    boolean r = false;
    r = table_expression_0_0_0(builder, level + 1);
    return r;
  }

  // FROM|WHERE|GROUP|HAVING
  private static boolean table_expression_0_0_0(final PsiBuilder builder, final int level) {
    // Consumes one of the four keywords so the lookahead can tell whether any matched; the caller
    // rolls it back.
    if (!recursion_guard_(builder, level, "table_expression_0_0_0")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    r = consumeToken(builder, PG_FROM);
    if (!r) r = consumeToken(builder, PG_WHERE);
    if (!r) r = consumeToken(builder, PG_GROUP);
    if (!r) r = consumeToken(builder, PG_HAVING);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // from_clause?
  private static boolean table_expression_1(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_expression_1")) return false;
    from_clause(builder, level + 1);
    return true;
  }

  // where_clause?
  private static boolean table_expression_2(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_expression_2")) return false;
    where_clause(builder, level + 1);
    return true;
  }

  // group_by_clause?
  private static boolean table_expression_3(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_expression_3")) return false;
    group_by_clause(builder, level + 1);
    return true;
  }

  // having_clause?
  private static boolean table_expression_4(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_expression_4")) return false;
    having_clause(builder, level + 1);
    return true;
  }

  /* ********************************************************** */
  // order_by_clause? limit_clause? offset_clause? fetch_clause? pl_into_if_available?
  static boolean table_op_tail(final PsiBuilder builder, final int level) {
    // Optional ORDER BY, LIMIT, OFFSET, FETCH and PL INTO, each at most once and only in this
    // order. Every step succeeds when its clause is absent, so the rule matches an empty tail.
    // 'LIMIT 5 OFFSET 10' is accepted, while for 'OFFSET 10 LIMIT 5' the OFFSET step takes OFFSET
    // 10 and LIMIT is not consumed by this rule.
    if (!recursion_guard_(builder, level, "table_op_tail")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    r = table_op_tail_0(builder, level + 1);
    r = r && table_op_tail_1(builder, level + 1);
    r = r && table_op_tail_2(builder, level + 1);
    r = r && table_op_tail_3(builder, level + 1);
    r = r && table_op_tail_4(builder, level + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // order_by_clause?
  private static boolean table_op_tail_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_op_tail_0")) return false;
    order_by_clause(builder, level + 1);
    return true;
  }

  // limit_clause?
  private static boolean table_op_tail_1(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_op_tail_1")) return false;
    limit_clause(builder, level + 1);
    return true;
  }

  // offset_clause?
  private static boolean table_op_tail_2(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_op_tail_2")) return false;
    offset_clause(builder, level + 1);
    return true;
  }

  // fetch_clause?
  private static boolean table_op_tail_3(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_op_tail_3")) return false;
    fetch_clause(builder, level + 1);
    return true;
  }

  // pl_into_if_available?
  private static boolean table_op_tail_4(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_op_tail_4")) return false;
    pl_into_if_available(builder, level + 1);
    return true;
  }

  /* ********************************************************** */
  // values_expression | parenthesized_table_expression | table_procedure_call_expression | simple_table_expression
  static boolean table_primary(final PsiBuilder builder, final int level) {
    // Primary part of a FROM item: a VALUES list, a parenthesized expression, a function call,
    // then a plain table name, tried in that order; the first success wins. The function-call form
    // gets the tokens before the plain table reference.
    if (!recursion_guard_(builder, level, "table_primary")) return false;
    boolean r = false;
    final Marker m = builder.mark();
    r = values_expression(builder, level + 1);
    if (!r) r = parenthesized_table_expression(builder, level + 1);
    if (!r) r = table_procedure_call_expression(builder, level + 1);
    if (!r) r = simple_table_expression(builder, level + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // database function call used as a table
  public static boolean table_procedure_call_expression(final PsiBuilder builder, final int level) {
    // FROM item given by a database function call. parseDatabaseFunction is called with false as
    // its last argument, and the result is completed as PG_TABLE_EXPRESSION unless the latest
    // completed node already starts here with a type that type_extends_ accepts. The rule is not
    // pinned; a failure rolls back.
    if (!recursion_guard_(builder, level, "table_procedure_call_expression")) return false;
    boolean r = false;
    final int current_offset_ = builder.getCurrentOffset();
    final Marker m = builder.mark();
    r = parseDatabaseFunction(builder, level + 1, false);
    final LighterASTNode last_ = r ? builder.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == current_offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_TABLE_EXPRESSION)) {
      m.drop();
    } else if (r) m.done(PG_TABLE_EXPRESSION);
    else m.rollbackTo();
    return r;
  }

  /* ********************************************************** */
  // ONLY? table reference ASTERISK?
  public static boolean table_reference(final PsiBuilder builder, final int level) {
    // [ONLY] name [*] as a FROM table, completed as PG_TABLE_REFERENCE around the
    // SQL_TABLE_REFERENCE of the name. 'ONLY parent *' consumes all three tokens. The drop check
    // can only apply when ONLY is absent, since otherwise the name node starts later.
    if (!recursion_guard_(builder, level, "table_reference")) return false;
    boolean r = false;
    final int current_offset_ = builder.getCurrentOffset();
    final Marker m = builder.mark();
    r = table_reference_0(builder, level + 1);
    r = r && parseReference(builder, level + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    r = r && table_reference_2(builder, level + 1);
    final LighterASTNode last_ = r ? builder.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == current_offset_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_TABLE_REFERENCE)) {
      m.drop();
    } else if (r) m.done(PG_TABLE_REFERENCE);
    else m.rollbackTo();
    return r;
  }

  // ONLY?
  private static boolean table_reference_0(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_reference_0")) return false;
    consumeToken(builder, PG_ONLY);
    return true;
  }

  // ASTERISK?
  private static boolean table_reference_2(final PsiBuilder builder, final int level) {
    if (!recursion_guard_(builder, level, "table_reference_2")) return false;
    consumeToken(builder, PG_ASTERISK);
    return true;
  }


  // truncate table? only? table_ref_list ((restart | continue) identity)? cascade_restrict?
  public static boolean truncate_statement(PsiBuilder builder_, int level_) {
    // TRUNCATE [TABLE] [ONLY] tables [(RESTART|CONTINUE) IDENTITY] [CASCADE|RESTRICT], completed
    // as PG_TRUNCATE_STATEMENT. 'TRUNCATE TABLE a RESTART IDENTITY CASCADE' passes every step.
    // dml_statement tries it last.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_TRUNCATE)) return false;
    boolean result_ = false; boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TRUNCATE);
    result_ = result_ && truncate_statement_1(builder_, level_ + 1);
    // The pin is taken after the TABLE step, which always succeeds, so in effect the statement is
    // pinned right after TRUNCATE.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, truncate_statement_2(builder_, level_ + 1));
    // The table list from PgDdlParsing.table_ref_list is required; a failure is recorded.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, PgDdlParsing.table_ref_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, truncate_statement_4(builder_, level_ + 1)) && result_;
    // CASCADE or RESTRICT through PgDdlParsing.cascade_restrict, optional.
    result_ = pinned_ && truncate_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    // Every node inside starts after TRUNCATE, so this normally completes a new node over the
    // whole statement.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_TRUNCATE_STATEMENT)) marker_.drop();
    else if (result_ || pinned_) marker_.done(PgTypes.PG_TRUNCATE_STATEMENT);
    else marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // table?
  private static boolean truncate_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TABLE);
    return true;
  }

  // only?
  private static boolean truncate_statement_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement_2")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ONLY);
    return true;
  }

  // ((restart | continue) identity)?
  private static boolean truncate_statement_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement_4")) return false;
    truncate_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // (restart | continue) identity
  private static boolean truncate_statement_4_0(PsiBuilder builder_, int level_) {
    // RESTART or CONTINUE must be followed by IDENTITY; otherwise both roll back.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = truncate_statement_4_0_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IDENTITY);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // restart | continue
  private static boolean truncate_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement_4_0_0")) return false;
    return truncate_statement_4_0_0_0(builder_, level_ + 1);
  }

  // restart | continue
  private static boolean truncate_statement_4_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement_4_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RESTART);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CONTINUE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // cascade_restrict?
  private static boolean truncate_statement_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "truncate_statement_5")) return false;
    PgDdlParsing.cascade_restrict(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // union_op query_factor, wrapping the preceding expression
  public static boolean union_expression(PsiBuilder builder_, int level_) {
    // Left-extending UNION or EXCEPT step. It wraps the node completed before it and a following
    // query_factor into PG_UNION_EXPRESSION. query_expression_1 calls it repeatedly. It pins on
    // the operator, so a UNION with no right-hand query still forms a node with a recorded error.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_expression")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXCEPT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_UNION)) return false;
    boolean result_ = false; boolean pinned_ = false;
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!SqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "union_expression")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = union_op(builder_, level_ + 1);
    pinned_ = result_;
    // The right operand is a query_factor, so an INTERSECT chain inside it is grouped before this
    // union closes.
    result_ = result_ && query_factor(builder_, level_ + 1);
    if (result_ || pinned_) {
      marker_.drop();
      // The earlier node may be a previous union, so 'a UNION b EXCEPT c' nests as ((a UNION b)
      // EXCEPT c).
      left_marker_.precede().done(PgTypes.PG_UNION_EXPRESSION);
    }
    else marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // (union | except) all?
  static boolean union_op(PsiBuilder builder_, int level_) {
    // UNION or EXCEPT with an optional ALL; nextTokenIs rejects other tokens before a marker is
    // made.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_op")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXCEPT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_UNION)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = union_op_0(builder_, level_ + 1);
    result_ = result_ && union_op_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // union | except
  private static boolean union_op_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_op_0")) return false;
    return union_op_0_0(builder_, level_ + 1);
  }

  // union | except
  private static boolean union_op_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_op_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UNION);
    // UNION is tried before EXCEPT.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXCEPT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // all?
  private static boolean union_op_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_op_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALL);
    return true;
  }

  /* ********************************************************** */
  // for ((update | share) (of table_ref_list)? nowait?)*
  public static boolean updatability_clause(PsiBuilder builder_, int level_) {
    // FOR followed by zero or more locking groups, each (UPDATE|SHARE) [OF tables] [NOWAIT],
    // pinned on FOR and completed as PG_UPDATABILITY_CLAUSE. 'FOR UPDATE OF t NOWAIT' is one
    // group. Since the repetition may be empty, FOR alone also completes the clause.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_FOR)) return false;
    boolean result_ = false; boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    pinned_ = result_;
    result_ = result_ && updatability_clause_1(builder_, level_ + 1);
    if (result_ || pinned_) marker_.done(PgTypes.PG_UPDATABILITY_CLAUSE);
    else marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // updatability_clause_1_0*
  private static boolean updatability_clause_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!updatability_clause_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "updatability_clause_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // updatability_clause_1_0_0
  private static boolean updatability_clause_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1_0")) return false;
    return updatability_clause_1_0_0(builder_, level_ + 1);
  }

  // updatability_clause_1_0_0_0 updatability_clause_1_0_0_1 updatability_clause_1_0_0_2
  private static boolean updatability_clause_1_0_0(PsiBuilder builder_, int level_) {
    // One group: the lock kind is required, and OF list and NOWAIT are optional.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = updatability_clause_1_0_0_0(builder_, level_ + 1);
    result_ = result_ && updatability_clause_1_0_0_1(builder_, level_ + 1);
    result_ = result_ && updatability_clause_1_0_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // update | share
  private static boolean updatability_clause_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1_0_0_0")) return false;
    return updatability_clause_1_0_0_0_0(builder_, level_ + 1);
  }

  // update | share
  private static boolean updatability_clause_1_0_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1_0_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UPDATE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SHARE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (of table_ref_list)?
  private static boolean updatability_clause_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1_0_0_1")) return false;
    updatability_clause_1_0_0_1_0(builder_, level_ + 1);
    return true;
  }

  // of table_ref_list
  private static boolean updatability_clause_1_0_0_1_0(PsiBuilder builder_, int level_) {
    // OF followed by a table list; OF without a valid list rolls back and leaves OF unconsumed.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OF);
    result_ = result_ && PgDdlParsing.table_ref_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // nowait?
  private static boolean updatability_clause_1_0_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "updatability_clause_1_0_0_2")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOWAIT);
    return true;
  }

  // only? table_ref table_alias_definition? set_clause from_clause? dml_where_clause? returning_clause?
  public static boolean update_dml_instruction(PsiBuilder builder_, int level_) {
    // Parses what follows UPDATE: [ONLY] table [alias] SET assignments [FROM list] [WHERE]
    // [RETURNING], completed as PG_DML_INSTRUCTION. The pin comes from the optional ONLY step,
    // which always succeeds, so once past the guard this rule always completes its node and
    // reports success; a missing table or SET is recorded as an error instead of causing a
    // rollback.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction")) return false;
    boolean result_ = false; boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = update_dml_instruction_0(builder_, level_ + 1);
    pinned_ = result_;
    // The target table name is read directly as SQL_TABLE_REFERENCE.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, update_dml_instruction_2(builder_, level_ + 1)) && result_;
    // Because the alias check refuses SET, the SET after the table always reaches this step.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, set_clause(builder_, level_ + 1)) && result_;
    // Optional FROM list, parsed by the same from_clause used for queries.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, update_dml_instruction_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, update_dml_instruction_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && update_dml_instruction_6(builder_, level_ + 1) && result_;
    if (result_ || pinned_) marker_.done(PgTypes.PG_DML_INSTRUCTION);
    else marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // only?
  private static boolean update_dml_instruction_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_0")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ONLY);
    return true;
  }

  // table_alias_definition?
  private static boolean update_dml_instruction_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_2")) return false;
    table_alias_definition(builder_, level_ + 1);
    return true;
  }

  // from_clause?
  private static boolean update_dml_instruction_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_4")) return false;
    from_clause(builder_, level_ + 1);
    return true;
  }

  // dml_where_clause?
  private static boolean update_dml_instruction_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_5")) return false;
    dml_where_clause(builder_, level_ + 1);
    return true;
  }

  // returning_clause?
  private static boolean update_dml_instruction_6(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_6")) return false;
    returning_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // update_statement_inner
  public static boolean update_statement(PsiBuilder builder_, int level_) {
    // Entry rule for UPDATE. It checks the keyword, runs update_statement_inner, and completes
    // PG_UPDATE_STATEMENT over the statement unless the latest completed node already starts at
    // UPDATE with a type that type_extends_ accepts.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_UPDATE)) return false;
    boolean result_ = false; boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = update_statement_inner(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_UPDATE_STATEMENT)) marker_.drop();
    else if (result_ || pinned_) marker_.done(PgTypes.PG_UPDATE_STATEMENT);
    else marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // update update_dml_instruction
  static boolean update_statement_inner(PsiBuilder builder_, int level_) {
    // UPDATE followed by update_dml_instruction, pinned on UPDATE. Its marker is dropped, leaving
    // the choice of node to the callers.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statement_inner")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_UPDATE)) return false;
    boolean result_ = false; boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UPDATE);
    pinned_ = result_;
    result_ = result_ && update_dml_instruction(builder_, level_ + 1);
    if (result_ || pinned_) marker_.drop();
    else marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // update_statement_inner, wrapping the preceding expression
  public static boolean update_statement_left(PsiBuilder builder_, int level_) {
    // Variant for UPDATE after a WITH clause. It creates PG_UPDATE_STATEMENT starting at the node
    // completed just before it, which becomes the statement's first child.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statement_left")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_UPDATE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!SqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "update_statement_left")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = update_statement_inner(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(PgTypes.PG_UPDATE_STATEMENT);
    }
    else marker_.rollbackTo();
    return result_;
  }

  /* ********************************************************** */
  // using <<column_list_as_ref_list>>
  public static boolean using_clause(PsiBuilder builder_, int level_) {
    // USING followed by a column list from PgGeneratedParser.column_list_as_ref_list, pinned on
    // USING and completed as PG_USING_CLAUSE. It serves as a join condition, unlike
    // using_table_list_clause, which follows DELETE and takes tables, and using_operator_clause,
    // which appears in ORDER BY.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "using_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_USING)) return false;
    boolean result_ = false; boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USING);
    pinned_ = result_;
    result_ = result_ && PgGeneratedParser.column_list_as_ref_list(builder_, level_ + 1);
    if (result_ || pinned_) marker_.done(PgTypes.PG_USING_CLAUSE);
    else marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // using using_operator_clause_1
  static boolean using_operator_clause(PsiBuilder builder_, int level_) {
    // USING followed by an ordering operator, pinned on USING. The marker is dropped, so the rule
    // forms no node of its own, and its tokens sit in the enclosing ORDER BY clause.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "using_operator_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_USING)) return false;
    boolean result_ = false; boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USING);
    pinned_ = result_;
    result_ = result_ && using_operator_clause_1(builder_, level_ + 1);
    if (result_ || pinned_) marker_.drop();
    else marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // using_operator_clause_1_0
  private static boolean using_operator_clause_1(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "using_operator_clause_1")) return false;
    return using_operator_clause_1_0(builder_, level_ + 1);
  }

  /* ********************************************************** */
  // '<' | '>' | '>=' | '<=' | SQL_OPERATOR_REFERENCE
  private static boolean using_operator_clause_1_0(PsiBuilder builder_, int level_)
    {
    // The four comparison operators are matched by token text; if none matches, an operator
    // reference is parsed as SQL_OPERATOR_REFERENCE.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "using_operator_clause_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, "<");
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, ">");
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, ">=");
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, "<=");
    if (!result_) result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_OPERATOR_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // USING comma_join_expression
  public static boolean using_table_list_clause(PsiBuilder builder_, int level_)
    {
    // USING followed by a comma-separated list of FROM items, pinned on USING and completed as
    // PG_USING_TABLE_LIST_CLAUSE; DELETE uses it to name extra tables.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "using_table_list_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_USING)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USING);
    pinned_ = result_; // pin = 1
    result_ = result_ && comma_join_expression(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(PgTypes.PG_USING_TABLE_LIST_CLAUSE);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // PG_VALUES row_constructor values_expression_2 table_op_tail
  public static boolean values_expression(PsiBuilder builder_, int level_)
    {
    // VALUES row [, row ...] followed by the ORDER BY/LIMIT/OFFSET/FETCH/INTO tail, completed as
    // PG_VALUES_EXPRESSION unless the latest completed node already starts here with a type that
    // type_extends_ accepts. It serves both as an INSERT row source and as a FROM item. The rule
    // is not pinned: a VALUES with no row rolls back.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "values_expression")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_VALUES)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VALUES);
    // At least one row is required after VALUES.
    result_ = result_ && row_constructor(builder_, level_ + 1);
    // Further rows are optional; when present, row_constructor_comma_expression wraps them with
    // the first row.
    result_ = result_ && values_expression_2(builder_, level_ + 1);
    // The tail belongs to this node, and table_op_tail may match nothing, so a bare VALUES list
    // passes.
    result_ = result_ && table_op_tail(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_VALUES_EXPRESSION)) {
      marker_.drop();
    }
    else {
      if (result_) {
        marker_.done(PgTypes.PG_VALUES_EXPRESSION);
      }
      else {
        marker_.rollbackTo();
      }
    }
    return result_;
  }

  // row_constructor_comma_expression?
  private static boolean values_expression_2(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "values_expression_2")) return false;
    row_constructor_comma_expression(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_WHERE simple_expression
  public static boolean where_clause(PsiBuilder builder_, int level_)
    {
    // WHERE expression for queries, pinned on WHERE and completed as PG_WHERE_CLAUSE;
    // table_expression uses it after FROM.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "where_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_WHERE)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WHERE);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(PgTypes.PG_WHERE_CLAUSE);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // '(' window_body_1_0? partition_by_clause? order_by_clause? frame_clause? ')'
  static boolean window_body(PsiBuilder builder_, int level_)
    {
    // Window body: '(' [base window name] [PARTITION BY] [ORDER BY] [frame] ')', pinned on '('.
    // Every optional part is tried in turn. '(ORDER BY a ROWS UNBOUNDED PRECEDING)' has no base
    // name, an ORDER BY and a frame.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_body")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, window_body_1(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, window_body_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, window_body_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, window_body_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      // Dropped: window_body adds no node, so its parts sit directly under PG_WINDOW_DEFINITION.
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // window_body_1_0?
  private static boolean window_body_1(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_body_1")) return false;
    window_body_1_0(builder_, level_ + 1);
    return true;
  }

  // window_name_condition PG_WINDOW_REFERENCE
  private static boolean window_body_1_0(PsiBuilder builder_, int level_)
    {
    // Base window name. The negative check first refuses keywords such as PARTITION, ORDER, RANGE
    // or ROWS so they are not read as a name. For '(w ORDER BY x)' the name w becomes a
    // PG_WINDOW_REFERENCE; for '(PARTITION BY a)' this step matches nothing.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_body_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = window_name_condition(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_WINDOW_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // partition_by_clause?
  private static boolean window_body_2(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_body_2")) return false;
    partition_by_clause(builder_, level_ + 1);
    return true;
  }

  // order_by_clause?
  private static boolean window_body_3(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_body_3")) return false;
    order_by_clause(builder_, level_ + 1);
    return true;
  }

  // frame_clause?
  private static boolean window_body_4(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_body_4")) return false;
    frame_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_WINDOW window_definition (PG_COMMA window_definition)*
  public static boolean window_clause(PsiBuilder builder_, int level_)
    {
    // WINDOW definition {, definition}, pinned on WINDOW and completed as PG_WINDOW_CLAUSE; it is
    // the last optional part of simple_query_expression.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_WINDOW)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WINDOW);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, window_definition(builder_, level_ + 1));
    result_ = pinned_ && window_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(PgTypes.PG_WINDOW_CLAUSE);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (PG_COMMA window_definition)*
  private static boolean window_clause_2(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!window_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "window_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (PG_COMMA window_definition)
  private static boolean window_clause_2_0(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_clause_2_0")) return false;
    return window_clause_2_0_0(builder_, level_ + 1);
  }

  // PG_COMMA window_definition
  private static boolean window_clause_2_0_0(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && window_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // PG_WINDOW_REFERENCE PG_AS window_body
  public static boolean window_definition(PsiBuilder builder_, int level_)
    {
    // Window name, AS and a parenthesized body, completed as PG_WINDOW_DEFINITION; 'w AS
    // (PARTITION BY a ORDER BY b)' is one definition. The rule is not pinned, so any missing part
    // rolls back the whole definition.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_WINDOW_REFERENCE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AS);
    result_ = result_ && window_body(builder_, level_ + 1);
    if (result_) {
      marker_.done(PgTypes.PG_WINDOW_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // !window_name_condition_0
  static boolean window_name_condition(PsiBuilder builder_, int level_)
    {
    // Negative lookahead for a base window name. It passes when the next token is none of the
    // listed words and consumes nothing, because the marker is always rolled back.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_name_condition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !window_name_condition_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // SQL_RESERVED | PG_BETWEEN | PG_CURRENT | PG_ORDER | PG_PARTITION | PG_RANGE | PG_ROWS | PG_UNBOUNDED
  private static boolean window_name_condition_0(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_name_condition_0")) return false;
    return window_name_condition_0_0(builder_, level_ + 1);
  }

  // SQL_RESERVED | PG_BETWEEN | PG_CURRENT | PG_ORDER | PG_PARTITION | PG_RANGE | PG_ROWS | PG_UNBOUNDED
  private static boolean window_name_condition_0_0(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_name_condition_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.reservedKeywordCondition(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_BETWEEN);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CURRENT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ORDER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PARTITION);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RANGE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROWS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UNBOUNDED);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // PG_WITH [PG_RECURSIVE] named_query_definition (PG_COMMA named_query_definition)*
  public static boolean with_clause(PsiBuilder builder_, int level_)
    {
    // WITH [RECURSIVE] named query {, named query}, pinned on WITH and completed as
    // PG_WITH_CLAUSE. It heads with_dml_statement and can also start a simple_query_expression.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, with_clause_1(builder_, level_ + 1));
    // At least one named query is expected; a failure is recorded, and the comma loop still runs.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, named_query_definition(builder_, level_ + 1)) && result_;
    result_ = pinned_ && with_clause_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(PgTypes.PG_WITH_CLAUSE);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_RECURSIVE?
  private static boolean with_clause_1(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_clause_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RECURSIVE);
    return true;
  }

  // (PG_COMMA named_query_definition)*
  private static boolean with_clause_3(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_clause_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!with_clause_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "with_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (PG_COMMA named_query_definition)
  private static boolean with_clause_3_0(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_clause_3_0")) return false;
    return with_clause_3_0_0(builder_, level_ + 1);
  }

  // PG_COMMA named_query_definition
  private static boolean with_clause_3_0_0(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_clause_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && named_query_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // with_clause (select_statement_left | insert_statement_left | update_statement_left | delete_statement_left)
  public static boolean with_dml_statement(PsiBuilder builder_, int level_)
    {
    // WITH clause followed by a query, INSERT, UPDATE or DELETE whose _left rule takes the
    // just-completed WITH clause as its first child. For 'WITH r AS (SELECT 1) DELETE FROM t', the
    // WITH clause is completed, select_statement_left is tried first, INSERT and UPDATE fail their
    // keyword checks, and delete_statement_left builds PG_DELETE_STATEMENT from the WITH clause to
    // the end. A PG_WITH_DML_STATEMENT node is then added unless that statement node starts here
    // with a type that type_extends_ accepts.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_dml_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = with_clause(builder_, level_ + 1);
    // Pinned only after the whole WITH clause has parsed; a failing statement after it is recorded
    // rather than rolled back.
    pinned_ = result_; // pin = 1
    result_ = result_ && with_dml_statement_1(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_WITH_DML_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PgTypes.PG_WITH_DML_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // select_statement_left | insert_statement_left | update_statement_left | delete_statement_left
  private static boolean with_dml_statement_1(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_dml_statement_1")) return false;
    return with_dml_statement_1_0(builder_, level_ + 1);
  }

  // select_statement_left | insert_statement_left | update_statement_left | delete_statement_left
  private static boolean with_dml_statement_1_0(PsiBuilder builder_, int level_)
    {
    // Tried in the order query, INSERT, UPDATE, DELETE. Each alternative wraps the WITH clause
    // itself, so this rule only drops or rolls back its own marker.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_dml_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = select_statement_left(builder_, level_ + 1);
    if (!result_) result_ = insert_statement_left(builder_, level_ + 1);
    if (!result_) result_ = update_statement_left(builder_, level_ + 1);
    if (!result_) result_ = delete_statement_left(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }






}
