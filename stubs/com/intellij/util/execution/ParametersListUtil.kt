// Stand-in for the platform's command-line splitting: words separated by white space, quoted parts kept whole.
package com.intellij.util.execution

object ParametersListUtil {
  @JvmStatic
  fun parse(line: String): List<String> {
    val result = ArrayList<String>()
    val word = StringBuilder()
    var inWord = false
    var quote: Char? = null
    var i = 0
    while (i < line.length) {
      val c = line[i]
      when {
        c == '\\' && i + 1 < line.length && quote != '\'' -> { word.append(line[++i]); inWord = true }
        quote != null && c == quote -> quote = null
        quote == null && (c == '"' || c == '\'') -> { quote = c; inWord = true }
        quote == null && c.isWhitespace() -> { if (inWord) result += word.toString(); word.clear(); inWord = false }
        else -> { word.append(c); inWord = true }
      }
      i++
    }
    if (inWord) result += word.toString()
    return result
  }

  @JvmStatic
  fun parseToArray(line: String): Array<String> = parse(line).toTypedArray()

  /** The words as one line that [parse] splits back into them: a word with white space or quotes is quoted. */
  @JvmStatic
  fun join(words: List<String>): String = words.joinToString(" ") { word ->
    if (word.isNotEmpty() && word.none { it.isWhitespace() || it == '"' || it == '\'' || it == '\\' }) word
    else "\"" + word.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
  }
}
