package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.column_list_as_ref_list;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

// This file is an excerpt of the TsqlDdlParsing class. It covers the parsing rules for
// permissions and pool options. The members it relies on, declared elsewhere in the class, are:
//   static boolean object_class(PsiBuilder builder_, int level_)
//   private static boolean pool_option_0(PsiBuilder builder_, int level_)
//   private static boolean pool_option_1(PsiBuilder builder_, int level_)
//   private static boolean pool_option_2(PsiBuilder builder_, int level_)
//   private static boolean pool_option_3(PsiBuilder builder_, int level_)
public class TsqlDdlParsing {

  /**
   * Ordered choice over every permission form: the first alternative that succeeds wins, and any
   * later one is never tried. No node is built here, so the matched tokens attach to whatever node
   * the caller is building.
   */
  static boolean permission(PsiBuilder builder_, int level_) {
    // Every rule checks nesting depth first and fails without consuming anything if the guard
    // rejects it. Each nested call passes level_ + 1 so the depth keeps counting.
    if (!recursion_guard_(builder_, level_, "permission")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = permission_0(builder_, level_ + 1);
    if (!result_) result_ = permission_1(builder_, level_ + 1);
    if (!result_) result_ = permission_2(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_ALTER);
    if (!result_) result_ = consumeToken(builder_, TSQL_REFERENCES);
    if (!result_) result_ = permission_5(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_IMPERSONATE);
    if (!result_) result_ = permission_7(builder_, level_ + 1);
    if (!result_) result_ = permission_8(builder_, level_ + 1);
    if (!result_) result_ = permission_9(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_SHUTDOWN);
    if (!result_) result_ = consumeToken(builder_, TSQL_DELETE);
    if (!result_) result_ = consumeToken(builder_, TSQL_EXECUTE);
    if (!result_) result_ = consumeToken(builder_, TSQL_INSERT);
    if (!result_) result_ = consumeToken(builder_, TSQL_RECEIVE);
    if (!result_) result_ = consumeToken(builder_, TSQL_SELECT);
    if (!result_) result_ = consumeToken(builder_, TSQL_UPDATE);
    if (!result_) result_ = consumeToken(builder_, TSQL_SEND);
    if (!result_) result_ = permission_18(builder_, level_ + 1);
    if (!result_) result_ = permission_19(builder_, level_ + 1);
    // Rolling back on failure returns the builder to the starting token. The caller can then try
    // its own alternatives from the same place.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CONTROL SERVER?
  private static boolean permission_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CONTROL);
    // The && chain stops at the first failed element, so later elements are not attempted once one
    // has missed.
    result_ = result_ && permission_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SERVER?
  private static boolean permission_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_0_1")) return false;
    // The result of consumeToken is ignored on purpose: SERVER is optional, so this rule always
    // succeeds, consuming one token or none.
    consumeToken(builder_, TSQL_SERVER);
    return true;
  }

