// Stand-in for the platform's application lifecycle listener and command-line result.
package com.intellij.ide

interface AppLifecycleListener

data class CliResult(val exitCode: Int, val message: String?) {
  companion object {
    @JvmField val OK: CliResult = CliResult(0, null)
  }
}
