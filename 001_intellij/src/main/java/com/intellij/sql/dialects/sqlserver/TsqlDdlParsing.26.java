package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

/**
 * Each rule method takes the builder and a nesting depth l, which goes up by one per call so that
 * recursion_guard_ can refuse deep nesting. When a guard refuses, the method returns false before
 * setting a marker, so this method consumes nothing.
 */
public class TsqlDdlParsing {

  // SERVER | DATABASE | QUEUE queue_name
  private static boolean create_event_notification_statement_5_0(PsiBuilder b, int l) {
    // The three alternatives are tried in order and the first match wins. A failed consumeToken
    // leaves r false, so the next alternative runs from the same position.
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_event_notification_statement_5_0")) return false;
    boolean r;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SERVER);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DATABASE);
    if (!r) r = create_event_notification_statement_5_0_2(b, l + 1);
    // Rolling back on failure restores the position taken at mark(), so the calling rule can try
    // something else.
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // QUEUE queue_name
  private static boolean create_event_notification_statement_5_0_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_event_notification_statement_5_0_2")) return false;
    boolean r;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_QUEUE);
    // The reference is only tried after QUEUE has matched. If the name is missing, the rollback
    // also undoes QUEUE, so this branch matches nothing.
    r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_QUEUE_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // [ WITH FAN_IN ]
  private static boolean create_event_notification_statement_6(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_event_notification_statement_6")) return false;
    // The result is ignored on purpose: the clause is optional, so this wrapper always succeeds
    // whether or not WITH FAN_IN was present.
    create_event_notification_statement_6_0(b, l + 1);
    return true;
  }

  // WITH FAN_IN
  private static boolean create_event_notification_statement_6_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_event_notification_statement_6_0")) return false;
    boolean r;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_WITH);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_FAN_IN);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // CREATE EVENT SESSION object_name ON SERVER
  //         event_definition
  //         [ , ...n ]
  //         [ event_target_definition
  //         [ , ...n ] ]
  //       [ event_session_with_options_clause]
  public static boolean create_event_session_statement(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_event_session_statement")) return false;
    // A cheap look-ahead check. Without CREATE next, the rule fails before setting a marker or
    // opening an error-recording section.
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_CREATE)) return false;
    boolean r, p;
    // The start offset is used after parsing to tell whether a nested rule already built a node of
    // this type at the same spot.
    int start = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CREATE);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_EVENT);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SESSION);
    r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_EVENT_SESSION_REFERENCE);
    // Pin point. Once CREATE EVENT SESSION and the name have parsed, p stays true and the
    // statement is committed. Any later error is reported inside this node instead of undoing it.
    p = r; // pin = 4
    // Only this first step after the pin uses r &&. That works because r equals p at this point.
    r = r && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_ON));
    // Each later step is guarded by p, not by r, and r is placed last. So after a pin every
    // remaining part is still attempted and reported, even when an earlier part failed. Swapping
    // the operands would skip the later parts after the first error.
    r = p && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SERVER)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, event_definition(b, l + 1)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, create_event_session_statement_7(b, l + 1)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, create_event_session_statement_8(b, l + 1)) && r;
    // The options clause always returns true, so it is not wrapped in report_error_.
    r = p && create_event_session_statement_9(b, l + 1) && r;
    // If the last finished node starts where this statement started and its type extends the
    // statement type, it already covers the statement. The outer marker is dropped so the same
    // node is not wrapped twice.
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start
        && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_CREATE_EVENT_SESSION_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) m.rollbackTo();
    else m.done(TsqlTypes.TSQL_CREATE_EVENT_SESSION_STATEMENT);
    // p is passed on so that a pinned, partly broken statement is recovered as one unit instead of
    // being discarded.
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    // A pinned statement counts as matched even when r is false. For example, "CREATE EVENT
    // SESSION s" with no ON still yields a statement node with errors.
    return r || p;
  }

  // [ , event_definition ]*
  private static boolean create_event_session_statement_7(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_event_session_statement_7")) return false;
    int c = b.getCurrentOffset();
    while (create_event_session_statement_7_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      // If an iteration succeeds without moving the offset, the loop would never end. The guard
      // reports the empty element and the loop stops. The loop returns true with zero or more
      // repeats.
      if (c == next) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(b, c, "create_event_session_statement_7");
        break;
      }
      c = next;
    }
    return true;
  }

  // , event_definition
  private static boolean create_event_session_statement_7_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_event_session_statement_7_0")) return false;
    return create_event_session_statement_7_0_0(b, l + 1);
  }

  // , event_definition
  private static boolean create_event_session_statement_7_0_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_event_session_statement_7_0_0")) return false;
    boolean r;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
    r = r && event_definition(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // [ event_target_definition
  //         [ , ...n ] ]
  private static boolean create_event_session_statement_8(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_event_session_statement_8")) return false;
    // Optional: the outcome is ignored and true is always returned.
    create_event_session_statement_8_0(b, l + 1);
    return true;
  }

  // event_target_definition
  //         [ , ...n ]
  private static boolean create_event_session_statement_8_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_event_session_statement_8_0")) return false;
    boolean r;
    PsiBuilder.Marker m = b.mark();
    r = event_target_definition(b, l + 1);
    // create_event_session_statement_8_0_1 always returns true, so this sequence fails only when
    // the first event_target_definition fails.
    r = r && create_event_session_statement_8_0_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // [ , event_target_definition ]*
  private static boolean create_event_session_statement_8_0_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_event_session_statement_8_0_1")) return false;
    int c = b.getCurrentOffset();
    while (create_event_session_statement_8_0_1_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      if (c == next) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(b, c, "create_event_session_statement_8_0_1");
        break;
      }
      c = next;
    }
    return true;
  }

  // , event_target_definition
  private static boolean create_event_session_statement_8_0_1_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_event_session_statement_8_0_1_0")) return false;
    return create_event_session_statement_8_0_1_0_0(b, l + 1);
  }

  // , event_target_definition
  private static boolean create_event_session_statement_8_0_1_0_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_event_session_statement_8_0_1_0_0")) return false;
    boolean r;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
    r = r && event_target_definition(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // [ event_session_with_options_clause]
  private static boolean create_event_session_statement_9(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_event_session_statement_9")) return false;
    event_session_with_options_clause(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // CREATE FULLTEXT CATALOG catalog_name
  //     [ ON FILEGROUP filegroup_name ] 
  //     [ IN PATH 'rootpath' ] 
  //     [ WITH <fulltext_catalog_option>] 
  //     [ AS DEFAULT ] 
  //     [ AUTHORIZATION owner_name ] 
  public static boolean create_fulltext_catalog_statement(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_fulltext_catalog_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_CREATE)) return false;
    boolean r, p;
    int start = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CREATE);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_FULLTEXT);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CATALOG);
    r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_FULLTEXT_CATALOG_REFERENCE);
    // Pinned after the catalog name. The five optional clauses after it are then always attempted,
    // in the order ON FILEGROUP, IN PATH, WITH, AS DEFAULT, AUTHORIZATION. A clause written out of
    // this order is not matched by its own branch.
    p = r; // pin = 4
    r = r && TsqlGeneratedParserUtil.report_error_(b, create_fulltext_catalog_statement_4(b, l + 1));
    r = p && TsqlGeneratedParserUtil.report_error_(b, create_fulltext_catalog_statement_5(b, l + 1)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, create_fulltext_catalog_statement_6(b, l + 1)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, create_fulltext_catalog_statement_7(b, l + 1)) && r;
    r = p && create_fulltext_catalog_statement_8(b, l + 1) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start
        && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_CREATE_FULLTEXT_CATALOG_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) m.rollbackTo();
    else m.done(TsqlTypes.TSQL_CREATE_FULLTEXT_CATALOG_STATEMENT);
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // [ ON FILEGROUP filegroup_name ]
  private static boolean create_fulltext_catalog_statement_4(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_fulltext_catalog_statement_4")) return false;
    create_fulltext_catalog_statement_4_0(b, l + 1);
    return true;
  }

  // ON FILEGROUP filegroup_name
  private static boolean create_fulltext_catalog_statement_4_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_fulltext_catalog_statement_4_0")) return false;
    boolean r;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_ON);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_FILEGROUP);
    r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // [ IN PATH 'rootpath' ]
  private static boolean create_fulltext_catalog_statement_5(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_fulltext_catalog_statement_5")) return false;
    create_fulltext_catalog_statement_5_0(b, l + 1);
    return true;
  }

  // IN PATH 'rootpath'
  private static boolean create_fulltext_catalog_statement_5_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_fulltext_catalog_statement_5_0")) return false;
    boolean r;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_IN);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_PATH);
    // The path must be a string literal. Without it, IN PATH is rolled back as well.
    r = r && TsqlGeneratedParserUtil.parseString(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // [ WITH <fulltext_catalog_option>]
  private static boolean create_fulltext_catalog_statement_6(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_fulltext_catalog_statement_6")) return false;
    create_fulltext_catalog_statement_6_0(b, l + 1);
    return true;
  }

  // WITH <fulltext_catalog_option>
  private static boolean create_fulltext_catalog_statement_6_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_fulltext_catalog_statement_6_0")) return false;
    boolean r;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_WITH);
    r = r && fulltext_catalog_option(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // [ AS DEFAULT ]
  private static boolean create_fulltext_catalog_statement_7(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_fulltext_catalog_statement_7")) return false;
    create_fulltext_catalog_statement_7_0(b, l + 1);
    return true;
  }

  // AS DEFAULT
  private static boolean create_fulltext_catalog_statement_7_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_fulltext_catalog_statement_7_0")) return false;
    boolean r;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_AS);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DEFAULT);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // [ AUTHORIZATION owner_name ]
  private static boolean create_fulltext_catalog_statement_8(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_fulltext_catalog_statement_8")) return false;
    create_fulltext_catalog_statement_8_0(b, l + 1);
    return true;
  }

  // AUTHORIZATION owner_name
  private static boolean create_fulltext_catalog_statement_8_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_fulltext_catalog_statement_8_0")) return false;
    boolean r;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_AUTHORIZATION);
    // The owner is parsed as a user or role reference, not as a plain identifier.
    r = r && TsqlGeneratedParser.user_or_role_ref(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /* ********************************************************** */
  // CREATE [ UNIQUE ] ... INDEX index_name
  //     ON table_index_column_list
  //     followed by the optional index clauses
  public static boolean create_index_statement(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_index_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_CREATE)) return false;
    boolean r, p;
    int start = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CREATE);
    r = r && create_index_statement_1(b, l + 1);
    r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, SqlCompositeElementTypes.SQL_INDEX_REFERENCE);
    // Pin is 3 here. Once CREATE, the UNIQUE...INDEX head and the index name are parsed, the
    // statement is committed, and a missing ON or column list is reported as an error inside it.
    p = r; // pin = 3
    r = r && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_ON));
    r = p && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParser.table_index_column_list(b, l + 1)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, create_index_statement_5(b, l + 1)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, create_index_statement_6(b, l + 1)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, create_index_statement_7(b, l + 1)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, create_index_statement_8(b, l + 1)) && r;
    r = p && create_index_statement_9(b, l + 1) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start
        && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_CREATE_INDEX_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) m.rollbackTo();
    else m.done(TsqlTypes.TSQL_CREATE_INDEX_STATEMENT);
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // [ UNIQUE ] ... INDEX
  private static boolean create_index_statement_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_index_statement_1")) return false;
    return create_index_statement_1_0(b, l + 1);
  }

  // [ UNIQUE ] ... INDEX
  private static boolean create_index_statement_1_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_index_statement_1_0")) return false;
    boolean r;
    PsiBuilder.Marker m = b.mark();
    // Sequence of optional UNIQUE, then create_index_statement_1_0_1, then the required INDEX
    // keyword. Any failure rolls back the whole head, so CREATE is not treated as an index
    // statement.
    r = create_index_statement_1_0_0(b, l + 1);
    r = r && create_index_statement_1_0_1(b, l + 1);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_INDEX);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  // [ UNIQUE ]
  private static boolean create_index_statement_1_0_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_index_statement_1_0_0")) return false;
    // UNIQUE is optional, so the result of consumeToken is ignored and the step always succeeds.
    TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_UNIQUE);
    return true;
  }

}
