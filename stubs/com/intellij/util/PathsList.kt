// Stand-in for the platform's PathsList: a class path being built, without repeats.
package com.intellij.util

import java.io.File

class PathsList {
  private val myPaths = LinkedHashSet<String>()

  fun add(path: String?) {
    // A string of several paths joined by File.pathSeparator stays one entry here, while the
    // platform splits it into separate paths.
    if (!path.isNullOrEmpty()) myPaths.add(path)
  }

  fun isEmpty(): Boolean = myPaths.isEmpty()

  fun getPathList(): List<String> = myPaths.toList()

  fun getPathsString(): String = myPaths.joinToString(File.pathSeparator)
}
