package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_CREDENTIAL_REFERENCE;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_LOGIN_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CATALOG_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_INDEX_REFERENCE;

public class TsqlDdlParsing {

  // TSQL_ALL | index_reference
  private static boolean alter_index_statement_2_0(PsiBuilder builder_, int level_) {
    // Every rule first passes the nesting level to recursion_guard_; a false answer fails the rule
    // before any marker is made or any token consumed.
    if (!recursion_guard_(builder_, level_, "alter_index_statement_2_0")) return false;
    boolean result_ = false;
    // The marker saves the token position, so a failed alternative is rolled back and the caller
    // sees no input consumed. The first alternative that succeeds wins, so TSQL_ALL is tried
    // before any index reference.
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALL);
    if (!result_) result_ = parseReference(builder_, level_ + 1, SQL_INDEX_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // { rebuild_index_clause | TSQL_DISABLE | reorganize_index_clause | set_index_clause }
  private static boolean alter_index_statement_5(PsiBuilder builder_, int level_) {
    // This wrapper only adds a nesting level for the braced group; its result is the result of the
    // alternatives.
    if (!recursion_guard_(builder_, level_, "alter_index_statement_5")) return false;
    return alter_index_statement_5_0(builder_, level_ + 1);
  }

  // rebuild_index_clause | TSQL_DISABLE | reorganize_index_clause | set_index_clause
  private static boolean alter_index_statement_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_index_statement_5_0")) return false;
    boolean result_ = false;
    // Alternatives are tried in the order written, each from the same start because each failure
    // rolls back. TSQL_DISABLE is a single token and cannot partly match.
    Marker marker_ = builder_.mark();
    result_ = rebuild_index_clause(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_DISABLE);
    if (!result_) result_ = alter_index_statement_5_0_2(builder_, level_ + 1);
    if (!result_) result_ = alter_index_statement_5_0_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // reorganize_index_clause
  private static boolean alter_index_statement_5_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_index_statement_5_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_REORGANIZE);
    // Both trailing parts are optional and always return true, so this clause succeeds whenever
    // TSQL_REORGANIZE is consumed.
    result_ = result_ && alter_index_statement_5_0_2_1(builder_, level_ + 1);
    result_ = result_ && alter_index_statement_5_0_2_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ TSQL_PARTITION = partition_number ]
  private static boolean alter_index_statement_5_0_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_index_statement_5_0_2_1")) return false;
    // The inner result is ignored on purpose: if the partition part does not match, it rolls
    // itself back and the clause is still accepted without it.
    alter_index_statement_5_0_2_1_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_PARTITION = partition_number
  private static boolean alter_index_statement_5_0_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_index_statement_5_0_2_1_0")) return false;
    boolean result_ = false;
    // If any of PARTITION, '=' or the number is missing, everything from TSQL_PARTITION is rolled
    // back, so a lone PARTITION keyword stays unconsumed.
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PARTITION);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ WITH ( LOB_COMPACTION = { ON | OFF } ) ]
  private static boolean alter_index_statement_5_0_2_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_index_statement_5_0_2_2")) return false;
    alter_index_statement_5_0_2_2_0(builder_, level_ + 1);
    return true;
  }

  // WITH ( LOB_COMPACTION = { ON | OFF } )
  private static boolean alter_index_statement_5_0_2_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_index_statement_5_0_2_2_0")) return false;
    boolean result_ = false;
    // All six steps must match. A partial WITH, for example "WITH (LOB_COMPACTION =" with no ON or
    // OFF, is rolled back completely.
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && consumeToken(builder_, TSQL_LOB_COMPACTION);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // set_index_clause
  private static boolean alter_index_statement_5_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_index_statement_5_0_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SET);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    // At least one index option is required before the comma-separated repeats and the closing
    // parenthesis.
    result_ = result_ && set_index_option(builder_, level_ + 1);
    result_ = result_ && alter_index_statement_5_0_3_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ( < TSQL_COMMA set_index_option >  )*
  private static boolean alter_index_statement_5_0_3_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_index_statement_5_0_3_3")) return false;
    // If an iteration succeeds without moving the offset, the loop hands that offset to
    // empty_element_parsed_guard_ and stops instead of spinning forever.
    int offset_ = builder_.getCurrentOffset();
    while (alter_index_statement_5_0_3_3_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_index_statement_5_0_3_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // < TSQL_COMMA set_index_option >
  private static boolean alter_index_statement_5_0_3_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_index_statement_5_0_3_3_0")) return false;
    return alter_index_statement_5_0_3_3_0_0(builder_, level_ + 1);
  }

  // TSQL_COMMA set_index_option
  private static boolean alter_index_statement_5_0_3_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_index_statement_5_0_3_3_0_0")) return false;
    boolean result_ = false;
    // A comma with no valid option after it is rolled back. With "SET (A = ON ,)" the comma is
    // left in place, the TSQL_RIGHT_PAREN check fails and the whole SET clause rolls back.
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && set_index_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // alter_login_option_0 | alter_login_option_1 | alter_login_option_2 | alter_login_option_3 |
  //                     alter_login_option_4 | alter_login_option_5 | alter_login_option_6 | alter_login_option_7
  public static boolean alter_login_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_option")) return false;
    boolean result_ = false;
    // Whichever alternative matches, the consumed tokens are wrapped in one
    // TSQL_ALTER_LOGIN_OPTION node. If none matches, nothing is consumed.
    Marker marker_ = builder_.mark();
    result_ = alter_login_option_0(builder_, level_ + 1);
    if (!result_) result_ = alter_login_option_1(builder_, level_ + 1);
    if (!result_) result_ = alter_login_option_2(builder_, level_ + 1);
    if (!result_) result_ = alter_login_option_3(builder_, level_ + 1);
    if (!result_) result_ = alter_login_option_4(builder_, level_ + 1);
    if (!result_) result_ = alter_login_option_5(builder_, level_ + 1);
    if (!result_) result_ = alter_login_option_6(builder_, level_ + 1);
    if (!result_) result_ = alter_login_option_7(builder_, level_ + 1);
    if (result_) marker_.done(TSQL_ALTER_LOGIN_OPTION);
    else marker_.rollbackTo();
    return result_;
  }

  // PASSWORD = password [ HASHED ] [ OLD_PASSWORD = oldpassword | login_password_option [ login_password_option ] ]
  private static boolean alter_login_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_option_0")) return false;
    boolean result_ = false;
    // The password value is any simple expression. The HASHED flag and the trailing part are both
    // optional, so "PASSWORD = x" alone is enough.
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PASSWORD);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && alter_login_option_0_3(builder_, level_ + 1);
    result_ = result_ && alter_login_option_0_4(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ HASHED ]
  private static boolean alter_login_option_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_option_0_3")) return false;
    consumeToken(builder_, TSQL_HASHED);
    return true;
  }

  // [ OLD_PASSWORD = oldpassword | login_password_option [ login_password_option ] ]
  private static boolean alter_login_option_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_option_0_4")) return false;
    alter_login_option_0_4_0(builder_, level_ + 1);
    return true;
  }

  // OLD_PASSWORD = oldpassword | login_password_option [ login_password_option ]
  private static boolean alter_login_option_0_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_option_0_4_0")) return false;
    boolean result_ = false;
    // OLD_PASSWORD is tried before login_password_option, so the two forms do not combine: at most
    // one of them follows the password.
    Marker marker_ = builder_.mark();
    result_ = alter_login_option_0_4_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_login_option_0_4_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // OLD_PASSWORD = oldpassword
  private static boolean alter_login_option_0_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_option_0_4_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OLD_PASSWORD);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // login_password_option [ login_password_option ]
  private static boolean alter_login_option_0_4_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_option_0_4_0_1")) return false;
    boolean result_ = false;
    // This accepts one or two login_password_option entries; a third one is left for the caller.
    Marker marker_ = builder_.mark();
    result_ = login_password_option(builder_, level_ + 1);
    result_ = result_ && alter_login_option_0_4_0_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ login_password_option ]
  private static boolean alter_login_option_0_4_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_option_0_4_0_1_1")) return false;
    login_password_option(builder_, level_ + 1);
    return true;
  }

  // DEFAULT_DATABASE = database
  private static boolean alter_login_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DEFAULT_DATABASE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // The default database is parsed as a catalog reference, while the language at the next option
    // is a plain expression.
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_CATALOG_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // DEFAULT_LANGUAGE = language
  private static boolean alter_login_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_option_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DEFAULT_LANGUAGE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_NAME = newloginname
  private static boolean alter_login_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_option_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NAME);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // The new name is parsed as a login reference, the same element type used for the login name
    // of the statement.
    result_ = result_ && parseReference(builder_, level_ + 1, TSQL_LOGIN_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CHECK_POLICY = { ON | OFF }
  private static boolean alter_login_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_option_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CHECK_POLICY);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CHECK_EXPIRATION = { ON | OFF }
  private static boolean alter_login_option_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_option_5")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CHECK_EXPIRATION);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CREDENTIAL   = credential_name
  private static boolean alter_login_option_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_option_6")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CREDENTIAL);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, TSQL_CREDENTIAL_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // NO TSQL_CREDENTIAL
  private static boolean alter_login_option_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_option_7")) return false;
    boolean result_ = false;
    // Both NO and TSQL_CREDENTIAL are needed. A lone NO is rolled back, and a lone CREDENTIAL is
    // matched only by the alternative above.
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NO);
    result_ = result_ && consumeToken(builder_, TSQL_CREDENTIAL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // TSQL_ALTER TSQL_LOGIN login_name ( enable_disable | TSQL_WITH alter_login_option ... | login_cryptographic_credentials_option )
  public static boolean alter_login_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_statement")) return false;
    // This cheap look-ahead rejects input that does not start with ALTER before any marker or
    // error section is opened.
    if (!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && consumeToken(builder_, TSQL_LOGIN);
    // Once ALTER LOGIN is consumed the statement is pinned: later failures are reported as errors,
    // but the node is still built and the rule reports success.
    pinned_ = result_; // pin = 2
    // report_error_ passes the reference result through; a missing login name makes result_ false
    // but does not stop the parse.
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, TSQL_LOGIN_REFERENCE));
    // result_ is tested last, so the clause after the login name is still parsed even when the
    // name was missing.
    result_ = pinned_ && alter_login_statement_3(builder_, level_ + 1) && result_;
    // If a node of this statement type, or a type extending it, already ends here and starts at
    // the same offset, the marker is dropped to avoid wrapping it twice.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        type_extends_(last_.getTokenType(), TSQL_ALTER_LOGIN_STATEMENT)) {
    marker_.drop();
    } else if (!result_ && !pinned_) {
    marker_.rollbackTo();
    } else {
    marker_.done(TSQL_ALTER_LOGIN_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement returns true even if parts failed, so callers treat the input as consumed
    // and do not try another statement.
    return result_ || pinned_;
  }

  // ( enable_disable | alter_login_statement_3_0_1 | login_cryptographic_credentials_option )
  private static boolean alter_login_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_statement_3")) return false;
    return alter_login_statement_3_0(builder_, level_ + 1);
  }

  // enable_disable | alter_login_statement_3_0_1 | login_cryptographic_credentials_option
  private static boolean alter_login_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_statement_3_0")) return false;
    boolean result_ = false;
    // ENABLE or DISABLE is tried first, then the WITH options, then the cryptographic credential
    // form; the first match ends the choice.
    Marker marker_ = builder_.mark();
    result_ = enable_disable(builder_, level_ + 1);
    if (!result_) result_ = alter_login_statement_3_0_1(builder_, level_ + 1);
    if (!result_) result_ = login_cryptographic_credentials_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_WITH alter_login_option alter_login_statement_3_0_1_2
  private static boolean alter_login_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_login_statement_3_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // WITH needs at least one option after it; WITH followed by nothing valid is rolled back.
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && alter_login_option(builder_, level_ + 1);
    result_ = result_ && alter_login_statement_3_0_1_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

}
