package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.GeneratedParserUtilBase;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlPlParsing {

  /**
   * This is a shared stateless instance, so parseAsTree can call the separator rule for each list
   * element without a new object per call.
   */
  static final GeneratedParserUtilBase.Parser pl_statement_with_separator_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return pl_statement_with_separator(builder_, level_ + 1);
    }
  };

  /* ********************************************************** */
  // output | out
  private static boolean output_out_opt_0(PsiBuilder builder_, int level_) {
    // Every rule first asks the guard about the current depth and fails at once if refused.
    // Callers pass level_ + 1, so the depth grows by one per nested rule.
    if (!recursion_guard_(builder_, level_, "output_out_opt_0")) return false;
    boolean result_ = false;
    // The marker brings the builder back to where it started when neither keyword matches.
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OUTPUT);
    if (!result_) result_ = consumeToken(builder_, TSQL_OUT);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // statement
  static boolean pl_statement(PsiBuilder builder_, int level_) {
    // Any statement that the main dialect parser accepts is allowed here.
    return TsqlGeneratedParser.statement(builder_, level_ + 1);
  }

  /* ********************************************************** */
  // pl_statement_with_separator*
  static boolean pl_statement_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_list")) return false;
    // Returns true whatever was parsed, so a statement list with zero statements is accepted.
    parseAsTree(builder_, level_ + 1, pl_statement_with_separator_parser_);
    return true;
  }

  /* ********************************************************** */
  // pl_statement ';'?
  static boolean pl_statement_with_separator(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A statement is required. Only the trailing semicolon is optional, and a statement without
    // one still succeeds.
    result_ = pl_statement(builder_, level_ + 1);
    result_ = result_ && pl_statement_with_separator_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ';'?
  private static boolean pl_statement_with_separator_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator_1")) return false;
    consumeToken(builder_, TSQL_SEMICOLON);
    return true;
  }

  /* ********************************************************** */
  // exec_procedure_tail
  public static boolean procedure_call_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_call_statement")) return false;
    boolean result_ = false;
    // Nothing in this rule sets pinned_. A failed exec_procedure_tail therefore always rolls back
    // and returns false.
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlDdlParsing.exec_procedure_tail(builder_, level_ + 1);
    // If exec_procedure_tail already finished a node at this same start offset whose type extends
    // TSQL_PROCEDURE_CALL_STATEMENT, the new marker is dropped rather than done. This keeps the
    // call from being wrapped twice in the same node type.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null &&
                                last_.getStartOffset() == start_ &&
                                TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_PROCEDURE_CALL_STATEMENT)
    ) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_PROCEDURE_CALL_STATEMENT);
    }
    // The section exit can alter result_. A pinned rule still reports success to its caller.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // (execute|exec) as (caller | self | owner | string)
  public static boolean procedure_execute_as_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_execute_as_clause")) return false;
    // This cheap token check rejects the clause before any marker or error section is created.
    if (!nextTokenIs(builder_, TSQL_EXEC) && !nextTokenIs(builder_, TSQL_EXECUTE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = procedure_execute_as_clause_0(builder_, level_ + 1);
    // Once EXEC or EXECUTE is consumed the clause is committed. A missing AS is reported as an
    // error instead of making the whole clause roll back.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_AS));
    // pinned_ is tested before result_, so the principal is still parsed after a missing AS. This
    // lets recovery continue past the error.
    result_ = pinned_ && procedure_execute_as_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_PROCEDURE_EXECUTE_AS_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // execute|exec
  private static boolean procedure_execute_as_clause_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_execute_as_clause_0")) return false;
    return procedure_execute_as_clause_0_0(builder_, level_ + 1);
  }

  // execute|exec
  private static boolean procedure_execute_as_clause_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_execute_as_clause_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_EXECUTE);
    if (!result_) result_ = consumeToken(builder_, TSQL_EXEC);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // caller | self | owner | string
  private static boolean procedure_execute_as_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_execute_as_clause_2")) return false;
    return procedure_execute_as_clause_2_0(builder_, level_ + 1);
  }

  // caller | self | owner | string
  private static boolean procedure_execute_as_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_execute_as_clause_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CALLER);
    if (!result_) result_ = consumeToken(builder_, TSQL_SELF);
    if (!result_) result_ = consumeToken(builder_, TSQL_OWNER);
    // Keywords are tried before the string, so CALLER, SELF and OWNER match as tokens. Any string
    // literal names the principal.
    if (!result_) result_ = parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // encryption | recompile | procedure_execute_as_clause
  static boolean procedure_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_ENCRYPTION);
    if (!result_) result_ = consumeToken(builder_, TSQL_RECOMPILE);
    // This may return true while reporting errors, once its EXEC or EXECUTE was consumed. An
    // incomplete clause then still counts as an option.
    if (!result_) result_ = procedure_execute_as_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // [procedure_parameter_definition (',' procedure_parameter_definition)*]
  static boolean procedure_param_definition_list(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_param_definition_list")) return false;
    // The list is optional. The result is ignored and true is returned, so an empty parameter list
    // is accepted.
    procedure_param_definition_list_0(builder_, level_ + 1);
    return true;
  }

  // procedure_parameter_definition (',' procedure_parameter_definition)*
  private static boolean procedure_param_definition_list_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_param_definition_list_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = procedure_parameter_definition(builder_, level_ + 1);
    // The first parameter definition pins the list, so a broken tail does not undo the parameters
    // already parsed.
    pinned_ = result_;
    result_ = result_ && procedure_param_definition_list_0_1(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' procedure_parameter_definition)*
  private static boolean procedure_param_definition_list_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_param_definition_list_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!procedure_param_definition_list_0_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A pass that matched but consumed nothing would repeat forever. The loop reports it through
      // the guard and stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "procedure_param_definition_list_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' procedure_parameter_definition
  private static boolean procedure_param_definition_list_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_param_definition_list_0_1_0")) return false;
    return procedure_param_definition_list_0_1_0_0(builder_, level_ + 1);
  }

  // ',' procedure_parameter_definition
  private static boolean procedure_param_definition_list_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_param_definition_list_0_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_COMMA);
    // After a comma the element is pinned. A trailing comma with no parameter after it is kept and
    // reported, not silently rolled back.
    pinned_ = result_;
    result_ = result_ && procedure_parameter_definition(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // identifier type_element varying? ('=' simple_expression)? output_out_opt readonly?
  public static boolean procedure_parameter_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_definition")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseIdentifier(builder_, level_ + 1);
    result_ = result_ && TsqlDdlParsing.type_element(builder_, level_ + 1);
    result_ = result_ && procedure_parameter_definition_2(builder_, level_ + 1);
    result_ = result_ && procedure_parameter_definition_3(builder_, level_ + 1);
    result_ = result_ && output_out_opt(builder_, level_ + 1);
    result_ = result_ && procedure_parameter_definition_5(builder_, level_ + 1);
    // This rule is not pinned. If the identifier or type_element is missing, or a later part
    // fails, everything back to the identifier is rolled back and no TSQL_PARAMETER_DEFINITION
    // node is made.
    if (result_) {
      marker_.done(TSQL_PARAMETER_DEFINITION);
    } else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // varying?
  private static boolean procedure_parameter_definition_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_definition_2")) return false;
    consumeToken(builder_, TSQL_VARYING);
    return true;
  }

  // ('=' simple_expression)?
  private static boolean procedure_parameter_definition_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_definition_3")) return false;
    procedure_parameter_definition_3_0(builder_, level_ + 1);
    return true;
  }

  // '=' simple_expression
  private static boolean procedure_parameter_definition_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_definition_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_OP_EQ);
    // If '=' has no expression after it, the '=' is rolled back. procedure_parameter_definition_3
    // still returns true, leaving '=' for the following parts to meet.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // readonly?
  private static boolean procedure_parameter_definition_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_definition_5")) return false;
    consumeToken(builder_, TSQL_READONLY);
    return true;
  }

  /* ********************************************************** */
  // '(' procedure_param_definition_list ')' | !(as|for|with) procedure_param_definition_list
  static boolean procedure_parameter_list(PsiBuilder builder_, int level_) {
    // The parenthesized form is tried first. The bare form is tried only if it fails. When the
    // next token is AS, FOR or WITH, both forms fail and this returns false with nothing consumed.
    if (!recursion_guard_(builder_, level_, "procedure_parameter_list")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = procedure_parameter_list_0(builder_, level_ + 1);
    if (!result_) result_ = procedure_parameter_list_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // '(' procedure_param_definition_list ')'
  private static boolean procedure_parameter_list_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_list_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, procedure_param_definition_list(builder_, level_ + 1));
    // The closing paren is checked even if the list inside failed, because the opening paren
    // pinned this branch.
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // !(as|for|with) procedure_param_definition_list
  private static boolean procedure_parameter_list_1(PsiBuilder builder_, int level_) {
    // The lookahead keeps a procedure body keyword (AS), or a FOR or WITH clause, from being read
    // as the start of a bare parameter list. Because procedure_param_definition_list always
    // returns true, this form succeeds on any other input, even with zero parameters.
    if (!recursion_guard_(builder_, level_, "procedure_parameter_list_1")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = procedure_parameter_list_1_0(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && procedure_param_definition_list(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // !(as|for|with)
  private static boolean procedure_parameter_list_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_list_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // This is a negative lookahead. The result is inverted, and the marker is always rolled back
    // on the next line, so no tokens are consumed whatever matched.
    result_ = !procedure_parameter_list_1_0_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // as|for|with
  private static boolean procedure_parameter_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_list_1_0_0")) return false;
    return procedure_parameter_list_1_0_0_0(builder_, level_ + 1);
  }

  // as|for|with
  private static boolean procedure_parameter_list_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_parameter_list_1_0_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_AS);
    if (!result_) result_ = consumeToken(builder_, TSQL_FOR);
    if (!result_) result_ = consumeToken(builder_, TSQL_WITH);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // with procedure_option procedure_with_options_clause_2
  public static boolean procedure_with_options_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "procedure_with_options_clause")) return false;
    // This quick rejection avoids opening a marker when the clause cannot start here.
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_WITH);
    // WITH pins the clause. A missing or unknown option is reported, and parsing still goes on to
    // procedure_with_options_clause_2.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, procedure_option(builder_, level_ + 1));
    result_ = pinned_ && procedure_with_options_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(TSQL_PROCEDURE_WITH_OPTIONS_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
