package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDdlParsing {
  // ALTER SYMMETRIC KEY key_reference add_drop symmetric_key_encryption_clause
  public static boolean alter_symmetric_key_statement(PsiBuilder builder_, int level_) {
    // Every rule begins with this guard and fails without consuming anything when recursion_guard_
    // refuses the nesting level.
    if (!recursion_guard_(builder_, level_, "alter_symmetric_key_statement")) return false;
    // A cheap first-token check that rejects input before any marker or error section is opened.
    if (!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && consumeToken(builder_, TSQL_SYMMETRIC);
    // The pin point is SYMMETRIC: after ALTER SYMMETRIC the input is committed to this statement,
    // and missing parts become reported errors instead of a rollback.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_KEY));
    // The pinned_ test comes first and result_ last, so the reference is still parsed after an
    // earlier failure; this lets later parts recover and be highlighted rather than being skipped.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_KEY_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, add_drop(builder_, level_ + 1)) && result_;
    // The last part has no report_error_ wrapper; a failure here is left to
    // exitErrorRecordingSection to report.
    result_ = pinned_ && symmetric_key_encryption_clause(builder_, level_ + 1) && result_;
    // The latest done marker is only looked at on success; on failure last_ stays null and the
    // marker is either rolled back or closed with errors.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If an inner rule has already closed a node of this statement type, or a subtype, starting at
    // the same offset, this marker is dropped rather than closed, so the tree gets no second node
    // wrapping the same text.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_ALTER_SYMMETRIC_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rolls back only when the pin was never reached, e.g. ALTER followed by something other
      // than SYMMETRIC, so another statement rule can try the same tokens.
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_ALTER_SYMMETRIC_KEY_STATEMENT);
    }
    // Must run on every path after enterErrorRecordingSection, including rollback, to keep the
    // error sections balanced.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Once pinned, the statement reports success even when later parts failed, so callers do not
    // try other alternatives and the errors stay attached to this node.
    return result_ || pinned_;
  }

  // COLUMN column_reference
  //    | [ CONSTRAINT ] constraint_reference [ WITH ( drop_clustered_index_option [ , ... ] ) ]
  static boolean alter_table_drop_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_drop_clause")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_table_drop_clause_0(builder_, level_ + 1);
    // The COLUMN alternative goes first because the constraint alternative starts with an optional
    // keyword and a bare reference.
    if (!result_) result_ = alter_table_drop_clause_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // COLUMN column_reference
  private static boolean alter_table_drop_clause_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_drop_clause_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COLUMN);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ CONSTRAINT ] constraint_reference [ WITH ( ... ) ]
  private static boolean alter_table_drop_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_drop_clause_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_table_drop_clause_1_0(builder_, level_ + 1);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CONSTRAINT_REFERENCE);
    result_ = result_ && alter_table_drop_clause_1_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ CONSTRAINT ]
  private static boolean alter_table_drop_clause_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_drop_clause_1_0")) return false;
    // CONSTRAINT is optional, so this always succeeds, whether or not the token is present.
    consumeToken(builder_, TSQL_CONSTRAINT);
    return true;
  }

  // [ WITH ( ... ) ]
  private static boolean alter_table_drop_clause_1_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_drop_clause_1_2")) return false;
    // The WITH list is optional. A partial match such as WITH without a closing parenthesis is
    // rolled back inside, and this still returns true.
    alter_table_drop_clause_1_2_0(builder_, level_ + 1);
    return true;
  }

  // WITH ( drop_clustered_index_option [ , drop_clustered_index_option ... ] )
  private static boolean alter_table_drop_clause_1_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_drop_clause_1_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && drop_clustered_index_option(builder_, level_ + 1);
    // Zero or more ", option" pairs follow the first option, so WITH (a) and WITH (a, b, c) both
    // parse.
    result_ = result_ && alter_table_drop_clause_1_2_0_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ , drop_clustered_index_option ... ]
  private static boolean alter_table_drop_clause_1_2_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_drop_clause_1_2_0_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!alter_table_drop_clause_1_2_0_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeded but consumed nothing, the loop would never end; the guard
      // reports the empty match and the loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_table_drop_clause_1_2_0_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean alter_table_drop_clause_1_2_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_drop_clause_1_2_0_3_0")) return false;
    boolean result_ = false;
    result_ = alter_table_drop_clause_1_2_0_3_0_0(builder_, level_ + 1);
    return result_;
  }

  // , drop_clustered_index_option
  private static boolean alter_table_drop_clause_1_2_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_drop_clause_1_2_0_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && drop_clustered_index_option(builder_, level_ + 1);
    if (!result_) {
      // A trailing comma with no option after it is rolled back, leaving the comma for the
      // closing-parenthesis check to reject.
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // one of the ALTER TABLE instruction variants, tried in order
  public static boolean alter_table_instruction(PsiBuilder builder_, int level_) {
    // The alternatives form an ordered choice: the first one that succeeds wins, and later ones
    // are not tried. Reordering can change which variant claims the input.
    if (!recursion_guard_(builder_, level_, "alter_table_instruction")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_table_instruction_0(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_1(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_2(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_3(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_4(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_5(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_6(builder_, level_ + 1);
    if (!result_) result_ = rebuild_index_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_table_instruction_8(builder_, level_ + 1);
    if (result_) {
      // The one node type covers whichever alternative matched; on failure, line 184 rolls back
      // everything so the caller sees no consumed tokens.
      marker_.done(TSQL_ALTER_TABLE_INSTRUCTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // ALTER COLUMN column_reference ...
  private static boolean alter_table_instruction_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && consumeToken(builder_, TSQL_COLUMN);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    result_ = result_ && alter_table_instruction_0_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_table_instruction_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_3")) return false;
    boolean result_ = false;
    result_ = alter_table_instruction_0_3_0(builder_, level_ + 1);
    return result_;
  }

  // new column definition | add_drop column property
  private static boolean alter_table_instruction_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_table_instruction_0_3_0_0(builder_, level_ + 1);
    // The data type form is tried before the add_drop property form; if no type is parsed, the
    // ADD/DROP property form gets its turn.
    if (!result_) result_ = alter_table_instruction_0_3_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // <data_type> [ COLLATE ]
  //                 [ NULL | NOT NULL ] [ SPARSE ]
  private static boolean alter_table_instruction_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = type_element(builder_, level_ + 1);
    // COLLATE, nullability and SPARSE are all optional, so a bare type_element is enough for this
    // branch.
    result_ = result_ && alter_table_instruction_0_3_0_0_1(builder_, level_ + 1);
    result_ = result_ && alter_table_instruction_0_3_0_0_2(builder_, level_ + 1);
    result_ = result_ && alter_table_instruction_0_3_0_0_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ COLLATE ]
  private static boolean alter_table_instruction_0_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_3_0_0_1")) return false;
    // The result of collate_clause is ignored; a missing COLLATE clause is not an error.
    collate_clause(builder_, level_ + 1);
    return true;
  }

  // [ NULL | NOT NULL ]
  private static boolean alter_table_instruction_0_3_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_3_0_0_2")) return false;
    alter_table_instruction_0_3_0_0_2_0(builder_, level_ + 1);
    return true;
  }

  // NULL | NOT NULL
  private static boolean alter_table_instruction_0_3_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_3_0_0_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NULL);
    // NULL and NOT NULL start with different tokens, so the order of these two alternatives does
    // not change the result.
    if (!result_) result_ = alter_table_instruction_0_3_0_0_2_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NOT NULL
  private static boolean alter_table_instruction_0_3_0_0_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_3_0_0_2_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NOT);
    result_ = result_ && consumeToken(builder_, TSQL_NULL);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ SPARSE ]
  private static boolean alter_table_instruction_0_3_0_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_3_0_0_3")) return false;
    consumeToken(builder_, TSQL_SPARSE);
    return true;
  }

  // add_drop ( ROWGUIDCOL | PERSISTED | NOT FOR REPLICATION | SPARSE )
  private static boolean alter_table_instruction_0_3_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_3_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = add_drop(builder_, level_ + 1);
    result_ = result_ && alter_table_instruction_0_3_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ROWGUIDCOL | PERSISTED | NOT FOR REPLICATION | SPARSE
  private static boolean alter_table_instruction_0_3_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_3_0_1_1")) return false;
    return alter_table_instruction_0_3_0_1_1_0(builder_, level_ + 1);
  }

  // ROWGUIDCOL | PERSISTED | NOT FOR REPLICATION | SPARSE
  private static boolean alter_table_instruction_0_3_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_3_0_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ROWGUIDCOL);
    if (!result_) result_ = consumeToken(builder_, TSQL_PERSISTED);
    // NOT FOR REPLICATION needs all three tokens in order. NOT followed by anything else is rolled
    // back, so SPARSE can still be tried.
    if (!result_) result_ = alter_table_instruction_0_3_0_1_1_0_2(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_SPARSE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NOT FOR REPLICATION
  private static boolean alter_table_instruction_0_3_0_1_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_0_3_0_1_1_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NOT);
    result_ = result_ && consumeToken(builder_, TSQL_FOR);
    result_ = result_ && consumeToken(builder_, TSQL_REPLICATION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ WITH ( CHECK | NOCHECK ) ] ADD table_element_noparen_list
  private static boolean alter_table_instruction_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The optional WITH CHECK/NOCHECK prefix never fails. If WITH is followed by neither keyword,
    // the prefix is rolled back and ADD must then be the next token.
    result_ = alter_table_instruction_1_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_ADD);
    result_ = result_ && table_element_noparen_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ WITH ( CHECK | NOCHECK ) ]
  private static boolean alter_table_instruction_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_0")) return false;
    alter_table_instruction_1_0_0(builder_, level_ + 1);
    return true;
  }

  // WITH ( CHECK | NOCHECK )
  private static boolean alter_table_instruction_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    // WITH alone, with no CHECK or NOCHECK after it, does not match; the rollback restores the
    // WITH token.
    result_ = result_ && alter_table_instruction_1_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // CHECK | NOCHECK
  private static boolean alter_table_instruction_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_0_0_1")) return false;
    boolean result_ = false;
    result_ = alter_table_instruction_1_0_0_1_0(builder_, level_ + 1);
    return result_;
  }

  // CHECK | NOCHECK
  private static boolean alter_table_instruction_1_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_1_0_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CHECK);
    if (!result_) result_ = consumeToken(builder_, TSQL_NOCHECK);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DROP alter_table_drop_clause ...
  private static boolean alter_table_instruction_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DROP);
    // After DROP, the COLUMN or constraint clause is required; only the items after it are
    // optional.
    result_ = result_ && alter_table_drop_clause(builder_, level_ + 1);
    result_ = result_ && alter_table_instruction_2_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // zero or more trailing items
  private static boolean alter_table_instruction_2_2(PsiBuilder builder_, int level_) {
    // Zero repetitions are allowed, so this always returns true and DROP with a single clause is
    // accepted.
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!alter_table_instruction_2_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Same no-progress check as in the drop option list: an iteration that succeeds without
      // moving the offset ends the loop.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_table_instruction_2_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean alter_table_instruction_2_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_table_instruction_2_2_0")) return false;
    boolean result_ = false;
    result_ = alter_table_instruction_2_2_0_0(builder_, level_ + 1);
    return result_;
  }

}
