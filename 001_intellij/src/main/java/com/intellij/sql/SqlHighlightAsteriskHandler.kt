package com.intellij.sql

import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerBase
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.psi.SqlIdentifier
import com.intellij.sql.psi.SqlQueryExpression
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.impl.SqlImplUtil
import com.intellij.util.Consumer

/**
 * The usages of an asterisk of a SELECT clause: the row sources of its query's FROM that it takes the columns of, all of
 * them for `*`, the one of that name or alias for `t.*`.
 */
internal class SqlHighlightAsteriskHandler(editor: Editor, file: PsiFile, private val asterisk: SqlReferenceExpression) :
  HighlightUsagesHandlerBase<PsiElement>(editor, file) {
  /**
   * The asterisk is the only target, so the user is never asked to choose one.
   */
  override fun getTargets(): List<PsiElement> = listOf(asterisk)

  override fun selectTargets(targets: List<PsiElement>, selectionConsumer: Consumer<in List<PsiElement>>) = selectionConsumer.consume(targets)

  override fun computeUsages(targets: List<PsiElement>) {
    // An asterisk outside a query expression marks nothing.
    val query = PsiTreeUtil.getParentOfType(asterisk, SqlQueryExpression::class.java) ?: return
    // The last identifier under the asterisk is the qualifier, e.g. t in `s.t.*`. It is null for a
    // bare `*`, which matches every row source.
    val qualifier = asterisk.children.filterIsInstance<SqlIdentifier>().lastOrNull()?.getName()
    // Names compare without case, so `T.*` marks a source named t.
    SqlImplUtil.rowSources(query)
      .filter { qualifier == null || qualifier.equals(SqlImplUtil.rowSourceName(it), ignoreCase = true) }
      .forEach { addOccurrence(it) }
  }
}
