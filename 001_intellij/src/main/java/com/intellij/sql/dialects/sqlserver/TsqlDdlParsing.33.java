package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDdlParsing {
  // NONE | ROW | PAGE
  private static boolean data_compression_option_2_0(PsiBuilder builder_, int level_) {
    // Every nested call passes level_ + 1 so the guard can track depth. A false from it is read as
    // "no match".
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "data_compression_option_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Each alternative is a distinct token type, so at most one of them can match the next token.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_NONE);
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ROW);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PAGE);
    }
    // rollbackTo() rewinds the builder to where the marker was set, so a failed alternative leaves
    // no consumed tokens behind. drop() keeps the tokens but adds no tree node.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (ON PARTITIONS LEFT_PAREN number_or_range_list RIGHT_PAREN)?
  private static boolean data_compression_option_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "data_compression_option_3")) return false;
    // The result is ignored because the clause is optional. When it is absent, the inner rollback
    // has already restored the input, so reporting success here consumes nothing.
    data_compression_option_3_0(builder_, level_ + 1);
    return true;
  }

  // ON PARTITIONS LEFT_PAREN number_or_range_list RIGHT_PAREN
  private static boolean data_compression_option_3_0(
    PsiBuilder builder_,
    int level_
  ) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(
      builder_,
      level_,
      "data_compression_option_3_0"
    )) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_,TSQL_ON);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PARTITIONS);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_,TSQL_LEFT_PAREN);
    // If the list or the closing paren fails, the rollback below also returns ON and PARTITIONS to
    // the input. The whole clause is then treated as absent.
    result_ = result_ && number_or_range_list(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
// SCHEMA_OBJECT_ACCESS_GROUP
//                                                                  | DATABASE_OBJECT_ACCESS_GROUP
//                                                                  | SCHEMA_OBJECT_PERMISSION_CHANGE_GROUP
//                                                                  | DATABASE_OBJECT_PERMISSION_CHANGE_GROUP
//                                                                  | DATABASE_PERMISSION_CHANGE_GROUP
//                                                                  | DATABASE_OBJECT_OWNERSHIP_CHANGE_GROUP
//                                                                  | DATABASE_OWNERSHIP_CHANGE_GROUP
//                                                                  | DATABASE_PRINCIPAL_IMPERSONATION_GROUP
//                                                                  | SCHEMA_OBJECT_CHANGE_GROUP
//                                                                  | DATABASE_PRINCIPAL_CHANGE_GROUP
//                                                                  | DATABASE_OBJECT_CHANGE_GROUP
//                                                                  | DATABASE_CHANGE_GROUP
//                                                                  | DATABASE_OPERATION_GROUP
//                                                                  | ATABASE_ROLE_MEMBER_CHANGE_GROUP
  static boolean database_level_audit_action_group(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_level_audit_action_group")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The first keyword that matches wins. Because every alternative here is a single distinct
    // token, their order does not change which one is accepted.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SCHEMA_OBJECT_ACCESS_GROUP);
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_OBJECT_ACCESS_GROUP);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SCHEMA_OBJECT_PERMISSION_CHANGE_GROUP);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_OBJECT_PERMISSION_CHANGE_GROUP);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_PERMISSION_CHANGE_GROUP);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_OBJECT_OWNERSHIP_CHANGE_GROUP);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_OWNERSHIP_CHANGE_GROUP);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_PRINCIPAL_IMPERSONATION_GROUP);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SCHEMA_OBJECT_CHANGE_GROUP);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_PRINCIPAL_CHANGE_GROUP);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_OBJECT_CHANGE_GROUP);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_CHANGE_GROUP);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_OPERATION_GROUP);
    }
    if (!result_) {
      // This is the last alternative. If it also fails, the marker rewinds and the rule reports no
      // match.
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ATABASE_ROLE_MEMBER_CHANGE_GROUP);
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
// language_specific_auth_clause
//                                                                | language_specific_encryption_clause
//                                                                | mirroring_role_option
  static boolean database_mirroring_lang_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_mirroring_lang_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The first option parser that succeeds wins. Each one rolls back its own partial input, so
    // the next starts from the same position.
    result_ = language_specific_auth_clause(builder_, level_ + 1);
    if (!result_) {
      result_ = language_specific_encryption_clause(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = mirroring_role_option(builder_, level_ + 1);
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
// database_mirroring_lang_option database_mirroring_language_specific_arguments_1
  static boolean database_mirroring_language_specific_arguments(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_mirroring_language_specific_arguments")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This is one required option followed by any number of comma-prefixed options.
    result_ = database_mirroring_lang_option(builder_, level_ + 1);
    result_ = result_ && database_mirroring_language_specific_arguments_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
// ( database_mirroring_language_specific_arguments_1_0 )*
  private static boolean database_mirroring_language_specific_arguments_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_mirroring_language_specific_arguments_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      // A trailing comma with no option after it fails the inner sequence, which rolls back to
      // before the comma. The loop then ends and leaves that comma for the caller.
      if (!database_mirroring_language_specific_arguments_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeds without moving the offset, the loop would never end; the guard is
      // called and the loop stops instead.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "database_mirroring_language_specific_arguments_1");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions still count as success, so a single option with no comma-led tail is a
    // valid argument list.
    return true;
  }

  /* ********************************************************** */
// database_mirroring_language_specific_arguments_1_0_0
  private static boolean database_mirroring_language_specific_arguments_1_0(
    PsiBuilder builder_,
    int level_
  ) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_mirroring_language_specific_arguments_1_0")) return false;
    return database_mirroring_language_specific_arguments_1_0_0(builder_, level_ + 1);
  }

  /* ********************************************************** */
// (COMMA database_mirroring_lang_option)
  private static boolean database_mirroring_language_specific_arguments_1_0_0(
    PsiBuilder builder_,
    int level_
  ) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "database_mirroring_language_specific_arguments_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The comma is consumed only together with a following option. Otherwise this rollback returns
    // it to the input.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && database_mirroring_lang_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
// START_DATE OP_EQ expression
//                                                                  | EXPIRY_DATE OP_EQ expression
  static boolean date_options(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "date_options")) return false;
    // Only START_DATE and EXPIRY_DATE can begin either branch, so any other token fails here
    // without creating a marker.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_EXPIRY_DATE) && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_START_DATE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = date_options_0(builder_, level_ + 1);
    if (!result_) {
      result_ = date_options_1(builder_, level_ + 1);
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
// START_DATE OP_EQ expression
  private static boolean date_options_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "date_options_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_,TSQL_START_DATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    // The right-hand side is parsed with parseSimpleExpression, so the value after OP_EQ may be
    // any expression it accepts, not only a literal.
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
// EXPIRY_DATE OP_EQ expression
  private static boolean date_options_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "date_options_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_,TSQL_EXPIRY_DATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    // This mirrors the START_DATE branch; only the leading keyword differs.
    result_ = result_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
// DB_CHAINING on_off
//                                                                  | TRUSTWORTHY on_off
  public static boolean db_access_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_access_option")) return false;
    // This is a cheap rejection: each branch starts with DB_CHAINING or TRUSTWORTHY, so any other
    // next token cannot match.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_DB_CHAINING) && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_TRUSTWORTHY)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = db_access_option_0(builder_, level_ + 1);
    if (!result_) {
      result_ = db_access_option_1(builder_, level_ + 1);
    }
    if (result_) {
      // done() closes the marker as a TSQL_DB_ACCESS_OPTION node around the matched tokens. The
      // helper rules only drop() their markers, so they add no node of their own.
      marker_.done(TSQL_DB_ACCESS_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
// DB_CHAINING on_off
  private static boolean db_access_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_access_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_,TSQL_DB_CHAINING);
    // A keyword without a following on_off value fails, and the rollback returns the keyword to
    // the input.
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
// TRUSTWORTHY on_off
  private static boolean db_access_option_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_access_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_,TSQL_TRUSTWORTHY);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
// AUTO_CLOSE on_off
//                                                                 | AUTO_CREATE_STATISTICS on_off
//                                                                 | AUTO_SHRINK on_off
//                                                                 | AUTO_UPDATE_STATISTICS_ASYNC on_off
//                                                                 | AUTO_UPDATE_STATISTICS on_off
  public static boolean db_auto_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_auto_option")) return false;
    // This rule has no lookahead check, so every branch is attempted, and each one rolls back on
    // its own before the next is tried.
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = db_auto_option_0(builder_, level_ + 1);
    if (!result_) {
      result_ = db_auto_option_1(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = db_auto_option_2(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = db_auto_option_3(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = db_auto_option_4(builder_, level_ + 1);
    }
    if (result_) {
      // A successful match becomes one TSQL_DB_AUTO_OPTION node, whichever of the five keywords
      // matched.
      marker_.done(TSQL_DB_AUTO_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
// AUTO_CLOSE on_off
  private static boolean db_auto_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_auto_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_,TSQL_AUTO_CLOSE);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
// AUTO_CREATE_STATISTICS on_off
  private static boolean db_auto_option_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_auto_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_,TSQL_AUTO_CREATE_STATISTICS);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
// AUTO_SHRINK on_off
  private static boolean db_auto_option_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_auto_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_,TSQL_AUTO_SHRINK);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
// AUTO_UPDATE_STATISTICS_ASYNC on_off
  private static boolean db_auto_option_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_auto_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_,TSQL_AUTO_UPDATE_STATISTICS_ASYNC);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
// AUTO_UPDATE_STATISTICS on_off
  private static boolean db_auto_option_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_auto_option_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This is tried last, after the _ASYNC variant, but the two are separate token types, so
    // neither can shadow the other.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_,TSQL_AUTO_UPDATE_STATISTICS);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
// ENABLE_BROKER
//                                                                  | DISABLE_BROKER
//                                                                  | NEW_BROKER
//                                                                  | ERROR_BROKER_CONVERSATIONS
//                                                                  | HONOR_BROKER_PRIORITY on_off
  public static boolean db_broker_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_broker_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ENABLE_BROKER);
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DISABLE_BROKER);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_NEW_BROKER);
    }
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ERROR_BROKER_CONVERSATIONS);
    }
    if (!result_) {
      // Only HONOR_BROKER_PRIORITY takes an on_off value. The other four broker keywords match as
      // bare tokens.
      result_ = db_broker_option_4(builder_, level_ + 1);
    }
    if (result_) {
      // All five alternatives share the single TSQL_DB_BROKER_OPTION node type.
      marker_.done(TSQL_DB_BROKER_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
// HONOR_BROKER_PRIORITY on_off
  private static boolean db_broker_option_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_broker_option_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_,TSQL_HONOR_BROKER_PRIORITY);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
// CHANGE_TRACKING
//                                                                  (OP_EQ OFF | OP_EQ ON db_trcking_option_list? | db_trcking_option_list)
  public static boolean db_change_tracking_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_change_tracking_option")) return false;
    // This is a cheap check that rejects the rule before a marker is created when the next token
    // cannot start it.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_CHANGE_TRACKING)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_CHANGE_TRACKING);
    // The tail is required, so CHANGE_TRACKING on its own fails and the whole rule rewinds to
    // before that keyword.
    result_ = result_ && db_change_tracking_option_1(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_DB_CHANGE_TRACKING_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
// (OP_EQ OFF | OP_EQ ON db_trcking_option_list? | db_trcking_option_list)
  private static boolean db_change_tracking_option_1(
    PsiBuilder builder_,
    int level_
  ) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_change_tracking_option_1")) return false;
    return db_change_tracking_option_1_0(builder_, level_ + 1);
  }

  /* ********************************************************** */
// OP_EQ OFF | OP_EQ ON db_trcking_option_list? | db_trcking_option_list
  private static boolean db_change_tracking_option_1_0(
    PsiBuilder builder_,
    int level_
  ) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_change_tracking_option_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order, and each one rolls back on failure. For example, "= ON"
    // first consumes "=" in the OFF branch, fails on ON, rewinds, and is then matched by the
    // second branch from the start.
    result_ = db_change_tracking_option_1_0_0(builder_, level_ + 1);
    if (!result_) {
      result_ = db_change_tracking_option_1_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      // The third alternative takes an option list with no leading OP_EQ.
      result_ = db_trcking_option_list(builder_, level_ + 1);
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
// OP_EQ OFF
  private static boolean db_change_tracking_option_1_0_0(
    PsiBuilder builder_,
    int level_
  ) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_change_tracking_option_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_,TSQL_OP_EQ);
    // Both tokens must follow in sequence. A failure after OP_EQ rewinds it so the ON branch can
    // retry from the same point.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OFF);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
// OP_EQ ON db_trcking_option_list?
  private static boolean db_change_tracking_option_1_0_1(
    PsiBuilder builder_,
    int level_
  ) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_change_tracking_option_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_,TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ON);
    // This step cannot fail, because the optional wrapper always returns true. Only a missing
    // OP_EQ or ON can reject this branch.
    result_ = result_ && db_change_tracking_option_1_0_1_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
// db_trcking_option_list?
  private static boolean db_change_tracking_option_1_0_1_2(
    PsiBuilder builder_,
    int level_
  ) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "db_change_tracking_option_1_0_1_2")) return false;
    // The list is optional, so "= ON" alone is accepted. Any partial match inside the list is
    // rolled back by that rule, not here.
    db_trcking_option_list(builder_, level_ + 1);
    return true;
  }

}
