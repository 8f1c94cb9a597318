package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

/**
 * Generated recursive-descent rules for PostgreSQL DML; each rule takes the builder and a nesting
 * level l that recursion_guard_ checks before any token is consumed.
 */
@SuppressWarnings({"UnusedAssignment", "SimplifiableIfStatement", "RedundantIfStatement"})
public class PgDmlParsing {
  private static boolean frame_clause_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_clause_1_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    // CURRENT ROW or "x PRECEDING/FOLLOWING" is tried before the BETWEEN form; the two
    // alternatives begin with different tokens, so the order doesn't change the result.
    r = frame_pos(b, l + 1);
    if (!r) r = frame_clause_1_0_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  private static boolean frame_clause_1_0_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_clause_1_0_1")) return false;
    boolean r = false;
    Marker m = b.mark();
    // BETWEEN frame_pos AND frame_pos; if any part fails the whole attempt rolls back and consumes
    // nothing.
    r = consumeToken(b, PG_BETWEEN);
    r = r && frame_pos(b, l + 1);
    r = r && consumeToken(b, PG_AND);
    r = r && frame_pos(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  static boolean frame_pos(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_pos")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = frame_pos_0(b, l + 1);
    if (!r) r = frame_pos_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  private static boolean frame_pos_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_pos_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_CURRENT);
    r = r && consumeToken(b, PG_ROW);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  private static boolean frame_pos_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_pos_1")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = frame_pos_1_0(b, l + 1);
    r = r && frame_pos_1_1(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  private static boolean frame_pos_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_pos_1_0")) return false;
    return frame_pos_1_0_0(b, l + 1);
  }

  private static boolean frame_pos_1_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_pos_1_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_UNBOUNDED);
    // UNBOUNDED is tried first so it is not parsed as an identifier in a simple expression.
    if (!r) r = parseSimpleExpression(b, l + 1, 0);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  private static boolean frame_pos_1_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_pos_1_1")) return false;
    return frame_pos_1_1_0(b, l + 1);
  }

  private static boolean frame_pos_1_1_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "frame_pos_1_1_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_PRECEDING);
    if (!r) r = consumeToken(b, PG_FOLLOWING);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // !keyword
  static boolean from_alias_condition(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_condition")) return false;
    boolean r = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_NOT_");
    // Succeeds only when the next token is not a reserved keyword or one of the clause words
    // below, so "FROM t WHERE" does not read WHERE as an alias of t.
    r = !from_alias_condition_0(b, l + 1);
    // Always rolls back, even on success, so this negative lookahead never consumes tokens; it
    // only decides whether an alias may start here.
    m.rollbackTo();
    r = exitErrorRecordingSection(b, r, l, false, "_SECTION_NOT_", null);
    return r;
  }

  private static boolean from_alias_condition_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_condition_0")) return false;
    return from_alias_condition_0_0(b, l + 1);
  }

  private static boolean from_alias_condition_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_condition_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    // The listed tokens end a table reference in FROM; adding a clause keyword here keeps it from
    // being taken as an alias.
    r = reservedKeywordCondition(b, l + 1);
    if (!r) r = consumeToken(b, PG_CROSS);
    if (!r) r = consumeToken(b, PG_EXCEPT);
    if (!r) r = consumeToken(b, PG_FETCH);
    if (!r) r = consumeToken(b, PG_FOR);
    if (!r) r = consumeToken(b, PG_FULL);
    if (!r) r = consumeToken(b, PG_GROUP);
    if (!r) r = consumeToken(b, PG_HAVING);
    if (!r) r = consumeToken(b, PG_INNER);
    if (!r) r = consumeToken(b, PG_INTERSECT);
    if (!r) r = consumeToken(b, PG_JOIN);
    if (!r) r = consumeToken(b, PG_LEFT);
    if (!r) r = consumeToken(b, PG_LIMIT);
    if (!r) r = consumeToken(b, PG_LOOP);
    if (!r) r = consumeToken(b, PG_NATURAL);
    if (!r) r = consumeToken(b, PG_OFFSET);
    if (!r) r = consumeToken(b, PG_ON);
    if (!r) r = consumeToken(b, PG_ORDER);
    if (!r) r = consumeToken(b, PG_RETURNING);
    if (!r) r = consumeToken(b, PG_RIGHT);
    if (!r) r = consumeToken(b, PG_THEN);
    if (!r) r = consumeToken(b, PG_UNION);
    if (!r) r = consumeToken(b, PG_USING);
    if (!r) r = consumeToken(b, PG_WHERE);
    if (!r) r = consumeToken(b, PG_WINDOW);
    if (!r) r = consumeToken(b, PG_WITH);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // AS? from_alias_condition identifier column_alias_list?
  public static boolean from_alias_definition(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_definition")) return false;
    boolean r = false;
    Marker left_marker = (Marker) b.getLatestDoneMarker();
    // Fails without consuming when there is no finished node to the left, since this rule only
    // extends an existing node and has nothing to precede otherwise.
    if (!invalid_left_marker_guard_(b, left_marker, "from_alias_definition")) return false;
    Marker m = b.mark();
    r = from_alias_definition_0(b, l + 1);
    // Checked after the optional AS, so "AS WHERE" also fails instead of taking a keyword as the
    // alias name.
    r = r && from_alias_condition(b, l + 1);
    r = r && parseIdentifier(b, l + 1);
    r = r && from_alias_definition_3(b, l + 1);
    if (r) {
      m.drop();
      // The alias node is created by preceding the latest done marker, so the table_primary parsed
      // just before becomes its first child.
      left_marker.precede().done(PG_FROM_ALIAS_DEFINITION);
    } else {
      m.rollbackTo();
    }
    return r;
  }

  // AS?
  private static boolean from_alias_definition_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_definition_0")) return false;
    // AS is optional; the result of consumeToken is ignored and the rule always succeeds.
    consumeToken(b, PG_AS);
    return true;
  }

  // column_alias_list?
  private static boolean from_alias_definition_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_alias_definition_3")) return false;
    // The column alias list is optional, so its result is ignored.
    PgDdlParsing.column_alias_list(b, l + 1);
    return true;
  }

  // FROM comma_join_expression, pinned on FROM
  public static boolean from_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_clause")) return false;
    if (!nextTokenIs(b, PG_FROM)) return false;
    boolean r = false, p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_FROM);
    p = r;
    r = r && comma_join_expression(b, l + 1);
    // Once FROM is consumed (p is true) the clause node is kept even if the join expression fails,
    // so a partial FROM clause still yields PG_FROM_CLAUSE with an error.
    if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(PG_FROM_CLAUSE);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    // Returns true after the pin token even on a later failure, so callers don't backtrack over a
    // clause that has already started.
    return r || p;
  }

  // table_primary from_alias_definition? join_expression*
  static boolean from_table(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_table")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = table_primary(b, l + 1);
    r = r && from_table_1(b, l + 1);
    r = r && from_table_2(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // from_alias_definition?
  private static boolean from_table_1(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_table_1")) return false;
    // An alias is optional after a table primary; a failed attempt rolls itself back and still
    // counts as success here.
    from_alias_definition(b, l + 1);
    return true;
  }

  // join_expression*
  private static boolean from_table_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "from_table_2")) return false;
    int c = b.getCurrentOffset();
    while (true) {
      if (!join_expression(b, l + 1)) break;
      int c1 = b.getCurrentOffset();
      // Stops when an iteration succeeds without advancing the offset, which would otherwise loop
      // forever; empty_element_parsed_guard_ reports that case.
      if (c == c1) {
        empty_element_parsed_guard_(b, c, "from_table_2");
        break;
      }
      c = c1;
    }
    return true;
  }

  // GROUP BY simple_expression {"," simple_expression}*, pinned on GROUP
  public static boolean group_by_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_by_clause")) return false;
    if (!nextTokenIs(b, PG_GROUP)) return false;
    boolean r = false, p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_GROUP);
    p = r;
    r = r && report_error_(b, consumeToken(b, PG_BY));
    // Runs even when BY is missing because p is true; report_error_ records the gap and parsing
    // goes on with the expressions, keeping recovery inside the clause.
    r = p && report_error_(b, parseSimpleExpression(b, l + 1, 0)) && r;
    // The trailing "&& r" keeps an earlier failure in r while still letting the optional comma
    // list run.
    r = p && group_by_clause_3(b, l + 1) && r;
    if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(PG_GROUP_BY_CLAUSE);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // {" , " simple_expression}
  private static boolean group_by_clause_3(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_by_clause_3")) return false;
    int c = b.getCurrentOffset();
    while (true) {
      if (!group_by_clause_3_0(b, l + 1)) break;
      int c1 = b.getCurrentOffset();
      if (c == c1) {
        empty_element_parsed_guard_(b, c, "group_by_clause_3");
        break;
      }
      c = c1;
    }
    return true;
  }

  // " , " simple_expression
  private static boolean group_by_clause_3_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_by_clause_3_0")) return false;
    return group_by_clause_3_0_0(b, l + 1);
  }

  // "," simple_expression
  private static boolean group_by_clause_3_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "group_by_clause_3_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && parseSimpleExpression(b, l + 1, 0);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // HAVING simple_expression {"," simple_expression}*, pinned on HAVING
  public static boolean having_clause(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "having_clause")) return false;
    if (!nextTokenIs(b, PG_HAVING)) return false;
    boolean r = false, p = false;
    Marker m = b.mark();
    enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
    r = consumeToken(b, PG_HAVING);
    p = r;
    // After HAVING, a missing expression is reported but the clause still parses any
    // comma-separated tail.
    r = r && report_error_(b, parseSimpleExpression(b, l + 1, 0));
    r = p && having_clause_2(b, l + 1) && r;
    if (!r && !p) {
      m.rollbackTo();
    } else {
      m.done(PG_HAVING_CLAUSE);
    }
    r = exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
    return r || p;
  }

  // {" , " simple_expression}
  private static boolean having_clause_2(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "having_clause_2")) return false;
    int c = b.getCurrentOffset();
    while (true) {
      if (!having_clause_2_0(b, l + 1)) break;
      int c1 = b.getCurrentOffset();
      if (c == c1) {
        empty_element_parsed_guard_(b, c, "having_clause_2");
        break;
      }
      c = c1;
    }
    return true;
  }

  // " , " simple_expression
  private static boolean having_clause_2_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "having_clause_2_0")) return false;
    return having_clause_2_0_0(b, l + 1);
  }

  // "," simple_expression
  private static boolean having_clause_2_0_0(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "having_clause_2_0_0")) return false;
    boolean r = false;
    Marker m = b.mark();
    r = consumeToken(b, PG_COMMA);
    r = r && parseSimpleExpression(b, l + 1, 0);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
    }
    return r;
  }

  // table_op_tail
  static boolean inner_table_op_tail(PsiBuilder b, int l) {
    if (!recursion_guard_(b, l, "inner_table_op_tail")) return false;
    boolean r = false;
    Marker left_marker = (Marker) b.getLatestDoneMarker();
    if (!invalid_left_marker_guard_(b, left_marker, "inner_table_op_tail")) return false;
    Marker m = b.mark();
    r = table_op_tail(b, l + 1);
    if (!r) {
      m.rollbackTo();
    } else {
      m.drop();
      // Wraps the already finished left node in a new node of the same token type so the tail
      // becomes part of it; for "a UNION b" the left node is repeated around both operands.
      left_marker.precede().done(((LighterASTNode) left_marker).getTokenType());
      // Drops the original left marker after precede() so only the new enclosing node of that type
      // remains in the tree.
      left_marker.drop();
    }
    return r;
  }
}
