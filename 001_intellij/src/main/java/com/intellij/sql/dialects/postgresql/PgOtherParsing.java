package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.openapi.diagnostic.Logger;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.*;

/**
 * Parsing rules for PostgreSQL statements such as ABORT, ANALYZE, BEGIN, CLUSTER, COMMENT and COMMIT.
 */
public class PgOtherParsing {
  public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.postgresql.PgOtherParsing");

  // PG_ABORT work_or_tx_opt
  public static boolean abort_statement(PsiBuilder builder_, int level_) {
    // The guard stops descent once level_ is too deep, so runaway recursion on malformed input
    // fails this rule instead of overflowing the stack.
    if (!recursion_guard_(builder_, level_, "abort_statement")) return false;
    // Checking the keyword before calling mark() avoids creating and rolling back a marker for
    // statements that plainly start with something else.
    if (!nextTokenIs(builder_, PG_ABORT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The offset is taken before the marker so the drop check below can tell whether a completed
    // child node begins exactly where this statement begins.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ABORT);
    result_ = result_ && work_or_tx_opt(builder_, level_ + 1);
    // Once PG_ABORT and its optional suffix match, the rule is pinned: later failures leave an
    // error inside a PG_ABORT_STATEMENT node instead of rolling back.
    pinned_ = result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If a node of this statement type, or one extending it, already ends here starting at the
    // same offset, this marker is dropped so the same span is not wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), PG_ABORT_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ABORT_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned partial parse still counts as success, so the caller does not try other statement
    // rules over the same tokens.
    return result_ || pinned_;
  }

  // PG_ANALYZE PG_VERBOSE? table_opt_column_list?
  public static boolean analyze_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "analyze_statement")) return false;
    if (!nextTokenIs(builder_, PG_ANALYZE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ANALYZE);
    result_ = result_ && analyze_statement_1(builder_, level_ + 1);
    // VERBOSE is optional and analyze_statement_1 always returns true, so the bare ANALYZE keyword
    // is enough to pin this rule.
    pinned_ = result_;
    result_ = result_ && analyze_statement_2(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), PG_ANALYZE_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ANALYZE_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_VERBOSE?
  private static boolean analyze_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "analyze_statement_1")) return false;
    // The result is ignored because the token is optional; the builder only advances if PG_VERBOSE
    // is present.
    consumeToken(builder_, PG_VERBOSE);
    return true;
  }

  // table_opt_column_list?
  private static boolean analyze_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "analyze_statement_2")) return false;
    table_opt_column_list(builder_, level_ + 1);
    return true;
  }

  // PG_BEGIN work_or_tx_opt tx_mode_list?
  public static boolean begin_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "begin_statement")) return false;
    if (!nextTokenIs(builder_, PG_BEGIN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_BEGIN);
    result_ = result_ && work_or_tx_opt(builder_, level_ + 1);
    // Pinning after work_or_tx_opt means a following tx_mode_list is optional, and a bad one is
    // reported inside the BEGIN node.
    pinned_ = result_;
    result_ = result_ && begin_statement_2(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), PG_BEGIN_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_BEGIN_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // tx_mode_list?
  private static boolean begin_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "begin_statement_2")) return false;
    tx_mode_list(builder_, level_ + 1);
    return true;
  }

  // PG_CHECKPOINT
  public static boolean checkpoint_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "checkpoint_statement")) return false;
    if (!nextTokenIs(builder_, PG_CHECKPOINT)) return false;
    boolean result_ = false;
    // pinned_ is never set here, so this rule either consumes PG_CHECKPOINT or rolls back
    // completely.
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CHECKPOINT);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), PG_CHECKPOINT_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_CHECKPOINT_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_CLOSE close_statement_1
  public static boolean close_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "close_statement")) return false;
    if (!nextTokenIs(builder_, PG_CLOSE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CLOSE);
    result_ = result_ && close_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), PG_CLOSE_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_CLOSE_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // close_statement_1_0
  private static boolean close_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "close_statement_1")) return false;
    return close_statement_1_0(builder_, level_ + 1);
  }

  // cursor_reference|PG_ALL
  private static boolean close_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "close_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A cursor reference is tried before PG_ALL. When both fail, the marker rolls the builder back
    // so nothing is consumed.
    result_ = parseReference(builder_, level_ + 1, SQL_CURSOR_REFERENCE);
    if (!result_) result_ = consumeToken(builder_, PG_ALL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // PG_CLUSTER PG_VERBOSE? cluster_statement_2
  public static boolean cluster_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cluster_statement")) return false;
    if (!nextTokenIs(builder_, PG_CLUSTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CLUSTER);
    result_ = result_ && cluster_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && cluster_statement_2(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), PG_CLUSTER_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_CLUSTER_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_VERBOSE?
  private static boolean cluster_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cluster_statement_1")) return false;
    consumeToken(builder_, PG_VERBOSE);
    return true;
  }

  // cluster_statement_2_0
  private static boolean cluster_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cluster_statement_2")) return false;
    return cluster_statement_2_0(builder_, level_ + 1);
  }

  // cluster_statement_2_0_0|cluster_statement_2_0_1
  private static boolean cluster_statement_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cluster_statement_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The "index ON table" form must be tried first. The table form accepts any single reference
    // because its USING part is optional, so trying it first would leave "ON table" unparsed.
    result_ = cluster_statement_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = cluster_statement_2_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // index_reference PG_ON table_reference
  private static boolean cluster_statement_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cluster_statement_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SQL_INDEX_REFERENCE);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE);
    // Rolling back on a partial match, for example an index name with no ON, lets the table-only
    // alternative start again from the same token.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // table_reference cluster_statement_2_0_1_1
  private static boolean cluster_statement_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cluster_statement_2_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE);
    result_ = result_ && cluster_statement_2_0_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // cluster_statement_2_0_1_1_0?
  private static boolean cluster_statement_2_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cluster_statement_2_0_1_1")) return false;
    // USING is optional, so a missing or incomplete USING clause still leaves this branch
    // successful after the table reference.
    cluster_statement_2_0_1_1_0(builder_, level_ + 1);
    return true;
  }

  // PG_USING index_reference
  private static boolean cluster_statement_2_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cluster_statement_2_0_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_USING);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_INDEX_REFERENCE);
    // A USING without an index reference is rolled back whole, leaving PG_USING for whatever
    // follows.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // PG_COMMENT PG_ON object_ref PG_IS string
  public static boolean comment_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "comment_statement")) return false;
    if (!nextTokenIs(builder_, PG_COMMENT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_COMMENT);
    result_ = result_ && consumeToken(builder_, PG_ON);
    // The rule pins after COMMENT ON, so every later mismatch becomes an error inside
    // PG_COMMENT_STATEMENT.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, object_ref(builder_, level_ + 1));
    // pinned_ comes first and result_ last, so PG_IS and the string are still parsed after
    // object_ref has failed. Parsing continues past the first error, and each missing part goes
    // through report_error_.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_IS)) && result_;
    result_ = pinned_ && parseString(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), PG_COMMENT_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_COMMENT_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_COMMIT PG_PREPARED number
  public static boolean commit_prepared_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "commit_prepared_statement")) return false;
    if (!nextTokenIs(builder_, PG_COMMIT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_COMMIT);
    // Both COMMIT rules start with PG_COMMIT. Pinning only after PG_PREPARED means a plain COMMIT
    // is rolled back here and not claimed by this rule.
    result_ = result_ && consumeToken(builder_, PG_PREPARED);
    pinned_ = result_;
    // A missing number after COMMIT PREPARED leaves a PG_COMMIT_PREPARED_STATEMENT containing an
    // error, because the rule is already pinned.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), PG_COMMIT_PREPARED_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_COMMIT_PREPARED_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_COMMIT work_or_tx_opt
  public static boolean commit_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "commit_statement")) return false;
    if (!nextTokenIs(builder_, PG_COMMIT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_COMMIT);
    result_ = result_ && work_or_tx_opt(builder_, level_ + 1);
    // Pinning right after the keyword and optional suffix means any COMMIT that reaches this rule
    // yields a PG_COMMIT_STATEMENT node.
    pinned_ = result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), PG_COMMIT_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_COMMIT_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
