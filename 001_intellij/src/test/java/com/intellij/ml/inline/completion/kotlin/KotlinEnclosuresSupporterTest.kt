package com.intellij.ml.inline.completion.kotlin

import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.EnclosureLexeme
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class KotlinEnclosuresSupporterTest {
  private val lexer = KotlinEnclosuresSupporter().lexer

  @Test
  fun `a template's code counts its brackets up to the brace that closes it, raw strings and backticked names pair up`() {
    //                        0123456789012345678
    val result = lexer.accept("f(\"a\${g({})}\\\"\")", MLCompletionLexer.LexingContext.EMPTY)
    assertEquals(
      listOf(
        EnclosureLexeme.Bracket.Open('(', 1),
        EnclosureLexeme.StringMarker.Open('"', 2),
        EnclosureLexeme.StringTemplate.Open('{', 5),
        EnclosureLexeme.Bracket.Open('(', 7),
        EnclosureLexeme.Bracket.Open('{', 8),
        EnclosureLexeme.Bracket.Close('}', 9),
        EnclosureLexeme.Bracket.Close(')', 10),
        EnclosureLexeme.StringTemplate.Close('}', 11),
        EnclosureLexeme.StringMarker.Close('"', 14),
        EnclosureLexeme.Bracket.Close(')', 15),
      ),
      result.lexemes
    )

    // In a raw string a backslash escapes nothing and one quote closes nothing; the raw string stays open.
    val raw = lexer.accept("x(\"\"\"a\\\" `b`", MLCompletionLexer.LexingContext.EMPTY)
    assertEquals(listOf(EnclosureLexeme.Bracket.Open('(', 1), EnclosureLexeme.StringMarker.Open('"', 2)), raw.lexemes)
    assertEquals("\"\"\"", raw.summarizedContext.quote)
    // A raw string's template is code as well.
    assertEquals(listOf(EnclosureLexeme.StringMarker.Open('"', 0), EnclosureLexeme.StringTemplate.Open('{', 5), EnclosureLexeme.Bracket.Open('(', 7)),
                 lexer.accept("\"\"\"a\${f(", MLCompletionLexer.LexingContext.EMPTY).lexemes)

    val name = lexer.accept("`my fun`(", MLCompletionLexer.LexingContext.EMPTY)
    assertEquals(listOf(EnclosureLexeme.StringMarker.Open('`', 0), EnclosureLexeme.StringMarker.Close('`', 7), EnclosureLexeme.Bracket.Open('(', 8)),
                 name.lexemes)
  }
}
