package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class PgDdlParsing {

  // WITH? alter_user_option+
  private static boolean alter_user_statement_3_0_0(PsiBuilder builder_, int level_) {
    // Each nested call passes level_ + 1, and the guard returns false once the depth limit is
    // exceeded.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_user_statement_3_0_0_0(builder_, level_ + 1);
    result_ = result_ && alter_user_statement_3_0_0_1(builder_, level_ + 1);
    // On partial input such as "WITH" with no option, rollback also un-consumes the WITH.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH?
  private static boolean alter_user_statement_3_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_0_0")) return false;
    // The keyword is optional, so the result is ignored and the rule always succeeds.
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    return true;
  }

  // alter_user_option+
  private static boolean alter_user_statement_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_user_option(builder_, level_ + 1);
    // Record the offset after the first option, so the loop can tell whether each further option
    // consumed input.
    int offset_ = builder_.getCurrentOffset();
    while (result_) {
      if (!alter_user_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An option that succeeds without consuming tokens would make this loop run forever. The
      // guard reports it and stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_user_statement_3_0_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET configuration_parameter ((FROM CURRENT) | (to_or_eq <<parseSimpleExpression 0>>))
  private static boolean alter_user_statement_3_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && PgOtherParsing.configuration_parameter(builder_, level_ + 1);
    result_ = result_ && alter_user_statement_3_0_2_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (FROM CURRENT) | (to_or_eq <<parseSimpleExpression 0>>)
  private static boolean alter_user_statement_3_0_2_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_2_2")) return false;
    return alter_user_statement_3_0_2_2_0(builder_, level_ + 1);
  }

  // FROM CURRENT
  // to_or_eq <<parseSimpleExpression 0>>
  private static boolean alter_user_statement_3_0_2_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_2_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_user_statement_3_0_2_2_0_0(builder_, level_ + 1);
    // FROM CURRENT is tried first. If it fails, its own marker has already restored the position
    // before the TO/= branch is tried.
    if (!result_) result_ = alter_user_statement_3_0_2_2_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // FROM CURRENT
  private static boolean alter_user_statement_3_0_2_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_2_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FROM);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CURRENT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // to_or_eq <<parseSimpleExpression 0>>
  private static boolean alter_user_statement_3_0_2_2_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_2_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = to_or_eq(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1,0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RESET (ALL|configuration_parameter)
  private static boolean alter_user_statement_3_0_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RESET);
    result_ = result_ && alter_user_statement_3_0_3_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ALL|configuration_parameter
  private static boolean alter_user_statement_3_0_3_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_3_1")) return false;
    return alter_user_statement_3_0_3_1_0(builder_, level_ + 1);
  }

  // ALL|configuration_parameter
  private static boolean alter_user_statement_3_0_3_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_user_statement_3_0_3_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALL);
    // ALL is tried before configuration_parameter, so "RESET ALL" is always taken as the keyword
    // form.
    if (!result_) result_ = PgOtherParsing.configuration_parameter(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // rename_to_clause
  //                            | alter_view_instruction_1
  //                            | owner_to_clause
  //                            | SET SCHEMA schema_reference
  public static boolean alter_view_instruction(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in this order. The column form needs a leading ALTER, and SET SCHEMA
    // is tried last. Every successful branch produces a PG_ALTER_TABLE_INSTRUCTION node.
    result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_view_instruction_1(builder_, level_ + 1);
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_view_instruction_3(builder_, level_ + 1);
    if (result_) {
      marker_.done(PgTypes.PG_ALTER_TABLE_INSTRUCTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // ALTER COLUMN? column_short_reference ((DROP DEFAULT) | (SET DEFAULT <<parseSimpleExpression 0>>))
  private static boolean alter_view_instruction_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && alter_view_instruction_1_1(builder_, level_ + 1);
    // COLUMN is optional, so both "ALTER COLUMN c DROP DEFAULT" and "ALTER c DROP DEFAULT" are
    // accepted.
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    result_ = result_ && alter_view_instruction_1_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // COLUMN?
  private static boolean alter_view_instruction_1_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction_1_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COLUMN);
    return true;
  }

  // (DROP DEFAULT) | (SET DEFAULT <<parseSimpleExpression 0>>)
  private static boolean alter_view_instruction_1_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction_1_3")) return false;
    return alter_view_instruction_1_3_0(builder_, level_ + 1);
  }

  // (DROP DEFAULT) | (SET DEFAULT <<parseSimpleExpression 0>>)
  private static boolean alter_view_instruction_1_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction_1_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_view_instruction_1_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_view_instruction_1_3_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // DROP DEFAULT
  private static boolean alter_view_instruction_1_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction_1_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DROP);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFAULT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET DEFAULT <<parseSimpleExpression 0>>
  private static boolean alter_view_instruction_1_3_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction_1_3_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFAULT);
    // The default value is parsed at priority 0, the lowest level, so a full expression is
    // accepted.
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1,0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET SCHEMA schema_reference
  private static boolean alter_view_instruction_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_instruction_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SCHEMA);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ALTER VIEW view_ref alter_view_instruction
  public static boolean alter_view_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_view_statement")) return false;
    // Returning early on a non-ALTER token skips the marker and the error-recording section
    // entirely.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VIEW);
    // Once ALTER VIEW has been consumed the statement is committed. From here a failed view_ref or
    // instruction is reported as an error inside a PG_ALTER_VIEW_STATEMENT node instead of rolling
    // back.
    pinned_ = result_; // pin = 2
    result_ = result_ && (SqlGeneratedParserUtil.report_error_(builder_, PgGeneratedParser.view_ref(builder_, level_ + 1)));
    // result_ is checked last, so the instruction is still parsed after a bad view_ref. A typo in
    // the name then does not hide errors in the rest of the statement.
    result_ = pinned_ && alter_view_instruction(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If a child already completed a node of this statement type starting at this same offset,
    // drop the outer marker. Otherwise the statement would be wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_VIEW_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_ALTER_VIEW_STATEMENT);
    }
    // Every enterErrorRecordingSection must be matched by this exit on every path, including
    // rollback.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement reports success even with errors, so the caller does not try other
    // statement alternatives on the same tokens.
    return result_ || pinned_;
  }

  // '[' NUMBER? ']'
  static boolean array_cardinality(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_cardinality")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_BRACKET)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_BRACKET);
    // NUMBER is optional, so both "[]" and "[3]" match.
    result_ = result_ && array_cardinality_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_BRACKET);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // NUMBER?
  private static boolean array_cardinality_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_cardinality_1")) return false;
    // An absent number is not an error, so this always returns true.
    SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    return true;
  }

  // (array_cardinality | ARRAY (array_cardinality?))
  public static boolean array_type_element(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_type_element")) return false;
    // This cheap token check avoids creating a marker when neither '[' nor ARRAY follows.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_BRACKET)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ARRAY)) return false;
    boolean result_ = false;
    // This rule is left-recursive. It takes the last completed node, the type being decorated, and
    // extends it to the left. The guard rejects the call when there is no usable preceding node.
    PsiBuilder.Marker left_marker_ = (PsiBuilder.Marker) builder_.getLatestDoneMarker();
    if (!SqlGeneratedParserUtil.invalid_left_marker_guard_(builder_, left_marker_, "array_type_element")) return false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = array_cardinality(builder_, level_ + 1);
    if (!result_) result_ = array_type_element_1(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
      // precede() opens a marker before the earlier node, so "int[3]" becomes one PG_TYPE_ELEMENT
      // that contains the base type and the suffix.
      left_marker_.precede().done(PgTypes.PG_TYPE_ELEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // ARRAY (array_cardinality?)
  private static boolean array_type_element_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_type_element_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ARRAY);
    result_ = result_ && array_type_element_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // array_cardinality?
  private static boolean array_type_element_1_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_type_element_1_1")) return false;
    // ARRAY alone and "ARRAY[5]" both succeed.
    array_cardinality(builder_, level_ + 1);
    return true;
  }

  // [AS ASSIGNMENT | AS IMPLICIT]
  static boolean as_assignment_or_implicit(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "as_assignment_or_implicit")) return false;
    // The whole clause is optional. An unmatched "AS" followed by something else is rolled back,
    // and this still returns true.
    as_assignment_or_implicit_0(builder_, level_ + 1);
    return true;
  }

  // AS ASSIGNMENT | AS IMPLICIT
  private static boolean as_assignment_or_implicit_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "as_assignment_or_implicit_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = as_assignment_or_implicit_0_0(builder_, level_ + 1);
    if (!result_) result_ = as_assignment_or_implicit_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // AS ASSIGNMENT
  private static boolean as_assignment_or_implicit_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "as_assignment_or_implicit_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AS);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ASSIGNMENT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // AS IMPLICIT
  private static boolean as_assignment_or_implicit_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "as_assignment_or_implicit_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AS);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IMPLICIT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ASC | DESC
  static boolean asc_desc(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "asc_desc")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ASC)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_DESC)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ASC);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DESC);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // '(' attribute_definition attr_definition_list_2_0* ')'
  static boolean attr_definition_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "attr_definition_list")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    // Pinned on '(' so that, once inside the parentheses, errors are reported in place instead of
    // backtracking out of the list.
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, attribute_definition(builder_, level_ + 1));
    // Later attributes are still parsed after the first attribute_definition fails, which keeps
    // error recovery inside the list.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, attr_definition_list_2(builder_, level_ + 1)) && result_;
    // The closing paren is still matched after earlier errors, so the list ends at ')' where
    // possible.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true when pinned tells callers the list was consumed even if it held errors.
    return result_ || pinned_;
  }

  // attr_definition_list_2_0*
  private static boolean attr_definition_list_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "attr_definition_list_2")) return false;
    // Zero repetitions are allowed, and the rule always returns true.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!attr_definition_list_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A repetition that consumes nothing would loop forever. The guard stops it after reporting.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "attr_definition_list_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

}
