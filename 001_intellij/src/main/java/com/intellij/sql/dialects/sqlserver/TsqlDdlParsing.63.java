package com.intellij.sql.dialects.sqlserver;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.consumeToken;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.empty_element_parsed_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.enterErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.exitErrorRecordingSection;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.nextTokenIs;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.parseNumber;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.recursion_guard_;
import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.report_error_;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

// Parsing rules for spatial index options, spatial index WITH clauses, and USING clauses for
// geography and geometry grids.
public class TsqlDdlParsing {

    /**
     * Parses one index option inside a spatial WITH list. It returns false without consuming input
     * when no alternative matches.
     */
    public static boolean spatial_index_option(PsiBuilder builder_, int level_) {
        // The guard makes the rule fail, without consuming input, when level_ exceeds the nesting
        // limit.
        if (!recursion_guard_(builder_, level_, "spatial_index_option")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = spatial_index_option_0(builder_, level_ + 1);
        if (!result_) result_ = spatial_index_option_1(builder_, level_ + 1);
        if (!result_) result_ = spatial_index_option_2(builder_, level_ + 1);
        if (!result_) result_ = spatial_index_option_3(builder_, level_ + 1);
        if (!result_) result_ = spatial_index_option_4(builder_, level_ + 1);
        if (!result_) result_ = spatial_index_option_5(builder_, level_ + 1);
        // Alternatives are tried in order and the first success wins. set_index_option is the
        // fallback, reached only when none of the five keyword-led forms matched.
        if (!result_) result_ = set_index_option(builder_, level_ + 1);
        if (result_) {
            // A successful alternative is wrapped in a TSQL_SPATIAL_INDEX_OPTION node. On failure,
            // rollbackTo restores the builder so the caller's next alternative starts from the
            // same token.
            marker_.done(TSQL_SPATIAL_INDEX_OPTION);
        } else {
            marker_.rollbackTo();
        }
        return result_;
    }

    // PAD_INDEX '=' on_off
    private static boolean spatial_index_option_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_option_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_PAD_INDEX);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        result_ = result_ && on_off(builder_, level_ + 1);
        // Any partial match, such as "PAD_INDEX =" with no value, is rolled back so this
        // alternative consumes nothing when it fails.
        if (!result_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        return result_;
    }

    // FILLFACTOR '=' number
    private static boolean spatial_index_option_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_option_1")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_FILLFACTOR);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        // parseNumber checks only that a number follows; no range is enforced for the fill factor
        // here.
        result_ = result_ && parseNumber(builder_, level_ + 1);
        if (!result_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        return result_;
    }

    // SORT_IN_TEMPDB '=' on_off
    private static boolean spatial_index_option_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_option_2")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_SORT_IN_TEMPDB);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        result_ = result_ && on_off(builder_, level_ + 1);
        if (!result_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        return result_;
    }

    // DROP_EXISTING '=' on_off
    private static boolean spatial_index_option_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_option_3")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_DROP_EXISTING);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        result_ = result_ && on_off(builder_, level_ + 1);
        if (!result_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        return result_;
    }

