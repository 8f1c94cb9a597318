package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDdlParsing {

  // create_user_statement_3_0_0_0_0: TSQL_FOR | TSQL_FROM
  private static boolean create_user_statement_3_0_0_0_0(PsiBuilder builder_, int level_) {
    // A false guard result returns before any marker is created, so no rollback is needed. Nested
    // calls pass level_ + 1.
    if (!recursion_guard_(builder_, level_, "create_user_statement_3_0_0_0_0")) return false;
    boolean success_ = false;
    Marker marker_ = builder_.mark();
    success_ = consumeToken(builder_, TSQL_FOR);
    // Alternatives are tried in order and the first match wins; FROM is tested only when FOR is
    // absent.
    if (!success_) success_ = consumeToken(builder_, TSQL_FROM);
    if (!success_) marker_.rollbackTo();
    else marker_.drop();
    return success_;
  }

  // create_user_statement_3_0_0_1: create_user_statement_3_0_0_1_0
  private static boolean create_user_statement_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_user_statement_3_0_0_1")) return false;
    return create_user_statement_3_0_0_1_0(builder_, level_ + 1);
  }

  // create_user_statement_3_0_0_1_0: create_user_statement_3_0_0_1_0_0 | certificate_or_asymmetric_key
  private static boolean create_user_statement_3_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_user_statement_3_0_0_1_0")) return false;
    boolean success_ = false;
    Marker marker_ = builder_.mark();
    success_ = create_user_statement_3_0_0_1_0_0(builder_, level_ + 1);
    // The LOGIN form is tried before certificate_or_asymmetric_key. Since the first success ends
    // the choice, the two forms are never compared.
    if (!success_) success_ = certificate_or_asymmetric_key(builder_, level_ + 1);
    if (!success_) marker_.rollbackTo();
    else marker_.drop();
    return success_;
  }

  // create_user_statement_3_0_0_1_0_0: TSQL_LOGIN TSQL_LOGIN_REFERENCE
  private static boolean create_user_statement_3_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_user_statement_3_0_0_1_0_0")) return false;
    boolean success_ = false;
    Marker marker_ = builder_.mark();
    success_ = consumeToken(builder_, TSQL_LOGIN);
    // Both parts are required. If the reference fails, the rollback below also returns the already
    // consumed LOGIN token so the next alternative starts clean.
    success_ = success_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_LOGIN_REFERENCE);
    if (!success_) marker_.rollbackTo();
    else marker_.drop();
    return success_;
  }

  // create_user_statement_3_0_1: TSQL_WITHOUT TSQL_LOGIN
  private static boolean create_user_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_user_statement_3_0_1")) return false;
    boolean success_ = false;
    Marker marker_ = builder_.mark();
    success_ = consumeToken(builder_, TSQL_WITHOUT);
    // WITHOUT alone is not accepted. Without LOGIN after it, the rollback restores WITHOUT to the
    // stream.
    success_ = success_ && consumeToken(builder_, TSQL_LOGIN);
    if (!success_) marker_.rollbackTo();
    else marker_.drop();
    return success_;
  }

  // create_user_statement_4: create_user_statement_4_0?
  private static boolean create_user_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_user_statement_4")) return false;
    // This group is optional. The inner result is ignored and true is returned; on a miss the
    // inner rollback leaves the position unchanged.
    create_user_statement_4_0(builder_, level_ + 1);
    return true;
  }

  // create_user_statement_4_0: TSQL_WITH TSQL_DEFAULT_SCHEMA TSQL_OP_EQ SQL_SCHEMA_REFERENCE
  private static boolean create_user_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_user_statement_4_0")) return false;
    boolean success_ = false;
    Marker marker_ = builder_.mark();
    success_ = consumeToken(builder_, TSQL_WITH);
    success_ = success_ && consumeToken(builder_, TSQL_DEFAULT_SCHEMA);
    success_ = success_ && consumeToken(builder_, TSQL_OP_EQ);
    // The four parts are all or nothing. A partial "WITH DEFAULT_SCHEMA" without "=" and a schema
    // name is rolled back entirely, leaving those tokens for whatever follows.
    success_ = success_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    if (!success_) marker_.rollbackTo();
    else marker_.drop();
    return success_;
  }

  /* ********************************************************** */
  // TSQL_CREATE TSQL_VIEW SQL_TABLE_REFERENCE create_view_tail
  public static boolean create_view_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_view_statement")) return false;
    // This cheap look-ahead runs before any marker or error section exists, so a mismatch costs
    // nothing and consumes nothing.
    if (!nextTokenIs(builder_, TSQL_CREATE)) return false;
    boolean success_ = false, pinned_ = false;
    // The offset is recorded before marking; the check at line 105 compares against it.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    success_ = consumeToken(builder_, TSQL_CREATE);
    success_ = success_ && consumeToken(builder_, TSQL_VIEW);
    success_ = success_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    // The pin is set once the view name is read. After this point a failure no longer rolls back;
    // the marker is closed as a statement containing errors.
    pinned_ = success_;
    // The tail follows the pin, so a malformed tail produces an error-marked view statement
    // instead of a rollback.
    success_ = success_ && create_view_tail(builder_, level_ + 1);
    LighterASTNode last_ = success_ ? builder_.getLatestDoneMarker() : null;
    // If a nested rule already completed a node of this type or a subtype at the same start
    // offset, this marker is dropped so the statement is not wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_CREATE_VIEW_STATEMENT)) {
      marker_.drop();
    }
    else if (!success_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_CREATE_VIEW_STATEMENT);
    }
    // The error section opened before the first token is closed on every path past the entry
    // checks, and only after the marker has been settled.
    success_ = exitErrorRecordingSection(builder_, success_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true when pinned even if later parts failed, so callers treat a half-written
    // statement as consumed rather than trying other rules on it.
    return success_ || pinned_;
  }

  // column_alias_list? view_with_options_clause? TSQL_AS query_expression ( TSQL_WITH TSQL_CHECK TSQL_OPTION)?
  static boolean create_view_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_view_tail")) return false;
    boolean success_ = false;
    Marker marker_ = builder_.mark();
    success_ = create_view_tail_0(builder_, level_ + 1);
    success_ = success_ && create_view_tail_1(builder_, level_ + 1);
    // AS is the first required token of the tail. Both clauses before it are optional and always
    // report success.
    success_ = success_ && consumeToken(builder_, TSQL_AS);
    success_ = success_ && TsqlDmlParsing.query_expression(builder_, level_ + 1);
    // The trailing check option is optional. A WITH not followed by CHECK OPTION is rolled back
    // and left unconsumed.
    success_ = success_ && create_view_tail_4(builder_, level_ + 1);
    if (!success_) marker_.rollbackTo();
    else marker_.drop();
    return success_;
  }

  // column_alias_list?
  private static boolean create_view_tail_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_view_tail_0")) return false;
    column_alias_list(builder_, level_ + 1);
    return true;
  }

  // view_with_options_clause?
  private static boolean create_view_tail_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_view_tail_1")) return false;
    view_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // create_view_tail_4_0?
  private static boolean create_view_tail_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_view_tail_4")) return false;
    create_view_tail_4_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_WITH TSQL_CHECK TSQL_OPTION
  private static boolean create_view_tail_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_view_tail_4_0")) return false;
    boolean success_ = false;
    Marker marker_ = builder_.mark();
    success_ = consumeToken(builder_, TSQL_WITH);
    success_ = success_ && consumeToken(builder_, TSQL_CHECK);
    success_ = success_ && consumeToken(builder_, TSQL_OPTION);
    if (!success_) marker_.rollbackTo();
    else marker_.drop();
    return success_;
  }

  /* ********************************************************** */
  // TSQL_CREATE TSQL_WORKLOAD TSQL_GROUP workload_group_reference workload_with_options_clause? using_resource_pool_clause?
  public static boolean create_workload_group_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_workload_group_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_CREATE)) return false;
    boolean success_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    success_ = consumeToken(builder_, TSQL_CREATE);
    success_ = success_ && consumeToken(builder_, TSQL_WORKLOAD);
    success_ = success_ && consumeToken(builder_, TSQL_GROUP);
    success_ = success_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_WORKLOAD_GROUP_REFERENCE);
    pinned_ = success_;
    success_ = success_ && report_error_(builder_, create_workload_group_statement_4(builder_, level_ + 1));
    // The sub-parse sits before "&& success_", so once pinned it still runs after an earlier
    // failure and can pick up the trailing USING clause. Swapping the operands would skip it
    // whenever the WITH clause went wrong.
    success_ = pinned_ && create_workload_group_statement_5(builder_, level_ + 1) && success_;
    LighterASTNode last_ = success_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_CREATE_WORKLOAD_GROUP_STATEMENT)) {
      marker_.drop();
    }
    else if (!success_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_CREATE_WORKLOAD_GROUP_STATEMENT);
    }
    success_ = exitErrorRecordingSection(builder_, success_, level_, pinned_, "_SECTION_GENERAL_", null);
    return success_ || pinned_;
  }

  // workload_with_options_clause?
  private static boolean create_workload_group_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_workload_group_statement_4")) return false;
    workload_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // using_resource_pool_clause?
  private static boolean create_workload_group_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_workload_group_statement_5")) return false;
    using_resource_pool_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // TSQL_CREATE TSQL_PRIMARY? TSQL_XML TSQL_INDEX index_reference TSQL_ON table_column_list (TSQL_USING TSQL_XML TSQL_INDEX index_reference (TSQL_FOR (TSQL_VALUE | TSQL_PATH | TSQL_PROPERTY))?)? xml_index_with_option_clause?
  public static boolean create_xml_index_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_xml_index_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_CREATE)) return false;
    boolean success_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    success_ = consumeToken(builder_, TSQL_CREATE);
    // PRIMARY is optional and always reports success, so both "CREATE XML INDEX" and "CREATE
    // PRIMARY XML INDEX" reach the XML token.
    success_ = success_ && create_xml_index_statement_1(builder_, level_ + 1);
    success_ = success_ && consumeToken(builder_, TSQL_XML);
    success_ = success_ && consumeToken(builder_, TSQL_INDEX);
    // The pin is placed after the index name. Everything from ON onward is reported as an error
    // rather than causing a rollback.
    success_ = success_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_INDEX_REFERENCE);
    pinned_ = success_;
    // From here on, each step is wrapped in report_error_. A missing ON is recorded without
    // abandoning the statement, and the index name parsed above is kept.
    success_ = success_ && report_error_(builder_, consumeToken(builder_, TSQL_ON));
    success_ = pinned_ && report_error_(builder_, TsqlGeneratedParser.table_column_list(builder_, level_ + 1)) && success_;
    success_ = pinned_ && report_error_(builder_, create_xml_index_statement_7(builder_, level_ + 1)) && success_;
    // Same ordering as the lines above. Only pinned_ gates each remaining clause, so every clause
    // is attempted even after an earlier one reported an error.
    success_ = pinned_ && create_xml_index_statement_8(builder_, level_ + 1) && success_;
    LighterASTNode last_ = success_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_CREATE_XML_INDEX_STATEMENT)) {
      marker_.drop();
    }
    else if (!success_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_CREATE_XML_INDEX_STATEMENT);
    }
    success_ = exitErrorRecordingSection(builder_, success_, level_, pinned_, "_SECTION_GENERAL_", null);
    return success_ || pinned_;
  }

  // TSQL_PRIMARY?
  private static boolean create_xml_index_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_xml_index_statement_1")) return false;
    consumeToken(builder_, TSQL_PRIMARY);
    return true;
  }

  // (TSQL_USING TSQL_XML TSQL_INDEX index_reference (TSQL_FOR (TSQL_VALUE | TSQL_PATH | TSQL_PROPERTY))?)?
  private static boolean create_xml_index_statement_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_xml_index_statement_7")) return false;
    create_xml_index_statement_7_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_USING TSQL_XML TSQL_INDEX index_reference (TSQL_FOR (TSQL_VALUE | TSQL_PATH | TSQL_PROPERTY))?
  private static boolean create_xml_index_statement_7_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_xml_index_statement_7_0")) return false;
    boolean success_ = false;
    Marker marker_ = builder_.mark();
    success_ = consumeToken(builder_, TSQL_USING);
    success_ = success_ && consumeToken(builder_, TSQL_XML);
    success_ = success_ && consumeToken(builder_, TSQL_INDEX);
    success_ = success_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_INDEX_REFERENCE);
    // The FOR part is optional, so "USING XML INDEX name" alone is a complete match for this
    // group.
    success_ = success_ && create_xml_index_statement_7_0_4(builder_, level_ + 1);
    if (!success_) marker_.rollbackTo();
    else marker_.drop();
    return success_;
  }

  // create_xml_index_statement_7_0_4?
  private static boolean create_xml_index_statement_7_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_xml_index_statement_7_0_4")) return false;
    create_xml_index_statement_7_0_4_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_FOR (TSQL_VALUE | TSQL_PATH | TSQL_PROPERTY)
  private static boolean create_xml_index_statement_7_0_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_xml_index_statement_7_0_4_0")) return false;
    boolean success_ = false;
    Marker marker_ = builder_.mark();
    success_ = consumeToken(builder_, TSQL_FOR);
    success_ = success_ && create_xml_index_statement_7_0_4_0_1(builder_, level_ + 1);
    if (!success_) marker_.rollbackTo();
    else marker_.drop();
    return success_;
  }

  // create_xml_index_statement_7_0_4_0_1: TSQL_VALUE | TSQL_PATH | TSQL_PROPERTY
  private static boolean create_xml_index_statement_7_0_4_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_xml_index_statement_7_0_4_0_1")) return false;
    return create_xml_index_statement_7_0_4_0_1_0(builder_, level_ + 1);
  }

  // TSQL_VALUE | TSQL_PATH | TSQL_PROPERTY
  private static boolean create_xml_index_statement_7_0_4_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_xml_index_statement_7_0_4_0_1_0")) return false;
    boolean success_ = false;
    Marker marker_ = builder_.mark();
    success_ = consumeToken(builder_, TSQL_VALUE);
    if (!success_) success_ = consumeToken(builder_, TSQL_PATH);
    // VALUE, PATH and PROPERTY are mutually exclusive; exactly one is consumed when the group
    // succeeds.
    if (!success_) success_ = consumeToken(builder_, TSQL_PROPERTY);
    if (!success_) marker_.rollbackTo();
    else marker_.drop();
    return success_;
  }

  // xml_index_with_option_clause?
  private static boolean create_xml_index_statement_8(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_xml_index_statement_8")) return false;
    xml_index_with_option_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // TSQL_CREATE TSQL_XML TSQL_SCHEMA TSQL_COLLECTION TSQL_XML_SCHEMA_COLLECTION_REFERENCE TSQL_AS string
  public static boolean create_xml_schema_collection_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_xml_schema_collection_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_CREATE)) return false;
    boolean success_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    success_ = consumeToken(builder_, TSQL_CREATE);
    success_ = success_ && consumeToken(builder_, TSQL_XML);
    success_ = success_ && consumeToken(builder_, TSQL_SCHEMA);
    success_ = success_ && consumeToken(builder_, TSQL_COLLECTION);
    success_ = success_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_XML_SCHEMA_COLLECTION_REFERENCE);
    pinned_ = success_;
    // A missing AS is reported, but the string below is still attempted because only the pin gates
    // it.
    success_ = success_ && report_error_(builder_, consumeToken(builder_, TSQL_AS));
    // parseString runs whenever pinned, so a literal written without AS is still consumed inside
    // this statement.
    success_ = pinned_ && parseString(builder_, level_ + 1) && success_;
    LighterASTNode last_ = success_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_CREATE_XML_SCHEMA_COLLECTION_STATEMENT)) {
      marker_.drop();
    }
    else if (!success_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_CREATE_XML_SCHEMA_COLLECTION_STATEMENT);
    }
    success_ = exitErrorRecordingSection(builder_, success_, level_, pinned_, "_SECTION_GENERAL_", null);
    return success_ || pinned_;
  }

  /* ********************************************************** */
  // TSQL_DATA_COMPRESSION TSQL_OP_EQ data_compression_option_2 data_compression_option_3
  static boolean data_compression_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "data_compression_option")) return false;
    // Without a leading DATA_COMPRESSION token this returns false before marking. Unlike the
    // statements above there is no pin, so any later failure rolls back the whole option.
    if (!nextTokenIs(builder_, TSQL_DATA_COMPRESSION)) return false;
    boolean success_ = false;
    Marker marker_ = builder_.mark();
    success_ = consumeToken(builder_, TSQL_DATA_COMPRESSION);
    success_ = success_ && consumeToken(builder_, TSQL_OP_EQ);
    success_ = success_ && data_compression_option_2(builder_, level_ + 1);
    success_ = success_ && data_compression_option_3(builder_, level_ + 1);
    if (!success_) marker_.rollbackTo();
    else marker_.drop();
    return success_;
  }

  // data_compression_option_2_0
  private static boolean data_compression_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "data_compression_option_2")) return false;
    return data_compression_option_2_0(builder_, level_ + 1);
  }

}
