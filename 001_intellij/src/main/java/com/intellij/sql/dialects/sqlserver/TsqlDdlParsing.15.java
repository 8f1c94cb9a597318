package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.*;

// Generated ALTER TABLE rule helpers for the SQL Server dialect. Each method tries one
// clause shape against the token stream and rolls back when the shape does not match.
public class TsqlDdlParsing {
  /**
   * Comma followed by a drop clause. If the comma is present but no drop clause follows, the comma
   * is rolled back too, so the caller can try another shape from the same token.
   */
  private static boolean alter_table_instruction_2_2_0_0(PsiBuilder builder_, int level_) {
    // A tripped recursion guard makes the rule fail as if the input did not match; nothing has
    // been consumed yet.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_2_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && alter_table_drop_clause(builder_, level_ + 1);
    // rollbackTo restores every token consumed since mark(), so a failed sequence never leaves a
    // half-consumed clause. drop keeps the consumed tokens but adds no tree node.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Optional WITH CHECK|NOCHECK, a required CHECK|NOCHECK, CONSTRAINT, then ALL or a constraint
   * list. For example, "WITH NOCHECK CHECK CONSTRAINT ALL" and "NOCHECK CONSTRAINT c1, c2" both
   * match.
   */
  private static boolean alter_table_instruction_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The optional prefix returns true unless its recursion guard trips, so in practice only the
    // later steps decide whether this rule matches.
    result_ = alter_table_instruction_3_0(builder_, level_ + 1);
    result_ = result_ && alter_table_instruction_3_1(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_CONSTRAINT);
    result_ = result_ && alter_table_instruction_3_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (WITH (CHECK | NOCHECK))?
  private static boolean alter_table_instruction_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_0")) return false;
    // The inner result is ignored on purpose. On a mismatch the inner rule has already rolled
    // back, so an absent or partial WITH clause consumes nothing. For "WITH CONSTRAINT", WITH is
    // left in place and the required CHECK|NOCHECK step then fails.
    alter_table_instruction_3_0_0(builder_, level_ + 1);
    return true;
  }

