// Stand-in for the platform's WSL paths: a Windows UNC path into a WSL distribution.
package com.intellij.execution.wsl

class WslPath private constructor(val distributionId: String, val linuxPath: String) {
  companion object {
    private val UNC_PREFIXES = listOf("\\\\wsl$\\", "\\\\wsl.localhost\\")

    /** A \\wsl$\ or \\wsl.localhost\ path, with either kind of slash. */
    @JvmStatic
    fun isWslUncPath(path: String): Boolean = parseWindowsUncPath(path) != null

    /** The distribution and the Linux path of a \\wsl$\<distribution>\<path> path; null for any other path. */
    @JvmStatic
    fun parseWindowsUncPath(path: String): WslPath? {
      val normalized = path.replace('/', '\\')
      val prefix = UNC_PREFIXES.firstOrNull { normalized.lowercase().startsWith(it) } ?: return null
      val rest = normalized.substring(prefix.length)
      val distribution = rest.substringBefore('\\').takeIf { it.isNotEmpty() } ?: return null
      return WslPath(distribution, "/" + rest.substringAfter('\\', "").replace('\\', '/'))
    }
  }
}
