package com.intellij.sql.inspections

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.psi.PsiElement
import com.intellij.sql.SqlBundle
import com.intellij.sql.dialects.BuiltinFunction
import com.intellij.sql.dialects.SqlLanguageDialectEx
import com.intellij.sql.psi.SqlFunctionCallExpression
import com.intellij.sql.psi.SqlQueryExpression
import com.intellij.sql.psi.impl.SqlCompositeElementImpl

/**
 * Reports the LIMIT, TOP or FETCH of a query that EXISTS (the syntax, or the dialect's EXISTS function) only asks whether it
 * gives a row: any limit but 0 leaves the answer as it is.
 */
class SqlRedundantLimitAnnotationVisitor(
  manager: InspectionManager,
  dialect: SqlLanguageDialectEx,
  result: List<ProblemDescriptor>,
  private val existsFunction: BuiltinFunction?,
  private val onTheFly: Boolean,
) : SqlAnnotationVisitor(manager, dialect, result) {
  override fun visitSqlQueryExpression(o: SqlQueryExpression) {
    super.visitSqlQueryExpression(o)
    if (!isAskedByExists(o)) return
    val limit = limitClause(o) ?: return
    // A limit of 0 makes EXISTS false, so it changes the answer and is left unreported.
    if (limit.children.firstOrNull()?.text == "0") return
    // The clause's first word names it in the message: "limit 1" gives LIMIT, "fetch first 1 rows
    // only" gives FETCH.
    val word = limit.text.substringBefore(' ').uppercase()
    addDescriptor(myManager.createProblemDescriptor(limit, SqlBundle.message("inspection.message.redundant.limit.in.exists", word), null,
                                                    ProblemHighlightType.GENERIC_ERROR_OR_WARNING, onTheFly))
  }

  private fun isAskedByExists(query: SqlQueryExpression): Boolean {
    // Parentheses are climbed through, so EXISTS ((SELECT ...)) still counts. Any non-composite
    // ancestor has a null type name and stops the climb.
    val parent = generateSequence(query.parent) { it.parent }.first { typeName(it) != "PARENTHESIZED_EXPRESSION" }
    // The function must be the dialect's EXISTS by identity; with none given, only the EXISTS
    // syntax counts.
    return typeName(parent) == "EXISTS_EXPRESSION" ||
           existsFunction != null && parent is SqlFunctionCallExpression && parent.functionDefinition === existsFunction
  }

  /** LIMIT or FETCH of the query, or TOP of its SELECT clause. */
  private fun limitClause(query: SqlQueryExpression): PsiElement? =
    query.children.firstOrNull { typeName(it) == "LIMIT_CLAUSE" || typeName(it) == "FETCH_CLAUSE" }
    ?: query.selectClause?.children?.firstOrNull { typeName(it) == "TOP_CLAUSE" }

  /**
   * Null for elements that are not composite SQL nodes, so they match no type name.
   */
  private fun typeName(element: PsiElement?) = (element as? SqlCompositeElementImpl)?.getTypeName()
}
