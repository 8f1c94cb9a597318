// Stand-in for the platform's parameter info handlers (codeInsight.parameterInfo): the argument list at the caret, its
// signatures, the parameter the caret is at, and how a signature is shown (no popup here: the context shows it).
package com.intellij.lang.parameterInfo

import com.intellij.psi.PsiFile

interface ParameterInfoHandler<O : Any, P> {
  /** The argument list at the context's offset, with the signatures to show set on the context; none when there are none. */
  fun findElementForParameterInfo(context: CreateParameterInfoContext): O?

  fun showParameterInfo(element: O, context: CreateParameterInfoContext)

  /** The argument list at the caret while the signatures show. */
  fun findElementForUpdatingParameterInfo(context: UpdateParameterInfoContext): O?

  /** Tells the context which parameter the caret is at. */
  fun updateParameterInfo(parameterOwner: O, context: UpdateParameterInfoContext)

  /** Shows one signature through the context. */
  fun updateUI(p: P, context: ParameterInfoUIContext)
}

/** Where the caret is while parameter info shows. */
interface UpdateParameterInfoContext {
  val file: PsiFile
  val offset: Int
  fun setCurrentParameter(index: Int)
}

/** One signature's row of the parameter info. */
interface ParameterInfoUIContext {
  val currentParameterIndex: Int
  val defaultParameterColor: java.awt.Color

  /** Shows [text] with [highlightStartOffset] to [highlightEndOffset] (the current parameter; -1 for none) highlighted. */
  fun setupUIComponentPresentation(text: String, highlightStartOffset: Int, highlightEndOffset: Int, isDisabled: Boolean,
                                   strikeout: Boolean, isDisabledBeforeHighlight: Boolean, background: java.awt.Color): String
}
