package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgDdlParsing.type_element_list;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_STATEMENT_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CURSOR_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_SAVEPOINT_REFERENCE;

public class PgOtherParsing {

  // [WITH] '(' <copy_option> [, <copy_option> ...] ')'
  static boolean copy_with_options(PsiBuilder builder_, int level_) {
    // Every rule first checks the nesting depth and fails when it is too deep; sub-rules get
    // level_ + 1 so the depth keeps growing.
    if (!recursion_guard_(builder_, level_, "copy_with_options")) return false;
    // Cheap early exit: the options can only start with WITH or '(', so anything else fails
    // without creating a marker.
    if (!nextTokenIs(builder_, PG_LEFT_PAREN) && !nextTokenIs(builder_, PG_WITH)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = copy_with_options_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && copy_option(builder_, level_ + 1);
    result_ = result_ && copy_with_options_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    // On failure the rollback also undoes a consumed WITH, so a WITH not followed by a
    // parenthesised list is left for the caller.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [WITH]
  private static boolean copy_with_options_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_with_options_0")) return false;
    // Optional token: the result of consumeToken is ignored and the rule always succeeds.
    consumeToken(builder_, PG_WITH);
    return true;
  }

  // ( ',' <copy_option> )*
  private static boolean copy_with_options_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_with_options_3")) return false;
    // The loop records the offset after each item. If an item succeeds without consuming input,
    // the guard reports it and the loop stops, so an empty match cannot loop forever.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!copy_with_options_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "copy_with_options_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' <copy_option>
  private static boolean copy_with_options_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_with_options_3_0")) return false;
    return copy_with_options_3_0_0(builder_, level_ + 1);
  }

  // ',' <copy_option>
  private static boolean copy_with_options_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_with_options_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A trailing comma with no option after it fails here and rolls back, leaving the comma
    // unconsumed and ending the list.
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && copy_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // PREPARE <statement reference> [ '(' <type element list> ')' ] AS <prepare_end_statement>
  public static boolean create_prepared_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_prepared_statement")) return false;
    if (!nextTokenIs(builder_, PG_PREPARE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_PREPARE);
    result_ = result_ && parseReference(builder_, level_ + 1, PG_STATEMENT_REFERENCE);
    // Once PREPARE and the statement reference are parsed the rule is pinned: from here on the
    // node is kept and errors are reported rather than the whole statement being rolled back.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, create_prepared_statement_2(builder_, level_ + 1));
    // result_ is checked last so AS and the body are still attempted after an earlier part failed;
    // this keeps parsing the rest of the statement instead of stopping at the first error.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_AS)) && result_;
    result_ = pinned_ && prepare_end_statement(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    // If the last completed node already starts here and its type extends this statement type,
    // wrapping it again would nest the same statement twice, so the fresh marker is dropped
    // instead.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_CREATE_PREPARED_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PG_CREATE_PREPARED_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    // The error section may change the outcome, so its return value replaces result_.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned but incomplete statement still reports success so the caller treats its tokens as
    // consumed and does not try another rule at the same spot.
    return result_ || pinned_;
  }

  // [ '(' <type element list> ')' ]
  private static boolean create_prepared_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_prepared_statement_2")) return false;
    // Optional parameter type list; its absence is not an error, so this always returns true.
    create_prepared_statement_2_0(builder_, level_ + 1);
    return true;
  }

