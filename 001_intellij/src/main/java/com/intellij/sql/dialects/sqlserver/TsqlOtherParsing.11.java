package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class TsqlOtherParsing {

  public static boolean other_statement(PsiBuilder builder_, int level_) {
    // This is an ordered choice: the first alternative that returns true wins and the rest are
    // never tried. The restore database alternative returns true as soon as RESTORE DATABASE is
    // consumed, even if the rest is malformed. So moving alternatives that share a leading keyword
    // can change which node type such input gets.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "other_statement")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = checkpoint_statement(builder_, level_ + 1);
    if (!result_) result_ = dbcc_statement(builder_, level_ + 1);
    if (!result_) result_ = kill_statement(builder_, level_ + 1);
    if (!result_) result_ = reconfigure_statement(builder_, level_ + 1);
    if (!result_) result_ = shutdown_statement(builder_, level_ + 1);
    if (!result_) result_ = print_statement(builder_, level_ + 1);
    if (!result_) result_ = backup_database_statement(builder_, level_ + 1);
    if (!result_) result_ = backup_log_statement(builder_, level_ + 1);
    if (!result_) result_ = backup_certificate_statement(builder_, level_ + 1);
    if (!result_) result_ = backup_masterkey_statement(builder_, level_ + 1);
    if (!result_) result_ = backup_service_master_key_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_statement_master_key_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_service_master_key_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_database_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_log_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_filelistonly_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_headeronly_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_labelonly_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_rewindonly_statement(builder_, level_ + 1);
    if (!result_) result_ = restore_verifyonly_statement(builder_, level_ + 1);
    if (!result_) result_ = use_catalog_statement(builder_, level_ + 1);
    if (!result_) result_ = set_statement(builder_, level_ + 1);
    if (!result_) result_ = start_transaction_statement(builder_, level_ + 1);
    if (!result_) result_ = commit_statement(builder_, level_ + 1);
    if (!result_) result_ = rollback_statement(builder_, level_ + 1);
    if (!result_) result_ = save_transaction_statement(builder_, level_ + 1);
    if (!result_) result_ = begin_conversation_timer_statement(builder_, level_ + 1);
    if (!result_) result_ = begin_dialog_conversation_statement(builder_, level_ + 1);
    if (!result_) result_ = end_conversation_statement(builder_, level_ + 1);
    if (!result_) result_ = get_transmission_status_statement(builder_, level_ + 1);
    if (!result_) result_ = get_conversation_group_statement(builder_, level_ + 1);
    if (!result_) result_ = move_conversation_statement(builder_, level_ + 1);
    if (!result_) result_ = receive_statement(builder_, level_ + 1);
    if (!result_) result_ = send_statement(builder_, level_ + 1);
    // If the winning alternative already closed a node at this same offset whose type extends
    // TSQL_OTHER_STATEMENT, that node is kept as is and no second wrapper is nested around it.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_OTHER_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TsqlTypes.TSQL_OTHER_STATEMENT);
    }
    else {
      // When nothing matched, the rollback rewinds to the statement start, so the caller can try
      // other statement kinds on the same tokens.
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // PRINT SIMPLE_EXPRESSION
  public static boolean print_statement(PsiBuilder builder_, int level_) {
    // This returns false once level_ passes the nesting limit kept by the util class. Every nested
    // call passes level_ + 1 so that deep input cannot overflow the stack.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "print_statement")) return false;
    // A quick look at the next token, so input that cannot start this statement returns false
    // before any marker or error section is opened.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_PRINT)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PRINT);
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    // Both tokens of the rule are required before the pin holds, so pinned_ here is the same as
    // result_. A bare PRINT fails and is rolled back.
    pinned_ = result_; // pin = 2
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_PRINT_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_PRINT_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    // The error section is closed on every path, including failure, so error recording stays
    // balanced with enterErrorRecordingSection above.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // RECEIVE (TOP SIMPLE_EXPRESSION)? select_target_list FROM queue_reference (INTO variable_reference)? where_clause?
  public static boolean receive_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "receive_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_RECEIVE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RECEIVE);
    result_ = result_ && receive_statement_1(builder_, level_ + 1);
    // receive_statement_1 always returns true, so the pin takes effect once RECEIVE is consumed.
    // From then on this method returns true and builds TSQL_RECEIVE_STATEMENT even when every
    // later part fails.
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlDmlParsing.select_target_list(builder_, level_ + 1));
    // The call comes before "&& result_", so FROM is still looked for after select_target_list
    // fails. Each missing piece gets its own error, and later pieces still become tree nodes.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FROM)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_QUEUE_REFERENCE)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, receive_statement_5(builder_, level_ + 1)) && result_;
    // There is no report_error_ here because receive_statement_6 always returns true; an absent
    // WHERE clause is not an error.
    result_ = pinned_ && receive_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_RECEIVE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_RECEIVE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (TOP SIMPLE_EXPRESSION)?
  private static boolean receive_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "receive_statement_1")) return false;
    receive_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // TOP SIMPLE_EXPRESSION
  private static boolean receive_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "receive_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TOP);
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    // A partial match such as TOP with no expression is rewound, so TOP is left for
    // select_target_list and this optional group counts as absent.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (INTO variable_reference)?
  private static boolean receive_statement_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "receive_statement_5")) return false;
    receive_statement_5_0(builder_, level_ + 1);
    return true;
  }

  // INTO variable_reference
  private static boolean receive_statement_5_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "receive_statement_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_INTO);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    // INTO without a variable reference is rewound rather than consumed. The INTO token then stays
    // in the stream for the following parts to fail on.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // where_clause?
  private static boolean receive_statement_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "receive_statement_6")) return false;
    TsqlDmlParsing.where_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // RECONFIGURE (WITH OVERRIDE)?
  public static boolean reconfigure_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reconfigure_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_RECONFIGURE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RECONFIGURE);
    result_ = result_ && reconfigure_statement_1(builder_, level_ + 1);
    // The WITH OVERRIDE group always returns true, so a lone RECONFIGURE is a complete statement
    // and is pinned.
    pinned_ = result_; // pin = 2
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_RECONFIGURE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_RECONFIGURE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (WITH OVERRIDE)?
  private static boolean reconfigure_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reconfigure_statement_1")) return false;
    reconfigure_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // WITH OVERRIDE
  private static boolean reconfigure_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reconfigure_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITH followed by anything other than OVERRIDE is rewound, leaving WITH unconsumed for
    // whatever follows the statement.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OVERRIDE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FILE EQ_OP NUMBER | PASSWORD EQ_OP STRING
  static boolean restore_backupset_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_backupset_option")) return false;
    // This is a cheap token check before a marker is created; any token other than FILE or
    // PASSWORD fails without touching the builder.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_FILE)
        && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_PASSWORD)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The two alternatives start with different keywords, so at most one can get past its first
    // token.
    result_ = restore_backupset_option_0(builder_, level_ + 1);
    if (!result_) result_ = restore_backupset_option_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FILE EQ_OP NUMBER
  private static boolean restore_backupset_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_backupset_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FILE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    // Only a number is accepted after FILE =, and only a string after PASSWORD = below. The wrong
    // literal kind makes the whole option fail and rewind.
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PASSWORD EQ_OP STRING
  private static boolean restore_backupset_option_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_backupset_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PASSWORD);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // RESTORE DATABASE catalog_reference ((FROM DATABASE_SNAPSHOT EQ_OP catalog_reference)|(file_or_filegroup (COMMA file_or_filegroup)*))? followed by the remaining restore clauses
  public static boolean restore_database_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_RESTORE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RESTORE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DATABASE);
    // After RESTORE DATABASE the statement is committed. Later failures are reported as errors
    // inside TSQL_RESTORE_DATABASE_STATEMENT rather than making the caller backtrack.
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE));
    // Both optional clauses below always return true, so report_error_ never fires for them. A
    // tail that neither clause accepts is left for restore_database_statement_5 or the caller to
    // reject.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, restore_database_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, restore_database_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && restore_database_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_RESTORE_DATABASE_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TsqlTypes.TSQL_RESTORE_DATABASE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ((FROM DATABASE_SNAPSHOT EQ_OP catalog_reference)|(file_or_filegroup (COMMA file_or_filegroup)*))?
  private static boolean restore_database_statement_3(PsiBuilder builder_, int level_) {
    // The clause is optional: the result of restore_database_statement_3_0 is ignored and true is
    // always returned.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement_3")) return false;
    restore_database_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // (FROM DATABASE_SNAPSHOT EQ_OP catalog_reference)|(file_or_filegroup (COMMA file_or_filegroup)*)
  private static boolean restore_database_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The snapshot form is tried first. Input such as "FROM x" fails at DATABASE_SNAPSHOT and is
    // rewound, so the file list alternative starts from the same token.
    result_ = restore_database_statement_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = restore_database_statement_3_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FROM DATABASE_SNAPSHOT EQ_OP catalog_reference
  private static boolean restore_database_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FROM);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DATABASE_SNAPSHOT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // file_or_filegroup (COMMA file_or_filegroup)*
  private static boolean restore_database_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement_3_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The first file_or_filegroup is required. If it is absent, this alternative fails and the
    // whole optional clause is treated as missing.
    result_ = file_or_filegroup(builder_, level_ + 1);
    result_ = result_ && restore_database_statement_3_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (COMMA file_or_filegroup)*
  private static boolean restore_database_statement_3_0_1_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement_3_0_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Zero repetitions is valid, so this always returns true. The offset check stops the loop if
    // an iteration succeeds without consuming input; an iteration that consumes the comma always
    // moves forward.
    while (true) {
      if (!restore_database_statement_3_0_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "restore_database_statement_3_0_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA file_or_filegroup
  private static boolean restore_database_statement_3_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement_3_0_1_1_0")) return false;
    return restore_database_statement_3_0_1_1_0_0(builder_, level_ + 1);
  }

  // COMMA file_or_filegroup
  private static boolean restore_database_statement_3_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "restore_database_statement_3_0_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A trailing comma with no file_or_filegroup after it is rewound, which ends the repetition
    // with the comma unconsumed.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && file_or_filegroup(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
