package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgDmlParsing.query_expression;
import static com.intellij.sql.dialects.postgresql.PgDmlParsing.values_expression;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.boolean_literal;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.column_list_as_ref_list;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.table_opt_column_list;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.*;

public class PgOtherParsing {
  /* ********************************************************** */
  // FORMAT format_name OIDS [boolean_literal] DELIMITER string NULL string HEADER [boolean_literal]
  // QUOTE string ESCAPE string FORCE_QUOTE (column_list_as_ref_list | '*')
  // FORCE_NOT_NULL '(' column_reference (COMMA column_reference)* ')'
  public static boolean copy_option(PsiBuilder builder_, int level_) {
    // level_ grows by one per nested rule call and is checked first in every rule. When the guard
    // rejects it, the rule fails without consuming input.
    if (!recursion_guard_(builder_, level_, "copy_option")) return false;
    // Returning early when the next token is not FORMAT avoids creating and rolling back a marker
    // for input that cannot match.
    if (!nextTokenIs(builder_, PG_FORMAT)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Every keyword is required, in exactly this order. Only the boolean after OIDS and after
    // HEADER may be omitted, so a missing or reordered keyword fails the whole option.
    result_ = consumeToken(builder_, PG_FORMAT);
    result_ = result_ && format_name(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_OIDS);
    result_ = result_ && copy_option_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_DELIMITER);
    result_ = result_ && parseString(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_NULL);
    result_ = result_ && parseString(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_HEADER);
    result_ = result_ && copy_option_9(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_QUOTE);
    result_ = result_ && parseString(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_ESCAPE);
    result_ = result_ && parseString(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_FORCE_QUOTE);
    result_ = result_ && copy_option_15(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_FORCE_NOT_NULL);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_COLUMN_SHORT_REFERENCE);
    result_ = result_ && copy_option_19(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (result_) {
      marker_.done(PG_COPY_OPTION);
    }
    else {
      // Any failure restores the builder to where FORMAT began, so the caller can try another rule
      // on the same tokens.
      marker_.rollbackTo();
    }
    return result_;
  }

