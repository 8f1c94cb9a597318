package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;

/**
 * Hand-shaped PostgreSQL DDL fragments for the PsiBuilder parser. Every rule takes a nesting level
 * that it passes on as level_ + 1, so recursion_guard_ can stop runaway depth by returning false.
 * On failure a rule rewinds its marker, so the caller sees the token stream exactly as it was.
 */
public class PgDdlParsing {

  /* ********************************************************** */
  // (PG_COMMA attribute_definition)
  private static boolean attr_definition_list_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "attr_definition_list_2_0")) return false;
    return attr_definition_list_2_0_0(builder_, level_ + 1);
  }

  // PG_COMMA attribute_definition
  private static boolean attr_definition_list_2_0_0(PsiBuilder builder_, int level_) {
    // One item in a comma-separated attribute list. The comma pins the item: once PG_COMMA is
    // consumed, the method returns true even if no attribute_definition follows. For input ", )"
    // it consumes the comma and reports success, and the error recording section notes the missing
    // definition.
    if (!recursion_guard_(builder_, level_, "attr_definition_list_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_COMMA);
    pinned_ = result_;
    result_ = result_ && attribute_definition(builder_, level_ + 1);
    // The marker is rolled back only when even the comma was missing. A pinned partial match is
    // dropped rather than rolled back, which keeps the comma consumed so parsing moves forward
    // past the broken item.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    // The section exit may turn a failed pinned match into reported error recovery. The final "||
    // pinned_" still makes the caller treat a pinned partial item as consumed.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // identifier type_element
  public static boolean attribute_definition(PsiBuilder builder_, int level_) {
    // An attribute is an identifier followed by a type, and it is wrapped as PG_COLUMN_DEFINITION.
    if (!recursion_guard_(builder_, level_, "attribute_definition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && type_element(builder_, level_ + 1);
    // The node is built only when both parts parse. Otherwise the rollback also gives back the
    // identifier, so a lone name leaves no half-built column node.
    if (result_) {
      marker_.done(com.intellij.sql.dialects.postgresql.PgTypes.PG_COLUMN_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // PG_N_DISTINCT_INHERITED | PG_N_DISTINCT
  static boolean attribute_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "attribute_option")) return false;
    // A cheap lookahead test that fails before any marker is created when neither option token is
    // next.
    if (!nextTokenIs(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_N_DISTINCT) && !nextTokenIs(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_N_DISTINCT_INHERITED)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The two tokens are distinct types, so checking PG_N_DISTINCT_INHERITED first does not change
    // which input matches.
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_N_DISTINCT_INHERITED);
    if (!result_) result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_N_DISTINCT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // PG_AUTHORIZATION <<parseReference SQL_USER_REFERENCE>>
  public static boolean authorization_clause(PsiBuilder builder_, int level_) {
    // Parses "AUTHORIZATION <user>".
    if (!recursion_guard_(builder_, level_, "authorization_clause")) return false;
    if (!nextTokenIs(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_AUTHORIZATION)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_AUTHORIZATION);
    // The keyword pins the clause. From here on the method reports success even if no user
    // reference follows.
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    // Unlike the list item above, a pinned partial clause is still completed as
    // PG_AUTHORIZATION_CLAUSE, so "AUTHORIZATION" with no user name still yields the node for
    // error highlighting.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(com.intellij.sql.dialects.postgresql.PgTypes.PG_AUTHORIZATION_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // PG_INPUT PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  //   | PG_OUTPUT PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  //   | PG_RECEIVE PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  //   | PG_SEND PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  //   | PG_TYPMOD_IN PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  //   | PG_TYPMOD_OUT PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  //   | PG_ANALYZE PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  //   | PG_INTERNALLENGTH PG_OP_EQ (<<parseNumber>> | PG_VARIABLE)
  //   | PG_PASSEDBYVALUE
  //   | PG_ALIGNMENT PG_OP_EQ <<parseNumber>>
  //   | PG_STORAGE PG_OP_EQ storage_strategy
  //   | PG_LIKE PG_OP_EQ type_element
  //   | PG_CATEGORY PG_OP_EQ <<parseString>>
  //   | PG_PREFERRED PG_OP_EQ boolean_literal
  //   | PG_DEFAULT PG_OP_EQ <<parseSimpleExpression 0>>
  //   | PG_ELEMENT PG_OP_EQ type_element
  //   | PG_DELIMITER PG_OP_EQ <<parseString>>
  public static boolean base_type_option(PsiBuilder builder_, int level_) {
    // One "name = value" option of a base type, or the bare PASSEDBYVALUE flag. Each alternative
    // starts with its own keyword token, so at most one of them can match. A failed alternative
    // rewinds itself before the next one is tried.
    if (!recursion_guard_(builder_, level_, "base_type_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = base_type_option_0(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_1(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_2(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_3(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_4(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_5(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_6(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_7(builder_, level_ + 1);
    // The flag has no "= value" part, so it is matched inline instead of through a helper. This is
    // why there is no base_type_option_8.
    if (!result_) result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_PASSEDBYVALUE);
    if (!result_) result_ = base_type_option_9(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_10(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_11(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_12(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_13(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_14(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_15(builder_, level_ + 1);
    if (!result_) result_ = base_type_option_16(builder_, level_ + 1);
    // A single PG_BASE_TYPE_OPTION node wraps whichever alternative matched. Nothing is produced
    // when none matched.
    if (result_) {
      marker_.done(com.intellij.sql.dialects.postgresql.PgTypes.PG_BASE_TYPE_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // PG_INPUT PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  private static boolean base_type_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_INPUT);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_OUTPUT PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  private static boolean base_type_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OUTPUT);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_RECEIVE PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  private static boolean base_type_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_RECEIVE);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_SEND PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  private static boolean base_type_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_SEND);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_TYPMOD_IN PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  private static boolean base_type_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_TYPMOD_IN);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_TYPMOD_OUT PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  private static boolean base_type_option_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_5")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_TYPMOD_OUT);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_ANALYZE PG_OP_EQ <<parseReference SQL_FUNCTION_REFERENCE>>
  private static boolean base_type_option_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_6")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_ANALYZE);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_INTERNALLENGTH PG_OP_EQ (<<parseNumber>> | PG_VARIABLE)
  private static boolean base_type_option_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_7")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_INTERNALLENGTH);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && base_type_option_7_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (<<parseNumber>> | PG_VARIABLE)
  private static boolean base_type_option_7_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_7_2")) return false;
    return base_type_option_7_2_0(builder_, level_ + 1);
  }

  // <<parseNumber>> | PG_VARIABLE
  private static boolean base_type_option_7_2_0(PsiBuilder builder_, int level_) {
    // A number is tried first. If parseNumber fails, the VARIABLE keyword is tried at the same
    // position.
    if (!recursion_guard_(builder_, level_, "base_type_option_7_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseNumber(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_VARIABLE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_ALIGNMENT PG_OP_EQ <<parseNumber>>
  private static boolean base_type_option_9(PsiBuilder builder_, int level_) {
    // ALIGNMENT takes only a number. Unlike INTERNALLENGTH, VARIABLE is not accepted here.
    if (!recursion_guard_(builder_, level_, "base_type_option_9")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_ALIGNMENT);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_STORAGE PG_OP_EQ storage_strategy
  private static boolean base_type_option_10(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_10")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_STORAGE);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && storage_strategy(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_LIKE PG_OP_EQ type_element
  private static boolean base_type_option_11(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_11")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_LIKE);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && type_element(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_CATEGORY PG_OP_EQ <<parseString>>
  private static boolean base_type_option_12(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_12")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_CATEGORY);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_PREFERRED PG_OP_EQ boolean_literal
  private static boolean base_type_option_13(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_13")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_PREFERRED);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    // Boolean literals come from the shared generated parser, not from this class.
    result_ = result_ && PgGeneratedParser.boolean_literal(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_DEFAULT PG_OP_EQ <<parseSimpleExpression 0>>
  private static boolean base_type_option_14(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_14")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_DEFAULT);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    // The 0 is passed on to parseSimpleExpression exactly as the grammar line above gives it.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_ELEMENT PG_OP_EQ type_element
  private static boolean base_type_option_15(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_15")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_ELEMENT);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && type_element(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PG_DELIMITER PG_OP_EQ <<parseString>>
  private static boolean base_type_option_16(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_option_16")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_DELIMITER);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // PG_LEFT_PAREN base_type_option base_type_tail_2 PG_RIGHT_PAREN
  static boolean base_type_tail(PsiBuilder builder_, int level_) {
    // A parenthesized option list with at least one option. "()" fails, because base_type_option
    // must match right after the opening parenthesis.
    if (!recursion_guard_(builder_, level_, "base_type_tail")) return false;
    // Lookahead check that saves creating a marker when no "(" is next.
    if (!nextTokenIs(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_LEFT_PAREN)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_LEFT_PAREN);
    result_ = result_ && base_type_option(builder_, level_ + 1);
    result_ = result_ && base_type_tail_2(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_RIGHT_PAREN);
    // Any failure rewinds to before "(", including a missing ")". For "(INPUT = f, )" the trailing
    // comma is rolled back by the item rule, the ")" check then sees the comma, and the whole tail
    // is rejected.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (PG_COMMA base_type_option)*
  private static boolean base_type_tail_2(PsiBuilder builder_, int level_) {
    // Zero or more ", option" items, so this always returns true.
    if (!recursion_guard_(builder_, level_, "base_type_tail_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!base_type_tail_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // The loop stops when an iteration succeeds without advancing the offset, which would
      // otherwise loop forever. empty_element_parsed_guard_ reports that case.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "base_type_tail_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (PG_COMMA base_type_option)
  private static boolean base_type_tail_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "base_type_tail_2_0")) return false;
    return base_type_tail_2_0_0(builder_, level_ + 1);
  }

  // PG_COMMA base_type_option
  private static boolean base_type_tail_2_0_0(PsiBuilder builder_, int level_) {
    // This item is not pinned, unlike attr_definition_list_2_0_0. A comma without a valid option
    // after it is rolled back, ending the repetition in front of that comma.
    if (!recursion_guard_(builder_, level_, "base_type_tail_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, com.intellij.sql.dialects.postgresql.PgTypes.PG_COMMA);
    result_ = result_ && base_type_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
