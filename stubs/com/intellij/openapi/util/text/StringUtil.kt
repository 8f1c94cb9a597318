// Stand-in for the platform's StringUtil: the string helpers the parts call.
package com.intellij.openapi.util.text

class StringUtil : StringUtilRt() {
  companion object {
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

    @JvmStatic
    fun isNotEmpty(s: CharSequence?): Boolean = !s.isNullOrEmpty()

    @JvmStatic
    fun notNullize(s: String?): String = s ?: ""

    @JvmStatic
    fun nullize(s: String?): String? = if (s.isNullOrEmpty()) null else s

    @JvmStatic
    fun endsWithIgnoreCase(text: CharSequence, suffix: CharSequence): Boolean = StringUtilRt.endsWithIgnoreCase(text, suffix)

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
    fun trimStart(s: String, prefix: String): String = s.removePrefix(prefix)
  }
}
