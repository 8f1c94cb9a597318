package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDdlParsing {

  /**
   * Parses one ", filegroup" item of the partition scheme's filegroup list. If the comma is not
   * followed by a filegroup reference, both are rolled back, so the comma stays in place for
   * whatever parses next.
   */
  private static boolean create_partition_scheme_statement_9_0_1_1_0_0(PsiBuilder builder_, int level_) {
    // When the recursion guard fails, false is returned before any marker exists, so nothing needs
    // rolling back.
    if (!recursion_guard_(builder_, level_, "create_partition_scheme_statement_9_0_1_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, Extra.TSQL_FILEGROUP_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // CREATE QUEUE queue_name [ <queue_options> ]
  //    [ ON { filegroup | [DEFAULT] } ]
  public static boolean create_queue_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_queue_statement")) return false;
    // This lookahead rejects input that does not start with CREATE before any marker or error
    // section is opened.
    if (!nextTokenIs(builder_, TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The start offset is kept for comparison with the latest done node below.
    int offset_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    // Every path after this reaches exitErrorRecordingSection. An early return between the two
    // calls would leave the section unbalanced.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_CREATE);
    result_ = result_ && consumeToken(builder_, TSQL_QUEUE);
    result_ = result_ && parseReference(builder_, level_ + 1, Extra.TSQL_QUEUE_REFERENCE);
    // This pins the statement after the queue name. From here on, later failures are reported as
    // errors inside a TSQL_CREATE_QUEUE_STATEMENT node instead of rolling back, and the method
    // returns true.
    pinned_ = result_; // pin = 3
    result_ = result_ && report_error_(builder_, create_queue_statement_3(builder_, level_ + 1));
    // pinned_ is tested first and result_ last, so the ON clause is still attempted after an
    // earlier part failed. Swapping the operands would skip it once any error occurred.
    result_ = pinned_ && create_queue_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null; 
    // The latest done node may start at the same offset and already have this statement type or a
    // subtype. In that case the outer marker is dropped, so the node is not wrapped in a second
    // one of the same kind.
    if (last_ != null && last_.getStartOffset() == offset_ &&
        type_extends_(last_.getTokenType(), TSQL_CREATE_QUEUE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_CREATE_QUEUE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Once pinned, this returns true even if later parts failed, so callers do not try other
    // alternatives over the same tokens.
    return result_ || pinned_;
  }

  // [ <queue_options> ]
  private static boolean create_queue_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_queue_statement_3")) return false;
    // The result is ignored because the options are optional. This returns true whenever the
    // recursion guard passes.
    queue_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // [ ON { filegroup | [DEFAULT] } ]
  private static boolean create_queue_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_queue_statement_4")) return false;
    create_queue_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // ON { filegroup | [DEFAULT] }
  private static boolean create_queue_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_queue_statement_4_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ON);
    result_ = result_ && create_queue_statement_4_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // filegroup | [DEFAULT]
  private static boolean create_queue_statement_4_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_queue_statement_4_0_1")) return false;
    return create_queue_statement_4_0_1_0(builder_, level_ + 1);
  }

  // DEFAULT | filegroup
  private static boolean create_queue_statement_4_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_queue_statement_4_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // DEFAULT is tried before the filegroup reference. When the keyword matches, the reference
    // parse never runs.
    result_ = consumeToken(builder_, TSQL_DEFAULT);
    if (!result_) result_ = parseReference(builder_, level_ + 1, Extra.TSQL_FILEGROUP_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // CREATE REMOTE SERVICE BINDING binding_name
  //     [ AUTHORIZATION owner_name ]
  //     TO SERVICE 'service_name'
  //     WITH USER = user_name [ , ANONYMOUS = { ON | OFF } ]
  public static boolean create_remote_service_binding_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_remote_service_binding_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int offset_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_CREATE);
    result_ = result_ && consumeToken(builder_, TSQL_REMOTE);
    result_ = result_ && consumeToken(builder_, TSQL_SERVICE);
    result_ = result_ && consumeToken(builder_, TSQL_BINDING);
    result_ = result_ && parseReference(builder_, level_ + 1, Extra.TSQL_BINDING_REFERENCE);
    // This pins after the binding name. Each later required part is wrapped in report_error_, so a
    // missing TO, SERVICE, string, WITH, USER, = or user name is reported and parsing moves on to
    // the next part.
    pinned_ = result_; // pin = 5
    result_ = result_ && report_error_(builder_, create_remote_service_binding_statement_5(builder_, level_ + 1));
    // The consume is evaluated before "&& result_", so tokens are still consumed after an earlier
    // part failed. For example, a missing TO is reported and SERVICE is still matched.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_TO)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_SERVICE)) && result_;
    result_ = pinned_ && report_error_(builder_, parseString(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_WITH)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_USER)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_OP_EQ)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE)) && result_;
    result_ = pinned_ && create_remote_service_binding_statement_13(builder_, level_ + 1) && result_;
    // The same same-offset check as in the other statements applies: a matching child of this type
    // replaces the outer node rather than being nested in it.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null; 
    if (last_ != null && last_.getStartOffset() == offset_ &&
        type_extends_(last_.getTokenType(), TSQL_CREATE_REMOTE_SERVICE_BINDING_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_CREATE_REMOTE_SERVICE_BINDING_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ AUTHORIZATION owner_name ]
  private static boolean create_remote_service_binding_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_remote_service_binding_statement_5")) return false;
    authorization_clause(builder_, level_ + 1);
    return true;
  }

  // [ , ANONYMOUS = { ON | OFF } ]
  private static boolean create_remote_service_binding_statement_13(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_remote_service_binding_statement_13")) return false;
    create_remote_service_binding_statement_13_0(builder_, level_ + 1);
    return true;
  }

  // , ANONYMOUS = { ON | OFF }
  private static boolean create_remote_service_binding_statement_13_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_remote_service_binding_statement_13_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // If any of the four parts is missing, the comma is rolled back too rather than consumed
    // alone.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && consumeToken(builder_, TSQL_ANONYMOUS);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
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
  // CREATE RESOURCE POOL pool_name
  //     [ WITH ( <resource_pool_parameters>
  //     [ , ...n ] ) ]
  public static boolean create_resource_pool_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_resource_pool_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int offset_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_CREATE);
    result_ = result_ && consumeToken(builder_, TSQL_RESOURCE);
    result_ = result_ && consumeToken(builder_, TSQL_POOL);
    result_ = result_ && parseReference(builder_, level_ + 1, Extra.TSQL_RESOURCE_POOL_REFERENCE);
    // The pin here is the pool name. Only the optional WITH clause follows, and its wrapper always
    // returns true, so a parsed name always yields a completed statement node.
    pinned_ = result_; // pin = 4
    result_ = result_ && create_resource_pool_statement_4(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null; 
    if (last_ != null && last_.getStartOffset() == offset_ &&
        type_extends_(last_.getTokenType(), TSQL_CREATE_RESOURCE_POOL_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_CREATE_RESOURCE_POOL_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ WITH ( <resource_pool_parameters>
  //     [ , ...n ] ) ]
  private static boolean create_resource_pool_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_resource_pool_statement_4")) return false;
    resource_pool_with_options_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // CREATE ROLE role_name
  //      [ AUTHORIZATION owner_name ]
  public static boolean create_role_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_role_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int offset_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_CREATE);
    result_ = result_ && consumeToken(builder_, TSQL_ROLE);
    result_ = result_ && parseReference(builder_, level_ + 1, Extra.TSQL_ROLE_REFERENCE);
    pinned_ = result_; // pin = 3
    result_ = result_ && create_role_statement_3(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null; 
    if (last_ != null && last_.getStartOffset() == offset_ &&
        type_extends_(last_.getTokenType(), TSQL_CREATE_ROLE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_CREATE_ROLE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ AUTHORIZATION owner_name ]
  private static boolean create_role_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_role_statement_3")) return false;
    authorization_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // CREATE ROUTE route_name
  //     [ AUTHORIZATION owner_name ]
  //     WITH
  //     [ SERVICE_NAME = 'service_name' , ]
  //     [ BROKER_INSTANCE = 'broker_instance_identifier' , ]
  //     LIFETIME = route_lifetime ,
  //     ADDRESS = 'next_hop_address'
  //     [ , MIRROR_ADDRESS = 'next_hop_mirror_address' ]
  public static boolean create_route_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_route_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int offset_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_CREATE);
    result_ = result_ && consumeToken(builder_, TSQL_ROUTE);
    result_ = result_ && parseReference(builder_, level_ + 1, Extra.TSQL_ROUTE_REFERENCE);
    pinned_ = result_; // pin = 3
    result_ = result_ && report_error_(builder_, create_route_statement_3(builder_, level_ + 1));
    // The WITH options clause is required. Its failure makes result_ false, but because the
    // statement is pinned, the route node is still completed and the method returns true.
    result_ = pinned_ && route_with_options_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null; 
    if (last_ != null && last_.getStartOffset() == offset_ &&
        type_extends_(last_.getTokenType(), TSQL_CREATE_ROUTE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_CREATE_ROUTE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ AUTHORIZATION owner_name ]
  private static boolean create_route_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_route_statement_3")) return false;
    authorization_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // CREATE RULE [ schema_name . ] rule_name
  //     AS condition
  public static boolean create_rule_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_rule_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int offset_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_CREATE);
    result_ = result_ && consumeToken(builder_, TSQL_RULE);
    result_ = result_ && parseReference(builder_, level_ + 1, Extra.TSQL_RULE_REFERENCE);
    pinned_ = result_; // pin = 3
    // A missing AS is reported, and the condition after it is still parsed because line 330
    // evaluates the expression before result_.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_AS));
    result_ = pinned_ && parseSimpleExpression(builder_, level_ + 1, 0) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null; 
    if (last_ != null && last_.getStartOffset() == offset_ &&
        type_extends_(last_.getTokenType(), TSQL_CREATE_RULE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_CREATE_RULE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // CREATE SCHEMA schema_name
  //       [ AUTHORIZATION owner_name ]
  //       [ <schema_element> [ ...n ]]
  public static boolean create_schema_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_schema_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int offset_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_CREATE);
    result_ = result_ && consumeToken(builder_, TSQL_SCHEMA);
    result_ = result_ && schema_name(builder_, level_ + 1);
    pinned_ = result_; // pin = 3
    // The schema element list runs only when the schema name parsed. If it fails, result_ is
    // false, but the pinned node is still completed.
    result_ = result_ && schema_element_list(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null; 
    if (last_ != null && last_.getStartOffset() == offset_ &&
        type_extends_(last_.getTokenType(), TSQL_CREATE_SCHEMA_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_CREATE_SCHEMA_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
