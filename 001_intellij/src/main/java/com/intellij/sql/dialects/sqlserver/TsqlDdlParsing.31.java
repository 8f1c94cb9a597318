package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class TsqlDdlParsing {
  // symmetric_key_encryption_clause?
  private static boolean create_symmetric_key_statement_7(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_symmetric_key_statement_7")) return false;
    // The encryption clause is optional. Its outcome is ignored, so this returns true whenever the
    // recursion guard passes.
    symmetric_key_encryption_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // CREATE SYNONYM sql_synonym_reference FOR sql_reference
  public static boolean create_synonym_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_synonym_statement")) return false;
    // This rejects text that does not start with CREATE before any marker or error recording
    // section is opened.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The start offset is later compared with the latest finished node to detect a statement node
    // that was already built.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SYNONYM);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SYNONYM_REFERENCE);
    // The pin sits after the third element. Once CREATE, SYNONYM and the synonym reference match,
    // the rule commits and no longer backs out.
    pinned_ = result_; // pin = 3
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FOR));
    // The order pinned_ && ... && result_ is deliberate. Because pinned_ is checked first, the
    // target reference is still parsed when FOR is missing. With result_ first, the short circuit
    // would skip it.
    result_ = pinned_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_REFERENCE) && result_;
    // The latest node is only looked at on success. On failure last_ stays null and the branches
    // below decide.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the last finished node starts where this statement started and its type is this statement
    // type or extends it, this marker is dropped. That keeps a second identical node from wrapping
    // the first.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_SYNONYM_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rollback happens only before the pin. Text such as "CREATE SYNONYM" with no name rewinds
      // fully, so another rule can try again from CREATE.
      marker_.rollbackTo();
    }
    else {
      // Past the pin the node is closed even on failure, so a partial statement still appears in
      // the tree.
      marker_.done(TsqlTypes.TSQL_CREATE_SYNONYM_STATEMENT);
    }
    // The final result comes from the error recording section, which receives both result_ and
    // pinned_.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null); 
    // A pinned statement counts as a match even with errors, so the caller stops trying other
    // rules on this text. For example, "CREATE SYNONYM s" with no FOR still returns true and
    // leaves a synonym statement node.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // create_table_option_0 | textimage_on_clause | filestream_on_clause | table_with_options_clause
  static boolean create_table_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_table_option_0(builder_, level_ + 1);
    if (!result_) result_ = textimage_on_clause(builder_, level_ + 1);
    if (!result_) result_ = filestream_on_clause(builder_, level_ + 1);
    if (!result_) result_ = table_with_options_clause(builder_, level_ + 1);
    // When no option matched, rewind so nothing is consumed and the options loop stops.
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // ON (create_table_option_0_1)
  private static boolean create_table_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON);
    result_ = result_ && create_table_option_0_1(builder_, level_ + 1);
    // If ON is not followed by a valid target, the rollback returns ON to the stream as well, so
    // no half-consumed clause is left behind.
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // (create_table_option_0_1_0)
  private static boolean create_table_option_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_option_0_1")) return false;
    return create_table_option_0_1_0(builder_, level_ + 1);
  }

  // tsql_partition_scheme_reference ( sql_column_short_reference )  | DEFAULT | tsql_filegroup_reference
  private static boolean create_table_option_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_option_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The partition scheme alternative goes first and needs a parenthesized column. A bare name
    // rewinds and falls through to DEFAULT and then the filegroup reference, so "ON ps(col)" is
    // not read as a filegroup named ps with "(col)" left over.
    result_ = create_table_option_0_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DEFAULT);
    if (!result_) result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // tsql_partition_scheme_reference ( sql_column_short_reference )
  private static boolean create_table_option_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_option_0_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_PARTITION_SCHEME_REFERENCE);
    // The left paren is what tells this apart from a bare filegroup name. Without it the whole
    // alternative rewinds, the scheme reference included.
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // CREATE TABLE sql_table_reference table_element_list create_table_statement_4
  public static boolean create_table_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TABLE);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    pinned_ = result_; // pin = 3
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, table_element_list(builder_, level_ + 1));
    // create_table_statement_4 returns true unless its recursion guard fails. After the pin,
    // success therefore depends on table_element_list.
    result_ = pinned_ && create_table_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_TABLE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_TABLE_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null); 
    return result_ || pinned_;
  }

  // create_table_option*
  private static boolean create_table_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (create_table_option(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // An option that matches without moving the offset would make this loop spin forever. Equal
      // offsets, such as 40 before and 40 after, end it after the empty match is reported.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_table_statement_4");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero options are valid, so this returns true even when no option matched.
    return true;
  }

  /* ********************************************************** */
  // CREATE TRIGGER sql_trigger_reference ON create_trigger_statement_4
  public static boolean create_trigger_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TRIGGER);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE);
    pinned_ = result_; // pin = 3
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON));
    result_ = pinned_ && create_trigger_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_TRIGGER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_TRIGGER_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null); 
    return result_ || pinned_;
  }

  // create_trigger_statement_4_0
  private static boolean create_trigger_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_4")) return false;
    return create_trigger_statement_4_0(builder_, level_ + 1);
  }

  // other_trigger_tail | dml_trigger_tail
  private static boolean create_trigger_statement_4_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_trigger_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // other_trigger_tail is tried before dml_trigger_tail and the first match wins. If neither
    // matches, the marker rewinds and the trigger statement fails after its pin.
    result_ = other_trigger_tail(builder_, level_ + 1);
    if (!result_) result_ = dml_trigger_tail(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // CREATE TYPE sql_type_reference create_type_statement_3
  public static boolean create_type_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TYPE);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE);
    pinned_ = result_; // pin = 3
    // Unlike the synonym, table and trigger statements, the body here is not wrapped in
    // report_error_. When none of the three body forms matches, result_ is false, yet the node is
    // still closed because pinned_ is set.
    result_ = result_ && create_type_statement_3(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_TYPE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_TYPE_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null); 
    return result_ || pinned_;
  }

  // create_type_statement_3_0
  private static boolean create_type_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3")) return false;
    return create_type_statement_3_0(builder_, level_ + 1);
  }

  // create_type_statement_3_0_0 | external_class_clause | create_type_statement_3_0_2
  private static boolean create_type_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in order and the first match wins: the FROM base type, then the
    // external class clause, then AS TABLE.
    result_ = create_type_statement_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = TsqlPlParsing.external_class_clause(builder_, level_ + 1);
    if (!result_) result_ = create_type_statement_3_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // FROM type_element create_type_statement_3_0_0_2
  private static boolean create_type_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FROM);
    result_ = result_ && type_element(builder_, level_ + 1);
    result_ = result_ && create_type_statement_3_0_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // (create_type_statement_3_0_0_2_0)?
  private static boolean create_type_statement_3_0_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0_2")) return false;
    // The nullability suffix is optional, so FROM type_element alone succeeds.
    create_type_statement_3_0_0_2_0(builder_, level_ + 1);
    return true;
  }

  // NULL | NOT NULL
  private static boolean create_type_statement_3_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NULL);
    // NULL is tried first. NOT NULL needs both tokens, and a lone NOT rolls back.
    if (!result_) result_ = create_type_statement_3_0_0_2_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // NOT NULL
  private static boolean create_type_statement_3_0_0_2_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_0_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NOT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NULL);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // AS create_type_statement_3_0_2_1 type_element
  private static boolean create_type_statement_3_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AS);
    result_ = result_ && create_type_statement_3_0_2_1(builder_, level_ + 1);
    result_ = result_ && type_element(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // &(TABLE), lookahead only
  private static boolean create_type_statement_3_0_2_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_type_statement_3_0_2_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TABLE);
    // The marker is always rolled back, so TABLE is only peeked at and never consumed. result_
    // still tells whether TABLE came next, and type_element then parses from the TABLE token
    // itself. For "AS TABLE (id int)" the lookahead passes and type_element starts at TABLE.
    marker_.rollbackTo();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  /* ********************************************************** */
  // CREATE USER sql_user_reference create_user_statement_3 create_user_statement_4
  public static boolean create_user_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_USER);
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
    pinned_ = result_; // pin = 3
    // create_user_statement_3 is optional and returns true unless its recursion guard fails.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, create_user_statement_3(builder_, level_ + 1));
    result_ = pinned_ && create_user_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_CREATE_USER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_CREATE_USER_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null); 
    return result_ || pinned_;
  }

  // create_user_statement_3_0?
  private static boolean create_user_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_statement_3")) return false;
    // Neither alternative matching still counts as success, so the clause may be absent.
    create_user_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // create_user_statement_3_0_0 | create_user_statement_3_0_1
  private static boolean create_user_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The two alternatives are tried in order. The marker rewinds any partial input left by a
    // failed first attempt.
    result_ = create_user_statement_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = create_user_statement_3_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // create_user_statement_3_0_0_0 create_user_statement_3_0_0_1
  private static boolean create_user_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_user_statement_3_0_0_0(builder_, level_ + 1);
    // Both parts must match. If the second fails, the rollback undoes the first as well.
    result_ = result_ && create_user_statement_3_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  // create_user_statement_3_0_0_0_0
  private static boolean create_user_statement_3_0_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_user_statement_3_0_0_0")) return false;
    return create_user_statement_3_0_0_0_0(builder_, level_ + 1);
  }
}
