// Stand-in for the platform's editor color schemes: one scheme with monospaced fonts and no attribute keys.
package com.intellij.openapi.editor.colors

import com.intellij.openapi.editor.markup.TextAttributes
import java.awt.Font

enum class EditorFontType { PLAIN, BOLD, ITALIC, BOLD_ITALIC, CONSOLE_PLAIN, CONSOLE_BOLD, CONSOLE_ITALIC, CONSOLE_BOLD_ITALIC }

class TextAttributesKey private constructor(val externalName: String) {
  companion object {
    @JvmStatic fun createTextAttributesKey(name: String): TextAttributesKey = TextAttributesKey(name)
  }
}

class ColorKey private constructor(val externalName: String) {
  companion object {
    @JvmStatic fun createColorKey(name: String): ColorKey = ColorKey(name)
  }
}

object EditorColors {
  @JvmField val CARET_ROW_COLOR: ColorKey = ColorKey.createColorKey("CARET_ROW_COLOR")
}

open class EditorColorsScheme {
  val defaultBackground: java.awt.Color = java.awt.Color.WHITE
  val defaultForeground: java.awt.Color = java.awt.Color.BLACK
  /**
   * In this stub, every color key gives null and getAttributes gives empty attributes; the
   * platform's scheme gives the colors and attributes it defines.
   */
  fun getColor(key: ColorKey?): java.awt.Color? = null
  fun getFont(type: EditorFontType): Font =
    Font(Font.MONOSPACED, if (type.name.contains("BOLD")) Font.BOLD else Font.PLAIN, 13)
  fun getAttributes(key: TextAttributesKey?): TextAttributes = TextAttributes()
}

class EditorColorsManager private constructor() {
  val globalScheme: EditorColorsScheme = EditorColorsScheme()

  companion object {
    private val instance = EditorColorsManager()
    @JvmStatic fun getInstance(): EditorColorsManager = instance
  }
}
