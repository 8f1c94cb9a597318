/*
 * Builds a PostgreSQL syntax tree from lexer tokens through IntelliJ's PsiBuilder. parse either
 * runs one of five entry rules directly for a requested element type, or wraps all input in one
 * root node and lets parse_root_ read it as a script of statements via statement_parser_. Most
 * rule methods check recursion depth, set a marker, try alternatives in order, then roll back on
 * failure or drop or complete the marker on success. Pinned rules commit after their first token
 * and record errors for later parts instead of backtracking. statement uses type_extends_ over
 * EXTENDS_SETS_ so a statement node is not wrapped in a second one.
 */
package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.dialects.GeneratedParserUtilBase;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;

import org.jetbrains.annotations.NotNull;

import static com.intellij.sql.dialects.postgresql.PgTypes.*;

/**
 * The suppressed inspections match the shape of the rule methods below: result_ starts as false
 * and is overwritten before it is read, and alternatives are tried in chains of if statements that
 * each test result_.
 */
@SuppressWarnings({"SimplifiableIfStatement", "UnusedAssignment"})
public class PgGeneratedParser implements PsiParser {
  public static Logger LOG_ = Logger.getInstance("com.intellij.sql.dialects.postgresql.PgGeneratedParser");

  // Entry point the platform calls with the element type to build and a builder positioned at the
  // start of input; the returned ASTNode is whatever tree the builder has assembled from the
  // completed markers.
  @NotNull
  public ASTNode parse(IElementType root_, PsiBuilder builder_) {
    boolean result_;
    // Nesting depth passed down the rules; each nested call adds one, and recursion_guard_ in most
    // rules checks it before any input is read.
    int level_ = 0;
    // The adapted builder replaces the parameter, so every rule below and the final getTreeBuilt
    // call work on the instance adapt_builder_ returns rather than the one passed in.
    builder_ = SqlGeneratedParserUtil.adapt_builder_(root_, builder_, this);
    PsiBuilder.Marker marker_ = null;
    
    // The five types below are each parsed by their own rule, with no root marker made here and no
    // skipping of leftover tokens, so only what that rule consumes is covered; any other root_
    // takes the script path at the end.
    if (root_ == PgTypes.PG_ANALYTIC_CLAUSE) {
      result_ = analytic_clause(builder_, level_ + 1);
    }
    else if (root_ == PgTypes.PG_ARRAY_LITERAL) {
      result_ = array_literal(builder_, level_ + 1);
    }
    else if (root_ == PgTypes.PG_EXPRESSION) {
      result_ = expression(builder_, level_ + 1);
    }
    else if (root_ == PgTypes.PG_STATEMENT) {
      result_ = statement(builder_, level_ + 1);
    }
    else if (root_ == PgTypes.PG_TABLE_COLUMN_LIST) {
      result_ = table_column_list(builder_, level_ + 1);
    }
    else {
      // The root marker is opened before parsing so that every node the script produces becomes
      // its child.
      marker_ = builder_.mark();
      result_ = parse_root_(root_, builder_, level_);
      while (builder_.getTokenType() != null) builder_.advanceLexer();
      // Completed with root_ itself as its type, after the skip loop so its range reaches the last
      // token.
      marker_.done(root_);
    }
    return builder_.getTreeBuilt();
  }

