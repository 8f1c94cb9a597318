// Stand-in for the platform's partially known strings: a string built of known pieces of text (each in its host element)
// and unknown ones (an expression whose value is not known).
package com.intellij.psi.util

import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

sealed class StringEntry {
  abstract val host: PsiElement?

  /** Text known to be [value], standing at [range] of [host]. */
  data class Known(val value: String, override val host: PsiElement?, val range: TextRange) : StringEntry()

  /** A piece whose value is not known, such as a variable. */
  data class Unknown(override val host: PsiElement?, val range: TextRange) : StringEntry()
}

class PartiallyKnownString(val segments: List<StringEntry>) {
  constructor(vararg segments: StringEntry) : this(segments.toList())

  /** The pieces between the [delimiter]s of the known text, each with the part of the entries it takes. */
  fun split(delimiter: Char): List<PartiallyKnownString> {
    val parts = mutableListOf<MutableList<StringEntry>>(mutableListOf())
    for (entry in segments) {
      if (entry !is StringEntry.Known) {
        parts.last() += entry
        continue
      }
      var start = 0
      while (true) {
        val end = entry.value.indexOf(delimiter, start).let { if (it < 0) entry.value.length else it }
        if (end > start) parts.last() += StringEntry.Known(entry.value.substring(start, end), entry.host,
                                                           TextRange(entry.range.startOffset + start, entry.range.startOffset + end))
        if (end == entry.value.length) break
        parts += mutableListOf<StringEntry>()
        start = end + 1
      }
    }
    return parts.map { PartiallyKnownString(it) }
  }

  /** The string up to the first known [char] of its text. */
  fun substringBefore(char: Char): PartiallyKnownString {
    val kept = mutableListOf<StringEntry>()
    for (entry in segments) {
      val at = (entry as? StringEntry.Known)?.value?.indexOf(char) ?: -1
      if (at < 0) {
        kept += entry
        continue
      }
      entry as StringEntry.Known
      if (at > 0) kept += StringEntry.Known(entry.value.substring(0, at), entry.host, TextRange(entry.range.startOffset, entry.range.startOffset + at))
      break
    }
    return PartiallyKnownString(kept)
  }

  /** The text when the string is known whole; null when a piece is unknown. */
  val valueIfKnown: String?
    get() = if (segments.all { it is StringEntry.Known }) segments.joinToString("") { (it as StringEntry.Known).value } else null
}
