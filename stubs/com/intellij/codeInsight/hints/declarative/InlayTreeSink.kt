// Stand-in for the platform's declarative inlay hints sink: where a provider puts the hints of one element.
package com.intellij.codeInsight.hints.declarative

interface InlayTreeSink {
  /** Runs [block] only while the provider's option [optionId] is turned on. */
  fun whenOptionEnabled(optionId: String, block: () -> Unit)

  /** Adds a hint at [position], its pieces made by [builder]. */
  fun addPresentation(position: InlayPosition, hasBackground: Boolean, builder: PresentationTreeBuilder.() -> Unit)

  /** Adds a hint at [position] drawn in [hintFormat]. */
  fun addPresentation(position: InlayPosition, hintFormat: HintFormat, builder: PresentationTreeBuilder.() -> Unit) =
    addPresentation(position, hintFormat.colorKind != HintColorKind.TextWithoutBackground, builder)
}
