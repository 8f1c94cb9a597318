package com.intellij.database.scripting

import com.intellij.database.scripting.CompositeText.Fragment
import com.intellij.database.scripting.CompositeText.Kind

/**
 * Builds script text line by line with indentation; the text is kept as fragments so that
 * errors and the origin of each piece stay known.
 */
class CodeTextBuilder : CompositeText {
  private val sb = StringBuilder()
  private val parts = ArrayList<Fragment>()
  private var indentation = 0

  /**
   * A copy, so callers cannot change the builder's fragments.
   */
  override val fragments: List<Fragment> get() = parts.toList()

  override val text: CharSequence get() = sb

  val isNotEmpty: Boolean get() = sb.isNotEmpty()

  /** The offsets of the content marks: each pair brackets a statement made from the properties of its element. */
  val contentMarks: MutableList<Int> = ArrayList()

  fun appendContentMark() {
    contentMarks.add(sb.length)
  }

  val currentIndentationState: Int get() = indentation

  fun returnToIndentation(state: Int) {
    indentation = state
  }

  fun indent() {
    indentation++
  }

  fun unindent() {
    // Indentation never goes below zero.
    if (indentation > 0) indentation--
  }

  fun appendIndent() {
    appendSimple(INDENT.repeat(indentation))
  }

  /** Appends the text as it is; a piece of the same kind without an error joins the previous one. */
  fun appendSimple(text: CharSequence, kind: Kind = Kind.PLAIN_TEXT, error: String? = null) {
    // Empty text is still recorded when it carries an error, so the error is not lost.
    if (text.isEmpty() && error == null) return
    sb.append(text)
    val last = parts.lastOrNull()
    // Pieces merge only when neither carries an error, so each error keeps its own fragment.
    if (last != null && last.kind == kind && last.error == null && error == null) parts[parts.size - 1] = last.copy(text = last.text + text)
    else parts.add(Fragment(text.toString(), kind, error))
  }

  /**
   * Appends the text, indenting each line that starts here, and ends the line when eoln is set; a
   * comment is an error message under another name.
   */
  fun append(text: CharSequence?, kind: Kind = Kind.PLAIN_TEXT, eoln: Boolean = true, error: String? = null, comment: String? = null,
             description: String? = null, hint: String? = null, space: Boolean? = null) {
    if (text == null) return
    // "space" is the name some generators give the end of the line
    if (space != null) return append(text, kind, space, error, comment, description, hint)
    // A comment, description or hint becomes the error when no error is given; comment wins over
    // description, and description over hint.
    if ((comment ?: description ?: hint) != null && error == null) return append(text, kind, eoln, comment ?: description ?: hint)
    text.split('\n').forEachIndexed { i, line ->
      if (i > 0) appendSimple("\n")
      // Only non-empty lines that begin a line are indented, so empty lines get no trailing
      // spaces.
      if (line.isNotEmpty() && (sb.isEmpty() || sb.last() == '\n')) appendIndent()
      // The error marks only the first line's fragment.
      appendSimple(line, kind, error.takeIf { i == 0 })
    }
    if (eoln) ensureEoln()
  }

  /** Appends the words that are not null or empty, separated by spaces, and ends the line. */
  fun phrase(vararg words: CharSequence?) {
    append(com.intellij.database.scripting.phrase(*words))
  }

  /** The same as append(text, eoln = newLine), in the form some generators call it. */
  fun append(text: CharSequence?, newLine: Boolean) {
    append(text, eoln = newLine)
  }

  /** A line "-- message" marked as an error. */
  fun appendErrorComment(message: String) {
    append("-- $message", error = message)
  }

  /** Runs the block one indentation level deeper. */
  fun indented(block: () -> Unit) {
    indent()
    try {
      block()
    }
    finally {
      unindent()
    }
  }

  fun withIndent(block: () -> Unit) = indented(block)

  fun indent(block: () -> Unit) = indented(block)

  /** Like phrase, but the line goes on. */
  fun words(vararg words: String?) {
    append(com.intellij.database.scripting.phrase(*words), eoln = false)
  }

  /** The text, or "???" marked with the error when there is no text. */
  fun appendOrErr(text: String?, eoln: Boolean, error: () -> String?) {
    if (text == null) append("???", eoln = eoln, error = error()) else append(text, eoln = eoln)
  }

  /** Takes back the character that ends the last line, such as the comma after a list's last item. */
  fun removeSuffixFromTheLastLine(suffix: Char) {
    // The index of the last non-blank character, skipping the trailing newline.
    val at = sb.trimEnd().length - 1
    if (at < 0 || sb[at] != suffix) return
    sb.deleteCharAt(at)
    // The fragments are still one character longer than sb, so walking back from sb.length + 1
    // gives each fragment's start offset.
    var start = sb.length + 1
    for (i in parts.indices.reversed()) {
      start -= parts[i].text.length
      if (start <= at) {
        val text = parts[i].text
        parts[i] = parts[i].copy(text = text.removeRange(at - start, at - start + 1))
        return
      }
    }
  }

  /** Puts the character at the end of the last line, such as the comma between two items of a list. */
  fun addSuffixToTheLastLine(suffix: Char) {
    // The position right after the last non-blank character, before the line end.
    val at = sb.trimEnd().length
    sb.insert(at, suffix)
    var start = sb.length - 1
    for (i in parts.indices.reversed()) {
      start -= parts[i].text.length
      // The strict comparison puts the suffix into the fragment that ends at the position, e.g.
      // "x" of "x" + "\n" becomes "x,", not into the newline's fragment.
      if (start < at) {
        parts[i] = parts[i].copy(text = StringBuilder(parts[i].text).insert(at - start, suffix).toString())
        return
      }
    }
  }

  fun ensureEoln() {
    // An empty builder gets no leading newline.
    if (sb.isNotEmpty() && sb.last() != '\n') appendSimple("\n")
  }

  /**
   * Indentation is left as it is.
   */
  fun clearAll() {
    sb.setLength(0)
    parts.clear()
    contentMarks.clear()
  }

  override fun toString(): String = sb.toString()

  private companion object {
    const val INDENT = "  "
  }
}
