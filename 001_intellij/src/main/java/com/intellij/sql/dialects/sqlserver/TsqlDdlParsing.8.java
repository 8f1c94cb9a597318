package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

/**
 * Recursive-descent rules for T-SQL DDL statements over a PsiBuilder. Each rule returns true on a
 * match. Statement-level rules wrap their text in one node of the matching TsqlTypes element type.
 */
public class TsqlDdlParsing {

  /* ********************************************************** */
  // STOP | PAUSE | RESUME
  private static boolean alter_fulltext_index_instruction_5_0_0(PsiBuilder builder_, int level_) {
    // Every rule first checks nesting depth and returns false at the limit without consuming
    // anything. Each nested call passes level_ + 1 so the depth keeps growing.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_5_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STOP);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PAUSE);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RESUME);
    if (!result_) {
      // No keyword matched, so the marker is rolled back and the position is left unchanged for
      // the caller.
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // SET STOPLIST (OFF | SYSTEM | STOPLIST_REF) (WITH NO POPULATION)?
  private static boolean alter_fulltext_index_instruction_6(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_6")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SET);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STOPLIST);
    result_ = result_ && alter_fulltext_index_instruction_6_2(builder_, level_ + 1);
    result_ = result_ && alter_fulltext_index_instruction_6_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // OFF | SYSTEM | STOPLIST_REF
  private static boolean alter_fulltext_index_instruction_6_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_6_2")) return false;
    return alter_fulltext_index_instruction_6_2_0(builder_, level_ + 1);
  }

  // OFF | SYSTEM | STOPLIST_REF
  private static boolean alter_fulltext_index_instruction_6_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_6_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OFF);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SYSTEM);
    // Keywords are tried before the reference, so OFF and SYSTEM are taken as keywords rather than
    // as stoplist names.
    if (!result_) result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_STOPLIST_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (WITH NO POPULATION)?
  private static boolean alter_fulltext_index_instruction_6_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_6_3")) return false;
    // This group is optional: its result is ignored and the method always returns true. A missing
    // WITH NO POPULATION therefore never fails the enclosing rule.
    alter_fulltext_index_instruction_6_3_0(builder_, level_ + 1);
    return true;
  }

  // WITH NO POPULATION
  private static boolean alter_fulltext_index_instruction_6_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_instruction_6_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NO);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_POPULATION);
    if (!result_) {
      // A partial match such as WITH NO without POPULATION is undone, leaving WITH for whatever
      // follows.
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ALTER FULLTEXT INDEX ON SqlTableReference alter_fulltext_index_instruction
  public static boolean alter_fulltext_index_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_statement")) return false;
    // Non-ALTER input is rejected before any marker or error section is created, so it leaves no
    // trace in the tree.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // The start offset is kept to recognise a node that a nested rule closed at this same
    // position.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && alter_fulltext_index_statement_1(builder_, level_ + 1);
    // This is the pin point. Once ALTER FULLTEXT INDEX has matched, the input is committed to this
    // statement: a missing later part is reported as an error instead of rolling back. The method
    // then returns true, so callers stop trying other ALTER forms.
    pinned_ = result_;
    // Here result_ still equals pinned_, so ON is tried only after the pin. report_error_ records
    // a missing ON without stopping the remaining parts.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON));
    // The callee runs before result_ is read, so the table reference is still parsed after a
    // missing ON, and only pinned_ gates it. Swapping the operands would skip every later part
    // after the first error.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE)) && result_;
    result_ = pinned_ && alter_fulltext_index_instruction(builder_, level_ + 1) && result_;
    // The latest finished node is inspected only on full success.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If a nested rule already closed a node of this type, or of one extending it, at the same
    // start offset, this marker is dropped. Otherwise the same text would be wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_FULLTEXT_INDEX_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_FULLTEXT_INDEX_STATEMENT);
    }
    // Closes the section opened above, with no recovery predicate.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // FULLTEXT INDEX
  private static boolean alter_fulltext_index_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_statement_1")) return false;
    return alter_fulltext_index_statement_1_0(builder_, level_ + 1);
  }

  // FULLTEXT INDEX
  private static boolean alter_fulltext_index_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_index_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FULLTEXT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_INDEX);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ALTER FULLTEXT STOPLIST StoplistReference ( ADD LiteralString language_clause |
  //                                             DROP (LiteralString language_clause|
  //                                             ALL language_clause?) )
  public static boolean alter_fulltext_stoplist_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_stoplist_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    // The pin comes after ALTER FULLTEXT STOPLIST, so a different ALTER statement still rolls back
    // cleanly.
    result_ = result_ && alter_fulltext_stoplist_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    // The stoplist reference is tried only after the pin. If it is missing, the error is recorded
    // and the ADD or DROP part is still attempted.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_STOPLIST_REFERENCE));
    result_ = pinned_ && alter_fulltext_stoplist_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_FULLTEXT_STOPLIST_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_FULLTEXT_STOPLIST_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // FULLTEXT STOPLIST
  private static boolean alter_fulltext_stoplist_statement_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_stoplist_statement_1")) return false;
    return alter_fulltext_stoplist_statement_1_0(builder_, level_ + 1);
  }

  // FULLTEXT STOPLIST
  private static boolean alter_fulltext_stoplist_statement_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_stoplist_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FULLTEXT);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STOPLIST);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ADD LiteralString language_clause | DROP (LiteralString language_clause| ALL language_clause?)
  private static boolean alter_fulltext_stoplist_statement_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_stoplist_statement_3")) return false;
    return alter_fulltext_stoplist_statement_3_0(builder_, level_ + 1);
  }

  // ADD LiteralString language_clause | DROP (LiteralString language_clause| ALL language_clause?)
  private static boolean alter_fulltext_stoplist_statement_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_stoplist_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ADD is tried first. If it fails, its own marker has already rewound, so the DROP form starts
    // from the same token.
    result_ = alter_fulltext_stoplist_statement_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_fulltext_stoplist_statement_3_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ADD LiteralString language_clause
  private static boolean alter_fulltext_stoplist_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_stoplist_statement_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ADD);
    result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    // After ADD the language clause is required, unlike after DROP ALL where it is optional.
    result_ = result_ && TsqlGeneratedParser.language_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // DROP (LiteralString language_clause| ALL language_clause?)
  private static boolean alter_fulltext_stoplist_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_stoplist_statement_3_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DROP);
    result_ = result_ && alter_fulltext_stoplist_statement_3_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // LiteralString language_clause| ALL language_clause?
  private static boolean alter_fulltext_stoplist_statement_3_0_1_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_stoplist_statement_3_0_1_1")) return false;
    return alter_fulltext_stoplist_statement_3_0_1_1_0(builder_, level_ + 1);
  }

  // LiteralString language_clause| ALL language_clause?
  private static boolean alter_fulltext_stoplist_statement_3_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_stoplist_statement_3_0_1_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The string form is tried before ALL. A failed string form rolls back, so ALL is matched from
    // the same position.
    result_ = alter_fulltext_stoplist_statement_3_0_1_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = alter_fulltext_stoplist_statement_3_0_1_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // LiteralString language_clause
  private static boolean alter_fulltext_stoplist_statement_3_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_stoplist_statement_3_0_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParser.language_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ALL language_clause?
  private static boolean alter_fulltext_stoplist_statement_3_0_1_1_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_stoplist_statement_3_0_1_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALL);
    result_ = result_ && alter_fulltext_stoplist_statement_3_0_1_1_0_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // language_clause?
  private static boolean alter_fulltext_stoplist_statement_3_0_1_1_0_1_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_fulltext_stoplist_statement_3_0_1_1_0_1_1")) return false;
    // The language clause is optional after ALL, so its result is ignored and the rule succeeds on
    // ALL alone.
    TsqlGeneratedParser.language_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // ALTER FUNCTION SqlFunctionReference function_parameter_list
  //  (
  //    create_function_as_select_tail |
  //    ordinary_function_tail
  //  )
  public static boolean alter_function_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_function_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FUNCTION);
    // The pin comes after ALTER FUNCTION. From here, a missing reference or parameter list is
    // reported while the body is still parsed.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE));
    // Same ordering as in the other statements: the parameter list is parsed even if the function
    // reference failed, because result_ is read last.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlPlParsing.function_parameter_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && alter_function_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_FUNCTION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_FUNCTION_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  //  (
  //    create_function_as_select_tail |
  //    ordinary_function_tail
  //  )
  private static boolean alter_function_statement_4(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_function_statement_4")) return false;
    return alter_function_statement_4_0(builder_, level_ + 1);
  }

  //    create_function_as_select_tail |
  //    ordinary_function_tail
  private static boolean alter_function_statement_4_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_function_statement_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The select-tail form is tried first. On failure its own rule rewinds, so
    // ordinary_function_tail starts from the same token.
    result_ = TsqlPlParsing.create_function_as_select_tail(builder_, level_ + 1);
    if (!result_) result_ = TsqlPlParsing.ordinary_function_tail(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ALTER INDEX <index target> ON SqlTableReference <index action>
  public static boolean alter_index_statement(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_INDEX);
    // The pin comes after ALTER INDEX. The target, ON, the table reference and the action are each
    // attempted even after an earlier one fails, and each miss is reported.
    pinned_ = result_;
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, alter_index_statement_2(builder_, level_ + 1));
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE)) && result_;
    // A failed action still leaves the statement node built, because pinned_ keeps the method
    // returning true.
    result_ = pinned_ && alter_index_statement_5(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_INDEX_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TsqlTypes.TSQL_ALTER_INDEX_STATEMENT);
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // <index target>
  private static boolean alter_index_statement_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_2")) return false;
    return alter_index_statement_2_0(builder_, level_ + 1);
  }

}
