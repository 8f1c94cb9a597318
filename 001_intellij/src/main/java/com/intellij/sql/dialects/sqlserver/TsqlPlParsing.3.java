package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class TsqlPlParsing {

  // external_method_clause | pl_statement
  private static boolean create_procedure_tail_5_0(PsiBuilder b, int l) {
    // Each nested call passes l + 1 so the guard can stop runaway recursion; when it refuses, the
    // rule simply fails.
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "create_procedure_tail_5_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    // The external method clause is tried first; only if it fails is a procedural statement parsed
    // from the same position.
    r = external_method_clause(b, l + 1);
    if (!r) r = pl_statement(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  /* ********************************************************** */
  // DECLARE (local_table_definition | cursor_definition | condition_definition | variable_definition (',' variable_definition)*)
  public static boolean declare_statement(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "declare_statement")) return false;
    // Quick check of the first token before creating any marker, so a non-DECLARE input costs no
    // marker work.
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_DECLARE)) return false;
    boolean r = false, p = false;
    int c = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DECLARE);
    r = r && declare_statement_1(b, l + 1);
    // The pin flag is set only after the whole sequence matched, so p always equals r here. A
    // DECLARE followed by no valid definition is rolled back rather than kept as a partial node.
    p = r;
    LighterASTNode last = r? b.getLatestDoneMarker(): null;
    // If the inner rule already finished a node of a type extending TSQL_DECLARE_STATEMENT at this
    // same start offset, the outer marker is dropped so the statement is not wrapped in a second
    // node of the same kind.
    if (last != null && last.getStartOffset() == c && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_DECLARE_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(TsqlTypes.TSQL_DECLARE_STATEMENT);
    }
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // local_table_definition | cursor_definition | condition_definition | variable_definition (',' variable_definition)*
  private static boolean declare_statement_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "declare_statement_1")) return false;
    return declare_statement_1_0(b, l + 1);
  }

  // local_table_definition | cursor_definition | condition_definition | variable_definition (',' variable_definition)*
  private static boolean declare_statement_1_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "declare_statement_1_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    // Alternatives are tried in order and each failed attempt is rolled back, so the first that
    // matches wins. The comma-separated variable list is tried last.
    r = local_table_definition(b, l + 1);
    if (!r) r = cursor_definition(b, l + 1);
    if (!r) r = condition_definition(b, l + 1);
    if (!r) r = declare_statement_1_0_3(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // variable_definition (',' variable_definition)*
  private static boolean declare_statement_1_0_3(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "declare_statement_1_0_3")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = variable_definition(b, l + 1);
    r = r && declare_statement_1_0_3_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // (',' variable_definition)*
  private static boolean declare_statement_1_0_3_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "declare_statement_1_0_3_1")) return false;
    int c = b.getCurrentOffset();
    while (declare_statement_1_0_3_1_0(b, l + 1)) {
      int next = b.getCurrentOffset();
      // An iteration that succeeded without moving the offset would loop forever, so the guard is
      // reported and the loop stops.
      if (c == next) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(b, c, "declare_statement_1_0_3_1");
        break;
      }
      c = next;
    }
    // Zero repetitions are allowed, so a single variable definition without commas is accepted.
    return true;
  }

  // ',' variable_definition
  private static boolean declare_statement_1_0_3_1_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "declare_statement_1_0_3_1_0")) return false;
    return declare_statement_1_0_3_1_0_0(b, l + 1);
  }

  // ',' variable_definition
  private static boolean declare_statement_1_0_3_1_0_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "declare_statement_1_0_3_1_0_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
    r = r && variable_definition(b, l + 1);
    // A trailing comma with no definition after it is rolled back, so the comma stays unconsumed
    // for the caller.
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  /* ********************************************************** */
  // cursor_reference INSENSITIVE? SCROLL? cursor_value
  public static boolean cursor_definition(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_definition")) return false;
    boolean r = false, p = false;
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.parseReference(b, l + 1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE);
    // INSENSITIVE and SCROLL may appear before CURSOR; SCROLL is also accepted again as a
    // cursor_option after it.
    r = r && cursor_definition_1(b, l + 1);
    r = r && cursor_definition_2(b, l + 1);
    r = r && cursor_value(b, l + 1);
    // No pin: if any part fails, the whole definition is rolled back, and the caller can try the
    // next DECLARE alternative from the same position.
    p = r;
    if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(TsqlTypes.TSQL_CURSOR_DEFINITION);
    }
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // INSENSITIVE?
  private static boolean cursor_definition_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_definition_1")) return false;
    TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_INSENSITIVE);
    return true;
  }

  // SCROLL?
  private static boolean cursor_definition_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_definition_2")) return false;
    TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SCROLL);
    return true;
  }

  /* ********************************************************** */
  // LOCAL | GLOBAL | FORWARD_ONLY | SCROLL_LOCKS | STATIC | KEYSET | DYNAMIC
  //   | FAST_FORWARD | READ_ONLY | SCROLL | OPTIMISTIC | TYPE_WARNING
  static boolean cursor_option(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_option")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    // Each alternative is a single distinct token type, so their order does not change which input
    // is accepted; SCROLL_LOCKS and SCROLL are separate tokens.
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_LOCAL);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_GLOBAL);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_FORWARD_ONLY);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SCROLL_LOCKS);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_STATIC);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_KEYSET);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DYNAMIC);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_FAST_FORWARD);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_READ_ONLY);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SCROLL);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_OPTIMISTIC);
    if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_TYPE_WARNING);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  /* ********************************************************** */
  // CURSOR cursor_option* (FOR query_expression cursor_for_clause?)?
  static boolean cursor_value(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_value")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_CURSOR)) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_CURSOR);
    r = r && cursor_value_1(b, l + 1);
    r = r && cursor_value_2(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // cursor_option*
  private static boolean cursor_value_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_value_1")) return false;
    int c = b.getCurrentOffset();
    // Consumes options until a token that is no option. For example, "CURSOR LOCAL FAST_FORWARD
    // FOR" takes two options and stops at FOR.
    while (cursor_option(b, l + 1)) {
      int next = b.getCurrentOffset();
      if (c == next) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(b, c, "cursor_value_1");
        break;
      }
      c = next;
    }
    return true;
  }

  // (FOR query_expression cursor_for_clause?)?
  private static boolean cursor_value_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_value_2")) return false;
    // The FOR part is optional: if FOR is not followed by a query expression, it is rolled back
    // and this still returns true.
    cursor_value_2_0(b, l + 1);
    return true;
  }

  // FOR query_expression cursor_for_clause?
  private static boolean cursor_value_2_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_value_2_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_FOR);
    // query_expression is parsed before the optional trailing clause, which also starts with FOR.
    // For example, "FOR <query> FOR READ ONLY" yields the query and then the read-only clause.
    r = r && TsqlDmlParsing.query_expression(b, l + 1);
    r = r && cursor_value_2_0_2(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // cursor_for_clause?
  private static boolean cursor_value_2_0_2(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_value_2_0_2")) return false;
    cursor_for_clause(b, l + 1);
    return true;
  }

  /* ********************************************************** */
  // FOR ((READ ONLY) | (UPDATE (OF column_list)?))
  public static boolean cursor_for_clause(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_for_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_FOR)) return false;
    boolean r = false, p = false;
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_FOR);
    // Pinned on FOR alone, so "FOR" followed by neither READ ONLY nor UPDATE still yields a
    // TSQL_CURSOR_FOR_CLAUSE node and returns true.
    p = r;
    r = r && cursor_for_clause_1(b, l + 1);
    if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(TsqlTypes.TSQL_CURSOR_FOR_CLAUSE);
    }
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // (READ ONLY) | (UPDATE (OF column_list)?)
  private static boolean cursor_for_clause_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_for_clause_1")) return false;
    return cursor_for_clause_1_0(b, l + 1);
  }

  // (READ ONLY) | (UPDATE (OF column_list)?)
  private static boolean cursor_for_clause_1_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_for_clause_1_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = cursor_for_clause_1_0_0(b, l + 1);
    if (!r) r = cursor_for_clause_1_0_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // READ ONLY
  private static boolean cursor_for_clause_1_0_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_for_clause_1_0_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    // READ without ONLY is rolled back, leaving READ for the UPDATE alternative, which then fails
    // on it too.
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_READ);
    r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_ONLY);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // UPDATE (OF column_list)?
  private static boolean cursor_for_clause_1_0_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_for_clause_1_0_1")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_UPDATE);
    r = r && cursor_for_clause_1_0_1_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  // (OF column_list)?
  private static boolean cursor_for_clause_1_0_1_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_for_clause_1_0_1_1")) return false;
    cursor_for_clause_1_0_1_1_0(b, l + 1);
    return true;
  }

  // OF column_list
  private static boolean cursor_for_clause_1_0_1_1_0(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "cursor_for_clause_1_0_1_1_0")) return false;
    boolean r = false;
    PsiBuilder.Marker m = b.mark();
    // OF without a following column list is rolled back, leaving UPDATE as a complete match on its
    // own.
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_OF);
    r = r && TsqlGeneratedParser.column_list(b, l + 1);
    if (!r) {
      m.rollbackTo();
    }
    else {
      m.drop();
    }
    return r;
  }

  /* ********************************************************** */
  // DEALLOCATE GLOBAL? cursor_reference
  public static boolean deallocate_cursor_statement(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "deallocate_cursor_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_DEALLOCATE)) return false;
    boolean r = false, p = false;
    int c = b.getCurrentOffset();
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DEALLOCATE);
    r = r && deallocate_cursor_statement_1(b, l + 1);
    // GLOBAL is optional and always succeeds, so this pins right after DEALLOCATE. A bare
    // "DEALLOCATE" still completes the statement node, with the missing cursor reference left to
    // error recording.
    p = r;
    r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, SqlCompositeElementTypes.SQL_CURSOR_REFERENCE);
    LighterASTNode last = r? b.getLatestDoneMarker(): null;
    // Same rule as in declare_statement: a completed node of an extending type at the start offset
    // is not wrapped again.
    if (last != null && last.getStartOffset() == c && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_DEALLOCATE_CURSOR_STATEMENT)) {
      m.drop();
    }
    else if (!r && !p) {
      m.rollbackTo();
    }
    else {
      m.done(TsqlTypes.TSQL_DEALLOCATE_CURSOR_STATEMENT);
    }
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // GLOBAL?
  private static boolean deallocate_cursor_statement_1(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "deallocate_cursor_statement_1")) return false;
    TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_GLOBAL);
    return true;
  }

  /* ********************************************************** */
  // EXTERNAL NAME assembly_opt_class
  public static boolean external_class_clause(PsiBuilder b, int l) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "external_class_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_EXTERNAL)) return false;
    boolean r = false, p = false;
    PsiBuilder.Marker m = b.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_EXTERNAL);
    // Pinned right after EXTERNAL: from here on the clause node is always completed and the method
    // returns true, even when NAME or the class part is missing.
    p = r;
    // A missing NAME is recorded as an error by report_error_, but parsing goes on instead of
    // stopping.
    r = r && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_NAME));
    // assembly_opt_class is called before testing r, so it still runs after a missing NAME. For
    // example, "EXTERNAL x" still parses x as the class part.
    r = p && assembly_opt_class(b, l + 1) && r;
    if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(TsqlTypes.TSQL_EXTERNAL_CLASS_CLAUSE);
    }
    r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

}
