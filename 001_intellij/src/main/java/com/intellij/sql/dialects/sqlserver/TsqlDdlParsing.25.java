package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class TsqlDdlParsing {
  // CONTAINMENT OP_EQ (OFF | PARTIAL)
  private static boolean create_database_statement_3_0(PsiBuilder builder_, int level_) {
    // Every rule starts with the recursion guard; when it fails, the rule reports no match without
    // consuming input or opening a marker.
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CONTAINMENT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && create_database_statement_3_0_2(builder_, level_ + 1);
    // If CONTAINMENT matched but '=' or the value did not, the rollback gives back the tokens
    // already consumed, so the caller's next alternative starts from the same place.
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (create_database_statement_3_0_2_0)
  private static boolean create_database_statement_3_0_2(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_3_0_2")) return false;
    return create_database_statement_3_0_2_0(builder_, level_ + 1);
  }

  // OFF | PARTIAL
  private static boolean create_database_statement_3_0_2_0(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_3_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OFF);
    // PARTIAL is tried only when OFF did not match; a failed consumeToken leaves the position
    // unchanged, so no inner rollback is needed between the two.
    if(!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PARTIAL);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (create_database_statement_4_0)?
  private static boolean create_database_statement_4(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_4")) return false;
    // The result is ignored because the whole ON clause is optional; a failed attempt has already
    // rolled itself back.
    create_database_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // ON (PRIMARY)? filespec_or_group_list (create_database_statement_4_0_3_0)?
  private static boolean create_database_statement_4_0(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON);
    result_ = result_ && create_database_statement_4_0_1(builder_, level_ + 1);
    result_ = result_ && filespec_or_group_list(builder_, level_ + 1);
    // The trailing LOG ON / FOR / AS SNAPSHOT part is optional and always succeeds, so this line
    // never decides whether the ON clause matches.
    result_ = result_ && create_database_statement_4_0_3(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (PRIMARY)?
  private static boolean create_database_statement_4_0_1(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_4_0_1")) return false;
    // PRIMARY is optional, so a missing token still counts as success.
    TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PRIMARY);
    return true;
  }

  // (create_database_statement_4_0_3_0)?
  private static boolean create_database_statement_4_0_3(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_4_0_3")) return false;
    create_database_statement_4_0_3_0(builder_, level_ + 1);
    return true;
  }

  // LOG ON filespec_list | FOR (ATTACH (WITH service_broker_option)? | ATTACH_REBUILD_LOG) | AS SNAPSHOT OF catalog_reference
  private static boolean create_database_statement_4_0_3_0(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_4_0_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_database_statement_4_0_3_0_0(builder_, level_ + 1);
    // Ordered alternatives: the first branch that matches wins. Each branch rolls back its own
    // partial input on failure, so the next branch sees the original position.
    if(!result_) result_ = create_database_statement_4_0_3_0_1(builder_, level_ + 1);
    if(!result_) result_ = create_database_statement_4_0_3_0_2(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // LOG ON filespec_list
  private static boolean create_database_statement_4_0_3_0_0(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_4_0_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LOG);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON);
    result_ = result_ && filespec_list(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // FOR create_database_statement_4_0_3_0_1_1
  private static boolean create_database_statement_4_0_3_0_1(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_4_0_3_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FOR);
    result_ = result_ && create_database_statement_4_0_3_0_1_1(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (create_database_statement_4_0_3_0_1_1_0)
  private static boolean create_database_statement_4_0_3_0_1_1(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_4_0_3_0_1_1")) return false;
    return create_database_statement_4_0_3_0_1_1_0(builder_, level_ + 1);
  }

  // create_database_statement_4_0_3_0_1_1_0_0 | ATTACH_REBUILD_LOG
  private static boolean create_database_statement_4_0_3_0_1_1_0(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_4_0_3_0_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_database_statement_4_0_3_0_1_1_0_0(builder_, level_ + 1);
    // ATTACH_REBUILD_LOG is a separate token type, so it is tried only after the ATTACH branch has
    // failed and restored the position.
    if(!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ATTACH_REBUILD_LOG);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ATTACH create_database_statement_4_0_3_0_1_1_0_0_1
  private static boolean create_database_statement_4_0_3_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_4_0_3_0_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ATTACH);
    result_ = result_ && create_database_statement_4_0_3_0_1_1_0_0_1(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (create_database_statement_4_0_3_0_1_1_0_0_1_0)?
  private static boolean create_database_statement_4_0_3_0_1_1_0_0_1(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_4_0_3_0_1_1_0_0_1")) return false;
    // A missing "WITH service_broker_option" leaves ATTACH alone as a complete match.
    create_database_statement_4_0_3_0_1_1_0_0_1_0(builder_, level_ + 1);
    return true;
  }

  // WITH service_broker_option
  private static boolean create_database_statement_4_0_3_0_1_1_0_0_1_0(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_4_0_3_0_1_1_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && service_broker_option(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // AS SNAPSHOT OF catalog_reference
  private static boolean create_database_statement_4_0_3_0_2(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_4_0_3_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AS);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SNAPSHOT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OF);
    // The snapshot source is parsed as a catalog reference, not as a plain identifier, so it
    // becomes a reference node of that element type.
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (collate_clause)?
  private static boolean create_database_statement_5(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_5")) return false;
    collate_clause(builder_, level_ + 1);
    return true;
  }

  // (create_database_statement_6_0)?
  private static boolean create_database_statement_6(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_6")) return false;
    create_database_statement_6_0(builder_, level_ + 1);
    return true;
  }

  // WITH external_access_option create_database_statement_6_0_2
  private static boolean create_database_statement_6_0(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && external_access_option(builder_, level_ + 1);
    result_ = result_ && create_database_statement_6_0_2(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (create_database_statement_6_0_2_0)*
  private static boolean create_database_statement_6_0_2(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_6_0_2")) return false;
    // The offset is recorded before each iteration so the loop can detect an element that matched
    // without consuming input.
    int offset_ = builder_.getCurrentOffset();
    while(create_database_statement_6_0_2_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if(offset_ == next_offset_) {
        // A match that consumes nothing would repeat forever, so the guard reports it and the loop
        // stops. Zero repetitions is still a success.
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_database_statement_6_0_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (create_database_statement_6_0_2_0_0)
  private static boolean create_database_statement_6_0_2_0(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_6_0_2_0")) return false;
    return create_database_statement_6_0_2_0_0(builder_, level_ + 1);
  }

  // COMMA external_access_option
  private static boolean create_database_statement_6_0_2_0_0(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_database_statement_6_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && external_access_option(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /*
 * 	CREATE DEFAULT default_reference AS expr
 */
  public static boolean create_default_statement(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_default_statement")) return false;
    // This is a cheap look-ahead: without a leading CREATE the rule fails before a marker or error
    // section is opened.
    if(!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DEFAULT);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_DEFAULT_REFERENCE);
    // The rule is pinned once the reference is parsed, for example after "CREATE DEFAULT d". From
    // then on the statement is committed and later failures become errors inside it, not a
    // rollback.
    pinned_ = result_;
    // report_error_ records an error when AS is missing, and parsing goes on with the expression.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AS));
    // pinned_ is tested first and result_ last, so the expression is still parsed after an earlier
    // error. This lets later input attach to this statement.
    result_ = pinned_ && TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0) && result_;
    // The latest finished node is looked up only on full success; on failure last_ stays null and
    // the drop branch cannot be taken.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If a child already finished a node of this statement type, or a subtype, starting at the
    // same offset, this marker is dropped. Closing it as well would wrap that node in an identical
    // parent.
    if(last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_DEFAULT_STATEMENT)) marker_.drop();
    else if(!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_CREATE_DEFAULT_STATEMENT);
    // Leaving the error-recording section gets the pin state so that recovery after a committed
    // statement can differ from recovery after a plain mismatch.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned rule reports success even with errors, so callers do not try other statements over
    // input this one has claimed.
    return result_ || pinned_;
  }

  /*
 * 	CREATE ENDPOINT endpoint_reference authorization_clause? endpoint_option+
 */
  public static boolean create_endpoint_statement(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_endpoint_statement")) return false;
    if(!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ENDPOINT);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ENDPOINT_REFERENCE);
    // The pin comes after the endpoint name. "CREATE ENDPOINT" without a name is still a mismatch
    // and rolls back fully.
    pinned_ = result_;
    // The authorization clause is optional and always succeeds, so report_error_ never fires here.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, create_endpoint_statement_3(builder_, level_ + 1));
    // endpoint_option+ is parsed even after an earlier error, because of the pin.
    result_ = pinned_ && create_endpoint_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if(last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_ENDPOINT_STATEMENT)) marker_.drop();
    else if(!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_CREATE_ENDPOINT_STATEMENT);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (authorization_clause)?
  private static boolean create_endpoint_statement_3(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_endpoint_statement_3")) return false;
    authorization_clause(builder_, level_ + 1);
    return true;
  }

  // endpoint_option+
  private static boolean create_endpoint_statement_4(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_endpoint_statement_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The first endpoint_option is required. If it is absent, this part fails and rolls back, and
    // the pinned statement then carries the error.
    result_ = endpoint_option(builder_, level_ + 1);
    // The offset is taken after the mandatory first option, so the guard checks progress only for
    // the repeated ones.
    int offset_ = builder_.getCurrentOffset();
    while(result_ && endpoint_option(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if(offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_endpoint_statement_4");
        break;
      }
      offset_ = next_offset_;
    }
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /*
 * 	CREATE EVENT NOTIFICATION event_notification_reference ON create_event_notification_statement_5 create_event_notification_statement_6 FOR event_type_or_group_list TO SERVICE string COMMA string
 */
  public static boolean create_event_notification_statement(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_event_notification_statement")) return false;
    if(!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_EVENT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NOTIFICATION);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_EVENT_NOTIFICATION_REFERENCE);
    // The pin comes after the notification name. Every later part, up to the second service
    // string, is still parsed after a failure and reports its own error.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, create_event_notification_statement_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, create_event_notification_statement_6(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FOR)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, event_type_or_group_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TO)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SERVICE)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseString(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA)) && result_;
    // The last element is not wrapped in report_error_. Its failure only lowers result_, and the
    // statement is still closed as a pinned node.
    result_ = pinned_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if(last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_EVENT_NOTIFICATION_STATEMENT)) marker_.drop();
    else if(!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_CREATE_EVENT_NOTIFICATION_STATEMENT);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (create_event_notification_statement_5_0)
  private static boolean create_event_notification_statement_5(PsiBuilder builder_, int level_) {
    if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_event_notification_statement_5")) return false;
    // This wrapper only adds a recursion level around the grouped alternative; it consumes nothing
    // itself.
    return create_event_notification_statement_5_0(builder_, level_ + 1);
  }

}
