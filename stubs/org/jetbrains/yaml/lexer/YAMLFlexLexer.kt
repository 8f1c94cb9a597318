// Stand-in for the platform YAML plug-in's lexer: block mappings and sequences line by line (indent, keys, colon, plain,
// quoted and block scalars, comments), and flow collections: their punctuation, keys and plain scalars.
package org.jetbrains.yaml.lexer

import com.intellij.lexer.Lexer
import com.intellij.psi.tree.IElementType
import org.jetbrains.yaml.YAMLTokenTypes

class YAMLFlexLexer : Lexer() {
  private var buffer: CharSequence = ""
  private var end = 0
  private var start = 0
  private var tokenEnd = 0
  private var type: IElementType? = null

  /** Only indentation and sequence markers stand before this point on its line, so a key may start here. */
  private var keyAllowed = true

  /** How many flow collections (`{...}`, `[...]`) are open here. */
  private var flowDepth = 0

  private fun isFlowIndicator(c: Char) = flowDepth > 0 && (c == ',' || c == '{' || c == '}' || c == '[' || c == ']')

  /**
   * The initial state is ignored and key and flow state restart, unlike the YAML plug-in's lexer,
   * which resumes from it.
   */
  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    end = endOffset
    tokenEnd = startOffset
    keyAllowed = true
    flowDepth = 0
    advance()
  }

  /**
   * Always 0, unlike the YAML plug-in's lexer, which reports its state so lexing can resume
   * mid-file.
   */
  override fun getState(): Int = 0
  override fun getTokenType(): IElementType? = type
  override fun getTokenStart(): Int = start
  override fun getTokenEnd(): Int = tokenEnd
  override fun getBufferSequence(): CharSequence = buffer
  override fun getBufferEnd(): Int = end

  private fun lineEnd(from: Int): Int {
    var i = from
    while (i < end && buffer[i] != '\n') i++
    return i
  }

  private fun isBlank(i: Int) = i >= end || buffer[i] == ' ' || buffer[i] == '\t' || buffer[i] == '\n' || buffer[i] == '\r'

  /** The end of the key that starts at [from] (before its colon), or -1 when no `key:` stands here. */
  private fun keyEnd(from: Int): Int {
    val stop = lineEnd(from)
    var i = from
    val quote = buffer[i]
    if (quote == '"' || quote == '\'') {
      i++
      while (i < stop && buffer[i] != quote) { if (buffer[i] == '\\' && quote == '"') i++; i++ }
      if (i >= stop) return -1
      val keyEnd = i + 1
      var j = keyEnd
      while (j < stop && buffer[j] == ' ') j++
      return if (j < stop && buffer[j] == ':' && isBlank(j + 1)) keyEnd else -1
    }
    while (i < stop) {
      if (buffer[i] == ':' && isBlank(i + 1)) {
        var keyEnd = i
        while (keyEnd > from && buffer[keyEnd - 1] == ' ') keyEnd--
        return keyEnd
      }
      if (buffer[i] == '#' && i > from && buffer[i - 1] == ' ' || isFlowIndicator(buffer[i])) return -1
      i++
    }
    return -1
  }

  override fun advance() {
    start = tokenEnd
    if (start >= end) { type = null; return }
    val c = buffer[start]
    val atLineStart = start == 0 || buffer[start - 1] == '\n'
    var i = start + 1
    val wasKeyAllowed = keyAllowed
    keyAllowed = false
    type = when {
      c == '\n' -> { keyAllowed = true; YAMLTokenTypes.EOL }
      c == ' ' || c == '\t' || c == '\r' -> {
        while (i < end && (buffer[i] == ' ' || buffer[i] == '\t' || buffer[i] == '\r')) i++
        keyAllowed = wasKeyAllowed
        if (atLineStart) YAMLTokenTypes.INDENT else YAMLTokenTypes.WHITESPACE
      }
      c == '#' -> { i = lineEnd(start); YAMLTokenTypes.COMMENT }
      atLineStart && buffer.startsWith("---", start) && isBlank(start + 3) -> { i = start + 3; keyAllowed = true; YAMLTokenTypes.DOCUMENT_MARKER }
      c == '-' && wasKeyAllowed && isBlank(i) -> { keyAllowed = true; YAMLTokenTypes.SEQUENCE_MARKER }
      c == ':' && isBlank(i) -> YAMLTokenTypes.COLON
      wasKeyAllowed && keyEnd(start) > 0 -> { i = keyEnd(start); YAMLTokenTypes.SCALAR_KEY }
      c == '{' -> { flowDepth++; keyAllowed = true; YAMLTokenTypes.LBRACE }
      c == '}' -> { flowDepth = maxOf(flowDepth - 1, 0); YAMLTokenTypes.RBRACE }
      c == '[' -> { flowDepth++; keyAllowed = true; YAMLTokenTypes.LBRACKET }
      c == ']' -> { flowDepth = maxOf(flowDepth - 1, 0); YAMLTokenTypes.RBRACKET }
      c == ',' -> { keyAllowed = flowDepth > 0; YAMLTokenTypes.COMMA }
      c == '"' || c == '\'' -> {
        while (i < end && buffer[i] != c) { if (buffer[i] == '\\' && c == '"') i++; i++ }
        i = minOf(i + 1, end)
        if (c == '"') YAMLTokenTypes.SCALAR_DSTRING else YAMLTokenTypes.SCALAR_STRING
      }
      (c == '|' || c == '>') -> {
        // A block scalar: its header line and every following line indented deeper than the line it starts on.
        val lineStart = buffer.lastIndexOf('\n', start - 1) + 1
        var indent = 0
        while (lineStart + indent < end && buffer[lineStart + indent] == ' ') indent++
        i = lineEnd(start)
        while (i < end) {
          val next = i + 1
          var nextIndent = 0
          while (next + nextIndent < end && buffer[next + nextIndent] == ' ') nextIndent++
          val blankLine = next + nextIndent >= end || buffer[next + nextIndent] == '\n'
          if (!blankLine && nextIndent <= indent) break
          if (next >= end) break
          i = lineEnd(next)
        }
        // Both `|` and `>` give SCALAR_TEXT here; the YAML plug-in gives SCALAR_LIST for `|`.
        YAMLTokenTypes.SCALAR_TEXT
      }
      else -> {
        // Plain text up to a comment or the end of the line (in a flow collection, up to its punctuation), without
        // trailing spaces.
        val stop = lineEnd(start)
        while (i < stop && !(buffer[i] == '#' && buffer[i - 1] == ' ') && !isFlowIndicator(buffer[i]) &&
               !(flowDepth > 0 && buffer[i] == ':' && isBlank(i + 1))) i++
        while (i > start + 1 && (buffer[i - 1] == ' ' || buffer[i - 1] == '\r')) i--
        YAMLTokenTypes.TEXT
      }
    }
    tokenEnd = i
  }
}

private fun CharSequence.startsWith(prefix: String, at: Int): Boolean = regionMatches(at, prefix, 0, prefix.length)

private fun CharSequence.lastIndexOf(c: Char, from: Int): Int {
  var i = from
  while (i >= 0 && this[i] != c) i--
  return i
}
