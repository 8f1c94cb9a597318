package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.*;

/**
 * Each rule returns true when it matched or when it was pinned. A rule's marker is rolled back
 * only when it was not pinned, so the caller can try its next alternative from the same place.
 */
public class PgDdlParsing {
  // COLUMN?
  private static boolean alter_table_instruction_1_1_0_1_0(PsiBuilder builder_, int level_) {
    // A false from recursion_guard_ makes the rule fail before any token is consumed.
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0_1_0")) return false;
    // The optional keyword's result is ignored on purpose. The rule succeeds whether or not COLUMN
    // is present.
    consumeToken(builder_, PG_COLUMN);
    return true;
  }

  // if_exists_clause?
  private static boolean alter_table_instruction_1_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0_1_1")) return false;
    if_exists_clause(builder_, level_+1);
    return true;
  }

  // cascade_restrict?
  private static boolean alter_table_instruction_1_1_0_1_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_1_0_1_3")) return false;
    cascade_restrict(builder_, level_+1);
    return true;
  }

  // ALTER COLUMN? column_short_reference alter_table_instruction_2_3
  private static boolean alter_table_instruction_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    // Pin on ALTER: once ALTER is consumed, this rule reports success even if the rest is
    // malformed. The enclosing choice then stops trying other alternatives and keeps the parsed
    // tokens.
    pinned_ = result_; // pin = 1
    // This first step tests result_ rather than pinned_. Here the two are equal, so nothing
    // further is parsed when ALTER is missing.
    result_ = result_ && report_error_(builder_, alter_table_instruction_2_1(builder_, level_ + 1));
    // result_ sits last in the conjunction, so the reference is still parsed after an earlier
    // element failed. Parsing keeps moving forward and only result_ records the failure.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_COLUMN_SHORT_REFERENCE)) && result_;
    // The last element is not wrapped in report_error_. Its failure only clears result_, which is
    // then handed to exitErrorRecordingSection.
    result_ = pinned_ && alter_table_instruction_2_3(builder_, level_ + 1) && result_;
    // Rollback happens only when ALTER itself was absent. After the pin, a partial match is kept
    // so the error stays attached to these tokens.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning pinned_ makes a statement like "ALTER x" count as matched even though it is
    // incomplete.
    return result_ || pinned_;
  }

  // COLUMN?
  private static boolean alter_table_instruction_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_1")) return false;
    consumeToken(builder_, PG_COLUMN);
    return true;
  }

  // alter_table_instruction_2_3_0
  private static boolean alter_table_instruction_2_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3")) return false;
    return alter_table_instruction_2_3_0(builder_, level_ + 1);
  }

  // set_data_type_instruction | (DROP (DEFAULT | NOT NULL)) | (SET alter_table_instruction_2_3_0_2_1) | alter_table_instruction_2_3_0_3
  private static boolean alter_table_instruction_2_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in this order and the first success wins. Because the later branches
    // pin on DROP or SET, they return true as soon as that keyword is seen, and the remaining
    // branches are skipped.
    result_ = set_data_type_instruction(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_1(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_2(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_3(builder_, level_ + 1);
    // If no branch matched, nothing is consumed here, so the caller sees the same position as
    // before.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DROP (DEFAULT | NOT NULL)
  private static boolean alter_table_instruction_2_3_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_1")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    // Pinned on DROP: "DROP" followed by anything other than DEFAULT or NOT NULL still returns
    // true, with the error recorded.
    pinned_ = result_; // pin = 1
    result_ = result_ && alter_table_instruction_2_3_0_1_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // DEFAULT | NOT NULL
  private static boolean alter_table_instruction_2_3_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_1_1")) return false;
    return alter_table_instruction_2_3_0_1_1_0(builder_, level_ + 1);
  }

  // DEFAULT | (NOT NULL)
  private static boolean alter_table_instruction_2_3_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // DEFAULT is tried before NOT NULL. Both start with different tokens, so the order does not
    // change which input matches.
    result_ = consumeToken(builder_, PG_DEFAULT);
    if (!result_) result_ = alter_table_instruction_2_3_0_1_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NOT NULL
  private static boolean alter_table_instruction_2_3_0_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_1_1_0_1")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_NOT);
    // Pinned on NOT: "NOT" without NULL is kept as a matched but erroneous clause, not rolled
    // back.
    pinned_ = result_; // pin = 1
    result_ = result_ && consumeToken(builder_, PG_NULL);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // SET alter_table_instruction_2_3_0_2_1
  private static boolean alter_table_instruction_2_3_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_SET);
    // Pinned on SET: an unknown word after SET still counts as this branch. It does not fall
    // through to alter_table_instruction_2_3_0_3.
    pinned_ = result_; // pin = 1
    result_ = result_ && alter_table_instruction_2_3_0_2_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // alter_table_instruction_2_3_0_2_1_0
  private static boolean alter_table_instruction_2_3_0_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1")) return false;
    return alter_table_instruction_2_3_0_2_1_0(builder_, level_ + 1);
  }

  // (DATA set_data_type_instruction) | (DEFAULT simple_expression) | (NOT NULL) | (STATISTICS number) | (LEFT_PAREN attribute_option OP_EQ simple_expression alter_table_instruction_2_3_0_2_1_0_4_4 RIGHT_PAREN) | (STORAGE (PLAIN | EXTERNAL | EXTENDED | MAIN))
  private static boolean alter_table_instruction_2_3_0_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Every branch below starts with its own keyword or LEFT_PAREN and pins on it. At most one
    // branch consumes input, and the first keyword seen decides which one.
    result_ = alter_table_instruction_2_3_0_2_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_2_1_0_1(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_2_1_0_2(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_2_1_0_3(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_2_1_0_4(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2_3_0_2_1_0_5(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DATA set_data_type_instruction
  private static boolean alter_table_instruction_2_3_0_2_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DATA);
    pinned_ = result_; // pin = 1
    result_ = result_ && set_data_type_instruction(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // DEFAULT simple_expression
  private static boolean alter_table_instruction_2_3_0_2_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_1")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DEFAULT);
    pinned_ = result_; // pin = 1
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

  // NOT NULL
  private static boolean alter_table_instruction_2_3_0_2_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_2")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_NOT);
    pinned_ = result_; // pin = 1
    result_ = result_ && consumeToken(builder_, PG_NULL);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // STATISTICS number
  private static boolean alter_table_instruction_2_3_0_2_1_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_3")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_STATISTICS);
    pinned_ = result_; // pin = 1
    // parseNumber is only reached when STATISTICS was consumed. A missing number leaves the clause
    // pinned and flagged.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // LEFT_PAREN attribute_option OP_EQ simple_expression alter_table_instruction_2_3_0_2_1_0_4_4 RIGHT_PAREN
  private static boolean alter_table_instruction_2_3_0_2_1_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_4")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    // Pinned on the opening parenthesis. Each following element is still attempted after an
    // earlier one fails, because result_ comes last in each conjunction.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, attribute_option(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_OP_EQ)) && result_;
    result_ = pinned_ && report_error_(builder_, parseSimpleExpression(builder_, level_ + 1, 0)) && result_;
    result_ = pinned_ && report_error_(builder_, alter_table_instruction_2_3_0_2_1_0_4_4(builder_, level_ + 1)) && result_;
    // A missing RIGHT_PAREN only clears result_. The rule still returns true through the pin.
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

  // alter_table_instruction_2_3_0_2_1_0_4_4_0*
  private static boolean alter_table_instruction_2_3_0_2_1_0_4_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_4_4")) return false;
    // Zero or more ", option = value" items. For "(a = 1, b = 2, c = 3)" the loop matches ", b =
    // 2" and ", c = 3", then stops when the next token is RIGHT_PAREN rather than a COMMA.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!alter_table_instruction_2_3_0_2_1_0_4_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // This guards against an item that succeeds without consuming input, which would otherwise
      // loop forever. The guard records the empty match and leaves the loop.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_table_instruction_2_3_0_2_1_0_4_4");
        break;
      }
      offset_ = next_offset_;
    }
    // Always true, since no items is a valid match.
    return true;
  }

  // alter_table_instruction_2_3_0_2_1_0_4_4_0_0
  private static boolean alter_table_instruction_2_3_0_2_1_0_4_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_4_4_0")) return false;
    return alter_table_instruction_2_3_0_2_1_0_4_4_0_0(builder_, level_ + 1);
  }

  // COMMA attribute_option OP_EQ simple_expression
  private static boolean alter_table_instruction_2_3_0_2_1_0_4_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_4_4_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_COMMA);
    // Pinned on COMMA: a comma followed by junk still counts as one loop iteration. The offset has
    // moved past the comma, so the loop keeps going.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, attribute_option(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_OP_EQ)) && result_;
    result_ = pinned_ && parseSimpleExpression(builder_, level_ + 1, 0) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // STORAGE (PLAIN | EXTERNAL | EXTENDED | MAIN)
  private static boolean alter_table_instruction_2_3_0_2_1_0_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_5")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // Pinned on STORAGE: a storage word other than PLAIN, EXTERNAL, EXTENDED or MAIN leaves this
    // clause matched with an error.
    result_ = consumeToken(builder_, PG_STORAGE);
    pinned_ = result_; // pin = 1
    result_ = result_ && alter_table_instruction_2_3_0_2_1_0_5_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PLAIN | EXTERNAL | EXTENDED | MAIN
  private static boolean alter_table_instruction_2_3_0_2_1_0_5_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_5_1")) return false;
    return alter_table_instruction_2_3_0_2_1_0_5_1_0(builder_, level_ + 1);
  }

  // PLAIN | EXTERNAL | EXTENDED | MAIN
  private static boolean alter_table_instruction_2_3_0_2_1_0_5_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_2_1_0_5_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Only one of the four keywords is consumed. Rollback on failure leaves the position unchanged
    // for the pinned caller.
    result_ = consumeToken(builder_, PG_PLAIN);
    if (!result_) result_ = consumeToken(builder_, PG_EXTERNAL);
    if (!result_) result_ = consumeToken(builder_, PG_EXTENDED);
    if (!result_) result_ = consumeToken(builder_, PG_MAIN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
