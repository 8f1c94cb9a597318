/*
 * Asks the TypeScript service for the definition targets of a reference. It returns null when the
 * element has no virtual file, sits in an injected fragment, or has no service or document. Before
 * the query, the expression is narrowed to an identifier and then, for reference elements, to
 * their name element.
 */
@file:JvmName("TypeScriptServiceResolveFacadeImplKt")

package com.intellij.lang.typescript.compiler

import com.intellij.injected.editor.VirtualFileWindow
import com.intellij.lang.javascript.psi.JSPsiReferenceElement
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.util.ObjectUtils

fun getServiceNavigationTargets(expression: JSPsiReferenceElement): Array<PsiElement>? {
  val file = expression.containingFile?.virtualFile ?: return null
  if (file is VirtualFileWindow) {
    return null
  }
  val service = TypeScriptService.getForFile(expression.project, file)
  val document = PsiDocumentManager.getInstance(expression.project).getDocument(expression.containingFile)
  if (document == null || service == null) return null

  var adjustedExpression = TypeScriptCompilerService.adjustIntoIdentifier(expression)
  if (adjustedExpression is JSPsiReferenceElement) {
    // coalesce keeps the reference element itself when it has no name element.
    adjustedExpression = ObjectUtils.coalesce(adjustedExpression.referenceNameElement, adjustedExpression)
  }

  return service.getElementDefinitions(document, adjustedExpression)
}
