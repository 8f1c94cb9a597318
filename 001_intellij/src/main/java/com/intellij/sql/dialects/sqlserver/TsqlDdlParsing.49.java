package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_USER_REFERENCE;

/**
 * Every rule here has the same shape: result_ starts false and is overwritten at once, and each
 * optional or repeated piece gets its own helper that always returns true.
 */
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlDdlParsing {

  // encryption_by_password_clause? 'WITH' 'SUBJECT' '=' STRING (',' date_options)*
  static boolean generate_new_keys(PsiBuilder builder_, int level_) {
    // When recursion_guard_ refuses this level, the rule fails before consuming anything; every
    // nested call passes level_ + 1.
    if (!recursion_guard_(builder_, level_, "generate_new_keys")) return false;
    // Only ENCRYPTION or WITH can start this rule, so any other token fails at once without
    // creating a marker.
    if (!nextTokenIs(builder_, TSQL_ENCRYPTION) && !nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = generate_new_keys_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_SUBJECT);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    result_ = result_ && generate_new_keys_5(builder_, level_ + 1);
    // A failed match rolls back to the start so the caller sees no consumed tokens and can try
    // another alternative from the same position.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // encryption_by_password_clause?
  private static boolean generate_new_keys_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "generate_new_keys_0")) return false;
    // The result is ignored because the clause is optional; on a mismatch it should leave the
    // position unchanged, so WITH is checked next.
    encryption_by_password_clause(builder_, level_ + 1);
    return true;
  }

  // generate_new_keys_5_0*
  private static boolean generate_new_keys_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "generate_new_keys_5")) return false;
    // Zero repetitions are valid, so this helper returns true even when nothing matches.
    int offset_ = builder_.getCurrentOffset();
    while (generate_new_keys_5_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeds without moving the offset, the loop stops; without this break an
      // empty match would repeat forever.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "generate_new_keys_5");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' date_options)
  private static boolean generate_new_keys_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "generate_new_keys_5_0")) return false;
    return generate_new_keys_5_0_0(builder_, level_ + 1);
  }

  // ',' date_options
  private static boolean generate_new_keys_5_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "generate_new_keys_5_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    // A trailing comma with no date_options after it fails this pair, so the comma is rolled back
    // and left for the caller.
    result_ = result_ && date_options(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'GRANT' grant_tail
  public static boolean grant_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_GRANT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The offset is taken before the marker so it can be compared with the start of the latest
    // done marker below.
    int start = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    // The error-recording section is entered before any token is consumed and is left at the exit
    // call below on every path, success or failure.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_GRANT);
    result_ = result_ && grant_tail(builder_, level_ + 1);
    // pinned_ mirrors result_ here, so the rollback branch below runs exactly when GRANT or
    // grant_tail failed, and the statement is only marked done on a full match.
    pinned_ = result_;
    // The latest done marker is only looked up after a full match; on failure last_ stays null and
    // the drop branch can't fire.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If grant_tail already closed a node that starts at the same offset and whose type extends
    // TSQL_GRANT_STATEMENT, the outer marker is dropped so the tree doesn't get a second, nested
    // statement node over the same text.
    if (last_ != null && last_.getStartOffset() == start && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_GRANT_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_GRANT_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // privilege_clause on_securable_clause? 'TO' user_reference (',' user_reference)* 'CASCADE'? ('AS' user_or_role_ref)?
  static boolean grant_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_tail")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = privilege_clause(builder_, level_ + 1);
    result_ = result_ && grant_tail_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_TO);
    // The first user reference after TO is required; only further ones, each preceded by a comma,
    // are optional.
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_USER_REFERENCE);
    result_ = result_ && grant_tail_4(builder_, level_ + 1);
    result_ = result_ && grant_tail_5(builder_, level_ + 1);
    result_ = result_ && grant_tail_6(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // on_securable_clause?
  private static boolean grant_tail_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_tail_1")) return false;
    on_securable_clause(builder_, level_ + 1);
    return true;
  }

  // (',' user_reference)*
  private static boolean grant_tail_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_tail_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (grant_tail_4_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "grant_tail_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' user_reference)
  private static boolean grant_tail_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_tail_4_0")) return false;
    return grant_tail_4_0_0(builder_, level_ + 1);
  }

  // ',' user_reference
  private static boolean grant_tail_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_tail_4_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Each extra reference needs its comma; a comma with no reference after it is rolled back.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_USER_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'CASCADE'?
  private static boolean grant_tail_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_tail_5")) return false;
    // CASCADE is optional, so a missing token still counts as success.
    consumeToken(builder_, TSQL_CASCADE);
    return true;
  }

  // ('AS' user_or_role_ref)?
  private static boolean grant_tail_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_tail_6")) return false;
    // The AS part is optional; if AS matches but no user_or_role_ref follows, the inner rule rolls
    // back the AS as well.
    grant_tail_6_0(builder_, level_ + 1);
    return true;
  }

  // 'AS' user_or_role_ref
  private static boolean grant_tail_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grant_tail_6_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_AS);
    result_ = result_ && TsqlGeneratedParser.user_or_role_ref(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (
  //  // 0
  //  'LEVEL1' '=' density
  //  // 1
  //  | 'LEVEL2' '=' density
  //  // 2
  //  | 'LEVEL3' '=' density
  //  // 3
  //  | 'LEVEL4' '=' density)
  static boolean grid_density(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grid_density")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The alternatives are tried in order and the first success wins; each one rolls itself back
    // on failure, so the next starts from the same token.
    result_ = grid_density_0(builder_, level_ + 1);
    if (!result_) result_ = grid_density_1(builder_, level_ + 1);
    if (!result_) result_ = grid_density_2(builder_, level_ + 1);
    if (!result_) result_ = grid_density_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'LEVEL1' '=' density
  private static boolean grid_density_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grid_density_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEVEL_1);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // The density value must follow LEVELn and '='; if it is missing, the keyword and '=' are
    // rolled back too.
    result_ = result_ && density(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'LEVEL2' '=' density
  private static boolean grid_density_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grid_density_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEVEL_2);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && density(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'LEVEL3' '=' density
  private static boolean grid_density_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grid_density_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEVEL_3);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && density(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'LEVEL4' '=' density
  private static boolean grid_density_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "grid_density_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEVEL_4);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && density(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // http_option
  // : 'PATH' '=' STRING
  // | 'AUTHENTICATION' '=' '(' auth_type (',' auth_type)* ')'
  // | 'PORTS' '=' '(' port_type (',' port_type)* ')'
  // | 'SITE' '=' ('*'|'+'|STRING)
  // | 'CLEAR_PORT' '=' NUMBER
  // | http_option_5 | http_option_6 | http_option_7 | http_option_8
  static boolean http_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "http_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The options are tried in order and the first match wins, so an earlier option that can match
    // a prefix of a later one would hide it.
    result_ = http_option_0(builder_, level_ + 1);
    if (!result_) result_ = http_option_1(builder_, level_ + 1);
    if (!result_) result_ = http_option_2(builder_, level_ + 1);
    if (!result_) result_ = http_option_3(builder_, level_ + 1);
    if (!result_) result_ = http_option_4(builder_, level_ + 1);
    if (!result_) result_ = http_option_5(builder_, level_ + 1);
    if (!result_) result_ = http_option_6(builder_, level_ + 1);
    if (!result_) result_ = http_option_7(builder_, level_ + 1);
    if (!result_) result_ = http_option_8(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'PATH' '=' STRING
  private static boolean http_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "http_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PATH);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // PATH takes only a string literal; anything else fails this option so the next one is tried.
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'AUTHENTICATION' '=' '(' auth_type (',' auth_type)* ')'
  private static boolean http_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "http_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_AUTHENTICATION);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // The parentheses are required, and the list must hold at least one auth_type before any
    // comma-separated extras.
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && auth_type(builder_, level_ + 1);
    result_ = result_ && http_option_1_4(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' auth_type)*
  private static boolean http_option_1_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "http_option_1_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (http_option_1_4_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "http_option_1_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' auth_type)
  private static boolean http_option_1_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "http_option_1_4_0")) return false;
    return http_option_1_4_0_0(builder_, level_ + 1);
  }

  // ',' auth_type
  private static boolean http_option_1_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "http_option_1_4_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && auth_type(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'PORTS' '=' '(' port_type (',' port_type)* ')'
  private static boolean http_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "http_option_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PORTS);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // As with AUTHENTICATION, at least one port_type is required inside the parentheses.
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && port_type(builder_, level_ + 1);
    result_ = result_ && http_option_2_4(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' port_type)*
  private static boolean http_option_2_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "http_option_2_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (http_option_2_4_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "http_option_2_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' port_type)
  private static boolean http_option_2_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "http_option_2_4_0")) return false;
    return http_option_2_4_0_0(builder_, level_ + 1);
  }

  // ',' port_type
  private static boolean http_option_2_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "http_option_2_4_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && port_type(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'SITE' '=' ('*'|'+'|STRING)
  private static boolean http_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "http_option_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SITE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && http_option_3_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // '*'|'+'|STRING
  private static boolean http_option_3_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "http_option_3_2")) return false;
    return http_option_3_2_0(builder_, level_ + 1);
  }

  // '*'|'+'|STRING
  private static boolean http_option_3_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "http_option_3_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // '*' is tried first, then '+', then a string literal; exactly one of the three must follow
    // '='.
    result_ = consumeToken(builder_, TSQL_ASTERISK);
    if (!result_) result_ = consumeToken(builder_, TSQL_PLUS);
    if (!result_) result_ = parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // 'CLEAR_PORT' '=' NUMBER
  private static boolean http_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "http_option_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CLEAR_PORT);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // CLEAR_PORT accepts only a number; a string or other token fails the whole option and rolls
    // it back.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

}
