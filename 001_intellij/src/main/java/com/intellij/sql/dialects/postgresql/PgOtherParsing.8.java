package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.*;

public class PgOtherParsing {

  // LEFT_PAREN explain_option explain_statement_1_0_0_2 RIGHT_PAREN
  private static boolean explain_statement_1_0_0(PsiBuilder b, int l) {
    // recursion_guard_ rejects the call when the depth l is too deep. Every nested call passes l +
    // 1 so that the depth keeps growing.
    if (!recursion_guard_(b, l, "explain_statement_1_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_LEFT_PAREN);
    r = r && explain_option(b, l + 1);
    r = r && explain_statement_1_0_0_2(b, l + 1);
    r = r && consumeToken(b, PG_RIGHT_PAREN);
    // The tokens of this sequence are consumed one by one, so any failure must roll back to the
    // marker. Otherwise a stray "(" or a partial option would stay consumed.
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // explain_statement_1_0_0_2_0*
  private static boolean explain_statement_1_0_0_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "explain_statement_1_0_0_2")) return false;
    // The loop stops if an iteration succeeds but the offset does not move. Without this check, an
    // element that matches empty input would repeat forever.
    int c = b.getCurrentOffset();
    while (true) {
      if (!explain_statement_1_0_0_2_0(b, l + 1)) break;
      int c2 = b.getCurrentOffset();
      if (c == c2) {
        empty_element_parsed_guard_(b, c, "explain_statement_1_0_0_2");
        break;
      }
      c = c2;
    }
    return true;
  }

