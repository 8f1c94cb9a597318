package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

/**
 * Recursive-descent rules for T-SQL DDL over a PsiBuilder. Each rule passes level_ + 1 to its
 * callees, and returns false when recursion_guard_ rejects the level. A rule that fails rolls its
 * marker back, so a failed rule consumes no tokens.
 */
public class TsqlDdlParsing {
  public static boolean alter_fulltext_catalog_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_catalog_statement")) return false;
    // This is a cheap first-token check before any marker or error section is opened, so a
    // non-ALTER input costs nothing.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // This records the start offset, which is later compared with the latest finished node.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // Expected-token errors from the whole statement are gathered in this section and resolved at
    // exit together with pinned_.
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && alter_fulltext_catalog_statement_1(builder_, level_ + 1);
    // Once ALTER FULLTEXT CATALOG has matched, the statement is pinned. From here on, later
    // failures are reported as errors inside this statement instead of rolling back to let another
    // rule try.
    pinned_ = result_;
    // report_error_ records a missing reference without stopping the statement, because the
    // statement is already pinned.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FULLTEXT_CATALOG_REFERENCE));
    // Order matters: result_ comes last so the action clause is still parsed after a bad or
    // missing catalog reference. Only pinned_ gates it, so one error does not hide what follows.
    result_ = pinned_ && alter_fulltext_catalog_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the last finished node starts where this statement starts and its type extends the
    // statement type, that node already covers the input. The marker is dropped so the same text
    // is not wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_FULLTEXT_CATALOG_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Nothing past the prefix matched, so every consumed token is restored and no node is left
      // behind.
      marker_.rollbackTo();
    }
    else {
      // A node is still made when pinned_ is true and result_ is false, so the partial statement
      // and its errors stay under one element.
      marker_.done(TsqlTypes.TSQL_ALTER_FULLTEXT_CATALOG_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement reports success even when later parts failed, so the caller does not try
    // other alternatives over the same ALTER.
    return result_ || pinned_;
  }

  private static boolean alter_fulltext_catalog_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_catalog_statement_1")) return false;
    return alter_fulltext_catalog_statement_1_0(builder_, level_ + 1);
  }

  private static boolean alter_fulltext_catalog_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_catalog_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Both keywords are required. If CATALOG is missing, FULLTEXT is restored, the statement is
    // never pinned, and the outer rollback also restores ALTER.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FULLTEXT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CATALOG);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_fulltext_catalog_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_catalog_statement_3")) return false;
    return alter_fulltext_catalog_statement_3_0(builder_, level_ + 1);
  }

  private static boolean alter_fulltext_catalog_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_catalog_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This is an ordered choice: REBUILD [WITH ACCENT_SENSITIVITY = on_off], then REORGANIZE, then
    // AS DEFAULT. The first match wins, and a failed alternative consumes nothing.
    result_ = alter_fulltext_catalog_statement_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_REORGANIZE);
    if (!result_) result_ = alter_fulltext_catalog_statement_3_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_fulltext_catalog_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_catalog_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_REBUILD);
    result_ = result_ && alter_fulltext_catalog_statement_3_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_fulltext_catalog_statement_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_catalog_statement_3_0_0_1")) return false;
    // The WITH clause is optional. Its result is ignored, and on failure its own rollback leaves
    // the input untouched.
    alter_fulltext_catalog_statement_3_0_0_1_0(builder_, level_ + 1);
    return true;
  }

  private static boolean alter_fulltext_catalog_statement_3_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_catalog_statement_3_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITH ACCENT_SENSITIVITY = on_off must match in full. A lone WITH is restored rather than
    // half-consumed.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ACCENT_SENSITIVITY);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_fulltext_catalog_statement_3_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_catalog_statement_3_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AS);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DEFAULT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // enable_disable
  //  | alter_fulltext_index_instruction_1
  //  | alter_fulltext_index_instruction_2
  //  | alter_fulltext_index_instruction_3
  //  | alter_fulltext_index_instruction_4
  //  | alter_fulltext_index_instruction_5
  //  | alter_fulltext_index_instruction_6
  //  ;
  static boolean alter_fulltext_index_instruction(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in this order and the first success wins. A later alternative that
    // shares a prefix with an earlier one is reached only if the earlier one fails.
    result_ = enable_disable(builder_, level_ + 1);
    if (!result_) result_ = alter_fulltext_index_instruction_1(builder_, level_ + 1);
    if (!result_) result_ = alter_fulltext_index_instruction_2(builder_, level_ + 1);
    if (!result_) result_ = alter_fulltext_index_instruction_3(builder_, level_ + 1);
    if (!result_) result_ = alter_fulltext_index_instruction_4(builder_, level_ + 1);
    if (!result_) result_ = alter_fulltext_index_instruction_5(builder_, level_ + 1);
    if (!result_) result_ = alter_fulltext_index_instruction_6(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SET CHANGE_TRACKING (MANUAL|AUTO|OFF)
  private static boolean alter_fulltext_index_instruction_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SET);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CHANGE_TRACKING);
    result_ = result_ && alter_fulltext_index_instruction_1_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_fulltext_index_instruction_1_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_1_2")) return false;
    return alter_fulltext_index_instruction_1_2_0(builder_, level_ + 1);
  }

  private static boolean alter_fulltext_index_instruction_1_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_1_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Exactly one of MANUAL, AUTO or OFF must follow SET CHANGE_TRACKING, or SET is restored too.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MANUAL);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AUTO);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OFF);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ADD '(' reference_short (TYPE COLUMN reference_short)? (language_clause (',' language_clause)*)? ')' (WITH NO POPULATION)?
  private static boolean alter_fulltext_index_instruction_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ADD);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
    // The first column reference is mandatory. The TYPE COLUMN part and the language list after it
    // are optional.
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    result_ = result_ && alter_fulltext_index_instruction_2_3(builder_, level_ + 1);
    // This always succeeds. When present, the list is one language_clause followed by any number
    // of comma-separated ones.
    result_ = result_ && alter_fulltext_index_instruction_2_4(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN);
    // This is optional and always succeeds, so only a missing RIGHT_PAREN can fail the ADD
    // alternative after the column.
    result_ = result_ && alter_fulltext_index_instruction_2_6(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_fulltext_index_instruction_2_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_2_3")) return false;
    alter_fulltext_index_instruction_2_3_0(builder_, level_ + 1);
    return true;
  }

  private static boolean alter_fulltext_index_instruction_2_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_2_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TYPE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COLUMN);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_fulltext_index_instruction_2_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_2_4")) return false;
    alter_fulltext_index_instruction_2_4_0(builder_, level_ + 1);
    return true;
  }

  private static boolean alter_fulltext_index_instruction_2_4_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_2_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParser.language_clause(builder_, level_ + 1);
    result_ = result_ && alter_fulltext_index_instruction_2_4_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_fulltext_index_instruction_2_4_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_2_4_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    // This matches zero or more ", language_clause" pairs and always succeeds. For example,
    // "lang1, lang2, lang3" runs two iterations here after the first clause.
    while (true) {
      if (!alter_fulltext_index_instruction_2_4_0_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeds without moving the offset, the loop would never end. The guard
      // reports the empty match and the loop stops.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_fulltext_index_instruction_2_4_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean alter_fulltext_index_instruction_2_4_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_2_4_0_1_0")) return false;
    return alter_fulltext_index_instruction_2_4_0_1_0_0(builder_, level_ + 1);
  }

  private static boolean alter_fulltext_index_instruction_2_4_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_2_4_0_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The comma and clause succeed together or not at all. In "(c, )" the comma is restored, then
    // RIGHT_PAREN fails on it, and the whole ADD alternative rolls back.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && TsqlGeneratedParser.language_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_fulltext_index_instruction_2_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_2_6")) return false;
    alter_fulltext_index_instruction_2_6_0(builder_, level_ + 1);
    return true;
  }

  private static boolean alter_fulltext_index_instruction_2_6_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_2_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITH NO POPULATION matches as three tokens or not at all. A lone WITH is left for the
    // caller.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NO);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_POPULATION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DROP column_list_as_ref_list (WITH NO POPULATION)?
  private static boolean alter_fulltext_index_instruction_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DROP);
    // DROP needs a column list. Without one the DROP token is restored.
    result_ = result_ && TsqlGeneratedParser.column_list_as_ref_list(builder_, level_ + 1);
    result_ = result_ && alter_fulltext_index_instruction_3_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_fulltext_index_instruction_3_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_3_2")) return false;
    alter_fulltext_index_instruction_3_2_0(builder_, level_ + 1);
    return true;
  }

  private static boolean alter_fulltext_index_instruction_3_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_3_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This works like the ADD form: all three tokens or nothing, and the trailing clause never
    // fails DROP.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NO);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_POPULATION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // START (FULL | INCREMENTAL | UPDATE) POPULATION
  private static boolean alter_fulltext_index_instruction_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_START);
    result_ = result_ && alter_fulltext_index_instruction_4_1(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_POPULATION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_fulltext_index_instruction_4_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_4_1")) return false;
    return alter_fulltext_index_instruction_4_1_0(builder_, level_ + 1);
  }

  private static boolean alter_fulltext_index_instruction_4_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_4_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // FULL, INCREMENTAL and UPDATE are tried in order. Exactly one must precede POPULATION.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FULL);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_INCREMENTAL);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_UPDATE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // alter_fulltext_index_instruction_5_0 POPULATION
  private static boolean alter_fulltext_index_instruction_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_5")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // POPULATION is consumed only after the leading part matches. Otherwise the marker restores
    // everything.
    result_ = alter_fulltext_index_instruction_5_0(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_POPULATION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_fulltext_index_instruction_5_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_5_0")) return false;
    return alter_fulltext_index_instruction_5_0_0(builder_, level_ + 1);
  }

}
