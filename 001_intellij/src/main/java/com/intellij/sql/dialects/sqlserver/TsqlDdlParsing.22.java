package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CONSTRAINT_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE;

public class TsqlDdlParsing {

    public static boolean column_unique_constraint_definition(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "column_unique_constraint_definition")) return false;
        // Fast exit before a marker is created. The rule can only start with CONSTRAINT or UNIQUE.
        if(!nextTokenIs(builder_, TSQL_CONSTRAINT) && !nextTokenIs(builder_, TSQL_UNIQUE)) return false;
        boolean result_ = false, pinned_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = constraint_name(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_UNIQUE);
        // Pinned only once UNIQUE is matched. After that, a broken key tail still yields a
        // TSQL_COLUMN_UNIQUE_CONSTRAINT_DEFINITION node, and true is returned with the error
        // recorded.
        pinned_ = result_;
        result_ = result_ && column_key_tail(builder_, level_ + 1);
        if(!result_ && !pinned_) {
            marker_.rollbackTo();
        }
        else {
            marker_.done(TSQL_COLUMN_UNIQUE_CONSTRAINT_DEFINITION);
        }
        // Must run on every path after enterErrorRecordingSection so the error-recording sections
        // stay balanced.
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    static boolean computed_column_option(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "computed_column_option")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // Alternatives are tried in this order and the first match wins. PERSISTED is a single
        // token, so it is checked before the constraint rules.
        result_ = consumeToken(builder_, TSQL_PERSISTED);
        if(!result_) result_ = column_not_null_constraint_definition(builder_, level_ + 1);
        if(!result_) result_ = column_unique_constraint_definition(builder_, level_ + 1);
        if(!result_) result_ = column_primary_key_definition(builder_, level_ + 1);
        if(!result_) result_ = column_foreign_key_definition(builder_, level_ + 1);
        if(!result_) result_ = computed_column_option_5(builder_, level_ + 1);
        if(!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    // check constraint [ON partition scheme]
    private static boolean computed_column_option_5(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "computed_column_option_5")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = column_check_constraint_definition(builder_, level_ + 1);
        result_ = result_ && computed_column_option_5_1(builder_, level_ + 1);
        if(!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    private static boolean computed_column_option_5_1(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "computed_column_option_5_1")) return false;
        // The partition clause is optional. Its result is ignored, so only the check constraint
        // decides whether this alternative matches.
        on_partition_scheme_clause(builder_, level_ + 1);
        return true;
    }

    static boolean computed_column_tail(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "computed_column_tail")) return false;
        if(!nextTokenIs(builder_, TSQL_AS)) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_AS);
        // The last argument 0 is passed to parseSimpleExpression as given. The rollback below
        // undoes AS and the expression if the options step fails, but that step always succeeds.
        result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
        result_ = result_ && computed_column_tail_2(builder_, level_ + 1);
        if(!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    private static boolean computed_column_tail_2(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "computed_column_tail_2")) return false;
        int offset_ = builder_.getCurrentOffset();
        while(true) {
            if(!computed_column_option(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            // Stops the loop when an option succeeded without consuming anything, which would
            // otherwise repeat forever. The guard records the empty match.
            if(offset_ == next_offset_) {
                empty_element_parsed_guard_(builder_, offset_, "computed_column_tail_2");
                break;
            }
            offset_ = next_offset_;
        }
        // Zero options is valid, so this always succeeds.
        return true;
    }

    static boolean constraint_name(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "constraint_name")) return false;
        // The result is ignored, so constraint_name always succeeds. Callers must gate on the
        // token that follows it, as column_unique_constraint_definition does with UNIQUE.
        constraint_name_0(builder_, level_ + 1);
        return true;
    }

    // CONSTRAINT [ name_constraint ]
    private static boolean constraint_name_0(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "constraint_name_0")) return false;
        boolean result_ = false, pinned_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = consumeToken(builder_, TSQL_CONSTRAINT);
        // After CONSTRAINT is consumed this rule reports success even if no name follows. The name
        // is optional, so "CONSTRAINT UNIQUE" is accepted with no name.
        pinned_ = result_;
        result_ = result_ && constraint_name_0_1(builder_, level_ + 1);
        if(!result_ && !pinned_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    private static boolean constraint_name_0_1(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "constraint_name_0_1")) return false;
        constraint_name_0_1_0(builder_, level_ + 1);
        return true;
    }

    private static boolean constraint_name_0_1_0(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "constraint_name_0_1_0")) return false;
        boolean result_ = false, pinned_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = constraint_name_condition(builder_, level_ + 1);
        // Pinning on the lookahead means that once the next token can be a name, a missing or bad
        // reference is reported as an error here instead of the whole rule being undone.
        pinned_ = result_;
        result_ = result_ && parseReference(builder_, level_ + 1, SQL_CONSTRAINT_REFERENCE);
        if(!result_ && !pinned_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    static boolean constraint_name_condition(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "constraint_name_condition")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
        // This is a negative lookahead: it succeeds only when the next token is not CHECK,
        // DEFAULT, FOREIGN, PRIMARY, REFERENCES or UNIQUE, and the rollback below means it never
        // consumes input. It stops a keyword that starts the constraint body from being read as
        // the constraint name.
        result_ = !constraint_name_condition_0(builder_, level_ + 1);
        // The rollback runs whatever the outcome, so a match by the inner rule only decides the
        // result and leaves no tokens or nodes behind.
        marker_.rollbackTo();
        result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
        return result_;
    }

    private static boolean constraint_name_condition_0(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "constraint_name_condition_0")) return false;
        return constraint_name_condition_0_0(builder_, level_ + 1);
    }

    private static boolean constraint_name_condition_0_0(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "constraint_name_condition_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_CHECK);
        if(!result_) result_ = consumeToken(builder_, TSQL_DEFAULT);
        if(!result_) result_ = consumeToken(builder_, TSQL_FOREIGN);
        if(!result_) result_ = consumeToken(builder_, TSQL_PRIMARY);
        if(!result_) result_ = consumeToken(builder_, TSQL_REFERENCES);
        if(!result_) result_ = consumeToken(builder_, TSQL_UNIQUE);
        if(!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    static boolean context_spec(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "context_spec")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_CALLER);
        // The second form is LOGIN or USER, then '=', a string and an optional WITH clause.
        if(!result_) result_ = context_spec_1(builder_, level_ + 1);
        if(!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    private static boolean context_spec_1(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "context_spec_1")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = context_spec_1_0(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        result_ = result_ && parseString(builder_, level_ + 1);
        result_ = result_ && context_spec_1_3(builder_, level_ + 1);
        if(!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    private static boolean context_spec_1_0(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "context_spec_1_0")) return false;
        return context_spec_1_0_0(builder_, level_ + 1);
    }

    private static boolean context_spec_1_0_0(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "context_spec_1_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_LOGIN);
        if(!result_) result_ = consumeToken(builder_, TSQL_USER);
        if(!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    private static boolean context_spec_1_3(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "context_spec_1_3")) return false;
        context_spec_1_3_0(builder_, level_ + 1);
        return true;
    }

    private static boolean context_spec_1_3_0(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "context_spec_1_3_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_WITH);
        result_ = result_ && context_spec_1_3_0_1(builder_, level_ + 1);
        if(!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    private static boolean context_spec_1_3_0_1(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "context_spec_1_3_0_1")) return false;
        return context_spec_1_3_0_1_0(builder_, level_ + 1);
    }

    private static boolean context_spec_1_3_0_1_0(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "context_spec_1_3_0_1_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = context_spec_1_3_0_1_0_0(builder_, level_ + 1);
        // WITH takes either NO REVERT or COOKIE INTO followed by a variable reference. If neither
        // matches, the WITH token is rolled back by context_spec_1_3_0.
        if(!result_) result_ = context_spec_1_3_0_1_0_1(builder_, level_ + 1);
        if(!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    private static boolean context_spec_1_3_0_1_0_0(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "context_spec_1_3_0_1_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_NO);
        result_ = result_ && consumeToken(builder_, TSQL_REVERT);
        if(!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    private static boolean context_spec_1_3_0_1_0_1(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "context_spec_1_3_0_1_0_1")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_COOKIE);
        result_ = result_ && consumeToken(builder_, TSQL_INTO);
        result_ = result_ && parseReference(builder_, level_ + 1, SQL_VARIABLE_REFERENCE);
        if(!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    static boolean contract_element(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "contract_element")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = contract_element_0(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_SENT);
        result_ = result_ && consumeToken(builder_, TSQL_BY);
        result_ = result_ && contract_element_3(builder_, level_ + 1);
        if(!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    private static boolean contract_element_0(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "contract_element_0")) return false;
        return contract_element_0_0(builder_, level_ + 1);
    }

    private static boolean contract_element_0_0(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "contract_element_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_MESSAGE_TYPE_REFERENCE);
        if(!result_) result_ = contract_element_0_0_1(builder_, level_ + 1);
        if(!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    private static boolean contract_element_0_0_1(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "contract_element_0_0_1")) return false;
        // Returns true whether or not DEFAULT is present. The message type part can therefore be
        // empty, and contract_element then needs only SENT BY and a role.
        consumeToken(builder_, TSQL_DEFAULT);
        return true;
    }

    private static boolean contract_element_3(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "contract_element_3")) return false;
        return contract_element_3_0(builder_, level_ + 1);
    }

    private static boolean contract_element_3_0(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "contract_element_3_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_INITIATOR);
        if(!result_) result_ = consumeToken(builder_, TSQL_TARGET);
        if(!result_) result_ = consumeToken(builder_, TSQL_ANY);
        if(!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    public static boolean create_aggregate_statement(PsiBuilder builder_, int level_) {
        if(!recursion_guard_(builder_, level_, "create_aggregate_statement")) return false;
        if(!nextTokenIs(builder_, TSQL_CREATE)) return false;
        boolean result_ = false, pinned_ = false;
        // The offset is taken before the marker so it can be compared with the start of the last
        // completed node below.
        int start_ = builder_.getCurrentOffset();
        PsiBuilder.Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = consumeToken(builder_, TSQL_CREATE);
        result_ = result_ && consumeToken(builder_, TSQL_AGGREGATE);
        result_ = result_ && parseReference(builder_, level_ + 1, SQL_FUNCTION_REFERENCE);
        // The rule pins only after CREATE AGGREGATE and a function name. From there on the
        // statement node is always produced, and failures in the later parts become reported
        // errors.
        pinned_ = result_;
        result_ = result_ && report_error_(builder_, TsqlPlParsing.function_parameter_list(builder_, level_ + 1));
        // The call comes before "&& result_", so the RETURNS clause is still parsed for recovery
        // after a failed parameter list. It is skipped only when nothing was pinned.
        result_ = pinned_ && report_error_(builder_, TsqlPlParsing.returns_clause(builder_, level_ + 1)) && result_;
        // The external class clause uses the same ordering. Unlike the two parts before it, a
        // failure here is not passed to report_error_.
        result_ = pinned_ && TsqlPlParsing.external_class_clause(builder_, level_ + 1) && result_;
        LighterASTNode last_ = result_?builder_.getLatestDoneMarker():null;
        // If a child already completed a node that starts at the same offset and whose type
        // extends TSQL_CREATE_AGGREGATE_STATEMENT, that node is kept. The marker is dropped so the
        // statement is not wrapped twice.
        if(last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TSQL_CREATE_AGGREGATE_STATEMENT)) {
            marker_.drop();
        }
        else if(!result_ && !pinned_) {
            marker_.rollbackTo();
        }
        else {
            marker_.done(TSQL_CREATE_AGGREGATE_STATEMENT);
        }
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        // A pinned but incomplete statement still counts as parsed, so the caller does not try
        // other statement rules on the same text.
        return result_ || pinned_;
    }
}