  // WITH (CHECK | NOCHECK)
  private static boolean alter_table_instruction_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_WITH);
    result_ = result_ && alter_table_instruction_3_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // CHECK | NOCHECK
  private static boolean alter_table_instruction_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_0_0_1")) return false;
    return alter_table_instruction_3_0_0_1_0(builder_, level_ + 1);
  }

  // CHECK
  //     | NOCHECK
  private static boolean alter_table_instruction_3_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_0_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_CHECK);
    // NOCHECK is tried only when CHECK was not consumed. A failed consumeToken does not advance,
    // so both tries start at the same token.
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_NOCHECK);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // CHECK | NOCHECK
  private static boolean alter_table_instruction_3_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_1")) return false;
    return alter_table_instruction_3_1_0(builder_, level_ + 1);
  }

  // CHECK | NOCHECK
  private static boolean alter_table_instruction_3_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_CHECK);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_NOCHECK);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALL
  //     | reference=constraint_reference (COMMA reference=constraint_reference)*
  private static boolean alter_table_instruction_3_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_3")) return false;
    return alter_table_instruction_3_3_0(builder_, level_ + 1);
  }

  // ALL
  //     | reference=constraint_reference (COMMA reference=constraint_reference)*
  private static boolean alter_table_instruction_3_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // ALL is tried before the reference list, so the keyword is taken whenever it is the next
    // token.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ALL);
    if (!result_) result_ = alter_table_instruction_3_3_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // reference=constraint_reference (COMMA reference=constraint_reference)*
  private static boolean alter_table_instruction_3_3_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_3_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SQL_CONSTRAINT_REFERENCE);
    result_ = result_ && alter_table_instruction_3_3_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (COMMA reference=constraint_reference)*
  private static boolean alter_table_instruction_3_3_0_1_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_3_0_1_1")) return false;
    // offset_ holds the position before each iteration. The loop ends at the first iteration that
    // fails, and a failed iteration has already restored its own tokens.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!alter_table_instruction_3_3_0_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds without moving the offset would repeat forever. The guard
      // reports it, and the loop stops instead of spinning.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_table_instruction_3_3_0_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions are valid, so a single reference with no comma still matches. A trailing
    // comma with no reference after it is rolled back by the inner rule and left for the caller.
    return true;
  }

  // COMMA reference=constraint_reference
  private static boolean alter_table_instruction_3_3_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_3_0_1_1_0")) return false;
    return alter_table_instruction_3_3_0_1_1_0_0(builder_, level_ + 1);
  }

  // COMMA reference=constraint_reference
  private static boolean alter_table_instruction_3_3_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_3_0_1_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SQL_CONSTRAINT_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (ENABLE | DISABLE)
  //     (TRIGGER (ALL | reference=trigger_reference (COMMA reference=trigger_reference)*) |
  //        CHANGE_TRACKING (WITH LEFT_PAREN TRACK_COLUMNS_UPDATED OP_EQ on_off RIGHT_PAREN)?)
  private static boolean alter_table_instruction_4(PsiBuilder builder_, int level_) {
    // enable_disable must match before either branch is tried, as in "ENABLE TRIGGER ALL",
    // "DISABLE TRIGGER t1, t2" or "ENABLE CHANGE_TRACKING".
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = enable_disable(builder_, level_ + 1);
    result_ = result_ && alter_table_instruction_4_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TRIGGER (ALL | reference=trigger_reference (COMMA reference=trigger_reference)*) |
  //        CHANGE_TRACKING (WITH LEFT_PAREN TRACK_COLUMNS_UPDATED OP_EQ on_off RIGHT_PAREN)?
  private static boolean alter_table_instruction_4_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_1")) return false;
    return alter_table_instruction_4_1_0(builder_, level_ + 1);
  }

  // TRIGGER (ALL | reference=trigger_reference (COMMA reference=trigger_reference)*) |
  //        CHANGE_TRACKING (WITH LEFT_PAREN TRACK_COLUMNS_UPDATED OP_EQ on_off RIGHT_PAREN)?
  private static boolean alter_table_instruction_4_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // TRIGGER is tried first. If that branch fails it has already rolled back, so the
    // CHANGE_TRACKING branch starts at the same token.
    result_ = alter_table_instruction_4_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_4_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TRIGGER (ALL | reference=trigger_reference (COMMA reference=trigger_reference)*)
  private static boolean alter_table_instruction_4_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_TRIGGER);
    result_ = result_ && alter_table_instruction_4_1_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALL | reference=trigger_reference (COMMA reference=trigger_reference)*
  private static boolean alter_table_instruction_4_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_1_0_0_1")) return false;
    return alter_table_instruction_4_1_0_0_1_0(builder_, level_ + 1);
  }

  // ALL | reference=trigger_reference (COMMA reference=trigger_reference)*
  private static boolean alter_table_instruction_4_1_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_1_0_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ALL);
    if (!result_) result_ = alter_table_instruction_4_1_0_0_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // reference=trigger_reference (COMMA reference=trigger_reference)*
  private static boolean alter_table_instruction_4_1_0_0_1_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_1_0_0_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SQL_TRIGGER_REFERENCE);
    result_ = result_ && alter_table_instruction_4_1_0_0_1_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (COMMA reference=trigger_reference)*
  private static boolean alter_table_instruction_4_1_0_0_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_1_0_0_1_0_1_1")) return false;
    // Same termination rules as the constraint-reference list: stop on the first failed iteration,
    // or on one that consumes nothing.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!alter_table_instruction_4_1_0_0_1_0_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_table_instruction_4_1_0_0_1_0_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA reference=trigger_reference
  private static boolean alter_table_instruction_4_1_0_0_1_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_1_0_0_1_0_1_1_0")) return false;
    return alter_table_instruction_4_1_0_0_1_0_1_1_0_0(builder_, level_ + 1);
  }

  // COMMA reference=trigger_reference
  private static boolean alter_table_instruction_4_1_0_0_1_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_1_0_0_1_0_1_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SQL_TRIGGER_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // CHANGE_TRACKING (WITH LEFT_PAREN TRACK_COLUMNS_UPDATED OP_EQ on_off RIGHT_PAREN)?
  private static boolean alter_table_instruction_4_1_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_CHANGE_TRACKING);
    result_ = result_ && alter_table_instruction_4_1_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (WITH LEFT_PAREN TRACK_COLUMNS_UPDATED OP_EQ on_off RIGHT_PAREN)?
  private static boolean alter_table_instruction_4_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_1_0_1_1")) return false;
    // The WITH group is all-or-nothing. If, say, RIGHT_PAREN is missing, every token from WITH on
    // is rolled back. CHANGE_TRACKING alone still matches, and WITH is left for the caller.
    alter_table_instruction_4_1_0_1_1_0(builder_, level_ + 1);
    return true;
  }

  // WITH LEFT_PAREN TRACK_COLUMNS_UPDATED OP_EQ on_off RIGHT_PAREN
  private static boolean alter_table_instruction_4_1_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_1_0_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_WITH);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_TRACK_COLUMNS_UPDATED);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SWITCH (PARTITION number)? TO target_table=table_reference (PARTITION target_partition=number)?
  private static boolean alter_table_instruction_5(PsiBuilder builder_, int level_) {
    // Both PARTITION parts are optional, so "SWITCH TO t", "SWITCH PARTITION 2 TO t" and "SWITCH
    // PARTITION 2 TO t PARTITION 5" all match.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SWITCH);
    result_ = result_ && alter_table_instruction_5_1(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_TO);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE);
    result_ = result_ && alter_table_instruction_5_4(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (PARTITION number)?
  private static boolean alter_table_instruction_5_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1")) return false;
    // A PARTITION keyword with no number after it is rolled back here. For "SWITCH PARTITION TO
    // t", TO then meets PARTITION, and the whole SWITCH rule fails and restores SWITCH.
    alter_table_instruction_5_1_0(builder_, level_ + 1);
    return true;
  }

  // PARTITION number
  private static boolean alter_table_instruction_5_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PARTITION);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (PARTITION target_partition=number)?
  private static boolean alter_table_instruction_5_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_4")) return false;
    // A trailing PARTITION with no number is rolled back and left unconsumed after the table
    // reference, and the rule still succeeds.
    alter_table_instruction_5_4_0(builder_, level_ + 1);
    return true;
  }

  // PARTITION target_partition=number
  private static boolean alter_table_instruction_5_4_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_4_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PARTITION);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SET LEFT_PAREN alter_table_instruction_6_2 RIGHT_PAREN
  private static boolean alter_table_instruction_6(PsiBuilder builder_, int level_) {
    // The parentheses are required. An option matched without the closing RIGHT_PAREN fails the
    // rule and restores SET for the caller.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_6")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SET);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && alter_table_instruction_6_2(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // alter_table_instruction_6_2_0
  private static boolean alter_table_instruction_6_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_6_2")) return false;
    return alter_table_instruction_6_2_0(builder_, level_ + 1);
  }

  /**
   * Three alternatives are tried in order, and the first that matches wins. Each failed
   * alternative rolls back before the next one starts, so reordering them changes which shape
   * takes precedence.
   */
  private static boolean alter_table_instruction_6_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_6_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_table_instruction_6_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_6_2_0_1(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_6_2_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * FILESTREAM_ON, OP_EQ and the value parsed by alter_table_instruction_6_2_0_0_2 are all
   * required. Any missing part rolls back to FILESTREAM_ON so the next alternative can try.
   */
  private static boolean alter_table_instruction_6_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_6_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FILESTREAM_ON);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && alter_table_instruction_6_2_0_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
