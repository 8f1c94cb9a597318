package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;

import static com.intellij.sql.dialects.SqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.postgresql.PgTypes.*;
import static com.intellij.sql.dialects.postgresql.PostgresqlElementTypes.Extra.*;
import static com.intellij.sql.psi.SqlCompositeElementTypes.*;

/**
 * Parsing rules for the PostgreSQL statements and object references handled here. Every rule
 * returns true only when it matched, and leaves the builder where it started when it did not.
 */
public class PgOtherParsing {

	/**
	 * Parses DATABASE followed by a catalog reference. The && chain stops at the first failing
	 * step, and the rollback then undoes the keyword if it was consumed.
	 */
	private static boolean object_ref_6(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_6")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_DATABASE);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_CATALOG_REFERENCE);
		// Rolling back on any failure is what lets sibling object_ref rules share a leading
		// keyword. A partial match must not leave tokens consumed.
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean object_ref_7(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_7")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_DOMAIN);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_DOMAIN_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * A function is identified by its name together with a parameter list, so FUNCTION with a bare
	 * name fails this rule.
	 */
	private static boolean object_ref_8(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_8")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_FUNCTION);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_FUNCTION_REFERENCE);
		result_ = result_ && PgPlParsing.parameter_list(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean object_ref_9(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_9")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_INDEX);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_INDEX_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * A large object is referred to by a number rather than a name, so no reference node is built
	 * here.
	 */
	private static boolean object_ref_10(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_10")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_LARGE);
		result_ = result_ && consumeToken(builder_, PG_OBJECT);
		result_ = result_ && parseNumber(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * An operator reference needs exactly two type elements in parentheses, separated by one
	 * comma. A single type or three types fail and roll back.
	 */
	private static boolean object_ref_11(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_11")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_OPERATOR);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_OPERATOR_REFERENCE);
		result_ = result_ && consumeToken(builder_, PG_LEFT_PAREN);
		result_ = result_ && PgDdlParsing.type_element(builder_, level_ + 1);
		result_ = result_ && consumeToken(builder_, PG_COMMA);
		result_ = result_ && PgDdlParsing.type_element(builder_, level_ + 1);
		result_ = result_ && consumeToken(builder_, PG_RIGHT_PAREN);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * This shares the OPERATOR prefix with object_ref_11 and object_ref_13. Only the rollback in
	 * each rule makes trying them in turn possible.
	 */
	private static boolean object_ref_12(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_12")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_OPERATOR);
		// CLASS must directly follow OPERATOR; otherwise this rule gives way to the plain operator
		// or family forms.
		result_ = result_ && consumeToken(builder_, PG_CLASS);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_OPERATOR_CLASS_REFERENCE);
		result_ = result_ && consumeToken(builder_, PG_USING);
		// USING and an index method are required, so OPERATOR CLASS with only a name fails.
		result_ = result_ && PgDdlParsing.index_method(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean object_ref_13(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_13")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_OPERATOR);
		result_ = result_ && consumeToken(builder_, PG_FAMILY);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_OPERATOR_FAMILY_REFERENCE);
		result_ = result_ && consumeToken(builder_, PG_USING);
		result_ = result_ && PgDdlParsing.index_method(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * The whole sequence is rolled back if LANGUAGE or the reference is missing. This includes a
	 * PROCEDURAL keyword that the optional step already consumed.
	 */
	private static boolean object_ref_14(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_14")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = object_ref_14_0(builder_, level_ + 1);
		result_ = result_ && consumeToken(builder_, PG_LANGUAGE);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_LANGUAGE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * PROCEDURAL is optional: this step returns true whether or not the keyword is present, so it
	 * never causes the enclosing rule to fail.
	 */
	private static boolean object_ref_14_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_14_0")) return false;
		consumeToken(builder_, PG_PROCEDURAL);
		return true;
	}

	private static boolean object_ref_15(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_15")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_ROLE);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_ROLE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * Rules belong to a table, so the table reference after ON is required, not optional.
	 */
	private static boolean object_ref_16(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_16")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_RULE);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_RULE_REFERENCE);
		result_ = result_ && consumeToken(builder_, PG_ON);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean object_ref_17(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_17")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_SCHEMA);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_SCHEMA_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean object_ref_18(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_18")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_SEQUENCE);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_SEQUENCE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean object_ref_19(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_19")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TABLE);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * The four TEXT SEARCH rules differ only in their third keyword. A mismatch there rolls back
	 * both shared keywords so the next variant can start from TEXT.
	 */
	private static boolean object_ref_20(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_20")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TEXT);
		result_ = result_ && consumeToken(builder_, PG_SEARCH);
		result_ = result_ && consumeToken(builder_, PG_CONFIGURATION);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_CONFIGURATION_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean object_ref_21(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_21")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TEXT);
		result_ = result_ && consumeToken(builder_, PG_SEARCH);
		result_ = result_ && consumeToken(builder_, PG_DICTIONARY);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_DICTIONARY_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean object_ref_22(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_22")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TEXT);
		result_ = result_ && consumeToken(builder_, PG_SEARCH);
		result_ = result_ && consumeToken(builder_, PG_PARSER);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_PARSER_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean object_ref_23(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_23")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TEXT);
		result_ = result_ && consumeToken(builder_, PG_SEARCH);
		result_ = result_ && consumeToken(builder_, PG_TEMPLATE);
		result_ = result_ && parseReference(builder_, level_ + 1, PG_TEXT_SEARCH_TEMPLATE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * Triggers, like rules, are named together with their table, so ON and a table reference must
	 * follow the trigger name.
	 */
	private static boolean object_ref_24(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_24")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TRIGGER);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_TRIGGER_REFERENCE);
		result_ = result_ && consumeToken(builder_, PG_ON);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_TABLE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	private static boolean object_ref_25(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_25")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_TYPE);
		result_ = result_ && parseReference(builder_, level_ + 1, SQL_TYPE_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/**
	 * The view name is parsed by the view_ref rule rather than parseReference, unlike the other
	 * object kinds here.
	 */
	private static boolean object_ref_26(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "object_ref_26")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		result_ = consumeToken(builder_, PG_VIEW);
		result_ = result_ && PgGeneratedParser.view_ref(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	// (  commit_statement| commit_prepared_statement| rollback_statement| rollback_prepared_statement| rollback_to_savepoint_statement| set_statement| reset_statement| comment_statement| abort_statement| analyze_statement | begin_statement | checkpoint_statement| close_statement| cluster_statement| copy_statement| deallocate_statement | declare_cursor_statement | discard_statement | do_statement| execute_statement| end_statement| explain_statement| fetch_statement | insert_statement | listen_statement | load_statement | lock_statement | move_statement | notify_statement | create_prepared_statement | prepare_transaction_statement | reassign_owned_statement | reindex_statement| release_savepoint_statement | create_savepoint_statement | show_statement | start_transaction_statement | unlisten_statement | vacuum_statement )
	public static boolean other_statement(PsiBuilder builder_, int level_) {
		// If the recursion guard refuses, the rule fails before placing a marker, so no input is
		// consumed.
		if (!recursion_guard_(builder_, level_, "other_statement")) return false;
		boolean result_ = false;
		// The start offset is remembered so that a completed child node can later be checked for
		// beginning at this same position.
		int start_ = builder_.getCurrentOffset();
		Marker marker_ = builder_.mark();
		// This is an ordered choice: the first alternative that returns true wins and the rest are
		// not tried. A rule that matches a prefix of a later one will therefore hide it, so any
		// reordering must keep the longer forms reachable.
		result_ = commit_statement(builder_, level_ + 1);
		if (!result_) result_ = commit_prepared_statement(builder_, level_ + 1);
		if (!result_) result_ = rollback_statement(builder_, level_ + 1);
		if (!result_) result_ = rollback_prepared_statement(builder_, level_ + 1);
		if (!result_) result_ = rollback_to_savepoint_statement(builder_, level_ + 1);
		if (!result_) result_ = set_statement(builder_, level_ + 1);
		if (!result_) result_ = reset_statement(builder_, level_ + 1);
		if (!result_) result_ = comment_statement(builder_, level_ + 1);
		if (!result_) result_ = abort_statement(builder_, level_ + 1);
		if (!result_) result_ = analyze_statement(builder_, level_ + 1);
		if (!result_) result_ = begin_statement(builder_, level_ + 1);
		if (!result_) result_ = checkpoint_statement(builder_, level_ + 1);
		if (!result_) result_ = close_statement(builder_, level_ + 1);
		if (!result_) result_ = cluster_statement(builder_, level_ + 1);
		if (!result_) result_ = copy_statement(builder_, level_ + 1);
		if (!result_) result_ = deallocate_statement(builder_, level_ + 1);
		if (!result_) result_ = declare_cursor_statement(builder_, level_ + 1);
		if (!result_) result_ = discard_statement(builder_, level_ + 1);
		if (!result_) result_ = do_statement(builder_, level_ + 1);
		if (!result_) result_ = execute_statement(builder_, level_ + 1);
		if (!result_) result_ = end_statement(builder_, level_ + 1);
		if (!result_) result_ = explain_statement(builder_, level_ + 1);
		if (!result_) result_ = fetch_statement(builder_, level_ + 1);
		// Insert statements are parsed by the DML rules but are still accepted here as one of the
		// other statements.
		if (!result_) result_ = PgDmlParsing.insert_statement(builder_, level_ + 1);
		if (!result_) result_ = listen_statement(builder_, level_ + 1);
		if (!result_) result_ = load_statement(builder_, level_ + 1);
		if (!result_) result_ = lock_statement(builder_, level_ + 1);
		if (!result_) result_ = move_statement(builder_, level_ + 1);
		if (!result_) result_ = notify_statement(builder_, level_ + 1);
		if (!result_) result_ = create_prepared_statement(builder_, level_ + 1);
		if (!result_) result_ = prepare_transaction_statement(builder_, level_ + 1);
		if (!result_) result_ = reassign_owned_statement(builder_, level_ + 1);
		if (!result_) result_ = reindex_statement(builder_, level_ + 1);
		if (!result_) result_ = release_savepoint_statement(builder_, level_ + 1);
		if (!result_) result_ = create_savepoint_statement(builder_, level_ + 1);
		if (!result_) result_ = show_statement(builder_, level_ + 1);
		if (!result_) result_ = start_transaction_statement(builder_, level_ + 1);
		if (!result_) result_ = unlisten_statement(builder_, level_ + 1);
		if (!result_) result_ = vacuum_statement(builder_, level_ + 1);
		// The latest done marker is only looked at after a match; a failed choice goes straight to
		// rollback.
		LighterASTNode last_ = result_ ? builder_.getLatestDoneMarker() : null;
		// If the child just completed starts here and its type already extends PG_OTHER_STATEMENT,
		// the wrapper is dropped. Wrapping it again would nest two statement nodes over the same
		// text.
		if (last_ != null &&
				last_.getStartOffset() == start_ &&
				PgGeneratedParser.type_extends_(last_.getTokenType(), PG_OTHER_STATEMENT)) {
			marker_.drop();
		} else if (result_) {
			marker_.done(PG_OTHER_STATEMENT);
		} else {
			marker_.rollbackTo();
		}
		return result_;
	}
}