  // AUTHENTICATE SERVER?
  private static boolean permission_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_AUTHENTICATE);
    result_ = result_ && permission_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SERVER?
  private static boolean permission_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_1_1")) return false;
    consumeToken(builder_, TSQL_SERVER);
    return true;
  }

  // TAKE OWNERSHIP
  private static boolean permission_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_TAKE);
    // If TAKE is present but OWNERSHIP is not, the rollback below also un-consumes TAKE.
    result_ = result_ && consumeToken(builder_, TSQL_OWNERSHIP);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // VIEW permission_5_1
  private static boolean permission_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_5")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_VIEW);
    // VIEW needs one of the following suffixes. A bare VIEW fails here and is rolled back, and no
    // later alternative in permission starts with VIEW.
    result_ = result_ && permission_5_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // permission_5_1_0
  private static boolean permission_5_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_5_1")) return false;
    return permission_5_1_0(builder_, level_ + 1);
  }

  // permission_5_1_0_0
  //                                 | permission_5_1_0_1
  //                                 | permission_5_1_0_2
  private static boolean permission_5_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_5_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = permission_5_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = permission_5_1_0_1(builder_, level_ + 1);
    if (!result_) result_ = permission_5_1_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ANY? (DEFINITION | DATABASE)
  private static boolean permission_5_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_5_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // ANY is optional but must be followed by DEFINITION or DATABASE. That accepts "VIEW
    // DEFINITION", "VIEW ANY DEFINITION", "VIEW DATABASE" and "VIEW ANY DATABASE". In "VIEW ANY
    // STATE" the ANY is rolled back, and the remaining alternatives fail on it.
    result_ = permission_5_1_0_0_0(builder_, level_ + 1);
    result_ = result_ && permission_5_1_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ANY?
  private static boolean permission_5_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_5_1_0_0_0")) return false;
    // Always succeeds; the following element decides whether the sequence matches.
    consumeToken(builder_, TSQL_ANY);
    return true;
  }

  // DEFINITION | DATABASE
  private static boolean permission_5_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_5_1_0_0_1")) return false;
    return permission_5_1_0_0_1_0(builder_, level_ + 1);
  }

  // DEFINITION | DATABASE
  private static boolean permission_5_1_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_5_1_0_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DEFINITION);
    if (!result_) result_ = consumeToken(builder_, TSQL_DATABASE);
    // Only reached when neither DEFINITION nor DATABASE matched, so the marker covers nothing and
    // the rollback is a no-op.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CHANGE TRACKING
  private static boolean permission_5_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_5_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CHANGE);
    result_ = result_ && consumeToken(builder_, TSQL_TRACKING);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SERVER STATE
  private static boolean permission_5_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_5_1_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SERVER);
    result_ = result_ && consumeToken(builder_, TSQL_STATE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CONNECT SQL?
  private static boolean permission_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_7")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CONNECT);
    result_ = result_ && permission_7_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SQL?
  private static boolean permission_7_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_7_1")) return false;
    consumeToken(builder_, TSQL_SQL);
    return true;
  }

  // CREATE permission_8_1
  private static boolean permission_8(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_8")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CREATE);
    result_ = result_ && permission_8_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // permission_8_1_0?
  private static boolean permission_8_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_8_1")) return false;
    // The suffix is optional, so a bare CREATE is accepted as a whole permission. When a suffix is
    // present, its tokens are consumed as part of this permission.
    permission_8_1_0(builder_, level_ + 1);
    return true;
  }

  // permission_8_1_0_0
  //                         | permission_8_1_0_1
  //                         | NOTIFICATION
  //                         | ENDPOINT
  //                         | permission_8_1_0_4
  //                         | object_class
  private static boolean permission_8_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_8_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Alternatives are tried in this order. Fixed multi-token forms such as ANY DATABASE, DDL
    // EVENT and TRACE EVENT NOTIFICATION get their chance before object_class, which is the last
    // fallback.
    result_ = permission_8_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = permission_8_1_0_1(builder_, level_ + 1);
    // NOTIFICATION alone matches only when the text does not begin with TRACE, because TRACE EVENT
    // NOTIFICATION is tried two steps later and a lone NOTIFICATION never starts with TRACE.
    if (!result_) result_ = consumeToken(builder_, TSQL_NOTIFICATION);
    if (!result_) result_ = consumeToken(builder_, TSQL_ENDPOINT);
    if (!result_) result_ = permission_8_1_0_4(builder_, level_ + 1);
    if (!result_) result_ = object_class(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ANY DATABASE
  private static boolean permission_8_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_8_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ANY);
    result_ = result_ && consumeToken(builder_, TSQL_DATABASE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // DDL EVENT
  private static boolean permission_8_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_8_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DDL);
    result_ = result_ && consumeToken(builder_, TSQL_EVENT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TRACE EVENT NOTIFICATION
  private static boolean permission_8_1_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_8_1_0_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A partial match such as "TRACE EVENT" without NOTIFICATION rolls back both tokens, leaving
    // TRACE for object_class to try.
    result_ = consumeToken(builder_, TSQL_TRACE);
    result_ = result_ && consumeToken(builder_, TSQL_EVENT);
    result_ = result_ && consumeToken(builder_, TSQL_NOTIFICATION);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // EXTERNAL ACCESS ASSEMBLY
  private static boolean permission_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_9")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_EXTERNAL);
    result_ = result_ && consumeToken(builder_, TSQL_ACCESS);
    result_ = result_ && consumeToken(builder_, TSQL_ASSEMBLY);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SUBSCRIBE QUERY NOTIFICATIONS
  private static boolean permission_18(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_18")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SUBSCRIBE);
    result_ = result_ && consumeToken(builder_, TSQL_QUERY);
    result_ = result_ && consumeToken(builder_, TSQL_NOTIFICATIONS);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ALTER permission_19_1
  private static boolean permission_19(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_19")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && permission_19_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // permission_19_1_0?
  private static boolean permission_19_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_19_1")) return false;
    // As with CREATE, the suffix is optional, so this sequence also matches ALTER on its own.
    permission_19_1_0(builder_, level_ + 1);
    return true;
  }

  // permission_19_1_0_0
  //                              | RESOURCES
  //                              | permission_19_1_0_2
  //                              | SETTINGS
  //                              | TRACE
  private static boolean permission_19_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_19_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // ANY object_class is tried before the single keywords. A failed ANY is rolled back before
    // RESOURCES, SETTINGS or TRACE are tested.
    result_ = permission_19_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_RESOURCES);
    if (!result_) result_ = permission_19_1_0_2(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_SETTINGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_TRACE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ANY object_class
  private static boolean permission_19_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_19_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ANY);
    // ANY must be followed by an object class. "ALTER ANY" with nothing valid after it rolls back
    // ANY, and the remaining alternatives are then tried on the ANY token.
    result_ = result_ && object_class(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SERVER STATE
  private static boolean permission_19_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_19_1_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SERVER);
    result_ = result_ && consumeToken(builder_, TSQL_STATE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // permission permission_with_column_1
  static boolean permission_with_column(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_with_column")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The permission must match first. The column list is only looked for after it.
    result_ = permission(builder_, level_ + 1);
    result_ = result_ && permission_with_column_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // permission_with_column_1_0?
  private static boolean permission_with_column_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_with_column_1")) return false;
    // The column list is optional, so this rule never fails. If the parenthesised group does not
    // match fully, it is rolled back and the permission still succeeds, leaving the parenthesis
    // for the caller.
    permission_with_column_1_0(builder_, level_ + 1);
    return true;
  }

  // LEFT_PAREN column_list_as_ref_list RIGHT_PAREN
  private static boolean permission_with_column_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "permission_with_column_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // LEFT_PAREN, the column list and RIGHT_PAREN must all match. A missing RIGHT_PAREN, for
    // example "SELECT (a, b", un-consumes the opening parenthesis and the columns too.
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && column_list_as_ref_list(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // pool_option_0
  //                   | pool_option_1
  //                   | pool_option_2
  //                   | pool_option_3
  public static boolean pool_option(PsiBuilder builder_, int level_) {
    // Unlike permission, this rule is public and wraps its match in a TSQL_POOL_OPTION node.
    if (!recursion_guard_(builder_, level_, "pool_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = pool_option_0(builder_, level_ + 1);
    if (!result_) result_ = pool_option_1(builder_, level_ + 1);
    if (!result_) result_ = pool_option_2(builder_, level_ + 1);
    if (!result_) result_ = pool_option_3(builder_, level_ + 1);
    // done() closes the marker as a node covering exactly the tokens the winning alternative
    // consumed.
    if (result_) {
      marker_.done(TSQL_POOL_OPTION);
    }
    else {
      // On failure no node is created and the builder returns to the token where the option
      // started.
      marker_.rollbackTo();
    }
    return result_;
  }

}
