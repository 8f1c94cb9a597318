package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.consumeToken;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.empty_element_parsed_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.enterErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.exitErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.nextTokenIs;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseReference;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.recursion_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.report_error_;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_ENDPOINT_REFERENCE;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_EVENT_SESSION_REFERENCE;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_LOGICAL_FILE_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CATALOG_REFERENCE;

public class TsqlDdlParsing {
  // ',' db_option_spec
  private static boolean alter_database_instruction_4_2_0_0(PsiBuilder builder_, int level_) {
    // When the depth guard refuses, the rule fails before any marker is opened, so there is
    // nothing to undo.
    if (!recursion_guard_(builder_, level_, "alter_database_instruction_4_2_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && db_option_spec(builder_, level_ + 1);
    // Rolling back also un-consumes the comma, so a comma with no option after it stays in the
    // stream for the caller.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [db_termination_option]
  private static boolean alter_database_instruction_4_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_instruction_4_3")) return false;
    // The result of the optional clause is ignored. A missing termination option is not an error.
    db_termination_option(builder_, level_ + 1);
    return true;
  }

  // ALTER DATABASE sql_catalog_reference alter_database_instruction
  public static boolean alter_database_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_database_statement")) return false;
    // This is a cheap lookahead. Without ALTER the rule cannot match, so no marker or error
    // section is opened.
    if (!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    // The start offset is kept so the check below can tell whether a nested node begins exactly
    // where this statement begins.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && consumeToken(builder_, TSQL_DATABASE);
    // Once ALTER DATABASE is consumed the statement is pinned. From here on, failures are recorded
    // as errors and the node is still closed, instead of the whole statement backtracking.
    pinned_ = result_;
    // report_error_ records a missing reference but passes its result through, so result_ may turn
    // false while parsing goes on.
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_CATALOG_REFERENCE));
    // The sub-rule call is placed before "&& result_" so it still runs after an earlier error.
    // Putting result_ first would skip the instruction and lose recovery for the rest of the
    // statement.
    result_ = pinned_ && alter_database_instruction(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If the latest finished node starts at the same offset and its type already extends the
    // statement type, that node stands as the statement and this marker is dropped, so there is no
    // second wrapper around it.
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(
      last_.getTokenType(), TSQL_ALTER_DATABASE_STATEMENT)
    ) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      // A pinned but broken statement is still closed as a statement node, with its errors inside
      // it.
      marker_.done(TSQL_ALTER_DATABASE_STATEMENT);
    }
    else {
      // This is only reached when ALTER DATABASE itself did not match. Everything consumed is
      // undone so other statement rules can try the same tokens.
      marker_.rollbackTo();
    }
    // Closing the section may change result_ after error recovery, so the returned value is taken
    // from it.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement reports success to its caller even when it has errors, so callers do not
    // try other alternatives over the same ALTER DATABASE text.
    return result_ || pinned_;
  }

  // ALTER ENDPOINT tsql_endpoint_reference [authorization_clause] endpoint_option*
  public static boolean alter_endpoint_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_endpoint_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && consumeToken(builder_, TSQL_ENDPOINT);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, TSQL_ENDPOINT_REFERENCE));
    // Each later part is parsed even when an earlier one failed, as in the database statement. The
    // authorization clause is optional, so its wrapper always returns true.
    result_ = pinned_ && report_error_(builder_, alter_endpoint_statement_3(builder_, level_ + 1)) && result_;
    result_ = pinned_ && alter_endpoint_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(
      last_.getTokenType(), TSQL_ALTER_ENDPOINT_STATEMENT)
    ) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TSQL_ALTER_ENDPOINT_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [authorization_clause]
  private static boolean alter_endpoint_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_endpoint_statement_3")) return false;
    authorization_clause(builder_, level_ + 1);
    return true;
  }

  // endpoint_option*
  private static boolean alter_endpoint_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_endpoint_statement_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      // Zero options are accepted. The loop stops at the first token that does not start an
      // option, and the rule still succeeds.
      if (!endpoint_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An option that succeeds without consuming input would repeat forever, so the guard records
      // it and the loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_endpoint_statement_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ALTER EVENT SESSION tsql_event_session_reference ON SERVER
  //     [ STATE '=' (START | STOP)
  //     | [ add_drop_event (',' add_drop_event)* | add_drop_event_target (',' add_drop_event_target)* ]
  //       [event_session_with_options_clause] ]
  public static boolean alter_event_session_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_ALTER);
    result_ = result_ && consumeToken(builder_, TSQL_EVENT);
    // The statement is pinned after ALTER EVENT, so a missing SESSION, reference, ON or SERVER is
    // reported rather than making the statement backtrack.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_SESSION));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, TSQL_EVENT_SESSION_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_ON)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_SERVER)) && result_;
    result_ = pinned_ && alter_event_session_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(
      last_.getTokenType(), TSQL_ALTER_EVENT_SESSION_STATEMENT)
    ) {
      marker_.drop();
    }
    else if (result_ || pinned_) {
      marker_.done(TSQL_ALTER_EVENT_SESSION_STATEMENT);
    }
    else {
      marker_.rollbackTo();
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // [ STATE '=' (START | STOP)
  //     | [ add_drop_event (',' add_drop_event)* | add_drop_event_target (',' add_drop_event_target)* ]
  //       [event_session_with_options_clause] ]
  private static boolean alter_event_session_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6")) return false;
    alter_event_session_statement_6_0(builder_, level_ + 1);
    return true;
  }

  // STATE '=' (START | STOP)
  //     | [ add_drop_event (',' add_drop_event)* | add_drop_event_target (',' add_drop_event_target)* ]
  //       [event_session_with_options_clause]
  private static boolean alter_event_session_statement_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_event_session_statement_6_0_0(builder_, level_ + 1);
    // The STATE form is tried first. If it fails, its marker has already rolled back, so the
    // second alternative starts at the same token. The second alternative has only optional parts
    // and always succeeds, possibly consuming nothing, so this choice never fails.
    if (!result_) result_ = alter_event_session_statement_6_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // STATE '=' (START | STOP)
  private static boolean alter_event_session_statement_6_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_STATE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && alter_event_session_statement_6_0_0_2(builder_, level_ + 1);
    // A STATE not followed by '=' and START or STOP is rolled back to before STATE. The other
    // alternative then starts from that token.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (START | STOP)
  private static boolean alter_event_session_statement_6_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0_0_2")) return false;
    return alter_event_session_statement_6_0_0_2_0(builder_, level_ + 1);
  }

  // START | STOP
  private static boolean alter_event_session_statement_6_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0_0_2_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_START);
    if (!result_) result_ = consumeToken(builder_, TSQL_STOP);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ add_drop_event (',' add_drop_event)* | add_drop_event_target (',' add_drop_event_target)* ]
  //     [event_session_with_options_clause]
  private static boolean alter_event_session_statement_6_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_event_session_statement_6_0_1_0(builder_, level_ + 1);
    // The event list is optional and its wrapper always returns true, so the WITH options clause
    // is still tried when no list is present.
    result_ = result_ && alter_event_session_statement_6_0_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ add_drop_event (',' add_drop_event)* | add_drop_event_target (',' add_drop_event_target)* ]
  private static boolean alter_event_session_statement_6_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0_1_0")) return false;
    alter_event_session_statement_6_0_1_0_0(builder_, level_ + 1);
    return true;
  }

  // add_drop_event (',' add_drop_event)* | add_drop_event_target (',' add_drop_event_target)*
  private static boolean alter_event_session_statement_6_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = alter_event_session_statement_6_0_1_0_0_0(builder_, level_ + 1);
    // Events and targets are not mixed in one list. Once add_drop_event matches, the comma loop
    // only accepts further events, and a ", target" is rolled back and left unconsumed.
    if (!result_) result_ = alter_event_session_statement_6_0_1_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // add_drop_event (',' add_drop_event)*
  private static boolean alter_event_session_statement_6_0_1_0_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0_1_0_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = add_drop_event(builder_, level_ + 1);
    result_ = result_ && alter_event_session_statement_6_0_1_0_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' add_drop_event)*
  private static boolean alter_event_session_statement_6_0_1_0_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0_1_0_0_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      // Each round needs a comma followed by an event. A comma with nothing valid after it is
      // rolled back, which ends the list.
      if (!alter_event_session_statement_6_0_1_0_0_0_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_event_session_statement_6_0_1_0_0_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' add_drop_event)
  private static boolean alter_event_session_statement_6_0_1_0_0_0_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0_1_0_0_0_1_0")) return false;
    return alter_event_session_statement_6_0_1_0_0_0_1_0_0(builder_, level_ + 1);
  }

  // ',' add_drop_event
  private static boolean alter_event_session_statement_6_0_1_0_0_0_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0_1_0_0_0_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && add_drop_event(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // add_drop_event_target (',' add_drop_event_target)*
  private static boolean alter_event_session_statement_6_0_1_0_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0_1_0_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = add_drop_event_target(builder_, level_ + 1);
    result_ = result_ && alter_event_session_statement_6_0_1_0_0_1_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' add_drop_event_target)*
  private static boolean alter_event_session_statement_6_0_1_0_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0_1_0_0_1_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!alter_event_session_statement_6_0_1_0_0_1_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_event_session_statement_6_0_1_0_0_1_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' add_drop_event_target)
  private static boolean alter_event_session_statement_6_0_1_0_0_1_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0_1_0_0_1_1_0")) return false;
    return alter_event_session_statement_6_0_1_0_0_1_1_0_0(builder_, level_ + 1);
  }

  // ',' add_drop_event_target
  private static boolean alter_event_session_statement_6_0_1_0_0_1_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0_1_0_0_1_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && add_drop_event_target(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [event_session_with_options_clause]
  private static boolean alter_event_session_statement_6_0_1_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_event_session_statement_6_0_1_1")) return false;
    event_session_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // NAME '=' tsql_logical_file_reference (',' filespec_alter_option)*
  public static boolean alter_filespec_definition(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_filespec_definition")) return false;
    // NAME is required as lookahead. This rule has no pin, so a later failure rolls back the whole
    // definition, including NAME '='.
    if (!nextTokenIs(builder_, TSQL_NAME)) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NAME);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseReference(builder_, level_ + 1, TSQL_LOGICAL_FILE_REFERENCE);
    result_ = result_ && alter_filespec_definition_3(builder_, level_ + 1);
    // The node is created only on a complete match. A partial match leaves no node and reports no
    // error from this rule.
    if (result_) marker_.done(TSQL_ALTER_FILESPEC_DEFINITION);
    else marker_.rollbackTo();
    return result_;
  }

  // (',' filespec_alter_option)*
  private static boolean alter_filespec_definition_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_filespec_definition_3")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      // Zero or more options may follow the reference, each introduced by its own comma.
      if (!alter_filespec_definition_3_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_filespec_definition_3");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (',' filespec_alter_option)
  private static boolean alter_filespec_definition_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_filespec_definition_3_0")) return false;
    return alter_filespec_definition_3_0_0(builder_, level_ + 1);
  }

  // ',' filespec_alter_option
  private static boolean alter_filespec_definition_3_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_filespec_definition_3_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // If the option after the comma fails, rollback returns the comma to the stream and the loop
    // ends.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && filespec_alter_option(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }
}
