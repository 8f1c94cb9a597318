package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_CERTIFICATE_REFERENCE;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_FULLTEXT_CATALOG_REFERENCE;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_KEY_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_COLLATION_REFERENCE;

public class TsqlDdlParsing {

  private static boolean catalog_filegroup_option_2_3_0(PsiBuilder builder_, int level_) {
    // Every rule first checks the nesting depth; past the limit it fails without consuming tokens.
    if (!recursion_guard_(builder_, level_, "catalog_filegroup_option_2_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseReference(builder_, level_+1, TSQL_FULLTEXT_CATALOG_REFERENCE);
    // The comma is consumed only together with a following catalog reference; without the
    // reference it is restored, so the caller sees it again.
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  static boolean certificate_or_asymmetric_key(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "certificate_or_asymmetric_key")) return false;
    // Quick lookahead check: fails without creating a marker unless the next token could begin
    // either alternative.
    if (!nextTokenIs(builder_, TSQL_ASYMMETRIC) && !nextTokenIs(builder_, TSQL_CERTIFICATE)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The CERTIFICATE form is tried first; on failure its marker restores the position so the
    // ASYMMETRIC KEY form starts from the same token.
    result_ = certificate_or_asymmetric_key_0(builder_, level_+1);
    if (!result_) result_ = certificate_or_asymmetric_key_1(builder_, level_+1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  private static boolean certificate_or_asymmetric_key_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "certificate_or_asymmetric_key_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CERTIFICATE);
    result_ = result_ && parseReference(builder_, level_+1, TSQL_CERTIFICATE_REFERENCE);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  private static boolean certificate_or_asymmetric_key_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "certificate_or_asymmetric_key_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ASYMMETRIC);
    result_ = result_ && consumeToken(builder_, TSQL_KEY);
    result_ = result_ && parseReference(builder_, level_+1, TSQL_KEY_REFERENCE);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  /**
   * certificate_or_asymmetric_key
   *   [  with . password . = . string  |  with . signature . = . expression  ]
   */
  public static boolean certificate_or_asymmetric_key_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "certificate_or_asymmetric_key_option")) return false;
    // Same lookahead as certificate_or_asymmetric_key, so a mismatch fails before any marker is
    // made.
    if (!nextTokenIs(builder_, TSQL_ASYMMETRIC) && !nextTokenIs(builder_, TSQL_CERTIFICATE)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = certificate_or_asymmetric_key(builder_, level_+1);
    result_ = result_ && certificate_or_asymmetric_key_option_1(builder_, level_+1);
    if (result_) {
      marker_.done(TSQL_CERTIFICATE_OR_ASYMMETRIC_KEY_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  private static boolean certificate_or_asymmetric_key_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "certificate_or_asymmetric_key_option_1")) return false;
    // The WITH clause is optional: its result is ignored and the step always succeeds, consuming
    // nothing when absent.
    certificate_or_asymmetric_key_option_1_0(builder_, level_+1);
    return true;
  }

  private static boolean certificate_or_asymmetric_key_option_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "certificate_or_asymmetric_key_option_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Both alternatives start with WITH; the first one's rollback returns WITH to the stream, so
    // the SIGNATURE form can still be tried.
    result_ = certificate_or_asymmetric_key_option_1_0_0(builder_, level_+1);
    if (!result_) result_ = certificate_or_asymmetric_key_option_1_0_1(builder_, level_+1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  private static boolean certificate_or_asymmetric_key_option_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "certificate_or_asymmetric_key_option_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_PASSWORD);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_+1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  private static boolean certificate_or_asymmetric_key_option_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "certificate_or_asymmetric_key_option_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && consumeToken(builder_, TSQL_SIGNATURE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseSimpleExpression(builder_, level_+1, 0);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  /**
   * check
   *   [ not_for_replication ]
   *   ( expression )
   */
  static boolean check_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "check_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_CHECK)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    // Opens an error-recording section that exitErrorRecordingSection closes below; the two must
    // stay paired on every path through the method.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_CHECK);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, check_clause_1(builder_, level_+1));
    // Once pinned, each later step still runs even if an earlier one failed, because result_ is
    // checked last, so the parser reports every missing piece and keeps going instead of backing
    // out.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN)) && result_;
    result_ = pinned_ && report_error_(builder_, parseSimpleExpression(builder_, level_+1, 0)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    // A failure after the CHECK keyword still keeps the consumed tokens, with errors recorded, and
    // the method returns true through pinned_; only a missing CHECK rolls back.
    if (!result_ && !pinned_) marker_.rollbackTo(); else marker_.drop();
    // The final result comes from the error section, and the return also yields true when pinned
    // so callers accept a partly parsed clause.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean check_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "check_clause_1")) return false;
    // NOT FOR REPLICATION is optional; this step always succeeds.
    not_for_replication(builder_, level_+1);
    return true;
  }

  /**
   * constraint_name
   *  check_clause
   */
  public static boolean check_constraint_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "check_constraint_definition")) return false;
    if (!nextTokenIs(builder_, TSQL_CHECK) && !nextTokenIs(builder_, TSQL_CONSTRAINT)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = constraint_name(builder_, level_+1);
    result_ = result_ && check_clause(builder_, level_+1);
    // pinned_ is set only after the whole sequence succeeded, so this rule never keeps a partial
    // node: any failure rolls back to the start.
    pinned_ = result_;
    if (!result_ && !pinned_) marker_.rollbackTo(); else marker_.done(TSQL_CHECK_CONSTRAINT_DEFINITION);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * close_master_key_statement
   *  close . master . key
   */
  public static boolean close_master_key_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "close_master_key_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_CLOSE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_CLOSE);
    result_ = result_ && consumeToken(builder_, TSQL_MASTER);
    // The pin sits after MASTER, not after CLOSE, so input like "close symmetric key" rolls back
    // here and stays free for close_symmetric_key_statement, which also starts with CLOSE.
    pinned_ = result_;
    result_ = result_ && consumeToken(builder_, TSQL_KEY);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // A child that already completed a node of this type, or one extending it, at the same start
    // offset is kept as the result; dropping this marker avoids wrapping it in a second identical
    // node.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_CLOSE_MASTER_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo(); else marker_.done(TSQL_CLOSE_MASTER_KEY_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * close_symmetric_key_statement
   *  close . ( symmetric . key . key_name | all . symmetric . keys )
   */
  public static boolean close_symmetric_key_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "close_symmetric_key_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_CLOSE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_CLOSE);
    result_ = result_ && close_symmetric_key_statement_1(builder_, level_+1);
    // The pin comes only after a complete alternative, so a bare CLOSE, or CLOSE followed by
    // anything else, rolls back and leaves no node.
    pinned_ = result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_CLOSE_SYMMETRIC_KEY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo(); else marker_.done(TSQL_CLOSE_SYMMETRIC_KEY_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean close_symmetric_key_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "close_symmetric_key_statement_1")) return false;
    return close_symmetric_key_statement_1_0(builder_, level_+1);
  }

  private static boolean close_symmetric_key_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "close_symmetric_key_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = close_symmetric_key_statement_1_0_0(builder_, level_+1);
    if (!result_) result_ = close_symmetric_key_statement_1_0_1(builder_, level_+1);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  private static boolean close_symmetric_key_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "close_symmetric_key_statement_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SYMMETRIC);
    result_ = result_ && consumeToken(builder_, TSQL_KEY);
    result_ = result_ && parseReference(builder_, level_+1, TSQL_KEY_REFERENCE);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  private static boolean close_symmetric_key_statement_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "close_symmetric_key_statement_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ALL);
    result_ = result_ && consumeToken(builder_, TSQL_SYMMETRIC);
    result_ = result_ && consumeToken(builder_, TSQL_KEYS);
    if (!result_) marker_.rollbackTo(); else marker_.drop();
    return result_;
  }

