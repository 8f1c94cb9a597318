// Stand-in for the platform's editor text attributes.
package com.intellij.openapi.editor.markup

import java.awt.Color

enum class EffectType { LINE_UNDERSCORE, WAVE_UNDERSCORE, BOLD_LINE_UNDERSCORE, STRIKEOUT, BOXED, ROUNDED_BOX, BOLD_DOTTED_LINE, SEARCH_MATCH }

open class TextAttributes(
  var foregroundColor: Color? = null,
  var backgroundColor: Color? = null,
  var effectColor: Color? = null,
  var effectType: EffectType? = null,
  var fontType: Int = 0
) {
  fun clone(): TextAttributes = TextAttributes(foregroundColor, backgroundColor, effectColor, effectType, fontType)
}
