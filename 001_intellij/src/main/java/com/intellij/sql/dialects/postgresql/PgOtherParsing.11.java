package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class PgOtherParsing
{
	/**
	 * Accepts the first of select, insert, update, delete or values that parses. Order decides
	 * which rule takes input that several accept. When none match, the builder is rewound to where
	 * it started and no node is created.
	 */
	static boolean prepare_end_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "prepare_end_statement"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			result_ = PgDmlParsing.select_statement(builder_, level_ + 1);
			if(!result_)
			{
				result_ = PgDmlParsing.insert_statement(builder_, level_ + 1);
			}
			if(!result_)
			{
				result_ = PgDmlParsing.update_statement(builder_, level_ + 1);
			}
			if(!result_)
			{
				result_ = PgDmlParsing.delete_statement(builder_, level_ + 1);
			}
			if(!result_)
			{
				result_ = PgDmlParsing.values_expression(builder_, level_ + 1);
			}
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * prepare_transaction_statement
	 * ::= PG_PREPARE PG_TRANSACTION NUMBER
	 */
	public static boolean prepare_transaction_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "prepare_transaction_statement"))
			return false;

		// This is a cheap lookahead that fails before any marker or error section is opened.
		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_PREPARE))
			return false;
		// Once PG_PREPARE PG_TRANSACTION have matched, the statement is pinned. A missing NUMBER
		// still yields a finished PG_PREPARE_TRANSACTION_STATEMENT node with an error, and the
		// method returns true, so the caller does not try other alternatives on this input.
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PREPARE);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TRANSACTION);
		pinned_ = result_;
		result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		// If the node just completed starts at this statement's offset and its type already
		// extends this statement type, the outer marker is dropped. This stops the same element
		// from being wrapped twice.
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_PREPARE_TRANSACTION_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_PREPARE_TRANSACTION_STATEMENT);
		}
		// The error-recording section is always closed, on every path, so that it stays balanced
		// with the enterErrorRecordingSection call above.
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * reassign_owned_statement
	 * ::= PG_REASSIGN PG_OWNED PG_BY role_ref_list PG_TO role_reference
	 */
	public static boolean reassign_owned_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reassign_owned_statement"))
			return false;

		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_REASSIGN))
			return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_REASSIGN);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_OWNED);
		// Pinning happens after PG_REASSIGN PG_OWNED, so the remaining elements are parsed for
		// error reporting even if an earlier one fails.
		pinned_ = result_;
		result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_BY));
		// result_ comes last in each conjunct, so the parse call still runs after an earlier
		// failure. Only pinned_ can skip it. Do not reorder these operands, or recovery stops at
		// the first missing element.
		result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, PgDdlParsing.role_ref_list(builder_, level_ + 1)) && result_;
		result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TO)) && result_;
		// The final reference is not wrapped in report_error_. Its failure only clears result_,
		// and exitErrorRecordingSection deals with it.
		result_ = pinned_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_ROLE_REFERENCE) && result_;
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_REASSIGN_OWNED_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_REASSIGN_OWNED_STATEMENT);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * reindex_statement
	 * ::= PG_REINDEX
	 * (
	 * PG_INDEX reference
	 * |
	 * PG_TABLE reference
	 * |
	 * PG_DATABASE reference
	 * |
	 * PG_SYSTEM reference
	 * )
	 * PG_FORCE?
	 */
	public static boolean reindex_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement"))
			return false;

		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_REINDEX))
			return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_REINDEX);
		// Pinning waits until both REINDEX and one of the four target forms have matched. A bare
		// REINDEX rolls back and returns false.
		result_ = result_ && reindex_statement_1(builder_, level_ + 1);
		pinned_ = result_;
		// This always succeeds, because PG_FORCE is optional.
		result_ = result_ && reindex_statement_2(builder_, level_ + 1);
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_REINDEX_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_REINDEX_STATEMENT);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * (
	 * PG_INDEX reference
	 * |
	 * PG_TABLE reference
	 * |
	 * PG_DATABASE reference
	 * |
	 * PG_SYSTEM reference
	 * )
	 */
	private static boolean reindex_statement_1(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement_1"))
			return false;
		return reindex_statement_1_0(builder_, level_ + 1);
	}
	/*
	 * PG_INDEX reference
	 * |
	 * PG_TABLE reference
	 * |
	 * PG_DATABASE reference
	 * |
	 * PG_SYSTEM reference
	 */
	private static boolean reindex_statement_1_0(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement_1_0"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			result_ = reindex_statement_1_0_0(builder_, level_ + 1);
			if(!result_)
			{
				result_ = reindex_statement_1_0_1(builder_, level_ + 1);
			}
			if(!result_)
			{
				result_ = reindex_statement_1_0_2(builder_, level_ + 1);
			}
			if(!result_)
			{
				result_ = reindex_statement_1_0_3(builder_, level_ + 1);
			}
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * PG_INDEX reference
	 */
	private static boolean reindex_statement_1_0_0(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement_1_0_0"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_INDEX);
			// The keyword alone is not enough. If the reference fails, the keyword is rewound as
			// well.
			result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_INDEX_REFERENCE);
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * PG_TABLE reference
	 */
	private static boolean reindex_statement_1_0_1(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement_1_0_1"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TABLE);
			result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * PG_DATABASE reference
	 */
	private static boolean reindex_statement_1_0_2(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement_1_0_2"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_DATABASE);
			// Both DATABASE and SYSTEM targets resolve to SQL_CATALOG_REFERENCE.
			result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * PG_SYSTEM reference
	 */
	private static boolean reindex_statement_1_0_3(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement_1_0_3"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SYSTEM);
			result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_CATALOG_REFERENCE);
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * PG_FORCE?
	 */
	private static boolean reindex_statement_2(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reindex_statement_2"))
			return false;
		SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_FORCE);
		return true;
	}
	/*
	 * release_savepoint_statement
	 * ::= PG_RELEASE PG_SAVEPOINT? reference
	 */
	public static boolean release_savepoint_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "release_savepoint_statement"))
			return false;

		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_RELEASE))
			return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RELEASE);
		// The optional SAVEPOINT always succeeds, so in effect the statement is pinned right after
		// PG_RELEASE. A missing savepoint name gives an error node rather than a false result.
		result_ = result_ && release_savepoint_statement_1(builder_, level_ + 1);
		pinned_ = result_;
		result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SAVEPOINT_REFERENCE);
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_RELEASE_SAVEPOINT_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_RELEASE_SAVEPOINT_STATEMENT);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * PG_SAVEPOINT?
	 */
	private static boolean release_savepoint_statement_1(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "release_savepoint_statement_1"))
			return false;
		SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SAVEPOINT);
		return true;
	}
	/*
	 * reset_statement
	 * ::= PG_RESET
	 * (
	 * PG_ROLE
	 * |
	 * PG_SESSION PG_AUTHORIZATION
	 * |
	 * configuration_parameter
	 * |
	 * PG_ALL
	 * )
	 */
	public static boolean reset_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reset_statement"))
			return false;

		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_RESET))
			return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_RESET);
		result_ = result_ && reset_statement_1(builder_, level_ + 1);
		// Nothing follows the pin, so pinned_ and result_ are equal here. A failed target form
		// makes the method return false with no node.
		pinned_ = result_;
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_RESET_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_RESET_STATEMENT);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * (
	 * PG_ROLE
	 * |
	 * PG_SESSION PG_AUTHORIZATION
	 * |
	 * configuration_parameter
	 * |
	 * PG_ALL
	 * )
	 */
	private static boolean reset_statement_1(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reset_statement_1"))
			return false;
		return reset_statement_1_0(builder_, level_ + 1);
	}
	/*
	 * PG_ROLE
	 * |
	 * PG_SESSION PG_AUTHORIZATION
	 * |
	 * configuration_parameter
	 * |
	 * PG_ALL
	 */
	private static boolean reset_statement_1_0(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reset_statement_1_0"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLE);
			if(!result_)
			{
				result_ = reset_statement_1_0_1(builder_, level_ + 1);
			}
			if(!result_)
			{
				result_ = configuration_parameter(builder_, level_ + 1);
			}
			if(!result_)
			{
				result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ALL);
			}
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * PG_SESSION PG_AUTHORIZATION
	 */
	private static boolean reset_statement_1_0_1(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "reset_statement_1_0_1"))
			return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		{
			result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SESSION);
			result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_AUTHORIZATION);
			if(!result_)
			{
				marker_.rollbackTo();
			}
			else
			{
				marker_.drop();
			}
		}
		return result_;
	}
	/*
	 * rollback_prepared_statement
	 * ::= PG_ROLLBACK PG_PREPARED NUMBER
	 */
	public static boolean rollback_prepared_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rollback_prepared_statement"))
			return false;

		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ROLLBACK))
			return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLLBACK);
		result_ = result_ && SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_PREPARED);
		// Pinning happens after PG_ROLLBACK PG_PREPARED. A plain ROLLBACK does not match here and
		// is rolled back, which leaves it for the other ROLLBACK rules.
		pinned_ = result_;
		result_ = result_ && SqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ROLLBACK_PREPARED_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_ROLLBACK_PREPARED_STATEMENT);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * rollback_statement
	 * ::= PG_ROLLBACK work_or_tx_opt
	 */
	public static boolean rollback_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rollback_statement"))
			return false;

		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ROLLBACK))
			return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLLBACK);
		// Whenever PG_ROLLBACK and work_or_tx_opt both match, this returns true and completes a
		// PG_ROLLBACK_STATEMENT. Nothing after them is checked, so a following TO ... is left
		// unconsumed for the caller.
		result_ = result_ && work_or_tx_opt(builder_, level_ + 1);
		pinned_ = result_;
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ROLLBACK_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_ROLLBACK_STATEMENT);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * rollback_to_savepoint_statement
	 * ::= PG_ROLLBACK work_or_tx_opt PG_TO PG_SAVEPOINT? reference
	 */
	public static boolean rollback_to_savepoint_statement(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rollback_to_savepoint_statement"))
			return false;

		if(!SqlGeneratedParserUtil.nextTokenIs(builder_, PgTypes.PG_ROLLBACK))
			return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_ROLLBACK);
		result_ = result_ && work_or_tx_opt(builder_, level_ + 1);
		// This shares the PG_ROLLBACK work_or_tx_opt prefix with rollback_statement and pins at
		// the same point. From there on, a missing TO or reference produces an error node, not a
		// false result.
		pinned_ = result_;
		result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_TO));
		// The optional SAVEPOINT keyword always reports success, so this report_error_ never fires
		// on its own account.
		result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, rollback_to_savepoint_statement_3(builder_, level_ + 1)) && result_;
		result_ = pinned_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SAVEPOINT_REFERENCE) && result_;
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && PgGeneratedParser.type_extends_(last_.getTokenType(), PgTypes.PG_ROLLBACK_TO_SAVEPOINT_STATEMENT))
		{
			marker_.drop();
		}
		else if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.done(PgTypes.PG_ROLLBACK_TO_SAVEPOINT_STATEMENT);
		}
		result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}
	/*
	 * PG_SAVEPOINT?
	 */
	private static boolean rollback_to_savepoint_statement_3(PsiBuilder builder_, int level_)
	{
		if(!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "rollback_to_savepoint_statement_3"))
			return false;
		SqlGeneratedParserUtil.consumeToken(builder_, PgTypes.PG_SAVEPOINT);
		return true;
	}
}
