package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_SERVER_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CONSTRAINT_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE;

/**
 * Recursive-descent rules for PostgreSQL ALTER statements. Each rule returns true on a match and
 * leaves the builder where it started when it fails unpinned.
 */
public class PgDdlParsing { 

  // (alter_sequence_option+ | owner_to_clause | rename_to_clause | SET SCHEMA schema_reference)
  private static boolean alter_sequence_statement_3(PsiBuilder builder_, int level_) {
    // The recursion guard fails the rule once nesting gets too deep, before delegating to the
    // parenthesised group.
    if (!recursion_guard_(builder_, level_, "alter_sequence_statement_3")) return false;
    return alter_sequence_statement_3_0(builder_, level_+1);
  }

  // alter_sequence_option+ | owner_to_clause | rename_to_clause | SET SCHEMA schema_reference
  private static boolean alter_sequence_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_sequence_statement_3_0_0(builder_, level_+1);
    if (!result_) result_ = owner_to_clause(builder_, level_+1);
    if (!result_) result_ = rename_to_clause(builder_, level_+1);
    if (!result_) result_ = alter_sequence_statement_3_0_3(builder_, level_+1);
    // Rolling back restores the position so the caller sees the input unchanged when no
    // alternative matches.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // alter_sequence_option+
  private static boolean alter_sequence_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_statement_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_sequence_option(builder_, level_+1);
    // One or more options: the first must match, and the loop then takes as many more as follow.
    int offset_ = builder_.getCurrentOffset();
    while (result_) {
      if (!alter_sequence_option(builder_, level_+1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // The loop stops if an option matched without consuming any token, which would otherwise
      // repeat forever at the same offset.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_sequence_statement_3_0_0");
        break;
      }
      offset_ = next_offset_;
    }
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET SCHEMA schema_reference
  private static boolean alter_sequence_statement_3_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_statement_3_0_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // SET must be followed by SCHEMA and a schema reference. Any missing part rolls back the whole
    // clause.
    result_ = consumeToken(builder_, PG_SET);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    result_ = result_ && parseReference(builder_, level_+1, SQL_SCHEMA_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // version string | options_clause
  static boolean alter_server_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_server_option")) return false;
    // Quick lookahead: an option can only start with OPTIONS or VERSION, so any other token fails
    // before a marker is created.
    if (!(nextTokenIs(builder_, PG_OPTIONS) || nextTokenIs(builder_, PG_VERSION))) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_server_option_0(builder_, level_+1);
    if (!result_) result_ = options_clause(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // version string
  private static boolean alter_server_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_server_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // VERSION must be followed by a string, or the marker is rolled back and options_clause is
    // tried instead.
    result_ = consumeToken(builder_, PG_VERSION);
    result_ = result_ && parseString(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // ALTER SERVER server_reference (alter_server_option+ | owner_to_clause)
  public static boolean alter_server_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_server_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_SERVER);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_+1, PG_SERVER_REFERENCE));
    // The order pinned_ && sub-rule && result_ is deliberate. Once ALTER SERVER is consumed, the
    // option part is still parsed even if the server reference failed, so one error does not stop
    // the rest of the statement from being read. Putting result_ first would skip it.
    result_ = pinned_ && alter_server_statement_3(builder_, level_+1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If the latest done node already starts here and its type extends PG_ALTER_SERVER_STATEMENT,
    // it is left as is rather than wrapped a second time in the same type.
    if (last_ != null &&  last_.getStartOffset() == start_ && 
           type_extends_(last_.getTokenType(), PG_ALTER_SERVER_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PG_ALTER_SERVER_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    // The error section is closed on every path, only after the marker has been dropped, done or
    // rolled back, and with the same pinned_ flag.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true when pinned makes the caller accept this branch even on a partial parse. For
    // example, "ALTER SERVER" followed by garbage stops alter_statement from trying any later
    // alternative.
    return result_ || pinned_;
  }

  // (alter_server_option+ | owner_to_clause)
  private static boolean alter_server_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_server_statement_3")) return false;
    return alter_server_statement_3_0(builder_, level_+1);
  }

  // alter_server_option+ | owner_to_clause
  private static boolean alter_server_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_server_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_server_statement_3_0_0(builder_, level_+1);
    if (!result_) result_ = owner_to_clause(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // alter_server_option+
  private static boolean alter_server_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_server_statement_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_server_option(builder_, level_+1);
    // Same one-or-more loop as for sequence options, with the same guard against a match that
    // consumes no token.
    int offset_ = builder_.getCurrentOffset();
    while (result_) {
      if (!alter_server_option(builder_, level_+1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_server_statement_3_0_0");
        break;
      }
      offset_ = next_offset_;
    }
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // alter_aggregate_statement | alter_conversion_statement | alter_database_statement | alter_default_privileges_statement | alter_domain_statement | alter_foreign_data_wrapper_statement
  //     | alter_function_statement | alter_group_statement | alter_index_statement | alter_language_statement | alter_large_object_statement
  //     | alter_operator_statement | alter_operator_class_statement | alter_operator_family_statement | alter_role_statement | alter_schema_statement | alter_sequence_statement
  //     | alter_server_statement | alter_tablespace_statement | alter_table_statement | alter_text_search_configuration_statement | alter_text_search_dictionary_statement | alter_text_search_parser_statement
  //     | alter_text_search_template_statement | alter_trigger_statement | alter_type_statement | alter_user_statement | alter_user_mapping_statement | alter_view_statement
  public static boolean alter_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first that returns true wins. An alternative that
    // pins returns true on a partial parse too, so order matters wherever two alternatives share a
    // prefix.
    result_ = alter_aggregate_statement(builder_, level_+1);
    if (!result_) result_ = alter_conversion_statement(builder_, level_+1);
    if (!result_) result_ = alter_database_statement(builder_, level_+1);
    if (!result_) result_ = alter_default_privileges_statement(builder_, level_+1);
    if (!result_) result_ = alter_domain_statement(builder_, level_+1);
    if (!result_) result_ = alter_foreign_data_wrapper_statement(builder_, level_+1);
    if (!result_) result_ = alter_function_statement(builder_, level_+1);
    if (!result_) result_ = alter_group_statement(builder_, level_+1);
    if (!result_) result_ = alter_index_statement(builder_, level_+1);
    if (!result_) result_ = alter_language_statement(builder_, level_+1);
    if (!result_) result_ = alter_large_object_statement(builder_, level_+1);
    if (!result_) result_ = alter_operator_statement(builder_, level_+1);
    if (!result_) result_ = alter_operator_class_statement(builder_, level_+1);
    if (!result_) result_ = alter_operator_family_statement(builder_, level_+1);
    if (!result_) result_ = alter_role_statement(builder_, level_+1);
    if (!result_) result_ = alter_schema_statement(builder_, level_+1);
    if (!result_) result_ = alter_sequence_statement(builder_, level_+1);
    if (!result_) result_ = alter_server_statement(builder_, level_+1);
    if (!result_) result_ = alter_tablespace_statement(builder_, level_+1);
    if (!result_) result_ = alter_table_statement(builder_, level_+1);
    if (!result_) result_ = alter_text_search_configuration_statement(builder_, level_+1);
    if (!result_) result_ = alter_text_search_dictionary_statement(builder_, level_+1);
    if (!result_) result_ = alter_text_search_parser_statement(builder_, level_+1);
    if (!result_) result_ = alter_text_search_template_statement(builder_, level_+1);
    if (!result_) result_ = alter_trigger_statement(builder_, level_+1);
    if (!result_) result_ = alter_type_statement(builder_, level_+1);
    if (!result_) result_ = alter_user_statement(builder_, level_+1);
    if (!result_) result_ = alter_user_mapping_statement(builder_, level_+1);
    if (!result_) result_ = alter_view_statement(builder_, level_+1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // This avoids nesting a PG_ALTER_STATEMENT node directly around a child that started at the
    // same offset and whose type already extends PG_ALTER_STATEMENT.
    if (last_ != null &&  last_.getStartOffset() == start_ && 
           type_extends_(last_.getTokenType(), PG_ALTER_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PG_ALTER_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    // There is no pin here. When no alternative matches, the input is rolled back and false is
    // returned, leaving the tokens for the caller.
    return result_;
  }

  /* ********************************************************** */
  // alter_table_instruction_0
  //     | alter_table_instruction_1
  //     | alter_table_instruction_2
  //     | alter_table_instruction_3
  //     | alter_table_instruction_4
  //     | alter_table_instruction_5
  //     | alter_table_instruction_6
  //     | alter_table_instruction_7
  //     | alter_table_instruction_8
  //     | alter_table_instruction_9
  //     | owner_to_clause
  //     | rename_column_clause
  //     | rename_to_clause
  public static boolean alter_table_instruction(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // ADD and DROP pin after their keyword, so for example "DROP" followed by an unknown word ends
    // in this branch with an error, and owner_to_clause and the rename clauses are not tried.
    result_ = alter_table_instruction_0(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_1(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_2(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_3(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_4(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_5(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_6(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_7(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_8(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_9(builder_, level_+1);
    if (!result_) result_ = owner_to_clause(builder_, level_+1);
    if (!result_) result_ = rename_column_clause(builder_, level_+1);
    if (!result_) result_ = rename_to_clause(builder_, level_+1);
    // Every successful instruction, whichever alternative matched, is wrapped in one
    // PG_ALTER_TABLE_INSTRUCTION node.
    if (result_) {
      marker_.done(PG_ALTER_TABLE_INSTRUCTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // add alter_table_instruction_0_1
  private static boolean alter_table_instruction_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0")) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ADD);
    // After ADD is consumed the branch is committed. A failure in the rest is recorded as an error
    // rather than undoing the keyword.
    pinned_ = result_;
    result_ = result_ && alter_table_instruction_0_1(builder_, level_+1);
    // The rollback happens only when nothing was pinned. A pinned partial parse keeps its consumed
    // tokens.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (table_constraint | [ COLUMN ] column_definition)
  private static boolean alter_table_instruction_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_1")) return false;
    return alter_table_instruction_0_1_0(builder_, level_+1);
  }

  // table_constraint | [ COLUMN ] column_definition
  private static boolean alter_table_instruction_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_constraint(builder_, level_+1);
    // A column definition is tried only when table_constraint returns false.
    if (!result_) result_ = alter_table_instruction_0_1_0_1(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ COLUMN ] column_definition
  private static boolean alter_table_instruction_0_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_1_0_1")) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // [ COLUMN ] always succeeds, so pinned_ is true whenever the recursion guard passes. A bad
    // column_definition is then reported here rather than failing this branch.
    result_ = alter_table_instruction_0_1_0_1_0(builder_, level_+1);
    pinned_ = result_;
    result_ = result_ && column_definition(builder_, level_+1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ COLUMN ]
  private static boolean alter_table_instruction_0_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_1_0_1_0")) return false;
    // COLUMN is optional, and its absence is not an error.
    consumeToken(builder_, PG_COLUMN);
    return true;
  }

  // drop alter_table_instruction_1_1
  private static boolean alter_table_instruction_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1")) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    pinned_ = result_;
    result_ = result_ && alter_table_instruction_1_1(builder_, level_+1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (alter_table_instruction_1_1_0_0 | alter_table_instruction_1_1_0_1)
  private static boolean alter_table_instruction_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1")) return false;
    return alter_table_instruction_1_1_0(builder_, level_+1);
  }

  // constraint drop | column drop
  private static boolean alter_table_instruction_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The constraint form is tried first. Once CONSTRAINT is consumed it pins, so the input never
    // falls back to the column form.
    result_ = alter_table_instruction_1_1_0_0(builder_, level_+1);
    if (!result_) result_ = alter_table_instruction_1_1_0_1(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CONSTRAINT [ if_exists_clause ] constraint_reference [ cascade_restrict ]
  private static boolean alter_table_instruction_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0_0")) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CONSTRAINT);
    pinned_ = result_;
    // Once CONSTRAINT has pinned, the constraint reference and the optional cascade_restrict are
    // still parsed even if an earlier part failed.
    result_ = result_ && report_error_(builder_, alter_table_instruction_1_1_0_0_1(builder_, level_+1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_+1, SQL_CONSTRAINT_REFERENCE)) && result_;
    result_ = pinned_ && alter_table_instruction_1_1_0_0_3(builder_, level_+1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause?
  private static boolean alter_table_instruction_1_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0_0_1")) return false;
    // IF EXISTS is optional, so its result is ignored and this always returns true.
    if_exists_clause(builder_, level_+1);
    return true;
  }

  // [ cascade_restrict ]
  private static boolean alter_table_instruction_1_1_0_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0_0_3")) return false;
    // CASCADE or RESTRICT is optional, so this always returns true.
    cascade_restrict(builder_, level_+1);
    return true;
  }

  // column drop: alter_table_instruction_1_1_0_1_0 alter_table_instruction_1_1_0_1_1 column_short_reference alter_table_instruction_1_1_0_1_3
  private static boolean alter_table_instruction_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0_1")) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = alter_table_instruction_1_1_0_1_0(builder_, level_+1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, alter_table_instruction_1_1_0_1_1(builder_, level_+1));
    // As in the constraint form, the reference and trailing part are still parsed after an earlier
    // failure while pinned_ holds.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_+1, SQL_COLUMN_SHORT_REFERENCE)) && result_;
    result_ = pinned_ && alter_table_instruction_1_1_0_1_3(builder_, level_+1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
