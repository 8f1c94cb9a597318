// Stand-in for the platform's declarative inlay hint format: the font size, margins and colour an inlay is drawn with.
package com.intellij.codeInsight.hints.declarative

enum class HintFontSize { AsInEditor, ABitSmallerThanInEditor }

enum class HintMarginPadding { OnlyPadding, MarginAndSmallerPadding }

enum class HintColorKind { Default, Parameter, TextWithoutBackground }

data class HintFormat(val colorKind: HintColorKind, val fontSize: HintFontSize, val horizontalMarginPadding: HintMarginPadding) {
  fun withColorKind(colorKind: HintColorKind): HintFormat = copy(colorKind = colorKind)
  fun withFontSize(fontSize: HintFontSize): HintFormat = copy(fontSize = fontSize)
  fun withHorizontalMargin(horizontalMarginPadding: HintMarginPadding): HintFormat = copy(horizontalMarginPadding = horizontalMarginPadding)

  companion object {
    @JvmField val default: HintFormat = HintFormat(HintColorKind.Default, HintFontSize.AsInEditor, HintMarginPadding.OnlyPadding)
  }
}
