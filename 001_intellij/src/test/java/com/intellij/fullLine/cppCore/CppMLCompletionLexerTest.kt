/*
 * Checks the C++ lexer of the completion enclosure supporter, which turns text into bracket and
 * quote lexemes with their character offsets. Lexing can continue across calls. The summarized
 * context from one accept call is passed into the next, so a literal left open at the end of one
 * piece is closed by the next.
 */
package com.intellij.fullLine.cppCore

import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.EnclosureLexeme
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class CppMLCompletionLexerTest {
  private val lexer = CppAICompletionEnclosuresSupporter().lexer

  @Test
  fun `prefixed literals open at their quote, brackets inside them do not count`() {
    // Offsets count from 0: the u8 literal opens at its quote at 4, not at the prefix at 2, and
    // the parenthesis at 6 inside it yields no lexeme.
    val result = lexer.accept("f(u8\"a(\", L'c')", MLCompletionLexer.LexingContext.EMPTY)
    assertEquals(
      listOf(
        EnclosureLexeme.Bracket.Open('(', 1),
        EnclosureLexeme.StringMarker.Open('"', 4),
        EnclosureLexeme.StringMarker.Close('"', 7),
        EnclosureLexeme.StringMarker.Open('\'', 11),
        EnclosureLexeme.StringMarker.Close('\'', 13),
        EnclosureLexeme.Bracket.Close(')', 14),
      ),
      result.lexemes
    )
  }

  @Test
  fun `an unterminated literal stays open with its prefix, and text lexed from inside it closes it`() {
    val open = lexer.accept("g(u8\"ab", MLCompletionLexer.LexingContext.EMPTY)
    assertEquals(listOf(EnclosureLexeme.Bracket.Open('(', 1), EnclosureLexeme.StringMarker.Open('"', 4)), open.lexemes)
    // The open quote is kept together with its u8 prefix.
    assertEquals("u8\"", open.summarizedContext.quote)

    // Offsets restart at 0 in the new text, so the closing quote is at 2 and the parenthesis at 3.
    val rest = lexer.accept("cd\")", open.summarizedContext)
    assertEquals(listOf(EnclosureLexeme.StringMarker.Close('"', 2), EnclosureLexeme.Bracket.Close(')', 3)), rest.lexemes)
  }
}
