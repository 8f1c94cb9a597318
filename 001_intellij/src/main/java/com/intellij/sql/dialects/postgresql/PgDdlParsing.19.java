package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class PgDdlParsing {

  public static boolean create_operator_family_statement(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_operator_family_statement")) return false;
    // Cheap lookahead: without a leading CREATE, the rule fails before any marker or error section
    // is opened.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int s_offset=builder_.getCurrentOffset();
    PsiBuilder.Marker marker_=builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OPERATOR);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FAMILY);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level+1, PostgresqlElementTypes.Extra.PG_OPERATOR_FAMILY_REFERENCE);
    // Pinning here commits the statement once the family name is parsed. From this point on, a
    // missing USING or index method is reported as an error, and the consumed tokens are not
    // rolled back.
    pinned_ = result_;
    // report_error_ records a missing USING but still returns the token's result. The next step
    // can then try the index method even when USING is absent.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USING));
    // The order pinned_ && parse && result_ makes index_method run even after an earlier failure,
    // so its tokens still land inside this statement node.
    result_ = pinned_ && index_method(builder_, level+1) && result_;
    // If a nested rule has already closed a node at this same start offset whose type extends the
    // statement type, that node is reused. Marking it again here would wrap it twice.
    LighterASTNode last = result_? builder_.getLatestDoneMarker():null;
    if (last != null && last.getStartOffset() == s_offset && PgGeneratedParser.type_extends_(last.getTokenType(), PgTypes.PG_CREATE_OPERATOR_FAMILY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rolling back happens only before the pin. Unpinned failure restores the input so the
      // caller can try another statement rule from the same CREATE.
      marker_.rollbackTo();
    }
    else {
      // After the pin, the node is closed even when incomplete, so a partial statement still forms
      // one element with its errors inside.
      marker_.done(PgTypes.PG_CREATE_OPERATOR_FAMILY_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level, pinned_, "_SECTION_GENERAL_", null);
    // A pinned but incomplete statement still returns true, so the caller stops trying other
    // alternatives for this text.
    return result_ || pinned_;
  }

  public static boolean create_operator_statement(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_operator_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int s_offset=builder_.getCurrentOffset();
    PsiBuilder.Marker marker_=builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OPERATOR);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level+1, SqlCompositeElementTypes.SQL_OPERATOR_REFERENCE);
    // The pin falls on the operator name. After it, a missing '(' or option is reported instead of
    // undoing the statement.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN));
    // At least one operator_option is required. The loop below adds only the comma-led extra ones.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, operator_option(builder_, level+1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, create_operator_statement_5(builder_, level+1)) && result_;
    // The closing paren is the last step and is not wrapped in report_error_, so its absence shows
    // up in result_ alone.
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
    LighterASTNode last = result_? builder_.getLatestDoneMarker():null;
    if (last != null && last.getStartOffset() == s_offset && PgGeneratedParser.type_extends_(last.getTokenType(), PgTypes.PG_CREATE_OPERATOR_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_OPERATOR_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  //(',' operator_option)*
  private static boolean create_operator_statement_5(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_operator_statement_5")) return false;
    // The start offset is kept so the loop can tell whether an iteration consumed anything.
    int i = builder_.getCurrentOffset();
    while(create_operator_statement_5_0(builder_, level+1)) {
      int c=builder_.getCurrentOffset();
      // If a repetition succeeds without advancing, looping again would never end. The guard
      // reports it and stops.
      if (i == c) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, i, "create_operator_statement_5");
        break;
      }
      i = c;
    }
    // Zero repetitions is valid, so this always succeeds.
    return true;
  }

  //',' operator_option
  private static boolean create_operator_statement_5_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_operator_statement_5_0")) return false;
    return create_operator_statement_5_0_0(builder_, level+1);
  }

  //',' operator_option
  private static boolean create_operator_statement_5_0_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_operator_statement_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && operator_option(builder_, level+1);
    // If no option follows a comma, the comma is rolled back and left for the ')' check in the
    // caller.
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  public static boolean create_role_statement(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_role_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int s_offset=builder_.getCurrentOffset();
    PsiBuilder.Marker marker_=builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level+1, SqlCompositeElementTypes.SQL_ROLE_REFERENCE);
    // The pin sits on the role name. The options that follow are all optional, so once pinned this
    // statement always succeeds.
    pinned_ = result_;
    result_ = result_ && create_role_statement_3(builder_, level+1);
    LighterASTNode last = result_? builder_.getLatestDoneMarker():null;
    if (last != null && last.getStartOffset() == s_offset && PgGeneratedParser.type_extends_(last.getTokenType(), PgTypes.PG_CREATE_ROLE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_ROLE_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  //[create_role_statement_3_0]
  private static boolean create_role_statement_3(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_role_statement_3")) return false;
    // The optional part's result is ignored: an empty tail is valid.
    create_role_statement_3_0(builder_, level+1);
    return true;
  }

  //create_role_statement_3_0_0
  private static boolean create_role_statement_3_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_role_statement_3_0")) return false;
    return create_role_statement_3_0_0(builder_, level+1);
  }

  //WITH? role_option*
  private static boolean create_role_statement_3_0_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_role_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // WITH and the option list are both optional, so this sequence succeeds even on no input.
    result_ = create_role_statement_3_0_0_0(builder_, level+1);
    result_ = result_ && create_role_statement_3_0_0_1(builder_, level+1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  //WITH?
  private static boolean create_role_statement_3_0_0_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_role_statement_3_0_0_0")) return false;
    // WITH is optional, and failing to consume it is not an error.
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    return true;
  }

  //role_option*
  private static boolean create_role_statement_3_0_0_1(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_role_statement_3_0_0_1")) return false;
    int i = builder_.getCurrentOffset();
    while(role_option(builder_, level+1)) {
      int c=builder_.getCurrentOffset();
      if (i == c) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, i, "create_role_statement_3_0_0_1");
        break;
      }
      i = c;
    }
    return true;
  }

  public static boolean create_rule_statement(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int s_offset=builder_.getCurrentOffset();
    PsiBuilder.Marker marker_=builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    // OR REPLACE must be tried before RULE, because RULE is required right after it.
    result_ = result_ && create_rule_statement_1(builder_, level+1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level+1, PostgresqlElementTypes.Extra.PG_RULE_REFERENCE);
    // The pin is on the rule name. Every later clause up to the action runs even if an earlier one
    // failed, and each failure is reported.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AS));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ON)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, rule_event(builder_, level+1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TO)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level+1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE)) && result_;
    // The WHERE condition is optional, so this step fails only through the recursion guard.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, create_rule_statement_8(builder_, level+1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DO)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, create_rule_statement_10(builder_, level+1)) && result_;
    // The action is the final required part and is not wrapped in report_error_.
    result_ = pinned_ && create_rule_statement_11(builder_, level+1) && result_;
    LighterASTNode last = result_? builder_.getLatestDoneMarker():null;
    if (last != null && last.getStartOffset() == s_offset && PgGeneratedParser.type_extends_(last.getTokenType(), PgTypes.PG_CREATE_RULE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_RULE_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  //create_rule_statement_1_0
  private static boolean create_rule_statement_1(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_1")) return false;
    return create_rule_statement_1_0(builder_, level+1);
  }

  //or_replace? RULE
  private static boolean create_rule_statement_1_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_rule_statement_1_0_0(builder_, level+1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RULE);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  //or_replace?
  private static boolean create_rule_statement_1_0_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_1_0_0")) return false;
    // OR REPLACE is optional, and its absence leaves the input unchanged.
    PgPlParsing.or_replace(builder_, level+1);
    return true;
  }

  //where_clause?
  private static boolean create_rule_statement_8(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_8")) return false;
    PgDmlParsing.where_clause(builder_, level+1);
    return true;
  }

  //[create_rule_statement_10_0]
  private static boolean create_rule_statement_10(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_10")) return false;
    // ALSO and INSTEAD are both optional, so the call's result is discarded.
    create_rule_statement_10_0(builder_, level+1);
    return true;
  }

  //ALSO
  //| INSTEAD
  private static boolean create_rule_statement_10_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_10_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Only one of ALSO or INSTEAD is accepted.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALSO);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INSTEAD);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  //create_rule_statement_11_0
  private static boolean create_rule_statement_11(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_11")) return false;
    return create_rule_statement_11_0(builder_, level+1);
  }

  //NOTHING
  //|rule_command
  //|rule_command_list
  private static boolean create_rule_statement_11_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_rule_statement_11_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order: NOTHING, then a single command, then a command list. The
    // first match wins.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NOTHING);
    if (!result_) result_ = rule_command(builder_, level+1);
    if (!result_) result_ = rule_command_list(builder_, level+1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  public static boolean create_schema_statement(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_schema_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    // This rule never sets pinned_. Any failure, even after CREATE SCHEMA, rolls back the whole
    // statement.
    boolean result_ = false;
    boolean pinned_ = false;
    final int s_offset=builder_.getCurrentOffset();
    PsiBuilder.Marker marker_=builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SCHEMA);
    // A schema name or an AUTHORIZATION clause is required after SCHEMA.
    result_ = result_ && create_schema_statement_2(builder_, level+1);
    result_ = result_ && create_schema_statement_3(builder_, level+1);
    LighterASTNode last = result_? builder_.getLatestDoneMarker():null;
    if (last != null && last.getStartOffset() == s_offset && PgGeneratedParser.type_extends_(last.getTokenType(), PgTypes.PG_CREATE_SCHEMA_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_SCHEMA_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  //create_schema_statement_2_0
  private static boolean create_schema_statement_2(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_schema_statement_2")) return false;
    return create_schema_statement_2_0(builder_, level+1);
  }

  //authorization_clause
  //| schema_reference authorization_clause?
  private static boolean create_schema_statement_2_0(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_schema_statement_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // AUTHORIZATION is tried first. Only if it fails is the text read as a schema name with an
    // optional clause after it.
    result_ = authorization_clause(builder_, level+1);
    if (!result_) result_ = create_schema_statement_2_0_1(builder_, level+1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  //schema_reference authorization_clause?
  private static boolean create_schema_statement_2_0_1(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_schema_statement_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The marker lets a failed name attempt restore the input before the alternative returns
    // false.
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level+1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    result_ = result_ && create_schema_statement_2_0_1_1(builder_, level+1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  //authorization_clause?
  private static boolean create_schema_statement_2_0_1_1(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_schema_statement_2_0_1_1")) return false;
    // The AUTHORIZATION clause after a schema name is optional.
    authorization_clause(builder_, level+1);
    return true;
  }

  //schema_element*
  private static boolean create_schema_statement_3(PsiBuilder builder_, int level) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level, "create_schema_statement_3")) return false;
    int i = builder_.getCurrentOffset();
    // Any number of schema elements may follow, including none, and the same no-progress guard
    // applies.
    while(schema_element(builder_, level+1)) {
      int c=builder_.getCurrentOffset();
      if (i == c) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, i, "create_schema_statement_3");
        break;
      }
      i = c;
    }
    return true;
  }
}
