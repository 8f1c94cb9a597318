package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

/**
 * Parsing rules for PostgreSQL DDL statements. Every rule first passes recursion_guard_ and
 * returns false if the guard rejects it. A failed rule that is not pinned rolls the builder back
 * to its start, so the caller can try the next alternative from the same token.
 */
public class PgDdlParsing {

  // rename_to_clause | owner_to_clause
  private static boolean alter_conversion_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_conversion_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = rename_to_clause(builder_, level_ + 1);
    // Alternatives are tried in order, and the first match wins.
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // CONNECTION LIMIT <number>
  static boolean alter_database_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_option")) return false;
    // Checks the first token before creating a marker, so a non-matching position fails cheaply.
    if (!nextTokenIs(builder_, PG_CONNECTION)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CONNECTION);
    result_ = result_ && consumeToken(builder_, PG_LIMIT);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALTER DATABASE <catalog_ref>
  //   ( rename_to_clause
  //   | owner_to_clause
  //   | SET ( TABLESPACE <tablespace> | configuration_parameter ( FROM CURRENT | to_or_eq <expression1> ) )
  //   | RESET ( ALL | configuration_parameter )
  //   | [ WITH ] alter_database_option *
  //   )
  public static boolean alter_database_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement")) return false;
    // A quick check on the first token avoids creating a marker and an error section when the
    // statement cannot start here.
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    final Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_DATABASE);
    // Once ALTER DATABASE is consumed, the statement is pinned: later failures become reported
    // errors inside this node instead of a rollback.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE));
    // The tail is parsed before result_ is tested, so the options are still parsed and
    // error-reported after a bad catalog reference; once pinned_ is set, only an ALTER that is not
    // followed by DATABASE skips this call.
    result_ = pinned_ && alter_database_statement_3(builder_, level_ + 1) && result_;
    // If the last completed node starts where this statement starts and is already of this type,
    // wrapping it again would nest two identical nodes, so the marker is dropped instead.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_DATABASE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rolled back only when ALTER DATABASE itself did not match; after that the partial
      // statement is kept as a node with errors.
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_ALTER_DATABASE_STATEMENT);
    }
    // The section's return value replaces result_, so the caller sees the outcome after error
    // recovery.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement reports success even when later parts failed, so callers do not retry
    // other statements over tokens already claimed.
    return result_ || pinned_;
  }

  //   ( rename_to_clause
  //   | owner_to_clause
  //   | SET ( TABLESPACE <tablespace> | configuration_parameter ( FROM CURRENT | to_or_eq <expression1> ) )
  //   | RESET ( ALL | configuration_parameter )
  //   | [ WITH ] alter_database_option *
  //   )
  private static boolean alter_database_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3")) return false;
    return alter_database_statement_3_0(builder_, level_ + 1);
  }

  // rename_to_clause
  // | owner_to_clause
  // | SET ( TABLESPACE <tablespace> | configuration_parameter ( FROM CURRENT | to_or_eq <expression1> ) )
  // | RESET ( ALL | configuration_parameter )
  // | [ WITH ] alter_database_option *
  private static boolean alter_database_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_database_statement_3_0_2(builder_, level_ + 1);
    if (!result_) result_ = alter_database_statement_3_0_3(builder_, level_ + 1);
    // This alternative must stay last: it succeeds even when nothing is consumed, so any
    // alternative placed after it would never be tried. It also means ALTER DATABASE with only a
    // name is accepted.
    if (!result_) result_ = alter_database_statement_3_0_4(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SET ( TABLESPACE <tablespace> | configuration_parameter ( FROM CURRENT | to_or_eq <expression1> ) )
  private static boolean alter_database_statement_3_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SET);
    result_ = result_ && alter_database_statement_3_0_2_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( TABLESPACE <tablespace> | configuration_parameter ( FROM CURRENT | to_or_eq <expression1> ) )
  private static boolean alter_database_statement_3_0_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1")) return false;
    return alter_database_statement_3_0_2_1_0(builder_, level_ + 1);
  }

  // TABLESPACE <tablespace>
  // | configuration_parameter ( FROM CURRENT | to_or_eq <expression1> )
  private static boolean alter_database_statement_3_0_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // TABLESPACE is tried before configuration_parameter, so SET TABLESPACE is always read as the
    // tablespace form when it matches.
    result_ = alter_database_statement_3_0_2_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_database_statement_3_0_2_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // TABLESPACE <tablespace>
  private static boolean alter_database_statement_3_0_2_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TABLESPACE);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // configuration_parameter ( FROM CURRENT | to_or_eq <expression1> )
  private static boolean alter_database_statement_3_0_2_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = PgOtherParsing.configuration_parameter(builder_, level_ + 1);
    result_ = result_ && alter_database_statement_3_0_2_1_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( FROM CURRENT | to_or_eq <expression1> )
  private static boolean alter_database_statement_3_0_2_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1_0_1_1")) return false;
    return alter_database_statement_3_0_2_1_0_1_1_0(builder_, level_ + 1);
  }

  // FROM CURRENT | to_or_eq <expression1>
  private static boolean alter_database_statement_3_0_2_1_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1_0_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // FROM CURRENT is tried before to_or_eq; both alternatives start from the same token because a
    // failed alternative rolls back.
    result_ = alter_database_statement_3_0_2_1_0_1_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_database_statement_3_0_2_1_0_1_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FROM CURRENT
  private static boolean alter_database_statement_3_0_2_1_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1_0_1_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FROM);
    result_ = result_ && consumeToken(builder_, PG_CURRENT);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // to_or_eq <expression1>
  private static boolean alter_database_statement_3_0_2_1_0_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_2_1_0_1_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = to_or_eq(builder_, level_ + 1);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // RESET ( ALL | configuration_parameter )
  private static boolean alter_database_statement_3_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_RESET);
    result_ = result_ && alter_database_statement_3_0_3_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( ALL | configuration_parameter )
  private static boolean alter_database_statement_3_0_3_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_3_1")) return false;
    return alter_database_statement_3_0_3_1_0(builder_, level_ + 1);
  }

  // ALL | configuration_parameter
  private static boolean alter_database_statement_3_0_3_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_3_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // ALL is tried first, so RESET ALL is taken as the keyword form when it matches.
    result_ = consumeToken(builder_, PG_ALL);
    if (!result_) result_ = PgOtherParsing.configuration_parameter(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ WITH ] alter_database_option *
  private static boolean alter_database_statement_3_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_database_statement_3_0_4_0(builder_, level_ + 1);
    result_ = result_ && alter_database_statement_3_0_4_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ WITH ]
  private static boolean alter_database_statement_3_0_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_4_0")) return false;
    consumeToken(builder_, PG_WITH);
    // The WITH keyword is optional, so a missing WITH is not a failure.
    return true;
  }

  // alter_database_option *
  private static boolean alter_database_statement_3_0_4_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement_3_0_4_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!alter_database_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Stops the loop if an option matched without moving forward, which would otherwise repeat
      // forever at the same offset.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_database_statement_3_0_4_1");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero options is a valid match, so this always returns true.
    return true;
  }

  // ALTER DEFAULT PRIVILEGES
  // [ FOR ( ROLE | USER ) role_ref_list ]
  // [ IN SCHEMA schema_ref_list ]
  // abbreviated_grant_or_revoke
  public static boolean alter_default_privileges_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_default_privileges_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    final Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_DEFAULT);
    pinned_ = result_;
    // A missing PRIVILEGES is reported as an error, but parsing goes on with the optional clauses
    // because the statement is already pinned.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_PRIVILEGES));
    result_ = pinned_ && report_error_(builder_, alter_default_privileges_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, alter_default_privileges_statement_4(builder_, level_ + 1)) && result_;
    // The grant or revoke part is not wrapped in report_error_, so its failure leaves result_
    // false; the method still returns true because pinned_ is set.
    result_ = pinned_ && abbreviated_grant_or_revoke(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_DEFAULT_PRIVILEGES_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_ALTER_DEFAULT_PRIVILEGES_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ FOR ( ROLE | USER ) role_ref_list ]
  private static boolean alter_default_privileges_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_default_privileges_statement_3")) return false;
    // The clause is optional: if FOR is not followed by ROLE or USER and a role list, the whole
    // clause rolls back and the FOR token is left for the next rule.
    alter_default_privileges_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // FOR ( ROLE | USER ) role_ref_list
  private static boolean alter_default_privileges_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_default_privileges_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_FOR);
    result_ = result_ && alter_default_privileges_statement_3_0_1(builder_, level_ + 1);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( ROLE | USER )
  private static boolean alter_default_privileges_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_default_privileges_statement_3_0_1")) return false;
    return alter_default_privileges_statement_3_0_1_0(builder_, level_ + 1);
  }

  // ROLE | USER
  private static boolean alter_default_privileges_statement_3_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_default_privileges_statement_3_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ROLE);
    if (!result_) result_ = consumeToken(builder_, PG_USER);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( IN SCHEMA schema_ref_list )?
  private static boolean alter_default_privileges_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_default_privileges_statement_4")) return false;
    // Optional like the FOR clause; IN without SCHEMA and a schema list is rolled back rather than
    // half-consumed.
    alter_default_privileges_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // IN SCHEMA schema_ref_list
  private static boolean alter_default_privileges_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_default_privileges_statement_4_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_IN);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    result_ = result_ && schema_ref_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALTER DOMAIN <domain_ref>
  //   followed by one of the domain alterations or owner_to_clause
  public static boolean alter_domain_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    final Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_DOMAIN);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_DOMAIN_REFERENCE));
    // As in ALTER DATABASE, the alteration is parsed even when the domain reference failed, so
    // errors after the name are still reported.
    result_ = pinned_ && alter_domain_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ &&
        PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_DOMAIN_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_ALTER_DOMAIN_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // one of the domain alterations, or owner_to_clause
  private static boolean alter_domain_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3")) return false;
    return alter_domain_statement_3_0(builder_, level_ + 1);
  }

  // one of the domain alterations, or owner_to_clause
  private static boolean alter_domain_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_domain_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_domain_statement_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_domain_statement_3_0_1(builder_, level_ + 1);
    if (!result_) result_ = alter_domain_statement_3_0_2(builder_, level_ + 1);
    // owner_to_clause is tried only after the three domain alterations have failed at this
    // position.
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
