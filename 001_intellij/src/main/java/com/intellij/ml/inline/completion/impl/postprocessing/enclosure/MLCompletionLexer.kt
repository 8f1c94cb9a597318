package com.intellij.ml.inline.completion.impl.postprocessing.enclosure

/**
 * Finds the enclosures and separators of a text. This base lexer reads the text symbol by symbol:
 * quotes open and close strings (a backslash escapes the next symbol), and brackets count outside
 * strings only. Language lexers feed the [LexemesCollector] from their own tokens instead.
 */
open class MLCompletionLexer(val enclosures: MLCompletionEnclosuresDefinition) {
  /**
   * The state a text starts in: the opening of a string that is still open, or empty.
   */
  class LexingContext(val quote: String) {
    companion object {
      /**
       * An empty quote prepends nothing, so offsets need no shift.
       */
      val EMPTY = LexingContext("")
    }
  }

  class LexingResult(val lexemes: List<MLCompletionLexeme>, val summarizedContext: LexingContext)

  /**
   * Lexes [text] as if it followed the open string of [initialContext]: the opening is lexed in
   * front of it and its lexemes are dropped, so offsets count from the start of [text].
   */
  fun accept(text: String, initialContext: LexingContext): LexingResult {
    val prefix = initialContext.quote
    val collector = LexemesCollector(enclosures)
    /**
     * The open quote goes in front so that the text is lexed as the inside of that string.
     */
    collect(prefix + text, collector)
    /**
     * Lexemes of the prefix land at negative offsets and are dropped. Example: quote `"` and text
     * `ab"` give the closing quote at 3 - 1 = 2.
     */
    val lexemes = collector.lexemes.mapNotNull { it.shiftedBy(-prefix.length) }
    /**
     * The string still open at the end becomes the context for the next text; none gives EMPTY.
     */
    return LexingResult(lexemes, collector.openString?.let { LexingContext(it) } ?: LexingContext.EMPTY)
  }

  protected open fun collect(text: String, collector: LexemesCollector) {
    var i = 0
    while (i < text.length) {
      val sym = text[i]
      val insideString = collector.openString != null
      when {
        // Skips the escaped symbol. A backslash at the very end just ends the loop.
        insideString && sym == '\\' -> i++
        insideString || enclosures.isStringMarker(sym) -> if (enclosures.isStringMarker(sym)) collector.stringMarker(sym, i)
        enclosures.isOpenBracket(sym) || enclosures.isCloseBracket(sym) -> collector.bracket(sym, i)
      }
      i++
    }
  }

  /**
   * The when must name every lexeme type, since it is an expression over sealed types. A lexeme
   * shifted before the start yields null.
   */
  private fun MLCompletionLexeme.shiftedBy(shift: Int): MLCompletionLexeme? {
    val offset = offset + shift
    if (offset < 0) return null
    return when (this) {
      is MLCompletionLexeme.Special -> copy(offset = offset)
      is EnclosureLexeme.Bracket.Open -> copy(offset = offset)
      is EnclosureLexeme.Bracket.Close -> copy(offset = offset)
      is EnclosureLexeme.StringMarker.Open -> copy(offset = offset)
      is EnclosureLexeme.StringMarker.Close -> copy(offset = offset)
      is EnclosureLexeme.StringTemplate.Open -> copy(offset = offset)
      is EnclosureLexeme.StringTemplate.Close -> copy(offset = offset)
    }
  }

  /**
   * Turns the symbols a lexer reports into lexemes, telling open from close.
   */
  class LexemesCollector(private val enclosures: MLCompletionEnclosuresDefinition) {
    val lexemes = mutableListOf<MLCompletionLexeme>()
    /**
     * The bare quote that opened the current string; [openString] keeps the full opening text,
     * which may be longer.
     */
    private var openMarker: Char? = null

    /**
     * The text that opened the string still open, such as `"` or `u8"`, or null outside strings.
     */
    var openString: String? = null
      private set

    fun bracket(sym: Char, offset: Int) {
      when {
        enclosures.isOpenBracket(sym) -> lexemes += EnclosureLexeme.Bracket.Open(sym, offset)
        enclosures.isCloseBracket(sym) -> lexemes += EnclosureLexeme.Bracket.Close(sym, offset)
      }
    }

    /**
     * A quote closes the string it opened, opens one outside strings, and is text inside another
     * kind of string.
     */
    fun stringMarker(sym: Char, offset: Int, prefix: String = sym.toString()) {
      when (openMarker) {
        null -> {
          lexemes += EnclosureLexeme.StringMarker.Open(sym, offset)
          openMarker = sym
          openString = prefix
        }
        // Only the same quote closes the string; the opening text is forgotten with it.
        sym -> {
          lexemes += EnclosureLexeme.StringMarker.Close(sym, offset)
          openMarker = null
          openString = null
        }
      }
    }

    fun stringTemplate(sym: Char, offset: Int, text: String) {
      // Any symbol that is not an open bracket becomes a closing template lexeme.
      lexemes += if (enclosures.isOpenBracket(sym)) EnclosureLexeme.StringTemplate.Open(sym, offset)
      else EnclosureLexeme.StringTemplate.Close(sym, offset)
    }

    fun special(text: String, offset: Int) {
      lexemes += MLCompletionLexeme.Special(text, offset)
    }
  }
}
