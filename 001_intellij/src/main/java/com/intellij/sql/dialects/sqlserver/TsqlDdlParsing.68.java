package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

/*
 * Rules for UPDATE STATISTICS statements and their WITH option lists, plus the
 * WITH view options and USING resource pool clauses.
 */
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlDdlParsing {
  public static boolean update_statistics_option(PsiBuilder builder_, int level_) {
    // Every rule first checks the nesting level. A failed check makes the rule fail before any
    // marker is created or input is consumed.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_option")) return false;
    boolean result_ = false;
    // The option alternatives start with different leading tokens, so at most one of them can
    // match at a given position. Only a successful match gets a TSQL_UPDATE_STATISTICS_OPTION
    // node.
    Marker marker_ = builder_.mark();
    result_ = update_statistics_option_0(builder_, level_ + 1);
    if (!result_) result_ = update_statistics_option_1(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NORECOMPUTE);
    if (!result_) result_ = update_statistics_option_3(builder_, level_ + 1);
    if (!result_) result_ = update_statistics_option_4(builder_, level_ + 1);
    if (!result_) result_ = update_statistics_option_5(builder_, level_ + 1);
    if (result_) {
      marker_.done(TsqlTypes.TSQL_UPDATE_STATISTICS_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // FULLSCAN | ( SAMPLE number (PERCENT | ROWS) ) | RESAMPLE
  private static boolean update_statistics_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_option_0")) return false;
    return update_statistics_option_0_0(builder_, level_ + 1);
  }

  // FULLSCAN | ( SAMPLE number (PERCENT | ROWS) ) | RESAMPLE
  private static boolean update_statistics_option_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_option_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FULLSCAN);
    if (!result_) result_ = update_statistics_option_0_0_1(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RESAMPLE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SAMPLE number (PERCENT | ROWS)
  private static boolean update_statistics_option_0_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_option_0_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SAMPLE);
    // SAMPLE needs both a number and a unit. "SAMPLE 10" without PERCENT or ROWS rolls back
    // entirely, so SAMPLE is not left consumed.
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    result_ = result_ && update_statistics_option_0_0_1_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (PERCENT | ROWS)
  private static boolean update_statistics_option_0_0_1_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_option_0_0_1_2")) return false;
    return update_statistics_option_0_0_1_2_0(builder_, level_ + 1);
  }

  // PERCENT | ROWS
  private static boolean update_statistics_option_0_0_1_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_option_0_0_1_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PERCENT);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ROWS);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // This alternative matches ALL, COLUMNS or INDEX.
  private static boolean update_statistics_option_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_option_1")) return false;
    return update_statistics_option_1_0(builder_, level_ + 1);
  }

  // ALL | COLUMNS | INDEX
  private static boolean update_statistics_option_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_option_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALL);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COLUMNS);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_INDEX);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // STATS_STREAM = number
  private static boolean update_statistics_option_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_option_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STATS_STREAM);
    // "STATS_STREAM = n" is accepted only as a whole. A missing "=" or number rolls back to before
    // STATS_STREAM.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ROWCOUNT = number
  private static boolean update_statistics_option_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_option_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ROWCOUNT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PAGECOUNT = number
  private static boolean update_statistics_option_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_option_5")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PAGECOUNT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // UPDATE STATISTICS TABLE_REFERENCE (LEFT_PAREN INDEX_OR_STATISTICS_REFERENCE (COMMA INDEX_OR_STATISTICS_REFERENCE)* RIGHT_PAREN | INDEX_OR_STATISTICS_REFERENCE)? UPDATE_STATISTICS_OPTION_CLAUSE?
  public static boolean update_statistics_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_statement")) return false;
    // A cheap check on the first token, done before any marker or error section is set up.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_UPDATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_UPDATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STATISTICS);
    // The rule is pinned once UPDATE STATISTICS has been read. From here on it never rolls back
    // and returns true even if later parts are missing, so the errors stay inside this statement
    // node.
    pinned_ = result_;
    // A missing or bad table reference is recorded as an error rather than aborting the statement.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE));
    // The index list is parsed even when the table reference failed, because pinned_ comes first
    // and result_ is checked last. A broken table name therefore still lets the index list and
    // WITH options produce nodes instead of being skipped.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, update_statistics_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && update_statistics_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode latestDoneMarker = result_ ? builder_.getLatestDoneMarker() : null;
    // If a nested rule has already closed a node at this same start offset whose type extends
    // TSQL_UPDATE_STATISTICS_STATEMENT, the outer marker is dropped. Otherwise the same text would
    // be wrapped twice.
    if (latestDoneMarker != null && latestDoneMarker.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(latestDoneMarker.getTokenType(), TsqlTypes.TSQL_UPDATE_STATISTICS_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_UPDATE_STATISTICS_STATEMENT);
    }
    // The error section is closed with the final result and pinned state, so errors reported
    // inside are kept or discarded to match the outcome.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned but incomplete statement still reports success, so callers do not try other
    // statement rules over the same tokens.
    return result_ || pinned_;
  }

  // (LEFT_PAREN INDEX_OR_STATISTICS_REFERENCE (COMMA INDEX_OR_STATISTICS_REFERENCE)* RIGHT_PAREN | INDEX_OR_STATISTICS_REFERENCE)?
  private static boolean update_statistics_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_statement_3")) return false;
    // The result is ignored because the index part is optional. On failure the inner rule has
    // already rolled back, so nothing is consumed.
    update_statistics_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // LEFT_PAREN INDEX_OR_STATISTICS_REFERENCE (COMMA INDEX_OR_STATISTICS_REFERENCE)* RIGHT_PAREN | INDEX_OR_STATISTICS_REFERENCE
  private static boolean update_statistics_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The parenthesised list is tried before a single reference. A leading LEFT_PAREN either
    // completes the whole list or is rolled back, and then the single-reference form gets its
    // chance.
    result_ = update_statistics_statement_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = index_or_statistics_ref(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // LEFT_PAREN INDEX_OR_STATISTICS_REFERENCE (COMMA INDEX_OR_STATISTICS_REFERENCE)* RIGHT_PAREN
  private static boolean update_statistics_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_statement_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
    // At least one reference is required inside the parentheses, so "()" fails and rolls back to
    // the opening parenthesis.
    result_ = result_ && index_or_statistics_ref(builder_, level_ + 1);
    result_ = result_ && update_statistics_statement_3_0_0_2(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (COMMA INDEX_OR_STATISTICS_REFERENCE)*
  private static boolean update_statistics_statement_3_0_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_statement_3_0_0_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!update_statistics_statement_3_0_0_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeded without advancing the offset, the guard is reported and the loop
      // stops. Without this, an empty match would repeat forever.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "update_statistics_statement_3_0_0_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA INDEX_OR_STATISTICS_REFERENCE
  private static boolean update_statistics_statement_3_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_statement_3_0_0_2_0")) return false;
    return update_statistics_statement_3_0_0_2_0_0(builder_, level_ + 1);
  }

  // COMMA INDEX_OR_STATISTICS_REFERENCE
  private static boolean update_statistics_statement_3_0_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_statement_3_0_0_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    // A trailing comma with no reference after it fails this step, which also ends the list loop.
    // The comma is then left for the closing parenthesis check, where it makes the list fail.
    result_ = result_ && index_or_statistics_ref(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // UPDATE_STATISTICS_OPTION_CLAUSE?
  private static boolean update_statistics_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_statement_4")) return false;
    // The WITH clause is optional. Its result is ignored and this step always succeeds.
    update_statistics_with_options_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // WITH UPDATE_STATISTICS_OPTION (COMMA UPDATE_STATISTICS_OPTION)*
  static boolean update_statistics_with_options_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_with_options_clause")) return false;
    // The rule fails without side effects when the next token is not WITH. This keeps the optional
    // clause from reporting errors on unrelated input.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    // The clause is pinned on WITH. "WITH" followed by no valid option still returns true, with
    // the missing option reported as an error.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, update_statistics_option(builder_, level_ + 1));
    result_ = pinned_ && update_statistics_with_options_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // The marker is dropped, so this clause adds no node of its own. Each option node becomes a
      // direct child of the enclosing statement.
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (COMMA UPDATE_STATISTICS_OPTION)*
  private static boolean update_statistics_with_options_clause_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_with_options_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!update_statistics_with_options_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // The same stop rule applies here: an iteration that consumes nothing ends the loop after
      // the guard call.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "update_statistics_with_options_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA UPDATE_STATISTICS_OPTION
  private static boolean update_statistics_with_options_clause_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_with_options_clause_2_0")) return false;
    return update_statistics_with_options_clause_2_0_0(builder_, level_ + 1);
  }

  // COMMA UPDATE_STATISTICS_OPTION
  private static boolean update_statistics_with_options_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "update_statistics_with_options_clause_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    // A comma not followed by a valid option is rolled back and ends the option list. The comma is
    // then left unconsumed for the caller.
    result_ = result_ && update_statistics_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // !<<reservedKeywordCondition>> TYPE_REFERENCE
  static boolean user_type(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_type")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = user_type_0(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // !<<reservedKeywordCondition>>
  private static boolean user_type_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_type_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // This is a negative lookahead. It succeeds only when the next input is not a reserved
    // keyword, so keywords are never taken as user type names.
    result_ = !TsqlGeneratedParserUtil.reservedKeywordCondition(builder_, level_ + 1);
    // The marker is always rolled back, so this check never consumes tokens whether it passes or
    // fails.
    marker_.rollbackTo();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  /* ********************************************************** */
  // USING (DEFAULT | TSQL_RESOURCE_POOL_REFERENCE)
  static boolean using_resource_pool_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "using_resource_pool_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_USING)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_USING);
    // The rule is pinned on USING. A missing pool name after USING is an error inside this clause,
    // not a rollback.
    pinned_ = result_;
    result_ = result_ && using_resource_pool_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // DEFAULT | TSQL_RESOURCE_POOL_REFERENCE
  private static boolean using_resource_pool_clause_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "using_resource_pool_clause_1")) return false;
    return using_resource_pool_clause_1_0(builder_, level_ + 1);
  }

  // DEFAULT | TSQL_RESOURCE_POOL_REFERENCE
  private static boolean using_resource_pool_clause_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "using_resource_pool_clause_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // DEFAULT is tried as a keyword before any reference parse, so it is matched as a token first.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DEFAULT);
    if (!result_) result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_RESOURCE_POOL_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ENCRYPTION | SCHEMABINDING | VIEW_METADATA
  public static boolean view_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "view_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Only ENCRYPTION, SCHEMABINDING and VIEW_METADATA are accepted. A successful match is wrapped
    // in a TSQL_VIEW_OPTION node.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ENCRYPTION);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SCHEMABINDING);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_VIEW_METADATA);
    if (result_) {
      marker_.done(TsqlTypes.TSQL_VIEW_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // WITH VIEW_OPTION (COMMA VIEW_OPTION)*
  public static boolean view_with_options_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "view_with_options_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    pinned_ = result_;
    // A missing first option after WITH is reported as an error, but the clause stays pinned.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, view_option(builder_, level_ + 1));
    result_ = pinned_ && view_with_options_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // Unlike the statistics WITH clause, this clause always closes its own node once WITH is
      // read, even when the options after it are incomplete.
      marker_.done(TsqlTypes.TSQL_VIEW_WITH_OPTIONS_CLAUSE);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
