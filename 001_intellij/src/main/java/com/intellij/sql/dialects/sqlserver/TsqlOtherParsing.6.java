package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

/**
 * Every rule below follows one shape. It marks the position, chains steps with result_ && so the
 * first failure skips the rest, then rolls back on failure or drops the marker on success.
 * Dropping keeps the consumed tokens without creating a tree node. The initial "result_ = false"
 * is always overwritten, which is the unused assignment the annotation silences.
 */
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class TsqlOtherParsing {

  // ',' simple_expression
  private static boolean dbcc_tail_12_1_0_2_0_1_0_1_0_1_0(PsiBuilder builder_, int level_) {
    // A leading comma with no valid simple expression after it is rolled back. The comma is then
    // left for an enclosing rule instead of being lost.
    if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2_0_1_0_1_0_1_0")) return false;
    boolean result_ = false;
    // On failure rollbackTo rewinds to this mark, so callers can try another DBCC form at the same
    // position. On success drop keeps the tokens but adds no node.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    // The depth passed down is level_ + 1, the same increment each call makes. The recursion guard
    // compares against this depth.
    result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // dbcc_with_no_infomsg?
  private static boolean dbcc_tail_12_1_0_4(PsiBuilder builder_, int level_) {
    // Optional wrappers like this ignore the inner result and report success. The inner rule must
    // therefore leave the position unchanged when it fails, which its own marker rollback does.
    // Only a tripped recursion guard makes a wrapper return false, and that fails the enclosing
    // sequence.
    if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_4")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  // CHECKCONSTRAINTS ['(' table_constraint_or_id ')' dbcc_with_options3?]
  private static boolean dbcc_tail_13(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_13")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CHECKCONSTRAINTS);
    result_ = result_ && dbcc_tail_13_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ['(' table_constraint_or_id ')' dbcc_with_options3?]
  private static boolean dbcc_tail_13_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_13_1")) return false;
    dbcc_tail_13_1_0(builder_, level_ + 1);
    return true;
  }

  // '(' table_constraint_or_id ')' dbcc_with_options3?
  private static boolean dbcc_tail_13_1_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_13_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && table_constraint_or_id(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_13_1_0_3(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // dbcc_with_options3?
  private static boolean dbcc_tail_13_1_0_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_13_1_0_3")) return false;
    dbcc_with_options3(builder_, level_ + 1);
    return true;
  }

  // CHECKTABLE '(' table_reference check_table_tail? ')' dbcc_with_options4?
  private static boolean dbcc_tail_14(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_14")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CHECKTABLE);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    // The element type argument decides the kind of reference node built for the table name, so
    // resolution treats it as a table.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    // check_table_tail is optional and sits before ")". A failed attempt leaves ")" as the next
    // token for the following step.
    result_ = result_ && dbcc_tail_14_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_14_5(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // check_table_tail?
  private static boolean dbcc_tail_14_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_14_3")) return false;
    check_table_tail(builder_, level_ + 1);
    return true;
  }

  // dbcc_with_options4?
  private static boolean dbcc_tail_14_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_14_5")) return false;
    dbcc_with_options4(builder_, level_ + 1);
    return true;
  }

  // CHECKDB ['(' database_name_or_id check_table_tail? ')' dbcc_with_options4?]
  private static boolean dbcc_tail_15(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_15")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CHECKDB);
    result_ = result_ && dbcc_tail_15_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // ['(' database_name_or_id check_table_tail? ')' dbcc_with_options4?]
  private static boolean dbcc_tail_15_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_15_1")) return false;
    dbcc_tail_15_1_0(builder_, level_ + 1);
    return true;
  }

  // '(' database_name_or_id check_table_tail? ')' dbcc_with_options4?
  private static boolean dbcc_tail_15_1_0(PsiBuilder builder_, int level_) {
    // Same shape as the CHECKTABLE arguments, but the first argument is a database name or id
    // instead of a table reference.
    if (!recursion_guard_(builder_, level_, "dbcc_tail_15_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && database_name_or_id(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_15_1_0_2(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_15_1_0_4(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // check_table_tail?
  private static boolean dbcc_tail_15_1_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_15_1_0_2")) return false;
    check_table_tail(builder_, level_ + 1);
    return true;
  }

  // dbcc_with_options4?
  private static boolean dbcc_tail_15_1_0_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_15_1_0_4")) return false;
    dbcc_with_options4(builder_, level_ + 1);
    return true;
  }

  // CLEANTABLE '(' database_name_or_id ',' table_name_or_id [',' number] ')' dbcc_with_no_infomsg?
  private static boolean dbcc_tail_16(PsiBuilder builder_, int level_) {
    // Any failure inside the parentheses rewinds to before CLEANTABLE, including a missing ")" or
    // a trailing comma without a number. Nothing from this form remains consumed.
    if (!recursion_guard_(builder_, level_, "dbcc_tail_16")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_CLEANTABLE);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && database_name_or_id(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && table_name_or_id(builder_, level_ + 1);
    // The optional ", number" must follow the table name directly. A value given without its comma
    // is left in place, and then ")" fails to match.
    result_ = result_ && dbcc_tail_16_5(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_16_7(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [',' number]
  private static boolean dbcc_tail_16_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_16_5")) return false;
    dbcc_tail_16_5_0(builder_, level_ + 1);
    return true;
  }

  // ',' number
  private static boolean dbcc_tail_16_5_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_16_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // dbcc_with_no_infomsg?
  private static boolean dbcc_tail_16_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_16_7")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  // INDEXDEFRAG '(' database_name_or_id ',' table_name_or_id [',' index_name_or_id [',' number]] ')' dbcc_with_no_infomsg?
  private static boolean dbcc_tail_17(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_17")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_INDEXDEFRAG);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && database_name_or_id(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && table_name_or_id(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_17_5(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_17_7(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [',' index_name_or_id [',' number]]
  private static boolean dbcc_tail_17_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_17_5")) return false;
    dbcc_tail_17_5_0(builder_, level_ + 1);
    return true;
  }

  // ',' index_name_or_id [',' number]
  private static boolean dbcc_tail_17_5_0(PsiBuilder builder_, int level_) {
    // The nested number group is optional, so ", index" succeeds with or without a following ",
    // number". Only a missing index name after the comma rolls this group back.
    if (!recursion_guard_(builder_, level_, "dbcc_tail_17_5_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && index_name_or_id(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_17_5_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [',' number]
  private static boolean dbcc_tail_17_5_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_17_5_0_2")) return false;
    dbcc_tail_17_5_0_2_0(builder_, level_ + 1);
    return true;
  }

  // ',' number
  private static boolean dbcc_tail_17_5_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_17_5_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // dbcc_with_no_infomsg?
  private static boolean dbcc_tail_17_7(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_17_7")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  // DBREINDEX '(' table_reference [',' index_reference [',' number]] ')' dbcc_with_no_infomsg?
  private static boolean dbcc_tail_18(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_18")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_DBREINDEX);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    result_ = result_ && dbcc_tail_18_3(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_18_5(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [',' index_reference [',' number]]
  private static boolean dbcc_tail_18_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_18_3")) return false;
    dbcc_tail_18_3_0(builder_, level_ + 1);
    return true;
  }

  // ',' index_reference [',' number]
  private static boolean dbcc_tail_18_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_18_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    // The index position is parsed as an index reference, unlike INDEXDEFRAG, which takes
    // index_name_or_id.
    result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_INDEX_REFERENCE);
    result_ = result_ && dbcc_tail_18_3_0_2(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [',' number]
  private static boolean dbcc_tail_18_3_0_2(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_18_3_0_2")) return false;
    dbcc_tail_18_3_0_2_0(builder_, level_ + 1);
    return true;
  }

  // ',' number
  private static boolean dbcc_tail_18_3_0_2_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_18_3_0_2_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // dbcc_with_no_infomsg?
  private static boolean dbcc_tail_18_5(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_18_5")) return false;
    dbcc_with_no_infomsg(builder_, level_ + 1);
    return true;
  }

  // SHRINKDATABASE '(' database_name_or_id [',' number] [',' (NOTRUNCATE | TRUNCATEONLY)] ')' dbcc_tail_19_6
  private static boolean dbcc_tail_19(PsiBuilder builder_, int level_) {
    // Step order fixes the argument order: the optional number comes before the optional truncate
    // keyword. Either may be absent, but they cannot be swapped.
    if (!recursion_guard_(builder_, level_, "dbcc_tail_19")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_SHRINKDATABASE);
    result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
    result_ = result_ && database_name_or_id(builder_, level_ + 1);
    result_ = result_ && dbcc_tail_19_3(builder_, level_ + 1);
    // The number group has already rolled back any bare comma it could not complete, so this group
    // sees that comma again.
    result_ = result_ && dbcc_tail_19_4(builder_, level_ + 1);
    result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
    result_ = result_ && dbcc_tail_19_6(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [',' number]
  private static boolean dbcc_tail_19_3(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_19_3")) return false;
    dbcc_tail_19_3_0(builder_, level_ + 1);
    return true;
  }

  // ',' number
  private static boolean dbcc_tail_19_3_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_19_3_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // In "SHRINKDATABASE (db, NOTRUNCATE)" this comma is consumed, then parseNumber fails, and the
    // rollback returns the comma. dbcc_tail_19_4_0 then matches ", NOTRUNCATE". Without the
    // rollback that input would fail.
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && parseNumber(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // [',' (NOTRUNCATE | TRUNCATEONLY)]
  private static boolean dbcc_tail_19_4(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_19_4")) return false;
    dbcc_tail_19_4_0(builder_, level_ + 1);
    return true;
  }

  // ',' (NOTRUNCATE | TRUNCATEONLY)
  private static boolean dbcc_tail_19_4_0(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_19_4_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_COMMA);
    result_ = result_ && dbcc_tail_19_4_0_1(builder_, level_ + 1);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }

  // (NOTRUNCATE | TRUNCATEONLY)
  private static boolean dbcc_tail_19_4_0_1(PsiBuilder builder_, int level_) {
    if (!recursion_guard_(builder_, level_, "dbcc_tail_19_4_0_1")) return false;
    return dbcc_tail_19_4_0_1_0(builder_, level_ + 1);
  }

  // NOTRUNCATE | TRUNCATEONLY
  private static boolean dbcc_tail_19_4_0_1_0(PsiBuilder builder_, int level_) {
    // Both tokens are tried at the same position: a failed consumeToken consumes nothing, so
    // TRUNCATEONLY is checked only when NOTRUNCATE did not match.
    if (!recursion_guard_(builder_, level_, "dbcc_tail_19_4_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = consumeToken(builder_, TSQL_NOTRUNCATE);
    if (!result_) result_ = consumeToken(builder_, TSQL_TRUNCATEONLY);
    if (!result_) {
      marker_.rollbackTo();
    }
    else {
      marker_.drop();
    }
    return result_;
  }
}
