package com.intellij.sql.dialects.postgresql;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_SERVER_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_COLUMN_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_SEQUENCE_REFERENCE;

public class PgDdlParsing {

  /**
   * Wraps the recover rule as a Parser so it can be handed to exitErrorRecordingSection, one
   * nesting level deeper than the caller.
   */
  static final GeneratedParserUtilBase.Parser comma_paren_semicolon_recover_parser_ = (builder_, level_) -> PgGeneratedParser.comma_paren_semicolon_recover(builder_, level_+1);

  // WITH?
  private static boolean sequence_option_5_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_option_5_1")) return false;
    // The keyword is optional, so the result of consumeToken is ignored and the method always
    // succeeds.
    consumeToken(builder_, PG_WITH);
    return true;
  }

  // CACHE number
  private static boolean sequence_option_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_option_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CACHE);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    // Rolling back keeps a bare CACHE without a number unconsumed, so other sequence options can
    // still try it.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // OWNED BY (NONE|sql_column_reference)
  private static boolean sequence_option_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_option_7")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_OWNED);
    result_ = result_ && consumeToken(builder_, PG_BY);
    result_ = result_ && sequence_option_7_2(builder_, level_ + 1);
    // OWNED alone, or OWNED BY without a target, is undone completely so no partial clause is left
    // in the tree.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (NONE|sql_column_reference)
  private static boolean sequence_option_7_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_option_7_2")) return false;
    return sequence_option_7_2_0(builder_, level_ + 1);
  }

  // NONE|sql_column_reference
  private static boolean sequence_option_7_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_option_7_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // NONE is tried before a column reference; a plain identifier is only read as a reference when
    // it is not the NONE token.
    result_ = consumeToken(builder_, PG_NONE);
    if (!result_) result_ = parseReference(builder_, level_ + 1, SQL_COLUMN_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // sql_sequence_reference (COMMA sql_sequence_reference)*
  static boolean sequence_ref_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_ref_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = parseReference(builder_, level_ + 1, SQL_SEQUENCE_REFERENCE);
    // Once the first reference is parsed, the list is committed; a failure afterwards is recorded,
    // not rolled back.
    pinned_ = result_;
    result_ = result_ && sequence_ref_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (COMMA sql_sequence_reference)*
  private static boolean sequence_ref_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_ref_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      // For "a, b, c" this succeeds twice and then fails on the missing comma, which ends the
      // loop; zero repetitions is also success.
      if (sequence_ref_list_1_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        // An iteration that succeeded without consuming anything would loop forever; the guard
        // stops the loop at the first such iteration.
        if (offset_ == next_offset_) {
          empty_element_parsed_guard_(builder_, offset_, "sequence_ref_list_1");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    // A repetition of zero or more items never fails, so the enclosing sequence only depends on
    // the first reference.
    return true;
  }

  // COMMA sql_sequence_reference
  private static boolean sequence_ref_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_ref_list_1_0")) return false;
    return sequence_ref_list_1_0_0(builder_, level_ + 1);
  }

  // COMMA sql_sequence_reference
  private static boolean sequence_ref_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sequence_ref_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_COMMA);
    // Pinning on the comma means "a," followed by no reference still consumes the comma and
    // returns true, so the loop keeps going and the gap is recorded as an error rather than rolled
    // back.
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_SEQUENCE_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // pg_server_reference (COMMA pg_server_reference)*
  static boolean server_ref_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "server_ref_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // Same committed-after-first-item shape as the sequence list, but over server references.
    result_ = parseReference(builder_, level_ + 1, PG_SERVER_REFERENCE);
    pinned_ = result_;
    result_ = result_ && server_ref_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (COMMA pg_server_reference)*
  private static boolean server_ref_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "server_ref_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (server_ref_list_1_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          empty_element_parsed_guard_(builder_, offset_, "server_ref_list_1");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    return true;
  }

  // COMMA pg_server_reference
  private static boolean server_ref_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "server_ref_list_1_0")) return false;
    return server_ref_list_1_0_0(builder_, level_ + 1);
  }

  // COMMA pg_server_reference
  private static boolean server_ref_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "server_ref_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_COMMA);
    // Pinned on the comma, so a dangling comma is consumed and reported instead of ending the list
    // silently.
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_ + 1, PG_SERVER_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // TYPE type_element (USING expression)?
  static boolean set_data_type_instruction(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "set_data_type_instruction")) return false;
    // Cheap look-ahead before creating a marker; without TYPE the rule fails with nothing
    // consumed.
    if (!nextTokenIs(builder_, PG_TYPE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TYPE);
    result_ = result_ && type_element(builder_, level_ + 1);
    // The USING part is optional and always succeeds, so only TYPE and type_element can make this
    // rule fail.
    result_ = result_ && set_data_type_instruction_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (USING expression)?
  private static boolean set_data_type_instruction_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "set_data_type_instruction_2")) return false;
    // Result is ignored: a failed USING clause rolls itself back and the instruction still
    // succeeds.
    set_data_type_instruction_2_0(builder_, level_ + 1);
    return true;
  }

  // USING expression
  private static boolean set_data_type_instruction_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "set_data_type_instruction_2_0")) return false;
    return set_data_type_instruction_2_0_0(builder_, level_ + 1);
  }

  // USING expression
  private static boolean set_data_type_instruction_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "set_data_type_instruction_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // USING with no expression after it is rolled back entirely, leaving USING for the caller.
    result_ = consumeToken(builder_, PG_USING);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // OPTIONS LEFT_PAREN identifier string (COMMA identifier string)* RIGHT_PAREN
  static boolean simple_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "simple_options_clause")) return false;
    // Without OPTIONS nothing is marked or consumed and false lets callers try other clauses.
    if (!nextTokenIs(builder_, PG_OPTIONS)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_OPTIONS);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_LEFT_PAREN));
    // Chaining pinned_ first and result_ last makes the identifier be attempted even when
    // LEFT_PAREN was missing, so "OPTIONS a 'x')" still builds the pair.
    result_ = pinned_ && report_error_(builder_, consumeIdentifier(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, parseString(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, simple_options_clause_4(builder_, level_ + 1)) && result_;
    // The closing paren is tried even after earlier failures; only pinned_ gates it.
    result_ = pinned_ && consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (COMMA identifier string)*
  private static boolean simple_options_clause_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "simple_options_clause_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (simple_options_clause_4_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          empty_element_parsed_guard_(builder_, offset_, "simple_options_clause_4");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    return true;
  }

  // COMMA identifier string
  private static boolean simple_options_clause_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "simple_options_clause_4_0")) return false;
    return simple_options_clause_4_0_0(builder_, level_ + 1);
  }

  // COMMA identifier string
  private static boolean simple_options_clause_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "simple_options_clause_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && consumeIdentifier(builder_, level_ + 1);
    // A pair is all or nothing; a comma followed by an identifier but no string is rolled back and
    // ends the repetition.
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // PLAIN|EXTERNAL|EXTENDED|MAIN
  static boolean storage_strategy(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "storage_strategy")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The four keywords are distinct tokens, so the order of these checks does not change the
    // outcome.
    result_ = consumeToken(builder_, PG_PLAIN);
    if (!result_) result_ = consumeToken(builder_, PG_EXTERNAL);
    if (!result_) result_ = consumeToken(builder_, PG_EXTENDED);
    if (!result_) result_ = consumeToken(builder_, PG_MAIN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // string_literal|identifier
  static boolean string_or_token(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "string_or_token")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A string literal is tried before an identifier.
    result_ = parseString(builder_, level_ + 1);
    if (!result_) result_ = consumeIdentifier(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // check_constraint_definition|unique_constraint_definition|primary_key_definition|foreign_key_definition|exclude_constraint_definition
  static boolean table_constraint(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_constraint")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first that succeeds is kept.
    result_ = check_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = unique_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = primary_key_definition(builder_, level_ + 1);
    if (!result_) result_ = foreign_key_definition(builder_, level_ + 1);
    if (!result_) result_ = exclude_constraint_definition(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // table_constraint|like_table_clause|column_definition, recovering with comma_paren_semicolon_recover
  static boolean table_element(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_RECOVER_");
    // First match wins and the marker is only rolled back after all three fail, so reordering
    // changes which rule gets input that several of them accept.
    result_ = table_constraint(builder_, level_ + 1);
    if (!result_) result_ = like_table_clause(builder_, level_ + 1);
    if (!result_) result_ = column_definition(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    // Recover section with pinned false: when no alternative matches, the recover parser passed
    // here decides which tokens are skipped, so one bad element does not swallow the rest of the
    // list.
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_RECOVER_", PgDdlParsing.comma_paren_semicolon_recover_parser_);
    return result_;
  }

  /* ********************************************************** */
  // LEFT_PAREN table_element (COMMA table_element)* RIGHT_PAREN
  static boolean table_element_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element_list")) return false;
    // Without LEFT_PAREN the list fails with nothing consumed, before any error section is
    // entered.
    if (!nextTokenIs(builder_, PG_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    pinned_ = result_;
    // After LEFT_PAREN pins, each later step still runs even if an earlier one failed, because
    // result_ is placed last in the conjunction; failures are reported instead of aborting.
    result_ = result_ && report_error_(builder_, table_element(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, table_element_list_2(builder_, level_ + 1)) && result_;
    // RIGHT_PAREN is not wrapped in report_error_; when it is missing, result_ becomes false but
    // the pinned method still returns true.
    result_ = pinned_ && consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Pinned means the opening token was consumed, so true is returned even on a partial match and
    // callers do not try other alternatives over consumed input.
    return result_ || pinned_;
  }

  // (COMMA table_element)*
  private static boolean table_element_list_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element_list_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (table_element_list_2_0(builder_, level_ + 1)) {
        int next_offset_ = builder_.getCurrentOffset();
        if (offset_ == next_offset_) {
          empty_element_parsed_guard_(builder_, offset_, "table_element_list_2");
          break;
        }
        offset_ = next_offset_;
      }
      else {
        break;
      }
    }
    return true;
  }

  // COMMA table_element
  private static boolean table_element_list_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element_list_2_0")) return false;
    return table_element_list_2_0_0(builder_, level_ + 1);
  }

  // COMMA table_element
  private static boolean table_element_list_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_element_list_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_COMMA);
    // A trailing comma before RIGHT_PAREN is consumed and reported here; the next loop pass then
    // finds no comma and stops.
    pinned_ = result_;
    result_ = result_ && table_element(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
