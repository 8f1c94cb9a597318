package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgDdlParsing.to_or_eq;
import static com.intellij.sql.dialects.postgresql.PgGeneratedParser.type_extends_;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_ROLE_REFERENCE;
import static com.intellij.sql.psi.SqlCompositeElementTypes.SQL_USER_REFERENCE;

public class PgOtherParsing {

	/**
	 * Scope keyword for SET. It consumes exactly one of SESSION or LOCAL, or nothing when neither
	 * is next.
	 */
	static boolean session_or_local(PsiBuilder builder_, int level_) {
		// Every rule checks the nesting level first and fails without consuming anything when
		// recursion_guard_ refuses.
		if (!recursion_guard_(builder_, level_, "session_or_local")) return false;
		// This lookahead returns false before a marker is created, so a non-matching token costs
		// no mark or rollback.
		if (!nextTokenIs(builder_, PG_LOCAL) && !nextTokenIs(builder_, PG_SESSION)) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// SESSION is tried before LOCAL. Only one keyword is consumed, so "SESSION LOCAL" leaves
		// LOCAL for the caller.
		result_ = consumeToken(builder_, PG_SESSION);
		if (!result_) result_ = consumeToken(builder_, PG_LOCAL);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	/*
  	set_statement ::=
  		SET
  		(global_set |
  		(session_or_local?
  		(configuration_parameter (TO | EQ) (DEFAULT | string | (ColId (comma ColId)* )) |
  		(TIME ZONE (TIMEZONE | LOCAL | DEFAULT)) |
  		(ROLE (NONE | role_reference)) |
  		(SESSION AUTHORIZATION (DEFAULT | user_reference))))
	 */
	public static boolean set_statement(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement")) return false;
		if (!nextTokenIs(builder_, PG_SET)) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = consumeToken(builder_, PG_SET);
		result_ = result_ && set_statement_1(builder_, level_ + 1);
		// The pin equals the result of the whole body, so a SET whose body fails is rolled back
		// instead of being kept as a partial node. The done branch is reached only on success.
		pinned_ = result_;
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		// The node just completed may start at this statement's offset and already have a type
		// that extends PG_SET_STATEMENT. In that case the outer marker is dropped so the same span
		// is not wrapped twice.
		if (last_ != null && last_.getStartOffset() == start_&& type_extends_(last_.getTokenType(), PG_SET_STATEMENT)) {
			marker_.drop();
		}
		else if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.done(PG_SET_STATEMENT);
		}
		// exitErrorRecordingSection may rewrite result_. Returning result_ || pinned_ keeps a
		// pinned statement counted as parsed.
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	private static boolean set_statement_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1")) return false;
		return set_statement_1_0(builder_, level_ + 1);
	}

	private static boolean set_statement_1_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// global_set is tried before the scoped forms. The first match wins, so input that
		// global_set accepts never reaches the scoped alternatives.
		result_ = global_set(builder_, level_ + 1);
		if (!result_) result_ = set_statement_1_0_1(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = set_statement_1_0_1_0(builder_, level_ + 1);
		result_ = result_ && set_statement_1_0_1_1(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_0")) return false;
		// The result is ignored because the scope keyword is optional. This step always succeeds,
		// and the alternatives after it must still match.
		session_or_local(builder_, level_ + 1);
		return true;
	}

	private static boolean set_statement_1_0_1_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1")) return false;
		return set_statement_1_0_1_1_0(builder_, level_ + 1);
	}

