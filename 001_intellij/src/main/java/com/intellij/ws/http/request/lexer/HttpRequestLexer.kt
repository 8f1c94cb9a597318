/*
 * Tokenizes the whole range eagerly in start(). A fresh Tokenizer walks the text line by line and
 * records each token as a type in one list and a start offset in a parallel list. A token ends
 * where the next one starts, so every character falls into some token, and any gap has to be
 * emitted on purpose, most often as whitespace. The Tokenizer carries state from line to line: the
 * part of the request it is in, the multipart boundary taken from a Content-Type header, whether a
 * `{% %}` script is open, and a run of body text that is emitted only when something interrupts
 * it. The Lexer methods then just step an index over the recorded lists.
 */
package com.intellij.ws.http.request.lexer

import com.intellij.lexer.Lexer
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.AND
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.COLON
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.CUSTOM_METHOD
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.DIFFERENCE_FILE_PATH
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.DIFFERENCE_SIGN
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.END_SCRIPT_BRACE
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.EQUALS
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.FIELD_NAME
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.FIELD_VALUE
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.HANDLER_FILE_PATH
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.HASH
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.HOST_VALUE
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.HTTP
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.HTTPS
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.IDENTIFIER
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.INPUT_FILE_PATH
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.INPUT_SIGN
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.LBRACES
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.MESSAGE_BOUNDARY
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.MESSAGE_TEXT
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.METHODS
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.OUTPUT_SIGN
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.PORT_SEGMENT
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.PROTOCOL
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.QUERY_NAME
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.QUERY_VALUE
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.QUESTION
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.RBRACES
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.REQUEST_SEPARATOR
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.SCHEME_SEPARATOR
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.SCRIPT_CONTENT
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.SEGMENT
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.SEMICOLON
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.SEPARATOR
import com.intellij.ws.http.request.psi.HttpRequestElementTypes.START_SCRIPT_BRACE

/**
 * Splits `.http` text into tokens, line by line: a `###` line separates requests; a request starts with its request line
 * (`METHOD URL PROTOCOL`; a method is a keyword or one of [customMethods]), then header lines, then after a blank line its body: text, `< file` inputs, `--boundary` parts
 * of a multipart body (whose boundary the Content-Type header names), `> handler` or `> {% script %}` and `<> file` lines.
 */
class HttpRequestLexer(private val customMethods: Collection<String> = emptyList()) : Lexer() {
  /**
   * REQUEST_LINE holds until a non-blank line is read. HEADERS and PART_HEADERS hold until a blank
   * line or a `<`, `>` or `<>` line. BODY holds until the next `###`, and an opening boundary line
   * in BODY switches to PART_HEADERS.
   */
  private enum class State { REQUEST_LINE, HEADERS, BODY, PART_HEADERS }

  private var buffer: CharSequence = ""
  private var end = 0
  /**
   * Parallel lists: types[i] starts at starts[i] and ends at starts[i + 1], or at end for the last
   * token.
   */
  private val types = ArrayList<IElementType>()
  private val starts = ArrayList<Int>()
  /**
   * Once index passes the last token, getTokenType returns null and both offsets equal end.
   */
  private var index = 0

  /**
   * initialState is ignored. Because each call builds a new Tokenizer, the boundary, script and
   * text state never carry over from an earlier call.
   */
  override fun start(buffer: CharSequence, startOffset: Int, endOffset: Int, initialState: Int) {
    this.buffer = buffer
    end = endOffset
    types.clear(); starts.clear(); index = 0
    Tokenizer(startOffset).run()
  }

  /**
   * Always 0, since all line-to-line state lives in the Tokenizer and is rebuilt from startOffset
   * on each start.
   */
  override fun getState(): Int = 0
  override fun getTokenType(): IElementType? = types.getOrNull(index)
  override fun getTokenStart(): Int = if (index < starts.size) starts[index] else end
  override fun getTokenEnd(): Int = if (index + 1 < starts.size) starts[index + 1] else end
  override fun advance() { index++ }
  override fun getBufferSequence(): CharSequence = buffer
  override fun getBufferEnd(): Int = end

