package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;

@SuppressWarnings({"SimplifiableIfStatement", "UnnecessaryLocalVariable"})
public class PgDdlParsing {
  // This matches exactly one of CASCADE or RESTRICT and builds no node. An empty input or any
  // other token returns false and consumes nothing.
  static boolean cascade_restrict(PsiBuilder builder_, int level_) {
    // Every nested call passes level_ + 1, so the guard sees the current nesting depth and can
    // refuse to recurse further.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "cascade_restrict")) return false;
    // The precheck rejects every other token before a marker is created.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CASCADE) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_RESTRICT)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CASCADE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RESTRICT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * constraint_name CHECK '(' expression ')' constraint_attributes
   */
  public static boolean check_constraint_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "check_constraint_definition")) return false;
    // A fast precheck needs no marker. Both tokens are allowed because the rule may start with a
    // CONSTRAINT name or directly with CHECK.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CHECK) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CHECK);
    // The rule pins on CHECK. From here on, a failure still completes the node and makes the
    // method return true, so column_constraint will not try the remaining alternatives.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN));
    // Once pinned, each later step uses "pinned_ && report_error_(...) && result_", so the call
    // runs even when an earlier step failed. The expression, ')' and attributes are therefore
    // still parsed after a missing '(', and each gap gets its own error.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN)) && result_;
    result_ = pinned_ && constraint_attributes(builder_, level_ + 1) && result_;
    // The marker is rolled back only when nothing matched and the rule never pinned. A pinned
    // partial parse is kept as a PG_CHECK_CONSTRAINT_DEFINITION node so that error recovery has a
    // node to attach to.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CHECK_CONSTRAINT_DEFINITION);
    }
    // The section exit can change result_. The pinned flag is passed so that errors recorded
    // inside the section are kept rather than discarded.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned rule reports success to its caller even if a later part failed. This stops the
    // caller from backtracking over the tokens already consumed.
    return result_ || pinned_;
  }

  public static boolean column_alias_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_alias_definition")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1);
    // The latest done marker is read only after a successful parse. A failed parse leaves last_
    // null, so the node check is skipped and the method falls through to rollback.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // The identifier parser may already have closed a node at this same offset whose type extends
    // PG_COLUMN_ALIAS_DEFINITION. In that case the outer marker is dropped so the alias is not
    // wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_
        && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_COLUMN_ALIAS_DEFINITION)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PgTypes.PG_COLUMN_ALIAS_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /**
   * '(' column_alias_definition (',' column_alias_definition)* ')'
   */
  static boolean column_alias_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_alias_list")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, column_alias_definition(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, column_alias_list_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // The list is dropped, not completed, so it adds no node of its own. The alias definitions
      // become children of the enclosing node.
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' column_alias_definition)*
  private static boolean column_alias_list_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_alias_list_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (column_alias_list_2_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeds without advancing the offset, the loop would never end. The guard
      // records that and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "column_alias_list_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' column_alias_definition
  private static boolean column_alias_list_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_alias_list_2_0")) return false;
    return column_alias_list_2_0_0(builder_, level_ + 1);
  }

  // ',' column_alias_definition
  private static boolean column_alias_list_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_alias_list_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // This repetition pins on the comma. For "(a, )" the comma stays consumed, the missing alias
    // is reported, and the next iteration ends the loop at ')'.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    pinned_ = result_;
    result_ = result_ && column_alias_definition(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // The alternatives are tried in order and the first success wins. Because the pinned ones return
  // true once their keyword is consumed, reordering them changes which node a shared CONSTRAINT
  // prefix ends up in.
  static boolean column_constraint(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_constraint")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // default_constraint_definition is tried first. Any CONSTRAINT prefix it consumes is rolled
    // back on failure before the next alternative runs.
    result_ = default_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = column_not_null_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = column_nullable_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = check_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = column_unique_constraint_definition(builder_, level_ + 1);
    if (!result_) result_ = column_primary_key_definition(builder_, level_ + 1);
    if (!result_) result_ = column_foreign_key_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean column_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The rule has no pin. A column with a missing or invalid type rolls back entirely and
    // produces no PG_COLUMN_DEFINITION node.
    result_ = SqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1);
    result_ = result_ && type_element(builder_, level_ + 1);
    // This step always succeeds, so a column with zero constraints is valid.
    result_ = result_ && column_definition_2(builder_, level_ + 1);
    if (result_) {
      marker_.done(PgTypes.PG_COLUMN_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // (column_constraint)*
  private static boolean column_definition_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_definition_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    // The loop stops at the first token that starts no known constraint, leaving that token for
    // the caller.
    while (column_constraint(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "column_definition_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // constraint_name foreign_key_references_clause constraint_attributes
  public static boolean column_foreign_key_definition(PsiBuilder builder_, int level_) {
    // The foreign-key rule has no pin. A failed REFERENCES clause rolls back fully so that nothing
    // partial is left behind.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_foreign_key_definition")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_REFERENCES))
      return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && foreign_key_references_clause(builder_, level_ + 1);
    result_ = result_ && constraint_attributes(builder_, level_ + 1);
    if (result_) {
      marker_.done(PgTypes.PG_COLUMN_FOREIGN_KEY_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  public static boolean column_not_null_constraint_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_not_null_constraint_definition")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_NOT))
      return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // NOT pins the rule. "NOT" without NULL still produces a
    // PG_COLUMN_NOT_NULL_CONSTRAINT_DEFINITION node with an error reported for NULL.
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOT);
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL));
    result_ = pinned_ && constraint_attributes(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_COLUMN_NOT_NULL_CONSTRAINT_DEFINITION);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean column_nullable_constraint_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_nullable_constraint_definition")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_NULL))
      return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    // NULL alone pins this rule. It is tried after the NOT NULL rule, so a leading NOT never
    // reaches it.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL);
    pinned_ = result_;
    result_ = result_ && constraint_attributes(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_COLUMN_NULLABLE_CONSTRAINT_DEFINITION);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean column_primary_key_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_primary_key_definition")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_PRIMARY))
      return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PRIMARY);
    pinned_ = result_;
    // PRIMARY pins the rule. A missing KEY is reported but the node is still built.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_KEY));
    result_ = pinned_ && constraint_attributes(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_COLUMN_PRIMARY_KEY_DEFINITION);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * all_privileges column_list_as_ref_list |
   * privilege_column column_list_as_ref_list (',' privilege_column column_list_as_ref_list)*
   */
  static boolean column_privileges(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_privileges")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The all_privileges form is tried before the list of single privileges. On failure it rolls
    // back, so the list form starts from the same token.
    result_ = column_privileges_0(builder_, level_ + 1);
    if (!result_) result_ = column_privileges_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // all_privileges column_list_as_ref_list
  private static boolean column_privileges_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_privileges_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = all_privileges(builder_, level_ + 1);
    // Both parts must match. A bare all_privileges without a column list is rolled back so the
    // second alternative can try.
    result_ = result_ && PgGeneratedParser.column_list_as_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // privilege_column column_list_as_ref_list (',' privilege_column column_list_as_ref_list)*
  private static boolean column_privileges_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_privileges_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = privilege_column(builder_, level_ + 1);
    result_ = result_ && PgGeneratedParser.column_list_as_ref_list(builder_, level_ + 1);
    result_ = result_ && column_privileges_1_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (',' privilege_column column_list_as_ref_list)*
  private static boolean column_privileges_1_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_privileges_1_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (column_privileges_1_2_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "column_privileges_1_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' privilege_column column_list_as_ref_list
  private static boolean column_privileges_1_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_privileges_1_2_0")) return false;
    return column_privileges_1_2_0_0(builder_, level_ + 1);
  }

  // ',' privilege_column  column_list_as_ref_list
  private static boolean column_privileges_1_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_privileges_1_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This repetition has no pin. A trailing comma with no privilege after it is rolled back and
    // left unconsumed, and the loop ends.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && privilege_column(builder_, level_ + 1);
    result_ = result_ && PgGeneratedParser.column_list_as_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean column_unique_constraint_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_unique_constraint_definition")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_UNIQUE))
      return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    // UNIQUE pins the rule, and the attributes that follow are optional only as far as
    // constraint_attributes allows.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UNIQUE);
    pinned_ = result_;
    result_ = result_ && constraint_attributes(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_COLUMN_UNIQUE_CONSTRAINT_DEFINITION);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * INITIALLY (DEFERRED | IMMEDIATE) | constraint_attribute_1
   */
  static boolean constraint_attribute(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "constraint_attribute")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = constraint_attribute_0(builder_, level_ + 1);
    if (!result_) result_ = constraint_attribute_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // INITIALLY (DEFERRED | IMMEDIATE)
  private static boolean constraint_attribute_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "constraint_attribute_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // INITIALLY without DEFERRED or IMMEDIATE rolls back, so INITIALLY stays unconsumed and
    // constraint_attribute_1 is tried from the same token.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INITIALLY);
    result_ = result_ && constraint_attribute_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (DEFERRED | IMMEDIATE)
  private static boolean constraint_attribute_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "constraint_attribute_0_1")) return false;
    return constraint_attribute_0_1_0(builder_, level_ + 1);
  }

  // DEFERRED | IMMEDIATE
  private static boolean constraint_attribute_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "constraint_attribute_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Exactly one of DEFERRED or IMMEDIATE is accepted.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFERRED);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IMMEDIATE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }
}
