package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

public class PgDdlParsing {

  public static boolean alter_text_search_parser_statement(PsiBuilder builder_, int level_) {
    // Beyond the allowed nesting depth this fails without consuming input.
    if (!recursion_guard_(builder_, level_, "alter_text_search_parser_statement")) return false;
    // Cheap first-token check, so no marker or error section is opened for input that cannot start
    // this statement.
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    // The start offset is kept so the latest finished node can be checked for starting exactly
    // here.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    // This section must be closed by the exitErrorRecordingSection call below, with the same level
    // and name, on every path. The early returns above happen before it is entered, so they need
    // no exit.
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_TEXT);
    // This rule and alter_text_search_template_statement both pin on ALTER TEXT. Whichever a
    // caller tries first takes every ALTER TEXT input.
    pinned_ = result_; // pin = ALTER TEXT
    // At this point pinned_ equals result_, so testing result_ first behaves the same as the
    // pinned_ form used on the following lines.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_SEARCH));
    // pinned_ comes first and result_ last, so after the pin each later part is still attempted
    // after an earlier one failed. This lets the parser resynchronise on later tokens instead of
    // stopping at the first gap.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_PARSER)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_PARSER_REFERENCE)) && result_;
    // rename_to_clause is the one required tail not wrapped in report_error_. Its failure only
    // turns result_ false, while the node is still closed because the rule is already pinned.
    result_ = pinned_ && rename_to_clause(builder_, level_ + 1) && result_;
    // The latest finished node is consulted only on success. On failure last_ stays null and the
    // marker is rolled back or closed.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // Drop the new marker when a node of this statement type (or one that extends it) was just
    // finished at the same start offset. Otherwise the same text would be wrapped in a second,
    // identical node.
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_TEXT_SEARCH_PARSER_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ALTER_TEXT_SEARCH_PARSER_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // Returns true once pinned, even if later parts failed. The caller then treats the statement
    // as claimed and does not try other alternatives on this input.
    return result_ || pinned_;
  }


  public static boolean alter_text_search_template_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_text_search_template_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_TEXT);
    pinned_ = result_; // pin = ALTER TEXT
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_SEARCH));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_TEMPLATE)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_TEMPLATE_REFERENCE)) && result_;
    result_ = pinned_ && rename_to_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_TEXT_SEARCH_TEMPLATE_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ALTER_TEXT_SEARCH_TEMPLATE_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean alter_trigger_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_trigger_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_TRIGGER);
    pinned_ = result_; // pin = ALTER TRIGGER
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_ON)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE)) && result_;
    result_ = pinned_ && rename_to_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_TRIGGER_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ALTER_TRIGGER_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  public static boolean alter_type_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_type_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_TYPE);
    pinned_ = result_; // pin = ALTER TYPE
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE));
    result_ = pinned_ && alter_type_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_TYPE_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ALTER_TYPE_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // rename_to_clause | owner_to_clause | SET SCHEMA schema
  private static boolean alter_type_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_type_statement_3")) return false;
    // Thin wrapper: it adds only a recursion-depth check before the actual choice.
    return alter_type_statement_3_0(builder_, level_ + 1);
  }

  // rename_to_clause | owner_to_clause | SET SCHEMA schema
  private static boolean alter_type_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_type_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Ordered choice: the first alternative that matches wins, and later ones are not tried. If
    // none matches, the rollback below restores the position.
    result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_type_statement_3_0_2(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // SET SCHEMA schema
  private static boolean alter_type_statement_3_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_type_statement_3_0_2")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_SET);
    result_ = result_ && consumeToken(builder_, PG_SCHEMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE);
    // SET SCHEMA without a schema reference is rolled back entirely, so neither keyword is left
    // consumed.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  public static boolean alter_user_mapping_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_mapping_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_USER);
    // Both this rule and alter_user_statement pin on ALTER USER. The order in which a caller tries
    // them decides which one claims ALTER USER MAPPING text.
    pinned_ = result_; // pin = ALTER USER
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_MAPPING));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_FOR)) && result_;
    result_ = pinned_ && report_error_(builder_, user_spec(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_SERVER)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_SERVER_REFERENCE)) && result_;
    result_ = pinned_ && options_clause(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_USER_MAPPING_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ALTER_USER_MAPPING_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /**
   * Consumes exactly one option and builds no node of its own. It returns false with the position
   * unchanged when no option matches.
   */
  static boolean alter_user_option(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_option")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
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
    // The multi-token options are tried after all single keywords. Each one rolls back its own
    // partial match, so a lone CONNECTION or VALID leaves no tokens consumed.
    if (!result_) result_ = alter_user_option_12(builder_, level_ + 1);
    if (!result_) result_ = alter_user_option_13(builder_, level_ + 1);
    if (!result_) result_ = alter_user_option_14(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // CONNECTION LIMIT number
  private static boolean alter_user_option_12(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_option_12")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_CONNECTION);
    result_ = result_ && consumeToken(builder_, PG_LIMIT);
    // CONNECTION LIMIT requires a number. If it is missing, both keywords are given back.
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ ENCRYPTED | UNENCRYPTED ] PASSWORD string
  private static boolean alter_user_option_13(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_option_13")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // This optional prefix always succeeds, so PASSWORD followed by a string decides whether the
    // option matches. For example, ENCRYPTED PASSWORD 'x' and PASSWORD 'x' both match.
    result_ = alter_user_option_13_0(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, PG_PASSWORD);
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // [ ENCRYPTED | UNENCRYPTED ]
  private static boolean alter_user_option_13_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_option_13_0")) return false;
    // The result is ignored on purpose: the ENCRYPTED/UNENCRYPTED prefix is optional, and only the
    // recursion guard can make this rule fail.
    alter_user_option_13_0_0(builder_, level_ + 1);
    return true;
  }

  // ENCRYPTED | UNENCRYPTED
  private static boolean alter_user_option_13_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_option_13_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_ENCRYPTED);
    if (!result_) result_ = consumeToken(builder_, PG_UNENCRYPTED);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // VALID UNTIL string
  private static boolean alter_user_option_14(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_option_14")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_VALID);
    result_ = result_ && consumeToken(builder_, PG_UNTIL);
    // VALID UNTIL takes a string literal. Without one, the option is rolled back.
    result_ = result_ && parseString(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  public static boolean alter_user_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_statement")) return false;
    if (!nextTokenIs(builder_, PG_ALTER)) return false;
    boolean result_ = false, pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_ALTER);
    result_ = result_ && consumeToken(builder_, PG_USER);
    pinned_ = result_; // pin = ALTER USER
    result_ = result_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE));
    // Exactly one of the four alter-user actions must follow the user reference. Their order
    // matters because the first match wins.
    result_ = pinned_ && alter_user_statement_3(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_USER_STATEMENT)) marker_.drop();
    else if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ALTER_USER_STATEMENT);
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // alter_user_statement_3_0_0 | rename_to_clause | alter_user_statement_3_0_2 | alter_user_statement_3_0_3
  private static boolean alter_user_statement_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_statement_3")) return false;
    // Thin wrapper: it adds only a recursion-depth check before the actual choice.
    return alter_user_statement_3_0(builder_, level_ + 1);
  }

  // alter_user_statement_3_0_0 | rename_to_clause | alter_user_statement_3_0_2 | alter_user_statement_3_0_3
  private static boolean alter_user_statement_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "alter_user_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // Alternatives are tried in the order listed in the grammar comment above. A later one is
    // reached only if every earlier one fails and rolls back.
    result_ = alter_user_statement_3_0_0(builder_, level_ + 1);
    if (!result_) result_ = rename_to_clause(builder_, level_ + 1);
    if (!result_) result_ = alter_user_statement_3_0_2(builder_, level_ + 1);
    if (!result_) result_ = alter_user_statement_3_0_3(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }


}
