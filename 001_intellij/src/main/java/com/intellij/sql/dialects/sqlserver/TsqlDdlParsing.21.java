package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Column-level DDL rules for T-SQL: column definitions, their options and inline constraints. Each
 * method takes the builder and the nesting depth, and returns false at once when recursion_guard_
 * rejects that depth. On failure, a method that was not pinned rolls its marker back, so the
 * caller sees the tokens unconsumed.
 */
public class TsqlDdlParsing {
  public static boolean column_check_constraint_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_check_constraint_definition")) return false;
    // Quick reject. Only CHECK or CONSTRAINT can start this rule; anything else fails before a
    // marker is made.
    if (!nextTokenIs(builder_, TSQL_CHECK) && !nextTokenIs(builder_, TSQL_CONSTRAINT)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_+1);
    result_ = result_ && check_clause(builder_, level_+1);
    // pinned_ equals result_ here, so a failed check clause rolls back the whole definition.
    pinned_ = result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_COLUMN_CHECK_CONSTRAINT_DEFINITION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean column_default_constraint_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_default_constraint_definition")) return false;
    if (!nextTokenIs(builder_, TSQL_CONSTRAINT) && !nextTokenIs(builder_, TSQL_DEFAULT)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_+1);
    result_ = result_ && default_clause(builder_, level_+1);
    // pinned_ equals result_, so failure rolls back and column_option can try the next
    // CONSTRAINT-led alternative.
    pinned_ = result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_COLUMN_DEFAULT_CONSTRAINT_DEFINITION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean column_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_definition")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // The lookahead stops a table-level CONSTRAINT, KEY or INDEX item from being taken as a column
    // named by that keyword.
    result_ = column_name_condition(builder_, level_+1);
    result_ = result_ && parseIdentifier(builder_, level_+1);
    // Pinned once the column name is read. A bad or missing tail then still yields a
    // COLUMN_DEFINITION node and returns true, instead of rolling back the name.
    pinned_ = result_;
    result_ = result_ && column_definition_2(builder_, level_+1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_COLUMN_DEFINITION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (xml_columnset_column_tail | computed_column_tail | regular_column_tail)
  private static boolean column_definition_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_definition_2")) return false;
    return column_definition_2_0(builder_, level_+1);
  }

  // xml_columnset_column_tail | computed_column_tail | regular_column_tail
  private static boolean column_definition_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_definition_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // First match wins. The XML column set and computed forms are tried before the regular tail.
    result_ = xml_columnset_column_tail(builder_, level_+1);
    if (!result_) result_ = computed_column_tail(builder_, level_+1);
    if (!result_) result_ = regular_column_tail(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean column_foreign_key_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_foreign_key_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // No pin. Any failed step rolls back everything, including a CONSTRAINT name, so later
    // alternatives in column_option see it again.
    result_ = constraint_name(builder_, level_+1);
    result_ = result_ && column_foreign_key_definition_1(builder_, level_+1);
    result_ = result_ && foreign_key_references_clause(builder_, level_+1);
    if (result_) {
      marker_.done(TSQL_COLUMN_FOREIGN_KEY_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // (foreign_keyword key_keyword)?
  private static boolean column_foreign_key_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_foreign_key_definition_1")) return false;
    column_foreign_key_definition_1_0(builder_, level_+1);
    return true;
  }

  // foreign_keyword key_keyword
  private static boolean column_foreign_key_definition_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_foreign_key_definition_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // FOREIGN KEY is optional. If FOREIGN is not followed by KEY, both are rolled back, and the
    // references clause starts at FOREIGN.
    result_ = consumeToken(builder_, TSQL_FOREIGN);
    result_ = result_ && consumeToken(builder_, TSQL_KEY);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean column_identity_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_identity_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_IDENTITY)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_IDENTITY);
    // After IDENTITY is consumed the clause is committed. Errors in the rest are recorded and the
    // node is still completed.
    pinned_ = result_; // pin = 1
    // The parenthesised part is optional, so column_identity_clause_1 always returns true. result_
    // stays true here whenever IDENTITY matched.
    result_ = result_ && report_error_(builder_, column_identity_clause_1(builder_, level_+1));
    // pinned_ comes first so NOT FOR REPLICATION is still tried after an earlier error. result_
    // comes last so that error is kept.
    result_ = pinned_ && column_identity_clause_2(builder_, level_+1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_COLUMN_IDENTITY_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (LEFT_PAREN NUMBER COMMA NUMBER RIGHT_PAREN)?
  private static boolean column_identity_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_identity_clause_1")) return false;
    column_identity_clause_1_0(builder_, level_+1);
    return true;
  }

  // LEFT_PAREN NUMBER COMMA NUMBER RIGHT_PAREN
  private static boolean column_identity_clause_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_identity_clause_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Both seed and increment are required. A partial list such as "(1)" is rolled back whole, and
    // the optional wrapper then matches nothing.
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && parseNumber(builder_, level_+1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseNumber(builder_, level_+1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // not_for_replication?
  private static boolean column_identity_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_identity_clause_2")) return false;
    not_for_replication(builder_, level_+1);
    return true;
  }

  static boolean column_key_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_key_tail")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Both parts are optional, so this always succeeds unless the recursion guard rejects the
    // depth.
    result_ = column_key_tail_0(builder_, level_+1);
    result_ = result_ && column_key_tail_1(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (clustered_keyword | nonclustered_keyword)?
  private static boolean column_key_tail_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_key_tail_0")) return false;
    column_key_tail_0_0(builder_, level_+1);
    return true;
  }

  // clustered_keyword | nonclustered_keyword
  private static boolean column_key_tail_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_key_tail_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CLUSTERED);
    if (!result_) result_ = consumeToken(builder_, TSQL_NONCLUSTERED);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (with_keyword fillfactor_keyword OP_EQ NUMBER |
  //                                        index_with_options_clause)?
  private static boolean column_key_tail_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_key_tail_1")) return false;
    column_key_tail_1_0(builder_, level_+1);
    return true;
  }

