// Stand-in for the platform's PathUtil: file-name checks and separators.
package com.intellij.util

object PathUtil {
  /** The last part of a path, after its last slash. */
  @JvmStatic
  fun getFileName(path: String): String = toSystemIndependentName(path).trimEnd('/').substringAfterLast('/')

  /** A name a file can have on any common OS: not empty, no path separators, no reserved characters. */
  @JvmStatic
  fun isValidFileName(fileName: String): Boolean =
    fileName.isNotEmpty() && fileName != "." && fileName != ".." && fileName.none { it in "/\\:*?\"<>|" || it < ' ' }

  @JvmStatic
  fun toSystemIndependentName(path: String): String = path.replace('\\', '/')

  /** The path without its last part; empty for a path of one part. */
  @JvmStatic
  fun getParentPath(path: String): String = toSystemIndependentName(path).trimEnd('/').substringBeforeLast('/', "")

  /** The jar or class folder the class was loaded from. */
  @JvmStatic
  fun getJarPathForClass(aClass: Class<*>): String? =
    aClass.protectionDomain?.codeSource?.location?.let { java.io.File(it.toURI()).absolutePath }

  /** A "file://" or "jar://" URL as a local path. */
  @JvmStatic
  fun toPresentableUrl(url: String): String = url.removePrefix("file://").removePrefix("jar://").removeSuffix("!/")
}
