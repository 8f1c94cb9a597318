package com.intellij.sql

import com.intellij.psi.PsiElement
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.impl.SqlCompositeElementImpl

/**
 * Maps what an INSERT's VALUES rows hold to the columns of its column list: a value to the column at its place in the
 * row, a whole row to the columns of all its places.
 */
class SqlValuesToColumnMapper private constructor(val target: PsiElement, private val columns: List<PsiElement>, val indexRange: IntRange) {
  /** Gives each place of [indexRange] its column and the column's name; both are null where the column list has none. */
  fun processColumnElements(consumer: (PsiElement?, String?) -> Unit) {
    // Places beyond the column list still reach the consumer, with nulls, so every value of a row
    // is reported.
    for (index in indexRange) {
      val column = columns.getOrNull(index)
      // Only a reference column has a name; any other column element gives a null name.
      consumer(column, (column as? SqlReferenceExpression)?.name)
    }
  }

  companion object {
    /** The mapper of a VALUES row of an INSERT or of one of its values; null for any other element. */
    @JvmStatic
    fun getInstance(element: PsiElement): SqlValuesToColumnMapper? {
      // A whole row covers the places of all its children, e.g. a row of three values gives 0..2.
      if (isValuesRow(element)) return SqlValuesToColumnMapper(element, insertColumns(element) ?: return null, element.children.indices)
      val row = element.parent?.takeIf { isValuesRow(it) } ?: return null
      // The value's place in its row selects the column at the same place.
      val index = row.children.indexOf(element)
      return SqlValuesToColumnMapper(element, insertColumns(row) ?: return null, index..index)
    }

    private fun isValuesRow(element: PsiElement): Boolean {
      // Node types are compared by their dialect-free name, so the trees of every dialect match.
      if (element.sqlTypeName() != "PARENTHESIZED_EXPRESSION") return false
      val parent = element.parent
      // A row sits either directly under VALUES or, as one of several comma-separated rows, under
      // a COMMA_EXPRESSION inside it.
      return parent.sqlTypeName() == "VALUES_EXPRESSION" || parent.sqlTypeName() == "COMMA_EXPRESSION" && parent?.parent.sqlTypeName() == "VALUES_EXPRESSION"
    }

    /** The columns that the INSERT of the row names, none when it names none; null when the row is not of an INSERT. */
    private fun insertColumns(row: PsiElement): List<PsiElement>? {
      // This needs a VALUES ancestor. Rows passed here have passed isValuesRow, which found one as
      // parent or grandparent.
      val values = generateSequence(row.parent) { it.parent }.first { it.sqlTypeName() == "VALUES_EXPRESSION" }
      val target = values.parent?.children?.firstOrNull { it.sqlTypeName() == "TABLE_COLUMN_LIST" } ?: return null
      // A column list without a REFERENCE_LIST gives an empty list, not null, so the mapper still
      // exists and reports null columns.
      return target.children.firstOrNull { it.sqlTypeName() == "REFERENCE_LIST" }?.children?.toList() ?: emptyList()
    }
  }
}

/** The dialect-free name of the element's node type (PG_VALUES_EXPRESSION: VALUES_EXPRESSION); null for other elements. */
internal fun PsiElement?.sqlTypeName(): String? = (this as? SqlCompositeElementImpl)?.getTypeName()
