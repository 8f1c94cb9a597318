package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;

public class TsqlDdlParsing {

  // (COMMA queue_activation_option)*
  private static boolean queue_option_2_2_0_1_1(PsiBuilder builder_, int level_) {
    // recursion_guard_ makes a rule fail once level_ is too deep. Every rule checks it before
    // consuming, and each nested call passes level_ + 1.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "queue_option_2_2_0_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!queue_option_2_2_0_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Stop when an iteration succeeded without advancing the offset; otherwise an element that
      // matches empty input would loop forever. The guard call reports that case.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "queue_option_2_2_0_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA queue_activation_option
  private static boolean queue_option_2_2_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "queue_option_2_2_0_1_1_0")) return false;
    return queue_option_2_2_0_1_1_0_0(builder_, level_ + 1);
  }

  // COMMA queue_activation_option
  private static boolean queue_option_2_2_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "queue_option_2_2_0_1_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && queue_activation_option(builder_, level_ + 1);
    // The rollback undoes the comma when no activation option follows, so the loop ends and the
    // comma is left for the caller.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_POISON_MESSAGE_HANDLING TSQL_LEFT_PAREN (TSQL_STATUS TSQL_OP_EQ on_off)? TSQL_RIGHT_PAREN
  private static boolean queue_option_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "queue_option_3")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_POISON_MESSAGE_HANDLING);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
    // The STATUS = on_off part is optional, so an empty "POISON_MESSAGE_HANDLING ( )" is accepted.
    result_ = result_ && queue_option_3_2(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (TSQL_STATUS TSQL_OP_EQ on_off)?
  private static boolean queue_option_3_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "queue_option_3_2")) return false;
    // The result is ignored. The inner rule rolls itself back, so this always succeeds and
    // consumes nothing when STATUS = on_off is absent or incomplete.
    queue_option_3_2_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_STATUS TSQL_OP_EQ on_off
  private static boolean queue_option_3_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "queue_option_3_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STATUS);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // TSQL_WITH queue_option (COMMA queue_option)*
  static boolean queue_with_options_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "queue_with_options_clause")) return false;
    // The rule fails here, before any marker or error section is created, when the next token is
    // not WITH.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The enter and exit calls must pair up; every path from here reaches the
    // exitErrorRecordingSection call below.
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    pinned_ = result_;
    // report_error_ records an error at this point when the first queue_option is missing; its
    // result still feeds result_.
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, queue_option(builder_, level_ + 1));
    // pinned_ is tested before result_, so the comma loop still runs after WITH even when the
    // first queue_option failed. For example, after "WITH" followed directly by a comma, the
    // comma-separated options are still parsed. result_ goes last so its false value cannot skip
    // the loop.
    result_ = pinned_ && queue_with_options_clause_2(builder_, level_ + 1) && result_;
    // Once WITH is consumed the marker is dropped, not rolled back, so partially parsed input
    // stays in the tree. A rollback happens only when WITH itself was not consumed.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returning true when pinned tells the caller that the clause was recognised, even with errors
    // inside it, so the caller does not retry other rules over the same tokens.
    return result_ || pinned_;
  }

  // (COMMA queue_option)*
  private static boolean queue_with_options_clause_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "queue_with_options_clause_2")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!queue_with_options_clause_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Same no-progress stop as in the other repetition loops; it keeps an empty queue_option
      // match from looping.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "queue_with_options_clause_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA queue_option
  private static boolean queue_with_options_clause_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "queue_with_options_clause_2_0")) return false;
    return queue_with_options_clause_2_0_0(builder_, level_ + 1);
  }

  // COMMA queue_option
  private static boolean queue_with_options_clause_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "queue_with_options_clause_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && queue_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // number TSQL_TO number
  static boolean range(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "range")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TO);
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    // Both numbers and TO are required. On any failure the rollback also restores the first
    // number, so "1 TO" consumes nothing.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // TSQL_REBUILD (TSQL_PARTITION TSQL_OP_EQ (TSQL_ALL index_with_options_clause? | number rebuild_single_partition?) | index_with_options_clause?)
  static boolean rebuild_index_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rebuild_index_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_REBUILD)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_REBUILD);
    pinned_ = result_;
    // The second alternative is optional and returns true, so after REBUILD this succeeds unless
    // the recursion guard trips. If PARTITION = is not followed by ALL or a number, the first
    // alternative rolls back and the PARTITION tokens stay unconsumed.
    result_ = result_ && rebuild_index_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // TSQL_PARTITION TSQL_OP_EQ (TSQL_ALL index_with_options_clause? | number rebuild_single_partition?) | index_with_options_clause?
  private static boolean rebuild_index_clause_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rebuild_index_clause_1")) return false;
    return rebuild_index_clause_1_0(builder_, level_ + 1);
  }

  // TSQL_PARTITION TSQL_OP_EQ (TSQL_ALL index_with_options_clause? | number rebuild_single_partition?) | index_with_options_clause?
  private static boolean rebuild_index_clause_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rebuild_index_clause_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = rebuild_index_clause_1_0_0(builder_, level_ + 1);
    // This alternative is tried only after the PARTITION branch has fully rolled back, and it
    // succeeds even when it matches nothing.
    if (!result_) result_ = rebuild_index_clause_1_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_PARTITION TSQL_OP_EQ (TSQL_ALL index_with_options_clause? | number rebuild_single_partition?)
  private static boolean rebuild_index_clause_1_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rebuild_index_clause_1_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PARTITION);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && rebuild_index_clause_1_0_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_ALL index_with_options_clause? | number rebuild_single_partition?
  private static boolean rebuild_index_clause_1_0_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rebuild_index_clause_1_0_0_2")) return false;
    return rebuild_index_clause_1_0_0_2_0(builder_, level_ + 1);
  }

  // TSQL_ALL index_with_options_clause? | number rebuild_single_partition?
  private static boolean rebuild_index_clause_1_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rebuild_index_clause_1_0_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // ALL is tried first. A number is tried only when ALL is absent, and an ALL branch that fails
    // leaves nothing consumed.
    result_ = rebuild_index_clause_1_0_0_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = rebuild_index_clause_1_0_0_2_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_ALL index_with_options_clause?
  private static boolean rebuild_index_clause_1_0_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rebuild_index_clause_1_0_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALL);
    result_ = result_ && rebuild_index_clause_1_0_0_2_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // index_with_options_clause?
  private static boolean rebuild_index_clause_1_0_0_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rebuild_index_clause_1_0_0_2_0_0_1")) return false;
    index_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // number rebuild_single_partition?
  private static boolean rebuild_index_clause_1_0_0_2_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rebuild_index_clause_1_0_0_2_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    // Only the number is required. If the WITH list after it does not fully parse, it is rolled
    // back and left for the caller.
    result_ = result_ && rebuild_index_clause_1_0_0_2_0_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // rebuild_single_partition?
  private static boolean rebuild_index_clause_1_0_0_2_0_1_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rebuild_index_clause_1_0_0_2_0_1_1")) return false;
    rebuild_single_partition(builder_, level_ + 1);
    return true;
  }

  // index_with_options_clause?
  private static boolean rebuild_index_clause_1_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rebuild_index_clause_1_0_1")) return false;
    index_with_options_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // TSQL_WITH TSQL_LEFT_PAREN single_partition_rebuild_index_option (COMMA single_partition_rebuild_index_option)* TSQL_RIGHT_PAREN
  static boolean rebuild_single_partition(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rebuild_single_partition")) return false;
    // The rule fails before creating a marker when the next token is not WITH. The rule is not
    // pinned, so any later failure rolls back to before WITH.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
    // At least one option is required inside the parentheses, and the loop below adds any further
    // comma-separated ones.
    result_ = result_ && single_partition_rebuild_index_option(builder_, level_ + 1);
    result_ = result_ && rebuild_single_partition_3(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (COMMA single_partition_rebuild_index_option)*
  private static boolean rebuild_single_partition_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rebuild_single_partition_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!rebuild_single_partition_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Same no-progress stop; it ends the option list when an iteration consumed nothing.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "rebuild_single_partition_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // COMMA single_partition_rebuild_index_option
  private static boolean rebuild_single_partition_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rebuild_single_partition_3_0")) return false;
    return rebuild_single_partition_3_0_0(builder_, level_ + 1);
  }

  // COMMA single_partition_rebuild_index_option
  private static boolean rebuild_single_partition_3_0_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rebuild_single_partition_3_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
    result_ = result_ && single_partition_rebuild_index_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // type_element column_option*
  static boolean regular_column_tail(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "regular_column_tail")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // type_element is required. If it fails, nothing is consumed and the column options are never
    // tried.
    result_ = type_element(builder_, level_ + 1);
    result_ = result_ && regular_column_tail_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // column_option*
  private static boolean regular_column_tail_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "regular_column_tail_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!column_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Same no-progress stop; zero column options is a valid result.
      if (offset_ == next_offset_) {
        TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "regular_column_tail_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /* ********************************************************** */
  // (TSQL_PAD_INDEX (TSQL_OP_EQ on_off)?)
  //   | (TSQL_FILLFACTOR TSQL_OP_EQ number)
  //   | (TSQL_SORT_IN_TEMPDB with an optional setting)
  //   | further index options
  //   | data_compression_option
  public static boolean relational_index_option(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "relational_index_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The alternatives are tried in order and the first match wins. Order matters wherever two
    // alternatives start with the same token, and data_compression_option is tried last.
    result_ = relational_index_option_0(builder_, level_ + 1);
    if (!result_) result_ = relational_index_option_1(builder_, level_ + 1);
    if (!result_) result_ = relational_index_option_2(builder_, level_ + 1);
    if (!result_) result_ = relational_index_option_3(builder_, level_ + 1);
    if (!result_) result_ = relational_index_option_4(builder_, level_ + 1);
    if (!result_) result_ = relational_index_option_5(builder_, level_ + 1);
    if (!result_) result_ = relational_index_option_6(builder_, level_ + 1);
    if (!result_) result_ = relational_index_option_7(builder_, level_ + 1);
    if (!result_) result_ = relational_index_option_8(builder_, level_ + 1);
    if (!result_) result_ = relational_index_option_9(builder_, level_ + 1);
    if (!result_) result_ = data_compression_option(builder_, level_ + 1);
    // Only a successful match becomes a TSQL_RELATIONAL_INDEX_OPTION node. On failure the marker
    // is rolled back, so no empty node is left in the tree.
    if (result_) {
      marker_.done(TsqlTypes.TSQL_RELATIONAL_INDEX_OPTION);
    }
    else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // TSQL_PAD_INDEX (TSQL_OP_EQ on_off)?
  private static boolean relational_index_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "relational_index_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PAD_INDEX);
    // PAD_INDEX alone is accepted. In "PAD_INDEX =" without on_off, only the "=" is rolled back,
    // so PAD_INDEX is consumed and the "=" is left for the caller.
    result_ = result_ && relational_index_option_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (TSQL_OP_EQ on_off)?
  private static boolean relational_index_option_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "relational_index_option_0_1")) return false;
    relational_index_option_0_1_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_OP_EQ on_off
  private static boolean relational_index_option_0_1_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "relational_index_option_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    result_ = result_ && on_off(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_FILLFACTOR TSQL_OP_EQ number
  private static boolean relational_index_option_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "relational_index_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FILLFACTOR);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
    // FILLFACTOR needs both = and a number. If either is missing, all consumed tokens are rolled
    // back and the next alternative is tried.
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // TSQL_SORT_IN_TEMPDB with an optional setting
  private static boolean relational_index_option_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "relational_index_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SORT_IN_TEMPDB);
    result_ = result_ && relational_index_option_2_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // optional setting after TSQL_SORT_IN_TEMPDB
  private static boolean relational_index_option_2_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "relational_index_option_2_1")) return false;
    // The result is ignored, so SORT_IN_TEMPDB is accepted without a setting after it.
    relational_index_option_2_1_0(builder_, level_ + 1);
    return true;
  }

}
