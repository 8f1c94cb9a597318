/*
 * Maps a parsed SQL node to the PSI element class that gives it meaning, chosen by the generic
 * name of the node's type, and defines those element classes. `SqlQueryElements.create` tries its
 * cases from top to bottom, so the first match wins, and it returns null when no case matches. The
 * element classes do not store their answers. Each call reads them from the element's PSI children
 * and tokens: a query's row type comes from its SELECT clause's expressions, and a column or
 * parameter's DataType comes from the text of its type element.
 */
package com.intellij.sql.psi.impl

import com.intellij.database.model.DasArgument
import com.intellij.database.model.DasColumn
import com.intellij.database.model.DasObject
import com.intellij.database.model.DasTypedObject
import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.tree.IElementType
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.dialects.functions.SqlFunctionDefinition
import com.intellij.sql.psi.SqlBinaryExpression
import com.intellij.sql.psi.SqlDmlStatement
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlExpressionList
import com.intellij.sql.psi.SqlFunctionCallExpression
import com.intellij.sql.psi.SqlHavingClause
import com.intellij.sql.psi.SqlIdentifier
import com.intellij.sql.psi.SqlJoinExpression
import com.intellij.sql.psi.SqlLiteralExpression
import com.intellij.sql.psi.SqlQueryExpression
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlSelectClause
import com.intellij.sql.psi.SqlSelectStatement
import com.intellij.sql.psi.SqlSetOperatorExpression
import com.intellij.sql.psi.SqlSpecialLiteralExpression
import com.intellij.sql.psi.SqlTableType
import com.intellij.sql.psi.SqlType
import com.intellij.sql.psi.SqlTypeElement
import com.intellij.sql.psi.SqlUnaryExpression
import com.intellij.sql.psi.SqlValuesExpression
import com.intellij.sql.psi.SqlVariableDefinition
import com.intellij.sql.psi.SqlWhereClause
import com.intellij.util.containers.JBIterable

/** The elements of queries, expressions and column definitions, by the generic name of their node's type. */
internal object SqlQueryElements {
  /**
   * Set operators, DML statements and special literals are each matched by exact generic name in
   * `create`.
   */
  private val SET_OPERATORS = setOf("UNION_EXPRESSION", "INTERSECT_EXPRESSION", "EXCEPT_EXPRESSION")
  private val DML = setOf("INSERT_STATEMENT", "UPDATE_STATEMENT", "DELETE_STATEMENT", "MERGE_STATEMENT")
  /**
   * These names also end in _LITERAL, so their case in `create` must stay above the suffix rule
   * for plain literals.
   */
  private val SPECIAL_LITERALS = setOf("NULL_LITERAL", "BOOLEAN_LITERAL", "SPECIAL_LITERAL")

  /**
   * Order matters here: the exact names of special literals come before the _LITERAL suffix, and
   * the VALUES check narrows PARENTHESIZED_EXPRESSION. Any name that no case matches gives null.
   */
  fun create(node: ASTNode, parent: PsiElement?, name: String): PsiElement? = when {
    name == "BINARY_EXPRESSION" -> SqlBinaryExpressionImpl(node, parent)
    name == "UNARY_EXPRESSION" -> SqlUnaryExpressionImpl(node, parent)
    name in SPECIAL_LITERALS -> SqlSpecialLiteralExpressionImpl(node, parent)
    // Any other name ending in _LITERAL, such as INTEGER_LITERAL, becomes a plain literal.
    // STRING_LITERAL is excluded here and matches no later case, so `create` returns null for it.
    name.endsWith("_LITERAL") && name != "STRING_LITERAL" -> SqlLiteralExpressionImpl(node, parent)
    name == "FUNCTION_CALL_EXPRESSION" -> SqlFunctionCallExpressionImpl(node, parent)
    // A parenthesized expression becomes an expression list only as a row of VALUES. Anywhere else
    // it matches no case and gives null.
    name == "PARENTHESIZED_EXPRESSION" && isValuesRow(node) -> SqlExpressionListImpl(node, parent)
    name == "VALUES_EXPRESSION" -> SqlValuesExpressionImpl(node, parent)
    // This is a suffix match, so any generic name ending in QUERY_EXPRESSION becomes a query
    // expression.
    name.endsWith("QUERY_EXPRESSION") -> SqlQueryExpressionImpl(node, parent)
    name in SET_OPERATORS -> SqlSetOperatorExpressionImpl(node, parent)
    name == "SELECT_CLAUSE" -> SqlSelectClauseImpl(node, parent)
    name == "WHERE_CLAUSE" -> SqlWhereClauseImpl(node, parent)
    name == "HAVING_CLAUSE" -> SqlHavingClauseImpl(node, parent)
    name == "JOIN_EXPRESSION" -> SqlJoinExpressionImpl(node, parent)
    name == "SELECT_STATEMENT" -> SqlSelectStatementImpl(node, parent)
    name in DML -> SqlDmlStatementImpl(node, parent)
    // A select item with its alias is built as `SqlAsExpressionImpl`, which
    // `SqlQueryExpressionImpl` reads for column names.
    name == "SELECT_ALIAS_DEFINITION" -> SqlAsExpressionImpl(node, parent)
    name == "COLUMN_DEFINITION" -> SqlColumnDefinitionImpl(node, parent)
    name == "PARAMETER_DEFINITION" -> SqlParameterDefinitionImpl(node, parent)
    name == "TYPE_ELEMENT" -> SqlTypeElementBase(node, parent)
    else -> null
  }

