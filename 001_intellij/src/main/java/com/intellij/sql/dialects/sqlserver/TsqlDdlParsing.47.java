package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

// Parsing rules for SQL Server file and filegroup specifications (FILEGROUP, FILESPEC, and their options).
public class TsqlDdlParsing {

  // MAXSIZE '=' (UNLIMITED | number (MB | GB | TB))
  private static boolean file_option_1(PsiBuilder builder_, int level_) {
    // Unlike the filespec MAXSIZE option, a number here must carry MB, GB or TB; "MAXSIZE = 10"
    // and "MAXSIZE = 10 KB" both fail and leave the input untouched. A false recursion_guard_
    // counts as no match.
    if (!recursion_guard_(builder_, level_, "file_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MAXSIZE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && file_option_1_2(builder_, level_ + 1);
    // On failure rollbackTo rewinds to the MAXSIZE position, so the caller can try its next
    // alternative from the same token; drop keeps the consumed tokens but adds no tree node.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (UNLIMITED | number (MB | GB | TB))
  private static boolean file_option_1_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "file_option_1_2")) return false;
    return file_option_1_2_0(builder_, level_ + 1);
  }

  private static boolean file_option_1_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "file_option_1_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_UNLIMITED);
    if (!result_) result_ = file_option_1_2_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // number (MB | GB | TB)
  private static boolean file_option_1_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "file_option_1_2_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseNumber(builder_, level_ + 1);
    result_ = result_ && file_option_1_2_0_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (MB | GB | TB)
  private static boolean file_option_1_2_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "file_option_1_2_0_1_1")) return false;
    return file_option_1_2_0_1_1_0(builder_, level_ + 1);
  }

  private static boolean file_option_1_2_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "file_option_1_2_0_1_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MB);
    if (!result_) result_ = consumeToken(builder_, TSQL_GB);
    if (!result_) result_ = consumeToken(builder_, TSQL_TB);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // MAX_ROLLOVER_FILES '=' (UNLIMITED | number)
  private static boolean file_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "file_option_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MAX_ROLLOVER_FILES);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && file_option_2_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (UNLIMITED | number)
  private static boolean file_option_2_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "file_option_2_2")) return false;
    return file_option_2_2_0(builder_, level_ + 1);
  }

  private static boolean file_option_2_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "file_option_2_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_UNLIMITED);
    // The number needs no unit here, so "MAX_ROLLOVER_FILES = 5" is accepted.
    if (!result_) result_ = parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RESERVE_DISK_SPACE '=' on_off
  private static boolean file_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "file_option_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_RESERVE_DISK_SPACE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /**
   * filegroup_definition ::= FILEGROUP filegroup_reference [CONTAINS FILESTREAM] [DEFAULT] filespec_list
   */
  public static boolean filegroup_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filegroup_definition")) return false;
    // Cheap look-ahead that rejects before any marker is created when the input does not start
    // with FILEGROUP.
    if (!nextTokenIs(builder_, TSQL_FILEGROUP)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FILEGROUP);
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
    result_ = result_ && filegroup_definition_2(builder_, level_ + 1);
    // Order is fixed: CONTAINS FILESTREAM is recognised only before DEFAULT.
    result_ = result_ && filegroup_definition_3(builder_, level_ + 1);
    result_ = result_ && filespec_list(builder_, level_ + 1);
    // Only the public rules mark nodes; helper rules drop their markers, so their tokens become
    // direct children of this node.
    if (result_) marker_.done(TSQL_FILEGROUP_DEFINITION);
    else marker_.rollbackTo();
    return result_;
  }

  // [CONTAINS FILESTREAM]
  private static boolean filegroup_definition_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filegroup_definition_2")) return false;
    // Result ignored. A CONTAINS with no FILESTREAM after it is rolled back, the optional still
    // succeeds, and CONTAINS is left for the rules that follow.
    filegroup_definition_2_0(builder_, level_ + 1);
    return true;
  }

  // CONTAINS FILESTREAM
  private static boolean filegroup_definition_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filegroup_definition_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CONTAINS);
    result_ = result_ && consumeToken(builder_, TSQL_FILESTREAM);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [DEFAULT]
  private static boolean filegroup_definition_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filegroup_definition_3")) return false;
    // Return value ignored, so DEFAULT is optional.
    consumeToken(builder_, TSQL_DEFAULT);
    return true;
  }

  // filespec_alter_option ::= filespec_base_option | NEWNAME '=' string | OFFLINE
  static boolean filespec_alter_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_alter_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Ordered choice: the shared base options are tried before NEWNAME and OFFLINE, and the first
    // to match wins.
    result_ = filespec_base_option(builder_, level_ + 1);
    if (!result_) result_ = filespec_alter_option_1(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_OFFLINE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // NEWNAME '=' string
  private static boolean filespec_alter_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_alter_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NEWNAME);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // filespec_base_option ::= FILENAME '=' string | SIZE '=' number (KB | MB | GB | TB)?
  //   | MAXSIZE '=' (number (KB | MB | GB | TB)? | UNLIMITED) | FILEGROWTH '=' number (KB | MB | GB | TB | '%')?
  static boolean filespec_base_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_base_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = filespec_base_option_0(builder_, level_ + 1);
    if (!result_) result_ = filespec_base_option_1(builder_, level_ + 1);
    if (!result_) result_ = filespec_base_option_2(builder_, level_ + 1);
    if (!result_) result_ = filespec_base_option_3(builder_, level_ + 1);
    // When none of the four options matches, the marker rewinds so the caller sees the original
    // token.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // FILENAME '=' string
  private static boolean filespec_base_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_base_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FILENAME);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SIZE '=' number (KB | MB | GB | TB)?
  private static boolean filespec_base_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_base_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SIZE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    // The unit is optional. "SIZE = 10" succeeds, and a following token that is not KB, MB, GB or
    // TB is left for the caller.
    result_ = result_ && filespec_base_option_1_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (KB | MB | GB | TB)?
  private static boolean filespec_base_option_1_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_base_option_1_3")) return false;
    // Returns true whether or not a unit was consumed.
    filespec_base_option_1_3_0(builder_, level_ + 1);
    return true;
  }

  private static boolean filespec_base_option_1_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_base_option_1_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_KB);
    if (!result_) result_ = consumeToken(builder_, TSQL_MB);
    if (!result_) result_ = consumeToken(builder_, TSQL_GB);
    if (!result_) result_ = consumeToken(builder_, TSQL_TB);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // MAXSIZE '=' (number (KB | MB | GB | TB)? | UNLIMITED)
  private static boolean filespec_base_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_base_option_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_MAXSIZE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && filespec_base_option_2_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (number (KB | MB | GB | TB)? | UNLIMITED)
  private static boolean filespec_base_option_2_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_base_option_2_2")) return false;
    return filespec_base_option_2_2_0(builder_, level_ + 1);
  }

  private static boolean filespec_base_option_2_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_base_option_2_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The number form is tried first; UNLIMITED is attempted only after it has rolled back.
    result_ = filespec_base_option_2_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = consumeToken(builder_, TSQL_UNLIMITED);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // number (KB | MB | GB | TB)?
  private static boolean filespec_base_option_2_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_base_option_2_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseNumber(builder_, level_ + 1);
    result_ = result_ && filespec_base_option_2_2_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (KB | MB | GB | TB)?
  private static boolean filespec_base_option_2_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_base_option_2_2_0_0_1")) return false;
    filespec_base_option_2_2_0_0_1_0(builder_, level_ + 1);
    return true;
  }

  private static boolean filespec_base_option_2_2_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_base_option_2_2_0_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_KB);
    if (!result_) result_ = consumeToken(builder_, TSQL_MB);
    if (!result_) result_ = consumeToken(builder_, TSQL_GB);
    if (!result_) result_ = consumeToken(builder_, TSQL_TB);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // FILEGROWTH '=' number (KB | MB | GB | TB | '%')?
  private static boolean filespec_base_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_base_option_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FILEGROWTH);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    result_ = result_ && filespec_base_option_3_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (KB | MB | GB | TB | '%')?
  private static boolean filespec_base_option_3_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_base_option_3_3")) return false;
    filespec_base_option_3_3_0(builder_, level_ + 1);
    return true;
  }

  private static boolean filespec_base_option_3_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_base_option_3_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_KB);
    if (!result_) result_ = consumeToken(builder_, TSQL_MB);
    if (!result_) result_ = consumeToken(builder_, TSQL_GB);
    if (!result_) result_ = consumeToken(builder_, TSQL_TB);
    // '%' is matched by its text rather than a token type, so "FILEGROWTH = 10 %" is accepted.
    if (!result_) result_ = consumeToken(builder_, "%");
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // filespec_definition ::= '(' filespec_option (',' filespec_option)* ')'
  public static boolean filespec_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_definition")) return false;
    // Cheap look-ahead that rejects before any marker is created when the next token is not '('.
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    // At least one option is required, so "()" fails and nothing is consumed.
    result_ = result_ && filespec_option(builder_, level_ + 1);
    result_ = result_ && filespec_definition_2(builder_, level_ + 1);
    // With input "(option, )" the comma iteration fails and rewinds to the comma, the loop ends,
    // this check then meets the comma instead of ')', and the whole definition rolls back.
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (result_) marker_.done(TSQL_FILESPEC_DEFINITION);
    else marker_.rollbackTo();
    return result_;
  }

  // (',' filespec_option)*
  private static boolean filespec_definition_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_definition_2")) return false;
    // Every pass must move the offset; if an iteration succeeds without consuming input, the loop
    // calls empty_element_parsed_guard_ and stops instead of repeating forever.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!filespec_definition_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "filespec_definition_2");
        break;
      }
      offset_ = next_offset_;
    }
    // Always true, since zero further options is valid.
    return true;
  }

  // (',' filespec_option)
  private static boolean filespec_definition_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_definition_2_0")) return false;
    return filespec_definition_2_0_0(builder_, level_ + 1);
  }

  // ',' filespec_option
  private static boolean filespec_definition_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_definition_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && filespec_option(builder_, level_ + 1);
    // Rewinding here hands a comma that has no option after it back to the caller, so the closing
    // parenthesis check sees that comma.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

}
