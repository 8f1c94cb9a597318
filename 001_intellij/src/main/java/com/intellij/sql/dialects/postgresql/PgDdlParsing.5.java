package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

public class PgDdlParsing {

  // ALTER LARGE OBJECT loid owner_to_clause
  public static boolean alter_large_object_statement(PsiBuilder builder_, int level_) {
    // The depth check fails once nesting passes the builder's limit. Every nested call passes
    // level_+1, so level_ counts rule depth and not tokens.
    if (!recursion_guard_(builder_, level_, "alter_large_object_statement")) return false;
    // Cheap check on the first token before a marker is created or an error section is opened.
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_LARGE);
    // The rule pins after ALTER LARGE. From then on it always closes its node and returns true,
    // even if OBJECT, the number or the owner clause is missing.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_OBJECT));
    // The parse call is the left operand, so it runs even after an earlier part failed. Parsing
    // goes on past an error once the rule is pinned, and result_ only records that something was
    // missing.
    result_ = pinned_ && report_error_(builder_, parseNumber(builder_, level_+1)) && result_;
    result_ = pinned_ && owner_to_clause(builder_, level_+1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // Skip wrapping when the last finished node already starts here and has this statement type or
    // a subtype, so the same span is not wrapped twice in identical nodes.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_LARGE_OBJECT_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Roll back only when nothing was pinned, so a plain ALTER that is not followed by LARGE
      // leaves the input unconsumed for other rules.
      marker_.rollbackTo();
    }
    else {marker_.done(PG_ALTER_LARGE_OBJECT_STATEMENT);
    }
    // Every path that reached enterErrorRecordingSection must pass through here with the same
    // section name and level, because the early returns above happen before the section is
    // entered.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned but broken statement still counts as success, so the caller does not backtrack over
    // the keywords already consumed.
    return result_ || pinned_;
  }

  // ALTER OPERATOR CLASS sql_op_class USING index_method action
  public static boolean alter_operator_class_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_class_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_OPERATOR);
    // This pins after ALTER OPERATOR, the same prefix that alter_operator_family_statement and
    // alter_operator_statement use. Once that prefix matches, this rule returns true even when
    // CLASS does not follow.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_CLASS));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_+1, PostgresqlElementTypes.Extra.PG_OPERATOR_CLASS_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_USING)) && result_;
    result_ = pinned_ && report_error_(builder_, index_method(builder_, level_+1)) && result_;
    result_ = pinned_ && alter_operator_class_statement_6(builder_, level_+1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_OPERATOR_CLASS_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {marker_.done(PG_ALTER_OPERATOR_CLASS_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // rename_to_clause | owner_to_clause
  private static boolean alter_operator_class_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_class_statement_6")) return false;
    return alter_operator_class_statement_6_0(builder_, level_+1);
  }

  // rename_to_clause | owner_to_clause
  private static boolean alter_operator_class_statement_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_class_statement_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = rename_to_clause(builder_, level_+1);
    if (!result_) result_ = owner_to_clause(builder_, level_+1);
    // When neither clause matches, the rollback restores the position, so no partial rename or
    // owner tokens stay consumed.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ALTER OPERATOR FAMILY sql_op_family USING index_method action
  public static boolean alter_operator_family_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_OPERATOR);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_FAMILY));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_+1, PostgresqlElementTypes.Extra.PG_OPERATOR_FAMILY_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_USING)) && result_;
    result_ = pinned_ && report_error_(builder_, index_method(builder_, level_+1)) && result_;
    result_ = pinned_ && alter_operator_family_statement_6(builder_, level_+1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_OPERATOR_FAMILY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {marker_.done(PG_ALTER_OPERATOR_FAMILY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // alter_operator_family_statement_6_0
  private static boolean alter_operator_family_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6")) return false;
    return alter_operator_family_statement_6_0(builder_, level_+1);
  }

  // alter_operator_family_statement_6_0_0 |
  //                                 alter_operator_family_statement_6_0_1 |
  //                                 rename_to_clause |
  //                                 owner_to_clause
  private static boolean alter_operator_family_statement_6_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The alternatives are tried in order and the first one that succeeds wins. Each failed branch
    // rolls back its own tokens, so the next branch starts at the same offset.
    result_ = alter_operator_family_statement_6_0_0(builder_, level_+1);
    if (!result_) result_ = alter_operator_family_statement_6_0_1(builder_, level_+1);
    if (!result_) result_ = rename_to_clause(builder_, level_+1);
    if (!result_) result_ = owner_to_clause(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ADD operator_or_function alter_operator_family_statement_6_0_0_2
  private static boolean alter_operator_family_statement_6_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ADD);
    result_ = result_ && operator_or_function(builder_, level_+1);
    result_ = result_ && alter_operator_family_statement_6_0_0_2(builder_, level_+1);
    // If ADD matched but no operator or function followed, ADD is given back, so the DROP, rename
    // and owner alternatives still see it.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // alter_operator_family_statement_6_0_0_2_0*
  private static boolean alter_operator_family_statement_6_0_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_0_2")) return false;
    int offset_ =  builder_.getCurrentOffset();
    // Zero or more ", item" repetitions follow, so a single item with no comma is accepted.
    while (alter_operator_family_statement_6_0_0_2_0(builder_, level_+1)) {
      int next_offset_ = builder_.getCurrentOffset();
      // Stop when an iteration succeeded without consuming anything. Otherwise the loop would spin
      // forever at the same offset. For example, if the offset is 40 before and after an
      // iteration, the guard reports it and the loop ends.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_operator_family_statement_6_0_0_2");
        break;
      }
      offset_ = next_offset_;
    }
    // Always true, because the repetition may be empty.
    return true;
  }

  // alter_operator_family_statement_6_0_0_2_0_0
  private static boolean alter_operator_family_statement_6_0_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_0_2_0")) return false;
    return alter_operator_family_statement_6_0_0_2_0_0(builder_, level_+1);
  }

  // ',' operator_or_function
  private static boolean alter_operator_family_statement_6_0_0_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_0_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && operator_or_function(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // DROP operator_or_function_drop alter_operator_family_statement_6_0_1_2
  private static boolean alter_operator_family_statement_6_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_1")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && operator_or_function_drop(builder_, level_+1);
    result_ = result_ && alter_operator_family_statement_6_0_1_2(builder_, level_+1);
    // If DROP matched but nothing droppable followed, DROP is rolled back so that the later
    // alternatives can run.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // alter_operator_family_statement_6_0_1_2_0*
  private static boolean alter_operator_family_statement_6_0_1_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_1_2")) return false;
    int offset_ =  builder_.getCurrentOffset();
    while (alter_operator_family_statement_6_0_1_2_0(builder_, level_+1)) {
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "alter_operator_family_statement_6_0_1_2");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // alter_operator_family_statement_6_0_1_2_0_0
  private static boolean alter_operator_family_statement_6_0_1_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_1_2_0")) return false;
    return alter_operator_family_statement_6_0_1_2_0_0(builder_, level_+1);
  }

  // ',' operator_or_function_drop
  private static boolean alter_operator_family_statement_6_0_1_2_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_family_statement_6_0_1_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && operator_or_function_drop(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // ALTER OPERATOR reference '(' operator_param_prototype ',' operator_param_prototype ')' owner_to_clause
  public static boolean alter_operator_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_operator_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_OPERATOR);
    pinned_ = result_;
    // Unlike the later parts, this one is skipped once result_ is false. At this point that only
    // happens if OPERATOR was missing, and then pinned_ is false too.
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_+1, SqlCompositeElementTypes.SQL_OPERATOR_REFERENCE));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_LEFT_PAREN)) && result_;
    result_ = pinned_ && report_error_(builder_, operator_param_prototype(builder_, level_+1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_COMMA)) && result_;
    result_ = pinned_ && report_error_(builder_, operator_param_prototype(builder_, level_+1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_RIGHT_PAREN)) && result_;
    // The owner clause is not wrapped in report_error_, so the call itself handles any error
    // report for a missing OWNER TO.
    result_ = pinned_ && owner_to_clause(builder_, level_+1) && result_;
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PG_ALTER_OPERATOR_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {marker_.done(PG_ALTER_OPERATOR_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // alter_option_action? identifier string?
  static boolean alter_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The action keyword is optional and alter_option_0 always returns true, so whether the option
    // matches depends only on the identifier.
    result_ = alter_option_0(builder_, level_+1);
    result_ = result_ && consumeIdentifier(builder_, level_+1);
    result_ = result_ && alter_option_2(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // alter_option_action?
  private static boolean alter_option_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_option_0")) return false;
    // The result is ignored on purpose: a missing ADD, SET or DROP is allowed, and no token is
    // consumed in that case.
    alter_option_action(builder_, level_+1);
    return true;
  }

  // string?
  private static boolean alter_option_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_option_2")) return false;
    // Optional string value. A missing string leaves the position unchanged and still counts as a
    // match.
    parseString(builder_, level_+1);
    return true;
  }

  // ADD | SET | DROP
  static boolean alter_option_action(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_option_action")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ADD);
    if (!result_) result_ = consumeToken(builder_, PG_SET);
    if (!result_) result_ = consumeToken(builder_, PG_DROP);
    // All three branches consume one token or nothing, so the rollback only drops the unused
    // marker position.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SUPERUSER | NOSUPERUSER | CREATEDB | NOCREATEDB | CREATEROLE | NOCREATEROLE |
  //                                CREATEUSER | NOCREATEUSER | INHERIT | NOINHERIT | LOGIN | NOLOGIN |
  //                                alter_role_option_12 |
  //                                alter_role_option_13 |
  //                                alter_role_option_14
  static boolean alter_role_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Each keyword is a separate token type, so the order of these single-token alternatives does
    // not change what matches. Only the multi-token alternatives at the end can consume more than
    // one token.
    result_ = consumeToken(builder_, PG_SUPERUSER);
    if (!result_) result_ = consumeToken(builder_, PG_NOSUPERUSER);
    if (!result_) result_ = consumeToken(builder_, PG_CREATEDB);
    if (!result_) result_ = consumeToken(builder_, PG_NOCREATEDB);
    if (!result_) result_ = consumeToken(builder_, PG_CREATEROLE);
    if (!result_) result_ = consumeToken(builder_, PG_NOCREATEROLE);
    if (!result_) result_ = consumeToken(builder_, PG_CREATEUSER);
    if (!result_) result_ = consumeToken(builder_, PG_NOCREATEUSER);
    if (!result_) result_ = consumeToken(builder_, PG_INHERIT);
    if (!result_) result_ = consumeToken(builder_, PG_NOINHERIT);
    if (!result_) result_ = consumeToken(builder_, PG_LOGIN);
    if (!result_) result_ = consumeToken(builder_, PG_NOLOGIN);
    if (!result_) result_ = alter_role_option_12(builder_, level_+1);
    if (!result_) result_ = alter_role_option_13(builder_, level_+1);
    if (!result_) result_ = alter_role_option_14(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CONNECTION LIMIT number
  private static boolean alter_role_option_12(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_role_option_12")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Either all three parts match or CONNECTION and LIMIT are given back. A limit with no number
    // therefore never leaves a half-consumed option.
    result_ = consumeToken(builder_, PG_CONNECTION);
    result_ = result_ && consumeToken(builder_, PG_LIMIT);
    result_ = result_ && parseNumber(builder_, level_+1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

}
