package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDmlParsing {
  static  boolean order_expression(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_expression")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && order_expression_1(builder_, level_ + 1);
    result_ = result_ && order_expression_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }


  /**
   * COLLATE is optional; this always returns true, so order_expression fails only when the
   * expression itself fails.
   */
  private static  boolean order_expression_1(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_expression_1")) return false;
    TsqlDdlParsing.collate_clause(builder_, level_ + 1);
    return true;
  }


  /**
   * ASC or DESC is optional and always succeeds.
   */
  private static  boolean order_expression_2(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_expression_2")) return false;
    asc_desc(builder_, level_ + 1);
    return true;
  }


  /**
   * Only an OUTPUT keyword starts this rule; the node is marked with the RETURNING_CLAUSE type, so
   * OUTPUT and RETURNING-style clauses share one element type.
   */
  public static  boolean output_clause(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "output_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_OUTPUT)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OUTPUT);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, select_target_list(builder_, level_+1));
    // The optional INTO part is tried even when the target list failed, so recovery can continue
    // past a broken list.
    result_ = pinned_ && output_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_RETURNING_CLAUSE);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  private static  boolean output_clause_2(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "output_clause_2")) return false;
    output_clause_2_0(builder_, level_ + 1);
    return true;
  }


  /**
   * INTO table [column list] is all-or-nothing: if the table reference is missing, the INTO token
   * is rolled back as well.
   */
  private static  boolean output_clause_2_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "output_clause_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_INTO);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_+1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    result_ = result_ && output_clause_2_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }


  private static  boolean output_clause_2_0_2(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "output_clause_2_0_2")) return false;
    TsqlGeneratedParser.column_list_as_ref_list(builder_, level_+1);
    return true;
  }


  /*
  over_clause::='OVER' '(' [PARTITION BY expr_list] [order_clause] ')'
  */
  public static  boolean over_clause(PsiBuilder builder_, int level_)   {
    // Parses OVER ( [PARTITION BY expr {, values_expression}] [ORDER BY ...] ). Once OVER is
    // consumed the rule is pinned, so a malformed body still yields an OVER_CLAUSE node with
    // errors instead of rolling back.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "over_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_OVER)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OVER);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN));
    // Each step runs even after an earlier failure, because pinned_ leads the conjunction; the
    // trailing result_ keeps any earlier failure recorded.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, over_clause_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, over_clause_3(builder_, level_ + 1)) && result_;
    // A missing right parenthesis makes result_ false, but the method still returns true through
    // pinned_ and the node is still completed.
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_OVER_CLAUSE);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  private static  boolean over_clause_2(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "over_clause_2")) return false;
    over_clause_2_0(builder_, level_ + 1);
    return true;
  }


  private static  boolean over_clause_2_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "over_clause_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PARTITION);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_BY);
    // The first PARTITION BY item is a simple expression; later comma-separated items go through
    // values_expression.
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && over_clause_2_0_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }


  /**
   * Zero or more repetitions. If an iteration succeeds without advancing the offset, the guard
   * reports it and the loop stops, which keeps an empty match from looping forever.
   */
  private static  boolean over_clause_2_0_3(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "over_clause_2_0_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!over_clause_2_0_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "over_clause_2_0_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }


  private static  boolean over_clause_2_0_3_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "over_clause_2_0_3_0")) return false;
    return over_clause_2_0_3_0_0(builder_, level_ + 1);
  }


  private static  boolean over_clause_2_0_3_0_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "over_clause_2_0_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && values_expression(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }


  /**
   * ORDER BY inside OVER is optional; this step never fails.
   */
  private static  boolean over_clause_3(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "over_clause_3")) return false;
    order_by_clause(builder_, level_ + 1);
    return true;
  }


  /**
   * If the inner query already produced a done marker of this type (or a subtype) starting at the
   * same offset, this marker is dropped so the same parentheses are not wrapped twice.
   */
  public static  boolean parenthesized_query_expression(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_query_expression")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, query_expression(builder_, level_+1));
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    // Only consulted on success; on failure last_ stays null and the usual rollback-or-done choice
    // applies.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_PARENTHESIZED_QUERY_EXPRESSION)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_PARENTHESIZED_QUERY_EXPRESSION);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  public static  boolean parenthesized_table_expression(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, parenthesized_table_expression_1(builder_, level_+1));
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_PARENTHESIZED_TABLE_EXPRESSION)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_PARENTHESIZED_TABLE_EXPRESSION);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  private static  boolean parenthesized_table_expression_1(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression_1")) return false;
    return parenthesized_table_expression_1_0(builder_, level_ + 1);
  }


  /**
   * The alternatives are tried in order and the first match wins: VALUES, then a query, then a
   * returning-style expression that is not a query, then a joined table. Reordering changes which
   * reading a given input gets.
   */
  private static  boolean parenthesized_table_expression_1_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = values_expression(builder_, level_ + 1);
    if (!result_) result_ = query_expression(builder_, level_ + 1);
    if (!result_) result_ = parenthesized_table_expression_1_0_2(builder_, level_ + 1);
    if (!result_) result_ = joined_table(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }


  /**
   * Nothing here ever sets pinned_, so a failure always rolls back and lets the joined_table
   * alternative be tried.
   */
  private static  boolean parenthesized_table_expression_1_0_2(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression_1_0_2")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = parenthesized_table_expression_1_0_2_0(builder_, level_ + 1);
    // Reached only when the lookahead has found neither SELECT nor WITH, so returning_expression
    // never claims input that query_expression rejected.
    result_ = result_ && returning_expression(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  // Negative lookahead: succeeds only if the next token is neither SELECT nor WITH; consumes nothing.
  private static  boolean parenthesized_table_expression_1_0_2_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression_1_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !parenthesized_table_expression_1_0_2_0_0(builder_, level_ + 1);
    // Always rolled back, so the probe consumes no tokens whatever its result.
    marker_.rollbackTo();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }


  private static  boolean parenthesized_table_expression_1_0_2_0_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression_1_0_2_0_0")) return false;
    return parenthesized_table_expression_1_0_2_0_0_0(builder_, level_ + 1);
  }


  private static  boolean parenthesized_table_expression_1_0_2_0_0_0(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_table_expression_1_0_2_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SELECT);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_WITH);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }


  /*
  pivot_clause::='(' aggregate_call pivoted_for_clause ')'
  */
  static  boolean pivot_clause(PsiBuilder builder_, int level_)   {
    // Once the opening parenthesis is consumed the clause is pinned. A bad aggregate or FOR part
    // is reported as an error, and parsing carries on to the closing parenthesis.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "pivot_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, aggregate_call(builder_, level_+1));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, pivoted_for_clause(builder_, level_+1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    // The marker is dropped instead of done, so no node of its own is produced; the enclosing
    // pivot definition supplies the node.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  /*
  pivoted_for_clause::='for' column 'in' column_list {pin='for'}
  */
  static  boolean pivoted_for_clause(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "pivoted_for_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_FOR)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FOR);
    pinned_ = result_;
    // The pivot column is parsed as a short column reference; the IN list is parsed through
    // column_list_as_ref_list.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_+1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_IN)) && result_;
    result_ = pinned_ && TsqlGeneratedParser.column_list_as_ref_list(builder_, level_+1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  /*
  pivoted_table_alias_definition::= 'pivot' pivot_clause [as] id
  */
  public static  boolean pivoted_table_alias_definition(PsiBuilder builder_, int level_)   {
    // A left-extending rule: it wraps the most recently completed node, such as the table being
    // pivoted, together with the PIVOT part.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "pivoted_table_alias_definition")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_PIVOT)) return false;
    boolean result_ = false;
    // The previous done marker becomes the left operand. The guard returns false when no suitable
    // left node exists, before anything is consumed.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!TsqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "pivoted_table_alias_definition")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PIVOT);
    result_ = result_ && pivot_clause(builder_, level_ + 1);
    result_ = result_ && pivoted_table_alias_definition_2(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.parseIdentifier(builder_, level_+1);
    if (result_) {
      marker_.drop();
      // precede() opens a new marker before the left node, so the finished node covers the left
      // table through the alias identifier.
      left_marker_.precede().done(TSQL_PIVOTED_TABLE_ALIAS_DEFINITION);
    }
    else {
      // On any failure the whole PIVOT part is rolled back and the left node is left untouched.
      marker_.rollbackTo();
    }
    return result_;
  }


  private static  boolean pivoted_table_alias_definition_2(PsiBuilder builder_, int level_)   {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "pivoted_table_alias_definition_2")) return false;
    // AS is optional; its result is ignored and the method always succeeds.
    TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_AS);
    return true;
  }


}
