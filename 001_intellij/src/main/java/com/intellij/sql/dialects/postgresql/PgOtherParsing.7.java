package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;

// Parser rules for DISCARD, DO, END, EXECUTE, EXPLAIN and their option helpers.
public class PgOtherParsing {


  private static boolean declare_cursor_statement_8(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "declare_cursor_statement_8")) return false;
    return declare_cursor_statement_8_0(builder_, level_ + 1);
  }

  /**
   * Tries a query expression first, then VALUES. If neither matches, the rollback returns the
   * builder to its start, so the caller sees nothing consumed.
   */
  private static boolean declare_cursor_statement_8_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "declare_cursor_statement_8_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = PgDmlParsing.query_expression(builder_, level_ + 1);
    if (!result_) result_ = PgDmlParsing.values_expression(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // DISCARD (ALL | PLANS | TEMPORARY | TEMP)
  public static boolean discard_statement(PsiBuilder builder_, int level_) {
    // Every rule first checks its depth with recursion_guard_. If that check fails, the rule
    // returns false before it opens any marker or consumes a token.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "discard_statement")) return false;
    // Rejects on the first token before a marker is opened, so a statement that doesn't match
    // costs no marker and no rollback.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_DISCARD)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DISCARD);
    result_ = result_ && discard_statement_1(builder_, level_ + 1);
    // The pin point is the end of the sequence, so pinned_ always equals result_. A DISCARD
    // followed by any keyword other than ALL, PLANS, TEMPORARY or TEMP rolls back completely
    // instead of leaving a partial node.
    pinned_ = result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the latest finished node starts at this statement's offset and its type already extends
    // PG_DISCARD_STATEMENT, the outer marker is dropped so the same range is not wrapped twice.
    // Otherwise a node is closed on success or once pinned, and discarded only when neither holds.
    if (last_ == null || last_.getStartOffset() != start_ || !PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_DISCARD_STATEMENT)) {
      if (!result_ && !pinned_) {
        marker_.rollbackTo();
      } else {
        marker_.done(PgTypes.PG_DISCARD_STATEMENT);
      }
    } else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // When pinned, this returns true even if later parts failed. The caller then treats the
    // statement as recognized and tries no other alternative, and the errors stay recorded inside
    // this node.
    return result_ || pinned_;
  }

  private static boolean discard_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "discard_statement_1")) return false;
    return discard_statement_1_0(builder_, level_ + 1);
  }

  /**
   * The four keywords are mutually exclusive, so the order only sets which is tried first.
   */
  private static boolean discard_statement_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "discard_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALL);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PLANS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEMPORARY);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEMP);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // DO (LANGUAGE name)? string_literal
  public static boolean do_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "do_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_DO)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DO);
    result_ = result_ && do_statement_1(builder_, level_ + 1);
    // The LANGUAGE clause is optional and always reports success, so the rule pins as soon as DO
    // is consumed. For example, "DO LANGUAGE plpgsql" with no body still yields a PG_DO_STATEMENT
    // that holds the missing-string error.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.parseString(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ == null || last_.getStartOffset() != start_ || !PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_DO_STATEMENT)) {
      if (!result_ && !pinned_) {
        marker_.rollbackTo();
      } else {
        marker_.done(PgTypes.PG_DO_STATEMENT);
      }
    } else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (LANGUAGE name)?
  private static boolean do_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "do_statement_1")) return false;
    // The result is ignored because a failed LANGUAGE clause has already rolled back, so the
    // optional group succeeds without consuming anything.
    do_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // LANGUAGE name
  private static boolean do_statement_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "do_statement_1_0")) return false;
    boolean result_ = false;
    // If LANGUAGE is present but no name reference follows, the keyword is given back as well.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LANGUAGE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_LANGUAGE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // END work_or_tx_opt
  public static boolean end_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "end_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_END)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_END);
    result_ = result_ && work_or_tx_opt(builder_, level_ + 1);
    // Pinning depends on work_or_tx_opt. If it fails, pinned_ stays false and the whole END
    // statement rolls back.
    pinned_ = result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ == null || last_.getStartOffset() != start_ || !PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_END_STATEMENT)) {
      if (!result_ && !pinned_) {
        marker_.rollbackTo();
      } else {
        marker_.done(PgTypes.PG_END_STATEMENT);
      }
    } else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // EXECUTE statement_name ('('   simple_expression  ( comma   simple_expression ) *   ')' )?
  public static boolean execute_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXECUTE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXECUTE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_STATEMENT_REFERENCE);
    // Pins once the statement name reference is parsed. A malformed argument list after it is
    // rolled back and left unconsumed for the enclosing rule, while the execute node is still
    // kept.
    pinned_ = result_;
    result_ = result_ && execute_statement_2(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ == null || last_.getStartOffset() != start_ || !PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_EXECUTE_STATEMENT)) {
      if (!result_ && !pinned_) {
        marker_.rollbackTo();
      } else {
        marker_.done(PgTypes.PG_EXECUTE_STATEMENT);
      }
    } else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ('('   simple_expression  ( comma   simple_expression ) *   ')' )?
  private static boolean execute_statement_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_statement_2")) return false;
    execute_statement_2_0(builder_, level_ + 1);
    return true;
  }

  // '('   simple_expression  ( comma   simple_expression ) *   ')'
  private static boolean execute_statement_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_statement_2_0")) return false;
    boolean result_ = false;
    // All four parts must match. Otherwise the whole parenthesised list, including "(", is rolled
    // back; for example, "(1, 2" with no ")" consumes nothing.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && execute_statement_2_0_2(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ( comma   simple_expression ) *
  private static boolean execute_statement_2_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_statement_2_0_2")) return false;
    // Tracks the offset so each repetition can be checked for progress.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!execute_statement_2_0_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An iteration that succeeds without advancing would loop forever. The guard reports the
      // empty element and ends the loop.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "execute_statement_2_0_2");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions is a valid match, so a single argument with no commas passes.
    return true;
  }

  private static boolean execute_statement_2_0_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_statement_2_0_2_0")) return false;
    return execute_statement_2_0_2_0_0(builder_, level_ + 1);
  }

  private static boolean execute_statement_2_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "execute_statement_2_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A comma and its expression form one unit. A trailing comma with no expression is rolled back
    // and ends the repetition, which leaves the comma in front of the ")" check so that check
    // fails.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // explain_option_0
  //                         | explain_option_1
  //                         | explain_option_2
  //                         | explain_option_3
  //                         | explain_option_4
  static boolean explain_option(PsiBuilder builder_, int level_) {
    // Alternatives are tried in order and the first success wins. Each starts with a different
    // keyword, so at most one can match a given input.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = explain_option_0(builder_, level_ + 1);
    if (!result_) result_ = explain_option_1(builder_, level_ + 1);
    if (!result_) result_ = explain_option_2(builder_, level_ + 1);
    if (!result_) result_ = explain_option_3(builder_, level_ + 1);
    if (!result_) result_ = explain_option_4(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ANALYZE boolean_literal?
  private static boolean explain_option_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ANALYZE);
    result_ = result_ && explain_option_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // boolean_literal?
  private static boolean explain_option_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_0_1")) return false;
    // A missing boolean is accepted. "ANALYZE" alone is a complete option, and "ANALYZE true"
    // takes the literal as well.
    PgGeneratedParser.boolean_literal(builder_, level_ + 1);
    return true;
  }

  // VERBOSE boolean_literal?
  private static boolean explain_option_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VERBOSE);
    result_ = result_ && explain_option_1_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // boolean_literal?
  private static boolean explain_option_1_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_1_1")) return false;
    PgGeneratedParser.boolean_literal(builder_, level_ + 1);
    return true;
  }

  // COSTS boolean_literal?
  private static boolean explain_option_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COSTS);
    result_ = result_ && explain_option_2_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // boolean_literal?
  private static boolean explain_option_2_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_2_1")) return false;
    PgGeneratedParser.boolean_literal(builder_, level_ + 1);
    return true;
  }

  // BUFFERS boolean_literal?
  private static boolean explain_option_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_BUFFERS);
    result_ = result_ && explain_option_3_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // boolean_literal?
  private static boolean explain_option_3_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_3_1")) return false;
    PgGeneratedParser.boolean_literal(builder_, level_ + 1);
    return true;
  }

  // FORMAT (TEXT | XML | JSON | YAML)
  private static boolean explain_option_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_4")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Unlike the other options, FORMAT requires its value. "FORMAT" alone fails and is rolled
    // back, which lets explain_option report no match.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FORMAT);
    result_ = result_ && explain_option_4_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // (TEXT | XML | JSON | YAML)
  private static boolean explain_option_4_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_4_1")) return false;
    return explain_option_4_1_0(builder_, level_ + 1);
  }

  // TEXT | XML | JSON | YAML
  private static boolean explain_option_4_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_option_4_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TEXT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_XML);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_JSON);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_YAML);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ANALYZE | VERBOSE
  static boolean explain_simple_option(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_simple_option")) return false;
    // Peeks for either keyword before opening a marker, so any other token fails cheaply.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ANALYZE)
        && !SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_VERBOSE)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ANALYZE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VERBOSE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // EXPLAIN (explain_statement_1_0_0 | explain_statement_1_0_1)? explain_target
  public static boolean explain_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_EXPLAIN)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_EXPLAIN);
    result_ = result_ && explain_statement_1(builder_, level_ + 1);
    // Pins right after the optional option group, which always succeeds. Any input starting with
    // EXPLAIN therefore produces a PG_EXPLAIN_STATEMENT node, even when explain_target fails.
    pinned_ = result_;
    result_ = result_ && explain_target(builder_, level_ + 1);
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ == null || last_.getStartOffset() != start_ || !PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_EXPLAIN_STATEMENT)) {
      if (!result_ && !pinned_) {
        marker_.rollbackTo();
      } else {
        marker_.done(PgTypes.PG_EXPLAIN_STATEMENT);
      }
    } else {
      marker_.drop();
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (explain_statement_1_0_0 | explain_statement_1_0_1)?
  private static boolean explain_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_statement_1")) return false;
    // The result is ignored because a failed option group has already rolled back. Absent options
    // leave the position on the token after EXPLAIN.
    explain_statement_1_0(builder_, level_ + 1);
    return true;
  }

  // explain_statement_1_0_0 | explain_statement_1_0_1
  private static boolean explain_statement_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "explain_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The first form is tried before the second. If both fail, the rollback below restores the
    // position for the optional wrapper.
    result_ = explain_statement_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = explain_statement_1_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

}
