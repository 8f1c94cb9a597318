package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlDdlParsing {
    private static boolean http_option_5(PsiBuilder builder_, int level_) {
        // Each rule first checks nesting depth. If the check fails, the rule fails without
        // consuming any tokens.
        if (!recursion_guard_(builder_, level_, "http_option_5")) return false;
        boolean result_ = false;
        // The marker lets a partial match be undone. On failure, rollbackTo restores every token
        // consumed since mark. On success, drop keeps the tokens but creates no node of its own.
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_SSL_PORT);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        // The value must be a number, as in SSL_PORT = 443. If the number is missing, the keyword
        // and '=' are rolled back as well.
        result_ = result_ && parseNumber(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    private static boolean http_option_6(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "http_option_6")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_AUTH_REALM);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        result_ = result_ && http_option_6_2(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    private static boolean http_option_6_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "http_option_6_2")) return false;
        return http_option_6_2_0(builder_, level_ + 1);
    }

    /* ********************************************************** */
    // STRING|NONE
    private static boolean http_option_6_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "http_option_6_2_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // A string is tried first. NONE is accepted only if no string follows the '='.
        result_ = parseString(builder_, level_ + 1);
        if (!result_) result_ = consumeToken(builder_, TSQL_NONE);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    private static boolean http_option_7(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "http_option_7")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_DEFAULT_LOGON_DOMAIN);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        result_ = result_ && http_option_7_2(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    private static boolean http_option_7_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "http_option_7_2")) return false;
        return http_option_7_2_0(builder_, level_ + 1);
    }

    /* ********************************************************** */
    // STRING|NONE
    private static boolean http_option_7_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "http_option_7_2_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // Same order as the realm value: a string first, then NONE.
        result_ = parseString(builder_, level_ + 1);
        if (!result_) result_ = consumeToken(builder_, TSQL_NONE);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    private static boolean http_option_8(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "http_option_8")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_COMPRESSION);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        result_ = result_ && http_option_8_2(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    private static boolean http_option_8_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "http_option_8_2")) return false;
        return http_option_8_2_0(builder_, level_ + 1);
    }

    /* ********************************************************** */
    // ENABLED|DISABLED
    private static boolean http_option_8_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "http_option_8_2_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // Only the two keywords ENABLED and DISABLED are accepted. Anything else rolls back the
        // whole COMPRESSION option.
        result_ = consumeToken(builder_, TSQL_ENABLED);
        if (!result_) result_ = consumeToken(builder_, TSQL_DISABLED);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // http_option (',' http_option)*
    static boolean http_protocol_specific_arguments(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "http_protocol_specific_arguments")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // The list needs at least one option. A failure here undoes the whole argument list.
        result_ = http_option(builder_, level_ + 1);
        result_ = result_ && http_protocol_specific_arguments_1(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // (',' http_option)*
    private static boolean http_protocol_specific_arguments_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "http_protocol_specific_arguments_1")) return false;
        int offset_ = builder_.getCurrentOffset();
        // Every successful iteration must advance the offset. If an element matches without
        // consuming input, the guard reports it and the loop stops, so it cannot spin forever.
        while (true) {
            if (http_protocol_specific_arguments_1_0(builder_, level_ + 1)) {
                int next_offset_ = builder_.getCurrentOffset();
                if (offset_ == next_offset_) {
                    empty_element_parsed_guard_(builder_, offset_, "http_protocol_specific_arguments_1");
                    break;
                }
                offset_ = next_offset_;
            } else {
                break;
            }
        }
        // Zero repetitions are valid, so this always succeeds. A failed ", option" is rolled back
        // by its own marker, which leaves a trailing comma for the caller.
        return true;
    }

    // ',' http_option
    private static boolean http_protocol_specific_arguments_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "http_protocol_specific_arguments_1_0")) return false;
        return http_protocol_specific_arguments_1_0_0(builder_, level_ + 1);
    }

    // ',' http_option
    private static boolean http_protocol_specific_arguments_1_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "http_protocol_specific_arguments_1_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // The comma and the option must both match. Otherwise the comma is rolled back too.
        result_ = consumeToken(builder_, TSQL_COMMA);
        result_ = result_ && http_option(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    static boolean index_or_statistics_ref(PsiBuilder builder_, int level_) {
        // There is no recursion guard here. Both index and statistics names produce a statistics
        // reference element.
        return parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_STATISTICS_REFERENCE);
    }

    /* ********************************************************** */
    // WITH '(' relational_index_option (',' relational_index_option)* ')'
    public static boolean index_with_options_clause(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "index_with_options_clause")) return false;
        // This is a cheap look-ahead. Without a leading WITH, no marker or error section is
        // opened.
        if (!nextTokenIs(builder_, TSQL_WITH)) return false;
        boolean result_ = false, pinned_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // The section entered here is closed by exitErrorRecordingSection on every path, since no
        // return comes before it.
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = consumeToken(builder_, TSQL_WITH);
        pinned_ = result_;
        // The opening parenthesis is tried only when WITH matched. report_error_ records a missing
        // '(' without ending the pinned parse.
        result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
        // Once WITH is consumed the clause is pinned. The option parser runs even after an earlier
        // failure because the call comes before "&& result_", so the rest is still parsed and each
        // miss is reported instead of abandoning the clause.
        result_ = pinned_ && report_error_(builder_, relational_index_option(builder_, level_ + 1)) && result_;
        result_ = pinned_ && report_error_(builder_, index_with_options_clause_3(builder_, level_ + 1)) && result_;
        // The closing parenthesis is tried even after earlier errors, so a trailing ')' is still
        // consumed. Its absence only leaves result_ false and is not passed through report_error_.
        result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
        // Only an unpinned failure rolls back. After WITH the node is completed even when
        // incomplete, so the tokens stay in an INDEX_WITH_OPTIONS_CLAUSE node.
        if (!result_ && !pinned_) marker_.rollbackTo();
        else marker_.done(TSQL_INDEX_WITH_OPTIONS_CLAUSE);
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        // A pinned clause reports success to its caller even with errors. As a result the
        // enclosing rule does not try another alternative over the WITH.
        return result_ || pinned_;
    }

    // (',' relational_index_option)*
    private static boolean index_with_options_clause_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "index_with_options_clause_3")) return false;
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            // Same no-progress guard as the HTTP option list. Zero further options are allowed
            // after the first.
            if (index_with_options_clause_3_0(builder_, level_ + 1)) {
                int next_offset_ = builder_.getCurrentOffset();
                if (offset_ == next_offset_) {
                    empty_element_parsed_guard_(builder_, offset_, "index_with_options_clause_3");
                    break;
                }
                offset_ = next_offset_;
            } else {
                break;
            }
        }
        return true;
    }

    // ',' relational_index_option
    private static boolean index_with_options_clause_3_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "index_with_options_clause_3_0")) return false;
        return index_with_options_clause_3_0_0(builder_, level_ + 1);
    }

    // ',' relational_index_option
    private static boolean index_with_options_clause_3_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "index_with_options_clause_3_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_COMMA);
        result_ = result_ && relational_index_option(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    static boolean ip4(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "ip4")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = parseNumber(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_DOT);
        result_ = result_ && parseNumber(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_DOT);
        result_ = result_ && parseNumber(builder_, level_ + 1);
        result_ = result_ && consumeToken(builder_, TSQL_DOT);
        result_ = result_ && parseNumber(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    static boolean ip6(PsiBuilder builder_, int level_) {
        // An IPv6 address is accepted only as a string literal, and its content is not checked
        // here.
        return parseString(builder_, level_ + 1);
    }

    /* ********************************************************** */
    // ALGORITHM '=' algorithm
    //     | PROVIDER_KEY_NAME '=' STRING
    //     | CREATION_DISPOSITION '=' (CREATE_NEW | OPEN_EXISTING)
    public static boolean key_option(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "key_option")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // Alternatives are tried in order and the first match wins. Each starts with a different
        // keyword, so the order does not change the result. A match is wrapped in a KEY_OPTION
        // node; no match rolls back.
        result_ = key_option_0(builder_, level_ + 1);
        if (!result_) result_ = key_option_1(builder_, level_ + 1);
        if (!result_) result_ = key_option_2(builder_, level_ + 1);
        if (result_) marker_.done(TSQL_KEY_OPTION);
        else marker_.rollbackTo();
        return result_;
    }

    // ALGORITHM '=' algorithm
    private static boolean key_option_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "key_option_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // All three parts are required. A missing algorithm also undoes ALGORITHM and '='.
        result_ = consumeToken(builder_, TSQL_ALGORITHM);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        result_ = result_ && algorithm(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PROVIDER_KEY_NAME '=' STRING
    private static boolean key_option_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "key_option_1")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_PROVIDER_KEY_NAME);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        result_ = result_ && parseString(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // CREATION_DISPOSITION '=' (CREATE_NEW | OPEN_EXISTING)
    private static boolean key_option_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "key_option_2")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_CREATION_DISPOSITION);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        result_ = result_ && key_option_2_2(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    private static boolean key_option_2_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "key_option_2_2")) return false;
        return key_option_2_2_0(builder_, level_ + 1);
    }

    // CREATE_NEW | OPEN_EXISTING
    private static boolean key_option_2_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "key_option_2_2_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // Only CREATE_NEW or OPEN_EXISTING may follow CREATION_DISPOSITION '='.
        result_ = consumeToken(builder_, TSQL_CREATE_NEW);
        if (!result_) result_ = consumeToken(builder_, TSQL_OPEN_EXISTING);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    /* ********************************************************** */
    // FILE '=' STRING
    //     | EXECUTABLE FILE '=' STRING
    //     | ASSEMBLY assembly_ref
    //     | PROVIDER identifier
    public static boolean key_source_clause(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "key_source_clause")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // FILE and EXECUTABLE FILE begin with different tokens, so neither alternative shadows the
        // other. A match is wrapped in a KEY_SOURCE_CLAUSE node.
        result_ = key_source_clause_0(builder_, level_ + 1);
        if (!result_) result_ = key_source_clause_1(builder_, level_ + 1);
        if (!result_) result_ = key_source_clause_2(builder_, level_ + 1);
        if (!result_) result_ = key_source_clause_3(builder_, level_ + 1);
        if (result_) marker_.done(TSQL_KEY_SOURCE_CLAUSE);
        else marker_.rollbackTo();
        return result_;
    }

    // FILE '=' STRING
    private static boolean key_source_clause_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "key_source_clause_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_FILE);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        result_ = result_ && parseString(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // EXECUTABLE FILE '=' STRING
    private static boolean key_source_clause_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "key_source_clause_1")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_EXECUTABLE);
        result_ = result_ && consumeToken(builder_, TSQL_FILE);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        result_ = result_ && parseString(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // ASSEMBLY assembly_ref
    private static boolean key_source_clause_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "key_source_clause_2")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_ASSEMBLY);
        // The assembly name is parsed as an assembly reference element rather than a plain
        // identifier.
        result_ = result_ && parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ASSEMBLY_REFERENCE);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PROVIDER identifier
    private static boolean key_source_clause_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "key_source_clause_3")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_PROVIDER);
        result_ = result_ && consumeIdentifier(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // AUTHENTICATION '=' followed by the authentication source
    static boolean language_specific_auth_clause(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "language_specific_auth_clause")) return false;
        // Look-ahead on AUTHENTICATION avoids opening a marker and error section when the clause
        // is absent.
        if (!nextTokenIs(builder_, TSQL_AUTHENTICATION)) return false;
        boolean result_ = false, pinned_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = consumeToken(builder_, TSQL_AUTHENTICATION);
        pinned_ = result_;
        // A missing '=' is reported as an error. The clause stays pinned because AUTHENTICATION
        // was consumed.
        result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_OP_EQ));
        // The source is not wrapped in report_error_. A missing source only turns result_ false,
        // and the clause is still accepted as pinned.
        result_ = pinned_ && language_specific_auth_clause_2(builder_, level_ + 1) && result_;
        // The marker is dropped, never done, so this clause has no node of its own. Its tokens
        // stay in the parent node.
        if (!result_ && !pinned_) marker_.rollbackTo();
        else marker_.drop();
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    private static boolean language_specific_auth_clause_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "language_specific_auth_clause_2")) return false;
        return language_specific_auth_clause_2_0(builder_, level_ + 1);
    }
}