  // explain_statement_1_0_0_2_0_0
  private static boolean explain_statement_1_0_0_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "explain_statement_1_0_0_2_0")) return false;
    return explain_statement_1_0_0_2_0_0(b, l + 1);
  }

  // COMMA explain_option
  private static boolean explain_statement_1_0_0_2_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "explain_statement_1_0_0_2_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && explain_option(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // explain_simple_option explain_simple_option*
  private static boolean explain_statement_1_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "explain_statement_1_0_1")) return false;
    boolean r = false;
    Marker m = b.mark();
    // At least one simple option is required. The loop that follows only adds more, and it is
    // guarded against empty matches like the comma lists.
    r = explain_simple_option(b, l + 1);
    int c = b.getCurrentOffset();
    while (r && explain_simple_option(b, l + 1)) {
      int c2 = b.getCurrentOffset();
      if (c == c2) {
        empty_element_parsed_guard_(b, c, "explain_statement_1_0_1");
        break;
      }
      c = c2;
    }
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // select_statement|insert_statement|delete_statement|values_expression|execute_statement|declare_cursor_statement
  static boolean explain_target(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "explain_target")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = PgDmlParsing.select_statement(b, l + 1);
    if (!r) r = PgDmlParsing.insert_statement(b, l + 1);
    if (!r) r = PgDmlParsing.delete_statement(b, l + 1);
    if (!r) r = PgDmlParsing.values_expression(b, l + 1);
    if (!r) r = execute_statement(b, l + 1);
    if (!r) r = declare_cursor_statement(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // PG_FETCH fetch_statement_1 cursor_reference
  public static boolean fetch_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "fetch_statement")) return false;
    // This checks the first token before creating a marker or an error section, so a non-matching
    // statement costs nothing and leaves the builder untouched.
    if (!nextTokenIs(b, PG_FETCH)) return false;
    boolean r = false, p = false;
    int c = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_FETCH);
    r = r && fetch_statement_1(b, l + 1);
    // fetch_statement_1 always returns true, so p is true as soon as FETCH is consumed. A missing
    // cursor reference after that still produces a PG_FETCH_STATEMENT node, and the method returns
    // true; the missing part is left to exitErrorRecordingSection.
    p = r;
    r = r && parseReference(b, l + 1, SQL_CURSOR_REFERENCE);
    LighterASTNode ml = r ? b.getLatestDoneMarker() : null;
    // If the last finished node already starts at this statement's offset and its type extends
    // PG_FETCH_STATEMENT, the marker is dropped so the same range is not wrapped twice in one
    // statement node.
    if (ml != null && ml.getStartOffset() == c && PgGeneratedParser.type_extends_(ml.getTokenType(), PG_FETCH_STATEMENT)) m.drop();
    else if (r || p) m.done(PG_FETCH_STATEMENT);
    else m.rollbackTo();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    // The method returns true when the statement is complete or when parsing got past the pin
    // point. A caller that gets true must not treat it as a complete parse.
    return r || p;
  }

  // fetch_statement_1_0?
  private static boolean fetch_statement_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "fetch_statement_1")) return false;
    fetch_statement_1_0(b, l + 1);
    return true;
  }

  // cursor_direction? fetch_statement_1_0_1
  private static boolean fetch_statement_1_0(PsiBuilder b, int l) {
    // Both parts are optional and each returns true on its own, so this sequence always succeeds,
    // possibly without consuming anything.
    if (!recursion_guard_(b, l, "fetch_statement_1_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = fetch_statement_1_0_0(b, l + 1);
    r = r && fetch_statement_1_0_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // cursor_direction?
  private static boolean fetch_statement_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "fetch_statement_1_0_0")) return false;
    cursor_direction(b, l + 1);
    return true;
  }

  // fetch_statement_1_0_1_0?
  private static boolean fetch_statement_1_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "fetch_statement_1_0_1")) return false;
    fetch_statement_1_0_1_0(b, l + 1);
    return true;
  }

  // fetch_statement_1_0_1_0_0
  private static boolean fetch_statement_1_0_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "fetch_statement_1_0_1_0")) return false;
    return fetch_statement_1_0_1_0_0(b, l + 1);
  }

  // PG_FROM | PG_IN
  private static boolean fetch_statement_1_0_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "fetch_statement_1_0_1_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_FROM);
    if (!r) r = consumeToken(b, PG_IN);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // PG_TEXT | PG_CSV | PG_BINARY
  static boolean format_name(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "format_name")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_TEXT);
    if (!r) r = consumeToken(b, PG_CSV);
    if (!r) r = consumeToken(b, PG_BINARY);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // global_set_0 | global_set_1 | global_set_2
  static boolean global_set(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "global_set")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = global_set_0(b, l + 1);
    if (!r) r = global_set_1(b, l + 1);
    if (!r) r = global_set_2(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // PG_CONSTRAINTS global_set_0_1 global_set_0_2
  private static boolean global_set_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "global_set_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_CONSTRAINTS);
    r = r && global_set_0_1(b, l + 1);
    r = r && global_set_0_2(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // global_set_0_1_0
  private static boolean global_set_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "global_set_0_1")) return false;
    return global_set_0_1_0(b, l + 1);
  }

  // PG_ALL | global_set_0_1_0_1
  private static boolean global_set_0_1_0(PsiBuilder b, int l) {
    // ALL is tried first. Otherwise a comma-separated list of one or more constraint references
    // follows, for example "c1, c2, c3".
    if (!recursion_guard_(b, l, "global_set_0_1_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_ALL);
    if (!r) r = global_set_0_1_0_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // constraint_reference global_set_0_1_0_1_1
  private static boolean global_set_0_1_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "global_set_0_1_0_1")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = parseReference(b, l + 1, SQL_CONSTRAINT_REFERENCE);
    r = r && global_set_0_1_0_1_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // global_set_0_1_0_1_1_0*
  private static boolean global_set_0_1_0_1_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "global_set_0_1_0_1_1")) return false;
    int c = b.getCurrentOffset();
    while (true) {
      if (!global_set_0_1_0_1_1_0(b, l + 1)) break;
      int c2 = b.getCurrentOffset();
      if (c == c2) {
        empty_element_parsed_guard_(b, c, "global_set_0_1_0_1_1");
        break;
      }
      c = c2;
    }
    return true;
  }

  // global_set_0_1_0_1_1_0_0
  private static boolean global_set_0_1_0_1_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "global_set_0_1_0_1_1_0")) return false;
    return global_set_0_1_0_1_1_0_0(b, l + 1);
  }

  // COMMA constraint_reference
  private static boolean global_set_0_1_0_1_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "global_set_0_1_0_1_1_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && parseReference(b, l + 1, SQL_CONSTRAINT_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // global_set_0_2_0?
  private static boolean global_set_0_2(PsiBuilder b, int l) {
    // DEFERRED or IMMEDIATE is optional, so "CONSTRAINTS ALL" alone is accepted.
    if (!recursion_guard_(b, l, "global_set_0_2")) return false;
    global_set_0_2_0(b, l + 1);
    return true;
  }

  // PG_DEFERRED | PG_IMMEDIATE
  private static boolean global_set_0_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "global_set_0_2_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_DEFERRED);
    if (!r) r = consumeToken(b, PG_IMMEDIATE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // PG_TRANSACTION tx_mode_list
  private static boolean global_set_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "global_set_1")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_TRANSACTION);
    r = r && tx_mode_list(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // PG_SESSION PG_CHARACTERISTICS PG_AS PG_TRANSACTION tx_mode_list
  private static boolean global_set_2(PsiBuilder b, int l) {
    // All four keywords must appear in this exact order. For example, "SESSION CHARACTERISTICS
    // TRANSACTION" fails at AS and rolls back the tokens already consumed.
    if (!recursion_guard_(b, l, "global_set_2")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_SESSION);
    r = r && consumeToken(b, PG_CHARACTERISTICS);
    r = r && consumeToken(b, PG_AS);
    r = r && consumeToken(b, PG_TRANSACTION);
    r = r && tx_mode_list(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // PG_LISTEN identifier
  public static boolean listen_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "listen_statement")) return false;
    if (!nextTokenIs(b, PG_LISTEN)) return false;
    boolean r = false, p = false;
    int c = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_LISTEN);
    r = r && consumeIdentifier(b, l + 1);
    // Here the pin point comes after the identifier, so p equals r. "LISTEN" with no identifier
    // rolls back entirely and returns false, which differs from FETCH.
    p = r;
    LighterASTNode ml = r ? b.getLatestDoneMarker() : null;
    if (ml != null && ml.getStartOffset() == c && PgGeneratedParser.type_extends_(ml.getTokenType(), PG_LISTEN_STATEMENT)) m.drop();
    else if (r || p) m.done(PG_LISTEN_STATEMENT);
    else m.rollbackTo();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  /* ********************************************************** */
  // PG_LOAD string
  public static boolean load_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "load_statement")) return false;
    if (!nextTokenIs(b, PG_LOAD)) return false;
    boolean r = false, p = false;
    int c = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_LOAD);
    r = r && parseString(b, l + 1);
    // As with LISTEN, the pin point comes after the last element, so "LOAD" without a string
    // leaves no node and consumes nothing.
    p = r;
    LighterASTNode ml = r ? b.getLatestDoneMarker() : null;
    if (ml != null && ml.getStartOffset() == c && PgGeneratedParser.type_extends_(ml.getTokenType(), PG_LOAD_STATEMENT)) m.drop();
    else if (r || p) m.done(PG_LOAD_STATEMENT);
    else m.rollbackTo();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  /* ********************************************************** */
  // lock_mode_0 | lock_mode_1 | lock_mode_2 | PG_EXCLUSIVE
  static boolean lock_mode(PsiBuilder b, int l) {
    // Bare EXCLUSIVE is tried last, after the multi-word modes, and only when ACCESS, ROW and
    // lock_mode_2 have all failed. This order keeps, for example, "ACCESS EXCLUSIVE" from being
    // cut short.
    if (!recursion_guard_(b, l, "lock_mode")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = lock_mode_0(b, l + 1);
    if (!r) r = lock_mode_1(b, l + 1);
    if (!r) r = lock_mode_2(b, l + 1);
    if (!r) r = consumeToken(b, PG_EXCLUSIVE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // PG_ACCESS lock_mode_0_1
  private static boolean lock_mode_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "lock_mode_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_ACCESS);
    r = r && lock_mode_0_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // lock_mode_0_1_0
  private static boolean lock_mode_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "lock_mode_0_1")) return false;
    return lock_mode_0_1_0(b, l + 1);
  }

  // PG_SHARE | PG_EXCLUSIVE
  private static boolean lock_mode_0_1_0(PsiBuilder b, int l) {
    // Only SHARE or EXCLUSIVE may follow ACCESS. Any other token makes lock_mode_0 roll back the
    // consumed ACCESS.
    if (!recursion_guard_(b, l, "lock_mode_0_1_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_SHARE);
    if (!r) r = consumeToken(b, PG_EXCLUSIVE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // PG_ROW lock_mode_1_1
  private static boolean lock_mode_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "lock_mode_1")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_ROW);
    r = r && lock_mode_1_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

}
