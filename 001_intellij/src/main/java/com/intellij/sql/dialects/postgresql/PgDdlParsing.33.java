package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_ROLE_REFERENCE;

/**
 * Recursive-descent rules for PostgreSQL GRANT, role options, IF EXISTS and index column lists.
 * Each rule returns true on a match; on a miss it rolls its marker back so the caller can try
 * another branch from the same token. The depth argument l grows by one per nested rule, and
 * recursion_guard_ stops the parse once it runs too deep.
 */
public class PgDdlParsing {
  /**
   * All of WITH GRANT OPTION or nothing. A partial match is rolled back.
   */
  private static boolean grant_option_with_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_option_with_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_WITH);
    r = r && consumeToken(b, PG_GRANT);
    r = r && consumeToken(b, PG_OPTION);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /*
   * GRANT ( grant_body TO grantees grant_option_with
   *       | role_ref_list TO role_ref_list [ WITH ADMIN OPTION ] )
   */
  public static boolean grant_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_statement")) return false;
    // Fail early, before any marker or error section is opened, when the next token is not GRANT.
    if (!nextTokenIs(b, PG_GRANT)) return false;
    boolean r = false, p = false;
    int start = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_GRANT);
    p = r;
    r = r && grant_statement_1(b, l + 1);
    LighterASTNode last = r ? b.getLatestDoneMarker() : null;
    // Drop this marker instead of closing it when the last finished node already starts at the
    // same offset and is a grant statement. Closing it as well would wrap that node in a second
    // one of the same kind.
    if (last != null && last.getStartOffset() == start && PgGeneratedParser.type_extends_(last.getTokenType(), PG_GRANT_STATEMENT))
      m.drop();
    else if (!r && !p)
      m.rollbackTo();
    else
      m.done(PG_GRANT_STATEMENT);
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    // True whenever GRANT was consumed, even if the rest failed, so the caller does not try other
    // statement rules over GRANT.
    return r || p;
  }

  private static boolean grant_statement_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_statement_1")) return false;
    boolean r = false;
    r = grant_statement_1_0(b, l + 1);
    return r;
  }

  /**
   * Ordered choice. The privilege form is tried first. Role-to-role is tried only after it has
   * rolled back completely.
   */
  private static boolean grant_statement_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_statement_1_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = grant_statement_1_0_0(b, l + 1);
    if (!r) r = grant_statement_1_0_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean grant_statement_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_statement_1_0_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = grant_body(b, l + 1);
    r = r && consumeToken(b, PG_TO);
    r = r && grantees(b, l + 1);
    r = r && grant_option_with(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean grant_statement_1_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_statement_1_0_1")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = role_ref_list(b, l + 1);
    r = r && consumeToken(b, PG_TO);
    r = r && role_ref_list(b, l + 1);
    r = r && grant_statement_1_0_1_3(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /**
   * WITH ADMIN OPTION is optional, so this always succeeds, with or without it.
   */
  private static boolean grant_statement_1_0_1_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_statement_1_0_1_3")) return false;
    grant_statement_1_0_1_3_0(b, l + 1);
    return true;
  }

  private static boolean grant_statement_1_0_1_3_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grant_statement_1_0_1_3_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_WITH);
    r = r && consumeToken(b, PG_ADMIN);
    r = r && consumeToken(b, PG_OPTION);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  static boolean grantee(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grantee")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    // PUBLIC is tried first. Otherwise an optional GROUP is followed by a role reference.
    r = consumeToken(b, PG_PUBLIC);
    if (!r) r = grantee_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean grantee_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grantee_1")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = grantee_1_0(b, l + 1);
    r = r && parseReference(b, l + 1, SQL_ROLE_REFERENCE);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /**
   * GROUP is optional, so this always succeeds.
   */
  private static boolean grantee_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grantee_1_0")) return false;
    consumeToken(b, PG_GROUP);
    return true;
  }

  static boolean grantees(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grantees")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = grantee(b, l + 1);
    r = r && grantees_1(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /**
   * Zero or more ", grantee" items. Always succeeds, so a single grantee is enough.
   */
  private static boolean grantees_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grantees_1")) return false;
    int c = b.getCurrentOffset();
    while (true) {
      if (!grantees_1_0(b, l + 1)) break;
      int c2 = b.getCurrentOffset();
      // An item that matched without moving the offset would loop forever. The guard reports it,
      // and the loop stops.
      if (c == c2) {
        empty_element_parsed_guard_(b, c, "grantees_1");
        break;
      }
      c = c2;
    }
    return true;
  }

  private static boolean grantees_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grantees_1_0")) return false;
    boolean r = false;
    r = grantees_1_0_0(b, l + 1);
    return r;
  }

  private static boolean grantees_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grantees_1_0_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && grantee(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  static boolean group_option(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_SUPERUSER);
    if (!r) r = consumeToken(b, PG_NOSUPERUSER);
    if (!r) r = consumeToken(b, PG_CREATEDB);
    if (!r) r = consumeToken(b, PG_NOCREATEDB);
    if (!r) r = consumeToken(b, PG_CREATEROLE);
    if (!r) r = consumeToken(b, PG_NOCREATEROLE);
    if (!r) r = consumeToken(b, PG_CREATEUSER);
    if (!r) r = consumeToken(b, PG_NOCREATEUSER);
    if (!r) r = consumeToken(b, PG_INHERIT);
    if (!r) r = consumeToken(b, PG_NOINHERIT);
    if (!r) r = consumeToken(b, PG_LOGIN);
    if (!r) r = consumeToken(b, PG_NOLOGIN);
    if (!r) r = group_option_12(b, l + 1);
    if (!r) r = group_option_13(b, l + 1);
    if (!r) r = group_option_14(b, l + 1);
    if (!r) r = group_option_15(b, l + 1);
    if (!r) r = group_option_16(b, l + 1);
    if (!r) r = group_option_17(b, l + 1);
    if (!r) r = group_option_18(b, l + 1);
    if (!r) r = group_option_19(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  /**
   * The optional ENCRYPTED or UNENCRYPTED only counts when PASSWORD and a string follow. Otherwise
   * the rollback gives that word back too.
   */
  private static boolean group_option_12(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_12")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = group_option_12_0(b, l + 1);
    r = r && consumeToken(b, PG_PASSWORD);
    r = r && parseString(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_12_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_12_0")) return false;
    group_option_12_0_0(b, l + 1);
    return true;
  }

  private static boolean group_option_12_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_12_0_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_ENCRYPTED);
    if (!r) r = consumeToken(b, PG_UNENCRYPTED);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_13(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_13")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_VALID);
    r = r && consumeToken(b, PG_UNTIL);
    // This step matches the word timestamp by its text, not by a token type.
    r = r && consumeToken(b, "timestamp");
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_14(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_14")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    // IN ROLE and IN GROUP share the IN prefix. A miss here rolls IN back so the next branch can
    // read it again.
    r = consumeToken(b, PG_IN);
    r = r && consumeToken(b, PG_ROLE);
    r = r && role_ref_list(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_15(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_15")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_IN);
    r = r && consumeToken(b, PG_GROUP);
    r = r && role_ref_list(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_16(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_16")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_ROLE);
    r = r && role_ref_list(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_17(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_17")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_ADMIN);
    r = r && role_ref_list(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_18(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_18")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_USER);
    r = r && role_ref_list(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  private static boolean group_option_19(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_option_19")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = consumeToken(b, PG_SYSID);
    r = r && parseNumber(b, l + 1);
    if (!r) m.rollbackTo();
    else m.drop();
    return r;
  }

  static boolean if_exists_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "if_exists_clause")) return false;
    // IF is pinned. IF without EXISTS still returns true, keeps IF consumed and records an error.
    if (!nextTokenIs(b, PG_IF)) return false;
    boolean r = false, p = false;
    PsiBuilder.Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_IF);
    p = r;
    r = r && consumeToken(b, PG_EXISTS);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  /**
   * The first column reference pins the list. Once it is read, a broken tail still returns true
   * and records the error.
   */
  static boolean index_column_list(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "index_column_list")) return false;
    boolean r = false, p = false;
    PsiBuilder.Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = index_column_ref(b, l + 1);
    p = r;
    r = r && index_column_list_1(b, l + 1);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  private static boolean index_column_list_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "index_column_list_1")) return false;
    int c = b.getCurrentOffset();
    while (true) {
      if (!index_column_list_1_0(b, l + 1)) break;
      int c2 = b.getCurrentOffset();
      if (c == c2) {
        empty_element_parsed_guard_(b, c, "index_column_list_1");
        break;
      }
      c = c2;
    }
    return true;
  }

  private static boolean index_column_list_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "index_column_list_1_0")) return false;
    boolean r = false;
    r = index_column_list_1_0_0(b, l + 1);
    return r;
  }

  // ',' index_column_ref
  private static boolean index_column_list_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "index_column_list_1_0_0")) return false;
    boolean r = false, p = false;
    PsiBuilder.Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    // Each comma is pinned. A comma with no column after it is reported but still counts as a
    // step. The loop then ends at the next non-comma token.
    r = consumeToken(b, PG_COMMA);
    p = r;
    r = r && index_column_ref(b, l + 1);
    if (!r && !p) m.rollbackTo();
    else m.drop();
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

}
