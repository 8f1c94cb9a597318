package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class PgDdlParsing {

  public static boolean create_table_statement(PsiBuilder builder_, int level_) {
    // The guard returns false once nesting is too deep, which this rule treats as an ordinary
    // non-match.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement")) return false;
    // Cheap check on the first token before any marker or error section is opened.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_, pinned_;
    // Kept so the completed-node check below can tell whether an inner node begins exactly where
    // this statement does.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && create_table_statement_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    // Once CREATE, the TABLE prefix and the table reference have all matched, the statement is
    // pinned. From here a failing tail still completes the node and returns true, so errors are
    // reported inside this statement instead of backtracking to other statement rules.
    pinned_ = result_;
    result_ = result_ && create_table_statement_3(builder_, level_ + 1);
    // The latest completed node is consulted only on success. On failure the choice is between
    // rollback and an error node.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the most recently completed node starts at this statement's offset and its type extends
    // PG_CREATE_TABLE_STATEMENT, that node already spans the statement, so the outer marker is
    // dropped rather than wrapping it in a second node of the same kind.
    if (last_ != null && last_.getStartOffset() == start_
        && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_TABLE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rolls back only when nothing was pinned. A pinned failure falls through to done() so the
      // partial statement stays in the tree.
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_TABLE_STATEMENT);
    }
    // The returned value passes through the error section, which may reset it. The pinned flag is
    // what keeps a partial statement reported as consumed.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned but incomplete statement still reports success, so the caller keeps the consumed
    // tokens and the partial node.
    return result_ || pinned_;
  }

  // table_prefix TABLE
  private static boolean create_table_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_1")) return false;
    return create_table_statement_1_0(builder_, level_ + 1);
  }

  // table_prefix TABLE
  private static boolean create_table_statement_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_1_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = table_prefix(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TABLE);
    // A missing TABLE after the prefix undoes the prefix too, so the caller sees no consumed
    // tokens.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // table definition with options | AS SELECT form
  private static boolean create_table_statement_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3")) return false;
    return create_table_statement_3_0(builder_, level_ + 1);
  }

  // table definition with options | AS SELECT form
  private static boolean create_table_statement_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = create_table_statement_3_0_0(builder_, level_ + 1);
    // The definition-with-options form is tried first. The AS SELECT form gets the input only
    // after that attempt rolls back fully.
    if (!result_) result_ = create_table_statement_3_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // table definition followed by create_table_option*
  private static boolean create_table_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = create_table_statement_3_0_0_0(builder_, level_ + 1);
    result_ = result_ && create_table_statement_3_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // OF sql_type_reference table_of_type_element_list? |
  //     !(LEFT_PAREN identifier (RIGHT_PAREN | COMMA)) table_element_list inherits_table_clause?
  private static boolean create_table_statement_3_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0")) return false;
    return create_table_statement_3_0_0_0_0(builder_, level_ + 1);
  }

  // OF sql_type_reference table_of_type_element_list? |
  //     !(LEFT_PAREN identifier (RIGHT_PAREN | COMMA)) table_element_list inherits_table_clause?
  private static boolean create_table_statement_3_0_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = create_table_statement_3_0_0_0_0_0(builder_, level_ + 1);
    // The OF type form is tried before the column-definition list, so input starting with OF never
    // reaches the lookahead below.
    if (!result_) result_ = create_table_statement_3_0_0_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // OF sql_type_reference table_of_type_element_list?
  private static boolean create_table_statement_3_0_0_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OF);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE);
    result_ = result_ && create_table_statement_3_0_0_0_0_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // table_of_type_element_list?
  private static boolean create_table_statement_3_0_0_0_0_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_0_2")) return false;
    // Optional element: its result is ignored and this wrapper always succeeds.
    table_of_type_element_list(builder_, level_ + 1);
    return true;
  }

  // !(LEFT_PAREN identifier (RIGHT_PAREN | COMMA)) table_element_list inherits_table_clause?
  private static boolean create_table_statement_3_0_0_0_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_1")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = create_table_statement_3_0_0_0_0_1_0(builder_, level_ + 1);
    result_ = result_ && table_element_list(builder_, level_ + 1);
    result_ = result_ && create_table_statement_3_0_0_0_0_1_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // !(LEFT_PAREN identifier (RIGHT_PAREN | COMMA))
  private static boolean create_table_statement_3_0_0_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_1_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // Negative lookahead that never consumes input, because the marker is always rolled back. It
    // fails on "(a)" or "(a," right after the table name, so "CREATE TABLE t (a, b) AS SELECT ..."
    // skips the column-definition branch and reaches the AS SELECT form with its
    // column_alias_list. "(a int)" has a token other than RIGHT_PAREN or COMMA after the
    // identifier, so it passes and table_element_list is tried.
    result_ = !create_table_statement_3_0_0_0_0_1_0_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // LEFT_PAREN identifier (RIGHT_PAREN | COMMA)
  private static boolean create_table_statement_3_0_0_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_1_0_0")) return false;
    return create_table_statement_3_0_0_0_0_1_0_0_0(builder_, level_ + 1);
  }

  // LEFT_PAREN identifier (RIGHT_PAREN | COMMA)
  private static boolean create_table_statement_3_0_0_0_0_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_1_0_0_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.consumeIdentifier(builder_, level_ + 1);
    result_ = result_ && create_table_statement_3_0_0_0_0_1_0_0_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // RIGHT_PAREN | COMMA
  private static boolean create_table_statement_3_0_0_0_0_1_0_0_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_1_0_0_0_2")) return false;
    return create_table_statement_3_0_0_0_0_1_0_0_0_2_0(builder_, level_ + 1);
  }

  // RIGHT_PAREN | COMMA
  private static boolean create_table_statement_3_0_0_0_0_1_0_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_1_0_0_0_2_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    // COMMA is tried only when RIGHT_PAREN does not match. Either one completes the lookahead
    // pattern.
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // inherits_table_clause?
  private static boolean create_table_statement_3_0_0_0_0_1_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_0_0_1_2")) return false;
    // Optional element: its result is ignored and this wrapper always succeeds.
    inherits_table_clause(builder_, level_ + 1);
    return true;
  }

  // create_table_option*
  private static boolean create_table_statement_3_0_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_0_1")) return false;
    // The offset is tracked so a zero-width option match can be detected before the next
    // iteration.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!create_table_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an option succeeded without advancing the offset, the loop would never end. The guard
      // call records the empty match and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_table_statement_3_0_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // column_alias_list? create_table_option* create_table_as_select_clause (WITH NO? DATA)?
  private static boolean create_table_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_1")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = create_table_statement_3_0_1_0(builder_, level_ + 1);
    result_ = result_ && create_table_statement_3_0_1_1(builder_, level_ + 1);
    result_ = result_ && create_table_as_select_clause(builder_, level_ + 1);
    result_ = result_ && create_table_statement_3_0_1_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // column_alias_list?
  private static boolean create_table_statement_3_0_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_1_0")) return false;
    // Optional alias list: its result is ignored, so the options and AS SELECT clause are still
    // tried when it is absent.
    column_alias_list(builder_, level_ + 1);
    return true;
  }

  // create_table_option*
  private static boolean create_table_statement_3_0_1_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_1_1")) return false;
    // The offset is tracked so a zero-width option match can be detected before the next
    // iteration.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!create_table_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Same zero-progress stop as the option loop of the definition form.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_table_statement_3_0_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (WITH NO? DATA)?
  private static boolean create_table_statement_3_0_1_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_1_3")) return false;
    // Optional tail: "WITH" not followed by [NO] DATA rolls back inside, and this wrapper still
    // succeeds.
    create_table_statement_3_0_1_3_0(builder_, level_ + 1);
    return true;
  }

  // WITH NO? DATA
  private static boolean create_table_statement_3_0_1_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_1_3_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    result_ = result_ && create_table_statement_3_0_1_3_0_1(builder_, level_ + 1);
    // Accepts "WITH DATA" or "WITH NO DATA". "WITH NO" without DATA rolls back both tokens.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DATA);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // NO?
  private static boolean create_table_statement_3_0_1_3_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_table_statement_3_0_1_3_0_1")) return false;
    // NO is optional, so a failed consume is ignored.
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_NO);
    return true;
  }

  public static boolean create_tablespace_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_tablespace_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_, pinned_;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TABLESPACE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
    pinned_ = result_;
    // The owner clause is optional and always succeeds, so report_error_ here never records a
    // missing element.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, create_tablespace_statement_3(builder_, level_ + 1));
    // The element is parsed before "&& result_", so LOCATION is still attempted and reported after
    // an earlier failure, as long as the name was pinned. The same applies to the string on the
    // next line.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LOCATION)) && result_;
    // A pinned tablespace statement without a string still becomes a
    // PG_CREATE_TABLESPACE_STATEMENT node.
    result_ = pinned_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_
        && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_TABLESPACE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_TABLESPACE_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // owner_clause?
  private static boolean create_tablespace_statement_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_tablespace_statement_3")) return false;
    // Optional owner clause: its result is ignored and this wrapper always succeeds.
    owner_clause(builder_, level_ + 1);
    return true;
  }

  public static boolean create_text_search_configuration_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_text_search_configuration_statement")) return false;
    // Either first token is accepted because the second alternative begins with COPY rather than
    // CREATE. Any other token exits before a marker is created.
    if (!(SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_COPY) || SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE))) return false;
    boolean result_;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    result_ = create_text_search_configuration_statement_0(builder_, level_ + 1);
    // Ordered choice: the COPY form is tried only after the CREATE form has failed and rolled back
    // to the start.
    if (!result_) result_ = create_text_search_configuration_statement_1(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_
        && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_TEXT_SEARCH_CONFIGURATION_STATEMENT)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(PgTypes.PG_CREATE_TEXT_SEARCH_CONFIGURATION_STATEMENT);
    }
    else {
      // This rule has no pin, so a failure undoes everything and returns false, leaving the input
      // for other rules.
      marker_.rollbackTo();
    }
    return result_;
  }

  // CREATE TEXT SEARCH CONFIGURATION text_search_configuration_reference LEFT_PAREN PARSER OP_EQ text_search_parser_reference
  private static boolean create_text_search_configuration_statement_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_text_search_configuration_statement_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEXT);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SEARCH);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CONFIGURATION);
    // Every token from CREATE through the parser reference must match. There is no pin, so any
    // mismatch rolls back the whole alternative.
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_CONFIGURATION_REFERENCE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PARSER);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_PARSER_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // COPY OP_EQ text_search_configuration_reference RIGHT_PAREN
  private static boolean create_text_search_configuration_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_text_search_configuration_statement_1")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COPY);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OP_EQ);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_CONFIGURATION_REFERENCE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }
}
