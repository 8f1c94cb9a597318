package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_INDEX_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TABLE_REFERENCE;

public class PgDdlParsing {

  // PG_CLUSTER PG_ON index_reference
  private static boolean alter_table_instruction_6(final PsiBuilder builder, int level) {
    // Fails at once when the nesting level passes the guard's limit. This keeps deeply nested
    // input from overflowing the stack.
    if (!recursion_guard_(builder, level, "alter_table_instruction_6")) return false;
    boolean result = false, pinned = false;
    // Errors reported inside this section are collected and handled when it is exited below.
    Marker marker = builder.mark(); enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result = consumeToken(builder, PG_CLUSTER);
    // Pinning on the first token commits this branch as soon as CLUSTER matches.
    pinned = result; // pin = 1
    // report_error_ records a missing ON but still lets parsing go on to the reference.
    result = result && report_error_(builder, consumeToken(builder, PG_ON));
    // The reference is parsed even when ON was missing. Pinned is tested first, so parsing
    // continues after a missing keyword, and the earlier result is tested last so it cannot skip
    // this call.
    result = pinned && parseReference(builder, level + 1, SQL_INDEX_REFERENCE) && result;
    // Tokens are rewound only when nothing was pinned; after CLUSTER, everything consumed stays in
    // the tree.
    if (!result && !pinned) marker.rollbackTo();
    else marker.drop();
    result = exitErrorRecordingSection(builder, result, level, pinned, "_SECTION_GENERAL_", null);
    // Once CLUSTER is consumed the rule reports success even with errors, so the caller does not
    // try other instructions on the same tokens.
    return result || pinned;
  }
  // PG_RESET alter_table_parameters
  private static boolean alter_table_instruction_7(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_instruction_7")) return false;
    boolean result = false, pinned = false;
    Marker marker = builder.mark(); enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result = consumeToken(builder, PG_RESET);
    pinned = result; // pin = 1
    // A bad or missing parameter list leaves result false, but RESET is already pinned, so the
    // marker is dropped and the rule still returns true.
    result = result && alter_table_parameters(builder, level + 1);
    if (!result && !pinned) marker.rollbackTo();
    else marker.drop();
    result = exitErrorRecordingSection(builder, result, level, pinned, "_SECTION_GENERAL_", null);
    return result || pinned;
  }
  // PG_INHERIT table_reference
  private static boolean alter_table_instruction_8(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_instruction_8")) return false;
    boolean result = false, pinned = false;
    Marker marker = builder.mark(); enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result = consumeToken(builder, PG_INHERIT);
    pinned = result; // pin = 1
    result = result && parseReference(builder, level + 1, SQL_TABLE_REFERENCE);
    if (!result && !pinned) marker.rollbackTo();
    else marker.drop();
    result = exitErrorRecordingSection(builder, result, level, pinned, "_SECTION_GENERAL_", null);
    return result || pinned;
  }
  // PG_NO PG_INHERIT table_reference
  private static boolean alter_table_instruction_9(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_instruction_9")) return false;
    boolean result = false, pinned = false;
    Marker marker = builder.mark(); enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result = consumeToken(builder, PG_NO);
    pinned = result; // pin = 1
    result = result && report_error_(builder, consumeToken(builder, PG_INHERIT));
    result = pinned && parseReference(builder, level + 1, SQL_TABLE_REFERENCE) && result;
    if (!result && !pinned) marker.rollbackTo();
    else marker.drop();
    result = exitErrorRecordingSection(builder, result, level, pinned, "_SECTION_GENERAL_", null);
    return result || pinned;
  }
  // table_storage_parameter | index_storage_parameter
  static boolean alter_table_parameter(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_parameter")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    // The table parameter is tried first. A name accepted by both rules is parsed as a table
    // parameter.
    result = table_storage_parameter(builder, level + 1);
    if (!result) result = index_storage_parameter(builder, level + 1);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  // alter_table_parameter PG_OP_EQ simple_expression
  static boolean alter_table_parameter_assignment(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_parameter_assignment")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    result = alter_table_parameter(builder, level + 1);
    // Nothing here is pinned, so a parameter without = or without a value rolls back the whole
    // assignment to before the parameter name.
    result = result && consumeToken(builder, PG_OP_EQ);
    result = result && parseSimpleExpression(builder, level + 1, 0);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  // PG_LEFT_PAREN alter_table_parameter_assignment ( PG_COMMA alter_table_parameter_assignment )* PG_RIGHT_PAREN
  static boolean alter_table_parameters(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_parameters")) return false;
    // This quick check fails before any marker is created when the list does not start with a left
    // parenthesis.
    if (!nextTokenIs(builder, PG_LEFT_PAREN)) return false;
    boolean result = false;
    Marker marker = builder.mark();
    result = consumeToken(builder, PG_LEFT_PAREN);
    // Any failed assignment rewinds to before the opening parenthesis. The list is all-or-nothing.
    result = result && alter_table_parameter_assignment(builder, level + 1);
    result = result && alter_table_parameters_2(builder, level + 1);
    result = result && consumeToken(builder, PG_RIGHT_PAREN);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  // ( PG_COMMA alter_table_parameter_assignment )*
  private static boolean alter_table_parameters_2(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_parameters_2")) return false;
    int offset = builder.getCurrentOffset();
    while (alter_table_parameters_2_0(builder, level + 1)) {
      int nextOffset = builder.getCurrentOffset();
      // If an iteration succeeds without moving the offset, the loop would never end. The guard
      // reports it and stops.
      if (offset == nextOffset) {
        empty_element_parsed_guard_(builder, offset, "alter_table_parameters_2");
        break;
      }
      offset = nextOffset;
    }
    // Zero repetitions are valid, so the loop always returns true.
    return true;
  }

  // PG_COMMA alter_table_parameter_assignment
  private static boolean alter_table_parameters_2_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_parameters_2_0")) return false;
    return alter_table_parameters_2_0_0(builder, level + 1);
  }

  // PG_COMMA alter_table_parameter_assignment
  private static boolean alter_table_parameters_2_0_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_parameters_2_0_0")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    result = consumeToken(builder, PG_COMMA);
    result = result && alter_table_parameter_assignment(builder, level + 1);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  /* ********************************************************** */
  // PG_ALTER PG_TABLE [PG_ONLY] table_reference [PG_ASTERISK] alter_table_instruction ( PG_COMMA alter_table_instruction )*
  public static boolean alter_table_statement(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_statement")) return false;
    if (!nextTokenIs(builder, PG_ALTER)) return false;
    boolean result = false, pinned = false;
    // This start offset is compared with the last finished node below.
    int start = builder.getCurrentOffset();
    Marker marker = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result = consumeToken(builder, PG_ALTER);
    result = result && consumeToken(builder, PG_TABLE);
    // Pin is 2, so ALTER alone does not commit. If TABLE does not follow, the rollback below lets
    // another ALTER rule, such as the tablespace one, try the same tokens.
    pinned = result; // pin = 2
    result = result && report_error_(builder, alter_table_statement_2(builder, level + 1));
    // Each later part runs even after an earlier one failed, so one missing piece does not stop
    // the rest of the statement from being parsed.
    result = pinned && report_error_(builder, parseReference(builder, level + 1, SQL_TABLE_REFERENCE)) && result;
    result = pinned && report_error_(builder, alter_table_statement_4(builder, level + 1)) && result;
    result = pinned && report_error_(builder, alter_table_instruction(builder, level + 1)) && result;
    // This repetition always succeeds with zero items, so it is not wrapped in report_error_.
    result = pinned && alter_table_statement_6(builder, level + 1) && result;
    // If the last finished node starts at this statement's offset and already has this statement
    // type, the marker is dropped. This avoids wrapping the node in a second node of the same
    // type.
    final LighterASTNode latestDoneMarker = result ? builder.getLatestDoneMarker() : null;
    if (latestDoneMarker != null &&
        latestDoneMarker.getStartOffset() == start &&
        type_extends_(latestDoneMarker.getTokenType(), PG_ALTER_TABLE_STATEMENT)) {
      marker.drop();
    }
    else if (!result && !pinned) {
      marker.rollbackTo();
    }
    else {
      marker.done(PG_ALTER_TABLE_STATEMENT);
    }
    result = exitErrorRecordingSection(builder, result, level, pinned, "_SECTION_GENERAL_", null);
    return result || pinned;
  }

  // [PG_ONLY]
  private static boolean alter_table_statement_2(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_statement_2")) return false;
    // This part is optional. The consume result is ignored and the rule always succeeds.
    consumeToken(builder, PG_ONLY);
    return true;
  }

  // [PG_ASTERISK]
  private static boolean alter_table_statement_4(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_statement_4")) return false;
    // This part is optional. A trailing asterisk is consumed when present.
    consumeToken(builder, PG_ASTERISK);
    return true;
  }

  // ( PG_COMMA alter_table_instruction )*
  private static boolean alter_table_statement_6(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_statement_6")) return false;
    int offset = builder.getCurrentOffset();
    while (alter_table_statement_6_0(builder, level + 1)) {
      int nextOffset = builder.getCurrentOffset();
      if (offset == nextOffset) {
        empty_element_parsed_guard_(builder, offset, "alter_table_statement_6");
        break;
      }
      offset = nextOffset;
    }
    return true;
  }

  // PG_COMMA alter_table_instruction
  private static boolean alter_table_statement_6_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_statement_6_0")) return false;
    return alter_table_statement_6_0_0(builder, level + 1);
  }

  // PG_COMMA alter_table_instruction
  private static boolean alter_table_statement_6_0_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_table_statement_6_0_0")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    // Each repeated instruction needs a leading comma. Without one the loop ends and the rollback
    // gives the comma back.
    result = consumeToken(builder, PG_COMMA);
    result = result && alter_table_instruction(builder, level + 1);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  /* ********************************************************** */
  // PG_ALTER PG_TABLESPACE tablespace_reference ( rename_to_clause | owner_to_clause | set_options | reset_options )
  public static boolean alter_tablespace_statement(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement")) return false;
    if (!nextTokenIs(builder, PG_ALTER)) return false;
    boolean result = false, pinned = false;
    int start = builder.getCurrentOffset();
    Marker marker = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result = consumeToken(builder, PG_ALTER);
    result = result && consumeToken(builder, PG_TABLESPACE);
    // As with ALTER TABLE, nothing is committed until the second keyword matches.
    pinned = result; // pin = 2
    result = result && report_error_(builder, parseReference(builder, level + 1, SQL_TABLESPACE_REFERENCE));
    // If no clause matches, result is false but pinned is true. The node is still completed, and
    // the missing clause is left for the error section to report.
    result = pinned && alter_tablespace_statement_3(builder, level + 1) && result;
    final LighterASTNode latestDoneMarker = result ? builder.getLatestDoneMarker() : null;
    if (latestDoneMarker != null &&
        latestDoneMarker.getStartOffset() == start &&
        type_extends_(latestDoneMarker.getTokenType(), PG_ALTER_TABLESPACE_STATEMENT)) {
      marker.drop();
    }
    else if (!result && !pinned) {
      marker.rollbackTo();
    }
    else {
      marker.done(PG_ALTER_TABLESPACE_STATEMENT);
    }
    result = exitErrorRecordingSection(builder, result, level, pinned, "_SECTION_GENERAL_", null);
    return result || pinned;
  }

  // ( rename_to_clause | owner_to_clause | set_options | reset_options )
  private static boolean alter_tablespace_statement_3(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3")) return false;
    return alter_tablespace_statement_3_0(builder, level + 1);
  }

  // rename_to_clause | owner_to_clause | PG_SET PG_LEFT_PAREN tablespace_option PG_OP_EQ simple_expression ( PG_COMMA tablespace_option PG_OP_EQ simple_expression )* PG_RIGHT_PAREN | PG_RESET PG_LEFT_PAREN tablespace_option ( PG_COMMA tablespace_option )* PG_RIGHT_PAREN
  private static boolean alter_tablespace_statement_3_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    // Alternatives are tried in order and the first match wins. A failed one rewinds before the
    // next is tried.
    result = rename_to_clause(builder, level + 1);
    if (!result) result = owner_to_clause(builder, level + 1);
    if (!result) result = alter_tablespace_statement_3_0_2(builder, level + 1);
    if (!result) result = alter_tablespace_statement_3_0_3(builder, level + 1);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  // PG_SET PG_LEFT_PAREN tablespace_option PG_OP_EQ simple_expression ( PG_COMMA tablespace_option PG_OP_EQ simple_expression )* PG_RIGHT_PAREN
  private static boolean alter_tablespace_statement_3_0_2(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_2")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    // This branch has no pin. A SET list that breaks partway is rolled back as a whole, and the
    // RESET branch is tried next.
    result = consumeToken(builder, PG_SET);
    result = result && consumeToken(builder, PG_LEFT_PAREN);
    result = result && tablespace_option(builder, level + 1);
    result = result && consumeToken(builder, PG_OP_EQ);
    result = result && parseSimpleExpression(builder, level + 1, 0);
    result = result && alter_tablespace_statement_3_0_2_5(builder, level + 1);
    result = result && consumeToken(builder, PG_RIGHT_PAREN);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  // ( PG_COMMA tablespace_option PG_OP_EQ simple_expression )*
  private static boolean alter_tablespace_statement_3_0_2_5(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_2_5")) return false;
    int offset = builder.getCurrentOffset();
    while (alter_tablespace_statement_3_0_2_5_0(builder, level + 1)) {
      int nextOffset = builder.getCurrentOffset();
      if (offset == nextOffset) {
        empty_element_parsed_guard_(builder, offset, "alter_tablespace_statement_3_0_2_5");
        break;
      }
      offset = nextOffset;
    }
    return true;
  }

  // PG_COMMA tablespace_option PG_OP_EQ simple_expression
  private static boolean alter_tablespace_statement_3_0_2_5_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_2_5_0")) return false;
    return alter_tablespace_statement_3_0_2_5_0_0(builder, level + 1);
  }

  // PG_COMMA tablespace_option PG_OP_EQ simple_expression
  private static boolean alter_tablespace_statement_3_0_2_5_0_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_2_5_0_0")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    result = consumeToken(builder, PG_COMMA);
    result = result && tablespace_option(builder, level + 1);
    result = result && consumeToken(builder, PG_OP_EQ);
    result = result && parseSimpleExpression(builder, level + 1, 0);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  // PG_RESET PG_LEFT_PAREN tablespace_option ( PG_COMMA tablespace_option )* PG_RIGHT_PAREN
  private static boolean alter_tablespace_statement_3_0_3(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_3")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    // All tablespace options and the closing parenthesis must parse, or the branch rewinds to
    // before RESET.
    result = consumeToken(builder, PG_RESET);
    result = result && consumeToken(builder, PG_LEFT_PAREN);
    result = result && tablespace_option(builder, level + 1);
    result = result && alter_tablespace_statement_3_0_3_3(builder, level + 1);
    result = result && consumeToken(builder, PG_RIGHT_PAREN);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }

  // ( PG_COMMA tablespace_option )*
  private static boolean alter_tablespace_statement_3_0_3_3(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_3_3")) return false;
    int offset = builder.getCurrentOffset();
    while (alter_tablespace_statement_3_0_3_3_0(builder, level + 1)) {
      int nextOffset = builder.getCurrentOffset();
      if (offset == nextOffset) {
        empty_element_parsed_guard_(builder, offset, "alter_tablespace_statement_3_0_3_3");
        break;
      }
      offset = nextOffset;
    }
    return true;
  }

  // PG_COMMA tablespace_option
  private static boolean alter_tablespace_statement_3_0_3_3_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_3_3_0")) return false;
    return alter_tablespace_statement_3_0_3_3_0_0(builder, level + 1);
  }

  // PG_COMMA tablespace_option
  private static boolean alter_tablespace_statement_3_0_3_3_0_0(final PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "alter_tablespace_statement_3_0_3_3_0_0")) return false;
    boolean result = false;
    Marker marker = builder.mark();
    result = consumeToken(builder, PG_COMMA);
    result = result && tablespace_option(builder, level + 1);
    if (!result) marker.rollbackTo();
    else marker.drop();
    return result;
  }
}
