package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class TsqlDdlParsing {

  // TSQL_ACTIVE TSQL_FOR TSQL_BEGIN_DIALOG TSQL_OP_EQ on_off
  private static boolean create_certificate_statement_5_0(PsiBuilder b, int l) {
    // All five parts must match; otherwise the rollback leaves the position unchanged.
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_certificate_statement_5_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_ACTIVE);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_FOR);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_BEGIN_DIALOG);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_OP_EQ);
    r = r && on_off(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  /* ********************************************************** */
  // TSQL_CREATE TSQL_CONTRACT contract_reference authorization_clause? '(' contract_element (',' contract_element)* ')'
  public static boolean create_contract_statement(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_contract_statement")) return false;
    // Cheap first-token check, done before any marker or error section is opened.
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_CREATE)) return false;
    boolean r = false;
    boolean p = false;
    int start = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CREATE);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CONTRACT);
    // contract_reference is the pin element. Up to here a mismatch rolls the whole statement back.
    r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_CONTRACT_REFERENCE);
    // Pinned after the third element, contract_reference. From here on, a failure no longer rolls
    // back and the rule reports success through p.
    p = r; // pin = 3
    r = r && TsqlGeneratedParserUtil.report_error_(b, create_contract_statement_3(b, l + 1));
    // The parsed call sits before "&& r", so once pinned every remaining element is still
    // attempted after an earlier one fails. For example, with "(" missing, contract_element and
    // the closing ")" are still tried and each gap gets its own error.
    r = p && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LEFT_PAREN)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, contract_element(b, l + 1)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, create_contract_statement_6(b, l + 1)) && r;
    // The closing parenthesis is the last element and is not wrapped in report_error_, so its
    // failure only clears r.
    r = p && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_RIGHT_PAREN) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    // If a nested rule already completed a node at this same start offset whose type type_extends_
    // accepts for this statement type, the outer marker is dropped so the same span is not wrapped
    // twice.
    if (last != null && last.getStartOffset() == start
        && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_CREATE_CONTRACT_STATEMENT)) {
      m.drop();
    } else if (!r && !p) {
      m.rollbackTo();
    } else {
      // This point is reached on a full match or on a pinned partial match. In the partial case
      // the node is still produced, holding the errors reported above.
      m.done(TsqlTypes.TSQL_CREATE_CONTRACT_STATEMENT);
    }
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    // Returning p as well as r tells the caller that a pinned partial statement consumed input and
    // must not be retried as another alternative.
    return r || p;
  }

  // authorization_clause?
  private static boolean create_contract_statement_3(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_contract_statement_3")) return false;
    // The result is ignored. On failure the sub-rule rolls itself back, so this optional part
    // never consumes partial input.
    authorization_clause(b, l + 1);
    return true;
  }

  // (',' contract_element)*
  private static boolean create_contract_statement_6(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_contract_statement_6")) return false;
    int offset = b.getCurrentOffset();
    while (create_contract_statement_6_0(b, l + 1)) {
      int nextOffset = b.getCurrentOffset();
      // stop when an iteration consumed nothing
      if (offset == nextOffset) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(b, offset, "create_contract_statement_6");
        break;
      }
      offset = nextOffset;
    }
    // Zero repetitions are valid, so this always returns true unless the recursion guard trips.
    return true;
  }

  // ',' contract_element
  private static boolean create_contract_statement_6_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_contract_statement_6_0")) return false;
    return create_contract_statement_6_0_0(b, l + 1);
  }

  // ',' contract_element
  private static boolean create_contract_statement_6_0_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_contract_statement_6_0_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
    r = r && contract_element(b, l + 1);
    // A comma without a following contract_element is rolled back, so a trailing comma stays for
    // the caller to report.
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  /* ********************************************************** */
  // TSQL_CREATE TSQL_CREDENTIAL credential_reference TSQL_WITH TSQL_IDENTITY TSQL_OP_EQ string
  //   (',' TSQL_SECRET TSQL_OP_EQ string)? (TSQL_FOR TSQL_CRYPTOGRAPHIC TSQL_PROVIDER cryptographic_provider_reference)?
  public static boolean create_credential_statement(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_credential_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_CREATE)) return false;
    boolean r = false;
    boolean p = false;
    int start = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CREATE);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CREDENTIAL);
    r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_CREDENTIAL_REFERENCE);
    // Pinned after credential_reference. A missing WITH IDENTITY = string is reported, but the
    // statement node is still built.
    p = r; // pin = 3
    r = r && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_WITH));
    r = p && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_IDENTITY)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_OP_EQ)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.parseString(b, l + 1)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, create_credential_statement_7(b, l + 1)) && r;
    // The FOR CRYPTOGRAPHIC PROVIDER group is last and optional, so it always succeeds here and
    // needs no report_error_.
    r = p && create_credential_statement_8(b, l + 1) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start
        && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_CREATE_CREDENTIAL_STATEMENT)) {
      m.drop();
    } else if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(TsqlTypes.TSQL_CREATE_CREDENTIAL_STATEMENT);
    }
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // (',' TSQL_SECRET TSQL_OP_EQ string)?
  private static boolean create_credential_statement_7(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_credential_statement_7")) return false;
    // SECRET is optional. A partial ", SECRET =" without a string is rolled back whole, so the
    // comma is left unconsumed.
    create_credential_statement_7_0(b, l + 1);
    return true;
  }

  // ',' TSQL_SECRET TSQL_OP_EQ string
  private static boolean create_credential_statement_7_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_credential_statement_7_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SECRET);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_OP_EQ);
    r = r && TsqlGeneratedParserUtil.parseString(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // (TSQL_FOR TSQL_CRYPTOGRAPHIC TSQL_PROVIDER cryptographic_provider_reference)?
  private static boolean create_credential_statement_8(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_credential_statement_8")) return false;
    // The result is ignored. On failure the inner rule restores the position, so the statement
    // continues as if the clause were absent.
    create_credential_statement_8_0(b, l + 1);
    return true;
  }

  // TSQL_FOR TSQL_CRYPTOGRAPHIC TSQL_PROVIDER cryptographic_provider_reference
  private static boolean create_credential_statement_8_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_credential_statement_8_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_FOR);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CRYPTOGRAPHIC);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_PROVIDER);
    r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_CRYPTOGRAPHIC_PROVIDER_REFERENCE);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  /* ********************************************************** */
  // TSQL_CREATE TSQL_CRYPTOGRAPHIC TSQL_PROVIDER cryptographic_provider_reference from_file_clause
  public static boolean create_cryptographic_provider_statement(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_cryptographic_provider_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_CREATE)) return false;
    boolean r = false;
    boolean p = false;
    int start = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CREATE);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CRYPTOGRAPHIC);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_PROVIDER);
    r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_CRYPTOGRAPHIC_PROVIDER_REFERENCE);
    // Pinned after the fourth element. from_file_clause is the only element left and is not
    // wrapped in report_error_.
    p = r; // pin = 4
    r = r && from_file_clause(b, l + 1);
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start && TsqlGeneratedParser.type_extends_(last.getTokenType(),
        TsqlTypes.TSQL_CREATE_CRYPTOGRAPHIC_PROVIDER_STATEMENT)) {
      m.drop();
    } else if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(TsqlTypes.TSQL_CREATE_CRYPTOGRAPHIC_PROVIDER_STATEMENT);
    }
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  /* ********************************************************** */
  // TSQL_CREATE TSQL_DATABASE TSQL_AUDIT TSQL_SPECIFICATION audit_spec_reference TSQL_FOR TSQL_SERVER TSQL_AUDIT audit_reference
  //   (TSQL_ADD '(' audit_action_spec_or_group_list ')')? (TSQL_WITH '(' TSQL_STATE TSQL_OP_EQ on_off ')')?
  public static boolean create_database_audit_specification_statement(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_database_audit_specification_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_CREATE)) return false;
    boolean r = false;
    boolean p = false;
    int start = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CREATE);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DATABASE);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_AUDIT);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SPECIFICATION);
    r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_AUDIT_SPEC_REFERENCE);
    // Pinned after audit_spec_reference, the fifth element. TSQL_AUDIT appears twice in this rule:
    // once before SPECIFICATION and once after SERVER.
    p = r; // pin = 5
    r = r && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_FOR));
    r = p && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SERVER)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_AUDIT)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b,
        TsqlGeneratedParserUtil.parseReference(b, l + 1, TsqlElementTypes.Extra.TSQL_AUDIT_REFERENCE)) && r;
    // The ADD and WITH groups are both optional, so these steps fail only through the recursion
    // guard.
    r = p && TsqlGeneratedParserUtil.report_error_(b, create_database_audit_specification_statement_9(b, l + 1)) && r;
    r = p && create_database_audit_specification_statement_10(b, l + 1) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start && TsqlGeneratedParser.type_extends_(last.getTokenType(),
        TsqlTypes.TSQL_CREATE_DATABASE_AUDIT_SPECIFICATION_STATEMENT)) {
      m.drop();
    } else if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(TsqlTypes.TSQL_CREATE_DATABASE_AUDIT_SPECIFICATION_STATEMENT);
    }
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // (TSQL_ADD '(' audit_action_spec_or_group_list ')')?
  private static boolean create_database_audit_specification_statement_9(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_database_audit_specification_statement_9")) return false;
    create_database_audit_specification_statement_9_0(b, l + 1);
    return true;
  }

  // TSQL_ADD '(' audit_action_spec_or_group_list ')'
  private static boolean create_database_audit_specification_statement_9_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_database_audit_specification_statement_9_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_ADD);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LEFT_PAREN);
    r = r && audit_action_spec_or_group_list(b, l + 1);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_RIGHT_PAREN);
    // ADD must be followed by a complete parenthesized list. Otherwise the whole group rolls back
    // and is treated as absent.
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // (TSQL_WITH '(' TSQL_STATE TSQL_OP_EQ on_off ')')?
  private static boolean create_database_audit_specification_statement_10(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_database_audit_specification_statement_10")) return false;
    create_database_audit_specification_statement_10_0(b, l + 1);
    return true;
  }

  // TSQL_WITH '(' TSQL_STATE TSQL_OP_EQ on_off ')'
  private static boolean create_database_audit_specification_statement_10_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_database_audit_specification_statement_10_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_WITH);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LEFT_PAREN);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_STATE);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_OP_EQ);
    r = r && on_off(b, l + 1);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_RIGHT_PAREN);
    // The group is all-or-nothing. A missing on_off or ")" drops WITH and everything after it.
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  /* ********************************************************** */
  // TSQL_CREATE TSQL_DATABASE catalog_reference followed by its option clauses
  public static boolean create_database_statement(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_database_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_CREATE)) return false;
    boolean r = false;
    boolean p = false;
    int start = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CREATE);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DATABASE);
    r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    // Pinned after catalog_reference. The option clauses that follow are optional parts of the
    // statement.
    p = r; // pin = 3
    r = r && TsqlGeneratedParserUtil.report_error_(b, create_database_statement_3(b, l + 1));
    r = p && TsqlGeneratedParserUtil.report_error_(b, create_database_statement_4(b, l + 1)) && r;
    r = p && TsqlGeneratedParserUtil.report_error_(b, create_database_statement_5(b, l + 1)) && r;
    r = p && create_database_statement_6(b, l + 1) && r;
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start
        && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_CREATE_DATABASE_STATEMENT)) {
      m.drop();
    } else if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(TsqlTypes.TSQL_CREATE_DATABASE_STATEMENT);
    }
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // optional clause parsed by create_database_statement_3_0
  private static boolean create_database_statement_3(PsiBuilder b, int l) {
    // This always returns true unless the recursion guard trips; any failure inside
    // create_database_statement_3_0 is absorbed here.
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_database_statement_3")) return false;
    create_database_statement_3_0(b, l + 1);
    return true;
  }
}
