// Stand-in for the platform's PathUtilRt: the extension of a file name.
package com.intellij.util

object PathUtilRt {
  /** The text after the last dot of the name; null when it has no dot. */
  @JvmStatic
  fun getFileExtension(fileName: String): String? = fileName.lastIndexOf('.').takeIf { it >= 0 }?.let { fileName.substring(it + 1) }
}
