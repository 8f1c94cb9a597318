package com.intellij.sql.dialects.postgresql;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

/**
 * Generated parser rules for PostgreSQL statements.
 */
public class PgOtherParsing {

  // [ESCAPE [AS] escape]
  private static boolean copy_statement_3_4_0_0_5_0_0_3(PsiBuilder b, int l) {
    // Optional clause: returns true whenever the guard passes, whether or not ESCAPE matched. A
    // failed match consumes nothing because the inner rule rolls back.
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_3")) return false;
    copy_statement_3_4_0_0_5_0_0_3_0(b, l + 1);
    return true;
  }

  // ESCAPE [AS] escape
  private static boolean copy_statement_3_4_0_0_5_0_0_3_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_3_0")) return false;
    boolean r;
    // Single-alternative wrapper: the result of the sequence rule is passed through unchanged.
    r = copy_statement_3_4_0_0_5_0_0_3_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_3_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_3_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    r = consumeToken(b, PG_ESCAPE);
    // AS is optional, so both "ESCAPE AS x" and "ESCAPE x" reach the final token.
    r = r && copy_statement_3_4_0_0_5_0_0_3_0_0_1(b, l + 1);
    r = r && consumeToken(b, "escape");
    // Rolling back means a lone ESCAPE, or ESCAPE followed by the wrong token, consumes nothing.
    // The enclosing optional then succeeds as empty.
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // [AS]
  private static boolean copy_statement_3_4_0_0_5_0_0_3_0_0_1(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_3_0_0_1")) return false;
    // The result is ignored because AS may be absent. This rule always succeeds once the guard
    // passes.
    consumeToken(b, PG_AS);
    return true;
  }

