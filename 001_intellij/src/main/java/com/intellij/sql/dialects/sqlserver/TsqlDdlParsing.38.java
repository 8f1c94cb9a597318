package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

/**
 * Every parsing method here takes the current nesting depth in level_, passes level_ + 1 to each
 * sub-rule, and returns false at once when recursion_guard_ refuses the depth. A method that
 * returns false has either consumed nothing or rolled its marker back.
 */
public class TsqlDdlParsing {
  private static boolean drop_database_encryption_key_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_database_encryption_key_statement_1_0")) return false;
    boolean result_ = false;
    // This sequence matches DATABASE followed by ENCRYPTION. If either token is absent the marker
    // is rolled back, so a partial match leaves the builder where it started.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DATABASE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ENCRYPTION);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  public static boolean drop_database_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_database_statement")) return false;
    // This is a cheap rejection before any marker or error section is opened. Several DROP rules
    // share the same first token, so a caller can try them one after another.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DROP);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DATABASE);
    // The rule is pinned once DROP DATABASE has matched. From here on, a failure reports an error
    // instead of rolling back. The method still closes the node and returns true, so the caller
    // does not try another DROP rule.
    pinned_ = result_; // pin = 2
    // report_error_ records a missing catalog name but lets parsing continue into the optional
    // list. For example, for "DROP DATABASE ," the statement node is still built and an error is
    // left at the comma.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE));
    // pinned_ comes first so the list is skipped when the prefix failed. result_ comes last so the
    // list is still parsed after an earlier reported error.
    result_ = pinned_ && drop_database_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the latest completed node starts at the same offset and its type extends this statement
    // type, that node already covers the text. The outer marker is dropped to avoid wrapping it
    // twice.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_DROP_DATABASE_STATEMENT)) marker_.drop(); // collapse
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_DROP_DATABASE_STATEMENT);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // This returns true whenever the rule was pinned, even when result_ is false after errors.
    return result_ || pinned_;
  }

  /**
   * This matches zero or more ", name" items and always succeeds, so an empty list is valid.
   */
  private static boolean drop_database_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_database_statement_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_database_statement_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeded without moving the offset would loop forever. The guard
      // reports it and the loop stops. For example, for "DROP DATABASE a, b;" the offset moves
      // past ", b" on the first pass, and the second pass fails at ";".
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "drop_database_statement_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean drop_database_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_database_statement_3_0")) return false;
    return drop_database_statement_3_0_0(builder_, level_ + 1);
  }

  private static boolean drop_database_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_database_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    // Rolling back means a trailing comma without a name is left unconsumed for the caller rather
    // than swallowed by the list.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  public static boolean drop_default_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_default_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DROP);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DEFAULT);
    // This is pinned after DROP DEFAULT, with the same error-tolerant tail as the database rule.
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_DEFAULT_REFERENCE));
    // The list is the last element, so it is not wrapped in report_error_. Its own result decides
    // result_, and it always returns true.
    result_ = pinned_ && drop_default_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_DROP_DEFAULT_STATEMENT)) marker_.drop(); // collapse
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_DROP_DEFAULT_STATEMENT);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_default_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_default_statement_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_default_statement_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "drop_default_statement_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean drop_default_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_default_statement_3_0")) return false;
    return drop_default_statement_3_0_0(builder_, level_ + 1);
  }

  private static boolean drop_default_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_default_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_DEFAULT_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  public static boolean drop_endpoint_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_endpoint_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DROP);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ENDPOINT);
    pinned_ = result_; // pin = 2
    // The reference is the final element, so it is not wrapped in report_error_. If it is missing,
    // result_ stays false, but the node is still done because the rule is pinned.
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ENDPOINT_REFERENCE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_DROP_ENDPOINT_STATEMENT)) marker_.drop(); // collapse
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_DROP_ENDPOINT_STATEMENT);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean drop_event_notification_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_event_notification_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DROP);
    // The second element here is the two-token EVENT NOTIFICATION sequence. The pin covers both
    // tokens: DROP EVENT alone does not pin.
    result_ = result_ && drop_event_notification_statement_1(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_EVENT_NOTIFICATION_REFERENCE));
    // Each tail element is wrapped in report_error_ except the last. A missing name, list or ON is
    // reported, and parsing moves on to the target.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, drop_event_notification_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON)) && result_;
    // The target is the last element. Its failure makes result_ false, but a pinned node is still
    // completed.
    result_ = pinned_ && drop_event_notification_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_DROP_EVENT_NOTIFICATION_STATEMENT)) marker_.drop(); // collapse
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_DROP_EVENT_NOTIFICATION_STATEMENT);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_event_notification_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_event_notification_statement_1")) return false;
    return drop_event_notification_statement_1_0(builder_, level_ + 1);
  }

  private static boolean drop_event_notification_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_event_notification_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_EVENT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NOTIFICATION);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean drop_event_notification_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_event_notification_statement_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_event_notification_statement_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "drop_event_notification_statement_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean drop_event_notification_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_event_notification_statement_3_0")) return false;
    return drop_event_notification_statement_3_0_0(builder_, level_ + 1);
  }

  private static boolean drop_event_notification_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_event_notification_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_EVENT_NOTIFICATION_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean drop_event_notification_statement_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_event_notification_statement_5")) return false;
    return drop_event_notification_statement_5_0(builder_, level_ + 1);
  }

  private static boolean drop_event_notification_statement_5_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_event_notification_statement_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The alternatives are tried in order: SERVER, then DATABASE, then QUEUE with a name. The
    // first that matches wins, and the marker is rolled back only if all three fail.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SERVER);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DATABASE);
    if (!result_) result_ = drop_event_notification_statement_5_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean drop_event_notification_statement_5_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_event_notification_statement_5_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // QUEUE must be followed by a queue name. Without one, the whole alternative is rolled back so
    // QUEUE is not consumed alone.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_QUEUE);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_QUEUE_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  public static boolean drop_event_session_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_event_session_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DROP);
    // DROP EVENT SESSION pins after the full three-token prefix. DROP EVENT NOTIFICATION shares
    // the DROP EVENT start, and it does not pin here because SESSION fails and the sequence rolls
    // back.
    result_ = result_ && drop_event_session_statement_1(builder_, level_ + 1);
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_EVENT_SESSION_REFERENCE));
    // Missing name or ON is reported and parsing continues. Only SERVER is accepted as the target,
    // unlike the notification rule.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SERVER) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_DROP_EVENT_SESSION_STATEMENT)) marker_.drop(); // collapse
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_DROP_EVENT_SESSION_STATEMENT);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_event_session_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_event_session_statement_1")) return false;
    return drop_event_session_statement_1_0(builder_, level_ + 1);
  }

  private static boolean drop_event_session_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_event_session_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_EVENT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SESSION);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  public static boolean drop_fulltext_catalog_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_fulltext_catalog_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DROP);
    result_ = result_ && drop_fulltext_catalog_statement_1(builder_, level_ + 1);
    // This is pinned after DROP plus the sequence parsed by drop_fulltext_catalog_statement_1. A
    // missing catalog name then leaves a completed node with an error, not a rollback.
    pinned_ = result_; // pin = 2
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FULLTEXT_CATALOG_REFERENCE);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_DROP_FULLTEXT_CATALOG_STATEMENT)) marker_.drop(); // collapse
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TsqlTypes.TSQL_DROP_FULLTEXT_CATALOG_STATEMENT);
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_fulltext_catalog_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "drop_fulltext_catalog_statement_1")) return false;
    return drop_fulltext_catalog_statement_1_0(builder_, level_ + 1);
  }

}
