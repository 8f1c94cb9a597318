package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class TsqlDmlParsing {
  static final GeneratedParserUtilBase.Parser bulk_insert_option_parser_ = new GeneratedParserUtilBase.Parser() {
    public boolean parse(PsiBuilder builder_, int level_) {
      return bulk_insert_option(builder_, level_ + 1);
    }
  };
  /* ********************************************************** */
  // WITH '(' <<comma_list bulk_insert_option>> ')'
  static boolean bulk_insert_with_options(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "bulk_insert_with_options")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH)) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, bulk_insert_option_parser_);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // from_table (',' from_table)*
  public static boolean comma_join_expression(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = from_table(builder_, level_ + 1);
    result_ = result_ && comma_join_expression_1(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // When the parsed item already closed as a node starting at this offset with a type extending
    // TSQL_JOIN_EXPRESSION, the outer marker is dropped so a lone from_table that is itself a join
    // is not wrapped a second time; otherwise the span becomes a new TSQL_JOIN_EXPRESSION.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_JOIN_EXPRESSION)) {
      marker_.drop();
    }
    else if (result_) marker_.done(TsqlTypes.TSQL_JOIN_EXPRESSION);
    else marker_.rollbackTo();
    return result_;
  }

  // (',' from_table)*
  private static boolean comma_join_expression_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!comma_join_expression_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeds without moving the offset, looping again would repeat forever on
      // the same input; the guard reports the empty match and the loop stops.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "comma_join_expression_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' from_table
  private static boolean comma_join_expression_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression_1_0")) return false;
    return comma_join_expression_1_0_0(builder_, level_ + 1);
  }

  // ',' from_table
  private static boolean comma_join_expression_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_join_expression_1_0_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && from_table(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // ',' row_constructor
  static boolean comma_row_constructor(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_row_constructor")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_COMMA)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    // Once the comma is consumed the rule is pinned: a missing row_constructor after it is
    // recorded as an error, but the comma stays consumed and the rule still reports success.
    pinned_ = result_;
    result_ = result_ && row_constructor(builder_, level_ + 1);
    // The marker is only rolled back when nothing was pinned; after a pin the partial input is
    // kept so error recovery can continue from here.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true while pinned lets callers treat a broken ", <garbage>" as this rule's
    // territory instead of trying other alternatives.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // simple_group_by_item | simple_group_by_item_list
  static boolean composite_group_by_item(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "composite_group_by_item")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    // The single item is tried first; only when it fails does the parenthesized list get a chance,
    // so input that both could match is taken as a simple_group_by_item.
    result_ = simple_group_by_item(builder_, level_ + 1);
    if (!result_) result_ = simple_group_by_item_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // '(' composite_group_by_item (',' composite_group_by_item)* ')'
  static boolean composite_group_by_item_list(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "composite_group_by_item_list")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
    // The left parenthesis pins the list: from here on, missing items or a missing ')' are
    // reported as errors rather than making the whole list fail.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, composite_group_by_item(builder_, level_ + 1));
    // Each later step runs whenever the rule is pinned, even if an earlier one failed, so all
    // parts after '(' are still attempted and reported; result_ stays false once any step fails.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, composite_group_by_item_list_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' composite_group_by_item)*
  private static boolean composite_group_by_item_list_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "composite_group_by_item_list_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!composite_group_by_item_list_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "composite_group_by_item_list_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' composite_group_by_item
  private static boolean composite_group_by_item_list_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "composite_group_by_item_list_2_0")) return false;
    return composite_group_by_item_list_2_0_0(builder_, level_ + 1);
  }

  // ',' composite_group_by_item
  private static boolean composite_group_by_item_list_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "composite_group_by_item_list_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    pinned_ = result_;
    result_ = result_ && composite_group_by_item(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // BY simple_expression (',' simple_expression)*
  public static boolean compute_by_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_by_clause")) return false;
    // BY must be the next token; without it the method returns false before creating a marker, so
    // an absent BY costs nothing to the caller.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_BY)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BY);
    pinned_ = result_;
    // A missing first expression after BY is reported as an error, yet the clause still completes
    // as TSQL_COMPUTE_BY_CLAUSE because BY pinned it.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0));
    // The trailing list of comma expressions never fails by itself (zero repetitions is valid), so
    // it needs no report_error_ wrapper.
    result_ = pinned_ && compute_by_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_COMPUTE_BY_CLAUSE);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' simple_expression)*
  private static boolean compute_by_clause_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_by_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!compute_by_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "compute_by_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' simple_expression
  private static boolean compute_by_clause_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_by_clause_2_0")) return false;
    return compute_by_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' simple_expression
  private static boolean compute_by_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_by_clause_2_0_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    // Unlike the pinned comma rules, a comma not followed by an expression rolls back here,
    // leaving that comma unconsumed for whatever follows the clause.
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // COMPUTE aggregate_call (',' aggregate_call)* compute_by_clause?
  public static boolean compute_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_COMPUTE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMPUTE);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, aggregate_call(builder_, level_ + 1));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, compute_clause_2(builder_, level_ + 1)) && result_;
    // The optional BY part is parsed last; it always returns true, so its absence never fails the
    // COMPUTE clause.
    result_ = pinned_ && compute_clause_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_COMPUTE_CLAUSE);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' aggregate_call)*
  private static boolean compute_clause_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!compute_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "compute_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' aggregate_call
  private static boolean compute_clause_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_clause_2_0")) return false;
    return compute_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' aggregate_call
  private static boolean compute_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_clause_2_0_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && aggregate_call(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (compute_by_clause)?
  private static boolean compute_clause_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "compute_clause_3")) return false;
    // The result is ignored on purpose of the grammar's '?': no BY clause is an acceptable
    // outcome.
    compute_by_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // FROM? (rowset_function_limited | table_reference) output_clause? from_clause? dml_where_clause? query_hints_options_clause?
  public static boolean delete_dml_instruction(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // The pin is set only after both the optional FROM and the target are parsed, so a DELETE body
    // with no usable target rolls back completely.
    result_ = delete_dml_instruction_0(builder_, level_ + 1);
    result_ = result_ && delete_dml_instruction_1(builder_, level_ + 1);
    pinned_ = result_;
    // After the target, each optional clause is attempted in fixed order: output, from, where,
    // query hints; this order is what the parser accepts in the source text.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, delete_dml_instruction_2(builder_, level_ + 1));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, delete_dml_instruction_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, delete_dml_instruction_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && delete_dml_instruction_5(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_DML_INSTRUCTION);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // FROM?
  private static boolean delete_dml_instruction_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_0")) return false;
    // FROM is optional: whether or not it is present, the step succeeds, so "DELETE FROM t" and
    // "DELETE t" both reach the target.
    TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FROM);
    return true;
  }

  // rowset_function_limited | table_reference
  private static boolean delete_dml_instruction_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_1")) return false;
    return delete_dml_instruction_1_0(builder_, level_ + 1);
  }

  // rowset_function_limited | table_reference
  private static boolean delete_dml_instruction_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_1_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    // A limited rowset function is preferred; only when it fails is the input read as a plain
    // table reference.
    result_ = rowset_function_limited(builder_, level_ + 1);
    // The reference is parsed as SQL_TABLE_REFERENCE, the element type used for table names across
    // the shared SQL PSI.
    if (!result_) result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // output_clause?
  private static boolean delete_dml_instruction_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_2")) return false;
    output_clause(builder_, level_ + 1);
    return true;
  }

  // from_clause?
  private static boolean delete_dml_instruction_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_3")) return false;
    from_clause(builder_, level_ + 1);
    return true;
  }

  // dml_where_clause?
  private static boolean delete_dml_instruction_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_4")) return false;
    dml_where_clause(builder_, level_ + 1);
    return true;
  }

  // query_hints_options_clause?
  private static boolean delete_dml_instruction_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_dml_instruction_5")) return false;
    query_hints_options_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // delete_statement_inner
  public static boolean delete_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "delete_statement")) return false;
    // The statement must begin with DELETE; the check happens before a marker is made so a
    // non-matching token returns false cheaply.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_DELETE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The start offset lets the check below see whether the inner rule already produced a node
    // covering this same span.
    int start_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = delete_statement_inner(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If delete_statement_inner has already completed a node of a type extending
    // TSQL_DELETE_STATEMENT at this offset, wrapping it again would nest two statement nodes, so
    // the outer marker is dropped.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_DELETE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_DELETE_STATEMENT);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