  // Protected so a subclass can replace how a full file is parsed; here parseScript receives
  // statement_parser_ and so reads the input through the statement rule, one level deeper than
  // parse.
  protected boolean parse_root_(IElementType root_, PsiBuilder builder_, int level_) {
    boolean result_ = SqlGeneratedParserUtil.parseScript(builder_, level_ + 1, statement_parser_);
    return result_;
  }
  // Groups of element types treated as related by type_extends_: CREATE statements, expression and
  // alias kinds, query and table expressions, and every statement kind. A type may belong to
  // several groups; for example PG_UNION_EXPRESSION appears in the second and third, while
  // PG_EXPRESSION appears only in the second.
  private static final TokenSet[] EXTENDS_SETS_ = new TokenSet[] {
    TokenSet.create(PgTypes.PG_CREATE_AGGREGATE_STATEMENT, PgTypes.PG_CREATE_CAST_STATEMENT, PgTypes.PG_CREATE_CONSTRAINT_TRIGGER_STATEMENT, PgTypes.PG_CREATE_CONVERSION_STATEMENT, PgTypes.PG_CREATE_DATABASE_STATEMENT,
                    PgTypes.PG_CREATE_DOMAIN_STATEMENT, PgTypes.PG_CREATE_FOREIGN_DATA_WRAPPER_STATEMENT, PgTypes.PG_CREATE_FUNCTION_STATEMENT, PgTypes.PG_CREATE_GROUP_STATEMENT, PgTypes.PG_CREATE_INDEX_STATEMENT,
                    PgTypes.PG_CREATE_LANGUAGE_STATEMENT, PgTypes.PG_CREATE_OPERATOR_CLASS_STATEMENT, PgTypes.PG_CREATE_OPERATOR_FAMILY_STATEMENT, PgTypes.PG_CREATE_OPERATOR_STATEMENT, PgTypes.PG_CREATE_PREPARED_STATEMENT,
                    PgTypes.PG_CREATE_ROLE_STATEMENT, PgTypes.PG_CREATE_RULE_STATEMENT, PgTypes.PG_CREATE_SAVEPOINT_STATEMENT, PgTypes.PG_CREATE_SCHEMA_STATEMENT, PgTypes.PG_CREATE_SEQUENCE_STATEMENT,
                    PgTypes.PG_CREATE_SERVER_STATEMENT, PgTypes.PG_CREATE_STATEMENT, PgTypes.PG_CREATE_TABLESPACE_STATEMENT, PgTypes.PG_CREATE_TABLE_STATEMENT, PgTypes.PG_CREATE_TEXT_SEARCH_CONFIGURATION_STATEMENT,
                    PgTypes.PG_CREATE_TEXT_SEARCH_DICTIONARY_STATEMENT, PgTypes.PG_CREATE_TEXT_SEARCH_PARSER_STATEMENT, PgTypes.PG_CREATE_TEXT_SEARCH_TEMPLATE_STATEMENT, PgTypes.PG_CREATE_TRIGGER_STATEMENT,
                    PgTypes.PG_CREATE_TYPE_STATEMENT, PgTypes.PG_CREATE_USER_MAPPING_STATEMENT, PgTypes.PG_CREATE_USER_STATEMENT, PgTypes.PG_CREATE_VIEW_STATEMENT),
    TokenSet.create(PgTypes.PG_COLUMN_ALIAS_DEFINITION, PgTypes.PG_COMMA_EXPRESSION, PgTypes.PG_EXPLICIT_TABLE_EXPRESSION, PgTypes.PG_EXPRESSION, PgTypes.PG_FROM_ALIAS_DEFINITION,
                    PgTypes.PG_INTERSECT_EXPRESSION, PgTypes.PG_JOIN_EXPRESSION, PgTypes.PG_PARENTHESIZED_QUERY_EXPRESSION, PgTypes.PG_PARENTHESIZED_TABLE_EXPRESSION, PgTypes.PG_QUERY_EXPRESSION,
                    PgTypes.PG_RETURNING_EXPRESSION, PgTypes.PG_SELECT_ALIAS_DEFINITION, PgTypes.PG_SIMPLE_QUERY_EXPRESSION, PgTypes.PG_TABLE_ALIAS_DEFINITION, PgTypes.PG_TABLE_EXPRESSION,
                    PgTypes.PG_TABLE_REFERENCE, PgTypes.PG_UNION_EXPRESSION, PgTypes.PG_VALUES_EXPRESSION),
    TokenSet.create(PgTypes.PG_EXPLICIT_TABLE_EXPRESSION, PgTypes.PG_FROM_ALIAS_DEFINITION, PgTypes.PG_INTERSECT_EXPRESSION, PgTypes.PG_JOIN_EXPRESSION, PgTypes.PG_PARENTHESIZED_QUERY_EXPRESSION,
                    PgTypes.PG_PARENTHESIZED_TABLE_EXPRESSION, PgTypes.PG_QUERY_EXPRESSION, PgTypes.PG_SIMPLE_QUERY_EXPRESSION, PgTypes.PG_TABLE_EXPRESSION, PgTypes.PG_TABLE_REFERENCE,
                    PgTypes.PG_UNION_EXPRESSION, PgTypes.PG_VALUES_EXPRESSION),
    TokenSet.create(PgTypes.PG_ABORT_STATEMENT, PgTypes.PG_ALTER_AGGREGATE_STATEMENT, PgTypes.PG_ALTER_CONVERSION_STATEMENT, PgTypes.PG_ALTER_DATABASE_STATEMENT, PgTypes.PG_ALTER_DEFAULT_PRIVILEGES_STATEMENT,
                    PgTypes.PG_ALTER_DOMAIN_STATEMENT, PgTypes.PG_ALTER_FOREIGN_DATA_WRAPPER_STATEMENT, PgTypes.PG_ALTER_FUNCTION_STATEMENT, PgTypes.PG_ALTER_GROUP_STATEMENT, PgTypes.PG_ALTER_INDEX_STATEMENT,
                    PgTypes.PG_ALTER_LANGUAGE_STATEMENT, PgTypes.PG_ALTER_LARGE_OBJECT_STATEMENT, PgTypes.PG_ALTER_OPERATOR_CLASS_STATEMENT, PgTypes.PG_ALTER_OPERATOR_FAMILY_STATEMENT, PgTypes.PG_ALTER_OPERATOR_STATEMENT,
                    PgTypes.PG_ALTER_ROLE_STATEMENT, PgTypes.PG_ALTER_SCHEMA_STATEMENT, PgTypes.PG_ALTER_SEQUENCE_STATEMENT, PgTypes.PG_ALTER_SERVER_STATEMENT, PgTypes.PG_ALTER_STATEMENT,
                    PgTypes.PG_ALTER_TABLESPACE_STATEMENT, PgTypes.PG_ALTER_TABLE_STATEMENT, PgTypes.PG_ALTER_TEXT_SEARCH_CONFIGURATION_STATEMENT, PgTypes.PG_ALTER_TEXT_SEARCH_DICTIONARY_STATEMENT, PgTypes.PG_ALTER_TEXT_SEARCH_PARSER_STATEMENT,
                    PgTypes.PG_ALTER_TEXT_SEARCH_TEMPLATE_STATEMENT, PgTypes.PG_ALTER_TRIGGER_STATEMENT, PgTypes.PG_ALTER_TYPE_STATEMENT, PgTypes.PG_ALTER_USER_MAPPING_STATEMENT, PgTypes.PG_ALTER_USER_STATEMENT,
                    PgTypes.PG_ALTER_VIEW_STATEMENT, PgTypes.PG_ANALYZE_STATEMENT, PgTypes.PG_ASSIGNMENT_STATEMENT, PgTypes.PG_BEGIN_STATEMENT, PgTypes.PG_BLOCK_STATEMENT,
                    PgTypes.PG_CASE_STATEMENT, PgTypes.PG_CHECKPOINT_STATEMENT, PgTypes.PG_CLOSE_STATEMENT, PgTypes.PG_CLUSTER_STATEMENT, PgTypes.PG_COMMENT_STATEMENT,
                    PgTypes.PG_COMMIT_PREPARED_STATEMENT, PgTypes.PG_COMMIT_STATEMENT, PgTypes.PG_CONTINUE_STATEMENT, PgTypes.PG_COPY_STATEMENT, PgTypes.PG_CREATE_AGGREGATE_STATEMENT,
                    PgTypes.PG_CREATE_CAST_STATEMENT, PgTypes.PG_CREATE_CONSTRAINT_TRIGGER_STATEMENT, PgTypes.PG_CREATE_CONVERSION_STATEMENT, PgTypes.PG_CREATE_DATABASE_STATEMENT, PgTypes.PG_CREATE_DOMAIN_STATEMENT,
                    PgTypes.PG_CREATE_FOREIGN_DATA_WRAPPER_STATEMENT, PgTypes.PG_CREATE_FUNCTION_STATEMENT, PgTypes.PG_CREATE_GROUP_STATEMENT, PgTypes.PG_CREATE_INDEX_STATEMENT, PgTypes.PG_CREATE_LANGUAGE_STATEMENT,
                    PgTypes.PG_CREATE_OPERATOR_CLASS_STATEMENT, PgTypes.PG_CREATE_OPERATOR_FAMILY_STATEMENT, PgTypes.PG_CREATE_OPERATOR_STATEMENT, PgTypes.PG_CREATE_PREPARED_STATEMENT, PgTypes.PG_CREATE_ROLE_STATEMENT,
                    PgTypes.PG_CREATE_RULE_STATEMENT, PgTypes.PG_CREATE_SAVEPOINT_STATEMENT, PgTypes.PG_CREATE_SCHEMA_STATEMENT, PgTypes.PG_CREATE_SEQUENCE_STATEMENT, PgTypes.PG_CREATE_SERVER_STATEMENT,
                    PgTypes.PG_CREATE_STATEMENT, PgTypes.PG_CREATE_TABLESPACE_STATEMENT, PgTypes.PG_CREATE_TABLE_STATEMENT, PgTypes.PG_CREATE_TEXT_SEARCH_CONFIGURATION_STATEMENT, PgTypes.PG_CREATE_TEXT_SEARCH_DICTIONARY_STATEMENT,
                    PgTypes.PG_CREATE_TEXT_SEARCH_PARSER_STATEMENT, PgTypes.PG_CREATE_TEXT_SEARCH_TEMPLATE_STATEMENT, PgTypes.PG_CREATE_TRIGGER_STATEMENT, PgTypes.PG_CREATE_TYPE_STATEMENT, PgTypes.PG_CREATE_USER_MAPPING_STATEMENT,
                    PgTypes.PG_CREATE_USER_STATEMENT, PgTypes.PG_CREATE_VIEW_STATEMENT, PgTypes.PG_DDL_STATEMENT, PgTypes.PG_DEALLOCATE_STATEMENT, PgTypes.PG_DECLARE_CURSOR_STATEMENT,
                    PgTypes.PG_DELETE_STATEMENT, PgTypes.PG_DISCARD_STATEMENT, PgTypes.PG_DML_STATEMENT, PgTypes.PG_DO_STATEMENT, PgTypes.PG_DROP_AGGREGATE_STATEMENT,
                    PgTypes.PG_DROP_CAST_STATEMENT, PgTypes.PG_DROP_CONVERSION_STATEMENT, PgTypes.PG_DROP_DATABASE_STATEMENT, PgTypes.PG_DROP_DOMAIN_STATEMENT, PgTypes.PG_DROP_FOREIGN_DATA_WRAPPER_STATEMENT,
                    PgTypes.PG_DROP_FUNCTION_STATEMENT, PgTypes.PG_DROP_GROUP_STATEMENT, PgTypes.PG_DROP_INDEX_STATEMENT, PgTypes.PG_DROP_LANGUAGE_STATEMENT, PgTypes.PG_DROP_OPERATOR_CLASS_STATEMENT,
                    PgTypes.PG_DROP_OPERATOR_FAMILY_STATEMENT, PgTypes.PG_DROP_OPERATOR_STATEMENT, PgTypes.PG_DROP_OWNED_STATEMENT, PgTypes.PG_DROP_ROLE_STATEMENT, PgTypes.PG_DROP_RULE_STATEMENT,
                    PgTypes.PG_DROP_SCHEMA_STATEMENT, PgTypes.PG_DROP_SEQUENCE_STATEMENT, PgTypes.PG_DROP_SERVER_STATEMENT, PgTypes.PG_DROP_STATEMENT, PgTypes.PG_DROP_TABLESPACE_STATEMENT,
                    PgTypes.PG_DROP_TABLE_STATEMENT, PgTypes.PG_DROP_TEXT_SEARCH_CONFIGURATION_STATEMENT, PgTypes.PG_DROP_TEXT_SEARCH_DICTIONARY_STATEMENT, PgTypes.PG_DROP_TEXT_SEARCH_PARSER_STATEMENT, PgTypes.PG_DROP_TEXT_SEARCH_TEMPLATE_STATEMENT,
                    PgTypes.PG_DROP_TRIGGER_STATEMENT, PgTypes.PG_DROP_TYPE_STATEMENT, PgTypes.PG_DROP_USER_MAPPING_STATEMENT, PgTypes.PG_DROP_USER_STATEMENT, PgTypes.PG_DROP_VIEW_STATEMENT,
                    PgTypes.PG_END_STATEMENT, PgTypes.PG_EXECUTE_STATEMENT, PgTypes.PG_EXIT_STATEMENT, PgTypes.PG_EXPLAIN_STATEMENT, PgTypes.PG_FETCH_STATEMENT,
                    PgTypes.PG_FOR_STATEMENT, PgTypes.PG_GET_DIAGNOSTICS_STATEMENT, PgTypes.PG_GRANT_STATEMENT, PgTypes.PG_IF_STATEMENT, PgTypes.PG_INSERT_STATEMENT,
                    PgTypes.PG_LISTEN_STATEMENT, PgTypes.PG_LOAD_STATEMENT, PgTypes.PG_LOCK_STATEMENT, PgTypes.PG_LOOP_STATEMENT, PgTypes.PG_MOVE_STATEMENT,
                    PgTypes.PG_NOTIFY_STATEMENT, PgTypes.PG_NULL_STATEMENT, PgTypes.PG_OTHER_STATEMENT, PgTypes.PG_PL_EXECUTE_STATEMENT, PgTypes.PG_PL_STATEMENT,
                    PgTypes.PG_PREPARE_TRANSACTION_STATEMENT, PgTypes.PG_RAISE_STATEMENT, PgTypes.PG_REASSIGN_OWNED_STATEMENT, PgTypes.PG_REINDEX_STATEMENT, PgTypes.PG_RELEASE_SAVEPOINT_STATEMENT,
                    PgTypes.PG_RESET_STATEMENT, PgTypes.PG_RETURN_STATEMENT, PgTypes.PG_REVOKE_STATEMENT, PgTypes.PG_ROLLBACK_PREPARED_STATEMENT, PgTypes.PG_ROLLBACK_STATEMENT,
                    PgTypes.PG_ROLLBACK_TO_SAVEPOINT_STATEMENT, PgTypes.PG_SELECT_STATEMENT, PgTypes.PG_SET_STATEMENT, PgTypes.PG_SHOW_STATEMENT, PgTypes.PG_START_TRANSACTION_STATEMENT,
                    PgTypes.PG_STATEMENT, PgTypes.PG_TRUNCATE_STATEMENT, PgTypes.PG_UNLISTEN_STATEMENT, PgTypes.PG_UPDATE_STATEMENT, PgTypes.PG_VACUUM_STATEMENT,
                    PgTypes.PG_WHILE_STATEMENT, PgTypes.PG_WITH_DML_STATEMENT)
  };

