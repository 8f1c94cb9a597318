package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

public class PgPlParsing {
  // execute_expression | query_expression
  private static boolean return_statement_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "return_statement_1_0_0_1")) return false;
    return return_statement_1_0_0_1_0(builder_, level_ + 1);
  }

  // execute_expression | query_expression
  private static boolean return_statement_1_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "return_statement_1_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = execute_expression(builder_, level_ + 1);
    // execute_expression is tried first. query_expression is tried only if it fails, and the first
    // match is kept.
    if (!result_) result_ = PgDmlParsing.query_expression(builder_, level_ + 1);
    if (!result_) {
      // On failure the marker is rolled back so the caller sees the input unconsumed.
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_NEXT expression?
  private static boolean return_statement_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "return_statement_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_NEXT);
    // NEXT is required, but the expression after it is optional, so a bare NEXT succeeds.
    result_ = result_ && return_statement_1_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // expression?
  private static boolean return_statement_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "return_statement_1_0_1_1")) return false;
    // The expression result is ignored because the element is optional. This always returns true,
    // with or without an expression.
    parseSimpleExpression(builder_, level_ + 1, 0);
    return true;
  }

  // PG_RETURNS type_element_ext
  public static boolean returns_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "returns_clause")) return false;
    // This fails fast on the first token so no marker or error section is created for unrelated
    // input.
    if (!nextTokenIs(builder_, PG_RETURNS)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_RETURNS);
    pinned_ = result_;
    result_ = result_ && type_element_ext(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // After RETURNS pins the rule, the PG_RETURNS_CLAUSE node is created even when the type is
      // missing, and true is returned.
      marker_.done(PG_RETURNS_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_TABLE LEFT_PAREN column_intype_definition (COMMA column_intype_definition)* RIGHT_PAREN
  public static boolean table_type(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_type")) return false;
    if (!nextTokenIs(builder_, PG_TABLE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TABLE);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && column_intype_definition(builder_, level_ + 1);
    result_ = result_ && table_type_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (result_) {
      marker_.done(PG_TYPE_ELEMENT);
    }
    else {
      // table_type has no pin, so a missing parenthesis, column or closing parenthesis rolls back
      // the whole TABLE(...) and lets the caller try another type.
      marker_.rollbackTo();
    }
    return result_;
  }

  // (COMMA column_intype_definition)*
  private static boolean table_type_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_type_3")) return false;
    // The loop stops when an iteration succeeds without moving the offset. Otherwise an element
    // that matches empty input would repeat forever. Zero repetitions still return true.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!table_type_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "table_type_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA column_intype_definition
  private static boolean table_type_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_type_3_0")) return false;
    return table_type_3_0_0(builder_, level_ + 1);
  }

  // COMMA column_intype_definition
  private static boolean table_type_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_type_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && column_intype_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_THEN pl_statement_list
  static boolean then_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "then_clause")) return false;
    if (!nextTokenIs(builder_, PG_THEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_THEN);
    pinned_ = result_;
    result_ = result_ && pl_statement_list(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // THEN builds no node of its own. The marker is dropped, so the statement list attaches to
      // the enclosing node.
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_SETOF array_or_plain_type
  //   | table_type
  //   | array_or_plain_type
  static boolean type_element_ext(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "type_element_ext")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = type_element_ext_0(builder_, level_ + 1);
    // Alternatives are tried in order and the first success wins. SETOF goes first, then
    // TABLE(...), and the plain type comes last.
    if (!result_) result_ = table_type(builder_, level_ + 1);
    if (!result_) result_ = array_or_plain_type(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_SETOF array_or_plain_type
  private static boolean type_element_ext_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "type_element_ext_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_SETOF);
    pinned_ = result_;
    result_ = result_ && array_or_plain_type(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Once SETOF is consumed this returns true even if no type follows, so type_element_ext does
    // not go on to try table_type or a plain type.
    return result_ || pinned_;
  }

  // pseudo-type keyword | column_or_table_type
  public static boolean type_element_ext_inner(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "type_element_ext_inner")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ANYNONARRAY);
    if (!result_) result_ = consumeToken(builder_, PG_ANYARRAY);
    if (!result_) result_ = consumeToken(builder_, PG_ANYELEMENT);
    if (!result_) result_ = consumeToken(builder_, PG_ANYENUM);
    if (!result_) result_ = consumeToken(builder_, PG_ANY);
    if (!result_) result_ = consumeToken(builder_, PG_CSTRING);
    if (!result_) result_ = consumeToken(builder_, PG_INTERNAL);
    if (!result_) result_ = consumeToken(builder_, PG_LANGUAGE_HANDLER);
    if (!result_) result_ = consumeToken(builder_, PG_RECORD);
    if (!result_) result_ = consumeToken(builder_, PG_TRIGGER);
    if (!result_) result_ = consumeToken(builder_, PG_VOID);
    if (!result_) result_ = consumeToken(builder_, PG_OPAQUE);
    if (!result_) result_ = consumeToken(builder_, PG_OID);
    if (!result_) result_ = consumeToken(builder_, PG_REGPROCEDURE);
    if (!result_) result_ = consumeToken(builder_, PG_REGPROC);
    if (!result_) result_ = consumeToken(builder_, PG_REGOPERATOR);
    if (!result_) result_ = consumeToken(builder_, PG_REGOPER);
    if (!result_) result_ = consumeToken(builder_, PG_REGCLASS);
    if (!result_) result_ = consumeToken(builder_, PG_REGTYPE);
    if (!result_) result_ = consumeToken(builder_, PG_REGCONFIG);
    if (!result_) result_ = consumeToken(builder_, PG_REGDICTIONARY);
    if (!result_) result_ = consumeToken(builder_, PG_REFCURSOR);
    // The pseudo-type keywords are tried before column_or_table_type, so a token that is one of
    // them is never parsed as a column or table type. Each keyword consumes exactly one token.
    if (!result_) result_ = column_or_table_type(builder_, level_ + 1);
    if (result_) {
      marker_.done(PG_TYPE_ELEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // identifier PG_CONSTANT? type_element_ext variable_definition_3 variable_definition_4
  public static boolean variable_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && variable_definition_1(builder_, level_ + 1);
    result_ = result_ && type_element_ext(builder_, level_ + 1);
    // The rule pins only after identifier, optional CONSTANT and type have all matched. A failure
    // before that rolls back fully, so callers can try other alternatives.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, variable_definition_3(builder_, level_ + 1));
    // The default clause is parsed whenever the rule is pinned, even if the NOT NULL part failed,
    // because result_ is evaluated after it.
    result_ = pinned_ && variable_definition_4(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // A pinned but incomplete definition is still closed as PG_VARIABLE_DEFINITION, so the error
      // sits inside that node.
      marker_.done(PG_VARIABLE_DEFINITION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_CONSTANT?
  private static boolean variable_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_1")) return false;
    // CONSTANT is optional, so a missing token is not a failure.
    consumeToken(builder_, PG_CONSTANT);
    return true;
  }

  // variable_definition_3_0?
  private static boolean variable_definition_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_3")) return false;
    // NOT NULL is optional. Its partial match, NOT without NULL, is rolled back inside the called
    // method.
    variable_definition_3_0(builder_, level_ + 1);
    return true;
  }

  // PG_NOT PG_NULL
  private static boolean variable_definition_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_NOT);
    result_ = result_ && consumeToken(builder_, PG_NULL);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // variable_definition_4_0?
  private static boolean variable_definition_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_4")) return false;
    variable_definition_4_0(builder_, level_ + 1);
    return true;
  }

  // (PG_DEFAULT | PG_OP_ASSIGN) expression
  private static boolean variable_definition_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = variable_definition_4_0_0(builder_, level_ + 1);
    // An expression is required after DEFAULT or the assignment operator. If it is missing, the
    // operator is rolled back too and the whole default clause is treated as absent.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_DEFAULT | PG_OP_ASSIGN
  private static boolean variable_definition_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_4_0_0")) return false;
    return variable_definition_4_0_0_0(builder_, level_ + 1);
  }

  // PG_DEFAULT | PG_OP_ASSIGN
  private static boolean variable_definition_4_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_4_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_DEFAULT);
    if (!result_) result_ = consumeToken(builder_, PG_OP_ASSIGN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_WHEN expression
  public static boolean when_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "when_clause")) return false;
    if (!nextTokenIs(builder_, PG_WHEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_WHEN);
    pinned_ = result_;
    // The expression is parsed with 4 rather than the 0 used by the other calls in this file.
    // Changing it changes which expressions WHEN accepts.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 4);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_WHEN_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // label_definition? PG_WHILE expression loop_body
  public static boolean while_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "while_statement")) return false;
    // PG_OP_LEFT_SHIFT is let through as well as PG_WHILE because the optional label_definition
    // comes first. Any other first token fails before a marker or error section is opened.
    if (!nextTokenIs(builder_, PG_OP_LEFT_SHIFT) && !nextTokenIs(builder_, PG_WHILE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = while_statement_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_WHILE);
    pinned_ = result_;
    // report_error_ records a missing condition but does not stop the parse once WHILE has pinned
    // the rule.
    result_ = result_ && report_error_(builder_, parseSimpleExpression(builder_, level_ + 1, 0));
    // pinned_ comes first and result_ last so loop_body is still parsed after a bad condition,
    // keeping the tree shaped for recovery. result_ still reports the earlier failure.
    result_ = pinned_ && loop_body(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Drop this marker when the last finished node already starts where this statement started and
    // is a PG_WHILE_STATEMENT or a subtype, so the same text is not wrapped twice. It is checked
    // only on success, since last_ is null otherwise.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_WHILE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_WHILE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // label_definition?
  private static boolean while_statement_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "while_statement_0")) return false;
    label_definition(builder_, level_ + 1);
    return true;
  }

  /**
   * The parser object wraps pl_statement_with_separator so it can be passed to utility methods
   * that take a Parser. It adds one to the nesting level like the direct calls do.
   */
  final static GeneratedParserUtilBase.Parser pl_statement_with_separator_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return pl_statement_with_separator(builder_, level_ + 1);
    }
  };
}
