package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Recursive-descent rules for T-SQL DDL fragments. Each rule opens a marker and closes it exactly
 * once with done, drop or rollbackTo. A failed rule rewinds to where it started, so the caller can
 * try its next alternative. Rules that drop their marker build no node of their own, and their
 * tokens belong to the enclosing node.
 */
public class TsqlDdlParsing {
  public static boolean message_forwarding_option(PsiBuilder builder_, int level_) {
    // Each nested call passes level_ + 1. When recursion_guard_ refuses the depth, the rule fails
    // like any other mismatch.
    if (!recursion_guard_(builder_, level_, "message_forwarding_option")) return false;
    // This fast exit runs before any marker is opened. It must list the first token of every
    // alternative below, or an alternative starting with another token is never reached.
    if (!nextTokenIs(builder_, TSQL_MESSAGE_FORWARDING) && !nextTokenIs(builder_, TSQL_MESSAGE_FORWARD_SIZE)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The alternatives are tried in order. The MESSAGE_FORWARDING form is fully rolled back before
    // MESSAGE_FORWARD_SIZE is tried.
    result_ = message_forwarding_option_0(builder_, level_ + 1);
    if (!result_) {
      result_ = message_forwarding_option_1(builder_, level_ + 1);
    }
    if (result_) {
      // Only a complete match yields a TSQL_MESSAGE_FORWARDING_OPTION node. On failure no tokens
      // are consumed.
      marker_.done(TSQL_MESSAGE_FORWARDING_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  private static boolean message_forwarding_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "message_forwarding_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MESSAGE_FORWARDING);
    // The && chain stops at the first missing part. So "MESSAGE_FORWARDING =" with neither ENABLED
    // nor DISABLED rewinds to before MESSAGE_FORWARDING.
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && message_forwarding_option_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ENABLED | DISABLED
  private static boolean message_forwarding_option_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "message_forwarding_option_0_2")) return false;
    return message_forwarding_option_0_2_0(builder_, level_ + 1);
  }

  // ENABLED | DISABLED
  private static boolean message_forwarding_option_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "message_forwarding_option_0_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ENABLED);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_DISABLED);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean message_forwarding_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "message_forwarding_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MESSAGE_FORWARD_SIZE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // No range check is made on the size here.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // VALIDATION = (NONE | EMPTY | WELL_FORMED_XML | VALID_XML WITH SCHEMA COLLECTION xml_schema_collection_reference)
  static boolean message_type_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "message_type_option")) return false;
    if (!nextTokenIs(builder_, TSQL_VALIDATION)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_VALIDATION);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && message_type_option_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NONE | EMPTY | WELL_FORMED_XML | VALID_XML WITH SCHEMA COLLECTION xml_schema_collection_reference
  private static boolean message_type_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "message_type_option_2")) return false;
    return message_type_option_2_0(builder_, level_ + 1);
  }

  // NONE | EMPTY | WELL_FORMED_XML | VALID_XML WITH SCHEMA COLLECTION xml_schema_collection_reference
  private static boolean message_type_option_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "message_type_option_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NONE);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_EMPTY);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_WELL_FORMED_XML);
    }
    if (!result_) {
      // The VALID_XML branch needs all five parts. "VALID_XML WITH SCHEMA" alone rewinds, and the
      // whole choice fails.
      result_ = message_type_option_2_0_3(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // VALID_XML WITH SCHEMA COLLECTION xml_schema_collection_reference
  private static boolean message_type_option_2_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "message_type_option_2_0_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_VALID_XML);
    result_ = result_ && consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_SCHEMA);
    result_ = result_ && consumeToken(builder_, TSQL_COLLECTION);
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_XML_SCHEMA_COLLECTION_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PARTNER followed by one of the partner settings
  public static boolean mirroring_partner_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "mirroring_partner_option")) return false;
    if (!nextTokenIs(builder_, TSQL_PARTNER)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PARTNER);
    // PARTNER with no valid setting after it fails and rewinds, so an empty
    // TSQL_MIRRORING_PARTNER_OPTION node is never built.
    result_ = result_ && mirroring_partner_option_1(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_MIRRORING_PARTNER_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // = string | FAILOVER | FORCE_SERVICE_ALLOW_DATA_LOSS | OFF | RESUME | SAFETY ... | SUSPEND | ...
  private static boolean mirroring_partner_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "mirroring_partner_option_1")) return false;
    return mirroring_partner_option_1_0(builder_, level_ + 1);
  }

  // = string | FAILOVER | FORCE_SERVICE_ALLOW_DATA_LOSS | OFF | RESUME | SAFETY ... | SUSPEND | ...
  private static boolean mirroring_partner_option_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "mirroring_partner_option_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // "= string" is tried first, then the keywords in fixed order. The first alternative that
    // matches wins.
    result_ = mirroring_partner_option_1_0_0(builder_, level_ + 1);
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_FAILOVER);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_FORCE_SERVICE_ALLOW_DATA_LOSS);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_OFF);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_RESUME);
    }
    if (!result_) {
      // SAFETY rewinds on its own when its setting is missing, so SUSPEND and the last alternative
      // are still tried.
      result_ = mirroring_partner_option_1_0_5(builder_, level_ + 1);
    }
    if (!result_) {
      result_ = consumeToken(builder_, TSQL_SUSPEND);
    }
    if (!result_) {
      result_ = mirroring_partner_option_1_0_7(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // = string
  private static boolean mirroring_partner_option_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "mirroring_partner_option_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SAFETY followed by its setting
  private static boolean mirroring_partner_option_1_0_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "mirroring_partner_option_1_0_5")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SAFETY);
    result_ = result_ && mirroring_partner_option_1_0_5_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean mirroring_partner_option_1_0_5_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "mirroring_partner_option_1_0_5_1")) return false;
    return mirroring_partner_option_1_0_5_1_0(builder_, level_ + 1);
  }

  // WINDOWS [ WITH login_windows_option ( , login_windows_option )* ] | certificate_or_asymmetric_key
  static boolean login_sources(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_sources")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A failed WINDOWS branch leaves the position unchanged for certificate_or_asymmetric_key.
    result_ = login_sources_0(builder_, level_ + 1);
    if (!result_) {
      result_ = certificate_or_asymmetric_key(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // WINDOWS [ WITH login_windows_option ( , login_windows_option )* ]
  private static boolean login_sources_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_sources_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WINDOWS);
    // This step never fails because the WITH part is optional, so a bare WINDOWS matches.
    result_ = result_ && login_sources_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ WITH login_windows_option ( , login_windows_option )* ]
  private static boolean login_sources_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_sources_0_1")) return false;
    // The result is ignored. If WITH has no valid option after it, the inner rule rewinds and
    // leaves WITH unconsumed, yet this rule still succeeds.
    login_sources_0_1_0(builder_, level_ + 1);
    return true;
  }

  // WITH login_windows_option ( , login_windows_option )*
  private static boolean login_sources_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_sources_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    // At least one option must follow WITH; any further ones need a leading comma.
    result_ = result_ && login_windows_option(builder_, level_ + 1);
    result_ = result_ && login_sources_0_1_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ( , login_windows_option )*
  private static boolean login_sources_0_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_sources_0_1_0_2")) return false;
    // This is a zero-or-more loop, and each pass must move the offset. A pass that succeeds
    // without consuming input calls empty_element_parsed_guard_ and ends the loop, which would
    // otherwise never stop. Example: ", DEFAULT_LANGUAGE = x ;" runs one pass, the second fails on
    // ';', and the loop returns true.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!login_sources_0_1_0_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "login_sources_0_1_0_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // , login_windows_option
  private static boolean login_sources_0_1_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_sources_0_1_0_2_0")) return false;
    return login_sources_0_1_0_2_0_0(builder_, level_ + 1);
  }

  // , login_windows_option
  private static boolean login_sources_0_1_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_sources_0_1_0_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A trailing comma with no option after it is rolled back, so the comma stays for the caller.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && login_windows_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DEFAULT_DATABASE = catalog_reference | DEFAULT_LANGUAGE = simple_expression
  static boolean login_windows_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_windows_option")) return false;
    // An option with a new leading keyword must be added to this check as well.
    if (!nextTokenIs(builder_, TSQL_DEFAULT_DATABASE) && !nextTokenIs(builder_, TSQL_DEFAULT_LANGUAGE)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = login_windows_option_0(builder_, level_ + 1);
    if (!result_) {
      result_ = login_windows_option_1(builder_, level_ + 1);
    }
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DEFAULT_DATABASE = catalog_reference
  private static boolean login_windows_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_windows_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DEFAULT_DATABASE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DEFAULT_LANGUAGE = simple_expression
  private static boolean login_windows_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_windows_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DEFAULT_LANGUAGE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    // The language value is parsed as a simple expression rather than a single token.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // WITH PASSWORD = string [ HASHED ] [ MUST_CHANGE ] [ , login_option ]*
  static boolean login_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_with_options_clause")) return false;
    // Without a leading WITH the rule fails before opening a marker or an error section.
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    // This section is closed by exitErrorRecordingSection on every later path, and both calls use
    // the same section name.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    // This is the pin point: once WITH is consumed, the clause is committed. Later parts still run
    // in order after one fails, and each failure goes through report_error_. The marker is then
    // dropped instead of rolled back, so consumed tokens stay.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_PASSWORD));
    // The call comes before "&& result_" so it still runs after an earlier part failed. With the
    // operands swapped, the first error would skip the rest of the clause.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_OP_EQ)) && result_;
    result_ = pinned_ && report_error_(builder_, parseString(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, login_with_options_clause_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, login_with_options_clause_5(builder_, level_ + 1)) && result_;
    // This part is not wrapped in report_error_ because the list is zero-or-more and always
    // returns true.
    result_ = pinned_ && login_with_options_clause_6(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // The rule succeeds whenever WITH was consumed, even if later parts failed. Example: in "WITH
    // PASSWORD 'p'" the '=' is missing and reported, but 'p' is still parsed and the rule returns
    // true.
    return result_ || pinned_;
  }

  // [ HASHED ]
  private static boolean login_with_options_clause_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_with_options_clause_4")) return false;
    // The flag is optional, so leaving it out is not an error.
    consumeToken(builder_, TSQL_HASHED);
    return true;
  }

  // [ MUST_CHANGE ]
  private static boolean login_with_options_clause_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_with_options_clause_5")) return false;
    consumeToken(builder_, TSQL_MUST_CHANGE);
    return true;
  }

  // [ , login_option ]*
  private static boolean login_with_options_clause_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_with_options_clause_6")) return false;
    // This uses the same loop guard as the WINDOWS option list. ", login_option" pairs repeat
    // until a part is missing or a pass consumes nothing.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!login_with_options_clause_6_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "login_with_options_clause_6");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // , login_option
  private static boolean login_with_options_clause_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_with_options_clause_6_0")) return false;
    return login_with_options_clause_6_0_0(builder_, level_ + 1);
  }

  // , login_option
  private static boolean login_with_options_clause_6_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "login_with_options_clause_6_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A comma without a valid login_option rewinds, leaving the comma unconsumed.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && login_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
