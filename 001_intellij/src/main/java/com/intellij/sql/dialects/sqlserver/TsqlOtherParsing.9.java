package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class TsqlOtherParsing
{
	/**
	 * NO_INFOMSGS is accepted here as well as in the other option sets below, so each set lists it
	 * on its own.
	 */
	private static boolean dbcc_with_options7_1_0_0(PsiBuilder builder_, int level_)
	{
		// Each rule checks nesting depth first and fails outright when recursion_guard_ rejects
		// level_.
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_with_options7_1_0_0"))
		{
			return false;
		}
		boolean result_ = false;
		// On success the marker is dropped, not done, so the matched keyword attaches to the
		// enclosing node.
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NO_INFOMSGS);
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STAT_HEADER);
		}
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DENSITY_VECTOR);
		}
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_HISTOGRAM);
		}
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STATS_STREAM);
		}
		if(!result_)
		{
			// Rolling back on failure restores the builder, so a failed rule consumes no tokens.
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// WITH comma_list(dbcc_with_options8_1_0)
	static boolean dbcc_with_options8(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_with_options8"))
		{
			return false;
		}
		// Checking the first token before marking avoids building and discarding a marker when
		// WITH is absent.
		if(!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
		// The comma list runs only if WITH was consumed; the marker rollback undoes WITH when the
		// list fails.
		result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options8_1_0_parser_);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	/**
	 * This shared instance is handed to comma_list, which calls it once per list element.
	 */
	final static GeneratedParserUtilBase.Parser dbcc_with_options8_1_0_parser_ = new GeneratedParserUtilBase.Parser()
	{
		public boolean parse(PsiBuilder builder_, int level_)
		{
			return dbcc_with_options8_1_0(builder_, level_ + 1);
		}
	};

	/* ********************************************************** */
	// ALL_INDEXES | TABLERESULTS | FAST | ALL_LEVELS | NO_INFOMSGS
	private static boolean dbcc_with_options8_1_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_with_options8_1_0"))
		{
			return false;
		}
		return dbcc_with_options8_1_0_0(builder_, level_ + 1);
	}

	private static boolean dbcc_with_options8_1_0_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_with_options8_1_0_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALL_INDEXES);
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TABLERESULTS);
		}
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FAST);
		}
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALL_LEVELS);
		}
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NO_INFOMSGS);
		}
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// WITH comma_list(dbcc_with_options9_1_0)
	static boolean dbcc_with_options9(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_with_options9"))
		{
			return false;
		}
		if(!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
		result_ = result_ && TsqlGeneratedParser.comma_list(builder_, level_ + 1, dbcc_with_options9_1_0_parser_);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	final static GeneratedParserUtilBase.Parser dbcc_with_options9_1_0_parser_ = new GeneratedParserUtilBase.Parser()
	{
		public boolean parse(PsiBuilder builder_, int level_)
		{
			return dbcc_with_options9_1_0(builder_, level_ + 1);
		}
	};

	/* ********************************************************** */
	// COUNT_ROWS | NO_INFOMSGS
	private static boolean dbcc_with_options9_1_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_with_options9_1_0"))
		{
			return false;
		}
		return dbcc_with_options9_1_0_0(builder_, level_ + 1);
	}

	private static boolean dbcc_with_options9_1_0_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dbcc_with_options9_1_0_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COUNT_ROWS);
		if(!result_)
		{
			result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_NO_INFOMSGS);
		}
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// RELATED_CONVERSATION_GROUP '=' variable_reference
	//                                  | RELATED_CONVERSATION '=' variable_reference
	//                                  | LIFETIME '=' number
	//                                  | ENCRYPTION '=' on_off
	public static boolean dialog_option(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_option"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// Each branch starts with its own keyword token, so at most one branch can match a given
		// option.
		result_ = dialog_option_0(builder_, level_ + 1);
		if(!result_)
		{
			result_ = dialog_option_1(builder_, level_ + 1);
		}
		if(!result_)
		{
			result_ = dialog_option_2(builder_, level_ + 1);
		}
		if(!result_)
		{
			result_ = dialog_option_3(builder_, level_ + 1);
		}
		if(result_)
		{
			// A TSQL_DIALOG_OPTION node is made only on success; on failure the rollback leaves no
			// node and no consumed tokens.
			marker_.done(TsqlTypes.TSQL_DIALOG_OPTION);
		}
		else
		{
			marker_.rollbackTo();
		}
		return result_;
	}

	// RELATED_CONVERSATION_GROUP '=' variable_reference
	private static boolean dialog_option_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_option_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RELATED_CONVERSATION_GROUP);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		// The value must be a variable reference, parsed as SQL_VARIABLE_REFERENCE.
		result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	// RELATED_CONVERSATION '=' variable_reference
	private static boolean dialog_option_1(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_option_1"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RELATED_CONVERSATION);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	// LIFETIME '=' number
	private static boolean dialog_option_2(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_option_2"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LIFETIME);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		// LIFETIME takes a number, unlike the two RELATED_CONVERSATION forms, which take a
		// variable.
		result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	// ENCRYPTION '=' on_off
	private static boolean dialog_option_3(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_option_3"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ENCRYPTION);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		result_ = result_ && TsqlDdlParsing.on_off(builder_, level_ + 1);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// WITH dialog_option (',' dialog_option)*
	static boolean dialog_with_options_clause(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_with_options_clause"))
		{
			return false;
		}
		if(!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_WITH))
		{
			return false;
		}
		boolean result_ = false;
		boolean pinned_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
		pinned_ = result_;
		// report_error_ records a missing or bad option after WITH as an error rather than failing
		// quietly; the clause is already pinned by WITH.
		result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, dialog_option(builder_, level_ + 1));
		// pinned_ comes first and result_ last, so the trailing ", option" list is still parsed
		// after a bad first option. This lets recovery go on to later options.
		result_ = pinned_ && dialog_with_options_clause_2(builder_, level_ + 1) && result_;
		if(!result_ && !pinned_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		// Once WITH is consumed the clause reports success even on errors, so the caller keeps the
		// tokens instead of rolling back.
		return result_ || pinned_;
	}

	// (',' dialog_option)*
	private static boolean dialog_with_options_clause_2(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_with_options_clause_2"))
		{
			return false;
		}
		int offset_ = builder_.getCurrentOffset();
		while(true)
		{
			if(!dialog_with_options_clause_2_0(builder_, level_ + 1))
			{
				break;
			}
			int next_offset_ = builder_.getCurrentOffset();
			// An iteration that succeeds without moving the offset would loop forever; the guard
			// reports it and the loop stops.
			if(offset_ == next_offset_)
			{
				TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "dialog_with_options_clause_2");
				break;
			}
			offset_ = next_offset_;
		}
		// Zero repetitions is valid, so this list rule always succeeds.
		return true;
	}

	// ',' dialog_option
	private static boolean dialog_with_options_clause_2_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_with_options_clause_2_0"))
		{
			return false;
		}
		return dialog_with_options_clause_2_0_0(builder_, level_ + 1);
	}

	// ',' dialog_option
	private static boolean dialog_with_options_clause_2_0_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "dialog_with_options_clause_2_0_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
		result_ = result_ && dialog_option(builder_, level_ + 1);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// END CONVERSATION variable_reference [WITH ERROR '=' number DESCRIPTION '=' string | [WITH CLEANUP]]
	public static boolean end_conversation_statement(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "end_conversation_statement"))
		{
			return false;
		}
		if(!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_END))
		{
			return false;
		}
		boolean result_ = false;
		boolean pinned_ = false;
		// The offset is taken before marking so it can be compared against the start of the latest
		// completed node.
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_END);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CONVERSATION);
		// The pin comes after CONVERSATION rather than END, so a bare END with anything else after
		// it is rolled back and left for other rules to claim.
		pinned_ = result_;
		result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_VARIABLE_REFERENCE));
		result_ = pinned_ && end_conversation_statement_3(builder_, level_ + 1) && result_;
		// A completed marker is looked up only on success; with it, a node of this statement type
		// that already starts at start_ is kept as is rather than wrapped a second time.
		LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
		// The test is type_extends_ rather than equality, so a node of any type extending
		// TSQL_END_CONVERSATION_STATEMENT also counts as already built.
		if(last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_END_CONVERSATION_STATEMENT))
		{
			marker_.drop();
		}
		else
		{
			if(!result_ && !pinned_)
			{
				marker_.rollbackTo();
			}
			else
			{
				// This runs whenever END CONVERSATION matched, even if later parts failed, so a
				// partly written statement still becomes a node carrying its errors.
				marker_.done(TsqlTypes.TSQL_END_CONVERSATION_STATEMENT);
			}
		}
		result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		// Returning true when pinned stops callers from backtracking over a statement that has
		// started; the errors stay in the tree instead.
		return result_ || pinned_;
	}

	// [WITH ERROR '=' number DESCRIPTION '=' string | [WITH CLEANUP]]
	private static boolean end_conversation_statement_3(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "end_conversation_statement_3"))
		{
			return false;
		}
		// The result is ignored because the whole tail is optional; the rule succeeds with or
		// without it.
		end_conversation_statement_3_0(builder_, level_ + 1);
		return true;
	}

	// WITH ERROR '=' number DESCRIPTION '=' string | [WITH CLEANUP]
	private static boolean end_conversation_statement_3_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "end_conversation_statement_3_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// Given "WITH CLEANUP", this branch consumes WITH, fails at ERROR and rolls back to before
		// WITH, so the next branch sees WITH again.
		result_ = end_conversation_statement_3_0_0(builder_, level_ + 1);
		if(!result_)
		{
			// This branch is itself optional and always returns true, so the whole choice never
			// fails; at worst it consumes nothing.
			result_ = end_conversation_statement_3_0_1(builder_, level_ + 1);
		}
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	// WITH ERROR '=' number DESCRIPTION '=' string
	private static boolean end_conversation_statement_3_0_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "end_conversation_statement_3_0_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ERROR);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		// Both ERROR and DESCRIPTION are required, in this order; without DESCRIPTION the whole
		// branch rolls back, WITH included.
		result_ = result_ && TsqlGeneratedParserUtil.parseNumber(builder_, level_ + 1);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_DESCRIPTION);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		result_ = result_ && TsqlGeneratedParserUtil.parseString(builder_, level_ + 1);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	// [WITH CLEANUP]
	private static boolean end_conversation_statement_3_0_1(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "end_conversation_statement_3_0_1"))
		{
			return false;
		}
		// The optional form means a lone WITH not followed by CLEANUP is rolled back and still
		// counts as success.
		end_conversation_statement_3_0_1_0(builder_, level_ + 1);
		return true;
	}

	// WITH CLEANUP
	private static boolean end_conversation_statement_3_0_1_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "end_conversation_statement_3_0_1_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_CLEANUP);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// (READ_WRITE_FILEGROUPS|FILEGROUP '=' filegroup_reference)
	static boolean file_group_or_all_clause(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "file_group_or_all_clause"))
		{
			return false;
		}
		// A cheap lookahead: only these two keywords can start the clause, so any other token
		// fails before a marker is made.
		if(!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_FILEGROUP) &&
			!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_READ_WRITE_FILEGROUPS))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// READ_WRITE_FILEGROUPS is a single token and is tried before the FILEGROUP '=' form. The
		// lookahead lets through only these two tokens, so one branch must apply.
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_READ_WRITE_FILEGROUPS);
		if(!result_)
		{
			result_ = file_group_or_all_clause_1(builder_, level_ + 1);
		}
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	// FILEGROUP '=' filegroup_reference
	private static boolean file_group_or_all_clause_1(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "file_group_or_all_clause_1"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FILEGROUP);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_FILEGROUP_REFERENCE);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// (FILE '=' logical_file_reference)
	//                        | file_group_or_all_clause
	static boolean file_or_filegroup(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "file_or_filegroup"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// The FILE form is tried first; on failure it rolls back fully, so the filegroup clause
		// starts from the same token.
		result_ = file_or_filegroup_0(builder_, level_ + 1);
		if(!result_)
		{
			result_ = file_group_or_all_clause(builder_, level_ + 1);
		}
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

	// FILE '=' logical_file_reference
	private static boolean file_or_filegroup_0(PsiBuilder builder_, int level_)
	{
		if(!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "file_or_filegroup_0"))
		{
			return false;
		}
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FILE);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_LOGICAL_FILE_REFERENCE);
		if(!result_)
		{
			marker_.rollbackTo();
		}
		else
		{
			marker_.drop();
		}
		return result_;
	}

}
