/*
 * Parses PostgreSQL utility statements with recursive descent on an IntelliJ PsiBuilder:
 * transaction control, COPY, cursors, locking, SET/SHOW/RESET, EXPLAIN, VACUUM, COMMENT ON and
 * similar commands, each rule returning whether it matched. other_statement is the entry point: it
 * tries each statement rule in a fixed order and wraps the winner in a PG_OTHER_STATEMENT node.
 * Statement rules open a marker, delegate to numbered helper rules, then close the marker as their
 * own node type, drop it, or roll back to it. Helper rules drop their marker on success and roll
 * back on failure, so a failed attempt leaves the token position unchanged for the next
 * alternative. Most public statement rules pin after their leading keywords; once pinned they keep
 * the node and report success even if later parts fail. Rules share no state apart from the
 * builder's position and marker stack, and each call passes level_ + 1 into recursion_guard_,
 * which can refuse the call.
 */
package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.*;
import static com.intellij.sql.dialects.postgresql.PgDmlParsing.query_expression;
import static com.intellij.sql.dialects.postgresql.PgDmlParsing.values_expression;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.boolean_literal;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.column_list_as_ref_list;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.table_opt_column_list;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgDdlParsing.type_element_list;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_STATEMENT_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CURSOR_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_SAVEPOINT_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.aggregate_ref;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.*;
import static com.intellij.sql.dialects.postgresql.PgDdlParsing.to_or_eq;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_ROLE_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_USER_REFERENCE;

/**
 * Parsing rules for PostgreSQL statements such as ABORT, ANALYZE, BEGIN, CLUSTER, COMMENT and COMMIT.
 */
public class PgOtherParsing {
  /**
   * Logger whose category is this class's fully qualified name; the field is public, static and
   * not final.
   */
  public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.postgresql.PgOtherParsing");