  // with_keyword fillfactor_keyword OP_EQ NUMBER |
  //                                                                   index_with_options_clause
  private static boolean column_key_tail_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_key_tail_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITH FILLFACTOR = n is tried first. If WITH is followed by anything else, it is rolled back
    // and index_with_options_clause starts from WITH.
    result_ = column_key_tail_1_0_0(builder_, level_+1);
    if (!result_) result_ = index_with_options_clause(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // with_keyword fillfactor_keyword OP_EQ NUMBER
  private static boolean column_key_tail_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_key_tail_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_FILLFACTOR);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  static boolean column_name_condition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_name_condition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = column_name_condition_0(builder_, level_+1);
    result_ = result_ && constraint_name_condition(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // !(constraint_keyword | key_keyword | index_keyword)
  private static boolean column_name_condition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_name_condition_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The NOT section keeps errors raised inside the probe from being reported as errors of the
    // column.
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // Negative lookahead. The keyword alternatives are only probed. The marker below is always
    // rolled back, so no token is consumed whatever the outcome. The result is true only when the
    // next token is not CONSTRAINT, KEY or INDEX.
    result_ = !column_name_condition_0_0(builder_, level_+1);
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // constraint_keyword | key_keyword | index_keyword
  private static boolean column_name_condition_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_name_condition_0_0")) return false;
    return column_name_condition_0_0_0(builder_, level_+1);
  }

  // constraint_keyword
  //                                                                             | key_keyword
  //                                                                             | index_keyword
  private static boolean column_name_condition_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_name_condition_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CONSTRAINT);
    if (!result_) result_ = consumeToken(builder_, TSQL_KEY);
    if (!result_) result_ = consumeToken(builder_, TSQL_INDEX);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean column_not_null_constraint_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_not_null_constraint_definition")) return false;
    if (!nextTokenIs(builder_, TSQL_NOT)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_NOT);
    result_ = result_ && consumeToken(builder_, TSQL_NULL);
    // Pinned only when both NOT and NULL matched. Otherwise the NOT is rolled back.
    pinned_ = result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_COLUMN_NOT_NULL_CONSTRAINT_DEFINITION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean column_nullable_constraint_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_nullable_constraint_definition")) return false;
    if (!nextTokenIs(builder_, TSQL_NULL)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_NULL);
    // pinned_ is never set in this rule, so the outcome depends only on consuming NULL.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_COLUMN_NULLABLE_CONSTRAINT_DEFINITION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  static boolean column_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Ordered choice: the first alternative that succeeds ends the option. Several alternatives
    // may start with CONSTRAINT. Each one that fails rolls back, so the next one sees the same
    // tokens.
    result_ = consumeToken(builder_, TSQL_FILESTREAM);
    if (!result_) result_ = collate_clause(builder_, level_+1);
    if (!result_) result_ = column_nullable_constraint_definition(builder_, level_+1);
    if (!result_) result_ = column_not_null_constraint_definition(builder_, level_+1);
    if (!result_) result_ = column_default_constraint_definition(builder_, level_+1);
    if (!result_) result_ = column_identity_clause(builder_, level_+1);
    // A UNIQUE or PRIMARY KEY constraint may be followed by an optional partition clause, which
    // never makes the option fail.
    if (!result_) result_ = column_option_6(builder_, level_+1);
    if (!result_) result_ = column_option_7(builder_, level_+1);
    if (!result_) result_ = column_foreign_key_definition(builder_, level_+1);
    if (!result_) result_ = column_check_constraint_definition(builder_, level_+1);
    if (!result_) result_ = consumeToken(builder_, TSQL_ROWGUIDCOL);
    if (!result_) result_ = consumeToken(builder_, TSQL_SPARSE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // column_unique_constraint_definition on_partition_scheme_clause?
  private static boolean column_option_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_option_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = column_unique_constraint_definition(builder_, level_+1);
    result_ = result_ && column_option_6_1(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // on_partition_scheme_clause?
  private static boolean column_option_6_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_option_6_1")) return false;
    on_partition_scheme_clause(builder_, level_+1);
    return true;
  }

  // column_primary_key_definition on_partition_scheme_clause?
  private static boolean column_option_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_option_7")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = column_primary_key_definition(builder_, level_+1);
    result_ = result_ && column_option_7_1(builder_, level_+1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // on_partition_scheme_clause?
  private static boolean column_option_7_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_option_7_1")) return false;
    on_partition_scheme_clause(builder_, level_+1);
    return true;
  }

  public static boolean column_primary_key_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_primary_key_definition")) return false;
    if (!nextTokenIs(builder_, TSQL_CONSTRAINT) && !nextTokenIs(builder_, TSQL_PRIMARY)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_+1);
    result_ = result_ && consumeToken(builder_, TSQL_PRIMARY);
    // Pinned after PRIMARY. A missing KEY is passed through report_error_, and the key tail is
    // still parsed.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_KEY));
    // The tail runs even when KEY failed, because pinned_ is checked first. result_ is last so the
    // KEY error survives.
    result_ = pinned_ && column_key_tail(builder_, level_+1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_COLUMN_PRIMARY_KEY_DEFINITION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
