package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class PgDdlParsing {
  // SET NULL
  private static boolean triggered_action_2_0_2(PsiBuilder builder_, int level_) {
    // A false guard means the nesting depth limit was hit, and the rule fails without consuming
    // anything.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action_2_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NULL);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET DEFAULT
  private static boolean triggered_action_2_0_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action_2_0_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFAULT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // NO ACTION
  private static boolean triggered_action_2_0_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "triggered_action_2_0_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NO);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ACTION);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Parses "name WITH OPTIONS column_constraint*". The column node is only built on a full match;
   * a partial match rewinds to the identifier.
   */
  public static boolean type_column_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_column_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.parseIdentifier(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OPTIONS);
    result_ = result_ && type_column_definition_3(builder_, level_ + 1);
    if (result_) marker_.done(PgTypes.PG_COLUMN_DEFINITION);
    else marker_.rollbackTo();
    return result_;
  }

  // column_constraint*
  private static boolean type_column_definition_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_column_definition_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (column_constraint(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // A constraint that succeeds without advancing would loop forever. The guard reports it and
      // the loop stops instead.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "type_column_definition_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /**
   * A base type followed by any number of array suffixes. Only the base type can make this fail.
   */
  static boolean type_element(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_element")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = general_type_element(builder_, level_ + 1);
    result_ = result_ && type_element_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // array_type_element*
  private static boolean type_element_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_element_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (array_type_element(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "type_element_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /**
   * Once the first element parses, the rule is pinned. A later failure then keeps the consumed
   * tokens and still returns true, leaving the error recorded in the section rather than
   * rewinding.
   */
  static boolean type_element_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_element_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = PgPlParsing.type_element_ext(builder_, level_ + 1);
    // Pinning happens here, after the first element, so an empty list still fails cleanly with a
    // rollback.
    pinned_ = result_;
    result_ = result_ && type_element_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (COMMA type_element_ext)*
  private static boolean type_element_list_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_element_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (type_element_list_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that consumed nothing ends the loop. Without this, a comma-less zero-width
      // match would spin forever.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "type_element_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA type_element_ext
  private static boolean type_element_list_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_element_list_1_0")) return false;
    return type_element_list_1_0_0(builder_, level_ + 1);
  }

  /**
   * Pinned on the comma: after "a," a missing element is reported as an error but the comma stays
   * consumed, so the list does not silently end before it.
   */
  private static boolean type_element_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "type_element_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    pinned_ = result_;
    result_ = result_ && PgPlParsing.type_element_ext(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean unique_constraint_definition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "unique_constraint_definition")) return false;
    // A cheap look-ahead. Only input starting with CONSTRAINT or UNIQUE is attempted at all, and
    // anything else returns false with no marker created.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CONSTRAINT) && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_UNIQUE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // For input starting with UNIQUE to get past this line, constraint_name has to succeed without
    // consuming anything.
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UNIQUE);
    // The pin is set after UNIQUE. From here on, errors are reported in place and the node is
    // always completed instead of rolled back.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_,
      PgGeneratedParser.column_list_as_ref_list(builder_, level_ + 1));
    // pinned_ is tested before result_ so that index parameters and attributes are still parsed
    // after a bad column list. This keeps later tokens inside this node.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, unique_constraint_definition_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && unique_constraint_definition_4(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PgTypes.PG_UNIQUE_CONSTRAINT_DEFINITION);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // index_parameter*
  private static boolean unique_constraint_definition_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "unique_constraint_definition_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (index_parameter(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "unique_constraint_definition_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // [constraint_attributes]
  private static boolean unique_constraint_definition_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "unique_constraint_definition_4")) return false;
    constraint_attributes(builder_, level_ + 1);
    return true;
  }

  /**
   * Alternatives are tried in order and the first match wins. Single keywords come first, then the
   * multi-token forms. Each form rewinds on failure, so the next one starts from the same token.
   */
  public static boolean user_option(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SUPERUSER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOSUPERUSER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATEDB);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOCREATEDB);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATEROLE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOCREATEROLE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATEUSER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOCREATEUSER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INHERIT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOINHERIT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LOGIN);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOLOGIN);
    if (!result_) result_ = user_option_12(builder_, level_ + 1);
    // An optional ENCRYPTED/UNENCRYPTED prefix lets a bare PASSWORD match. If the string is
    // missing, the prefix is rewound as well.
    if (!result_) result_ = user_option_13(builder_, level_ + 1);
    if (!result_) result_ = user_option_14(builder_, level_ + 1);
    if (!result_) result_ = user_option_15(builder_, level_ + 1);
    if (!result_) result_ = user_option_16(builder_, level_ + 1);
    if (!result_) result_ = user_option_17(builder_, level_ + 1);
    // IN ROLE and IN GROUP share the leading IN. If IN ROLE fails, it restores IN so IN GROUP can
    // be tried next.
    if (!result_) result_ = user_option_18(builder_, level_ + 1);
    if (!result_) result_ = user_option_19(builder_, level_ + 1);
    if (!result_) result_ = user_option_20(builder_, level_ + 1);
    if (result_) marker_.done(PgTypes.PG_USER_OPTION);
    else marker_.rollbackTo();
    return result_;
  }

  // CONNECTION LIMIT NUMBER
  private static boolean user_option_12(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_12")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CONNECTION);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LIMIT);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ENCRYPTED | UNENCRYPTED] PASSWORD string
  private static boolean user_option_13(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_13")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = user_option_13_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PASSWORD);
    result_ = result_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ENCRYPTED | UNENCRYPTED]
  private static boolean user_option_13_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_13_0")) return false;
    user_option_13_0_0(builder_, level_ + 1);
    return true;
  }

  // ENCRYPTED | UNENCRYPTED
  private static boolean user_option_13_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_13_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ENCRYPTED);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UNENCRYPTED);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // VALID UNTIL string
  private static boolean user_option_14(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_14")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VALID);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UNTIL);
    result_ = result_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // IN ROLE role_ref_list
  private static boolean user_option_15(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_15")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IN);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLE);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // IN GROUP role_ref_list
  private static boolean user_option_16(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_16")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_IN);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_GROUP);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ROLE role_ref_list
  private static boolean user_option_17(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_17")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLE);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ADMIN role_ref_list
  private static boolean user_option_18(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_18")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ADMIN);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // USER role_ref_list
  private static boolean user_option_19(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_19")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USER);
    result_ = result_ && role_ref_list(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SYSID NUMBER
  private static boolean user_option_20(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_option_20")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SYSID);
    result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // USER | CURRENT_USER | PUBLIC | user_reference
  static boolean user_spec(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "user_spec")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CURRENT_USER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PUBLIC);
    if (!result_) result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [with_without TIME ZONE]
  static boolean with_time_zone(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_time_zone")) return false;
    with_time_zone_0(builder_, level_ + 1);
    return true;
  }

  // with_without TIME ZONE
  private static boolean with_time_zone_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_time_zone_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = PgOtherParsing.with_without(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TIME);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ZONE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * Used as a recovery predicate for error sections that resume at a comma, parenthesis or
   * semicolon. It is shared as a single instance.
   */
  static final GeneratedParserUtilBase.Parser comma_paren_semicolon_recover_parser_ = new GeneratedParserUtilBase.Parser() {
    public boolean parse(final PsiBuilder builder_, final int level_) {
      return PgGeneratedParser.comma_paren_semicolon_recover(builder_, level_ + 1);
    }
  };

  /**
   * Used as a recovery predicate around rule commands. Like the one above, it parses one level
   * deeper than its caller.
   */
  static final GeneratedParserUtilBase.Parser rule_command_recover_parser_ = new GeneratedParserUtilBase.Parser() {
    public boolean parse(final PsiBuilder builder_, final int level_) {
      return rule_command_recover(builder_, level_ + 1);
    }
  };
}
