// Stand-in for the platform's application lifecycle listener and command-line result.
package com.intellij.ide

interface AppLifecycleListener {
  /** The application has started: called once, by the launcher's start. */
  fun appStarted() {}

  companion object {
    @JvmField val TOPIC: com.intellij.util.messages.Topic<AppLifecycleListener> =
      com.intellij.util.messages.Topic(AppLifecycleListener::class.java)
  }
}

data class CliResult(val exitCode: Int, val message: String?) {
  companion object {
    @JvmField val OK: CliResult = CliResult(0, null)
  }
}
