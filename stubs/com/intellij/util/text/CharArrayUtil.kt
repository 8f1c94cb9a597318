// Stand-in for the platform's CharArrayUtil: copying a char sequence into an array.
package com.intellij.util.text

object CharArrayUtil {
  @JvmStatic
  fun getChars(src: CharSequence, dst: CharArray, dstOffset: Int) {
    for (i in src.indices) dst[dstOffset + i] = src[i]
  }
}