  // [FORCE QUOTE (column_short_reference (',' column_short_reference)* | '*')]
  private static boolean copy_statement_3_4_0_0_5_0_0_4(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4")) return false;
    copy_statement_3_4_0_0_5_0_0_4_0(b, l + 1);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_4_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0")) return false;
    boolean r;
    r = copy_statement_3_4_0_0_5_0_0_4_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_4_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    r = consumeToken(b, PG_FORCE);
    // QUOTE must follow FORCE directly. If FORCE is seen without it, the whole clause is undone.
    r = r && consumeToken(b, PG_QUOTE);
    r = r && copy_statement_3_4_0_0_5_0_0_4_0_0_2(b, l + 1);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // column_short_reference (',' column_short_reference)* | '*'
  private static boolean copy_statement_3_4_0_0_5_0_0_4_0_0_2(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0_0_2")) return false;
    boolean r;
    r = copy_statement_3_4_0_0_5_0_0_4_0_0_2_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_4_0_0_2_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0_0_2_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    r = copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0(b, l + 1);
    // '*' is tried only after the column list fails. The list has already rolled back, so '*' is
    // matched at the same starting position.
    if (!r) r = consumeToken(b, PG_ASTERISK);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // column_short_reference (',' column_short_reference)*
  private static boolean copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // The list needs at least one column reference. For "a, b," the loop takes ", b", and the
    // final comma pair fails and rolls back, leaving that comma for the caller.
    r = parseReference(b, l + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    r = r && copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1(b, l + 1);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // (',' column_short_reference)*
  private static boolean copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1")) return false;
    // Remember the offset before the loop. Each successful iteration must move it forward, or the
    // loop could spin forever on an element that matches without consuming input.
    int c = b.getCurrentOffset();
    while (true) {
      if (!copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1_0(b, l + 1)) break;
      int c_ = c;
      c = b.getCurrentOffset();
      // The element matched but consumed nothing. The guard reports this, and the loop stops
      // rather than repeating at the same offset.
      if (c_ == c) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(b, c, "copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1");
        break;
      }
    }
    // Zero repetitions are valid, so a single column with no following comma still succeeds.
    return true;
  }

  // ',' column_short_reference
  private static boolean copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1_0")) return false;
    boolean r;
    r = copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_3_4_0_0_5_0_0_4_0_0_2_0_0_1_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && parseReference(b, l + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  /**
   * COPY [BINARY] table [WITH OIDS] FROM (string | STDIN) [[USING] DELIMITERS delimiter] [WITH
   * NULL AS null string]. Only COPY, the table reference, FROM and the source are required. Any
   * failure rolls back to the mark, so the builder is left exactly where this form started.
   */
  private static boolean copy_statement_4(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    r = consumeToken(b, PG_COPY);
    r = r && copy_statement_4_1(b, l + 1);
    r = r && parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    r = r && copy_statement_4_3(b, l + 1);
    // FROM and STDIN separate this form from copy_statement_5, which is otherwise identical but
    // uses TO and STDOUT.
    r = r && consumeToken(b, PG_FROM);
    r = r && copy_statement_4_5(b, l + 1);
    r = r && copy_statement_4_6(b, l + 1);
    r = r && copy_statement_4_7(b, l + 1);
    if (!r) {
      p.rollbackTo();
    }
    else {
      // drop discards the marker without creating a node. The consumed tokens stay consumed and
      // become part of the caller's node.
      p.drop();
    }
    return r;
  }

  // [BINARY]
  private static boolean copy_statement_4_1(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_1")) return false;
    // BINARY is optional. Its absence neither fails the statement nor consumes anything.
    consumeToken(b, PG_BINARY);
    return true;
  }

  // [WITH OIDS]
  private static boolean copy_statement_4_3(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_3")) return false;
    copy_statement_4_3_0(b, l + 1);
    return true;
  }

  private static boolean copy_statement_4_3_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_3_0")) return false;
    boolean r;
    r = copy_statement_4_3_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_4_3_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_3_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    r = consumeToken(b, PG_WITH);
    r = r && consumeToken(b, PG_OIDS);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // string | STDIN
  private static boolean copy_statement_4_5(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_5")) return false;
    boolean r;
    r = copy_statement_4_5_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_4_5_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_5_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // A string literal is tried before STDIN. When parseString fails, STDIN is checked at the same
    // position.
    r = parseString(b, l + 1);
    if (!r) r = consumeToken(b, PG_STDIN);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // [[USING] DELIMITERS delimiter]
  private static boolean copy_statement_4_6(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_6")) return false;
    copy_statement_4_6_0(b, l + 1);
    return true;
  }

  private static boolean copy_statement_4_6_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_6_0")) return false;
    boolean r;
    r = copy_statement_4_6_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_4_6_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_6_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // USING is optional. If USING is present but DELIMITERS is missing, the rollback below also
    // undoes USING.
    r = copy_statement_4_6_0_0_0(b, l + 1);
    r = r && consumeToken(b, PG_DELIMITERS);
    r = r && consumeToken(b, "delimiter");
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // [USING]
  private static boolean copy_statement_4_6_0_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_6_0_0_0")) return false;
    consumeToken(b, PG_USING);
    return true;
  }

  // [WITH NULL AS null string]
  private static boolean copy_statement_4_7(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_7")) return false;
    copy_statement_4_7_0(b, l + 1);
    return true;
  }

  private static boolean copy_statement_4_7_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_7_0")) return false;
    boolean r;
    r = copy_statement_4_7_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_4_7_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_4_7_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // Both WITH OIDS and this clause begin with WITH. They are told apart by position: WITH OIDS
    // comes before FROM and this clause after the source. A WITH not followed by NULL AS is rolled
    // back, so it stays unconsumed.
    r = consumeToken(b, PG_WITH);
    r = r && consumeToken(b, PG_NULL);
    r = r && consumeToken(b, PG_AS);
    r = r && consumeToken(b, "null string");
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  /**
   * COPY [BINARY] table [WITH OIDS] TO (string | STDOUT) [[USING] DELIMITERS delimiter] [WITH NULL
   * AS null string]. The optional clauses follow the same rollback rules as copy_statement_4.
   */
  private static boolean copy_statement_5(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    r = consumeToken(b, PG_COPY);
    r = r && copy_statement_5_1(b, l + 1);
    r = r && parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    r = r && copy_statement_5_3(b, l + 1);
    r = r && consumeToken(b, PG_TO);
    r = r && copy_statement_5_5(b, l + 1);
    r = r && copy_statement_5_6(b, l + 1);
    r = r && copy_statement_5_7(b, l + 1);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // [BINARY]
  private static boolean copy_statement_5_1(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_1")) return false;
    consumeToken(b, PG_BINARY);
    return true;
  }

  // [WITH OIDS]
  private static boolean copy_statement_5_3(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_3")) return false;
    copy_statement_5_3_0(b, l + 1);
    return true;
  }

  private static boolean copy_statement_5_3_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_3_0")) return false;
    boolean r;
    r = copy_statement_5_3_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_5_3_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_3_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    r = consumeToken(b, PG_WITH);
    r = r && consumeToken(b, PG_OIDS);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // string | STDOUT
  private static boolean copy_statement_5_5(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_5")) return false;
    boolean r;
    r = copy_statement_5_5_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_5_5_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_5_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // A string literal is tried before STDOUT.
    r = parseString(b, l + 1);
    if (!r) r = consumeToken(b, PG_STDOUT);
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // [[USING] DELIMITERS delimiter]
  private static boolean copy_statement_5_6(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_6")) return false;
    copy_statement_5_6_0(b, l + 1);
    return true;
  }

  private static boolean copy_statement_5_6_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_6_0")) return false;
    boolean r;
    r = copy_statement_5_6_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_5_6_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_6_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    // As in the FROM form, a USING without DELIMITERS is rolled back together with the rest of
    // this clause.
    r = copy_statement_5_6_0_0_0(b, l + 1);
    r = r && consumeToken(b, PG_DELIMITERS);
    r = r && consumeToken(b, "delimiter");
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }

  // [USING]
  private static boolean copy_statement_5_6_0_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_6_0_0_0")) return false;
    consumeToken(b, PG_USING);
    return true;
  }

  // [WITH NULL AS null string]
  private static boolean copy_statement_5_7(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_7")) return false;
    copy_statement_5_7_0(b, l + 1);
    return true;
  }

  private static boolean copy_statement_5_7_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_7_0")) return false;
    boolean r;
    r = copy_statement_5_7_0_0(b, l + 1);
    return r;
  }

  private static boolean copy_statement_5_7_0_0(PsiBuilder b, int l) {
    if (!SqlGeneratedParserUtil.recursion_guard_(b, l, "copy_statement_5_7_0_0")) return false;
    boolean r;
    Marker p;
    p = b.mark();
    r = consumeToken(b, PG_WITH);
    r = r && consumeToken(b, PG_NULL);
    r = r && consumeToken(b, PG_AS);
    r = r && consumeToken(b, "null string");
    if (!r) {
      p.rollbackTo();
    }
    else {
      p.drop();
    }
    return r;
  }
}
