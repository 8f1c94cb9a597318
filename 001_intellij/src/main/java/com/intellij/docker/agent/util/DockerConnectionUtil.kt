package com.intellij.docker.agent.util

import java.util.Locale

object Platform {
  /**
   * Read once when the object is first used; the root locale keeps lowercasing independent of the
   * user's locale.
   */
  private val osName = System.getProperty("os.name").lowercase(Locale.ROOT)

  fun isLinux(): Boolean = osName.startsWith("linux")
  /**
   * Every OS that is not Windows counts as Unix, macOS included.
   */
  fun isUnix(): Boolean = !osName.startsWith("windows")
}

/**
 * Splits a command line into its parameters as a shell would: at blanks, except inside quotes, which are dropped.
 */
object ParametersListParser {
  fun parse(text: String): List<String> {
    val result = ArrayList<String>()
    val current = StringBuilder()
    var quote: Char? = null
    var inToken = false
    for (c in text) {
      when {
        // Only the same kind of quote closes the quote, so `"it's"` gives `it's`.
        quote != null && c == quote -> quote = null
        quote != null -> current.append(c)
        // An opening quote starts a parameter even when it stays empty, so `''` gives one empty
        // parameter.
        c == '"' || c == '\'' -> { quote = c; inToken = true }
        c.isWhitespace() -> if (inToken) { result.add(current.toString()); current.clear(); inToken = false }
        else -> { current.append(c); inToken = true }
      }
    }
    // An unclosed quote keeps the rest of the text, blanks included, in the last parameter.
    if (inToken) result.add(current.toString())
    return result
  }
}

/**
 * Without its surrounding quotes, when both ends carry the same one.
 */
fun String.unquote(): String =
  if (length >= 2 && (first() == '"' || first() == '\'') && last() == first()) substring(1, length - 1) else this

/**
 * The engine address in the form the docker CLI takes for DOCKER_HOST: http(s) becomes tcp, a bare socket path
 * becomes a unix URL.
 */
fun String.fixApiUrlSchema(): String = when {
  startsWith("http://") -> "tcp://" + removePrefix("http://")
  startsWith("https://") -> "tcp://" + removePrefix("https://")
  startsWith("/") -> "unix://$this"
  else -> this
}