  // PG_ABORT work_or_tx_opt
  public static boolean abort_statement(PsiBuilder builder_, int level_) {
    // Each rule first asks recursion_guard_ about level_. A refusal makes the rule fail before any
    // marker is opened, so there is nothing to undo.
    if (!recursion_guard_(builder_, level_, "abort_statement")) return false;
    // Cheap look-ahead: unless the current token is ABORT, the rule fails at once. This lets
    // other_statement skip this alternative without creating a marker.
    if (!nextTokenIs(builder_, PG_ABORT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The offset where this statement starts; below it is compared with the start of the latest
    // completed node.
    int start_ = builder_.getCurrentOffset();
    // This marker becomes the PG_ABORT_STATEMENT node, is dropped, or rolls the builder back to
    // this point.
    Marker marker_ = builder_.mark();
    // Opens an error-recording section that exitErrorRecordingSection below closes. No return
    // statement sits between the two, so they are paired on every path through the method.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ABORT);
    // work_or_tx_opt returns true unless its recursion guard refuses. So once ABORT has been
    // consumed the result is normally still true, and ABORT, ABORT WORK and ABORT TRANSACTION all
    // arrive here with result_ true.
    result_ = result_ && work_or_tx_opt(builder_, level_ + 1);
    // Pin point. From here the input is treated as an abort statement, and the method reports
    // success even if a later part fails.
    pinned_ = result_;
    // The latest completed node is examined only on success. On failure last_ is null, and the
    // marker is either rolled back or closed.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // Suppose the latest completed node starts at this statement's offset and its type already
    // extends PG_ABORT_STATEMENT. Wrapping it would nest an equivalent node, so the marker is
    // dropped. If nothing matched and nothing was pinned, the tokens are given back. Otherwise the
    // marker is closed as PG_ABORT_STATEMENT.
    if (last_ != null && last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), PG_ABORT_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ABORT_STATEMENT);
    // Closes the section with the current result and pin state; its return value replaces result_.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns result_ || pinned_, so a pinned but incomplete statement still counts as matched.
    // Callers such as other_statement then stop trying further alternatives.
    return result_ || pinned_;
  }

  // PG_ANALYZE PG_VERBOSE? table_opt_column_list?
  public static boolean analyze_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "analyze_statement")) return false;
    // Only ANALYZE can start this rule. Any other first token fails here with no side effects.
    if (!nextTokenIs(builder_, PG_ANALYZE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ANALYZE);
    // The optional VERBOSE helper returns true unless guarded. The pin below therefore takes
    // effect right after ANALYZE, whether or not VERBOSE is present.
    result_ = result_ && analyze_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    // The target is optional too, so a bare ANALYZE succeeds. ANALYZE VERBOSE t (a) takes VERBOSE
    // in the previous step and then the table with its column list here.
    result_ = result_ && analyze_statement_2(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // Same three-way node decision as abort_statement, with PG_ANALYZE_STATEMENT as the node type.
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
    // The result of consumeToken is ignored. VERBOSE is taken if present, and the optional part
    // succeeds either way.
    consumeToken(builder_, PG_VERBOSE);
    return true;
  }

  // table_opt_column_list?
  private static boolean analyze_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "analyze_statement_2")) return false;
    // The result of table_opt_column_list is ignored, so ANALYZE with no table still completes.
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
    // WORK or TRANSACTION is optional, so pinning happens right after BEGIN. BEGIN TRANSACTION
    // ISOLATION LEVEL SERIALIZABLE pins after TRANSACTION, and the mode list is parsed next.
    result_ = result_ && work_or_tx_opt(builder_, level_ + 1);
    pinned_ = result_;
    // Transaction modes are optional. begin_statement_2 returns true, so BEGIN alone completes the
    // statement.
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
    // tx_mode_list checks for ISOLATION or READ before doing anything. On any other token it fails
    // without opening a marker, and this optional wrapper still reports success.
    tx_mode_list(builder_, level_ + 1);
    return true;
  }

  // PG_CHECKPOINT
  public static boolean checkpoint_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "checkpoint_statement")) return false;
    if (!nextTokenIs(builder_, PG_CHECKPOINT)) return false;
    boolean result_ = false;
    // pinned_ is never set in this rule and stays false.
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // CHECKPOINT takes no arguments; any following tokens are left to the caller.
    result_ = consumeToken(builder_, PG_CHECKPOINT);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // With no pin, the node is closed exactly when CHECKPOINT was consumed, unless an extending
    // node already starts here.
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
    // The target is required: a cursor name or ALL. The pin is set only after the target matches,
    // so CLOSE followed by anything else rolls back to before CLOSE.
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
    // Thin wrapper that forwards to the alternation one level deeper.
    return close_statement_1_0(builder_, level_ + 1);
  }

  // cursor_reference|PG_ALL
  private static boolean close_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "close_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The cursor reference is tried first; ALL is consumed only if no cursor reference parses at
    // this position.
    result_ = parseReference(builder_, level_ + 1, SQL_CURSOR_REFERENCE);
    if (!result_) result_ = consumeToken(builder_, PG_ALL);
    // On failure the single marker undoes both attempts, so the builder returns to the token after
    // CLOSE.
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
    // VERBOSE is optional and its helper returns true. The pin therefore lands right after CLUSTER
    // [VERBOSE], and a CLUSTER whose target then fails still produces a node.
    result_ = result_ && cluster_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    // One of the two target forms is required. Because the pin is already set, a failure here
    // keeps the node, and the unmatched target tokens are left for the caller.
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
    // Forwarding wrapper for the target alternation.
    return cluster_statement_2_0(builder_, level_ + 1);
  }

  // cluster_statement_2_0_0|cluster_statement_2_0_1
  private static boolean cluster_statement_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cluster_statement_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The index-ON-table form is tried first. CLUSTER idx ON tab matches it. For CLUSTER tab USING
    // idx the first reference parses but ON is missing, so that form rolls back and the table form
    // is tried.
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
    // Index reference, ON and table reference must all succeed; the && chain stops at the first
    // failure.
    result_ = parseReference(builder_, level_ + 1, SQL_INDEX_REFERENCE);
    result_ = result_ && consumeToken(builder_, PG_ON);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // table_reference cluster_statement_2_0_1_1
  private static boolean cluster_statement_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cluster_statement_2_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Table form: a table reference followed by an optional USING index clause.
    result_ = parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE);
    result_ = result_ && cluster_statement_2_0_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // cluster_statement_2_0_1_1_0?
  private static boolean cluster_statement_2_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cluster_statement_2_0_1_1")) return false;
    // USING index is optional, so CLUSTER tab alone succeeds through this branch.
    cluster_statement_2_0_1_1_0(builder_, level_ + 1);
    return true;
  }

  // PG_USING index_reference
  private static boolean cluster_statement_2_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "cluster_statement_2_0_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // USING with no index reference after it is rolled back, so USING stays unconsumed and the
    // optional part is empty.
    result_ = consumeToken(builder_, PG_USING);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_INDEX_REFERENCE);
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
    // Both COMMENT and ON must match before pinning. COMMENT followed by anything else rolls back
    // completely.
    result_ = result_ && consumeToken(builder_, PG_ON);
    pinned_ = result_;
    // After the pin, every remaining part is still attempted. The result of object_ref is passed
    // through report_error_, and result_ stays true only while every part has succeeded.
    result_ = result_ && report_error_(builder_, object_ref(builder_, level_ + 1));
    // result_ comes last in the && chain. Once pinned, IS is therefore still attempted after a
    // broken object reference instead of short-circuiting. Before the pin, pinned_ is false and
    // the chain stops at once.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_IS)) && result_;
    // The comment text is parsed by parseString. For COMMENT ON TABLE t IS 'x', all four parts
    // succeed and result_ stays true.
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
    // Pins only after COMMIT PREPARED, so a plain COMMIT rolls back here and other_statement falls
    // through to commit_statement.
    result_ = result_ && consumeToken(builder_, PG_PREPARED);
    pinned_ = result_;
    // The transaction identifier is parsed with parseNumber. If that fails, the statement is
    // already pinned and is still closed as PG_COMMIT_PREPARED_STATEMENT.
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
    // Pins right after COMMIT [WORK|TRANSACTION]. For this reason commit_prepared_statement must
    // run first. Otherwise COMMIT PREPARED 5 would stop after COMMIT and leave PREPARED 5
    // unparsed.
    result_ = result_ && work_or_tx_opt(builder_, level_ + 1);
    pinned_ = result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), PG_COMMIT_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_COMMIT_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }


  /* ********************************************************** */
  // PG_DATA_DIRECTORY   |
  //   PG_CONFIG_FILE   |
  //   PG_HBA_FILE   |
  //   PG_IDENT_FILE	|
  //   PG_EXTERNAL_PID_FILE   |
  //   PG_LISTEN_ADDRESSES   |
  //   PG_PORT   |
  //   PG_MAX_CONNECTIONS   |
  //   PG_SUPERUSER_RESERVED_CONNECTIONS   |
  //   PG_UNIX_SOCKET_DIRECTORY   |
  //   PG_UNIX_SOCKET_GROUP   |
  //   PG_UNIX_SOCKET_PERMISSIONS   |
  //   PG_BONJOUR_NAME   |
  //   PG_BONJOUR   |
  //   PG_TCP_KEEPALIVES_IDLE   |
  //   PG_TCP_KEEPALIVES_INTERVAL   |
  //   PG_TCP_KEEPALIVES_COUNT   |
  //   PG_AUTHENTICATION_TIMEOUT   |
  //   PG_SSL_CIPHERS   |
  //   PG_SSL_RENEGOTIATION_LIMIT   |
  //   PG_SSL |
  //   PG_PASSWORD_ENCRYPTION   |
  //   PG_KRB_SERVER_KEYFILE   |
  //   PG_KRB_SRVNAME   |
  //   PG_KRB_CASEINS_USERS   |
  //   PG_DB_USER_NAMESPACE   |
  //   PG_SHARED_BUFFERS   |
  //   PG_TEMP_BUFFERS   |
  //   PG_MAX_PREPARED_TRANSACTIONS   |
  //   PG_WORK_MEM   |
  //   PG_MAINTENANCE_WORK_MEM   |
  //   PG_MAX_STACK_DEPTH   |
  //   PG_MAX_FILES_PER_PROCESS   |
  //   PG_SHARED_PRELOAD_LIBRARIES   |
  //   PG_VACUUM_COST_DELAY   |
  //   PG_VACUUM_COST_PAGE_HIT   |
  //   PG_VACUUM_COST_PAGE_MISS   |
  //   PG_VACUUM_COST_PAGE_DIRTY   |
  //   PG_VACUUM_COST_LIMIT   |
  //   PG_BGWRITER_DELAY   |
  //   PG_BGWRITER_LRU_MAXPAGES   |
  //   PG_BGWRITER_LRU_MULTIPLIER   |
  //   PG_EFFECTIVE_IO_CONCURRENCY   |
  //   PG_WAL_LEVEL   |
  //   PG_FSYNC   |
  //   PG_SYNCHRONOUS_COMMIT   |
  //   PG_WAL_SYNC_METHOD   |
  //   PG_FULL_PAGE_WRITES   |
  //   PG_WAL_BUFFERS   |
  //   PG_WAL_WRITER_DELAY   |
  //   PG_COMMIT_DELAY   |
  //   PG_COMMIT_SIBLINGS   |
  //   PG_CHECKPOINT_SEGMENTS   |
  //   PG_CHECKPOINT_TIMEOUT   |
  //   PG_CHECKPOINT_COMPLETION_TARGET   |
  //   PG_CHECKPOINT_WARNING   |
  //   PG_ARCHIVE_MODE   |
  //   PG_ARCHIVE_COMMAND   |
  //   PG_ARCHIVE_TIMEOUT   |
  //   PG_MAX_WAL_SENDERS   |
  //   PG_WAL_SENDER_DELAY   |
  //   PG_WAL_KEEP_SEGMENTS   |
  //   PG_VACUUM_DEFER_CLEANUP_AGE   |
  //   PG_HOT_STANDBY   |
  //   PG_MAX_STANDBY_ARCHIVE_DELAY   |
  //   PG_MAX_STANDBY_STREAMING_DELAY   |
  //   PG_ENABLE_BITMAPSCAN   |
  //   PG_ENABLE_HASHAGG   |
  //   PG_ENABLE_HASHJOIN   |
  //   PG_ENABLE_INDEXSCAN   |
  //   PG_ENABLE_MATERIAL   |
  //   PG_ENABLE_MERGEJOIN   |
  //   PG_ENABLE_NESTLOOP   |
  //   PG_ENABLE_SEQSCAN   |
  //   PG_ENABLE_SORT   |
  //   PG_ENABLE_TIDSCAN   |
  //   PG_SEQ_PAGE_COST   |
  //   PG_RANDOM_PAGE_COST   |
  //   PG_CPU_TUPLE_COST   |
  //   PG_CPU_INDEX_TUPLE_COST   |
  //   PG_CPU_OPERATOR_COST   |
  //   PG_EFFECTIVE_CACHE_SIZE   |
  //   PG_GEQO_EFFORT   |
  //   PG_GEQO_THRESHOLD   |
  //   PG_GEQO_SEED   |
  //   PG_GEQO_POOL_SIZE   |
  //   PG_GEQO_GENERATIONS   |
  //   PG_GEQO_SELECTION_BIAS   |
  //   PG_GEQO   |
  //   PG_DEFAULT_STATISTICS_TARGET   |
  //   PG_CONSTRAINT_EXCLUSION   |
  //   PG_CURSOR_TUPLE_FRACTION   |
  //   PG_FROM_COLLAPSE_LIMIT   |
  //   PG_JOIN_COLLAPSE_LIMIT   |
  //   PG_LOG_DESTINATION   |
  //   PG_LOGGING_COLLECTOR   |
  //   PG_LOG_DIRECTORY   |
  //   PG_LOG_FILENAME   |
  //   PG_LOG_ROTATION_AGE   |
  //   PG_LOG_ROTATION_SIZE   |
  //   PG_LOG_TRUNCATE_ON_ROTATION   |
  //   PG_SYSLOG_FACILITY   |
  //   PG_SYSLOG_IDENT   |
  //   PG_SILENT_MODE   |
  //   PG_CLIENT_MIN_MESSAGES   |
  //   PG_LOG_MIN_MESSAGES   |
  //   PG_LOG_MIN_ERROR_STATEMENT   |
  //   PG_LOG_MIN_DURATION_STATEMENT   |
  //   PG_APPLICATION_NAME   |
  //   PG_DEBUG_PRINT_PARSE   |
  //   PG_DEBUG_PRINT_REWRITTEN   |
  //   PG_DEBUG_PRINT_PLAN   |
  //   PG_DEBUG_PRETTY_PRINT   |
  //   PG_LOG_CHECKPOINTS   |
  //   PG_LOG_CONNECTIONS   |
  //   PG_LOG_DISCONNECTIONS   |
  //   PG_LOG_DURATION   |
  //   PG_LOG_ERROR_VERBOSITY   |
  //   PG_LOG_HOSTNAME   |
  //   PG_LOG_LINE_PREFIX   |
  //   PG_LOG_LOCK_WAITS   |
  //   PG_LOG_STATEMENT_STATS   |
  //   PG_LOG_TEMP_FILES   |
  //   PG_LOG_TIMEZONE   |
  //   PG_TRACK_ACTIVITIES   |
  //   PG_TRACK_ACTIVITY_QUERY_SIZE   |
  //   PG_TRACK_COUNTS   |
  //   PG_TRACK_FUNCTIONS   |
  //   PG_UPDATE_PROCESS_TITLE   |
  //   PG_STATS_TEMP_DIRECTORY   |
  //   PG_LOG_STATEMENT   |
  //   PG_LOG_PARSER_STATS   |
  //   PG_LOG_PLANNER_STATS   |
  //   PG_LOG_EXECUTOR_STATS   |
  //   PG_AUTOVACUUM_VACUUM_COST_LIMIT   |
  //   PG_LOG_AUTOVACUUM_MIN_DURATION   |
  //   PG_AUTOVACUUM_MAX_WORKERS   |
  //   PG_AUTOVACUUM_NAPTIME   |
  //   PG_AUTOVACUUM_VACUUM_THRESHOLD   |
  //   PG_AUTOVACUUM_ANALYZE_THRESHOLD   |
  //   PG_AUTOVACUUM_VACUUM_SCALE_FACTOR   |
  //   PG_AUTOVACUUM_ANALYZE_SCALE_FACTOR   |
  //   PG_AUTOVACUUM_FREEZE_MAX_AGE   |
  //   PG_AUTOVACUUM_VACUUM_COST_DELAY   |
  //   PG_AUTOVACUUM   |
  //   PG_SEARCH_PATH   |
  //   PG_DEFAULT_TABLESPACE   |
  //   PG_TEMP_TABLESPACES   |
  //   PG_CHECK_FUNCTION_BODIES   |
  //   PG_DEFAULT_TRANSACTION_ISOLATION   |
  //   PG_DEFAULT_TRANSACTION_READ_ONLY   |
  //   PG_SESSION_REPLICATION_ROLE   |
  //   PG_STATEMENT_TIMEOUT   |
  //   PG_VACUUM_FREEZE_TABLE_AGE   |
  //   PG_VACUUM_FREEZE_MIN_AGE   |
  //   PG_BYTEA_OUTPUT   |
  //   PG_XMLBINARY   |
  //   PG_XMLOPTION   |
  //   PG_DATESTYLE   |
  //   PG_INTERVALSTYLE   |
  //   PG_TIMEZONE_ABBREVIATIONS   |
  //   PG_TIMEZONE   |
  //   PG_EXTRA_FLOAT_DIGITS   |
  //   PG_CLIENT_ENCODING   |
  //   PG_LC_MESSAGES   |
  //   PG_LC_MONETARY   |
  //   PG_LC_NUMERIC   |
  //   PG_LC_TIME   |
  //   PG_DEFAULT_TEXT_SEARCH_CONFIG   |
  //   PG_DYNAMIC_LIBRARY_PATH   |
  //   PG_GIN_FUZZY_SEARCH_LIMIT   |
  //   PG_LOCAL_PRELOAD_LIBRARIES   |
  //   PG_DEADLOCK_TIMEOUT   |
  //   PG_MAX_LOCKS_PER_TRANSACTION   |
  //   PG_ARRAY_NULLS   |
  //   PG_BACKSLASH_QUOTE   |
  //   PG_DEFAULT_WITH_OIDS   |
  //   PG_ESCAPE_STRING_WARNING   |
  //   PG_LO_COMPAT_PRIVILEGES   |
  //   PG_SQL_INHERITANCE   |
  //   PG_STANDARD_CONFORMING_STRINGS   |
  // 	 PG_SYNCHRONIZE_SEQSCANS   |
  //   PG_TRANSFORM_NULL_EQUALS   |
  //   PG_BLOCK_SIZE   |
  //   PG_INTEGER_DATETIMES   |
  //   PG_LC_COLLATE   |
  //   PG_LC_CTYPE   |
  //   PG_MAX_FUNCTION_ARGS   |
  //   PG_MAX_IDENTIFIER_LENGTH   |
  //   PG_MAX_INDEX_KEYS   |
  //   PG_SEGMENT_SIZE   |
  //   PG_SERVER_ENCODING   |
  //   PG_SERVER_VERSION_NUM   |
  //   PG_SERVER_VERSION   |
  //   PG_WAL_BLOCK_SIZE   |
  //   PG_WAL_SEGMENT_SIZE   |
  //   PG_CUSTOM_VARIABLE_CLASSES   |
  //   PG_ALLOW_SYSTEM_TABLE_MODS   |
  //   PG_DEBUG_ASSERTIONS   |
  //   PG_IGNORE_SYSTEM_INDEXES   |
  //   PG_POST_AUTH_DELAY   |
  //   PG_PRE_AUTH_DELAY   |
  //   PG_TRACE_NOTIFY   |
  //   PG_TRACE_RECOVERY_MESSAGES   |
  //   PG_TRACE_SORT   |
  //   PG_TRACE_LOCKS   |
  //   PG_TRACE_LWLOCKS   |
  //   PG_TRACE_USERLOCKS   |
  //   PG_TRACE_LOCK_OIDMIN   |
  //   PG_TRACE_LOCK_TABLE   |
  //   PG_DEBUG_DEADLOCKS   |
  //   PG_LOG_BTREE_BUILD_STATS   |
  //   PG_WAL_DEBUG   |
  //   PG_ZERO_DAMAGED_PAGES
  static boolean configuration_parameter(PsiBuilder builder_, int level_) {
    // Used by reset_statement, set_statement and show_parameter to recognise a configuration name.
    // It is package-private and creates no node of its own.
    if (!recursion_guard_(builder_, level_, "configuration_parameter")) return false;
    boolean result_ = false;
    // One marker covers the whole alternation. On success it is dropped, so the matched keyword
    // stays a plain leaf inside the caller's node.
    Marker marker_ = builder_.mark();
    // Each alternative is a single token type, and consumeToken with a type takes the current
    // token only when its type matches. At most one line can therefore match, and the order of the
    // checks changes only how many comparisons run, not which parameter is recognised.
    result_ = consumeToken(builder_, PG_DATA_DIRECTORY);
    if (!result_) result_ = consumeToken(builder_, PG_CONFIG_FILE);
    if (!result_) result_ = consumeToken(builder_, PG_HBA_FILE);
    if (!result_) result_ = consumeToken(builder_, PG_IDENT_FILE);
    if (!result_) result_ = consumeToken(builder_, PG_EXTERNAL_PID_FILE);
    if (!result_) result_ = consumeToken(builder_, PG_LISTEN_ADDRESSES);
    if (!result_) result_ = consumeToken(builder_, PG_PORT);
    if (!result_) result_ = consumeToken(builder_, PG_MAX_CONNECTIONS);
    if (!result_) result_ = consumeToken(builder_, PG_SUPERUSER_RESERVED_CONNECTIONS);
    if (!result_) result_ = consumeToken(builder_, PG_UNIX_SOCKET_DIRECTORY);
    if (!result_) result_ = consumeToken(builder_, PG_UNIX_SOCKET_GROUP);
    if (!result_) result_ = consumeToken(builder_, PG_UNIX_SOCKET_PERMISSIONS);
    if (!result_) result_ = consumeToken(builder_, PG_BONJOUR_NAME);
    // PG_BONJOUR after PG_BONJOUR_NAME, and PG_SSL after PG_SSL_CIPHERS further down, are separate
    // token types. The order does not act as a longest-prefix rule.
    if (!result_) result_ = consumeToken(builder_, PG_BONJOUR);
    if (!result_) result_ = consumeToken(builder_, PG_TCP_KEEPALIVES_IDLE);
    if (!result_) result_ = consumeToken(builder_, PG_TCP_KEEPALIVES_INTERVAL);
    if (!result_) result_ = consumeToken(builder_, PG_TCP_KEEPALIVES_COUNT);
    if (!result_) result_ = consumeToken(builder_, PG_AUTHENTICATION_TIMEOUT);
    if (!result_) result_ = consumeToken(builder_, PG_SSL_CIPHERS);
    if (!result_) result_ = consumeToken(builder_, PG_SSL_RENEGOTIATION_LIMIT);
    if (!result_) result_ = consumeToken(builder_, PG_SSL);
    if (!result_) result_ = consumeToken(builder_, PG_PASSWORD_ENCRYPTION);
    if (!result_) result_ = consumeToken(builder_, PG_KRB_SERVER_KEYFILE);
    if (!result_) result_ = consumeToken(builder_, PG_KRB_SRVNAME);
    if (!result_) result_ = consumeToken(builder_, PG_KRB_CASEINS_USERS);
    if (!result_) result_ = consumeToken(builder_, PG_DB_USER_NAMESPACE);
    if (!result_) result_ = consumeToken(builder_, PG_SHARED_BUFFERS);
    if (!result_) result_ = consumeToken(builder_, PG_TEMP_BUFFERS);
    if (!result_) result_ = consumeToken(builder_, PG_MAX_PREPARED_TRANSACTIONS);
    if (!result_) result_ = consumeToken(builder_, PG_WORK_MEM);
    if (!result_) result_ = consumeToken(builder_, PG_MAINTENANCE_WORK_MEM);
    if (!result_) result_ = consumeToken(builder_, PG_MAX_STACK_DEPTH);
    if (!result_) result_ = consumeToken(builder_, PG_MAX_FILES_PER_PROCESS);
    if (!result_) result_ = consumeToken(builder_, PG_SHARED_PRELOAD_LIBRARIES);
    if (!result_) result_ = consumeToken(builder_, PG_VACUUM_COST_DELAY);
    if (!result_) result_ = consumeToken(builder_, PG_VACUUM_COST_PAGE_HIT);
    if (!result_) result_ = consumeToken(builder_, PG_VACUUM_COST_PAGE_MISS);
    if (!result_) result_ = consumeToken(builder_, PG_VACUUM_COST_PAGE_DIRTY);
    if (!result_) result_ = consumeToken(builder_, PG_VACUUM_COST_LIMIT);
    if (!result_) result_ = consumeToken(builder_, PG_BGWRITER_DELAY);
    if (!result_) result_ = consumeToken(builder_, PG_BGWRITER_LRU_MAXPAGES);
    if (!result_) result_ = consumeToken(builder_, PG_BGWRITER_LRU_MULTIPLIER);
    if (!result_) result_ = consumeToken(builder_, PG_EFFECTIVE_IO_CONCURRENCY);
    if (!result_) result_ = consumeToken(builder_, PG_WAL_LEVEL);
    if (!result_) result_ = consumeToken(builder_, PG_FSYNC);
    if (!result_) result_ = consumeToken(builder_, PG_SYNCHRONOUS_COMMIT);
    if (!result_) result_ = consumeToken(builder_, PG_WAL_SYNC_METHOD);
    if (!result_) result_ = consumeToken(builder_, PG_FULL_PAGE_WRITES);
    if (!result_) result_ = consumeToken(builder_, PG_WAL_BUFFERS);
    if (!result_) result_ = consumeToken(builder_, PG_WAL_WRITER_DELAY);
    if (!result_) result_ = consumeToken(builder_, PG_COMMIT_DELAY);
    if (!result_) result_ = consumeToken(builder_, PG_COMMIT_SIBLINGS);
    if (!result_) result_ = consumeToken(builder_, PG_CHECKPOINT_SEGMENTS);
    if (!result_) result_ = consumeToken(builder_, PG_CHECKPOINT_TIMEOUT);
    if (!result_) result_ = consumeToken(builder_, PG_CHECKPOINT_COMPLETION_TARGET);
    if (!result_) result_ = consumeToken(builder_, PG_CHECKPOINT_WARNING);
    if (!result_) result_ = consumeToken(builder_, PG_ARCHIVE_MODE);
    if (!result_) result_ = consumeToken(builder_, PG_ARCHIVE_COMMAND);
    if (!result_) result_ = consumeToken(builder_, PG_ARCHIVE_TIMEOUT);
    if (!result_) result_ = consumeToken(builder_, PG_MAX_WAL_SENDERS);
    if (!result_) result_ = consumeToken(builder_, PG_WAL_SENDER_DELAY);
    if (!result_) result_ = consumeToken(builder_, PG_WAL_KEEP_SEGMENTS);
    if (!result_) result_ = consumeToken(builder_, PG_VACUUM_DEFER_CLEANUP_AGE);
    if (!result_) result_ = consumeToken(builder_, PG_HOT_STANDBY);
    if (!result_) result_ = consumeToken(builder_, PG_MAX_STANDBY_ARCHIVE_DELAY);
    if (!result_) result_ = consumeToken(builder_, PG_MAX_STANDBY_STREAMING_DELAY);
    if (!result_) result_ = consumeToken(builder_, PG_ENABLE_BITMAPSCAN);
    if (!result_) result_ = consumeToken(builder_, PG_ENABLE_HASHAGG);
    if (!result_) result_ = consumeToken(builder_, PG_ENABLE_HASHJOIN);
    if (!result_) result_ = consumeToken(builder_, PG_ENABLE_INDEXSCAN);
    if (!result_) result_ = consumeToken(builder_, PG_ENABLE_MATERIAL);
    if (!result_) result_ = consumeToken(builder_, PG_ENABLE_MERGEJOIN);
    if (!result_) result_ = consumeToken(builder_, PG_ENABLE_NESTLOOP);
    if (!result_) result_ = consumeToken(builder_, PG_ENABLE_SEQSCAN);
    if (!result_) result_ = consumeToken(builder_, PG_ENABLE_SORT);
    if (!result_) result_ = consumeToken(builder_, PG_ENABLE_TIDSCAN);
    if (!result_) result_ = consumeToken(builder_, PG_SEQ_PAGE_COST);
    if (!result_) result_ = consumeToken(builder_, PG_RANDOM_PAGE_COST);
    if (!result_) result_ = consumeToken(builder_, PG_CPU_TUPLE_COST);
    if (!result_) result_ = consumeToken(builder_, PG_CPU_INDEX_TUPLE_COST);
    if (!result_) result_ = consumeToken(builder_, PG_CPU_OPERATOR_COST);
    if (!result_) result_ = consumeToken(builder_, PG_EFFECTIVE_CACHE_SIZE);
    if (!result_) result_ = consumeToken(builder_, PG_GEQO_EFFORT);
    if (!result_) result_ = consumeToken(builder_, PG_GEQO_THRESHOLD);
    if (!result_) result_ = consumeToken(builder_, PG_GEQO_SEED);
    if (!result_) result_ = consumeToken(builder_, PG_GEQO_POOL_SIZE);
    if (!result_) result_ = consumeToken(builder_, PG_GEQO_GENERATIONS);
    if (!result_) result_ = consumeToken(builder_, PG_GEQO_SELECTION_BIAS);
    // PG_GEQO follows the longer GEQO names. Like the other pairs this is harmless, because each
    // name is its own token type.
    if (!result_) result_ = consumeToken(builder_, PG_GEQO);
    if (!result_) result_ = consumeToken(builder_, PG_DEFAULT_STATISTICS_TARGET);
    if (!result_) result_ = consumeToken(builder_, PG_CONSTRAINT_EXCLUSION);
    if (!result_) result_ = consumeToken(builder_, PG_CURSOR_TUPLE_FRACTION);
    if (!result_) result_ = consumeToken(builder_, PG_FROM_COLLAPSE_LIMIT);
    if (!result_) result_ = consumeToken(builder_, PG_JOIN_COLLAPSE_LIMIT);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_DESTINATION);
    if (!result_) result_ = consumeToken(builder_, PG_LOGGING_COLLECTOR);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_DIRECTORY);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_FILENAME);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_ROTATION_AGE);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_ROTATION_SIZE);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_TRUNCATE_ON_ROTATION);
    if (!result_) result_ = consumeToken(builder_, PG_SYSLOG_FACILITY);
    if (!result_) result_ = consumeToken(builder_, PG_SYSLOG_IDENT);
    if (!result_) result_ = consumeToken(builder_, PG_SILENT_MODE);
    if (!result_) result_ = consumeToken(builder_, PG_CLIENT_MIN_MESSAGES);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_MIN_MESSAGES);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_MIN_ERROR_STATEMENT);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_MIN_DURATION_STATEMENT);
    if (!result_) result_ = consumeToken(builder_, PG_APPLICATION_NAME);
    if (!result_) result_ = consumeToken(builder_, PG_DEBUG_PRINT_PARSE);
    if (!result_) result_ = consumeToken(builder_, PG_DEBUG_PRINT_REWRITTEN);
    if (!result_) result_ = consumeToken(builder_, PG_DEBUG_PRINT_PLAN);
    if (!result_) result_ = consumeToken(builder_, PG_DEBUG_PRETTY_PRINT);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_CHECKPOINTS);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_CONNECTIONS);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_DISCONNECTIONS);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_DURATION);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_ERROR_VERBOSITY);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_HOSTNAME);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_LINE_PREFIX);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_LOCK_WAITS);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_STATEMENT_STATS);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_TEMP_FILES);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_TIMEZONE);
    if (!result_) result_ = consumeToken(builder_, PG_TRACK_ACTIVITIES);
    if (!result_) result_ = consumeToken(builder_, PG_TRACK_ACTIVITY_QUERY_SIZE);
    if (!result_) result_ = consumeToken(builder_, PG_TRACK_COUNTS);
    if (!result_) result_ = consumeToken(builder_, PG_TRACK_FUNCTIONS);
    if (!result_) result_ = consumeToken(builder_, PG_UPDATE_PROCESS_TITLE);
    if (!result_) result_ = consumeToken(builder_, PG_STATS_TEMP_DIRECTORY);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_STATEMENT);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_PARSER_STATS);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_PLANNER_STATS);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_EXECUTOR_STATS);
    if (!result_) result_ = consumeToken(builder_, PG_AUTOVACUUM_VACUUM_COST_LIMIT);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_AUTOVACUUM_MIN_DURATION);
    if (!result_) result_ = consumeToken(builder_, PG_AUTOVACUUM_MAX_WORKERS);
    if (!result_) result_ = consumeToken(builder_, PG_AUTOVACUUM_NAPTIME);
    if (!result_) result_ = consumeToken(builder_, PG_AUTOVACUUM_VACUUM_THRESHOLD);
    if (!result_) result_ = consumeToken(builder_, PG_AUTOVACUUM_ANALYZE_THRESHOLD);
    if (!result_) result_ = consumeToken(builder_, PG_AUTOVACUUM_VACUUM_SCALE_FACTOR);
    if (!result_) result_ = consumeToken(builder_, PG_AUTOVACUUM_ANALYZE_SCALE_FACTOR);
    if (!result_) result_ = consumeToken(builder_, PG_AUTOVACUUM_FREEZE_MAX_AGE);
    if (!result_) result_ = consumeToken(builder_, PG_AUTOVACUUM_VACUUM_COST_DELAY);
    // PG_AUTOVACUUM comes after the AUTOVACUUM_* names; again each is a distinct token, so this
    // line matches only that exact token type.
    if (!result_) result_ = consumeToken(builder_, PG_AUTOVACUUM);
    if (!result_) result_ = consumeToken(builder_, PG_SEARCH_PATH);
    if (!result_) result_ = consumeToken(builder_, PG_DEFAULT_TABLESPACE);
    if (!result_) result_ = consumeToken(builder_, PG_TEMP_TABLESPACES);
    if (!result_) result_ = consumeToken(builder_, PG_CHECK_FUNCTION_BODIES);
    if (!result_) result_ = consumeToken(builder_, PG_DEFAULT_TRANSACTION_ISOLATION);
    if (!result_) result_ = consumeToken(builder_, PG_DEFAULT_TRANSACTION_READ_ONLY);
    if (!result_) result_ = consumeToken(builder_, PG_SESSION_REPLICATION_ROLE);
    if (!result_) result_ = consumeToken(builder_, PG_STATEMENT_TIMEOUT);
    if (!result_) result_ = consumeToken(builder_, PG_VACUUM_FREEZE_TABLE_AGE);
    if (!result_) result_ = consumeToken(builder_, PG_VACUUM_FREEZE_MIN_AGE);
    if (!result_) result_ = consumeToken(builder_, PG_BYTEA_OUTPUT);
    if (!result_) result_ = consumeToken(builder_, PG_XMLBINARY);
    if (!result_) result_ = consumeToken(builder_, PG_XMLOPTION);
    if (!result_) result_ = consumeToken(builder_, PG_DATESTYLE);
    if (!result_) result_ = consumeToken(builder_, PG_INTERVALSTYLE);
    if (!result_) result_ = consumeToken(builder_, PG_TIMEZONE_ABBREVIATIONS);
    if (!result_) result_ = consumeToken(builder_, PG_TIMEZONE);
    if (!result_) result_ = consumeToken(builder_, PG_EXTRA_FLOAT_DIGITS);
    if (!result_) result_ = consumeToken(builder_, PG_CLIENT_ENCODING);
    if (!result_) result_ = consumeToken(builder_, PG_LC_MESSAGES);
    if (!result_) result_ = consumeToken(builder_, PG_LC_MONETARY);
    if (!result_) result_ = consumeToken(builder_, PG_LC_NUMERIC);
    if (!result_) result_ = consumeToken(builder_, PG_LC_TIME);
    if (!result_) result_ = consumeToken(builder_, PG_DEFAULT_TEXT_SEARCH_CONFIG);
    if (!result_) result_ = consumeToken(builder_, PG_DYNAMIC_LIBRARY_PATH);
    if (!result_) result_ = consumeToken(builder_, PG_GIN_FUZZY_SEARCH_LIMIT);
    if (!result_) result_ = consumeToken(builder_, PG_LOCAL_PRELOAD_LIBRARIES);
    if (!result_) result_ = consumeToken(builder_, PG_DEADLOCK_TIMEOUT);
    if (!result_) result_ = consumeToken(builder_, PG_MAX_LOCKS_PER_TRANSACTION);
    if (!result_) result_ = consumeToken(builder_, PG_ARRAY_NULLS);
    if (!result_) result_ = consumeToken(builder_, PG_BACKSLASH_QUOTE);
    if (!result_) result_ = consumeToken(builder_, PG_DEFAULT_WITH_OIDS);
    if (!result_) result_ = consumeToken(builder_, PG_ESCAPE_STRING_WARNING);
    if (!result_) result_ = consumeToken(builder_, PG_LO_COMPAT_PRIVILEGES);
    if (!result_) result_ = consumeToken(builder_, PG_SQL_INHERITANCE);
    if (!result_) result_ = consumeToken(builder_, PG_STANDARD_CONFORMING_STRINGS);
    if (!result_) result_ = consumeToken(builder_, PG_SYNCHRONIZE_SEQSCANS);
    if (!result_) result_ = consumeToken(builder_, PG_TRANSFORM_NULL_EQUALS);
    if (!result_) result_ = consumeToken(builder_, PG_BLOCK_SIZE);
    if (!result_) result_ = consumeToken(builder_, PG_INTEGER_DATETIMES);
    if (!result_) result_ = consumeToken(builder_, PG_LC_COLLATE);
    if (!result_) result_ = consumeToken(builder_, PG_LC_CTYPE);
    if (!result_) result_ = consumeToken(builder_, PG_MAX_FUNCTION_ARGS);
    if (!result_) result_ = consumeToken(builder_, PG_MAX_IDENTIFIER_LENGTH);
    if (!result_) result_ = consumeToken(builder_, PG_MAX_INDEX_KEYS);
    if (!result_) result_ = consumeToken(builder_, PG_SEGMENT_SIZE);
    if (!result_) result_ = consumeToken(builder_, PG_SERVER_ENCODING);
    if (!result_) result_ = consumeToken(builder_, PG_SERVER_VERSION_NUM);
    // PG_SERVER_VERSION, PG_SERVER_ENCODING, PG_LC_COLLATE and PG_LC_CTYPE appear in this list, so
    // show_parameter already accepts them through this rule.
    if (!result_) result_ = consumeToken(builder_, PG_SERVER_VERSION);
    if (!result_) result_ = consumeToken(builder_, PG_WAL_BLOCK_SIZE);
    if (!result_) result_ = consumeToken(builder_, PG_WAL_SEGMENT_SIZE);
    if (!result_) result_ = consumeToken(builder_, PG_CUSTOM_VARIABLE_CLASSES);
    if (!result_) result_ = consumeToken(builder_, PG_ALLOW_SYSTEM_TABLE_MODS);
    if (!result_) result_ = consumeToken(builder_, PG_DEBUG_ASSERTIONS);
    if (!result_) result_ = consumeToken(builder_, PG_IGNORE_SYSTEM_INDEXES);
    if (!result_) result_ = consumeToken(builder_, PG_POST_AUTH_DELAY);
    if (!result_) result_ = consumeToken(builder_, PG_PRE_AUTH_DELAY);
    if (!result_) result_ = consumeToken(builder_, PG_TRACE_NOTIFY);
    if (!result_) result_ = consumeToken(builder_, PG_TRACE_RECOVERY_MESSAGES);
    if (!result_) result_ = consumeToken(builder_, PG_TRACE_SORT);
    if (!result_) result_ = consumeToken(builder_, PG_TRACE_LOCKS);
    if (!result_) result_ = consumeToken(builder_, PG_TRACE_LWLOCKS);
    if (!result_) result_ = consumeToken(builder_, PG_TRACE_USERLOCKS);
    if (!result_) result_ = consumeToken(builder_, PG_TRACE_LOCK_OIDMIN);
    if (!result_) result_ = consumeToken(builder_, PG_TRACE_LOCK_TABLE);
    if (!result_) result_ = consumeToken(builder_, PG_DEBUG_DEADLOCKS);
    if (!result_) result_ = consumeToken(builder_, PG_LOG_BTREE_BUILD_STATS);
    if (!result_) result_ = consumeToken(builder_, PG_WAL_DEBUG);
    if (!result_) result_ = consumeToken(builder_, PG_ZERO_DAMAGED_PAGES);
    // When no name matched, no token was consumed, so the rollback only discards the marker.
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    // The boolean result lets callers chain this rule with && and ||.
    return result_;
  }

  /* ********************************************************** */
  // FORMAT format_name OIDS [boolean_literal] DELIMITER string NULL string HEADER [boolean_literal]
  // QUOTE string ESCAPE string FORCE_QUOTE (column_list_as_ref_list | '*')
  // FORCE_NOT_NULL '(' column_reference (COMMA column_reference)* ')'
  public static boolean copy_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_option")) return false;
    // The option must start with FORMAT; any other token fails before a marker is opened.
    if (!nextTokenIs(builder_, PG_FORMAT)) return false;
    boolean result_ = false;
    // Unlike the statement rules, this rule has no pin and no error section. Any failure in the
    // long chain below rolls the whole option back.
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FORMAT);
    // Every keyword in this chain is required, in this exact order. A list holding only FORMAT csv
    // fails at OIDS, and the whole option is rolled back.
    result_ = result_ && format_name(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_OIDS);
    // The boolean literals after OIDS and HEADER are optional; their helpers always return true.
    result_ = result_ && copy_option_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_DELIMITER);
    result_ = result_ && parseString(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_NULL);
    result_ = result_ && parseString(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_HEADER);
    result_ = result_ && copy_option_9(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_QUOTE);
    result_ = result_ && parseString(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ESCAPE);
    result_ = result_ && parseString(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_FORCE_QUOTE);
    // FORCE_QUOTE takes a column list or an asterisk, chosen by copy_option_15_0.
    result_ = result_ && copy_option_15(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_FORCE_NOT_NULL);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    // Inside FORCE_NOT_NULL's parentheses one short column reference is required; copy_option_19
    // takes more after commas.
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_COLUMN_SHORT_REFERENCE);
    result_ = result_ && copy_option_19(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    // Only a fully matched chain becomes a PG_COPY_OPTION node. A partial match leaves no trace.
    if (result_) {
      marker_.done(PG_COPY_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [boolean_literal]
  private static boolean copy_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_option_3")) return false;
    // The optional boolean literal is attempted and its outcome discarded, so the step always
    // succeeds.
    boolean_literal(builder_, level_ + 1);
    return true;
  }

  // [boolean_literal]
  private static boolean copy_option_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_option_9")) return false;
    // Same optional boolean as copy_option_3, for the value after HEADER.
    boolean_literal(builder_, level_ + 1);
    return true;
  }

  // column_list_as_ref_list | '*'
  private static boolean copy_option_15(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_option_15")) return false;
    // Forwarding wrapper for the column-list-or-asterisk alternation.
    return copy_option_15_0(builder_, level_ + 1);
  }

  // column_list_as_ref_list | '*'
  private static boolean copy_option_15_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_option_15_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The column list is tried first. The asterisk is tried only when the column list fails, and
    // the marker covers both attempts.
    result_ = column_list_as_ref_list(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_ASTERISK);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // (COMMA column_reference)*
  private static boolean copy_option_19(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_option_19")) return false;
    // offset_ holds the builder position after the last accepted ", column" pair.
    int offset_ = builder_.getCurrentOffset();
    // The loop runs until a pair fails. A failed pair has rolled back its own comma.
    while (copy_option_19_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // If a pair reports success without moving the offset, looping again would never end.
      // empty_element_parsed_guard_ is called and the loop stops. For ", a, b" the offset moves
      // twice, and the third attempt fails normally.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "copy_option_19");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions are valid, so the star loop always succeeds.
    return true;
  }

  // COMMA column_reference
  private static boolean copy_option_19_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_option_19_0")) return false;
    // Forwarding wrapper for one comma-column pair.
    return copy_option_19_0_0(builder_, level_ + 1);
  }

  // COMMA column_reference
  private static boolean copy_option_19_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_option_19_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A comma with no column after it is rolled back and left for the caller; in copy_option the
    // closing parenthesis then fails.
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_COLUMN_SHORT_REFERENCE);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // COPY statement: the first variant that matches wins
  public static boolean copy_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement")) return false;
    // All six variants begin with COPY, so that one token is checked before any variant runs.
    if (!nextTokenIs(builder_, PG_COPY)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    // Each variant opens and resolves its own marker. When one fails, the builder is back at COPY
    // for the next.
    Marker marker_ = builder_.mark();
    // Variant 0: a table source read FROM a string or STDIN, followed by an optional parenthesised
    // option list.
    result_ = copy_statement_0(builder_, level_ + 1);
    // Variant 1: a table or parenthesised query copied TO a string or STDOUT, with the same
    // optional option list.
    if (!result_) result_ = copy_statement_1(builder_, level_ + 1);
    // Variant 2: FROM form followed by the keyword-style option block of copy_statement_2_4.
    if (!result_) result_ = copy_statement_2(builder_, level_ + 1);
    // Variant 3: TO form followed by its own keyword-style option block.
    if (!result_) result_ = copy_statement_3(builder_, level_ + 1);
    // Variant 4: FROM form that allows BINARY before a plain table reference and WITH OIDS after
    // it.
    if (!result_) result_ = copy_statement_4(builder_, level_ + 1);
    // Variant 5: the TO counterpart of variant 4.
    if (!result_) result_ = copy_statement_5(builder_, level_ + 1);
    // There is no pin here, so result_ alone decides between dropping the marker, closing it as
    // PG_COPY_STATEMENT, and rolling back.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // The drop branch avoids wrapping a node that already starts at this offset with a type
    // extending PG_COPY_STATEMENT.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_COPY_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PG_COPY_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // COPY table_opt_column_list FROM (string | STDIN) copy_with_options?
  private static boolean copy_statement_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // COPY is consumed here even though copy_statement checked it, because the look-ahead in the
    // caller does not advance the builder.
    result_ = consumeToken(builder_, PG_COPY);
    // The table may carry a column list, for example COPY t (a, b) FROM STDIN.
    result_ = result_ && table_opt_column_list(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_FROM);
    // The source is a quoted file name or STDIN.
    result_ = result_ && copy_statement_0_3(builder_, level_ + 1);
    // Trailing options: the helper reports success whether or not options are present.
    result_ = result_ && copy_statement_0_4(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // string | STDIN
  private static boolean copy_statement_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_0_3")) return false;
    // Forwarding wrapper for the source alternation.
    return copy_statement_0_3_0(builder_, level_ + 1);
  }

  /**
   * Alternation for variant 0's source: a string literal or the STDIN keyword, undone as a whole
   * on failure.
   */
  private static boolean copy_statement_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_0_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A string literal is tried first; STDIN only when no string parses here.
    result_ = parseString(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_STDIN);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // copy_with_options?
  private static boolean copy_statement_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_0_4")) return false;
    // copy_with_options first checks for '(' or WITH. With neither present it fails immediately,
    // and this optional part still succeeds.
    copy_with_options(builder_, level_ + 1);
    return true;
  }

  // COPY (table_opt_column_list | '(' (query_expression | values_expression) ')') TO (string | STDOUT) copy_with_options?
  private static boolean copy_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COPY);
    // The source is a table with optional columns or a parenthesised query. For COPY t TO 'f',
    // variant 0 has already failed at FROM and rolled back, so this variant parses the same table
    // again.
    result_ = result_ && copy_statement_1_1(builder_, level_ + 1);
    // TO is what separates this variant from the FROM variants.
    result_ = result_ && consumeToken(builder_, PG_TO);
    // Destination: a string literal or STDOUT.
    result_ = result_ && copy_statement_1_3(builder_, level_ + 1);
    // Optional new-style options, as in variant 0.
    result_ = result_ && copy_statement_1_4(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // table_opt_column_list|'(' (query_expression | values_expression) ')'
  private static boolean copy_statement_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_1")) return false;
    // Forwarding wrapper for the source alternation.
    return copy_statement_1_1_0(builder_, level_ + 1);
  }

  // table_opt_column_list|'(' (query_expression | values_expression) ')'
  private static boolean copy_statement_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The table form is tried first; the parenthesised query is the fallback.
    result_ = table_opt_column_list(builder_, level_ + 1);
    if (!result_) result_ = copy_statement_1_1_0_1(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // '(' (query_expression | values_expression) ')'
  private static boolean copy_statement_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Parentheses are required around the inner query in this variant.
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && copy_statement_1_1_0_1_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // query_expression | values_expression
  private static boolean copy_statement_1_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_1_0_1_1")) return false;
    return copy_statement_1_1_0_1_1_0(builder_, level_ + 1);
  }

  // query_expression | values_expression
  private static boolean copy_statement_1_1_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_1_0_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A query expression is tried before a VALUES expression, and one marker covers both attempts.
    result_ = query_expression(builder_, level_ + 1);
    if (!result_) result_ = values_expression(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // string | STDOUT
  private static boolean copy_statement_1_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_3")) return false;
    // Forwarding wrapper for the destination alternation.
    return copy_statement_1_3_0(builder_, level_ + 1);
  }

  /**
   * Destination alternation for variant 1: a string literal or STDOUT, undone as a whole if
   * neither matches.
   */
  private static boolean copy_statement_1_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // File name string first, STDOUT second.
    result_ = parseString(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_STDOUT);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // copy_with_options?
  private static boolean copy_statement_1_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_4")) return false;
    // Same optional option list as variant 0; the helper's result is ignored.
    copy_with_options(builder_, level_ + 1);
    return true;
  }

  // COPY table_opt_column_list FROM (string | STDIN) [legacy options]
  private static boolean copy_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COPY);
    result_ = result_ && table_opt_column_list(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_FROM);
    // The source is handled exactly as in variant 0: a string or STDIN.
    result_ = result_ && copy_statement_2_3(builder_, level_ + 1);
    // The keyword-style option block is optional; it is attempted and its result ignored.
    result_ = result_ && copy_statement_2_4(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // string | STDIN
  private static boolean copy_statement_2_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_3")) return false;
    // Forwarding wrapper for the source alternation.
    return copy_statement_2_3_0(builder_, level_ + 1);
  }

  // string | STDIN
  private static boolean copy_statement_2_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // String literal first, STDIN second.
    result_ = parseString(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_STDIN);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [legacy options]
  private static boolean copy_statement_2_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4")) return false;
    // Attempts the option block and discards the result, so a bare COPY t FROM STDIN passes this
    // step.
    copy_statement_2_4_0(builder_, level_ + 1);
    return true;
  }

  // legacy options
  private static boolean copy_statement_2_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0")) return false;
    // Forwarding wrapper around the six-part sequence.
    return copy_statement_2_4_0_0(builder_, level_ + 1);
  }

  // [WITH] [BINARY] [OIDS] [DELIMITER [AS] string] [NULL [AS] string] ...
  private static boolean copy_statement_2_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Each of the six parts is optional and returns true, so the sequence succeeds even when it
    // consumes nothing. The order still fixes where each keyword may appear: WITH BINARY OIDS
    // DELIMITER ',' is accepted, but OIDS BINARY leaves BINARY unconsumed.
    result_ = copy_statement_2_4_0_0_0(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_1(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_2(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_3(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_4(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_5(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [WITH]
  private static boolean copy_statement_2_4_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_0")) return false;
    // Optional WITH; the consumeToken result is ignored.
    consumeToken(builder_, PG_WITH);
    return true;
  }

  // [BINARY]
  private static boolean copy_statement_2_4_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_1")) return false;
    // Optional BINARY.
    consumeToken(builder_, PG_BINARY);
    return true;
  }

  // [OIDS]
  private static boolean copy_statement_2_4_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_2")) return false;
    // Optional OIDS.
    consumeToken(builder_, PG_OIDS);
    return true;
  }

  // [DELIMITER [AS] string]
  private static boolean copy_statement_2_4_0_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_3")) return false;
    // Optional DELIMITER clause; its result is ignored.
    copy_statement_2_4_0_0_3_0(builder_, level_ + 1);
    return true;
  }

  // DELIMITER [AS] string
  private static boolean copy_statement_2_4_0_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_3_0")) return false;
    // Forwarding wrapper for DELIMITER [AS] string.
    return copy_statement_2_4_0_0_3_0_0(builder_, level_ + 1);
  }

  // DELIMITER [AS] string
  private static boolean copy_statement_2_4_0_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // DELIMITER, an optional AS and a required string. If the string is missing, the whole clause
    // is undone, DELIMITER included.
    result_ = consumeToken(builder_, PG_DELIMITER);
    result_ = result_ && copy_statement_2_4_0_0_3_0_0_1(builder_, level_ + 1);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [AS]
  private static boolean copy_statement_2_4_0_0_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_3_0_0_1")) return false;
    // Optional AS between DELIMITER and its value.
    consumeToken(builder_, PG_AS);
    return true;
  }

  // [NULL [AS] string]
  private static boolean copy_statement_2_4_0_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_4")) return false;
    // Optional NULL clause; its result is ignored.
    copy_statement_2_4_0_0_4_0(builder_, level_ + 1);
    return true;
  }

  // NULL [AS] string
  private static boolean copy_statement_2_4_0_0_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_4_0")) return false;
    // Forwarding wrapper for NULL [AS] string.
    return copy_statement_2_4_0_0_4_0_0(builder_, level_ + 1);
  }

  // NULL [AS] string
  private static boolean copy_statement_2_4_0_0_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_4_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Same shape as DELIMITER: NULL, an optional AS, then a string literal. A partial match is
    // rolled back.
    result_ = consumeToken(builder_, PG_NULL);
    result_ = result_ && copy_statement_2_4_0_0_4_0_0_1(builder_, level_ + 1);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }


  /**
   * Optional AS between NULL and its string; always succeeds.
   */
  private static boolean copy_statement_2_4_0_0_4_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_4_0_0_1")) return false;
    consumeToken(builder_, PG_AS);
    return true;
  }

  /**
   * Optional CSV block, the last of the six parts; its result is ignored.
   */
  private static boolean copy_statement_2_4_0_0_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5")) return false;
    copy_statement_2_4_0_0_5_0(builder_, level_ + 1);
    return true;
  }

  /**
   * Forwarding wrapper for the CSV block.
   */
  private static boolean copy_statement_2_4_0_0_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0")) return false;
    return copy_statement_2_4_0_0_5_0_0(builder_, level_ + 1);
  }

  /**
   * CSV must come first. HEADER, QUOTE, ESCAPE and FORCE NOT NULL may follow in that order, each
   * optional.
   */
  private static boolean copy_statement_2_4_0_0_5_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CSV);
    result_ = result_ && copy_statement_2_4_0_0_5_0_0_1(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_5_0_0_2(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_5_0_0_3(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_5_0_0_4(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Optional HEADER keyword after CSV.
   */
  private static boolean copy_statement_2_4_0_0_5_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_1")) return false;
    consumeToken(builder_, PG_HEADER);
    return true;
  }

  /**
   * Optional QUOTE clause; its result is ignored.
   */
  private static boolean copy_statement_2_4_0_0_5_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_2")) return false;
    copy_statement_2_4_0_0_5_0_0_2_0(builder_, level_ + 1);
    return true;
  }

  /**
   * Forwarding wrapper for QUOTE [AS] string.
   */
  private static boolean copy_statement_2_4_0_0_5_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_2_0")) return false;
    return copy_statement_2_4_0_0_5_0_0_2_0_0(builder_, level_ + 1);
  }

  /**
   * QUOTE, an optional AS and a required string. A missing string rolls QUOTE back too.
   */
  private static boolean copy_statement_2_4_0_0_5_0_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_QUOTE);
    result_ = result_ && copy_statement_2_4_0_0_5_0_0_2_0_0_1(builder_, level_ + 1);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Optional AS after QUOTE.
   */
  private static boolean copy_statement_2_4_0_0_5_0_0_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_2_0_0_1")) return false;
    consumeToken(builder_, PG_AS);
    return true;
  }

  /**
   * Optional ESCAPE clause; its result is ignored.
   */
  private static boolean copy_statement_2_4_0_0_5_0_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_3")) return false;
    copy_statement_2_4_0_0_5_0_0_3_0(builder_, level_ + 1);
    return true;
  }

  /**
   * Forwarding wrapper for ESCAPE [AS] string.
   */
  private static boolean copy_statement_2_4_0_0_5_0_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_3_0")) return false;
    return copy_statement_2_4_0_0_5_0_0_3_0_0(builder_, level_ + 1);
  }

  /**
   * ESCAPE, an optional AS and a required string, with the same rollback rule as QUOTE.
   */
  private static boolean copy_statement_2_4_0_0_5_0_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ESCAPE);
    result_ = result_ && copy_statement_2_4_0_0_5_0_0_3_0_0_1(builder_, level_ + 1);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Optional AS after ESCAPE.
   */
  private static boolean copy_statement_2_4_0_0_5_0_0_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_3_0_0_1")) return false;
    consumeToken(builder_, PG_AS);
    return true;
  }

  /**
   * Optional FORCE NOT NULL clause; its result is ignored.
   */
  private static boolean copy_statement_2_4_0_0_5_0_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_4")) return false;
    copy_statement_2_4_0_0_5_0_0_4_0(builder_, level_ + 1);
    return true;
  }

  /**
   * Forwarding wrapper for the FORCE NOT NULL clause.
   */
  private static boolean copy_statement_2_4_0_0_5_0_0_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_4_0")) return false;
    return copy_statement_2_4_0_0_5_0_0_4_0_0(builder_, level_ + 1);
  }

  /**
   * FORCE, NOT and NULL are three separate required tokens, followed by a column list parsed by
   * PgGeneratedParser.column_list. Any gap rolls all of them back.
   */
  private static boolean copy_statement_2_4_0_0_5_0_0_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FORCE);
    result_ = result_ && consumeToken(builder_, PG_NOT);
    result_ = result_ && consumeToken(builder_, PG_NULL);
    result_ = result_ && PgGeneratedParser.column_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Variant 3 has the same shape as variant 1: COPY, source, TO, destination, then a keyword-style
   * option block instead of the parenthesised list.
   */
  private static boolean copy_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COPY);
    // Source: a table with optional columns or a parenthesised query.
    result_ = result_ && copy_statement_3_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_TO);
    result_ = result_ && copy_statement_3_3(builder_, level_ + 1);
    // The option block is optional, and its wrapper returns true.
    result_ = result_ && copy_statement_3_4(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_3_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_1")) return false;
    // Forwarding wrapper for the source alternation.
    return copy_statement_3_1_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_3_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Table form first; the parenthesised query is the fallback.
    result_ = PgGeneratedParser.table_opt_column_list(builder_, level_ + 1);
    if (!result_) result_ = copy_statement_3_1_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_3_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Only query_expression is accepted inside these parentheses; variant 1 also allows a VALUES
    // expression.
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && PgDmlParsing.query_expression(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_3_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_3")) return false;
    // Forwarding wrapper for the destination alternation.
    return copy_statement_3_3_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_3_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Destination: a string literal first, STDOUT second.
    result_ = parseString(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_STDOUT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_3_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4")) return false;
    // Attempts the option block and ignores its result.
    copy_statement_3_4_0(builder_, level_ + 1);
    return true;
  }

  private static boolean copy_statement_3_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0")) return false;
    // Forwarding wrapper for the six-part block.
    return copy_statement_3_4_0_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_3_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The same six optional parts in the same order as variant 2's block, so the sequence can
    // succeed without consuming anything.
    result_ = copy_statement_3_4_0_0_0(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_1(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_2(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_3(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_4(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_5(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_3_4_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_0")) return false;
    // Optional WITH.
    consumeToken(builder_, PG_WITH);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_1")) return false;
    // Optional BINARY.
    consumeToken(builder_, PG_BINARY);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_2")) return false;
    // Optional OIDS.
    consumeToken(builder_, PG_OIDS);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_3")) return false;
    // Optional DELIMITER clause.
    copy_statement_3_4_0_0_3_0(builder_, level_ + 1);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_3_0")) return false;
    // Forwarding wrapper for the DELIMITER clause.
    return copy_statement_3_4_0_0_3_0_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_3_4_0_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // DELIMITER, an optional AS, then a final consumeToken call with a fixed text. If any step
    // fails, the clause rolls back and DELIMITER stays unconsumed.
    result_ = consumeToken(builder_, PG_DELIMITER);
    result_ = result_ && copy_statement_3_4_0_0_3_0_0_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, "delimiter");
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_3_4_0_0_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_3_0_0_1")) return false;
    // Optional AS after DELIMITER.
    consumeToken(builder_, PG_AS);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_4")) return false;
    // Optional NULL clause.
    copy_statement_3_4_0_0_4_0(builder_, level_ + 1);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_4_0")) return false;
    // Forwarding wrapper for the NULL clause.
    return copy_statement_3_4_0_0_4_0_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_3_4_0_0_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // NULL, an optional AS, then a final consumeToken call with a fixed text. A partial match is
    // undone.
    result_ = consumeToken(builder_, PG_NULL);
    result_ = result_ && copy_statement_3_4_0_0_4_0_0_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, "null string");
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_3_4_0_0_4_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_4_0_0_1")) return false;
    // Optional AS after NULL.
    consumeToken(builder_, PG_AS);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5")) return false;
    // Optional CSV block.
    copy_statement_3_4_0_0_5_0(builder_, level_ + 1);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5_0")) return false;
    // Forwarding wrapper for the CSV block.
    return copy_statement_3_4_0_0_5_0_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_3_4_0_0_5_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // CSV first, then optional HEADER, QUOTE, ESCAPE and FORCE QUOTE, in that order.
    result_ = consumeToken(builder_, PG_CSV);
    result_ = result_ && copy_statement_3_4_0_0_5_0_0_1(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_5_0_0_2(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_5_0_0_3(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_5_0_0_4(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5_0_0_1")) return false;
    // Optional HEADER.
    consumeToken(builder_, PG_HEADER);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5_0_0_2")) return false;
    // Optional QUOTE clause.
    copy_statement_3_4_0_0_5_0_0_2_0(builder_, level_ + 1);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5_0_0_2_0")) return false;
    // Forwarding wrapper for the QUOTE clause.
    return copy_statement_3_4_0_0_5_0_0_2_0_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5_0_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // QUOTE, an optional AS, then a final consumeToken call with a fixed text. Failure returns the
    // builder to before QUOTE.
    result_ = consumeToken(builder_, PG_QUOTE);
    result_ = result_ && copy_statement_3_4_0_0_5_0_0_2_0_0_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, "quote");
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5_0_0_2_0_0_1")) return false;
    // Optional AS after QUOTE.
    consumeToken(builder_, PG_AS);
    return true;
  }


  // [ESCAPE [AS] escape]
  private static boolean copy_statement_3_4_0_0_5_0_0_3(PsiBuilder b, int l) {
    // Same guard-then-attempt shape as the other optional clauses, written with short parameter
    // names.
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_3")) return false;
    copy_statement_3_4_0_0_5_0_0_3_0(b, l + 1);
    return true;
  }

  // ESCAPE [AS] escape
  private static boolean copy_statement_3_4_0_0_5_0_0_3_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_3_0")) return false;
    boolean r;
    // Forwards to the ESCAPE sequence and returns its result unchanged.
    r = copy_statement_3_4_0_0_5_0_0_3_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_3_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_3_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // ESCAPE, an optional AS, then a final consumeToken call with a fixed text. A failure at any
    // step rolls back to the marker.
    r = consumeToken(b, PG_ESCAPE);
    r = r && copy_statement_3_4_0_0_5_0_0_3_0_0_1(b, l + 1);
    r = r && consumeToken(b, "escape");
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // [AS]
  private static boolean copy_statement_3_4_0_0_5_0_0_3_0_0_1(PsiBuilder b, int l) {
    // Optional AS after ESCAPE.
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_3_0_0_1")) return false;
    consumeToken(b, PG_AS);
    return true;
  }

  // [FORCE QUOTE (column_short_reference (',' column_short_reference)* | '*')]
  private static boolean copy_statement_3_4_0_0_5_0_0_4(PsiBuilder b, int l) {
    // Optional FORCE QUOTE clause; its result is ignored.
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4")) return false;
    copy_statement_3_4_0_0_5_0_0_4_0(b, l + 1);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_4_0(PsiBuilder b, int l) {
    // Forwarding wrapper for the FORCE QUOTE sequence.
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0")) return false;
    boolean r;
    r = copy_statement_3_4_0_0_5_0_0_4_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_4_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // FORCE QUOTE must be followed by columns or '*'. Without them, FORCE and QUOTE are both given
    // back.
    r = consumeToken(b, PG_FORCE);
    r = r && consumeToken(b, PG_QUOTE);
    r = r && copy_statement_3_4_0_0_5_0_0_4_0_0_2(b, l + 1);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // column_short_reference (',' column_short_reference)* | '*'
  private static boolean copy_statement_3_4_0_0_5_0_0_4_0_0_2(PsiBuilder b, int l) {
    // Forwarding wrapper for the columns-or-asterisk choice.
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0_0_2")) return false;
    boolean r;
    r = copy_statement_3_4_0_0_5_0_0_4_0_0_2_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_4_0_0_2_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0_0_2_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // The column list is tried first, the asterisk second.
    r = copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0(b, l + 1);
    if (!r) r = consumeToken(b, PG_ASTERISK);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // column_short_reference (',' column_short_reference)*
  private static boolean copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // The first short column reference is required; further ones come through the comma loop.
    r = parseReference(b, l + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    r = r && copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1(b, l + 1);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // (',' column_short_reference)*
  private static boolean copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1")) return false;
    // c holds the offset after the last accepted ", column" pair.
    int c = b.getCurrentOffset();
    while (true) {
      // The loop stops at the first pair that fails; that pair has already undone its own comma.
      if (!copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1_0(b, l + 1)) break;
      int c_ = c;
      c = b.getCurrentOffset();
      // The previous offset is saved before the new one is read. If they are equal, a pair matched
      // without consuming input, so the guard is called and the loop ends instead of spinning.
      if (c_ == c) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(b, c, "copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1");
        break;
      }
    }
    // Zero extra columns is valid, so the loop reports success.
    return true;
  }

  // ',' column_short_reference
  private static boolean copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1_0")) return false;
    boolean r;
    // Forwarding wrapper for one comma-column pair.
    r = copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // A comma followed by a short column reference. A lone comma is rolled back.
    r = consumeToken(b, PG_COMMA);
    r = r && parseReference(b, l + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  private static boolean copy_statement_4(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // Variant 4 is the FROM form with BINARY before the table and optional WITH OIDS after it, for
    // example COPY BINARY t WITH OIDS FROM STDIN.
    r = consumeToken(b, PG_COPY);
    r = r && copy_statement_4_1(b, l + 1);
    // A plain table reference, with no column list in this variant.
    r = r && parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    r = r && copy_statement_4_3(b, l + 1);
    r = r && consumeToken(b, PG_FROM);
    r = r && copy_statement_4_5(b, l + 1);
    r = r && copy_statement_4_6(b, l + 1);
    // Two optional trailers follow the source: [USING] DELIMITERS, then WITH NULL AS.
    r = r && copy_statement_4_7(b, l + 1);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // [BINARY]
  private static boolean copy_statement_4_1(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_1")) return false;
    // Optional BINARY before the table.
    consumeToken(b, PG_BINARY);
    return true;
  }

  // [WITH OIDS]
  private static boolean copy_statement_4_3(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_3")) return false;
    // Optional WITH OIDS; its result is ignored.
    copy_statement_4_3_0(b, l + 1);
    return true;
  }

  private static boolean copy_statement_4_3_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_3_0")) return false;
    boolean r;
    // Forwards to the WITH OIDS sequence.
    r = copy_statement_4_3_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_4_3_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_3_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // WITH must be followed by OIDS. WITH alone is rolled back and stays unconsumed.
    r = consumeToken(b, PG_WITH);
    r = r && consumeToken(b, PG_OIDS);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // string | STDIN
  private static boolean copy_statement_4_5(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_5")) return false;
    boolean r;
    // Forwards to the source alternation and returns its result.
    r = copy_statement_4_5_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_4_5_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_5_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // String literal first, STDIN second.
    r = parseString(b, l + 1);
    if (!r) r = consumeToken(b, PG_STDIN);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // [[USING] DELIMITERS delimiter]
  private static boolean copy_statement_4_6(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_6")) return false;
    // Optional delimiter clause; its result is ignored.
    copy_statement_4_6_0(b, l + 1);
    return true;
  }

  private static boolean copy_statement_4_6_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_6_0")) return false;
    boolean r;
    // Forwards to the delimiter sequence.
    r = copy_statement_4_6_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_4_6_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_6_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // USING is optional and DELIMITERS is required once this clause is tried, followed by a final
    // consumeToken call with a fixed text. A partial match is undone.
    r = copy_statement_4_6_0_0_0(b, l + 1);
    r = r && consumeToken(b, PG_DELIMITERS);
    r = r && consumeToken(b, "delimiter");
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // [USING]
  private static boolean copy_statement_4_6_0_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_6_0_0_0")) return false;
    // Optional USING before DELIMITERS.
    consumeToken(b, PG_USING);
    return true;
  }

  // [WITH NULL AS null string]
  private static boolean copy_statement_4_7(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_7")) return false;
    // Optional WITH NULL AS clause; its result is ignored.
    copy_statement_4_7_0(b, l + 1);
    return true;
  }

  private static boolean copy_statement_4_7_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_7_0")) return false;
    boolean r;
    // Forwards to the WITH NULL AS sequence.
    r = copy_statement_4_7_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_4_7_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_7_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // All four steps are required. WITH NULL without AS rolls the whole clause back.
    r = consumeToken(b, PG_WITH);
    r = r && consumeToken(b, PG_NULL);
    r = r && consumeToken(b, PG_AS);
    r = r && consumeToken(b, "null string");
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  private static boolean copy_statement_5(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // Variant 5 is the TO mirror of variant 4, for example COPY BINARY t TO STDOUT.
    r = consumeToken(b, PG_COPY);
    r = r && copy_statement_5_1(b, l + 1);
    // A plain table reference, as in variant 4.
    r = r && parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    r = r && copy_statement_5_3(b, l + 1);
    r = r && consumeToken(b, PG_TO);
    r = r && copy_statement_5_5(b, l + 1);
    r = r && copy_statement_5_6(b, l + 1);
    // The same two optional trailers as variant 4.
    r = r && copy_statement_5_7(b, l + 1);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // [BINARY]
  private static boolean copy_statement_5_1(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_1")) return false;
    // Optional BINARY.
    consumeToken(b, PG_BINARY);
    return true;
  }

  // [WITH OIDS]
  private static boolean copy_statement_5_3(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_3")) return false;
    // Optional WITH OIDS.
    copy_statement_5_3_0(b, l + 1);
    return true;
  }

  private static boolean copy_statement_5_3_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_3_0")) return false;
    boolean r;
    // Forwards to the WITH OIDS sequence.
    r = copy_statement_5_3_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_5_3_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_3_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // WITH then OIDS, both required once the clause is tried.
    r = consumeToken(b, PG_WITH);
    r = r && consumeToken(b, PG_OIDS);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // string | STDOUT
  private static boolean copy_statement_5_5(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_5")) return false;
    boolean r;
    // Forwards to the destination alternation.
    r = copy_statement_5_5_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_5_5_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_5_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // String literal first, STDOUT second.
    r = parseString(b, l + 1);
    if (!r) r = consumeToken(b, PG_STDOUT);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // [[USING] DELIMITERS delimiter]
  private static boolean copy_statement_5_6(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_6")) return false;
    // Optional delimiter clause.
    copy_statement_5_6_0(b, l + 1);
    return true;
  }

  private static boolean copy_statement_5_6_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_6_0")) return false;
    boolean r;
    // Forwards to the delimiter sequence.
    r = copy_statement_5_6_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_5_6_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_6_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // Optional USING, required DELIMITERS, then a final consumeToken call with a fixed text; a
    // partial match rolls back.
    r = copy_statement_5_6_0_0_0(b, l + 1);
    r = r && consumeToken(b, PG_DELIMITERS);
    r = r && consumeToken(b, "delimiter");
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // [USING]
  private static boolean copy_statement_5_6_0_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_6_0_0_0")) return false;
    // Optional USING.
    consumeToken(b, PG_USING);
    return true;
  }

  // [WITH NULL AS null string]
  private static boolean copy_statement_5_7(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_7")) return false;
    // Optional WITH NULL AS clause.
    copy_statement_5_7_0(b, l + 1);
    return true;
  }

  private static boolean copy_statement_5_7_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_7_0")) return false;
    boolean r;
    // Forwards to the WITH NULL AS sequence.
    r = copy_statement_5_7_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_5_7_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_7_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // WITH, NULL, AS and a final token, all required once the clause starts.
    r = consumeToken(b, PG_WITH);
    r = r && consumeToken(b, PG_NULL);
    r = r && consumeToken(b, PG_AS);
    r = r && consumeToken(b, "null string");
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }


  // [WITH] '(' <copy_option> [, <copy_option> ...] ')'
  static boolean copy_with_options(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_with_options")) return false;
    // The look-ahead accepts '(' or WITH. Anything else fails without a marker, which keeps the
    // optional call sites in variants 0 and 1 cheap.
    if (!nextTokenIs(builder_, PG_LEFT_PAREN) && !nextTokenIs(builder_, PG_WITH)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITH is optional; its helper always returns true.
    result_ = copy_with_options_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    // At least one copy_option is required inside the parentheses.
    result_ = result_ && copy_option(builder_, level_ + 1);
    // More options may follow, separated by commas.
    result_ = result_ && copy_with_options_3(builder_, level_ + 1);
    // If the closing parenthesis is missing, everything from WITH onward is undone.
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [WITH]
  private static boolean copy_with_options_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_with_options_0")) return false;
    consumeToken(builder_, PG_WITH);
    return true;
  }

  // ( ',' <copy_option> )*
  private static boolean copy_with_options_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_with_options_3")) return false;
    // offset_ tracks the position after the last accepted ", option" pair.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!copy_with_options_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A pair that succeeds without moving the offset would loop forever, so the guard is called
      // and the loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "copy_with_options_3");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero extra options is valid.
    return true;
  }

  // ',' <copy_option>
  private static boolean copy_with_options_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_with_options_3_0")) return false;
    // Forwarding wrapper for one comma-option pair.
    return copy_with_options_3_0_0(builder_, level_ + 1);
  }

  // ',' <copy_option>
  private static boolean copy_with_options_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_with_options_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A comma followed by a full copy_option. A trailing comma is rolled back and left for the
    // RIGHT_PAREN check, which then fails.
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
    // Pins once PREPARE and a statement name have both parsed. If the reference fails, the rule
    // rolls back, and other_statement moves on to its next alternative.
    result_ = result_ && parseReference(builder_, level_ + 1, PG_STATEMENT_REFERENCE);
    pinned_ = result_;
    // The parenthesised parameter types are optional; the wrapper returns true either way.
    result_ = result_ && report_error_(builder_, create_prepared_statement_2(builder_, level_ + 1));
    // AS is then required. Because result_ is evaluated last, AS and the body are still attempted
    // after an earlier failure once pinned.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_AS)) && result_;
    // The body comes from prepare_end_statement: SELECT, INSERT, UPDATE, DELETE or VALUES.
    result_ = pinned_ && prepare_end_statement(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null;
    // Drops instead of wrapping when an extending node already starts at this statement's offset.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_CREATE_PREPARED_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PG_CREATE_PREPARED_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ '(' <type element list> ')' ]
  private static boolean create_prepared_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_prepared_statement_2")) return false;
    // Attempts the parameter type list and ignores the outcome.
    create_prepared_statement_2_0(builder_, level_ + 1);
    return true;
  }

  // '(' <type element list> ')'
  private static boolean create_prepared_statement_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_prepared_statement_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    // A type_element_list between parentheses. A missing ')' undoes the list and the opening
    // parenthesis.
    result_ = result_ && type_element_list(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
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
    // SAVEPOINT and its name are both needed before pinning, so a bare SAVEPOINT rolls back.
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_SAVEPOINT_REFERENCE);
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
  // FORWARD <number> | FORWARD ALL | FORWARD | BACKWARD <number> | BACKWARD ALL | BACKWARD |
  // <number>
  static boolean cursor_direction(PsiBuilder builder_, int level_) {
    // Shared by fetch_statement and move_statement. It produces no node of its own.
    if (!recursion_guard_(builder_, level_, "cursor_direction")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The single-word directions NEXT, PRIOR, FIRST and LAST take no argument and are tried first.
    result_ = consumeToken(builder_, PG_NEXT);
    if (!result_) result_ = consumeToken(builder_, PG_PRIOR);
    if (!result_) result_ = consumeToken(builder_, PG_FIRST);
    if (!result_) result_ = consumeToken(builder_, PG_LAST);
    // ABSOLUTE and RELATIVE each require a number. ABSOLUTE alone rolls back, and the remaining
    // alternatives are tried from the same position.
    if (!result_) result_ = cursor_direction_4(builder_, level_ + 1);
    if (!result_) result_ = cursor_direction_5(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_ALL);
    // FORWARD with a number, then FORWARD ALL, must come before bare FORWARD. If bare FORWARD
    // matched first, FETCH FORWARD 5 FROM c would stop after FORWARD and leave 5 unconsumed where
    // FROM or the cursor name is expected.
    if (!result_) result_ = cursor_direction_8(builder_, level_ + 1);
    if (!result_) result_ = cursor_direction_9(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_FORWARD);
    // Same ordering reason for BACKWARD: the number form and the ALL form precede the bare
    // keyword.
    if (!result_) result_ = cursor_direction_11(builder_, level_ + 1);
    if (!result_) result_ = cursor_direction_12(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_BACKWARD);
    // A bare number also counts as a direction, for example FETCH 10 FROM c.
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
    result_ = consumeToken(builder_, PG_ABSOLUTE);
    // After ABSOLUTE the number is required; otherwise the keyword is rolled back.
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
    // After RELATIVE the number is required; otherwise the keyword is rolled back.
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
    // FORWARD with a count. If no number follows, the marker rolls FORWARD back so the ALL form
    // can try.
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
    // FORWARD ALL; without ALL it rolls back so bare FORWARD can match next.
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
    // BACKWARD with a count, rolled back when no number follows.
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
    // BACKWARD ALL, rolled back so bare BACKWARD can match next.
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
    // PREPARE is optional, so the pin falls right after DEALLOCATE.
    result_ = result_ && deallocate_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    // Then ALL or a statement name is required. DEALLOCATE PREPARE q and DEALLOCATE ALL both
    // complete.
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
    // Optional PREPARE keyword; always succeeds.
    consumeToken(builder_, PG_PREPARE);
    return true;
  }

  // ALL | <statement reference>
  private static boolean deallocate_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "deallocate_statement_2")) return false;
    // Forwarding wrapper for the ALL-or-name alternation.
    return deallocate_statement_2_0(builder_, level_ + 1);
  }

  // ALL | <statement reference>
  private static boolean deallocate_statement_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "deallocate_statement_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ALL is tried before the statement reference.
    result_ = consumeToken(builder_, PG_ALL);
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
    // Pins after DECLARE and the cursor name.
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_CURSOR_REFERENCE);
    pinned_ = result_;
    // The BINARY, INSENSITIVE and [NO] SCROLL wrappers always return true, so these steps never
    // turn result_ false. After the pin, only CURSOR, the HOLD clause's caller chain, FOR and the
    // query can fail.
    result_ = result_ && report_error_(builder_, declare_cursor_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, declare_cursor_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, declare_cursor_statement_4(builder_, level_ + 1)) && result_;
    // CURSOR is required. Because result_ is evaluated last, it is still attempted after an
    // earlier failure.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_CURSOR)) && result_;
    // WITH HOLD or WITHOUT HOLD is optional; its wrapper returns true.
    result_ = pinned_ && report_error_(builder_, declare_cursor_statement_6(builder_, level_ + 1)) && result_;
    // FOR is required before the query.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_FOR)) && result_;
    // The query comes last and is not passed through report_error_.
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
    // Optional BINARY.
    consumeToken(builder_, PG_BINARY);
    return true;
  }

  // [ INSENSITIVE ]
  private static boolean declare_cursor_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declare_cursor_statement_3")) return false;
    // Optional INSENSITIVE.
    consumeToken(builder_, PG_INSENSITIVE);
    return true;
  }

  // [ [NO] SCROLL ]
  private static boolean declare_cursor_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declare_cursor_statement_4")) return false;
    // Optional [NO] SCROLL clause.
    declare_cursor_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // [NO] SCROLL
  private static boolean declare_cursor_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declare_cursor_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = declare_cursor_statement_4_0_0(builder_, level_ + 1);
    // SCROLL is required once this clause is tried. NO alone rolls back, so NO stays unconsumed,
    // and the following CURSOR check then fails.
    result_ = result_ && consumeToken(builder_, PG_SCROLL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [NO]
  private static boolean declare_cursor_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declare_cursor_statement_4_0_0")) return false;
    // Optional NO before SCROLL.
    consumeToken(builder_, PG_NO);
    return true;
  }

  // [ <with_without> HOLD ]
  private static boolean declare_cursor_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declare_cursor_statement_6")) return false;
    // Optional HOLD clause.
    declare_cursor_statement_6_0(builder_, level_ + 1);
    return true;
  }

  // <with_without> HOLD
  private static boolean declare_cursor_statement_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "declare_cursor_statement_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // with_without then HOLD. WITH without HOLD rolls back, leaving WITH unconsumed.
    result_ = with_without(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_HOLD);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }



  /**
   * Query part after FOR; forwards to the alternation.
   */
  private static boolean declare_cursor_statement_8(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "declare_cursor_statement_8")) return false;
    return declare_cursor_statement_8_0(builder_, level_ + 1);
  }

  private static boolean declare_cursor_statement_8_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "declare_cursor_statement_8_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // query_expression is tried first, then values_expression, under one marker.
    result_ = PgDmlParsing.query_expression(builder_, level_ + 1);
    if (!result_) result_ = PgDmlParsing.values_expression(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // DISCARD (ALL | PLANS | TEMPORARY | TEMP)
  public static boolean discard_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "discard_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_DISCARD)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DISCARD);
    // One of ALL, PLANS, TEMPORARY or TEMP is required before pinning. DISCARD followed by
    // anything else rolls back.
    result_ = result_ && discard_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Inverted form of the node decision. The marker is closed as PG_DISCARD_STATEMENT unless an
    // extending node already starts here, and it is rolled back only when nothing matched and
    // nothing was pinned.
    if (last_ == null || last_.getStartOffset() != start_ || !PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_DISCARD_STATEMENT)) {
      if (!result_ && !pinned_) {
        marker_.rollbackTo();
      } else {
        marker_.done(PgTypes.PG_DISCARD_STATEMENT);
      }
    } else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean discard_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "discard_statement_1")) return false;
    // Forwarding wrapper for the keyword alternation.
    return discard_statement_1_0(builder_, level_ + 1);
  }

  private static boolean discard_statement_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "discard_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Four single-token alternatives, so their order does not affect which one matches.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALL);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PLANS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEMPORARY);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEMP);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // DO (LANGUAGE name)? string_literal
  public static boolean do_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "do_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_DO)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DO);
    // LANGUAGE name is optional, so the pin follows DO directly.
    result_ = result_ && do_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    // The code block is a string literal, so both DO 'body' and DO LANGUAGE x 'body' parse.
    result_ = result_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Same inverted node decision as discard_statement, with PG_DO_STATEMENT.
    if (last_ == null || last_.getStartOffset() != start_ || !PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_DO_STATEMENT)) {
      if (!result_ && !pinned_) {
        marker_.rollbackTo();
      } else {
        marker_.done(PgTypes.PG_DO_STATEMENT);
      }
    } else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (LANGUAGE name)?
  private static boolean do_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "do_statement_1")) return false;
    // Attempts the LANGUAGE clause and ignores the outcome.
    do_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // LANGUAGE name
  private static boolean do_statement_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "do_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // LANGUAGE must be followed by a language reference. LANGUAGE alone rolls back, and the string
    // is then expected at LANGUAGE's position, which fails after the pin.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LANGUAGE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_LANGUAGE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // END work_or_tx_opt
  public static boolean end_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "end_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_END)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_END);
    // END [WORK|TRANSACTION]. The optional part always succeeds, so the pin falls right after END.
    result_ = result_ && work_or_tx_opt(builder_, level_ + 1);
    pinned_ = result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Same inverted node decision, with PG_END_STATEMENT.
    if (last_ == null || last_.getStartOffset() != start_ || !PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_END_STATEMENT)) {
      if (!result_ && !pinned_) {
        marker_.rollbackTo();
      } else {
        marker_.done(PgTypes.PG_END_STATEMENT);
      }
    } else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // EXECUTE statement_name ('('   simple_expression  ( comma   simple_expression ) *   ')' )?
  public static boolean execute_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXECUTE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXECUTE);
    // Pins after EXECUTE and a statement name.
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_STATEMENT_REFERENCE);
    pinned_ = result_;
    // The argument list is optional; execute_statement_2 returns true either way.
    result_ = result_ && execute_statement_2(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ == null || last_.getStartOffset() != start_ || !PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_EXECUTE_STATEMENT)) {
      if (!result_ && !pinned_) {
        marker_.rollbackTo();
      } else {
        marker_.done(PgTypes.PG_EXECUTE_STATEMENT);
      }
    } else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ('('   simple_expression  ( comma   simple_expression ) *   ')' )?
  private static boolean execute_statement_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_statement_2")) return false;
    // Attempts the parenthesised argument list and ignores the outcome.
    execute_statement_2_0(builder_, level_ + 1);
    return true;
  }

  // '('   simple_expression  ( comma   simple_expression ) *   ')'
  private static boolean execute_statement_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_statement_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    // The first argument is parsed with parseSimpleExpression and is required. An empty ()
    // therefore fails and rolls back, leaving '(' unconsumed after the pinned name.
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    // More arguments may follow, separated by commas.
    result_ = result_ && execute_statement_2_0_2(builder_, level_ + 1);
    // Without the closing parenthesis the whole list, including '(', is undone.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ( comma   simple_expression ) *
  private static boolean execute_statement_2_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_statement_2_0_2")) return false;
    // offset_ is the position after the last accepted ", expression" pair.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!execute_statement_2_0_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A pair that matched without advancing would loop forever, so the guard is called and the
      // loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "execute_statement_2_0_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean execute_statement_2_0_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_statement_2_0_2_0")) return false;
    // Forwarding wrapper for one comma-expression pair.
    return execute_statement_2_0_2_0_0(builder_, level_ + 1);
  }

  private static boolean execute_statement_2_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_statement_2_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A comma followed by a simple expression. A trailing comma is rolled back.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // explain_option_0
  //                         | explain_option_1
  //                         | explain_option_2
  //                         | explain_option_3
  //                         | explain_option_4
  static boolean explain_option(PsiBuilder builder_, int level_) {
    // Used only inside EXPLAIN's parenthesised option list.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The five alternatives begin with distinct keywords, ANALYZE, VERBOSE, COSTS, BUFFERS and
    // FORMAT, so at most one can start matching.
    result_ = explain_option_0(builder_, level_ + 1);
    if (!result_) result_ = explain_option_1(builder_, level_ + 1);
    if (!result_) result_ = explain_option_2(builder_, level_ + 1);
    if (!result_) result_ = explain_option_3(builder_, level_ + 1);
    if (!result_) result_ = explain_option_4(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ANALYZE boolean_literal?
  private static boolean explain_option_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ANALYZE);
    // The boolean after ANALYZE is optional, so ANALYZE with or without a boolean literal
    // succeeds.
    result_ = result_ && explain_option_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // boolean_literal?
  private static boolean explain_option_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_0_1")) return false;
    // The boolean literal's result is discarded.
    PgGeneratedParser.boolean_literal(builder_, level_ + 1);
    return true;
  }

  // VERBOSE boolean_literal?
  private static boolean explain_option_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VERBOSE);
    // VERBOSE with an optional boolean literal.
    result_ = result_ && explain_option_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // boolean_literal?
  private static boolean explain_option_1_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_1_1")) return false;
    // Optional boolean after VERBOSE.
    PgGeneratedParser.boolean_literal(builder_, level_ + 1);
    return true;
  }

  // COSTS boolean_literal?
  private static boolean explain_option_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COSTS);
    // COSTS with an optional boolean literal.
    result_ = result_ && explain_option_2_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // boolean_literal?
  private static boolean explain_option_2_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_2_1")) return false;
    // Optional boolean after COSTS.
    PgGeneratedParser.boolean_literal(builder_, level_ + 1);
    return true;
  }

  // BUFFERS boolean_literal?
  private static boolean explain_option_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_BUFFERS);
    // BUFFERS with an optional boolean literal.
    result_ = result_ && explain_option_3_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // boolean_literal?
  private static boolean explain_option_3_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_3_1")) return false;
    // Optional boolean after BUFFERS.
    PgGeneratedParser.boolean_literal(builder_, level_ + 1);
    return true;
  }

  // FORMAT (TEXT | XML | JSON | YAML)
  private static boolean explain_option_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FORMAT);
    // FORMAT requires one of four format keywords; FORMAT alone rolls back.
    result_ = result_ && explain_option_4_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // (TEXT | XML | JSON | YAML)
  private static boolean explain_option_4_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_4_1")) return false;
    // Forwarding wrapper for the format keyword alternation.
    return explain_option_4_1_0(builder_, level_ + 1);
  }

  // TEXT | XML | JSON | YAML
  private static boolean explain_option_4_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_4_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // TEXT, XML, JSON or YAML, each a single token.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEXT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_XML);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_JSON);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_YAML);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ANALYZE | VERBOSE
  static boolean explain_simple_option(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_simple_option")) return false;
    // The look-ahead checks both accepted tokens before opening a marker.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ANALYZE)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_VERBOSE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ANALYZE first, VERBOSE second; each is one bare keyword with no value.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ANALYZE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VERBOSE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // EXPLAIN (explain_statement_1_0_0 | explain_statement_1_0_1)? explain_target
  public static boolean explain_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXPLAIN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXPLAIN);
    // Options are optional, so the pin lands right after EXPLAIN.
    result_ = result_ && explain_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    // A target statement is then required. If it fails, the pinned statement still becomes a
    // PG_EXPLAIN_STATEMENT node.
    result_ = result_ && explain_target(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Same inverted node decision as discard_statement, with PG_EXPLAIN_STATEMENT.
    if (last_ == null || last_.getStartOffset() != start_ || !PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_EXPLAIN_STATEMENT)) {
      if (!result_ && !pinned_) {
        marker_.rollbackTo();
      } else {
        marker_.done(PgTypes.PG_EXPLAIN_STATEMENT);
      }
    } else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (explain_statement_1_0_0 | explain_statement_1_0_1)?
  private static boolean explain_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_statement_1")) return false;
    // Attempts the option part and ignores the result.
    explain_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // explain_statement_1_0_0 | explain_statement_1_0_1
  private static boolean explain_statement_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The parenthesised list is tried first, then the bare keyword form.
    result_ = explain_statement_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = explain_statement_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }


  // LEFT_PAREN explain_option explain_statement_1_0_0_2 RIGHT_PAREN
  private static boolean explain_statement_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "explain_statement_1_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    // At least one option inside parentheses. EXPLAIN (ANALYZE, VERBOSE) SELECT 1 parses ANALYZE
    // here and VERBOSE in the comma loop.
    r = consumeToken(b, PG_LEFT_PAREN);
    r = r && explain_option(b, l + 1);
    r = r && explain_statement_1_0_0_2(b, l + 1);
    r = r && consumeToken(b, PG_RIGHT_PAREN);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // explain_statement_1_0_0_2_0*
  private static boolean explain_statement_1_0_0_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "explain_statement_1_0_0_2")) return false;
    // c tracks the position after the last accepted ", option" pair.
    int c = b.getCurrentOffset();
    while (true) {
      if (!explain_statement_1_0_0_2_0(b, l + 1)) break;
      int c2 = b.getCurrentOffset();
      // Stops with the guard if a pair succeeded without consuming input.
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
    // Forwarding wrapper for one comma-option pair.
    return explain_statement_1_0_0_2_0_0(b, l + 1);
  }

  // COMMA explain_option
  private static boolean explain_statement_1_0_0_2_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "explain_statement_1_0_0_2_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    // A comma followed by an explain_option. A trailing comma is rolled back before the
    // RIGHT_PAREN check.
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
    // The first keyword is required. When it is missing, r stays false and the loop below never
    // runs.
    r = explain_simple_option(b, l + 1);
    // c is read after the first keyword, so each pass compares the end of the extra keyword with
    // the previous position.
    int c = b.getCurrentOffset();
    // EXPLAIN ANALYZE VERBOSE SELECT ... takes ANALYZE above and VERBOSE in one pass of this loop;
    // the next pass fails on SELECT.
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
    // Targets are tried in this order: SELECT, INSERT, DELETE, VALUES, EXECUTE, DECLARE CURSOR.
    // One marker undoes any failed attempt.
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
    if (!nextTokenIs(b, PG_FETCH)) return false;
    boolean r = false, p = false;
    int c = b.getCurrentOffset();
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_FETCH);
    // fetch_statement_1 always succeeds, so pinning occurs right after FETCH.
    r = r && fetch_statement_1(b, l + 1);
    p = r;
    // The cursor name is required. FETCH NEXT FROM c matches direction NEXT, then FROM, then c.
    r = r && parseReference(b, l + 1, SQL_CURSOR_REFERENCE);
    LighterASTNode ml = r ? b.getLatestDoneMarker() : null;
    // The same three-way decision as the other statements, written on single lines with short
    // names.
    if (ml != null && ml.getStartOffset() == c && PgGeneratedParser.type_extends_(ml.getTokenType(), PG_FETCH_STATEMENT)) m.drop();
    else if (r || p) m.done(PG_FETCH_STATEMENT);
    else m.rollbackTo();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // fetch_statement_1_0?
  private static boolean fetch_statement_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "fetch_statement_1")) return false;
    // Attempts the direction clause and ignores the outcome.
    fetch_statement_1_0(b, l + 1);
    return true;
  }

  // cursor_direction? fetch_statement_1_0_1
  private static boolean fetch_statement_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "fetch_statement_1_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    // The direction is optional, and so is FROM or IN after it; together they form one optional
    // unit.
    r = fetch_statement_1_0_0(b, l + 1);
    r = r && fetch_statement_1_0_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // cursor_direction?
  private static boolean fetch_statement_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "fetch_statement_1_0_0")) return false;
    // Attempts cursor_direction and ignores its result.
    cursor_direction(b, l + 1);
    return true;
  }

  // fetch_statement_1_0_1_0?
  private static boolean fetch_statement_1_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "fetch_statement_1_0_1")) return false;
    // Attempts FROM or IN and ignores the outcome.
    fetch_statement_1_0_1_0(b, l + 1);
    return true;
  }

  // fetch_statement_1_0_1_0_0
  private static boolean fetch_statement_1_0_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "fetch_statement_1_0_1_0")) return false;
    // Forwarding wrapper for the FROM-or-IN alternation.
    return fetch_statement_1_0_1_0_0(b, l + 1);
  }

  // PG_FROM | PG_IN
  private static boolean fetch_statement_1_0_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "fetch_statement_1_0_1_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    // FROM first, IN second, each a single token.
    r = consumeToken(b, PG_FROM);
    if (!r) r = consumeToken(b, PG_IN);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // PG_TEXT | PG_CSV | PG_BINARY
  static boolean format_name(PsiBuilder b, int l) {
    // Names the data format after FORMAT in copy_option: TEXT, CSV or BINARY.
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
    // SET forms that are not scoped assignments. set_statement_1_0 tries these before the
    // session_or_local forms.
    if (!recursion_guard_(b, l, "global_set")) return false;
    boolean r = false;
    Marker m = b.mark();
    // CONSTRAINTS, TRANSACTION and SESSION CHARACTERISTICS forms are tried in that order.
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
    // CONSTRAINTS, then ALL or a comma list of constraint names, then optional DEFERRED or
    // IMMEDIATE. SET CONSTRAINTS ALL DEFERRED is one example.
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
    // Forwarding wrapper for the ALL-or-names alternation.
    return global_set_0_1_0(b, l + 1);
  }

  // PG_ALL | global_set_0_1_0_1
  private static boolean global_set_0_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "global_set_0_1_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    // ALL is tried before the constraint name list.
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
    // The first constraint name is required; more follow through the comma loop.
    r = parseReference(b, l + 1, SQL_CONSTRAINT_REFERENCE);
    r = r && global_set_0_1_0_1_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // global_set_0_1_0_1_1_0*
  private static boolean global_set_0_1_0_1_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "global_set_0_1_0_1_1")) return false;
    // c is the position after the last accepted ", name" pair.
    int c = b.getCurrentOffset();
    while (true) {
      if (!global_set_0_1_0_1_1_0(b, l + 1)) break;
      int c2 = b.getCurrentOffset();
      // A pair that matched without advancing ends the loop through the guard.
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
    // Forwarding wrapper for one comma-name pair.
    return global_set_0_1_0_1_1_0_0(b, l + 1);
  }

  // COMMA constraint_reference
  private static boolean global_set_0_1_0_1_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "global_set_0_1_0_1_1_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    // A comma followed by a constraint reference. A trailing comma is rolled back.
    r = consumeToken(b, PG_COMMA);
    r = r && parseReference(b, l + 1, SQL_CONSTRAINT_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // global_set_0_2_0?
  private static boolean global_set_0_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "global_set_0_2")) return false;
    // Attempts DEFERRED or IMMEDIATE and ignores the outcome.
    global_set_0_2_0(b, l + 1);
    return true;
  }

  // PG_DEFERRED | PG_IMMEDIATE
  private static boolean global_set_0_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "global_set_0_2_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    // DEFERRED first, IMMEDIATE second.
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
    // TRANSACTION followed by at least one transaction mode, via tx_mode_list.
    r = consumeToken(b, PG_TRANSACTION);
    r = r && tx_mode_list(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // PG_SESSION PG_CHARACTERISTICS PG_AS PG_TRANSACTION tx_mode_list
  private static boolean global_set_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "global_set_2")) return false;
    boolean r = false;
    Marker m = b.mark();
    // All four keywords, SESSION CHARACTERISTICS AS TRANSACTION, are required before the modes.
    // Any mismatch undoes the whole sequence.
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
    // The channel name is read with consumeIdentifier. Pinning needs both tokens, so LISTEN alone
    // rolls back.
    r = r && consumeIdentifier(b, l + 1);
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
    // LOAD and a string literal are both needed before pinning.
    r = r && parseString(b, l + 1);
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
    if (!recursion_guard_(b, l, "lock_mode")) return false;
    boolean r = false;
    Marker m = b.mark();
    // ACCESS forms, ROW forms and SHARE forms are tried in turn, then bare EXCLUSIVE.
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
    // ACCESS must be followed by SHARE or EXCLUSIVE; otherwise ACCESS is rolled back.
    r = consumeToken(b, PG_ACCESS);
    r = r && lock_mode_0_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // lock_mode_0_1_0
  private static boolean lock_mode_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "lock_mode_0_1")) return false;
    // Forwarding wrapper for SHARE-or-EXCLUSIVE after ACCESS.
    return lock_mode_0_1_0(b, l + 1);
  }

  // PG_SHARE | PG_EXCLUSIVE
  private static boolean lock_mode_0_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "lock_mode_0_1_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    // SHARE first, EXCLUSIVE second.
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
    // ROW must be followed by SHARE or EXCLUSIVE.
    r = consumeToken(b, PG_ROW);
    r = r && lock_mode_1_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }


  // SHARE | EXCLUSIVE
  private static boolean lock_mode_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_mode_1_1")) return false;
    // Forwarding wrapper for SHARE-or-EXCLUSIVE after ROW.
    return lock_mode_1_1_0(builder_, level_ + 1);
  }

  /* ********************************************************** */
  // SHARE | EXCLUSIVE
  private static boolean lock_mode_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_mode_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // SHARE first, EXCLUSIVE second.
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
    // SHARE with an optional suffix. IN SHARE MODE consumes only SHARE here, while IN SHARE ROW
    // EXCLUSIVE MODE also takes ROW EXCLUSIVE.
    result_ = consumeToken(builder_, PG_SHARE);
    result_ = result_ && lock_mode_2_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ ROW EXCLUSIVE | UPDATE EXCLUSIVE ]
  private static boolean lock_mode_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_mode_2_1")) return false;
    // Attempts the suffix and ignores the outcome.
    lock_mode_2_1_0(builder_, level_ + 1);
    return true;
  }

  // ROW EXCLUSIVE | UPDATE EXCLUSIVE
  private static boolean lock_mode_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_mode_2_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // ROW EXCLUSIVE is tried before UPDATE EXCLUSIVE.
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
    // ROW then EXCLUSIVE; ROW alone is rolled back.
    result_ = consumeToken(builder_, PG_ROW);
    result_ = result_ && consumeToken(builder_, PG_EXCLUSIVE);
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
    // UPDATE then EXCLUSIVE; UPDATE alone is rolled back.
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
    if (!nextTokenIs(builder_, PG_LOCK)) return false;
    boolean result_ = false, pinned_ = false;
    int start_offset_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_LOCK);
    // TABLE is optional, and its helper returns true, so the pin follows LOCK.
    result_ = result_ && lock_statement_1(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    // ONLY is optional.
    result_ = result_ && report_error_(builder_, lock_statement_2(builder_, level_ + 1));
    // The table list is the one required part after the pin. PgDdlParsing.table_ref_list parses
    // it.
    result_ = pinned_ && report_error_(builder_, PgDdlParsing.table_ref_list(builder_, level_ + 1)) && result_;
    // The IN mode MODE clause is optional.
    result_ = pinned_ && report_error_(builder_, lock_statement_4(builder_, level_ + 1)) && result_;
    // NOWAIT is optional. It is evaluated last and is not passed through report_error_.
    result_ = pinned_ && lock_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last = result_? builder_.getLatestDoneMarker(): null;
    if (last != null && last.getStartOffset() == start_offset_ && type_extends_(last.getTokenType(), PgTypes.PG_LOCK_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(PgTypes.PG_LOCK_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ TABLE ]
  private static boolean lock_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_statement_1")) return false;
    // Optional TABLE keyword.
    consumeToken(builder_, PG_TABLE);
    return true;
  }

  // [ ONLY ]
  private static boolean lock_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_statement_2")) return false;
    // Optional ONLY keyword.
    consumeToken(builder_, PG_ONLY);
    return true;
  }

  // [ IN lock_mode MODE ]
  private static boolean lock_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_statement_4")) return false;
    // Attempts the lock mode clause and ignores the outcome.
    lock_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // IN lock_mode MODE
  private static boolean lock_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_statement_4_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // IN, a lock mode and MODE must all match. Otherwise the clause is undone, and IN is left for
    // the caller.
    result_ = consumeToken(builder_, PG_IN);
    result_ = result_ && lock_mode(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_MODE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ NOWAIT ]
  private static boolean lock_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "lock_statement_5")) return false;
    // Optional NOWAIT keyword.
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
    // The direction with optional FROM or IN is itself optional, so the pin follows MOVE.
    result_ = result_ && move_statement_1(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    // The cursor reference is required.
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
    // Attempts the direction clause and ignores the outcome.
    move_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // cursor_direction [ FROM | IN ]
  private static boolean move_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "move_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A direction is required inside this clause, so FROM or IN cannot appear without one. For
    // MOVE FROM c the clause rolls back, and FROM is left where the cursor name is expected.
    result_ = cursor_direction(builder_, level_ + 1);
    result_ = result_ && move_statement_1_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ FROM | IN ]
  private static boolean move_statement_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "move_statement_1_0_1")) return false;
    // Attempts FROM or IN and ignores the outcome.
    move_statement_1_0_1_0(builder_, level_ + 1);
    return true;
  }

  // FROM | IN
  private static boolean move_statement_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "move_statement_1_0_1_0")) return false;
    // Forwarding wrapper for the FROM-or-IN alternation.
    return move_statement_1_0_1_0_0(builder_, level_ + 1);
  }

  // FROM | IN
  private static boolean move_statement_1_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "move_statement_1_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // FROM first, IN second.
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
    // The channel identifier is needed before the pin.
    result_ = result_ && consumeIdentifier(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    // The payload is optional; notify_statement_2 always returns true.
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
    // Attempts the comma-string payload and ignores the outcome.
    notify_statement_2_0(builder_, level_ + 1);
    return true;
  }

  // , string
  private static boolean notify_statement_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "notify_statement_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A comma must be followed by a string literal; otherwise the comma is left unconsumed.
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // Tries each kind of object reference in turn: TABLESPACE tablespace_ref | COLUMN column_ref
  //   | AGGREGATE agg_name '(' type_element_list ')' | CAST '(' type_element AS type_element ')'
  //   | CONSTRAINT constraint_ref ON table_ref | CONVERSION conversation_ref | ...
  static boolean object_ref(PsiBuilder builder_, int level_) {
    // Names the object in COMMENT ON. Most alternatives begin with a distinct keyword. Those
    // sharing OPERATOR, or TEXT followed by SEARCH, are told apart by later words, after earlier
    // alternatives roll back.
    if (!recursion_guard_(builder_, level_, "object_ref")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Twenty-seven alternatives, object_ref_0 through object_ref_26, tried in order under a single
    // marker.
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
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TABLESPACE tablespace_ref
  private static boolean object_ref_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "object_ref_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // TABLESPACE followed by a tablespace reference.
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
    // COLUMN followed by a full column reference (SQL_COLUMN_REFERENCE), not the short form used
    // in COPY.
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
    // The aggregate name, then a parenthesised list of argument types; all parts are required.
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
    // Two type elements separated by AS inside parentheses, for example CAST (int AS text).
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
    // A constraint reference, ON, then the table it belongs to.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CONSTRAINT_REFERENCE);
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
    // CONVERSION followed by a reference of type PG_CONVERSATION_REFERENCE.
    result_ = result_ && parseReference(builder_, level_ + 1, Extra.PG_CONVERSATION_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }


	/**
	 * DATABASE followed by a catalog reference.
	 */
	private static boolean object_ref_6(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_6")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_DATABASE);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_CATALOG_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * DOMAIN followed by a domain reference.
	 */
	private static boolean object_ref_7(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_7")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_DOMAIN);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_DOMAIN_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * FUNCTION requires the name and then the parameter list from PgPlParsing.parameter_list.
	 */
	private static boolean object_ref_8(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_8")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_FUNCTION);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_FUNCTION_REFERENCE);
		result_ = result_ && PgPlParsing.parameter_list(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * INDEX followed by an index reference.
	 */
	private static boolean object_ref_9(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_9")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_INDEX);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_INDEX_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * LARGE OBJECT followed by a number; all three parts are required.
	 */
	private static boolean object_ref_10(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_10")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_LARGE);
		result_ = result_ && consumeToken(builder_, PG_OBJECT);
		result_ = result_ && parseNumber(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * The operator name followed by two type elements, comma-separated, in parentheses. It is
	 * tried before the OPERATOR CLASS and OPERATOR FAMILY forms.
	 */
	private static boolean object_ref_11(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_11")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_OPERATOR);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_OPERATOR_REFERENCE);
		result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
		result_ = result_ && PgDdlParsing.type_element(builder_, level_ + 1);
		result_ = result_ && consumeToken(builder_, PG_COMMA);
		result_ = result_ && PgDdlParsing.type_element(builder_, level_ + 1);
		result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * OPERATOR CLASS name USING index method. It is reached only after the plain operator form has
	 * rolled back.
	 */
	private static boolean object_ref_12(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_12")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_OPERATOR);
		result_ = result_ && consumeToken(builder_, PG_CLASS);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_OPERATOR_CLASS_REFERENCE);
		result_ = result_ && consumeToken(builder_, PG_USING);
		result_ = result_ && PgDdlParsing.index_method(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * OPERATOR FAMILY name USING index method, the third alternative that starts with OPERATOR.
	 */
	private static boolean object_ref_13(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_13")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_OPERATOR);
		result_ = result_ && consumeToken(builder_, PG_FAMILY);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_OPERATOR_FAMILY_REFERENCE);
		result_ = result_ && consumeToken(builder_, PG_USING);
		result_ = result_ && PgDdlParsing.index_method(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * An optional PROCEDURAL, then LANGUAGE and a language reference.
	 */
	private static boolean object_ref_14(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_14")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = object_ref_14_0(builder_, level_ + 1);
		result_ = result_ && consumeToken(builder_, PG_LANGUAGE);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_LANGUAGE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * Optional PROCEDURAL keyword; always succeeds.
	 */
	private static boolean object_ref_14_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_14_0")) return false;
		consumeToken(builder_, PG_PROCEDURAL);
		return true;
	}

	/**
	 * ROLE followed by a role reference.
	 */
	private static boolean object_ref_15(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_15")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_ROLE);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_ROLE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * A rule reference, ON, then its table.
	 */
	private static boolean object_ref_16(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_16")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_RULE);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_RULE_REFERENCE);
		result_ = result_ && consumeToken(builder_, PG_ON);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * SCHEMA followed by a schema reference.
	 */
	private static boolean object_ref_17(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_17")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_SCHEMA);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_SCHEMA_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * SEQUENCE followed by a sequence reference.
	 */
	private static boolean object_ref_18(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_18")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_SEQUENCE);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_SEQUENCE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * TABLE followed by a table reference.
	 */
	private static boolean object_ref_19(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_19")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TABLE);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * TEXT SEARCH CONFIGURATION: the first of four alternatives that begin with TEXT SEARCH, told
	 * apart by the third keyword.
	 */
	private static boolean object_ref_20(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_20")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TEXT);
		result_ = result_ && consumeToken(builder_, PG_SEARCH);
		result_ = result_ && consumeToken(builder_, PG_CONFIGURATION);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_CONFIGURATION_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * TEXT SEARCH DICTIONARY; tried after the CONFIGURATION form rolls back.
	 */
	private static boolean object_ref_21(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_21")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TEXT);
		result_ = result_ && consumeToken(builder_, PG_SEARCH);
		result_ = result_ && consumeToken(builder_, PG_DICTIONARY);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * TEXT SEARCH PARSER.
	 */
	private static boolean object_ref_22(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_22")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TEXT);
		result_ = result_ && consumeToken(builder_, PG_SEARCH);
		result_ = result_ && consumeToken(builder_, PG_PARSER);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_PARSER_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * TEXT SEARCH TEMPLATE, the last TEXT SEARCH form.
	 */
	private static boolean object_ref_23(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_23")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TEXT);
		result_ = result_ && consumeToken(builder_, PG_SEARCH);
		result_ = result_ && consumeToken(builder_, PG_TEMPLATE);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_TEMPLATE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * A trigger reference, ON, then its table.
	 */
	private static boolean object_ref_24(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_24")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TRIGGER);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_TRIGGER_REFERENCE);
		result_ = result_ && consumeToken(builder_, PG_ON);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * TYPE followed by a type reference.
	 */
	private static boolean object_ref_25(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_25")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TYPE);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_TYPE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * VIEW followed by whatever PgGeneratedParser.view_ref accepts.
	 */
	private static boolean object_ref_26(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_26")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_VIEW);
		result_ = result_ && PgGeneratedParser.view_ref(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	// (  commit_prepared_statement| commit_statement| rollback_prepared_statement| rollback_to_savepoint_statement| rollback_statement| set_statement| reset_statement| comment_statement| abort_statement| analyze_statement | begin_statement | checkpoint_statement| close_statement| cluster_statement| copy_statement| deallocate_statement | declare_cursor_statement | discard_statement | do_statement| execute_statement| end_statement| explain_statement| fetch_statement | insert_statement | listen_statement | load_statement | lock_statement | move_statement | notify_statement | create_prepared_statement | prepare_transaction_statement | reassign_owned_statement | reindex_statement| release_savepoint_statement | create_savepoint_statement | show_statement | start_transaction_statement | unlisten_statement | vacuum_statement )
	public static boolean other_statement(PsiBuilder builder_, int level_) {
		// Entry point for the statements in this class plus INSERT from PgDmlParsing. It opens no
		// error section and has no pin, so its result only says whether some alternative matched.
		if (!recursion_guard_(builder_, level_, "other_statement")) return false;
		boolean result_ = false;
		int start_ = builder_.getCurrentOffset();
		Marker marker_ = builder_.mark();
		// Order matters where statements share a first keyword and the later rule pins early.
		// commit_statement and rollback_statement pin right after COMMIT or ROLLBACK, so the
		// longer COMMIT PREPARED and ROLLBACK forms must come before them.
		result_ = commit_prepared_statement(builder_, level_ + 1);
		if (!result_) result_ = commit_statement(builder_, level_ + 1);
		// rollback_prepared_statement pins only after ROLLBACK PREPARED, so ROLLBACK TO ... rolls
		// back here and reaches the next alternative.
		if (!result_) result_ = rollback_prepared_statement(builder_, level_ + 1);
		// rollback_to_savepoint_statement pins only after TO, so ROLLBACK or ROLLBACK WORK rolls
		// back and reaches rollback_statement.
		if (!result_) result_ = rollback_to_savepoint_statement(builder_, level_ + 1);
		if (!result_) result_ = rollback_statement(builder_, level_ + 1);
		if (!result_) result_ = set_statement(builder_, level_ + 1);
		if (!result_) result_ = reset_statement(builder_, level_ + 1);
		if (!result_) result_ = comment_statement(builder_, level_ + 1);
		if (!result_) result_ = abort_statement(builder_, level_ + 1);
		if (!result_) result_ = analyze_statement(builder_, level_ + 1);
		if (!result_) result_ = begin_statement(builder_, level_ + 1);
		if (!result_) result_ = checkpoint_statement(builder_, level_ + 1);
		if (!result_) result_ = close_statement(builder_, level_ + 1);
		if (!result_) result_ = cluster_statement(builder_, level_ + 1);
		if (!result_) result_ = copy_statement(builder_, level_ + 1);
		if (!result_) result_ = deallocate_statement(builder_, level_ + 1);
		if (!result_) result_ = declare_cursor_statement(builder_, level_ + 1);
		if (!result_) result_ = discard_statement(builder_, level_ + 1);
		if (!result_) result_ = do_statement(builder_, level_ + 1);
		if (!result_) result_ = execute_statement(builder_, level_ + 1);
		if (!result_) result_ = end_statement(builder_, level_ + 1);
		if (!result_) result_ = explain_statement(builder_, level_ + 1);
		if (!result_) result_ = fetch_statement(builder_, level_ + 1);
		// INSERT comes from PgDmlParsing and sits among the utility statements.
		if (!result_) result_ = PgDmlParsing.insert_statement(builder_, level_ + 1);
		if (!result_) result_ = listen_statement(builder_, level_ + 1);
		if (!result_) result_ = load_statement(builder_, level_ + 1);
		if (!result_) result_ = lock_statement(builder_, level_ + 1);
		if (!result_) result_ = move_statement(builder_, level_ + 1);
		if (!result_) result_ = notify_statement(builder_, level_ + 1);
		// Two rules start with PREPARE. create_prepared_statement runs first and rolls back when
		// no statement reference follows PREPARE, leaving the token for
		// prepare_transaction_statement.
		if (!result_) result_ = create_prepared_statement(builder_, level_ + 1);
		if (!result_) result_ = prepare_transaction_statement(builder_, level_ + 1);
		if (!result_) result_ = reassign_owned_statement(builder_, level_ + 1);
		if (!result_) result_ = reindex_statement(builder_, level_ + 1);
		if (!result_) result_ = release_savepoint_statement(builder_, level_ + 1);
		if (!result_) result_ = create_savepoint_statement(builder_, level_ + 1);
		if (!result_) result_ = show_statement(builder_, level_ + 1);
		if (!result_) result_ = start_transaction_statement(builder_, level_ + 1);
		if (!result_) result_ = unlisten_statement(builder_, level_ + 1);
		if (!result_) result_ = vacuum_statement(builder_, level_ + 1);
		// A matched node is inspected so that an already extending node is not wrapped twice.
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if (last_ != null &&
				last_.getStartOffset() == start_ &&
				PgGeneratedParser.type_extends_(last_.getTokenType(), PG_OTHER_STATEMENT)) {
			marker_.drop();
		} else if (result_) {
			// Otherwise a successful match is wrapped in PG_OTHER_STATEMENT around the specific
			// statement node.
			marker_.done(PG_OTHER_STATEMENT);
		} else {
			marker_.rollbackTo();
		}
		return result_;
	}

	/**
	 * Body of PREPARE ... AS. Five DML forms are tried in order under one marker, and no node of
	 * its own is created.
	 */
	static boolean prepare_end_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "prepare_end_statement"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			// SELECT first, then INSERT, UPDATE, DELETE and VALUES, each reached only if the
			// previous one fails.
			result_ = PgDmlParsing.select_statement(builder_, level_ + 1);
			if(!result_)
			{
				result_ = PgDmlParsing.insert_statement(builder_, level_ + 1);
			}
			if(!result_)
			{
				result_ = PgDmlParsing.update_statement(builder_, level_ + 1);
			}
			if(!result_)
			{
				result_ = PgDmlParsing.delete_statement(builder_, level_ + 1);
			}
			if(!result_)
			{
				result_ = PgDmlParsing.values_expression(builder_, level_ + 1);
			}
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * prepare_transaction_statement
	 * ::= PG_PREPARE PG_TRANSACTION NUMBER
	 */
	public static boolean prepare_transaction_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "prepare_transaction_statement"))
			return false;

		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_PREPARE))
			return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PREPARE);
		// Pins after PREPARE TRANSACTION. A PREPARE not followed by TRANSACTION rolls back.
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TRANSACTION);
		pinned_ = result_;
		// The transaction identifier is then parsed with parseNumber.
		result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_PREPARE_TRANSACTION_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_PREPARE_TRANSACTION_STATEMENT);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * reassign_owned_statement
	 * ::= PG_REASSIGN PG_OWNED PG_BY role_ref_list PG_TO role_reference
	 */
	public static boolean reassign_owned_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reassign_owned_statement"))
			return false;

		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_REASSIGN))
			return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_REASSIGN);
		// Pins after REASSIGN OWNED.
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OWNED);
		pinned_ = result_;
		// BY, the role list, TO and the new owner follow. Once pinned, each is attempted even
		// after an earlier one has failed.
		result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_BY));
		result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, PgDdlParsing.role_ref_list(builder_, level_ + 1)) && result_;
		result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TO)) && result_;
		// The new owner is a single role reference, parsed last and not passed through
		// report_error_.
		result_ = pinned_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_ROLE_REFERENCE) && result_;
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_REASSIGN_OWNED_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_REASSIGN_OWNED_STATEMENT);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * reindex_statement
	 * ::= PG_REINDEX
	 * (
	 * PG_INDEX reference
	 * |
	 * PG_TABLE reference
	 * |
	 * PG_DATABASE reference
	 * |
	 * PG_SYSTEM reference
	 * )
	 * PG_FORCE?
	 */
	public static boolean reindex_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement"))
			return false;

		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_REINDEX))
			return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_REINDEX);
		// The object kind and its reference are required before pinning, so REINDEX alone rolls
		// back.
		result_ = result_ && reindex_statement_1(builder_, level_ + 1);
		pinned_ = result_;
		// FORCE is optional; reindex_statement_2 always returns true.
		result_ = result_ && reindex_statement_2(builder_, level_ + 1);
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_REINDEX_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_REINDEX_STATEMENT);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * (
	 * PG_INDEX reference
	 * |
	 * PG_TABLE reference
	 * |
	 * PG_DATABASE reference
	 * |
	 * PG_SYSTEM reference
	 * )
	 */
	private static boolean reindex_statement_1(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement_1"))
			return false;
		// Forwarding wrapper for the four-way alternation.
		return reindex_statement_1_0(builder_, level_ + 1);
	}
	/*
	 * PG_INDEX reference
	 * |
	 * PG_TABLE reference
	 * |
	 * PG_DATABASE reference
	 * |
	 * PG_SYSTEM reference
	 */
	private static boolean reindex_statement_1_0(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement_1_0"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			// INDEX, TABLE, DATABASE and SYSTEM are tried in turn, each with its own rollback.
			result_ = reindex_statement_1_0_0(builder_, level_ + 1);
			if(!result_)
			{
				result_ = reindex_statement_1_0_1(builder_, level_ + 1);
			}
			if(!result_)
			{
				result_ = reindex_statement_1_0_2(builder_, level_ + 1);
			}
			if(!result_)
			{
				result_ = reindex_statement_1_0_3(builder_, level_ + 1);
			}
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * PG_INDEX reference
	 */
	private static boolean reindex_statement_1_0_0(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement_1_0_0"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INDEX);
			// INDEX must be followed by an index reference.
			result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_INDEX_REFERENCE);
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * PG_TABLE reference
	 */
	private static boolean reindex_statement_1_0_1(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement_1_0_1"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TABLE);
			// TABLE must be followed by a table reference.
			result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * PG_DATABASE reference
	 */
	private static boolean reindex_statement_1_0_2(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement_1_0_2"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DATABASE);
			// DATABASE resolves to a catalog reference, as does SYSTEM below.
			result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * PG_SYSTEM reference
	 */
	private static boolean reindex_statement_1_0_3(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement_1_0_3"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SYSTEM);
			// SYSTEM also takes a catalog reference.
			result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * PG_FORCE?
	 */
	private static boolean reindex_statement_2(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement_2"))
			return false;
		// Optional FORCE; the result is ignored.
		SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FORCE);
		return true;
	}
	/*
	 * release_savepoint_statement
	 * ::= PG_RELEASE PG_SAVEPOINT? reference
	 */
	public static boolean release_savepoint_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "release_savepoint_statement"))
			return false;

		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_RELEASE))
			return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RELEASE);
		// The SAVEPOINT keyword is optional, so the pin follows RELEASE.
		result_ = result_ && release_savepoint_statement_1(builder_, level_ + 1);
		pinned_ = result_;
		// The savepoint reference is required.
		result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SAVEPOINT_REFERENCE);
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_RELEASE_SAVEPOINT_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_RELEASE_SAVEPOINT_STATEMENT);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * PG_SAVEPOINT?
	 */
	private static boolean release_savepoint_statement_1(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "release_savepoint_statement_1"))
			return false;
		// Optional SAVEPOINT keyword.
		SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SAVEPOINT);
		return true;
	}
	/*
	 * reset_statement
	 * ::= PG_RESET
	 * (
	 * PG_ROLE
	 * |
	 * PG_SESSION PG_AUTHORIZATION
	 * |
	 * configuration_parameter
	 * |
	 * PG_ALL
	 * )
	 */
	public static boolean reset_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reset_statement"))
			return false;

		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_RESET))
			return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RESET);
		// The reset target is required before pinning, so RESET alone rolls back.
		result_ = result_ && reset_statement_1(builder_, level_ + 1);
		pinned_ = result_;
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_RESET_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_RESET_STATEMENT);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * (
	 * PG_ROLE
	 * |
	 * PG_SESSION PG_AUTHORIZATION
	 * |
	 * configuration_parameter
	 * |
	 * PG_ALL
	 * )
	 */
	private static boolean reset_statement_1(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reset_statement_1"))
			return false;
		// Forwarding wrapper for the target alternation.
		return reset_statement_1_0(builder_, level_ + 1);
	}
	/*
	 * PG_ROLE
	 * |
	 * PG_SESSION PG_AUTHORIZATION
	 * |
	 * configuration_parameter
	 * |
	 * PG_ALL
	 */
	private static boolean reset_statement_1_0(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reset_statement_1_0"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			// ROLE first, then SESSION AUTHORIZATION, then any configuration name, then ALL.
			result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLE);
			if(!result_)
			{
				result_ = reset_statement_1_0_1(builder_, level_ + 1);
			}
			if(!result_)
			{
				result_ = configuration_parameter(builder_, level_ + 1);
			}
			if(!result_)
			{
				result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALL);
			}
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * PG_SESSION PG_AUTHORIZATION
	 */
	private static boolean reset_statement_1_0_1(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reset_statement_1_0_1"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SESSION);
			// SESSION must be followed by AUTHORIZATION; SESSION alone is rolled back.
			result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AUTHORIZATION);
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * rollback_prepared_statement
	 * ::= PG_ROLLBACK PG_PREPARED NUMBER
	 */
	public static boolean rollback_prepared_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rollback_prepared_statement"))
			return false;

		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ROLLBACK))
			return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLLBACK);
		// Pins only after ROLLBACK PREPARED, so plain ROLLBACK and ROLLBACK TO fall through in
		// other_statement.
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PREPARED);
		pinned_ = result_;
		// The transaction identifier is parsed with parseNumber.
		result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ROLLBACK_PREPARED_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_ROLLBACK_PREPARED_STATEMENT);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * rollback_statement
	 * ::= PG_ROLLBACK work_or_tx_opt
	 */
	public static boolean rollback_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rollback_statement"))
			return false;

		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ROLLBACK))
			return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLLBACK);
		// Pins right after ROLLBACK [WORK|TRANSACTION], which is why the two longer ROLLBACK forms
		// must be tried before this rule.
		result_ = result_ && work_or_tx_opt(builder_, level_ + 1);
		pinned_ = result_;
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ROLLBACK_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_ROLLBACK_STATEMENT);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * rollback_to_savepoint_statement
	 * ::= PG_ROLLBACK work_or_tx_opt PG_TO PG_SAVEPOINT? reference
	 */
	public static boolean rollback_to_savepoint_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rollback_to_savepoint_statement"))
			return false;

		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ROLLBACK))
			return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLLBACK);
		// WORK or TRANSACTION may appear between ROLLBACK and TO.
		result_ = result_ && work_or_tx_opt(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TO);
		// This shares the PG_ROLLBACK work_or_tx_opt prefix with rollback_statement but pins only
		// once PG_TO has also matched. From there on, a missing reference produces an error node,
		// not a false result.
		pinned_ = result_;
		// The SAVEPOINT keyword is optional, so both ROLLBACK TO s and ROLLBACK TO SAVEPOINT s
		// parse.
		result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, rollback_to_savepoint_statement_3(builder_, level_ + 1)) && result_;
		// The savepoint reference comes last and is the one part not passed through report_error_.
		result_ = pinned_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SAVEPOINT_REFERENCE) && result_;
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ROLLBACK_TO_SAVEPOINT_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_ROLLBACK_TO_SAVEPOINT_STATEMENT);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * PG_SAVEPOINT?
	 */
	private static boolean rollback_to_savepoint_statement_3(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rollback_to_savepoint_statement_3"))
			return false;
		// Optional SAVEPOINT keyword.
		SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SAVEPOINT);
		return true;
	}


	/**
	 * Optional scope word, SESSION or LOCAL, in front of SET assignments. The look-ahead checks
	 * both tokens before opening a marker.
	 */
	static boolean session_or_local(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "session_or_local")) return false;
		if (!nextTokenIs(builder_, PG_LOCAL) && !nextTokenIs(builder_, PG_SESSION)) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// SESSION is tried first, LOCAL second.
		result_ = consumeToken(builder_, PG_SESSION);
		if (!result_) result_ = consumeToken(builder_, PG_LOCAL);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	/*
  	set_statement ::=
  		SET
  		(global_set |
  		(session_or_local?
  		(configuration_parameter (TO | EQ) (DEFAULT | string | (ColId (comma ColId)* )) |
  		(TIME ZONE (TIMEZONE | LOCAL | DEFAULT)) |
  		(ROLE (NONE | role_reference)) |
  		(SESSION AUTHORIZATION (DEFAULT | user_reference))))
	 */
	public static boolean set_statement(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement")) return false;
		if (!nextTokenIs(builder_, PG_SET)) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = consumeToken(builder_, PG_SET);
		// The body is required before pinning, so SET followed by nothing recognisable rolls back.
		result_ = result_ && set_statement_1(builder_, level_ + 1);
		pinned_ = result_;
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if (last_ != null && last_.getStartOffset() == start_&& type_extends_(last_.getTokenType(), PG_SET_STATEMENT)) {
			marker_.drop();
		}
		else if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.done(PG_SET_STATEMENT);
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	private static boolean set_statement_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1")) return false;
		// Forwarding wrapper for the SET body alternation.
		return set_statement_1_0(builder_, level_ + 1);
	}

	private static boolean set_statement_1_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// global_set is tried first. The scoped assignment forms are tried only if it fails and
		// rolls back.
		result_ = global_set(builder_, level_ + 1);
		if (!result_) result_ = set_statement_1_0_1(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// An optional scope word, then one of four assignment forms; both must succeed for the
		// scoped branch to hold.
		result_ = set_statement_1_0_1_0(builder_, level_ + 1);
		result_ = result_ && set_statement_1_0_1_1(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_0")) return false;
		// The scope word's result is ignored, so a missing scope is fine.
		session_or_local(builder_, level_ + 1);
		return true;
	}

	private static boolean set_statement_1_0_1_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1")) return false;
		// Forwarding wrapper for the four assignment forms.
		return set_statement_1_0_1_1_0(builder_, level_ + 1);
	}

	private static boolean set_statement_1_0_1_1_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// Tried in turn: configuration assignment, TIME ZONE, ROLE, SESSION AUTHORIZATION.
		result_ = set_statement_1_0_1_1_0_0(builder_, level_ + 1);
		if (!result_) result_ = set_statement_1_0_1_1_0_1(builder_, level_ + 1);
		if (!result_) result_ = set_statement_1_0_1_1_0_2(builder_, level_ + 1);
		if (!result_) result_ = set_statement_1_0_1_1_0_3(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// Name, then TO or '=' via to_or_eq, then a value. SET search_path TO a, b parses as
		// configuration_parameter, TO, then the identifiers a and b.
		result_ = configuration_parameter(builder_, level_ + 1);
		result_ = result_ && to_or_eq(builder_, level_ + 1);
		result_ = result_ && set_statement_1_0_1_1_0_0_2(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_0_2(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_0_2")) return false;
		// Forwarding wrapper for the value alternation.
		return set_statement_1_0_1_1_0_0_2_0(builder_, level_ + 1);
	}

	private static boolean set_statement_1_0_1_1_0_0_2_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_0_2_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// DEFAULT first, then a string literal, then an identifier list.
		result_ = consumeToken(builder_, PG_DEFAULT);
		if (!result_) result_ = parseString(builder_, level_ + 1);
		if (!result_) result_ = set_statement_1_0_1_1_0_0_2_0_2(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_0_2_0_2(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_0_2_0_2")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// The first identifier is required; commas and further identifiers follow.
		result_ = consumeIdentifier(builder_, level_ + 1);
		result_ = result_ && set_statement_1_0_1_1_0_0_2_0_2_1(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_0_2_0_2_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_0_2_0_2_1")) return false;
		// offset_ is the position after the last accepted ", identifier" pair.
		int offset_ = builder_.getCurrentOffset();
		while (true) {
			if (!set_statement_1_0_1_1_0_0_2_0_2_1_0(builder_, level_ + 1)) break;
			int next_offset_ = builder_.getCurrentOffset();
			// A pair that matched without advancing ends the loop through the guard.
			if (offset_ == next_offset_) {
				empty_element_parsed_guard_(builder_, offset_, "set_statement_1_0_1_1_0_0_2_0_2_1");
				break;
			}
			offset_ = next_offset_;
		}
		return true;
	}

	private static boolean set_statement_1_0_1_1_0_0_2_0_2_1_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_0_2_0_2_1_0")) return false;
		// Forwarding wrapper for one comma-identifier pair.
		return set_statement_1_0_1_1_0_0_2_0_2_1_0_0(builder_, level_ + 1);
	}

	private static boolean set_statement_1_0_1_1_0_0_2_0_2_1_0_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_0_2_0_2_1_0_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// A comma followed by an identifier. A trailing comma is rolled back.
		result_ = consumeToken(builder_, PG_COMMA);
		result_ = result_ && consumeIdentifier(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_1")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// TIME ZONE is followed by the timezone keyword token, LOCAL or DEFAULT; both leading
		// keywords are required.
		result_ = consumeToken(builder_, PG_TIME);
		result_ = result_ && consumeToken(builder_, PG_ZONE);
		result_ = result_ && set_statement_1_0_1_1_0_1_2(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_1_2(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_1_2")) return false;
		// Forwarding wrapper for the zone value alternation.
		return set_statement_1_0_1_1_0_1_2_0(builder_, level_ + 1);
	}

	private static boolean set_statement_1_0_1_1_0_1_2_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_1_2_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// Three single-token alternatives, tried in order.
		result_ = consumeToken(builder_, PG_TIMEZONE);
		if (!result_) result_ = consumeToken(builder_, PG_LOCAL);
		if (!result_) result_ = consumeToken(builder_, PG_DEFAULT);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_2(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_2")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// ROLE followed by NONE or a role reference.
		result_ = consumeToken(builder_, PG_ROLE);
		result_ = result_ && set_statement_1_0_1_1_0_2_1(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_2_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_2_1")) return false;
		// Forwarding wrapper for NONE or a role reference.
		return set_statement_1_0_1_1_0_2_1_0(builder_, level_ + 1);
	}

	private static boolean set_statement_1_0_1_1_0_2_1_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_2_1_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// NONE is tried before the role reference.
		result_ = consumeToken(builder_, PG_NONE);
		if (!result_) result_ = parseReference(builder_, level_ + 1, SQL_ROLE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_3(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_3")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// SESSION AUTHORIZATION followed by DEFAULT or a user reference.
		result_ = consumeToken(builder_, PG_SESSION);
		result_ = result_ && consumeToken(builder_, PG_AUTHORIZATION);
		result_ = result_ && set_statement_1_0_1_1_0_3_2(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_3_2(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_3_2")) return false;
		// Forwarding wrapper for DEFAULT or a user reference.
		return set_statement_1_0_1_1_0_3_2_0(builder_, level_ + 1);
	}

	private static boolean set_statement_1_0_1_1_0_3_2_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_3_2_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// DEFAULT is tried before the user reference.
		result_ = consumeToken(builder_, PG_DEFAULT);
		if (!result_) result_ = parseReference(builder_, level_ + 1, SQL_USER_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	/*
  	show_parameter ::=
  	(configuration_parameter |
  	SERVER_VERSION |
  	SERVER_ENCODING |
  	LC_COLLATE |
  	LC_CTYPE |
  	IS_SUPERUSER)
	 */
	static boolean show_parameter(PsiBuilder builder_, int level_) {
		// Parameters accepted after SHOW. No node is created here, and the matched token stays
		// inside the SHOW statement's node.
		if (!recursion_guard_(builder_, level_, "show_parameter")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// configuration_parameter is tried first; the remaining tokens are tried only if it fails.
		result_ = configuration_parameter(builder_, level_ + 1);
		if (!result_) result_ = consumeToken(builder_, PG_SERVER_VERSION);
		if (!result_) result_ = consumeToken(builder_, PG_SERVER_ENCODING);
		if (!result_) result_ = consumeToken(builder_, PG_LC_COLLATE);
		if (!result_) result_ = consumeToken(builder_, PG_LC_CTYPE);
		// PG_IS_SUPERUSER is the last alternative tried.
		if (!result_) result_ = consumeToken(builder_, PG_IS_SUPERUSER);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	/*
  	show_statement ::=
  		SHOW
  		(ALL |
  		show_parameter
  		)
	 */
	public static boolean show_statement(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "show_statement")) return false;
		if (!nextTokenIs(builder_, PG_SHOW)) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = consumeToken(builder_, PG_SHOW);
		// ALL or a parameter is required before pinning, so SHOW alone rolls back.
		result_ = result_ && show_statement_1(builder_, level_ + 1);
		pinned_ = result_;
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if (last_ != null && last_.getStartOffset() == start_&& type_extends_(last_.getTokenType(), PG_SHOW_STATEMENT)) {
			marker_.drop();
		}
		else if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.done(PG_SHOW_STATEMENT);
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	private static boolean show_statement_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "show_statement_1")) return false;
		// Forwarding wrapper for the ALL-or-parameter choice.
		return show_statement_1_0(builder_, level_ + 1);
	}

	private static boolean show_statement_1_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "show_statement_1_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// ALL is tried first, then show_parameter.
		result_ = consumeToken(builder_, PG_ALL);
		if (!result_) result_ = show_parameter(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	/*
  	start_transaction_statement ::=
  		START
  		TRANSACTION
  		tx_mode_list?
	 */
	public static boolean start_transaction_statement(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "start_transaction_statement")) return false;
		if (!nextTokenIs(builder_, PG_START)) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = consumeToken(builder_, PG_START);
		// START and TRANSACTION must both match before pinning; START alone rolls back.
		result_ = result_ && consumeToken(builder_, PG_TRANSACTION);
		pinned_ = result_;
		// The transaction modes are optional; start_transaction_statement_2 always returns true.
		result_ = result_ && start_transaction_statement_2(builder_, level_ + 1);
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if (last_ != null && last_.getStartOffset() == start_&& type_extends_(last_.getTokenType(), PG_START_TRANSACTION_STATEMENT)) {
			marker_.drop();
		}
		else if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.done(PG_START_TRANSACTION_STATEMENT);
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	private static boolean start_transaction_statement_2(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "start_transaction_statement_2")) return false;
		// Attempts tx_mode_list and ignores the result.
		tx_mode_list(builder_, level_ + 1);
		return true;
	}

	// One of three alternatives, each starting with ISOLATION or READ
	static boolean transaction_mode(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "transaction_mode")) return false;
		// Both possible first tokens are checked up front. Any other token fails without a marker.
		if (!nextTokenIs(builder_, PG_ISOLATION) && !nextTokenIs(builder_, PG_READ)) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// The ISOLATION LEVEL form is tried first, then READ WRITE, then READ ONLY. For READ ONLY,
		// the first two forms roll back and the third matches.
		result_ = transaction_mode_0(builder_, level_ + 1);
		if (!result_) result_ = transaction_mode_1(builder_, level_ + 1);
		if (!result_) result_ = transaction_mode_2(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}


  // ISOLATION LEVEL (SERIALIZABLE | REPEATABLE READ | READ COMMITTED | READ UNCOMMITTED)
  private static boolean transaction_mode_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "transaction_mode_0")) return false;
    boolean r;
    Marker m = b.mark();
    // ISOLATION and LEVEL are both required, followed by a level name.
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
    // Forwarding wrapper for the level alternation.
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
    // SERIALIZABLE first. The two READ forms share a first token and are told apart by the second
    // after a rollback.
    r = consumeToken(b, PG_SERIALIZABLE);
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
    // REPEATABLE then READ.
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
    // READ then COMMITTED. READ followed by anything else rolls back so the next form can try.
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
    // READ then UNCOMMITTED.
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
    // READ then WRITE; rolls back for READ ONLY.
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
    // READ then ONLY.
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
    // The look-ahead is the same as transaction_mode's, so a list can only start where a mode can.
    if (!nextTokenIs(b, PG_ISOLATION) && !nextTokenIs(b, PG_READ)) return false;
    boolean r, p;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    // The first mode is required, and the list pins as soon as it matches.
    r = transaction_mode(b, l + 1);
    p = r; // pin = 1
    // Further modes may follow with or without commas. ISOLATION LEVEL SERIALIZABLE, READ ONLY and
    // ISOLATION LEVEL SERIALIZABLE READ ONLY both parse.
    r = r && tx_mode_list_1(b, l + 1);
    // The marker is dropped rather than closed, so the list adds no node of its own.
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // ((',' transaction_mode) | transaction_mode)*
  private static boolean tx_mode_list_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "tx_mode_list_1")) return false;
    // c is the position after the last accepted mode.
    int c = b.getCurrentOffset();
    while (tx_mode_list_1_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      // A mode that matched without advancing ends the loop through the guard.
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
    // Forwards to the comma-or-bare alternation.
    r = tx_mode_list_1_0_0(b, l + 1);
    return r;
  }

  // (',' transaction_mode) | transaction_mode
  private static boolean tx_mode_list_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "tx_mode_list_1_0_0")) return false;
    boolean r;
    Marker m = b.mark();
    // The comma form is tried first; if it fails, a mode without a comma is tried.
    r = tx_mode_list_1_0_0_0(b, l + 1);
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
    // Pins on the comma. Once a comma is consumed, this returns true even if no mode follows, so a
    // trailing comma stays inside the list and the next loop pass then fails normally.
    r = consumeToken(b, PG_COMMA);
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
    // A channel identifier or '*' is required before pinning.
    r = r && unlisten_statement_1(b, l + 1);
    p = r; // pin = 2
    // The same three-way node decision, with PG_UNLISTEN_STATEMENT.
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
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
    // Forwards to the identifier-or-asterisk alternation.
    r = unlisten_statement_1_0(b, l + 1);
    return r;
  }

  // identifier | '*'
  private static boolean unlisten_statement_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "unlisten_statement_1_0")) return false;
    boolean r;
    Marker m = b.mark();
    // parseIdentifier is tried first, then '*'.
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
    // One of four single-token options: FULL, FREEZE, VERBOSE or ANALYZE.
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
    // The option block is optional, so the pin follows VACUUM.
    r = r && vacuum_statement_1(b, l + 1);
    p = r; // pin = 2
    // After the pin, this rule requires a table via table_opt_column_list.
    r = r && PgGeneratedParser.table_opt_column_list(b, l + 1);
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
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
    // Attempts the option block and ignores the outcome.
    vacuum_statement_1_0(b, l + 1);
    return true;
  }

  // '(' vacuum_option (',' vacuum_option)* ')' | vacuum_option+
  private static boolean vacuum_statement_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "vacuum_statement_1_0")) return false;
    boolean r;
    Marker m = b.mark();
    // The parenthesised list is tried first, then bare option keywords.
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
    // At least one option is required inside the parentheses.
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
    // c is the position after the last accepted ", option" pair.
    int c = b.getCurrentOffset();
    while (vacuum_statement_1_0_0_2_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      // A pair that matched without advancing ends the loop through the guard.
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
    // Forwarding wrapper for one comma-option pair.
    r = vacuum_statement_1_0_0_2_0_0(b, l + 1);
    return r;
  }

  // ',' vacuum_option
  private static boolean vacuum_statement_1_0_0_2_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "vacuum_statement_1_0_0_2_0_0")) return false;
    boolean r;
    Marker m = b.mark();
    // A comma followed by a vacuum option. A trailing comma is rolled back before the RIGHT_PAREN
    // check.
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
    // At least one bare option is required. VACUUM FULL ANALYZE t takes FULL here and ANALYZE in
    // the loop, before the table.
    r = vacuum_option(b, l + 1);
    // c is read after the first option, so each pass compares the new position with the previous
    // one.
    int c = b.getCurrentOffset();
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
    // Used for the [WITH | WITHOUT] HOLD clause of DECLARE. The look-ahead checks both tokens
    // before opening a marker.
    if (!recursion_guard_(b, l, "with_without")) return false;
    if (!nextTokenIs(b, PG_WITH) && !nextTokenIs(b, PG_WITHOUT)) return false;
    boolean r;
    Marker m = b.mark();
    // WITHOUT is tried first, WITH second; each is a single token.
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
    // The look-ahead accepts TRANSACTION or WORK and fails fast otherwise.
    if (!nextTokenIs(b, PG_TRANSACTION) && !nextTokenIs(b, PG_WORK)) return false;
    boolean r;
    Marker m = b.mark();
    // WORK first, TRANSACTION second.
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
    // The result is ignored, so this rule succeeds unless guarded. That is why the statements
    // calling it pin right after their first keyword.
    work_or_tx(b, l + 1);
    return true;
  }

}
