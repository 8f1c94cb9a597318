package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * These are recursive-descent rules for T-SQL DDL statements. Each rule returns true on a match.
 * Non-public helpers roll back their marker on failure and drop it on success, so they consume
 * nothing when they fail and add no node of their own.
 */
public class TsqlDdlParsing {
  public static boolean alter_assembly_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement")) return false;
    // This cheap check on the next token skips marker creation and error recording when the
    // statement cannot start here.
    if (!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The start offset is kept so the latest completed node can be recognised as beginning at this
    // same position.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Errors raised inside this section are recorded under the general section and resolved on
    // exit, using the pin state.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && consumeToken(builder_, TSQL_ASSEMBLY);
    // Once ALTER and ASSEMBLY have both matched, the statement is committed. Later failures are
    // reported as errors, and the marker is completed instead of rolled back, so the partial
    // statement still gets a node.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ASSEMBLY_REFERENCE));
    // pinned_ comes first and result_ last, so this clause is still parsed after an earlier part
    // failed. A missing reference thus yields one error, and the rest of the statement still
    // parses.
    result_ = pinned_ && report_error_(builder_, alter_assembly_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, alter_assembly_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, alter_assembly_statement_5(builder_, level_ + 1)) && result_;
    // report_error_ is omitted because the optional ADD FILE clause always returns true and has
    // nothing to report.
    result_ = pinned_ && alter_assembly_statement_6(builder_, level_ + 1) && result_;
    // Nothing is inspected unless every part matched. A failed or pinned parse always falls
    // through to rollback or done.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If a nested rule already closed a node of this type, or of a type extending it, starting at
    // the same offset, the outer marker is dropped. This avoids wrapping one statement node inside
    // another.
    if (last_ != null && last_.getStartOffset() == start_ &&
      TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_ALTER_ASSEMBLY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rollback happens only when the statement neither matched nor got past the pin. Input such
      // as ALTER TABLE is left untouched for other ALTER rules.
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_ALTER_ASSEMBLY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned but failed parse still returns true, so the caller treats the tokens as consumed
    // and does not try another alternative.
    return result_ || pinned_;
  }

  // [ FROM string | simple_expression ]
  private static boolean alter_assembly_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_3")) return false;
    // The clause is optional. Its result is ignored and true is always returned, so absence is
    // never an error.
    alter_assembly_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // FROM string | simple_expression
  private static boolean alter_assembly_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_assembly_statement_3_0_0(builder_, level_ + 1);
    // FROM string is tried first. Only if it fails, with its tokens rolled back, is a bare
    // expression tried.
    if (!result_) result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FROM string
  private static boolean alter_assembly_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FROM);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ WITH <client_assembly_option> [, ...n ] ]
  private static boolean alter_assembly_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_4")) return false;
    alter_assembly_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // WITH <client_assembly_option> [, ...n ]
  private static boolean alter_assembly_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_4_0")) return false;
    boolean result_ = false;
    // WITH is matched only together with at least one option. A WITH with no valid option is
    // rolled back whole, and the outer optional wrapper still succeeds.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && alter_assembly_option(builder_, level_ + 1);
    result_ = result_ && alter_assembly_statement_4_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [, ...n ]
  private static boolean alter_assembly_statement_4_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_4_0_2")) return false;
    // The offset is tracked to detect an iteration that consumes nothing.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!alter_assembly_statement_4_0_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds without moving the offset would loop forever. The guard reports
      // it and the loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_assembly_statement_4_0_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // , <client_assembly_option>
  private static boolean alter_assembly_statement_4_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_4_0_2_0")) return false;
    return alter_assembly_statement_4_0_2_0_0(builder_, level_ + 1);
  }

  // , <client_assembly_option>
  private static boolean alter_assembly_statement_4_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_4_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && alter_assembly_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ DROP FILE { ALL | logical_file_name [,...n] } ]
  private static boolean alter_assembly_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_5")) return false;
    alter_assembly_statement_5_0(builder_, level_ + 1);
    return true;
  }

  // DROP FILE { ALL | logical_file_name [,...n] }
  private static boolean alter_assembly_statement_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DROP);
    result_ = result_ && consumeToken(builder_, TSQL_FILE);
    // DROP FILE must be followed by ALL or a file name. Otherwise both keywords are rolled back
    // and the DROP FILE clause is treated as absent.
    result_ = result_ && alter_assembly_statement_5_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALL | logical_file_name [,...n]
  private static boolean alter_assembly_statement_5_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_5_0_2")) return false;
    return alter_assembly_statement_5_0_2_0(builder_, level_ + 1);
  }

  // ALL | logical_file_name [,...n]
  private static boolean alter_assembly_statement_5_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_5_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALL);
    // ALL is tried before a file name list. When the next token is ALL, the name list is never
    // attempted.
    if (!result_) result_ = alter_assembly_statement_5_0_2_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // logical_file_name [,...n]
  private static boolean alter_assembly_statement_5_0_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_5_0_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // At least one file name is required. Further names each need a leading comma.
    result_ = parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_LOGICAL_FILE_REFERENCE);
    result_ = result_ && alter_assembly_statement_5_0_2_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [,...n]
  private static boolean alter_assembly_statement_5_0_2_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_5_0_2_0_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!alter_assembly_statement_5_0_2_0_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_assembly_statement_5_0_2_0_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // , logical_file_name
  private static boolean alter_assembly_statement_5_0_2_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_5_0_2_0_1_1_0")) return false;
    return alter_assembly_statement_5_0_2_0_1_1_0_0(builder_, level_ + 1);
  }

  // , logical_file_name
  private static boolean alter_assembly_statement_5_0_2_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_5_0_2_0_1_1_0_0")) return false;
    boolean result_ = false;
    // The comma and the following element are matched as one unit. A trailing comma with no
    // element is rolled back and left for the caller.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_LOGICAL_FILE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ ADD FILE FROM assembly_file_source [,...n ] ]
  private static boolean alter_assembly_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_6")) return false;
    alter_assembly_statement_6_0(builder_, level_ + 1);
    return true;
  }

  // ADD FILE FROM assembly_file_source [,...n ]
  private static boolean alter_assembly_statement_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ADD);
    result_ = result_ && consumeToken(builder_, TSQL_FILE);
    result_ = result_ && consumeToken(builder_, TSQL_FROM);
    // ADD FILE FROM requires one source. Extra sources are comma-separated, and a failure anywhere
    // rolls back the whole clause.
    result_ = result_ && assembly_file_source(builder_, level_ + 1);
    result_ = result_ && alter_assembly_statement_6_0_4(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [,...n ]
  private static boolean alter_assembly_statement_6_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_6_0_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!alter_assembly_statement_6_0_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_assembly_statement_6_0_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // , assembly_file_source
  private static boolean alter_assembly_statement_6_0_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_6_0_4_0")) return false;
    return alter_assembly_statement_6_0_4_0_0(builder_, level_ + 1);
  }

  // , assembly_file_source
  private static boolean alter_assembly_statement_6_0_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_statement_6_0_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && assembly_file_source(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  public static boolean alter_asymmetric_key_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_asymmetric_key_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && consumeToken(builder_, TSQL_ASYMMETRIC);
    // The pin is placed after ASYMMETRIC, so ALTER alone, or ALTER followed by another keyword,
    // rolls back cleanly.
    pinned_ = result_; // pin = 2
    // A missing KEY is reported but does not stop parsing. The key reference and trailing clause
    // are still attempted.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_KEY));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_KEY_REFERENCE)) && result_;
    // The trailing clause is required here, unlike the optional clauses of ALTER ASSEMBLY. If it
    // is missing, result_ becomes false, but the pinned statement node is still completed.
    result_ = pinned_ && alter_asymmetric_key_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
      TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_ALTER_ASYMMETRIC_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_ALTER_ASYMMETRIC_KEY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // REMOVE PRIVATE KEY | <with private key...>
  private static boolean alter_asymmetric_key_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_asymmetric_key_statement_4")) return false;
    return alter_asymmetric_key_statement_4_0(builder_, level_ + 1);
  }

  // REMOVE PRIVATE KEY | <with private key...>
  private static boolean alter_asymmetric_key_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_asymmetric_key_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = alter_asymmetric_key_statement_4_0_0(builder_, level_ + 1);
    // REMOVE PRIVATE KEY is tried first. Its marker rolls back a partial match such as REMOVE
    // PRIVATE, so the WITH clause starts at the original position.
    if (!result_) result_ = with_private_key_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // REMOVE PRIVATE KEY
  private static boolean alter_asymmetric_key_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_asymmetric_key_statement_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_REMOVE);
    result_ = result_ && consumeToken(builder_, TSQL_PRIVATE);
    result_ = result_ && consumeToken(builder_, TSQL_KEY);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // <audit action> [ column list ]
  static boolean alter_audit_action(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_audit_action")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = audit_action(builder_, level_ + 1);
    result_ = result_ && alter_audit_action_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ column list ]
  private static boolean alter_audit_action_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_audit_action_1")) return false;
    // The column list is optional and its result is discarded. An audit action without a list
    // still matches.
    TsqlGeneratedParser.column_list_as_ref_list(builder_, level_ + 1);
    return true;
  }

  // <audit action> [, ...n] ON [class::]securable BY user_or_role ...
  static boolean alter_audit_action_specification(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_audit_action_specification")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Nothing here is pinned. If ON, BY or the principal is missing, the whole specification rolls
    // back and returns false.
    result_ = alter_audit_action(builder_, level_ + 1);
    result_ = result_ && alter_audit_action_specification_1(builder_, level_ + 1);
    result_ = result_ && on_securable_clause(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_BY);
    result_ = result_ && TsqlGeneratedParser.user_or_role_ref(builder_, level_ + 1);
    // The trailing part is required for a match. If it fails, everything parsed so far, including
    // BY, is rolled back.
    result_ = result_ && alter_audit_action_specification_5(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [, ...n]
  private static boolean alter_audit_action_specification_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_audit_action_specification_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!alter_audit_action_specification_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_audit_action_specification_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // , <audit action>
  private static boolean alter_audit_action_specification_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_audit_action_specification_1_0")) return false;
    return alter_audit_action_specification_1_0_0(builder_, level_ + 1);
  }

  // , <audit action>
  private static boolean alter_audit_action_specification_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_audit_action_specification_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && alter_audit_action(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
