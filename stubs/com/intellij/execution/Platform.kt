// Stand-in for the platform's operating system families of a run target, with their separators.
package com.intellij.execution

enum class Platform(val fileSeparator: Char, val pathSeparator: Char) {
  WINDOWS('\\', ';'),
  UNIX('/', ':'),
}
