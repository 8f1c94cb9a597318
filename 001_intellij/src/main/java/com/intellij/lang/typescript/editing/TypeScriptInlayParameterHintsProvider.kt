package com.intellij.lang.typescript.editing

import com.intellij.codeInsight.hints.InlayInfo
import com.intellij.codeInsight.hints.Option
import com.intellij.codeInsight.hints.declarative.PresentationTreeBuilder
import com.intellij.lang.javascript.editing.JavaScriptInlayParameterHintsProvider
import com.intellij.psi.PsiElement

/** The JavaScript parameter name hints of the calls that [isTaken] accepts. */
class TypeScriptInlayParameterHintsProvider(private val isTaken: (PsiElement) -> Boolean) : JavaScriptInlayParameterHintsProvider() {
  /**
   * A call that [isTaken] rejects gets no hints, not the JavaScript ones.
   */
  override fun getParameterHints(element: PsiElement): List<InlayInfo> =
    if (isTaken(element)) super.getParameterHints(element) else emptyList()

  companion object {
    /** The JavaScript provider's option, which Kotlin does not find through this class. */
    @JvmField val NAMES_FOR_ALL_ARGS: Option = JavaScriptInlayParameterHintsProvider.NAMES_FOR_ALL_ARGS
  }
}

/** A parameter hint shows its text. */
internal fun PresentationTreeBuilder.buildParameterHint(hint: InlayInfo) = text(hint.text)
