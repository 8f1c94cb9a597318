package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

/**
 * T-SQL DDL rules in recursive-descent form. Each rule takes the builder b and nesting level l and
 * passes l + 1 to sub-rules. A rule that fails before its pin point leaves the builder where it
 * started.
 */
public class TsqlDdlParsing {
    // drop_type_statement ::= 'DROP' 'TYPE' type_reference, pinned after 'TYPE'
    public static boolean drop_type_statement(PsiBuilder b, int l) {
        // A failed recursion guard makes the rule fail before anything is consumed or marked.
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "drop_type_statement")) return false;
        // This cheap look-ahead rejects non-DROP input before any marker or error section is
        // opened.
        if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_DROP)) return false;
        boolean r = false, p = false;
        // The start offset of the statement is compared below with the start of the latest
        // completed node.
        int c = b.getCurrentOffset();
        PsiBuilder.Marker m = b.mark();
        TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
        r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DROP);
        r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_TYPE);
        // This is the pin point. Once DROP TYPE has matched, a missing type name still yields a
        // DROP_TYPE_STATEMENT node with an error and a true result instead of a rollback.
        p = r;
        r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TYPE_REFERENCE);
        LighterASTNode last = r ? b.getLatestDoneMarker() : null;
        // A node that finished at this statement's own start offset and whose type extends this
        // statement type is left as it is, and the marker is dropped so no second wrapper of the
        // same kind is added. This is checked only when every part parsed.
        if (last != null && last.getStartOffset() == c
                && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_DROP_TYPE_STATEMENT)) m.drop();
        else if (r || p) m.done(TsqlTypes.TSQL_DROP_TYPE_STATEMENT);
        else m.rollbackTo();
        // The result of leaving the error section replaces r. The method still returns true
        // whenever the rule was pinned.
        r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
        return r || p;
    }

    // drop_user_statement ::= 'DROP' 'USER' user_reference, pinned after 'USER'
    public static boolean drop_user_statement(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "drop_user_statement")) return false;
        if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_DROP)) return false;
        boolean r = false, p = false;
        int c = b.getCurrentOffset();
        PsiBuilder.Marker m = b.mark();
        TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
        r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DROP);
        r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_USER);
        // This is the pin point: after DROP USER, a missing user name still produces the statement
        // node with an error.
        p = r;
        r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, SqlCompositeElementTypes.SQL_USER_REFERENCE);
        LighterASTNode last = r ? b.getLatestDoneMarker() : null;
        if (last != null && last.getStartOffset() == c
                && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_DROP_USER_STATEMENT)) m.drop();
        else if (r || p) m.done(TsqlTypes.TSQL_DROP_USER_STATEMENT);
        else m.rollbackTo();
        r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
        return r || p;
    }

    // drop_view_statement ::= 'DROP' 'VIEW' table_reference drop_view_statement_3, pinned after 'VIEW'
    public static boolean drop_view_statement(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "drop_view_statement")) return false;
        if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_DROP)) return false;
        boolean r = false, p = false;
        int c = b.getCurrentOffset();
        PsiBuilder.Marker m = b.mark();
        TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
        r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DROP);
        r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_VIEW);
        p = r;
        // report_error_ records a missing table name as an error and leaves parsing to go on with
        // the next part.
        r = r && TsqlGeneratedParserUtil.report_error_(b,
                TsqlGeneratedParserUtil.parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE));
        // Putting p first and r last makes the name list parse even after the view name failed. So
        // "DROP VIEW , v2" reports the missing name but still consumes ", v2" inside this
        // statement.
        r = p && drop_view_statement_3(b, l + 1) && r;
        LighterASTNode last = r ? b.getLatestDoneMarker() : null;
        if (last != null && last.getStartOffset() == c
                && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_DROP_VIEW_STATEMENT)) m.drop();
        else if (r || p) m.done(TsqlTypes.TSQL_DROP_VIEW_STATEMENT);
        else m.rollbackTo();
        r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
        return r || p;
    }

    // drop_view_statement_3 ::= drop_view_statement_3_0*
    private static boolean drop_view_statement_3(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "drop_view_statement_3")) return false;
        int c = b.getCurrentOffset();
        while (drop_view_statement_3_0(b, l + 1)) {
            int next = b.getCurrentOffset();
            // An iteration that succeeded without moving the offset would loop forever. It is
            // reported through empty_element_parsed_guard_ and ends the list.
            if (c == next) {
                TsqlGeneratedParserUtil.empty_element_parsed_guard_(b, c, "drop_view_statement_3");
                break;
            }
            c = next;
        }
        // The list is optional, so zero extra names is still a match.
        return true;
    }

    // drop_view_statement_3_0 ::= drop_view_statement_3_0_0
    private static boolean drop_view_statement_3_0(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "drop_view_statement_3_0")) return false;
        return drop_view_statement_3_0_0(b, l + 1);
    }

    // drop_view_statement_3_0_0 ::= ',' table_reference
    private static boolean drop_view_statement_3_0_0(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "drop_view_statement_3_0_0")) return false;
        boolean r = false;
        PsiBuilder.Marker m = b.mark();
        r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
        r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
        // Rolling back on a missing name leaves a trailing comma unconsumed. "v1," ends the list
        // before the comma instead of swallowing it.
        if (!r) m.rollbackTo();
        else m.drop();
        return r;
    }

    // drop_workload_group_statement ::= 'DROP' 'WORKLOAD' 'GROUP' workload_group_reference, pinned after 'WORKLOAD'
    public static boolean drop_workload_group_statement(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "drop_workload_group_statement")) return false;
        if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_DROP)) return false;
        boolean r = false, p = false;
        int c = b.getCurrentOffset();
        PsiBuilder.Marker m = b.mark();
        TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
        r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DROP);
        r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_WORKLOAD);
        // This is the pin point. GROUP and the reference are parsed with error reporting rather
        // than rollback once WORKLOAD matches.
        p = r;
        r = r && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_GROUP));
        // The reference is tried even when GROUP was missing. "DROP WORKLOAD w" reports the absent
        // GROUP and still takes w as the reference.
        r = p && TsqlGeneratedParserUtil.parseReference(b, l + 1,
                TsqlElementTypes.Extra.TSQL_WORKLOAD_GROUP_REFERENCE) && r;
        LighterASTNode last = r ? b.getLatestDoneMarker() : null;
        if (last != null && last.getStartOffset() == c
                && TsqlGeneratedParser.type_extends_(last.getTokenType(), TsqlTypes.TSQL_DROP_WORKLOAD_GROUP_STATEMENT)) m.drop();
        else if (r || p) m.done(TsqlTypes.TSQL_DROP_WORKLOAD_GROUP_STATEMENT);
        else m.rollbackTo();
        r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
        return r || p;
    }

    // drop_xml_schema_collection_statement ::= 'DROP' 'XML' 'SCHEMA' 'COLLECTION' xml_schema_collection_reference, pinned after 'XML'
    public static boolean drop_xml_schema_collection_statement(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "drop_xml_schema_collection_statement")) return false;
        if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_DROP)) return false;
        boolean r = false, p = false;
        int c = b.getCurrentOffset();
        PsiBuilder.Marker m = b.mark();
        TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
        r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DROP);
        r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_XML);
        p = r;
        r = r && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SCHEMA));
        // SCHEMA and COLLECTION are each reported separately when missing, and the reference is
        // still tried afterwards.
        r = p && TsqlGeneratedParserUtil.report_error_(b,
                TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COLLECTION)) && r;
        r = p && TsqlGeneratedParserUtil.parseReference(b, l + 1,
                TsqlElementTypes.Extra.TSQL_XML_SCHEMA_COLLECTION_REFERENCE) && r;
        LighterASTNode last = r ? b.getLatestDoneMarker() : null;
        if (last != null && last.getStartOffset() == c && TsqlGeneratedParser.type_extends_(last.getTokenType(),
                TsqlTypes.TSQL_DROP_XML_SCHEMA_COLLECTION_STATEMENT)) m.drop();
        else if (r || p) m.done(TsqlTypes.TSQL_DROP_XML_SCHEMA_COLLECTION_STATEMENT);
        else m.rollbackTo();
        r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
        return r || p;
    }

    /**
     * This matches a single ENABLE or DISABLE keyword and creates no node of its own.
     */
    static boolean enable_disable(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "enable_disable")) return false;
        if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_DISABLE)
                && !TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_ENABLE)) return false;
        boolean r = false;
        PsiBuilder.Marker m = b.mark();
        // ENABLE is tried first and DISABLE only when ENABLE is absent. The look-ahead above lets
        // either keyword through.
        r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_ENABLE);
        if (!r) r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DISABLE);
        if (!r) m.rollbackTo();
        else m.drop();
        return r;
    }

    // enable_disable_trigger_statement ::= enable_disable 'TRIGGER' enable_disable_trigger_statement_2 'ON' enable_disable_trigger_statement_4, pinned after 'TRIGGER'
    public static boolean enable_disable_trigger_statement(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "enable_disable_trigger_statement")) return false;
        if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_DISABLE)
                && !TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_ENABLE)) return false;
        boolean r = false, p = false;
        int c = b.getCurrentOffset();
        PsiBuilder.Marker m = b.mark();
        TsqlGeneratedParserUtil.enterErrorRecordingSection(b, l, "_SECTION_GENERAL_");
        r = enable_disable(b, l + 1);
        r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_TRIGGER);
        // This is the pin point. From here on the statement node is always completed, even if the
        // trigger list or target is missing.
        p = r;
        r = r && TsqlGeneratedParserUtil.report_error_(b, enable_disable_trigger_statement_2(b, l + 1));
        r = p && TsqlGeneratedParserUtil.report_error_(b, TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_ON)) && r;
        // The same ordering applies here: after TRIGGER pins, a missing trigger list or ON is
        // reported while the target after ON is still parsed.
        r = p && enable_disable_trigger_statement_4(b, l + 1) && r;
        LighterASTNode last = r ? b.getLatestDoneMarker() : null;
        if (last != null && last.getStartOffset() == c && TsqlGeneratedParser.type_extends_(last.getTokenType(),
                TsqlTypes.TSQL_ENABLE_DISABLE_TRIGGER_STATEMENT)) m.drop();
        else if (r || p) m.done(TsqlTypes.TSQL_ENABLE_DISABLE_TRIGGER_STATEMENT);
        else m.rollbackTo();
        r = TsqlGeneratedParserUtil.exitErrorRecordingSection(b, r, l, p, "_SECTION_GENERAL_", null);
        return r || p;
    }

    // enable_disable_trigger_statement_2 ::= enable_disable_trigger_statement_2_0
    private static boolean enable_disable_trigger_statement_2(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "enable_disable_trigger_statement_2")) return false;
        return enable_disable_trigger_statement_2_0(b, l + 1);
    }

    // 'ALL' | trigger_reference (',' trigger_reference)*
    private static boolean enable_disable_trigger_statement_2_0(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "enable_disable_trigger_statement_2_0")) return false;
        boolean r = false;
        PsiBuilder.Marker m = b.mark();
        // ALL is tried before the trigger list, and a match on it ends this alternative with no
        // names read.
        r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_ALL);
        if (!r) r = enable_disable_trigger_statement_2_0_1(b, l + 1);
        if (!r) m.rollbackTo();
        else m.drop();
        return r;
    }

    // trigger_reference (',' trigger_reference)*
    private static boolean enable_disable_trigger_statement_2_0_1(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "enable_disable_trigger_statement_2_0_1")) return false;
        boolean r = false;
        PsiBuilder.Marker m = b.mark();
        r = TsqlGeneratedParserUtil.parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE);
        // The rest of the list never fails, so a single trigger name is enough.
        r = r && enable_disable_trigger_statement_2_0_1_1(b, l + 1);
        if (!r) m.rollbackTo();
        else m.drop();
        return r;
    }

    // enable_disable_trigger_statement_2_0_1_1 ::= enable_disable_trigger_statement_2_0_1_1_0*
    private static boolean enable_disable_trigger_statement_2_0_1_1(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "enable_disable_trigger_statement_2_0_1_1")) return false;
        int c = b.getCurrentOffset();
        while (enable_disable_trigger_statement_2_0_1_1_0(b, l + 1)) {
            int next = b.getCurrentOffset();
            if (c == next) {
                TsqlGeneratedParserUtil.empty_element_parsed_guard_(b, c, "enable_disable_trigger_statement_2_0_1_1");
                break;
            }
            c = next;
        }
        return true;
    }

    // enable_disable_trigger_statement_2_0_1_1_0 ::= enable_disable_trigger_statement_2_0_1_1_0_0
    private static boolean enable_disable_trigger_statement_2_0_1_1_0(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "enable_disable_trigger_statement_2_0_1_1_0")) return false;
        return enable_disable_trigger_statement_2_0_1_1_0_0(b, l + 1);
    }

    // ',' trigger_reference
    private static boolean enable_disable_trigger_statement_2_0_1_1_0_0(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "enable_disable_trigger_statement_2_0_1_1_0_0")) return false;
        boolean r = false;
        PsiBuilder.Marker m = b.mark();
        r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_COMMA);
        r = r && TsqlGeneratedParserUtil.parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TRIGGER_REFERENCE);
        if (!r) m.rollbackTo();
        else m.drop();
        return r;
    }

    // enable_disable_trigger_statement_4 ::= enable_disable_trigger_statement_4_0
    private static boolean enable_disable_trigger_statement_4(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "enable_disable_trigger_statement_4")) return false;
        return enable_disable_trigger_statement_4_0(b, l + 1);
    }

    // 'DATABASE' | enable_disable_trigger_statement_4_0_1 | table_reference
    private static boolean enable_disable_trigger_statement_4_0(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "enable_disable_trigger_statement_4_0")) return false;
        boolean r = false;
        PsiBuilder.Marker m = b.mark();
        // The alternatives are tried in this order from the same position. ALL SERVER rolls back
        // when SERVER is missing, so a lone ALL is then tried as a table reference.
        r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_DATABASE);
        if (!r) r = enable_disable_trigger_statement_4_0_1(b, l + 1);
        if (!r) r = TsqlGeneratedParserUtil.parseReference(b, l + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
        if (!r) m.rollbackTo();
        else m.drop();
        return r;
    }

    // 'ALL' 'SERVER'
    private static boolean enable_disable_trigger_statement_4_0_1(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "enable_disable_trigger_statement_4_0_1")) return false;
        boolean r = false;
        PsiBuilder.Marker m = b.mark();
        r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_ALL);
        r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_SERVER);
        if (!r) m.rollbackTo();
        else m.drop();
        return r;
    }

    // encrypting_mechanism ::= 'PASSWORD' '=' STRING
    static boolean encrypting_mechanism(PsiBuilder b, int l) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(b, l, "encrypting_mechanism")) return false;
        if (!TsqlGeneratedParserUtil.nextTokenIs(b, TsqlTypes.TSQL_PASSWORD)) return false;
        boolean r = false;
        PsiBuilder.Marker m = b.mark();
        // There is no pin here. A missing '=' or string rolls back to before PASSWORD and returns
        // false with nothing consumed.
        r = TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_PASSWORD);
        r = r && TsqlGeneratedParserUtil.consumeToken(b, TsqlTypes.TSQL_OP_EQ);
        r = r && TsqlGeneratedParserUtil.parseString(b, l + 1);
        if (!r) m.rollbackTo();
        else m.drop();
        return r;
    }

}
