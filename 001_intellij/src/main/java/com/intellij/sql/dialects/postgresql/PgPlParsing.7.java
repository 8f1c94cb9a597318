package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

public class PgPlParsing {
  // (!END | &(END work_or_tx)) pl_statement ';'
  static boolean pl_statement_with_separator(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // Lookahead guard. It stops a block-closing END from being read as the start of a statement,
    // while END followed by work_or_tx still parses as a statement.
    result_ = pl_statement_with_separator_0(builder_, level_ + 1);
    result_ = result_ && pl_statement(builder_, level_ + 1);
    // pin = 2 means the pin takes effect only after the second element, pl_statement, has
    // succeeded. A failure inside the lookahead or the statement rolls everything back.
    pinned_ = result_; // pin = 2
    result_ = result_ && consumeToken(builder_, PG_SEMICOLON);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // While pinned this returns true even if ';' failed, so enclosing lists keep going after a
    // missing separator.
    return result_ || pinned_;
  }

  // !END | &(END work_or_tx)
  private static boolean pl_statement_with_separator_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator_0")) return false;
    return pl_statement_with_separator_0_0(builder_, level_ + 1);
  }

  // !END | &(END work_or_tx)
  private static boolean pl_statement_with_separator_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The negative branch is tried first. Most statements do not start with END, so the END
    // lookahead only runs when the next token is END.
    result_ = pl_statement_with_separator_0_0_0(builder_, level_ + 1);
    if (!result_) result_ = pl_statement_with_separator_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // !END
  private static boolean pl_statement_with_separator_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator_0_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Negative lookahead: it succeeds only when the next token is not END.
    enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    result_ = !consumeToken(builder_, PG_END);
    // Always rolled back, whatever the result, so this check consumes no input.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // &(END work_or_tx)
  private static boolean pl_statement_with_separator_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator_0_0_1")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    // Positive lookahead: it checks for END work_or_tx and then rewinds, so the tokens stay for
    // pl_statement to consume.
    enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = pl_statement_with_separator_0_0_1_0(builder_, level_ + 1);
    // Rolled back even on success, so the caller sees the same position as before the check.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  // END work_or_tx
  private static boolean pl_statement_with_separator_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator_0_0_1_0")) return false;
    return pl_statement_with_separator_0_0_1_0_0(builder_, level_ + 1);
  }

  // END work_or_tx
  private static boolean pl_statement_with_separator_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "pl_statement_with_separator_0_0_1_0_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_END);
    result_ = result_ && PgOtherParsing.work_or_tx(builder_, level_ + 1);
    // Here pinned_ always equals result_, because both elements must succeed before the pin
    // applies. A bare END therefore fails and is rolled back.
    pinned_ = result_; // pin = 2
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // DEBUG | LOG | INFO | NOTICE | WARNING | EXCEPTION
  static boolean raise_level(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_level")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The six keywords are distinct tokens, so their order does not change which one matches.
    result_ = consumeToken(builder_, PG_DEBUG);
    if (!result_) result_ = consumeToken(builder_, PG_LOG);
    if (!result_) result_ = consumeToken(builder_, PG_INFO);
    if (!result_) result_ = consumeToken(builder_, PG_NOTICE);
    if (!result_) result_ = consumeToken(builder_, PG_WARNING);
    if (!result_) result_ = consumeToken(builder_, PG_EXCEPTION);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // (MESSAGE | DETAIL | HINT | ERRCODE) '=' expr
  static boolean raise_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_option")) return false;
    boolean result_ = false;
    // No pin, so a name without '=' or a value rewinds completely. This lets the comma loop stop
    // cleanly after a trailing ',' that is not followed by an option.
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = raise_option_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_OP_EQ);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // MESSAGE | DETAIL | HINT | ERRCODE
  private static boolean raise_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_option_0")) return false;
    return raise_option_0_0(builder_, level_ + 1);
  }

  // MESSAGE | DETAIL | HINT | ERRCODE
  private static boolean raise_option_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_option_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_MESSAGE);
    if (!result_) result_ = consumeToken(builder_, PG_DETAIL);
    if (!result_) result_ = consumeToken(builder_, PG_HINT);
    if (!result_) result_ = consumeToken(builder_, PG_ERRCODE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // 'USING' raise_option (',' raise_option)*
  public static boolean raise_option_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_option_clause")) return false;
    // Cheap first-token check before any marker or error section is created.
    if (!nextTokenIs(builder_, PG_USING)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_USING);
    // pin = 1: once USING is consumed, the clause node is always completed, even when the options
    // after it are malformed.
    pinned_ = result_; // pin = 1
    // report_error_ records an error for a missing first option instead of failing silently.
    result_ = result_ && report_error_(builder_, raise_option(builder_, level_ + 1));
    // pinned_ comes first, so the ', option' list is still attempted after the first option
    // failed. result_ comes last so that the list is parsed before the earlier result is checked.
    result_ = pinned_ && raise_option_clause_2(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_RAISE_OPTION_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' raise_option)*
  private static boolean raise_option_clause_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_option_clause_2")) return false;
    // Zero repetitions are allowed. The offset check ends the loop if an iteration succeeds
    // without consuming input, which would otherwise loop forever.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!raise_option_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "raise_option_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' raise_option
  private static boolean raise_option_clause_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_option_clause_2_0")) return false;
    return raise_option_clause_2_0_0(builder_, level_ + 1);
  }

  // ',' raise_option
  private static boolean raise_option_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_option_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && raise_option(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // RAISE [ raise_level ] [ expr [ , expr ]... | SQLSTATE string_literal ]
  //   [ raise_option_clause ]
  public static boolean raise_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement")) return false;
    if (!nextTokenIs(builder_, PG_RAISE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // start_ is used to detect a RAISE_STATEMENT node that was already completed at this same
    // offset.
    final int start_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_RAISE);
    result_ = result_ && raise_statement_1(builder_, level_ + 1);
    // raise_statement_1 always returns true, so the rule is pinned as soon as RAISE is consumed.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, raise_statement_2(builder_, level_ + 1));
    // Same ordering as in raise_option_clause: the option clause is parsed even when the argument
    // part reported an error.
    result_ = pinned_ && raise_statement_3(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If a node whose type extends PG_RAISE_STATEMENT already begins at this offset, this marker
    // is dropped so that the same text is not wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_RAISE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_RAISE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ raise_level ]
  private static boolean raise_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_1")) return false;
    // The result is ignored: raise_level is optional and rolls itself back when no level keyword
    // is present.
    raise_level(builder_, level_ + 1);
    return true;
  }

  // [ expr [ , expr ]... | SQLSTATE string_literal ]
  private static boolean raise_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_2")) return false;
    // The result is ignored: RAISE with no arguments is valid.
    raise_statement_2_0(builder_, level_ + 1);
    return true;
  }

  // expr [ , expr ]... | SQLSTATE string_literal
  private static boolean raise_statement_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The expression list is tried first. The SQLSTATE form is only reached when no expression
    // parses here.
    result_ = raise_statement_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = raise_statement_2_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // expr [ , expr ]...
  private static boolean raise_statement_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_2_0_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && raise_statement_2_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ , expr ]...
  private static boolean raise_statement_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_2_0_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!raise_statement_2_0_0_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "raise_statement_2_0_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // , expr
  private static boolean raise_statement_2_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_2_0_0_1_0")) return false;
    return raise_statement_2_0_0_1_0_0(builder_, level_ + 1);
  }

  // , expr
  private static boolean raise_statement_2_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_2_0_0_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // SQLSTATE string_literal
  private static boolean raise_statement_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SQLSTATE);
    // Both SQLSTATE and a string literal are required. Otherwise the marker rewinds past SQLSTATE
    // as well.
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [ raise_option_clause ]
  private static boolean raise_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "raise_statement_3")) return false;
    raise_option_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // RETURN [ QUERY ... | return_statement_1_0_1 | expr ]
  public static boolean return_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "return_statement")) return false;
    if (!nextTokenIs(builder_, PG_RETURN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // start_ serves the same purpose as in raise_statement: it avoids a duplicate RETURN_STATEMENT
    // node at this offset.
    final int start_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_RETURN);
    result_ = result_ && return_statement_1(builder_, level_ + 1);
    // return_statement_1 always returns true, so a bare RETURN is a complete statement and the
    // rule is pinned right after RETURN. The ';' is consumed by pl_statement_with_separator, not
    // here.
    pinned_ = result_; // pin = 2
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_RETURN_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_RETURN_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ QUERY ... | return_statement_1_0_1 | expr ]
  private static boolean return_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "return_statement_1")) return false;
    // The result is ignored because the value after RETURN is optional.
    return_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // QUERY ... | return_statement_1_0_1 | expr
  private static boolean return_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "return_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Order matters. The QUERY form is tried first, and a plain expression is the last fallback,
    // so it only sees input the earlier alternatives rejected.
    result_ = return_statement_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = return_statement_1_0_1(builder_, level_ + 1);
    if (!result_) result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // QUERY followed by return_statement_1_0_0_1
  private static boolean return_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "return_statement_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_QUERY);
    // If QUERY matches but what follows does not, the marker rewinds past QUERY too, and the later
    // alternatives start again from the same token.
    result_ = result_ && return_statement_1_0_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
