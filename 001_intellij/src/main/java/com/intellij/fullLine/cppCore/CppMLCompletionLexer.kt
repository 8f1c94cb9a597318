/*
 * Feeds source through the CIDR lexer in C++ mode and reports two kinds of token to the collector:
 * each bracket, and the opening and closing quotes of each string or character literal, so
 * enclosure matching can pair them.
 */
package com.intellij.fullLine.cppCore

import com.intellij.cidr.cpp.lexer.OCLexer
import com.intellij.lexer.Lexer
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionEnclosuresDefinition
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexerAdapter
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.jetbrains.cidr.lang.CLanguageKind
import com.jetbrains.cidr.lang.lexer.OCLexerSettings
import com.jetbrains.cidr.lang.parser.OCLexerTokenTypes

class CppMLCompletionLexer(enclosuresDefinition: MLCompletionEnclosuresDefinition) :
  MLCompletionLexerAdapter(enclosuresDefinition) {

  private val bracketsSet = TokenSet.create(
    OCLexerTokenTypes.LBRACKET,
    OCLexerTokenTypes.RBRACKET,
    OCLexerTokenTypes.LBRACE,
    OCLexerTokenTypes.RBRACE,
    OCLexerTokenTypes.LPAR,
    OCLexerTokenTypes.RPAR
  )

  override fun createBaseLexer(): Lexer {
    return OCLexer(OCLexerSettings.forLanguage(CLanguageKind.CPP).build())
  }

  override fun onToken(token: IElementType, text: String, offset: Int, collector: LexemesCollector) {
    // Empty tokens are skipped, which also keeps `text.first()` below from throwing.
    if (text.isEmpty()) return

    if (token in bracketsSet) {
      collector.bracket(text.first(), offset)
    }
    else when (token) {
      OCLexerTokenTypes.STRING_LITERAL,
      OCLexerTokenTypes.CHARACTER_LITERAL,
      OCLexerTokenTypes.RAW_STRING_LITERAL,
      OCLexerTokenTypes.WRONG_RAW_STRING_LITERAL -> {
        // the literal may have a prefix before its opening quote
        val quoteIndex = text.indexOfFirst(enclosures::isStringMarker)
        if (quoteIndex != -1) {
          val quote = text[quoteIndex]
          collector.stringMarker(quote, offset + quoteIndex, text.substring(0, quoteIndex + 1))

          // A lone quote token has nothing after its opening marker, so it is not reported again
          // as a closing one; an unterminated literal ending in another character gets no closing
          // marker.
          if (quoteIndex + 1 != text.length && quote == text.last()) {
            collector.stringMarker(quote, offset + text.length - 1)
          }
        }
      }
      else -> {}
    }
  }
}