	private static boolean set_statement_1_0_1_1_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// The alternatives run in order. Each failed one rolls back its own marker, so the next
		// one starts at the same token.
		result_ = set_statement_1_0_1_1_0_0(builder_, level_ + 1);
		if (!result_) result_ = set_statement_1_0_1_1_0_1(builder_, level_ + 1);
		if (!result_) result_ = set_statement_1_0_1_1_0_2(builder_, level_ + 1);
		if (!result_) result_ = set_statement_1_0_1_1_0_3(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// The name, TO or =, and a value are all required. If any later part fails, the whole form
		// is rolled back, including the parameter name.
		result_ = configuration_parameter(builder_, level_ + 1);
		result_ = result_ && to_or_eq(builder_, level_ + 1);
		result_ = result_ && set_statement_1_0_1_1_0_0_2(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_0_2(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_0_2")) return false;
		return set_statement_1_0_1_1_0_0_2_0(builder_, level_ + 1);
	}

	private static boolean set_statement_1_0_1_1_0_0_2_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_0_2_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// DEFAULT is checked before a string or an identifier list.
		result_ = consumeToken(builder_, PG_DEFAULT);
		if (!result_) result_ = parseString(builder_, level_ + 1);
		if (!result_) result_ = set_statement_1_0_1_1_0_0_2_0_2(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_0_2_0_2(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_0_2_0_2")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// The list needs at least one identifier, and further ones come only as comma-identifier
		// pairs. For example, "a, b, c" is one identifier and then two pairs.
		result_ = consumeIdentifier(builder_, level_ + 1);
		result_ = result_ && set_statement_1_0_1_1_0_0_2_0_2_1(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_0_2_0_2_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_0_2_0_2_1")) return false;
		int offset_ = builder_.getCurrentOffset();
		// This loop allows zero or more pairs and always returns true. If an iteration succeeds
		// without advancing the offset, the loop reports it and stops instead of looping forever.
		while (true) {
			if (!set_statement_1_0_1_1_0_0_2_0_2_1_0(builder_, level_ + 1)) break;
			int next_offset_ = builder_.getCurrentOffset();
			if (offset_ == next_offset_) {
				empty_element_parsed_guard_(builder_, offset_, "set_statement_1_0_1_1_0_0_2_0_2_1");
				break;
			}
			offset_ = next_offset_;
		}
		return true;
	}

	private static boolean set_statement_1_0_1_1_0_0_2_0_2_1_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_0_2_0_2_1_0")) return false;
		return set_statement_1_0_1_1_0_0_2_0_2_1_0_0(builder_, level_ + 1);
	}

	private static boolean set_statement_1_0_1_1_0_0_2_0_2_1_0_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_0_2_0_2_1_0_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// The comma and the identifier are consumed together. A trailing comma with no identifier
		// after it is rolled back and left in the input.
		result_ = consumeToken(builder_, PG_COMMA);
		result_ = result_ && consumeIdentifier(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_1")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TIME);
		result_ = result_ && consumeToken(builder_, PG_ZONE);
		result_ = result_ && set_statement_1_0_1_1_0_1_2(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_1_2(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_1_2")) return false;
		return set_statement_1_0_1_1_0_1_2_0(builder_, level_ + 1);
	}

	private static boolean set_statement_1_0_1_1_0_1_2_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_1_2_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TIMEZONE);
		// Here LOCAL is the zone value. It is separate from the LOCAL scope keyword that
		// session_or_local may already have consumed.
		if (!result_) result_ = consumeToken(builder_, PG_LOCAL);
		if (!result_) result_ = consumeToken(builder_, PG_DEFAULT);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_2(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_2")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_ROLE);
		result_ = result_ && set_statement_1_0_1_1_0_2_1(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_2_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_2_1")) return false;
		return set_statement_1_0_1_1_0_2_1_0(builder_, level_ + 1);
	}

	private static boolean set_statement_1_0_1_1_0_2_1_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_2_1_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_NONE);
		// NONE is tried before a role reference. A matched reference is built as
		// SQL_ROLE_REFERENCE.
		if (!result_) result_ = parseReference(builder_, level_ + 1, SQL_ROLE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_3(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_3")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_SESSION);
		result_ = result_ && consumeToken(builder_, PG_AUTHORIZATION);
		result_ = result_ && set_statement_1_0_1_1_0_3_2(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean set_statement_1_0_1_1_0_3_2(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_3_2")) return false;
		return set_statement_1_0_1_1_0_3_2_0(builder_, level_ + 1);
	}

	private static boolean set_statement_1_0_1_1_0_3_2_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "set_statement_1_0_1_1_0_3_2_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_DEFAULT);
		// DEFAULT is tried before a user reference. A matched reference is built as
		// SQL_USER_REFERENCE.
		if (!result_) result_ = parseReference(builder_, level_ + 1, SQL_USER_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	/*
  	show_parameter ::=
  	(configuration_parameter |
  	SERVER_VERSION |
  	SERVER_ENCODING |
  	LC_COLLATE |
  	LC_CTYPE |
  	IS_SUPERUSER)
	 */
	static boolean show_parameter(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "show_parameter")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// configuration_parameter is tried first. The fixed keywords below are reached only when
		// it fails at this token.
		result_ = configuration_parameter(builder_, level_ + 1);
		if (!result_) result_ = consumeToken(builder_, PG_SERVER_VERSION);
		if (!result_) result_ = consumeToken(builder_, PG_SERVER_ENCODING);
		if (!result_) result_ = consumeToken(builder_, PG_LC_COLLATE);
		if (!result_) result_ = consumeToken(builder_, PG_LC_CTYPE);
		if (!result_) result_ = consumeToken(builder_, PG_IS_SUPERUSER);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	/*
  	show_statement ::=
  		SHOW
  		(ALL |
  		show_parameter
  		)
	 */
	public static boolean show_statement(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "show_statement")) return false;
		if (!nextTokenIs(builder_, PG_SHOW)) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = consumeToken(builder_, PG_SHOW);
		result_ = result_ && show_statement_1(builder_, level_ + 1);
		// The pin is set only after the body succeeds. A bare SHOW with nothing that matches is
		// rolled back, and no node is created.
		pinned_ = result_;
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		// This skips a second PG_SHOW_STATEMENT wrapper when the node just completed already
		// covers this span.
		if (last_ != null && last_.getStartOffset() == start_&& type_extends_(last_.getTokenType(), PG_SHOW_STATEMENT)) {
			marker_.drop();
		}
		else if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.done(PG_SHOW_STATEMENT);
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	private static boolean show_statement_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "show_statement_1")) return false;
		return show_statement_1_0(builder_, level_ + 1);
	}

	private static boolean show_statement_1_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "show_statement_1_0")) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// ALL is tried before any parameter form.
		result_ = consumeToken(builder_, PG_ALL);
		if (!result_) result_ = show_parameter(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

	/*
  	start_transaction_statement ::=
  		START
  		TRANSACTION
  		tx_mode_list?
	 */
	public static boolean start_transaction_statement(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "start_transaction_statement")) return false;
		if (!nextTokenIs(builder_, PG_START)) return false;
		boolean result_ = false;
		boolean pinned_ = false;
		int start_ = builder_.getCurrentOffset();
		PsiBuilder.Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = consumeToken(builder_, PG_START);
		result_ = result_ && consumeToken(builder_, PG_TRANSACTION);
		// The pin is set once START TRANSACTION is consumed, before the optional mode list. The
		// mode-list wrapper always returns true, so result_ stays true past this point unless the
		// recursion guard refuses.
		pinned_ = result_;
		result_ = result_ && start_transaction_statement_2(builder_, level_ + 1);
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		// This has the same duplicate-wrapper check as SET and SHOW, keyed on
		// PG_START_TRANSACTION_STATEMENT.
		if (last_ != null && last_.getStartOffset() == start_&& type_extends_(last_.getTokenType(), PG_START_TRANSACTION_STATEMENT)) {
			marker_.drop();
		}
		else if (!result_ && !pinned_) {
			marker_.rollbackTo();
		}
		else {
			marker_.done(PG_START_TRANSACTION_STATEMENT);
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	private static boolean start_transaction_statement_2(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "start_transaction_statement_2")) return false;
		// The result is ignored. A missing mode list still yields a complete START TRANSACTION.
		tx_mode_list(builder_, level_ + 1);
		return true;
	}

	// One of three alternatives, each starting with ISOLATION or READ
	static boolean transaction_mode(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "transaction_mode")) return false;
		// This lookahead fails fast, with no marker, unless the next token is ISOLATION or READ.
		if (!nextTokenIs(builder_, PG_ISOLATION) && !nextTokenIs(builder_, PG_READ)) return false;
		boolean result_ = false;
		PsiBuilder.Marker marker_ = builder_.mark();
		// The three alternatives are tried in order. The first that succeeds is kept, and a
		// failure rolls back to the starting token.
		result_ = transaction_mode_0(builder_, level_ + 1);
		if (!result_) result_ = transaction_mode_1(builder_, level_ + 1);
		if (!result_) result_ = transaction_mode_2(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		}
		else {
			marker_.drop();
		}
		return result_;
	}

}