  /** A parenthesized row of VALUES, alone or among the rows of a list. */
  private fun isValuesRow(node: ASTNode): Boolean {
    // A node with no tree parent is never a row.
    val parent = node.getTreeParent() ?: return false
    // The check steps past a COMMA_EXPRESSION. In VALUES (1, 2), (3, 4) each row's grandparent is
    // tested, while a single row is tested against its parent.
    val values = if (genericName(parent) == "COMMA_EXPRESSION") parent.getTreeParent() ?: return false else parent
    return genericName(values) == "VALUES_EXPRESSION"
  }

  /**
   * Drops everything up to and including the first underscore of the type's printed name, so
   * SQL_BINARY_EXPRESSION gives BINARY_EXPRESSION. A name with no underscore comes back whole.
   */
  fun genericName(node: ASTNode): String = node.getElementType().toString().substringAfter('_')
}

/** The first token child of the element's node that is not a parenthesis or comma: an operator or keyword. */
private fun SqlCompositeElementImpl.operatorToken(): IElementType? =
  getTokens().firstOrNull { it.getText() !in setOf("(", ")", ",") }?.getElementType()

class SqlBinaryExpressionImpl(node: ASTNode, parent: PsiElement?) : SqlExpressionImpl(node, parent), SqlBinaryExpression {
  // `first()` throws when the node has no expression child.
  override fun getLOperand(): SqlExpression = children.filterIsInstance<SqlExpression>().first()
  // Null when only one operand was parsed, as in an unfinished a +.
  override fun getROperand(): SqlExpression? = children.filterIsInstance<SqlExpression>().getOrNull(1)
  // The operator is the first token that is not a parenthesis or a comma.
  override fun getOpSign(): IElementType? = operatorToken()
}

class SqlUnaryExpressionImpl(node: ASTNode, parent: PsiElement?) : SqlExpressionImpl(node, parent), SqlUnaryExpression {
  override fun getOpSign(): IElementType? = operatorToken()
}

class SqlSpecialLiteralExpressionImpl(node: ASTNode, parent: PsiElement?) : SqlLiteralExpressionImpl(node, parent), SqlSpecialLiteralExpression {
  override fun isNull(): Boolean = getTypeName() == "NULL_LITERAL"
}

/** A call: the function's name, then its arguments. */
class SqlFunctionCallExpressionImpl(node: ASTNode, parent: PsiElement?) : SqlExpressionImpl(node, parent), SqlFunctionCallExpression {
  /**
   * The name is the first child only when that child is a reference. Otherwise it is null, and
   * `getArguments` then keeps every expression child.
   */
  override fun getNameElement(): SqlReferenceExpression? = children.firstOrNull() as? SqlReferenceExpression

  /**
   * Each call builds a new list over this call. The list reads the arguments live through
   * `getArguments`.
   */
  override fun getParameterList(): SqlExpressionList = SqlArgumentListImpl(this)

  override fun getFunctionDefinition(): SqlFunctionDefinition? {
    // A missing or nameless reference ends the lookup with null.
    val name = getNameElement()?.getName() ?: return null
    // Definitions come from the element's language; a language that is not a `SqlLanguageDialect`
    // offers none.
    val functions = (language as? SqlLanguageDialect)?.supportedFunctions ?: return null
    // Tries the name as written, then upper case, then lower case. For example, count finds a
    // COUNT entry when there is no count entry.
    return functions[name] ?: functions[name.uppercase()] ?: functions[name.lowercase()]
  }

  /** The expressions after the name. */
  fun getArguments(): List<SqlExpression> = children.filterIsInstance<SqlExpression>().filter { it !== getNameElement() }
}

/** The arguments of a call, over the call's node; the arguments stay the call's children. */
class SqlArgumentListImpl(private val call: SqlFunctionCallExpressionImpl) : SqlExpressionImpl(call.getASTNode(), call), SqlExpressionList {
  override fun getExpressionList(): List<SqlExpression> = call.getArguments()
}

