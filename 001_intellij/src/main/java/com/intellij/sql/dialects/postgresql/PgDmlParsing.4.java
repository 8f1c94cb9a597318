package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;

public class PgDmlParsing {
  public static boolean offset_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "offset_clause")) return false;
    // Cheap token check first so no marker or error section is opened unless OFFSET is next.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_OFFSET)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Every error section opened here is closed by exitErrorRecordingSection on every path below,
    // which can also adjust the result.
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OFFSET);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1));
    // Once OFFSET is consumed the clause is pinned, so a bad number is reported but the optional
    // row or rows suffix is still tried and the clause node is still closed.
    result_ = pinned_ && offset_clause_2(builder_, level_ + 1) && result_;
    // Rollback happens only when OFFSET itself was not consumed; any pinned attempt keeps its
    // tokens and its node, even with errors.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_OFFSET_CLAUSE);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_,
                                                               result_,
                                                               level_,
                                                               pinned_,
                                                               "_SECTION_GENERAL_",
                                                               null);
    // A pinned clause reports success to the caller even if its body failed, so callers do not
    // backtrack past a partly written clause.
    return result_ || pinned_;
  }

  // row_rows?
  private static boolean offset_clause_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "offset_clause_2")) return false;
    row_rows(builder_, level_ + 1);
    return true;
  }

  static boolean op_assign(PsiBuilder builder_, int level_) {
    // Assignment uses the equals operator token and builds no node of its own.
    return SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
  }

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
    // The first sort expression is reported as an error on failure, but the pin keeps parsing so
    // the comma list after it can still be matched.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_by_clause_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!order_by_clause_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeded without advancing, looping again would never end; the guard
      // records the empty match and the loop stops.
      if (offset_ == next_offset_) {
        // Reached only when an element parser succeeded on zero tokens.
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "order_by_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions is valid, so the list always succeeds.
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
    // A comma without a following sort expression is rolled back whole, leaving the comma for the
    // enclosing rule.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_expression")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Priority 0 accepts a full simple expression before the optional direction and nulls
    // ordering.
    result_ = SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && order_expression_1(builder_, level_ + 1);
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "order_expression_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = PgDdlParsing.asc_desc(builder_, level_ + 1);
    // ASC or DESC is tried first; USING with an operator is the fallback.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "parenthesized_query_expression")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, query_expression(builder_, level_ + 1));
    // The closing parenthesis is required even when the inner query failed, but the pin keeps the
    // node so the error stays inside it.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    // Only a successful parse may reuse the latest done marker; on failure it is ignored.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // When the query expression already closed a node of a subtype of this type starting at the
    // same offset, the outer marker is dropped so the tree gets no redundant wrapper; otherwise a
    // pinned failure still produces a node.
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
    // Same node-reuse rule as the parenthesized query: an inner node of a subtype starting at the
    // opening parenthesis replaces the wrapper.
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
    // A query expression is tried before a plain table reference, so a parenthesized SELECT is
    // never read as a table.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "partition_by_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_PARTITION)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PARTITION);
    pinned_ = result_; // pin = 1
    // BY after PARTITION is reported if missing, yet the pin lets the expression list still be
    // parsed.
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
      // Each round must consume a comma and an expression or the loop ends.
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
    // A trailing comma with no expression is rolled back as a unit.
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

  static boolean pl_into_if_available(PsiBuilder builder_, int level_) {
    // The INTO clause is parsed only where the PL condition checked by if_pl allows it; otherwise
    // the always-true parser is used, so the rule never consumes tokens in that case.
    return PgGeneratedParser.if_pl(builder_, level_ + 1, pl_into_clause_parser_, pl_into_if_available_0_1_parser_);
  }

  /**
   * Held as a constant so the parser object is shared across calls instead of created per parse.
   */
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

  private static boolean pl_into_if_available_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "pl_into_if_available_0_1")) return false;
    return pl_into_if_available_0_1_0(builder_, level_ + 1);
  }

  // matches nothing and always succeeds
  private static boolean pl_into_if_available_0_1_0(PsiBuilder builder_, int level_) {
    // Empty alternative: succeeds without consuming anything.
    return true;
  }

  // query_factor query_expression_1 inner_table_op_tail
  public static boolean query_expression(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_expression")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Intersect expressions bind inside query_factor and unions are collected outside it, giving
    // INTERSECT higher precedence than UNION.
    result_ = query_factor(builder_, level_ + 1);
    result_ = result_ && query_expression_1(builder_, level_ + 1);
    // The tail after set operations is parsed last so it applies to the combined query.
    result_ = result_ && inner_table_op_tail(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If the last completed node starts where this expression began and is already a query
    // expression or a subtype, that node stands for the whole expression and the new marker is
    // dropped instead of nesting a duplicate.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_QUERY_EXPRESSION)) marker_.drop();
    else if (result_) marker_.done(PgTypes.PG_QUERY_EXPRESSION);
    else marker_.rollbackTo();
    return result_;
  }

  // union_expression*
  private static boolean query_expression_1(PsiBuilder builder_, int level_) {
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_primary")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order; a plain SELECT wins over a parenthesized query and an
    // explicit table.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "returning_clause")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_RETURNING)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RETURNING);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, select_target_list(builder_, level_ + 1));
    // The optional INTO part runs only after RETURNING has pinned the clause.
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
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "returning_expression")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Order matters: SELECT is tried first, then INSERT, UPDATE and DELETE; the first match wins.
    result_ = select_statement_inner(builder_, level_ + 1);
    if (!result_) result_ = insert_statement_inner(builder_, level_ + 1);
    if (!result_) result_ = update_statement_inner(builder_, level_ + 1);
    if (!result_) result_ = delete_statement_inner(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // Reuses an inner node of a returning-expression subtype that starts here, so a single
    // alternative is not wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_RETURNING_EXPRESSION)) marker_.drop();
    else if (result_) marker_.done(PgTypes.PG_RETURNING_EXPRESSION);
    else marker_.rollbackTo();
    return result_;
  }

  static boolean row_constructor(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "row_constructor")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Tries the expression at priority 3 first and falls back to the full expression at priority 0
    // when that fails.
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
}
