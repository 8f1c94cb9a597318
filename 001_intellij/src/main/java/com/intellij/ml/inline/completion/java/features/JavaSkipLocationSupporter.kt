/*
 * Decides where inline completion should be skipped in Java code. It first uses the base class's
 * reason. After that it checks, on the first non-whitespace, non-comment element, for a '>' or
 * '->' token, and for a position inside a switch selector. Finally it checks for string literals
 * or text blocks inside annotations.
 */
package com.intellij.ml.inline.completion.java.features

import com.intellij.ml.inline.completion.impl.kit.MLCompletionSkipLocationSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.inline.completion.impl.kit.SkipLocationReason
import com.intellij.psi.JavaTokenType
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiJavaToken
import com.intellij.psi.PsiLiteralExpression
import com.intellij.psi.PsiSwitchBlock
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiTreeUtil

class JavaSkipLocationSupporter(private val stringLiteralSupporter: MLCompletionStringLiteralSupporter)
  : MLCompletionSkipLocationSupporter.Base(stringLiteralSupporter) {
  override fun getReasonOrNull(position: PsiElement): SkipLocationReason? {
    // A reason found by the base class always takes precedence over the Java-specific checks.
    super.getReasonOrNull(position)?.let { return it }

    // This can be null when only whitespace or comments follow until the end, so the later uses
    // are null-guarded.
    val actualNextElement = if (position is PsiWhiteSpace) PsiTreeUtil.skipWhitespacesAndCommentsForward(position)
                            else position

    if (actualNextElement is PsiJavaToken && (actualNextElement.tokenType == JavaTokenType.GT || actualNextElement.tokenType == JavaTokenType.ARROW))
      return SkipLocationReason.DUBIOUS_TOKEN

    // With strict set to false, the element itself counts if it is a switch block.
    val parentOfSwitchType: PsiSwitchBlock? = actualNextElement?.let {
      PsiTreeUtil.getParentOfType(it, PsiSwitchBlock::class.java, false)
    }
    if (parentOfSwitchType != null) {
      // A match covers anything within the selector expression or its closing parenthesis. The !!
      // is reached only when a parent was found, which requires a non-null element.
      val isConditionArgument = PsiTreeUtil.isAncestor(parentOfSwitchType.expression, actualNextElement!!, false)
                                || parentOfSwitchType.rParenth == actualNextElement
      if (isConditionArgument) return SkipLocationReason.DUBIOUS_TOKEN
    }

    // This check uses the original position, not the skipped-ahead element.
    return if (
        PsiTreeUtil.getParentOfType(position, PsiAnnotation::class.java, false) != null &&
        (stringLiteralSupporter.isStringElement(position) || position is PsiLiteralExpression && position.isTextBlock)
    ) SkipLocationReason.JVM_ANNOTATION
    else null
  }
}
