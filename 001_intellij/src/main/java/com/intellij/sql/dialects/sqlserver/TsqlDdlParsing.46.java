package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

// Parser rules for EXEC/EXECUTE statements, existing-key clauses, external access options and file options.
public class TsqlDdlParsing {
  private static boolean exec_procedure_tail_0(PsiBuilder builder_, int level_) {
    // Each rule first asks recursion_guard_ about the depth; level_ grows by one per nested call,
    // and a rejection returns false with nothing consumed.
    if (!recursion_guard_(builder_, level_, "exec_procedure_tail_0")) return false;
    // This covers the optional "@var =" prefix, so it always succeeds. On a partial match the
    // inner rule rolls back, leaving a bare variable for the rules after it.
    exec_procedure_tail_0_0(builder_, level_ + 1);
    return true;
  }

  // variable_reference TSQL_OP_EQ
  private static boolean exec_procedure_tail_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_procedure_tail_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
    result_ = (result_ && consumeToken(builder_, TSQL_OP_EQ));
    // Rolling back here also gives back the variable reference when no "=" follows it.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (TSQL_SEMICOLON number)?
  private static boolean exec_procedure_tail_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_procedure_tail_2")) return false;
    exec_procedure_tail_2_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_SEMICOLON number
  private static boolean exec_procedure_tail_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_procedure_tail_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SEMICOLON);
    result_ = (result_ && parseNumber(builder_, level_ + 1));
    // A semicolon with no number after it is given back unconsumed to the caller.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (exec_param exec_procedure_tail_3_0_1)?
  private static boolean exec_procedure_tail_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_procedure_tail_3")) return false;
    // The parameter list is optional, so an empty list is not an error and this always reports
    // success.
    exec_procedure_tail_3_0(builder_, level_ + 1);
    return true;
  }

  // exec_param exec_procedure_tail_3_0_1
  private static boolean exec_procedure_tail_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_procedure_tail_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = exec_param(builder_, level_ + 1);
    // The group needs one parameter first; any further parameters come only as comma-prefixed
    // pairs.
    result_ = (result_ && exec_procedure_tail_3_0_1(builder_, level_ + 1));
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // exec_procedure_tail_3_0_1_0*
  private static boolean exec_procedure_tail_3_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_procedure_tail_3_0_1")) return false;
    // This loop matches zero or more items. Each pass must move the offset forward, or the loop
    // ends.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!exec_procedure_tail_3_0_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A pass that succeeded without consuming input would repeat forever, so it stops here and
      // hands the offset to empty_element_parsed_guard_.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "exec_procedure_tail_3_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean exec_procedure_tail_3_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_procedure_tail_3_0_1_0")) return false;
    return exec_procedure_tail_3_0_1_0_0(builder_, level_ + 1);
  }

  // TSQL_COMMA exec_param
  private static boolean exec_procedure_tail_3_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_procedure_tail_3_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = (result_ && exec_param(builder_, level_ + 1));
    // A trailing comma with no parameter after it is rolled back, so the comma stays unconsumed.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (TSQL_WITH TSQL_RECOMPILE)?
  private static boolean exec_procedure_tail_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_procedure_tail_4")) return false;
    exec_procedure_tail_4_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_WITH TSQL_RECOMPILE
  private static boolean exec_procedure_tail_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_procedure_tail_4_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = (result_ && consumeToken(builder_, TSQL_RECOMPILE));
    // A WITH that is not followed by RECOMPILE is given back unconsumed.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_LEFT_PAREN string (TSQL_PLUS string)* (TSQL_COMMA expression)* TSQL_RIGHT_PAREN exec_as_tail? (TSQL_AT server_reference)?
  static boolean exec_string_or_passthrough_tail(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_string_or_passthrough_tail")) return false;
    // This is a look-ahead check: without an opening paren, no marker is created and nothing is
    // consumed.
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    // Example of the shape accepted: ('SELECT ' + 'x', 1, @y) AT srv. That is one string, one PLUS
    // string pair, two comma expressions, the closing paren, then the optional tails.
    result_ = (result_ && parseString(builder_, level_ + 1));
    result_ = (result_ && exec_string_or_passthrough_tail_2(builder_, level_ + 1));
    result_ = (result_ && exec_string_or_passthrough_tail_3(builder_, level_ + 1));
    result_ = (result_ && consumeToken(builder_, TSQL_RIGHT_PAREN));
    result_ = (result_ && exec_string_or_passthrough_tail_5(builder_, level_ + 1));
    result_ = (result_ && exec_string_or_passthrough_tail_6(builder_, level_ + 1));
    // Any failure, including a missing closing paren, rolls back the whole tail. The next
    // alternative in execute_statement then starts again at the paren.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // exec_string_or_passthrough_tail_2_0*
  private static boolean exec_string_or_passthrough_tail_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_string_or_passthrough_tail_2")) return false;
    // For 'a' + 'b' + 'c' this loop consumes two PLUS string pairs.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!exec_string_or_passthrough_tail_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "exec_string_or_passthrough_tail_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean exec_string_or_passthrough_tail_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_string_or_passthrough_tail_2_0")) return false;
    return exec_string_or_passthrough_tail_2_0_0(builder_, level_ + 1);
  }

  // TSQL_PLUS string
  private static boolean exec_string_or_passthrough_tail_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_string_or_passthrough_tail_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_PLUS);
    result_ = (result_ && parseString(builder_, level_ + 1));
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // exec_string_or_passthrough_tail_3_0*
  private static boolean exec_string_or_passthrough_tail_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_string_or_passthrough_tail_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!exec_string_or_passthrough_tail_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "exec_string_or_passthrough_tail_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean exec_string_or_passthrough_tail_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_string_or_passthrough_tail_3_0")) return false;
    return exec_string_or_passthrough_tail_3_0_0(builder_, level_ + 1);
  }

  // TSQL_COMMA expression
  private static boolean exec_string_or_passthrough_tail_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_string_or_passthrough_tail_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = (result_ && parseSimpleExpression(builder_, level_ + 1, 0));
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // exec_as_tail?
  private static boolean exec_string_or_passthrough_tail_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_string_or_passthrough_tail_5")) return false;
    // The result is ignored because the AS tail is optional.
    exec_as_tail(builder_, level_ + 1);
    return true;
  }

  // (TSQL_AT server_reference)?
  private static boolean exec_string_or_passthrough_tail_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_string_or_passthrough_tail_6")) return false;
    // A TSQL_AT with no server reference after it is rolled back, not consumed.
    exec_string_or_passthrough_tail_6_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_AT server_reference
  private static boolean exec_string_or_passthrough_tail_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "exec_string_or_passthrough_tail_6_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_AT);
    result_ = (result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_SERVER_REFERENCE));
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (TSQL_EXECUTE | TSQL_EXEC) (exec_as_tail | exec_string_or_passthrough_tail | exec_procedure_tail)
  public static boolean execute_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "execute_statement")) return false;
    // Either keyword is checked by look-ahead before any marker or error section is opened.
    if (!nextTokenIs(builder_, TSQL_EXEC) && !nextTokenIs(builder_, TSQL_EXECUTE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = execute_statement_0(builder_, level_ + 1);
    // The rule is pinned once the keyword is consumed. From then on a failing tail no longer rolls
    // back: the marker is still closed as TSQL_EXECUTE_STATEMENT and the method returns true, so
    // the partial statement is kept.
    pinned_ = result_;
    result_ = result_ && execute_statement_1(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If the tail already closed a node at the same start offset whose type extends
    // TSQL_EXECUTE_STATEMENT, that node is kept. This marker is then dropped, so the node gets no
    // second wrapper.
    if (last_ != null && last_.getStartOffset() == start_ &&
    type_extends_(last_.getTokenType(), TSQL_EXECUTE_STATEMENT)
    ) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(TSQL_EXECUTE_STATEMENT);
    // This must run after the marker has been resolved, and it pairs with
    // enterErrorRecordingSection above; its value replaces result_.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // TSQL_EXECUTE | TSQL_EXEC
  private static boolean execute_statement_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "execute_statement_0")) return false;
    return execute_statement_0_0(builder_, level_ + 1);
  }

  // TSQL_EXECUTE | TSQL_EXEC
  private static boolean execute_statement_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "execute_statement_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // EXECUTE is tried before EXEC; both spellings lead to the same statement.
    result_ = consumeToken(builder_, TSQL_EXECUTE);
    if (!result_) result_ = consumeToken(builder_, TSQL_EXEC);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // exec_as_tail | exec_string_or_passthrough_tail | exec_procedure_tail
  private static boolean execute_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "execute_statement_1")) return false;
    return execute_statement_1_0(builder_, level_ + 1);
  }

  // exec_as_tail | exec_string_or_passthrough_tail | exec_procedure_tail
  private static boolean execute_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "execute_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // This is an ordered choice in which the first match wins. exec_as_tail is tried before the
    // parenthesised form, and exec_procedure_tail comes last.
    result_ = exec_as_tail(builder_, level_ + 1);
    if (!result_) result_ = exec_string_or_passthrough_tail(builder_, level_ + 1);
    if (!result_) result_ = exec_procedure_tail(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // existing_keys_0 | existing_keys_1
  static boolean existing_keys(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "existing_keys")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Each branch rolls back on its own, so the second branch starts from the same position as the
    // first.
    result_ = existing_keys_0(builder_, level_ + 1);
    if (!result_) result_ = existing_keys_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_ASSEMBLY assembly_reference
  private static boolean existing_keys_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "existing_keys_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ASSEMBLY);
    result_ = (result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ASSEMBLY_REFERENCE));
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_EXECUTABLE? TSQL_FILE TSQL_OP_EQ string with_private_key_clause?
  private static boolean existing_keys_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "existing_keys_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // EXECUTABLE is optional and this step always succeeds, so the branch may also start directly
    // at FILE.
    result_ = existing_keys_1_0(builder_, level_ + 1);
    result_ = (result_ && consumeToken(builder_, TSQL_FILE));
    result_ = (result_ && consumeToken(builder_, TSQL_OP_EQ));
    result_ = (result_ && parseString(builder_, level_ + 1));
    result_ = (result_ && existing_keys_1_4(builder_, level_ + 1));
    // On a partial match, such as "EXECUTABLE FILE" with no "=", everything is rolled back,
    // including EXECUTABLE.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_EXECUTABLE?
  private static boolean existing_keys_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "existing_keys_1_0")) return false;
    consumeToken(builder_, TSQL_EXECUTABLE);
    return true;
  }

  // with_private_key_clause?
  private static boolean existing_keys_1_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "existing_keys_1_4")) return false;
    // The private-key clause is optional; without it the branch still completes.
    with_private_key_clause(builder_, level_ + 1);
    return true;
  }

  // external_access_option_0 | external_access_option_1
  static boolean external_access_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "external_access_option")) return false;
    // Only DB_CHAINING or TRUSTWORTHY can start an option. Anything else fails before any marker
    // is created.
    if (!nextTokenIs(builder_, TSQL_DB_CHAINING) && !nextTokenIs(builder_, TSQL_TRUSTWORTHY)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = external_access_option_0(builder_, level_ + 1);
    if (!result_) result_ = external_access_option_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_DB_CHAINING on_off
  private static boolean external_access_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "external_access_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DB_CHAINING);
    // The branch succeeds only when on_off also matches after the keyword; otherwise the keyword
    // is given back.
    result_ = (result_ && on_off(builder_, level_ + 1));
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_TRUSTWORTHY on_off
  private static boolean external_access_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "external_access_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_TRUSTWORTHY);
    result_ = (result_ && on_off(builder_, level_ + 1));
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // file_option_0 | file_option_1 | file_option_2 | file_option_3
  public static boolean file_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "file_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Alternatives are tried in order, and the first one that matches decides the node.
    result_ = file_option_0(builder_, level_ + 1);
    if (!result_) result_ = file_option_1(builder_, level_ + 1);
    if (!result_) result_ = file_option_2(builder_, level_ + 1);
    if (!result_) result_ = file_option_3(builder_, level_ + 1);
    if (result_) {
      // Only a successful match produces a TSQL_FILE_OPTION node. On failure the input position is
      // fully restored.
      marker_.done(TSQL_FILE_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // TSQL_FILEPATH TSQL_OP_EQ string
  private static boolean file_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "file_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_FILEPATH);
    result_ = (result_ && consumeToken(builder_, TSQL_OP_EQ));
    // Example: FILEPATH = 'data.ndf'. The keyword, the "=" and the string must all be present, or
    // the whole option rolls back.
    result_ = (result_ && parseString(builder_, level_ + 1));
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

}
