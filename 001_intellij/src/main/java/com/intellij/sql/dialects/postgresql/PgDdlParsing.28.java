package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_CONFIGURATION_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_DICTIONARY_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_PARSER_REFERENCE;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.PG_TEXT_SEARCH_TEMPLATE_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TABLE_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE;

/**
 * Statement rules for PostgreSQL DROP of tablespaces, text search objects and triggers. Every rule
 * starts with DROP, pins after the object keywords, and then always builds its statement node, so
 * partial input still yields a node.
 */
public class PgDdlParsing {

  // PG_DROP PG_TABLESPACE [if_exists_clause] tablespace_reference
  public static boolean drop_tablespace_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_tablespace_statement")) return false;
    // Returns false before any marker is made or token consumed when the next token is not DROP.
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_, pinned_;
    // The start offset is kept to find a nested node that begins at the same place as this
    // statement.
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_TABLESPACE);
    pinned_ = result_;
    // The optional clause always yields true once past the recursion guard, so report_error_ only
    // matters when that guard fails.
    result_ = result_ && report_error_(builder_, drop_tablespace_statement_2(builder_, level_ + 1));
    // pinned_ comes before && so the reference is still parsed after a failed earlier step, as
    // long as the keywords matched. result_ is last, so an earlier failure stays recorded.
    result_ = pinned_ && parseReference(builder_, level_ + 1, SQL_TABLESPACE_REFERENCE) && result_;
    LighterASTNode last = result_ ? builder_.getLatestDoneMarker() : null;
    // If the node completed last starts where this rule started and its type extends this
    // statement type, it already covers the same text. Dropping the outer marker avoids wrapping
    // it in a second node of the same kind.
    if (last != null && last.getStartOffset() == start_ && type_extends_(last.getTokenType(), PG_DROP_TABLESPACE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Rollback happens only when the keywords before the pin did not all match. The tokens are
      // then given back, so another DROP rule can try the same input.
      marker_.rollbackTo();
    }
    else {
      // Once pinned, the node is completed even if the reference was missing. "DROP TABLESPACE;"
      // still becomes a DROP TABLESPACE statement with an error inside.
      marker_.done(PG_DROP_TABLESPACE_STATEMENT);
    }
    // The error section opened above is closed on every path past the guards, and its outcome
    // replaces result_.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // After the pin this returns true even on failure, so the caller takes the statement as
    // matched and tries no other alternative.
    return result_ || pinned_;
  }

  // if_exists_clause
  private static boolean drop_tablespace_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_tablespace_statement_2")) return false;
    // The outcome is ignored because IF EXISTS is optional and its absence is no error.
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // PG_DROP (PG_TEXT PG_SEARCH PG_CONFIGURATION) [if_exists_clause] configuration_reference [cascade_restrict]
  public static boolean drop_text_search_configuration_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_configuration_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_, pinned_;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    // The three words count as one step, so the pin is set only when all of them match. DROP alone
    // never pins this rule.
    result_ = result_ && drop_text_search_configuration_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_text_search_configuration_statement_2(builder_, level_ + 1));
    // The reference is wrapped in report_error_ but the trailing CASCADE/RESTRICT is not, since
    // that optional step cannot fail past its guard.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_CONFIGURATION_REFERENCE)) && result_;
    // The reference's result is still combined here, so a missing name makes the rule fail without
    // skipping the optional tail.
    result_ = pinned_ && drop_text_search_configuration_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last = result_ ? builder_.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ && type_extends_(last.getTokenType(), PG_DROP_TEXT_SEARCH_CONFIGURATION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_TEXT_SEARCH_CONFIGURATION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_TEXT PG_SEARCH PG_CONFIGURATION
  private static boolean drop_text_search_configuration_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_configuration_statement_1")) return false;
    // This single-step wrapper still checks the depth guard before delegating.
    return drop_text_search_configuration_statement_1_0(builder_, level_ + 1);
  }

  // PG_TEXT PG_SEARCH PG_CONFIGURATION
  private static boolean drop_text_search_configuration_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_configuration_statement_1_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TEXT);
    result_ = result_ && consumeToken(builder_, PG_SEARCH);
    result_ = result_ && consumeToken(builder_, PG_CONFIGURATION);
    // A partial match is undone as a whole. Given "DROP TEXT SEARCH PARSER p", this rule consumes
    // TEXT and SEARCH, fails on CONFIGURATION and rolls both back. The parser rule then sees TEXT
    // again.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // if_exists_clause
  private static boolean drop_text_search_configuration_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_configuration_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // cascade_restrict
  private static boolean drop_text_search_configuration_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_configuration_statement_4")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // PG_DROP (PG_TEXT PG_SEARCH PG_DICTIONARY) [if_exists_clause] dictionary_reference [cascade_restrict]
  public static boolean drop_text_search_dictionary_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_dictionary_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_, pinned_;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    // Same three-word pin as for configurations, ending in DICTIONARY.
    result_ = result_ && drop_text_search_dictionary_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_text_search_dictionary_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_DICTIONARY_REFERENCE)) && result_;
    result_ = pinned_ && drop_text_search_dictionary_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last = result_ ? builder_.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ && type_extends_(last.getTokenType(), PG_DROP_TEXT_SEARCH_DICTIONARY_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_TEXT_SEARCH_DICTIONARY_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_TEXT PG_SEARCH PG_DICTIONARY
  private static boolean drop_text_search_dictionary_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_dictionary_statement_1")) return false;
    return drop_text_search_dictionary_statement_1_0(builder_, level_ + 1);
  }

  // PG_TEXT PG_SEARCH PG_DICTIONARY
  private static boolean drop_text_search_dictionary_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_dictionary_statement_1_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TEXT);
    result_ = result_ && consumeToken(builder_, PG_SEARCH);
    result_ = result_ && consumeToken(builder_, PG_DICTIONARY);
    // Rolls back TEXT and SEARCH when the third word is not DICTIONARY, so the other text search
    // rules can match.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // if_exists_clause
  private static boolean drop_text_search_dictionary_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_dictionary_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // cascade_restrict
  private static boolean drop_text_search_dictionary_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_dictionary_statement_4")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // PG_DROP (PG_TEXT PG_SEARCH PG_PARSER) [if_exists_clause] parser_reference [cascade_restrict]
  public static boolean drop_text_search_parser_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_parser_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_, pinned_;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    // Same three-word pin, ending in PARSER.
    result_ = result_ && drop_text_search_parser_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_text_search_parser_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_PARSER_REFERENCE)) && result_;
    result_ = pinned_ && drop_text_search_parser_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last = result_ ? builder_.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ && type_extends_(last.getTokenType(), PG_DROP_TEXT_SEARCH_PARSER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_TEXT_SEARCH_PARSER_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_TEXT PG_SEARCH PG_PARSER
  private static boolean drop_text_search_parser_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_parser_statement_1")) return false;
    return drop_text_search_parser_statement_1_0(builder_, level_ + 1);
  }

  // PG_TEXT PG_SEARCH PG_PARSER
  private static boolean drop_text_search_parser_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_parser_statement_1_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TEXT);
    result_ = result_ && consumeToken(builder_, PG_SEARCH);
    result_ = result_ && consumeToken(builder_, PG_PARSER);
    // Rolls back a partial TEXT SEARCH so the input is left as it was for the other rules.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // if_exists_clause
  private static boolean drop_text_search_parser_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_parser_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // cascade_restrict
  private static boolean drop_text_search_parser_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_parser_statement_4")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // PG_DROP (PG_TEXT PG_SEARCH PG_TEMPLATE) [if_exists_clause] template_reference [cascade_restrict]
  public static boolean drop_text_search_template_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_template_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_, pinned_;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    // Same three-word pin, ending in TEMPLATE.
    result_ = result_ && drop_text_search_template_statement_1(builder_, level_ + 1);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_text_search_template_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_TEMPLATE_REFERENCE)) && result_;
    result_ = pinned_ && drop_text_search_template_statement_4(builder_, level_ + 1) && result_;
    LighterASTNode last = result_ ? builder_.getLatestDoneMarker() : null;
    if (last != null && last.getStartOffset() == start_ && type_extends_(last.getTokenType(), PG_DROP_TEXT_SEARCH_TEMPLATE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_TEXT_SEARCH_TEMPLATE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // PG_TEXT PG_SEARCH PG_TEMPLATE
  private static boolean drop_text_search_template_statement_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_template_statement_1")) return false;
    return drop_text_search_template_statement_1_0(builder_, level_ + 1);
  }

  // PG_TEXT PG_SEARCH PG_TEMPLATE
  private static boolean drop_text_search_template_statement_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_template_statement_1_0")) return false;
    boolean result_;
    Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_TEXT);
    result_ = result_ && consumeToken(builder_, PG_SEARCH);
    result_ = result_ && consumeToken(builder_, PG_TEMPLATE);
    // Rolls back a partial TEXT SEARCH so the input is left as it was for the other rules.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // if_exists_clause
  private static boolean drop_text_search_template_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_template_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // cascade_restrict
  private static boolean drop_text_search_template_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_text_search_template_statement_4")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  // PG_DROP PG_TRIGGER [if_exists_clause] trigger_reference PG_ON table_reference [cascade_restrict]
  public static boolean drop_trigger_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_trigger_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_, pinned_;
    int start_ = builder_.getCurrentOffset();
    Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_TRIGGER);
    // Pinned after DROP TRIGGER, so the rest is parsed with error recovery rather than given back.
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_trigger_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_TRIGGER_REFERENCE)) && result_;
    // ON is still consumed after a missing trigger name. In "DROP TRIGGER ON t", t is still parsed
    // as the table reference.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_ON)) && result_;
    // The table reference is required. If it is missing, the node is still completed but result_
    // is false.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE)) && result_;
    result_ = pinned_ && drop_trigger_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last = result_ ? builder_.getLatestDoneMarker() : null;
    // A node already completed at the same offset with a type extending DROP TRIGGER is kept as is
    // and not wrapped again.
    if (last != null && last.getStartOffset() == start_ && type_extends_(last.getTokenType(), PG_DROP_TRIGGER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_TRIGGER_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // if_exists_clause
  private static boolean drop_trigger_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_trigger_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  // cascade_restrict
  private static boolean drop_trigger_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_trigger_statement_6")) return false;
    // The result is ignored because CASCADE or RESTRICT is optional.
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

}
