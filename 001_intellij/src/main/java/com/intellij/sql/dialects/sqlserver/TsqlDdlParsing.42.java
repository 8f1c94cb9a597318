package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.consumeToken;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.empty_element_parsed_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.enterErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.exitErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.nextTokenIs;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseReference;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.recursion_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.report_error_;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_ALL;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_COMMA;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_DATABASE;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_DROP;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_DROP_STATISTICS_STATEMENT;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_DROP_STOPLIST_STATEMENT;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_DROP_SYMMETRIC_KEY_STATEMENT;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_DROP_SYNONYM_STATEMENT;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_DROP_TABLE_STATEMENT;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_DROP_TRIGGER_STATEMENT;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_FULLTEXT;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_KEY;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_ON;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_PROVIDER;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_REMOVE;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_SERVER;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_STATISTICS;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_STOPLIST;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_SYMMETRIC;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_SYNONYM;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_TABLE;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.TSQL_TRIGGER;

/**
 * Hand-shaped parse functions for T-SQL DROP statements. Each public rule completes one statement
 * node. The numbered private helpers match sub-expressions of the grammar shown in each javadoc
 * and never create nodes of their own.
 */
public class TsqlDdlParsing {

  /**
   * <pre>
   * tsql-drop-statistics-statement tsql_drop_statistics_statement
   *   : TSQL_DROP TSQL_STATISTICS tsql_statistics_reference (COMMA tsql_statistics_reference)*
   *   ;
   * </pre>
   */
  public static boolean drop_statistics_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_statistics_statement")) return false;
    // Every DROP rule in this class starts with TSQL_DROP. This check rejects other input before a
    // marker is created, and the second keyword decides which rule matches.
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // start_ is the offset used at the end to tell whether a nested rule has already completed a
    // node covering this exact range.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_STATISTICS);
    // Once DROP STATISTICS has matched, the statement is committed. Later failures are reported as
    // errors, but the node is still completed and the method still returns true, so callers do not
    // try other DROP forms.
    pinned_ = result_;
    // report_error_ records a missing reference without stopping the parse, so the list and the
    // rest of the statement are still tried.
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_STATISTICS_REFERENCE));
    // pinned_ comes first and result_ last so the trailing list is still parsed after a bad first
    // reference. With result_ first, one missing name would leave any ", x" tokens unconsumed
    // inside this statement.
    result_ = pinned_ && drop_statistics_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If the latest completed node starts at this statement's offset and already has this type or
    // a subtype, this marker is dropped so the same range is not wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_STATISTICS_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // This branch is reached only before the pin, for example DROP followed by TABLE. Rolling
      // back returns the DROP token, so the caller can try the next DROP statement rule.
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_STATISTICS_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // This returns true even when result_ is false after a pin. Callers therefore treat a broken
    // but recognised statement as consumed.
    return result_ || pinned_;
  }

  private static boolean drop_statistics_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_statistics_statement_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_statistics_statement_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // The loop must consume input on each pass. If an iteration succeeds but the offset does not
      // move, the loop stops after the guard is called instead of spinning forever.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "drop_statistics_statement_3");
        break;
      }
      offset_ = next_offset_;
    }
    // The list may have zero entries, so this returns true whether or not a comma item matched. It
    // returns false only when the recursion guard fails.
    return true;
  }

  // COMMA tsql_statistics_reference
  private static boolean drop_statistics_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_statistics_statement_3_0")) return false;
    return drop_statistics_statement_3_0_0(builder_, level_ + 1);
  }

  // COMMA tsql_statistics_reference
  private static boolean drop_statistics_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_statistics_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_STATISTICS_REFERENCE);
    // A comma with no reference after it is rolled back as a whole. The loop stops, and the comma
    // is left for whatever follows.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      // On success the marker is dropped, not completed. The comma and reference become direct
      // children of the statement node with no wrapper node.
      marker_.drop();
    }
    return result_;
  }

  /**
   * <pre>
   * tsql-drop-stoplist-statement tsql_drop_stoplist_statement
   *   : TSQL_DROP TSQL_FULLTEXT TSQL_STOPLIST tsql_stoplist_reference
   *   ;
   * </pre>
   */
  public static boolean drop_stoplist_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_stoplist_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    // FULLTEXT and STOPLIST must both match. FULLTEXT alone is rolled back by the helper before
    // the pin is taken.
    result_ = result_ && drop_stoplist_statement_1(builder_, level_ + 1);
    // The pin here falls after FULLTEXT STOPLIST, so DROP FULLTEXT INDEX or DROP FULLTEXT CATALOG
    // rolls back rather than becoming a broken stoplist statement.
    pinned_ = result_;
    // This reference is not wrapped in report_error_. If it is missing, result_ is false but the
    // pin still completes the node, and the method returns true.
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_STOPLIST_REFERENCE);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_STOPLIST_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_STOPLIST_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // TSQL_FULLTEXT TSQL_STOPLIST
  private static boolean drop_stoplist_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_stoplist_statement_1")) return false;
    return drop_stoplist_statement_1_0(builder_, level_ + 1);
  }

  // TSQL_FULLTEXT TSQL_STOPLIST
  private static boolean drop_stoplist_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_stoplist_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FULLTEXT);
    result_ = result_ && consumeToken(builder_, TSQL_STOPLIST);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * <pre>
   * tsql-drop-symmetric-key-statement tsql_drop_symmetric_key_statement
   *   : TSQL_DROP TSQL_SYMMETRIC TSQL_KEY tsql_key_reference (TSQL_REMOVE TSQL_PROVIDER TSQL_KEY)?
   *   ;
   * </pre>
   */
  public static boolean drop_symmetric_key_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_symmetric_key_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_SYMMETRIC);
    // The pin follows SYMMETRIC, before KEY. DROP SYMMETRIC with no KEY is therefore still claimed
    // by this rule and reported as an error.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_KEY));
    // pinned_ leads so that the reference is still attempted after a missing KEY, letting "DROP
    // SYMMETRIC k" keep its name as a reference.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_KEY_REFERENCE)) && result_;
    // The optional REMOVE PROVIDER KEY tail is still parsed after an earlier error for the same
    // reason.
    result_ = pinned_ && drop_symmetric_key_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_SYMMETRIC_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_SYMMETRIC_KEY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (TSQL_REMOVE TSQL_PROVIDER TSQL_KEY)?
  private static boolean drop_symmetric_key_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_symmetric_key_statement_4")) return false;
    // The result is ignored because the clause is optional. A partial "REMOVE PROVIDER" is rolled
    // back inside the helper and left unconsumed.
    drop_symmetric_key_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_REMOVE TSQL_PROVIDER TSQL_KEY
  private static boolean drop_symmetric_key_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_symmetric_key_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // All three keywords must appear in order. Any missing one rolls back the whole clause.
    result_ = consumeToken(builder_, TSQL_REMOVE);
    result_ = result_ && consumeToken(builder_, TSQL_PROVIDER);
    result_ = result_ && consumeToken(builder_, TSQL_KEY);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * <pre>
   * tsql-drop-synonym-statement tsql_drop_synonym_statement
   *   : TSQL_DROP TSQL_SYNONYM sql_synonym_reference
   *   ;
   * </pre>
   */
  public static boolean drop_synonym_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_synonym_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_SYNONYM);
    pinned_ = result_;
    // Only one synonym is accepted, with no comma list. A missing reference leaves result_ false,
    // but the node is still completed after the pin.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SYNONYM_REFERENCE);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_SYNONYM_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_SYNONYM_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * <pre>
   * tsql-drop-table-statement tsql_drop_table_statement
   *   : TSQL_DROP TSQL_TABLE sql_table_reference (COMMA sql_table_reference)*
   *   ;
   * </pre>
   */
  public static boolean drop_table_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_table_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_TABLE);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE));
    // A following ", t2" list is parsed even when the first table reference failed.
    result_ = pinned_ && drop_table_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_TABLE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_TABLE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_table_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_table_statement_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_table_statement_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "drop_table_statement_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA sql_table_reference
  private static boolean drop_table_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_table_statement_3_0")) return false;
    return drop_table_statement_3_0_0(builder_, level_ + 1);
  }

  // COMMA sql_table_reference
  private static boolean drop_table_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_table_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * <pre>
   * tsql-drop-trigger-statement tsql_drop_trigger_statement
   *   : TSQL_DROP TSQL_TRIGGER sql_trigger_reference (COMMA sql_trigger_reference)*
   *     (TSQL_ON (TSQL_DATABASE | TSQL_ALL TSQL_SERVER))?
   *   ;
   * </pre>
   */
  public static boolean drop_trigger_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_trigger_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_TRIGGER);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE));
    // drop_trigger_statement_3 always returns true unless the recursion guard trips, so
    // report_error_ here reports only that case.
    result_ = pinned_ && report_error_(builder_, drop_trigger_statement_3(builder_, level_ + 1)) && result_;
    // The ON clause is tried only after the comma list, so a ", trg2" entry cannot be mistaken for
    // it.
    result_ = pinned_ && drop_trigger_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_DROP_TRIGGER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_DROP_TRIGGER_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_trigger_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_trigger_statement_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_trigger_statement_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "drop_trigger_statement_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA sql_trigger_reference
  private static boolean drop_trigger_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_trigger_statement_3_0")) return false;
    return drop_trigger_statement_3_0_0(builder_, level_ + 1);
  }

  // COMMA sql_trigger_reference
  private static boolean drop_trigger_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_trigger_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (TSQL_ON (TSQL_DATABASE | TSQL_ALL TSQL_SERVER))?
  private static boolean drop_trigger_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_trigger_statement_4")) return false;
    // ON is optional. When the scope after ON is missing, the ON token is rolled back and not
    // consumed.
    drop_trigger_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_ON (TSQL_DATABASE | TSQL_ALL TSQL_SERVER)
  private static boolean drop_trigger_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_trigger_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ON);
    result_ = result_ && drop_trigger_statement_4_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_DATABASE | TSQL_ALL TSQL_SERVER
  private static boolean drop_trigger_statement_4_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_trigger_statement_4_0_1")) return false;
    return drop_trigger_statement_4_0_1_0(builder_, level_ + 1);
  }

  // TSQL_DATABASE | TSQL_ALL TSQL_SERVER
  private static boolean drop_trigger_statement_4_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_trigger_statement_4_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // DATABASE is tried first. Only if it fails is ALL SERVER tried, and that branch uses its own
    // marker.
    result_ = consumeToken(builder_, TSQL_DATABASE);
    if (!result_) result_ = drop_trigger_statement_4_0_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_ALL TSQL_SERVER
  private static boolean drop_trigger_statement_4_0_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_trigger_statement_4_0_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ALL without SERVER rolls back the ALL token, so the whole ON clause fails and is rolled back
    // by the caller.
    result_ = consumeToken(builder_, TSQL_ALL);
    result_ = result_ && consumeToken(builder_, TSQL_SERVER);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
