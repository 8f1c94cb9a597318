package com.intellij.sql.dialects.postgresql;
import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

public class PgOtherParsing {

  private static boolean copy_statement_2_4_0_0_4_0_0_1(PsiBuilder builder_, int level_) {
    // Fails this rule when the guard rejects the current depth. Every nested call passes level_ +
    // 1, so the depth grows with nesting.
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_4_0_0_1")) return false;
    // AS is consumed when present, and true is returned either way, so AS may be omitted.
    consumeToken(builder_, PG_AS);
    return true;
  }

  /**
   * Discards the inner result so this clause is optional. A failed attempt has already rolled
   * itself back, so nothing is consumed.
   */
  private static boolean copy_statement_2_4_0_0_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5")) return false;
    copy_statement_2_4_0_0_5_0(builder_, level_ + 1);
    return true;
  }

  private static boolean copy_statement_2_4_0_0_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0")) return false;
    return copy_statement_2_4_0_0_5_0_0(builder_, level_ + 1);
  }

  /**
   * After CSV, the HEADER, QUOTE, ESCAPE and FORCE NOT NULL parts are each optional and must come
   * in this order. The group fails only when CSV itself is absent or a guard trips, and then the
   * rollback leaves the input untouched.
   */
  private static boolean copy_statement_2_4_0_0_5_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0")) return false;
    boolean result_ = false;
    // On failure, rollbackTo rewinds every token consumed since mark(), so a partial CSV clause is
    // never left half-eaten. On success, drop keeps the tokens without making a node of their own.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CSV);
    result_ = result_ && copy_statement_2_4_0_0_5_0_0_1(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_5_0_0_2(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_5_0_0_3(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_5_0_0_4(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_2_4_0_0_5_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_1")) return false;
    consumeToken(builder_, PG_HEADER);
    return true;
  }

  private static boolean copy_statement_2_4_0_0_5_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_2")) return false;
    copy_statement_2_4_0_0_5_0_0_2_0(builder_, level_ + 1);
    return true;
  }

  private static boolean copy_statement_2_4_0_0_5_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_2_0")) return false;
    return copy_statement_2_4_0_0_5_0_0_2_0_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_2_4_0_0_5_0_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // QUOTE, an optional AS, then a string literal. Without the string, QUOTE and AS are rewound.
    result_ = consumeToken(builder_, PG_QUOTE);
    result_ = result_ && copy_statement_2_4_0_0_5_0_0_2_0_0_1(builder_, level_ + 1);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_2_4_0_0_5_0_0_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_2_0_0_1")) return false;
    consumeToken(builder_, PG_AS);
    return true;
  }

  private static boolean copy_statement_2_4_0_0_5_0_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_3")) return false;
    copy_statement_2_4_0_0_5_0_0_3_0(builder_, level_ + 1);
    return true;
  }

  private static boolean copy_statement_2_4_0_0_5_0_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_3_0")) return false;
    return copy_statement_2_4_0_0_5_0_0_3_0_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_2_4_0_0_5_0_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ESCAPE, an optional AS, then a string literal. Without the string, ESCAPE and AS are
    // rewound.
    result_ = consumeToken(builder_, PG_ESCAPE);
    result_ = result_ && copy_statement_2_4_0_0_5_0_0_3_0_0_1(builder_, level_ + 1);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_2_4_0_0_5_0_0_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_3_0_0_1")) return false;
    consumeToken(builder_, PG_AS);
    return true;
  }

  private static boolean copy_statement_2_4_0_0_5_0_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_4")) return false;
    copy_statement_2_4_0_0_5_0_0_4_0(builder_, level_ + 1);
    return true;
  }

  private static boolean copy_statement_2_4_0_0_5_0_0_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_4_0")) return false;
    return copy_statement_2_4_0_0_5_0_0_4_0_0(builder_, level_ + 1);
  }

  /**
   * All four parts are required. If the column list is missing, rollback returns FORCE NOT NULL to
   * the builder. The wrapper copy_statement_2_4_0_0_5_0_0_4 still reports success, so parsing
   * resumes at FORCE.
   */
  private static boolean copy_statement_2_4_0_0_5_0_0_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_5_0_0_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FORCE);
    result_ = result_ && consumeToken(builder_, PG_NOT);
    result_ = result_ && consumeToken(builder_, PG_NULL);
    result_ = result_ && PgGeneratedParser.column_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Parses COPY source TO target [options]. Each step runs only if the previous one succeeded. Any
   * failure rewinds to before COPY, so the caller sees no input consumed.
   */
  private static boolean copy_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COPY);
    result_ = result_ && copy_statement_3_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_TO);
    result_ = result_ && copy_statement_3_3(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_3_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_1")) return false;
    return copy_statement_3_1_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_3_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = PgGeneratedParser.table_opt_column_list(builder_, level_ + 1);
    // The alternatives are tried in order: a table with optional column list first, then a
    // parenthesized query. When input fits both, swapping them changes which form wins.
    if (!result_) result_ = copy_statement_3_1_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * A query in parentheses. A missing ")" rewinds to before "(", so copy_statement_3_1_0 can fail
   * without leaving tokens consumed.
   */
  private static boolean copy_statement_3_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && PgDmlParsing.query_expression(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_3_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_3")) return false;
    return copy_statement_3_3_0(builder_, level_ + 1);
  }

  /**
   * The target is a string literal or STDOUT, with the string tried first.
   */
  private static boolean copy_statement_3_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseString(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_STDOUT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * The option group's result is discarded, which makes the whole option tail optional. COPY ...
   * TO target with nothing after it still succeeds.
   */
  private static boolean copy_statement_3_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4")) return false;
    copy_statement_3_4_0(builder_, level_ + 1);
    return true;
  }

  private static boolean copy_statement_3_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0")) return false;
    return copy_statement_3_4_0_0(builder_, level_ + 1);
  }

  /**
   * Every step below returns true unless its recursion guard trips, so this sequence matches even
   * with no options present. Options are accepted only in this fixed order: WITH, BINARY, OIDS,
   * DELIMITER, NULL, CSV. An option written out of order is left unconsumed for the caller.
   */
  private static boolean copy_statement_3_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = copy_statement_3_4_0_0_0(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_1(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_2(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_3(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_4(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_5(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * WITH is an optional leading word; its absence never fails the option sequence.
   */
  private static boolean copy_statement_3_4_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_0")) return false;
    consumeToken(builder_, PG_WITH);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_1")) return false;
    // BINARY is optional and, when present, must precede OIDS.
    consumeToken(builder_, PG_BINARY);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_2")) return false;
    consumeToken(builder_, PG_OIDS);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_3")) return false;
    copy_statement_3_4_0_0_3_0(builder_, level_ + 1);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_3_0")) return false;
    return copy_statement_3_4_0_0_3_0_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_3_4_0_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // DELIMITER without a following value rewinds, leaving DELIMITER for the caller.
    result_ = consumeToken(builder_, PG_DELIMITER);
    result_ = result_ && copy_statement_3_4_0_0_3_0_0_1(builder_, level_ + 1);
    // The value is matched through the String overload of consumeToken with the text "delimiter",
    // not through a PG_ token type.
    result_ = result_ && consumeToken(builder_, "delimiter");
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_3_4_0_0_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_3_0_0_1")) return false;
    consumeToken(builder_, PG_AS);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_4")) return false;
    copy_statement_3_4_0_0_4_0(builder_, level_ + 1);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_4_0")) return false;
    return copy_statement_3_4_0_0_4_0_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_3_4_0_0_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_4_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // NULL, an optional AS, then the value. If the value does not match, everything from NULL
    // onward is rewound.
    result_ = consumeToken(builder_, PG_NULL);
    result_ = result_ && copy_statement_3_4_0_0_4_0_0_1(builder_, level_ + 1);
    // Matched by the text "null string" through the String overload of consumeToken.
    result_ = result_ && consumeToken(builder_, "null string");
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_3_4_0_0_4_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_4_0_0_1")) return false;
    consumeToken(builder_, PG_AS);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5")) return false;
    copy_statement_3_4_0_0_5_0(builder_, level_ + 1);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5_0")) return false;
    return copy_statement_3_4_0_0_5_0_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_3_4_0_0_5_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The same CSV layout as in copy_statement_2: CSV is required for the group, and everything
    // after it is optional.
    result_ = consumeToken(builder_, PG_CSV);
    result_ = result_ && copy_statement_3_4_0_0_5_0_0_1(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_5_0_0_2(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_5_0_0_3(builder_, level_ + 1);
    result_ = result_ && copy_statement_3_4_0_0_5_0_0_4(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5_0_0_1")) return false;
    consumeToken(builder_, PG_HEADER);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5_0_0_2")) return false;
    copy_statement_3_4_0_0_5_0_0_2_0(builder_, level_ + 1);
    return true;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5_0_0_2_0")) return false;
    return copy_statement_3_4_0_0_5_0_0_2_0_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5_0_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // QUOTE, an optional AS, then a token matched by the text "quote". Unlike copy_statement_2's
    // QUOTE clause, parseString is not used here.
    result_ = consumeToken(builder_, PG_QUOTE);
    result_ = result_ && copy_statement_3_4_0_0_5_0_0_2_0_0_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, "quote");
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  private static boolean copy_statement_3_4_0_0_5_0_0_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_3_4_0_0_5_0_0_2_0_0_1")) return false;
    consumeToken(builder_, PG_AS);
    return true;
  }

}
