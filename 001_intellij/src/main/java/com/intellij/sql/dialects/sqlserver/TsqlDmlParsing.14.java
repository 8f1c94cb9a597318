package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class TsqlDmlParsing {
  // union_op query_factor
  public static boolean union_expression(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_expression")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_EXCEPT)
        && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_UNION)) return false;
    boolean result_ = false, pinned_ = false;
    // This rule extends the node completed just before it: the previous query becomes the left
    // operand through precede() once the operator and right operand have been parsed.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    // Without a completed marker to the left there is nothing to extend, so the rule fails before
    // any token is consumed.
    if (!TsqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "union_expression")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = union_op(builder_, level_ + 1);
    pinned_ = result_; // pin = 1
    result_ = result_ && query_factor(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
      // Runs on the pinned path too, so after a UNION or EXCEPT the wrapping node is created even
      // if query_factor failed.
      left_marker_.precede().done(TsqlTypes.TSQL_UNION_EXPRESSION);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // EXCEPT |
  // 	UNION [ALL]
  static boolean union_op(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_op")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_EXCEPT)
        && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_UNION)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = union_op_0(builder_, level_ + 1);
    // UNION [ALL] is tried first and EXCEPT only when that fails; the shared marker rolls back any
    // partial consumption between the two alternatives.
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_EXCEPT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // UNION [ALL]
  private static boolean union_op_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_op_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_UNION);
    result_ = result_ && union_op_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ALL]
  private static boolean union_op_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "union_op_0_1")) return false;
    // ALL is optional; this always returns true whether or not the token was present.
    TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALL);
    return true;
  }

  // '(' column_short_reference pivoted_for_clause ')'
  static boolean unpivot_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "unpivot_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
    pinned_ = result_; // pin = 1
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE));
    // Once the opening parenthesis is consumed the rule is pinned, so pivoted_for_clause is still
    // attempted even when the column reference failed; the "&& result_" on the right keeps that
    // earlier failure in the result while the call still runs.
    result_ = (pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, pivoted_for_clause(builder_, level_ + 1))) && result_;
    // The closing parenthesis is consumed only when pinned, and a missing one turns the result
    // false, but the pinned marker is still dropped rather than rolled back, so the partial clause
    // stays in the tree.
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // unpivoted_table_alias_definition::= UNPIVOT unpivot_clause [ AS? ] identifier
  public static boolean unpivoted_table_alias_definition(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "unpivoted_table_alias_definition")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_UNPIVOT)) return false;
    boolean result_ = false;
    // Works like union_expression: the node finished just before the UNPIVOT keyword is wrapped as
    // its left part.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    if (!TsqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "unpivoted_table_alias_definition")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_UNPIVOT);
    result_ = result_ && unpivot_clause(builder_, level_ + 1);
    result_ = result_ && unpivoted_table_alias_definition_2(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1);
    // This rule is not pinned, so any failure, including a missing alias identifier, rolls back
    // the whole UNPIVOT sequence and consumes nothing.
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(TsqlTypes.TSQL_UNPIVOTED_TABLE_ALIAS_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [ AS? ]
  private static boolean unpivoted_table_alias_definition_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "unpivoted_table_alias_definition_2")) return false;
    // Consumes AS when it is there and always succeeds, so the alias identifier may follow UNPIVOT
    // with or without AS.
    TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AS);
    return true;
  }

  // (rowset_function_limited | table_name) set_clause [output_clause] [from_clause]
  //   [dml_where_clause] [query_hints_options_clause]
  public static boolean update_dml_instruction(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = update_dml_instruction_0(builder_, level_ + 1);
    // Pinned on the target, either a rowset function or a table reference, so from that point an
    // update instruction node is always produced and the following clauses report errors instead
    // of backtracking.
    pinned_ = result_; // pin = 1
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, set_clause(builder_, level_ + 1));
    // Each optional clause wrapper always returns true; report_error_ matters only if the
    // recursion guard makes a wrapper return false.
    result_ = (pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, update_dml_instruction_2(builder_, level_ + 1))) && result_;
    result_ = (pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, update_dml_instruction_3(builder_, level_ + 1))) && result_;
    result_ = (pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, update_dml_instruction_4(builder_, level_ + 1))) && result_;
    result_ = pinned_ && update_dml_instruction_5(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_DML_INSTRUCTION);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // rowset_function_limited
  // 	| table_name
  private static boolean update_dml_instruction_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_0")) return false;
    return update_dml_instruction_0_0(builder_, level_ + 1);
  }

  // rowset_function_limited
  // 	| table_name
  private static boolean update_dml_instruction_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = rowset_function_limited(builder_, level_ + 1);
    // A table reference is tried only when the rowset function alternative fails.
    if (!result_) result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // output_clause
  private static boolean update_dml_instruction_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_2")) return false;
    output_clause(builder_, level_ + 1);
    return true;
  }

  // from_clause
  private static boolean update_dml_instruction_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_3")) return false;
    from_clause(builder_, level_ + 1);
    return true;
  }

  // dml_where_clause
  private static boolean update_dml_instruction_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_4")) return false;
    dml_where_clause(builder_, level_ + 1);
    return true;
  }

  // query_hints_options_clause
  private static boolean update_dml_instruction_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_dml_instruction_5")) return false;
    query_hints_options_clause(builder_, level_ + 1);
    return true;
  }

  // update_statement_inner
  public static boolean update_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_UPDATE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = update_statement_inner(builder_, level_ + 1);
    // The last completed marker is fetched only after a successful inner parse; on failure it
    // stays null, and the check below then falls through to the rollback or the pinned branch.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // When update_statement_inner already completed a node starting at this same offset whose type
    // extends the update statement type, that node is reused and this marker is dropped, so the
    // tree gets no second update statement node wrapping it.
    if (last_!=null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_UPDATE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_UPDATE_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // UPDATE [top_clause] update_dml_instruction
  static boolean update_statement_inner(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statement_inner")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_UPDATE)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_UPDATE);
    pinned_ = result_; // pin = 1
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, update_statement_inner_1(builder_, level_ + 1));
    // After UPDATE is consumed the instruction is always attempted, even if the optional TOP
    // wrapper reported a failure.
    result_ = pinned_ && update_dml_instruction(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [top_clause]
  private static boolean update_statement_inner_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statement_inner_1")) return false;
    top_clause(builder_, level_ + 1);
    return true;
  }

  // left ::= update_statement_inner
  public static boolean update_statement_left(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statement_left")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_UPDATE)) return false;
    boolean result_ = false;
    // Variant that wraps the previously completed node in an update statement node; it needs an
    // existing left marker and reverts everything on failure.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker)builder_.getLatestDoneMarker();
    if (!TsqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "update_statement_left")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = update_statement_inner(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      left_marker_.precede().done(TsqlTypes.TSQL_UPDATE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // VALUES row_constructor [row_constructor_comma_expression]
  public static boolean values_expression(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "values_expression")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_VALUES)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_VALUES);
    result_ = result_ && row_constructor(builder_, level_ + 1);
    result_ = result_ && values_expression_2(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // A node of the values expression type, or one extending it, that already starts at this
    // offset is kept as is instead of being wrapped again; with no such node, a successful parse
    // is closed here and a failed one is rolled back.
    if (last_!=null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_VALUES_EXPRESSION)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TsqlTypes.TSQL_VALUES_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [, ...n]
  private static boolean values_expression_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "values_expression_2")) return false;
    row_constructor_comma_expression(builder_, level_ + 1);
    return true;
  }

  // WHERE expression
  public static boolean where_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "where_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WHERE)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WHERE);
    pinned_ = result_; // pin = 1
    // Once WHERE is consumed the clause node is always completed; a missing expression leaves an
    // error inside it rather than a rollback.
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_WHERE_CLAUSE);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // WITH named_query_definition ( ',' named_query_definition)*
  public static boolean with_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    pinned_ = result_; // pin = 1
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, named_query_definition(builder_, level_ + 1));
    // The comma-separated repetition always returns true, so the clause result depends only on the
    // WITH keyword and the first named query definition.
    result_ = pinned_ && with_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_WITH_CLAUSE);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ( ',' named_query_definition)*
  private static boolean with_clause_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!with_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Stops the loop when an iteration succeeded without moving the offset, which would
      // otherwise repeat forever; the guard call reports that empty match.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "with_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' named_query_definition
  private static boolean with_clause_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_clause_2_0")) return false;
    return with_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' named_query_definition
  private static boolean with_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The comma and its named query definition are consumed together; if the definition fails, the
    // comma is rolled back as well, so the list ends before it.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && named_query_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // with_clause followed by a DML statement
  public static boolean with_dml_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_dml_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = with_clause(builder_, level_ + 1);
    // Pinned as soon as the WITH clause parses, so a following DML part that fails still leaves a
    // with-DML node and an error, not a rollback.
    pinned_ = result_;
    result_ = result_ && with_dml_statement_1(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // Reuses a node that already starts at the WITH keyword and extends the with-DML type, instead
    // of nesting a duplicate node around it.
    if (last_!=null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_WITH_DML_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_WITH_DML_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }
}
