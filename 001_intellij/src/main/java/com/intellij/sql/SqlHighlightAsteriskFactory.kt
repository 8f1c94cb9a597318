/*
 * Builds an asterisk-specific highlight-usages handler for SQL files. It returns null unless the
 * reference at the caret is a SQL reference expression that SqlImplUtil classifies as an asterisk,
 * which lets other factories handle the request.
 */
package com.intellij.sql

import com.intellij.codeInsight.TargetElementUtilBase
import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerBase
import com.intellij.codeInsight.highlighting.HighlightUsagesHandlerFactoryBase
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.sql.psi.SqlFile
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.impl.SqlImplUtil

internal class SqlHighlightAsteriskFactory : HighlightUsagesHandlerFactoryBase() {

  override fun createHighlightUsagesHandler(editor: Editor, file: PsiFile, target: PsiElement): HighlightUsagesHandlerBase<PsiElement>? {
    if (file !is SqlFile) return null
    // The passed target is ignored: the reference is looked up again from the caret offset, so a
    // caret off any reference yields null.
    val reference = TargetElementUtilBase.findReference(editor, editor.caretModel.offset)
    val element = reference?.element as? SqlReferenceExpression ?: return null
    if (!SqlImplUtil.isAsteriskRef(element)) return null
    return SqlHighlightAsteriskHandler(editor, file, element)
  }
}
