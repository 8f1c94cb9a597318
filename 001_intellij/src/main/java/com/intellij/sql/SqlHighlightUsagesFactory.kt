/*
 * Builds highlight-usages handlers for SQL files that link inserted values with the columns they
 * fill. A value-to-column mapper is tried first, and a column-to-values mapper only if the element
 * yields none. Null from both leaves highlighting to other factories. In each handler the single
 * target is its mapper's target and selection passes all targets through unchanged. computeUsages
 * turns mapper results into occurrences.
 */
package com.intellij.sql

import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerBase
import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerFactoryBase
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.sql.psi.SqlFile
import com.intellij.util.Consumer
import com.intellij.util.SmartList

internal class SqlHighlightUsagesFactory : HighlightUsagesHandlerFactoryBase() {
  override fun createHighlightUsagesHandler(editor: Editor, file: PsiFile, target: PsiElement): HighlightUsagesHandlerBase<*>? {
    if (file !is SqlFile) return null

    return MyValueToColumnHandler.create(editor, file, target)
           ?: MyColumnToValueHandler.getInstance(editor, file, target)
  }

  private class MyValueToColumnHandler(
    editor: Editor, file: PsiFile, val myMapper: SqlValuesToColumnMapper
  ) : HighlightUsagesHandlerBase<PsiElement>(editor, file) {


    override fun getTargets(): SmartList<PsiElement> = SmartList(myMapper.target)

    override fun selectTargets(targets: List<PsiElement>, selectionConsumer: Consumer<in List<PsiElement>>) = selectionConsumer.consume(targets)

    override fun computeUsages(targets: List<PsiElement>) {
      // Columns reported as null are skipped, and the second callback argument is unused.
      myMapper.processColumnElements { col, _ ->
        if (col != null) {
          addOccurrence(col)
          // Each column's own values are highlighted too, so the result covers the column plus the
          // values its mapper reports, not only the element under the caret.
          SqlColumnToValuesMapper.getInstance(col)?.processValueElements { addOccurrence(it) }
        }
      }
    }

    companion object {
      fun create(editor: Editor, file: PsiFile, element: PsiElement): MyValueToColumnHandler? {
        val mapper = SqlValuesToColumnMapper.getInstance(element) ?: return null
        return MyValueToColumnHandler(editor, file, mapper)
      }
    }
  }

  private class MyColumnToValueHandler(
    editor: Editor, file: PsiFile, private val myMapper: SqlColumnToValuesMapper
  ) : HighlightUsagesHandlerBase<PsiElement>(editor, file) {

    override fun getTargets(): SmartList<PsiElement> = SmartList(myMapper.target)

    override fun selectTargets(targets: List<PsiElement>, selectionConsumer: Consumer<in List<PsiElement>>) = selectionConsumer.consume(targets)

    override fun computeUsages(targets: List<PsiElement>) = myMapper.processValueElements { addOccurrence(it) }

    /**
     * Unlike the value-to-column handler, this one overrides highlightReferences to return true.
     */
    override fun highlightReferences() = true

    companion object {
      fun getInstance(editor: Editor, file: PsiFile, element: PsiElement): HighlightUsagesHandlerBase<*>? {
        return SqlColumnToValuesMapper.getInstance(element)?.let { MyColumnToValueHandler(editor, file, it) }
      }
    }
  }
}
