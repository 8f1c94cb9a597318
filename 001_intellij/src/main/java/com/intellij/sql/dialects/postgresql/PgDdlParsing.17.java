package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_CONSTRAINT_TRIGGER_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_CONVERSATION_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_FOREIGN_DATA_WRAPPER_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CATALOG_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_DOMAIN_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TABLE_REFERENCE;

/**
 * Parse rules for PostgreSQL DDL statements.
 */
public class PgDdlParsing {

  public static boolean create_constraint_trigger_statement(PsiBuilder builder, int level) {
    // level grows by one with each nested call, and the guard bounds that depth.
    if (!recursion_guard_(builder, level, "create_constraint_trigger_statement")) return false;
    // Checking CREATE before making a marker lets the rule leave cheaply when the next token
    // differs. Every statement rule in this class starts with CREATE and differs only in the
    // tokens after it.
    if (!nextTokenIs(builder, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder.getCurrentOffset();
    Marker marker_ = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result_ = consumeToken(builder, PG_CREATE);
    result_ = result_ && consumeToken(builder, PG_CONSTRAINT);
    result_ = result_ && consumeToken(builder, PG_TRIGGER);
    result_ = result_ && parseReference(builder, level + 1, PG_CONSTRAINT_TRIGGER_REFERENCE);
    // The rule pins here. Before this point any mismatch rolls the whole statement back so another
    // CREATE rule can try the same tokens. After it the statement is committed, and later
    // mismatches are reported as errors instead of rejecting the input.
    pinned_ = result_;
    // Right after the pin, pinned_ equals result_, so testing result_ here is the same as testing
    // pinned_.
    result_ = result_ && report_error_(builder, consumeToken(builder, PG_AFTER));
    // Each item after the pin is called before "&& result_" is evaluated, so parsing goes on past
    // an earlier missing token. For example, with AFTER absent the trigger events, ON and the
    // table are still consumed into this node.
    result_ = pinned_ && report_error_(builder, constraint_trigger_event(builder, level + 1)) && result_;
    result_ = pinned_ && report_error_(builder, create_constraint_trigger_statement_6(builder, level + 1)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_ON)) && result_;
    result_ = pinned_ && report_error_(builder, parseReference(builder, level + 1, SQL_TABLE_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder, create_constraint_trigger_statement_9(builder, level + 1)) && result_;
    result_ = pinned_ && report_error_(builder, constraint_attributes(builder, level + 1)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_FOR)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_EACH)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_ROW)) && result_;
    result_ = pinned_ && report_error_(builder, create_constraint_trigger_statement_14(builder, level + 1)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_EXECUTE)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_PROCEDURE)) && result_;
    // The last item is still called after an earlier error because result_ is tested after the
    // call, but its own failure goes through without report_error_.
    result_ = pinned_ && parseDatabaseFunction(builder, level + 1, true) && result_;
    // If the most recent finished node starts where this statement starts and its type extends
    // this statement type, the statement is already wrapped. Dropping this marker keeps it from
    // being wrapped twice.
    LighterASTNode last = result_ ? builder.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_CONSTRAINT_TRIGGER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_CONSTRAINT_TRIGGER_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder, result_, level, pinned_, "_SECTION_GENERAL_", null);
    // A pinned rule reports success even when result_ is false, so callers do not retry other
    // alternatives over tokens already claimed.
    return result_ || pinned_;
  }

  // (OR constraint_trigger_event)*
  private static boolean create_constraint_trigger_statement_6(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_constraint_trigger_statement_6")) return false;
    // Zero-or-more loop. c holds the offset after the last match so that each pass can be checked
    // for progress.
    int c = builder.getCurrentOffset();
    while (true) {
      if (create_constraint_trigger_statement_6_0(builder, level + 1)) {
        int c_ = builder.getCurrentOffset();
        // A match that consumed nothing would repeat forever, so the loop stops here and the guard
        // reports the empty match.
        if (c == c_) {
          empty_element_parsed_guard_(builder, c, "create_constraint_trigger_statement_6");
          break;
        }
        c = c_;
      }
      else {
        break;
      }
    }
    // Zero matches is valid, so this always returns true.
    return true;
  }

  // OR constraint_trigger_event
  private static boolean create_constraint_trigger_statement_6_0(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_constraint_trigger_statement_6_0")) return false;
    return create_constraint_trigger_statement_6_0_0(builder, level + 1);
  }

  // OR constraint_trigger_event
  private static boolean create_constraint_trigger_statement_6_0_0(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_constraint_trigger_statement_6_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder.mark();
    // OR counts only when an event follows it. Otherwise the rollback leaves OR unconsumed for
    // whatever rule comes next.
    result_ = consumeToken(builder, PG_OR);
    result_ = result_ && constraint_trigger_event(builder, level + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [FROM table reference]
  private static boolean create_constraint_trigger_statement_9(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_constraint_trigger_statement_9")) return false;
    // The clause is optional: its result is ignored and the builder stays put when FROM is absent.
    create_constraint_trigger_statement_9_0(builder, level + 1);
    return true;
  }

  // FROM table reference
  private static boolean create_constraint_trigger_statement_9_0(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_constraint_trigger_statement_9_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder.mark();
    result_ = consumeToken(builder, PG_FROM);
    // FROM without a table reference rolls back, so FROM is not consumed on its own.
    result_ = result_ && parseReference(builder, level + 1, SQL_TABLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [trigger_when_clause]
  private static boolean create_constraint_trigger_statement_14(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_constraint_trigger_statement_14")) return false;
    // The clause is optional, so a missing WHEN clause is not an error here.
    trigger_when_clause(builder, level + 1);
    return true;
  }

  /*
   * create_conversion_statement ::=
   *   CREATE [DEFAULT] CONVERSION conversation_reference FOR encoding TO encoding FROM function_reference
   */
  public static boolean create_conversion_statement(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_conversion_statement")) return false;
    if (!nextTokenIs(builder, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder.getCurrentOffset();
    Marker marker_ = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result_ = consumeToken(builder, PG_CREATE);
    // DEFAULT is optional and its rule always returns true, so only the CONVERSION token decides
    // whether this part matches.
    result_ = result_ && create_conversion_statement_1(builder, level + 1);
    result_ = result_ && parseReference(builder, level + 1, PG_CONVERSATION_REFERENCE);
    // Pinning after the conversion name means "CREATE CONVERSION" with no name still rolls back to
    // let other rules try.
    pinned_ = result_;
    result_ = result_ && report_error_(builder, consumeToken(builder, PG_FOR));
    result_ = pinned_ && report_error_(builder, encoding(builder, level + 1)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_TO)) && result_;
    result_ = pinned_ && report_error_(builder, encoding(builder, level + 1)) && result_;
    result_ = pinned_ && report_error_(builder, consumeToken(builder, PG_FROM)) && result_;
    result_ = pinned_ && parseReference(builder, level + 1, SQL_FUNCTION_REFERENCE) && result_;
    LighterASTNode last = result_ ? builder.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_CONVERSION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_CONVERSION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [DEFAULT] CONVERSION
  private static boolean create_conversion_statement_1(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_conversion_statement_1")) return false;
    return create_conversion_statement_1_0(builder, level + 1);
  }

  // [DEFAULT] CONVERSION
  private static boolean create_conversion_statement_1_0(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_conversion_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder.mark();
    // This always succeeds, whether or not DEFAULT is present.
    result_ = create_conversion_statement_1_0_0(builder, level + 1);
    result_ = result_ && consumeToken(builder, PG_CONVERSION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [DEFAULT]
  private static boolean create_conversion_statement_1_0_0(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_conversion_statement_1_0_0")) return false;
    // The result is ignored, so the rule accepts both "CREATE DEFAULT CONVERSION" and "CREATE
    // CONVERSION".
    consumeToken(builder, PG_DEFAULT);
    return true;
  }

  /*
   * create_database_statement ::=
   *    CREATE DATABASE catalog_reference [database_with_options_clause]
   */
  public static boolean create_database_statement(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_database_statement")) return false;
    if (!nextTokenIs(builder, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder.getCurrentOffset();
    Marker marker_ = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result_ = consumeToken(builder, PG_CREATE);
    result_ = result_ && consumeToken(builder, PG_DATABASE);
    result_ = result_ && parseReference(builder, level + 1, SQL_CATALOG_REFERENCE);
    pinned_ = result_;
    // This optional clause always returns true, so once pinned the statement's result_ is true and
    // no error is recorded for anything after the name.
    result_ = result_ && create_database_statement_3(builder, level + 1);
    LighterASTNode last = result_ ? builder.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_DATABASE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_DATABASE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [database_with_options_clause]
  private static boolean create_database_statement_3(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_database_statement_3")) return false;
    database_with_options_clause(builder, level + 1);
    return true;
  }

  /*
   * create_domain_statement ::= CREATE DOMAIN domain_reference [AS] type_element domain_constraint*
   */
  public static boolean create_domain_statement(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_domain_statement")) return false;
    if (!nextTokenIs(builder, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder.getCurrentOffset();
    Marker marker_ = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result_ = consumeToken(builder, PG_CREATE);
    result_ = result_ && consumeToken(builder, PG_DOMAIN);
    result_ = result_ && parseReference(builder, level + 1, SQL_DOMAIN_REFERENCE);
    pinned_ = result_;
    // AS is optional and always returns true, so report_error_ never fires for it. type_element is
    // the first item that can record an error.
    result_ = result_ && report_error_(builder, create_domain_statement_3(builder, level + 1));
    result_ = pinned_ && report_error_(builder, type_element(builder, level + 1)) && result_;
    // domain_constraint* always returns true, so zero constraints after the type is valid.
    result_ = pinned_ && create_domain_statement_5(builder, level + 1) && result_;
    LighterASTNode last = result_ ? builder.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_DOMAIN_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_DOMAIN_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [AS]
  private static boolean create_domain_statement_3(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_domain_statement_3")) return false;
    consumeToken(builder, PG_AS);
    return true;
  }

  // domain_constraint*
  private static boolean create_domain_statement_5(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_domain_statement_5")) return false;
    int c = builder.getCurrentOffset();
    while (true) {
      // The loop ends on the first non-matching constraint or on a match that did not advance the
      // offset.
      if (domain_constraint(builder, level + 1)) {
        int c_ = builder.getCurrentOffset();
        if (c == c_) {
          empty_element_parsed_guard_(builder, c, "create_domain_statement_5");
          break;
        }
        c = c_;
      }
      else {
        break;
      }
    }
    return true;
  }

  /*
   * create_foreign_data_wrapper_statement ::= CREATE FOREIGN DATA WRAPPER foreign_data_wrapper_reference
   * [VALIDATOR function_reference | NO VALIDATOR] [simple_options_clause]
   */
  public static boolean create_foreign_data_wrapper_statement(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_foreign_data_wrapper_statement")) return false;
    if (!nextTokenIs(builder, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder.getCurrentOffset();
    Marker marker_ = builder.mark();
    enterErrorRecordingSection(builder, level, "_SECTION_GENERAL_");
    result_ = consumeToken(builder, PG_CREATE);
    result_ = result_ && consumeToken(builder, PG_FOREIGN);
    result_ = result_ && consumeToken(builder, PG_DATA);
    result_ = result_ && consumeToken(builder, PG_WRAPPER);
    result_ = result_ && parseReference(builder, level + 1, PG_FOREIGN_DATA_WRAPPER_REFERENCE);
    pinned_ = result_;
    // The validator clause is optional and always returns true, so after the pin only the options
    // clause can still leave result_ false.
    result_ = result_ && report_error_(builder, create_foreign_data_wrapper_statement_5(builder, level + 1));
    result_ = pinned_ && create_foreign_data_wrapper_statement_6(builder, level + 1) && result_;
    LighterASTNode last = result_ ? builder.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last.getTokenType(), PG_CREATE_FOREIGN_DATA_WRAPPER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_FOREIGN_DATA_WRAPPER_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [VALIDATOR function_reference | NO VALIDATOR]
  private static boolean create_foreign_data_wrapper_statement_5(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_foreign_data_wrapper_statement_5")) return false;
    create_foreign_data_wrapper_statement_5_0(builder, level + 1);
    return true;
  }

  // VALIDATOR function_reference | NO VALIDATOR
  private static boolean create_foreign_data_wrapper_statement_5_0(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_foreign_data_wrapper_statement_5_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder.mark();
    // VALIDATOR is tried first. NO VALIDATOR is tried only when that fails, and the failed branch
    // has already rolled back its own tokens.
    result_ = create_foreign_data_wrapper_statement_5_0_0(builder, level + 1);
    if (!result_) result_ = create_foreign_data_wrapper_statement_5_0_1(builder, level + 1);
    // This is reached only when neither alternative matched; the builder is then back at the start
    // of the clause.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // VALIDATOR function_reference
  private static boolean create_foreign_data_wrapper_statement_5_0_0(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_foreign_data_wrapper_statement_5_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder.mark();
    result_ = consumeToken(builder, PG_VALIDATOR);
    // VALIDATOR without a function reference rolls back, so VALIDATOR is not consumed on its own.
    result_ = result_ && parseReference(builder, level + 1, SQL_FUNCTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NO VALIDATOR
  private static boolean create_foreign_data_wrapper_statement_5_0_1(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_foreign_data_wrapper_statement_5_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder.mark();
    // NO must be followed by VALIDATOR, or both tokens are left unconsumed.
    result_ = consumeToken(builder, PG_NO);
    result_ = result_ && consumeToken(builder, PG_VALIDATOR);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [simple_options_clause]
  private static boolean create_foreign_data_wrapper_statement_6(PsiBuilder builder, int level) {
    if (!recursion_guard_(builder, level, "create_foreign_data_wrapper_statement_6")) return false;
    // The options clause is optional; the statement is valid without it.
    simple_options_clause(builder, level + 1);
    return true;
  }
}
