package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.GeneratedParserUtilBase.Parser;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * result_ is set to false and then always overwritten before it is read, which is why
 * UnusedAssignment is suppressed.
 */
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlOtherParsing {

  // '(' (number (',' number )*)? ')' dbcc_with_no_infomsg?
  static boolean dbcc_trace_tail(PsiBuilder builder_, int level_) {
    // Every rule first checks nesting depth. level_ grows by one per call, so a rule that fails
    // this check returns false without touching the builder.
    if (!recursion_guard_(builder_, level_, "dbcc_trace_tail")) return false;
    // This cheap lookahead rejects input that does not start with '(' before any marker is made.
    // The method then returns false with nothing consumed.
    if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    // The number list is optional, so "()" is accepted and only the closing ')' is required after
    // '('.
    result_ = result_ && dbcc_trace_tail_1(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_trace_tail_3(builder_, level_ + 1);
    // Rolling back rather than dropping on failure puts the builder back where it started. With
    // "(1, x)" the '(' and the 1 are already consumed when ')' fails, and the caller must see them
    // unconsumed to try another rule.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (number (',' number )*)?
  private static boolean dbcc_trace_tail_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_trace_tail_1")) return false;
    // The result is ignored on purpose, because the list may be absent. On a partial match the
    // inner rule rolls itself back, so nothing is left half-consumed.
    dbcc_trace_tail_1_0(builder_, level_ + 1);
    return true;
  }

  // number (',' number )*
  private static boolean dbcc_trace_tail_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_trace_tail_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = parseNumber(builder_, level_ + 1);
    result_ = result_ && dbcc_trace_tail_1_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' number )*
  private static boolean dbcc_trace_tail_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_trace_tail_1_0_1")) return false;
    // The position is recorded before each pass so the loop can tell whether an iteration matched
    // without advancing. Such an iteration would otherwise repeat forever.
    int offset_ = builder_.getCurrentOffset();
    // The loop stops at the first ", number" that fails and keeps everything before it. For "(1,
    // 2, x)" it returns true just before ", x", and the ')' check in dbcc_trace_tail then fails,
    // rolling the whole tail back.
    while (dbcc_trace_tail_1_0_1_0(builder_, level_ + 1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        // This reports the empty match and ends the loop instead of spinning.
        empty_element_parsed_guard_(builder_, offset_, "dbcc_trace_tail_1_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions is a valid match, so this always succeeds once the depth check passes.
    return true;
  }

  // ',' number
  private static boolean dbcc_trace_tail_1_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_trace_tail_1_0_1_0")) return false;
    return dbcc_trace_tail_1_0_1_0_0(builder_, level_ + 1);
  }

  // ',' number
  private static boolean dbcc_trace_tail_1_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_trace_tail_1_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // dbcc_with_no_infomsg?
  private static boolean dbcc_trace_tail_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_trace_tail_3")) return false;
    // This trailing clause is optional. If WITH is followed by something other than NO_INFOMSGS,
    // the clause rolls WITH back, the tail still succeeds, and WITH is left for the caller.
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  /**
   * WITH NO_INFOMSGS
   */
  static boolean dbcc_with_no_infomsg(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_no_infomsg")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    // WITH alone is not enough; both tokens must match. "WITH TABLOCK" therefore fails here and
    // leaves WITH unconsumed.
    result_ = result_ && consumeToken(builder_, TSQL_NO_INFOMSGS);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH dbcc_with_options1_1_0 (',' dbcc_with_options1_1_0 )*
  static boolean dbcc_with_options1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options1")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    // The option list after WITH is parsed by comma_list using the parser object below. A failure
    // anywhere in it rolls back WITH too, so the method returns false with nothing consumed.
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options1_1_0_parser_);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // A single shared instance is handed to comma_list. It adds one to level_ so the list elements
  // count toward the same depth limit.
  static final Parser dbcc_with_options1_1_0_parser_ = new Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return dbcc_with_options1_1_0(builder_, level_ + 1);
    }
  };

  // dbcc_with_options1_1_0_0
  private static boolean dbcc_with_options1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options1_1_0")) return false;
    return dbcc_with_options1_1_0_0(builder_, level_ + 1);
  }

  // ALL_ERRORMSGS | NO_INFOMSGS | TABLOCK | ESTIMATEONLY
  private static boolean dbcc_with_options1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options1_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The alternatives are distinct single tokens, so at most one can match and nothing is
    // consumed when none does. Their order does not change the result.
    result_ = consumeToken(builder_, TSQL_ALL_ERRORMSGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_INFOMSGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_TABLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_ESTIMATEONLY);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH dbcc_with_options2_1_0 (',' dbcc_with_options2_1_0 )*
  static boolean dbcc_with_options2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options2")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options2_1_0_parser_);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static final Parser dbcc_with_options2_1_0_parser_ = new Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return dbcc_with_options2_1_0(builder_, level_ + 1);
    }
  };

  // dbcc_with_options2_1_0_0
  private static boolean dbcc_with_options2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options2_1_0")) return false;
    return dbcc_with_options2_1_0_0(builder_, level_ + 1);
  }

  // ALL_ERRORMSGS | NO_INFOMSGS | TABLOCK | ESTIMATEONLY | PHYSICAL_ONLY
  private static boolean dbcc_with_options2_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options2_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // This set is the one above plus PHYSICAL_ONLY. Each option set is checked on its own, so
    // editing one never affects the others.
    result_ = consumeToken(builder_, TSQL_ALL_ERRORMSGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_INFOMSGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_TABLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_ESTIMATEONLY);
    if (!result_) result_ = consumeToken(builder_, TSQL_PHYSICAL_ONLY);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH dbcc_with_options3_1_0 (',' dbcc_with_options3_1_0 )*
  static boolean dbcc_with_options3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options3")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options3_1_0_parser_);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static final Parser dbcc_with_options3_1_0_parser_ = new Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return dbcc_with_options3_1_0(builder_, level_ + 1);
    }
  };

  // dbcc_with_options3_1_0_0
  private static boolean dbcc_with_options3_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options3_1_0")) return false;
    return dbcc_with_options3_1_0_0(builder_, level_ + 1);
  }

  // ALL_ERRORMSGS | ALL_CONSTRAINTS | NO_INFOMSGS
  private static boolean dbcc_with_options3_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options3_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // ALL_CONSTRAINTS is accepted only in this set, and TABLOCK, ESTIMATEONLY and PHYSICAL_ONLY
    // are not.
    result_ = consumeToken(builder_, TSQL_ALL_ERRORMSGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_ALL_CONSTRAINTS);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_INFOMSGS);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH dbcc_with_options4_1_0 (',' dbcc_with_options4_1_0 )*
  static boolean dbcc_with_options4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options4")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options4_1_0_parser_);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static final Parser dbcc_with_options4_1_0_parser_ = new Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return dbcc_with_options4_1_0(builder_, level_ + 1);
    }
  };

  // dbcc_with_options4_1_0_0
  private static boolean dbcc_with_options4_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options4_1_0")) return false;
    return dbcc_with_options4_1_0_0(builder_, level_ + 1);
  }

  // ALL_ERRORMSGS | EXTENDED_LOGICAL_CHECKS | NO_INFOMSGS |TABLOCK | ESTIMATEONLY | PHYSICAL_ONLY | DATA_PURITY
  private static boolean dbcc_with_options4_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options4_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // This is the widest set, adding EXTENDED_LOGICAL_CHECKS and DATA_PURITY to those of
    // dbcc_with_options2.
    result_ = consumeToken(builder_, TSQL_ALL_ERRORMSGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_EXTENDED_LOGICAL_CHECKS);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_INFOMSGS);
    if (!result_) result_ = consumeToken(builder_, TSQL_TABLOCK);
    if (!result_) result_ = consumeToken(builder_, TSQL_ESTIMATEONLY);
    if (!result_) result_ = consumeToken(builder_, TSQL_PHYSICAL_ONLY);
    if (!result_) result_ = consumeToken(builder_, TSQL_DATA_PURITY);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH dbcc_with_options5_1_0 (',' dbcc_with_options5_1_0 )*
  static boolean dbcc_with_options5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options5")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options5_1_0_parser_);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static final Parser dbcc_with_options5_1_0_parser_ = new Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return dbcc_with_options5_1_0(builder_, level_ + 1);
    }
  };

  // dbcc_with_options5_1_0_0
  private static boolean dbcc_with_options5_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options5_1_0")) return false;
    return dbcc_with_options5_1_0_0(builder_, level_ + 1);
  }

  // MARK_IN_USE_FOR_REMOVAL | NO_INFOMSGS
  private static boolean dbcc_with_options5_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options5_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // This set and the TABLERESULTS set below share only NO_INFOMSGS with the others.
    result_ = consumeToken(builder_, TSQL_MARK_IN_USE_FOR_REMOVAL);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_INFOMSGS);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH dbcc_with_options6_1_0 (',' dbcc_with_options6_1_0 )*
  static boolean dbcc_with_options6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options6")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options6_1_0_parser_);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static final Parser dbcc_with_options6_1_0_parser_ = new Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return dbcc_with_options6_1_0(builder_, level_ + 1);
    }
  };

  // dbcc_with_options6_1_0_0
  private static boolean dbcc_with_options6_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options6_1_0")) return false;
    return dbcc_with_options6_1_0_0(builder_, level_ + 1);
  }

  // TABLERESULTS | NO_INFOMSGS
  private static boolean dbcc_with_options6_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options6_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_TABLERESULTS);
    if (!result_) result_ = consumeToken(builder_, TSQL_NO_INFOMSGS);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // WITH dbcc_with_options7_1_0 (',' dbcc_with_options7_1_0 )*
  static boolean dbcc_with_options7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options7")) return false;
    if (!nextTokenIs(builder_, TSQL_WITH)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options7_1_0_parser_);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  static final Parser dbcc_with_options7_1_0_parser_ = new Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return dbcc_with_options7_1_0(builder_, level_ + 1);
    }
  };

  // dbcc_with_options7_1_0_0
  private static boolean dbcc_with_options7_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_with_options7_1_0")) return false;
    return dbcc_with_options7_1_0_0(builder_, level_ + 1);
  }

}
