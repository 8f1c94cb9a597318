/*
 * Collects declarative SQL inlay hints of two kinds: parameter names before positional arguments
 * of calls that resolve to routines, and column names before the items of VALUES rows and SELECT
 * lists. The collector sends function calls to the call path and every other element to the
 * result-set path; the result-set path ignores anything but expression lists and select clauses.
 * Result-set hints are gated by option ids, with an extra gate for asterisks and for set
 * operations. Column names come from SqlValuesToColumnMapper. Select items with no mapped names
 * instead take the same-position column of the first query in the enclosing set operation.
 */
package com.intellij.sql.inlays

import com.intellij.codeInsight.hints.declarative.InlayHintsProvider
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition
import com.intellij.codeInsight.hints.declarative.SharedBypassCollector
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.SqlValuesToColumnMapper
import com.intellij.sql.dialects.functions.SqlFunctionsUtil
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlExpressionList
import com.intellij.sql.psi.SqlFunctionCallExpression
import com.intellij.sql.psi.SqlLiteralExpression
import com.intellij.sql.psi.SqlOperatorExpression
import com.intellij.sql.psi.SqlQueryExpression
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlResolveResult
import com.intellij.sql.psi.SqlSelectClause
import com.intellij.sql.psi.SqlSetOperatorExpression
import com.intellij.sql.psi.SqlTableType
import com.intellij.sql.psi.SqlValuesExpression
import com.intellij.sql.psi.impl.SqlImplUtil
import com.intellij.sql.psi.impl.SqlNamedParameterValueExpression
import com.intellij.sql.slicer.findParameterDefinition
import org.jetbrains.annotations.Nls

internal class SqlColumnNamesInlayHintsProvider : InlayHintsProvider, DumbAware {

  /**
   * Both hint actions add an inline hint with a background; only result-set hints depend on user
   * options.
   */
  override fun createCollector(file: PsiFile, editor: Editor): SharedBypassCollector {
    return object : SharedBypassCollector {
      override fun collectFromElement(element: PsiElement, sink: InlayTreeSink) {
        if (element is SqlFunctionCallExpression) {
          processCallHints(element, callHintAction(sink))
        }
        else {
          processResultSetHints(element, sink, resultSetHintAction(sink))
        }
      }

      private fun callHintAction(sink: InlayTreeSink)  = { offset: Int, text: String ->
        addHint(sink, offset, text)
      }

      private fun resultSetHintAction(sink: InlayTreeSink) = { offset: Int, text: String ->
        addHint(sink, offset, text)
      }

      private fun addHint(sink: InlayTreeSink, offset: Int, text: String) {
        // Drops empty text, for example the "" that comes from joining an empty name list.
        if (text.isEmpty()) return
        sink.addPresentation(InlineInlayPosition(offset, true), hasBackground = true) {
          text(text)
        }
      }
    }
  }

  private fun processCallHints(callExpression: SqlFunctionCallExpression, action: (Int, String) -> Unit) {
    val nameElement = callExpression.nameElement ?: return
    val calleeExpression = nameElement
    val resolved = SqlImplUtil.resolveVisible(calleeExpression)

    val routineResolves = resolved
      .filter { it is SqlResolveResult && SqlFunctionsUtil.getRoutineOrConstructor(it.targetSymbol) != null }

    // Argument hints are shown only when at least one visible resolve target is a routine or
    // constructor.
    if (routineResolves.isEmpty()) return

    val parameterList = callExpression.parameterList ?: return
    val params = parameterList.expressionList
    for (expression in params) {
      // Named arguments are skipped, since they are written with their name and so get no hint.
      if (expression is SqlNamedParameterValueExpression) continue

      // Arguments with no matching parameter definition, or whose parameter name is empty, get no
      // hint.
      val argument = expression.findParameterDefinition(false) ?: continue
      val name = argument.name

      if (StringUtil.isEmpty(name)) continue

      action(expression.getTextRange().getStartOffset(), name)
    }
  }

