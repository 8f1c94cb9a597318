package com.intellij.sql.joinCardinality

import com.intellij.psi.PsiElement
import com.intellij.sql.psi.SqlBinaryExpression
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlIdentifier
import com.intellij.sql.psi.SqlJoinExpression
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlTableDefinition
import com.intellij.sql.psi.impl.SqlCompositeElementImpl
import com.intellij.sql.psi.impl.SqlImplUtil
import com.intellij.sql.psi.impl.SqlJoinExpressionImpl

enum class SqlJoinType { INNER, LEFT, RIGHT, FULL }

/** How many rows of one side of a join meet a row of the other: one at most, or many. */
enum class SqlJoinCardinality(val text: String) { ONE("1"), MANY("N") }

/**
 * leftCardinality belongs to the first joined side, rightCardinality to the second.
 */
class SqlJoinAnalysis(
  val joinType: SqlJoinType,
  val condition: SqlExpression,
  val leftCardinality: SqlJoinCardinality,
  val rightCardinality: SqlJoinCardinality,
)

/**
 * The cardinalities of a join on an ON condition. A side that is one table is ONE when the columns of it that the condition
 * compares by `=` with columns of the other side hold all columns of its primary key or of a unique constraint, as the
 * table's CREATE TABLE in the file writes them; a side of several tables is MANY. Null for a join without ON, or with a
 * table that the file does not define.
 */
fun SqlJoinExpression.analyse(): SqlJoinAnalysis? {
  /**
   * A join without ON, such as one with USING, gives null.
   */
  val condition = onCondition ?: return null
  val join = this as? SqlJoinExpressionImpl ?: return null
  /**
   * The first two children are the joined sides; a nested join side yields all of its tables.
   */
  val sides = join.children.take(2).map(::sourcesOf)
  /**
   * A side with no table, such as a subquery, leaves the whole join unanalysed.
   */
  if (sides.size < 2 || sides.any { it.isEmpty() }) return null
  val tables = HashMap<PsiElement, SqlTableDefinition>()
  for (source in sides.flatten()) {
    // Every table needs a CREATE TABLE in this file, else null; the first one of that name is
    // used.
    val reference = SqlImplUtil.tableReferenceOf(source) ?: return null
    tables[source] = SqlImplUtil.tableDefinitions(join.containingFile, reference.getName()).firstOrNull() ?: return null
  }
  /**
   * Per side, per table, the lower-case names of its columns compared by = with the other side.
   */
  val compared = sides.map { HashMap<PsiElement, MutableSet<String>>() }
  for ((a, b) in equalities(condition)) {
    // A column that cannot be placed on exactly one table is ignored.
    val (sideA, sourceA) = locate(a, sides, tables) ?: continue
    val (sideB, sourceB) = locate(b, sides, tables) ?: continue
    // `a.x = a.y` relates a side to itself and says nothing of the join.
    if (sideA == sideB) continue
    // Lower case, to match uniqueKeys whatever case the condition writes.
    compared[sideA].getOrPut(sourceA) { HashSet() } += a.getName().lowercase()
    compared[sideB].getOrPut(sourceB) { HashSet() } += b.getName().lowercase()
  }
  /**
   * For t(id PRIMARY KEY), `t.id = u.t_id` makes t ONE. With UNIQUE (a, b), comparing a alone is
   * MANY, a and b is ONE, and extra columns keep it ONE.
   */
  fun cardinality(side: Int): SqlJoinCardinality {
    // A side that is a join of several tables is MANY.
    val source = sides[side].singleOrNull() ?: return SqlJoinCardinality.MANY
    val columns = compared[side][source] ?: return SqlJoinCardinality.MANY
    return if (uniqueKeys(tables.getValue(source)).any { columns.containsAll(it) }) SqlJoinCardinality.ONE else SqlJoinCardinality.MANY
  }
  val words = join.getJoinWords()
  /**
   * LEFT is checked first; a join with none of these words is INNER.
   */
  val type = when {
    "LEFT" in words -> SqlJoinType.LEFT
    "RIGHT" in words -> SqlJoinType.RIGHT
    "FULL" in words -> SqlJoinType.FULL
    else -> SqlJoinType.INNER
  }
  return SqlJoinAnalysis(type, condition, cardinality(0), cardinality(1))
}

/** The tables of a side of a join: its own, or those of the join it is. */
private fun sourcesOf(side: PsiElement): List<PsiElement> =
  if (side is SqlJoinExpressionImpl) side.children.take(2).flatMap(::sourcesOf)
  else listOfNotNull(side.takeIf { SqlImplUtil.tableReferenceOf(it) != null })

/** The pairs of references compared by `=` in a condition and the conditions it ANDs. */
private fun equalities(condition: PsiElement): List<Pair<SqlReferenceExpression, SqlReferenceExpression>> {
  // Only = and AND yield pairs; an equality under OR or NOT does not pin a row.
  if (condition !is SqlBinaryExpression) return emptyList()
  val left = condition.lOperand
  val right = condition.rOperand ?: return emptyList()
  return when {
    // Column to column only; `t.id = 1` gives no pair.
    condition.opSign.toString() == "=" && left is SqlReferenceExpression && right is SqlReferenceExpression -> listOf(left to right)
    condition.opSign.toString().equals("AND", ignoreCase = true) -> equalities(left) + equalities(right)
    else -> emptyList()
  }
}

/** The side and the table a column reference reads: by its qualifier, else the one table of the join that has the column. */
private fun locate(column: SqlReferenceExpression, sides: List<List<PsiElement>>, tables: Map<PsiElement, SqlTableDefinition>): Pair<Int, PsiElement>? {
  // The identifier before the last: `s.t.id` gives t, `id` gives null.
  val qualifier = column.children.filterIsInstance<SqlIdentifier>().dropLast(1).lastOrNull()?.getName()
  // With a qualifier, match the row source name ignoring case; without one, any table of either
  // side that has the column.
  val found = sides.withIndex().flatMap { (i, sources) -> sources.map { i to it } }.filter { (_, source) ->
    if (qualifier != null) qualifier.equals(SqlImplUtil.rowSourceName(source), ignoreCase = true)
    else SqlImplUtil.columnsOf(tables.getValue(source)).any { it.getName().equals(column.getName(), ignoreCase = true) }
  }
  // Two matches or none give null.
  return found.singleOrNull()
}

/** The column names of a table's primary key and unique constraints, lower case. */
private fun uniqueKeys(table: SqlTableDefinition): List<Set<String>> {
  val keys = ArrayList<Set<String>>()
  for (column in SqlImplUtil.columnsOf(table)) {
    // A column's own PRIMARY KEY or UNIQUE is a one-column key.
    if (column.isPrimaryKey() || column.isUnique()) keys += setOf(column.getName().lowercase())
  }
  // Type names are matched by suffix, so dialect-prefixed constraint types count too.
  for (constraint in table.children) {
    val name = (constraint as SqlCompositeElementImpl).getTypeName()
    if (!name.endsWith("PRIMARY_KEY_CONSTRAINT_DEFINITION") && !name.endsWith("UNIQUE_CONSTRAINT_DEFINITION")) continue
    // A constraint without a column list adds no key.
    val list = constraint.children.firstOrNull { (it as SqlCompositeElementImpl).getTypeName() == "REFERENCE_LIST" } ?: continue
    // `UNIQUE (a, b)` adds {a, b}; both must be compared for ONE.
    keys += list.children.filterIsInstance<SqlReferenceExpression>().map { it.getName().lowercase() }.toSet()
  }
  return keys
}
