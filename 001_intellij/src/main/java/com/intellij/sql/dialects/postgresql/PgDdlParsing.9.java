package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.postgresql.PgTypes.*;

/**
 * Parsing routines for PostgreSQL ALTER TABLE clauses. Each method parses the grammar fragment in
 * the comment above it. It returns true when the fragment matched, or when its leading token was
 * consumed and the rule committed to it.
 */
public class PgDdlParsing {

  // RESET LEFT_PAREN attribute_option alter_table_instruction_2_3_0_3_3 RIGHT_PAREN
  private static boolean alter_table_instruction_2_3_0_3(PsiBuilder builder_, int level_) {
    // Nesting is capped by recursion_guard_. The level_ + 1 passed to each child is what it
    // counts.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_3")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Every path after this call reaches exitErrorRecordingSection below. An early return between
    // them would leave the section open.
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_RESET);
    pinned_ = result_; // pin = 1
    // This step runs only if RESET matched; since pinned_ equals result_ here, the two guards
    // agree.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN));
    // The order pinned_ && parse && result_ makes attribute_option run even when LEFT_PAREN was
    // missing. Parsing goes on past the gap, and report_error_ records the failure.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, attribute_option(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, alter_table_instruction_2_3_0_3_3(builder_, level_ + 1)) && result_;
    // This last token is not wrapped in report_error_, unlike the two steps before it.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    // Rolling back happens only when nothing was committed. Once RESET is consumed the partial
    // tree is kept, and a caller choosing between alternatives will not try the others.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned rule reports success even if later parts failed, so input such as "RESET (" still
    // counts as this clause.
    return result_ || pinned_;
  }

  // (alter_table_instruction_2_3_0_3_3_0)*
  private static boolean alter_table_instruction_2_3_0_3_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_3_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      // Each pass parses one ", attribute_option". Zero passes is valid, so this method always
      // returns true.
      if (!alter_table_instruction_2_3_0_3_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A pass that succeeds without moving the offset would repeat forever. The guard is told,
      // and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_table_instruction_2_3_0_3_3");
        break;
      }
      // The offset moves forward only after progress was checked, so each pass is compared with
      // the one before it.
      offset_ = next_offset_;
    }
    return true;
  }

  // alter_table_instruction_2_3_0_3_3_0_0
  private static boolean alter_table_instruction_2_3_0_3_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_3_3_0")) return false;
    return alter_table_instruction_2_3_0_3_3_0_0(builder_, level_ + 1);
  }

  // COMMA attribute_option
  private static boolean alter_table_instruction_2_3_0_3_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_2_3_0_3_3_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    pinned_ = result_; // pin = 1
    // With COMMA pinned, a missing option after a comma still returns true. The loop sees progress
    // and keeps going, so "a, , b" parses on with errors instead of stopping.
    result_ = result_ && attribute_option(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // enable_always alter_table_instruction_3_1
  private static boolean alter_table_instruction_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = enable_always(builder_, level_ + 1);
    pinned_ = result_; // pin = 1
    result_ = result_ && alter_table_instruction_3_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // alter_table_instruction_3_1_0
  private static boolean alter_table_instruction_3_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_1")) return false;
    return alter_table_instruction_3_1_0(builder_, level_ + 1);
  }

  // (TRIGGER trigger_reference) | (RULE rule_reference)
  private static boolean alter_table_instruction_3_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_table_instruction_3_1_0_0(builder_, level_ + 1);
    // RULE is tried only when TRIGGER was not consumed. Because TRIGGER pins, "TRIGGER" followed
    // by a bad reference never falls through to RULE.
    if (!result_) result_ = alter_table_instruction_3_1_0_1(builder_, level_ + 1);
    // Both alternatives leave the builder where they found it when they fail unpinned. This
    // rollback discards only the empty marker.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TRIGGER trigger_reference
  private static boolean alter_table_instruction_3_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TRIGGER);
    pinned_ = result_; // pin = 1
    // A trigger reference is built with the shared SQL_TRIGGER_REFERENCE type.
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // RULE rule_reference
  private static boolean alter_table_instruction_3_1_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_3_1_0_1")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_RULE);
    pinned_ = result_; // pin = 1
    // Rule references use the PostgreSQL-specific PG_RULE_REFERENCE type.
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_RULE_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // enable_disable alter_table_instruction_4_1 alter_table_instruction_4_2
  private static boolean alter_table_instruction_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = enable_disable(builder_, level_ + 1);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, alter_table_instruction_4_1(builder_, level_ + 1));
    // The TRIGGER/RULE part runs even if the optional REPLICA step reported failure. Since
    // alter_table_instruction_4_1 always returns true, only a failure here can make result_ false.
    result_ = pinned_ && alter_table_instruction_4_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [REPLICA]
  private static boolean alter_table_instruction_4_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_1")) return false;
    // REPLICA is optional. Whether it was consumed is ignored, and the method always returns true.
    SqlGeneratedParserUtil.consumeToken(builder_, PG_REPLICA);
    return true;
  }

  // alter_table_instruction_4_2_0
  private static boolean alter_table_instruction_4_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_2")) return false;
    return alter_table_instruction_4_2_0(builder_, level_ + 1);
  }

  // (TRIGGER alter_table_instruction_4_2_0_0_1) | (RULE rule_reference)
  private static boolean alter_table_instruction_4_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_table_instruction_4_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_4_2_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TRIGGER alter_table_instruction_4_2_0_0_1
  private static boolean alter_table_instruction_4_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TRIGGER);
    pinned_ = result_; // pin = 1
    result_ = result_ && alter_table_instruction_4_2_0_0_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [alter_table_instruction_4_2_0_0_1_0]
  private static boolean alter_table_instruction_4_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_2_0_0_1")) return false;
    // The target after TRIGGER is optional, so a bare TRIGGER is accepted here.
    alter_table_instruction_4_2_0_0_1_0(builder_, level_ + 1);
    return true;
  }

  // ALL | USER | trigger_reference
  private static boolean alter_table_instruction_4_2_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_2_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ALL and USER are matched as tokens before falling back to a trigger reference. No marker is
    // needed per alternative, because consumeToken consumes nothing on a mismatch.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_ALL);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_USER);
    if (!result_) result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RULE rule_reference
  private static boolean alter_table_instruction_4_2_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_4_2_0_1")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_RULE);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_RULE_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // SET alter_table_instruction_5_1
  private static boolean alter_table_instruction_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SET);
    pinned_ = result_; // pin = 1
    result_ = result_ && alter_table_instruction_5_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // alter_table_instruction_5_1_0
  private static boolean alter_table_instruction_5_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1")) return false;
    return alter_table_instruction_5_1_0(builder_, level_ + 1);
  }

  // (TABLESPACE tablespace_reference) | (SCHEMA schema_reference) | alter_table_instruction_5_1_0_2 | alter_table_instruction_5_1_0_3 | alter_table_parameters
  private static boolean alter_table_instruction_5_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This is an ordered choice, and the first alternative that returns true wins. Every
    // keyword-led alternative pins on its first token, so once TABLESPACE, SCHEMA, WITHOUT or WITH
    // is consumed, the later alternatives are never tried.
    result_ = alter_table_instruction_5_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_5_1_0_1(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_5_1_0_2(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_5_1_0_3(builder_, level_ + 1);
    // alter_table_parameters is reached only when none of the keywords above was consumed. Input
    // beginning "SET WITH" is always claimed by the WITH OIDS alternative first.
    if (!result_) result_ = alter_table_parameters(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TABLESPACE tablespace_reference
  private static boolean alter_table_instruction_5_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TABLESPACE);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // SCHEMA schema_reference
  private static boolean alter_table_instruction_5_1_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1_0_1")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SCHEMA);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // WITHOUT alter_table_instruction_5_1_0_2_1
  private static boolean alter_table_instruction_5_1_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1_0_2")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_WITHOUT);
    pinned_ = result_; // pin = 1
    // After WITHOUT, a missing OIDS or CLUSTER still returns true through the pin, and the missing
    // keyword is left to error reporting.
    result_ = result_ && alter_table_instruction_5_1_0_2_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // alter_table_instruction_5_1_0_2_1_0
  private static boolean alter_table_instruction_5_1_0_2_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1_0_2_1")) return false;
    return alter_table_instruction_5_1_0_2_1_0(builder_, level_ + 1);
  }

  // OIDS | CLUSTER
  private static boolean alter_table_instruction_5_1_0_2_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1_0_2_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // There is no pin here. If neither keyword matches, the rollback leaves nothing consumed, and
    // the pinned WITHOUT rule above decides the result.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_OIDS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CLUSTER);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH OIDS
  private static boolean alter_table_instruction_5_1_0_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_table_instruction_5_1_0_3")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_WITH);
    pinned_ = result_; // pin = 1
    // WITH alone still returns true because of the pin. Only the missing OIDS shows up as an
    // error.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_OIDS);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
