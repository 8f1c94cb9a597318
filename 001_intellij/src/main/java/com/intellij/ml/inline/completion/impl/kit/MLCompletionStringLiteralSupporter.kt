package com.intellij.ml.inline.completion.impl.kit

import com.intellij.codeInsight.template.Template
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/**
 * What a language's string literals and comments look like in its PSI. The defaults know no
 * strings and no multi-symbol quotes.
 */
abstract class MLCompletionStringLiteralSupporter {
  open fun isStringElement(element: PsiElement): Boolean = false

  open fun isStringWalkingEnabled(element: PsiElement): Boolean = true

  /**
   * The quote of the string [element] that holds [offset], or null.
   */
  open fun getQuote(element: PsiElement, offset: Int): Quote? = null

  open val multicharQuotes: Set<String> get() = emptySet()

  abstract fun isComment(element: PsiElement): Boolean

  open fun createStringTemplate(element: PsiElement, range: TextRange): Template? = null
}
