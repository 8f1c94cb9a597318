// Stand-in for the platform's process helpers: the macOS open command.
package com.intellij.execution.util

object ExecUtil {
  @JvmStatic
  fun getOpenCommandPath(): String = "/usr/bin/open"
}