  // [boolean_literal]
  private static boolean copy_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_option_3")) return false;
    // The result is ignored, so OIDS directly followed by DELIMITER still matches with nothing
    // consumed here.
    boolean_literal(builder_, level_ + 1);
    return true;
  }

  // [boolean_literal]
  private static boolean copy_option_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_option_9")) return false;
    boolean_literal(builder_, level_ + 1);
    return true;
  }

  // column_list_as_ref_list | '*'
  private static boolean copy_option_15(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_option_15")) return false;
    return copy_option_15_0(builder_, level_ + 1);
  }

  // column_list_as_ref_list | '*'
  private static boolean copy_option_15_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_option_15_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = column_list_as_ref_list(builder_, level_ + 1);
    // '*' is tried only after the column list fails to match.
    if (!result_) result_ = consumeToken(builder_, PG_ASTERISK);
    if (result_) {
      // Dropping the marker creates no node; it existed only as a restore point for the failure
      // branch.
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // (COMMA column_reference)*
  private static boolean copy_option_19(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_option_19")) return false;
    // Each successful iteration consumes at least a comma, so the offset should always advance.
    // The guard reports and breaks if it ever does not, instead of looping forever.
    int offset_ = builder_.getCurrentOffset();
    while (copy_option_19_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "copy_option_19");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions are valid, so FORCE_NOT_NULL with a single column passes this step.
    return true;
  }

  // COMMA column_reference
  private static boolean copy_option_19_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_option_19_0")) return false;
    return copy_option_19_0_0(builder_, level_ + 1);
  }

  // COMMA column_reference
  private static boolean copy_option_19_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_option_19_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_COLUMN_SHORT_REFERENCE);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /* ********************************************************** */
  // COPY statement: the first variant that matches wins
  public static boolean copy_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement")) return false;
    // This only peeks at COPY without consuming it, so every alternative below consumes COPY
    // itself.
    if (!nextTokenIs(builder_, PG_COPY)) return false;
    boolean result_ = false;
    // The offset is captured before any alternative runs, so the check below can tell whether the
    // latest completed node begins exactly where this statement does.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first success wins. copy_statement_2 shares the
    // prefix COPY table FROM source with copy_statement_0, so it is reached only when
    // copy_statement_0 fails.
    result_ = copy_statement_0(builder_, level_ + 1);
    if (!result_) result_ = copy_statement_1(builder_, level_ + 1);
    if (!result_) result_ = copy_statement_2(builder_, level_ + 1);
    if (!result_) result_ = copy_statement_3(builder_, level_ + 1);
    if (!result_) result_ = copy_statement_4(builder_, level_ + 1);
    if (!result_) result_ = copy_statement_5(builder_, level_ + 1);
    // The latest done marker is consulted only on success; after a failure no node from the
    // alternatives survives the rollback.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // When the winning alternative already completed a node of a type extending PG_COPY_STATEMENT
    // that starts at the statement start, the outer marker is dropped. Otherwise the same text
    // would be wrapped in a second, redundant COPY statement node.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PG_COPY_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PG_COPY_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // COPY table_opt_column_list FROM (string | STDIN) copy_with_options?
  private static boolean copy_statement_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COPY);
    result_ = result_ && table_opt_column_list(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_FROM);
    result_ = result_ && copy_statement_0_3(builder_, level_ + 1);
    result_ = result_ && copy_statement_0_4(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // string | STDIN
  private static boolean copy_statement_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_0_3")) return false;
    return copy_statement_0_3_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_0_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A string literal is tried before the STDIN keyword.
    result_ = parseString(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_STDIN);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // copy_with_options?
  private static boolean copy_statement_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_0_4")) return false;
    // The options are optional; if they fail to parse, their own rollback leaves the tokens after
    // the source unconsumed for the caller.
    copy_with_options(builder_, level_ + 1);
    return true;
  }

  // COPY (table_opt_column_list | '(' (query_expression | values_expression) ')') TO (string | STDOUT) copy_with_options?
  private static boolean copy_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COPY);
    result_ = result_ && copy_statement_1_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_TO);
    result_ = result_ && copy_statement_1_3(builder_, level_ + 1);
    result_ = result_ && copy_statement_1_4(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // table_opt_column_list|'(' (query_expression | values_expression) ')'
  private static boolean copy_statement_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_1")) return false;
    return copy_statement_1_1_0(builder_, level_ + 1);
  }

  // table_opt_column_list|'(' (query_expression | values_expression) ')'
  private static boolean copy_statement_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A table reference is tried first. "COPY (SELECT 1) TO STDOUT" fails it and falls through to
    // the parenthesised query branch.
    result_ = table_opt_column_list(builder_, level_ + 1);
    if (!result_) result_ = copy_statement_1_1_0_1(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // '(' (query_expression | values_expression) ')'
  private static boolean copy_statement_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The closing parenthesis is required; without it this branch rolls back to before '('.
    result_ = consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && copy_statement_1_1_0_1_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // query_expression | values_expression
  private static boolean copy_statement_1_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_1_0_1_1")) return false;
    return copy_statement_1_1_0_1_1_0(builder_, level_ + 1);
  }

  // query_expression | values_expression
  private static boolean copy_statement_1_1_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_1_0_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A query expression is tried before a values expression; values_expression runs only if
    // query_expression fails.
    result_ = query_expression(builder_, level_ + 1);
    if (!result_) result_ = values_expression(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // string | STDOUT
  private static boolean copy_statement_1_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_3")) return false;
    return copy_statement_1_3_0(builder_, level_ + 1);
  }

  private static boolean copy_statement_1_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseString(builder_, level_ + 1);
    // The STDOUT keyword is accepted only after a string literal has failed to match.
    if (!result_) result_ = consumeToken(builder_, PG_STDOUT);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // copy_with_options?
  private static boolean copy_statement_1_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_1_4")) return false;
    copy_with_options(builder_, level_ + 1);
    return true;
  }

  // COPY table_opt_column_list FROM (string | STDIN) [legacy options]
  private static boolean copy_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COPY);
    result_ = result_ && table_opt_column_list(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_FROM);
    result_ = result_ && copy_statement_2_3(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // string | STDIN
  private static boolean copy_statement_2_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_3")) return false;
    return copy_statement_2_3_0(builder_, level_ + 1);
  }

  // string | STDIN
  private static boolean copy_statement_2_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseString(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, PG_STDIN);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [legacy options]
  private static boolean copy_statement_2_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4")) return false;
    // The result is ignored, so copy_statement_2 succeeds even when no legacy option follows the
    // source.
    copy_statement_2_4_0(builder_, level_ + 1);
    return true;
  }

  // legacy options
  private static boolean copy_statement_2_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0")) return false;
    return copy_statement_2_4_0_0(builder_, level_ + 1);
  }

  // [WITH] [BINARY] [OIDS] [DELIMITER [AS] string] [NULL [AS] string] ...
  private static boolean copy_statement_2_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // copy_statement_2_4_0_0_0 through _4 always return true unless the recursion guard rejects
    // them. This sequence therefore fails only through the guard or copy_statement_2_4_0_0_5.
    result_ = copy_statement_2_4_0_0_0(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_1(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_2(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_3(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_4(builder_, level_ + 1);
    result_ = result_ && copy_statement_2_4_0_0_5(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [WITH]
  private static boolean copy_statement_2_4_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_0")) return false;
    // WITH is optional; when absent, nothing is consumed and parsing continues with BINARY.
    consumeToken(builder_, PG_WITH);
    return true;
  }

  // [BINARY]
  private static boolean copy_statement_2_4_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_1")) return false;
    consumeToken(builder_, PG_BINARY);
    return true;
  }

  // [OIDS]
  private static boolean copy_statement_2_4_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_2")) return false;
    consumeToken(builder_, PG_OIDS);
    return true;
  }

  // [DELIMITER [AS] string]
  private static boolean copy_statement_2_4_0_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_3")) return false;
    // The result is ignored. DELIMITER with no string after it is rolled back and left unconsumed,
    // and this step still succeeds.
    copy_statement_2_4_0_0_3_0(builder_, level_ + 1);
    return true;
  }

  // DELIMITER [AS] string
  private static boolean copy_statement_2_4_0_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_3_0")) return false;
    return copy_statement_2_4_0_0_3_0_0(builder_, level_ + 1);
  }

  // DELIMITER [AS] string
  private static boolean copy_statement_2_4_0_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Once DELIMITER is matched, a string must follow it, with or without AS in between.
    result_ = consumeToken(builder_, PG_DELIMITER);
    result_ = result_ && copy_statement_2_4_0_0_3_0_0_1(builder_, level_ + 1);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [AS]
  private static boolean copy_statement_2_4_0_0_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_3_0_0_1")) return false;
    // Both "DELIMITER AS ','" and "DELIMITER ','" are accepted because AS may be absent.
    consumeToken(builder_, PG_AS);
    return true;
  }

  // [NULL [AS] string]
  private static boolean copy_statement_2_4_0_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_4")) return false;
    // As with DELIMITER, a NULL keyword not followed by a string is rolled back and left for later
    // rules.
    copy_statement_2_4_0_0_4_0(builder_, level_ + 1);
    return true;
  }

  // NULL [AS] string
  private static boolean copy_statement_2_4_0_0_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_4_0")) return false;
    return copy_statement_2_4_0_0_4_0_0(builder_, level_ + 1);
  }

  // NULL [AS] string
  private static boolean copy_statement_2_4_0_0_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "copy_statement_2_4_0_0_4_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // NULL here is the option keyword; the text it designates comes from the string parsed after
    // the optional AS.
    result_ = consumeToken(builder_, PG_NULL);
    result_ = result_ && copy_statement_2_4_0_0_4_0_0_1(builder_, level_ + 1);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (result_) {
      marker_.drop();
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

}
