package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.GeneratedParserUtilBase;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.column_list_as_ref_list;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.comma_list;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.consumeToken;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.empty_element_parsed_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.enterErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.exitErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.invalid_left_marker_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.nextTokenIs;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseIdentifier;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.recursion_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.report_error_;
import static com.intellij.sql.dialects.sqlserver.TsqlOtherParsing.index_name_or_id;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDmlParsing {
  /* ********************************************************** */
  // [AS] from_alias_condition identifier column_alias_list?
  public static boolean table_alias_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_alias_definition")) return false;
    boolean result_ = false;
    Marker left_marker_ = (Marker)builder_.getLatestDoneMarker();
    // This rule extends the node just completed, so it fails when there is no usable latest done
    // marker to wrap.
    if (!invalid_left_marker_guard_(builder_, left_marker_, "table_alias_definition")) return false;
    Marker marker_ = builder_.mark();
    result_ = table_alias_definition_0(builder_, level_+1);
    // from_alias_condition runs before the identifier is read; if it fails the whole alias
    // definition is rolled back.
    result_ = result_ && from_alias_condition(builder_, level_+1);
    result_ = result_ && parseIdentifier(builder_, level_+1);
    result_ = result_ && table_alias_definition_3(builder_, level_+1);
    if (result_) {
      marker_.drop();
      // The alias node is wrapped around the previously completed node by preceding it, so the
      // table reference and its alias end up under one TSQL_TABLE_ALIAS_DEFINITION node.
      left_marker_.precede().done(TSQL_TABLE_ALIAS_DEFINITION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // [AS]
  private static boolean table_alias_definition_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_alias_definition_0")) return false;
    // Optional AS; a missing token is not an error, so this always succeeds.
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  // column_alias_list?
  private static boolean table_alias_definition_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_alias_definition_3")) return false;
    // The column alias list is optional, so its result is ignored and this step always succeeds.
    TsqlDdlParsing.column_alias_list(builder_, level_+1);
    return true;
  }

  /* ********************************************************** */
  // from_clause where_clause? group_by_clause? having_clause?
  public static boolean table_expression(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_expression")) return false;
    // Fast exit: a table expression always begins with FROM, so nothing is marked or consumed
    // otherwise.
    if (!nextTokenIs(builder_, TSQL_FROM)) return false;
    boolean result_ = false;
    // Start offset is recorded so the later check can tell whether the last finished node covers
    // the same text.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    result_ = from_clause(builder_, level_+1);
    result_ = result_ && table_expression_1(builder_, level_+1);
    result_ = result_ && table_expression_2(builder_, level_+1);
    result_ = result_ && table_expression_3(builder_, level_+1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the last finished node already starts here and is of a type extending
    // TSQL_TABLE_EXPRESSION, the new marker is dropped to avoid wrapping an equivalent node a
    // second time.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_TABLE_EXPRESSION)) {
      marker_.drop();
    }
    else if (result_) {
      marker_.done(TSQL_TABLE_EXPRESSION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // where_clause?
  private static boolean table_expression_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_expression_1")) return false;
    // Optional clause: a failed match leaves the position unchanged and parsing moves on to GROUP
    // BY.
    where_clause(builder_, level_+1);
    return true;
  }

  // group_by_clause?
  private static boolean table_expression_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_expression_2")) return false;
    // Optional, tried only after WHERE so the clauses are accepted in the order WHERE, GROUP BY,
    // HAVING.
    group_by_clause(builder_, level_+1);
    return true;
  }

  // having_clause?
  private static boolean table_expression_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_expression_3")) return false;
    // Optional, and as with the other clauses it never fails the table expression.
    having_clause(builder_, level_+1);
    return true;
  }

  /* ********************************************************** */
  // NOEXPAND? (
  //   INDEX (('(' index_name_or_id (',' index_name_or_id)* ')') | ('=' '(' index_name_or_id ')'))
  //   | FASTFIRSTROW
  //   | FORCESEEK ('(' index_name_or_id column_list_as_ref_list ')')?
  //   | FORCESCAN
  //   | HOLDLOCK
  //   | NOLOCK
  //   | NOWAIT
  //   | PAGLOCK
  //   | READCOMMITTEDLOCK
  //   | READCOMMITTED
  //   | READPAST
  //   | READUNCOMMITTED
  //   | REPEATABLEREAD
  //   | ROWLOCK
  //   | SERIALIZABLE
  //   | TABLOCKX
  //   | TABLOCK
  //   | UPDLOCK
  //   | XLOCK)
  static boolean table_hint(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_hint_0(builder_, level_+1);
    result_ = result_ && table_hint_1(builder_, level_+1);
    // The whole hint is rolled back if the alternative fails, which also undoes an already
    // consumed NOEXPAND.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // NOEXPAND?
  private static boolean table_hint_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_0")) return false;
    consumeToken(builder_, TSQL_NOEXPAND);
    return true;
  }

  // INDEX (('(' index_name_or_id (',' index_name_or_id)* ')') | ('=' '(' index_name_or_id ')'))
  //   | FASTFIRSTROW
  //   | FORCESEEK ('(' index_name_or_id column_list_as_ref_list ')')?
  //   | FORCESCAN
  //   | HOLDLOCK
  //   | NOLOCK
  //   | NOWAIT
  //   | PAGLOCK
  //   | READCOMMITTEDLOCK
  //   | READCOMMITTED
  //   | READPAST
  //   | READUNCOMMITTED
  //   | REPEATABLEREAD
  //   | ROWLOCK
  //   | SERIALIZABLE
  //   | TABLOCKX
  //   | TABLOCK
  //   | UPDLOCK
  //   | XLOCK
  private static boolean table_hint_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1")) return false;
    return table_hint_1_0(builder_, level_+1);
  }

  // INDEX (('(' index_name_or_id (',' index_name_or_id)* ')') | ('=' '(' index_name_or_id ')'))
  //   | FASTFIRSTROW
  //   | FORCESEEK ('(' index_name_or_id column_list_as_ref_list ')')?
  //   | FORCESCAN
  //   | HOLDLOCK
  //   | NOLOCK
  //   | NOWAIT
  //   | PAGLOCK
  //   | READCOMMITTEDLOCK
  //   | READCOMMITTED
  //   | READPAST
  //   | READUNCOMMITTED
  //   | REPEATABLEREAD
  //   | ROWLOCK
  //   | SERIALIZABLE
  //   | TABLOCKX
  //   | TABLOCK
  //   | UPDLOCK
  //   | XLOCK
  private static boolean table_hint_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_hint_1_0_0(builder_, level_+1);
    // Alternatives are tried in order and the first success stops the chain; INDEX and FORCESEEK
    // have their own sub-rules because they take arguments.
    if (!result_) result_ = consumeToken(builder_, TSQL_FASTFIRSTROW);
    if (!result_) result_ = table_hint_1_0_2(builder_, level_+1);
    if (!result_) result_ = consumeToken(builder_, TSQL_FORCESCAN);
    if (!result_) result_ = consumeToken(builder_, TSQL_HOLDLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_NOLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_NOWAIT);
    if (!result_) result_ = consumeToken(builder_, TSQL_PAGLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_READCOMMITTEDLOCK);
    // READCOMMITTEDLOCK is tried before READCOMMITTED; keep this order when adding alternatives,
    // since the first matching alternative wins.
    if (!result_) result_ = consumeToken(builder_, TSQL_READCOMMITTED);
    if (!result_) result_ = consumeToken(builder_, TSQL_READPAST);
    if (!result_) result_ = consumeToken(builder_, TSQL_READUNCOMMITTED);
    if (!result_) result_ = consumeToken(builder_, TSQL_REPEATABLEREAD);
    if (!result_) result_ = consumeToken(builder_, TSQL_ROWLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_SERIALIZABLE);
    // TABLOCKX is tried before TABLOCK for the same reason, and reordering would change which
    // alternative matches first.
    if (!result_) result_ = consumeToken(builder_, TSQL_TABLOCKX);
    if (!result_) result_ = consumeToken(builder_, TSQL_TABLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_UPDLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_XLOCK);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // INDEX (('(' index_name_or_id (',' index_name_or_id)* ')') | ('=' '(' index_name_or_id ')'))
  private static boolean table_hint_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_INDEX);
    result_ = result_ && table_hint_1_0_0_1(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ('(' index_name_or_id (',' index_name_or_id)* ')') | ('=' '(' index_name_or_id ')')
  private static boolean table_hint_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0_1")) return false;
    return table_hint_1_0_0_1_0(builder_, level_+1);
  }

  // ('(' index_name_or_id (',' index_name_or_id)* ')') | ('=' '(' index_name_or_id ')')
  private static boolean table_hint_1_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = table_hint_1_0_0_1_0_0(builder_, level_+1);
    // Two INDEX forms are accepted: a parenthesised list such as INDEX(a, b), or the single-index
    // form INDEX = (a).
    if (!result_) result_ = table_hint_1_0_0_1_0_1(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // '(' index_name_or_id (',' index_name_or_id)* ')'
  private static boolean table_hint_1_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && index_name_or_id(builder_, level_+1);
    result_ = result_ && table_hint_1_0_0_1_0_0_2(builder_, level_+1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' index_name_or_id)*
  private static boolean table_hint_1_0_0_1_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0_1_0_0_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!table_hint_1_0_0_1_0_0_2_0(builder_, level_+1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // If an iteration succeeded without advancing, the guard reports it and the loop stops,
      // preventing an endless loop on an empty match.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "table_hint_1_0_0_1_0_0_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' index_name_or_id)
  private static boolean table_hint_1_0_0_1_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0_1_0_0_2_0")) return false;
    return table_hint_1_0_0_1_0_0_2_0_0(builder_, level_+1);
  }

  // ',' index_name_or_id
  private static boolean table_hint_1_0_0_1_0_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0_1_0_0_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && index_name_or_id(builder_, level_+1);
    // A comma not followed by an index name is rolled back, so the loop ends and the closing paren
    // check fails on the stray comma.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // '=' '(' index_name_or_id ')'
  private static boolean table_hint_1_0_0_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_0_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && index_name_or_id(builder_, level_+1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // FORCESEEK ('(' index_name_or_id column_list_as_ref_list ')')?
  private static boolean table_hint_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FORCESEEK);
    result_ = result_ && table_hint_1_0_2_1(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ('(' index_name_or_id column_list_as_ref_list ')')?
  private static boolean table_hint_1_0_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_2_1")) return false;
    // The argument list is optional: a bare FORCESEEK succeeds, and a malformed argument list is
    // rolled back leaving just the keyword consumed.
    table_hint_1_0_2_1_0(builder_, level_+1);
    return true;
  }

  // '(' index_name_or_id column_list_as_ref_list ')'
  private static boolean table_hint_1_0_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_1_0_2_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && index_name_or_id(builder_, level_+1);
    // The column list directly follows the index name inside the same parentheses.
    result_ = result_ && column_list_as_ref_list(builder_, level_+1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // table_hint_limited
  static final GeneratedParserUtilBase.Parser table_hint_limited_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return table_hint_limited(builder_, level_ + 1);
    }
  };

  // KEEPIDENTITY
  //   | KEEPDEFAULTS
  //   | FASTFIRSTROW
  //   | HOLDLOCK
  //   | IGNORE_CONSTRAINTS
  //   | IGNORE_TRIGGERS
  //   | NOWAIT
  //   | PAGLOCK
  //   | READCOMMITTEDLOCK
  //   | READCOMMITTED
  //   | READPAST
  //   | REPEATABLEREAD
  //   | ROWLOCK
  //   | SERIALIZABLE
  //   | TABLOCKX
  //   | TABLOCK
  //   | UPDLOCK
  //   | XLOCK
  static boolean table_hint_limited(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hint_limited")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_KEEPIDENTITY);
    if (!result_) result_ = consumeToken(builder_, TSQL_KEEPDEFAULTS);
    if (!result_) result_ = consumeToken(builder_, TSQL_FASTFIRSTROW);
    if (!result_) result_ = consumeToken(builder_, TSQL_HOLDLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_IGNORE_CONSTRAINTS);
    if (!result_) result_ = consumeToken(builder_, TSQL_IGNORE_TRIGGERS);
    if (!result_) result_ = consumeToken(builder_, TSQL_NOWAIT);
    if (!result_) result_ = consumeToken(builder_, TSQL_PAGLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_READCOMMITTEDLOCK);
    // Same ordering rule as in table_hint: the longer keyword READCOMMITTEDLOCK comes first.
    if (!result_) result_ = consumeToken(builder_, TSQL_READCOMMITTED);
    if (!result_) result_ = consumeToken(builder_, TSQL_READPAST);
    if (!result_) result_ = consumeToken(builder_, TSQL_REPEATABLEREAD);
    if (!result_) result_ = consumeToken(builder_, TSQL_ROWLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_SERIALIZABLE);
    if (!result_) result_ = consumeToken(builder_, TSQL_TABLOCKX);
    // TABLOCKX must stay ahead of TABLOCK here as well.
    if (!result_) result_ = consumeToken(builder_, TSQL_TABLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_UPDLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_XLOCK);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // WITH '(' comma_list<table_hint_limited> ')'
  static boolean table_hints_limited_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "table_hints_limited_with_options_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    // An error recording section is opened here and closed by exitErrorRecordingSection, which
    // receives the pinned flag and settles the final result.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
    // After WITH is consumed the clause is pinned, so the hint list and closing paren are still
    // attempted even when the paren is missing; errors are reported instead of backtracking.
    result_ = pinned_ && report_error_(builder_, comma_list(builder_, level_ + 1, table_hint_limited_parser_)) && result_;
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    // The marker is rolled back only when WITH itself was absent; once pinned, partially parsed
    // tokens stay consumed so error recovery can continue from them.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true whenever WITH was consumed, even if the rest failed, so callers treat the
    // clause as present and do not try another alternative over the same tokens.
    return result_ || pinned_;
  }
}
