package com.intellij.ml.inline.completion.impl.postprocessing.enclosure

/**
 * One token of interest in a text lexed for completion; [offset] counts from the start of that text.
 */
sealed interface MLCompletionLexeme {
  val offset: Int

  /**
   * A separator such as `,`, `;` or `:`.
   */
  data class Special(val text: String, override val offset: Int) : MLCompletionLexeme
}

/**
 * A bracket, a string quote or a string template brace, opening or closing.
 */
sealed interface EnclosureLexeme : MLCompletionLexeme {
  val sym: Char

  /**
   * Open and Close cut across the three kinds, so balancing code can match on direction alone.
   */
  sealed interface Open : EnclosureLexeme
  sealed interface Close : EnclosureLexeme

  sealed interface Bracket : EnclosureLexeme {
    data class Open(override val sym: Char, override val offset: Int) : Bracket, EnclosureLexeme.Open
    data class Close(override val sym: Char, override val offset: Int) : Bracket, EnclosureLexeme.Close
  }

  sealed interface StringMarker : EnclosureLexeme {
    data class Open(override val sym: Char, override val offset: Int) : StringMarker, EnclosureLexeme.Open
    data class Close(override val sym: Char, override val offset: Int) : StringMarker, EnclosureLexeme.Close
  }

  sealed interface StringTemplate : EnclosureLexeme {
    data class Open(override val sym: Char, override val offset: Int) : StringTemplate, EnclosureLexeme.Open
    data class Close(override val sym: Char, override val offset: Int) : StringTemplate, EnclosureLexeme.Close
  }
}

/**
 * Keeps the order of the list; Special separators are dropped.
 */
fun List<MLCompletionLexeme>.enclosures(): List<EnclosureLexeme> = filterIsInstance<EnclosureLexeme>()

/**
 * Only brackets: string markers and template braces are dropped as well.
 */
fun List<MLCompletionLexeme>.brackets(): List<EnclosureLexeme> = filterIsInstance<EnclosureLexeme.Bracket>()

/**
 * Only the symbols are compared, not the kind: a template `}` closes a bracket `{`. A null or a
 * close on top of the stack never matches.
 */
private fun MLCompletionEnclosuresDefinition.closes(open: EnclosureLexeme?, close: EnclosureLexeme): Boolean =
  open is EnclosureLexeme.Open && open.sym == closeToOpen[close.sym]

/**
 * The enclosures left open at the end, innermost last. A closing enclosure that does not close the
 * innermost open one breaks the balance: what was open before it is forgotten.
 */
fun List<EnclosureLexeme>.findBalanceBreakAware(definition: MLCompletionEnclosuresDefinition): List<EnclosureLexeme> {
  // Example: in `( [ )` the `)` does not close `[`, so the whole stack is cleared and nothing is
  // left open.
  val stack = mutableListOf<EnclosureLexeme>()
  for (lexeme in this) {
    when (lexeme) {
      is EnclosureLexeme.Open -> stack.add(lexeme)
      is EnclosureLexeme.Close -> if (definition.closes(stack.lastOrNull(), lexeme)) stack.removeLast() else stack.clear()
    }
  }
  return stack
}

/**
 * The closing enclosures that close nothing opened before them in this list, in order.
 */
fun List<EnclosureLexeme>.findUnbalancedClosed(definition: MLCompletionEnclosuresDefinition): List<EnclosureLexeme> {
  // Unlike the balance-break variant, a mismatch leaves the stack alone. In `( ] )` only `]` is
  // reported, and `)` still closes `(`.
  val stack = mutableListOf<EnclosureLexeme>()
  val unbalanced = mutableListOf<EnclosureLexeme>()
  for (lexeme in this) {
    when (lexeme) {
      is EnclosureLexeme.Open -> stack.add(lexeme)
      is EnclosureLexeme.Close -> if (definition.closes(stack.lastOrNull(), lexeme)) stack.removeLast() else unbalanced.add(lexeme)
    }
  }
  return unbalanced
}

/**
 * For each enclosure, the index of the enclosure it pairs with, or null when it has none.
 */
fun List<EnclosureLexeme>.findPairIndices(definition: MLCompletionEnclosuresDefinition): List<Int?> {
  // Unpaired entries stay null. Example: `( [ ]` gives [null, 2, 1].
  val pairs = MutableList<Int?>(size) { null }
  val stack = mutableListOf<Int>()
  for ((i, lexeme) in withIndex()) {
    when (lexeme) {
      is EnclosureLexeme.Open -> stack.add(i)
      is EnclosureLexeme.Close -> if (definition.closes(stack.lastOrNull()?.let(::get), lexeme)) {
        val open = stack.removeLast()
        pairs[open] = i
        pairs[i] = open
      }
    }
  }
  return pairs
}
