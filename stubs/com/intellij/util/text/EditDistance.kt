// Stand-in for the platform's text helpers: edit distances and splitting of identifiers into words.
package com.intellij.util.text

object EditDistance {
  /**
   * Optimal string alignment distance (insertions, deletions, substitutions and swaps of two
   * neighbours); once every alignment costs more than [limit], returns limit + 1.
   */
  @JvmStatic
  fun optimalAlignment(a: CharSequence, b: CharSequence, caseSensitive: Boolean, limit: Int): Int {
    fun eq(x: Char, y: Char) = if (caseSensitive) x == y else x.equals(y, ignoreCase = true)
    if (kotlin.math.abs(a.length - b.length) > limit) return limit + 1
    var prev2 = IntArray(b.length + 1)
    var prev = IntArray(b.length + 1) { it }
    for (i in 1..a.length) {
      val cur = IntArray(b.length + 1)
      cur[0] = i
      var rowMin = cur[0]
      for (j in 1..b.length) {
        val cost = if (eq(a[i - 1], b[j - 1])) 0 else 1
        cur[j] = minOf(prev[j] + 1, cur[j - 1] + 1, prev[j - 1] + cost)
        if (i > 1 && j > 1 && eq(a[i - 1], b[j - 2]) && eq(a[i - 2], b[j - 1])) cur[j] = minOf(cur[j], prev2[j - 2] + 1)
        rowMin = minOf(rowMin, cur[j])
      }
      if (rowMin > limit) return limit + 1
      prev2 = prev
      prev = cur
    }
    return minOf(prev[b.length], limit + 1)
  }

}

object NameUtilCore {
  /**
   * Splits at case changes, digits and non-letters: "fooBarURL2x" gives foo, Bar, URL, 2, x.
   */
  @JvmStatic
  fun splitNameIntoWords(name: String): Array<String> =
    Regex("[A-Z]+(?![a-z])|[A-Z]?[a-z]+|[0-9]+|[^A-Za-z0-9\\s_]+").findAll(name).map { it.value }.toList().toTypedArray()
}

object DateFormatUtil {
  @JvmStatic
  fun formatTime(time: Long): String = java.text.SimpleDateFormat("HH:mm:ss").format(java.util.Date(time))
}
