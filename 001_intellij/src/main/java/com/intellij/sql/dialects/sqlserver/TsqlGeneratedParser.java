/*
 * Parses T-SQL text into an IntelliJ PSI tree by recursive descent over a PsiBuilder, covering
 * whole scripts, single statements and a few parenthesized reference lists used by DDL. parse
 * picks an entry rule from the requested root type. Script roots go through parse_root_, which
 * hands statement_parser_ to the script helper, and each statement then tries the DDL, DML, other
 * and batch parsers in that order. Almost every rule follows one protocol: take a marker, try its
 * parts, then roll back on failure or drop or complete the marker, with the level argument growing
 * by one per nested call for the recursion guard. Error handling is scoped by paired enter and
 * exit error-recording calls, and statement_recover supplies the lookahead that tells the exit
 * call where the next statement may begin.
 */
package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.PsiParser;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.dialects.GeneratedParserUtilBase.Parser;
import com.intellij.sql.dialects.tsql.TsqlElementTypes;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import org.jetbrains.annotations.NotNull;

import static com.intellij.sql.dialects.sqlserver.TsqlGeneratedParserUtil.*;
import static com.intellij.sql.dialects.sqlserver.TsqlTypes.*;

public class TsqlGeneratedParser implements PsiParser {

	public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.sqlserver.TsqlGeneratedParser");

	
	@NotNull
	public ASTNode parse(IElementType root_, PsiBuilder builder_) {
		// level_ starts at 0, and each delegated rule below is entered at level 1, the depth the
		// recursion guard counts from.
		int level_ = 0;
		// The adapted builder replaces the caller's one for the rest of the method, so every rule
		// below works on the instance adapt_builder_ returns.
		builder_ = adapt_builder_(root_, builder_, this);
		// For the three roots TSQL_EXPRESSION, TSQL_STATEMENT and TSQL_TABLE_COLUMN_LIST, only
		// their single rule runs; this method opens no wrapping marker and skips no leftover
		// tokens for them.
		if (root_ == TSQL_EXPRESSION) {
			expression(builder_, level_ + 1);
		}
		else if (root_ == TSQL_STATEMENT) {
			statement(builder_, level_ + 1);
		}
		else if (root_ == TSQL_TABLE_COLUMN_LIST) {
			table_column_list(builder_, level_ + 1);
		}
		else {
			// Any other root, such as a whole script, is wrapped in one marker that is completed
			// with the root type after parsing.
			Marker marker_ = builder_.mark();
			parse_root_(root_, builder_, level_);
			// Advancing to the end of input puts every token the script rules left unconsumed
			// inside the root marker, so the root node spans the whole text and not just the part
			// the rules accepted.
			while(builder_.getTokenType() != null) {
				builder_.advanceLexer();
			}
			marker_.done(root_);
		}
		// getTreeBuilt returns the finished tree; the null check enforces the @NotNull contract by
		// throwing IllegalStateException instead of returning null.
		ASTNode treeBuilt = builder_.getTreeBuilt();
		if (treeBuilt == null) {
			throw new IllegalStateException("@NotNull method com/intellij/sql/dialects/sqlserver/TsqlGeneratedParser.parse must not return null");
		}
		return treeBuilt;
	}

	protected boolean parse_root_(IElementType root_, PsiBuilder builder_, int level_) {
		// Hands the statement rule, wrapped as statement_parser_, to parseScript, which drives the
		// statement sequence. parse ignores the returned flag and drains the remaining input
		// either way.
		return parseScript(builder_, level_ + 1, statement_parser_);
	}

