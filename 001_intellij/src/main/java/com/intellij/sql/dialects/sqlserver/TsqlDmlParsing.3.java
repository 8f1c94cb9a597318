package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.statement_recover;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CURSOR_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE;

// Parser rules for T-SQL data manipulation statements: DELETE, DML dispatch, WHERE and FROM clauses,
// table sources and GROUP BY.
public class TsqlDmlParsing {

  static boolean delete_statement_inner(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "delete_statement_inner")) return false;
    if (!nextTokenIs(b, TSQL_DELETE)) return false;
    boolean r = false;
    boolean p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_DELETE);
    p = r;
    r = r && report_error_(b, delete_statement_inner_1(b, l + 1));
    // Once DELETE is consumed (p is true), the DML instruction is still parsed even if the TOP
    // part reported an error, so the rest of the statement gets a tree instead of being skipped.
    r = p && delete_dml_instruction(b, l + 1) && r;
    // The marker is rolled back only when the DELETE keyword itself was missing; after the
    // keyword, a partial statement is kept and the method still returns true through p.
    if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  private static boolean delete_statement_inner_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "delete_statement_inner_1")) return false;
    top_clause(b, l + 1);
    return true;
  }

  public static boolean delete_statement_left(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "delete_statement_left")) return false;
    if (!nextTokenIs(b, TSQL_DELETE)) return false;
    boolean r = false;
    // This is a left-recursion continuation: the node completed just before DELETE is wrapped by a
    // new DELETE statement node via precede(), so that node must exist and pass the guard.
    Marker m0 = (Marker)b.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(b, m0, "delete_statement_left")) return false;
    Marker m = b.mark();
    r = delete_statement_inner(b, l + 1);
    if (r) {
      m.drop();
      // precede() is called on the earlier marker only after the inner parse succeeded; on failure
      // the inner marker is rolled back and the earlier node stays untouched.
      m0.precede().done(TSQL_DELETE_STATEMENT);
    }
    else {
      m.rollbackTo();
    }
    return r;
  }

  public static boolean dml_statement(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_statement")) return false;
    boolean r = false;
    LighterASTNode m0 = null;
    // The start offset is recorded so a node that an alternative produced can be checked against
    // it and not wrapped twice.
    int c = b.getCurrentOffset();
    Marker m = b.mark();
    // Alternatives are tried in order and the first success wins, so a WITH prefix is tried before
    // the plain statements that could otherwise claim part of it.
    r = with_dml_statement(b, l + 1);
    if (!r) r = select_statement(b, l + 1);
    if (!r) r = insert_statement(b, l + 1);
    if (!r) r = bulk_insert_statement(b, l + 1);
    if (!r) r = merge_statement(b, l + 1);
    if (!r) r = update_statement(b, l + 1);
    if (!r) r = delete_statement(b, l + 1);
    if (r) {
      m0 = b.getLatestDoneMarker();
      // an alternative that already produced a DML statement node at the same offset needs no wrapper
      if (m0 != null && m0.getStartOffset() == c && type_extends_(m0.getTokenType(), TSQL_DML_STATEMENT)) {
        m.drop();
      }
      else {
        m.done(TSQL_DML_STATEMENT);
      }
    }
    else {
      m.rollbackTo();
    }
    return r;
  }

  public static boolean dml_where_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause")) return false;
    if (!nextTokenIs(b, TSQL_WHERE)) return false;
    boolean r = false;
    boolean p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_WHERE);
    p = r;
    // After WHERE, a failed condition still leaves a WHERE_CLAUSE node, and the method returns
    // true because the keyword was consumed.
    r = r && dml_where_clause_1(b, l + 1);
    if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(TSQL_WHERE_CLAUSE);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  private static boolean dml_where_clause_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause_1")) return false;
    return dml_where_clause_1_0(b, l + 1);
  }

  private static boolean dml_where_clause_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause_1_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    // CURRENT OF is tried before a general expression so a positioned cursor condition isn't
    // parsed as an ordinary expression.
    r = dml_where_clause_1_0_0(b, l + 1);
    if (!r) r = parseSimpleExpression(b, l + 1, 0);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  private static boolean dml_where_clause_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause_1_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, TSQL_CURRENT);
    r = r && consumeToken(b, TSQL_OF);
    r = r && dml_where_clause_1_0_0_2(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  private static boolean dml_where_clause_1_0_0_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause_1_0_0_2")) return false;
    return dml_where_clause_1_0_0_2_0(b, l + 1);
  }

  private static boolean dml_where_clause_1_0_0_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause_1_0_0_2_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    // The cursor form, with an optional GLOBAL, is tried before the variable form; when the cursor
    // reference fails the rollback also undoes a consumed GLOBAL.
    r = dml_where_clause_1_0_0_2_0_0(b, l + 1);
    if (!r) r = parseReference(b, l + 1, SQL_VARIABLE_REFERENCE);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  private static boolean dml_where_clause_1_0_0_2_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause_1_0_0_2_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = dml_where_clause_1_0_0_2_0_0_0(b, l + 1);
    r = r && parseReference(b, l + 1, SQL_CURSOR_REFERENCE);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  private static boolean dml_where_clause_1_0_0_2_0_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "dml_where_clause_1_0_0_2_0_0_0")) return false;
    consumeToken(b, TSQL_GLOBAL);
    return true;
  }

  static boolean from_alias_condition(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_condition")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = from_alias_condition_0(b, l + 1);
    // The alias position is accepted only when no clause keyword follows and the statement
    // recovery check then also succeeds.
    r = r && statement_recover(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // Negative lookahead: succeeds without consuming input when no clause keyword follows.
  private static boolean from_alias_condition_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_condition_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_NOT_");
    // The lookahead is always rolled back, so this method never consumes tokens whatever the inner
    // match did.
    r = !from_alias_condition_0_0(b, l + 1);
    m.rollbackTo();
    // The NOT section suppresses the inner alternatives' error reports, because their failure is
    // the successful outcome here.
    r = exitErrorRecordingSection(b, r, l, false, "_SECTION_NOT_", null);
    return r;
  }

  private static boolean from_alias_condition_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_condition_0_0")) return false;
    return from_alias_condition_0_0_0(b, l + 1);
  }

  private static boolean from_alias_condition_0_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_condition_0_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    // Any of these keywords marks the end of a table source, so a word like JOIN or WHERE is not
    // taken as a table alias.
    r = reservedKeywordCondition(b, l + 1);
    if (!r) r = consumeToken(b, TSQL_COMPUTE);
    if (!r) r = consumeToken(b, TSQL_CROSS);
    if (!r) r = consumeToken(b, TSQL_EXCEPT);
    if (!r) r = consumeToken(b, TSQL_FOR);
    if (!r) r = consumeToken(b, TSQL_FULL);
    if (!r) r = consumeToken(b, TSQL_GROUP);
    if (!r) r = consumeToken(b, TSQL_HAVING);
    if (!r) r = consumeToken(b, TSQL_INNER);
    if (!r) r = consumeToken(b, TSQL_INTERSECT);
    if (!r) r = consumeToken(b, TSQL_JOIN);
    if (!r) r = consumeToken(b, TSQL_LEFT);
    if (!r) r = consumeToken(b, TSQL_ON);
    if (!r) r = consumeToken(b, TSQL_OPTION);
    if (!r) r = consumeToken(b, TSQL_ORDER);
    if (!r) r = consumeToken(b, TSQL_OUTER);
    if (!r) r = consumeToken(b, TSQL_PIVOT);
    if (!r) r = consumeToken(b, TSQL_RIGHT);
    if (!r) r = consumeToken(b, TSQL_UNION);
    if (!r) r = consumeToken(b, TSQL_UNPIVOT);
    if (!r) r = consumeToken(b, TSQL_WHERE);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  public static boolean from_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_clause")) return false;
    if (!nextTokenIs(b, TSQL_FROM)) return false;
    boolean r = false;
    boolean p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_FROM);
    p = r;
    // A FROM keyword followed by no valid table list still produces a FROM_CLAUSE node, which
    // keeps the error local to the clause.
    r = r && comma_join_expression(b, l + 1);
    if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(TSQL_FROM_CLAUSE);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  static boolean from_table(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_table")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = table_primary(b, l + 1);
    r = r && from_table_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  private static boolean from_table_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_table_1")) return false;
    int c = b.getCurrentOffset();
    // The loop stops when an iteration succeeds without moving the offset; without this check a
    // zero-width match would loop forever.
    while (from_table_1_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      if (c == next) {
        // The guard call reports the empty match at offset c before the loop breaks.
        empty_element_parsed_guard_(b, c, "from_table_1");
        break;
      }
      c = next;
    }
    // Zero trailing joins or pivots is valid, so this part always succeeds.
    return true;
  }

  private static boolean from_table_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_table_1_0")) return false;
    return from_table_1_0_0(b, l + 1);
  }

  private static boolean from_table_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_table_1_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = join_expression(b, l + 1);
    if (!r) r = pivoted_table_alias_definition(b, l + 1);
    if (!r) r = unpivoted_table_alias_definition(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  static boolean grand_total(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "grand_total")) return false;
    if (!nextTokenIs(b, TSQL_LEFT_PAREN)) return false;
    boolean r = false;
    Marker m = b.mark();
    // An empty pair of parentheses forms the grand total; a left parenthesis followed by anything
    // else rolls back so other group items can try.
    r = consumeToken(b, TSQL_LEFT_PAREN);
    r = r && consumeToken(b, TSQL_RIGHT_PAREN);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  public static boolean group_by_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_by_clause")) return false;
    if (!nextTokenIs(b, TSQL_GROUP)) return false;
    boolean r = false;
    boolean p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, TSQL_GROUP);
    p = r;
    // Every step after GROUP reports its own error but parsing continues, so a missing BY doesn't
    // drop the grouping items that follow.
    r = r && report_error_(b, consumeToken(b, TSQL_BY));
    r = p && report_error_(b, group_by_clause_2(b, l + 1)) && r;
    r = p && report_error_(b, group_by_item(b, l + 1)) && r;
    r = p && report_error_(b, group_by_clause_4(b, l + 1)) && r;
    // The last part is the only one without report_error_, so its failure affects the result but
    // adds no separate error report here.
    r = p && group_by_clause_5(b, l + 1) && r;
    if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(TSQL_GROUP_BY_CLAUSE);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  private static boolean group_by_clause_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_by_clause_2")) return false;
    // ALL is optional, so this part always returns true.
    consumeToken(b, TSQL_ALL);
    return true;
  }

  private static boolean group_by_clause_4(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_by_clause_4")) return false;
    int c = b.getCurrentOffset();
    // The same zero-width guard as in the table loop applies here: further group items are read
    // only while each iteration advances the offset.
    while (group_by_clause_4_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      if (c == next) {
        empty_element_parsed_guard_(b, c, "group_by_clause_4");
        break;
      }
      c = next;
    }
    return true;
  }

  private static boolean group_by_clause_4_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_by_clause_4_0")) return false;
    return group_by_clause_4_0_0(b, l + 1);
  }

}
