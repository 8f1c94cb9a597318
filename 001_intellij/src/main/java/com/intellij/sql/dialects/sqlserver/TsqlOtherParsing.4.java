package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class TsqlOtherParsing {
  // tx_ref_condition followed by a transaction reference
  private static boolean commit_rollback_tail_0_1_0(PsiBuilder b, int l) {
    // Past the depth limit the guard returns false, which this rule treats like a failed match.
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "commit_rollback_tail_0_1_0")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = tx_ref_condition(b, l + 1);
    r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_TRANSACTION_REFERENCE);
    
    // This rewinds any tokens consumed by tx_ref_condition when no transaction reference follows,
    // so the caller sees no input consumed.
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  public static boolean commit_statement(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "commit_statement")) return false;
    // This is a cheap lookahead before any marker is made. It also means a statement not starting
    // with COMMIT leaves the builder untouched.
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_COMMIT)) return false;
    
    boolean r = false;
    boolean p = false;
    
    int c = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMIT);
    r = r && commit_statement_1(b, l + 1);
    // The rule is pinned only after COMMIT and its optional tail both succeed. The pin flag then
    // tells exitErrorRecordingSection whether errors are reported here.
    p = r;
    
    // Only a successful parse can leave a reusable node. On failure last stays null, so the marker
    // is either rolled back or closed below.
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    
    // When the tail already closed a node starting at this statement's offset whose type extends
    // TSQL_COMMIT_STATEMENT, the outer marker is dropped so the same range is not wrapped in a
    // second node.
    if (last != null && last.getStartOffset() == c && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_COMMIT_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(TsqlTypes.TSQL_COMMIT_STATEMENT);
    }
    
    // This must run after the marker is resolved, because it relies on the builder position and on
    // the pin flag p.
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    
    // A pinned rule counts as matched even if a later step failed, so callers do not try other
    // alternatives over the same tokens.
    return r || p;
  }
  
  private static boolean commit_statement_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "commit_statement_1")) return false;
    
    // The tail is optional, so bare COMMIT is accepted and this always returns true once the guard
    // passes.
    commit_rollback_tail(b, l + 1);
    
    return true;
  }
  
  static boolean database_name_or_id(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "database_name_or_id")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    // The catalog reference is tried before the number. A token that parses as a reference never
    // reaches parseNumber.
    r = TsqlGeneratedParserUtil.parseReference(b, l + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    
    if (!r) {
      r = TsqlGeneratedParserUtil.parseNumber(b, l + 1);
    }
    
    // Neither form matched. Rolling back keeps a partial reference attempt from consuming input.
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  public static boolean dbcc_statement(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_DBCC)) return false;
    
    boolean r = false;
    boolean p = false;
    
    int c = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DBCC);
    r = r && dbcc_tail(b, l + 1);
    p = r;
    
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    
    if (last != null && last.getStartOffset() == c && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_DBCC_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(TsqlTypes.TSQL_DBCC_STATEMENT);
    }
    
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    
    return r || p;
  }
  
  static boolean dbcc_tail(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    // This is an ordered choice and the first alternative that succeeds wins. Each alternative
    // rewinds its own marker on failure, so the next one starts at the same token. Reordering can
    // change which form matches when one alternative's prefix also fits another.
    r = dbcc_tail_0(b, l + 1);
    if (!r)
      r = dbcc_tail_1(b, l + 1);
    if (!r)
      r = dbcc_tail_2(b, l + 1);
    if (!r)
      r = dbcc_tail_3(b, l + 1);
    if (!r)
      r = dbcc_tail_4(b, l + 1);
    if (!r)
      r = dbcc_tail_5(b, l + 1);
    if (!r)
      r = dbcc_tail_6(b, l + 1);
    if (!r)
      r = dbcc_tail_7(b, l + 1);
    if (!r)
      r = dbcc_tail_8(b, l + 1);
    if (!r)
      r = dbcc_tail_9(b, l + 1);
    if (!r)
      r = dbcc_tail_10(b, l + 1);
    if (!r)
      r = dbcc_tail_11(b, l + 1);
    if (!r)
      r = dbcc_tail_12(b, l + 1);
    if (!r)
      r = dbcc_tail_13(b, l + 1);
    if (!r)
      r = dbcc_tail_14(b, l + 1);
    if (!r)
      r = dbcc_tail_15(b, l + 1);
    if (!r)
      r = dbcc_tail_16(b, l + 1);
    if (!r)
      r = dbcc_tail_17(b, l + 1);
    if (!r)
      r = dbcc_tail_18(b, l + 1);
    if (!r)
      r = dbcc_tail_19(b, l + 1);
    if (!r)
      r = dbcc_tail_20(b, l + 1);
    if (!r)
      r = dbcc_tail_21(b, l + 1);
    if (!r)
      r = dbcc_tail_22(b, l + 1);
    if (!r)
      r = dbcc_tail_23(b, l + 1);
    if (!r)
      r = dbcc_tail_24(b, l + 1);
    if (!r)
      r = dbcc_tail_25(b, l + 1);
    if (!r)
      r = dbcc_tail_26(b, l + 1);
    if (!r)
      r = dbcc_tail_27(b, l + 1);
    if (!r)
      r = dbcc_tail_28(b, l + 1);
    if (!r)
      r = dbcc_tail_29(b, l + 1);
    
    // This marker only restores position; no node is produced for the tail itself.
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_0")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_INPUTBUFFER);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LEFT_PAREN);
    // The first number is required and a second one is optional, e.g. INPUTBUFFER(52) or
    // INPUTBUFFER(52, 1).
    r = r && TsqlGeneratedParserUtil.parseNumber(b, l + 1);
    r = r && dbcc_tail_0_3(b, l + 1);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_RIGHT_PAREN);
    r = r && dbcc_tail_0_5(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_0_3(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_0_3")) return false;
    
    // The comma and number are matched together. A lone comma is rolled back and the closing
    // parenthesis then fails.
    dbcc_tail_0_3_0(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_0_3_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_0_3_0")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
    r = r && TsqlGeneratedParserUtil.parseNumber(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_0_5(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_0_5")) return false;
    
    dbcc_with_no_infomsg(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_1")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SHOWCONTIG);
    // The parenthesised table and index part is optional, so bare SHOWCONTIG also matches.
    r = r && dbcc_tail_1_1(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_1_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_1_1")) return false;
    
    dbcc_tail_1_1_0(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_1_1_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_1_1_0")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LEFT_PAREN);
    // The table is required once the parenthesis opens. The index after a comma is optional, e.g.
    // (t) or (t, ix).
    r = r && table_name_or_id(b, l + 1);
    r = r && dbcc_tail_1_1_0_2(b, l + 1);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_RIGHT_PAREN);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_1_1_0_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_1_1_0_2")) return false;
    
    dbcc_tail_1_1_0_2_0(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_1_1_0_2_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_1_1_0_2_0")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
    r = r && index_name_or_id(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_2")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_OPENTRAN);
    r = r && dbcc_tail_2_1(b, l + 1);
    r = r && dbcc_tail_2_2(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_2_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_2_1")) return false;
    
    dbcc_tail_2_1_0(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_2_1_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_2_1_0")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m1 = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LEFT_PAREN);
    // The database is optional, so OPENTRAN() with empty parentheses is accepted.
    r = r && dbcc_tail_2_1_0_1(b, l + 1);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_RIGHT_PAREN);
    // The options after the parentheses are only tried when the parentheses themselves are
    // present.
    r = r && dbcc_tail_2_1_0_3(b, l + 1);
    
    if (!r) {
      m1.rollbackTo();
    }
    else {
      m1.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_2_1_0_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_2_1_0_1")) return false;
    
    database_name_or_id(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_2_1_0_3(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_2_1_0_3")) return false;
    
    dbcc_with_options6(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_2_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_2_2")) return false;
    
    // These options are tried in both cases, whether or not the parenthesised group matched.
    dbcc_with_options8(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_3(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_3")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SQLPERF);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LEFT_PAREN);
    // The argument is optional here, so SQLPERF() also parses.
    r = r && dbcc_tail_3_2(b, l + 1);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_RIGHT_PAREN);
    r = r && dbcc_tail_3_4(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_3_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_3_2")) return false;
    
    dbcc_tail_3_2_0(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_3_2_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_3_2_0")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    // LOGSPACE is tried first. The two stats forms only apply when it is absent.
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LOGSPACE);
    if (!r)
      r = dbcc_tail_3_2_0_1(b, l + 1);
    if (!r)
      r = dbcc_tail_3_2_0_2(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_3_2_0_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_3_2_0_1")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    // These stats names are matched by token text rather than by element type, and each one must
    // be followed by ", CLEAR".
    r = TsqlGeneratedParserUtil.consumeToken(b, "sys.dm_os_latch_stats");
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CLEAR);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_3_2_0_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_3_2_0_2")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, "sys.dm_os_wait_stats");
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CLEAR);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_3_4(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_3_4")) return false;
    
    dbcc_with_no_infomsg(b, l + 1);
    
    return true;
  }
  
  private static boolean dbcc_tail_4(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_4")) return false;
    
    boolean r = false;
    
    PsiBuilder.Marker m = b.mark();
    
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_OUTPUTBUFFER);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LEFT_PAREN);
    // Like INPUTBUFFER, this requires one number and then an optional comma-prefixed part.
    r = r && TsqlGeneratedParserUtil.parseNumber(b, l + 1);
    r = r && dbcc_tail_4_3(b, l + 1);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_RIGHT_PAREN);
    r = r && dbcc_tail_4_5(b, l + 1);
    
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    
    return r;
  }
  
  private static boolean dbcc_tail_4_3(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "dbcc_tail_4_3")) return false;
    
    dbcc_tail_4_3_0(b, l + 1);
    
    return true;
  }
}
