package com.intellij.lang.typescript.compiler.languageService

import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptSymbolDisplayPart

/**
 * Reading helpers over the display parts of the TypeScript service's responses.
 */
object TypeScriptLanguageServiceResponseParser {
  private const val OPEN_BRACES = "([{<"
  private const val CLOSE_BRACES = ")]}>"

  /** An index that a search gave up on (-1) or that lies past the parts. */
  @JvmStatic
  fun isInvalidPlace(parts: Array<out TypeScriptSymbolDisplayPart>, index: Int): Boolean = index < 0 || index >= parts.size

  /**
   * The index after the first punctuation part that is [symbol] and stands outside any braces opened from
   * [startIndex] on, or -1 when there is none.
   */
  @JvmStatic
  fun waitSymbolWithoutBrace(parts: Array<out TypeScriptSymbolDisplayPart>, startIndex: Int, symbol: Char): Int {
    if (startIndex < 0) return -1
    var depth = 0
    for (i in startIndex until parts.size) {
      val part = parts[i]
      if (part.kind != "punctuation") continue
      val text = part.text ?: continue
      if (depth == 0 && text == symbol.toString()) return i + 1
      if (text.length == 1 && text[0] in OPEN_BRACES) depth++
      else if (text.length == 1 && text[0] in CLOSE_BRACES && depth > 0) depth--
    }
    return -1
  }

  /** The text of the parts from [startIndex] to the end, trimmed. */
  @JvmStatic
  fun readRestText(parts: Array<out TypeScriptSymbolDisplayPart>, startIndex: Int): String {
    val result = StringBuilder()
    for (i in startIndex until parts.size) {
      appendText(result, parts[i])
    }
    return result.toString().trim()
  }

  @JvmStatic
  fun appendText(builder: StringBuilder, part: TypeScriptSymbolDisplayPart) {
    builder.append(part.text.orEmpty())
  }
}
