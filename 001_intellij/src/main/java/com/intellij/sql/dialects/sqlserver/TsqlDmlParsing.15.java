package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;

/**
 * Recursive-descent rules for T-SQL DML clauses; each rule takes the builder and a nesting level
 * and returns whether it matched, consuming nothing when it returns false.
 */
public class TsqlDmlParsing {
    /**
     * Parser objects wrap rules so they can be passed to list helpers; each call adds one to the
     * nesting level before the rule runs.
     */
    static final GeneratedParserUtilBase.Parser query_hint_parser_ = new GeneratedParserUtilBase.Parser() {

        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return query_hint(builder_, level_ + 1);
        }
    };

    static final GeneratedParserUtilBase.Parser bulk_insert_option_parser_ = new GeneratedParserUtilBase.Parser() {

        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return bulk_insert_option(builder_, level_ + 1);
        }
    };

    static final GeneratedParserUtilBase.Parser comma_row_constructor_parser_ = new GeneratedParserUtilBase.Parser() {

        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return comma_row_constructor(builder_, level_ + 1);
        }
    };

    private static boolean with_dml_statement_1(PsiBuilder builder_, int level_) {
        // Every rule checks the nesting depth first; when the guard refuses, the rule fails
        // without touching the builder, so deep or runaway recursion ends as a parse failure
        // rather than a stack overflow.
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_dml_statement_1"))
            return false;
        return with_dml_statement_1_0(builder_, level_ + 1);
    }

    private static boolean with_dml_statement_1_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "with_dml_statement_1_0"))
            return false;
        // Ordered choice: the first alternative that matches wins and the rest are never tried, so
        // moving a branch earlier changes which statement kind claims shared leading tokens.
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = select_statement_left(builder_, level_ + 1);
        if (!result_)
            result_ = insert_statement_left(builder_, level_ + 1);
        if (!result_)
            result_ = merge_statement_left(builder_, level_ + 1);
        if (!result_)
            result_ = update_statement_left(builder_, level_ + 1);
        if (!result_)
            result_ = delete_statement_left(builder_, level_ + 1);
        // On failure the marker rewinds the builder to where this rule started, so a caller can
        // try its next alternative from the same position; on success the marker is dropped and
        // the consumed tokens stay.
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_1_1_0_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_1_1_0_0_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // The shared directive list is tried before the single XMLDATA keyword; XMLDATA is one of
        // the extras this branch allows beyond the common set.
        result_ = xml_common_directive(builder_, level_ + 1);
        if (!result_)
            result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_XMLDATA);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_1_1_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_1_1_0_0"))
            return false;
        return xml_clause_content_1_1_0_0_0(builder_, level_ + 1);
    }

    /**
     * Passed to comma_list for the EXPLICIT directive list.
     */
    static final GeneratedParserUtilBase.Parser xml_clause_content_1_1_0_0_parser_ = new GeneratedParserUtilBase.Parser() {

        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return xml_clause_content_1_1_0_0(builder_, level_ + 1);
        }
    };

    private static boolean xml_clause_content_1_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_1_1"))
            return false;
        // The list is optional here: the rule returns true even when comma_list matches nothing,
        // so EXPLICIT alone is accepted.
        TsqlGeneratedParser.comma_list(builder_, level_ + 1, xml_clause_content_1_1_0_0_parser_);
        return true;
    }

    private static boolean xml_clause_content_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_1"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // Sequence: each step runs only if the previous one matched, and any failure rewinds the
        // whole sequence, so EXPLICIT is not left consumed when its tail fails.
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_EXPLICIT);
        result_ = result_ && xml_clause_content_1_1(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_2(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_2"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_PATH);
        // opt_string sits in a required position of the sequence, so it must report success for
        // PATH to match at all.
        result_ = result_ && opt_string(builder_, level_ + 1);
        result_ = result_ && xml_clause_content_2_2(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_2_2(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_2_2"))
            return false;
        // Optional list like the EXPLICIT case: PATH with no directives still succeeds.
        TsqlGeneratedParser.comma_list(builder_, level_ + 1, xml_clause_content_2_2_0_0_parser_);
        return true;
    }

    private static boolean xml_clause_content_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // RAW or AUTO must come first; the directive list that follows always succeeds, so this
        // branch fails only when neither mode keyword is present.
        result_ = xml_clause_content_0_0(builder_, level_ + 1);
        result_ = result_ && xml_clause_content_0_1(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_0_0"))
            return false;
        return xml_clause_content_0_0_0(builder_, level_ + 1);
    }

    private static boolean xml_clause_content_0_0_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_0_0_0_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RAW);
        result_ = result_ && opt_string(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_0_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_0_0_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // RAW with its optional string is tried before the bare AUTO keyword; the two start with
        // different tokens, so the order does not affect which inputs match.
        result_ = xml_clause_content_0_0_0_0(builder_, level_ + 1);
        if (!result_)
            result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AUTO);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_0_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_0_1"))
            return false;
        // Optional trailing directives after RAW or AUTO; an empty list still counts as a match.
        TsqlGeneratedParser.comma_list(builder_, level_ + 1, xml_raw_directive_parser_);
        return true;
    }

    static final GeneratedParserUtilBase.Parser xml_raw_directive_parser_ = new GeneratedParserUtilBase.Parser() {

        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return xml_raw_directive(builder_, level_ + 1);
        }
    };

    /**
     * Body of a FOR XML style clause: the RAW/AUTO, EXPLICIT and PATH forms are tried in that
     * order, and the whole rule rewinds if none matches.
     */
    static boolean xml_clause_content(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // The three forms begin with different keywords, so at most one can match at a given
        // position.
        result_ = xml_clause_content_0(builder_, level_ + 1);
        if (!result_)
            result_ = xml_clause_content_1(builder_, level_ + 1);
        if (!result_)
            result_ = xml_clause_content_2(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_2_2_0_0_0_1_1_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_2_2_0_0_0_1_1_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_XSINIL);
        if (!result_)
            result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ABSENT);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_2_2_0_0_0_1_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_2_2_0_0_0_1_1"))
            return false;
        // The XSINIL/ABSENT qualifier is optional: its result is ignored and this wrapper always
        // reports success.
        xml_clause_content_2_2_0_0_0_1_1_0(builder_, level_ + 1);
        return true;
    }

    private static boolean xml_clause_content_2_2_0_0_0_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_2_2_0_0_0_1"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // ELEMENTS must be present before the optional qualifier is tried; without it the step
        // rewinds.
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ELEMENTS);
        result_ = result_ && xml_clause_content_2_2_0_0_0_1_1(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_2_2_0_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_2_2_0_0_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // Common directives are tried before ELEMENTS; since they start with other keywords, the
        // order only matters for speed.
        result_ = xml_common_directive(builder_, level_ + 1);
        if (!result_)
            result_ = xml_clause_content_2_2_0_0_0_1(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_clause_content_2_2_0_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_clause_content_2_2_0_0"))
            return false;
        return xml_clause_content_2_2_0_0_0(builder_, level_ + 1);
    }

    /**
     * Passed to comma_list for the PATH directive list.
     */
    static final GeneratedParserUtilBase.Parser xml_clause_content_2_2_0_0_parser_ = new GeneratedParserUtilBase.Parser() {

        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return xml_clause_content_2_2_0_0(builder_, level_ + 1);
        }
    };

    /**
     * Directives shared by every form: BINARY BASE64, TYPE, or ROOT with an optional string.
     */
    static boolean xml_common_directive(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_common_directive"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = xml_common_directive_0(builder_, level_ + 1);
        if (!result_)
            result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TYPE);
        if (!result_)
            result_ = xml_common_directive_2(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_common_directive_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_common_directive_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        // BINARY must be followed by BASE64; a lone BINARY rewinds so that other rules can see it.
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BINARY);
        result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_BASE64);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_common_directive_2(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_common_directive_2"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ROOT);
        result_ = result_ && opt_string(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    /**
     * Directives allowed after RAW or AUTO: the common set plus XMLDATA, XMLSCHEMA with an
     * optional string, and ELEMENTS with an optional XSINIL or ABSENT.
     */
    static boolean xml_raw_directive(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_raw_directive"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = xml_common_directive(builder_, level_ + 1);
        if (!result_)
            result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_XMLDATA);
        if (!result_)
            result_ = xml_raw_directive_2(builder_, level_ + 1);
        if (!result_)
            result_ = xml_raw_directive_3(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_raw_directive_2(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_raw_directive_2"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_XMLSCHEMA);
        result_ = result_ && opt_string(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_raw_directive_3_1_0(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_raw_directive_3_1_0"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_XSINIL);
        if (!result_)
            result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ABSENT);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    private static boolean xml_raw_directive_3_1(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_raw_directive_3_1"))
            return false;
        // Return value ignored: ELEMENTS alone is valid, and the qualifier only adds to it when
        // present.
        xml_raw_directive_3_1_0(builder_, level_ + 1);
        return true;
    }

    private static boolean xml_raw_directive_3(PsiBuilder builder_, int level_) {
        if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "xml_raw_directive_3"))
            return false;
        boolean result_ = false;
        PsiBuilder.Marker marker_ = builder_.mark();
        result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ELEMENTS);
        result_ = result_ && xml_raw_directive_3_1(builder_, level_ + 1);
        if (!result_)
            marker_.rollbackTo();
        else
            marker_.drop();
        return result_;
    }

    static final GeneratedParserUtilBase.Parser merge_hints_0_0_parser_ = new GeneratedParserUtilBase.Parser() {

        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return merge_hints_0_0(builder_, level_ + 1);
        }
    };

    static final GeneratedParserUtilBase.Parser table_hint_parser_ = new GeneratedParserUtilBase.Parser() {

        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return table_hint(builder_, level_ + 1);
        }
    };

    static final GeneratedParserUtilBase.Parser table_hint_limited_parser_ = new GeneratedParserUtilBase.Parser() {

        @Override
        public boolean parse(PsiBuilder builder_, int level_) {
            return table_hint_limited(builder_, level_ + 1);
        }
    };
}
