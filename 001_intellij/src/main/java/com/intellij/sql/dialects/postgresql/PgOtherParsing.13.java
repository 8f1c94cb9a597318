package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

// PostgreSQL rules for transaction modes, UNLISTEN, VACUUM and the
// WITH/WITHOUT and WORK/TRANSACTION keyword choices.
public class PgOtherParsing {

  // ISOLATION LEVEL (SERIALIZABLE | REPEATABLE READ | READ COMMITTED | READ UNCOMMITTED)
  private static boolean transaction_mode_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "transaction_mode_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_ISOLATION);
    r = r && consumeToken(b, PG_LEVEL);
    r = r && transaction_mode_0_2(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // SERIALIZABLE | REPEATABLE READ | READ COMMITTED | READ UNCOMMITTED
  private static boolean transaction_mode_0_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "transaction_mode_0_2")) return false;
    boolean r;
    r = transaction_mode_0_2_0(b, l + 1);
    return r;
  }

  // SERIALIZABLE
  //     | REPEATABLE READ
  //     | READ COMMITTED
  //     | READ UNCOMMITTED
  private static boolean transaction_mode_0_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "transaction_mode_0_2_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_SERIALIZABLE);
    // READ COMMITTED and READ UNCOMMITTED both start with READ. Each alternative rolls back on
    // failure, so the next one sees READ again.
    if (!r) r = transaction_mode_0_2_0_1(b, l + 1);
    if (!r) r = transaction_mode_0_2_0_2(b, l + 1);
    if (!r) r = transaction_mode_0_2_0_3(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // REPEATABLE READ
  private static boolean transaction_mode_0_2_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "transaction_mode_0_2_0_1")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_REPEATABLE);
    r = r && consumeToken(b, PG_READ);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // READ COMMITTED
  private static boolean transaction_mode_0_2_0_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "transaction_mode_0_2_0_2")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_READ);
    r = r && consumeToken(b, PG_COMMITTED);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // READ UNCOMMITTED
  private static boolean transaction_mode_0_2_0_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "transaction_mode_0_2_0_3")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_READ);
    r = r && consumeToken(b, PG_UNCOMMITTED);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // READ WRITE
  private static boolean transaction_mode_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "transaction_mode_1")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_READ);
    r = r && consumeToken(b, PG_WRITE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // READ ONLY
  private static boolean transaction_mode_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "transaction_mode_2")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_READ);
    r = r && consumeToken(b, PG_ONLY);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // transaction_mode ((',' transaction_mode) | transaction_mode)*
  static boolean tx_mode_list(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "tx_mode_list")) return false;
    // This is a quick exit: every transaction mode begins with ISOLATION or READ, so no marker is
    // opened for any other token.
    if (!nextTokenIs(b, PG_ISOLATION) && !nextTokenIs(b, PG_READ)) return false;
    boolean r, p;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = transaction_mode(b, l + 1);
    // Because tx_mode_list_1 always returns true, the list succeeds exactly when the first
    // transaction_mode does.
    p = r; // pin = 1
    r = r && tx_mode_list_1(b, l + 1);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    // The final result may be adjusted by error recovery, and a pinned element still counts as
    // success.
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // ((',' transaction_mode) | transaction_mode)*
  private static boolean tx_mode_list_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "tx_mode_list_1")) return false;
    int c = b.getCurrentOffset();
    while (tx_mode_list_1_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      // If an iteration reports success without moving the offset, the loop stops instead of
      // spinning forever.
      if (c == next) {
        empty_element_parsed_guard_(b, c, "tx_mode_list_1");
        break;
      }
      c = next;
    }
    return true;
  }

  // (',' transaction_mode) | transaction_mode
  private static boolean tx_mode_list_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "tx_mode_list_1_0")) return false;
    boolean r;
    r = tx_mode_list_1_0_0(b, l + 1);
    return r;
  }

  // (',' transaction_mode) | transaction_mode
  private static boolean tx_mode_list_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "tx_mode_list_1_0_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = tx_mode_list_1_0_0_0(b, l + 1);
    // The comma form is tried first, and the bare form makes the separator optional. For example,
    // "ISOLATION LEVEL SERIALIZABLE READ ONLY" is accepted as two modes.
    if (!r) r = transaction_mode(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // ',' transaction_mode
  private static boolean tx_mode_list_1_0_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "tx_mode_list_1_0_0_0")) return false;
    boolean r, p;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_COMMA);
    // Once a comma is consumed the element is pinned, so a comma without a following mode is
    // reported as an error but still returns true. This keeps the loop from rolling back past the
    // stray comma.
    p = r; // pin = 1
    r = r && transaction_mode(b, l + 1);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  /* ********************************************************** */
  // UNLISTEN (identifier | '*')
  public static boolean unlisten_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "unlisten_statement")) return false;
    if (!nextTokenIs(b, PG_UNLISTEN)) return false;
    boolean r, p;
    int start = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_UNLISTEN);
    r = r && unlisten_statement_1(b, l + 1);
    // p equals r here because nothing follows the target. A missing target after UNLISTEN
    // therefore rolls the whole statement back.
    p = r; // pin = 2
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    // When the last finished node starts at this statement's offset and its type extends
    // PG_UNLISTEN_STATEMENT, the outer marker is dropped so the same range is not wrapped twice in
    // one statement node.
    if (last != null && last.getStartOffset() == start
        && PgGeneratedParser.type_extends_(last.getTokenType(), PG_UNLISTEN_STATEMENT)) m.drop();
    else if (!r && !p) m.rollbackTo();
    else m.done(PG_UNLISTEN_STATEMENT);
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // identifier | '*'
  private static boolean unlisten_statement_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "unlisten_statement_1")) return false;
    boolean r;
    r = unlisten_statement_1_0(b, l + 1);
    return r;
  }

  // identifier | '*'
  private static boolean unlisten_statement_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "unlisten_statement_1_0")) return false;
    boolean r;
    Marker m = b.mark();
    // An identifier is tried before '*', so '*' is reached only when no identifier parses at this
    // position.
    r = parseIdentifier(b, l + 1);
    if (!r) r = consumeToken(b, PG_ASTERISK);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // FULL
  //     | FREEZE
  //     | VERBOSE
  //     | ANALYZE
  static boolean vacuum_option(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "vacuum_option")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_FULL);
    if (!r) r = consumeToken(b, PG_FREEZE);
    if (!r) r = consumeToken(b, PG_VERBOSE);
    if (!r) r = consumeToken(b, PG_ANALYZE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // VACUUM ['(' vacuum_option (',' vacuum_option)* ')' | vacuum_option+] table_opt_column_list
  public static boolean vacuum_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "vacuum_statement")) return false;
    if (!nextTokenIs(b, PG_VACUUM)) return false;
    boolean r, p;
    int start = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_VACUUM);
    r = r && vacuum_statement_1(b, l + 1);
    // vacuum_statement_1 always succeeds, so p is true as soon as VACUUM is consumed. A failing
    // table_opt_column_list still yields a PG_VACUUM_STATEMENT node, and the method returns true.
    p = r; // pin = 2
    r = r && PgGeneratedParser.table_opt_column_list(b, l + 1);
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    // Same rule as for UNLISTEN: an inner node already typed as a VACUUM statement at the start
    // offset is reused instead of being wrapped again.
    if (last != null && last.getStartOffset() == start
        && PgGeneratedParser.type_extends_(last.getTokenType(), PG_VACUUM_STATEMENT)) m.drop();
    else if (!r && !p) m.rollbackTo();
    else m.done(PG_VACUUM_STATEMENT);
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // ['(' vacuum_option (',' vacuum_option)* ')' | vacuum_option+]
  private static boolean vacuum_statement_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "vacuum_statement_1")) return false;
    // The result is ignored because the whole option group is optional. VACUUM with no options
    // goes straight to table_opt_column_list.
    vacuum_statement_1_0(b, l + 1);
    return true;
  }

  // '(' vacuum_option (',' vacuum_option)* ')' | vacuum_option+
  private static boolean vacuum_statement_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "vacuum_statement_1_0")) return false;
    boolean r;
    Marker m = b.mark();
    // The parenthesized form is tried first. If, for example, ')' is missing, it rolls back and
    // the bare-option form gets a chance. That form cannot start with '(', so the optional part
    // then matches nothing.
    r = vacuum_statement_1_0_0(b, l + 1);
    if (!r) r = vacuum_statement_1_0_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // '(' vacuum_option (',' vacuum_option)* ')'
  private static boolean vacuum_statement_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "vacuum_statement_1_0_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_LEFT_PAREN);
    r = r && vacuum_option(b, l + 1);
    r = r && vacuum_statement_1_0_0_2(b, l + 1);
    r = r && consumeToken(b, PG_RIGHT_PAREN);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // ( ',' vacuum_option )*
  private static boolean vacuum_statement_1_0_0_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "vacuum_statement_1_0_0_2")) return false;
    int c = b.getCurrentOffset();
    while (vacuum_statement_1_0_0_2_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      if (c == next) {
        empty_element_parsed_guard_(b, c, "vacuum_statement_1_0_0_2");
        break;
      }
      c = next;
    }
    return true;
  }

  // ',' vacuum_option
  private static boolean vacuum_statement_1_0_0_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "vacuum_statement_1_0_0_2_0")) return false;
    boolean r;
    r = vacuum_statement_1_0_0_2_0_0(b, l + 1);
    return r;
  }

  // ',' vacuum_option
  private static boolean vacuum_statement_1_0_0_2_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "vacuum_statement_1_0_0_2_0_0")) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && vacuum_option(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // vacuum_option+
  private static boolean vacuum_statement_1_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "vacuum_statement_1_0_1")) return false;
    boolean r;
    Marker m = b.mark();
    r = vacuum_option(b, l + 1);
    // The offset is taken after the first option, so the progress check covers only the repeated
    // options.
    int c = b.getCurrentOffset();
    // The r guard stops the loop from running when not even one option matched, which enforces
    // "one or more".
    while (r && vacuum_option(b, l + 1)) {
      int next = b.getCurrentOffset();
      if (c == next) {
        empty_element_parsed_guard_(b, c, "vacuum_statement_1_0_1");
        break;
      }
      c = next;
    }
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // WITHOUT
  //     | WITH
  static boolean with_without(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "with_without")) return false;
    // This is a quick exit before marking. The order of the check does not matter, because the two
    // keywords are distinct tokens.
    if (!nextTokenIs(b, PG_WITH) && !nextTokenIs(b, PG_WITHOUT)) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_WITHOUT);
    if (!r) r = consumeToken(b, PG_WITH);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // WORK
  //     | TRANSACTION
  static boolean work_or_tx(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "work_or_tx")) return false;
    // This is a quick exit before marking. WORK and TRANSACTION are distinct tokens, so the order
    // of the alternatives is irrelevant.
    if (!nextTokenIs(b, PG_TRANSACTION) && !nextTokenIs(b, PG_WORK)) return false;
    boolean r;
    Marker m = b.mark();
    r = consumeToken(b, PG_WORK);
    if (!r) r = consumeToken(b, PG_TRANSACTION);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // work_or_tx?
  static boolean work_or_tx_opt(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "work_or_tx_opt")) return false;
    // The result is ignored so the keyword stays optional: an absent WORK or TRANSACTION still
    // counts as success.
    work_or_tx(b, l + 1);
    return true;
  }

}
