package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.aggregate_ref;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

/**
 * Parser rules for PostgreSQL LOCK, MOVE and NOTIFY statements and for object references. Each
 * rule opens a marker, matches its parts in order, and rolls back on failure, so a failed rule
 * leaves no tokens consumed.
 */
public class PgOtherParsing {

  // SHARE | EXCLUSIVE
  private static boolean lock_mode_1_1(PsiBuilder builder_, int level_) {
    // Every rule first checks the nesting depth and fails when it is too deep. Children always get
    // level_ + 1.
    if (!recursion_guard_(builder_, level_, "lock_mode_1_1")) return false;
    return lock_mode_1_1_0(builder_, level_ + 1);
  }

  /* ********************************************************** */
  // SHARE | EXCLUSIVE
  private static boolean lock_mode_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_mode_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The first match wins, SHARE before EXCLUSIVE. If neither matches, the rollback restores the
    // position.
    result_ = consumeToken(builder_, PgTypes.PG_SHARE);
    if (!result_) result_ = consumeToken(builder_, PG_EXCLUSIVE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SHARE [ ROW EXCLUSIVE | UPDATE EXCLUSIVE ]
  private static boolean lock_mode_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_mode_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SHARE);
    // The suffix is optional, so a bare SHARE also matches this rule.
    result_ = result_ && lock_mode_2_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ ROW EXCLUSIVE | UPDATE EXCLUSIVE ]
  private static boolean lock_mode_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_mode_2_1")) return false;
    // The result is ignored: the inner rule rolls back on failure, so an absent suffix consumes
    // nothing and the option still succeeds.
    lock_mode_2_1_0(builder_, level_ + 1);
    return true;
  }

  // ROW EXCLUSIVE | UPDATE EXCLUSIVE
  private static boolean lock_mode_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_mode_2_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = lock_mode_2_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = lock_mode_2_1_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // ROW EXCLUSIVE
  private static boolean lock_mode_2_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_mode_2_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ROW);
    result_ = result_ && consumeToken(builder_, PG_EXCLUSIVE);
    // ROW without a following EXCLUSIVE rolls back ROW too.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // UPDATE EXCLUSIVE
  private static boolean lock_mode_2_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_mode_2_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_UPDATE);
    result_ = result_ && consumeToken(builder_, PG_EXCLUSIVE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // LOCK [ TABLE ] [ ONLY ] table_ref_list [ IN lock_mode MODE ] [ NOWAIT ]
  public static boolean lock_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_statement")) return false;
    // Cheap token check before any marker or error section is created. Input not starting with
    // LOCK leaves the builder untouched.
    if (!nextTokenIs(builder_, PG_LOCK)) return false;
    boolean result_ = false, pinned_ = false;
    // Offset of the statement start, compared at the end with the latest finished node.
    int start_offset_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_LOCK);
    result_ = result_ && lock_statement_1(builder_, level_ + 1);
    // Pin point: once LOCK is consumed the rule is committed, because the optional TABLE step
    // always succeeds. From here the marker is closed as a lock statement even when later parts
    // fail, and missing parts are reported as errors instead of causing a backtrack.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, lock_statement_2(builder_, level_ + 1));
    // pinned_ comes first and result_ last so that the table list is still parsed after an earlier
    // failure. With result_ first, short-circuiting would skip it. report_error_ records a missing
    // table list without breaking the chain.
    result_ = pinned_ && report_error_(builder_, PgDdlParsing.table_ref_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, lock_statement_4(builder_, level_ + 1)) && result_;
    // NOWAIT is optional and always succeeds, so no report_error_ wrapper is needed.
    result_ = pinned_ && lock_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last = result_? builder_.getLatestDoneMarker(): null;
    // If the latest finished node already starts at this offset and is a lock statement or a
    // subtype of it, the outer marker is dropped so the same span is not wrapped twice.
    if (last != null && last.getStartOffset() == start_offset_ && type_extends_(last.getTokenType(), PgTypes.PG_LOCK_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PgTypes.PG_LOCK_STATEMENT);
    }
    else {
      // Reached only when LOCK or the TABLE step failed. The builder returns to the statement
      // start for other rules.
      marker_.rollbackTo();
    }
    // Must pair with the enterErrorRecordingSection call above, using the same section name.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement reports success even with errors, so callers do not try other
    // alternatives on this input.
    return result_ || pinned_;
  }

  // [ TABLE ]
  private static boolean lock_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_statement_1")) return false;
    consumeToken(builder_, PG_TABLE);
    return true;
  }

  // [ ONLY ]
  private static boolean lock_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_statement_2")) return false;
    consumeToken(builder_, PG_ONLY);
    return true;
  }

  // [ IN lock_mode MODE ]
  private static boolean lock_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_statement_4")) return false;
    // Optional clause: it always succeeds, whether or not IN ... MODE is present.
    lock_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // IN lock_mode MODE
  private static boolean lock_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_statement_4_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_IN);
    result_ = result_ && lock_mode(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_MODE);
    // Any missing piece, e.g. IN SHARE with no MODE, rolls back the whole clause including IN,
    // leaving those tokens for the caller.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ NOWAIT ]
  private static boolean lock_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_statement_5")) return false;
    consumeToken(builder_, PG_NOWAIT);
    return true;
  }

  /* ********************************************************** */
  // MOVE [ cursor_direction [ FROM | IN ] ] cursor_ref
  public static boolean move_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "move_statement")) return false;
    if (!nextTokenIs(builder_, PG_MOVE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_offset_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_MOVE);
    result_ = result_ && move_statement_1(builder_, level_ + 1);
    // Pinned right after MOVE, since the direction clause is optional. A missing cursor reference
    // is then an error inside a move statement rather than a non-match.
    pinned_ = result_; // pin = 2
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE);
    LighterASTNode last = result_? builder_.getLatestDoneMarker(): null;
    if (last != null && last.getStartOffset() == start_offset_ && type_extends_(last.getTokenType(), PgTypes.PG_MOVE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PgTypes.PG_MOVE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ cursor_direction [ FROM | IN ] ]
  private static boolean move_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "move_statement_1")) return false;
    // Optional clause: the direction and its FROM or IN are skipped together when no direction
    // matches.
    move_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // cursor_direction [ FROM | IN ]
  private static boolean move_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "move_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = cursor_direction(builder_, level_ + 1);
    // FROM or IN is accepted only after a cursor direction. For MOVE FROM c the direction fails,
    // the clause rolls back, and nothing here is consumed.
    result_ = result_ && move_statement_1_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ FROM | IN ]
  private static boolean move_statement_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "move_statement_1_0_1")) return false;
    move_statement_1_0_1_0(builder_, level_ + 1);
    return true;
  }

  // FROM | IN
  private static boolean move_statement_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "move_statement_1_0_1_0")) return false;
    return move_statement_1_0_1_0_0(builder_, level_ + 1);
  }

  // FROM | IN
  private static boolean move_statement_1_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "move_statement_1_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_FROM);
    if (!result_) result_ = consumeToken(builder_, PG_IN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // NOTIFY identifier [ , string ]
  public static boolean notify_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "notify_statement")) return false;
    if (!nextTokenIs(builder_, PG_NOTIFY)) return false;
    boolean result_ = false, pinned_ = false;
    int start_offset_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_NOTIFY);
    result_ = result_ && consumeIdentifier(builder_, level_ + 1);
    // The pin comes after the channel identifier, not after NOTIFY. A NOTIFY with no identifier is
    // not pinned, and its marker is rolled back.
    pinned_ = result_; // pin = 2
    result_ = result_ && notify_statement_2(builder_, level_ + 1);
    LighterASTNode last = result_? builder_.getLatestDoneMarker(): null;
    if (last != null && last.getStartOffset() == start_offset_ && type_extends_(last.getTokenType(), PgTypes.PG_NOTIFY_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PgTypes.PG_NOTIFY_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ , string ]
  private static boolean notify_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "notify_statement_2")) return false;
    notify_statement_2_0(builder_, level_ + 1);
    return true;
  }

  // , string
  private static boolean notify_statement_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "notify_statement_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseString(builder_, level_ + 1);
    // A comma with no string after it rolls back the comma as well.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // Tries each kind of object reference in turn: TABLESPACE tablespace_ref | COLUMN column_ref
  //   | AGGREGATE agg_name '(' type_element_list ')' | CAST '(' type_element AS type_element ')'
  //   | CONSTRAINT constraint_ref ON table_ref | CONVERSION conversation_ref | ...
  static boolean object_ref(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "object_ref")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first that succeeds wins. Each one rolls back its
    // own tokens on failure, so the next one starts from the same position.
    result_ = object_ref_0(builder_, level_ + 1);
    if (!result_) result_ = object_ref_1(builder_, level_ + 1);
    if (!result_) result_ = object_ref_2(builder_, level_ + 1);
    if (!result_) result_ = object_ref_3(builder_, level_ + 1);
    if (!result_) result_ = object_ref_4(builder_, level_ + 1);
    if (!result_) result_ = object_ref_5(builder_, level_ + 1);
    if (!result_) result_ = object_ref_6(builder_, level_ + 1);
    if (!result_) result_ = object_ref_7(builder_, level_ + 1);
    if (!result_) result_ = object_ref_8(builder_, level_ + 1);
    if (!result_) result_ = object_ref_9(builder_, level_ + 1);
    if (!result_) result_ = object_ref_10(builder_, level_ + 1);
    if (!result_) result_ = object_ref_11(builder_, level_ + 1);
    if (!result_) result_ = object_ref_12(builder_, level_ + 1);
    if (!result_) result_ = object_ref_13(builder_, level_ + 1);
    if (!result_) result_ = object_ref_14(builder_, level_ + 1);
    if (!result_) result_ = object_ref_15(builder_, level_ + 1);
    if (!result_) result_ = object_ref_16(builder_, level_ + 1);
    if (!result_) result_ = object_ref_17(builder_, level_ + 1);
    if (!result_) result_ = object_ref_18(builder_, level_ + 1);
    if (!result_) result_ = object_ref_19(builder_, level_ + 1);
    if (!result_) result_ = object_ref_20(builder_, level_ + 1);
    if (!result_) result_ = object_ref_21(builder_, level_ + 1);
    if (!result_) result_ = object_ref_22(builder_, level_ + 1);
    if (!result_) result_ = object_ref_23(builder_, level_ + 1);
    if (!result_) result_ = object_ref_24(builder_, level_ + 1);
    if (!result_) result_ = object_ref_25(builder_, level_ + 1);
    if (!result_) result_ = object_ref_26(builder_, level_ + 1);
    // No alternative matched: the builder returns to where object_ref began.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TABLESPACE tablespace_ref
  private static boolean object_ref_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "object_ref_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_TABLESPACE);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // COLUMN column_ref
  private static boolean object_ref_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "object_ref_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_COLUMN);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // AGGREGATE agg_name '(' type_element_list ')'
  private static boolean object_ref_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "object_ref_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_AGGREGATE);
    // The aggregate name must be followed by a parenthesized type list. A name without the list
    // fails the whole alternative.
    result_ = result_ && aggregate_ref(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && PgDdlParsing.type_element_list(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CAST '(' type_element AS type_element ')'
  private static boolean object_ref_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "object_ref_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CAST);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    // Both sides of AS are parsed as type_element, and both parentheses are required.
    result_ = result_ && PgDdlParsing.type_element(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_AS);
    result_ = result_ && PgDdlParsing.type_element(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CONSTRAINT constraint_ref ON table_ref
  private static boolean object_ref_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "object_ref_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_CONSTRAINT);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CONSTRAINT_REFERENCE);
    // ON and the owning table are required, so a bare CONSTRAINT name does not match.
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CONVERSION conversation_ref
  private static boolean object_ref_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "object_ref_5")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_CONVERSION);
    // The reference uses the Extra element type PG_CONVERSATION_REFERENCE rather than one from
    // SqlCompositeElementTypes.
    result_ = result_ && parseReference(builder_, level_ + 1, Extra.PG_CONVERSATION_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }
}