class SqlExpressionListImpl(node: ASTNode, parent: PsiElement?) : SqlExpressionImpl(node, parent), SqlExpressionList {
  /**
   * Only `SqlExpression` children are kept, in source order.
   */
  override fun getExpressionList(): List<SqlExpression> = children.filterIsInstance<SqlExpression>()
}

class SqlValuesExpressionImpl(node: ASTNode, parent: PsiElement?) : SqlExpressionImpl(node, parent), SqlValuesExpression

class SqlQueryExpressionImpl(node: ASTNode, parent: PsiElement?) : SqlExpressionImpl(node, parent), SqlQueryExpression {
  /**
   * The first SELECT clause child. A query without one gets an empty row type.
   */
  override fun getSelectClause(): SqlSelectClause? = childOfType<SqlSelectClause>()

  /** Its columns as the SELECT clause names them: by alias, else by the referenced column or called function. */
  override fun getDasType(): SqlType = SqlQueryTableType(getSelectClause()?.getExpressions()?.map(::columnName) ?: emptyList())

  /**
   * For SELECT a AS x, count(*), 1 + 2 the names are x, count and the text "1 + 2". A plain
   * reference gives its own name.
   */
  private fun columnName(expression: SqlExpression): String =
    when (expression) {
      is SqlAsExpressionImpl -> expression.getAlias()
      is SqlReferenceExpression -> expression.getName()
      is SqlFunctionCallExpression -> expression.getNameElement()?.getName() ?: expression.text
      else -> expression.text
    }
}

/** An expression of a SELECT clause with its alias (AS optional). */
class SqlAsExpressionImpl(node: ASTNode, parent: PsiElement?) : SqlExpressionImpl(node, parent) {
  /**
   * The alias is the last child when that child is an identifier. Otherwise the element's whole
   * text is used.
   */
  fun getAlias(): String = (children.lastOrNull() as? SqlIdentifier)?.getName() ?: text
}

/** The row type of a query: its column names in order. */
class SqlQueryTableType(private val columnNames: List<String>) : SqlTableType("TABLE") {
  override fun getColumnCount(): Int = columnNames.size
  /**
   * An index outside 0 until `getColumnCount()` gives an empty name instead of throwing.
   */
  override fun getColumnName(index: Int): String = columnNames.getOrElse(index) { "" }
}

class SqlSetOperatorExpressionImpl(node: ASTNode, parent: PsiElement?) : SqlExpressionImpl(node, parent), SqlSetOperatorExpression

class SqlSelectClauseImpl(node: ASTNode, parent: PsiElement?) : SqlCompositeElementImpl(node, parent), SqlSelectClause {
  override fun getExpressions(): List<SqlExpression> = children.filterIsInstance<SqlExpression>()
}

class SqlWhereClauseImpl(node: ASTNode, parent: PsiElement?) : SqlCompositeElementImpl(node, parent), SqlWhereClause

class SqlHavingClauseImpl(node: ASTNode, parent: PsiElement?) : SqlCompositeElementImpl(node, parent), SqlHavingClause

/** Two row sources and, in ON, the condition they are joined on. */
class SqlJoinExpressionImpl(node: ASTNode, parent: PsiElement?) : SqlExpressionImpl(node, parent), SqlJoinExpression {
  /**
   * The first child is the left source and the second is the right. A child that is neither an
   * expression nor a table reference gives null.
   */
  override fun getLeft(): SqlExpression? = children.firstOrNull()?.let(::rowSource)
  override fun getRight(): SqlExpression? = children.getOrNull(1)?.let(::rowSource)

  /**
   * Returns the first child of the JOIN_CONDITION_CLAUSE child when that is an expression, so ON
   * a.id = b.id gives the comparison. A join without ON gives null. Every child is cast to
   * `SqlCompositeElementImpl`.
   */
  override fun getOnCondition(): SqlExpression? =
    children.firstOrNull { (it as SqlCompositeElementImpl).getTypeName() == "JOIN_CONDITION_CLAUSE" }?.children?.firstOrNull() as? SqlExpression

  /** The keywords between the two row sources (LEFT, OUTER, JOIN...), upper case. */
  fun getJoinWords(): List<String> = getTokens().map { it.getText().uppercase() }

  /** A row source: a join, or a table reference (aliased or not) as the reference to the table. */
  private fun rowSource(element: PsiElement): SqlExpression? = element as? SqlExpression ?: SqlImplUtil.tableReferenceOf(element)
}

