package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class PgDmlParsing {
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "using_operator_clause_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, "<");
    // Alternatives are tried in order and the first match wins. Whether ">=" or "<=" is reachable
    // after the single-character tokens depends on how the lexer splits them; if it yields a
    // single ">=" token, the ">" check fails first and ">=" then matches.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, ">");
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, ">=");
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, "<=");
    // Anything that is not one of the four comparison tokens is parsed as an operator reference,
    // so custom operators are accepted here.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "using_table_list_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_USING)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USING);
    // Pin at the first token: once USING is consumed, the rule is committed and never rolls back,
    // even if the table list after it is missing or malformed.
    pinned_ = result_; // pin = 1
    result_ = result_ && comma_join_expression(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      // The node is completed whenever pinned, so an incomplete USING clause still appears in the
      // tree with an error inside it.
      marker_.done(PgTypes.PG_USING_TABLE_LIST_CLAUSE);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true while pinned stops callers from trying alternatives after a USING keyword has
    // been seen.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // PG_VALUES row_constructor values_expression_2 table_op_tail
  public static boolean values_expression(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "values_expression")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_VALUES)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VALUES);
    result_ = result_ && row_constructor(builder_, level_ + 1);
    result_ = result_ && values_expression_2(builder_, level_ + 1);
    result_ = result_ && table_op_tail(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // When the last completed node starts where this rule started and its type already extends
    // PG_VALUES_EXPRESSION, the outer marker is dropped instead of done, so the same span is not
    // wrapped twice in a values expression node.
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
    // The result is ignored on purpose: the optional part may be absent, and the rule succeeds
    // either way.
    row_constructor_comma_expression(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_WHERE simple_expression
  public static boolean where_clause(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "where_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_WHERE)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WHERE);
    // Pinned on WHERE, so "WHERE" with no valid expression still yields a PG_WHERE_CLAUSE node and
    // counts as success for the caller.
    pinned_ = result_; // pin = 1
    // The trailing 0 is the starting priority passed to the expression parser.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_body")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, window_body_1(builder_, level_ + 1));
    // Each optional part runs only when the opening parenthesis was pinned, and it runs before "&&
    // result_" is tested, so a failure in an earlier part does not skip the later ones; parsing
    // continues and each gap is reported separately.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, window_body_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, window_body_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, window_body_4(builder_, level_ + 1)) && result_;
    // A missing closing parenthesis makes the result false, but the rule still reports success
    // through pinned_, so callers do not backtrack past an opened window body.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      // The marker is dropped, not done, because window_body adds no node of its own; its children
      // attach to the enclosing node, such as the window definition.
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // window_body_1_0?
  private static boolean window_body_1(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_body_1")) return false;
    // Optional: an absent or rejected window name leaves the position unchanged and parsing moves
    // on to the partition clause.
    window_body_1_0(builder_, level_ + 1);
    return true;
  }

  // window_name_condition PG_WINDOW_REFERENCE
  private static boolean window_body_1_0(PsiBuilder builder_, int level_)
    {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_body_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = window_name_condition(builder_, level_ + 1);
    // window_name_condition runs first so that a keyword such as PARTITION, ORDER, ROWS, RANGE or
    // a reserved word is not taken as the name of an existing window; in that case this part
    // fails, is rolled back, and the later clauses parse the keyword.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_WINDOW)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WINDOW);
    pinned_ = result_; // pin = 1
    // A failing first definition is reported but parsing goes on, because pinned_ still lets the
    // comma list below run.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, window_definition(builder_, level_ + 1));
    // Unlike window_body, the comma list is not wrapped in report_error_; it always returns true,
    // so it only collects more definitions.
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
      // Each iteration rolls back completely on failure, so a trailing comma with no definition
      // after it is left unconsumed for the caller.
      if (!window_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeds without moving the offset, the loop would never end; the guard
      // reports the empty match and stops.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_WINDOW_REFERENCE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AS);
    result_ = result_ && window_body(builder_, level_ + 1);
    // Not pinned: a name without AS and a body is rolled back fully so other rules can try the
    // same tokens.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "window_name_condition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // Negative lookahead: the check succeeds only when none of the listed keywords comes next, and
    // the rollback below always restores the position, so no tokens are consumed either way.
    result_ = !window_name_condition_0(builder_, level_ + 1);
    // Rollback happens on both outcomes, because a lookahead must leave the builder where it found
    // it.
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
    // Checked before the specific tokens so any reserved keyword blocks the window name; order
    // among the remaining alternatives does not matter because each is a single distinct token.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    pinned_ = result_; // pin = 1
    // PG_RECURSIVE is optional, so this step always succeeds; it is wrapped only to keep the same
    // chain shape as the following steps.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, with_clause_1(builder_, level_ + 1));
    // Runs whenever WITH was pinned, so a missing first named query is reported but the trailing
    // comma list is still parsed.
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
      // Same empty-progress guard as in window_clause_2, stopping the loop if an iteration
      // consumes nothing.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_dml_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = with_clause(builder_, level_ + 1);
    // Committed as soon as the whole WITH clause parses; a missing or invalid following statement
    // then becomes an error inside the node instead of a backtrack.
    pinned_ = result_; // pin = 1
    result_ = result_ && with_dml_statement_1(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Same collapse as in values_expression: a completed node at the same start offset whose type
    // extends PG_WITH_DML_STATEMENT is kept as is, and this marker is dropped rather than nesting
    // a second statement node around it.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_dml_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // SELECT is tried first, then INSERT, UPDATE and DELETE; each alternative must roll itself
    // back on failure so the next one starts at the same offset.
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

  /**
   * Each shared parser passes level_ + 1 to its target rule, so recursion depth keeps counting
   * when rules are handed to utility methods as callbacks.
   */
  static final GeneratedParserUtilBase.Parser comma_row_constructor_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return comma_row_constructor(builder_, level_ + 1);
    }
  };

  static final GeneratedParserUtilBase.Parser into_clause_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return into_clause(builder_, level_ + 1);
    }
  };

  static final GeneratedParserUtilBase.Parser pl_into_clause_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return PgPlParsing.pl_into_clause(builder_, level_ + 1);
    }
  };

  static final GeneratedParserUtilBase.Parser pl_into_if_available_0_1_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return pl_into_if_available_0_1(builder_, level_ + 1);
    }
  };

  static final GeneratedParserUtilBase.Parser select_clause_0_0_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return select_clause_0_0(builder_, level_ + 1);
    }
  };

  static final GeneratedParserUtilBase.Parser select_clause_0_1_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return select_clause_0_1(builder_, level_ + 1);
    }
  };
}
