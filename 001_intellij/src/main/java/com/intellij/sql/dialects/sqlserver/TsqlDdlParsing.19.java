package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.user_or_role_ref;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.consumeToken;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.empty_element_parsed_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.enterErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.exitErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.nextTokenIs;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseNumber;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseReference;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseString;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.recursion_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.report_error_;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_CONTRACT_REFERENCE;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_FULLTEXT_CATALOG_REFERENCE;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_SERVICE_REFERENCE;

/**
 * Every rule method takes the current depth in level_ and passes level_ + 1 to the rules it calls,
 * so recursion_guard_ sees how deep the nesting is.
 */
public class TsqlDdlParsing {
  static boolean authorization_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "authorization_clause")) return false;
    // Cheap lookahead: without AUTHORIZATION the method returns false before creating a marker or
    // an error section, so a miss costs nothing.
    if (!nextTokenIs(builder_, TSQL_AUTHORIZATION)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_AUTHORIZATION);
    // From here the clause counts as matched once AUTHORIZATION is consumed, even if no user or
    // role reference follows.
    pinned_ = result_; // pin = 1
    result_ = result_ && user_or_role_ref(builder_, level_ + 1);
    // Rolling back is possible only before the pin. Once the keyword is consumed, the marker is
    // dropped so those tokens stay consumed and no node is created here.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned clause reports success to its caller even when its tail failed, so the caller does
    // not try another alternative over the same tokens.
    return result_ || pinned_;
  }

  static boolean bounding_box_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "bounding_box_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_BOUNDING_BOX)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BOUNDING_BOX);
    // After BOUNDING_BOX is consumed, the rest of the clause is parsed in error-tolerant mode.
    pinned_ = result_; // pin = 1
    // result_ equals pinned_ here, so result_ && is the same test as the pinned_ && used on the
    // following lines.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_OP_EQ));
    // The consume call sits before && result_, so it still runs after an earlier part failed. For
    // example, in "BOUNDING_BOX (0, 0, 1, 1)" the missing = is reported, and the parentheses and
    // coordinates are still consumed.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN)) && result_;
    result_ = pinned_ && report_error_(builder_, bounding_box_clause_3(builder_, level_ + 1)) && result_;
    // The closing parenthesis is the last part, and it is the only one not wrapped in
    // report_error_.
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // number COMMA number COMMA number COMMA number|named_bb_coordinate COMMA named_bb_coordinate COMMA named_bb_coordinate COMMA named_bb_coordinate
  private static boolean bounding_box_clause_3(PsiBuilder builder_, int level_) {
    // Only forwards to the alternative list.
    if (!recursion_guard_(builder_, level_, "bounding_box_clause_3")) return false;
    return bounding_box_clause_3_0(builder_, level_ + 1);
  }

  // number COMMA number COMMA number COMMA number|named_bb_coordinate COMMA named_bb_coordinate COMMA named_bb_coordinate COMMA named_bb_coordinate
  private static boolean bounding_box_clause_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "bounding_box_clause_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The plain-number form is tried first. "0, 0, 100, 100" matches it. If the first item is a
    // named coordinate, parseNumber fails, that branch rolls back, and the named form starts from
    // the same token.
    result_ = bounding_box_clause_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = bounding_box_clause_3_0_1(builder_, level_ + 1);
    // The outer marker is rolled back when neither form matches, so a failed attempt leaves the
    // builder where it was.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // number COMMA number COMMA number COMMA number
  private static boolean bounding_box_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "bounding_box_clause_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Exactly four numbers are required, separated by commas. A short list such as "1, 2, 3" fails
    // as a whole and consumes nothing.
    result_ = parseNumber(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // named_bb_coordinate COMMA named_bb_coordinate COMMA named_bb_coordinate COMMA named_bb_coordinate
  private static boolean bounding_box_clause_3_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "bounding_box_clause_3_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = named_bb_coordinate(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && named_bb_coordinate(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && named_bb_coordinate(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && named_bb_coordinate(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // (CONTRACT_NAME EQ (ANY|contract_ref)) | (REMOTE_SERVICE_NAME EQ (ANY|string)) | (LOCAL_SERVICE_NAME EQ (ANY|service_ref)) | (PRIORITY_LEVEL EQ (DEFAULT|number))
  public static boolean broker_priority_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The four options begin with different keywords, so at most one can match a given token, and
    // the order of the tries does not change the result.
    result_ = broker_priority_option_0(builder_, level_ + 1);
    if (!result_) result_ = broker_priority_option_1(builder_, level_ + 1);
    if (!result_) result_ = broker_priority_option_2(builder_, level_ + 1);
    if (!result_) result_ = broker_priority_option_3(builder_, level_ + 1);
    if (result_) {
      // A node of type TSQL_BROKER_PRIORITY_OPTION is created only on success. On failure nothing
      // is consumed, which lets the comma loop stop cleanly.
      marker_.done(TSQL_BROKER_PRIORITY_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // CONTRACT_NAME EQ (ANY|contract_ref)
  private static boolean broker_priority_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CONTRACT_NAME);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && broker_priority_option_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ANY|contract_ref
  private static boolean broker_priority_option_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_option_0_2")) return false;
    return broker_priority_option_0_2_0(builder_, level_ + 1);
  }

  // ANY|contract_ref
  private static boolean broker_priority_option_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_option_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ANY is tried before the contract reference, so the keyword is consumed as ANY and is never
    // parsed as a contract name.
    result_ = consumeToken(builder_, TSQL_ANY);
    if (!result_) result_ = parseReference(builder_, level_ + 1, TSQL_CONTRACT_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // REMOTE_SERVICE_NAME EQ (ANY|string)
  private static boolean broker_priority_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_REMOTE_SERVICE_NAME);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && broker_priority_option_1_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ANY|string
  private static boolean broker_priority_option_1_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_option_1_2")) return false;
    return broker_priority_option_1_2_0(builder_, level_ + 1);
  }

  // ANY|string
  private static boolean broker_priority_option_1_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_option_1_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ANY is tried before the string literal.
    result_ = consumeToken(builder_, TSQL_ANY);
    if (!result_) result_ = parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // LOCAL_SERVICE_NAME EQ (ANY|service_ref)
  private static boolean broker_priority_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LOCAL_SERVICE_NAME);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && broker_priority_option_2_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ANY|service_ref
  private static boolean broker_priority_option_2_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_option_2_2")) return false;
    return broker_priority_option_2_2_0(builder_, level_ + 1);
  }

  // ANY|service_ref
  private static boolean broker_priority_option_2_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_option_2_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ANY is tried before the service reference, so the keyword is never parsed as a service name.
    result_ = consumeToken(builder_, TSQL_ANY);
    if (!result_) result_ = parseReference(builder_, level_ + 1, TSQL_SERVICE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // PRIORITY_LEVEL EQ (DEFAULT|number)
  private static boolean broker_priority_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PRIORITY_LEVEL);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && broker_priority_option_3_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DEFAULT|number
  private static boolean broker_priority_option_3_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_option_3_2")) return false;
    return broker_priority_option_3_2_0(builder_, level_ + 1);
  }

  // DEFAULT|number
  private static boolean broker_priority_option_3_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_option_3_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // DEFAULT is tried before a number. "PRIORITY_LEVEL = DEFAULT" and "PRIORITY_LEVEL = 5" are
    // both accepted.
    result_ = consumeToken(builder_, TSQL_DEFAULT);
    if (!result_) result_ = parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // SET LEFT_PAREN broker_priority_option (COMMA broker_priority_option)* RIGHT_PAREN
  public static boolean broker_priority_set_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_set_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_SET)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_SET);
    // From here the SET clause counts as matched once SET is consumed, even if the rest fails.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
    // At least one option is required after the opening parenthesis. An empty "SET ()" reports an
    // error here.
    result_ = pinned_ && report_error_(builder_, broker_priority_option(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, broker_priority_set_clause_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // Unlike authorization_clause, this rule uses done rather than drop, so a pinned but
      // incomplete clause still becomes a TSQL_BROKER_PRIORITY_SET_CLAUSE node.
      marker_.done(TSQL_BROKER_PRIORITY_SET_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (COMMA broker_priority_option)*
  private static boolean broker_priority_set_clause_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_set_clause_3")) return false;
    // The offset is recorded before each pass so that a pass which succeeds without consuming
    // input can be detected.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!broker_priority_set_clause_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A successful iteration that consumed nothing would repeat forever. The loop stops and the
      // guard reports the empty match instead.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "broker_priority_set_clause_3");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero or more repetitions, so this always succeeds. For "(PRIORITY_LEVEL = 5, CONTRACT_NAME =
    // ANY)" it makes one pass, then stops at the closing parenthesis when the comma is not found.
    return true;
  }

  // COMMA broker_priority_option
  private static boolean broker_priority_set_clause_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_set_clause_3_0")) return false;
    return broker_priority_set_clause_3_0_0(builder_, level_ + 1);
  }

  // COMMA broker_priority_option
  private static boolean broker_priority_set_clause_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "broker_priority_set_clause_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A comma without a valid option after it is rolled back, so the loop ends before the comma
    // and the closing-parenthesis check reports it.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && broker_priority_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // fulltext_catalog_ref|LEFT_PAREN fulltext_catalog_ref (COMMA FILEGROUP filegroup_ref)?  RIGHT_PAREN|LEFT_PAREN FILEGROUP filegroup_ref (...)? RIGHT_PAREN
  public static boolean catalog_filegroup_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "catalog_filegroup_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The bare catalog reference is tried first. The two parenthesised forms both start with
    // LEFT_PAREN, and each rolls back completely on failure, so the next one begins at the same
    // parenthesis.
    result_ = parseReference(builder_, level_ + 1, TSQL_FULLTEXT_CATALOG_REFERENCE);
    if (!result_) result_ = catalog_filegroup_option_1(builder_, level_ + 1);
    if (!result_) result_ = catalog_filegroup_option_2(builder_, level_ + 1);
    if (result_) {
      // A node of type TSQL_CATALOG_FILEGROUP_OPTION is created only when one of the three forms
      // matches. Otherwise the builder is left unchanged.
      marker_.done(TSQL_CATALOG_FILEGROUP_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // LEFT_PAREN fulltext_catalog_ref (COMMA FILEGROUP filegroup_ref)?  RIGHT_PAREN
  private static boolean catalog_filegroup_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "catalog_filegroup_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && parseReference(builder_, level_ + 1, TSQL_FULLTEXT_CATALOG_REFERENCE);
    result_ = result_ && catalog_filegroup_option_1_2(builder_, level_ + 1);
    // The closing parenthesis is required. If it is missing, the whole form rolls back, including
    // the catalog reference.
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (COMMA FILEGROUP filegroup_ref)?
  private static boolean catalog_filegroup_option_1_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "catalog_filegroup_option_1_2")) return false;
    // The result is ignored because the group is optional. A partial "COMMA FILEGROUP" without a
    // reference rolls back inside the call.
    catalog_filegroup_option_1_2_0(builder_, level_ + 1);
    return true;
  }

  // COMMA FILEGROUP filegroup_ref
  private static boolean catalog_filegroup_option_1_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "catalog_filegroup_option_1_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // All three parts are needed. A lone comma is not consumed, so the following RIGHT_PAREN check
    // fails on it.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && consumeToken(builder_, TSQL_FILEGROUP);
    result_ = result_ && parseReference(builder_, level_ + 1, TSQL_FILEGROUP_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // LEFT_PAREN FILEGROUP filegroup_ref (...)? RIGHT_PAREN
  private static boolean catalog_filegroup_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "catalog_filegroup_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This form requires the FILEGROUP keyword directly after the parenthesis.
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && consumeToken(builder_, TSQL_FILEGROUP);
    result_ = result_ && parseReference(builder_, level_ + 1, TSQL_FILEGROUP_REFERENCE);
    result_ = result_ && catalog_filegroup_option_2_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // optional part after filegroup_ref
  private static boolean catalog_filegroup_option_2_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "catalog_filegroup_option_2_3")) return false;
    // The result is ignored, so this optional part never makes the enclosing form fail.
    catalog_filegroup_option_2_3_0(builder_, level_ + 1);
    return true;
  }
} // class TsqlDdlParsing
