package com.intellij.ml.inline.completion.impl.kit

import com.intellij.psi.PsiElement

/**
 * Why no completion is offered at a position.
 */
enum class SkipLocationReason {
  COMMENT,
  DUBIOUS_TOKEN,
  JVM_ANNOTATION
}

/**
 * Tells positions where a language gets no completion.
 */
interface MLCompletionSkipLocationSupporter {
  /**
   * null means completion may go on at the position.
   */
  fun getReasonOrNull(position: PsiElement): SkipLocationReason?

  /**
   * Skips positions inside comments.
   */
  open class Base(private val stringLiteralSupporter: MLCompletionStringLiteralSupporter) : MLCompletionSkipLocationSupporter {
    // Base returns only COMMENT or null; the other reasons are never returned here.
    override fun getReasonOrNull(position: PsiElement): SkipLocationReason? =
      if (stringLiteralSupporter.isComment(position)) SkipLocationReason.COMMENT else null
  }
}
