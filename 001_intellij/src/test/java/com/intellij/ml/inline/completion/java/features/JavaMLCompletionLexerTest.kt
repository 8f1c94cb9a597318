package com.intellij.ml.inline.completion.java.features

import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.EnclosureLexeme
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionEnclosuresDefinition
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexeme
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JavaMLCompletionLexerTest {
  private val lexer = JavaMLCompletionLexer(MLCompletionEnclosuresDefinition.DEFAULT)

  @Test
  fun `brackets, quotes and separators of Java tokens, a quote after one backslash not closing its string`() {
    val result = lexer.accept("f(\"a\\\"\", 'b');", MLCompletionLexer.LexingContext.EMPTY)
    assertEquals(
      listOf(
        EnclosureLexeme.Bracket.Open('(', 1),
        EnclosureLexeme.StringMarker.Open('"', 2),
        EnclosureLexeme.StringMarker.Close('"', 6),
        MLCompletionLexeme.Special(",", 7),
        EnclosureLexeme.StringMarker.Open('\'', 9),
        EnclosureLexeme.StringMarker.Close('\'', 11),
        EnclosureLexeme.Bracket.Close(')', 12),
        MLCompletionLexeme.Special(";", 13),
      ),
      result.lexemes
    )

    // the literal's last quote is escaped: the string stays open
    val open = lexer.accept("f(\"a\\\"", MLCompletionLexer.LexingContext.EMPTY)
    assertEquals(listOf(EnclosureLexeme.Bracket.Open('(', 1), EnclosureLexeme.StringMarker.Open('"', 2)), open.lexemes)
    assertEquals("\"", open.summarizedContext.quote)
  }

  @Test
  fun `text lexed from inside a string closes it at its quote`() {
    val result = lexer.accept("abc\") + x", MLCompletionLexer.LexingContext("\""))
    assertEquals(listOf(EnclosureLexeme.StringMarker.Close('"', 3), EnclosureLexeme.Bracket.Close(')', 4)), result.lexemes)
    assertEquals("", result.summarizedContext.quote)
  }
}
