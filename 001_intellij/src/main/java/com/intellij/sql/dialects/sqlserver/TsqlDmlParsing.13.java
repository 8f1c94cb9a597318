package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.comma_list;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Parser rules for T-SQL data manipulation syntax: table sources, table hints,
 * TABLESAMPLE and TOP clauses.
 */
public class TsqlDmlParsing {
  static final GeneratedParserUtilBase.Parser table_hint_parser_ =
    new GeneratedParserUtilBase.Parser() {
      public boolean parse(final PsiBuilder builder_, final int level_) {
        return table_hint(builder_, level_ + 1);
      }
    };

  static boolean table_hints_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hints_with_options_clause"))
      return false;
    // The cheap lookahead rejects anything not starting with '(' or WITH before a marker or error
    // section is opened, so failing alternatives cost nothing.
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN) && !nextTokenIs(builder_, TSQL_WITH))
      return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = table_hints_with_options_clause_0(builder_, level_ + 1);
    // The clause pins once WITH or a lookahead "'(' table_hint" matches: later errors are reported
    // in place and the method returns true instead of letting the caller try another alternative.
    pinned_ = result_;
    // After a bare "(" lookahead nothing was consumed, so this consumes the real '('; after WITH
    // it demands the '(' that must follow.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
    // Hints are comma separated, e.g. "WITH (NOLOCK, INDEX(ix))" yields two table_hint nodes; a
    // missing list is reported but parsing continues to ')'.
    result_ = pinned_ && report_error_(builder_, comma_list(builder_, level_ + 1, table_hint_parser_)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    // Rollback happens only when the prefix never matched; a pinned but broken clause keeps its
    // tokens so error recovery stays local.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning pinned_ means a partially parsed clause still counts as success for the enclosing
    // sequence.
    return result_ || pinned_;
  }

  // (WITH | &('(' table_hint))
  private static boolean table_hints_with_options_clause_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hints_with_options_clause_0")) return false;
    return table_hints_with_options_clause_0_0(builder_, level_ + 1);
  }

  // WITH | &('(' table_hint)
  private static boolean table_hints_with_options_clause_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hints_with_options_clause_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    if (!result_) result_ = table_hints_with_options_clause_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // &('(' table_hint)
  private static boolean table_hints_with_options_clause_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hints_with_options_clause_0_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = table_hints_with_options_clause_0_0_1_0(builder_, level_ + 1);
    // Always rolled back: this is a positive lookahead that checks for "'(' table_hint" without
    // consuming, so the outer clause can still consume '(' itself.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  // ('(' table_hint)
  private static boolean table_hints_with_options_clause_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hints_with_options_clause_0_0_1_0")) return false;
    return table_hints_with_options_clause_0_0_1_0_0(builder_, level_ + 1);
  }

  // '(' table_hint
  private static boolean table_hints_with_options_clause_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hints_with_options_clause_0_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    // Requiring a table_hint after '(' keeps a parenthesized subquery or column alias list from
    // being mistaken for a hint clause.
    result_ = result_ && table_hint(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // table_reference table_hints_with_options_clause
  // | table_procedure_call_expression simple_table_alias_definition?  column_alias_list?
  // | table_reference simple_table_alias_definition? tablesample_clause? table_hints_with_options_clause?
  // | parenthesized_table_expression table_alias_definition
  static boolean table_primary(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_primary")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first match wins; table_primary_0 must precede
    // table_primary_2 because both start with table_reference, and otherwise the hint clause would
    // be taken by the looser alternative without its required-hint form.
    result_ = table_primary_0(builder_, level_ + 1);
    // Procedure calls are tried before plain references so that "name(args)" is not stopped after
    // the bare name by table_primary_2.
    if (!result_) result_ = table_primary_1(builder_, level_ + 1);
    if (!result_) result_ = table_primary_2(builder_, level_ + 1);
    if (!result_) result_ = table_primary_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // table_reference table_hints_with_options_clause
  private static boolean table_primary_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_primary_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_reference(builder_, level_ + 1);
    result_ = result_ && table_hints_with_options_clause(builder_, level_ + 1);
    // Rollback undoes the consumed table_reference so the next alternative restarts at the same
    // offset.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // table_procedure_call_expression simple_table_alias_definition?  column_alias_list?
  private static boolean table_primary_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_primary_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_procedure_call_expression(builder_, level_ + 1);
    result_ = result_ && table_primary_1_1(builder_, level_ + 1);
    result_ = result_ && table_primary_1_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // simple_table_alias_definition?
  private static boolean table_primary_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_primary_1_1")) return false;
    // Optional part: its result is ignored and the method always succeeds, so the sequence
    // continues whether or not an alias is present.
    simple_table_alias_definition(builder_, level_ + 1);
    return true;
  }

  // column_alias_list?
  private static boolean table_primary_1_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_primary_1_2")) return false;
    TsqlDdlParsing.column_alias_list(builder_, level_ + 1);
    return true;
  }

  // table_reference simple_table_alias_definition? tablesample_clause? table_hints_with_options_clause?
  private static boolean table_primary_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_primary_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_reference(builder_, level_ + 1);
    result_ = result_ && table_primary_2_1(builder_, level_ + 1);
    result_ = result_ && table_primary_2_2(builder_, level_ + 1);
    result_ = result_ && table_primary_2_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // simple_table_alias_definition?
  private static boolean table_primary_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_primary_2_1")) return false;
    simple_table_alias_definition(builder_, level_ + 1);
    return true;
  }

  // tablesample_clause?
  private static boolean table_primary_2_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_primary_2_2")) return false;
    tablesample_clause(builder_, level_ + 1);
    return true;
  }

  // table_hints_with_options_clause?
  private static boolean table_primary_2_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_primary_2_3")) return false;
    table_hints_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // parenthesized_table_expression table_alias_definition
  private static boolean table_primary_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_primary_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parenthesized_table_expression(builder_, level_ + 1);
    result_ = result_ && table_alias_definition(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // database function call
  public static boolean table_procedure_call_expression(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_procedure_call_expression")) return false;
    boolean result_ = false;
    // Start offset is saved to tell whether the node completed by parseDatabaseFunction begins
    // exactly where this rule began.
    int offset_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    result_ = parseDatabaseFunction(builder_, level_ + 1, false);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // When the callee already produced a node at the same start whose type extends
    // TSQL_TABLE_EXPRESSION, the extra marker is dropped to avoid wrapping it in a redundant
    // duplicate node.
    if (last_ != null && last_.getStartOffset() == offset_
      && type_extends_(last_.getTokenType(), TSQL_TABLE_EXPRESSION)
    ) {
      marker_.drop();
    }
    else if (result_) {
      // Otherwise the whole parsed call is wrapped as a TSQL_TABLE_EXPRESSION so callers always
      // see that type.
      marker_.done(TSQL_TABLE_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // table name reference
  public static boolean table_reference(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_reference")) return false;
    boolean result_ = false;
    int offset_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Same de-duplication as above: an existing TSQL_TABLE_REFERENCE-derived node at this offset
    // is reused rather than nested.
    if (last_ != null && last_.getStartOffset() == offset_
      && type_extends_(last_.getTokenType(), TSQL_TABLE_REFERENCE)
    ) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TSQL_TABLE_REFERENCE);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // TABLESAMPLE SYSTEM? '(' number ( PERCENT | ROWS )? ')'
  //     (REPEATABLE '(' number ')')?
  public static boolean tablesample_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tablesample_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_TABLESAMPLE)) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_TABLESAMPLE);
    // Pins on TABLESAMPLE: once the keyword is seen, the clause node is always created and missing
    // parts are reported as errors.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, tablesample_clause_1(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN)) && result_;
    result_ = pinned_ && report_error_(builder_, parseNumber(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, tablesample_clause_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_RIGHT_PAREN)) && result_;
    // The REPEATABLE part is optional, so this step always succeeds and raises no error of its
    // own.
    result_ = pinned_ && tablesample_clause_6(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else {
      // The node is completed even when later parts failed, because the clause was pinned.
      marker_.done(TSQL_TABLESAMPLE_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // SYSTEM?
  private static boolean tablesample_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tablesample_clause_1")) return false;
    consumeToken(builder_, TSQL_SYSTEM);
    return true;
  }

  // ( PERCENT | ROWS )?
  private static boolean tablesample_clause_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tablesample_clause_4")) return false;
    tablesample_clause_4_0(builder_, level_ + 1);
    return true;
  }

  // PERCENT | ROWS
  private static boolean tablesample_clause_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tablesample_clause_4_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PERCENT);
    // PERCENT is checked first; neither keyword is required, e.g. "TABLESAMPLE (10)" is accepted.
    if (!result_) result_ = consumeToken(builder_, TSQL_ROWS);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (REPEATABLE '(' number ')')?
  private static boolean tablesample_clause_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tablesample_clause_6")) return false;
    tablesample_clause_6_0(builder_, level_ + 1);
    return true;
  }

  // REPEATABLE '(' number ')'
  private static boolean tablesample_clause_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "tablesample_clause_6_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_REPEATABLE);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    // Partial input such as "REPEATABLE (" rolls back entirely, leaving those tokens to the
    // caller.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // TOP simple_expression PERCENT?
  public static boolean top_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "top_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_TOP)) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_TOP);
    pinned_ = result_;
    // top_clause takes a full simple expression, while top_with_ties_clause only takes a term, so
    // "TOP 5 + 1" parses only here.
    result_ = result_ && report_error_(builder_, parseSimpleExpression(builder_, level_ + 1, 0));
    result_ = pinned_ && top_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else {
      marker_.done(TSQL_TOP_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PERCENT?
  private static boolean top_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "top_clause_2")) return false;
    consumeToken(builder_, TSQL_PERCENT);
    return true;
  }

  /* ********************************************************** */
  // TOP term PERCENT? (WITH TIES)?
  public static boolean top_with_ties_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "top_with_ties_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_TOP)) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_TOP);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseTerm(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, top_with_ties_clause_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && top_with_ties_clause_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else {
      marker_.done(TSQL_TOP_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PERCENT?
  private static boolean top_with_ties_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "top_with_ties_clause_2")) return false;
    consumeToken(builder_, TSQL_PERCENT);
    return true;
  }

  // (WITH TIES)?
  private static boolean top_with_ties_clause_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "top_with_ties_clause_3")) return false;
    top_with_ties_clause_3_0(builder_, level_ + 1);
    return true;
  }

  // WITH TIES
  private static boolean top_with_ties_clause_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "top_with_ties_clause_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_TIES);
    // A lone WITH not followed by TIES is rolled back so it stays available, for instance to a
    // following table hints clause.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

}
