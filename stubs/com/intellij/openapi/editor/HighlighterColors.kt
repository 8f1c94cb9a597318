// Stand-in for the platform's base highlighting keys.
package com.intellij.openapi.editor

import com.intellij.openapi.editor.colors.TextAttributesKey

object HighlighterColors {
  @JvmField val TEXT: TextAttributesKey = TextAttributesKey.createTextAttributesKey("TEXT")
}
