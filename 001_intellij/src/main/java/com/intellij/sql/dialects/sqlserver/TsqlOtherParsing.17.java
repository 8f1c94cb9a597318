package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.dialects.GeneratedParserUtilBase.Parser;

import static com.intellij.sql.dialects.sqlserver.TsqlDmlParsing.assign_op;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.statement_recover;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlPlParsing.cursor_value;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.dialects.tsql.TsqlElementTypes.Extra.TSQL_TRANSACTION_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CATALOG_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_TABLE_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE;

public class TsqlOtherParsing {

    private static boolean start_transaction_statement_1_0_0(PsiBuilder builder_, int level_) {
        // Every rule checks the recursion guard first and fails without consuming anything once
        // the nesting level is too deep.
        if (!recursion_guard_(builder_, level_, "start_transaction_statement_1_0_0")) return false;
        // DISTRIBUTED is optional; the result of the consume is ignored and the method always
        // succeeds.
        consumeToken(builder_, TSQL_DISTRIBUTED);
        return true;
    }

    // (tx_ref_condition tx_def_or_variable (WITH MARK String?)?)?
    private static boolean start_transaction_statement_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "start_transaction_statement_2")) return false;
        // The whole optional group always succeeds; its inner sequence cleans up after itself when
        // it does not match.
        start_transaction_statement_2_0(builder_, level_ + 1);
        return true;
    }

    // tx_ref_condition tx_def_or_variable (WITH MARK String?)?
    private static boolean start_transaction_statement_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "start_transaction_statement_2_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = tx_ref_condition(builder_, level_ + 1);
        result_ = result_ && tx_def_or_variable(builder_, level_ + 1);
        // The WITH MARK part always returns true, so this sequence fails only on the gate or the
        // name, and then everything is rolled back.
        result_ = result_ && start_transaction_statement_2_0_2(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // (WITH MARK String?)?
    private static boolean start_transaction_statement_2_0_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "start_transaction_statement_2_0_2")) return false;
        start_transaction_statement_2_0_2_0(builder_, level_ + 1);
        return true;
    }

    // WITH MARK String?
    private static boolean start_transaction_statement_2_0_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "start_transaction_statement_2_0_2_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        // WITH and MARK must both match; if MARK is absent, WITH is rolled back too and left for
        // whatever follows.
        result_ = consumeToken(builder_, TSQL_WITH);
        result_ = result_ && consumeToken(builder_, TSQL_MARK);
        result_ = result_ && start_transaction_statement_2_0_2_0_2(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // String?
    private static boolean start_transaction_statement_2_0_2_0_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "start_transaction_statement_2_0_2_0_2")) return false;
        // The mark name is optional; its result is ignored so "WITH MARK" alone is accepted.
        parseString(builder_, level_ + 1);
        return true;
    }

    // table_ref | Number
    static boolean table_constraint_or_id(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "table_constraint_or_id")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        // A table reference is tried before a number, so a token accepted by both is taken as a
        // reference.
        result_ = parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE);
        if (!result_) result_ = parseNumber(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // table_ref | Number
    static boolean table_name_or_id(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "table_name_or_id")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        // Same alternatives and order as table_constraint_or_id; the two rules accept the same
        // input.
        result_ = parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE);
        if (!result_) result_ = parseNumber(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // TsTo TsFile TsEq String
    static boolean to_file_clause(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "to_file_clause")) return false;
        if (!nextTokenIs(builder_, TSQL_TO)) return false;
        boolean result_ = false;
        boolean pinned_ = false;
        Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = consumeToken(builder_, TSQL_TO);
        // Once TO is consumed the clause is committed: later gaps are reported as errors, the
        // marker is dropped rather than rolled back, and the method still returns true.
        pinned_ = result_;
        result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_FILE));
        // pinned_ comes first here, so after a missing FILE the '=' and the string are still tried
        // and their own errors reported; line 109 stops at the first miss instead.
        result_ = pinned_ && report_error_(builder_, consumeToken(builder_, TSQL_OP_EQ)) && result_;
        result_ = pinned_ && parseString(builder_, level_ + 1) && result_;
        if (!result_ && !pinned_) marker_.rollbackTo();
        else marker_.drop();
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // TsTran | TsTransaction
    static boolean tran_or_transaction(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "tran_or_transaction")) return false;
        // Checks both keywords before creating a marker, so a non-matching token exits without any
        // marker work.
        if (!(nextTokenIs(builder_, TSQL_TRAN) || nextTokenIs(builder_, TSQL_TRANSACTION))) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        // TRANSACTION is tried before TRAN; the two are separate tokens, so either order accepts
        // the same input.
        result_ = consumeToken(builder_, TSQL_TRANSACTION);
        if (!result_) result_ = consumeToken(builder_, TSQL_TRAN);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // tx_ref
    public static boolean transaction_definition(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "transaction_definition")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = parseReference(builder_, level_ + 1, TSQL_TRANSACTION_REFERENCE);
        if (result_) {
            // Wraps the reference in a definition node; on failure nothing is left behind.
            marker_.done(TSQL_TRANSACTION_DEFINITION);
        } else {
            marker_.rollbackTo();
        }
        return result_;
    }

    // (var_ref | transaction_definition)
    static boolean tx_def_or_variable(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "tx_def_or_variable")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        // The outer marker only matters when both branches fail; each branch already rolls back
        // its own partial work.
        result_ = tx_def_or_variable_0(builder_, level_ + 1);
        if (!result_) result_ = transaction_definition(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // &'@' var_ref
    private static boolean tx_def_or_variable_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "tx_def_or_variable_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        // The variable branch is gated on that '@' check, so a plain name without '@' fails here
        // and is parsed as a transaction definition instead.
        result_ = tx_def_or_variable_0_0(builder_, level_ + 1);
        result_ = result_ && parseReference(builder_, level_ + 1, SQL_VARIABLE_REFERENCE);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // &'@'
    private static boolean tx_def_or_variable_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "tx_def_or_variable_0_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_AND_");
        // Zero-width lookahead: the marker is always rolled back, so '@' is only tested, never
        // consumed, and the result only says whether it is next.
        result_ = consumeToken(builder_, "@");
        marker_.rollbackTo();
        result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_AND_", null);
        return result_;
    }

    static boolean tx_ref_condition(PsiBuilder builder_, int level_) {
        // Acts as a gate: the optional transaction name and WITH MARK are tried only when
        // statement_recover returns true at this position.
        return statement_recover(builder_, level_ + 1);
    }

    // TsUse catalog_ref
    public static boolean use_catalog_statement(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "use_catalog_statement")) return false;
        if (!nextTokenIs(builder_, TSQL_USE)) return false;
        boolean result_ = false;
        boolean pinned_ = false;
        int start_ = builder_.getCurrentOffset();
        Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = consumeToken(builder_, TSQL_USE);
        result_ = result_ && parseReference(builder_, level_ + 1, SQL_CATALOG_REFERENCE);
        // Pinned only after both USE and the catalog reference match; a bare USE fails and is
        // rolled back as if never seen.
        pinned_ = result_;
        LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
        // If an inner rule already closed a node of this statement type at the same start offset,
        // the marker is dropped so the statement is not wrapped twice.
        if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_USE_CATALOG_STATEMENT)) {
            marker_.drop();
        } else if (!result_ && !pinned_) marker_.rollbackTo();
        else {
            marker_.done(TSQL_USE_CATALOG_STATEMENT);
        }
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // expression assign_op (cursor_value | expression)
    static boolean variable_assignment(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "variable_assignment")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        // The left side is parsed with priority argument 1 and the right side with 0.
        result_ = parseSimpleExpression(builder_, level_ + 1, 1);
        result_ = result_ && assign_op(builder_, level_ + 1);
        result_ = result_ && variable_assignment_2(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // (cursor_value | expression)
    private static boolean variable_assignment_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "variable_assignment_2")) return false;
        return variable_assignment_2_0(builder_, level_ + 1);
    }

    // cursor_value | expression
    private static boolean variable_assignment_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "variable_assignment_2_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        // A cursor value is tried before a general expression, so input that fits both is taken as
        // a cursor value.
        result_ = cursor_value(builder_, level_ + 1);
        if (!result_) result_ = parseSimpleExpression(builder_, level_ + 1, 0);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // variable_assignment (',' variable_assignment)*
    static boolean variable_assignment_list(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "variable_assignment_list")) return false;
        boolean result_ = false;
        boolean pinned_ = false;
        Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = variable_assignment(builder_, level_ + 1);
        // Pinned after the first assignment: a broken tail is reported as an error but keeps what
        // was parsed, and the list still counts as matched.
        pinned_ = result_;
        result_ = result_ && variable_assignment_list_1(builder_, level_ + 1);
        if (!result_ && !pinned_) marker_.rollbackTo();
        else marker_.drop();
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // (',' variable_assignment)*
    private static boolean variable_assignment_list_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "variable_assignment_list_1")) return false;
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            if (!variable_assignment_list_1_0(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            // Stops the loop when an iteration consumed nothing, which would otherwise spin
            // forever; the guard reports the empty match.
            if (offset_ == next_offset_) {
                empty_element_parsed_guard_(builder_, offset_, "variable_assignment_list_1");
                break;
            }
            offset_ = next_offset_;
        }
        return true;
    }

    // (',' variable_assignment)
    private static boolean variable_assignment_list_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "variable_assignment_list_1_0")) return false;
        return variable_assignment_list_1_0_0(builder_, level_ + 1);
    }

    // ',' variable_assignment
    private static boolean variable_assignment_list_1_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "variable_assignment_list_1_0_0")) return false;
        boolean result_ = false;
        boolean pinned_ = false;
        Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = consumeToken(builder_, TSQL_COMMA);
        // Pinned on the comma, so "a = 1," with nothing after it still consumes the comma, reports
        // the missing assignment and returns true; the loop sees progress and tries again.
        pinned_ = result_;
        result_ = result_ && variable_assignment(builder_, level_ + 1);
        if (!result_ && !pinned_) marker_.rollbackTo();
        else marker_.drop();
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // backup_with_options_clause1_1_0 parser
    static final Parser backup_with_options_clause1_1_0_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return backup_with_options_clause1_1_0(builder_, level_ + 1);
        }
    };
    // backup_with_options_clause2_1_0 parser
    static final Parser backup_with_options_clause2_1_0_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return backup_with_options_clause2_1_0(builder_, level_ + 1);
        }
    };
    // dbcc_with_options1_1_0 parser
    static final Parser dbcc_with_options1_1_0_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return dbcc_with_options1_1_0(builder_, level_ + 1);
        }
    };
    // dbcc_with_options2_1_0 parser
    static final Parser dbcc_with_options2_1_0_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return dbcc_with_options2_1_0(builder_, level_ + 1);
        }
    };
    // dbcc_with_options3_1_0 parser
    static final Parser dbcc_with_options3_1_0_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return dbcc_with_options3_1_0(builder_, level_ + 1);
        }
    };
    // dbcc_with_options4_1_0 parser
    static final Parser dbcc_with_options4_1_0_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return dbcc_with_options4_1_0(builder_, level_ + 1);
        }
    };
    // dbcc_with_options5_1_0 parser
    static final Parser dbcc_with_options5_1_0_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return dbcc_with_options5_1_0(builder_, level_ + 1);
        }
    };
    // dbcc_with_options6_1_0 parser
    static final Parser dbcc_with_options6_1_0_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return dbcc_with_options6_1_0(builder_, level_ + 1);
        }
    };
    // dbcc_with_options7_1_0 parser
    static final Parser dbcc_with_options7_1_0_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return dbcc_with_options7_1_0(builder_, level_ + 1);
        }
    };
    // dbcc_with_options8_1_0 parser
    static final Parser dbcc_with_options8_1_0_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return dbcc_with_options8_1_0(builder_, level_ + 1);
        }
    };
    // dbcc_with_options9_1_0 parser
    static final Parser dbcc_with_options9_1_0_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return dbcc_with_options9_1_0(builder_, level_ + 1);
        }
    };
    // restore_database_with_option parser
    static final Parser restore_database_with_option_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return restore_database_with_option(builder_, level_ + 1);
        }
    };
    // restore_headeronly_option parser
    static final Parser restore_headeronly_option_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return restore_headeronly_option(builder_, level_ + 1);
        }
    };
    // restore_labelonly_option parser
    static final Parser restore_labelonly_option_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return restore_labelonly_option(builder_, level_ + 1);
        }
    };
    // restore_log_with_option parser
    static final Parser restore_log_with_option_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return restore_log_with_option(builder_, level_ + 1);
        }
    };
    // restore_verifyonly_option parser
    static final Parser restore_verifyonly_option_parser_ = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return restore_verifyonly_option(builder_, level_ + 1);
        }
    };
}
