// Stand-in for the platform's WSL path helpers: a path into a WSL distribution as Windows names it.
package com.intellij.execution.wsl

object WslPath {
  /** A \\wsl$\ or \\wsl.localhost\ path, with either kind of slash. */
  @JvmStatic
  fun isWslUncPath(path: String): Boolean {
    val normalized = path.replace('/', '\\').lowercase()
    return normalized.startsWith("\\\\wsl$\\") || normalized.startsWith("\\\\wsl.localhost\\")
  }
}