  /**
   * pos is the start of the line being handled. Only run moves it, between lines, and flushText
   * relies on that.
   */
  private inner class Tokenizer(private var pos: Int) {
    private var state = State.REQUEST_LINE
    private var boundary: String? = null
    private var inScript = false
    /**
     * textStart is the start of the first pending body-text line and is -1 when no text is
     * pending. textEnd is the end of the last such line. Newlines and blank lines between them
     * stay inside the text.
     */
    private var textStart = -1
    private var textEnd = -1

    private fun emit(type: IElementType, from: Int) {
      // Dropping a second whitespace token lengthens the first one, because the first ends at the
      // next recorded start. For example, trailing spaces of a header value and that line's
      // newline become one token.
      if (types.isNotEmpty() && types.last() == type && type == TokenType.WHITE_SPACE && starts.last() < from) return
      types.add(type); starts.add(from)
    }

    /**
     * Emits the pending text as one MESSAGE_TEXT token. It then emits whitespace from the end of
     * the text's last line up to the current line, which covers the newline and any blank lines
     * after the text.
     */
    private fun flushText() {
      if (textStart < 0) return
      emit(MESSAGE_TEXT, textStart)
      if (textEnd < pos) emit(TokenType.WHITE_SPACE, textEnd)
      textStart = -1
    }

    fun run() {
      while (pos < end) {
        var lineEnd = pos
        // The line excludes its '\n'; run handles the newline separately.
        while (lineEnd < end && buffer[lineEnd] != '\n') lineEnd++
        line(pos, lineEnd)
        // The newline becomes whitespace only when no text is pending; otherwise it stays inside
        // the pending MESSAGE_TEXT.
        if (lineEnd < end && textStart < 0) emit(TokenType.WHITE_SPACE, lineEnd)
        pos = minOf(end, lineEnd + 1)
      }
      // Text still pending at the end of the range is emitted here, with any trailing newlines as
      // whitespace.
      flushText()
    }

    private fun line(from: Int, to: Int) {
      val text = buffer.subSequence(from, to).toString()
      val content = text.trim()
      // This check comes before the separator check, so a `###` inside an open script counts as
      // script content.
      if (inScript) return script(from, to)
      if (content.startsWith("###")) {
        flushText()
        // The separator token runs to the end of the line, including anything after `###`.
        whitespaceThen(from, to) { emit(REQUEST_SEPARATOR, it) }
        state = State.REQUEST_LINE; boundary = null
        return
      }
      if (content.isEmpty()) {
        // A blank line inside pending text becomes part of that text. In REQUEST_LINE the state
        // does not change, so blank lines before a request do not start one.
        if (textStart < 0) { if (from < to) emit(TokenType.WHITE_SPACE, from) }
        if (state == State.HEADERS || state == State.PART_HEADERS) state = State.BODY
        return
      }
      when (state) {
        State.REQUEST_LINE -> { requestLine(from, to); state = State.HEADERS }
        // An input, output or difference line ends the headers even without a blank line before
        // it.
        State.HEADERS, State.PART_HEADERS -> if (content.startsWith("< ") || content.startsWith("> ") || content.startsWith("<> ")) { state = State.BODY; bodyLine(from, to, content) } else header(from, to)
        State.BODY -> bodyLine(from, to, content)
      }
    }

    /**
     * Emits the leading whitespace. It then calls body with the offset of the first non-whitespace
     * character, or does not call it if the range holds only whitespace.
     */
    private fun whitespaceThen(from: Int, to: Int, body: (Int) -> Unit) {
      var i = from
      while (i < to && buffer[i].isWhitespace()) i++
      if (i > from) emit(TokenType.WHITE_SPACE, from)
      if (i < to) body(i)
    }

    private fun bodyLine(from: Int, to: Int, content: String) {
      val b = boundary
      when {
        // Only exact lines count, after trimming. With boundary `abc`, `--abc` opens part headers,
        // while `--abc--` closes the message and leaves the state at BODY.
        b != null && (content == "--$b" || content == "--$b--") -> {
          flushText()
          whitespaceThen(from, to) { emit(MESSAGE_BOUNDARY, it) }
          if (content == "--$b") state = State.PART_HEADERS
        }
        content.startsWith("<> ") -> { flushText(); signAndPath(from, to, 2, DIFFERENCE_SIGN, DIFFERENCE_FILE_PATH) }
        content.startsWith("< ") -> { flushText(); signAndPath(from, to, 1, INPUT_SIGN, INPUT_FILE_PATH) }
        // `>` needs a following space unless `{%` comes right after it.
        content.startsWith("> ") || content.startsWith(">{%") -> {
          flushText()
          whitespaceThen(from, to) { sign ->
            emit(OUTPUT_SIGN, sign)
            whitespaceThen(sign + 1, to) { rest ->
              if (buffer.startsWith("{%", rest)) {
                emit(START_SCRIPT_BRACE, rest)
                // The rest of the same line is searched for `%}`, so a one-line `> {% x %}` opens
                // and closes its script here.
                inScript = true
                script(rest + 2, to)
              }
              else emit(HANDLER_FILE_PATH, rest)
            }
          }
        }
        else -> {
          // Any other line extends the pending text, which is emitted later by flushText.
          if (textStart < 0) textStart = from
          textEnd = to
        }
      }
    }

    /**
     * Emits the sign, then the path. The path token runs to the end of the line, trailing
     * whitespace included.
     */
    private fun signAndPath(from: Int, to: Int, signLength: Int, sign: IElementType, path: IElementType) =
      whitespaceThen(from, to) { start ->
        emit(sign, start)
        whitespaceThen(start + signLength, to) { emit(path, it) }
      }

    private fun script(from: Int, to: Int) {
      // Only a `%}` with both characters on this line counts. indexOf may find one on a later
      // line, and takeIf rejects it.
      val close = buffer.indexOf("%}", from).takeIf { it in from until to - 1 }
      if (close == null) {
        // With no close, the rest of the line is content and inScript stays true, so the next
        // lines go straight to script().
        if (from < to) emit(SCRIPT_CONTENT, from)
        return
      }
      if (close > from) emit(SCRIPT_CONTENT, from)
      emit(END_SCRIPT_BRACE, close)
      inScript = false
      // Anything after `%}` on the same line becomes one whitespace token.
      if (close + 2 < to) emit(TokenType.WHITE_SPACE, close + 2)
    }

    /**
     * The name runs up to the first colon on the line. A line without a colon is a single
     * FIELD_NAME token.
     */
    private fun header(from: Int, to: Int) = whitespaceThen(from, to) { start ->
      val colon = buffer.indexOf(':', start).takeIf { it in start until to } ?: to
      emit(FIELD_NAME, start)
      var i = colon
      // Whitespace between the name and the colon becomes a token of its own.
      while (i > start && buffer[i - 1].isWhitespace()) i--
      if (i < colon) emit(TokenType.WHITE_SPACE, i)
      if (colon == to) return@whitespaceThen
      emit(COLON, colon)
      val value = buffer.subSequence(colon + 1, to).toString()
      // The name is trimmed and compared ignoring case. This also runs for part headers, where it
      // replaces the boundary. The regex matches only a lowercase `boundary=`. For example,
      // `multipart/form-data; boundary="xyz"` gives xyz.
      if (buffer.subSequence(start, colon).toString().trim().equals("Content-Type", ignoreCase = true)) {
        Regex("boundary=\"?([^\";]+)\"?").find(value)?.groupValues?.get(1)?.trim()?.let { boundary = it }
      }
      var p = colon + 1
      // Each branch moves p forward by at least one character, so the loop always ends at to.
      while (p < to) {
        p = when {
          buffer[p].isWhitespace() -> span(p, to, TokenType.WHITE_SPACE) { it.isWhitespace() }
          buffer[p] == ';' -> single(p, SEMICOLON)
          buffer[p] == '=' -> single(p, EQUALS)
          buffer.startsWith("{{", p) -> variable(p, to)
          else -> {
            // A value runs up to `;`, `=` or `{{`, with its trailing whitespace cut off so that
            // the whitespace forms its own token. For example, `text/plain; charset=utf-8` gives
            // FIELD_VALUE, SEMICOLON, WHITE_SPACE, FIELD_VALUE, EQUALS, FIELD_VALUE.
            var q = p
            while (q < to && buffer[q] != ';' && buffer[q] != '=' && !buffer.startsWith("{{", q)) q++
            while (q > p && buffer[q - 1].isWhitespace()) q--
            emit(FIELD_VALUE, p); q
          }
        }
      }
    }

    private fun single(at: Int, type: IElementType): Int { emit(type, at); return at + 1 }

    /**
     * Also stops at `{{`, so the caller can take the variable. It returns from and emits nothing
     * when no character is accepted.
     */
    private fun span(from: Int, to: Int, type: IElementType, accept: (Char) -> Boolean): Int {
      var i = from
      while (i < to && accept(buffer[i]) && !buffer.startsWith("{{", i)) i++
      if (i > from) emit(type, from)
      return i
    }

    /** `{{name}}`; without a closing `}}` the rest of the line is the identifier. */
    private fun variable(from: Int, to: Int): Int {
      emit(LBRACES, from)
      // For `{{host}}` at 0: LBRACES at 0, IDENTIFIER at 2, RBRACES at 6, and the call returns 8.
      // Only a `}}` on the same line counts.
      val close = buffer.indexOf("}}", from + 2).takeIf { it in from + 2 until to } ?: to
      if (close > from + 2) emit(IDENTIFIER, from + 2)
      // An unclosed variable uses up the rest of the line as its identifier.
      if (close == to) return to
      emit(RBRACES, close)
      return close + 2
    }

    private fun requestLine(from: Int, to: Int) = whitespaceThen(from, to) { start ->
      var p = start
      val word = run { var q = p; while (q < to && !buffer[q].isWhitespace()) q++; buffer.subSequence(p, q).toString() }
      (METHODS[word] ?: CUSTOM_METHOD.takeIf { word in customMethods })?.let { method ->
        emit(method, p)
        p += word.length
        p = span(p, to, TokenType.WHITE_SPACE) { it.isWhitespace() }
      }
      p = url(p, to)
      p = span(p, to, TokenType.WHITE_SPACE) { it.isWhitespace() }
      // Whatever is left on the line after the URL and its whitespace becomes one PROTOCOL token.
      if (p < to) emit(PROTOCOL, p)
    }

    private fun url(from: Int, to: Int): Int {
      var p = from
      val stop = { c: Char -> c.isWhitespace() }
      for ((scheme, type) in listOf("https" to HTTPS, "http" to HTTP)) {
        if (buffer.regionMatches(p, "$scheme://", 0, scheme.length + 3, ignoreCase = true)) {
          emit(type, p); emit(SCHEME_SEPARATOR, p + scheme.length); p += scheme.length + 3
          break
        }
      }
      // host and port, unless the target is a bare path
      if (p < to && buffer[p] != '/') {
        // The host runs up to `:`, `/`, `?`, `#` or whitespace and may contain variables.
        p = piece(p, to, HOST_VALUE) { it != ':' && it != '/' && it != '?' && it != '#' && !stop(it) }
        if (p < to && buffer[p] == ':') {
          p = single(p, COLON)
          // After the colon the port takes only digits or variables.
          p = piece(p, to, PORT_SEGMENT) { it.isDigit() }
        }
      }
      while (p < to && buffer[p] == '/') {
        p = single(p, SEPARATOR)
        p = piece(p, to, SEGMENT) { it != '/' && it != '?' && it != '#' && !stop(it) }
      }
      if (p < to && buffer[p] == '?') {
        p = single(p, QUESTION)
        while (p < to) {
          p = piece(p, to, QUERY_NAME) { it != '=' && it != '&' && it != '#' && !stop(it) }
          if (p < to && buffer[p] == '=') {
            p = single(p, EQUALS)
            p = piece(p, to, QUERY_VALUE) { it != '&' && it != '#' && !stop(it) }
          }
          // `&` starts the next name=value pair; any other character ends the query.
          if (p < to && buffer[p] == '&') p = single(p, AND) else break
        }
      }
      if (p < to && buffer[p] == '#') {
        p = single(p, HASH)
        // The fragment runs to the next whitespace.
        p = piece(p, to, SEGMENT) { !stop(it) }
      }
      // Returns the offset just past the URL, which is where requestLine looks for the protocol.
      return p
    }

    /** Text of [type] with `{{variables}}` in it. */
    private fun piece(from: Int, to: Int, type: IElementType, accept: (Char) -> Boolean): Int {
      var p = from
      while (p < to) {
        // Alternates variables and spans of accepted characters, and returns as soon as neither
        // moves p forward.
        p = if (buffer.startsWith("{{", p)) variable(p, to) else {
          val next = span(p, to, type, accept)
          if (next == p) return p
          next
        }
      }
      return p
    }
  }
}

private fun CharSequence.startsWith(prefix: String, at: Int): Boolean = regionMatches(at, prefix, 0, prefix.length)
