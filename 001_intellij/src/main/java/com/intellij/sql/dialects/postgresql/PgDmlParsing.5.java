package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

/**
 * PostgreSQL DML grammar rules: SELECT statements, select targets,
 * aliases and the row-constructor comma expression.
 */
public class PgDmlParsing {
  public static boolean row_constructor_comma_expression(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "row_constructor_comma_expression")) return false;
    boolean result_ = false;
    // This is a left-extension rule: it reuses the node finished just before it and, on success,
    // wraps it in a PG_COMMA_EXPRESSION node.
    Marker left_marker_ = (Marker)builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "row_constructor_comma_expression")) return false;
    Marker marker_ = builder_.mark();
    result_ = parseAsTree(builder_, level_ + 1, comma_row_constructor_parser_);
    if (result_) {
      marker_.drop();
      // precede() places the new node before the left operand, so the operand and the comma tail
      // become children of one comma expression.
      left_marker_.precede().done(PG_COMMA_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  static boolean row_rows(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "row_rows")) return false;
    // Quick check before creating a marker; the order of the two consumeToken calls below does not
    // matter because each token can match only one of them.
    if (!nextTokenIs(builder_, PG_ROW) && !nextTokenIs(builder_, PG_ROWS)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ROWS);
    if (!result_) result_ = consumeToken(builder_, PG_ROW);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean select_alias_condition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_alias_condition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The "_SECTION_NOT_" section keeps errors raised inside the lookahead from being reported as
    // real parse errors.
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // Negative lookahead: succeeds only when the next token is not a reserved keyword or one of
    // the clause keywords below, so that in "SELECT a FROM t" the word FROM is not taken as an
    // alias of a.
    result_ = !select_alias_condition_0(builder_, level_ + 1);
    // Always rolls back, whatever the outcome, so the lookahead never consumes input.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  private static boolean select_alias_condition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_alias_condition_0")) return false;
    return select_alias_condition_0_0(builder_, level_ + 1);
  }

  private static boolean select_alias_condition_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_alias_condition_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = reservedKeywordCondition(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_EXCEPT);
    if (!result_) result_ = consumeToken(builder_, PG_FETCH);
    if (!result_) result_ = consumeToken(builder_, PG_FOR);
    if (!result_) result_ = consumeToken(builder_, PG_FROM);
    if (!result_) result_ = consumeToken(builder_, PG_GROUP);
    if (!result_) result_ = consumeToken(builder_, PG_HAVING);
    if (!result_) result_ = consumeToken(builder_, PG_INTERSECT);
    if (!result_) result_ = consumeToken(builder_, PG_LIMIT);
    if (!result_) result_ = consumeToken(builder_, PG_LOOP);
    if (!result_) result_ = consumeToken(builder_, PG_OFFSET);
    if (!result_) result_ = consumeToken(builder_, PG_ORDER);
    if (!result_) result_ = consumeToken(builder_, PG_RETURNING);
    if (!result_) result_ = consumeToken(builder_, PG_THEN);
    if (!result_) result_ = consumeToken(builder_, PG_UNION);
    if (!result_) result_ = consumeToken(builder_, PG_WHERE);
    if (!result_) result_ = consumeToken(builder_, PG_WINDOW);
    if (!result_) result_ = consumeToken(builder_, PG_WITH);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean select_alias_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_alias_definition")) return false;
    boolean result_ = false;
    Marker left_marker_ = (Marker)builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "select_alias_definition")) return false;
    Marker marker_ = builder_.mark();
    result_ = select_alias_definition_0(builder_, level_ + 1);
    // The lookahead runs after the optional AS, so "a AS from" is rejected as well as "a from".
    result_ = result_ && select_alias_condition(builder_, level_ + 1);
    result_ = result_ && parseIdentifier(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      // On success the already-finished expression to the left is wrapped, together with the
      // alias, in a PG_SELECT_ALIAS_DEFINITION node; this requires that a done marker exists,
      // which the guard above checks.
      left_marker_.precede().done(PG_SELECT_ALIAS_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  private static boolean select_alias_definition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_alias_definition_0")) return false;
    // AS is optional, so this step always succeeds whether or not the token was present.
    consumeToken(builder_, PG_AS);
    return true;
  }

  public static boolean select_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // The first parser accepts SELECT or PERFORM and the second only SELECT; which one applies is
    // chosen by PgGeneratedParser.if_pl, so PERFORM is recognised only where that selection allows
    // it.
    result_ = PgGeneratedParser.if_pl(builder_, level_ + 1, select_clause_0_0_parser_, select_clause_0_1_parser_);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, select_clause_1(builder_, level_ + 1));
    // Once SELECT or PERFORM has been consumed the clause is pinned, so later parts still run and
    // report errors instead of rolling back; "&& result_" keeps an earlier failure from being
    // overwritten by a later success.
    result_ = pinned_ && report_error_(builder_, select_clause_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && select_target_list(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_SELECT_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true whenever the clause was pinned, even if a later part failed, so callers treat a
    // started SELECT clause as consumed and rely on the recorded errors.
    return result_ || pinned_;
  }

  private static boolean select_clause_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_0_0")) return false;
    return select_clause_0_0_0(builder_, level_ + 1);
  }

  private static boolean select_clause_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_0_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SELECT);
    if (!result_) result_ = consumeToken(builder_, PG_PERFORM);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean select_clause_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SELECT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean select_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1")) return false;
    // DISTINCT or ALL is optional; its result is ignored and the step always succeeds.
    select_clause_1_0(builder_, level_ + 1);
    return true;
  }

  private static boolean select_clause_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ALL);
    if (!result_) result_ = select_clause_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean select_clause_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // DISTINCT may be followed by an optional "ON (expr, expr, ...)" list, e.g. "DISTINCT ON (a,
    // b)"; without that list a bare DISTINCT is still accepted.
    result_ = consumeToken(builder_, PG_DISTINCT);
    result_ = result_ && select_clause_1_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean select_clause_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1_0_1_1")) return false;
    select_clause_1_0_1_1_0(builder_, level_ + 1);
    return true;
  }

  private static boolean select_clause_1_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1_0_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && select_clause_1_0_1_1_0_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean select_clause_1_0_1_1_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1_0_1_1_0_3")) return false;
    // Repeats ", expression" until a repetition fails; if a repetition succeeds without moving the
    // offset, the guard reports it and the loop stops instead of spinning forever.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!select_clause_1_0_1_1_0_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "select_clause_1_0_1_1_0_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean select_clause_1_0_1_1_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1_0_1_1_0_3_0")) return false;
    return select_clause_1_0_1_1_0_3_0_0(builder_, level_ + 1);
  }

  private static boolean select_clause_1_0_1_1_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_1_0_1_1_0_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean select_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_clause_2")) return false;
    // PL/pgSQL INTO is tried only where available; this step always succeeds, so its absence is
    // never an error.
    pl_into_if_available(builder_, level_ + 1);
    return true;
  }

  static boolean select_into_clause(PsiBuilder builder_, int level_) {
    // Chooses the PL/pgSQL INTO form or the plain SQL INTO clause through if_pl.
    return PgGeneratedParser.if_pl(builder_, level_ + 1, pl_into_clause_parser_, into_clause_parser_);
  }

  public static boolean select_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_statement")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = select_statement_inner(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // The inner rule may already have closed a node of the SELECT statement family starting at the
    // same offset; dropping this marker then avoids wrapping that node in a second, identical
    // PG_SELECT_STATEMENT.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_SELECT_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_SELECT_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  static boolean select_statement_inner(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_statement_inner")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = query_expression(builder_, level_ + 1);
    // Pinned once the query expression has parsed, so a failure in the trailing updatability
    // clause keeps the parsed input instead of rolling it back.
    pinned_ = result_;
    result_ = result_ && select_statement_inner_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean select_statement_inner_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_statement_inner_1")) return false;
    // The updatability clause is optional; its result is ignored.
    updatability_clause(builder_, level_ + 1);
    return true;
  }

  public static boolean select_statement_left(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_statement_left")) return false;
    boolean result_ = false;
    Marker left_marker_ = (Marker)builder_.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(builder_, left_marker_, "select_statement_left")) return false;
    Marker marker_ = builder_.mark();
    result_ = select_statement_inner(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      // Left-extension form: wraps the node finished before this rule, together with the statement
      // parsed here, in a PG_SELECT_STATEMENT node.
      left_marker_.precede().done(PG_SELECT_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  static boolean select_target(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_target")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    // The alias is optional, so a bare expression is a complete select target.
    result_ = result_ && select_target_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean select_target_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_target_1")) return false;
    select_alias_definition(builder_, level_ + 1);
    return true;
  }

  static boolean select_target_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_target_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = select_target(builder_, level_ + 1);
    // Pinned after the first target, so an error in a later list item keeps the targets already
    // parsed.
    pinned_ = result_;
    result_ = result_ && select_target_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean select_target_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_target_list_1")) return false;
    // Consumes further list items until one fails; an item that succeeds without advancing the
    // offset is reported and ends the loop, which prevents an endless loop.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!select_target_list_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "select_target_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean select_target_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "select_target_list_1_0")) return false;
    return select_target_list_1_0_0(builder_, level_ + 1);
  }

  /**
   * Parser objects let these rules be passed as arguments to helpers such as parseAsTree and
   * if_pl; each one adds one nesting level before it delegates.
   */
  static final GeneratedParserUtilBase.Parser comma_row_constructor_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return PgDmlParsing.comma_row_constructor(builder_, level_ + 1);
    }
  };
  static final GeneratedParserUtilBase.Parser into_clause_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return PgDmlParsing.into_clause(builder_, level_ + 1);
    }
  };
  static final GeneratedParserUtilBase.Parser pl_into_clause_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return PgPlParsing.pl_into_clause(builder_, level_ + 1);
    }
  };
  static final GeneratedParserUtilBase.Parser select_clause_0_0_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return PgDmlParsing.select_clause_0_0(builder_, level_ + 1);
    }
  };
  static final GeneratedParserUtilBase.Parser select_clause_0_1_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return PgDmlParsing.select_clause_0_1(builder_, level_ + 1);
    }
  };
}
