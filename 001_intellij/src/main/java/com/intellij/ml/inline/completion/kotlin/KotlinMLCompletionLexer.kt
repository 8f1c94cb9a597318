/*
 * Walks the text once and reports string markers, brackets and template boundaries to the
 * collector, which tracks the string currently open. A stack of brace depths tells which `}`
 * closes a `${` template. Inside a template only brackets and the closing brace are reported, so
 * quotes there are not taken as strings.
 */
package com.intellij.ml.inline.completion.kotlin

import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionEnclosuresDefinition
import com.intellij.ml.inline.completion.impl.postprocessing.enclosure.MLCompletionLexer

/**
 * Kotlin's strings: `"..."` with backslash escapes, raw `"""..."""` strings without them, and `${...}`
 * templates, whose code is lexed as code up to the brace that closes them.
 */
class KotlinMLCompletionLexer(enclosures: MLCompletionEnclosuresDefinition) : MLCompletionLexer(enclosures) {
  override fun collect(text: String, collector: LexemesCollector) {
    // For each open template, the depth of the braces opened inside it.
    val templates = ArrayDeque<Int>()
    var i = 0
    while (i < text.length) {
      val sym = text[i]
      val string = collector.openString
      when {
        templates.isNotEmpty() -> when {
          // A `}` at depth zero closes the innermost template. For example, in `${ {a} }` the
          // first `}` brings the depth from 1 back to 0, and the second closes the template.
          sym == '}' && templates.last() == 0 -> {
            templates.removeLast()
            collector.stringTemplate(sym, i, "}")
          }
          enclosures.isOpenBracket(sym) || enclosures.isCloseBracket(sym) -> {
            if (sym == '{') templates.addLast(templates.removeLast() + 1)
            if (sym == '}') templates.addLast(templates.removeLast() - 1)
            collector.bracket(sym, i)
          }
        }
        // In a raw string only three quotes in a row end it, reported at the last of the three; a
        // lone quote or a backslash is plain text there.
        string == RAW_QUOTE && !(sym == '$' && text.getOrNull(i + 1) == '{') -> if (text.startsWith(RAW_QUOTE, i)) {
          collector.stringMarker('"', i + RAW_QUOTE.length - 1)
          i += RAW_QUOTE.length - 1
        }
        string != null && string != "`" && sym == '$' && text.getOrNull(i + 1) == '{' -> {
          collector.stringTemplate('{', i + 1, "\${")
          templates.addLast(0)
          i++
        }
        string != null && sym == '\\' -> i++
        string == null && text.startsWith(RAW_QUOTE, i) -> {
          collector.stringMarker('"', i, RAW_QUOTE)
          i += RAW_QUOTE.length - 1
        }
        string != null || enclosures.isStringMarker(sym) -> if (enclosures.isStringMarker(sym)) collector.stringMarker(sym, i)
        enclosures.isOpenBracket(sym) || enclosures.isCloseBracket(sym) -> collector.bracket(sym, i)
      }
      i++
    }
  }

  private companion object {
    const val RAW_QUOTE = "\"\"\""
  }
}
