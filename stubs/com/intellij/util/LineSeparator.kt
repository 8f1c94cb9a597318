// Stand-in for the platform's LineSeparator.
package com.intellij.util

enum class LineSeparator(val separatorString: String) {
  LF("\n"), CRLF("\r\n"), CR("\r");

  companion object {
    @JvmStatic
    fun getSystemLineSeparator(): LineSeparator = entries.firstOrNull { it.separatorString == System.lineSeparator() } ?: LF
  }
}