  /**
   * collate_clause
   *   collate . collation_name
   */
  public static boolean collate_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "collate_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_COLLATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_COLLATE);
    // Pinned on COLLATE: a missing collation name still yields a collate clause node with an
    // error.
    pinned_ = result_;
    result_ = result_ && parseReference(builder_, level_+1, SQL_COLLATION_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo(); else marker_.done(TSQL_COLLATE_CLAUSE);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * column_alias_definition
   *   identifier
   */
  public static boolean column_alias_definition(PsiBuilder builder_, int level_) {
    // There is no token lookahead here; whether the rule matches is decided entirely by
    // parseIdentifier.
    if (!recursion_guard_(builder_, level_, "column_alias_definition")) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_+1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If parseIdentifier itself completed a node of this type, or one extending it, at the same
    // offset, no extra wrapper is added.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_COLUMN_ALIAS_DEFINITION)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TSQL_COLUMN_ALIAS_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  /**
   * column_alias_list
   *  ( column_alias_definition (, column_alias_definition )* )
   */
  static boolean column_alias_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_alias_list")) return false;
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, column_alias_definition(builder_, level_+1));
    // The repetition always returns true, so report_error_ never flags it; errors inside come from
    // the comma rule's own pin.
    result_ = pinned_ && report_error_(builder_, column_alias_list_2(builder_, level_+1)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    // The marker is dropped, so the parentheses and aliases become direct children of the caller's
    // node; this rule makes no node of its own.
    if (!result_ && !pinned_) marker_.rollbackTo(); else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (, column_alias_definition )*
  private static boolean column_alias_list_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_alias_list_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!column_alias_list_2_0(builder_, level_+1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds without consuming input would loop forever; the guard reports
      // it and ends the repetition.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "column_alias_list_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // , column_alias_definition
  private static boolean column_alias_list_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_alias_list_2_0")) return false;
    return column_alias_list_2_0_0(builder_, level_+1);
  }

  private static boolean column_alias_list_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "column_alias_list_2_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_COMMA);
    // Pinning on the comma means a trailing comma with no alias, as in "(a, )", still counts as a
    // match with an error recorded, and the outer loop then stops at the closing parenthesis.
    pinned_ = result_;
    result_ = result_ && column_alias_definition(builder_, level_+1);
    if (!result_ && !pinned_) marker_.rollbackTo(); else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }
}
