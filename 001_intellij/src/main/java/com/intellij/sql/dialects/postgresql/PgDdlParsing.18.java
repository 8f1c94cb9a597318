package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

/**
 * result_ is always given an initial false that the next assignment overwrites, and the `if`
 * chains are kept in a fixed shape, so these two inspections would otherwise flag every rule.
 */
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class PgDdlParsing {

  // CREATE GROUP group_reference (WITH? group_option*)?
  public static boolean create_group_statement(PsiBuilder builder_, int level_) {
    // A failed depth check makes the rule fail before any marker is taken or token consumed.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_group_statement")) return false;
    // This cheap look-ahead rejects non-CREATE input before any marker or error section is opened.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    // This offset is compared with the start of the latest finished node below.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_GROUP);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_GROUP_REFERENCE);
    // The pin sits right after the group reference. "CREATE GROUP g" is then a complete statement,
    // and anything unparsed after it is reported inside the node.
    pinned_ = result_; // pin = 3
    result_ = result_ && create_group_statement_3(builder_, level_ + 1);
    // The latest done marker is only checked on success. After a failure it may belong to an
    // abandoned branch.
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    // If the newest finished node starts where this statement starts and its type passes
    // type_extends_, that node already stands for this statement. The outer marker is dropped so
    // the node is not wrapped twice.
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_GROUP_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      // Before the pin, a failure rewinds everything to CREATE. This lets other CREATE statement
      // rules try the same input.
      marker_.rollbackTo();
    }
    else {
      // Reached on success and on any pinned failure. A pinned statement still becomes a node,
      // with errors inside it.
      marker_.done(PgTypes.PG_CREATE_GROUP_STATEMENT);
    }
    // This must run on every path after the enter call above. There is no early return between the
    // two, and the value it returns replaces result_.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // A pinned statement returns true even when later parts are missing. The caller then keeps the
    // partial node and does not try another CREATE alternative.
    return result_ || pinned_;
  }

  // (WITH? group_option*)?
  private static boolean create_group_statement_3(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_group_statement_3")) return false;
    // The result is ignored because the whole option group may be absent.
    create_group_statement_3_0(builder_, level_ + 1);
    return true;
  }

  // WITH? group_option*
  private static boolean create_group_statement_3_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_group_statement_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_group_statement_3_0_0(builder_, level_ + 1);
    result_ = result_ && create_group_statement_3_0_1(builder_, level_ + 1);
    // Both parts here return true unless their depth check fails. The rollback then discards any
    // WITH already consumed.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // WITH?
  private static boolean create_group_statement_3_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_group_statement_3_0_0")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_WITH);
    return true;
  }

  // group_option*
  private static boolean create_group_statement_3_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_group_statement_3_0_1")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!group_option(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // An option that succeeds without consuming input would make this loop spin forever. The
      // guard reports it, and the loop stops.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_group_statement_3_0_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  /*
    CREATE (UNIQUE? INDEX) CONCURRENTLY? index_reference ON table_index_column_list
      index_with_options_clause? (TABLESPACE tablespace_reference)? where_clause?
  */
  public static boolean create_index_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && create_index_statement_1(builder_, level_ + 1);
    result_ = result_ && create_index_statement_2(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_INDEX_REFERENCE);
    // The pin comes after the index name. "CREATE INDEX i" with ON missing still yields an index
    // statement with an error, not a rollback.
    pinned_ = result_; // pin = 4
    // At this point result_ equals pinned_, so ON is tried only once the statement is committed.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ON));
    // pinned_ comes first and result_ last so that this part is still parsed after an earlier one
    // failed. With result_ first, short-circuiting would skip the rest of the statement and leave
    // it unparsed.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, table_index_column_list(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, create_index_statement_6(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, create_index_statement_7(builder_, level_ + 1)) && result_;
    // The last part is not wrapped in report_error_. Its rule reports success unless its depth
    // check fails, so there is nothing to report here.
    result_ = pinned_ && create_index_statement_8(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_INDEX_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_INDEX_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (UNIQUE? INDEX)
  private static boolean create_index_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_1")) return false;
    // Without INDEX this fails, and the statement rolls back, because the pin is not yet reached.
    return create_index_statement_1_0(builder_, level_ + 1);
  }

  // UNIQUE? INDEX
  private static boolean create_index_statement_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_index_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INDEX);
    // "CREATE UNIQUE" not followed by INDEX restores UNIQUE to the input for other rules.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // UNIQUE?
  private static boolean create_index_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_1_0_0")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_UNIQUE);
    return true;
  }

  // CONCURRENTLY?
  private static boolean create_index_statement_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_2")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CONCURRENTLY);
    return true;
  }

  // index_with_options_clause?
  private static boolean create_index_statement_6(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_6")) return false;
    // A missing WITH clause is not an error; only the optional wrapper's own result counts.
    index_with_options_clause(builder_, level_ + 1);
    return true;
  }

  // (TABLESPACE tablespace_reference)?
  private static boolean create_index_statement_7(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_7")) return false;
    create_index_statement_7_0(builder_, level_ + 1);
    return true;
  }

  // TABLESPACE tablespace_reference
  private static boolean create_index_statement_7_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_7_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TABLESPACE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
    // TABLESPACE without a following reference is rolled back. The keyword is left for the next
    // step, not half-consumed.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // where_clause?
  private static boolean create_index_statement_8(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_index_statement_8")) return false;
    // The WHERE predicate is parsed by the DML rule, so index predicates share its syntax.
    PgDmlParsing.where_clause(builder_, level_ + 1);
    return true;
  }

  /*
    CREATE (or_replace? TRUSTED? PROCEDURAL? LANGUAGE) language_reference
      HANDLER function_reference
      (INLINE function_reference)?
      (VALIDATOR function_reference)?
  */
  public static boolean create_language_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && create_language_statement_1(builder_, level_ + 1);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_LANGUAGE_REFERENCE);
    // The pin comes after the language name. HANDLER and its function are then reported as
    // missing, not tried by another rule.
    pinned_ = result_; // pin = 3
    // HANDLER and its function are the only required clauses after the pin. INLINE and VALIDATOR
    // may be absent.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_HANDLER));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, create_language_statement_5(builder_, level_ + 1)) && result_;
    result_ = pinned_ && create_language_statement_6(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_LANGUAGE_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_LANGUAGE_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (or_replace? TRUSTED? PROCEDURAL? LANGUAGE)
  private static boolean create_language_statement_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_1")) return false;
    return create_language_statement_1_0(builder_, level_ + 1);
  }

  // or_replace? TRUSTED? PROCEDURAL? LANGUAGE
  private static boolean create_language_statement_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = create_language_statement_1_0_0(builder_, level_ + 1);
    result_ = result_ && create_language_statement_1_0_1(builder_, level_ + 1);
    result_ = result_ && create_language_statement_1_0_2(builder_, level_ + 1);
    // LANGUAGE is the only required word in this prefix. "CREATE TRUSTED" alone rolls back to
    // CREATE.
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LANGUAGE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // or_replace?
  private static boolean create_language_statement_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_1_0_0")) return false;
    // Whether OR REPLACE matched is ignored; the prefix is optional.
    PgPlParsing.or_replace(builder_, level_ + 1);
    return true;
  }

  // TRUSTED?
  private static boolean create_language_statement_1_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_1_0_1")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TRUSTED);
    return true;
  }

  // PROCEDURAL?
  private static boolean create_language_statement_1_0_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_1_0_2")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PROCEDURAL);
    return true;
  }

  // (INLINE function_reference)?
  private static boolean create_language_statement_5(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_5")) return false;
    create_language_statement_5_0(builder_, level_ + 1);
    return true;
  }

  // INLINE function_reference
  private static boolean create_language_statement_5_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INLINE);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    // INLINE with no function after it puts the keyword back.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (VALIDATOR function_reference)?
  private static boolean create_language_statement_6(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_6")) return false;
    create_language_statement_6_0(builder_, level_ + 1);
    return true;
  }

  // VALIDATOR function_reference
  private static boolean create_language_statement_6_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_language_statement_6_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_VALIDATOR);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
    // VALIDATOR with no function after it puts the keyword back.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  /*
    CREATE OPERATOR CLASS operator_class_reference DEFAULT? FOR TYPE type_element USING index_method
      (FAMILY operator_family_reference)?
      AS operator_class_as_element (COMMA operator_class_as_element)*
  */
  public static boolean create_operator_class_statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_operator_class_statement")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_CREATE)) return false;
    boolean result_ = false;
    boolean pinned_ = false;
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CREATE);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OPERATOR);
    result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_CLASS);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_OPERATOR_CLASS_REFERENCE);
    // The pin comes after the class name. Every remaining clause, from FOR TYPE through the first
    // AS element, is then reported where missing.
    pinned_ = result_; // pin = 4
    // DEFAULT is optional, so this part never reports an error unless its depth check fails.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, create_operator_class_statement_4(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FOR)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TYPE)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, type_element(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USING)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, index_method(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, create_operator_class_statement_10(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AS)) && result_;
    // At least one AS element is required. Further ones are read by the comma loop below.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, operator_class_as_element(builder_, level_ + 1)) && result_;
    // The comma loop reports success unless its depth check fails, even when no comma follows.
    result_ = pinned_ && create_operator_class_statement_13(builder_, level_ + 1) && result_;
    LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
    if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_CREATE_OPERATOR_CLASS_STATEMENT)) {
      marker_.drop();
    }
    else if (!result_ && !pinned_) {
      marker_.rollbackTo();
    }
    else {
      marker_.done(PgTypes.PG_CREATE_OPERATOR_CLASS_STATEMENT);
    }
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // DEFAULT?
  private static boolean create_operator_class_statement_4(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_operator_class_statement_4")) return false;
    SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DEFAULT);
    return true;
  }

  // (FAMILY operator_family_reference)?
  private static boolean create_operator_class_statement_10(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_operator_class_statement_10")) return false;
    create_operator_class_statement_10_0(builder_, level_ + 1);
    return true;
  }

  // FAMILY operator_family_reference
  private static boolean create_operator_class_statement_10_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_operator_class_statement_10_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FAMILY);
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_OPERATOR_FAMILY_REFERENCE);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (COMMA operator_class_as_element)*
  private static boolean create_operator_class_statement_13(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_operator_class_statement_13")) return false;
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!create_operator_class_statement_13_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      // Each iteration should consume at least a comma. An empty iteration is reported, and the
      // loop ends, so it cannot spin.
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "create_operator_class_statement_13");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // (COMMA operator_class_as_element)
  private static boolean create_operator_class_statement_13_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_operator_class_statement_13_0")) return false;
    return create_operator_class_statement_13_0_0(builder_, level_ + 1);
  }

  // COMMA operator_class_as_element
  private static boolean create_operator_class_statement_13_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "create_operator_class_statement_13_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
    result_ = result_ && operator_class_as_element(builder_, level_ + 1);
    // A comma with no valid element after it is put back. The loop then ends with that comma still
    // in the input.
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

}
