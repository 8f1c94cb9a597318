package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

/**
 * Parsing rules for T-SQL DDL statements. Every method takes the builder and the current nesting
 * depth, passes depth + 1 to nested rules, and returns whether its rule matched.
 */
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlDdlParsing {

  // (create_index_statement_1_0_1_0 )?
  private static boolean create_index_statement_1_0_1(PsiBuilder builder_, int level_) {
    // Every rule checks the recursion guard first and returns false before consuming anything when
    // the guard refuses at this depth.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_1_0_1")) return false;
    // The result is ignored because the CLUSTERED/NONCLUSTERED keyword is optional. The method
    // returns false only when the recursion guard refuses.
    create_index_statement_1_0_1_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_CLUSTERED | TSQL_NONCLUSTERED
  private static boolean create_index_statement_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_1_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CLUSTERED);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NONCLUSTERED);
    // Neither keyword matched. The rollback leaves the builder where it started.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (create_index_statement_5_0 )?
  private static boolean create_index_statement_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_5")) return false;
    create_index_statement_5_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_INCLUDE column_list_as_ref_list
  private static boolean create_index_statement_5_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_INCLUDE);
    result_ = result_ && TsqlGeneratedParser.column_list_as_ref_list(builder_, level_ + 1);
    // If INCLUDE matched but the column list did not, the rollback puts INCLUDE back, so the
    // optional clause leaves no partial input consumed.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (where_clause )?
  private static boolean create_index_statement_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_6")) return false;
    // The WHERE clause is optional, so its result is discarded. The method returns false only when
    // the recursion guard refuses.
    TsqlDmlParsing.where_clause(builder_, level_ + 1);
    return true;
  }

  // (index_with_options_clause )?
  private static boolean create_index_statement_7(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_7")) return false;
    // Optional clause. Success is reported whether or not it matched.
    index_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // (on_partition_scheme_clause )?
  private static boolean create_index_statement_8(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_8")) return false;
    on_partition_scheme_clause(builder_, level_ + 1);
    return true;
  }

  // (filestream_on_clause )?
  private static boolean create_index_statement_9(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_9")) return false;
    filestream_on_clause(builder_, level_ + 1);
    return true;
  }

  // TSQL_CREATE TSQL_LOGIN login_reference create_login_statement_3
  public static boolean create_login_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_login_statement")) return false;
    // Cheap lookahead before any marker or error section is created. Input not starting with
    // CREATE returns false with nothing consumed.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // Start offset kept for the node-reuse check after parsing.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LOGIN);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_LOGIN_REFERENCE);
    // Pinning: once the login reference has parsed, the statement is committed. Later failures
    // produce an error node instead of a rollback, and the method returns true.
    pinned_ = result_; // pin = login_reference
    result_ = result_ && create_login_statement_3(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the latest completed node starts at this statement's offset and its type extends the
    // target type, that node already represents the statement, so this marker is dropped rather
    // than wrapping it in a duplicate node.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_LOGIN_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_LOGIN_STATEMENT);
    }
    // Called on every path, including rollback, to close the section opened above. Its return
    // value replaces result_.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // True when pinned even if result_ is false, so a caller does not retry other alternatives on
    // input this statement has already claimed.
    return result_ || pinned_;
  }

  // create_login_statement_3_0
  private static boolean create_login_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_login_statement_3")) return false;
    // Exactly one of the two login alternatives is required, so its result is passed straight
    // through.
    return create_login_statement_3_0(builder_, level_ + 1);
  }

  // login_with_options_clause | login_from_clause
  private static boolean create_login_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_login_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = login_with_options_clause(builder_, level_ + 1);
    // The options clause is tried first. The FROM clause is tried only if it fails, and the outer
    // rollback undoes anything left when both fail.
    if (!result_) result_ = login_from_clause(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_CREATE TSQL_MESSAGE TSQL_TYPE message_type_reference (authorization_clause )? (message_type_option )?
  public static boolean create_message_type_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_message_type_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MESSAGE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TYPE);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_MESSAGE_TYPE_REFERENCE);
    pinned_ = result_; // pin = message_type_reference
    // At the first step after the pin, result_ equals pinned_, so "result_ &&" behaves like the
    // "pinned_ &&" form used for the steps that follow.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, create_message_type_statement_4(builder_, level_ + 1));
    // The optional part is called before "&& result_" so that, once pinned, it is still parsed
    // even after an earlier step failed; if result_ came first, short-circuiting would skip the
    // call. A false pinned_ skips every remaining step.
    result_ = pinned_ && create_message_type_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_MESSAGE_TYPE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_MESSAGE_TYPE_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (authorization_clause )?
  private static boolean create_message_type_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_message_type_statement_4")) return false;
    // Optional authorization clause. Its absence is not an error even after the pin.
    authorization_clause(builder_, level_ + 1);
    return true;
  }

  // (message_type_option )?
  private static boolean create_message_type_statement_5(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_message_type_statement_5")) return false;
    message_type_option(builder_, level_ + 1);
    return true;
  }

  // TSQL_CREATE TSQL_PARTITION TSQL_FUNCTION partition_function_reference TSQL_LEFT_PAREN type_element TSQL_RIGHT_PAREN TSQL_AS TSQL_RANGE (TSQL_LEFT | TSQL_RIGHT)? TSQL_FOR TSQL_VALUES TSQL_LEFT_PAREN expression TSQL_RIGHT_PAREN
  public static boolean create_partition_function_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_partition_function_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    // PARTITION FUNCTION is all-or-nothing. CREATE PARTITION followed by anything else fails here
    // before the pin, and the whole statement rolls back.
    result_ = result_ && create_partition_function_statement_1(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_PARTITION_FUNCTION_REFERENCE);
    pinned_ = result_; // pin = partition_function_reference
    // Each required token after the pin goes through report_error_, so a missing token is reported
    // and parsing goes on with the next element instead of stopping.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, type_element(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AS)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RANGE)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, create_partition_function_statement_8(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FOR)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_VALUES)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN)) && result_;
    // The partition boundary expression between the parentheses. The numeric argument is passed
    // through unchanged.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 4)) && result_;
    // The closing parenthesis is the last element and is not wrapped in report_error_, unlike the
    // steps before it.
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_PARTITION_FUNCTION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_PARTITION_FUNCTION_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // TSQL_PARTITION TSQL_FUNCTION
  private static boolean create_partition_function_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_partition_function_statement_1")) return false;
    return create_partition_function_statement_1_0(builder_, level_ + 1);
  }

  // TSQL_PARTITION TSQL_FUNCTION
  private static boolean create_partition_function_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_partition_function_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PARTITION);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FUNCTION);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (create_partition_function_statement_8_0 )?
  private static boolean create_partition_function_statement_8(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_partition_function_statement_8")) return false;
    create_partition_function_statement_8_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_LEFT | TSQL_RIGHT
  private static boolean create_partition_function_statement_8_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_partition_function_statement_8_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT);
    // The partition range direction is optional. When neither LEFT nor RIGHT is present, the
    // caller still succeeds through create_partition_function_statement_8.
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_CREATE TSQL_PARTITION TSQL_SCHEME partition_scheme_reference TSQL_AS TSQL_PARTITION partition_function_reference (TSQL_ALL )? TSQL_TO TSQL_LEFT_PAREN create_partition_scheme_statement_9 TSQL_RIGHT_PAREN
  public static boolean create_partition_scheme_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_partition_scheme_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && create_partition_scheme_statement_1(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_PARTITION_SCHEME_REFERENCE);
    pinned_ = result_; // pin = partition_scheme_reference
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AS));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PARTITION)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_PARTITION_FUNCTION_REFERENCE)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, create_partition_scheme_statement_6(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TO)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, create_partition_scheme_statement_9(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_PARTITION_SCHEME_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_PARTITION_SCHEME_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // TSQL_PARTITION TSQL_SCHEME
  private static boolean create_partition_scheme_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_partition_scheme_statement_1")) return false;
    return create_partition_scheme_statement_1_0(builder_, level_ + 1);
  }

  // TSQL_PARTITION TSQL_SCHEME
  private static boolean create_partition_scheme_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_partition_scheme_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PARTITION);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SCHEME);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (TSQL_ALL )?
  private static boolean create_partition_scheme_statement_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_partition_scheme_statement_6")) return false;
    // ALL is optional, so a missing token still counts as success.
    TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALL);
    return true;
  }

  // create_partition_scheme_statement_9_0
  private static boolean create_partition_scheme_statement_9(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_partition_scheme_statement_9")) return false;
    return create_partition_scheme_statement_9_0(builder_, level_ + 1);
  }

  // TSQL_PRIMARY | create_partition_scheme_statement_9_0_1
  private static boolean create_partition_scheme_statement_9_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_partition_scheme_statement_9_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PRIMARY);
    // PRIMARY is tried first. Only when that token is absent is the filegroup list attempted.
    if (!result_) result_ = create_partition_scheme_statement_9_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // filegroup_reference create_partition_scheme_statement_9_0_1_1
  private static boolean create_partition_scheme_statement_9_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_partition_scheme_statement_9_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Either PRIMARY or a filegroup reference followed by the repeated tail. If the tail fails,
    // the reference is rolled back too.
    result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
    result_ = result_ && create_partition_scheme_statement_9_0_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (create_partition_scheme_statement_9_0_1_1_0 )*
  private static boolean create_partition_scheme_statement_9_0_1_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_partition_scheme_statement_9_0_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    // Zero or more repetitions. An empty run is valid, and the method returns true whatever the
    // loop does.
    while (create_partition_scheme_statement_9_0_1_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // stop when an element consumed nothing, to avoid looping forever
      if (offset_ == next_offset_) {
        // A repetition that succeeded without advancing the offset would repeat forever, so the
        // loop stops and the guard is notified with the offset where it stalled.
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_partition_scheme_statement_9_0_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // create_partition_scheme_statement_9_0_1_1_0_0
  private static boolean create_partition_scheme_statement_9_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_partition_scheme_statement_9_0_1_1_0")) return false;
    return create_partition_scheme_statement_9_0_1_1_0_0(builder_, level_ + 1);
  }

}
