package com.intellij.sql.dialects.postgresql;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

/**
 * Parsing helper for the PostgreSQL dialect that recognises a server configuration parameter name.
 * It works on token types that the lexer has already assigned, not on raw text. The grammar
 * listing above the method and the chain of consumeToken calls spell out the same alternatives and
 * should change together.
 */
public class PgOtherParsing {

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
    // The guard runs before any marker is opened, so a refusal returns false with nothing to roll
    // back and the builder still at the same token. level_ only feeds this guard, because the
    // method calls no nested rules that would need a deeper level.
    if (!recursion_guard_(builder_, level_, "configuration_parameter")) return false;
    boolean result_ = false;
    // The marker records the builder position before any token is tried, so a failed match can
    // restore it exactly.
    Marker marker_ = builder_.mark();
    // This is an ordered choice: the chain stops at the first token type that matches, and every
    // later check is skipped because result_ is already true. Each alternative is one distinct
    // token type, so at most one of them can equal the current token. Which alternative matches
    // therefore does not depend on the order. To accept a new parameter name, its token type has
    // to exist in PgTypes and the lexer has to emit it. Then one more line goes into this chain
    // and one entry goes into the listing above.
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
    // PG_BONJOUR_NAME sits before PG_BONJOUR, but that order is not what keeps them apart. The
    // lexer's token boundary decides which of the two types the current token has.
    if (!result_) result_ = consumeToken(builder_, PG_BONJOUR);
    if (!result_) result_ = consumeToken(builder_, PG_TCP_KEEPALIVES_IDLE);
    if (!result_) result_ = consumeToken(builder_, PG_TCP_KEEPALIVES_INTERVAL);
    if (!result_) result_ = consumeToken(builder_, PG_TCP_KEEPALIVES_COUNT);
    if (!result_) result_ = consumeToken(builder_, PG_AUTHENTICATION_TIMEOUT);
    if (!result_) result_ = consumeToken(builder_, PG_SSL_CIPHERS);
    if (!result_) result_ = consumeToken(builder_, PG_SSL_RENEGOTIATION_LIMIT);
    // PG_SSL_CIPHERS, PG_SSL_RENEGOTIATION_LIMIT and PG_SSL are separate token types. A name that
    // shares a prefix with another matches only if the lexer produced that exact type.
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
    // PG_GEQO follows the PG_GEQO_* names here. Since the match is by token type, moving it
    // earlier would not change which input it accepts.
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
    // The same holds for PG_AUTOVACUUM after the PG_AUTOVACUUM_* names, PG_TIMEZONE after
    // PG_TIMEZONE_ABBREVIATIONS, and PG_SERVER_VERSION after PG_SERVER_VERSION_NUM.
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
    // This is the last alternative. If the current token has none of the listed types, including
    // at end of input where there is no current token, result_ stays false.
    if (!result_) result_ = consumeToken(builder_, PG_ZERO_DAMAGED_PAGES);
    // Each failed consumeToken leaves the position where it was, so a no-match reaches this point
    // without having advanced. Rolling back still returns the builder to the marked state, so the
    // caller can try its own alternatives from the same token.
    if (!result_) {
      marker_.rollbackTo();
    } else {
      // On success the marker is dropped instead of being completed. No element of its own is
      // created for the parameter, and the consumed keyword token stays a direct child of whatever
      // node the caller is building. Exactly one token is consumed on this path.
      marker_.drop();
    }
    // true means one parameter-name token was consumed. false means nothing was consumed, either
    // because the token matched none of the alternatives or because the recursion guard refused.
    // No error is reported here on no-match, so reporting is left to the caller.
    return result_;
  }

}
