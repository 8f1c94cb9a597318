// Stand-in for the platform's script runner helpers: stopping a process, waited for up to a time, then killed.
package com.intellij.execution.process

object ScriptRunnerUtil {
  @JvmStatic
  fun terminateProcessHandler(handler: ProcessHandler, millisTimeout: Long, commandLine: String?) {
    if (handler.isProcessTerminated) return
    handler.destroyProcess()
    val end = System.currentTimeMillis() + millisTimeout
    while (!handler.isProcessTerminated && System.currentTimeMillis() < end) Thread.sleep(10)
  }
}
