// Stand-in for the platform's string helpers (StringUtilRt and its subclass StringUtil).
package com.intellij.openapi.util.text

open class StringUtilRt {
  companion object {
    @JvmStatic
    fun notNullize(s: String?): String = s ?: ""

    @JvmStatic
    fun notNullize(s: String?, defaultValue: String): String = s ?: defaultValue

    @JvmStatic
    fun isEmpty(s: CharSequence?): Boolean = s.isNullOrEmpty()

    @JvmStatic
    fun endsWithIgnoreCase(text: CharSequence, suffix: CharSequence): Boolean =
      text.length >= suffix.length && text.regionMatches(text.length - suffix.length, suffix, 0, suffix.length, ignoreCase = true)

    @JvmStatic
    fun equal(s1: CharSequence?, s2: CharSequence?, caseSensitive: Boolean): Boolean =
      if (s1 == null || s2 == null) s1 === s2 else s1.toString().equals(s2.toString(), ignoreCase = !caseSensitive)
  }
}
