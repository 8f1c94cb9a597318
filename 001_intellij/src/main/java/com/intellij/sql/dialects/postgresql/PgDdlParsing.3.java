package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;

/**
 * Parsing rules for PostgreSQL DDL statements. Each method returns true when its rule matched and
 * leaves the builder after the consumed tokens. An unpinned failure rolls its marker back, so the
 * caller can try the next alternative from the same position. level_ grows by one per nested call
 * and is passed to recursion_guard_; when the guard refuses, the rule fails without consuming
 * anything.
 */
public class PgDdlParsing {
  // DROP (DEFAULT | NOT NULL | CONSTRAINT constraint_reference (RESTRICT | CASCADE)?)
  private static boolean alter_domain_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // DROP commits nothing by itself: if no DEFAULT, NOT NULL or CONSTRAINT follows, the rollback
    // also un-consumes DROP so the sibling SET and ADD branches start clean.
    result_ = consumeToken(builder_, PgTypes.PG_DROP);
    result_ = result_ && alter_domain_statement_3_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (DEFAULT | NOT NULL | CONSTRAINT constraint_reference (RESTRICT | CASCADE)?)
  private static boolean alter_domain_statement_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_0_1")) return false;
    return alter_domain_statement_3_0_0_1_0(builder_, level_ + 1);
  }

  // DEFAULT | NOT NULL | CONSTRAINT constraint_reference (RESTRICT | CASCADE)?
  private static boolean alter_domain_statement_3_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_DEFAULT);
    // Each alternative starts with a different keyword, so at most one can match and the order of
    // these tries does not change the result.
    if (!result_) result_ = alter_domain_statement_3_0_0_1_0_1(builder_, level_ + 1);
    if (!result_) result_ = alter_domain_statement_3_0_0_1_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NOT NULL
  private static boolean alter_domain_statement_3_0_0_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_0_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_NOT);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_NULL);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // CONSTRAINT constraint_reference (RESTRICT | CASCADE)?
  private static boolean alter_domain_statement_3_0_0_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_0_1_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_CONSTRAINT);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CONSTRAINT_REFERENCE);
    // This always succeeds because the RESTRICT/CASCADE suffix is optional, so a bare "CONSTRAINT
    // name" is accepted.
    result_ = result_ && alter_domain_statement_3_0_0_1_0_2_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (RESTRICT | CASCADE)?
  private static boolean alter_domain_statement_3_0_0_1_0_2_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_0_1_0_2_2")) return false;
    // Optional part: the inner rule rolls back its own marker on a miss, so ignoring its result
    // and returning true consumes nothing when neither keyword is present.
    alter_domain_statement_3_0_0_1_0_2_2_0(builder_, level_ + 1);
    return true;
  }

  // RESTRICT | CASCADE
  private static boolean alter_domain_statement_3_0_0_1_0_2_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_0_1_0_2_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_RESTRICT);
    if (!result_) result_ = consumeToken(builder_, PgTypes.PG_CASCADE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SET (DEFAULT simple_expression | NOT NULL | SCHEMA schema_reference)
  private static boolean alter_domain_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && alter_domain_statement_3_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DEFAULT simple_expression | NOT NULL | SCHEMA schema_reference
  private static boolean alter_domain_statement_3_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_1_1")) return false;
    return alter_domain_statement_3_0_1_1_0(builder_, level_ + 1);
  }

  // DEFAULT simple_expression | NOT NULL | SCHEMA schema_reference
  private static boolean alter_domain_statement_3_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_domain_statement_3_0_1_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_domain_statement_3_0_1_1_0_1(builder_, level_ + 1);
    if (!result_) result_ = alter_domain_statement_3_0_1_1_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DEFAULT simple_expression
  private static boolean alter_domain_statement_3_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_1_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_DEFAULT);
    // The default value is parsed as a simple expression only, not a full statement-level
    // expression.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NOT NULL
  private static boolean alter_domain_statement_3_0_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_1_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_NOT);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_NULL);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SCHEMA schema_reference
  private static boolean alter_domain_statement_3_0_1_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_1_1_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_SCHEMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ADD domain_constraint
  private static boolean alter_domain_statement_3_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_ADD);
    result_ = result_ && domain_constraint(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ALTER FOREIGN DATA WRAPPER foreign_data_wrapper_reference (owner_to_clause | (VALIDATOR function_reference | NO VALIDATOR)? options_clause?)
  public static boolean alter_foreign_data_wrapper_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement")) return false;
    // Cheap look-ahead so a non-ALTER token fails before any marker or error section is opened.
    if (!nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // Offset captured before marking, for the duplicate-node check below.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_FOREIGN);
    // Pin point: once ALTER FOREIGN are both consumed, the statement is committed. Later failures
    // are reported as errors inside this node instead of rolling back, and the method returns
    // true.
    pinned_ = result_; // pin = 2
    // Here pinned_ equals result_, so this only attempts DATA when ALTER FOREIGN matched.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PgTypes.PG_DATA));
    // pinned_ is tested before result_ so that WRAPPER is still consumed after a missing DATA.
    // Parsing continues past the gap, and report_error_ records it.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PgTypes.PG_WRAPPER)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_FOREIGN_DATA_WRAPPER_REFERENCE))
              && result_;
    // The trailing part is not wrapped in report_error_; failures are still collected by the error
    // section closed below.
    result_ = pinned_ && alter_foreign_data_wrapper_statement_5(builder_, level_ + 1) && result_;
    // If a child already closed a node of this statement type, or a subtype, starting at the same
    // offset, this marker is dropped so that node is not wrapped in a duplicate.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_FOREIGN_DATA_WRAPPER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_ALTER_FOREIGN_DATA_WRAPPER_STATEMENT);
    }
    // The error section may change the result. Returning pinned_ as well keeps the caller from
    // trying other statements on text already claimed here.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (owner_to_clause | (VALIDATOR function_reference | NO VALIDATOR)? options_clause?)
  private static boolean alter_foreign_data_wrapper_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5")) return false;
    return alter_foreign_data_wrapper_statement_5_0(builder_, level_ + 1);
  }

  // owner_to_clause | (VALIDATOR function_reference | NO VALIDATOR)? options_clause?
  private static boolean alter_foreign_data_wrapper_statement_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // owner_to_clause must be tried first. The other alternative consists only of optional parts
    // and so matches even empty input; if it came first, OWNER TO would never be reached.
    result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_foreign_data_wrapper_statement_5_0_1(builder_, level_ + 1);
    // Reached only when a recursion guard refuses, since the second alternative cannot otherwise
    // fail.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (VALIDATOR function_reference | NO VALIDATOR)? options_clause?
  private static boolean alter_foreign_data_wrapper_statement_5_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Both parts return true unless a recursion guard refuses, so this sequence also accepts no
    // tokens at all.
    result_ = alter_foreign_data_wrapper_statement_5_0_1_0(builder_, level_ + 1);
    result_ = result_ && alter_foreign_data_wrapper_statement_5_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (VALIDATOR function_reference | NO VALIDATOR)?
  private static boolean alter_foreign_data_wrapper_statement_5_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5_0_1_0")) return false;
    alter_foreign_data_wrapper_statement_5_0_1_0_0(builder_, level_ + 1);
    return true;
  }

  // VALIDATOR function_reference | NO VALIDATOR
  private static boolean alter_foreign_data_wrapper_statement_5_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_foreign_data_wrapper_statement_5_0_1_0_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_foreign_data_wrapper_statement_5_0_1_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // VALIDATOR function_reference
  private static boolean alter_foreign_data_wrapper_statement_5_0_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5_0_1_0_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_VALIDATOR);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NO VALIDATOR
  private static boolean alter_foreign_data_wrapper_statement_5_0_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5_0_1_0_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PgTypes.PG_NO);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_VALIDATOR);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // options_clause?
  private static boolean alter_foreign_data_wrapper_statement_5_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_foreign_data_wrapper_statement_5_0_1_1")) return false;
    // The result is ignored: options_clause is optional here and is expected to roll itself back
    // on a miss.
    options_clause(builder_, level_ + 1);
    return true;
  }

  // function_action+ RESTRICT? | rename_to_clause | owner_to_clause | SET SCHEMA schema_reference
  static boolean alter_function_instruction(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_function_instruction")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first match wins. An action list is tried first, and
    // RESTRICT is only accepted after at least one action.
    result_ = alter_function_instruction_0(builder_, level_ + 1);
    if (!result_) result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_function_instruction_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // function_action+ RESTRICT?
  private static boolean alter_function_instruction_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_function_instruction_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_function_instruction_0_0(builder_, level_ + 1);
    result_ = result_ && alter_function_instruction_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // function_action+
  private static boolean alter_function_instruction_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_function_instruction_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // One-or-more loop: the first function_action is required, and later ones are taken until one
    // fails.
    result_ = function_action(builder_, level_ + 1);
    int offset_ = builder_.getCurrentOffset();
    while (result_) {
      if (!function_action(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A function_action that succeeds without moving the offset would loop forever. The guard
      // reports it and the loop stops, keeping what was already parsed.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_function_instruction_0_0");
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

  // RESTRICT?
  private static boolean alter_function_instruction_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_function_instruction_0_1")) return false;
    // RESTRICT is optional, so a miss still yields true.
    consumeToken(builder_, PgTypes.PG_RESTRICT);
    return true;
  }

  // SET SCHEMA schema_reference
  private static boolean alter_function_instruction_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_function_instruction_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // SET must be followed by SCHEMA here. Any other SET form is left to function_action, which is
    // tried earlier.
    result_ = consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_SCHEMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ALTER FUNCTION function_reference function_prototype alter_function_instruction
  public static boolean alter_function_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_function_statement")) return false;
    if (!nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PgTypes.PG_ALTER);
    result_ = result_ && consumeToken(builder_, PgTypes.PG_FUNCTION);
    // Pin after ALTER FUNCTION: a missing reference, prototype or instruction after this point
    // becomes an error inside the statement instead of a rollback.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE));
    // The prototype is still parsed when the reference failed, because pinned_ is checked before
    // result_.
    result_ = pinned_ && report_error_(builder_, function_prototype(builder_, level_ + 1)) && result_;
    // The instruction is required; when none of its forms match, the statement is still closed but
    // the failure is recorded.
    result_ = pinned_ && alter_function_instruction(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_FUNCTION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_ALTER_FUNCTION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
