package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.sql.psi.SqlCompositeElementTypes;

/**
 * Parsing rules for T-SQL DDL fragments, written as static functions over a PsiBuilder. Each rule
 * either consumes its tokens and returns true, or rolls back and returns false, unless it is
 * pinned.
 */
public class TsqlDdlParsing {

    // fulltext_table_index_column_list | table_reference
    private static boolean nodef_create_fulltext_index_statement_3(PsiBuilder builder_, int level_) {
        // recursion_guard_ returns false once nesting is too deep, so every rule fails rather than
        // overflowing the stack.
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nodef_create_fulltext_index_statement_3")) return false;
        return nodef_create_fulltext_index_statement_3_0(builder_, level_ + 1);
    }

    // fulltext_table_index_column_list | table_reference
    private static boolean nodef_create_fulltext_index_statement_3_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nodef_create_fulltext_index_statement_3_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParser.fulltext_table_index_column_list(builder_, level_ + 1);
        // Alternatives are tried in order. The column list wins whenever it matches, and a table
        // reference is the fallback.
        if (!result_) result_ = TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
        if (!result_) {
            // Rolling back restores the lexer position so the caller can try its next alternative
            // from the same token.
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    // [ON catalog_filegroup_option]
    private static boolean nodef_create_fulltext_index_statement_7(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nodef_create_fulltext_index_statement_7")) return false;
        nodef_create_fulltext_index_statement_7_0(builder_, level_ + 1);
        // Optional part: the result of the inner rule is ignored and this always succeeds. A
        // failed attempt has already rolled itself back.
        return true;
    }

    // ON catalog_filegroup_option
    private static boolean nodef_create_fulltext_index_statement_7_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nodef_create_fulltext_index_statement_7_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ON);
        result_ = result_ && catalog_filegroup_option(builder_, level_ + 1);
        if (!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    // [WITH ['('] with_option (COMMA with_option)* [')']]
    private static boolean nodef_create_fulltext_index_statement_8(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nodef_create_fulltext_index_statement_8")) return false;
        nodef_create_fulltext_index_statement_8_0(builder_, level_ + 1);
        // Optional WITH clause. It always succeeds, so a statement without it still parses.
        return true;
    }

    // WITH ['('] with_option (COMMA with_option)* [')']
    private static boolean nodef_create_fulltext_index_statement_8_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nodef_create_fulltext_index_statement_8_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
        // Each parenthesis is its own optional step, so WITH a, b parses the same as WITH (a, b).
        result_ = result_ && nodef_create_fulltext_index_statement_8_0_1(builder_, level_ + 1);
        // At least one with_option is required after WITH. More are added only through the COMMA
        // loop below.
        result_ = result_ && with_option(builder_, level_ + 1);
        result_ = result_ && nodef_create_fulltext_index_statement_8_0_3(builder_, level_ + 1);
        result_ = result_ && nodef_create_fulltext_index_statement_8_0_4(builder_, level_ + 1);
        if (!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    // ['(']
    private static boolean nodef_create_fulltext_index_statement_8_0_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nodef_create_fulltext_index_statement_8_0_1")) return false;
        TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
        // Always true: a missing parenthesis is not an error here.
        return true;
    }

    // (COMMA with_option)*
    private static boolean nodef_create_fulltext_index_statement_8_0_3(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nodef_create_fulltext_index_statement_8_0_3")) return false;
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            if (!nodef_create_fulltext_index_statement_8_0_3_0(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            // An iteration that succeeded without moving the offset would loop forever. The guard
            // reports it and the loop stops.
            if (offset_ == next_offset_) {
                TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "nodef_create_fulltext_index_statement_8_0_3");
                break;
            }
            offset_ = next_offset_;
        }
        return true;
    }

    // COMMA with_option
    private static boolean nodef_create_fulltext_index_statement_8_0_3_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nodef_create_fulltext_index_statement_8_0_3_0")) return false;
        return nodef_create_fulltext_index_statement_8_0_3_0_0(builder_, level_ + 1);
    }

    // COMMA with_option
    private static boolean nodef_create_fulltext_index_statement_8_0_3_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nodef_create_fulltext_index_statement_8_0_3_0_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
        result_ = result_ && with_option(builder_, level_ + 1);
        if (!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    // [')']
    private static boolean nodef_create_fulltext_index_statement_8_0_4(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nodef_create_fulltext_index_statement_8_0_4")) return false;
        TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN);
        return true;
    }

