package com.intellij.sql.dialects.postgresql;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

/**
 * Recursive-descent rules for PostgreSQL table DDL fragments. Each rule takes the builder and its
 * nesting level, passes level_ + 1 to every sub-rule, and returns true only when the caller should
 * treat the input as consumed.
 */
public class PgDdlParsing {

	/**
	 * Recovery rule handed to table_of_type_element when it leaves its error section. It is shared
	 * as one stateless instance, and it runs one level deeper than the element that owns the
	 * recovery.
	 */
	final static GeneratedParserUtilBase.Parser comma_paren_semicolon_recover_parser_ = new GeneratedParserUtilBase.Parser() {
		@Override
		public boolean parse(final PsiBuilder builder_, final int level_) {
			return PgGeneratedParser.comma_paren_semicolon_recover(builder_, level_ + 1);
		}
	};

	/* ********************************************************** */
	// table_reference (USING index_method)? index_column_list_as_ref_list
	public static boolean table_index_column_list(final PsiBuilder builder_, final int level_) {
		// Every rule starts with this guard and fails at once if the guard rejects the current
		// level_.
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_index_column_list")) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
		// Pin point: once a table reference is consumed, the rule no longer backtracks. Later
		// failures are reported as errors inside a PG_TABLE_COLUMN_LIST node instead of rolling
		// the reference back.
		pinned_ = result_; // pin = 1
		result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, table_index_column_list_1(builder_, level_ + 1));
		// The order matters. index_column_list_as_ref_list runs whenever the table reference
		// matched, even if the USING part already failed, so the column list still gets parsed
		// after an error. Putting result_ first would skip it.
		result_ = pinned_ && index_column_list_as_ref_list(builder_, level_ + 1) && result_;
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			// This is reached on full success and also on a pinned partial match. In both cases
			// the node covers every token consumed so far.
			marker_.done(PgTypes.PG_TABLE_COLUMN_LIST);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		// A pinned rule returns true even when result_ is false. The caller then continues after
		// the consumed tokens rather than trying another alternative from the same position.
		return result_ || pinned_;
	}

	// (USING index_method)?
	private static boolean table_index_column_list_1(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_index_column_list_1")) return false;
		// The USING clause is optional, so its outcome is ignored. An absent clause consumes
		// nothing and still counts as success.
		table_index_column_list_1_0(builder_, level_ + 1);
		return true;
	}

	// USING index_method
	private static boolean table_index_column_list_1_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_index_column_list_1_0")) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_USING);
		pinned_ = result_; // pin = 1
		// index_method is only tried after USING was consumed. USING followed by a missing method
		// stays pinned and returns true with an error recorded.
		result_ = result_ && index_method(builder_, level_ + 1);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// type_column_definition | table_constraint
	static boolean table_of_type_element(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_of_type_element")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		// Unlike the other sections here, this one is a recovery section. It is exited with
		// comma_paren_semicolon_recover_parser_ and is never pinned, because the two alternatives
		// have no shared first token.
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_RECOVER_");
		result_ = type_column_definition(builder_, level_ + 1);
		// The alternatives are ordered: table_constraint is only tried when type_column_definition
		// fails.
		if (!result_) result_ = table_constraint(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		// Called on failure as well, so the recovery rule gets a chance to act when neither
		// alternative matched.
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_RECOVER_", comma_paren_semicolon_recover_parser_);
		return result_;
	}

	/* ********************************************************** */
	// LEFT_PAREN table_of_type_element (COMMA table_of_type_element)* RIGHT_PAREN
	static boolean table_of_type_element_list(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_of_type_element_list")) return false;
		// Cheap pre-check. Input that does not start with '(' fails without creating a marker or
		// entering an error section.
		if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_PAREN)) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
		pinned_ = result_; // pin = 1
		result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, table_of_type_element(builder_, level_ + 1));
		// The trailing list and the closing paren are attempted even if the first element failed.
		// For example, in "(bad, b)" the ", b" and ")" are still consumed, and the error stays
		// confined to "bad".
		result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, table_of_type_element_list_2(builder_, level_ + 1)) && result_;
		result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	// (COMMA table_of_type_element)*
	private static boolean table_of_type_element_list_2(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_of_type_element_list_2")) return false;
		int offset_ = builder_.getCurrentOffset();
		while (true) {
			if (!table_of_type_element_list_2_0(builder_, level_ + 1)) break;
			final int next_offset_ = builder_.getCurrentOffset();
			// Stops the loop if an iteration reports success without moving the offset; otherwise
			// the loop would spin forever on the same position. Each pinned iteration consumes at
			// least a comma, so normally the offset grows.
			if (offset_ == next_offset_) {
				SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "table_of_type_element_list_2");
				break;
			}
			offset_ = next_offset_;
		}
		return true;
	}

	// COMMA table_of_type_element
	private static boolean table_of_type_element_list_2_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_of_type_element_list_2_0")) return false;
		return table_of_type_element_list_2_0_0(builder_, level_ + 1);
	}

	// COMMA table_of_type_element
	private static boolean table_of_type_element_list_2_0_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_of_type_element_list_2_0_0")) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
		pinned_ = result_; // pin = 1
		// A comma not followed by a valid element is still pinned. In "(a, )" the comma is
		// consumed, the error is recorded, and the loop then ends at ')'.
		result_ = result_ && table_of_type_element(builder_, level_ + 1);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// (global_local? temporary_or_temp)?
	static boolean table_prefix(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_prefix")) return false;
		// The whole prefix is optional. table_prefix returns true even when nothing matched and
		// the builder is unchanged.
		table_prefix_0(builder_, level_ + 1);
		return true;
	}

	// global_local? temporary_or_temp
	private static boolean table_prefix_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_prefix_0")) return false;
		boolean result_ = false;
		// There is no pin or error section here. If global_local matches but temporary_or_temp
		// does not, the rollback also gives back the global_local tokens.
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = table_prefix_0_0(builder_, level_ + 1);
		result_ = result_ && temporary_or_temp(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// global_local?
	private static boolean table_prefix_0_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_prefix_0_0")) return false;
		global_local(builder_, level_ + 1);
		return true;
	}

	/* ********************************************************** */
	// table_reference (COMMA table_reference)*
	static boolean table_ref_list(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_ref_list")) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
		pinned_ = result_; // pin = 1
		// table_ref_list_1 always returns true once the guard passes, so result_ here depends only
		// on the first reference.
		result_ = result_ && table_ref_list_1(builder_, level_ + 1);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	// (COMMA table_reference)*
	private static boolean table_ref_list_1(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_ref_list_1")) return false;
		int offset_ = builder_.getCurrentOffset();
		while (true) {
			if (!table_ref_list_1_0(builder_, level_ + 1)) break;
			final int next_offset_ = builder_.getCurrentOffset();
			if (offset_ == next_offset_) {
				// Same no-progress guard as in the element list: it ends the repetition when an
				// iteration consumed nothing.
				SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "table_ref_list_1");
				break;
			}
			offset_ = next_offset_;
		}
		return true;
	}

	// COMMA table_reference
	private static boolean table_ref_list_1_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_ref_list_1_0")) return false;
		return table_ref_list_1_0_0(builder_, level_ + 1);
	}

	// COMMA table_reference
	private static boolean table_ref_list_1_0_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_ref_list_1_0_0")) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_COMMA);
		pinned_ = result_; // pin = 1
		result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// LEFT_PAREN table_ref_list RIGHT_PAREN
	public static boolean table_ref_list_as_ref_list(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_ref_list_as_ref_list")) return false;
		if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_LEFT_PAREN)) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
		pinned_ = result_; // pin = 1
		// The list is parsed between the parens. A missing closing paren still leaves a
		// PG_REFERENCE_LIST node over the tokens that were consumed.
		result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, table_ref_list(builder_, level_ + 1));
		result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN) && result_;
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.done(PgTypes.PG_REFERENCE_LIST);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// FILLFACTOR LEFT_PAREN NUMBER RIGHT_PAREN
	//   | (TOAST DOT)? AUTOVACUUM_ENABLED LEFT_PAREN boolean_literal RIGHT_PAREN
	//   | (TOAST DOT)? AUTOVACUUM_VACUUM_THRESHOLD LEFT_PAREN NUMBER RIGHT_PAREN
	//   | (TOAST DOT)? AUTOVACUUM_VACUUM_SCALE_FACTOR LEFT_PAREN NUMBER RIGHT_PAREN
	//   | AUTOVACUUM_ANALYZE_THRESHOLD LEFT_PAREN NUMBER RIGHT_PAREN
	//   | further storage parameters
	static boolean table_storage_parameter(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter")) return false;
		boolean result_ = false;
		// The alternatives are ordered and unpinned, and the first full match wins. Each
		// alternative rolls back its own tokens on failure, so the next one starts from the same
		// offset. With no error section, a failure here is silent and the caller decides what to
		// report.
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = table_storage_parameter_0(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_1(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_2(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_3(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_4(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_5(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_6(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_7(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_8(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_9(builder_, level_ + 1);
		if (!result_) result_ = table_storage_parameter_10(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// FILLFACTOR LEFT_PAREN NUMBER RIGHT_PAREN
	private static boolean table_storage_parameter_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_0")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FILLFACTOR);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
		// FILLFACTOR takes a NUMBER only, with no "toast." qualifier. A boolean or any other
		// literal fails this alternative.
		result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// (TOAST DOT)? AUTOVACUUM_ENABLED LEFT_PAREN boolean_literal RIGHT_PAREN
	private static boolean table_storage_parameter_1(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_1")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		// An optional "toast." qualifier. If it is consumed but AUTOVACUUM_ENABLED does not
		// follow, the rollback below restores it. For example,
		// "toast.autovacuum_vacuum_threshold(50)" first fails here after consuming two tokens,
		// then rolls back and matches in alternative 2.
		result_ = table_storage_parameter_1_0(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AUTOVACUUM_ENABLED);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
		result_ = result_ && PgGeneratedParser.boolean_literal(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// (TOAST DOT)?
	private static boolean table_storage_parameter_1_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_1_0")) return false;
		// The qualifier is optional, so the result is ignored and this always succeeds once past
		// the guard.
		table_storage_parameter_1_0_0(builder_, level_ + 1);
		return true;
	}

	// TOAST DOT
	private static boolean table_storage_parameter_1_0_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_1_0_0")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TOAST);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DOT);
		// Either both TOAST and DOT are consumed or neither is. A lone "toast" is given back.
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// (TOAST DOT)? AUTOVACUUM_VACUUM_THRESHOLD LEFT_PAREN NUMBER RIGHT_PAREN
	private static boolean table_storage_parameter_2(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_2")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = table_storage_parameter_2_0(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AUTOVACUUM_VACUUM_THRESHOLD);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
		result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// (TOAST DOT)?
	private static boolean table_storage_parameter_2_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_2_0")) return false;
		table_storage_parameter_2_0_0(builder_, level_ + 1);
		return true;
	}

	// TOAST DOT
	private static boolean table_storage_parameter_2_0_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_2_0_0")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TOAST);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DOT);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// (TOAST DOT)? AUTOVACUUM_VACUUM_SCALE_FACTOR LEFT_PAREN NUMBER RIGHT_PAREN
	private static boolean table_storage_parameter_3(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_3")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = table_storage_parameter_3_0(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AUTOVACUUM_VACUUM_SCALE_FACTOR);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
		result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// (TOAST DOT)?
	private static boolean table_storage_parameter_3_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_3_0")) return false;
		table_storage_parameter_3_0_0(builder_, level_ + 1);
		return true;
	}

	// TOAST DOT
	private static boolean table_storage_parameter_3_0_0(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_3_0_0")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TOAST);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DOT);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	// AUTOVACUUM_ANALYZE_THRESHOLD LEFT_PAREN NUMBER RIGHT_PAREN
	private static boolean table_storage_parameter_4(final PsiBuilder builder_, final int level_) {
		if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_storage_parameter_4")) return false;
		boolean result_ = false;
		final PsiBuilder.Marker marker_ = builder_.mark();
		// This alternative has no "toast." qualifier. Input such as
		// "toast.autovacuum_analyze_threshold(…)" fails here at TOAST.
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AUTOVACUUM_ANALYZE_THRESHOLD);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_LEFT_PAREN);
		result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RIGHT_PAREN);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

}
