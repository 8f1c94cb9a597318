package com.intellij.ml.inline.completion.impl.postprocessing.enclosure

/**
 * The paired symbols of a language: brackets by their open symbol, and the quote symbols that open
 * and close a string alike.
 */
class MLCompletionEnclosuresDefinition(
  val openToCloseBrackets: Map<Char, Char>,
  val stringMarkers: Set<Char>
) {
  /**
   * If two open brackets share one close symbol, the later entry wins the reverse mapping.
   */
  val closeToOpenBrackets: Map<Char, Char> = openToCloseBrackets.entries.associate { (open, close) -> close to open }

  /**
   * The open symbol for each closing one, string markers included (a quote closes itself).
   */
  val closeToOpen: Map<Char, Char> = closeToOpenBrackets + stringMarkers.associateWith { it }

  fun isOpenBracket(sym: Char): Boolean = sym in openToCloseBrackets

  fun isCloseBracket(sym: Char): Boolean = sym in closeToOpenBrackets

  fun isStringMarker(sym: Char): Boolean = sym in stringMarkers

  fun isEnclosure(sym: Char): Boolean = isOpenBracket(sym) || isCloseBracket(sym) || isStringMarker(sym)

  /**
   * The symbol that closes an open enclosure: the paired bracket, or the quote itself.
   */
  fun closing(lexeme: EnclosureLexeme): Char = openToCloseBrackets[lexeme.sym] ?: lexeme.sym

  companion object {
    /**
     * Parentheses, square brackets and braces pair; angle brackets do not. Double and single
     * quotes mark strings.
     */
    val DEFAULT = MLCompletionEnclosuresDefinition(mapOf('(' to ')', '[' to ']', '{' to '}'), setOf('"', '\''))
  }
}
