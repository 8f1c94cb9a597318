/*
 * Parses a header value into elements and parameters. DefaultParsedHeader splits the value on
 * commas, then splits each element on semicolons, ignoring separators inside double quotes. The
 * first pair of each element becomes its name and value, and the rest become its parameters.
 */
package com.intellij.httpClient.execution.adapters

/** A response header whose value is read as comma-separated elements with `;` parameters. */
interface HttpClientResponseHeader : HttpClientBasicHeader {
  override val value: String
  val elements: List<HeaderElement>
}

data class NameValuePair(val name: String, val value: String?)

/** One element of a header value, e.g. `attachment; filename="a.txt"` or `filename=a.txt`. */
data class HeaderElement(val name: String, val value: String, val parameters: List<NameValuePair>) {
  fun getParameter(name: String): NameValuePair? = parameters.firstOrNull { it.name.equals(name, ignoreCase = true) }
}

class DefaultParsedHeader(override val name: String, override val value: String) : HttpClientResponseHeader {
  override val elements: List<HeaderElement> by lazy {
    // Example: `attachment; filename="a,b.txt"` gives one element named attachment with an empty
    // value and one parameter, filename, whose value "a,b.txt" keeps its quotes, because only
    // whitespace is trimmed.
    splitOutsideQuotes(value, ',').filter { it.isNotBlank() }.map { element ->
      val pairs = splitOutsideQuotes(element, ';').filter { it.isNotBlank() }.map { pair ->
        val eq = pair.indexOf('=')
        // The pair splits at the first '=' only, so a value may contain '='; a piece without '='
        // gets a null value.
        if (eq < 0) NameValuePair(pair.trim(), null) else NameValuePair(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim())
      }
      HeaderElement(pairs.first().name, pairs.first().value.orEmpty(), pairs.drop(1))
    }
  }

  override fun toString(): String = "$name: $value"
}

/**
 * A double quote toggles the quoted state, and so does a backslash-escaped one. The last piece is
 * always added, so an empty text gives one empty string.
 */
private fun splitOutsideQuotes(text: String, separator: Char): List<String> {
  val parts = mutableListOf<String>()
  var quoted = false
  var start = 0
  text.forEachIndexed { i, c ->
    if (c == '"') quoted = !quoted
    else if (c == separator && !quoted) {
      parts.add(text.substring(start, i)); start = i + 1
    }
  }
  parts.add(text.substring(start))
  return parts
}
