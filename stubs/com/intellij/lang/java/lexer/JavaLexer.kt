// Stand-in for the Java plug-in's lexer: white space, comments, identifiers and numbers, string and
// character literals (with escapes) and text blocks, brackets, separators, `->` and `>`; any other
// symbol is an operator. String templates are not lexed apart.
package com.intellij.lang.java.lexer

import com.intellij.lexer.Lexer
import com.intellij.pom.java.LanguageLevel
import com.intellij.psi.JavaTokenType
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType

/**
 * The level is ignored and keywords lex as identifiers, unlike the plug-in's lexer, which gives
 * keyword tokens by level.
 */
class JavaLexer(private val level: LanguageLevel) : Lexer() {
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
      c == '/' && i < end && buffer[i] == '/' -> { while (i < end && buffer[i] != '\n') i++; JavaTokenType.END_OF_LINE_COMMENT }
      c == '/' && i < end && buffer[i] == '*' -> { i = buffer.indexOf("*/", i + 1).let { if (it < 0) end else it + 2 }; JavaTokenType.C_STYLE_COMMENT }
      c.isJavaIdentifierStart() -> { while (i < end && buffer[i].isJavaIdentifierPart()) i++; JavaTokenType.IDENTIFIER }
      // One token for every number, where the plug-in's lexer tells integer, long, float and
      // double literals apart.
      c.isDigit() -> { while (i < end && (buffer[i].isLetterOrDigit() || buffer[i] == '.' || buffer[i] == '_')) i++; JavaTokenType.NUMBER }
      c == '"' && buffer.startsWith("\"\"\"", start) -> { i = buffer.indexOf("\"\"\"", start + 3).let { if (it < 0) end else it + 3 }; JavaTokenType.TEXT_BLOCK_LITERAL }
      c == '"' || c == '\'' -> {
        while (i < end && buffer[i] != c && buffer[i] != '\n') i += if (buffer[i] == '\\') 2 else 1
        if (i < end && buffer[i] == c) i++
        i = minOf(i, end)
        if (c == '"') JavaTokenType.STRING_LITERAL else JavaTokenType.CHARACTER_LITERAL
      }
      c == '-' && i < end && buffer[i] == '>' -> { i++; JavaTokenType.ARROW }
      else -> when (c) {
        '(' -> JavaTokenType.LPARENTH
        ')' -> JavaTokenType.RPARENTH
        '{' -> JavaTokenType.LBRACE
        '}' -> JavaTokenType.RBRACE
        '[' -> JavaTokenType.LBRACKET
        ']' -> JavaTokenType.RBRACKET
        ';' -> JavaTokenType.SEMICOLON
        ',' -> JavaTokenType.COMMA
        ':' -> JavaTokenType.COLON
        '>' -> JavaTokenType.GT
        else -> JavaTokenType.OPERATOR
      }
    }
    tokenEnd = i
  }
}
