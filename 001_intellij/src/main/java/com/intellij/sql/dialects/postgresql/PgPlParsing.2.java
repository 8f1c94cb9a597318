package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgDdlParsing.type_element;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

/**
 * Parsing rules for the procedural language: CASE branches, control-flow statements, %TYPE and
 * %ROWTYPE references, CONTINUE, CREATE FUNCTION, cursors and declarations. Each rule returns true
 * when it matched, and on failure leaves the builder where it started.
 */
public class PgPlParsing {
  public static boolean case_then_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "case_then_clause")) return false;
    if (!nextTokenIs(builder_, PG_THEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = then_clause(builder_, level_ + 1);
    // Pinning on success alone means a THEN clause that fails is rolled back and yields no node.
    pinned_ = result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CASE_THEN_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean case_when_then_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "case_when_then_clause")) return false;
    if (!nextTokenIs(builder_, PG_WHEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = when_clause(builder_, level_ + 1);
    // Once the WHEN part has matched, the branch is committed. A missing THEN still closes a
    // PG_CASE_WHEN_THEN_CLAUSE and returns true, so callers don't try other alternatives over the
    // same tokens.
    pinned_ = result_;
    result_ = result_ && case_then_clause(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CASE_WHEN_THEN_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  static boolean cf_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cf_statement")) return false;
    boolean result_ = false;
    // The alternatives are tried in order and the first match wins. Assignment comes first, so any
    // input it accepts is never offered to the keyword-led statements below.
    Marker marker_ = builder_.mark();
    result_ = assignment_statement(builder_, level_ + 1);
    if (!result_) result_ = if_statement(builder_, level_ + 1);
    if (!result_) result_ = case_statement(builder_, level_ + 1);
    if (!result_) result_ = loop_statement(builder_, level_ + 1);
    if (!result_) result_ = while_statement(builder_, level_ + 1);
    if (!result_) result_ = for_statement(builder_, level_ + 1);
    if (!result_) result_ = exit_statement(builder_, level_ + 1);
    if (!result_) result_ = continue_statement(builder_, level_ + 1);
    if (!result_) result_ = return_statement(builder_, level_ + 1);
    if (!result_) result_ = raise_statement(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean column_intype_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_intype_definition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && type_element(builder_, level_ + 1);
    if (result_) {
      marker_.done(PG_COLUMN_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  static boolean column_or_table_type(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_or_table_type")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The column form is tried first. If it fails part way, its own rollback returns the builder
    // to the same start, so the table form can read the reference again from scratch.
    result_ = column_or_table_type_0(builder_, level_ + 1);
    if (!result_) result_ = column_or_table_type_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean column_or_table_type_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_or_table_type_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Matches "col%TYPE". The reference is kept only when both the percent sign and TYPE follow.
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_REFERENCE);
    result_ = result_ && consumeToken(builder_, PG_PERCENT_SIGN);
    result_ = result_ && consumeToken(builder_, PG_TYPE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean column_or_table_type_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_or_table_type_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Matches "tbl%ROWTYPE".
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    result_ = result_ && consumeToken(builder_, PG_PERCENT_SIGN);
    result_ = result_ && consumeToken(builder_, PG_ROWTYPE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean continue_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "continue_statement")) return false;
    if (!nextTokenIs(builder_, PG_CONTINUE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CONTINUE);
    result_ = result_ && continue_statement_1(builder_, level_ + 1);
    // The statement is committed after CONTINUE and its optional label. An optional part never
    // fails, so the pin holds whenever the keyword was consumed.
    pinned_ = result_;
    result_ = result_ && continue_statement_2(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If an inner rule already closed a node of a type extending PG_CONTINUE_STATEMENT at this
    // same start offset, this marker is dropped so the statement isn't wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_CONTINUE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CONTINUE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean continue_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "continue_statement_1")) return false;
    continue_statement_1_0(builder_, level_ + 1);
    return true;
  }

  private static boolean continue_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "continue_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The label is read only when the negative lookahead passes. This keeps a reserved keyword
    // from being taken as a label reference.
    result_ = continue_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_LABEL_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean continue_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "continue_statement_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !reservedKeywordCondition(builder_, level_ + 1);
    // The lookahead is always undone, so this check never consumes tokens whatever its result.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  private static boolean continue_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "continue_statement_2")) return false;
    // The trailing WHEN condition is optional. Its result is ignored.
    when_clause(builder_, level_ + 1);
    return true;
  }

  public static boolean create_function_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_function_statement")) return false;
    if (!nextTokenIs(builder_, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CREATE);
    result_ = result_ && create_function_statement_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_FUNCTION);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    // Pinned once the function name is read. From here on the statement node is always closed,
    // even when later parts are missing.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parameter_list(builder_, level_ + 1));
    // The order pinned_, then the sub-rule, then result_ makes each later part run even after an
    // earlier one failed. Parsing goes on past an error instead of stopping at the first gap.
    result_ = pinned_ && report_error_(builder_, create_function_statement_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, create_function_statement_6(builder_, level_ + 1)) && result_;
    // No report_error_ here, so a missing WITH clause adds no error of its own.
    result_ = pinned_ && create_function_statement_7(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_CREATE_FUNCTION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_FUNCTION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean create_function_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_function_statement_1")) return false;
    or_replace(builder_, level_ + 1);
    return true;
  }

  private static boolean create_function_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_function_statement_5")) return false;
    returns_clause(builder_, level_ + 1);
    return true;
  }

  private static boolean create_function_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_function_statement_6")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Reads function options until one fails.
    while (true) {
      if (!function_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An option that matched without consuming input would repeat forever. The offset check
      // reports that and stops the loop.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "create_function_statement_6");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean create_function_statement_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_function_statement_7")) return false;
    function_with_option_clause(builder_, level_ + 1);
    return true;
  }

  public static boolean cursor_argument_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_argument_definition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && type_element(builder_, level_ + 1);
    if (result_) {
      // Same shape as a column definition, a name followed by a type, but recorded as a parameter
      // definition.
      marker_.done(PG_PARAMETER_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  public static boolean cursor_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_definition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE);
    result_ = result_ && cursor_definition_1(builder_, level_ + 1);
    if (result_) {
      marker_.done(PG_CURSOR_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  private static boolean cursor_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_definition_1")) return false;
    // The argument list is optional. A cursor name alone still forms a PG_CURSOR_DEFINITION.
    cursor_definition_1_0(builder_, level_ + 1);
    return true;
  }

  private static boolean cursor_definition_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_definition_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    // Needs at least one argument, then any number of ", name type" pairs. For example "c(a int, b
    // text)" yields two parameter definitions, and "c()" fails this part.
    result_ = result_ && cursor_argument_definition(builder_, level_ + 1);
    result_ = result_ && cursor_definition_1_0_2(builder_, level_ + 1);
    // Without the closing parenthesis the whole list is rolled back. The cursor then ends after
    // its name, and the parenthesis is left for the caller.
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean cursor_definition_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_definition_1_0_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!cursor_definition_1_0_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Guards against an element that succeeded without advancing, which would otherwise loop
      // forever.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "cursor_definition_1_0_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean cursor_definition_1_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_definition_1_0_2_0")) return false;
    return cursor_definition_1_0_2_0_0(builder_, level_ + 1);
  }

  private static boolean cursor_definition_1_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_definition_1_0_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && cursor_argument_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean cursor_expression(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_expression")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE);
    result_ = result_ && cursor_expression_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean cursor_expression_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_expression_1")) return false;
    // Arguments are optional after the cursor name.
    argument_list(builder_, level_ + 1);
    return true;
  }

  static boolean declaration(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declaration")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The alternatives are tried in this order: alias, variable, cursor. Input that a variable
    // definition accepts never reaches the cursor form.
    result_ = alias_definition(builder_, level_ + 1);
    if (!result_) result_ = variable_definition(builder_, level_ + 1);
    if (!result_) result_ = cursor_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
