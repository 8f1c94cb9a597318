package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

/**
 * Parser rules for PL/pgSQL statements such as NULL, EXECUTE, INTO clauses, parameter
 * definitions and parameter lists, plus the generic statement dispatch.
 */
public class PgPlParsing {
  public static boolean null_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "null_statement")) return false;
    if (!nextTokenIs(builder_, PG_NULL)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_NULL);
    // If the node just finished starts at this same offset and its type already extends
    // PG_NULL_STATEMENT, this marker is dropped so the statement is not wrapped twice.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_NULL_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PG_NULL_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned but incomplete parse still counts as success, so callers do not backtrack over text
    // already claimed.
    return result_ || pinned_;
  }

  static boolean or_replace(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "or_replace")) return false;
    if (!nextTokenIs(builder_, PG_OR)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_OR);
    // Both OR and REPLACE are required. A lone OR is rolled back so no token is taken.
    result_ = result_ && consumeToken(builder_, PG_REPLACE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean parameter_default_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_default_clause")) return false;
    if (!nextTokenIs(builder_, PG_OP_EQ) && !nextTokenIs(builder_, PG_DEFAULT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = parameter_default_clause_0(builder_, level_ + 1);
    // Pinned after DEFAULT or "=". A missing expression becomes an error inside this clause, not a
    // rollback.
    pinned_ = result_;
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean parameter_default_clause_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_default_clause_0")) return false;
    return parameter_default_clause_0_0(builder_, level_ + 1);
  }

  private static boolean parameter_default_clause_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_default_clause_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // DEFAULT and "=" are interchangeable here; whichever appears first is consumed.
    result_ = consumeToken(builder_, PG_DEFAULT);
    if (!result_) result_ = consumeToken(builder_, PG_OP_EQ);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean parameter_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parameter_definition_0(builder_, level_ + 1);
    result_ = result_ && parameter_definition_1(builder_, level_ + 1);
    result_ = result_ && parameter_definition_2(builder_, level_ + 1);
    if (result_) {
      marker_.done(PG_PARAMETER_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  private static boolean parameter_definition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_definition_0")) return false;
    // The argument mode is optional; its result is ignored.
    arg_mode(builder_, level_ + 1);
    return true;
  }

  private static boolean parameter_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_definition_1")) return false;
    return parameter_definition_1_0(builder_, level_ + 1);
  }

  private static boolean parameter_definition_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_definition_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Name-plus-type is tried before a bare type. If it fails it is rolled back, so the bare-type
    // attempt starts from the same offset.
    result_ = parameter_definition_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = type_element_ext(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean parameter_definition_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_definition_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && type_element_ext(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean parameter_definition_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_definition_2")) return false;
    parameter_default_clause(builder_, level_ + 1);
    return true;
  }

  static boolean parameter_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_list")) return false;
    if (!nextTokenIs(builder_, PG_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    // Pinned once "(" is consumed. From here a failed list is reported as an error and the marker
    // is kept rather than rolled back.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parameter_list_1(builder_, level_ + 1));
    // The closing parenthesis is consumed before result_ is checked, so a bad parameter list still
    // takes its ")" and the error stays inside the parentheses instead of spreading to the caller.
    result_ = pinned_ && consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean parameter_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_list_1")) return false;
    // The inner list is optional, so "()" with no parameters is accepted.
    parameter_list_1_0(builder_, level_ + 1);
    return true;
  }

  private static boolean parameter_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_list_1_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = parameter_definition(builder_, level_ + 1);
    pinned_ = result_;
    // Pinned after the first definition. Later parts are ", definition" repeats, so "(a int, b
    // text)" yields two PG_PARAMETER_DEFINITION nodes.
    result_ = result_ && parameter_list_1_0_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean parameter_list_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_list_1_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!parameter_list_1_0_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeded without moving the offset, the loop would never end. The guard
      // reports this and stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "parameter_list_1_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean parameter_list_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_list_1_0_1_0")) return false;
    return parameter_list_1_0_1_0_0(builder_, level_ + 1);
  }

  private static boolean parameter_list_1_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "parameter_list_1_0_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_COMMA);
    // A comma pins this repeat, so "a int," with nothing after it reports a missing definition
    // instead of leaving the comma unparsed.
    pinned_ = result_;
    result_ = result_ && parameter_definition(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean pl_execute_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_execute_statement")) return false;
    if (!nextTokenIs(builder_, PG_EXECUTE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_EXECUTE);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    // Pinned only after EXECUTE and its expression. "EXECUTE" with no expression fails and rolls
    // back, so other alternatives can try it.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, pl_execute_statement_2(builder_, level_ + 1));
    // The USING clause is still attempted when the INTO part reported an error, because pinned_ is
    // tested before result_.
    result_ = pinned_ && pl_execute_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_PL_EXECUTE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PG_PL_EXECUTE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // pl_into_clause?
  private static boolean pl_execute_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_execute_statement_2")) return false;
    pl_into_clause(builder_, level_ + 1);
    return true;
  }

  // execute_using_clause?
  private static boolean pl_execute_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_execute_statement_3")) return false;
    execute_using_clause(builder_, level_ + 1);
    return true;
  }


  public static boolean pl_into_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_into_clause")) return false;
    if (!nextTokenIs(builder_, PG_INTO)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_INTO);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, pl_into_clause_1(builder_, level_ + 1));
    // The first target variable is required once INTO is consumed. A missing one is reported
    // without skipping the trailing ", var" repeats.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE)) && result_;
    result_ = pinned_ && pl_into_clause_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // Unlike the lists above, a pinned INTO clause is always completed as PG_INTO_CLAUSE, so
      // even a partial clause gets its own node.
      marker_.done(PG_INTO_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean pl_into_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_into_clause_1")) return false;
    // STRICT is optional and its absence is not an error.
    consumeToken(builder_, PG_STRICT);
    return true;
  }

  private static boolean pl_into_clause_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_into_clause_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!pl_into_clause_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "pl_into_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean pl_into_clause_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_into_clause_3_0")) return false;
    return pl_into_clause_3_0_0(builder_, level_ + 1);
  }

  private static boolean pl_into_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_into_clause_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // No pin here. A comma not followed by a variable reference is rolled back and left for the
    // enclosing rule.
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean pl_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first success wins. The generic statement parser
    // comes last so that PL-specific forms such as EXECUTE and NULL are matched before it.
    result_ = block_statement(builder_, level_ + 1);
    if (!result_) result_ = cf_statement(builder_, level_ + 1);
    if (!result_) result_ = pl_execute_statement(builder_, level_ + 1);
    if (!result_) result_ = get_diagnostics_statement(builder_, level_ + 1);
    if (!result_) result_ = null_statement(builder_, level_ + 1);
    if (!result_) result_ = PgGeneratedParser.statement(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If the matched alternative already produced a node at this offset whose type extends
    // PG_PL_STATEMENT, that node is kept as is and no wrapper is added.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_PL_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PG_PL_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /**
   * Shared instance passed to parseAsTree, which calls it once per list element. The level is
   * raised by one for each call.
   */
  static final GeneratedParserUtilBase.Parser pl_statement_with_separator_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return pl_statement_with_separator(builder_, level_+1);
    }
  };

  /**
   * Always returns true, so an empty statement list is accepted.
   */
  static boolean pl_statement_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_list")) return false;
    parseAsTree(builder_, level_ + 1, pl_statement_with_separator_parser_);
    return true;
  }

}
