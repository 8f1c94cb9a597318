/*
 * Tells the shared string-literal handling which C++ PSI elements are strings or comments and
 * which quote a literal uses, and turns off string walking for C++.
 */
package com.intellij.fullLine.cppCore

import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.kit.Quote
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.startOffset
import com.jetbrains.rider.cpp.fileType.lexer.CppElementType
import com.jetbrains.rider.cpp.fileType.lexer.CppTokenTypes
import com.jetbrains.rider.cpp.fileType.psi.CppElementsTypes

/**
 * Both the literal expression node and the individual literal tokens count as string elements.
 */
val STRING_ELEMENTS: Set<CppElementType> = setOf(
  CppElementsTypes.STRING_LITERAL_EXPRESSION,
  CppTokenTypes.CHARACTER_LITERAL,
  CppTokenTypes.STRING_LITERAL,
  CppTokenTypes.RAW_STRING_LITERAL,
  CppTokenTypes.WRONG_RAW_STRING_LITERAL,
)

class CppStringLiteralSupporter : MLCompletionStringLiteralSupporter() {

  override fun isStringElement(element: PsiElement): Boolean {
    return element.node.elementType in STRING_ELEMENTS
  }

  override fun isStringWalkingEnabled(element: PsiElement): Boolean = false

  override fun getQuote(element: PsiElement, offset: Int): Quote? {
    val quote: Quote? = when (val type = element.node.elementType) {
      CppTokenTypes.STRING_LITERAL,
      CppElementsTypes.STRING_LITERAL_EXPRESSION,
      CppTokenTypes.RAW_STRING_LITERAL,
      CppTokenTypes.WRONG_RAW_STRING_LITERAL -> Quote("\"")
      CppTokenTypes.CHARACTER_LITERAL -> Quote("'")
      else -> null
    }

    // An offset at the literal's own start lies before its opening quote, so no quote is reported:
    // for a literal starting at 40, offset 40 gives null and offset 43 gives the double quote.
    return if (element.startOffset != offset) quote else null
  }


  override fun isComment(element: PsiElement): Boolean {
    // Passing false makes the element itself count as well as its ancestors.
    return PsiTreeUtil.getParentOfType(element, PsiComment::class.java, false) != null
  }
}
