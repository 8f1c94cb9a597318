package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.comma_list;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_CONTRACT_REFERENCE;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_SERVICE_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_INDEX_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE;

public class TsqlOtherParsing {

  /**
   * Adapter that lets comma_list call the private item rule. It passes level_ + 1 so the recursion
   * guard still counts the depth.
   */
  static final GeneratedParserUtilBase.Parser backup_with_options_clause1_1_0_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return backup_with_options_clause1_1_0(builder_, level_+1);
    }
  };

  /* ********************************************************** */
  // WITH comma_list(backup_with_options_clause1_1_0)
  static boolean backup_with_options_clause1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_with_options_clause1")) return false;
    // Cheap lookahead. If the next token is not WITH, the rule fails before creating a marker.
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    // Each list item is parsed through the shared Parser instance. A WITH with no valid option
    // after it rolls back, so the WITH token is left unconsumed.
    result_ = result_ && comma_list(builder_, level_ + 1, backup_with_options_clause1_1_0_parser_);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (DIFFERENTIAL | backup_general_option)
  private static boolean backup_with_options_clause1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_with_options_clause1_1_0")) return false;
    return backup_with_options_clause1_1_0_0(builder_, level_+1);
  }

  // DIFFERENTIAL | backup_general_option
  private static boolean backup_with_options_clause1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_with_options_clause1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // DIFFERENTIAL is checked before the general options. This is the only difference from
    // backup_with_options_clause2, which allows log-specific options instead.
    result_ = consumeToken(builder_, TSQL_DIFFERENTIAL);
    if (!result_) {
      result_ = backup_general_option(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static final GeneratedParserUtilBase.Parser backup_with_options_clause2_1_0_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return backup_with_options_clause2_1_0(builder_, level_+1);
    }
  };

  /* ********************************************************** */
  // WITH comma_list(backup_with_options_clause2_1_0)
  static boolean backup_with_options_clause2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_with_options_clause2")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && comma_list(builder_, level_ + 1, backup_with_options_clause2_1_0_parser_);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (backup_log_specific_option | backup_general_option)
  private static boolean backup_with_options_clause2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_with_options_clause2_1_0")) return false;
    return backup_with_options_clause2_1_0_0(builder_, level_+1);
  }

  // backup_log_specific_option | backup_general_option
  private static boolean backup_with_options_clause2_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "backup_with_options_clause2_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Log-specific options take precedence over general ones when both could match the same
    // tokens.
    result_ = backup_log_specific_option(builder_, level_ + 1);
    if (!result_) {
      result_ = backup_general_option(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // BEGIN CONVERSATION TIMER LEFT_PAREN variable_reference RIGHT_PAREN TIMEOUT OP_EQ number
  public static boolean begin_conversation_timer_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "begin_conversation_timer_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_BEGIN)) return false;
    boolean result_ = false, pinned_ = false;
    // Start offset used below to detect a node of the same kind already completed at this
    // position.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Errors reported through report_error_ inside this section are collected and resolved when
    // the section is exited below.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BEGIN);
    result_ = result_ && consumeToken(builder_, TSQL_CONVERSATION);
    // The pin falls after the second token. "BEGIN" alone, or "BEGIN" followed by something else,
    // fails and rolls back, which leaves begin_dialog_conversation_statement free to try.
    pinned_ = result_; // pin = 2
    // TIMER uses result_ rather than pinned_. If TIMER is missing, result_ becomes false, but the
    // elements after it still run because they test pinned_.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_TIMER));
    // Each later element is evaluated before result_, so it is still parsed after an earlier
    // element fails. Reordering to "result_ && report_error_(...)" would stop parsing at the first
    // error and leave the rest unmatched.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_VARIABLE_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_RIGHT_PAREN)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_TIMEOUT)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_OP_EQ)) && result_;
    // This last element has no report_error_ wrapper, so its failure only clears result_.
    result_ = pinned_ && parseNumber(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // A nested rule may already have completed a marker of this type, or one extending it, at the
    // same start offset. Dropping ours avoids wrapping that node twice.
    if (last_ != null && last_.getStartOffset() == start_ &&  type_extends_(last_.getTokenType(), TSQL_BEGIN_CONVERSATION_TIMER_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TSQL_BEGIN_CONVERSATION_TIMER_STATEMENT);
    }
    else {
      // Unpinned failure: the input is restored so the caller can try another statement rule.
      marker_.rollbackTo();
    }
    // The section exit can change the final result, so result_ is reassigned before the return.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true when pinned tells callers this alternative claimed the input, so they stop
    // trying other alternatives after "BEGIN CONVERSATION".
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // BEGIN DIALOG CONVERSATION? variable_reference FROM SERVICE service_reference TO SERVICE string (COMMA string)? (ON CONTRACT contract_reference)? dialog_with_options_clause?
  public static boolean begin_dialog_conversation_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "begin_dialog_conversation_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_BEGIN)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BEGIN);
    result_ = result_ && consumeToken(builder_, TSQL_DIALOG);
    // The pin follows DIALOG. Every element after it is attempted and reported on its own, so the
    // statement node survives a missing FROM or SERVICE.
    pinned_ = result_; // pin = 2
    // The optional CONVERSATION keyword always yields true, so it cannot clear result_. "BEGIN
    // DIALOG @h FROM SERVICE s TO SERVICE 'x'" parses fully.
    result_ = result_ && report_error_(builder_, begin_dialog_conversation_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_VARIABLE_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_FROM)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_SERVICE)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, TSQL_SERVICE_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_TO)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_SERVICE)) && result_;
    result_ = pinned_ && report_error_(builder_, parseString(builder_, level_ + 1)) && result_;
    // The optional groups always return true, so report_error_ never flags them. Their only effect
    // is to consume input when they match.
    result_ = pinned_ && report_error_(builder_, begin_dialog_conversation_statement_10(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, begin_dialog_conversation_statement_11(builder_, level_ + 1)) && result_;
    result_ = pinned_ && begin_dialog_conversation_statement_12(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&  type_extends_(last_.getTokenType(), TSQL_BEGIN_DIALOG_CONVERSATION_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TSQL_BEGIN_DIALOG_CONVERSATION_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // CONVERSATION?
  private static boolean begin_dialog_conversation_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "begin_dialog_conversation_statement_2")) return false;
    // The return value is ignored on purpose, since CONVERSATION is optional here.
    consumeToken(builder_, TSQL_CONVERSATION);
    return true;
  }

  // (COMMA string)?
  private static boolean begin_dialog_conversation_statement_10(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "begin_dialog_conversation_statement_10")) return false;
    begin_dialog_conversation_statement_10_0(builder_, level_ + 1);
    return true;
  }

  // COMMA string
  private static boolean begin_dialog_conversation_statement_10_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "begin_dialog_conversation_statement_10_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseString(builder_, level_ + 1);
    // A comma with no string after it is rolled back too, so the optional group leaves the input
    // untouched.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (ON CONTRACT contract_reference)?
  private static boolean begin_dialog_conversation_statement_11(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "begin_dialog_conversation_statement_11")) return false;
    begin_dialog_conversation_statement_11_0(builder_, level_ + 1);
    return true;
  }

  // ON CONTRACT contract_reference
  private static boolean begin_dialog_conversation_statement_11_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "begin_dialog_conversation_statement_11_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ON);
    result_ = result_ && consumeToken(builder_, TSQL_CONTRACT);
    result_ = result_ && parseReference(builder_, level_ + 1, TSQL_CONTRACT_REFERENCE);
    // "ON" without "CONTRACT" and a reference rolls back. The ON then stays for whatever follows.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // dialog_with_options_clause?
  private static boolean begin_dialog_conversation_statement_12(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "begin_dialog_conversation_statement_12")) return false;
    dialog_with_options_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // COMMA (NOINDEX | number) COMMA (REPAIR_ALLOW_DATA_LOSS | REPAIR_FAST | REPAIR_REBUILD)
  static boolean check_table_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "check_table_tail")) return false;
    if (!nextTokenIs(builder_, TSQL_COMMA)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Both commas are required. ", NOINDEX" with no second comma and repair option fails, and the
    // whole tail is rolled back to the first comma.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && check_table_tail_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && check_table_tail_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean check_table_tail_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "check_table_tail_1")) return false;
    return check_table_tail_1_0(builder_, level_+1);
  }

  // NOINDEX | number
  private static boolean check_table_tail_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "check_table_tail_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // NOINDEX is tried before a number, and either is accepted as the middle item.
    result_ = consumeToken(builder_, TSQL_NOINDEX);
    if (!result_) {
      result_ = parseNumber(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // REPAIR_ALLOW_DATA_LOSS
  //                | REPAIR_FAST
  //                | REPAIR_REBUILD
  private static boolean check_table_tail_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "check_table_tail_3")) return false;
    return check_table_tail_3_0(builder_, level_+1);
  }

  // REPAIR_ALLOW_DATA_LOSS
  //                | REPAIR_FAST
  //                | REPAIR_REBUILD
  private static boolean check_table_tail_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "check_table_tail_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The three repair keywords are mutually exclusive, so exactly one is consumed.
    result_ = consumeToken(builder_, TSQL_REPAIR_ALLOW_DATA_LOSS);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_REPAIR_FAST);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_REPAIR_REBUILD);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // CHECKPOINT number
  public static boolean checkpoint_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "checkpoint_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_CHECKPOINT)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_CHECKPOINT);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    // The pin is set only after both tokens match, so it never rescues a partial match.
    // "CHECKPOINT" with no number fails and is rolled back completely.
    pinned_ = result_; // pin = 2
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&  type_extends_(last_.getTokenType(), TSQL_CHECKPOINT_STATEMENT)) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TSQL_CHECKPOINT_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // column_short_reference | index_reference
  static boolean column_or_index_name(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_or_index_name")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The column reference is tried first. A name that parses as both becomes a column reference,
    // and the index reference is reached only when the column parse fails.
    result_ = parseReference(builder_, level_ + 1, SQL_COLUMN_SHORT_REFERENCE);
    if (!result_) {
      result_ = parseReference(builder_, level_ + 1, SQL_INDEX_REFERENCE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // (tran_or_transaction commit_rollback_tail_0_1) | WORK
  static boolean commit_rollback_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "commit_rollback_tail")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The transaction branch is tried before WORK. Its inner tail is optional, so
    // tran_or_transaction alone is enough to satisfy it.
    result_ = commit_rollback_tail_0(builder_, level_ + 1);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_WORK);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // tran_or_transaction commit_rollback_tail_0_1
  private static boolean commit_rollback_tail_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "commit_rollback_tail_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = tran_or_transaction(builder_, level_ + 1);
    result_ = result_ && commit_rollback_tail_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // commit_rollback_tail_0_1_0?
  private static boolean commit_rollback_tail_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "commit_rollback_tail_0_1")) return false;
    // The result is ignored on purpose. The optional part always succeeds, whether or not it
    // consumed anything.
    commit_rollback_tail_0_1_0(builder_, level_ + 1);
    return true;
  }

}
