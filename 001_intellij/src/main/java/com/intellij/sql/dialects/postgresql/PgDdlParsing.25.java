package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;

public class PgDdlParsing {

  private static boolean drop_aggregate_statement_2(PsiBuilder builder_, int level_) {
    // recursion_guard_ fails the rule once the nesting level passes its limit. Each nested call
    // passes level_ + 1 so the depth is counted.
    if (!recursion_guard_(builder_, level_, "drop_aggregate_statement_2")) return false;
    // The optional clause may match nothing. Its result is ignored, and this helper returns true
    // unless the guard fails.
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_DROP PG_CAST [if_exists_clause] PG_LEFT_PAREN type_element PG_AS type_element PG_RIGHT_PAREN
  public static boolean drop_cast_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_cast_statement")) return false;
    // Checking for DROP before creating a marker or an error section keeps the cost low when the
    // next token is not DROP.
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int offset_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_CAST);
    // Once DROP and the second keyword have matched, the rule is committed. From here on a missing
    // element no longer rolls the input back, and the statement node is still built.
    pinned_ = result_;
    // This uses result_ && instead of pinned_ &&, which gives the same result because result_
    // equals pinned_ right after the pin.
    result_ = result_ && report_error_(builder_, drop_cast_statement_2(builder_, level_ + 1));
    // pinned_ is tested first and result_ last, so every later element is still tried after an
    // earlier one failed. For example, with DROP CAST ( int int ), the missing AS clears result_
    // but the second type_element and the closing paren are still consumed into this node.
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_LEFT_PAREN)) && result_;
    result_ = pinned_ && report_error_(builder_, type_element(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_AS)) && result_;
    result_ = pinned_ && report_error_(builder_, type_element(builder_, level_ + 1)) && result_;
    // The closing paren is the last element and is not wrapped in report_error_. Its failure only
    // clears result_.
    result_ = pinned_ && consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    // The latest completed node is only looked at after a full match. On a partial match the
    // marker is always closed below.
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If a completed node already starts at this statement's offset and its type extends
    // PG_DROP_CAST_STATEMENT, it already stands for the whole statement. The marker is dropped so
    // the same text is not wrapped twice.
    if (last_ != null && last_.getStartOffset() == offset_ && type_extends_(last_.getTokenType(), PG_DROP_CAST_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      // This branch also runs for a pinned but incomplete match, so a broken statement still gets
      // its own node.
      marker_.done(PG_DROP_CAST_STATEMENT);
    }
    // This closes the section opened above. Every path between the two must reach this line, which
    // is why there is no early return after the mark.
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned partial match counts as success, so callers do not try other alternatives over text
    // this rule has already claimed.
    return result_ || pinned_;
  }

  private static boolean drop_cast_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_cast_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_DROP PG_CONVERSION [if_exists_clause] conversion_reference
  public static boolean drop_conversion_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_conversion_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int offset_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_CONVERSION);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_conversion_statement_2(builder_, level_ + 1));
    // The conversion reference is the last element and is not wrapped in report_error_. A missing
    // name only clears result_.
    result_ = pinned_ && parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_CONVERSATION_REFERENCE) && result_;
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == offset_ && type_extends_(last_.getTokenType(), PG_DROP_CONVERSION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_CONVERSION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_conversion_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_conversion_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_DROP PG_DATABASE [if_exists_clause] catalog_reference
  public static boolean drop_database_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_database_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int offset_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_DATABASE);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_database_statement_2(builder_, level_ + 1));
    result_ = pinned_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE) && result_;
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == offset_ && type_extends_(last_.getTokenType(), PG_DROP_DATABASE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_DATABASE_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_database_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_database_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_DROP PG_DOMAIN [if_exists_clause] domain_reference (COMMA domain_reference)* cascade_restrict?
  public static boolean drop_domain_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_domain_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int offset_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_DOMAIN);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_domain_statement_2(builder_, level_ + 1));
    // The first domain name is required after the pin. Further names come from the comma loop
    // below.
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_DOMAIN_REFERENCE)) && result_;
    result_ = pinned_ && report_error_(builder_, drop_domain_statement_4(builder_, level_ + 1)) && result_;
    // cascade_restrict is optional, so this element never fails except through the recursion
    // guard.
    result_ = pinned_ && drop_domain_statement_5(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == offset_ && type_extends_(last_.getTokenType(), PG_DROP_DOMAIN_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_DOMAIN_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_domain_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_domain_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  private static boolean drop_domain_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_domain_statement_4")) return false;
    // The loop allows zero repetitions and returns true even when no comma follows the first name.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_domain_statement_4_0(builder_, level_ + 1)) break;
      final int next_offset_ = builder_.getCurrentOffset();
      // If an iteration reports success but consumes no input, the loop would never end. The guard
      // records it and the loop stops.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "drop_domain_statement_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean drop_domain_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_domain_statement_4_0")) return false;
    return drop_domain_statement_4_0_0(builder_, level_ + 1);
  }

  private static boolean drop_domain_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_domain_statement_4_0_0")) return false;
    boolean result_ = false;
    // The comma and the reference are matched as one unit under a single marker.
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_DOMAIN_REFERENCE);
    // If a comma is not followed by a domain reference, rollback un-consumes the comma. For input
    // like a, the trailing comma is left for the caller and the loop ends.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /**
   * Optional CASCADE or RESTRICT. It always returns true so a statement without one still matches.
   */
  private static boolean drop_domain_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_domain_statement_5")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_DROP PG_FOREIGN PG_DATA PG_WRAPPER [if_exists_clause] foreign_data_wrapper_reference cascade_restrict?
  public static boolean drop_foreign_data_wrapper_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_foreign_data_wrapper_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int offset_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_FOREIGN);
    // Here the pin falls after FOREIGN, so DROP FOREIGN alone already commits the rule. DATA,
    // WRAPPER and the name are then reported as errors if missing.
    pinned_ = result_;
    // result_ && is used here because result_ still equals pinned_ at this step.
    result_ = result_ && report_error_(builder_, consumeToken(builder_, PG_DATA));
    result_ = pinned_ && report_error_(builder_, consumeToken(builder_, PG_WRAPPER)) && result_;
    result_ = pinned_ && report_error_(builder_, drop_foreign_data_wrapper_statement_4(builder_, level_ + 1)) && result_;
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_FOREIGN_DATA_WRAPPER_REFERENCE)) && result_;
    // The trailing cascade_restrict is optional and is the only element not wrapped in
    // report_error_.
    result_ = pinned_ && drop_foreign_data_wrapper_statement_6(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == offset_ && type_extends_(last_.getTokenType(), PG_DROP_FOREIGN_DATA_WRAPPER_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_FOREIGN_DATA_WRAPPER_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_foreign_data_wrapper_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_foreign_data_wrapper_statement_4")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  private static boolean drop_foreign_data_wrapper_statement_6(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_foreign_data_wrapper_statement_6")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_DROP PG_FUNCTION [if_exists_clause] function_reference function_prototype cascade_restrict?
  public static boolean drop_function_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_function_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int offset_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_FUNCTION);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_function_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE)) && result_;
    // The argument list after the function name is required. Its absence is reported, and
    // cascade_restrict is still attempted.
    result_ = pinned_ && report_error_(builder_, function_prototype(builder_, level_ + 1)) && result_;
    result_ = pinned_ && drop_function_statement_5(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == offset_ && type_extends_(last_.getTokenType(), PG_DROP_FUNCTION_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_FUNCTION_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_function_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_function_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  private static boolean drop_function_statement_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_function_statement_5")) return false;
    cascade_restrict(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // PG_DROP PG_GROUP [if_exists_clause] group_reference (COMMA group_reference)*
  public static boolean drop_group_statement(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_group_statement")) return false;
    if (!nextTokenIs(builder_, PG_DROP)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    final int offset_ = builder_.getCurrentOffset();
    final PsiBuilder.Marker marker_ = builder_.mark();
    enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = consumeToken(builder_, PG_DROP);
    result_ = result_ && consumeToken(builder_, PG_GROUP);
    pinned_ = result_;
    result_ = result_ && report_error_(builder_, drop_group_statement_2(builder_, level_ + 1));
    result_ = pinned_ && report_error_(builder_, parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_GROUP_REFERENCE)) && result_;
    // The comma-separated tail of group names always succeeds, so only the first group_reference
    // can make a pinned match incomplete.
    result_ = pinned_ && drop_group_statement_4(builder_, level_ + 1) && result_;
    final LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == offset_ && type_extends_(last_.getTokenType(), PG_DROP_GROUP_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PG_DROP_GROUP_STATEMENT);
    }
    result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  private static boolean drop_group_statement_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_group_statement_2")) return false;
    if_exists_clause(builder_, level_ + 1);
    return true;
  }

  private static boolean drop_group_statement_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_group_statement_4")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!drop_group_statement_4_0(builder_, level_ + 1)) break;
      final int next_offset_ = builder_.getCurrentOffset();
      // This stops the loop if a comma-and-name step succeeds without moving the offset.
      if (offset_ == next_offset_) {
        empty_element_parsed_guard_(builder_, offset_, "drop_group_statement_4");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  private static boolean drop_group_statement_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_group_statement_4_0")) return false;
    return drop_group_statement_4_0_0(builder_, level_ + 1);
  }

  private static boolean drop_group_statement_4_0_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "drop_group_statement_4_0_0")) return false;
    boolean result_ = false;
    final PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, PG_COMMA);
    result_ = result_ && parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_GROUP_REFERENCE);
    // A trailing comma without a group name is rolled back, so only complete comma-and-name pairs
    // are consumed.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
