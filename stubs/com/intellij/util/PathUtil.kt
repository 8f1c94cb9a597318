// Stand-in for the platform's PathUtil: file-name checks and separators.
package com.intellij.util

object PathUtil {
  /** A name a file can have on any common OS: not empty, no path separators, no reserved characters. */
  @JvmStatic
  fun isValidFileName(fileName: String): Boolean =
    fileName.isNotEmpty() && fileName != "." && fileName != ".." && fileName.none { it in "/\\:*?\"<>|" || it < ' ' }

  @JvmStatic
  fun toSystemIndependentName(path: String): String = path.replace('\\', '/')
}