  // Two types are related when any one group holds both, so the test is symmetric:
  // PG_SELECT_STATEMENT with PG_STATEMENT gives true either way round since the fourth group holds
  // both, while PG_EXPRESSION with PG_SELECT_STATEMENT gives false as no group holds that pair. A
  // type found in no group is not even related to itself.
  public static boolean type_extends_(IElementType child_, IElementType parent_) {
    for (TokenSet set : EXTENDS_SETS_) {
      if (set.contains(child_) && set.contains(parent_)) return true;
    }
    return false;
  }

  /* ********************************************************** */
  // TRUE|FALSE|UNKNOWN|ILIKE|SIMILAR|to
  static boolean additional_keywords(PsiBuilder builder_, int level_) {
    // The guard runs before any marker is taken, so a rejected call returns false with nothing to
    // roll back.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "additional_keywords")) return false;
    boolean result_ = false;
    // One marker covers all six alternatives; since each is a single token type, at most one of
    // them can match the current token.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TRUE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_FALSE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_UNKNOWN);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_ILIKE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SIMILAR);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TO);
    // With no match the marker rolls back, leaving the builder where it was; on a match it is
    // dropped, so the keyword stays a plain token of the enclosing node rather than a node of its
    // own.
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // function reference
  static boolean aggregate_ref(PsiBuilder builder_, int level_) {
    // Delegates to the shared reference parser, passing the generic SQL function reference type
    // rather than a PostgreSQL-specific one.
    return SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_FUNCTION_REFERENCE);
  }

