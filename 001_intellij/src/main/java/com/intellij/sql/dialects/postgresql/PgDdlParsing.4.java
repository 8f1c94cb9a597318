package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

// Parser routines for the ALTER GROUP, ALTER INDEX and ALTER LANGUAGE statements.
public class PgDdlParsing {

    // PG_ALTER PG_GROUP (group: {@link PostgresqlElementTypes.Extra#PG_GROUP_REFERENCE}) alter_group_statement_3
    public static boolean alter_group_statement(PsiBuilder builder_, int level_) {
        // Once ALTER GROUP has been consumed, this statement produces a PG_ALTER_GROUP_STATEMENT
        // node and reports success even if the rest is malformed. Before that point, a failure
        // rolls back so callers can try other ALTER statements from the same token.
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement")) return false;
        // Cheap rejection before any marker or error section is opened; every form of this
        // statement starts with ALTER.
        if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
        boolean result_ = false, pinned_ = false;
        // Compared below with the start of the latest finished node to detect a nested node that
        // already covers this whole statement.
        int start_ = builder_.getCurrentOffset();
        PsiBuilder.Marker marker_ = builder_.mark();
        SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
        // The pin point: after ALTER GROUP, no later failure may roll back, because the keywords
        // already identify the statement.
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_GROUP);
        pinned_ = result_; // pin = 2
        // A missing group name records an error here but does not stop the tail from being parsed,
        // since the next line tests pinned_ before result_.
        result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_GROUP_REFERENCE));
        // pinned_ is tested first so the tail is still attempted after a missing name. With
        // result_ first, one missing name would skip the tail and leave those tokens to error
        // recovery.
        result_ = pinned_ && alter_group_statement_3(builder_, level_ + 1) && result_;
        LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
        // If a nested rule already finished a node of this type, or a subtype, starting at the
        // same offset, the marker is dropped so the tree does not get two identical wrappers.
        // Otherwise the marker is rolled back only when nothing was pinned, and a pinned partial
        // parse still becomes a node.
        if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_GROUP_STATEMENT)) marker_.drop();
        else if (!result_ && !pinned_) marker_.rollbackTo();
        else marker_.done(PgTypes.PG_ALTER_GROUP_STATEMENT);
        // Takes pinned_ so recovery runs for a pinned but incomplete statement. The return value
        // replaces result_.
        result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        // A pinned statement counts as matched even when incomplete, so callers do not try other
        // alternatives over tokens already claimed.
        return result_ || pinned_;
    }

    // alter_group_statement_3_0
    private static boolean alter_group_statement_3(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3")) return false;
        return alter_group_statement_3_0(builder_, level_ + 1);
    }

    // alter_group_statement_3_0_0 | alter_group_statement_3_0_1 | rename_to_clause
    private static boolean alter_group_statement_3_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // Alternatives are tried in order and the first match wins. Each one rolls back its own
        // tokens on failure, so the next starts from the same position.
        result_ = alter_group_statement_3_0_0(builder_, level_ + 1);
        if (!result_) result_ = alter_group_statement_3_0_1(builder_, level_ + 1);
        if (!result_) result_ = rename_to_clause(builder_, level_ + 1);
        // On total failure the outer marker also restores the position. The caller sees nothing
        // consumed and reports the error at the pinned statement.
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PG_ADD PG_USER (user: {@link SqlCompositeElementTypes#SQL_USER_REFERENCE}) alter_group_statement_3_0_0_3
    private static boolean alter_group_statement_3_0_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // ADD USER needs at least one user reference. Further users come only through
        // comma-prefixed items.
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ADD);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USER);
        result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
        result_ = result_ && alter_group_statement_3_0_0_3(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // alter_group_statement_3_0_0_3_0*
    private static boolean alter_group_statement_3_0_0_3(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_0_3")) return false;
        // Zero repetitions are accepted, so this always returns true unless the recursion guard
        // rejects the call.
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            if (!alter_group_statement_3_0_0_3_0(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            // An item that succeeds without advancing would loop forever. The guard reports it and
            // the loop stops.
            if (offset_ == next_offset_) {
                SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_group_statement_3_0_0_3");
                break;
            }
            offset_ = next_offset_;
        }
        return true;
    }

    // alter_group_statement_3_0_0_3_0_0
    private static boolean alter_group_statement_3_0_0_3_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_0_3_0")) return false;
        return alter_group_statement_3_0_0_3_0_0(builder_, level_ + 1);
    }

    // PG_COMMA (user: {@link SqlCompositeElementTypes#SQL_USER_REFERENCE})
    private static boolean alter_group_statement_3_0_0_3_0_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_0_3_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // If a comma is not followed by a user reference, the comma is rolled back as well. A
        // trailing comma is then left unconsumed for the enclosing rule.
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
        result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PG_DROP PG_USER (user: {@link SqlCompositeElementTypes#SQL_USER_REFERENCE}) alter_group_statement_3_0_1_3
    private static boolean alter_group_statement_3_0_1(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_1")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // Same shape as the ADD USER branch, with DROP as the leading keyword.
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DROP);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USER);
        result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
        result_ = result_ && alter_group_statement_3_0_1_3(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // alter_group_statement_3_0_1_3_0*
    private static boolean alter_group_statement_3_0_1_3(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_1_3")) return false;
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            if (!alter_group_statement_3_0_1_3_0(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            if (offset_ == next_offset_) {
                SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_group_statement_3_0_1_3");
                break;
            }
            offset_ = next_offset_;
        }
        return true;
    }

    // alter_group_statement_3_0_1_3_0_0
    private static boolean alter_group_statement_3_0_1_3_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_1_3_0")) return false;
        return alter_group_statement_3_0_1_3_0_0(builder_, level_ + 1);
    }

    // PG_COMMA (user: {@link SqlCompositeElementTypes#SQL_USER_REFERENCE})
    private static boolean alter_group_statement_3_0_1_3_0_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_group_statement_3_0_1_3_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
        result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PG_ALTER PG_INDEX (index: {@link SqlCompositeElementTypes#SQL_INDEX_REFERENCE}) alter_index_statement_3
    public static boolean alter_index_statement(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement")) return false;
        if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
        boolean result_ = false, pinned_ = false;
        int start_ = builder_.getCurrentOffset();
        PsiBuilder.Marker marker_ = builder_.mark();
        SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INDEX);
        // Pinned after ALTER INDEX. From here on, a bad or missing action still yields a
        // PG_ALTER_INDEX_STATEMENT node.
        pinned_ = result_; // pin = 2
        result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_INDEX_REFERENCE));
        // Same ordering as the group statement: the action is parsed even when the index reference
        // failed.
        result_ = pinned_ && alter_index_statement_3(builder_, level_ + 1) && result_;
        LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
        // Suppresses a duplicate wrapper when an equal or extending node already starts at this
        // statement's offset.
        if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_INDEX_STATEMENT)) marker_.drop();
        else if (!result_ && !pinned_) marker_.rollbackTo();
        else marker_.done(PgTypes.PG_ALTER_INDEX_STATEMENT);
        result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // alter_index_statement_3_0
    private static boolean alter_index_statement_3(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3")) return false;
        return alter_index_statement_3_0(builder_, level_ + 1);
    }

    // rename_to_clause | alter_index_statement_3_0_1 | alter_index_statement_3_0_2 | alter_index_statement_3_0_3
    private static boolean alter_index_statement_3_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // SET TABLESPACE is tried before SET ( ... ). Both begin with SET, so a failed TABLESPACE
        // match rolls back the SET for the next alternative.
        result_ = rename_to_clause(builder_, level_ + 1);
        if (!result_) result_ = alter_index_statement_3_0_1(builder_, level_ + 1);
        if (!result_) result_ = alter_index_statement_3_0_2(builder_, level_ + 1);
        if (!result_) result_ = alter_index_statement_3_0_3(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PG_SET PG_TABLESPACE (tablespace: {@link SqlCompositeElementTypes#SQL_TABLESPACE_REFERENCE})
    private static boolean alter_index_statement_3_0_1(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_1")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TABLESPACE);
        // The tablespace name is required. Without it the whole branch rolls back, including SET
        // and TABLESPACE.
        result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PG_SET PG_LEFT_PAREN index_storage_parameter_assignment alter_index_statement_3_0_2_3 PG_RIGHT_PAREN
    private static boolean alter_index_statement_3_0_2(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_2")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SET);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
        // The parenthesised list needs at least one assignment, so SET () does not match.
        result_ = result_ && index_storage_parameter_assignment(builder_, level_ + 1);
        result_ = result_ && alter_index_statement_3_0_2_3(builder_, level_ + 1);
        // A missing closing parenthesis discards the entire SET branch, including every parsed
        // assignment.
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // alter_index_statement_3_0_2_3_0*
    private static boolean alter_index_statement_3_0_2_3(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_2_3")) return false;
        // Zero or more ", assignment" items. Each iteration must consume input, or the
        // empty-element guard stops the loop.
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            if (!alter_index_statement_3_0_2_3_0(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            if (offset_ == next_offset_) {
                SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_index_statement_3_0_2_3");
                break;
            }
            offset_ = next_offset_;
        }
        return true;
    }

    // alter_index_statement_3_0_2_3_0_0
    private static boolean alter_index_statement_3_0_2_3_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_2_3_0")) return false;
        return alter_index_statement_3_0_2_3_0_0(builder_, level_ + 1);
    }

    // PG_COMMA index_storage_parameter_assignment
    private static boolean alter_index_statement_3_0_2_3_0_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_2_3_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
        result_ = result_ && index_storage_parameter_assignment(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PG_RESET PG_LEFT_PAREN index_storage_parameter alter_index_statement_3_0_3_3 PG_RIGHT_PAREN
    private static boolean alter_index_statement_3_0_3(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_3")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RESET);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
        // RESET lists only parameter names, without values, unlike SET.
        result_ = result_ && index_storage_parameter(builder_, level_ + 1);
        result_ = result_ && alter_index_statement_3_0_3_3(builder_, level_ + 1);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // alter_index_statement_3_0_3_3_0*
    private static boolean alter_index_statement_3_0_3_3(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_3_3")) return false;
        // Same zero-or-more loop as the SET list, over comma-prefixed parameter names.
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            if (!alter_index_statement_3_0_3_3_0(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            if (offset_ == next_offset_) {
                SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "alter_index_statement_3_0_3_3");
                break;
            }
            offset_ = next_offset_;
        }
        return true;
    }

    // alter_index_statement_3_0_3_3_0_0
    private static boolean alter_index_statement_3_0_3_3_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_3_3_0")) return false;
        return alter_index_statement_3_0_3_3_0_0(builder_, level_ + 1);
    }

    // PG_COMMA index_storage_parameter
    private static boolean alter_index_statement_3_0_3_3_0_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_index_statement_3_0_3_3_0_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
        // A comma without a following parameter name is rolled back, so the loop ends before it.
        result_ = result_ && index_storage_parameter(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }

    // PG_ALTER alter_language_statement_1 PG_LANGUAGE (lang: {@link PostgresqlElementTypes.Extra#PG_LANGUAGE_REFERENCE}) alter_language_statement_4
    public static boolean alter_language_statement(PsiBuilder builder_, int level_) {
        // ALTER [PROCEDURAL] LANGUAGE. Only reaching LANGUAGE pins the statement, so ALTER
        // PROCEDURAL followed by something else still rolls back cleanly.
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_language_statement")) return false;
        if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ALTER)) return false;
        boolean result_ = false, pinned_ = false;
        int start_ = builder_.getCurrentOffset();
        PsiBuilder.Marker marker_ = builder_.mark();
        SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALTER);
        // Always succeeds. PROCEDURAL is optional and consumed only if present.
        result_ = result_ && alter_language_statement_1(builder_, level_ + 1);
        result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LANGUAGE);
        // Pin = 3 counts ALTER, the optional PROCEDURAL group and LANGUAGE. ALTER LANGUAGE with no
        // PROCEDURAL pins here too.
        pinned_ = result_; // pin = 3
        result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_LANGUAGE_REFERENCE));
        // The rename or owner clause is parsed even when the language name is missing, as long as
        // the statement is pinned.
        result_ = pinned_ && alter_language_statement_4(builder_, level_ + 1) && result_;
        LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
        if (last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ALTER_LANGUAGE_STATEMENT)) marker_.drop();
        else if (!result_ && !pinned_) marker_.rollbackTo();
        else marker_.done(PgTypes.PG_ALTER_LANGUAGE_STATEMENT);
        result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // PG_PROCEDURAL?
    private static boolean alter_language_statement_1(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_language_statement_1")) return false;
        // The result is ignored on purpose, because an absent PROCEDURAL is not a failure.
        SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PROCEDURAL);
        return true;
    }

    // alter_language_statement_4_0
    private static boolean alter_language_statement_4(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_language_statement_4")) return false;
        return alter_language_statement_4_0(builder_, level_ + 1);
    }

    // rename_to_clause | owner_to_clause
    private static boolean alter_language_statement_4_0(PsiBuilder builder_, int level_) {
        if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_language_statement_4_0")) return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // RENAME TO is tried before OWNER TO, and the first match wins.
        result_ = rename_to_clause(builder_, level_ + 1);
        if (!result_) result_ = owner_to_clause(builder_, level_ + 1);
        if (!result_) marker_.rollbackTo();
        else marker_.drop();
        return result_;
    }
}