	/**
	 * Reports whether two element types belong to a common set in EXTENDS_SETS_; statement uses it
	 * to decide whether a finished node already counts as a statement. The test is symmetric, and
	 * a type found in any set matches itself. Example: TSQL_SELECT_STATEMENT and TSQL_STATEMENT
	 * both appear in the fourth set, so the result is true; TSQL_QUERY_EXPRESSION and
	 * TSQL_STATEMENT share no set, so it is false.
	 */
	public static boolean type_extends_(IElementType child_, IElementType parent_) {
		for (TokenSet set : EXTENDS_SETS_) {
			if (set.contains(child_) && set.contains(parent_)) return true;
		}
		return false;
	}
	/**
	 * Four groups of element types that type_extends_ treats as families: CREATE statements, alias
	 * definitions with query and table expressions, the narrower query and table expression kinds,
	 * and all statement kinds. A type may sit in several groups, as TSQL_CREATE_TABLE_STATEMENT
	 * does in the first and fourth. A statement element type missing from the last set gets
	 * wrapped in an extra TSQL_STATEMENT node by statement instead of standing alone.
	 */
	static private final TokenSet[] EXTENDS_SETS_ = new TokenSet[] {
		TokenSet.create(TSQL_CREATE_AGGREGATE_STATEMENT, TSQL_CREATE_APPLICATION_ROLE_STATEMENT,
			TSQL_CREATE_ASSEMBLY_STATEMENT, TSQL_CREATE_ASYMMETRIC_KEY_STATEMENT, TSQL_CREATE_BROKER_PRIORITY_STATEMENT,
			TSQL_CREATE_CERTIFICATE_STATEMENT, TSQL_CREATE_CONTRACT_STATEMENT, TSQL_CREATE_CREDENTIAL_STATEMENT,
			TSQL_CREATE_CRYPTOGRAPHIC_PROVIDER_STATEMENT, TSQL_CREATE_DATABASE_AUDIT_SPECIFICATION_STATEMENT,
			TSQL_CREATE_DATABASE_STATEMENT, TSQL_CREATE_DEFAULT_STATEMENT, TSQL_CREATE_ENDPOINT_STATEMENT,
			TSQL_CREATE_EVENT_NOTIFICATION_STATEMENT, TSQL_CREATE_EVENT_SESSION_STATEMENT, TSQL_CREATE_FULLTEXT_CATALOG_STATEMENT,
			TSQL_CREATE_FUNCTION_STATEMENT, TSQL_CREATE_INDEX_STATEMENT, TSQL_CREATE_LOGIN_STATEMENT,
			TSQL_CREATE_MESSAGE_TYPE_STATEMENT, TSQL_CREATE_PARTITION_FUNCTION_STATEMENT, TSQL_CREATE_PARTITION_SCHEME_STATEMENT,
			TSQL_CREATE_PROCEDURE_STATEMENT, TSQL_CREATE_QUEUE_STATEMENT, TSQL_CREATE_REMOTE_SERVICE_BINDING_STATEMENT,
			TSQL_CREATE_RESOURCE_POOL_STATEMENT, TSQL_CREATE_ROLE_STATEMENT, TSQL_CREATE_ROUTE_STATEMENT,
			TSQL_CREATE_RULE_STATEMENT, TSQL_CREATE_SCHEMA_STATEMENT, TSQL_CREATE_SERVER_AUDIT_SPECIFICATION_STATEMENT,
			TSQL_CREATE_SERVER_AUDIT_STATEMENT, TSQL_CREATE_SERVICE_STATEMENT, TSQL_CREATE_SPATIAL_INDEX_STATEMENT,
			TSQL_CREATE_STATEMENT, TSQL_CREATE_STATISTICS_STATEMENT, TSQL_CREATE_STOPLIST_STATEMENT,
			TSQL_CREATE_SYMMETRIC_KEY_STATEMENT, TSQL_CREATE_SYNONYM_STATEMENT, TSQL_CREATE_TABLE_STATEMENT,
			TSQL_CREATE_TRIGGER_STATEMENT, TSQL_CREATE_TYPE_STATEMENT, TSQL_CREATE_USER_STATEMENT,
			TSQL_CREATE_VIEW_STATEMENT, TSQL_CREATE_WORKLOAD_GROUP_STATEMENT, TSQL_CREATE_XML_INDEX_STATEMENT,
			TSQL_CREATE_XML_SCHEMA_COLLECTION_STATEMENT),
		TokenSet.create(TSQL_COLUMN_ALIAS_DEFINITION, TSQL_COMMA_EXPRESSION,
			TSQL_EXPRESSION, TSQL_INTERSECT_EXPRESSION, TSQL_JOIN_EXPRESSION,
			TSQL_MERGE_ALIAS_DEFINITION, TSQL_PARENTHESIZED_QUERY_EXPRESSION, TSQL_PARENTHESIZED_TABLE_EXPRESSION,
			TSQL_PIVOTED_TABLE_ALIAS_DEFINITION, TSQL_QUERY_EXPRESSION, TSQL_RETURNING_EXPRESSION,
			TSQL_SELECT_ALIAS_DEFINITION, TSQL_SIMPLE_QUERY_EXPRESSION, TSQL_SIMPLE_TABLE_ALIAS_DEFINITION,
			TSQL_TABLE_ALIAS_DEFINITION, TSQL_TABLE_EXPRESSION, TSQL_TABLE_REFERENCE,
			TSQL_UNION_EXPRESSION, TSQL_UNPIVOTED_TABLE_ALIAS_DEFINITION, TSQL_VALUES_EXPRESSION),
		TokenSet.create(TSQL_INTERSECT_EXPRESSION, TSQL_JOIN_EXPRESSION,
			TSQL_PARENTHESIZED_QUERY_EXPRESSION, TSQL_PARENTHESIZED_TABLE_EXPRESSION, TSQL_PIVOTED_TABLE_ALIAS_DEFINITION,
			TSQL_QUERY_EXPRESSION, TSQL_SIMPLE_QUERY_EXPRESSION, TSQL_TABLE_EXPRESSION,
			TSQL_TABLE_REFERENCE, TSQL_UNION_EXPRESSION, TSQL_UNPIVOTED_TABLE_ALIAS_DEFINITION,
			TSQL_VALUES_EXPRESSION),
		TokenSet.create(TSQL_ADD_SIGNATURE_STATEMENT, TSQL_ALTER_APPLICATION_ROLE_STATEMENT,
			TSQL_ALTER_ASSEMBLY_STATEMENT, TSQL_ALTER_ASYMMETRIC_KEY_STATEMENT, TSQL_ALTER_AUTHORIZATION_STATEMENT,
			TSQL_ALTER_BROKER_PRIORITY_STATEMENT, TSQL_ALTER_CERTIFICATE_STATEMENT, TSQL_ALTER_CREDENTIAL_STATEMENT,
			TSQL_ALTER_CRYPTOGRAPHIC_PROVIDER_STATEMENT, TSQL_ALTER_DATABASE_AUDIT_SPECIFICATION_STATEMENT,
			TSQL_ALTER_DATABASE_ENCRYPTION_KEY_STATEMENT, TSQL_ALTER_DATABASE_STATEMENT, TSQL_ALTER_ENDPOINT_STATEMENT,
			TSQL_ALTER_EVENT_SESSION_STATEMENT, TSQL_ALTER_FULLTEXT_CATALOG_STATEMENT, TSQL_ALTER_FULLTEXT_INDEX_STATEMENT,
			TSQL_ALTER_FULLTEXT_STOPLIST_STATEMENT, TSQL_ALTER_FUNCTION_STATEMENT, TSQL_ALTER_INDEX_STATEMENT,
			TSQL_ALTER_LOGIN_STATEMENT, TSQL_ALTER_MASTER_KEY_STATEMENT, TSQL_ALTER_MESSAGE_TYPE_STATEMENT,
			TSQL_ALTER_PARTITION_FUNCTION_STATEMENT, TSQL_ALTER_PARTITION_SCHEME_STATEMENT, TSQL_ALTER_PROCEDURE_STATEMENT,
			TSQL_ALTER_QUEUE_STATEMENT, TSQL_ALTER_REMOTE_SERVICE_BINDING_STATEMENT, TSQL_ALTER_RESOURCE_GOVERNOR_STATEMENT,
			TSQL_ALTER_RESOURCE_POOL_STATEMENT, TSQL_ALTER_ROLE_STATEMENT, TSQL_ALTER_ROUTE_STATEMENT,
			TSQL_ALTER_SCHEMA_STATEMENT, TSQL_ALTER_SERVER_AUDIT_SPECIFICATION_STATEMENT, TSQL_ALTER_SERVER_AUDIT_STATEMENT,
			TSQL_ALTER_SERVER_CONFIGURATION_STATEMENT, TSQL_ALTER_SERVICE_MASTER_KEY_STATEMENT, TSQL_ALTER_SERVICE_STATEMENT,
			TSQL_ALTER_STATEMENT, TSQL_ALTER_SYMMETRIC_KEY_STATEMENT, TSQL_ALTER_TABLE_STATEMENT,
			TSQL_ALTER_TRIGGER_STATEMENT, TSQL_ALTER_USER_STATEMENT, TSQL_ALTER_VIEW_STATEMENT,
			TSQL_ALTER_WORKLOAD_GROUP_STATEMENT, TSQL_ALTER_XML_SCHEMA_COLLECTION_STATEMENT, TSQL_BACKUP_CERTIFICATE_STATEMENT,
			TSQL_BACKUP_DATABASE_STATEMENT, TSQL_BACKUP_LOG_STATEMENT, TSQL_BACKUP_MASTERKEY_STATEMENT,
			TSQL_BACKUP_SERVICE_MASTER_KEY_STATEMENT, TSQL_BEGIN_CONVERSATION_TIMER_STATEMENT, TSQL_BEGIN_DIALOG_CONVERSATION_STATEMENT,
			TSQL_BLOCK_STATEMENT, TSQL_BREAK_STATEMENT, TSQL_BULK_INSERT_STATEMENT,
			TSQL_CASE_STATEMENT, TSQL_CF_STATEMENT, TSQL_CHECKPOINT_STATEMENT,
			TSQL_CLOSE_CURSOR_STATEMENT, TSQL_CLOSE_MASTER_KEY_STATEMENT, TSQL_CLOSE_SYMMETRIC_KEY_STATEMENT,
			TSQL_COMMIT_STATEMENT, TSQL_CONTINUE_STATEMENT, TSQL_CREATE_AGGREGATE_STATEMENT,
			TSQL_CREATE_APPLICATION_ROLE_STATEMENT, TSQL_CREATE_ASSEMBLY_STATEMENT, TSQL_CREATE_ASYMMETRIC_KEY_STATEMENT,
			TSQL_CREATE_BROKER_PRIORITY_STATEMENT, TSQL_CREATE_CERTIFICATE_STATEMENT, TSQL_CREATE_CONTRACT_STATEMENT,
			TSQL_CREATE_CREDENTIAL_STATEMENT, TSQL_CREATE_CRYPTOGRAPHIC_PROVIDER_STATEMENT, TSQL_CREATE_DATABASE_AUDIT_SPECIFICATION_STATEMENT,
			TSQL_CREATE_DATABASE_STATEMENT, TSQL_CREATE_DEFAULT_STATEMENT, TSQL_CREATE_ENDPOINT_STATEMENT,
			TSQL_CREATE_EVENT_NOTIFICATION_STATEMENT, TSQL_CREATE_EVENT_SESSION_STATEMENT, TSQL_CREATE_FULLTEXT_CATALOG_STATEMENT,
			TSQL_CREATE_FUNCTION_STATEMENT, TSQL_CREATE_INDEX_STATEMENT, TSQL_CREATE_LOGIN_STATEMENT,
			TSQL_CREATE_MESSAGE_TYPE_STATEMENT, TSQL_CREATE_PARTITION_FUNCTION_STATEMENT, TSQL_CREATE_PARTITION_SCHEME_STATEMENT,
			TSQL_CREATE_PROCEDURE_STATEMENT, TSQL_CREATE_QUEUE_STATEMENT, TSQL_CREATE_REMOTE_SERVICE_BINDING_STATEMENT,
			TSQL_CREATE_RESOURCE_POOL_STATEMENT, TSQL_CREATE_ROLE_STATEMENT, TSQL_CREATE_ROUTE_STATEMENT,
			TSQL_CREATE_RULE_STATEMENT, TSQL_CREATE_SCHEMA_STATEMENT, TSQL_CREATE_SERVER_AUDIT_SPECIFICATION_STATEMENT,
			TSQL_CREATE_SERVER_AUDIT_STATEMENT, TSQL_CREATE_SERVICE_STATEMENT, TSQL_CREATE_SPATIAL_INDEX_STATEMENT,
			TSQL_CREATE_STATEMENT, TSQL_CREATE_STATISTICS_STATEMENT, TSQL_CREATE_STOPLIST_STATEMENT,
			TSQL_CREATE_SYMMETRIC_KEY_STATEMENT, TSQL_CREATE_SYNONYM_STATEMENT, TSQL_CREATE_TABLE_STATEMENT,
			TSQL_CREATE_TRIGGER_STATEMENT, TSQL_CREATE_TYPE_STATEMENT, TSQL_CREATE_USER_STATEMENT,
			TSQL_CREATE_VIEW_STATEMENT, TSQL_CREATE_WORKLOAD_GROUP_STATEMENT, TSQL_CREATE_XML_INDEX_STATEMENT,
			TSQL_CREATE_XML_SCHEMA_COLLECTION_STATEMENT, TSQL_DBCC_STATEMENT, TSQL_DDL_STATEMENT,
			TSQL_DEALLOCATE_CURSOR_STATEMENT, TSQL_DECLARE_STATEMENT, TSQL_DELETE_STATEMENT,
			TSQL_DENY_STATEMENT, TSQL_DML_STATEMENT, TSQL_DROP_AGGREGATE_STATEMENT,
			TSQL_DROP_APPLICATION_ROLE_STATEMENT, TSQL_DROP_ASSEMBLY_STATEMENT, TSQL_DROP_ASYMMETRIC_KEY_STATEMENT,
			TSQL_DROP_BROKER_PRIORITY_STATEMENT, TSQL_DROP_CERTIFICATE_STATEMENT, TSQL_DROP_CONTRACT_STATEMENT,
			TSQL_DROP_CREDENTIAL_STATEMENT, TSQL_DROP_CRYPTOGRAPHIC_PROVIDER_STATEMENT, TSQL_DROP_DATABASE_AUDIT_SPECIFICATION_STATEMENT,
			TSQL_DROP_DATABASE_ENCRYPTION_KEY_STATEMENT, TSQL_DROP_DATABASE_STATEMENT, TSQL_DROP_DEFAULT_STATEMENT,
			TSQL_DROP_ENDPOINT_STATEMENT, TSQL_DROP_EVENT_NOTIFICATION_STATEMENT, TSQL_DROP_EVENT_SESSION_STATEMENT,
			TSQL_DROP_FULLTEXT_CATALOG_STATEMENT, TSQL_DROP_FULLTEXT_INDEX_STATEMENT, TSQL_DROP_FUNCTION_STATEMENT,
			TSQL_DROP_INDEX_STATEMENT, TSQL_DROP_LOGIN_STATEMENT, TSQL_DROP_MASTER_KEY_STATEMENT,
			TSQL_DROP_MESSAGE_TYPE_STATEMENT, TSQL_DROP_PARTITION_FUNCTION_STATEMENT, TSQL_DROP_PARTITION_SCHEME_STATEMENT,
			TSQL_DROP_PROCEDURE_STATEMENT, TSQL_DROP_QUEUE_STATEMENT, TSQL_DROP_REMOTE_SERVICE_BINDING_STATEMENT,
			TSQL_DROP_RESOURCE_POOL_STATEMENT, TSQL_DROP_ROLE_STATEMENT, TSQL_DROP_ROUTE_STATEMENT,
			TSQL_DROP_RULE_STATEMENT, TSQL_DROP_SCHEMA_STATEMENT, TSQL_DROP_SERVER_AUDIT_SPECIFICATION_STATEMENT,
			TSQL_DROP_SERVER_AUDIT_STATEMENT, TSQL_DROP_SERVICE_STATEMENT, TSQL_DROP_SIGNATURE_STATEMENT,
			TSQL_DROP_STATEMENT, TSQL_DROP_STATISTICS_STATEMENT, TSQL_DROP_STOPLIST_STATEMENT,
			TSQL_DROP_SYMMETRIC_KEY_STATEMENT, TSQL_DROP_SYNONYM_STATEMENT, TSQL_DROP_TABLE_STATEMENT,
			TSQL_DROP_TRIGGER_STATEMENT, TSQL_DROP_TYPE_STATEMENT, TSQL_DROP_USER_STATEMENT,
			TSQL_DROP_VIEW_STATEMENT, TSQL_DROP_WORKLOAD_GROUP_STATEMENT, TSQL_DROP_XML_SCHEMA_COLLECTION_STATEMENT,
			TSQL_ENABLE_DISABLE_TRIGGER_STATEMENT, TSQL_END_CONVERSATION_STATEMENT, TSQL_EXECUTE_STATEMENT,
			TSQL_FETCH_CURSOR_STATEMENT, TSQL_GET_CONVERSATION_GROUP_STATEMENT, TSQL_GET_TRANSMISSION_STATUS_STATEMENT,
			TSQL_GOTO_STATEMENT, TSQL_GRANT_STATEMENT, TSQL_IF_STATEMENT,
			TSQL_INSERT_STATEMENT, TSQL_KILL_STATEMENT, TSQL_MERGE_STATEMENT,
			TSQL_MOVE_CONVERSATION_STATEMENT, TSQL_NODEF_CREATE_DATABASE_ENCRYPTION_KEY_STATEMENT, TSQL_NODEF_CREATE_FULLTEXT_INDEX_STATEMENT,
			TSQL_NODEF_CREATE_MASTER_KEY_STATEMENT, TSQL_OPEN_CURSOR_STATEMENT, TSQL_OPEN_MASTER_KEY_STATEMENT,
			TSQL_OPEN_SYMMETRIC_KEY_STATEMENT, TSQL_OTHER_STATEMENT, TSQL_PRINT_STATEMENT,
			TSQL_PROCEDURE_CALL_STATEMENT, TSQL_RAISE_STATEMENT, TSQL_RECEIVE_STATEMENT,
			TSQL_RECONFIGURE_STATEMENT, TSQL_RESTORE_DATABASE_STATEMENT, TSQL_RESTORE_FILELISTONLY_STATEMENT,
			TSQL_RESTORE_HEADERONLY_STATEMENT, TSQL_RESTORE_LABELONLY_STATEMENT, TSQL_RESTORE_LOG_STATEMENT,
			TSQL_RESTORE_REWINDONLY_STATEMENT, TSQL_RESTORE_SERVICE_MASTER_KEY_STATEMENT, TSQL_RESTORE_STATEMENT_MASTER_KEY_STATEMENT,
			TSQL_RESTORE_VERIFYONLY_STATEMENT, TSQL_RETURN_STATEMENT, TSQL_REVERT_STATEMENT,
			TSQL_REVOKE_STATEMENT, TSQL_ROLLBACK_STATEMENT, TSQL_SAVE_TRANSACTION_STATEMENT,
			TSQL_SELECT_STATEMENT, TSQL_SEND_STATEMENT, TSQL_SET_STATEMENT,
			TSQL_SHUTDOWN_STATEMENT, TSQL_START_TRANSACTION_STATEMENT, TSQL_STATEMENT,
			TSQL_TRUNCATE_TABLE_STATEMENT, TSQL_TRY_CATCH_STATEMENT, TSQL_UPDATE_STATEMENT,
			TSQL_UPDATE_STATISTICS_STATEMENT, TSQL_USE_CATALOG_STATEMENT, TSQL_WAITFOR_STATEMENT,
			TSQL_WHILE_LOOP_STATEMENT, TSQL_WITH_DML_STATEMENT)
	};

