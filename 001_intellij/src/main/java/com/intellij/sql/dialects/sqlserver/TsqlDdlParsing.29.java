package com.intellij.sql.dialects.sqlserver;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

// Parsing rules for SQL Server DDL statements: server audit, server audit specification,
// service and spatial index creation.
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlDdlParsing {
  /* ********************************************************** */
  // CREATE SERVER AUDIT SPECIFICATION audit_spec_name FOR SERVER AUDIT audit_name
  //    audit_action_group_option ("," audit_action_group_option)* [WITH (STATE=ON|OFF)]
  public static boolean create_server_audit_specification_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_server_audit_specification_statement")) return false;
    // Fails fast on the first token before a marker or error section is opened, so a non-CREATE
    // input costs nothing and leaves no trace.
    if (!nextTokenIs(b, TSQL_CREATE)) return false;
    boolean r = false, p = false;
    int start = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_CREATE);
    r = r && create_server_audit_specification_statement_1(b, l + 1);
    r = r && parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_AUDIT_SPEC_REFERENCE);
    // Once the name reference is parsed the statement is pinned: later failures are reported as
    // errors inside this node instead of rolling back, and the method returns true so callers stop
    // trying other statements.
    p = r; // pin = 3
    r = r && report_error_(b, consumeToken(b, TSQL_FOR));
    // p is evaluated before the old r so each later element is still attempted after an earlier
    // one failed; putting r first would short-circuit and skip recovery of the rest of the
    // statement.
    r = p && report_error_(b, consumeToken(b, TSQL_SERVER)) && r;
    r = p && report_error_(b, consumeToken(b, TSQL_AUDIT)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_AUDIT_REFERENCE)) && r;
    r = p && report_error_(b, audit_action_group_option(b, l + 1)) && r;
    r = p && report_error_(b, create_server_audit_specification_statement_8(b, l + 1)) && r;
    // No report_error_ here because the optional WITH clause always returns true.
    r = p && create_server_audit_specification_statement_9(b, l + 1) && r;
    // Only a fully successful parse checks whether a nested rule already closed an equivalent node
    // starting at the same offset; that node is kept and this marker dropped to avoid wrapping it
    // twice.
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start
        && TsqlGeneratedParser.type_extends_(last.getTokenType(), TSQL_CREATE_SERVER_AUDIT_SPECIFICATION_STATEMENT)) {
      m.drop();
    } else if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(TSQL_CREATE_SERVER_AUDIT_SPECIFICATION_STATEMENT);
    }
    // The error section opened above must be closed on every path, which is why no early return
    // appears between the two calls.
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    // Returns true when pinned even if r is false, e.g. "CREATE SERVER AUDIT SPECIFICATION s" with
    // nothing after it still yields a statement node plus errors.
    return r || p;
  }

  // SERVER AUDIT SPECIFICATION
  private static boolean create_server_audit_specification_statement_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_server_audit_specification_statement_1")) return false;
    return create_server_audit_specification_statement_1_0(b, l + 1);
  }

  // SERVER AUDIT SPECIFICATION
  private static boolean create_server_audit_specification_statement_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_server_audit_specification_statement_1_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, TSQL_SERVER);
    r = r && consumeToken(b, TSQL_AUDIT);
    r = r && consumeToken(b, TSQL_SPECIFICATION);
    // All three keywords must match or none is consumed; a partial "SERVER AUDIT" is rewound so
    // the plain audit statement can take it.
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // ("," audit_action_group_option)*
  private static boolean create_server_audit_specification_statement_8(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_server_audit_specification_statement_8")) return false;
    int c = b.getCurrentOffset();
    while (true) {
      if (!create_server_audit_specification_statement_8_0(b, l + 1)) break;
      int c2 = b.getCurrentOffset();
      // Stops if an iteration succeeded without moving the offset, which would otherwise loop
      // forever; the guard records the empty match.
      if (c == c2) {
        empty_element_parsed_guard_(b, c, "create_server_audit_specification_statement_8");
        break;
      }
      c = c2;
    }
    return true;
  }

  // "," audit_action_group_option
  private static boolean create_server_audit_specification_statement_8_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_server_audit_specification_statement_8_0")) return false;
    return create_server_audit_specification_statement_8_0_0(b, l + 1);
  }

  // "," audit_action_group_option
  private static boolean create_server_audit_specification_statement_8_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_server_audit_specification_statement_8_0_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, TSQL_COMMA);
    r = r && audit_action_group_option(b, l + 1);
    // Rewinds a trailing comma not followed by a valid option, leaving it for the caller to
    // report.
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // [WITH (STATE=ON|OFF)]
  private static boolean create_server_audit_specification_statement_9(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_server_audit_specification_statement_9")) return false;
    // The result is ignored because the clause is optional; a partial WITH is rolled back inside
    // and left unconsumed.
    create_server_audit_specification_statement_9_0(b, l + 1);
    return true;
  }

  // WITH (STATE=ON|OFF)
  private static boolean create_server_audit_specification_statement_9_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_server_audit_specification_statement_9_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, TSQL_WITH);
    r = r && consumeToken(b, TSQL_LEFT_PAREN);
    r = r && consumeToken(b, TSQL_STATE);
    r = r && consumeToken(b, TSQL_OP_EQ);
    r = r && on_off(b, l + 1);
    r = r && consumeToken(b, TSQL_RIGHT_PAREN);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  /* ********************************************************** */
  // CREATE SERVER AUDIT audit_name audit_target_clause [audit_with_options_clause]
  public static boolean create_server_audit_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_server_audit_statement")) return false;
    if (!nextTokenIs(b, TSQL_CREATE)) return false;
    boolean r = false, p = false;
    int start = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_CREATE);
    r = r && consumeToken(b, TSQL_SERVER);
    r = r && consumeToken(b, TSQL_AUDIT);
    r = r && parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_AUDIT_REFERENCE);
    // Pinned after the audit name, so a missing target clause becomes an error inside this node
    // rather than a failed match.
    p = r; // pin = 4
    r = r && report_error_(b, audit_target_clause(b, l + 1));
    // The optional WITH clause is still parsed when the target clause failed, as long as the name
    // was reached.
    r = p && create_server_audit_statement_5(b, l + 1) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start
        && TsqlGeneratedParser.type_extends_(last.getTokenType(), TSQL_CREATE_SERVER_AUDIT_STATEMENT)) {
      m.drop();
    } else if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(TSQL_CREATE_SERVER_AUDIT_STATEMENT);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // [audit_with_options_clause]
  private static boolean create_server_audit_statement_5(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_server_audit_statement_5")) return false;
    audit_with_options_clause(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // CREATE SERVICE service_name [ AUTHORIZATION owner_name ] ON QUEUE queue_name [ ( DEFAULT | contract_name [ ,...n ] ) ]
  public static boolean create_service_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_service_statement")) return false;
    if (!nextTokenIs(b, TSQL_CREATE)) return false;
    boolean r = false, p = false;
    int start = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_CREATE);
    r = r && consumeToken(b, TSQL_SERVICE);
    r = r && parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_SERVICE_REFERENCE);
    // Pinned after the service name; the later ON QUEUE parts are reported as errors when absent.
    p = r; // pin = 3
    r = r && report_error_(b, create_service_statement_3(b, l + 1));
    r = p && report_error_(b, consumeToken(b, TSQL_ON)) && r;
    r = p && report_error_(b, consumeToken(b, TSQL_QUEUE)) && r;
    r = p && report_error_(b, parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_QUEUE_REFERENCE)) && r;
    // The contract list is optional and always returns true, so it never adds a failure of its
    // own.
    r = p && create_service_statement_7(b, l + 1) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start
        && TsqlGeneratedParser.type_extends_(last.getTokenType(), TSQL_CREATE_SERVICE_STATEMENT)) {
      m.drop();
    } else if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(TSQL_CREATE_SERVICE_STATEMENT);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // [ AUTHORIZATION owner_name ]
  private static boolean create_service_statement_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_service_statement_3")) return false;
    authorization_clause(b, l + 1);
    return true;
  }

  // [ ( DEFAULT | contract_name [ ,...n ] ) ]
  private static boolean create_service_statement_7(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_service_statement_7")) return false;
    create_service_statement_7_0(b, l + 1);
    return true;
  }

  // ( DEFAULT | contract_name [ ,...n ] )
  private static boolean create_service_statement_7_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_service_statement_7_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    // The whole parenthesised list is all or nothing; an unclosed list is rewound and left for the
    // statement's error handling.
    r = consumeToken(b, TSQL_LEFT_PAREN);
    r = r && create_service_statement_7_0_1(b, l + 1);
    r = r && consumeToken(b, TSQL_RIGHT_PAREN);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // DEFAULT | contract_name [ ,...n ]
  private static boolean create_service_statement_7_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_service_statement_7_0_1")) return false;
    return create_service_statement_7_0_1_0(b, l + 1);
  }

  // DEFAULT | contract_name [ ,...n ]
  private static boolean create_service_statement_7_0_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_service_statement_7_0_1_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, TSQL_DEFAULT);
    // DEFAULT is tried before a contract reference, so a DEFAULT token is never parsed as a
    // contract name.
    if (!r) r = create_service_statement_7_0_1_0_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // contract_name  [ ,...n ]
  private static boolean create_service_statement_7_0_1_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_service_statement_7_0_1_0_1")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_CONTRACT_REFERENCE);
    r = r && create_service_statement_7_0_1_0_1_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // [ ,...n ]
  private static boolean create_service_statement_7_0_1_0_1_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_service_statement_7_0_1_0_1_1")) return false;
    int c = b.getCurrentOffset();
    while (true) {
      if (!create_service_statement_7_0_1_0_1_1_0(b, l + 1)) break;
      int c2 = b.getCurrentOffset();
      // Same zero-progress guard as the audit option loop.
      if (c == c2) {
        empty_element_parsed_guard_(b, c, "create_service_statement_7_0_1_0_1_1");
        break;
      }
      c = c2;
    }
    return true;
  }

  // ,...n
  private static boolean create_service_statement_7_0_1_0_1_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_service_statement_7_0_1_0_1_1_0")) return false;
    return create_service_statement_7_0_1_0_1_1_0_0(b, l + 1);
  }

  // ,...n
  private static boolean create_service_statement_7_0_1_0_1_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_service_statement_7_0_1_0_1_1_0_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, TSQL_COMMA);
    // A comma must be followed by a contract reference; otherwise the comma is rewound and the
    // loop ends.
    r = r && parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_CONTRACT_REFERENCE);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  /* ********************************************************** */
  // CREATE SPATIAL INDEX index_name
  //    ON
  //    table_column_list
  //    create_spatial_index_statement_6 [create_spatial_index_statement_7]
  public static boolean create_spatial_index_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_spatial_index_statement")) return false;
    if (!nextTokenIs(b, TSQL_CREATE)) return false;
    boolean r = false, p = false;
    int start = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_CREATE);
    r = r && consumeToken(b, TSQL_SPATIAL);
    r = r && consumeToken(b, TSQL_INDEX);
    r = r && parseReference(b, l + 1, SqlCompositeElementTypes.SQL_INDEX_REFERENCE);
    // Pinned after the index name, so a missing ON or column list is reported inside the spatial
    // index node.
    p = r; // pin = 4
    r = r && report_error_(b, consumeToken(b, TSQL_ON));
    r = p && report_error_(b, TsqlGeneratedParser.table_column_list(b, l + 1)) && r;
    r = p && report_error_(b, create_spatial_index_statement_6(b, l + 1)) && r;
    // The last optional element is parsed without error reporting, matching the other statements.
    r = p && create_spatial_index_statement_7(b, l + 1) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start
        && TsqlGeneratedParser.type_extends_(last.getTokenType(), TSQL_CREATE_SPATIAL_INDEX_STATEMENT)) {
      m.drop();
    } else if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(TSQL_CREATE_SPATIAL_INDEX_STATEMENT);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // one of the spatial using/with clause combinations
  private static boolean create_spatial_index_statement_6(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_spatial_index_statement_6")) return false;
    return create_spatial_index_statement_6_0(b, l + 1);
  }

  // create_spatial_index_statement_6_0_0 | create_spatial_index_statement_6_0_1 | create_spatial_index_statement_6_0_2
  private static boolean create_spatial_index_statement_6_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_spatial_index_statement_6_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    // Ordered choice: the first alternative that succeeds wins, and each alternative rewinds its
    // own tokens on failure so the next starts from the same offset.
    r = create_spatial_index_statement_6_0_0(b, l + 1);
    if (!r) r = create_spatial_index_statement_6_0_1(b, l + 1);
    if (!r) r = create_spatial_index_statement_6_0_2(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // spatial_using_geometry_clause spatial_index_with_option_geometry_clause
  private static boolean create_spatial_index_statement_6_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "create_spatial_index_statement_6_0_0")) return false;
    boolean r = false;
    // Both the USING clause and its matching WITH clause are required together; a USING clause
    // alone is rewound so another combination can be tried.
    PsiBuilder.Marker m = b.mark();
    r = spatial_using_geometry_clause(b, l + 1);
    r = r && spatial_index_with_option_geometry_clause(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

}