    // ONLINE '=' OFF
    private static boolean spatial_index_option_4(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_option_4")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_ONLINE);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        // ONLINE accepts only OFF here, unlike the other switches, which take on_off.
        result_ = result_ && consumeToken(builder_, TSQL_OFF);
        if (!result_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        return result_;
    }

    // MAXDOP '=' number
    private static boolean spatial_index_option_5(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_option_5")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_MAXDOP);
        result_ = result_ && consumeToken(builder_, TSQL_OP_EQ);
        // The MAXDOP value is likewise any number, with no bound checked at this level.
        result_ = result_ && parseNumber(builder_, level_ + 1);
        if (!result_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        return result_;
    }

    // WITH '(' spatial_index_with_option_clause_2 ')'
    static boolean spatial_index_with_option_clause(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_clause")) return false;
        // This is a cheap lookahead. Without WITH next it returns false before opening a marker or
        // an error-recording section, and reports no error.
        if (!nextTokenIs(builder_, TSQL_WITH)) return false;
        boolean result_ = false, pinned_ = false;
        Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = consumeToken(builder_, TSQL_WITH);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
        // pinned_ comes first and result_ last on purpose. The option list is still parsed after a
        // missing '(', so later tokens get structure and errors instead of being skipped. Putting
        // result_ first would short-circuit and leave that input unparsed.
        result_ = pinned_ && report_error_(builder_, spatial_index_with_option_clause_2(builder_, level_ + 1)) && result_;
        // This runs whenever WITH was seen, even after earlier failures. A missing ')' only makes
        // result_ false; it is not routed through report_error_ like the earlier parts.
        result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
        // Once WITH has been consumed the marker is dropped, never rolled back, even if the rest
        // is malformed. The partial clause stays in the tree and the method returns true through
        // pinned_, so callers do not try other alternatives at this position.
        if (!result_ && !pinned_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        // This closes the section opened above on every path after the mark, and it is passed
        // pinned_ along with result_. Any early return between enter and exit would leave the
        // section unbalanced.
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // spatial_index_with_option_clause_2_0
    private static boolean spatial_index_with_option_clause_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_clause_2")) return false;
        // The result of the list is ignored and true is returned, so "WITH ()" with no options is
        // accepted here. The list's own marker rolls back on failure, so nothing is consumed in
        // that case.
        spatial_index_with_option_clause_2_0(builder_, level_ + 1);
        return true;
    }

    // spatial_option spatial_index_with_option_clause_2_0_1
    private static boolean spatial_index_with_option_clause_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_clause_2_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = spatial_option(builder_, level_ + 1);
        result_ = result_ && spatial_index_with_option_clause_2_0_1(builder_, level_ + 1);
        if (!result_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        return result_;
    }

    // spatial_index_with_option_clause_2_0_1_0*
    private static boolean spatial_index_with_option_clause_2_0_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_clause_2_0_1")) return false;
        // The offset is recorded before the loop so that the first iteration is also checked for
        // progress.
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            // Each iteration needs a leading comma. A stray token ends the list without error,
            // leaving it for the enclosing rule's ')' check.
            if (!spatial_index_with_option_clause_2_0_1_0(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            // This stops the loop if an iteration reports success without moving the offset.
            // Otherwise a zero-width match would repeat forever.
            if (offset_ == next_offset_) {
                empty_element_parsed_guard_(builder_, offset_, "spatial_index_with_option_clause_2_0_1");
                break;
            }
            offset_ = next_offset_;
        }
        return true;
    }

    // spatial_index_with_option_clause_2_0_1_0_0
    private static boolean spatial_index_with_option_clause_2_0_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_clause_2_0_1_0")) return false;
        return spatial_index_with_option_clause_2_0_1_0_0(builder_, level_ + 1);
    }

    // ',' spatial_option
    private static boolean spatial_index_with_option_clause_2_0_1_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_clause_2_0_1_0_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_COMMA);
        result_ = result_ && spatial_option(builder_, level_ + 1);
        if (!result_) {
            // Rolling back here undoes a lone comma not followed by a valid option, so the loop
            // stops before it.
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        return result_;
    }

    // WITH '(' bounding_box_clause spatial_index_with_option_geometry_clause_3 ')'
    static boolean spatial_index_with_option_geometry_clause(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_geometry_clause")) return false;
        if (!nextTokenIs(builder_, TSQL_WITH)) return false;
        boolean result_ = false, pinned_ = false;
        Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = consumeToken(builder_, TSQL_WITH);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
        // A missing bounding box is reported, but parsing continues with the comma list because
        // the clause is pinned.
        result_ = pinned_ && report_error_(builder_, bounding_box_clause(builder_, level_ + 1)) && result_;
        // In the geometry form a bounding box is mandatory first. Each further spatial_option must
        // be preceded by a comma, because the repeated element starts with ','.
        result_ = pinned_ && report_error_(builder_, spatial_index_with_option_geometry_clause_3(builder_, level_ + 1)) && result_;
        result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
        if (!result_ && !pinned_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // spatial_index_with_option_geometry_clause_3_0*
    private static boolean spatial_index_with_option_geometry_clause_3(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_geometry_clause_3")) return false;
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            if (!spatial_index_with_option_geometry_clause_3_0(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            if (offset_ == next_offset_) {
                empty_element_parsed_guard_(builder_, offset_, "spatial_index_with_option_geometry_clause_3");
                break;
            }
            offset_ = next_offset_;
        }
        return true;
    }

    // spatial_index_with_option_geometry_clause_3_0_0
    private static boolean spatial_index_with_option_geometry_clause_3_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_geometry_clause_3_0")) return false;
        return spatial_index_with_option_geometry_clause_3_0_0(builder_, level_ + 1);
    }

    // ',' spatial_option
    private static boolean spatial_index_with_option_geometry_clause_3_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_geometry_clause_3_0_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_COMMA);
        result_ = result_ && spatial_option(builder_, level_ + 1);
        if (!result_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        return result_;
    }

    // WITH '(' spatial_index_with_option_opt_geometry_clause_2 ')'
    static boolean spatial_index_with_option_opt_geometry_clause(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_opt_geometry_clause")) return false;
        if (!nextTokenIs(builder_, TSQL_WITH)) return false;
        boolean result_ = false, pinned_ = false;
        Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = consumeToken(builder_, TSQL_WITH);
        pinned_ = result_; // pin = 1
        result_ = result_ && report_error_(builder_, consumeToken(builder_, TSQL_LEFT_PAREN));
        result_ = pinned_ && report_error_(builder_, spatial_index_with_option_opt_geometry_clause_2(builder_, level_ + 1)) && result_;
        result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
        if (!result_ && !pinned_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // spatial_index_with_option_opt_geometry_clause_2_0
    private static boolean spatial_index_with_option_opt_geometry_clause_2(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_opt_geometry_clause_2")) return false;
        // As in the non-geometry clause, the body is optional and its result is ignored, so an
        // empty parenthesised list is accepted.
        spatial_index_with_option_opt_geometry_clause_2_0(builder_, level_ + 1);
        return true;
    }

    // spatial_index_with_option_opt_geometry_clause_2_0_0 spatial_index_with_option_opt_geometry_clause_2_0_1
    private static boolean spatial_index_with_option_opt_geometry_clause_2_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_opt_geometry_clause_2_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = spatial_index_with_option_opt_geometry_clause_2_0_0(builder_, level_ + 1);
        result_ = result_ && spatial_index_with_option_opt_geometry_clause_2_0_1(builder_, level_ + 1);
        if (!result_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        return result_;
    }

    // spatial_index_with_option_opt_geometry_clause_2_0_0_0
    private static boolean spatial_index_with_option_opt_geometry_clause_2_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_opt_geometry_clause_2_0_0")) return false;
        return spatial_index_with_option_opt_geometry_clause_2_0_0_0(builder_, level_ + 1);
    }

    // bounding_box_clause | spatial_option
    private static boolean spatial_index_with_option_opt_geometry_clause_2_0_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_opt_geometry_clause_2_0_0_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        // The bounding box is tried before spatial_option, so it is preferred when both could
        // start at the same token. After this first element, only spatial_option is accepted.
        result_ = bounding_box_clause(builder_, level_ + 1);
        if (!result_) result_ = spatial_option(builder_, level_ + 1);
        if (!result_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        return result_;
    }

    // spatial_index_with_option_opt_geometry_clause_2_0_1_0*
    private static boolean spatial_index_with_option_opt_geometry_clause_2_0_1(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_opt_geometry_clause_2_0_1")) return false;
        int offset_ = builder_.getCurrentOffset();
        while (true) {
            if (!spatial_index_with_option_opt_geometry_clause_2_0_1_0(builder_, level_ + 1)) break;
            int next_offset_ = builder_.getCurrentOffset();
            if (offset_ == next_offset_) {
                empty_element_parsed_guard_(builder_, offset_, "spatial_index_with_option_opt_geometry_clause_2_0_1");
                break;
            }
            offset_ = next_offset_;
        }
        return true;
    }

    // spatial_index_with_option_opt_geometry_clause_2_0_1_0_0
    private static boolean spatial_index_with_option_opt_geometry_clause_2_0_1_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_opt_geometry_clause_2_0_1_0")) return false;
        return spatial_index_with_option_opt_geometry_clause_2_0_1_0_0(builder_, level_ + 1);
    }

    // ',' spatial_option
    private static boolean spatial_index_with_option_opt_geometry_clause_2_0_1_0_0(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_index_with_option_opt_geometry_clause_2_0_1_0_0")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        result_ = consumeToken(builder_, TSQL_COMMA);
        result_ = result_ && spatial_option(builder_, level_ + 1);
        if (!result_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        return result_;
    }

    // tesselation_parameters | spatial_index_option
    static boolean spatial_option(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_option")) return false;
        boolean result_ = false;
        Marker marker_ = builder_.mark();
        // tesselation_parameters is tried first, and spatial_index_option only if it fails. The
        // first match wins, so reordering can change which node is built for ambiguous input.
        result_ = tesselation_parameters(builder_, level_ + 1);
        if (!result_) result_ = spatial_index_option(builder_, level_ + 1);
        if (!result_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        return result_;
    }

    // USING GEOGRAPHY_GRID
    static boolean spatial_using_geography_clause(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_using_geography_clause")) return false;
        if (!nextTokenIs(builder_, TSQL_USING)) return false;
        boolean result_ = false, pinned_ = false;
        Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = consumeToken(builder_, TSQL_USING);
        pinned_ = result_; // pin = 1
        // USING followed by something other than GEOGRAPHY_GRID still returns true because USING
        // pinned the rule. The marker is dropped and the missing keyword is left to error
        // handling.
        result_ = result_ && consumeToken(builder_, TSQL_GEOGRAPHY_GRID);
        if (!result_ && !pinned_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

    // USING GEOMETRY_GRID
    static boolean spatial_using_geometry_clause(PsiBuilder builder_, int level_) {
        if (!recursion_guard_(builder_, level_, "spatial_using_geometry_clause")) return false;
        if (!nextTokenIs(builder_, TSQL_USING)) return false;
        boolean result_ = false, pinned_ = false;
        Marker marker_ = builder_.mark();
        enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
        result_ = consumeToken(builder_, TSQL_USING);
        pinned_ = result_; // pin = 1
        // The same holds for GEOMETRY_GRID. A caller that tries the geography form first and then
        // this one will not reach this one once USING has been consumed there.
        result_ = result_ && consumeToken(builder_, TSQL_GEOMETRY_GRID);
        if (!result_ && !pinned_) {
            marker_.rollbackTo();
        } else {
            marker_.drop();
        }
        result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
        return result_ || pinned_;
    }

}
