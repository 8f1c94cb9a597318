package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

/**
 * Parsing rules for PostgreSQL DDL fragments. Each rule takes the builder and the current nesting
 * depth and returns whether it matched. An unpinned rule that fails rolls the builder back to
 * where it started, so the caller can try another alternative.
 */
public class PgDdlParsing {
  /* ********************************************************** */
  // '(' index_column_list ')'
  public static boolean index_column_list_as_ref_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_list_as_ref_list")) return false;
    if (!nextTokenIs(builder_, PG_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    // From here on a failure no longer rolls back, because the '(' commits the parse to this rule.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, index_column_list(builder_, level_ + 1));
    // The closing ')' is still attempted when the column list failed, so a complete pair of
    // parentheses is consumed where possible. The consume comes before "&& result_" so that
    // short-circuiting does not skip it.
    result_ = pinned_ && consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    // The node is built even on a pinned failure, so partial input still gets a PG_REFERENCE_LIST.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else {
      marker_.done(PgTypes.PG_REFERENCE_LIST);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true while pinned stops the caller from trying alternatives after '(' was
    // consumed.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // simple_expression index_column_ref_1 index_column_ref_2 nulls_first_or_last
  static boolean index_column_ref(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_ref")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && index_column_ref_1(builder_, level_ + 1);
    result_ = result_ && index_column_ref_2(builder_, level_ + 1);
    result_ = result_ && nulls_first_or_last(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // index_column_ref_1_0?
  private static boolean index_column_ref_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_ref_1")) return false;
    // This part is optional, so its result is ignored and the rule always succeeds.
    index_column_ref_1_0(builder_, level_ + 1);
    return true;
  }

  // !(asc_desc | NULLS) operator_class_reference
  private static boolean index_column_ref_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_ref_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The lookahead keeps ASC, DESC or NULLS from being read as an operator class name. Without
    // it, "a DESC" would take DESC as the class, and asc_desc would then see nothing.
    result_ = index_column_ref_1_0_0(builder_, level_ + 1);
    result_ = result_ && parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_OPERATOR_CLASS_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // !index_column_ref_1_0_0_0
  private static boolean index_column_ref_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_ref_1_0_0")) return false;
    boolean result_ = false;
    // The marker is always rolled back, so this check never consumes tokens. It succeeds only when
    // the inner rule fails.
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !index_column_ref_1_0_0_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // index_column_ref_1_0_0_0_0
  private static boolean index_column_ref_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_ref_1_0_0_0")) return false;
    return index_column_ref_1_0_0_0_0(builder_, level_ + 1);
  }

  // asc_desc|NULLS
  private static boolean index_column_ref_1_0_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_ref_1_0_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = asc_desc(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_NULLS);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // asc_desc?
  private static boolean index_column_ref_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_column_ref_2")) return false;
    // The sort direction is optional, so a missing ASC or DESC still counts as success.
    asc_desc(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // BTREE | HASH | GIST | GIN
  static boolean index_method(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_method")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_BTREE);
    if (!result_) result_ = consumeToken(builder_, PG_HASH);
    if (!result_) result_ = consumeToken(builder_, PG_GIST);
    if (!result_) result_ = consumeToken(builder_, PG_GIN);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // index_parameter_0 |
  //                        index_parameter_1
  static boolean index_parameter(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_parameter")) return false;
    // A cheap first-token check lets the rule fail without creating a marker. Both alternatives
    // start with one of these two keywords.
    if (!nextTokenIs(builder_, PG_USING) && !nextTokenIs(builder_, PG_WITH)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The alternatives begin with different keywords (WITH or USING), so their order does not
    // change which one matches.
    result_ = index_parameter_0(builder_, level_ + 1);
    if (!result_) result_ = index_parameter_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // WITH '(' index_storage_parameter opt_value (',' index_storage_parameter opt_value)* ')'
  private static boolean index_parameter_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_parameter_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_WITH);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && index_storage_parameter(builder_, level_ + 1);
    result_ = result_ && opt_value(builder_, level_ + 1);
    // Zero or more further ", parameter value" pairs follow the first. A trailing comma rolls back
    // only that pair, and the missing ')' then fails the whole clause.
    result_ = result_ && index_parameter_0_4(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // index_parameter_0_4_0*
  private static boolean index_parameter_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_parameter_0_4")) return false;
    // The loop stops when an iteration succeeds without moving the offset. Without that check, a
    // repetition that matches empty input would loop forever.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!index_parameter_0_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "index_parameter_0_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // index_parameter_0_4_0_0
  private static boolean index_parameter_0_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_parameter_0_4_0")) return false;
    return index_parameter_0_4_0_0(builder_, level_ + 1);
  }

  // ','index_storage_parameter opt_value
  private static boolean index_parameter_0_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_parameter_0_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && index_storage_parameter(builder_, level_ + 1);
    result_ = result_ && opt_value(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // USING INDEX TABLESPACE tablespace_ref
  private static boolean index_parameter_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_parameter_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_USING);
    result_ = result_ && consumeToken(builder_, PG_INDEX);
    result_ = result_ && consumeToken(builder_, PG_TABLESPACE);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // FILLFACTOR | FASTUPDATE
  static boolean index_storage_parameter(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_storage_parameter")) return false;
    // The quick check covers the same two keywords the alternatives below consume, so nothing else
    // can match.
    if (!nextTokenIs(builder_, PG_FASTUPDATE) && !nextTokenIs(builder_, PG_FILLFACTOR)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FILLFACTOR);
    if (!result_) result_ = consumeToken(builder_, PG_FASTUPDATE);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // index_storage_parameter '=' simple_expression
  static boolean index_storage_parameter_assignment(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_storage_parameter_assignment")) return false;
    if (!nextTokenIs(builder_, PG_FASTUPDATE) && !nextTokenIs(builder_, PG_FILLFACTOR)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = index_storage_parameter(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_OP_EQ);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // WITH '(' index_storage_parameter '=' simple_expression (',' index_storage_parameter '=' simple_expression)* ')'
  static boolean index_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_with_options_clause")) return false;
    if (!nextTokenIs(builder_, PG_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_WITH);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_LEFT_PAREN));
    // Each later step is attempted even after an earlier one failed ("pinned_ && step &&
    // result_"), so every missing piece can be reported. It also keeps the rest of the tokens
    // lined up for recovery.
    result_ = pinned_ && report_error_(builder_, index_storage_parameter(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_OP_EQ)) && result_;
    result_ = pinned_ && report_error_(builder_, SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0)) && result_;
    result_ = pinned_ && report_error_(builder_, index_with_options_clause_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // index_with_options_clause_5_0*
  private static boolean index_with_options_clause_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_with_options_clause_5")) return false;
    // This loop has the same zero-progress guard as index_parameter_0_4.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!index_with_options_clause_5_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "index_with_options_clause_5");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // index_with_options_clause_5_0_0
  private static boolean index_with_options_clause_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_with_options_clause_5_0")) return false;
    return index_with_options_clause_5_0_0(builder_, level_ + 1);
  }

  // ','index_storage_parameter '=' simple_expression
  private static boolean index_with_options_clause_5_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_with_options_clause_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && index_storage_parameter(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_OP_EQ);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // INHERITS table_ref_list
  public static boolean inherits_table_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "inherits_table_clause")) return false;
    if (!nextTokenIs(builder_, PG_INHERITS)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_INHERITS);
    pinned_ = result_; // pin = 1
    result_ = result_ && table_ref_list_as_ref_list(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else {
      marker_.done(PgTypes.PG_INHERITS_TABLE_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // YEAR (TO MONTH)? | MONTH | interval_fields_2 | interval_fields_3 | interval_fields_4 | SECOND
  static boolean interval_fields(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The alternatives are tried in order. YEAR and DAY consume their optional "TO ..." tail
    // inside their own branch, so "YEAR TO MONTH" is taken whole before MONTH alone is considered.
    result_ = interval_fields_0(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_MONTH);
    if (!result_) result_ = interval_fields_2(builder_, level_ + 1);
    if (!result_) result_ = interval_fields_3(builder_, level_ + 1);
    if (!result_) result_ = interval_fields_4(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_SECOND);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // YEAR (TO MONTH)?
  private static boolean interval_fields_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_YEAR);
    // The TO MONTH tail is optional, so a bare YEAR also succeeds here.
    result_ = result_ && interval_fields_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // (TO MONTH)?
  private static boolean interval_fields_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields_0_1")) return false;
    // The result of the tail is ignored, and the rule always succeeds.
    interval_fields_0_1_0(builder_, level_ + 1);
    return true;
  }

  // TO MONTH
  private static boolean interval_fields_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // If TO is not followed by MONTH, the rollback restores TO so the caller can use it elsewhere.
    result_ = consumeToken(builder_, PG_TO);
    result_ = result_ && consumeToken(builder_, PG_MONTH);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // DAY (TO interval_fields_2_1_0_1)?
  private static boolean interval_fields_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // As with YEAR, a bare DAY succeeds because the "TO ..." tail is optional.
    result_ = consumeToken(builder_, PG_DAY);
    result_ = result_ && interval_fields_2_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // (TO interval_fields_2_1_0_1)?
  private static boolean interval_fields_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields_2_1")) return false;
    interval_fields_2_1_0(builder_, level_ + 1);
    return true;
  }

  // TO interval_fields_2_1_0_1
  private static boolean interval_fields_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields_2_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A TO without a valid field after it is rolled back rather than consumed.
    result_ = consumeToken(builder_, PG_TO);
    result_ = result_ && interval_fields_2_1_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else {
      marker_.drop();
    }
    return result_;
  }

  // interval_fields_2_1_0_1_0
  private static boolean interval_fields_2_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "interval_fields_2_1_0_1")) return false;
    return interval_fields_2_1_0_1_0(builder_, level_ + 1);
  }
}
