package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Parser rules for T-SQL DDL file, filegroup, FILESTREAM and foreign key clauses. Each method
 * reads tokens from builder_ and returns whether its rule matched. level_ is the nesting depth,
 * checked by recursion_guard_ at each entry.
 */
public class TsqlDdlParsing {

  // filespec_definition (comma filespec_list)*
  static boolean filespec_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_list")) return false;
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = filespec_definition(builder_, level_ + 1);
    // Pin once the first filespec_definition matches. From then on this rule keeps its marker and
    // returns true even if the tail fails, so the caller does not go on to try other alternatives.
    pinned_ = result_;
    result_ = result_ && filespec_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // exitErrorRecordingSection decides result_, but a pinned parse still counts as a match for
    // the caller.
    return result_ || pinned_;
  }

  // (comma filespec_list)*
  private static boolean filespec_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      // This loop usually runs once at most. The nested filespec_list already takes every later
      // "comma element" pair, so each extra element adds a few call levels, and recursion_guard_
      // limits how long the list can be.
      if (!filespec_list_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration matched but consumed no tokens, the loop would never end, so it stops here
      // and the guard is told.
      if (offset_ == next_offset_)   {
        empty_element_parsed_guard_(builder_, offset_, "filespec_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // comma filespec_list
  private static boolean filespec_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_list_1_0")) return false;
    return filespec_list_1_0_0(builder_, level_ + 1);
  }

  // comma filespec_list
  private static boolean filespec_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_list_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // No pin here. A comma not followed by a filespec_list is rolled back, so the comma stays for
    // the enclosing rule.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && filespec_list(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // filespec_base_option | NAME EQ logical_file_name
  static boolean filespec_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = filespec_base_option(builder_, level_ + 1);
    if (!result_) result_ = filespec_option_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // NAME EQ logical_file_name
  private static boolean filespec_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NAME);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_LOGICAL_FILE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (filegroup_definition | filespec_definition) (comma (filegroup_definition | filespec_definition))*
  static boolean filespec_or_group_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_or_group_list")) return false;
    // Quick check on the next token so no marker is made when neither a "(" nor FILEGROUP starts
    // the list.
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN) && !nextTokenIs(builder_, TSQL_FILEGROUP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = filespec_or_group_list_0(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && filespec_or_group_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // filegroup_definition | filespec_definition
  private static boolean filespec_or_group_list_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_or_group_list_0")) return false;
    return filespec_or_group_list_0_0(builder_, level_ + 1);
  }

  // filegroup_definition | filespec_definition
  private static boolean filespec_or_group_list_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_or_group_list_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Ordered choice: filegroup_definition is tried first, and filespec_definition only if it
    // fails.
    result_ = filegroup_definition(builder_, level_ + 1);
    if (!result_) result_ = filespec_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (comma (filegroup_definition | filespec_definition))*
  private static boolean filespec_or_group_list_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_or_group_list_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!filespec_or_group_list_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_)   {
        empty_element_parsed_guard_(builder_, offset_, "filespec_or_group_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // comma (filegroup_definition | filespec_definition)
  private static boolean filespec_or_group_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_or_group_list_1_0")) return false;
    return filespec_or_group_list_1_0_0(builder_, level_ + 1);
  }

  // comma (filegroup_definition | filespec_definition)
  private static boolean filespec_or_group_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_or_group_list_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_COMMA);
    // Unlike filespec_list, the comma pins here. A comma followed by no valid element stays
    // consumed, the error is reported and true is returned. The offset has moved, so the loop goes
    // on and then stops at the next non-comma.
    pinned_ = result_;
    result_ = result_ && filespec_or_group_list_1_0_0_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // filegroup_definition | filespec_definition
  private static boolean filespec_or_group_list_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_or_group_list_1_0_0_1")) return false;
    return filespec_or_group_list_1_0_0_1_0(builder_, level_ + 1);
  }

  // filegroup_definition | filespec_definition
  private static boolean filespec_or_group_list_1_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filespec_or_group_list_1_0_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = filegroup_definition(builder_, level_ + 1);
    if (!result_) result_ = filespec_definition(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FILESTREAM_ON (DEFAULT | filegroup_reference | partition_scheme_reference)
  public static boolean filestream_on_2_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filestream_on_2_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_FILESTREAM_ON)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_FILESTREAM_ON);
    pinned_ = result_;
    result_ = result_ && filestream_on_2_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // done() builds a node of this type, while drop() in the inner rules adds no node of its
      // own. The node is built on a pinned failure too, so a bare FILESTREAM_ON still yields a
      // clause element with an error.
      marker_.done(TSQL_FILESTREAM_ON_2_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // DEFAULT | filegroup_reference | partition_scheme_reference
  private static boolean filestream_on_2_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filestream_on_2_clause_1")) return false;
    return filestream_on_2_clause_1_0(builder_, level_ + 1);
  }

  // DEFAULT | filegroup_reference | partition_scheme_reference
  private static boolean filestream_on_2_clause_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filestream_on_2_clause_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The keyword is tried before either reference. When the filegroup reference matches, the
    // partition scheme reference is never tried.
    result_ = consumeToken(builder_, TSQL_DEFAULT);
    if (!result_) result_ = parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
    if (!result_) result_ = parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_PARTITION_SCHEME_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // FILESTREAM_ON (NULL | filegroup_reference | partition_scheme_reference)
  public static boolean filestream_on_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filestream_on_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_FILESTREAM_ON)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_FILESTREAM_ON);
    pinned_ = result_;
    result_ = result_ && filestream_on_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_FILESTREAM_ON_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // NULL | filegroup_reference | partition_scheme_reference
  private static boolean filestream_on_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filestream_on_clause_1")) return false;
    return filestream_on_clause_1_0(builder_, level_ + 1);
  }

  // NULL | filegroup_reference | partition_scheme_reference
  private static boolean filestream_on_clause_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filestream_on_clause_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NULL);
    if (!result_) result_ = parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
    if (!result_) result_ = parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_PARTITION_SCHEME_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // constraint_name FOREIGN KEY column_list_as_ref_list foreign_key_references_clause
  public static boolean foreign_key_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "foreign_key_definition")) return false;
    // The next token may be CONSTRAINT or FOREIGN, because constraint_name comes first and may
    // match a token that starts either way.
    if (!nextTokenIs(builder_, TSQL_CONSTRAINT) && !nextTokenIs(builder_, TSQL_FOREIGN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_FOREIGN);
    // The pin comes after FOREIGN, not after constraint_name. A named constraint that is not a
    // foreign key rolls back fully, so other constraint rules can still try the same tokens.
    pinned_ = result_;
    // KEY is only checked if everything before it matched. The lines below test pinned_ instead,
    // so parsing goes on past a missing KEY.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_KEY));
    // pinned_ is checked first and result_ last, so the sub-rule always runs after the pin and
    // reports its own error, even when an earlier part has failed.
    result_ = pinned_ && report_error_(builder_, TsqlGeneratedParser.column_list_as_ref_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && foreign_key_references_clause(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_FOREIGN_KEY_DEFINITION);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // REFERENCES table_column_list (action_rule_option action_rule_option?)? not_for_replication?
  static boolean foreign_key_references_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "foreign_key_references_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_REFERENCES)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_REFERENCES);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, TsqlGeneratedParser.table_column_list(builder_, level_ + 1));
    // Optional parts are wrapped so that they always return true. A failed REFERENCES clause is
    // therefore due to table_column_list only.
    result_ = pinned_ && report_error_(builder_, foreign_key_references_clause_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && foreign_key_references_clause_3(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (action_rule_option action_rule_option?)?
  private static boolean foreign_key_references_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "foreign_key_references_clause_2")) return false;
    // The result is ignored on purpose: zero, one or two action_rule_option items are all
    // accepted, and a third would be left for the caller.
    foreign_key_references_clause_2_0(builder_, level_ + 1);
    return true;
  }

  // action_rule_option action_rule_option?
  private static boolean foreign_key_references_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "foreign_key_references_clause_2_0")) return false;
    return foreign_key_references_clause_2_0_0(builder_, level_ + 1);
  }

  // action_rule_option action_rule_option?
  private static boolean foreign_key_references_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "foreign_key_references_clause_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The first action_rule_option is required inside this group, and the second is optional. On
    // failure the marker rolls back, so no tokens are consumed.
    result_ = action_rule_option(builder_, level_ + 1);
    result_ = result_ && foreign_key_references_clause_2_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // action_rule_option?
  private static boolean foreign_key_references_clause_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "foreign_key_references_clause_2_0_0_1")) return false;
    action_rule_option(builder_, level_ + 1);
    return true;
  }

  // not_for_replication?
  private static boolean foreign_key_references_clause_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "foreign_key_references_clause_3")) return false;
    not_for_replication(builder_, level_ + 1);
    return true;
  }

  // FROM FILE EQ string
  static boolean from_file_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "from_file_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_FROM)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_FROM);
    // Pinned on FROM, so a FROM without FILE = string is reported here as an error. It is not
    // handed back for the caller to read some other way.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_FILE));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_OP_EQ)) && result_;
    // The string is parsed even if FILE or EQ was missing, so a following literal is still
    // consumed.
    result_ = pinned_ && parseString(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ACCENT_SENSITIVITY EQ on_off
  public static boolean fulltext_catalog_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "fulltext_catalog_option")) return false;
    if (!nextTokenIs(builder_, TSQL_ACCENT_SENSITIVITY)) return false;
    // There is no pin and no error section. All three tokens are required, and any mismatch rolls
    // back fully and returns false without reporting.
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ACCENT_SENSITIVITY);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_FULLTEXT_CATALOG_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

}
