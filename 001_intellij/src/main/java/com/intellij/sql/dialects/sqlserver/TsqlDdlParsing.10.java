package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

// Parsing rules for SQL Server DDL statements.
public class TsqlDdlParsing {

  // ( COMMA alter_login_option ) *
  private static boolean alter_login_statement_3_0_1_2(PsiBuilder builder_, int level_) {
    // Every rule starts with this depth check. level_ grows by one on each nested call, and a
    // false result here fails the rule without consuming anything.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_login_statement_3_0_1_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while(alter_login_statement_3_0_1_2_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // The option parser returned true without moving the offset. Stop here, or the loop would
      // spin forever on the same position.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_login_statement_3_0_1_2");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero or more repetitions, so this always succeeds, including when no comma follows at all.
    return true;
  }

  private static boolean alter_login_statement_3_0_1_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_login_statement_3_0_1_2_0")) return false;
    return alter_login_statement_3_0_1_2_0_0(builder_, level_ + 1);
  }

  private static boolean alter_login_statement_3_0_1_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_login_statement_3_0_1_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The comma and the option either match together or not at all. If the option fails, the
    // rollback also gives back the comma, leaving it for the enclosing rule.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && alter_login_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALTER MASTER KEY
  // {
  //    [ FORCE ] REGENERATE WITH <encryption_by_password_clause>
  //  | { ADD | DROP } ENCRYPTION BY <encryption_mechanism>
  // }
  //
  // <encryption_mechanism> ::=
  //     SERVICE MASTER KEY
  //   | PASSWORD = 'password'
  public static boolean alter_master_key_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_master_key_statement")) return false;
    // Cheap first-token check, done before any marker or error section is created.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MASTER);
    // Once ALTER MASTER has matched, the statement is committed. Later failures are reported as
    // errors and never rolled back, so no other ALTER rule gets to retry this input.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_KEY));
    // The sub-rule sits before result_ in the chain, so it still runs after a missing KEY was
    // reported. Parsing then continues past the error instead of stopping.
    result_ = pinned_ && alter_master_key_statement_3(builder_, level_ + 1) && result_;
    // Only a successful parse checks the latest done marker. If a node already starts at this
    // offset with a type that extends this statement type, that node is reused and no second
    // wrapper is added.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null; 
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_MASTER_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // A pinned but incomplete parse also gets a statement node, so the errors are attached
      // inside it.
      marker_.done(TsqlTypes.TSQL_ALTER_MASTER_KEY_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Pinned counts as success for the caller, which then stops trying other alternatives.
    return result_ || pinned_;
  }

  private static boolean alter_master_key_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_master_key_statement_3")) return false;
    return alter_master_key_statement_3_0(builder_, level_ + 1);
  }

  private static boolean alter_master_key_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_master_key_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Ordered choice: the REGENERATE form is tried first. Its own rollback restores the position
    // before the ADD/DROP form is tried.
    result_ = alter_master_key_statement_3_0_0(builder_, level_ + 1);
    if (!result_) {
      result_ = alter_master_key_statement_3_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_master_key_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_master_key_statement_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_master_key_statement_3_0_0_0(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_REGENERATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && encryption_by_password_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_master_key_statement_3_0_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_master_key_statement_3_0_0_0")) return false;
    // FORCE is optional, so a failed consume is ignored and the rule always succeeds.
    TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FORCE);
    return true;
  }

  private static boolean alter_master_key_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_master_key_statement_3_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // ADD or DROP comes first. Without either one, this alternative rolls back completely.
    result_ = add_drop(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ENCRYPTION);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BY);
    result_ = result_ && alter_master_key_statement_3_0_1_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_master_key_statement_3_0_1_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_master_key_statement_3_0_1_3")) return false;
    return alter_master_key_statement_3_0_1_3_0(builder_, level_ + 1);
  }

  private static boolean alter_master_key_statement_3_0_1_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_master_key_statement_3_0_1_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_master_key_statement_3_0_1_3_0_0(builder_, level_ + 1);
    if (!result_) {
      result_ = alter_master_key_statement_3_0_1_3_0_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_master_key_statement_3_0_1_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_master_key_statement_3_0_1_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // SERVICE MASTER KEY must match all three tokens. A partial match rolls back so the PASSWORD
    // form can be tried from the same offset.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SERVICE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MASTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_KEY);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_master_key_statement_3_0_1_3_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_master_key_statement_3_0_1_3_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PASSWORD);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    // The password must be a string literal.
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALTER MESSAGE TYPE <message_name> <message_type_option>
  public static boolean alter_message_type_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_message_type_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MESSAGE);
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TYPE));
    // The message type name is parsed as a reference, so it can resolve to a declared message
    // type.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_MESSAGE_TYPE_REFERENCE)) && result_;
    // The options are parsed even when the name or TYPE was missing, because the pin keeps the
    // chain going.
    result_ = pinned_ && message_type_option(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null; 
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_MESSAGE_TYPE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_MESSAGE_TYPE_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ALTER PARTITION FUNCTION partition_function_name()
  //     { SPLIT | MERGE } RANGE ( boundary_value )
  public static boolean alter_partition_function_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_partition_function_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && alter_partition_function_statement_1(builder_, level_ + 1);
    // The pin comes only after both PARTITION and FUNCTION. ALTER PARTITION SCHEME therefore fails
    // here without a pin and rolls back, leaving it to the scheme rule.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_PARTITION_FUNCTION_REFERENCE));
    // The function name is followed by an empty pair of parentheses, as in the grammar comment
    // above.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, alter_partition_function_statement_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RANGE)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN)) && result_;
    // The boundary value is accepted only as a number, not as a general expression.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1)) && result_;
    // This last step is not wrapped in report_error_. Its failure reaches
    // exitErrorRecordingSection through result_.
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null; 
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_PARTITION_FUNCTION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_PARTITION_FUNCTION_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean alter_partition_function_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_partition_function_statement_1")) return false;
    return alter_partition_function_statement_1_0(builder_, level_ + 1);
  }

  private static boolean alter_partition_function_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_partition_function_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PARTITION);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FUNCTION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_partition_function_statement_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_partition_function_statement_5")) return false;
    return alter_partition_function_statement_5_0(builder_, level_ + 1);
  }

  private static boolean alter_partition_function_statement_5_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_partition_function_statement_5_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // SPLIT and MERGE are alternatives. Exactly one token is consumed on success.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SPLIT);
    if (!result_) {
      result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MERGE);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALTER PARTITION SCHEME partition_scheme_name
  //     NEXT USED [ filegroup_name ]
  public static boolean alter_partition_scheme_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_partition_scheme_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && alter_partition_scheme_statement_1(builder_, level_ + 1);
    // The pin comes only after PARTITION SCHEME, so ALTER PARTITION FUNCTION input rolls back here
    // and can be taken by the function rule.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_PARTITION_SCHEME_REFERENCE));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NEXT)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_USED)) && result_;
    // The trailing filegroup part always succeeds, so it cannot turn a complete NEXT USED clause
    // into an error.
    result_ = pinned_ && alter_partition_scheme_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker(): null; 
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_PARTITION_SCHEME_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_PARTITION_SCHEME_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean alter_partition_scheme_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_partition_scheme_statement_1")) return false;
    return alter_partition_scheme_statement_1_0(builder_, level_ + 1);
  }

  private static boolean alter_partition_scheme_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_partition_scheme_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PARTITION);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SCHEME);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_partition_scheme_statement_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_partition_scheme_statement_5")) return false;
    // The filegroup name is optional, so its result is ignored and the rule returns true either
    // way.
    TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
    return true;
  }

}
