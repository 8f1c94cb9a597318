package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgOtherParsing.configuration_parameter;

/**
 * Recursive-descent rules for PostgreSQL ALTER SEQUENCE, ALTER ROLE and ALTER SCHEMA. Each rule
 * returns true on a match. On a failed match an unpinned rule rolls its marker back, so the next
 * alternative starts from the same token.
 */
@SuppressWarnings({ "unchecked", "SpellCheckingInspection" })
public class PgDdlParsing {

  // sequence_option | RESTART [ [ WITH ] _number ]
  static boolean alter_sequence_option(PsiBuilder builder_, int level_) {
    // Fails the rule without consuming input once the guard refuses this nesting depth.
    if (!recursion_guard_(builder_, level_, "alter_sequence_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = sequence_option(builder_, level_ + 1);
    // First match wins, so sequence_option is tried before the RESTART form.
    if (!result_) result_ = alter_sequence_option_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // RESTART [ [ WITH ] _number ]
  private static boolean alter_sequence_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_RESTART);
    // The bracketed tail always succeeds, so a bare RESTART is accepted.
    result_ = result_ && alter_sequence_option_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ [ WITH ] _number ]
  private static boolean alter_sequence_option_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_option_1_1")) return false;
    // The result is ignored because the part is optional. On failure the inner rule has already
    // rolled back. For "RESTART WITH x" where x is not a number, WITH is left unconsumed and
    // RESTART alone matches.
    alter_sequence_option_1_1_0(builder_, level_ + 1);
    return true;
  }