class SqlSelectStatementImpl(node: ASTNode, parent: PsiElement?) : SqlStatementImpl(node, parent), SqlSelectStatement

class SqlDmlStatementImpl(node: ASTNode, parent: PsiElement?) : SqlStatementImpl(node, parent), SqlDmlStatement

/** A column of a table's definition: its name, and whether NOT NULL, PRIMARY KEY or UNIQUE is written for it. */
class SqlColumnDefinitionImpl(node: ASTNode, parent: PsiElement?) : SqlCompositeElementImpl(node, parent), DasColumn {
  /**
   * A column with no identifier child has an empty name.
   */
  override fun getName(): String = childOfType<SqlIdentifier>()?.getName() ?: ""
  override fun getKind(): ObjectKind = ObjectKind.COLUMN
  /**
   * The element holding the column, when it is a DasObject; otherwise null.
   */
  override fun getDasParent(): DasObject? = parent as? DasObject
  /**
   * A column has no model children of any kind.
   */
  override fun getDasChildren(kind: ObjectKind?): JBIterable<out DasObject> = JBIterable.empty()
  /**
   * PRIMARY KEY implies NOT NULL, so id INT PRIMARY KEY gives true even with no NOT NULL written.
   */
  override fun isNotNull(): Boolean = isPrimaryKey() || constraintNames().any { it.endsWith("NOT_NULL_CONSTRAINT_DEFINITION") }
  /**
   * DataType.UNKNOWN when no type element follows the name.
   */
  override fun getDataType(): DataType = childOfType<SqlTypeElementBase>()?.getDataType() ?: DataType.UNKNOWN

  fun isPrimaryKey(): Boolean = constraintNames().any { it.endsWith("PRIMARY_KEY_DEFINITION") }

  /**
   * Either suffix counts as UNIQUE.
   */
  fun isUnique(): Boolean = constraintNames().any { it.endsWith("UNIQUE_CONSTRAINT_DEFINITION") || it.endsWith("UNIQUE_DEFINITION") }

  /**
   * Holds the type names of all children, not only constraints. The suffix tests pick out the
   * constraints, and each child is cast to `SqlCompositeElementImpl`.
   */
  private fun constraintNames(): List<String> = children.map { (it as SqlCompositeElementImpl).getTypeName() }
}

/** A data type as written. */
open class SqlTypeElementBase(node: ASTNode, parent: PsiElement?) : SqlCompositeElementImpl(node, parent), SqlTypeElement {
  /** The type's name (lower case) and the size and scale in parentheses after it. */
  fun getDataType(): DataType {
    // Reads the numbers between the first ( and the next ): decimal(10, 2) gives [10, 2]. A part
    // that is not an integer is dropped, and text without parentheses gives an empty list.
    val numbers = text.substringAfter('(', "").substringBefore(')').split(',').mapNotNull { it.trim().toIntOrNull() }
    // VARCHAR(255) gives varchar with size 255 and scale 0. A missing size becomes
    // DataType.NO_SIZE and a missing scale becomes 0.
    return DataType(text.substringBefore('(').trim().lowercase(), numbers.getOrElse(0) { DataType.NO_SIZE }, numbers.getOrElse(1) { 0 })
  }
}

/** A parameter of a routine's definition: an argument of the routine, IN unless OUT or INOUT is written. */
class SqlParameterDefinitionImpl(node: ASTNode, parent: PsiElement?) : SqlCompositeElementImpl(node, parent), SqlVariableDefinition, DasArgument, DasTypedObject {
  override fun getName(): String = childOfType<SqlIdentifier>()?.getName() ?: ""
  /**
   * DataType.UNKNOWN when the parameter has no type element.
   */
  override fun getDataType(): DataType = childOfType<SqlTypeElementBase>()?.getDataType() ?: DataType.UNKNOWN
  /**
   * A parameter never reports NOT NULL.
   */
  override fun isNotNull(): Boolean = false
  override fun getKind(): ObjectKind = ObjectKind.ARGUMENT
  override fun getDasParent(): DasObject? = parent as? DasObject
  override fun getDasChildren(kind: ObjectKind?): JBIterable<out DasObject> = JBIterable.empty()

  /**
   * Reads the mode from the token words, ignoring case. INOUT, or both IN and OUT, gives INOUT;
   * OUT alone gives OUT. Anything else, including no mode written, gives IN.
   */
  override fun getArgumentDirection(): DasArgument.Direction {
    val words = getTokens().map { it.getText().uppercase() }
    return when {
      "INOUT" in words || ("IN" in words && "OUT" in words) -> DasArgument.Direction.INOUT
      "OUT" in words -> DasArgument.Direction.OUT
      else -> DasArgument.Direction.IN
    }
  }
}
