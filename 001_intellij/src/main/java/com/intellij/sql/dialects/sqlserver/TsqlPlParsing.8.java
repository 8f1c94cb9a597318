package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlPlParsing {

  // [case_else_clause]
  private static boolean searched_case_body_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "searched_case_body_2")) return false;
    // The optional ELSE result is ignored. This rule always succeeds after the guard, consuming
    // nothing if there is no ELSE.
    case_else_clause(builder_, level_ + 1);
    return true;
  }

  /*
  searched_case_when_clause ::=
    "WHEN" expression
  {
    pin=1
  }
  */
  public static boolean searched_case_when_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "searched_case_when_clause")) return false;
    // This cheap look-ahead rejects input before any marker or error section is created.
    if (!nextTokenIs(builder_, TSQL_WHEN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WHEN);
    // The pin falls right after WHEN, so a WHEN with a broken expression still produces a
    // TSQL_SEARCHED_CASE_WHEN_CLAUSE node instead of rolling back.
    pinned_ = result_; // pin = 1
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_SEARCHED_CASE_WHEN_CLAUSE);
    }
    // exitErrorRecordingSection can change the result returned to the caller, so it must run after
    // the marker is closed or rolled back.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /*
  searched_case_when_then_clause ::=
    searched_case_when_clause
    case_then_clause
  {
    pin=1
  }
  */
  public static boolean searched_case_when_then_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "searched_case_when_then_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_WHEN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = searched_case_when_clause(builder_, level_ + 1);
    // The pin is on the whole WHEN clause, so a missing THEN part still keeps the node.
    pinned_ = result_; // pin = 1
    result_ = result_ && case_then_clause(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_SEARCHED_CASE_WHEN_THEN_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /*
  simple_case_body ::=
    simple_case_body_0
    simple_case_body_1
  */
  static boolean simple_case_body(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "simple_case_body")) return false;
    // Only WHEN can start a body. Anything else fails at once without creating a marker.
    if (!nextTokenIs(builder_, TSQL_WHEN)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = simple_case_body_0(builder_, level_ + 1);
    result_ = result_ && simple_case_body_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      // The marker is dropped, not closed, so this body yields no node of its own and its clauses
      // attach to the enclosing node.
      marker_.drop();
    }
    return result_;
  }

  // case_when_then_clause+
  private static boolean simple_case_body_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "simple_case_body_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = case_when_then_clause(builder_, level_ + 1);
    // Offsets are compared after each pass so that a clause which succeeds without consuming input
    // cannot loop forever. The guard is called and the loop stops on the first pass that makes no
    // progress.
    int offset_ = builder_.getCurrentOffset();
    // The first clause is mandatory. Further ones are taken greedily until one fails.
    while (result_) {
      if (!case_when_then_clause(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "simple_case_body_0");
        break;
      }
      offset_ = next_offset_;
    }
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // [case_else_clause]
  private static boolean simple_case_body_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "simple_case_body_1")) return false;
    case_else_clause(builder_, level_ + 1);
    return true;
  }

  /*
  sqlstate_clause ::= SQLSTATE [VALUE] string
  */
  static boolean sqlstate_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sqlstate_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_SQLSTATE)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_SQLSTATE);
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, sqlstate_clause_1(builder_, level_ + 1));
    // parseString runs whenever the clause is pinned, even if the optional VALUE part failed,
    // since result_ is placed last.
    result_ = pinned_ && parseString(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [VALUE]
  private static boolean sqlstate_clause_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "sqlstate_clause_1")) return false;
    consumeToken(builder_, TSQL_VALUE);
    return true;
  }

  /*
  try_catch_statement ::=
    "BEGIN" "TRY"
            pl_statement_list
    "END" "TRY"
    catch_clause {
       elementType="TSQL_TRY_CATCH_STATEMENT"
       pin=2
  }
  */
  public static boolean try_catch_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "try_catch_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_BEGIN)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_BEGIN);
    result_ = result_ && consumeToken(builder_, TSQL_TRY);
    // The pin falls after "TRY", so a BEGIN not followed by TRY rolls back fully and leaves the
    // input untouched for other rules.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, pl_statement_list(builder_, level_ + 1));
    // After the pin each remaining part is still parsed even if an earlier one failed, because
    // result_ comes last in the conjunction. report_error_ records a missing END, TRY or body
    // while parsing goes on.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_END)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_TRY)) && result_;
    result_ = pinned_ && catch_clause(builder_, level_ + 1) && result_;
    // The latest completed marker is consulted only on full success. Otherwise last_ is null and
    // the normal done/rollback path applies.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // When the node completed last already starts where this statement started and type_extends_
    // accepts its type for TSQL_TRY_CATCH_STATEMENT, the marker is dropped instead of closed, so
    // no second node of the same extent wraps it.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_TRY_CATCH_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_TRY_CATCH_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Once pinned, the rule reports success even if incomplete, so the caller keeps this node and
    // does not try other alternatives.
    return result_ || pinned_;
  }

  /*
  variable_definition ::= identifier
                          ["AS"]
                          type_element
                          [("=" expression)]
  */
  public static boolean variable_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition")) return false;
    boolean result_ = false;
    // There is no pin here, so any failing part rolls back the whole definition and the rule fails
    // without consuming input.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && variable_definition_1(builder_, level_ + 1);
    result_ = result_ && TsqlDdlParsing.type_element(builder_, level_ + 1);
    result_ = result_ && variable_definition_3(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_VARIABLE_DEFINITION);
    } else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // ["AS"]
  private static boolean variable_definition_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_1")) return false;
    // AS is optional. Its absence never fails the definition.
    consumeToken(builder_, TSQL_AS);
    return true;
  }

  // [("=" expression)]
  private static boolean variable_definition_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_3")) return false;
    variable_definition_3_0(builder_, level_ + 1);
    return true;
  }

  // ("=" expression)
  private static boolean variable_definition_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "variable_definition_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OP_EQ);
    // An "=" without a following expression is rolled back, so the "=" is left unconsumed.
    // variable_definition_3 still returns true and the definition ends before it.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /*
  waitfor_statement ::= "WAITFOR"
                        (
                            ("DELAY" string)
                            | ("TIME" string)
                            | (
                                [("(" (receive_statement | get_conversation_group_statement) ")")]
                                [("," "TIMEOUT" number)]
                            )
                        ) {
                            pin=2
                            elementType=TSQL_WAITFOR_STATEMENT
                        }
  */
  public static boolean waitfor_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_WAITFOR)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WAITFOR);
    result_ = result_ && waitfor_statement_1(builder_, level_ + 1);
    // Pin 2 is the last element, so pinned_ always equals result_ at this point.
    pinned_ = result_; // pin = 2
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_WAITFOR_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_WAITFOR_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean waitfor_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1")) return false;
    return waitfor_statement_1_0(builder_, level_ + 1);
  }

  // ("DELAY" string) | ("TIME" string) | ([("(" (receive_statement | get_conversation_group_statement) ")")]
  //                             [("," "TIMEOUT" number)])
  private static boolean waitfor_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = waitfor_statement_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = waitfor_statement_1_0_1(builder_, level_ + 1);
    // The third alternative is made only of optional parts and returns true whenever its guards
    // pass, so DELAY and TIME must be tried before it. As a result, WAITFOR followed by anything
    // else still matches here with nothing more consumed.
    if (!result_) result_ = waitfor_statement_1_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // "DELAY" string
  private static boolean waitfor_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DELAY);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // "TIME" string
  private static boolean waitfor_statement_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_TIME);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // [("(" (receive_statement | get_conversation_group_statement) ")")]
  //                             [("," "TIMEOUT" number)]
  private static boolean waitfor_statement_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = waitfor_statement_1_0_2_0(builder_, level_ + 1);
    result_ = result_ && waitfor_statement_1_0_2_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // [("(" (receive_statement | get_conversation_group_statement) ")")]
  private static boolean waitfor_statement_1_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_2_0")) return false;
    // If "(" is present but the inner statement or ")" fails, the group is rolled back and "("
    // stays unconsumed. The optional wrapper still succeeds.
    waitfor_statement_1_0_2_0_0(builder_, level_ + 1);
    return true;
  }

  // "(" (receive_statement | get_conversation_group_statement) ")"
  private static boolean waitfor_statement_1_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && waitfor_statement_1_0_2_0_0_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // receive_statement | get_conversation_group_statement
  private static boolean waitfor_statement_1_0_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_2_0_0_1")) return false;
    return waitfor_statement_1_0_2_0_0_1_0(builder_, level_ + 1);
  }

  private static boolean waitfor_statement_1_0_2_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_2_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // receive_statement is tried first. get_conversation_group_statement is tried only when that
    // fails, and the first success wins.
    result_ = TsqlOtherParsing.receive_statement(builder_, level_ + 1);
    if (!result_) result_ = TsqlOtherParsing.get_conversation_group_statement(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // [("," "TIMEOUT" number)]
  private static boolean waitfor_statement_1_0_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_2_1")) return false;
    waitfor_statement_1_0_2_1_0(builder_, level_ + 1);
    return true;
  }

  // "," "TIMEOUT" number
  private static boolean waitfor_statement_1_0_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "waitfor_statement_1_0_2_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The comma, TIMEOUT and number must all be present together. A partial match is rolled back.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && consumeToken(builder_, TSQL_TIMEOUT);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /*
  while_loop_statement ::=
    WHILE expression pl_statement {
       elementType="TSQL_WHILE_LOOP_STATEMENT"
       pin=2
  }
  */
  public static boolean while_loop_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "while_loop_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_WHILE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WHILE);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    // The pin falls after the condition, so WHILE with an unparsable condition rolls back
    // entirely. Once the condition is parsed, a missing body still yields a
    // TSQL_WHILE_LOOP_STATEMENT node.
    pinned_ = result_; // pin = 2
    // The loop body is a single pl_statement. A block needs its own BEGIN/END rule.
    result_ = result_ && pl_statement(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_WHILE_LOOP_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_WHILE_LOOP_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * This field wraps pl_statement_with_separator as a Parser object, adding one nesting level per
   * call so the recursion guard still applies.
   */
  final static GeneratedParserUtilBase.Parser pl_statement_with_separator_parser_ = new GeneratedParserUtilBase.Parser() {
    public boolean parse(PsiBuilder builder_, int level_) {
      return pl_statement_with_separator(builder_, level_ + 1);
    }
  };
}
