package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Parsing rules for T-SQL DDL fragments. Each rule takes the builder and its nesting depth and
 * returns whether it matched. A rule that returns false has consumed nothing, because it either
 * rolls back its marker or fails before creating one. The initial values of result_ are always
 * overwritten, which is why the unused-assignment warning is suppressed.
 */
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlDdlParsing {


  /* ********************************************************** */
  // ENCRYPTION BY PASSWORD '=' <password>
  static boolean encryption_by_password_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "encryption_by_password_clause")) return false;
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_ENCRYPTION)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ENCRYPTION);
    pinned_ = result_; // pin = 1
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_BY));
    // From here on each step is gated on pinned_, not result_. Once ENCRYPTION is consumed, the
    // remaining parts are still attempted after an earlier one fails, so parsing continues past a
    // missing BY or '='.
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_PASSWORD)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1) && result_;
    // Rollback happens only when the leading keyword was absent. After the pin, the consumed
    // tokens stay in the tree even if later parts failed, so the reported errors sit at the right
    // place.
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    // The error section is closed after the marker is settled, and its return value replaces
    // result_. The method still reports success whenever the pin was reached.
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned rule counts as matched even when incomplete. Callers therefore cannot use the
    // return value to try another alternative once ENCRYPTION was seen.
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // HTTP '(' http_protocol_specific_arguments ')' | TCP '(' tcp_protocol_specific_arguments ')'
  static boolean endpoint_as_clause(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "endpoint_as_clause")) return false;
    // This checks the next token without consuming it. Anything other than HTTP or TCP fails at
    // once without creating a marker.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_HTTP) && !TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_TCP)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = endpoint_as_clause_0(builder_, level_ + 1);
    // TCP is tried only when the HTTP branch returned false. Because that branch is pinned on
    // HTTP, that happens only when HTTP was not the next token.
    if (!result_) result_ = endpoint_as_clause_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // HTTP '(' http_protocol_specific_arguments ')'
  private static boolean endpoint_as_clause_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "endpoint_as_clause_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_HTTP);
    pinned_ = result_; // pin = 1
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN)) ;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, http_protocol_specific_arguments(builder_, level_ + 1)) && result_;
    // The closing paren is not passed through report_error_, unlike the opening paren and the
    // arguments. A missing ')' only makes result_ false, and the pin still keeps the tokens.
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // TCP '(' tcp_protocol_specific_arguments ')'
  private static boolean endpoint_as_clause_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "endpoint_as_clause_1")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_TCP);
    pinned_ = result_; // pin = 1
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN)) ;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, tcp_protocol_specific_arguments(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // SOAP '(' soap_language_specific_arguments ')'
  //                    | TSQL
  //                    | SERVICE_BROKER '(' service_broker_language_specific_arguments ')'
  //                    | DATABASE_MIRRORING '(' database_mirroring_language_specific_arguments ')'
  static boolean endpoint_for_clause(PsiBuilder builder_, int level_) {
    // There is no next-token check here, so every alternative is attempted in turn. A plain TSQL
    // keyword is the only alternative without parentheses.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "endpoint_for_clause")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = endpoint_for_clause_0(builder_, level_ + 1);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_TSQL);
    if (!result_) result_ = endpoint_for_clause_2(builder_, level_ + 1);
    if (!result_) result_ = endpoint_for_clause_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // SOAP '(' soap_language_specific_arguments ')'
  private static boolean endpoint_for_clause_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "endpoint_for_clause_0")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SOAP);
    pinned_ = result_; // pin = 1
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN)) ;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, soap_language_specific_arguments(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // SERVICE_BROKER '(' service_broker_language_specific_arguments ')'
  private static boolean endpoint_for_clause_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "endpoint_for_clause_2")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_SERVICE_BROKER);
    pinned_ = result_; // pin = 1
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN)) ;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, service_broker_language_specific_arguments(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // DATABASE_MIRRORING '(' database_mirroring_language_specific_arguments ')'
  private static boolean endpoint_for_clause_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "endpoint_for_clause_3")) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DATABASE_MIRRORING);
    pinned_ = result_; // pin = 1
    result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN)) ;
    result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, database_mirroring_language_specific_arguments(builder_, level_ + 1)) && result_;
    result_ = pinned_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // STATE '=' ( STARTED | STOPPED | DISABLED )
  //   | AS ( HTTP '(' http_protocol_specific_arguments ')' | TCP '(' tcp_protocol_specific_arguments ')' )
  //   | FOR (SOAP '(' soap_language_specific_arguments ')'
  //            | TSQL
  //            | SERVICE_BROKER '(' service_broker_language_specific_arguments ')'
  //            | DATABASE_MIRRORING '(' database_mirroring_language_specific_arguments ')'
  //         )
  public static boolean endpoint_option(PsiBuilder builder_, int level_) {
    // The alternatives are tried in order: STATE, AS, FOR. Whichever matches is wrapped in a
    // single TSQL_ENDPOINT_OPTION node. On failure nothing is marked and nothing is consumed.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "endpoint_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = endpoint_option_0(builder_, level_ + 1);
    if (!result_) result_ = endpoint_option_1(builder_, level_ + 1);
    if (!result_) result_ = endpoint_option_2(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_ENDPOINT_OPTION);
    } else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // STATE '=' ( STARTED | STOPPED | DISABLED )
  private static boolean endpoint_option_0(PsiBuilder builder_, int level_) {
    // This branch is not pinned. "STATE =" without one of the three state keywords rolls back
    // completely, letting the next alternative try the same tokens.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "endpoint_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_STATE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    result_ = result_ && endpoint_option_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // STARTED | STOPPED | DISABLED
  private static boolean endpoint_option_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "endpoint_option_0_2")) return false;
    return endpoint_option_0_2_0(builder_, level_ + 1);
  }

  // STARTED | STOPPED | DISABLED
  private static boolean endpoint_option_0_2_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "endpoint_option_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_STARTED);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_STOPPED);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_DISABLED);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // AS ( HTTP '(' http_protocol_specific_arguments ')' | TCP '(' tcp_protocol_specific_arguments ')' )
  private static boolean endpoint_option_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "endpoint_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // If AS is present but followed by neither HTTP nor TCP, AS itself is rolled back too. Once
    // HTTP or TCP is consumed, the pinned clause returns true even when its body is broken.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_AS);
    result_ = result_ && endpoint_as_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // FOR (SOAP '(' soap_language_specific_arguments ')'
  //            | TSQL
  //            | SERVICE_BROKER '(' service_broker_language_specific_arguments ')'
  //            | DATABASE_MIRRORING '(' database_mirroring_language_specific_arguments ')'
  //         )
  private static boolean endpoint_option_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "endpoint_option_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_FOR);
    // FOR is kept only when one of the four language forms follows. Otherwise the whole branch
    // rolls back, including FOR.
    result_ = result_ && endpoint_for_clause(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  /* ********************************************************** */
  // ADD EVENT event_reference ( '(' [ set_clause ] [ action_clause ] [ where_clause ] ')' )?
  public static boolean event_definition(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "event_definition")) return false;
    // The check on ADD avoids creating a marker when the input cannot start an event definition.
    if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TSQL_ADD)) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_ADD);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_EVENT);
    // The event name is parsed as a reference of type TSQL_EVENT_REFERENCE rather than as a plain
    // identifier.
    result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_EVENT_REFERENCE);
    // The parenthesised part always succeeds, so a matched ADD EVENT reference is enough to
    // produce a TSQL_EVENT_DEFINITION node.
    result_ = result_ && event_definition_3(builder_, level_ + 1);
    if (result_) {
      marker_.done(TSQL_EVENT_DEFINITION);
    } else {
      marker_.rollbackTo();
    }
    return result_;
  }

  // ( '(' [ set_clause ] [ action_clause ] [ where_clause ] ')' )?
  private static boolean event_definition_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "event_definition_3")) return false;
    // The result is ignored on purpose to make the group optional. If '(' is present but the body
    // does not parse, the group rolls back, including '('. The definition then ends after the
    // reference and leaves '(' to the caller.
    event_definition_3_0(builder_, level_ + 1);
    return true;
  }

  // '(' [ set_clause ] [ action_clause ] [ where_clause ] ')'
  private static boolean event_definition_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "event_definition_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The three inner clauses may each be absent, but when present they must come in this order:
    // set, action, where. For example, "(WHERE ... ACTION ...)" fails the closing paren, and the
    // whole group is rolled back.
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && event_definition_3_0_1(builder_, level_ + 1);
    result_ = result_ && event_definition_3_0_2(builder_, level_ + 1);
    result_ = result_ && event_definition_3_0_3(builder_, level_ + 1);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_RIGHT_PAREN);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // [ set_clause ]
  private static boolean event_definition_3_0_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "event_definition_3_0_1")) return false;
    // This is optional, so a failing or absent SET clause never stops the following clauses.
    TsqlDmlParsing.set_clause(builder_, level_ + 1);
    return true;
  }

  // [ action_clause ]
  private static boolean event_definition_3_0_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "event_definition_3_0_2")) return false;
    action_clause(builder_, level_ + 1);
    return true;
  }

  // [ where_clause ]
  private static boolean event_definition_3_0_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "event_definition_3_0_3")) return false;
    TsqlDmlParsing.where_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // identifier
  static boolean event_group(PsiBuilder builder_, int level_) {
    // Unlike the other rules, this has no recursion guard. It only consumes one identifier one
    // level deeper.
    return TsqlGeneratedParserUtil.consumeIdentifier(builder_, level_ + 1);
  }

  /* ********************************************************** */
  // MAX_MEMORY '=' <number> ( KB | MB )?
  //                     | EVENT_RETENTION_MODE '=' <retention mode>
  //                     | ... (seven alternatives in all)
  static boolean event_session_option(PsiBuilder builder_, int level_) {
    // The seven alternatives are tried in order, and the first match wins. No node of its own is
    // created; the matched tokens are attached to whatever node the caller completes.
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "event_session_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = event_session_option_0(builder_, level_ + 1);
    if (!result_) result_ = event_session_option_1(builder_, level_ + 1);
    if (!result_) result_ = event_session_option_2(builder_, level_ + 1);
    if (!result_) result_ = event_session_option_3(builder_, level_ + 1);
    if (!result_) result_ = event_session_option_4(builder_, level_ + 1);
    if (!result_) result_ = event_session_option_5(builder_, level_ + 1);
    if (!result_) result_ = event_session_option_6(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // MAX_MEMORY '=' <number> ( KB | MB )?
  private static boolean event_session_option_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "event_session_option_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_MAX_MEMORY);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    // The number comes first and the unit is optional. "MAX_MEMORY = 4096 KB" consumes four
    // tokens, while "MAX_MEMORY = 4096" consumes three and still matches.
    result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
    result_ = result_ && event_session_option_0_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // ( KB | MB )?
  private static boolean event_session_option_0_3(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "event_session_option_0_3")) return false;
    // The result is ignored so that the unit is optional. When the next token is neither KB nor
    // MB, nothing is consumed and the option still succeeds.
    event_session_option_0_3_0(builder_, level_ + 1);
    return true;
  }

  // KB | MB
  private static boolean event_session_option_0_3_0(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "event_session_option_0_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_KB);
    if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_MB);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // EVENT_RETENTION_MODE '=' <retention mode>
  private static boolean event_session_option_1(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "event_session_option_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_EVENT_RETENTION_MODE);
    result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TSQL_OP_EQ);
    // No pin is used here. If the value after "EVENT_RETENTION_MODE =" fails, the keyword and '='
    // are rolled back as well, and the next alternative is tried from the same position.
    result_ = result_ && event_session_option_1_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    } else {
      marker_.drop();
    }
    return result_;
  }

  // <retention mode>
  private static boolean event_session_option_1_2(PsiBuilder builder_, int level_) {
    if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "event_session_option_1_2")) return false;
    // The result of the wrapped rule is returned unchanged, so this value part is required rather
    // than optional.
    return event_session_option_1_2_0(builder_, level_ + 1);
  }

}
