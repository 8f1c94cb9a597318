package com.intellij.ml.inline.completion.impl.postprocessing.enclosure

import com.intellij.lexer.Lexer
import com.intellij.psi.tree.IElementType

/**
 * A lexer over a language's own lexer: each of its tokens is handed to [onToken], which reports
 * the enclosures it holds.
 */
abstract class MLCompletionLexerAdapter(enclosures: MLCompletionEnclosuresDefinition) : MLCompletionLexer(enclosures) {
  protected abstract fun createBaseLexer(): Lexer

  protected abstract fun onToken(token: IElementType, text: String, offset: Int, collector: LexemesCollector)

  override fun collect(text: String, collector: LexemesCollector) {
    // A fresh base lexer on each call, so calls share no lexer state.
    val lexer = createBaseLexer()
    lexer.start(text)
    while (true) {
      // A null token type marks the end of the text.
      val token = lexer.tokenType ?: break
      onToken(token, text.substring(lexer.tokenStart, lexer.tokenEnd), lexer.tokenStart, collector)
      lexer.advance()
    }
  }
}
