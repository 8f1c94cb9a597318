package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

@SuppressWarnings({ "Duplicates" })
public class TsqlDdlParsing {
  // Ordered choice over the database option kinds. Each alternative is tried in turn from the same
  // position, and the first one that succeeds wins, so this order decides which rule claims input
  // that two of them could start. This rule adds no node of its own; the matched alternative's
  // node sits directly under the caller.
  static boolean db_option_spec(PsiBuilder builder_, int level_) {
    // When the guard refuses this depth, the rule fails before marking and leaves the builder
    // untouched.
    if (!recursion_guard_(builder_, level_, "db_option_spec")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Each nested call passes level_ + 1, so the recursion guard sees the current nesting depth.
    result_ = db_auto_option(builder_, level_ + 1);
    if (!result_) result_ = db_change_tracking_option(builder_, level_ + 1);
    if (!result_) result_ = db_cursor_option(builder_, level_ + 1);
    if (!result_) result_ = db_mirroring_option(builder_, level_ + 1);
    if (!result_) result_ = db_date_correlation_optimization_option(builder_, level_ + 1);
    if (!result_) result_ = db_encryption_option(builder_, level_ + 1);
    if (!result_) result_ = db_state_option(builder_, level_ + 1);
    if (!result_) result_ = db_update_option(builder_, level_ + 1);
    if (!result_) result_ = db_user_access_option(builder_, level_ + 1);
    if (!result_) result_ = db_access_option(builder_, level_ + 1);
    if (!result_) result_ = db_parameterization_option(builder_, level_ + 1);
    if (!result_) result_ = db_recovery_option(builder_, level_ + 1);
    if (!result_) result_ = db_broker_option(builder_, level_ + 1);
    if (!result_) result_ = db_snapshot_option(builder_, level_ + 1);
    if (!result_) result_ = db_sql_option(builder_, level_ + 1);
    // A failing alternative has already rewound its own tokens. Rolling back here keeps the
    // builder at the start position when no alternative matched.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALLOW_SNAPSHOT_ISOLATION on_off
  //   | READ_COMMITTED_SNAPSHOT on_off
  public static boolean db_snapshot_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_snapshot_option")) return false;
    // Cheap look-ahead before any marker is created. If the next token cannot start either
    // alternative, the rule fails with nothing consumed and no marker work.
    if (!nextTokenIs(builder_, TSQL_ALLOW_SNAPSHOT_ISOLATION) && !nextTokenIs(builder_, TSQL_READ_COMMITTED_SNAPSHOT)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = db_snapshot_option_0(builder_, level_ + 1);
    if (!result_) result_ = db_snapshot_option_1(builder_, level_ + 1);
    if (result_) {
      // done() wraps everything consumed since mark() into one node of this type. On failure the
      // rollback keeps nothing.
      marker_.done(TSQL_DB_SNAPSHOT_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // ALLOW_SNAPSHOT_ISOLATION on_off
  private static boolean db_snapshot_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_snapshot_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALLOW_SNAPSHOT_ISOLATION);
    // Short-circuit: on_off is tried only after the keyword was consumed. If on_off fails, the
    // rollback also gives back the keyword.
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // READ_COMMITTED_SNAPSHOT on_off
  private static boolean db_snapshot_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_snapshot_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_READ_COMMITTED_SNAPSHOT);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // first matching alternative of db_sql_option_0 .. db_sql_option_9
  public static boolean db_sql_option(PsiBuilder builder_, int level_) {
    // Unlike the options with a keyword look-ahead, this rule opens a marker without testing the
    // next token first. Every call therefore pays for a mark and a rollback even when no
    // alternative can match.
    if (!recursion_guard_(builder_, level_, "db_sql_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = db_sql_option_0(builder_, level_ + 1);
    if (!result_) result_ = db_sql_option_1(builder_, level_ + 1);
    if (!result_) result_ = db_sql_option_2(builder_, level_ + 1);
    if (!result_) result_ = db_sql_option_3(builder_, level_ + 1);
    if (!result_) result_ = db_sql_option_4(builder_, level_ + 1);
    if (!result_) result_ = db_sql_option_5(builder_, level_ + 1);
    if (!result_) result_ = db_sql_option_6(builder_, level_ + 1);
    if (!result_) result_ = db_sql_option_7(builder_, level_ + 1);
    if (!result_) result_ = db_sql_option_8(builder_, level_ + 1);
    if (!result_) result_ = db_sql_option_9(builder_, level_ + 1);
    if (result_) {
      // Only a full match becomes a TSQL_DB_SQL_OPTION node. The helper rules only drop their
      // markers, so their tokens end up flat inside this node.
      marker_.done(TSQL_DB_SQL_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // ANSI_NULL_DEFAULT on_off
  private static boolean db_sql_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_sql_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ANSI_NULL_DEFAULT);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ANSI_NULLS on_off
  private static boolean db_sql_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_sql_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ANSI_NULLS);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ANSI_PADDING on_off
  private static boolean db_sql_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_sql_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ANSI_PADDING);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ANSI_WARNINGS on_off
  private static boolean db_sql_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_sql_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ANSI_WARNINGS);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ARITHABORT on_off
  private static boolean db_sql_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_sql_option_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ARITHABORT);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // RECOVERY (FULL | BULK_LOGGED | SIMPLE)
  //   | TORN_PAGE_DETECTION on_off
  //   | PAGE_VERIFY (CHECKSUM | TORN_PAGE_DETECTION | NONE)
  public static boolean db_recovery_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_recovery_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = db_recovery_option_0(builder_, level_ + 1);
    if (!result_) result_ = db_recovery_option_1(builder_, level_ + 1);
    if (!result_) result_ = db_recovery_option_2(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_DB_RECOVERY_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // RECOVERY (FULL | BULK_LOGGED | SIMPLE)
  private static boolean db_recovery_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_recovery_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_RECOVERY);
    result_ = result_ && db_recovery_option_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (FULL | BULK_LOGGED | SIMPLE)
  private static boolean db_recovery_option_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_recovery_option_0_1")) return false;
    // Pass-through for the parenthesised group. It adds one recursion level and no node.
    return db_recovery_option_0_1_0(builder_, level_ + 1);
  }

  // FULL | BULK_LOGGED | SIMPLE
  private static boolean db_recovery_option_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_recovery_option_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Exactly one of the three keywords is consumed. Any other token makes the group fail, and
    // db_recovery_option_0 then rolls back RECOVERY as well.
    result_ = consumeToken(builder_, TSQL_FULL);
    if (!result_) result_ = consumeToken(builder_, TSQL_BULK_LOGGED);
    if (!result_) result_ = consumeToken(builder_, TSQL_SIMPLE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TORN_PAGE_DETECTION on_off
  private static boolean db_recovery_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_recovery_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // TORN_PAGE_DETECTION is also a PAGE_VERIFY value. The two alternatives do not clash because
    // this one must start with that keyword itself, while the other must start with PAGE_VERIFY.
    result_ = consumeToken(builder_, TSQL_TORN_PAGE_DETECTION);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PAGE_VERIFY (CHECKSUM | TORN_PAGE_DETECTION | NONE)
  private static boolean db_recovery_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_recovery_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PAGE_VERIFY);
    result_ = result_ && db_recovery_option_2_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (CHECKSUM | TORN_PAGE_DETECTION | NONE)
  private static boolean db_recovery_option_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_recovery_option_2_1")) return false;
    return db_recovery_option_2_1_0(builder_, level_ + 1);
  }

  // CHECKSUM | TORN_PAGE_DETECTION | NONE
  private static boolean db_recovery_option_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_recovery_option_2_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CHECKSUM);
    if (!result_) result_ = consumeToken(builder_, TSQL_TORN_PAGE_DETECTION);
    if (!result_) result_ = consumeToken(builder_, TSQL_NONE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PARAMETERIZATION (SIMPLE | FORCED)
  public static boolean db_parameterization_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_parameterization_option")) return false;
    if (!nextTokenIs(builder_, TSQL_PARAMETERIZATION)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PARAMETERIZATION);
    // A PARAMETERIZATION keyword with no SIMPLE or FORCED after it fails the whole rule, and the
    // keyword is given back by the rollback.
    result_ = result_ && db_parameterization_option_1(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_DB_PARAMETERIZATION_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // (SIMPLE | FORCED)
  private static boolean db_parameterization_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_parameterization_option_1")) return false;
    return db_parameterization_option_1_0(builder_, level_ + 1);
  }

  // SIMPLE | FORCED
  private static boolean db_parameterization_option_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_parameterization_option_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // SIMPLE is also one of the RECOVERY values. Which rule claims it depends only on the keyword
    // already consumed before this group.
    result_ = consumeToken(builder_, TSQL_SIMPLE);
    if (!result_) result_ = consumeToken(builder_, TSQL_FORCED);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // CURSOR_CLOSE_ON_COMMIT on_off
  //   | CURSOR_DEFAULT ( LOCAL | GLOBAL )
  public static boolean db_cursor_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_cursor_option")) return false;
    if (!nextTokenIs(builder_, TSQL_CURSOR_CLOSE_ON_COMMIT) && !nextTokenIs(builder_, TSQL_CURSOR_DEFAULT)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = db_cursor_option_0(builder_, level_ + 1);
    if (!result_) result_ = db_cursor_option_1(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_DB_CURSOR_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // CURSOR_CLOSE_ON_COMMIT on_off
  private static boolean db_cursor_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_cursor_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CURSOR_CLOSE_ON_COMMIT);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // CURSOR_DEFAULT ( LOCAL | GLOBAL )
  private static boolean db_cursor_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_cursor_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // CURSOR_DEFAULT must be followed by LOCAL or GLOBAL. Without either, this alternative fails
    // and db_cursor_option reports no match.
    result_ = consumeToken(builder_, TSQL_CURSOR_DEFAULT);
    result_ = result_ && db_cursor_option_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // LOCAL | GLOBAL
  private static boolean db_cursor_option_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_cursor_option_1_1")) return false;
    return db_cursor_option_1_1_0(builder_, level_ + 1);
  }

  // LOCAL | GLOBAL
  private static boolean db_cursor_option_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_cursor_option_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LOCAL);
    if (!result_) result_ = consumeToken(builder_, TSQL_GLOBAL);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SET ( mirroring_partner_option | mirroring_witness_option )
  public static boolean db_mirroring_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_mirroring_option")) return false;
    if (!nextTokenIs(builder_, TSQL_SET)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // SET is consumed before it is known whether a partner or witness part follows. If neither
    // follows, the rollback below gives SET back, so the remaining alternatives of db_option_spec
    // can start from it again.
    result_ = consumeToken(builder_, TSQL_SET);
    result_ = result_ && db_mirroring_option_1(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_DB_MIRRORING_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // ( mirroring_partner_option | mirroring_witness_option )
  private static boolean db_mirroring_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_mirroring_option_1")) return false;
    return db_mirroring_option_1_0(builder_, level_ + 1);
  }

  // mirroring_partner_option | mirroring_witness_option
  private static boolean db_mirroring_option_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_mirroring_option_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The partner form is tried first. The witness form is tried only after the partner attempt
    // has failed and rewound its tokens.
    result_ = mirroring_partner_option(builder_, level_ + 1);
    if (!result_) result_ = mirroring_witness_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ENCRYPTION on_off
  public static boolean db_encryption_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_encryption_option")) return false;
    if (!nextTokenIs(builder_, TSQL_ENCRYPTION)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ENCRYPTION);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_DB_ENCRYPTION_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // DATE_CORRELATION_OPTIMIZATION on_off
  public static boolean db_date_correlation_optimization_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "db_date_correlation_optimization_option")) return false;
    if (!nextTokenIs(builder_, TSQL_DATE_CORRELATION_OPTIMIZATION)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DATE_CORRELATION_OPTIMIZATION);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_DB_DATE_CORRELATION_OPTIMIZATION_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }
}
