// Stand-in for the platform's annotators: they look at one PSI element and put annotations (a range, a
// severity, a message, the attributes to draw it with, quick fixes) into a holder.
package com.intellij.lang.annotation

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.psi.PsiElement

class HighlightSeverity private constructor(val name: String, val myVal: Int) {
  override fun toString(): String = name

  companion object {
    @JvmField val INFORMATION = HighlightSeverity("INFORMATION", 10)
    @JvmField val WEAK_WARNING = HighlightSeverity("WEAK WARNING", 200)
    @JvmField val WARNING = HighlightSeverity("WARNING", 300)
    @JvmField val ERROR = HighlightSeverity("ERROR", 400)
  }
}

class Annotation(
  val startOffset: Int,
  val endOffset: Int,
  val severity: HighlightSeverity,
  val message: String,
  val textAttributes: TextAttributesKey? = null,
  val quickFixes: List<QuickFixInfo>? = null
) {
  class QuickFixInfo(@JvmField val quickFix: IntentionAction)
}

/** One annotation pass over a file, with values the annotators keep for it. */
open class AnnotationSession(val file: com.intellij.psi.PsiFile) : com.intellij.openapi.util.UserDataHolderBase()

interface AnnotationHolder {
  fun add(annotation: Annotation)
}

fun interface Annotator {
  fun annotate(element: PsiElement, holder: AnnotationHolder)
}
