package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.consumeToken;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.empty_element_parsed_guard_;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.enterErrorRecordingSection;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.exitErrorRecordingSection;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.nextTokenIs;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.parseReference;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.parseString;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.recursion_guard_;
import static com.intellij.sql.dialects.SqlGeneratedParserUtil.report_error_;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

public class PgDdlParsing {
  /**
   * compiled from {@code CREATE (temporary_or_temp? SEQUENCE) sequence_reference sequence_option*}
   */
  public static boolean create_sequence_statement(PsiBuilder builder_, int level_) {
    // Refuses to parse once the nesting level passes the recursion limit, so deeply nested input
    // fails here instead of overflowing the stack.
    if (!recursion_guard_(builder_, level_, "create_sequence_statement")) return false;
    // Cheap look-ahead: without a leading CREATE this rule cannot match, so it returns before
    // creating a marker.
    if (!nextTokenIs(builder_, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // Start offset used below to tell whether the last finished node begins exactly where this
    // statement begins.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CREATE);
    result_ = result_ && create_sequence_statement_1(builder_, level_ + 1);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SEQUENCE_REFERENCE);
    // Pin point: once CREATE, the SEQUENCE keyword and the reference have matched, the rule is
    // committed. Later failures still build the node and make the method return true, so
    // create_statement tries no other alternative.
    pinned_ = result_; // pin = 3
    result_ = result_ && create_sequence_statement_3(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If the node just completed starts at the same offset and its type already extends this
    // statement type, wrapping it again would only add a redundant parent of the same kind.
    if (
      last_ != null  &&
      last_.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last_.getTokenType(), PG_CREATE_SEQUENCE_STATEMENT)
    ) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Nothing matched up to the pin, so all consumed tokens are given back and the caller's next
      // alternative starts from the same position.
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_SEQUENCE_STATEMENT);
    }
    // Closes the error section opened above. When pinned, this is where a partial match gets its
    // errors reported and recovered.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * compiled from {@code (temporary_or_temp? SEQUENCE)}
   */
  private static boolean create_sequence_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_sequence_statement_1")) return false;
    return create_sequence_statement_1_0(builder_, level_ + 1);
  }

  /**
   * compiled from {@code temporary_or_temp? SEQUENCE}
   */
  private static boolean create_sequence_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_sequence_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = create_sequence_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_SEQUENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code temporary_or_temp?}
   */
  private static boolean create_sequence_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_sequence_statement_1_0_0")) return false;
    // Optional element: the result is ignored so that a missing TEMPORARY or TEMP never fails the
    // sequence.
    temporary_or_temp(builder_, level_ + 1);
    return true;
  }

  /**
   * compiled from {@code sequence_option*}
   */
  private static boolean create_sequence_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_sequence_statement_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!sequence_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // A sequence_option that succeeds without consuming input would loop forever. The guard
      // reports it and stops the repetition.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "create_sequence_statement_3");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero or more options is always a match, so this returns true even on an empty list.
    return true;
  }

  /**
   * compiled from {@code CREATE SERVER server_reference (TYPE string)? (VERSION string)? FOREIGN DATA WRAPPER foreign_data_wrapper_reference simple_options_clause?}
   */
  public static boolean create_server_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_server_statement")) return false;
    if (!nextTokenIs(builder_, PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_CREATE);
    result_ = result_ && consumeToken(builder_, PG_SERVER);
    result_ = result_ && parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_SERVER_REFERENCE);
    // Committed after CREATE SERVER and the server reference, for example "CREATE SERVER s"
    // followed by garbage still yields a server statement with errors.
    pinned_ = result_; // pin = 3
    result_ = result_ && report_error_(builder_, create_server_statement_3(builder_, level_ + 1));
    // Operand order matters: pinned_ is tested first and result_ last, so every remaining element
    // is still attempted after an earlier one failed. Each missing piece gets its own error and
    // parsing keeps moving through FOREIGN DATA WRAPPER.
    result_ = pinned_ && report_error_(builder_, create_server_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_FOREIGN)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_DATA)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_WRAPPER)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_FOREIGN_DATA_WRAPPER_REFERENCE)) && result_;
    // Not wrapped in report_error_ because the optional clause always returns true and has nothing
    // to report.
    result_ = pinned_ && create_server_statement_9(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (
      last_ != null  &&
      last_.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last_.getTokenType(), PG_CREATE_SERVER_STATEMENT)
    ) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_CREATE_SERVER_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * compiled from {@code (TYPE string)?}
   */
  private static boolean create_server_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_server_statement_3")) return false;
    // Optional group: a missing or incomplete TYPE clause is rolled back inside and never fails
    // the statement.
    create_server_statement_3_0(builder_, level_ + 1);
    return true;
  }

  /**
   * compiled from {@code TYPE string}
   */
  private static boolean create_server_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_server_statement_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TYPE);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code (VERSION string)?}
   */
  private static boolean create_server_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_server_statement_4")) return false;
    create_server_statement_4_0(builder_, level_ + 1);
    return true;
  }

  /**
   * compiled from {@code VERSION string}
   */
  private static boolean create_server_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_server_statement_4_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_VERSION);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code simple_options_clause?}
   */
  private static boolean create_server_statement_9(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_server_statement_9")) return false;
    simple_options_clause(builder_, level_ + 1);
    return true;
  }

  /**
   * Tries each CREATE statement alternative in turn.
   */
  public static boolean create_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_statement")) return false;
    // Fast rejection: only input starting with COPY or CREATE can reach any alternative, so no
    // marker is made otherwise.
    if (!nextTokenIs(builder_, PG_COPY) && !nextTokenIs(builder_, PG_CREATE)) return false;
    boolean result_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    // The order of alternatives is significant. The first one returning true wins, and a pinned
    // alternative returns true even for broken input, so an earlier alternative that pins on a
    // shared prefix shadows every later one.
    result_ = create_aggregate_statement(builder_, level_ + 1);
    if (!result_) result_ = create_cast_statement(builder_, level_ + 1);
    if (!result_) result_ = create_constraint_trigger_statement(builder_, level_ + 1);
    if (!result_) result_ = create_conversion_statement(builder_, level_ + 1);
    if (!result_) result_ = create_database_statement(builder_, level_ + 1);
    if (!result_) result_ = create_domain_statement(builder_, level_ + 1);
    if (!result_) result_ = create_foreign_data_wrapper_statement(builder_, level_ + 1);
    if (!result_) result_ = PgPlParsing.create_function_statement(builder_, level_ + 1);
    if (!result_) result_ = create_group_statement(builder_, level_ + 1);
    if (!result_) result_ = create_index_statement(builder_, level_ + 1);
    if (!result_) result_ = create_language_statement(builder_, level_ + 1);
    if (!result_) result_ = create_operator_statement(builder_, level_ + 1);
    if (!result_) result_ = create_operator_class_statement(builder_, level_ + 1);
    if (!result_) result_ = create_operator_family_statement(builder_, level_ + 1);
    if (!result_) result_ = create_role_statement(builder_, level_ + 1);
    if (!result_) result_ = create_rule_statement(builder_, level_ + 1);
    if (!result_) result_ = create_schema_statement(builder_, level_ + 1);
    if (!result_) result_ = create_sequence_statement(builder_, level_ + 1);
    if (!result_) result_ = create_server_statement(builder_, level_ + 1);
    if (!result_) result_ = create_table_statement(builder_, level_ + 1);
    if (!result_) result_ = create_tablespace_statement(builder_, level_ + 1);
    if (!result_) result_ = create_text_search_configuration_statement(builder_, level_ + 1);
    if (!result_) result_ = create_text_search_dictionary_statement(builder_, level_ + 1);
    if (!result_) result_ = create_text_search_parser_statement(builder_, level_ + 1);
    if (!result_) result_ = create_text_search_template_statement(builder_, level_ + 1);
    if (!result_) result_ = create_trigger_statement(builder_, level_ + 1);
    if (!result_) result_ = create_type_statement(builder_, level_ + 1);
    if (!result_) result_ = create_user_statement(builder_, level_ + 1);
    if (!result_) result_ = create_user_mapping_statement(builder_, level_ + 1);
    if (!result_) result_ = create_view_statement(builder_, level_ + 1);
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (
      last_ != null  &&
      last_.getStartOffset() == start_ &&
      PgGeneratedParser.type_extends_(last_.getTokenType(), PG_CREATE_STATEMENT)
    ) {
      marker_.drop();
    }
    else {
      // This rule has no pin, so it either wraps a successful alternative or rolls back completely
      // and reports no match.
      if (result_) {
        marker_.done(PG_CREATE_STATEMENT);
      }
      else {
        marker_.rollbackTo();
      }
    }
    return result_;
  }

  /**
   * compiled from {@code AS query_expression}
   */
  static boolean create_table_as_select_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_as_select_clause")) return false;
    // Look-ahead on AS avoids making a marker when the clause is absent.
    if (!nextTokenIs(builder_, PG_AS)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_AS);
    // Pin on AS: once AS is seen, a missing or broken query still makes this return true with an
    // error instead of letting the caller backtrack.
    pinned_ = result_; // pin = 1
    result_ = result_ && PgDmlParsing.query_expression(builder_, level_ + 1);
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // The marker is only dropped, never completed: this clause creates no node of its own, and
      // the query node attaches to the caller's node.
      marker_.drop();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * WITHOUT OIDS | WITH OIDS | WITH LEFT_PAREN alter_table_parameter opt_value (COMMA alter_table_parameter opt_value)* RIGHT_PAREN
   * | ON COMMIT (PRESERVE ROWS | DELETE ROWS | DROP) | TABLESPACE tablespace_reference
   */
  static boolean create_table_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Each alternative rolls back its own tokens on failure, so "WITH (" first fails WITH OIDS, is
    // restored, and then matches the parenthesised parameter list.
    result_ = create_table_option_0(builder_, level_ + 1);
    if (!result_) result_ = create_table_option_1(builder_, level_ + 1);
    if (!result_) result_ = create_table_option_2(builder_, level_ + 1);
    if (!result_) result_ = create_table_option_3(builder_, level_ + 1);
    if (!result_) result_ = create_table_option_4(builder_, level_ + 1);
    // No alternative matched; the rollback leaves the input untouched for the caller's loop or
    // error handling.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code WITHOUT OIDS}
   */
  private static boolean create_table_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_WITHOUT);
    result_ = result_ && consumeToken(builder_, PG_OIDS);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code WITH OIDS}
   */
  private static boolean create_table_option_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_WITH);
    result_ = result_ && consumeToken(builder_, PG_OIDS);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code WITH LEFT_PAREN alter_table_parameter opt_value (COMMA alter_table_parameter opt_value)* RIGHT_PAREN}
   */
  private static boolean create_table_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // No pin in this branch: an unclosed or malformed list rolls back the whole WITH option,
    // including the consumed WITH and LEFT_PAREN.
    result_ = consumeToken(builder_, PG_WITH);
    result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
    result_ = result_ && alter_table_parameter(builder_, level_ + 1);
    result_ = result_ && opt_value(builder_, level_ + 1);
    // The first parameter is mandatory; only the following ones come through the comma loop, so
    // "WITH ()" does not match.
    result_ = result_ && create_table_option_2_4(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code (COMMA alter_table_parameter opt_value)*}
   */
  private static boolean create_table_option_2_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_2_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!create_table_option_2_4_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Same guard as the option loop: stops if an iteration consumed nothing.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "create_table_option_2_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /**
   * compiled from {@code COMMA alter_table_parameter opt_value}
   */
  private static boolean create_table_option_2_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_2_4_0")) return false;
    // Pass-through wrapper with the same grammar as the method it calls; the result is returned
    // unchanged.
    return create_table_option_2_4_0_0(builder_, level_ + 1);
  }

  /**
   * compiled from {@code COMMA alter_table_parameter opt_value}
   */
  private static boolean create_table_option_2_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_2_4_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Without a leading COMMA the iteration fails and rolls back, which ends the list.
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && alter_table_parameter(builder_, level_ + 1);
    result_ = result_ && opt_value(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code ON COMMIT (PRESERVE ROWS | DELETE ROWS | DROP)}
   */
  private static boolean create_table_option_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_3")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ON);
    result_ = result_ && consumeToken(builder_, PG_COMMIT);
    result_ = result_ && create_table_option_3_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code (PRESERVE ROWS | DELETE ROWS | DROP)}
   */
  private static boolean create_table_option_3_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_3_2")) return false;
    return create_table_option_3_2_0(builder_, level_ + 1);
  }

  /**
   * compiled from {@code (PRESERVE ROWS | DELETE ROWS | DROP)}
   */
  private static boolean create_table_option_3_2_0(PsiBuilder builder_, int level_) {
    // Alternatives are tried in order, and a half-matched PRESERVE or DELETE is rolled back before
    // the next one is tried.
    if (!recursion_guard_(builder_, level_, "create_table_option_3_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = create_table_option_3_2_0_0(builder_, level_ + 1);
    if (!result_) result_ = create_table_option_3_2_0_1(builder_, level_ + 1);
    // DROP is a single keyword and needs no sub-marker of its own.
    if (!result_) result_ = consumeToken(builder_, PG_DROP);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code PRESERVE ROWS}
   */
  private static boolean create_table_option_3_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_3_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_PRESERVE);
    result_ = result_ && consumeToken(builder_, PG_ROWS);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code DELETE ROWS}
   */
  private static boolean create_table_option_3_2_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_3_2_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_DELETE);
    result_ = result_ && consumeToken(builder_, PG_ROWS);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * compiled from {@code TABLESPACE tablespace_reference}
   */
  private static boolean create_table_option_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "create_table_option_4")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TABLESPACE);
    // The tablespace name is parsed as a reference of SQL_TABLESPACE_REFERENCE type; if it is
    // missing, the TABLESPACE keyword is given back as well.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }
}
