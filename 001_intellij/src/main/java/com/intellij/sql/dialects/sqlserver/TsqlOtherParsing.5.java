package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlOtherParsing {

    // ',' number
    private static boolean dbcc_tail_4_3_0(PsiBuilder builder_, int level_) {
        // The depth guard makes the rule fail before any marker is taken or token consumed, so
        // callers see it as a plain non-match.
        if (!recursion_guard_(builder_, level_, "dbcc_tail_4_3_0")) return false;
        boolean result_ = false;
        // The marker lets a comma with no number after it be undone. On success it is dropped, so
        // this rule adds no node of its own to the tree.
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_COMMA);
        result_ = result_ && parseNumber(builder_, level_ + 1);
        // Rolling back puts the builder before the comma, leaving it for whatever the caller tries
        // next.
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // dbcc_with_no_infomsg?
    private static boolean dbcc_tail_4_5(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_4_5")) return false;
        // This is an optional part. The inner result is ignored and the method always returns
        // true, so a missing WITH NO_INFOMSGS never fails the enclosing rule.
        dbcc_with_no_infomsg(builder_, level_ + 1);
        return true;
    }

    // TRACESTATUS dbcc_trace_tail
    private static boolean dbcc_tail_5(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_5")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_TRACESTATUS);
        // If TRACESTATUS is present but its tail does not match, the whole branch rolls back,
        // keyword included.
        result_ = result_ && dbcc_trace_tail(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PROCCACHE dbcc_with_no_infomsg?
    private static boolean dbcc_tail_6(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_6")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_PROCCACHE);
        result_ = result_ && dbcc_tail_6_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // dbcc_with_no_infomsg?
    private static boolean dbcc_tail_6_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_6_1")) return false;
        dbcc_with_no_infomsg(builder_, level_ + 1);
        return true;
    }

    // USEROPTIONS dbcc_with_no_infomsg?
    private static boolean dbcc_tail_7(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_7")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_USEROPTIONS);
        result_ = result_ && dbcc_tail_7_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // dbcc_with_no_infomsg?
    private static boolean dbcc_tail_7_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_7_1")) return false;
        dbcc_with_no_infomsg(builder_, level_ + 1);
        return true;
    }

    // SHOW_STATISTICS '(' table_reference ',' column_or_index_name ')' dbcc_with_options7?
    private static boolean dbcc_tail_8(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_8")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_SHOW_STATISTICS);
        result_ = result_ && consumeToken(builder_, TSQL_LEFT_PAREN);
        // The table name becomes a SQL_TABLE_REFERENCE node rather than a bare token.
        result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
        result_ = result_ && consumeToken(builder_, TSQL_COMMA);
        result_ = result_ && column_or_index_name(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
        // This is always true, so a statement that matches up to ')' succeeds whether or not WITH
        // options follow.
        result_ = result_ && dbcc_tail_8_6(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // dbcc_with_options7?
    private static boolean dbcc_tail_8_6(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_8_6")) return false;
        dbcc_with_options7(builder_, level_ + 1);
        return true;
    }

    // CHECKALLOC ( '(' ... ')' dbcc_with_options1? )?
    private static boolean dbcc_tail_9(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_CHECKALLOC);
        // This never fails, so a bare CHECKALLOC is accepted and only the keyword is consumed.
        result_ = result_ && dbcc_tail_9_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // ( '(' ... ')' dbcc_with_options1? )?
    private static boolean dbcc_tail_9_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9_1")) return false;
        // The parenthesised part is all or nothing. For "CHECKALLOC (db, NOINDEX)", the NOINDEX
        // group lacks its second comma and rolls back, then ')' finds ',' and this call rolls back
        // to before '('. The statement still succeeds, having consumed only CHECKALLOC.
        dbcc_tail_9_1_0(builder_, level_ + 1);
        return true;
    }

    // '(' database_name_or_id (',' NOINDEX ',' repair_option)? ')' dbcc_with_options1?
    private static boolean dbcc_tail_9_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9_1_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
        result_ = result_ && database_name_or_id(builder_, level_ + 1);
        result_ = result_ && dbcc_tail_9_1_0_2(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
        result_ = result_ && dbcc_tail_9_1_0_4(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // (',' NOINDEX ',' repair_option)?
    private static boolean dbcc_tail_9_1_0_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9_1_0_2")) return false;
        // Any partial match of ", NOINDEX , repair" is undone inside the callee, so only a
        // complete group or nothing is consumed.
        dbcc_tail_9_1_0_2_0(builder_, level_ + 1);
        return true;
    }

    // ',' NOINDEX ',' repair_option
    private static boolean dbcc_tail_9_1_0_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9_1_0_2_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_COMMA);
        result_ = result_ && consumeToken(builder_, TSQL_NOINDEX);
        result_ = result_ && consumeToken(builder_, TSQL_COMMA);
        // A repair option is mandatory once the second comma is seen. Without it the comma,
        // NOINDEX and the first comma are all given back.
        result_ = result_ && dbcc_tail_9_1_0_2_0_3(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // REPAIR_ALLOW_DATA_LOSS | REPAIR_FAST | REPAIR_REBUILD
    private static boolean dbcc_tail_9_1_0_2_0_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9_1_0_2_0_3")) return false;
        // This only passes the alternative's result through. Unlike the optional wrappers, a
        // failure here propagates to the caller.
        return dbcc_tail_9_1_0_2_0_3_0(builder_, level_ + 1);
    }

    // REPAIR_ALLOW_DATA_LOSS | REPAIR_FAST | REPAIR_REBUILD
    private static boolean dbcc_tail_9_1_0_2_0_3_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9_1_0_2_0_3_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_REPAIR_ALLOW_DATA_LOSS);
        // Each alternative is tried only while nothing has matched yet, so at most one repair
        // keyword is consumed.
        if (!result_) result_ = consumeToken(builder_, TSQL_REPAIR_FAST);
        if (!result_) result_ = consumeToken(builder_, TSQL_REPAIR_REBUILD);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // dbcc_with_options1?
    private static boolean dbcc_tail_9_1_0_4(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_9_1_0_4")) return false;
        dbcc_with_options1(builder_, level_ + 1);
        return true;
    }

    // CHECKFILEGROUP ( '(' ... ')' dbcc_with_options2? )?
    private static boolean dbcc_tail_10(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_10")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_CHECKFILEGROUP);
        result_ = result_ && dbcc_tail_10_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // ( '(' ... ')' dbcc_with_options2? )?
    private static boolean dbcc_tail_10_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_10_1")) return false;
        // As with CHECKALLOC, a bare CHECKFILEGROUP succeeds and the parenthesised part is tried
        // only as an option.
        dbcc_tail_10_1_0(builder_, level_ + 1);
        return true;
    }

    // '(' filegroup_name_or_id (',' NOINDEX)? ')' dbcc_with_options2?
    private static boolean dbcc_tail_10_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_10_1_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
        result_ = result_ && filegroup_name_or_id(builder_, level_ + 1);
        // NOINDEX is optional here, and there is no repair option, unlike CHECKALLOC.
        result_ = result_ && dbcc_tail_10_1_0_2(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
        result_ = result_ && dbcc_tail_10_1_0_4(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // (',' NOINDEX)?
    private static boolean dbcc_tail_10_1_0_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_10_1_0_2")) return false;
        dbcc_tail_10_1_0_2_0(builder_, level_ + 1);
        return true;
    }

    // ',' NOINDEX
    private static boolean dbcc_tail_10_1_0_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_10_1_0_2_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_COMMA);
        // A trailing comma without NOINDEX is rolled back. ')' then meets the comma and the whole
        // parenthesised part is undone.
        result_ = result_ && consumeToken(builder_, TSQL_NOINDEX);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // dbcc_with_options2?
    private static boolean dbcc_tail_10_1_0_4(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_10_1_0_4")) return false;
        dbcc_with_options2(builder_, level_ + 1);
        return true;
    }

    // CHECKCATALOG ( '(' database_name_or_id ')' dbcc_with_no_infomsg? )?
    private static boolean dbcc_tail_11(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_11")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_CHECKCATALOG);
        // CHECKCATALOG takes at most one argument, the database, and no NOINDEX or repair part.
        result_ = result_ && dbcc_tail_11_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // ( '(' database_name_or_id ')' dbcc_with_no_infomsg? )?
    private static boolean dbcc_tail_11_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_11_1")) return false;
        dbcc_tail_11_1_0(builder_, level_ + 1);
        return true;
    }

    // '(' database_name_or_id ')' dbcc_with_no_infomsg?
    private static boolean dbcc_tail_11_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_11_1_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
        result_ = result_ && database_name_or_id(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
        // NO_INFOMSGS is looked for only after a complete "( ... )". Without parentheses it is not
        // tried by this rule.
        result_ = result_ && dbcc_tail_11_1_0_3(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // dbcc_with_no_infomsg?
    private static boolean dbcc_tail_11_1_0_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_11_1_0_3")) return false;
        dbcc_with_no_infomsg(builder_, level_ + 1);
        return true;
    }

    // CHECKIDENT ( '(' table_reference ... ')' ... )?
    private static boolean dbcc_tail_12(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_CHECKIDENT);
        // CHECKIDENT alone is accepted, because dbcc_tail_12_1 always returns true.
        result_ = result_ && dbcc_tail_12_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // ( '(' table_reference ... ')' ... )?
    private static boolean dbcc_tail_12_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1")) return false;
        dbcc_tail_12_1_0(builder_, level_ + 1);
        return true;
    }

    // '(' table_reference (',' (NORESEED | RESEED ...))? ')' ...
    private static boolean dbcc_tail_12_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
        // This is the same SQL_TABLE_REFERENCE parsing as in SHOW_STATISTICS, so both statements
        // yield the same kind of table node.
        result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
        result_ = result_ && dbcc_tail_12_1_0_2(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_RIGHT_PAREN);
        // The trailing part after ')' is always optional, so it cannot fail a statement whose
        // parenthesised part matched.
        result_ = result_ && dbcc_tail_12_1_0_4(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // (',' (NORESEED | RESEED ...))?
    private static boolean dbcc_tail_12_1_0_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2")) return false;
        dbcc_tail_12_1_0_2_0(builder_, level_ + 1);
        return true;
    }

    // ',' (NORESEED | RESEED ...)
    private static boolean dbcc_tail_12_1_0_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_COMMA);
        // A comma followed by neither NORESEED nor RESEED is rolled back here. ')' then fails on
        // that comma, and the parenthesised part is abandoned.
        result_ = result_ && dbcc_tail_12_1_0_2_0_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // NORESEED | RESEED ...
    private static boolean dbcc_tail_12_1_0_2_0_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2_0_1")) return false;
        // This passes the result straight through, so a missing NORESEED/RESEED makes the comma
        // group fail.
        return dbcc_tail_12_1_0_2_0_1_0(builder_, level_ + 1);
    }

    // NORESEED | RESEED ...
    private static boolean dbcc_tail_12_1_0_2_0_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2_0_1_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_NORESEED);
        // NORESEED is tried first. The RESEED branch runs only when that token is absent, and on
        // failure it undoes its own partial consumption.
        if (!result_) result_ = dbcc_tail_12_1_0_2_0_1_0_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // RESEED ...
    private static boolean dbcc_tail_12_1_0_2_0_1_0_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2_0_1_0_1")) return false;
        // This is a pass-through. The result of the RESEED sequence decides the alternative.
        return dbcc_tail_12_1_0_2_0_1_0_1_0(builder_, level_ + 1);
    }

    // RESEED (...)?
    private static boolean dbcc_tail_12_1_0_2_0_1_0_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2_0_1_0_1_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_RESEED);
        // RESEED alone is enough, because the following part is optional and always reports
        // success.
        result_ = result_ && dbcc_tail_12_1_0_2_0_1_0_1_0_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // optional part after RESEED
    private static boolean dbcc_tail_12_1_0_2_0_1_0_1_0_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "dbcc_tail_12_1_0_2_0_1_0_1_0_1")) return false;
        // The result is ignored, so whatever follows RESEED may be absent without failing the
        // RESEED branch.
        dbcc_tail_12_1_0_2_0_1_0_1_0_1_0(builder_, level_ + 1);
        return true;
    }

}
