package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_INDEX_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE;

// SQL Server parser rules for statements and clauses such as GET CONVERSATION GROUP, KILL,
// MIRROR TO and MOVE CONVERSATION, together with small helper rules for file, filegroup,
// index and identifier references.
public class TsqlOtherParsing {
  // file_or_filegroup_or_page
  static boolean file_or_filegroup_or_page(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "file_or_filegroup_or_page")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The PAGE = string form is tried first and file_or_filegroup only when it fails. If neither
    // matches, the outer marker rolls back so the caller sees nothing consumed.
    result_ = file_or_filegroup_or_page_0(builder_, level_ + 1);
    if (!result_) result_ = file_or_filegroup(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_PAGE TSQL_OP_EQ string
  private static boolean file_or_filegroup_or_page_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "file_or_filegroup_or_page_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // All three parts must match. A PAGE without "= string" is rolled back whole, so the filegroup
    // alternative starts again from the same token.
    result_ = consumeToken(builder_, TSQL_PAGE);
    result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_FILEGROUP_REFERENCE | number
  static boolean filegroup_name_or_id(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "filegroup_name_or_id")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // A name is tried before a number, so a filegroup given by id reaches parseNumber only after
    // the reference fails.
    result_ = parseReference(builder_, level_ + 1, Extra.TSQL_FILEGROUP_REFERENCE);
    if (!result_) result_ = parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_GET TSQL_CONVERSATION TSQL_GROUP expression TSQL_FROM TSQL_QUEUE_REFERENCE
  public static boolean get_conversation_group_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "get_conversation_group_statement")) return false;
    // Cheap lookahead: without a leading GET no marker or error section is opened.
    if (!nextTokenIs(builder_, TSQL_GET)) return false;
    boolean result_ = false, pinned_ = false;
    // The offset is taken before marking, so the check below can tell whether a nested rule
    // already closed a node starting at this same spot.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_GET);
    result_ = result_ && consumeToken(builder_, TSQL_CONVERSATION);
    // Pinned after CONVERSATION. From here on the rule returns true even when later parts fail, so
    // callers stop trying other alternatives and errors land inside this statement.
    pinned_ = result_; // pin = 2
    // report_error_ records a missing GROUP but lets the remaining parts still be parsed.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_GROUP));
    // The parse call sits before "&& result_" so it still runs after an earlier part failed, as
    // long as the rule is pinned.
    result_ = pinned_ && report_error_(builder_, parseSimpleExpression(builder_, level_ + 1, 0)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_FROM)) && result_;
    result_ = pinned_ && parseReference(builder_, level_ + 1, Extra.TSQL_QUEUE_REFERENCE) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If a node of this type, or one extending it, already starts at the same offset, no second
    // wrapper is added around it.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_GET_CONVERSATION_GROUP_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_GET_CONVERSATION_GROUP_STATEMENT);
    }
    // Error recovery for the section uses the pin state, so a pinned failure can skip ahead
    // instead of failing the caller.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // True for a full match and also for a pinned partial one.
    return result_ || pinned_;
  }

  // TSQL_GET_TRANSMISSION_STATUS TSQL_LEFT_PAREN SQL_VARIABLE_REFERENCE TSQL_RIGHT_PAREN
  public static boolean get_transmission_status_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "get_transmission_status_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_GET_TRANSMISSION_STATUS)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_GET_TRANSMISSION_STATUS);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    // Pinned after the opening parenthesis. A missing variable or closing parenthesis then gives
    // an error inside this node, not a rollback.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_VARIABLE_REFERENCE));
    result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_GET_TRANSMISSION_STATUS_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_GET_TRANSMISSION_STATUS_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ident_token_or_variable_0 | ident_token
  static boolean ident_token_or_variable(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "ident_token_or_variable")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The variable form is tried first and a plain identifier second.
    result_ = ident_token_or_variable_0(builder_, level_ + 1);
    if (!result_) result_ = consumeIdentifier(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // & '@' SQL_VARIABLE_REFERENCE
  private static boolean ident_token_or_variable_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "ident_token_or_variable_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The '@' check is a lookahead, so the variable reference is attempted only when '@' comes
    // next.
    result_ = ident_token_or_variable_0_0(builder_, level_ + 1);
    result_ = result_ && parseReference(builder_, level_ + 1, SQL_VARIABLE_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // & '@'
  private static boolean ident_token_or_variable_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "ident_token_or_variable_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
    result_ = consumeToken(builder_, "@");
    // Always rolled back, so the lookahead consumes nothing whatever it finds; only its boolean
    // result survives.
    marker_.rollbackTo();
    result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
    return result_;
  }

  // SQL_INDEX_REFERENCE | number
  static boolean index_name_or_id(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "index_name_or_id")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // Same order as for filegroups: an index name first, then a numeric id.
    result_ = parseReference(builder_, level_ + 1, SQL_INDEX_REFERENCE);
    if (!result_) result_ = parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_KILL
  //                ( TSQL_QUERY TSQL_NOTIFICATION TSQL_SUBSCRIPTION ( TSQL_ALL | expression ) )
  //                | ( TSQL_STATS TSQL_JOB number )
  //                | ( expression kill_statement_1_0_2_1? )
  public static boolean kill_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_KILL)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_KILL);
    result_ = result_ && kill_statement_1(builder_, level_ + 1);
    // With pin = 2 and only one part after KILL, pinned_ always equals result_. A KILL whose body
    // matches no form is rolled back and returns false, unlike the other pinned statements here.
    pinned_ = result_; // pin = 2
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_KILL_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_KILL_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // ( TSQL_QUERY TSQL_NOTIFICATION TSQL_SUBSCRIPTION ( TSQL_ALL | expression ) ) | ( TSQL_STATS TSQL_JOB number ) | ( expression kill_statement_1_0_2_1? )
  private static boolean kill_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1")) return false;
    return kill_statement_1_0(builder_, level_ + 1);
  }

  // ( TSQL_QUERY TSQL_NOTIFICATION TSQL_SUBSCRIPTION ( TSQL_ALL | expression ) ) | ( TSQL_STATS TSQL_JOB number ) | ( expression kill_statement_1_0_2_1? )
  private static boolean kill_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The keyword-led forms come first, and the general expression form is the last fallback.
    result_ = kill_statement_1_0_0(builder_, level_ + 1);
    if (!result_) result_ = kill_statement_1_0_1(builder_, level_ + 1);
    if (!result_) result_ = kill_statement_1_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_QUERY TSQL_NOTIFICATION TSQL_SUBSCRIPTION ( TSQL_ALL | expression )
  private static boolean kill_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_QUERY);
    result_ = result_ && consumeToken(builder_, TSQL_NOTIFICATION);
    result_ = result_ && consumeToken(builder_, TSQL_SUBSCRIPTION);
    result_ = result_ && kill_statement_1_0_0_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ( TSQL_ALL | expression )
  private static boolean kill_statement_1_0_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0_0_3")) return false;
    return kill_statement_1_0_0_3_0(builder_, level_ + 1);
  }

  // TSQL_ALL | expression
  private static boolean kill_statement_1_0_0_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0_0_3_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // ALL is checked before a general expression.
    result_ = consumeToken(builder_, TSQL_ALL);
    if (!result_) result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_STATS TSQL_JOB number
  private static boolean kill_statement_1_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0_1")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_STATS);
    result_ = result_ && consumeToken(builder_, TSQL_JOB);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // expression kill_statement_1_0_2_1?
  private static boolean kill_statement_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0_2")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    // The expression may be followed by WITH STATUSONLY. An incomplete suffix rolls back only
    // itself and the expression is kept.
    result_ = parseSimpleExpression(builder_, level_ + 1, 0);
    result_ = result_ && kill_statement_1_0_2_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // kill_statement_1_0_2_1_0?
  private static boolean kill_statement_1_0_2_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0_2_1")) return false;
    // The result is ignored because the WITH STATUSONLY suffix is optional, so this always
    // succeeds.
    kill_statement_1_0_2_1_0(builder_, level_ + 1);
    return true;
  }

  // TSQL_WITH TSQL_STATUSONLY
  private static boolean kill_statement_1_0_2_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "kill_statement_1_0_2_1_0")) return false;
    boolean result_ = false;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_WITH);
    // WITH not followed by STATUSONLY is rolled back, leaving WITH for whatever follows the KILL
    // statement.
    result_ = result_ && consumeToken(builder_, TSQL_STATUSONLY);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // TSQL_MIRROR TSQL_TO backup_device_list
  public static boolean mirror_to_clause(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "mirror_to_clause")) return false;
    if (!nextTokenIs(builder_, TSQL_MIRROR)) return false;
    boolean result_ = false, pinned_ = false;
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_MIRROR);
    // Pin = 1: once MIRROR is seen the clause is always closed as TSQL_MIRROR_TO_CLAUSE, even if
    // TO or the device list is missing. No start offset is kept, so the marker is never dropped in
    // favour of a nested node.
    pinned_ = result_; // pin = 1
    result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_TO));
    result_ = pinned_ && backup_device_list(builder_, level_ + 1) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_MIRROR_TO_CLAUSE);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // TSQL_MOVE TSQL_CONVERSATION SQL_VARIABLE_REFERENCE TSQL_TO SQL_VARIABLE_REFERENCE
  public static boolean move_conversation_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "move_conversation_statement")) return false;
    if (!nextTokenIs(builder_, TSQL_MOVE)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, TSQL_MOVE);
    result_ = result_ && consumeToken(builder_, TSQL_CONVERSATION);
    // Pinned after MOVE CONVERSATION. A missing first variable or TO is reported, and parsing goes
    // on to the target variable.
    pinned_ = result_; // pin = 2
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_VARIABLE_REFERENCE));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_TO)) && result_;
    result_ = pinned_ && parseReference(builder_, level_ + 1, SQL_VARIABLE_REFERENCE) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_MOVE_CONVERSATION_STATEMENT)) {
      marker_.drop();
    } else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.done(TSQL_MOVE_CONVERSATION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

}
