package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

/**
 * These rules parse pieces of PostgreSQL DDL such as GRANT/REVOKE privileges, RENAME clauses and
 * role options. Each returns true on a match. Unless a rule is pinned, a failed rule leaves the
 * builder position where it found it.
 */
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class PgDdlParsing {
  static boolean privileges_su(PsiBuilder builder_, int level_) {
    // Each rule first asks the recursion guard about the current nesting level. When the guard
    // refuses, the rule fails without consuming input or opening a marker.
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_su")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    // ALL [PRIVILEGES] is tried before the explicit list. The list needs at least one privilege_su
    // item.
    if(!result_) result_ = privileges_su_1(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean privileges_su_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_su_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privilege_su(builder_, level_ + 1);
    result_ = result_ && privileges_su_1_1(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean privileges_su_1_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_su_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while(true) {
      if(!privileges_su_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // This stops the loop when an iteration succeeds without moving the offset, which would
      // otherwise repeat forever on the same position.
      if(offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "privileges_su_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    // Always true, so zero repetitions is allowed. The list is therefore the first item plus any
    // number of ", item" pairs.
    return true;
  }

  private static boolean privileges_su_1_1_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_su_1_1_0")) return false;
    return privileges_su_1_1_0_0(builder_, level_ + 1);
  }

  private static boolean privileges_su_1_1_0_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_su_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The comma and the item form one unit. If no privilege follows the comma, the comma is rolled
    // back and left for the caller, so a trailing comma ends the list instead of being swallowed.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && privilege_su(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean privileges_u(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_u")) return false;
    // This is a cheap lookahead. Only ALL or USAGE can start this rule, so any other token fails
    // before a marker is opened.
    if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALL)
       && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_USAGE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    // A single USAGE is the only explicit form here. Unlike privileges_usu, no comma list is
    // accepted.
    if(!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USAGE);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean privileges_usu(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_usu")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    if(!result_) result_ = privileges_usu_1(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean privileges_usu_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_usu_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privilege_usu(builder_, level_ + 1);
    result_ = result_ && privileges_usu_1_1(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean privileges_usu_1_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_usu_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while(true) {
      if(!privileges_usu_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if(offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "privileges_usu_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean privileges_usu_1_1_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_usu_1_1_0")) return false;
    return privileges_usu_1_1_0_0(builder_, level_ + 1);
  }

  private static boolean privileges_usu_1_1_0_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "privileges_usu_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && privilege_usu(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   ALTER TABLE
   RENAME [ COLUMN ] column name TO new column name
   */
  public static boolean rename_column_clause(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rename_column_clause")) return false;
    // A quick check on the next token that fails without opening a marker or an error-recording
    // section.
    if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_RENAME)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RENAME);
    result_ = result_ && rename_column_clause_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TO);
    // The pin comes only after TO (pin = 4). A failure before that rolls back to RENAME, so
    // another rule starting with RENAME can still match. Once TO is matched, a missing new name
    // still yields a PG_RENAME_TO_CLAUSE node. Both rename rules produce that same node type.
    pinned_ = result_; // pin = 4
    result_ = result_ && SqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1);
    // An unpinned failure rolls back and leaves the position unchanged. A pinned failure still
    // closes the node over whatever was consumed.
    if(!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_RENAME_TO_CLAUSE);
    // The final result passes through the error-recording exit. It is the value returned below
    // together with `pinned_`.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // This returns true for a pinned partial match, so callers cannot rely on the result to mean
    // the clause is complete.
    return result_ || pinned_;
  }

  private static boolean rename_column_clause_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rename_column_clause_1")) return false;
    // COLUMN is optional, and this step always succeeds whether or not the token is present.
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COLUMN);
    return true;
  }

  public static boolean rename_to_clause(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rename_to_clause")) return false;
    if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_RENAME)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RENAME);
    // The clause is pinned at RENAME. From then on it returns true and produces
    // PG_RENAME_TO_CLAUSE even if TO or the name is missing. Since rename_column_clause also
    // starts with RENAME, a caller offering both must try rename_column_clause first, or the
    // column form is never reached.
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TO));
    // The order `pinned_ && parse && result_` is deliberate. The new name is still parsed when TO
    // was missing, so the input after RENAME is consumed into the node. With `result_` first, the
    // short-circuit would skip the identifier.
    result_ = pinned_ && SqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1) && result_;
    if(!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_RENAME_TO_CLAUSE);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /*
  REVOKE [ GRANT OPTION FOR ]
    { { SELECT | INSERT | UPDATE | DELETE | TRUNCATE | REFERENCES | TRIGGER }
        [, ...] | ALL [ PRIVILEGES ] }
    ON { [ TABLE ] table_name [, ...]
	     | ALL TABLES IN SCHEMA schema_name [, ...] }
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
      [ CASCADE | RESTRICT ]

  REVOKE [ GRANT OPTION FOR ]
    { { CREATE | CONNECT | TEMPORARY | TEMP } [, ...] | ALL [ PRIVILEGES ] }
    ON DATABASE database_name [, ...]
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
      [ CASCADE | RESTRICT ]

  REVOKE [ GRANT OPTION FOR ]
    { EXECUTE | ALL [ PRIVILEGES ] }
    ON { FUNCTION function_name ( [ [ argmode ] [ arg_name ] arg_type [, ...] ] ) [, ...]
         | ALL FUNCTIONS IN SCHEMA schema_name [, ...] }
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
    [ CASCADE | RESTRICT ]

  REVOKE [ GRANT OPTION FOR ]
    { { SELECT | UPDATE } [, ...] | ALL [ PRIVILEGES ] }
    ON ALL SEQUENCES IN SCHEMA schema_name [, ...]
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
    [ CASCADE | RESTRICT ]

  REVOKE [ GRANT OPTION FOR ]
    { USAGE | ALL [ PRIVILEGES ] }
    ON LANGUAGE lang_name [, ...]
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
    [ CASCADE | RESTRICT ]

  REVOKE [ GRANT OPTION FOR ]
    { { CREATE | USAGE } [, ...] | ALL [ PRIVILEGES ] }
    ON SCHEMA schema_name [, ...]
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
    [ CASCADE | RESTRICT ]

  REVOKE [ GRANT OPTION FOR ]
    { CREATE | ALL [ PRIVILEGES ] }
    ON TABLESPACE tablespace_name [, ...]
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
    [ CASCADE | RESTRICT ]

  REVOKE [ GRANT OPTION FOR ]
    { { USAGE | SELECT | UPDATE }
    [, ...] | ALL [ PRIVILEGES ] }
    ON TYPE type_name [, ...]
    FROM { [ GROUP ] role_name | PUBLIC } [, ...]
    [ CASCADE | RESTRICT ]

  REVOKE [ ADMIN OPTION FOR ]
    role_name [, ...] FROM role_name [, ...]
    [ CASCADE | RESTRICT ]
  */
  public static boolean revoke_statement(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement")) return false;
    if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_REVOKE)) return false;
    boolean result_ = false, pinned_ = false;
    // The start offset is taken before the marker is opened so the check below can tell whether
    // the latest finished node begins exactly where this statement began.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_REVOKE);
    pinned_ = result_; // pin = 1
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, revoke_statement_1(builder_, level_ + 1));
    // CASCADE/RESTRICT is still attempted after a failed body because the statement is pinned at
    // REVOKE. This keeps the trailing option inside the revoke node.
    result_ = pinned_ && revoke_statement_2(builder_, level_ + 1) && result_;
    LighterASTNode last = result_? builder_.getLatestDoneMarker() : null;
    // Drop rather than close when the latest finished node starts at this same offset and its type
    // extends PG_REVOKE_STATEMENT. Closing would wrap that node in a second revoke node over the
    // same range. `last` is non-null only on success, so a failed or pinned-partial parse always
    // falls through to the branches below.
    if(last != null && last.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last.getTokenType(), PgTypes.PG_REVOKE_STATEMENT)) {
      marker_.drop();
    }
    else if(!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_REVOKE_STATEMENT);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean revoke_statement_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement_1")) return false;
    return revoke_statement_1_0(builder_, level_ + 1);
  }

  private static boolean revoke_statement_1_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = revoke_statement_1_0_0(builder_, level_ + 1);
    // Privilege revocation is tried before role revocation. When the first alternative fails, its
    // own marker rolls back, so the second starts again right after REVOKE.
    if(!result_) result_ = revoke_statement_1_0_1(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean revoke_statement_1_0_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = grant_option_for(builder_, level_ + 1);
    result_ = result_ && grant_body(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FROM);
    result_ = result_ && grantees(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean revoke_statement_1_0_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = revoke_statement_1_0_1_0(builder_, level_ + 1);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FROM);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // The optional ADMIN OPTION FOR prefix always succeeds. When only part of it matches, the inner
  // marker restores the input.
  private static boolean revoke_statement_1_0_1_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement_1_0_1_0")) return false;
    revoke_statement_1_0_1_0_0(builder_, level_ + 1);
    return true;
  }

  private static boolean revoke_statement_1_0_1_0_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement_1_0_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ADMIN);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OPTION);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean revoke_statement_2(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "revoke_statement_2")) return false;
    // CASCADE or RESTRICT is optional, and this step always succeeds.
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  static boolean role_option(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The alternatives are tried in order and the first match wins. alter_role_option is tried
    // before the keyword forms below.
    result_ = alter_role_option(builder_, level_ + 1);
    if(!result_) result_ = role_option_1(builder_, level_ + 1);
    if(!result_) result_ = role_option_2(builder_, level_ + 1);
    if(!result_) result_ = role_option_3(builder_, level_ + 1);
    if(!result_) result_ = role_option_4(builder_, level_ + 1);
    if(!result_) result_ = role_option_5(builder_, level_ + 1);
    if(!result_) result_ = role_option_6(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean role_option_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // IN ROLE and IN GROUP both start with IN. This rollback restores IN so role_option_2 can try
    // IN GROUP.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IN);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLE);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean role_option_2(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IN);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_GROUP);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean role_option_3(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLE);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean role_option_4(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_option_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ADMIN);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean role_option_5(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_option_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USER);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean role_option_6(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_option_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SYSID);
    // SYSID must be followed by a number. Otherwise SYSID itself is rolled back and role_option
    // fails.
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if(!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static boolean role_ref_list(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_ref_list")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // The list is pinned on the first role reference. After one reference, the rule reports
    // success even if the continuation fails.
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_ROLE_REFERENCE);
    pinned_ = result_; // pin = 1
    result_ = result_ && role_ref_list_1(builder_, level_ + 1);
    if(!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean role_ref_list_1(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_ref_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while(true) {
      if(!role_ref_list_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if(offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "role_ref_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean role_ref_list_1_0(PsiBuilder builder_, int level_) {
    if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "role_ref_list_1_0")) return false;
    return role_ref_list_1_0_0(builder_, level_ + 1);
  }
}