	/* ********************************************************** */
	// COLUMN_REFERENCE (COMMA COLUMN_REFERENCE)*
	static boolean column_list(PsiBuilder builder_, int level_) {
		// Each rule first asks the recursion guard; when it returns false, the rule fails at once,
		// without taking a marker or consuming tokens.
		if (!recursion_guard_(builder_, level_, "column_list")) return false;
		boolean result_ = false;
		// Matching the first column reference pins the rule. From then on it keeps what it
		// consumed and reports success even if the rest fails. Only an unpinned failure rolls the
		// marker back to the start.
		boolean pinned_ = false; Marker marker_ = builder_.mark();
		// The enter call opens an error-recording section, and the exit call below closes it with
		// the same section name, level and pinned flag; every path reaches the exit, so the pair
		// stays balanced.
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
		pinned_ = result_;
		// The repetition returns true unless its own guard refuses, so after a matched first
		// reference result_ normally stays true.
		result_ = result_ && column_list_1(builder_, level_ + 1);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		// Example: for "a, b" the first reference pins, the loop consumes ", b", and the rule
		// returns true; for ")" the first reference fails, the marker rolls back and false is
		// returned with nothing consumed.
		return result_ || pinned_;
	}

	// (COMMA COLUMN_REFERENCE)*
	private static boolean column_list_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "column_list_1")) return false;
		// The offset taken before each pass lets the loop detect an iteration that reported
		// success without moving forward.
		int offset_ = builder_.getCurrentOffset();
		while (column_list_1_0(builder_, level_ + 1)) {
			int next_offset_ = builder_.getCurrentOffset();
			// An iteration that returns true but consumes nothing would repeat forever, so the
			// loop reports it through the guard helper and stops.
			if (offset_ == next_offset_) {
				empty_element_parsed_guard_(builder_, offset_, "column_list_1");
				break;
			}
			offset_ = next_offset_;
		}
		// Zero repetitions are valid, so the repetition succeeds even when the next token is not a
		// comma.
		return true;
	}

	// (COMMA COLUMN_REFERENCE)
	private static boolean column_list_1_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "column_list_1_0")) return false;
		return column_list_1_0_0(builder_, level_ + 1);
	}

	// COMMA COLUMN_REFERENCE
	private static boolean column_list_1_0_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "column_list_1_0_0")) return false;
		boolean result_ = false;
		boolean pinned_ = false; Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		// The comma pins this item. For "a, )" the comma is consumed and the reference then fails,
		// yet the item returns true with the comma kept. The loop therefore goes on, and it ends
		// on the next pass because ")" is not a comma.
		result_ = consumeToken(builder_, TSQL_COMMA);
		pinned_ = result_;
		result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
		if (!result_ && !pinned_) {
			// Without a comma nothing was consumed, so the rollback leaves the position where the
			// loop found it and the loop ends.
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// LEFT_PAREN column_list RIGHT_PAREN
	public static boolean column_list_as_ref_list(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "column_list_as_ref_list")) return false;
		// nextTokenIs is a cheap lookahead: anything other than "(" fails here, before any marker
		// or error section is created.
		if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
		boolean result_ = false;
		boolean pinned_ = false; Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
		pinned_ = result_;
		// report_error_ wraps the inner list so a missing or malformed column list is reported
		// while result_ carries the failure forward.
		result_ = result_ && report_error_(builder_, column_list(builder_, level_ + 1));
		// The closing parenthesis is tried whenever "(" was consumed, even if the list failed: for
		// "()" the list fails, yet ")" is still consumed and the brackets stay together. result_
		// comes last in the conjunction so that its being false cannot skip the token.
		result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		} else {
			// Once "(" is consumed, the marker is completed as TSQL_REFERENCE_LIST even when the
			// contents or the closing parenthesis are missing, so partial input still yields the
			// node.
			marker_.done(TSQL_REFERENCE_LIST);
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// iter (COMMA iter)*
	static boolean comma_list(PsiBuilder builder_, int level_, Parser iter) {
		// Same pinned list shape as column_list, but the item rule comes in as a Parser, so
		// callers decide what appears between the commas.
		if (!recursion_guard_(builder_, level_, "comma_list")) return false;
		boolean result_ = false;
		boolean pinned_ = false; Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		// The first item alone decides whether the list pins; without a first item, the list fails
		// and consumes nothing.
		result_ = iter.parse(builder_, level_);
		pinned_ = result_;
		result_ = result_ && comma_list_1(builder_, level_ + 1, iter);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	// (COMMA iter)*
	private static boolean comma_list_1(PsiBuilder builder_, int level_, Parser iter) {
		if (!recursion_guard_(builder_, level_, "comma_list_1")) return false;
		int offset_ = builder_.getCurrentOffset();
		// The loop stops on the first pass that finds no comma, or on a pass that succeeds without
		// advancing.
		while (comma_list_1_0(builder_, level_ + 1, iter)) {
			int next_offset_ = builder_.getCurrentOffset();
			if (offset_ == next_offset_) {
				empty_element_parsed_guard_(builder_, offset_, "comma_list_1");
				break;
			}
			offset_ = next_offset_;
		}
		return true;
	}

	// (COMMA iter)
	private static boolean comma_list_1_0(PsiBuilder builder_, int level_, Parser iter) {
		if (!recursion_guard_(builder_, level_, "comma_list_1_0")) return false;
		return comma_list_1_0_0(builder_, level_ + 1, iter);
	}

	// COMMA iter
	private static boolean comma_list_1_0_0(PsiBuilder builder_, int level_, Parser iter) {
		if (!recursion_guard_(builder_, level_, "comma_list_1_0_0")) return false;
		boolean result_ = false;
		boolean pinned_ = false; Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		// As in column_list_1_0_0, the comma pins, so a trailing comma with no item after it stays
		// consumed and the pass still counts as matched.
		result_ = consumeToken(builder_, TSQL_COMMA);
		pinned_ = result_;
		result_ = result_ && iter.parse(builder_, level_);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// !(')' | ',' | ';' | 'GO')
	static boolean comma_paren_semicolon_recover(PsiBuilder builder_, int level_) {
		// Negative lookahead: the result is the inverse of whether one of the four tokens matches
		// here, and rollbackTo always undoes that attempt, so this rule never consumes input. It
		// returns true while the current token is none of ")", ",", ";" or "GO", and false at any
		// of them.
		if (!recursion_guard_(builder_, level_, "comma_paren_semicolon_recover")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		// The "_SECTION_NOT_" section name pairs this enter call with the exit call below, which
		// receives false as the pinned flag.
		enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
		result_ = !comma_paren_semicolon_recover_0(builder_, level_ + 1);
		marker_.rollbackTo();
		result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
		return result_;
	}

	// ')' | ',' | ';' | 'GO'
	private static boolean comma_paren_semicolon_recover_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "comma_paren_semicolon_recover_0")) return false;
		return comma_paren_semicolon_recover_0_0(builder_, level_ + 1);
	}

	// ')' | ',' | ';' | 'GO'
	private static boolean comma_paren_semicolon_recover_0_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "comma_paren_semicolon_recover_0_0")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		// The four candidates are matched by token text in order. The first match drops the
		// marker; if none matches, the marker rolls back. The caller discards any consumption
		// either way.
		result_ = consumeToken(builder_, ")");
		if (!result_) result_ = consumeToken(builder_, ",");
		if (!result_) result_ = consumeToken(builder_, ";");
		if (!result_) result_ = consumeToken(builder_, "GO");
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// Always succeeds without consuming anything
	public static boolean expression(PsiBuilder builder_, int level_) {
		// Unlike the other rules, this one calls no recursion guard and opens no marker or error
		// section. When parse is asked for TSQL_EXPRESSION, nothing is consumed by this rule.
		return true;
	}

	/* ********************************************************** */
	// COLUMN_REFERENCE (TYPE COLUMN COLUMN_REFERENCE)? language_clause?
	static boolean fulltext_index_column(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "fulltext_index_column")) return false;
		boolean result_ = false;
		// This rule has no pin, so any failure rolls back to the start and the item is all or
		// nothing. Both optional parts return true unless their guards refuse, so in practice only
		// a missing leading column reference makes it fail.
		Marker marker_ = builder_.mark();
		result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
		result_ = result_ && fulltext_index_column_1(builder_, level_ + 1);
		result_ = result_ && fulltext_index_column_2(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	// (TYPE COLUMN COLUMN_REFERENCE)?
	private static boolean fulltext_index_column_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "fulltext_index_column_1")) return false;
		// The optional part ignores its inner result; a partial match has already been undone by
		// the inner rule's rollback.
		fulltext_index_column_1_0(builder_, level_ + 1);
		return true;
	}

	// (TYPE COLUMN COLUMN_REFERENCE)
	private static boolean fulltext_index_column_1_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "fulltext_index_column_1_0")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		// TYPE, COLUMN and the column reference must all match. With "c1 TYPE x", the inner marker
		// rolls back to just after c1, leaving TYPE unconsumed for whatever follows.
		result_ = consumeToken(builder_, TSQL_TYPE);
		result_ = result_ && consumeToken(builder_, TSQL_COLUMN);
		result_ = result_ && parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	// language_clause?
	private static boolean fulltext_index_column_2(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "fulltext_index_column_2")) return false;
		// language_clause fails without consuming when the next token is not LANGUAGE, so in that
		// case this part adds nothing.
		language_clause(builder_, level_ + 1);
		return true;
	}

	/* ********************************************************** */
	// LEFT_PAREN fulltext_index_column (COMMA fulltext_index_column)* RIGHT_PAREN
	public static boolean fulltext_index_column_list_as_ref_list(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "fulltext_index_column_list_as_ref_list")) return false;
		if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
		boolean result_ = false;
		boolean pinned_ = false; Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
		pinned_ = result_;
		// The first column is wrapped in report_error_, so a missing first column is reported but
		// does not end the rule once "(" is pinned.
		result_ = result_ && report_error_(builder_, fulltext_index_column(builder_, level_ + 1));
		// The further columns are tried whenever "(" was consumed, even if the first column
		// failed. For "(, c2)" the first column fails, the loop still consumes ", c2", and ")"
		// closes the list; the rule returns true because it is pinned.
		result_ = pinned_ && report_error_(builder_, fulltext_index_column_list_as_ref_list_2(builder_, level_ + 1)) && result_;
		result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		} else {
			// The node is TSQL_REFERENCE_LIST, like the plain column list, so callers see the same
			// node type whether or not columns carry TYPE COLUMN or LANGUAGE parts.
			marker_.done(TSQL_REFERENCE_LIST);
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	// (COMMA fulltext_index_column)*
	private static boolean fulltext_index_column_list_as_ref_list_2(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "fulltext_index_column_list_as_ref_list_2")) return false;
		int offset_ = builder_.getCurrentOffset();
		while (fulltext_index_column_list_as_ref_list_2_0(builder_, level_ + 1)) {
			int next_offset_ = builder_.getCurrentOffset();
			if (offset_ == next_offset_) {
				empty_element_parsed_guard_(builder_, offset_, "fulltext_index_column_list_as_ref_list_2");
				break;
			}
			offset_ = next_offset_;
		}
		return true;
	}

	// (COMMA fulltext_index_column)
	private static boolean fulltext_index_column_list_as_ref_list_2_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "fulltext_index_column_list_as_ref_list_2_0")) return false;
		return fulltext_index_column_list_as_ref_list_2_0_0(builder_, level_ + 1);
	}

	// COMMA fulltext_index_column
	private static boolean fulltext_index_column_list_as_ref_list_2_0_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "fulltext_index_column_list_as_ref_list_2_0_0")) return false;
		boolean result_ = false;
		boolean pinned_ = false; Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = consumeToken(builder_, TSQL_COMMA);
		pinned_ = result_;
		result_ = result_ && fulltext_index_column(builder_, level_ + 1);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// TABLE_REFERENCE fulltext_index_column_list_as_ref_list
	public static boolean fulltext_table_index_column_list(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "fulltext_table_index_column_list")) return false;
		boolean result_ = false;
		boolean pinned_ = false; Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		// Matching the table reference pins the rule, so a table reference followed by something
		// other than "(" still yields a TSQL_TABLE_COLUMN_LIST node holding just the reference,
		// and the rule returns true.
		result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
		pinned_ = result_;
		result_ = result_ && fulltext_index_column_list_as_ref_list(builder_, level_ + 1);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		} else {
			// The TSQL_REFERENCE_LIST built by fulltext_index_column_list_as_ref_list ends up as a
			// child of this TSQL_TABLE_COLUMN_LIST node.
			marker_.done(TSQL_TABLE_COLUMN_LIST);
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// index_column_ref (COMMA index_column_ref)*
	static boolean index_column_list(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "index_column_list")) return false;
		boolean result_ = false;
		boolean pinned_ = false; Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		// Each entry is a column reference with an optional asc_desc suffix, parsed by
		// index_column_ref; the first entry pins the list.
		result_ = index_column_ref(builder_, level_ + 1);
		pinned_ = result_;
		result_ = result_ && index_column_list_1(builder_, level_ + 1);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	// (COMMA index_column_ref)*
	private static boolean index_column_list_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "index_column_list_1")) return false;
		int offset_ = builder_.getCurrentOffset();
		// Same progress-checked loop as column_list_1: zero or more comma-led entries, stopping at
		// the first pass without a comma.
		while (index_column_list_1_0(builder_, level_ + 1)) {
			int next_offset_ = builder_.getCurrentOffset();
			if (offset_ == next_offset_) {
				empty_element_parsed_guard_(builder_, offset_, "index_column_list_1");
				break;
			}
			offset_ = next_offset_;
		}
		return true;
	}

	// (COMMA index_column_ref)
	private static boolean index_column_list_1_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "index_column_list_1_0")) return false;
		return index_column_list_1_0_0(builder_, level_ + 1);
	}

	// COMMA index_column_ref
	private static boolean index_column_list_1_0_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "index_column_list_1_0_0")) return false;
		boolean result_ = false;
		boolean pinned_ = false; Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		// The comma pins, so a trailing comma whose entry fails still stays consumed.
		result_ = consumeToken(builder_, TSQL_COMMA);
		pinned_ = result_;
		result_ = result_ && index_column_ref(builder_, level_ + 1);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// LEFT_PAREN index_column_list RIGHT_PAREN
	public static boolean index_column_list_as_ref_list(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "index_column_list_as_ref_list")) return false;
		if (!nextTokenIs(builder_, TSQL_LEFT_PAREN)) return false;
		boolean result_ = false;
		boolean pinned_ = false; Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = consumeToken(builder_, TSQL_LEFT_PAREN);
		pinned_ = result_;
		// Same bracket handling as column_list_as_ref_list: the entries are reported on failure,
		// and ")" is still tried once "(" has been consumed.
		result_ = result_ && report_error_(builder_, index_column_list(builder_, level_ + 1));
		result_ = pinned_ && consumeToken(builder_, TSQL_RIGHT_PAREN) && result_;
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		} else {
			// The result is a TSQL_REFERENCE_LIST node, matching the other two parenthesized list
			// rules.
			marker_.done(TSQL_REFERENCE_LIST);
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// COLUMN_REFERENCE asc_desc?
	static boolean index_column_ref(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "index_column_ref")) return false;
		boolean result_ = false;
		// No pin: if the column reference fails, the marker rolls back and the entry fails; the
		// optional suffix cannot make it fail unless its guard refuses.
		Marker marker_ = builder_.mark();
		result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
		result_ = result_ && index_column_ref_1(builder_, level_ + 1);
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	// asc_desc?
	private static boolean index_column_ref_1(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "index_column_ref_1")) return false;
		// The suffix rule lives in TsqlDmlParsing, and its result is ignored, which makes the
		// suffix optional.
		TsqlDmlParsing.asc_desc(builder_, level_ + 1);
		return true;
	}

	/* ********************************************************** */
	// LANGUAGE simple_expression
	static boolean language_clause(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "language_clause")) return false;
		// Without LANGUAGE ahead, the clause fails before taking a marker, which is what lets
		// fulltext_index_column treat it as optional.
		if (!nextTokenIs(builder_, TSQL_LANGUAGE)) return false;
		boolean result_ = false;
		boolean pinned_ = false; Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = consumeToken(builder_, TSQL_LANGUAGE);
		// The LANGUAGE keyword pins, so if no expression follows, the keyword stays consumed and
		// the clause still reports success. parseSimpleExpression receives 0 as its last argument,
		// as given.
		pinned_ = result_;
		result_ = result_ && parseSimpleExpression(builder_, level_ + 1, 0);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// label_definition? statement_inner
	public static boolean statement(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "statement")) return false;
		boolean result_ = false;
		// start_ records where the statement begins, so the check below can recognize a finished
		// node that starts at exactly the same place.
		int start_ = builder_.getCurrentOffset(); final LighterASTNode last_; Marker marker_ = builder_.mark();
		// The matching exit call receives statement_recover_parser_ as its recovery parser, which
		// links this rule to the token lookahead in statement_recover.
		enterErrorRecordingSection(builder_, level_, "_SECTION_RECOVER_");
		// statement_0 returns true unless its guard refuses, so statement_inner decides the
		// outcome.
		result_ = statement_0(builder_, level_ + 1);
		result_ = result_ && statement_inner(builder_, level_ + 1);
		// On success the most recently completed marker is examined. If it starts at start_ and
		// shares a set with TSQL_STATEMENT, that node already is the statement and the wrapper is
		// dropped; otherwise the wrapper becomes a TSQL_STATEMENT node; on failure everything
		// rolls back. With a label definition first, the last finished node starts after the
		// label, so a TSQL_STATEMENT wraps both.
		last_ = result_ ? builder_.getLatestDoneMarker() : null; if (last_ != null && last_.getStartOffset() == start_ && type_extends_(last_.getTokenType(), TSQL_STATEMENT)) { marker_.drop(); } else if (result_) { marker_.done(TSQL_STATEMENT); } else { marker_.rollbackTo(); }
		// The exit call receives false as the pinned flag, and the rule returns the exit call's
		// result.
		result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_RECOVER_", statement_recover_parser_);
		return result_;
	}

	// label_definition?
	private static boolean statement_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "statement_0")) return false;
		// The label rule's result is ignored, so a label definition is optional before any
		// statement.
		TsqlPlParsing.label_definition(builder_, level_ + 1);
		return true;
	}

	/* ********************************************************** */
	// ddl_statement
	//   | dml_statement
	//   | other_statement
	//   | batch_statement
	static boolean statement_inner(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "statement_inner")) return false;
		boolean result_ = false;
		// Ordered choice: the first of the four parsers that succeeds wins and the rest are not
		// tried. Input that both the DDL and DML rules could accept is therefore parsed as DDL,
		// and reordering these calls changes the tree for such input.
		Marker marker_ = builder_.mark();
		result_ = TsqlDdlParsing.ddl_statement(builder_, level_ + 1);
		if (!result_) result_ = TsqlDmlParsing.dml_statement(builder_, level_ + 1);
		if (!result_) result_ = TsqlOtherParsing.other_statement(builder_, level_ + 1);
		if (!result_) result_ = TsqlPlParsing.batch_statement(builder_, level_ + 1);
		// When no alternative matched, the rollback restores the position the rule started at.
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// !(SEMICOLON|GO|label_definition|ADD|ALTER|AS|BACKUP|BEGIN|BREAK|BULK|CASE|CHECKPOINT|CLOSE|COMMIT|CONTINUE|CREATE|DBCC|DECLARE|DELETE|DENY|DISABLE|DROP|ENABLE|END|EXEC|EXECUTE|EXTERNAL|FETCH|GET|GET_TRANSMISSION_STATUS|GOTO|GRANT|IF|INSERT|KILL|MERGE|MOVE|OPEN|PRINT|RAISERROR|REATE|RECEIVE|RECONFIGURE|RESTORE|RETURN|REVOKE|ROLLBACK|SAVE|SELECT|SEND|SET|SHUTDOWN|TRUNCATE|UPDATE|USE|WAITFOR|WHILE|WITH|ELSE|DEALLOCATE|REVERT|WHEN)
	static boolean statement_recover(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "statement_recover")) return false;
		boolean result_ = false;
		// Negative lookahead used as the recovery predicate of statement. It returns true while
		// the current position does not start with a semicolon, GO, a label definition or one of
		// the listed keywords, and rollbackTo undoes any consumption. For a statement kind whose
		// first keyword is missing from the list, this predicate does not return false at its
		// start.
		Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
		result_ = !statement_recover_0(builder_, level_ + 1);
		// The rollback happens whatever matched, so this check never moves the builder.
		marker_.rollbackTo();
		result_ = exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
		return result_;
	}

	// SEMICOLON|GO|label_definition|ADD|ALTER|AS|BACKUP|BEGIN|BREAK|BULK|CASE|CHECKPOINT|CLOSE|COMMIT|CONTINUE|CREATE|DBCC|DECLARE|DELETE|DENY|DISABLE|DROP|ENABLE|END|EXEC|EXECUTE|EXTERNAL|FETCH|GET|GET_TRANSMISSION_STATUS|GOTO|GRANT|IF|INSERT|KILL|MERGE|MOVE|OPEN|PRINT|RAISERROR|REATE|RECEIVE|RECONFIGURE|RESTORE|RETURN|REVOKE|ROLLBACK|SAVE|SELECT|SEND|SET|SHUTDOWN|TRUNCATE|UPDATE|USE|WAITFOR|WHILE|WITH|ELSE|DEALLOCATE|REVERT|WHEN
	private static boolean statement_recover_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "statement_recover_0")) return false;
		return statement_recover_0_0(builder_, level_ + 1);
	}

	// SEMICOLON|GO|label_definition|ADD|ALTER|AS|BACKUP|BEGIN|BREAK|BULK|CASE|CHECKPOINT|CLOSE|COMMIT|CONTINUE|CREATE|DBCC|DECLARE|DELETE|DENY|DISABLE|DROP|ENABLE|END|EXEC|EXECUTE|EXTERNAL|FETCH|GET|GET_TRANSMISSION_STATUS|GOTO|GRANT|IF|INSERT|KILL|MERGE|MOVE|OPEN|PRINT|RAISERROR|REATE|RECEIVE|RECONFIGURE|RESTORE|RETURN|REVOKE|ROLLBACK|SAVE|SELECT|SEND|SET|SHUTDOWN|TRUNCATE|UPDATE|USE|WAITFOR|WHILE|WITH|ELSE|DEALLOCATE|REVERT|WHEN
	private static boolean statement_recover_0_0(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "statement_recover_0_0")) return false;
		boolean result_ = false;
		Marker marker_ = builder_.mark();
		// Tried in order, and the first match ends the chain. label_definition is a full rule call
		// rather than a single token, and its consumption is also undone by statement_recover's
		// rollback.
		result_ = consumeToken(builder_, TSQL_SEMICOLON);
		if (!result_) result_ = consumeToken(builder_, TSQL_GO);
		if (!result_) result_ = TsqlPlParsing.label_definition(builder_, level_ + 1);
		if (!result_) result_ = consumeToken(builder_, TSQL_ADD);
		if (!result_) result_ = consumeToken(builder_, TSQL_ALTER);
		if (!result_) result_ = consumeToken(builder_, TSQL_AS);
		if (!result_) result_ = consumeToken(builder_, TSQL_BACKUP);
		if (!result_) result_ = consumeToken(builder_, TSQL_BEGIN);
		if (!result_) result_ = consumeToken(builder_, TSQL_BREAK);
		if (!result_) result_ = consumeToken(builder_, TSQL_BULK);
		if (!result_) result_ = consumeToken(builder_, TSQL_CASE);
		if (!result_) result_ = consumeToken(builder_, TSQL_CHECKPOINT);
		if (!result_) result_ = consumeToken(builder_, TSQL_CLOSE);
		if (!result_) result_ = consumeToken(builder_, TSQL_COMMIT);
		if (!result_) result_ = consumeToken(builder_, TSQL_CONTINUE);
		if (!result_) result_ = consumeToken(builder_, TSQL_CREATE);
		if (!result_) result_ = consumeToken(builder_, TSQL_DBCC);
		if (!result_) result_ = consumeToken(builder_, TSQL_DECLARE);
		if (!result_) result_ = consumeToken(builder_, TSQL_DELETE);
		if (!result_) result_ = consumeToken(builder_, TSQL_DENY);
		if (!result_) result_ = consumeToken(builder_, TSQL_DISABLE);
		if (!result_) result_ = consumeToken(builder_, TSQL_DROP);
		if (!result_) result_ = consumeToken(builder_, TSQL_ENABLE);
		if (!result_) result_ = consumeToken(builder_, TSQL_END);
		if (!result_) result_ = consumeToken(builder_, TSQL_EXEC);
		if (!result_) result_ = consumeToken(builder_, TSQL_EXECUTE);
		if (!result_) result_ = consumeToken(builder_, TSQL_EXTERNAL);
		if (!result_) result_ = consumeToken(builder_, TSQL_FETCH);
		if (!result_) result_ = consumeToken(builder_, TSQL_GET);
		if (!result_) result_ = consumeToken(builder_, TSQL_GET_TRANSMISSION_STATUS);
		if (!result_) result_ = consumeToken(builder_, TSQL_GOTO);
		if (!result_) result_ = consumeToken(builder_, TSQL_GRANT);
		if (!result_) result_ = consumeToken(builder_, TSQL_IF);
		if (!result_) result_ = consumeToken(builder_, TSQL_INSERT);
		if (!result_) result_ = consumeToken(builder_, TSQL_KILL);
		if (!result_) result_ = consumeToken(builder_, TSQL_MERGE);
		if (!result_) result_ = consumeToken(builder_, TSQL_MOVE);
		if (!result_) result_ = consumeToken(builder_, TSQL_OPEN);
		if (!result_) result_ = consumeToken(builder_, TSQL_PRINT);
		if (!result_) result_ = consumeToken(builder_, TSQL_RAISERROR);
		if (!result_) result_ = consumeToken(builder_, TSQL_REATE);
		if (!result_) result_ = consumeToken(builder_, TSQL_RECEIVE);
		if (!result_) result_ = consumeToken(builder_, TSQL_RECONFIGURE);
		if (!result_) result_ = consumeToken(builder_, TSQL_RESTORE);
		if (!result_) result_ = consumeToken(builder_, TSQL_RETURN);
		if (!result_) result_ = consumeToken(builder_, TSQL_REVOKE);
		if (!result_) result_ = consumeToken(builder_, TSQL_ROLLBACK);
		if (!result_) result_ = consumeToken(builder_, TSQL_SAVE);
		if (!result_) result_ = consumeToken(builder_, TSQL_SELECT);
		if (!result_) result_ = consumeToken(builder_, TSQL_SEND);
		if (!result_) result_ = consumeToken(builder_, TSQL_SET);
		if (!result_) result_ = consumeToken(builder_, TSQL_SHUTDOWN);
		if (!result_) result_ = consumeToken(builder_, TSQL_TRUNCATE);
		if (!result_) result_ = consumeToken(builder_, TSQL_UPDATE);
		if (!result_) result_ = consumeToken(builder_, TSQL_USE);
		if (!result_) result_ = consumeToken(builder_, TSQL_WAITFOR);
		if (!result_) result_ = consumeToken(builder_, TSQL_WHILE);
		if (!result_) result_ = consumeToken(builder_, TSQL_WITH);
		if (!result_) result_ = consumeToken(builder_, TSQL_ELSE);
		if (!result_) result_ = consumeToken(builder_, TSQL_DEALLOCATE);
		if (!result_) result_ = consumeToken(builder_, TSQL_REVERT);
		if (!result_) result_ = consumeToken(builder_, TSQL_WHEN);
		// When nothing matched, the marker rolls back, so this rule consumes nothing on failure.
		if (!result_) {
			marker_.rollbackTo();
		} else {
			marker_.drop();
		}
		return result_;
	}

	/* ********************************************************** */
	// TABLE_REFERENCE column_list_as_ref_list
	public static boolean table_column_list(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "table_column_list")) return false;
		boolean result_ = false;
		// This rule is also the entry point parse uses for the TSQL_TABLE_COLUMN_LIST root. The
		// table reference pins, and the parenthesized column list follows. Example: "t (a, b)"
		// gives a TSQL_TABLE_COLUMN_LIST holding the table reference and a TSQL_REFERENCE_LIST of
		// a and b.
		boolean pinned_ = false; Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
		pinned_ = result_;
		result_ = result_ && column_list_as_ref_list(builder_, level_ + 1);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		} else {
			// Completed as TSQL_TABLE_COLUMN_LIST whenever the table reference matched, even if
			// the parenthesized list is missing or broken.
			marker_.done(TSQL_TABLE_COLUMN_LIST);
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// TABLE_REFERENCE index_column_list_as_ref_list
	public static boolean table_index_column_list(PsiBuilder builder_, int level_) {
		if (!recursion_guard_(builder_, level_, "table_index_column_list")) return false;
		boolean result_ = false;
		// Same shape as table_column_list, but the parenthesized entries go through
		// index_column_ref, so each may carry the asc_desc suffix; the node type is still
		// TSQL_TABLE_COLUMN_LIST.
		boolean pinned_ = false; Marker marker_ = builder_.mark();
		enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
		result_ = parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
		pinned_ = result_;
		result_ = result_ && index_column_list_as_ref_list(builder_, level_ + 1);
		if (!result_ && !pinned_) {
			marker_.rollbackTo();
		} else {
			marker_.done(TSQL_TABLE_COLUMN_LIST);
		}
		result_ = exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
		return result_ || pinned_;
	}

	/* ********************************************************** */
	// ROLE_REFERENCE
	static boolean user_or_role_ref(PsiBuilder builder_, int level_) {
		// Delegates directly to parseReference with the role reference type, with no recursion
		// guard, marker or error section of its own.
		return parseReference(builder_, level_ + 1, TsqlElementTypes.Extra.TSQL_ROLE_REFERENCE);
	}

	/**
	 * Adapter that exposes statement as a Parser for parseScript, adding one level before each
	 * call.
	 */
	static final Parser statement_parser_ = new Parser() {
		@Override
		public boolean parse(PsiBuilder builder_, int level_) {
			return statement(builder_, level_ + 1);
		}
	};
	/**
	 * Adapter passed to the exit call in statement; as a static final field, the same instance
	 * serves every statement parse.
	 */
	static final Parser statement_recover_parser_ = new Parser() {
		@Override
		public boolean parse(PsiBuilder builder_, int level_) {
			return statement_recover(builder_, level_ + 1);
		}
	};
}
