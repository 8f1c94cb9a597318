package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

public class TsqlDdlParsing
{

	// ALTER ROLE role_reference WITH set_name_clause
	public static boolean alter_role_statement(PsiBuilder builder_, int level_) {
		// The recursion guard comes before any marker is opened, so a rejected call leaves the
		// builder untouched.
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_role_statement")) return false;
		// Checking for ALTER without consuming it rejects quickly. The other ALTER statements can
		// then be tried without creating and rolling back a marker.
		if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ROLE);
		// Pin point: once both ALTER and ROLE are consumed, the statement is committed. Any later
		// failure still yields a TSQL_ALTER_ROLE_STATEMENT node with errors instead of a rollback.
		pinned_ = result_; // pin = 2
		// report_error_ records a missing role reference but lets parsing go on to WITH and
		// set_name_clause.
		result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ROLE_REFERENCE));
		// The call comes before "&& result_" so WITH is still looked for after an earlier part
		// failed. Only pinned_ can stop it from running.
		result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH)) && result_;
		result_ = pinned_ && set_name_clause(builder_, level_ + 1) && result_;
		// The latest done marker is only looked at on success. A failed parse always falls through
		// to rollback or done.
		LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
		// A nested rule may already have closed a node at this same offset whose type extends this
		// statement. Dropping this marker then avoids wrapping that node a second time.
		if(last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_ROLE_STATEMENT)) {
			marker_.drop();
		}
		else if (!result_ && !pinned_) {
			// This is reached only when the keywords before the pin did not all match. It rewinds
			// every consumed token so another alternative can start from ALTER.
			marker_.rollbackTo();
		}
		else {
			marker_.done(TsqlTypes.TSQL_ALTER_ROLE_STATEMENT);
		}
		// The error recording section may change the result, so its return value replaces result_.
		result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		// A pinned statement reports success even when incomplete. The caller then keeps the
		// partial node instead of trying other alternatives.
		return result_ || pinned_;
	}


	// ALTER ROUTE route_reference route_with_options_clause
	public static boolean alter_route_statement(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_route_statement")) return false;
		if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ROUTE);
		// The pin falls after ROUTE. ALTER followed by anything else is rolled back for other
		// ALTER rules to try.
		pinned_ = result_; // pin = 2
		result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ROUTE_REFERENCE));
		// route_with_options_clause is not wrapped in report_error_. Its failure only clears
		// result_, and the node is still marked done because pinned_ is true.
		result_ = pinned_ && route_with_options_clause(builder_, level_ + 1) && result_;
		LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_ROUTE_STATEMENT)) {
			marker_.drop();
		}
		else if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.done(TsqlTypes.TSQL_ALTER_ROUTE_STATEMENT);
		}
		result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}


	// ALTER SCHEMA schema_reference TRANSFER securable_ref
	public static boolean alter_schema_statement(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_schema_statement")) return false;
		if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SCHEMA);
		// The pin falls after SCHEMA. From here on, a missing schema reference or TRANSFER is
		// reported but does not undo the node.
		pinned_ = result_; // pin = 2
		result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_SCHEMA_REFERENCE));
		result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_TRANSFER)) && result_;
		result_ = pinned_ && securable_ref(builder_, level_ + 1) && result_;
		LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_SCHEMA_STATEMENT)) {
			marker_.drop();
		}
		else if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.done(TsqlTypes.TSQL_ALTER_SCHEMA_STATEMENT);
		}
		result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}


	// add_drop '(' audit_action_group_name ')'
	static boolean alter_server_audit_instruction(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_instruction")) return false;
		// Only ADD or DROP can start an instruction. Any other token fails before a marker is
		// created.
		if (!(TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ADD) || TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_DROP))) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = add_drop(builder_, level_ + 1);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
		result_ = result_ && audit_action_group_name(builder_, level_ + 1);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN);
		// A partial instruction, such as ADD without the closing parenthesis, is rewound
		// completely. This lets the optional list around it fail cleanly.
		if (!result_) marker_.rollbackTo(); else marker_.drop();
		return result_;
	}


	// ALTER SERVER AUDIT SPECIFICATION audit_spec_reference ( FOR SERVER AUDIT audit_reference )?
	//   ( alter_server_audit_instruction ( ',' alter_server_audit_instruction )* )? ( WITH '(' STATE '=' on_off ')' )?
	public static boolean alter_server_audit_specification_statement(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_specification_statement")) return false;
		if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
		// SERVER AUDIT SPECIFICATION must match as a whole before the pin. ALTER SERVER AUDIT
		// without SPECIFICATION is rolled back, so alter_server_audit_statement can try it.
		result_ = result_ && alter_server_audit_specification_statement_1(builder_, level_ + 1);
		pinned_ = result_; // pin = 2
		result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_AUDIT_SPEC_REFERENCE));
		// _3 and _4 are optional wrappers that return true unless the recursion guard trips.
		// report_error_ therefore normally has nothing to report here.
		result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, alter_server_audit_specification_statement_3(builder_, level_ + 1)) && result_;
		result_ = pinned_ && TsqlGeneratedParserUtil.report_error_(builder_, alter_server_audit_specification_statement_4(builder_, level_ + 1)) && result_;
		// The WITH (STATE = ...) part is optional too. With a valid audit spec reference, the
		// whole statement succeeds even when nothing follows it.
		result_ = pinned_ && alter_server_audit_specification_statement_5(builder_, level_ + 1) && result_;
		LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_SERVER_AUDIT_SPECIFICATION_STATEMENT)) {
			marker_.drop();
		}
		else if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.done(TsqlTypes.TSQL_ALTER_SERVER_AUDIT_SPECIFICATION_STATEMENT);
		}
		result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	// TSQL_SERVER AUDIT SPECIFICATION
	private static boolean alter_server_audit_specification_statement_1(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_specification_statement_1")) return false;
		boolean result_;
		result_ = alter_server_audit_specification_statement_1_0(builder_, level_ + 1);
		return result_;
	}

	private static boolean alter_server_audit_specification_statement_1_0(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_specification_statement_1_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SERVER);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AUDIT);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SPECIFICATION);
		if (!result_) marker_.rollbackTo(); else marker_.drop();
		return result_;
	}

	// ( FOR SERVER AUDIT audit_name )?
	private static boolean alter_server_audit_specification_statement_3(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_specification_statement_3")) return false;
		// The result is ignored: a partial FOR SERVER AUDIT clause rolls itself back, and the
		// clause is treated as absent.
		alter_server_audit_specification_statement_3_0(builder_, level_ + 1);
		return true;
	}

	private static boolean alter_server_audit_specification_statement_3_0(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_specification_statement_3_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_FOR);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SERVER);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AUDIT);
		// Unlike the pinned reference in the statement itself, this reference is not wrapped in
		// report_error_. A missing audit name just drops the whole FOR clause.
		result_ = result_ && TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_AUDIT_REFERENCE);
		if (!result_) marker_.rollbackTo(); else marker_.drop();
		return result_;
	}

	// ( alter_server_audit_instruction ( ',' alter_server_audit_instruction )* )?
	private static boolean alter_server_audit_specification_statement_4(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_specification_statement_4")) return false;
		alter_server_audit_specification_statement_4_0(builder_, level_ + 1);
		return true;
	}

	private static boolean alter_server_audit_specification_statement_4_0(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_specification_statement_4_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// The first instruction must be present before any comma-separated ones are read. Without
		// it the list consumes nothing.
		result_ = alter_server_audit_instruction(builder_, level_ + 1);
		result_ = result_ && alter_server_audit_specification_statement_4_0_1(builder_, level_ + 1);
		if (!result_) marker_.rollbackTo(); else marker_.drop();
		return result_;
	}

	// ( ',' alter_server_audit_instruction )*
	private static boolean alter_server_audit_specification_statement_4_0_1(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_specification_statement_4_0_1")) return false;
		// This offset is compared after each iteration to detect a pass that succeeded without
		// consuming input.
		int pos_ = builder_.getCurrentOffset();
		while (alter_server_audit_specification_statement_4_0_1_0(builder_, level_ + 1)) {
			int next_pos_ = builder_.getCurrentOffset();
			// stop when an iteration consumed nothing
			if (pos_ == next_pos_) {
				TsqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, pos_, "alter_server_audit_specification_statement_4_0_1");
				break;
			}
			pos_ = next_pos_;
		}
		// Zero repetitions are valid, so this always returns true once past the recursion guard.
		return true;
	}

	// ',' alter_server_audit_instruction
	private static boolean alter_server_audit_specification_statement_4_0_1_0(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_specification_statement_4_0_1_0")) return false;
		return alter_server_audit_specification_statement_4_0_1_0_0(builder_, level_ + 1);
	}

	private static boolean alter_server_audit_specification_statement_4_0_1_0_0(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_specification_statement_4_0_1_0_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_COMMA);
		result_ = result_ && alter_server_audit_instruction(builder_, level_ + 1);
		// A trailing comma with no valid instruction after it is rewound. The comma is then left
		// for the enclosing rule.
		if (!result_) marker_.rollbackTo(); else marker_.drop();
		return result_;
	}

	// ( WITH LEFT_PAREN TSQL_STATE EQ on_off RIGHT_PAREN )?
	private static boolean alter_server_audit_specification_statement_5(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_specification_statement_5")) return false;
		alter_server_audit_specification_statement_5_0(builder_, level_ + 1);
		return true;
	}

	private static boolean alter_server_audit_specification_statement_5_0(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_specification_statement_5_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_WITH);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_LEFT_PAREN);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_STATE);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_OP_EQ);
		result_ = result_ && on_off(builder_, level_ + 1);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_RIGHT_PAREN);
		if (!result_) marker_.rollbackTo(); else marker_.drop();
		return result_;
	}


	// ALTER SERVER AUDIT audit_reference ( modify_name_clause | ( audit_target_clause? audit_with_options_clause? ) )
	public static boolean alter_server_audit_statement(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_statement")) return false;
		if (!TsqlGeneratedParserUtil.nextTokenIs(builder_, TsqlTypes.TSQL_ALTER)) return false;
		boolean result_ = false, pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		TsqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_ALTER);
		result_ = result_ && alter_server_audit_statement_1(builder_, level_ + 1);
		// The pin falls after SERVER AUDIT. The specification statement shares this prefix, so the
		// two must be tried in a fixed order by their caller. Otherwise one would pin on input
		// meant for the other.
		pinned_ = result_; // pin = 2
		result_ = result_ && TsqlGeneratedParserUtil.report_error_(builder_, TsqlGeneratedParserUtil.parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_AUDIT_REFERENCE));
		// _3 is not wrapped in report_error_. However, it can only fail on the recursion guard,
		// because its second alternative is always satisfied.
		result_ = pinned_ && alter_server_audit_statement_3(builder_, level_ + 1) && result_;
		LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
		if(last_ != null && last_.getStartOffset() == start_ && TsqlGeneratedParser.type_extends_(last_.getTokenType(), TsqlTypes.TSQL_ALTER_SERVER_AUDIT_STATEMENT)) {
			marker_.drop();
		}
		else if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.done(TsqlTypes.TSQL_ALTER_SERVER_AUDIT_STATEMENT);
		}
		result_ = TsqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	// TSQL_SERVER TSQL_AUDIT
	private static boolean alter_server_audit_statement_1(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_statement_1")) return false;
		boolean result_;
		result_ = alter_server_audit_statement_1_0(builder_, level_ + 1);
		return result_;
	}

	private static boolean alter_server_audit_statement_1_0(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_statement_1_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_SERVER);
		result_ = result_ && TsqlGeneratedParserUtil.consumeToken(builder_, TsqlTypes.TSQL_AUDIT);
		if (!result_) marker_.rollbackTo(); else marker_.drop();
		return result_;
	}

	// modify_name_clause | ( audit_target_clause? audit_with_options_clause? )
	private static boolean alter_server_audit_statement_3(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_statement_3")) return false;
		boolean result_ = false;
		result_ = alter_server_audit_statement_3_0(builder_, level_ + 1);
		return result_;
	}

	private static boolean alter_server_audit_statement_3_0(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_statement_3_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// modify_name_clause is tried first. If it fails, the fallback below consumes what it can
		// of the target and WITH options.
		result_ = modify_name_clause(builder_, level_ + 1);
		// Both parts of this alternative are optional, so it succeeds even on empty input. This
		// alternation as a whole therefore never fails.
		if (!result_) result_ = alter_server_audit_statement_3_0_1(builder_, level_ + 1);
		if (!result_) marker_.rollbackTo(); else marker_.drop();
		return result_;
	}

	private static boolean alter_server_audit_statement_3_0_1(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_statement_3_0_1")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = alter_server_audit_statement_3_0_1_0(builder_, level_ + 1);
		result_ = result_ && alter_server_audit_statement_3_0_1_1(builder_, level_ + 1);
		if (!result_) marker_.rollbackTo(); else marker_.drop();
		return result_;
	}

	// audit_target_clause?
	private static boolean alter_server_audit_statement_3_0_1_0(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_statement_3_0_1_0")) return false;
		// The result is ignored, so a missing target clause still leaves the options clause free
		// to match.
		audit_target_clause(builder_, level_ + 1);
		return true;
	}

	// audit_with_options_clause?
	private static boolean alter_server_audit_statement_3_0_1_1(PsiBuilder builder_, int level_) {
		if (!TsqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alter_server_audit_statement_3_0_1_1")) return false;
		audit_with_options_clause(builder_, level_ + 1);
		return true;
	}

}