  /* ********************************************************** */
  // !<<reservedKeywordCondition>>
  static boolean alias_condition(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "alias_condition")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // Negated lookahead: the rule succeeds only when reservedKeywordCondition fails at the current
    // token.
    result_ = !SqlGeneratedParserUtil.reservedKeywordCondition(builder_, level_ + 1);
    // The marker is rolled back whatever the outcome, so this rule never consumes input and only
    // tells the caller whether an alias may start here.
    marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  /* ********************************************************** */
  // OVER (window_body | window_name_ref)
  public static boolean analytic_clause(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "analytic_clause")) return false;
    // Cheap check for OVER before any marker or error section is set up, so any other token fails
    // the rule at once.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_OVER)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_OVER);
    // Once OVER is consumed the rule is pinned: even if neither a window body nor a window name
    // follows, the marker is completed as PG_ANALYTIC_CLAUSE and the method returns true, so a
    // caller never backtracks over a lone OVER.
    pinned_ = result_;
    result_ = result_ && analytic_clause_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ANALYTIC_CLAUSE);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    // When pinned_ holds, the true return does not depend on what the exit call gave back for
    // result_.
    return result_ || pinned_;
  }

  // window_body | window_name_ref
  private static boolean analytic_clause_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "analytic_clause_1")) return false;
    return analytic_clause_1_0(builder_, level_ + 1);
  }

  // window_body | window_name_ref
  private static boolean analytic_clause_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "analytic_clause_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // window_body from the DML rules is tried first; only if it fails is the input read as a
    // reference to a named window, so this order decides which wins when both could match.
    result_ = PgDmlParsing.window_body(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, PostgresqlElementTypes.Extra.PG_WINDOW_REFERENCE);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // '[' ( array_literal | simple_expression) (',' ( array_literal | simple_expression) )* ']'
  public static boolean array_literal(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_literal")) return false;
    // Only a '[' can start an array literal, so other tokens fail here before any state is
    // created.
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_LEFT_BRACKET)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_BRACKET);
    // Pinning on '[' means a malformed literal still becomes a PG_ARRAY_LITERAL node and the rule
    // reports success, with the errors kept inside it.
    pinned_ = result_;
    // report_error_ records an error when the first element fails, while its boolean result still
    // flows into result_.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, array_literal_1(builder_, level_ + 1));
    // pinned_ is tested first and result_ last, so the remaining elements and the closing bracket
    // are still parsed after an earlier failure. For '[,1]' where nothing parses at the comma: the
    // first element fails, this loop still reads ',1', and ']' is consumed; result_ ends false,
    // but pinned_ makes the method return true with all tokens inside the node.
    result_ = pinned_ && SqlGeneratedParserUtil.report_error_(builder_, array_literal_2(builder_, level_ + 1)) && result_;
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_BRACKET) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_ARRAY_LITERAL);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // array_literal | simple_expression
  private static boolean array_literal_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_literal_1")) return false;
    return array_literal_1_0(builder_, level_ + 1);
  }

  // array_literal | simple_expression
  private static boolean array_literal_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_literal_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // A nested array is tried before a simple expression, so '[[1,2],[3]]' recurses into
    // array_literal for each inner bracket.
    result_ = array_literal(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // (',' ( array_literal | simple_expression) )*
  private static boolean array_literal_2(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_literal_2")) return false;
    // The loop records the offset after each repetition; if a repetition succeeds without moving
    // the builder, empty_element_parsed_guard_ is called and the loop stops, since repeating it
    // would never end.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!array_literal_2_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "array_literal_2");
        break;
      }
      offset_ = next_offset_;
    }
    // Zero repetitions are valid, so this always returns true; a failing element just ends the
    // list.
    return true;
  }

  // ',' ( array_literal | simple_expression)
  private static boolean array_literal_2_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_literal_2_0")) return false;
    return array_literal_2_0_0(builder_, level_ + 1);
  }

  // ',' ( array_literal | simple_expression)
  private static boolean array_literal_2_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_literal_2_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The comma is not pinned here: for '[1,]' the comma is read, no element parses at ']', and
    // the whole unit rolls back to before the comma, so the loop stops and array_literal then
    // fails to find ']' at the comma.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    result_ = result_ && array_literal_2_0_0_1(builder_, level_ + 1);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  // array_literal | simple_expression
  private static boolean array_literal_2_0_0_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_literal_2_0_0_1")) return false;
    return array_literal_2_0_0_1_0(builder_, level_ + 1);
  }

  // array_literal | simple_expression
  private static boolean array_literal_2_0_0_1_0(PsiBuilder builder_, int level_) {
    // Same alternatives as array_literal_1_0, repeated for each element after a comma.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "array_literal_2_0_0_1_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = array_literal(builder_, level_ + 1);
    if (!result_) result_ = SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // simple expression
  static boolean boolean_literal(PsiBuilder builder_, int level_) {
    // Accepts any simple expression rather than checking for TRUE or FALSE tokens.
    return SqlGeneratedParserUtil.parseSimpleExpression(builder_, level_ + 1, 0);
  }

  /* ********************************************************** */
  // INTEGER_OPS|INT8_OPS|INT4_OPS|INT2_OPS|TEXT_PATTERN_OPS|VARCHAR_PATTERN_OPS|BPCHAR_PATTERN_OPS
  static boolean builtin_operators(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "builtin_operators")) return false;
    boolean result_ = false;
    // Seven operator class keywords, each a distinct single token, tried in order under one marker
    // that is rolled back when none matches.
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INTEGER_OPS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INT8_OPS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INT4_OPS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INT2_OPS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_TEXT_PATTERN_OPS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_VARCHAR_PATTERN_OPS);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BPCHAR_PATTERN_OPS);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // reference_name (',' reference_name)*
  static boolean column_list(PsiBuilder builder_, int level_) {
    // No nextTokenIs shortcut here, since the list starts with a reference rather than a fixed
    // token.
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_list")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    // The first column name pins the rule, so once one name is read the list succeeds even if
    // later parts are malformed.
    pinned_ = result_;
    result_ = result_ && column_list_1(builder_, level_ + 1);
    // The marker is dropped rather than completed, so column_list makes no node of its own; the
    // column references become children of the enclosing node, such as the PG_REFERENCE_LIST built
    // by column_list_as_ref_list.
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // (',' reference_name)*
  private static boolean column_list_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_list_1")) return false;
    // Same progress check as array_literal_2: a repetition that consumes nothing ends the loop.
    int offset_ = builder_.getCurrentOffset();
    while (true) {
      if (!column_list_1_0(builder_, level_ + 1)) break;
      int next_offset_ = builder_.getCurrentOffset();
      if (offset_ == next_offset_) {
        SqlGeneratedParserUtil.empty_element_parsed_guard_(builder_, offset_, "column_list_1");
        break;
      }
      offset_ = next_offset_;
    }
    return true;
  }

  // ',' reference_name
  private static boolean column_list_1_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_list_1_0")) return false;
    return column_list_1_0_0(builder_, level_ + 1);
  }

  // ',' reference_name
  private static boolean column_list_1_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_list_1_0_0")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    // Unlike the array element loop, the comma pins this unit: for '(a, )' the comma stays
    // consumed, the missing name is left to error reporting, the unit returns true, and the next
    // pass finds no comma and ends the loop, so column_list_as_ref_list can still read ')'.
    pinned_ = result_;
    result_ = result_ && SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_COLUMN_SHORT_REFERENCE);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.drop();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // '(' column_list ')'
  public static boolean column_list_as_ref_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "column_list_as_ref_list")) return false;
    if (!SqlGeneratedParserUtil.nextTokenIs(builder_, PG_LEFT_PAREN)) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_LEFT_PAREN);
    pinned_ = result_;
    // If the list inside fails, report_error_ records it, and the closing ')' is still tried
    // because result_ is tested last on the next line.
    result_ = result_ && SqlGeneratedParserUtil.report_error_(builder_, column_list(builder_, level_ + 1));
    result_ = pinned_ && SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN) && result_;
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_REFERENCE_LIST);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // !(')'|','|';')
  static boolean comma_paren_semicolon_recover(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_paren_semicolon_recover")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // Negated lookahead that succeeds while the current token is not ')', ',' or ';', and fails on
    // any of them.
    result_ = !comma_paren_semicolon_recover_0(builder_, level_ + 1);
    // Rolled back in every case, so the predicate only inspects the token and never consumes it.
    marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // ')'|','|';'
  private static boolean comma_paren_semicolon_recover_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_paren_semicolon_recover_0")) return false;
    return comma_paren_semicolon_recover_0_0(builder_, level_ + 1);
  }

  // ')'|','|';'
  private static boolean comma_paren_semicolon_recover_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "comma_paren_semicolon_recover_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_RIGHT_PAREN);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_COMMA);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SEMICOLON);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // always succeeds without consuming input
  public static boolean expression(PsiBuilder builder_, int level_) {
    // Consumes nothing and reports success at any position, including end of input; when parse is
    // asked for PG_EXPRESSION no tokens are read and this rule makes no node.
    return true;
  }

  /* ********************************************************** */
  // <<if_dialects PLPGSQL primary secondary>>
  static boolean if_pl(PsiBuilder builder_, int level_, GeneratedParserUtilBase.Parser primary, GeneratedParserUtilBase.Parser secondary) {
    // Passes the PL dialect instance and both parsers to parseIfDialect, which decides which of
    // primary and secondary runs; the level is raised by one as for any nested rule.
    return SqlGeneratedParserUtil.parseIfDialect(builder_, level_ + 1, PostgresqlDialect.PlDialect.INSTANCE, primary, secondary);
  }

  /* ********************************************************** */
  // ddl_statement |dml_statement| other_statement
  public static boolean statement(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "statement")) return false;
    boolean result_ = false;
    // The start offset is kept to tell later whether the most recently completed node begins
    // exactly where this statement began.
    int start_ = builder_.getCurrentOffset();
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_RECOVER_");
    // The three families are tried in order DDL, DML, then other statements, so input that an
    // earlier family accepts never reaches a later one.
    result_ = PgDdlParsing.ddl_statement(builder_, level_ + 1);
    if (!result_) result_ = PgDmlParsing.dml_statement(builder_, level_ + 1);
    if (!result_) result_ = PgOtherParsing.other_statement(builder_, level_ + 1);
    // On success the builder's latest completed marker is fetched; on failure there is nothing to
    // inspect.
    LighterASTNode last_ = result_? builder_.getLatestDoneMarker() : null;
    // If that node starts at start_ and its type is grouped with PG_STATEMENT, the outer marker is
    // dropped so no PG_STATEMENT wraps it. For example, a DML branch that completes a
    // PG_SELECT_STATEMENT at start_ leaves just that node, since the fourth group holds both
    // types; a completed node of some other type, or one starting later, gets wrapped.
    if (last_ != null && last_.getStartOffset() == start_&& type_extends_(last_.getTokenType(), PG_STATEMENT)) {
      marker_.drop();
    }
    else {
      if (result_) marker_.done(PG_STATEMENT);
      else marker_.rollbackTo();
    }
    // Not pinned, so the result stays as computed; statement_recover_parser_ is handed over as the
    // recovery rule for this section.
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_RECOVER_", statement_recover_parser_);
    return result_;
  }

  /* ********************************************************** */
  // !(';'|'CREATE'|'DROP'|'ALTER'|'SELECT'|'UPDATE'|'DELETE'|'INSERT'|'BEGIN'|'END'|'DECLARE'|
  //    'ELSE'|'ELSEIF'|'ELSIF'|'EXCEPTION'|'WHEN')
  static boolean statement_recover(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "statement_recover")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_NOT_");
    // Succeeds while the current token is none of the sixteen listed in statement_recover_0_0; the
    // marker is rolled back every time, so only the current token is inspected and nothing is
    // consumed.
    result_ = !statement_recover_0(builder_, level_ + 1);
    marker_.rollbackTo();
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, false, "_SECTION_NOT_", null);
    return result_;
  }

  // ';'|'CREATE'|'DROP'|'ALTER'|'SELECT'|'UPDATE'|'DELETE'|'INSERT'|'BEGIN'|'END'|'DECLARE'|
  //    'ELSE'|'ELSEIF'|'ELSIF'|'EXCEPTION'|'WHEN'
  private static boolean statement_recover_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "statement_recover_0")) return false;
    return statement_recover_0_0(builder_, level_ + 1);
  }

  // ';'|'CREATE'|'DROP'|'ALTER'|'SELECT'|'UPDATE'|'DELETE'|'INSERT'|'BEGIN'|'END'|'DECLARE'|
  //    'ELSE'|'ELSEIF'|'ELSIF'|'EXCEPTION'|'WHEN'
  private static boolean statement_recover_0_0(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "statement_recover_0_0")) return false;
    boolean result_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    // The sixteen stop tokens are a semicolon, keywords that begin SQL statements, and block
    // keywords such as BEGIN, END, DECLARE, ELSE, ELSEIF, ELSIF, EXCEPTION and WHEN; adding a
    // token here makes statement_recover fail at it too.
    result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SEMICOLON);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_CREATE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DROP);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_ALTER);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_SELECT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_UPDATE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DELETE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_INSERT);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_BEGIN);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_END);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_DECLARE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_ELSE);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_ELSEIF);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_ELSIF);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_EXCEPTION);
    if (!result_) result_ = SqlGeneratedParserUtil.consumeToken(builder_, PG_WHEN);
    if (!result_) marker_.rollbackTo();
    else marker_.drop();
    return result_;
  }

  /* ********************************************************** */
  // table_ref column_list_as_ref_list
  public static boolean table_column_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_column_list")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    // Both the table reference and the parenthesized column list must parse; if either fails the
    // marker is rolled back and the rule returns false.
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    result_ = result_ && column_list_as_ref_list(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_TABLE_COLUMN_LIST);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  /* ********************************************************** */
  // table_ref column_list_as_ref_list?
  public static boolean table_opt_column_list(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_opt_column_list")) return false;
    boolean result_ = false, pinned_ = false;
    PsiBuilder.Marker marker_ = builder_.mark();
    SqlGeneratedParserUtil.enterErrorRecordingSection(builder_, level_, "_SECTION_GENERAL_");
    result_ = SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    // Here the table reference pins the rule, so a table name alone is enough for success.
    pinned_ = result_;
    result_ = result_ && table_opt_column_list_1(builder_, level_ + 1);
    if (!result_ && !pinned_) marker_.rollbackTo();
    else marker_.done(PG_TABLE_COLUMN_LIST);
    result_ = SqlGeneratedParserUtil.exitErrorRecordingSection(builder_, result_, level_, pinned_, "_SECTION_GENERAL_", null);
    return result_ || pinned_;
  }

  // column_list_as_ref_list?
  private static boolean table_opt_column_list_1(PsiBuilder builder_, int level_) {
    if (!SqlGeneratedParserUtil.recursion_guard_(builder_, level_, "table_opt_column_list_1")) return false;
    // The list is optional: its result is ignored and true is returned, and
    // column_list_as_ref_list fails without consuming input when the next token is not '('.
    column_list_as_ref_list(builder_, level_ + 1);
    return true;
  }

  /* ********************************************************** */
  // table reference
  static boolean view_ref(PsiBuilder builder_, int level_) {
    // Parses a reference with the generic SQL table reference type, the same type
    // table_column_list and table_opt_column_list use.
    return SqlGeneratedParserUtil.parseReference(builder_, level_ + 1, SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
  }

  // Adapter that lets parseScript invoke statement through the GeneratedParserUtilBase.Parser
  // interface, adding one to the level it receives.
  static final GeneratedParserUtilBase.Parser statement_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return statement(builder_, level_ + 1);
    }
  };
  // Adapter passed to exitErrorRecordingSection in statement, wrapping statement_recover the same
  // way.
  final static GeneratedParserUtilBase.Parser statement_recover_parser_ = new GeneratedParserUtilBase.Parser() {
    @Override
    public boolean parse(PsiBuilder builder_, int level_) {
      return statement_recover(builder_, level_ + 1);
    }
  };
}