  // [ WITH ] _number
  private static boolean alter_sequence_option_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_option_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_sequence_option_1_1_0_0(builder_, level_ + 1);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ WITH ]
  private static boolean alter_sequence_option_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_option_1_1_0_0")) return false;
    // An absent WITH is not an error; the number is still required by the caller.
    consumeToken(builder_, PgTypes.PG_WITH);
    return true;
  }

  /* ********************************************************** */
  // ALTER SEQUENCE _ref_sequence ...
  public static boolean alter_sequence_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_sequence_statement")) return false;
    // This cheap lookahead avoids creating a marker and an error section for statements that do
    // not start with ALTER.
    if (!nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_SEQUENCE);
    // The statement is committed only after the second keyword. An ALTER ROLE or ALTER SCHEMA text
    // therefore fails here without pinning and rolls back, so a sibling statement rule can try it.
    pinned_ = result_;
    // A missing or bad sequence name is reported as an error. Parsing still goes on because the
    // statement is pinned.
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SEQUENCE_REFERENCE));
    // The tail call is placed before result_ so that short-circuiting does not skip it. In "ALTER
    // SEQUENCE RESTART 1", the missing name is flagged and the options are still parsed.
    result_ = pinned_ && alter_sequence_statement_3(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If an inner rule already closed a node of this statement type at the same start offset, that
    // node is reused. This avoids wrapping it a second time.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_SEQUENCE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_ALTER_SEQUENCE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Once pinned, the statement reports success even when incomplete. Callers therefore do not
    // retry other alternatives over the same text.
    return result_ || pinned_;
  }

  // [ ENCRYPTED | UNENCRYPTED ] PASSWORD _string
  private static boolean alter_role_option_13(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_option_13")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Always succeeds. "ENCRYPTED" without a following PASSWORD fails at the next step and rolls
    // back to before ENCRYPTED.
    result_ = alter_role_option_13_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_PASSWORD);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ ENCRYPTED | UNENCRYPTED ]
  private static boolean alter_role_option_13_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_option_13_0")) return false;
    alter_role_option_13_0_0(builder_, level_ + 1);
    return true;
  }

  // ENCRYPTED | UNENCRYPTED
  private static boolean alter_role_option_13_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_option_13_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_ENCRYPTED);
    // Only one of the two keywords is accepted, never both.
    if (!result_) result_ = consumeToken(builder_, PgTypes.PG_UNENCRYPTED);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // VALID UNTIL _string
  private static boolean alter_role_option_14(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_option_14")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_VALID);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_UNTIL);
    // The expiry value must be a string literal. "VALID UNTIL" alone fails as a whole.
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ALTER ROLE _ref_role ( [ WITH ] alter_role_option+ | rename_to_clause | [ IN DATABASE _ref_catalog ] ( RESET ... | SET ... ) )
  public static boolean alter_role_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement")) return false;
    if (!nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_ROLE);
    // Pinned after ROLE for the same reason as in the ALTER SEQUENCE rule: other ALTER statements
    // must still be able to fail cleanly before this point.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_ROLE_REFERENCE));
    // The reference error does not stop parsing. In "ALTER ROLE RENAME TO x", the missing role
    // name is flagged and RENAME is still parsed.
    result_ = pinned_ && alter_role_statement_3(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_ROLE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_ALTER_ROLE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // For "ALTER ROLE r IN DATABASE d" with no RESET or SET, every alternative fails. Because the
    // rule is pinned, it still returns true with an error-bearing node.
    return result_ || pinned_;
  }

  // ( [ WITH ] alter_role_option+ | rename_to_clause | [ IN DATABASE _ref_catalog ] ( RESET ... | SET ... ) )
  private static boolean alter_role_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3")) return false;
    return alter_role_statement_3_0(builder_, level_ + 1);
  }

  // [ WITH ] alter_role_option+ | rename_to_clause | [ IN DATABASE _ref_catalog ] ( RESET ... | SET ... )
  private static boolean alter_role_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in this order and the first match wins. A later alternative is
    // reached only after the earlier ones have rolled back completely.
    result_ = alter_role_statement_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_role_statement_3_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ WITH ] alter_role_option+
  private static boolean alter_role_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITH is optional, but at least one option must follow it. "WITH" alone fails and rolls back.
    result_ = alter_role_statement_3_0_0_0(builder_, level_ + 1);
    result_ = result_ && alter_role_statement_3_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ WITH ]
  private static boolean alter_role_statement_3_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_0_0")) return false;
    consumeToken(builder_, PgTypes.PG_WITH);
    return true;
  }

  // alter_role_option+
  private static boolean alter_role_statement_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_role_option(builder_, level_ + 1);
    int offset_ = builder_.getCurrentOffset();
    // One-or-more loop. It keeps going while options keep matching.
    while (result_ && alter_role_option(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // This stops the loop if an option matches without consuming any text, which would otherwise
      // repeat forever at the same offset. The guard records that case.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_role_statement_3_0_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ IN DATABASE _ref_catalog ] ( RESET ... | SET ... )
  private static boolean alter_role_statement_3_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The database qualifier is optional, but RESET or SET must follow it. Otherwise the whole
    // branch rolls back, including IN DATABASE.
    result_ = alter_role_statement_3_0_2_0(builder_, level_ + 1);
    result_ = result_ && alter_role_statement_3_0_2_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ IN DATABASE _ref_catalog ]
  private static boolean alter_role_statement_3_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_0")) return false;
    alter_role_statement_3_0_2_0_0(builder_, level_ + 1);
    return true;
  }

  // IN DATABASE _ref_catalog
  private static boolean alter_role_statement_3_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_IN);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_DATABASE);
    // The catalog reference is required here. "IN DATABASE" followed by a non-name drops the
    // qualifier entirely.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( RESET ... | SET ... )
  private static boolean alter_role_statement_3_0_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1")) return false;
    return alter_role_statement_3_0_2_1_0(builder_, level_ + 1);
  }

  // RESET ( ALL | configuration_parameter ) | SET ( FROM CURRENT | configuration_parameter to_or_eq expression )
  private static boolean alter_role_statement_3_0_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // RESET is tried before SET. The two start with different keywords, so the order only affects
    // which attempt runs first.
    result_ = alter_role_statement_3_0_2_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_role_statement_3_0_2_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // RESET ( ALL | configuration_parameter )
  private static boolean alter_role_statement_3_0_2_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_RESET);
    result_ = result_ && alter_role_statement_3_0_2_1_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( ALL | configuration_parameter )
  private static boolean alter_role_statement_3_0_2_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_0_1")) return false;
    return alter_role_statement_3_0_2_1_0_0_1_0(builder_, level_ + 1);
  }

  // ALL | configuration_parameter
  private static boolean alter_role_statement_3_0_2_1_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ALL is checked before a parameter name so that the keyword form takes precedence.
    result_ = consumeToken(builder_, PgTypes.PG_ALL);
    if (!result_) result_ = configuration_parameter(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SET ( FROM CURRENT | configuration_parameter to_or_eq expression )
  private static boolean alter_role_statement_3_0_2_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && alter_role_statement_3_0_2_1_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( FROM CURRENT | configuration_parameter to_or_eq expression )
  private static boolean alter_role_statement_3_0_2_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_1_1")) return false;
    return alter_role_statement_3_0_2_1_0_1_1_0(builder_, level_ + 1);
  }

  // FROM CURRENT | configuration_parameter to_or_eq expression
  private static boolean alter_role_statement_3_0_2_1_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // FROM CURRENT is checked before the assignment form. "SET FROM x" fails the first branch,
    // rolls back to FROM, and then the parameter branch is tried.
    result_ = alter_role_statement_3_0_2_1_0_1_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_role_statement_3_0_2_1_0_1_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FROM CURRENT
  private static boolean alter_role_statement_3_0_2_1_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_FROM);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_CURRENT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // configuration_parameter to_or_eq expression
  private static boolean alter_role_statement_3_0_2_1_0_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_statement_3_0_2_1_0_1_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // All three parts are required. "SET p TO" with no value fails and rolls back to before the
    // parameter.
    result_ = configuration_parameter(builder_, level_ + 1);
    result_ = result_ && to_or_eq(builder_, level_ + 1);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ALTER SCHEMA _ref_schema ( rename_to_clause | owner_to_clause )
  public static boolean alter_schema_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_schema_statement")) return false;
    if (!nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    final int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_SCHEMA);
    // Pinned after SCHEMA; an incomplete statement still produces a node and returns true.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE));
    // Exactly one of RENAME TO or OWNER TO is required. Without either, the statement is still
    // completed, with an error.
    result_ = pinned_ && alter_schema_statement_3(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_SCHEMA_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_ALTER_SCHEMA_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ( rename_to_clause | owner_to_clause )
  private static boolean alter_schema_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_schema_statement_3")) return false;
    return alter_schema_statement_3_0(builder_, level_ + 1);
  }

  // rename_to_clause | owner_to_clause
  private static boolean alter_schema_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_schema_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // RENAME TO is tried first; OWNER TO is tried only after RENAME TO has rolled back.
    result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
