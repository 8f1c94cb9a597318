package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDdlParsing {
  // SUCCESSFUL_LOGIN_GROUP
  //     | LOGOUT_GROUP
  //     | FAILED_LOGIN_GROUP
  //     | LOGIN_CHANGE_PASSWORD_GROUP
  //     | APPLICATION_ROLE_CHANGE_PASSWORD_GROUP
  //     | SERVER_ROLE_MEMBER_CHANGE_GROUP
  //     | DATABASE_ROLE_MEMBER_CHANGE_GROUP
  //     | BACKUP_RESTORE_GROUP
  //     | DBCC_GROUP
  //     | SERVER_OPERATION_GROUP
  //     | DATABASE_OPERATION_GROUP
  //     | AUDIT_CHANGE_GROUP
  //     | SERVER_STATE_CHANGE_GROUP
  //     | SERVER_OBJECT_CHANGE_GROUP
  //     | SERVER_PRINCIPAL_CHANGE_GROUP
  //     | DATABASE_CHANGE_GROUP
  //     | DATABASE_OBJECT_CHANGE_GROUP
  //     | DATABASE_PRINCIPAL_CHANGE_GROUP
  //     | SCHEMA_OBJECT_CHANGE_GROUP
  //     | SERVER_PRINCIPAL_IMPERSONATION_GROUP
  //     | DATABASE_PRINCIPAL_IMPERSONATION_GROUP
  //     | SERVER_OBJECT_OWNERSHIP_CHANGE_GROUP
  //     | DATABASE_OWNERSHIP_CHANGE_GROUP
  //     | DATABASE_OBJECT_OWNERSHIP_CHANGE_GROUP
  //     | SCHEMA_OBJECT_OWNERSHIP_CHANGE_GROUP
  //     | SERVER_PERMISSION_CHANGE_GROUP
  //     | SERVER_OBJECT_PERMISSION_CHANGE_GROUP
  //     | DATABASE_PERMISSION_CHANGE_GROUP
  //     | DATABASE_OBJECT_PERMISSION_CHANGE_GROUP
  //     | SCHEMA_OBJECT_PERMISSION_CHANGE_GROUP
  //     | DATABASE_OBJECT_ACCESS_GROUP
  //     | SCHEMA_OBJECT_ACCESS_GROUP
  //     | BROKER_LOGIN_GROUP
  //     | DATABASE_MIRRORING_LOGIN_GROUP
  //     | TRACE_CHANGE_GROUP
  static boolean server_level_audit_action_group(PsiBuilder builder_, int level_) {
    // The recursion guard can end the rule before any marker is opened. A false return here means
    // nothing was consumed and no node was built.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "server_level_audit_action_group")) return false;
    boolean result_ = false;
    // The alternatives form an ordered choice: the first token that matches ends the chain. At
    // most one token is consumed, and no node is created because the marker is only dropped.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SUCCESSFUL_LOGIN_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LOGOUT_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FAILED_LOGIN_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LOGIN_CHANGE_PASSWORD_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_APPLICATION_ROLE_CHANGE_PASSWORD_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SERVER_ROLE_MEMBER_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_ROLE_MEMBER_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_BACKUP_RESTORE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DBCC_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SERVER_OPERATION_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_OPERATION_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_AUDIT_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SERVER_STATE_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SERVER_OBJECT_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SERVER_PRINCIPAL_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_OBJECT_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_PRINCIPAL_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SCHEMA_OBJECT_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SERVER_PRINCIPAL_IMPERSONATION_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_PRINCIPAL_IMPERSONATION_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SERVER_OBJECT_OWNERSHIP_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_OWNERSHIP_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_OBJECT_OWNERSHIP_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SCHEMA_OBJECT_OWNERSHIP_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SERVER_PERMISSION_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SERVER_OBJECT_PERMISSION_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_PERMISSION_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_OBJECT_PERMISSION_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SCHEMA_OBJECT_PERMISSION_CHANGE_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_OBJECT_ACCESS_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SCHEMA_OBJECT_ACCESS_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_BROKER_LOGIN_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_MIRRORING_LOGIN_GROUP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_TRACE_CHANGE_GROUP);
    // Rollback on failure leaves the position where it was before this rule. Callers trying other
    // alternatives then start from the same token.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // language_specific_auth_clause | language_specific_encryption_clause | message_forwarding_option
  static boolean service_broker_lang_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "service_broker_lang_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The options are tried in this order and the first success wins. If one option's syntax is a
    // prefix of another's, the later one can only match when the earlier one fails.
    result_ = language_specific_auth_clause(builder_, level_ + 1);
    if (!result_) result_ = language_specific_encryption_clause(builder_, level_ + 1);
    if (!result_) result_ = message_forwarding_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // service_broker_lang_option ("," service_broker_lang_option)*
  static boolean service_broker_language_specific_arguments(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "service_broker_language_specific_arguments")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The first option is mandatory; only the comma-separated repeats are optional. An empty list
    // fails and rolls back.
    result_ = service_broker_lang_option(builder_, level_ + 1);
    // The repeat part is called only after the first option succeeds, so a leading comma is never
    // accepted.
    result_ = result_ && service_broker_language_specific_arguments_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ("," service_broker_lang_option)*
  private static boolean service_broker_language_specific_arguments_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "service_broker_language_specific_arguments_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Each pass needs both a comma and an option. For "a, b, c" the first option comes from the
    // caller and this loop runs two passes. A trailing comma fails its pass, rolls back, and is
    // left for the enclosing rule.
    while (true) {
      if (!service_broker_language_specific_arguments_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds without moving the offset would repeat forever. The guard
      // reports it and ends the loop instead.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "service_broker_language_specific_arguments_1");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions are valid, so this always returns true. A single option with no commas is a
    // complete argument list.
    return true;
  }

  // ("," service_broker_lang_option)
  private static boolean service_broker_language_specific_arguments_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "service_broker_language_specific_arguments_1_0")) return false;
    return service_broker_language_specific_arguments_1_0_0(builder_, level_ + 1);
  }

  // "," service_broker_lang_option
  private static boolean service_broker_language_specific_arguments_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "service_broker_language_specific_arguments_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    // Without a following option, the consumed comma is undone by the rollback below. The loop
    // then stops with the input sitting just before the comma.
    result_ = result_ && service_broker_lang_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ENABLE_BROKER
  //   | NEW_BROKER
  //   | ERROR_BROKER_CONVERSATIONS
  static boolean service_broker_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "service_broker_option")) return false;
    // This rule adds only a recursion-guarded layer over the three-way choice. It builds no node
    // of its own.
    return service_broker_option_0(builder_, level_ + 1);
  }

  // ENABLE_BROKER
  //   | NEW_BROKER
  //   | ERROR_BROKER_CONVERSATIONS
  private static boolean service_broker_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "service_broker_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ENABLE_BROKER);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_NEW_BROKER);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ERROR_BROKER_CONVERSATIONS);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (FORCE? REGENERATE)
  //     | (WITH (OLD_ACCOUNT | NEW_ACCOUNT) '=' String ',' OLD_PASSWORD '=' String)
  static boolean service_master_key_instruction(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "service_master_key_instruction")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The REGENERATE form is tried first. If it fails, it has already restored the position, so
    // the WITH form starts from the same token.
    result_ = service_master_key_instruction_0(builder_, level_ + 1);
    if (!result_) result_ = service_master_key_instruction_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FORCE? REGENERATE
  private static boolean service_master_key_instruction_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "service_master_key_instruction_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = service_master_key_instruction_0_0(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_REGENERATE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FORCE?
  private static boolean service_master_key_instruction_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "service_master_key_instruction_0_0")) return false;
    // FORCE is optional, so its result is ignored. This step always succeeds, and REGENERATE alone
    // is accepted.
    TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FORCE);
    return true;
  }

  // WITH (OLD_ACCOUNT | NEW_ACCOUNT) '=' String ',' OLD_PASSWORD '=' String
  private static boolean service_master_key_instruction_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "service_master_key_instruction_1")) return false;
    return service_master_key_instruction_1_0(builder_, level_ + 1);
  }

  // WITH (OLD_ACCOUNT | NEW_ACCOUNT) '=' String ',' OLD_PASSWORD '=' String
  private static boolean service_master_key_instruction_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "service_master_key_instruction_1_0")) return false;
    boolean result_ = false;
    // Every step is chained with &&, so a mismatch anywhere rolls back to before WITH. For
    // example, "WITH OLD_ACCOUNT = 'a' OLD_PASSWORD = 'b'" with no comma consumes nothing, so the
    // caller sees no input taken.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_WITH);
    result_ = result_ && service_master_key_instruction_1_0_1(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OLD_PASSWORD);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (OLD_ACCOUNT | NEW_ACCOUNT)
  private static boolean service_master_key_instruction_1_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "service_master_key_instruction_1_0_1")) return false;
    return service_master_key_instruction_1_0_1_0(builder_, level_ + 1);
  }

  // OLD_ACCOUNT | NEW_ACCOUNT
  private static boolean service_master_key_instruction_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "service_master_key_instruction_1_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Either account keyword is accepted in this position. The parser does not record which one
    // matched, apart from the token left in the tree.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OLD_ACCOUNT);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_NEW_ACCOUNT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALLOW_ROW_LOCKS '=' on_off
  //   | ALLOW_PAGE_LOCKS '=' on_off
  //   | IGNORE_DUP_KEY '=' on_off
  //   | STATISTICS_NORECOMPUTE '=' on_off
  public static boolean set_index_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "set_index_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = set_index_option_0(builder_, level_ + 1);
    if (!result_) result_ = set_index_option_1(builder_, level_ + 1);
    if (!result_) result_ = set_index_option_2(builder_, level_ + 1);
    if (!result_) result_ = set_index_option_3(builder_, level_ + 1);
    // A TSQL_SET_INDEX_OPTION node is created only on success. On failure, no node or tokens
    // remain from any of the four forms.
    if (result_) {
      marker_.done(TSQL_SET_INDEX_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // ALLOW_ROW_LOCKS '=' on_off
  private static boolean set_index_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "set_index_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Keyword, '=' and on_off must all match in sequence. A keyword without a valid on_off value
    // rolls back entirely, so the next alternative sees the keyword again.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ALLOW_ROW_LOCKS);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALLOW_PAGE_LOCKS '=' on_off
  private static boolean set_index_option_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "set_index_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ALLOW_PAGE_LOCKS);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // IGNORE_DUP_KEY '=' on_off
  private static boolean set_index_option_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "set_index_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_IGNORE_DUP_KEY);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // STATISTICS_NORECOMPUTE '=' on_off
  private static boolean set_index_option_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "set_index_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_STATISTICS_NORECOMPUTE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NAME '=' <<parseIdentifier>>
  public static boolean set_name_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "set_name_clause")) return false;
    // This cheap lookahead rejects input before any marker or error section is opened. A non-NAME
    // token therefore costs nothing and records no error.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_NAME)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Entering the error section must be paired with the exit call below on every path. That is
    // why no return appears between the two calls.
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_NAME);
    pinned_ = result_;
    // Once NAME is consumed, a missing '=' is reported through report_error_ rather than ending
    // the rule. The pin already holds, so the clause is treated as started.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ));
    // parseIdentifier is placed before result_ in this conjunction so the identifier is still
    // parsed after NAME even when '=' was missing. Its result then only decides the overall
    // outcome, and the parse does not stop at the first error.
    result_ = pinned_ && TsqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1) && result_;
    // Rollback happens only when NAME itself was absent. After the pin, even a broken clause is
    // kept as a node, so its errors stay attached to it.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // The node is typed TSQL_RENAME_TO_CLAUSE, not a type named after this method. Code that
      // looks up this clause in the tree must use that type.
      marker_.done(TSQL_RENAME_TO_CLAUSE);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true whenever NAME was consumed, even if '=' or the identifier failed. Callers
    // cannot use the return value to tell a complete clause from a partial one.
    return result_ || pinned_;
  }

  // one of three option forms, the first being SORT_IN_TEMPDB '=' on_off
  public static boolean single_partition_rebuild_index_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "single_partition_rebuild_index_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = single_partition_rebuild_index_option_0(builder_, level_ + 1);
    if (!result_) result_ = single_partition_rebuild_index_option_1(builder_, level_ + 1);
    if (!result_) result_ = single_partition_rebuild_index_option_2(builder_, level_ + 1);
    // Any of the three forms yields one TSQL_SINGLE_PARTITION_REBUILD_INDEX_OPTION node. The child
    // forms themselves only drop their markers.
    if (result_) {
      marker_.done(TSQL_SINGLE_PARTITION_REBUILD_INDEX_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // SORT_IN_TEMPDB '=' on_off
  private static boolean single_partition_rebuild_index_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "single_partition_rebuild_index_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SORT_IN_TEMPDB);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
