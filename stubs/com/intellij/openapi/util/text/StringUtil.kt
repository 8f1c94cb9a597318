// Stand-in for the platform's StringUtil: the string helpers the parts call.
package com.intellij.openapi.util.text

class StringUtil : StringUtilRt() {
  companion object {
    @JvmStatic
    fun endsWithChar(text: CharSequence?, suffix: Char): Boolean = !text.isNullOrEmpty() && text[text.length - 1] == suffix

    @JvmStatic
    fun countNewLines(text: CharSequence): Int = text.count { it == '\n' }

    /** The lines of the text; empty ones are left out when [excludeEmptyStrings]. */
    @JvmStatic
    fun splitByLines(text: String, excludeEmptyStrings: Boolean): Array<String> =
      text.split("\r\n", "\n", "\r").filter { !excludeEmptyStrings || it.isNotEmpty() }.toTypedArray()

    @JvmStatic
    fun repeat(s: String, count: Int): String = s.repeat(count)
    @JvmStatic
    fun equals(a: String?, b: String?): Boolean = a == b
    /** The text cut to [maxLength] characters by putting an ellipsis in place of its middle. */
    @JvmStatic
    fun trimMiddle(text: String, maxLength: Int): String {
      if (text.length <= maxLength) return text
      val head = (maxLength - 1) / 2 + (maxLength - 1) % 2
      return text.substring(0, head) + "\u2026" + text.substring(text.length - (maxLength - 1 - head))
    }

    @JvmStatic
    fun join(strings: Array<String>, separator: String): String = strings.joinToString(separator)

    @JvmStatic
    fun <T> join(items: Array<T>, toString: com.intellij.util.Function<in T, String?>, separator: String): String =
      items.joinToString(separator) { toString.`fun`(it).orEmpty() }

    /** Whether [text] holds one of the characters of [chars]. */
    @JvmStatic
    fun containsAnyChar(text: String, chars: String): Boolean = text.any { it in chars }

    /** Whether the text starts and ends with the same quote (single or double). */
    @JvmStatic
    fun isQuotedString(s: String): Boolean = s.length > 1 && (s[0] == '"' || s[0] == '\'') && s.last() == s[0]

    @JvmStatic
    fun endsWith(text: CharSequence, suffix: CharSequence): Boolean = text.endsWith(suffix)

    /** The English plural of a noun: "table" to "tables", "index" to "indexes", "family" to "families". */
    @JvmStatic
    fun pluralize(word: String): String = when {
      // Irregular nouns get these endings too, so child gives childs; the platform's pluralizer
      // knows such nouns and gives children.
      word.endsWith("y") && word.length > 1 && word[word.length - 2] !in "aeiou" -> word.dropLast(1) + "ies"
      word.endsWith("s") || word.endsWith("x") || word.endsWith("ch") || word.endsWith("sh") -> word + "es"
      else -> word + "s"
    }

    /** Drops a leading quote (single or double) and the same quote at the end. */
    @JvmStatic
    fun unquoteString(s: String): String {
      if (s.isEmpty() || (s[0] != '"' && s[0] != '\'')) return s
      val rest = s.substring(1)
      return if (rest.endsWith(s[0])) rest.dropLast(1) else rest
    }

    /** Drops the given quote at both ends, where the string starts and ends with it. */
    @JvmStatic
    fun unquoteString(s: String, quote: Char): String =
      if (s.length >= 2 && s[0] == quote && s[s.length - 1] == quote) s.substring(1, s.length - 1) else s

    /** Splits at the separator where it stands outside single or double quotes. */
    @JvmStatic
    fun splitHonorQuotes(s: String, separator: Char): List<String> {
      val parts = ArrayList<String>()
      val sb = StringBuilder()
      var quote: Char? = null
      for (c in s) {
        if (quote == null && c == separator) { parts.add(sb.toString()); sb.setLength(0); continue }
        if (quote == null && (c == '"' || c == '\'')) quote = c else if (c == quote) quote = null
        sb.append(c)
      }
      parts.add(sb.toString())
      return parts
    }

    @JvmStatic
    fun equalsIgnoreCase(a: CharSequence?, b: CharSequence?): Boolean = StringUtilRt.equal(a, b, false)

    @JvmStatic
    fun replace(text: String, from: String, to: String): String = text.replace(from, to)

    /** Replaces every occurrence of from[i] by to[i] in one pass, leftmost first, the first listed winning at a position. */
    @JvmStatic
    fun replace(text: String, from: List<String>, to: List<String>): String {
      val sb = StringBuilder(text.length)
      var i = 0
      outer@ while (i < text.length) {
        for (j in from.indices) {
          val f = from[j]
          if (f.isNotEmpty() && text.startsWith(f, i)) {
            sb.append(to[j])
            i += f.length
            continue@outer
          }
        }
        sb.append(text[i++])
      }
      return sb.toString()
    }

    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

    /** The text with each \r\n and \r made \n. */
    @JvmStatic
    fun convertLineSeparators(text: String): String = text.replace("\r\n", "\n").replace('\r', '\n')

    /** The text with each \r\n, \r and \n made [newSeparator]. */
    @JvmStatic
    fun convertLineSeparators(text: String, newSeparator: String): String = convertLineSeparators(text).replace("\n", newSeparator)

    @JvmStatic
    fun isEmptyOrSpaces(s: CharSequence?): Boolean = s.isNullOrBlank()

    @JvmStatic
    fun isNotEmpty(s: CharSequence?): Boolean = !s.isNullOrEmpty()

    @JvmStatic
    fun notNullize(s: String?): String = s ?: ""

    /** The message of the exception or of the first of its causes that has one. */
    @JvmStatic
    fun getMessage(e: Throwable): String? = generateSequence(e) { it.cause }.firstNotNullOfOrNull { it.message }

    @JvmStatic
    fun notNullize(s: String?, defaultValue: String): String = s ?: defaultValue

    @JvmStatic
    fun nullize(s: String?): String? = if (s.isNullOrEmpty()) null else s

    @JvmStatic
    fun endsWithIgnoreCase(text: CharSequence, suffix: CharSequence): Boolean = StringUtilRt.endsWithIgnoreCase(text, suffix)

    /** The text as a Java string literal writes it: backslash escapes for control characters, quotes and backslashes. */
    @JvmStatic
    fun escapeStringCharacters(s: String): String = buildString {
      for (c in s) when (c) {
        '\n' -> append("\\n")
        '\t' -> append("\\t")
        '\r' -> append("\\r")
        '\b' -> append("\\b")
        '\u000c' -> append("\\f")
        '"' -> append("\\\"")
        '\\' -> append("\\\\")
        else -> if (c < ' ') append("\\u%04x".format(c.code)) else append(c)
      }
    }

    /** The text with each '&' doubled, so none marks a mnemonic. */
    @JvmStatic
    fun escapeMnemonics(text: String): String = text.replace("&", "&&")

    @JvmStatic
    fun trimEnd(s: String, suffix: String, ignoreCase: Boolean = false): String =
      if (s.endsWith(suffix, ignoreCase)) s.substring(0, s.length - suffix.length) else s

    /** The text with its line breaks written as \n and \r. */
    @JvmStatic
    fun escapeLineBreak(text: String): String = text.replace("\n", "\\n").replace("\r", "\\r")

    /** The text cut in its middle to at most [maxLength] characters, an ellipsis standing for what is cut. */
    @JvmStatic
    fun firstLast(text: String, maxLength: Int): String {
      if (text.length <= maxLength) return text
      val head = (maxLength - 1) / 2
      return text.substring(0, head) + "…" + text.substring(text.length - (maxLength - 1 - head))
    }

    @JvmStatic
    fun first(text: String, maxLength: Int, appendEllipsis: Boolean): String =
      if (text.length > maxLength) text.substring(0, maxLength) + (if (appendEllipsis) "..." else "") else text

    @JvmStatic
    fun containsIgnoreCase(where: String, what: String): Boolean = where.contains(what, ignoreCase = true)

    @JvmStatic
    fun startsWithChar(s: CharSequence?, c: Char): Boolean = s != null && s.isNotEmpty() && s[0] == c

    @JvmStatic
    fun parseInt(s: String?, defaultValue: Int): Int = s?.toIntOrNull() ?: defaultValue

    @JvmStatic
    fun join(items: Iterable<*>, separator: String): String = items.joinToString(separator)

    @JvmStatic
    fun <T> join(items: Collection<T>, f: com.intellij.util.Function<in T, String>, separator: String): String =
      items.joinToString(separator) { f.`fun`(it) }

    /** The text as it is: the stand-in sets no time limit on reading it. */
    @JvmStatic
    fun newBombedCharSequence(sequence: CharSequence, delay: Long): CharSequence = sequence

    @JvmStatic
    fun capitalize(s: String): String = s.replaceFirstChar { it.uppercaseChar() }

    @JvmStatic
    fun toLowerCase(s: String): String = s.lowercase()

    @JvmStatic
    fun toUpperCase(s: String): String = s.uppercase()

    /** Equal texts, or both null. */
    @JvmStatic
    fun equals(a: CharSequence?, b: CharSequence?): Boolean = StringUtilRt.equal(a, b, true)

    @JvmStatic
    fun trimStart(s: String, prefix: String): String = s.removePrefix(prefix)

    @JvmStatic
    fun trimTrailing(s: String, c: Char): String = s.trimEnd(c)

    @JvmStatic
    fun formatDuration(duration: java.time.Duration): String = formatDuration(duration.toMillis())

    /** e.g. `1 m 5 s`, or `250 ms` under a second. */
    @JvmStatic
    fun formatDuration(millis: Long): String {
      if (millis < 1000) return "$millis ms"
      var rest = millis
      return listOf(86_400_000L to "d", 3_600_000L to "h", 60_000L to "m", 1000L to "s")
        .mapNotNull { (unit, name) -> (rest / unit).takeIf { it > 0 }?.let { n -> rest %= unit; "$n $name" } }.joinToString(" ")
    }

    /** e.g. `512 B`, `1.50 KB`. */
    @JvmStatic
    fun formatFileSize(bytes: Long): String {
      if (bytes < 1024) return "$bytes B"
      val units = listOf("KB", "MB", "GB", "TB")
      var value = bytes.toDouble()
      var i = -1
      while (value >= 1024 && i < units.size - 1) { value /= 1024; i++ }
      return String.format(java.util.Locale.US, "%.2f %s", value, units[i])
    }

    /** The first index from [index] on that is not a space or tab, or the text's length. */
    @JvmStatic
    fun skipWhitespaceForward(text: CharSequence, index: Int): Int {
      var i = index
      while (i < text.length && (text[i] == ' ' || text[i] == '\t')) i++
      return i
    }

    /** The index after the last character before [index] that is not a space or tab, or 0. */
    @JvmStatic
    fun skipWhitespaceBackward(text: CharSequence, index: Int): Int {
      var i = index
      while (i > 0 && (text[i - 1] == ' ' || text[i - 1] == '\t')) i--
      return i
    }

    /** The last index of [c] from [start] up to (not including) [end], or -1. */
    @JvmStatic
    fun lastIndexOf(text: CharSequence, c: Char, start: Int, end: Int): Int {
      for (i in minOf(end, text.length) - 1 downTo maxOf(start, 0)) if (text[i] == c) return i
      return -1
    }
  }
}
