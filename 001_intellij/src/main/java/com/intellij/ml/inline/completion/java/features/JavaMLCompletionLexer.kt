/*
 * Turns tokens from a Java lexer at the highest language level into enclosure events for a
 * LexemesCollector: single-character brackets, opening and closing quote markers, string-template
 * braces, and colon, comma and semicolon separators. onToken handles one token at a time, using
 * its text and start offset. Which quote characters count is decided by the enclosures definition.
 * Unclosed literals report only their opening quote.
 */
package com.intellij.ml.inline.completion.java.features

import com.intellij.lang.java.lexer.JavaLexer
import com.intellij.lexer.Lexer
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionEnclosuresDefinition
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexerAdapter
import com.intellij.pom.java.LanguageLevel
import com.intellij.psi.JavaTokenType
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet

/**
 * This lexer uses [JavaLexer]
 * and passes brackets, string markers, string template parts and separators of its tokens to the collector.
 */
class JavaMLCompletionLexer(enclosures: MLCompletionEnclosuresDefinition)
  : MLCompletionLexerAdapter(enclosures) {
  companion object {
    fun createJavaLexer(): JavaLexer = JavaLexer(LanguageLevel.HIGHEST)
  }

  /**
   * Only round, curly and square brackets are included, so angle brackets are never reported as
   * brackets.
   */
  private val bracketsSet = TokenSet.create(
    JavaTokenType.LPARENTH, JavaTokenType.RPARENTH,
    JavaTokenType.LBRACE, JavaTokenType.RBRACE,
    JavaTokenType.LBRACKET, JavaTokenType.RBRACKET
  )

  override fun createBaseLexer(): Lexer = createJavaLexer()

  override fun onToken(token: IElementType, text: String, offset: Int, collector: LexemesCollector) {
    // An empty token is skipped because text.first() would throw on it.
    if (text.isEmpty())
      return
    if (bracketsSet.contains(token))
      // The bracket is reported as its single character at the token's start offset.
      collector.bracket(text.first(), offset)
    else when (token) {
      JavaTokenType.STRING_LITERAL, JavaTokenType.CHARACTER_LITERAL -> {
        val quoteSymbol = text.first()
        if (enclosures.isStringMarker(quoteSymbol)) {
          collector.stringMarker(quoteSymbol, offset)
          // Requiring length > 1 stops a lone quote character from being reported as both the
          // opening and the closing marker.
          if (text.last() == quoteSymbol && text.length > 1) {
            // The last quote closes the literal unless it is escaped by a single backslash.
            if (text.length - 3 < 0 || text[text.length - 2] != '\\' || text[text.length - 3] == '\\')
              // For "ab" at offset 10, the markers go to offsets 10 and 13. For "ab\" no closing
              // marker is sent, but "a\\" still closes.
              collector.stringMarker(quoteSymbol, offset + text.length - 1)
          }
        }
      }
      // For "x\{ at offset 0, the quote goes to offset 0 and '{' to offset 3, with the
      // two-character text "\{" attached.
      JavaTokenType.STRING_TEMPLATE_BEGIN -> {
        val quoteSymbol = text.first()
        if (enclosures.isStringMarker(quoteSymbol)) {
          collector.stringMarker(quoteSymbol, offset)
        }
        if (text.endsWith("\\{") && text.length > 1) {
          collector.stringTemplate('{', offset + text.length - 1, "\\{")
        }
      }
      JavaTokenType.STRING_TEMPLATE_MID -> {
        if (text.startsWith("}")) {
          collector.stringTemplate('}', offset, "}")
        }
        if (text.endsWith("\\{") && text.length > 1) {
          collector.stringTemplate('{', offset + text.length - 1, "\\{")
        }
      }
      // The final character is treated as the closing quote, for example the '"' in }!".
      JavaTokenType.STRING_TEMPLATE_END -> {
        if (text.startsWith("}")) {
          collector.stringTemplate('}', offset, "}")
        }
        val quoteSymbol = text.last()
        if (enclosures.isStringMarker(quoteSymbol) && text.length > 1) {
          collector.stringMarker(quoteSymbol, offset + text.length - 1)
        }
      }
      // Separators are passed with their full token text.
      JavaTokenType.COLON, JavaTokenType.COMMA, JavaTokenType.SEMICOLON -> collector.special(text, offset)
    }
  }
}
