// Stand-in for the platform's sink of declarative inlays: it builds each added hint's pieces into the text shown (a
// collapsed list shows its toggle button) and hands the hints on as inlay data.
package com.intellij.codeInsight.hints.declarative.impl

import com.intellij.codeInsight.hints.declarative.HintFormat
import com.intellij.codeInsight.hints.declarative.InlayPosition
import com.intellij.codeInsight.hints.declarative.InlayTreeSink
import com.intellij.codeInsight.hints.declarative.PresentationTreeBuilder

class InlayTreeSinkImpl(
  private val providerId: String,
  private val enabledOptions: Map<String, Boolean>,
  private val isInPreview: Boolean,
  private val providerIsDisabled: Boolean,
  private val providerClass: Class<*>,
  private val sourceId: String,
) : InlayTreeSink {
  private val inlays = mutableListOf<InlayData>()

  override fun whenOptionEnabled(optionId: String, block: () -> Unit) {
    if (enabledOptions[optionId] == true) block()
  }

  /**
   * Ignores hasBackground; the platform draws no background when it is false.
   */
  override fun addPresentation(position: InlayPosition, hasBackground: Boolean, builder: PresentationTreeBuilder.() -> Unit) =
    addPresentation(position, HintFormat.default, builder)

  override fun addPresentation(position: InlayPosition, hintFormat: HintFormat, builder: PresentationTreeBuilder.() -> Unit) {
    val shown = StringBuilder()
    object : PresentationTreeBuilder {
      override fun text(text: String) { shown.append(text) }
    }.builder()
    inlays.add(InlayData(position, hintFormat, shown.toString(), providerId, sourceId))
  }

  /** The hints added so far. */
  fun finish(): List<InlayData> = inlays.toList()
}
