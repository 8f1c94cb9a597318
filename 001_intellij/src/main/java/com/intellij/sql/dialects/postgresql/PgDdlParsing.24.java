package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

/**
 * Parsing rules for PostgreSQL DDL statements. Each rule takes the builder and its nesting depth,
 * passes level_ + 1 to sub-rules, and returns whether it matched. A numeric suffix such as _1_0
 * names a nested sub-expression of the rule it extends. When a match fails and nothing is pinned,
 * rollbackTo rewinds the builder so the caller can try its next alternative.
 */
public class PgDdlParsing {
  /**
   * Optional column alias list: the result of column_alias_list is ignored, so this returns true
   * even when no aliases follow.
   */
  private static boolean create_view_statement_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_view_statement_5")) return false;
    column_alias_list(builder_, level_ + 1);
    return true;
  }

  /**
   * One database option, tried in order. The first alternative that matches wins. Every
   * alternative starts with its own keyword, so at most one of them can consume its leading token.
   */
  static boolean database_option(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = database_option_0(builder_, level_ + 1);
    if (!result_) result_ = database_option_1(builder_, level_ + 1);
    if (!result_) result_ = database_option_2(builder_, level_ + 1);
    if (!result_) result_ = database_option_3(builder_, level_ + 1);
    if (!result_) result_ = database_option_4(builder_, level_ + 1);
    if (!result_) result_ = database_option_5(builder_, level_ + 1);
    if (!result_) result_ = database_option_6(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The "=" after the keyword is optional, so "OWNER = x" and "OWNER x" both parse. The same
    // holds for every option except CONNECTION LIMIT, where it sits after the second keyword.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OWNER);
    result_ = result_ && database_option_0_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_0_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    return true;
  }

  private static boolean database_option_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEMPLATE);
    result_ = result_ && database_option_1_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_TEMPLATE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_1_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_1_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    return true;
  }

  private static boolean database_option_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ENCODING);
    result_ = result_ && database_option_2_1(builder_, level_ + 1);
    result_ = result_ && encoding(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_2_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_2_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    return true;
  }

  private static boolean database_option_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LC_COLLATE);
    result_ = result_ && database_option_3_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_3_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_3_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    return true;
  }

  private static boolean database_option_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LC_CTYPE);
    result_ = result_ && database_option_4_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_4_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_4_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    return true;
  }

  private static boolean database_option_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TABLESPACE);
    result_ = result_ && database_option_5_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_5_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_5_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    return true;
  }

  private static boolean database_option_6(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Both CONNECTION and LIMIT must be present before the number; "CONNECTION LIMIT = 10" and
    // "CONNECTION LIMIT 10" are accepted, while "CONNECTION 10" is not.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CONNECTION);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LIMIT);
    result_ = result_ && database_option_6_2(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean database_option_6_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_option_6_2")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    return true;
  }

  /**
   * A comma-separated list of catalog references. Once the first reference is parsed the rule is
   * pinned: it returns true and keeps its tokens even if the tail reports errors.
   */
  static boolean database_ref_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_ref_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    // The pin is set on the first reference only, so an empty list still rolls back cleanly and
    // returns false.
    pinned_ = result_;
    result_ = result_ && database_ref_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * Zero or more ", ref" tails; this always returns true once the recursion guard passes.
   */
  private static boolean database_ref_list_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_ref_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!database_ref_list_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration matched without advancing the offset, the loop would never end; the guard
      // records this and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "database_ref_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean database_ref_list_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_ref_list_1_0")) return false;
    return database_ref_list_1_0_0(builder_, level_ + 1);
  }

  /**
   * Pinned on the comma. "a," with no reference after it keeps the comma and reports an error
   * instead of leaving the comma for the caller.
   */
  private static boolean database_ref_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_ref_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * WITH is optional and database_with_options_clause_0 returns true whenever its guard passes, so
   * the clause is pinned at once. It then succeeds even with neither WITH nor any option, and
   * never rolls back in that case.
   */
  static boolean database_with_options_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_with_options_clause")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = database_with_options_clause_0(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && database_with_options_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean database_with_options_clause_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_with_options_clause_0")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    return true;
  }

  /**
   * Zero or more options with no separator, stopped by the same no-progress guard as the reference
   * list.
   */
  private static boolean database_with_options_clause_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_with_options_clause_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!database_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "database_with_options_clause_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /**
   * Any DDL statement. The first alternative that matches wins, so a statement accepted by an
   * earlier rule is never offered to a later one.
   */
  public static boolean ddl_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "ddl_statement")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_statement(builder_, level_ + 1);
    if (!result_) result_ = drop_statement(builder_, level_ + 1);
    if (!result_) result_ = alter_statement(builder_, level_ + 1);
    if (!result_) result_ = grant_statement(builder_, level_ + 1);
    if (!result_) result_ = revoke_statement(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the matched alternative already finished a node at this same start offset whose type
    // extends PG_DDL_STATEMENT, the wrapper is dropped so the tree does not get a second,
    // enclosing DDL node for the same text.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_DDL_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PgTypes.PG_DDL_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /**
   * The nextTokenIs check rejects input that does not start with DEFAULT before any marker is
   * created.
   */
  public static boolean default_constraint_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "default_constraint_definition")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_DEFAULT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFAULT);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    // The pin is taken only after both DEFAULT and the expression have matched, so pinned_ always
    // equals result_. A bare DEFAULT rolls back completely and lets domain_constraint try its
    // other alternative.
    pinned_ = result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_DEFAULT_CONSTRAINT_DEFINITION);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  static boolean domain_constraint(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "domain_constraint")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = default_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = domain_constraint_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * A constraint name followed by NOT NULL, NULL or CHECK (expr). If any part is missing, the
   * whole sequence rolls back.
   */
  private static boolean domain_constraint_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "domain_constraint_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && domain_constraint_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean domain_constraint_1_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "domain_constraint_1_1")) return false;
    return domain_constraint_1_1_0(builder_, level_ + 1);
  }

  private static boolean domain_constraint_1_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "domain_constraint_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = domain_constraint_1_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL);
    if (!result_) result_ = domain_constraint_1_1_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean domain_constraint_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "domain_constraint_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOT);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * CHECK needs both parentheses around the expression; "CHECK x > 0" without them fails this
   * alternative.
   */
  private static boolean domain_constraint_1_1_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "domain_constraint_1_1_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CHECK);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Pinned after DROP AGGREGATE. Text with a broken tail still produces a
   * PG_DROP_AGGREGATE_STATEMENT node, and the rule returns true.
   */
  public static boolean drop_aggregate_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_aggregate_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DROP);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AGGREGATE);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, drop_aggregate_statement_2(builder_, level_ + 1));
    // The sub-rule call comes before "&& result_", so each later part is still parsed after an
    // earlier part failed. Errors are then reported at each missing piece rather than only at the
    // first one. For "DROP AGGREGATE f int)", the missing "(" is reported and the type list and
    // ")" are still consumed.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, PgGeneratedParser.aggregate_ref(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, type_element_list(builder_, level_ + 1)) && result_;
    // The closing parenthesis goes through consumeToken without report_error_; any failure here
    // still makes result_ false.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Same de-duplication as in ddl_statement: an inner node of a type extending this statement
    // type, starting at the same offset, is kept in place of a new wrapper.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_DROP_AGGREGATE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // Reached both on success and on a pinned failure, so a partial statement is still marked
      // with the statement type.
      marker_.done(PgTypes.PG_DROP_AGGREGATE_STATEMENT);
    }
    // Returns true whenever the rule is pinned, even if result_ is false, so callers do not try
    // other DROP alternatives on text that began with DROP AGGREGATE.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
