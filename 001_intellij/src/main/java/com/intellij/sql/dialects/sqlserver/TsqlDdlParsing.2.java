package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Parsing routines for T-SQL DDL fragments. Each method starts with recursion_guard_ and returns
 * false before marking anything if it fails, so a rejected branch consumes no tokens.
 */
public class TsqlDdlParsing {

  /**
   * ADD FILE filespec [, filespec]* [TO FILEGROUP name]. Any failure rolls back to the position
   * before ADD, so a different alternative can try the same tokens.
   */
  private static boolean add_or_modify_files_clause_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_or_modify_files_clause_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ADD);
    result_ = result_ && consumeToken(builder_, TSQL_FILE);
    result_ = result_ && alter_filespec_definition(builder_, level_ + 1);
    result_ = result_ && add_or_modify_files_clause_0_3(builder_, level_ + 1);
    result_ = result_ && add_or_modify_files_clause_0_4(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Zero or more ", filespec" items after the first one. The same zero-progress guard stops the
   * loop if an item consumes nothing.
   */
  private static boolean add_or_modify_files_clause_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_or_modify_files_clause_0_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!add_or_modify_files_clause_0_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "add_or_modify_files_clause_0_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean add_or_modify_files_clause_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_or_modify_files_clause_0_3_0")) return false;
    return add_or_modify_files_clause_0_3_0_0(builder_, level_ + 1);
  }

  private static boolean add_or_modify_files_clause_0_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_or_modify_files_clause_0_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && alter_filespec_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * The TO FILEGROUP suffix is optional. Its result is ignored, and a partial match such as TO
   * without FILEGROUP is rolled back by the callee.
   */
  private static boolean add_or_modify_files_clause_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_or_modify_files_clause_0_4")) return false;
    add_or_modify_files_clause_0_4_0(builder_, level_ + 1);
    return true;
  }

  private static boolean add_or_modify_files_clause_0_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_or_modify_files_clause_0_4_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_TO);
    result_ = result_ && consumeToken(builder_, TSQL_FILEGROUP);
    result_ = result_ && add_or_modify_files_clause_0_4_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * The extra marker only ensures that nothing is left consumed when the reference fails to parse.
   */
  private static boolean add_or_modify_files_clause_0_4_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_or_modify_files_clause_0_4_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * ADD LOG FILE needs LOG between ADD and FILE and takes no filegroup suffix. On failure it rolls
   * back fully, so ADD FILE input is left untouched for another alternative.
   */
  private static boolean add_or_modify_files_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_or_modify_files_clause_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ADD);
    result_ = result_ && consumeToken(builder_, TSQL_LOG);
    result_ = result_ && consumeToken(builder_, TSQL_FILE);
    result_ = result_ && alter_filespec_definition(builder_, level_ + 1);
    result_ = result_ && add_or_modify_files_clause_1_4(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean add_or_modify_files_clause_1_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_or_modify_files_clause_1_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!add_or_modify_files_clause_1_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "add_or_modify_files_clause_1_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean add_or_modify_files_clause_1_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_or_modify_files_clause_1_4_0")) return false;
    return add_or_modify_files_clause_1_4_0_0(builder_, level_ + 1);
  }

  private static boolean add_or_modify_files_clause_1_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_or_modify_files_clause_1_4_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && alter_filespec_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * REMOVE FILE takes a logical file name reference rather than a filespec definition.
   */
  private static boolean add_or_modify_files_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_or_modify_files_clause_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_REMOVE);
    result_ = result_ && consumeToken(builder_, TSQL_FILE);
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_LOGICAL_FILE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * MODIFY FILE accepts exactly one filespec, with no comma list.
   */
  private static boolean add_or_modify_files_clause_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_or_modify_files_clause_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MODIFY);
    result_ = result_ && consumeToken(builder_, TSQL_FILE);
    result_ = result_ && alter_filespec_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Parses ADD [COUNTER] SIGNATURE TO module BY key [, key]*. Once the leading keywords match, it
   * returns true even when later parts are missing, so the caller never backtracks past a
   * recognised statement.
   */
  public static boolean add_signature_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_signature_statement")) return false;
    // Cheap check before any marker is opened. Input that does not start with ADD is rejected
    // without touching the builder.
    if (!nextTokenIs(builder_, TSQL_ADD)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ADD);
    result_ = result_ && add_signature_statement_1(builder_, level_ + 1);
    // The statement is pinned only after ADD [COUNTER] SIGNATURE has matched. From here on, a
    // failed part is reported as an error instead of rolling back the whole statement.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_TO));
    // pinned_ is tested before the sub-parse and result_ after it, so module_ref still runs after
    // TO was missing. Parsing then resumes at the later parts instead of stopping at the first
    // error.
    result_ = pinned_ && report_error_(builder_, module_ref(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_BY)) && result_;
    result_ = pinned_ && report_error_(builder_, certificate_or_asymmetric_key_option(builder_, level_ + 1)) && result_;
    // The trailing list always succeeds, so it never clears result_ on its own.
    result_ = pinned_ && add_signature_statement_6(builder_, level_ + 1) && result_;
    // If a node of this statement type (or a subtype) already starts at the same offset, the outer
    // marker is dropped so the statement is not wrapped twice.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_) {
      if (type_extends_(last_.getTokenType(), TSQL_ADD_SIGNATURE_STATEMENT)) {
        marker_.drop();
      }
      else if (result_ || pinned_) {
        marker_.done(TSQL_ADD_SIGNATURE_STATEMENT);
      }
      else {
        marker_.rollbackTo();
      }
    }
    else if (result_ || pinned_) {
      marker_.done(TSQL_ADD_SIGNATURE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    // Leaving the section with pinned_ lets the error-recording logic treat a partial statement as
    // recognised.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean add_signature_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_signature_statement_1")) return false;
    return add_signature_statement_1_0(builder_, level_ + 1);
  }

  private static boolean add_signature_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_signature_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = add_signature_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_SIGNATURE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * COUNTER is optional. This always returns true, so ADD SIGNATURE and ADD COUNTER SIGNATURE both
   * reach the SIGNATURE token.
   */
  private static boolean add_signature_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_signature_statement_1_0_0")) return false;
    consumeToken(builder_, TSQL_COUNTER);
    return true;
  }

  /**
   * Zero or more ", key" items. If an iteration succeeds without moving the offset, the guard
   * reports it and stops the loop; otherwise the loop would repeat forever.
   */
  private static boolean add_signature_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_signature_statement_6")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!add_signature_statement_6_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "add_signature_statement_6");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean add_signature_statement_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_signature_statement_6_0")) return false;
    return add_signature_statement_6_0_0(builder_, level_ + 1);
  }

  private static boolean add_signature_statement_6_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "add_signature_statement_6_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && certificate_or_asymmetric_key_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Accepts exactly one of the three RSA key-size keywords. Any other token fails without
   * consuming.
   */
  static boolean algorithm(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "algorithm")) return false;
    return algorithm_0(builder_, level_ + 1);
  }

  private static boolean algorithm_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "algorithm_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_RSA_512);
    if (!result_) result_ = consumeToken(builder_, TSQL_RSA_1024);
    if (!result_) result_ = consumeToken(builder_, TSQL_RSA_2048);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Parses ALTER APPLICATION ROLE name options. It is pinned after ALTER APPLICATION, so a missing
   * ROLE or role name is reported while the statement node is still built.
   */
  public static boolean alter_application_role_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_application_role_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && consumeToken(builder_, TSQL_APPLICATION);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_ROLE));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ROLE_REFERENCE)) && result_;
    // Unlike the preceding parts, this call is not wrapped in report_error_. Its failure only
    // clears result_, and the statement is still completed because it is pinned.
    result_ = pinned_ && application_role_with_options_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_) {
      if (type_extends_(last_.getTokenType(), TSQL_ALTER_APPLICATION_ROLE_STATEMENT)) {
        marker_.drop();
      }
      else if (result_ || pinned_) {
        marker_.done(TSQL_ALTER_APPLICATION_ROLE_STATEMENT);
      }
      else {
        marker_.rollbackTo();
      }
    }
    else if (result_ || pinned_) {
      marker_.done(TSQL_ALTER_APPLICATION_ROLE_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * An ordered choice of PERMISSION_SET = ..., VISIBILITY = ON|OFF, or UNCHECKED DATA. The first
   * alternative that matches wins.
   */
  public static boolean alter_assembly_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_assembly_option_0(builder_, level_ + 1);
    if (!result_) result_ = alter_assembly_option_1(builder_, level_ + 1);
    if (!result_) result_ = alter_assembly_option_2(builder_, level_ + 1);
    // The ALTER_ASSEMBLY_OPTION node is created only on success. On failure the builder is rolled
    // back, so callers can try another rule at the same position.
    if (result_ ) {
      marker_.done(TSQL_ALTER_ASSEMBLY_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  private static boolean alter_assembly_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PERMISSION_SET);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && alter_assembly_option_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_assembly_option_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_option_0_2")) return false;
    return alter_assembly_option_0_2_0(builder_, level_ + 1);
  }

  /**
   * The permission set must be one of SAFE, EXTERNAL_ACCESS or UNSAFE. Any other token fails the
   * whole PERMISSION_SET option, including the already consumed "PERMISSION_SET =".
   */
  private static boolean alter_assembly_option_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_option_0_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SAFE);
    if (!result_) result_ = consumeToken(builder_, TSQL_EXTERNAL_ACCESS);
    if (!result_) result_ = consumeToken(builder_, TSQL_UNSAFE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  private static boolean alter_assembly_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_VISIBILITY);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Both UNCHECKED and DATA are required. A lone UNCHECKED is rolled back.
   */
  private static boolean alter_assembly_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_assembly_option_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_UNCHECKED);
    result_ = result_ && consumeToken(builder_, TSQL_DATA);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
