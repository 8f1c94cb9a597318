package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

// Grammar rules for T-SQL DDL statements and clauses, such as ALTER XML SCHEMA COLLECTION,
// application role options, and audit action specifications.
public class TsqlDdlParsing {

  // ALTER XML SCHEMA COLLECTION reference ADD string
  public static boolean alter_xml_schema_collection_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_xml_schema_collection_statement")) return false;
    // Leaves at once without creating a marker when the statement cannot start here.
    if (!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // Start offset for the node check after parsing.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && consumeToken(builder_, TSQL_XML);
    // Pinned on ALTER XML: from here on the input is taken as this statement.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_SCHEMA));
    // The sub-parse runs before `result_` is checked, so once a part fails the later parts are
    // still tried and each gap is reported. Putting `result_ &&` first would skip them and lose
    // those messages.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_COLLECTION)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_XML_SCHEMA_COLLECTION_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_ADD)) && result_;
    result_ = pinned_ && parseString(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If the latest completed node starts where this statement started and its type extends this
    // statement's type, the same text already carries a compatible node. The outer marker is then
    // dropped rather than wrapping that node a second time.
    if (last_ != null && last_.getStartOffset() == start_
        && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_ALTER_XML_SCHEMA_COLLECTION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_ALTER_XML_SCHEMA_COLLECTION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Once pinned this returns true even if SCHEMA, COLLECTION, the reference, ADD or the string
    // was missing, so a caller trying alternatives stops here.
    return result_ || pinned_;
  }

  // PASSWORD OP_EQ string
  //      | DEFAULT_SCHEMA OP_EQ schema_reference
  //      | set_name_clause
  static boolean application_role_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "application_role_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The first alternative that matches wins. Each alternative rolls itself back on failure, so
    // the next one starts at the same token.
    result_ = application_role_option_0(builder_, level_ + 1);
    if (!result_) result_ = application_role_option_1(builder_, level_ + 1);
    if (!result_) result_ = set_name_clause(builder_, level_ + 1);
    // This marker exists only for rollback; an application role option produces no node of its
    // own.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PASSWORD OP_EQ string
  private static boolean application_role_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "application_role_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // There is no pin here, so PASSWORD without `= string` rolls back and the DEFAULT_SCHEMA and
    // set-name alternatives get a chance.
    result_ = consumeToken(builder_, TSQL_PASSWORD);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DEFAULT_SCHEMA OP_EQ schema_reference
  private static boolean application_role_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "application_role_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A failure anywhere rolls back to before DEFAULT_SCHEMA.
    result_ = consumeToken(builder_, TSQL_DEFAULT_SCHEMA);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // WITH application_role_option (COMMA application_role_option)*
  static boolean application_role_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "application_role_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_;
    // A missing option after WITH is reported, but the comma list is still attempted, since WITH
    // has already pinned the clause.
    result_ = result_ && report_error_(builder_, application_role_option(builder_, level_ + 1));
    result_ = pinned_ && application_role_with_options_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // True whenever WITH was consumed, even with no valid option after it.
    return result_ || pinned_;
  }

  // (COMMA application_role_option)*
  private static boolean application_role_with_options_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "application_role_with_options_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Stops after a successful pass that consumed nothing, which would otherwise loop forever. The
    // list may be empty.
    while (application_role_with_options_clause_2_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "application_role_with_options_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA application_role_option
  private static boolean application_role_with_options_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "application_role_with_options_clause_2_0")) return false;
    return application_role_with_options_clause_2_0_0(builder_, level_ + 1);
  }

  // COMMA application_role_option
  private static boolean application_role_with_options_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "application_role_with_options_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && application_role_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // assembly_file_source_definition | simple_expression
  static boolean assembly_file_source(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "assembly_file_source")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = assembly_file_source_definition(builder_, level_ + 1);
    // The definition is tried first because it begins with the same simple expression. If the bare
    // expression came first, it would match and leave `AS name` unconsumed.
    if (!result_) result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // simple_expression AS logical_file_reference
  public static boolean assembly_file_source_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "assembly_file_source_definition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // There is no pin, so an expression followed by AS with a missing or bad reference rolls back
    // entirely. The bare-expression alternative then reparses from the same position.
    result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && consumeToken(builder_, TSQL_AS);
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_LOGICAL_FILE_REFERENCE);
    // Only a full match produces a FILESPEC_DEFINITION node.
    if (result_) {
      marker_.done(TSQL_FILESPEC_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // SELECT | UPDATE | INSERT | DELETE | EXECUTE | RECEIVE | REFERENCES
  static boolean audit_action(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Exactly one keyword is consumed. The alternatives are single distinct tokens, so their order
    // does not change the result.
    result_ = consumeToken(builder_, TSQL_SELECT);
    if (!result_) result_ = consumeToken(builder_, TSQL_UPDATE);
    if (!result_) result_ = consumeToken(builder_, TSQL_INSERT);
    if (!result_) result_ = consumeToken(builder_, TSQL_DELETE);
    if (!result_) result_ = consumeToken(builder_, TSQL_EXECUTE);
    if (!result_) result_ = consumeToken(builder_, TSQL_RECEIVE);
    if (!result_) result_ = consumeToken(builder_, TSQL_REFERENCES);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // server_level_audit_action_group | database_level_audit_action_group | audit_level_audit_action_group
  static boolean audit_action_group_name(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_group_name")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in this order and the first match is taken.
    result_ = server_level_audit_action_group(builder_, level_ + 1);
    if (!result_) result_ = database_level_audit_action_group(builder_, level_ + 1);
    if (!result_) result_ = audit_level_audit_action_group(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ADD LEFT_PAREN audit_action_group_name RIGHT_PAREN
  static boolean audit_action_group_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_group_option")) return false;
    // Leaves at once without a marker when the next token is not ADD.
    if (!nextTokenIs(builder_, TSQL_ADD)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // There is no pin: a missing parenthesis or unknown group name rolls back the whole `ADD ( ...
    // )` and returns false.
    result_ = consumeToken(builder_, TSQL_ADD);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && audit_action_group_name(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ((audit_action_specification_clause | audit_action_group_name) (COMMA (audit_action_specification_clause | audit_action_group_name))*)
  static boolean audit_action_spec_or_group_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_spec_or_group_list")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // Pinned after the first element. From then on the list is kept and reported as matched even
    // if a later element fails.
    result_ = audit_action_spec_or_group_list_0(builder_, level_ + 1);
    pinned_ = result_;
    // The repeated tail returns true for zero repetitions, so a single element is a complete list.
    result_ = result_ && audit_action_spec_or_group_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // audit_action_specification_clause | audit_action_group_name
  private static boolean audit_action_spec_or_group_list_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_spec_or_group_list_0")) return false;
    return audit_action_spec_or_group_list_0_0(builder_, level_ + 1);
  }

  // audit_action_specification_clause | audit_action_group_name
  private static boolean audit_action_spec_or_group_list_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_spec_or_group_list_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A specification clause pins on its first audit action keyword and then returns true even if
    // the rest is wrong. So after a leading SELECT, UPDATE and so on, the group-name alternative
    // is never tried.
    result_ = audit_action_specification_clause(builder_, level_ + 1);
    if (!result_) result_ = audit_action_group_name(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (COMMA (audit_action_specification_clause | audit_action_group_name))*
  private static boolean audit_action_spec_or_group_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_spec_or_group_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Each pass consumes a comma and one element. A pass that succeeds without moving the offset
    // would repeat forever, so the loop stops there.
    while (audit_action_spec_or_group_list_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "audit_action_spec_or_group_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA (audit_action_specification_clause | audit_action_group_name)
  private static boolean audit_action_spec_or_group_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_spec_or_group_list_1_0")) return false;
    return audit_action_spec_or_group_list_1_0_0(builder_, level_ + 1);
  }

  // COMMA (audit_action_specification_clause | audit_action_group_name)
  private static boolean audit_action_spec_or_group_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_spec_or_group_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // Pinned on the comma: a trailing comma with nothing valid after it is still consumed and
    // kept, and the error is recorded instead of rolling back.
    result_ = consumeToken(builder_, TSQL_COMMA);
    pinned_ = result_;
    result_ = result_ && audit_action_spec_or_group_list_1_0_0_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // audit_action_specification_clause | audit_action_group_name
  private static boolean audit_action_spec_or_group_list_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_spec_or_group_list_1_0_0_1")) return false;
    return audit_action_spec_or_group_list_1_0_0_1_0(builder_, level_ + 1);
  }

  // audit_action_specification_clause | audit_action_group_name
  private static boolean audit_action_spec_or_group_list_1_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_spec_or_group_list_1_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = audit_action_specification_clause(builder_, level_ + 1);
    if (!result_) result_ = audit_action_group_name(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // audit_action (COMMA audit_action)* ON reference BY user_reference audit_action_specification_clause_6
  public static boolean audit_action_specification_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_specification_clause")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // Pinned on the first audit action keyword. Everything after it is required, and missing parts
    // are reported inside an AUDIT_ACTION_SPECIFICATION_CLAUSE node rather than rolled back.
    result_ = audit_action(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, audit_action_specification_clause_1(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_ON)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_BY)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE)) && result_;
    result_ = pinned_ && audit_action_specification_clause_6(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // Reached with `result_` false only when pinned, so an incomplete clause still gets its
      // node.
      marker_.done(TSQL_AUDIT_ACTION_SPECIFICATION_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // True once an audit action was consumed, regardless of later errors.
    return result_ || pinned_;
  }

  // (COMMA audit_action)*
  private static boolean audit_action_specification_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_specification_clause_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Repeats COMMA audit_action. A comma not followed by an audit action is rolled back, leaving
    // it for the ON check.
    while (audit_action_specification_clause_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "audit_action_specification_clause_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (COMMA audit_action)
  private static boolean audit_action_specification_clause_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_specification_clause_1_0")) return false;
    return audit_action_specification_clause_1_0_0(builder_, level_ + 1);
  }

  // COMMA audit_action
  private static boolean audit_action_specification_clause_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_specification_clause_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // On failure both the comma and any partial action are rolled back.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && audit_action(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // audit_action_specification_clause_6_0*
  private static boolean audit_action_specification_clause_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_specification_clause_6")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Same non-advancing guard as the other repeated lists. Zero passes is valid and still returns
    // true.
    while (audit_action_specification_clause_6_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "audit_action_specification_clause_6");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean audit_action_specification_clause_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "audit_action_specification_clause_6_0")) return false;
    return audit_action_specification_clause_6_0_0(builder_, level_ + 1);
  }

}
