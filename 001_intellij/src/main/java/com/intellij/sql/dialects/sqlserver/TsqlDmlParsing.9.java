package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

// Parser rules for T-SQL query expressions, query factors and query hints.
public class TsqlDmlParsing {

  /* ********************************************************** */
  // query_factor union_expression* inner_table_op_tail
  public static boolean query_expression(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_expression")) return false;
    // This is a cheap look-ahead. Only '(' or SELECT can begin a query, so any other token fails
    // at once without creating a marker.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN) && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_SELECT)) return false;
    boolean result_ = false;
    // The start offset is recorded before marking so it can be compared with the start of the
    // latest finished node below.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = query_factor(builder_, level_ + 1);
    result_ = result_ && query_expression_1(builder_, level_ + 1);
    result_ = result_ && inner_table_op_tail(builder_, level_ + 1);
    // Only a successful parse can have produced a node worth checking, so on failure this stays
    // null and control falls through to rollback.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // When the last finished node starts where this rule started and is already a query
    // expression, the marker is dropped rather than closed. This keeps a lone query from being
    // wrapped twice in TSQL_QUERY_EXPRESSION.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_QUERY_EXPRESSION)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TSQL_QUERY_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // union_expression*
  private static boolean query_expression_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_expression_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (union_expression(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        // A union_expression that succeeds without consuming anything would make this loop spin
        // forever. The guard reports the empty match and stops the repetition.
        if (offset_ == next_offset_) {
          TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "query_expression_1");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    // Zero unions is valid, so this repetition always succeeds. Failure can only come from the
    // guard at the top.
    return true;
  }

  /* ********************************************************** */
  // query_primary (intersect_expression)*
  static boolean query_factor(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_factor")) return false;
    // This look-ahead matches query_expression's, so a direct caller fails fast on the same
    // tokens.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_LEFT_PAREN) && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_SELECT)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = query_primary(builder_, level_ + 1);
    result_ = result_ && query_factor_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      // query_factor makes no node of its own. Its children attach directly to the enclosing
      // query_expression.
      marker_.drop();
    }
    return result_;
  }

  // (intersect_expression)*
  private static boolean query_factor_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_factor_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (intersect_expression(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        // This is the same no-progress guard as in query_expression_1. It stops an
        // intersect_expression that matches empty input.
        if (offset_ == next_offset_) {
          TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "query_factor_1");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    // Zero intersects is allowed, so query_factor fails only if query_primary fails.
    return true;
  }

  /* ********************************************************** */
  // One of the supported query hints, tried in order
  static boolean query_hint(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint")) return false;
    boolean result_ = false;
    // Each alternative rolls back on failure, so the next one starts from the same token. For
    // example, "HASH JOIN" first fails in query_hint_0 at JOIN and is rewound, then fails in
    // query_hint_1 at JOIN and is rewound, and only matches in query_hint_2.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = query_hint_0(builder_, level_ + 1);
    if (!result_) result_ = query_hint_1(builder_, level_ + 1);
    if (!result_) result_ = query_hint_2(builder_, level_ + 1);
    if (!result_) result_ = query_hint_3(builder_, level_ + 1);
    if (!result_) result_ = query_hint_4(builder_, level_ + 1);
    if (!result_) result_ = query_hint_5(builder_, level_ + 1);
    // query_hint_6 and query_hint_7 both begin with OPTIMIZE FOR. For "OPTIMIZE FOR UNKNOWN",
    // query_hint_6 fails at the missing '(' and rewinds, so query_hint_7 gets the whole input
    // back.
    if (!result_) result_ = query_hint_6(builder_, level_ + 1);
    if (!result_) result_ = query_hint_7(builder_, level_ + 1);
    if (!result_) result_ = query_hint_8(builder_, level_ + 1);
    // RECOMPILE is a single token, so it is consumed inline instead of through a helper rule.
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RECOMPILE);
    if (!result_) result_ = query_hint_10(builder_, level_ + 1);
    if (!result_) result_ = query_hint_11(builder_, level_ + 1);
    // KEEPFIXED and KEEP are separate tokens, so trying query_hint_11 before query_hint_12 cannot
    // let KEEP claim part of KEEPFIXED.
    if (!result_) result_ = query_hint_12(builder_, level_ + 1);
    if (!result_) result_ = query_hint_13(builder_, level_ + 1);
    if (!result_) result_ = query_hint_14(builder_, level_ + 1);
    if (!result_) result_ = query_hint_15(builder_, level_ + 1);
    if (!result_) result_ = query_hint_16(builder_, level_ + 1);
    // If no alternative matched, the builder is rewound to where the hint began, so the caller
    // sees no tokens consumed.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ('HASH' | 'ORDER') 'GROUP'
  private static boolean query_hint_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = query_hint_0_0(builder_, level_ + 1);
    // If GROUP does not follow the HASH or ORDER that was just consumed, the whole hint rewinds.
    // That leaves HASH or ORDER free for the later alternatives.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_GROUP);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'HASH' | 'ORDER'
  private static boolean query_hint_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_0_0")) return false;
    // This wrapper only adds a recursion-guard level before the actual choice.
    return query_hint_0_0_0(builder_, level_ + 1);
  }

  // 'HASH' | 'ORDER'
  private static boolean query_hint_0_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_HASH);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ORDER);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ('CONCAT' | 'HASH' | 'MERGE') 'UNION'
  private static boolean query_hint_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = query_hint_1_0(builder_, level_ + 1);
    // A missing UNION rewinds past CONCAT, HASH or MERGE, so query_hint_2 can retry MERGE or HASH
    // before JOIN.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_UNION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'CONCAT' | 'HASH' | 'MERGE'
  private static boolean query_hint_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_1_0")) return false;
    return query_hint_1_0_0(builder_, level_ + 1);
  }

  // 'CONCAT' | 'HASH' | 'MERGE'
  private static boolean query_hint_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_CONCAT);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_HASH);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_MERGE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ('LOOP' | 'MERGE' | 'HASH') 'JOIN'
  private static boolean query_hint_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = query_hint_2_0(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_JOIN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'LOOP' | 'MERGE' | 'HASH'
  private static boolean query_hint_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_2_0")) return false;
    return query_hint_2_0_0(builder_, level_ + 1);
  }

  // 'LOOP' | 'MERGE' | 'HASH'
  private static boolean query_hint_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LOOP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_MERGE);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_HASH);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'FAST' number
  private static boolean query_hint_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FAST);
    // The number form is left to parseNumber, and no range is checked here. If the number is
    // missing, the rollback also returns FAST.
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'FORCE' 'ORDER'
  private static boolean query_hint_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FORCE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ORDER);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'MAXDOP' number
  private static boolean query_hint_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_MAXDOP);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'OPTIMIZE' 'FOR' '(' optimize_for_variable (',' optimize_for_variable)* ')'
  private static boolean query_hint_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OPTIMIZE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FOR);
    // The parenthesis is what tells this form apart from OPTIMIZE FOR UNKNOWN. If it is absent,
    // this alternative fails after consuming two tokens, which the rollback then restores.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    // At least one variable is required, so "OPTIMIZE FOR ()" is rejected.
    result_ = result_ && optimize_for_variable(builder_, level_ + 1);
    result_ = result_ && query_hint_6_4(builder_, level_ + 1);
    // A trailing comma, as in "(@a = 1,)", fails here. The comma element rolls back to before the
    // comma, so ')' is not the next token and the whole hint fails.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (',' optimize_for_variable)*
  private static boolean query_hint_6_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_6_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (query_hint_6_4_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        // This guard stops the loop if a comma element ever succeeds without moving forward.
        if (offset_ == next_offset_) {
          TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "query_hint_6_4");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    // The extra variables are optional, so a single-variable list passes this step.
    return true;
  }

  // ',' optimize_for_variable
  private static boolean query_hint_6_4_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_6_4_0")) return false;
    return query_hint_6_4_0_0(builder_, level_ + 1);
  }

  // ',' optimize_for_variable
  private static boolean query_hint_6_4_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_6_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    // A comma with no variable after it rewinds to before the comma instead of leaving the comma
    // consumed.
    result_ = result_ && optimize_for_variable(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'OPTIMIZE' 'FOR' 'UNKNOWN'
  private static boolean query_hint_7(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_7")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OPTIMIZE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FOR);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_UNKNOWN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'PARAMETERIZATION' ('SIMPLE' | 'FORCED')
  private static boolean query_hint_8(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_8")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PARAMETERIZATION);
    // PARAMETERIZATION must be followed by SIMPLE or FORCED. Otherwise the keyword is given back.
    result_ = result_ && query_hint_8_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'SIMPLE' | 'FORCED'
  private static boolean query_hint_8_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_8_1")) return false;
    return query_hint_8_1_0(builder_, level_ + 1);
  }

  // 'SIMPLE' | 'FORCED'
  private static boolean query_hint_8_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_8_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SIMPLE);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FORCED);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'ROBUST' 'PLAN'
  private static boolean query_hint_10(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_10")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ROBUST);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PLAN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'KEEPFIXED' 'PLAN'
  private static boolean query_hint_11(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_11")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_KEEPFIXED);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PLAN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'KEEP' 'PLAN'
  private static boolean query_hint_12(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_12")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_KEEP);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PLAN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'EXPAND' 'VIEWS'
  private static boolean query_hint_13(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_13")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_EXPAND);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_VIEWS);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'MAXRECURSION' number
  private static boolean query_hint_14(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_14")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_MAXRECURSION);
    // MAXRECURSION takes a number in the same way as FAST and MAXDOP, and parseNumber decides what
    // counts as a number.
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'USE' 'PLAN' string
  private static boolean query_hint_15(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "query_hint_15")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_USE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PLAN);
    // The plan text must be a string literal, as accepted by parseString. USE PLAN followed by
    // anything else is rejected and fully rewound.
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
