/*
 * Supplies Java-specific string facts to the completion kit: which PSI elements are strings, which
 * quote character opens them, the triple-quote text-block delimiter, and whether an element lies
 * in a comment. String walking and string templates are both switched off.
 */
package com.intellij.ml.inline.completion.java.features

import com.intellij.codeInsight.template.Template
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.kit.Quote
import com.intellij.openapi.util.TextRange
import com.intellij.psi.JavaTokenType
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.startOffset

class JavaStringLiteralSupporter : MLCompletionStringLiteralSupporter() {
  override fun isStringElement(element: PsiElement): Boolean {
    val elementType = element.node.elementType
    // The node type must be in STRING_TOKENS, and text-block literal expressions are excluded.
    return elementType in STRING_TOKENS && (element !is PsiLiteralExpression || !element.isTextBlock)
  }

  override fun isStringWalkingEnabled(element: PsiElement) = false

  override fun getQuote(element: PsiElement, offset: Int): Quote? {
    val type = element.node.elementType
    return when {
      type == JavaTokenType.STRING_LITERAL -> Quote("\"")
      type == JavaTokenType.CHARACTER_LITERAL -> Quote("'")
      // Template begin and end parts share the double quote. Middle parts, and every other type,
      // get no quote.
      type == JavaTokenType.STRING_TEMPLATE_BEGIN || type == JavaTokenType.STRING_TEMPLATE_END -> Quote("\"")
      else -> null
    }?.takeIf { element.startOffset != offset }
  }

  override fun getMulticharQuotes(): Set<String> = setOf("\"\"\"")

  /**
   * With strict set to false, an element that is itself a comment also counts.
   */
  override fun isComment(element: PsiElement) = PsiTreeUtil.getParentOfType(element, PsiComment::class.java, false) != null

  override fun createStringTemplate(element: PsiElement, range: TextRange): Template? = null

}