  // '(' <type element list> ')'
  private static boolean create_prepared_statement_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_prepared_statement_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && type_element_list(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    // A '(' without a valid type list and closing ')' is rolled back completely, so the following
    // AS check reports the error at the '('.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SAVEPOINT <savepoint reference>
  public static boolean create_savepoint_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_savepoint_statement")) return false;
    if (!nextTokenIs(builder_, PG_SAVEPOINT)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_SAVEPOINT);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_SAVEPOINT_REFERENCE);
    // Here the pin and the result are the same value, since the reference is the last element; the
    // statement is complete exactly when it is pinned.
    pinned_ = result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_CREATE_SAVEPOINT_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PG_CREATE_SAVEPOINT_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // NEXT | PRIOR | FIRST | LAST | ABSOLUTE <number> | RELATIVE <number> | ALL |
  // FORWARD | FORWARD <number> | FORWARD ALL | BACKWARD | BACKWARD <number> | BACKWARD ALL |
  // <number>
  static boolean cursor_direction(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_direction")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_NEXT);
    if (!result_) result_ = consumeToken(builder_, PG_PRIOR);
    if (!result_) result_ = consumeToken(builder_, PG_FIRST);
    if (!result_) result_ = consumeToken(builder_, PG_LAST);
    if (!result_) result_ = cursor_direction_4(builder_, level_ + 1);
    if (!result_) result_ = cursor_direction_5(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_ALL);
    if (!result_) result_ = consumeToken(builder_, PG_FORWARD);
    if (!result_) result_ = cursor_direction_8(builder_, level_ + 1);
    if (!result_) result_ = cursor_direction_9(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_BACKWARD);
    if (!result_) result_ = cursor_direction_11(builder_, level_ + 1);
    if (!result_) result_ = cursor_direction_12(builder_, level_ + 1);
    // A bare number is tried last, after every keyword form.
    if (!result_) result_ = parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ABSOLUTE <number>
  private static boolean cursor_direction_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_direction_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ABSOLUTE without a number fails and rolls back so the next alternative starts from the same
    // token.
    result_ = consumeToken(builder_, PG_ABSOLUTE);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RELATIVE <number>
  private static boolean cursor_direction_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_direction_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_RELATIVE);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // FORWARD <number>
  private static boolean cursor_direction_8(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_direction_8")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FORWARD);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // FORWARD  ALL
  private static boolean cursor_direction_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_direction_9")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FORWARD);
    result_ = result_ && consumeToken(builder_, PG_ALL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // BACKWARD <number>
  private static boolean cursor_direction_11(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_direction_11")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_BACKWARD);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // BACKWARD  ALL
  private static boolean cursor_direction_12(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cursor_direction_12")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_BACKWARD);
    result_ = result_ && consumeToken(builder_, PG_ALL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // DEALLOCATE [PREPARE] ( ALL | <statement reference> )
  public static boolean deallocate_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "deallocate_statement")) return false;
    if (!nextTokenIs(builder_, PG_DEALLOCATE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DEALLOCATE);
    result_ = result_ && deallocate_statement_1(builder_, level_ + 1);
    // Pinned right after DEALLOCATE and the optional PREPARE, so a bare DEALLOCATE still produces
    // a statement node with an error rather than being rolled back.
    pinned_ = result_;
    result_ = result_ && deallocate_statement_2(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_DEALLOCATE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PG_DEALLOCATE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [PREPARE]
  private static boolean deallocate_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "deallocate_statement_1")) return false;
    consumeToken(builder_, PG_PREPARE);
    return true;
  }

  // ALL | <statement reference>
  private static boolean deallocate_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "deallocate_statement_2")) return false;
    return deallocate_statement_2_0(builder_, level_ + 1);
  }

  // ALL | <statement reference>
  private static boolean deallocate_statement_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "deallocate_statement_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ALL);
    // ALL is tried first; only when it is absent is a statement reference parsed.
    if (!result_) result_ = parseReference(builder_, level_ + 1, PG_STATEMENT_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // DECLARE <cursor reference> [ BINARY ] [ INSENSITIVE ] [ [NO] SCROLL ]
  //                                  CURSOR [ <with_without> HOLD ] FOR
  //                                  <declare_cursor_statement_8>
  public static boolean declare_cursor_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declare_cursor_statement")) return false;
    if (!nextTokenIs(builder_, PG_DECLARE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DECLARE);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_CURSOR_REFERENCE);
    // Pinned after the cursor reference; every later clause runs even when an earlier one failed,
    // and each failure is reported in place.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, declare_cursor_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, declare_cursor_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, declare_cursor_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_CURSOR)) && result_;
    result_ = pinned_ && report_error_(builder_, declare_cursor_statement_6(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_FOR)) && result_;
    // The query after FOR is the last element and, unlike the earlier ones, is not passed through
    // report_error_.
    result_ = pinned_ && declare_cursor_statement_8(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_DECLARE_CURSOR_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PG_DECLARE_CURSOR_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ BINARY ]
  private static boolean declare_cursor_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declare_cursor_statement_2")) return false;
    consumeToken(builder_, PG_BINARY);
    return true;
  }

  // [ INSENSITIVE ]
  private static boolean declare_cursor_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declare_cursor_statement_3")) return false;
    consumeToken(builder_, PG_INSENSITIVE);
    return true;
  }

  // [ [NO] SCROLL ]
  private static boolean declare_cursor_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declare_cursor_statement_4")) return false;
    declare_cursor_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // [NO] SCROLL
  private static boolean declare_cursor_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declare_cursor_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // NO is optional, but if SCROLL does not follow, the rollback also returns NO to the input, so
    // the CURSOR check after it reports the error.
    result_ = declare_cursor_statement_4_0_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_SCROLL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [NO]
  private static boolean declare_cursor_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declare_cursor_statement_4_0_0")) return false;
    consumeToken(builder_, PG_NO);
    return true;
  }

  // [ <with_without> HOLD ]
  private static boolean declare_cursor_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declare_cursor_statement_6")) return false;
    declare_cursor_statement_6_0(builder_, level_ + 1);
    return true;
  }

  // <with_without> HOLD
  private static boolean declare_cursor_statement_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declare_cursor_statement_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // If with_without matches but HOLD is missing, the rollback undoes both and the optional
    // clause counts as absent.
    result_ = with_without(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_HOLD);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

}