    // CREATE MASTER KEY encryption_by_password_clause
    public static boolean nodef_create_master_key_statement(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "nodef_create_master_key_statement")) return false;
        // Cheap look-ahead. It returns false before any marker or error section is created when
        // the statement cannot start here.
        if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_CREATE)) return false;
        boolean result_ = false;
        boolean pinned_ = false;
        int start_ = builder_.getCurrentOffset();
        Marker marker_ = builder_.mark();
        // Opens an error-recording section that lets pinned failures be reported and recovered at
        // exitErrorRecordingSection.
        TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CREATE);
        result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MASTER);
        // pin = 2 means that once CREATE and MASTER are both consumed, the statement is committed.
        // From here on a missing KEY or password clause is reported as an error inside this node
        // rather than rolling back and letting another statement rule try.
        pinned_ = result_; // pin = 2
        // report_error_ records a missing KEY but leaves result_ false, so parsing carries on to
        // the password clause instead of stopping.
        result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_KEY));
        // result_ comes last in the conjunction so the password clause is still parsed when KEY
        // was missing. Only pinned_ can short-circuit it.
        result_ = pinned_ && encryption_by_password_clause(builder_, level_ + 1) && result_;
        LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
        // If a nested rule already closed a node of this type, or of a subtype, starting at this
        // same offset, the outer marker is dropped so the tree does not get two nested statement
        // nodes over the same text.
        if (last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_NODEF_CREATE_MASTER_KEY_STATEMENT)) {
            marker_.drop();
        }
        else if (!result_ && !pinned_) {
            marker_.rollbackTo();
        }
        else {
            marker_.done(TsqlTypes.TSQL_NODEF_CREATE_MASTER_KEY_STATEMENT);
        }
        // Must stay paired with enterErrorRecordingSection above with the same section name. It
        // may turn a failed but pinned parse into a recovered one.
        result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        // Returns true when pinned even if the rest failed, so callers treat a partial CREATE
        // MASTER as this statement.
        return result_ || pinned_;
    }

    // NOT FOR REPLICATION
    static boolean not_for_replication(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "not_for_replication")) return false;
        // Fails fast without a marker unless the next token is NOT.
        if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_NOT)) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        // All three tokens are required. A partial NOT FOR is rolled back so NOT is left for other
        // rules.
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NOT);
        result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FOR);
        result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_REPLICATION);
        if (!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    // range | number
    static boolean number_or_range(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "number_or_range")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        // range is tried before a bare number. parseNumber only runs when range fails, and the
        // marker rollback returns the lexer to the same token first.
        result_ = range(builder_, level_ + 1);
        if (!result_) result_ = TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
        if (!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    // number_or_range (COMMA number_or_range)*
    static boolean number_or_range_list(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "number_or_range_list")) return false;
        boolean result_ = false;
        boolean pinned_ = false;
        Marker marker_ = builder_.mark();
        TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = number_or_range(builder_, level_ + 1);
        // pin = 1, so once the first number or range parses, the list is committed. A broken tail
        // is reported as an error instead of rolling back the whole list.
        pinned_ = result_; // pin = 1
        result_ = result_ && number_or_range_list_1(builder_, level_ + 1);
        if (!result_ && !pinned_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // (COMMA number_or_range)*
    private static boolean number_or_range_list_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "number_or_range_list_1")) return false;
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            if (!number_or_range_list_1_0(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            // Same no-progress check as the WITH option list. An iteration must consume at least
            // one token or the loop ends.
            if (offset_ == next_offset_) {
                TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "number_or_range_list_1");
                break;
            }
            offset_ = next_offset_;
        }
        return true;
    }

    // COMMA number_or_range
    private static boolean number_or_range_list_1_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "number_or_range_list_1_0")) return false;
        return number_or_range_list_1_0_0(builder_, level_ + 1);
    }

    // COMMA number_or_range
    private static boolean number_or_range_list_1_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "number_or_range_list_1_0_0")) return false;
        boolean result_ = false;
        boolean pinned_ = false;
        Marker marker_ = builder_.mark();
        TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
        // Pinned on COMMA, so a trailing comma with no number after it still returns true. The
        // comma stays consumed and the next iteration fails on the missing COMMA, which ends the
        // loop.
        pinned_ = result_; // pin = 1
        result_ = result_ && number_or_range(builder_, level_ + 1);
        if (!result_ && !pinned_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // ASSEMBLY|ASYMMETRIC KEY|CERTIFICATE|USER|ROLE|APPLICATION ROLE|FULLTEXT CATALOG|SCHEMA|DATABASE|EVENT NOTIFICATION|ENDPOINT|LOGIN|CONTRACT|MESSAGE TYPE|REMOTE SERVICE BINDING|ROUTE|SERVICE|SYMMETRIC KEY|DATABASE ...|DATASPACE|DEFAULT|FUNCTION|PROCEDURE|QUEUE|RULE|SYNONYM|TABLE|TYPE|VIEW|...
    static boolean object_class(PsiBuilder builder_, int level_) {
        // One keyword or keyword pair is chosen from the first branch that matches. Multi-word
        // forms are only tried when the single token before them did not match.
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "object_class")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ASSEMBLY);
        // ASYMMETRIC KEY needs both tokens. A lone ASYMMETRIC rolls back and the later branches
        // are tried.
        if (!result_) result_ = object_class_1(builder_, level_ + 1);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CERTIFICATE);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_USER);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ROLE);
        if (!result_) result_ = object_class_5(builder_, level_ + 1);
        if (!result_) result_ = object_class_6(builder_, level_ + 1);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SCHEMA);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DATABASE);
        if (!result_) result_ = object_class_9(builder_, level_ + 1);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ENDPOINT);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LOGIN);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CONTRACT);
        // The MESSAGE TYPE pair is tried before the lone TYPE branch, so TYPE alone is matched
        // only without a leading MESSAGE.
        if (!result_) result_ = object_class_13(builder_, level_ + 1);
        // The REMOTE SERVICE BINDING triple starts with REMOTE, so it does not conflict with the
        // lone SERVICE branch below.
        if (!result_) result_ = object_class_14(builder_, level_ + 1);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ROUTE);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SERVICE);
        if (!result_) result_ = object_class_17(builder_, level_ + 1);
        if (!result_) result_ = object_class_18(builder_, level_ + 1);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DATASPACE);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DEFAULT);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FUNCTION);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PROCEDURE);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_QUEUE);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RULE);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SYNONYM);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TABLE);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TYPE);
        if (!result_) result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_VIEW);
        if (!result_) result_ = object_class_29(builder_, level_ + 1);
        // On total failure no token is consumed and the caller sees false.
        if (!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    // ASYMMETRIC KEY
    private static boolean object_class_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "object_class_1")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ASYMMETRIC);
        // Both tokens must be present. The marker rollback undoes ASYMMETRIC when KEY is missing.
        result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_KEY);
        if (!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    // APPLICATION ROLE
    private static boolean object_class_5(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "object_class_5")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_APPLICATION);
        result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ROLE);
        if (!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    // FULLTEXT CATALOG
    private static boolean object_class_6(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "object_class_6")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FULLTEXT);
        result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CATALOG);
        if (!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    // EVENT NOTIFICATION
    private static boolean object_class_9(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "object_class_9")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_EVENT);
        result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NOTIFICATION);
        if (!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    // MESSAGE TYPE
    private static boolean object_class_13(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "object_class_13")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_MESSAGE);
        result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TYPE);
        if (!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    // REMOTE SERVICE BINDING
    private static boolean object_class_14(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "object_class_14")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_REMOTE);
        result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SERVICE);
        // All three words are required. Any shorter prefix is rolled back.
        result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BINDING);
        if (!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    // SYMMETRIC KEY
    private static boolean object_class_17(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "object_class_17")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SYMMETRIC);
        result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_KEY);
        if (!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    // DATABASE followed by object_class_18_1
    private static boolean object_class_18(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "object_class_18")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        // The rest after DATABASE is delegated to object_class_18_1. The whole pair rolls back if
        // that part fails.
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DATABASE);
        result_ = result_ && object_class_18_1(builder_, level_ + 1);
        if (!result_) {
            marker_.rollbackTo();
        }
        else {
            marker_.drop();
        }
        return result_;
    }

    private static boolean object_class_18_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "object_class_18_1")) return false;
        return object_class_18_1_0(builder_, level_ + 1);
    }

}
