// Stand-in for the C/C++ plug-in's lexer: white space, comments, identifiers and numbers, string and character
// literals with their encoding prefixes (u8, u, U, L) and escapes, raw strings (R"delim(...)delim", unterminated ones
// apart), brackets; any other symbol is an operator. Preprocessor directives are not lexed apart.
package com.intellij.cidr.cpp.lexer

import com.intellij.lexer.Lexer
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType
import com.jetbrains.cidr.lang.lexer.OCLexerSettings
import com.jetbrains.cidr.lang.parser.OCLexerTokenTypes as T

class OCLexer(private val settings: OCLexerSettings) : Lexer() {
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
    if (start >= end) {
      type = null
      return
    }
    val c = buffer[start]
    var i = start + 1
    type = when {
      c.isWhitespace() -> { while (i < end && buffer[i].isWhitespace()) i++; TokenType.WHITE_SPACE }
      c == '/' && i < end && buffer[i] == '/' -> { while (i < end && buffer[i] != '\n') i++; T.EOL_COMMENT }
      c == '/' && i < end && buffer[i] == '*' -> { i = buffer.indexOf("*/", i + 1).let { if (it < 0) end else it + 2 }; T.BLOCK_COMMENT }
      c.isJavaIdentifierStart() -> {
        while (i < end && buffer[i].isJavaIdentifierPart()) i++
        val word = buffer.substring(start, i)
        val next = if (i < end) buffer[i] else ' '
        when {
          next == '"' && word in RAW_PREFIXES -> rawString(i).let { (to, closed) -> i = to; if (closed) T.RAW_STRING_LITERAL else T.WRONG_RAW_STRING_LITERAL }
          (next == '"' || next == '\'') && word in PREFIXES -> { i = quoted(i); if (next == '"') T.STRING_LITERAL else T.CHARACTER_LITERAL }
          else -> T.IDENTIFIER
        }
      }
      c.isDigit() -> { while (i < end && (buffer[i].isLetterOrDigit() || buffer[i] == '.' || buffer[i] == '\'')) i++; T.NUMBER }
      c == '"' || c == '\'' -> { i = quoted(start); if (c == '"') T.STRING_LITERAL else T.CHARACTER_LITERAL }
      else -> when (c) {
        '(' -> T.LPAR
        ')' -> T.RPAR
        '{' -> T.LBRACE
        '}' -> T.RBRACE
        '[' -> T.LBRACKET
        ']' -> T.RBRACKET
        else -> T.OPERATOR
      }
    }
    tokenEnd = i
  }

  /** The end of a literal opened by the quote at [from], at the closing quote or the line's end. */
  private fun quoted(from: Int): Int {
    val quote = buffer[from]
    var i = from + 1
    while (i < end && buffer[i] != quote && buffer[i] != '\n') i += if (buffer[i] == '\\') 2 else 1
    if (i < end && buffer[i] == quote) i++
    return minOf(i, end)
  }

  /** The end of a raw string opened by the quote at [from], and whether it is closed. */
  private fun rawString(from: Int): Pair<Int, Boolean> {
    val open = buffer.indexOf('(', from + 1).takeIf { it in 0 until end && '\n' !in buffer.subSequence(from, it) }
               ?: return end to false
    val close = ")" + buffer.substring(from + 1, open) + "\""
    val found = buffer.indexOf(close, open + 1)
    return if (found < 0 || found + close.length > end) end to false else found + close.length to true
  }

  private companion object {
    val PREFIXES = setOf("u8", "u", "U", "L")
    val RAW_PREFIXES = setOf("R", "u8R", "uR", "UR", "LR")
  }
}
