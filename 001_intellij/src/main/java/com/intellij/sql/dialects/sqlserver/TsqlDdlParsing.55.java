package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

// Generated grammar rules for T-SQL DDL statements: trigger tails, key and master key statements,
// and partition or filegroup references.
public class TsqlDdlParsing {

  // AUDIT | DDL TRIGGER | EVENT NOTIFICATION
  private static boolean object_class_18_1_0(PsiBuilder builder_, int level_) {
    // Every nested call passes level_ + 1, so the guard sees the real nesting depth and can fail
    // the rule outright.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "object_class_18_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This is an ordered choice. The first alternative that matches wins, and the rollback below
    // leaves the position unchanged when none match.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AUDIT);
    if (!result_) {
      result_ = object_class_18_1_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = object_class_18_1_0_2(builder_, level_ + 1);
    }
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // DDL TRIGGER
  private static boolean object_class_18_1_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "object_class_18_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DDL);
    // If DDL is not followed by TRIGGER, the rollback undoes the consumed DDL, so the next
    // alternative starts at the same token.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TRIGGER);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // EVENT NOTIFICATION
  private static boolean object_class_18_1_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "object_class_18_1_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_EVENT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NOTIFICATION);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // XML SCHEMA COLLECTION
  private static boolean object_class_29(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "object_class_29")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_XML);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SCHEMA);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COLLECTION);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ON | OFF
  static boolean on_off(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "on_off")) return false;
    // This lookahead rejects other tokens before a marker is made. ON is then tried before OFF,
    // and only one of them can match.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_OFF)
        && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ON)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON);
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OFF);
    }
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // on_partition_scheme_clause:
  //     ON partition_scheme_or_filegroup
  public static boolean on_partition_scheme_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "on_partition_scheme_clause")) return false;
    // A quick token check avoids opening a marker and an error section when the clause cannot
    // start here.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ON)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON);
    pinned_ = result_;
    result_ = result_ && partition_scheme_or_filegroup(builder_, level_ + 1);
    // Once ON is consumed, the clause node is completed even when the scheme or filegroup is
    // missing or malformed. The caller gets true, and the error is reported inside the node.
    if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_ON_PARTITION_SCHEME_CLAUSE);
    }
    else {
      marker_.rollbackTo();
    }
    // The section exit may change result_ for error recovery. The return is still true whenever ON
    // was consumed, so callers cannot backtrack past a pinned ON.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ON securable_ref
  static boolean on_securable_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "on_securable_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ON)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON);
    pinned_ = result_;
    result_ = result_ && securable_ref(builder_, level_ + 1);
    // This rule makes no node of its own. Its marker is only kept for rollback and is dropped once
    // ON is consumed.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // OPEN MASTER KEY decryption_by_password_clause
  public static boolean open_master_key_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "open_master_key_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_OPEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The offset is taken before any token is consumed, so the node check below can tell whether a
    // finished node starts exactly where this statement starts.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OPEN);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MASTER);
    // The pin falls after OPEN MASTER and not after OPEN, because OPEN SYMMETRIC KEY starts with
    // the same token. Pinning on OPEN alone would let this rule claim every OPEN statement.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_KEY));
    // pinned_ comes first and result_ last, so the clause is still parsed after a missing KEY has
    // already set result_ to false. Putting result_ first would short-circuit and leave the rest
    // of the statement unparsed.
    result_ = pinned_ && decryption_by_password_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // Dropping this marker when the latest finished node starts at start_ and already has this
    // statement type, or one extending it, stops the same text being wrapped twice. The check only
    // runs on full success, so a partial parse always gets its own node.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_OPEN_MASTER_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_OPEN_MASTER_KEY_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // OPEN SYMMETRIC KEY symmetric_key_ref DECRYPTION BY symmetric_key_decryption_mechanism
  public static boolean open_symmetric_key_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "open_symmetric_key_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_OPEN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OPEN);
    result_ = result_ && open_symmetric_key_statement_1(builder_, level_ + 1);
    // The pin sits after OPEN SYMMETRIC KEY for the same reason. Input like "OPEN MASTER" fails
    // here without a pin, the marker rolls back, and another rule can try it.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_KEY_REFERENCE));
    // Each later piece runs whenever the rule is pinned, even after an earlier piece failed. That
    // way DECRYPTION, BY and the mechanism are each consumed or reported on their own.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DECRYPTION)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BY)) && result_;
    result_ = pinned_ && symmetric_key_decryption_mechanism(builder_, level_ + 1) && result_;
    // This is the same double-wrapping check as in open_master_key_statement, keyed on the offset
    // taken at start_.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_OPEN_SYMMETRIC_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_OPEN_SYMMETRIC_KEY_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // SYMMETRIC KEY
  private static boolean open_symmetric_key_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "open_symmetric_key_statement_1")) return false;
    return open_symmetric_key_statement_1_0(builder_, level_ + 1);
  }

  // SYMMETRIC KEY
  private static boolean open_symmetric_key_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "open_symmetric_key_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SYMMETRIC);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_KEY);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (ALL SERVER | DATABASE) trigger_with_options_clause? (FOR | AFTER) (LOGON | event_type_or_group_list)
  //                           AS (external_method_clause | pl_statement)
  static boolean other_trigger_tail(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "other_trigger_tail")) return false;
    // This is a cheap lookahead so no marker is made for other tokens. ALL must still be followed
    // by SERVER, which is checked in other_trigger_tail_0_0_0.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALL)
        && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_DATABASE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = other_trigger_tail_0(builder_, level_ + 1);
    pinned_ = result_;
    // Right after the pin, result_ equals pinned_, so result_ && behaves the same as the pinned_
    // && form used below. The optional options clause always yields true here.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, other_trigger_tail_1(builder_, level_ + 1));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, other_trigger_tail_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, other_trigger_tail_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AS)) && result_;
    // external_method_clause is tried before pl_statement. The marker in other_trigger_tail_5_0
    // resets the position between the two tries.
    result_ = pinned_ && other_trigger_tail_5(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ALL SERVER | DATABASE
  private static boolean other_trigger_tail_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "other_trigger_tail_0")) return false;
    return other_trigger_tail_0_0(builder_, level_ + 1);
  }

  // ALL SERVER | DATABASE
  private static boolean other_trigger_tail_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "other_trigger_tail_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = other_trigger_tail_0_0_0(builder_, level_ + 1);
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DATABASE);
    }
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ALL SERVER
  private static boolean other_trigger_tail_0_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "other_trigger_tail_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALL);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SERVER);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // trigger_with_options_clause?
  private static boolean other_trigger_tail_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "other_trigger_tail_1")) return false;
    // This part is optional: a missing or failed options clause is ignored, and the sequence goes
    // on at FOR or AFTER.
    trigger_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // FOR | AFTER
  private static boolean other_trigger_tail_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "other_trigger_tail_2")) return false;
    return other_trigger_tail_2_0(builder_, level_ + 1);
  }

  // FOR | AFTER
  private static boolean other_trigger_tail_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "other_trigger_tail_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FOR);
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AFTER);
    }
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // LOGON | event_type_or_group_list
  private static boolean other_trigger_tail_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "other_trigger_tail_3")) return false;
    return other_trigger_tail_3_0(builder_, level_ + 1);
  }

  // LOGON | event_type_or_group_list
  private static boolean other_trigger_tail_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "other_trigger_tail_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LOGON);
    if (!result_) {
      // LOGON is checked first, as a single keyword. Anything else must parse as an event type or
      // group list.
      result_ = event_type_or_group_list(builder_, level_ + 1);
    }
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // external_method_clause  | pl_statement
  private static boolean other_trigger_tail_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "other_trigger_tail_5")) return false;
    return other_trigger_tail_5_0(builder_, level_ + 1);
  }

  // external_method_clause  | pl_statement
  private static boolean other_trigger_tail_5_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "other_trigger_tail_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlPlParsing.external_method_clause(builder_, level_ + 1);
    if (!result_) {
      result_ = TsqlPlParsing.pl_statement(builder_, level_ + 1);
    }
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // DEFAULT | partition_scheme_ref '(' column_ref ')' | filegroup_ref
  static boolean partition_scheme_or_filegroup(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "partition_scheme_or_filegroup")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // DEFAULT is matched as a keyword before any reference is tried.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DEFAULT);
    if (!result_) {
      // The partition scheme form is tried before the filegroup reference because both begin with
      // a name. If the '(' column_ref ')' part is missing, that branch rolls back, and the same
      // name is then parsed as a filegroup. In the other order a filegroup would match the name
      // and leave '(' unconsumed.
      result_ = partition_scheme_or_filegroup_1(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
    }
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // partition_scheme_ref '(' column_ref ')'
  private static boolean partition_scheme_or_filegroup_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "partition_scheme_or_filegroup_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // All four parts must match in order. Otherwise the rollback undoes any consumed name or '('
    // so the filegroup alternative can start fresh.
    result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_PARTITION_SCHEME_REFERENCE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

}
