// Stand-in for the platform JSON plug-in's lexer and token types: strings, numbers, names, punctuation, comments, whitespace.
package com.intellij.json

import com.intellij.lexer.Lexer
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType

object JsonElementTypes {
  @JvmField val L_CURLY = IElementType("{")
  @JvmField val R_CURLY = IElementType("}")
  @JvmField val L_BRACKET = IElementType("[")
  @JvmField val R_BRACKET = IElementType("]")
  @JvmField val COLON = IElementType(":")
  @JvmField val COMMA = IElementType(",")
  @JvmField val DOUBLE_QUOTED_STRING = IElementType("DOUBLE_QUOTED_STRING")
  @JvmField val SINGLE_QUOTED_STRING = IElementType("SINGLE_QUOTED_STRING")
  @JvmField val NUMBER = IElementType("NUMBER")
  @JvmField val TRUE = IElementType("true")
  @JvmField val FALSE = IElementType("false")
  @JvmField val NULL = IElementType("null")
  @JvmField val IDENTIFIER = IElementType("IDENTIFIER")
  @JvmField val LINE_COMMENT = IElementType("LINE_COMMENT")
  @JvmField val BLOCK_COMMENT = IElementType("BLOCK_COMMENT")
}

/**
 * The platform's JsonLexer is a FlexAdapter over a generated lexer; this stub scans the text by
 * hand and ignores initialState.
 */
open class JsonLexer : Lexer() {
  private var buffer: CharSequence = ""
  private var end = 0
  private var start = 0
  private var tokenEnd = 0
  private var type: IElementType? = null

  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    end = endOffset
    tokenEnd = startOffset
    advance()
  }

  override fun getState(): Int = 0
  override fun getTokenType(): IElementType? = type
  override fun getTokenStart(): Int = start
  override fun getTokenEnd(): Int = tokenEnd
  override fun getBufferSequence(): CharSequence = buffer
  override fun getBufferEnd(): Int = end

  override fun advance() {
    start = tokenEnd
    if (start >= end) { type = null; return }
    val c = buffer[start]
    var i = start + 1
    type = when {
      c.isWhitespace() -> { while (i < end && buffer[i].isWhitespace()) i++; TokenType.WHITE_SPACE }
      c == '{' -> JsonElementTypes.L_CURLY
      c == '}' -> JsonElementTypes.R_CURLY
      c == '[' -> JsonElementTypes.L_BRACKET
      c == ']' -> JsonElementTypes.R_BRACKET
      c == ':' -> JsonElementTypes.COLON
      c == ',' -> JsonElementTypes.COMMA
      c == '"' || c == '\'' -> {
        while (i < end && buffer[i] != c && buffer[i] != '\n') { if (buffer[i] == '\\') i++; i++ }
        if (i < end && buffer[i] == c) i++
        if (c == '"') JsonElementTypes.DOUBLE_QUOTED_STRING else JsonElementTypes.SINGLE_QUOTED_STRING
      }
      c == '/' && i < end && buffer[i] == '/' -> { while (i < end && buffer[i] != '\n') i++; JsonElementTypes.LINE_COMMENT }
      c == '/' && i < end && buffer[i] == '*' -> {
        i++
        while (i < end && !(buffer[i] == '*' && i + 1 < end && buffer[i + 1] == '/')) i++
        i = minOf(i + 2, end)
        JsonElementTypes.BLOCK_COMMENT
      }
      // After its first character, a number here takes any run of letters, digits, '.', '+' and
      // '-', so 1abc is one NUMBER token; the platform's lexer ends a number where its digits,
      // fraction and exponent end.
      c.isDigit() || c == '-' || c == '+' || c == '.' -> {
        while (i < end && (buffer[i].isLetterOrDigit() || buffer[i] in ".+-")) i++
        JsonElementTypes.NUMBER
      }
      c.isLetter() || c == '_' || c == '$' -> {
        while (i < end && (buffer[i].isLetterOrDigit() || buffer[i] == '_' || buffer[i] == '$')) i++
        when (buffer.subSequence(start, i).toString()) {
          "true" -> JsonElementTypes.TRUE
          "false" -> JsonElementTypes.FALSE
          "null" -> JsonElementTypes.NULL
          else -> JsonElementTypes.IDENTIFIER
        }
      }
      else -> TokenType.BAD_CHARACTER
    }
    tokenEnd = i
  }
}
