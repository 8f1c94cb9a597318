// Stand-in for the platform's CharArrayUtil: copying a char sequence into an array, finding a text ahead.
package com.intellij.util.text

object CharArrayUtil {
  @JvmStatic
  fun getChars(src: CharSequence, dst: CharArray, dstOffset: Int) {
    for (i in src.indices) dst[dstOffset + i] = src[i]
  }

  /** The offset of the first [text] at or after [offset]; the length when none follows. */
  @JvmStatic
  fun shiftForwardUntil(buffer: CharSequence, offset: Int, text: String): Int =
    buffer.indexOf(text, offset).let { if (it < 0) buffer.length else it }
}
