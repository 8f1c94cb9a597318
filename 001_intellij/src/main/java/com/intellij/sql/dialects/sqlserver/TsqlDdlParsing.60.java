package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.consumeToken;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.empty_element_parsed_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.enterErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.exitErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.nextTokenIs;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseNumber;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseReference;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseString;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.recursion_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.report_error_;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Hand-readable recursive-descent rules for T-SQL DDL fragments. Each rule takes the builder and
 * the current nesting level, passes level + 1 to sub-rules, and returns whether it matched. On a
 * non-pinned failure, the builder is left where the rule started.
 */
public class TsqlDdlParsing {

  /*#
    revoke_tail_4_0_0 ::= ',' user_reference
  */
  private static boolean revoke_tail_4_0_0(PsiBuilder builder_, int level_) {
    // When the guard refuses at this nesting level, the rule reports no match without moving the
    // builder. Every rule here starts the same way.
    if (!recursion_guard_(builder_, level_, "revoke_tail_4_0_0")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Not pinned: a comma without a user reference is rolled back whole, so the comma is left
    // unconsumed.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /*#
    revoke_tail_5 ::= 'CASCADE'?
  */
  private static boolean revoke_tail_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "revoke_tail_5")) return false;
    // Optional keyword; the rule succeeds whether or not CASCADE is present.
    consumeToken(builder_, TSQL_CASCADE);
    return true;
  }

  /*#
    revoke_tail_6 ::= ('AS' user_or_role_ref)?
  */
  private static boolean revoke_tail_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "revoke_tail_6")) return false;
    // Optional group; a partial "AS" without a role reference is undone inside revoke_tail_6_0 and
    // this rule still succeeds.
    revoke_tail_6_0(builder_, level_ + 1);
    return true;
  }

  /*#
    revoke_tail_6_0 ::= 'AS' user_or_role_ref
  */
  private static boolean revoke_tail_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "revoke_tail_6_0")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_AS);
    result_ = result_ && TsqlGeneratedParser.user_or_role_ref(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /*#
    route_option
    ::= 'SERVICE_NAME'      '=' string
    ::= 'BROKER_INSTANCE'   '=' string
    ::= 'LIFETIME'          '=' number
    ::= 'ADDRESS'           '=' string
    ::= 'MIRROR_ADDRESS'    '=' string
  */
  public static boolean route_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "route_option")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = route_option_0(builder_, level_ + 1);
    if (!result_) result_ = route_option_1(builder_, level_ + 1);
    if (!result_) result_ = route_option_2(builder_, level_ + 1);
    if (!result_) result_ = route_option_3(builder_, level_ + 1);
    if (!result_) result_ = route_option_4(builder_, level_ + 1);
    if (result_) {
      // One TSQL_ROUTE_OPTION node wraps whichever alternative matched. The alternatives drop
      // their own markers, so they add no inner nodes.
      marker_.done(TSQL_ROUTE_OPTION);
    }
    else {
      // Rollback on no match leaves the builder at the option's first token for the caller.
      marker_.rollbackTo();
    }
    return result_;
  }

  /*#
    route_option_0 ::= 'SERVICE_NAME' '=' string
  */
  private static boolean route_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "route_option_0")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SERVICE_NAME);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /*#
    route_option_1 ::= 'BROKER_INSTANCE' '=' string
  */
  private static boolean route_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "route_option_1")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_BROKER_INSTANCE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /*#
    route_option_2 ::= 'LIFETIME' '=' number
  */
  private static boolean route_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "route_option_2")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LIFETIME);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // LIFETIME takes a number; every other route option takes a string.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /*#
    route_option_3 ::= 'ADDRESS' '=' string
  */
  private static boolean route_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "route_option_3")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ADDRESS);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /*#
    route_option_4 ::= 'MIRROR_ADDRESS' '=' string
  */
  private static boolean route_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "route_option_4")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MIRROR_ADDRESS);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // 'WITH' route_option (',' route_option)*
  static boolean route_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "route_with_options_clause")) return false;
    // Cheap lookahead so no marker or error section is opened unless the next token is WITH.
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_, pinned_;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    // Pin on the first token: once WITH is consumed, the clause counts as recognized even if later
    // parts fail. Failures are then reported as errors rather than rolled back.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, route_option(builder_, level_ + 1));
    // pinned_ comes first and result_ last, so the option list is still parsed after a bad first
    // option. Given "WITH x, LIFETIME = 5", the error is reported at x and LIFETIME still gets
    // parsed.
    result_ = pinned_ && route_with_options_clause_2(builder_, level_ + 1) && result_;
    // The marker is rolled back only when nothing was pinned; after WITH, the consumed tokens stay
    // in the tree even on failure.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true when pinned stops the caller from trying other alternatives over tokens that
    // already carry an error.
    return result_ || pinned_;
  }

  // (',' route_option)*
  private static boolean route_with_options_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "route_with_options_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!route_with_options_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Stop if an iteration succeeded without advancing the offset; otherwise the loop would
      // never end. The guard call records the empty match.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "route_with_options_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /*#
    route_with_options_clause_2_0 ::= ',' route_option
  */
  private static boolean route_with_options_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "route_with_options_clause_2_0")) return false;
    return route_with_options_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' route_option
  private static boolean route_with_options_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "route_with_options_clause_2_0_0")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Not pinned, so a trailing comma with no option after it is rolled back and left to the
    // caller.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && route_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // '(' ('MAX' | NUMBER (',' NUMBER)?) ')'
  static boolean scale_and_opt_precision(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "scale_and_opt_precision")) return false;
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_, pinned_;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    // After '(' is consumed the rule is committed; a missing ')' or bad contents become errors,
    // not a rollback.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, scale_and_opt_precision_1(builder_, level_ + 1));
    // The closing paren is tried even when the contents failed, so "(" followed by ")" still
    // consumes both parens.
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ('MAX' | NUMBER (',' NUMBER)?)
  private static boolean scale_and_opt_precision_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "scale_and_opt_precision_1")) return false;
    return scale_and_opt_precision_1_0(builder_, level_ + 1);
  }

  // 'MAX' | NUMBER (',' NUMBER)?
  private static boolean scale_and_opt_precision_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "scale_and_opt_precision_1_0")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    // MAX is tried before NUMBER. Accepted forms are "(MAX)", "(10)" and "(10, 2)".
    result_ = consumeToken(builder_, TSQL_MAX);
    if (!result_) result_ = scale_and_opt_precision_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NUMBER (',' NUMBER)?
  private static boolean scale_and_opt_precision_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "scale_and_opt_precision_1_0_1")) return false;
    boolean result_, pinned_;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = parseNumber(builder_, level_ + 1);
    // Pinned on the first number, so "(10," with no second number still keeps 10 and reports the
    // error inside.
    pinned_ = result_; // pin = 1
    result_ = result_ && scale_and_opt_precision_1_0_1_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' NUMBER)?
  private static boolean scale_and_opt_precision_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "scale_and_opt_precision_1_0_1_1")) return false;
    // Optional part; its result is ignored and the rule always succeeds.
    scale_and_opt_precision_1_0_1_1_0(builder_, level_ + 1);
    return true;
  }

  // ',' NUMBER
  private static boolean scale_and_opt_precision_1_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "scale_and_opt_precision_1_0_1_1_0")) return false;
    boolean result_, pinned_;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_COMMA);
    // Pinned on the comma: in "(10, )" the comma stays consumed and the missing number is reported
    // here instead of rolling back.
    pinned_ = result_; // pin = 1
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // create_table_statement
  // | create_view_statement
  // | grant_statement
  // | revoke_statement
  // | deny_statement
  static boolean schema_element(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "schema_element")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first match wins. Each failed alternative must leave
    // the builder where it started, or the next one would see shifted input.
    result_ = create_table_statement(builder_, level_ + 1);
    if (!result_) result_ = create_view_statement(builder_, level_ + 1);
    if (!result_) result_ = grant_statement(builder_, level_ + 1);
    if (!result_) result_ = revoke_statement(builder_, level_ + 1);
    if (!result_) result_ = deny_statement(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // schema_element schema_element*
  static boolean schema_element_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "schema_element_list")) return false;
    boolean result_, pinned_;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = schema_element(builder_, level_ + 1);
    // Same effect as pin = 1: once one schema element is parsed, the list is committed. At least
    // one element is required for a match.
    pinned_ = result_;
    result_ = result_ && schema_element_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // schema_element*
  private static boolean schema_element_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "schema_element_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Same no-progress guard as the route option loop.
    while (true) {
      if (!schema_element(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "schema_element_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /* ********************************************************** */
  // authorization_clause
  // | schema_reference authorization_clause?
  static boolean schema_name(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "schema_name")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A bare authorization clause is tried before a schema reference with an optional
    // authorization clause.
    result_ = authorization_clause(builder_, level_ + 1);
    if (!result_) result_ = schema_name_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // schema_reference authorization_clause?
  private static boolean schema_name_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "schema_name_1")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    result_ = result_ && schema_name_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // authorization_clause?
  private static boolean schema_name_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "schema_name_1_1")) return false;
    // Optional; the result is discarded so schema_name_1 succeeds with only a schema reference.
    authorization_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // One of the securable kinds (securable_ref_0 .. securable_ref_21), tried in order,
  // or else a table column list
  static boolean securable_ref(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "securable_ref")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Order matters: the first alternative that matches ends the search.
    result_ = securable_ref_0(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_1(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_2(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_3(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_4(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_5(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_6(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_7(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_8(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_9(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_10(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_11(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_12(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_13(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_14(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_15(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_16(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_17(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_18(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_19(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_20(builder_, level_ + 1);
    if (!result_) result_ = securable_ref_21(builder_, level_ + 1);
    // Table column list is the fallback after every keyword-led securable kind. Moving it earlier
    // could let it claim input meant for a later kind.
    if (!result_) result_ = TsqlGeneratedParser.table_column_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'APPLICATION' 'ROLE' '::' role_reference
  private static boolean securable_ref_0(PsiBuilder builder_, int level_) {
    // Needs the whole sequence APPLICATION ROLE :: name; any missing piece rolls back so later
    // alternatives start from APPLICATION.
    if (!recursion_guard_(builder_, level_, "securable_ref_0")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_APPLICATION);
    result_ = result_ && consumeToken(builder_, TSQL_ROLE);
    result_ = result_ && consumeToken(builder_, TSQL_DOUBLE_COLON);
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ROLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // 'ASSEMBLY' '::' assembly_reference
  private static boolean securable_ref_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "securable_ref_1")) return false;
    boolean result_;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Requires ASSEMBLY then '::' then a name; a partial match rolls back to the ASSEMBLY token.
    result_ = consumeToken(builder_, TSQL_ASSEMBLY);
    result_ = result_ && consumeToken(builder_, TSQL_DOUBLE_COLON);
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ASSEMBLY_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