  private fun processResultSetHints(element: PsiElement, sink: InlayTreeSink, action: (Int, String) -> Unit) {
    val expressions: List<SqlExpression>
    val optionId: String

    when {
      element is SqlExpressionList -> {
        // Only expression lists whose SQL parent is a VALUES expression get insert-column hints;
        // other lists return early.
        if (SqlImplUtil.sqlParent(element) !is SqlValuesExpression) return
        optionId = "sql.show.column.names.in.insert.values"
        expressions = element.getExpressionList()
      }
      element is SqlSelectClause -> {
        optionId = "sql.show.column.names.in.select"
        expressions = element.getExpressions()
      }
      else ->
        return
    }

    sink.whenOptionEnabled(optionId) {
      expressions.forEachIndexed { index, expression ->
        val featureId = if (SqlImplUtil.isAsteriskRef(expression)) "sql.show.column.names.for.asterisk" else null

        sink.whenOptionEnabledOrNull(featureId) {
          // Only literals, operator expressions, calls and references get column hints.
          if (!shouldShowHintsForExpression(expression)) return@whenOptionEnabledOrNull

          val mapper = SqlValuesToColumnMapper.getInstance(expression)

          val names: List<String>
          if (mapper != null) {
            val indexRange = mapper.indexRange
            // The capacity comes from the mapper's index range, so 2..4 gives 3; null names are
            // skipped, so the list may be shorter.
            val columnNames = ArrayList<String>(indexRange.last - indexRange.first + 1)
            mapper.processColumnElements { _, name -> if (name != null) columnNames.add(name) }
            names = columnNames
          }
          else {
            names = emptyList()
          }

          // A reference whose name equals its single column name, such as id mapped to id, would
          // only repeat itself.
          if (expression is SqlReferenceExpression && expression.getName() == names.singleOrNull()) return@whenOptionEnabledOrNull

          val inlayOffset = expression.getTextRange().getStartOffset()

          // Unmapped select items fall back to a guessed name, but only inside a set operation and
          // only when that option is enabled.
          if (names.isEmpty() && element is SqlSelectClause) {
            sink.whenOptionEnabled("sql.show.column.names.for.set.operations") {
              guessExpressionName(element, index)?.let { action(inlayOffset, it) }
            }
          }
          else {
            // Several names are joined, so an asterisk mapped to two columns shows "id, name".
            action(inlayOffset, names.joinToString(", "))
          }
        }
      }
    }
  }

  /**
   * Climbs through query wrappers and nested set operations to the outermost one. It returns the
   * index-th column name of that operation's first query. It returns null outside a set operation,
   * or when the clause belongs to that first query.
   */
  private fun guessExpressionName(selectClause: SqlSelectClause, index: Int): @Nls String? {
    var setOp = selectClause.getParent()
    while (setOp is SqlQueryExpression) setOp = setOp.getParent()
    // climb to the outermost set operation
    while (true) {
      val parent = setOp.getParent()
      if (parent !is SqlSetOperatorExpression) break
      setOp = parent
    }

    if (setOp !is SqlSetOperatorExpression) return null

    val firstQuery = PsiTreeUtil.findChildOfType(setOp, SqlQueryExpression::class.java) ?: return null

    // The first query's items define the column names, so they get no guessed hint.
    if (firstQuery.getSelectClause() == selectClause) return null

    val type = firstQuery.getDasType() as? SqlTableType ?: return null

    // Names longer than 20 characters are shortened in the middle.
    return StringUtil.trimMiddle(type.getColumnName(index), 20)
  }


  private fun shouldShowHintsForExpression(element: PsiElement): Boolean =
    element is SqlLiteralExpression ||
    element is SqlOperatorExpression ||
    element is SqlFunctionCallExpression ||
    element is SqlReferenceExpression
}
