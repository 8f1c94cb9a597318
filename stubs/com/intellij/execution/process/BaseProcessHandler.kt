// Stand-in for the platform's process handler: a started process with its command line.
package com.intellij.execution.process

import java.io.OutputStream

open class BaseProcessHandler<T : Process>(val process: T, val commandLine: String) {
  val isProcessTerminated: Boolean get() = !process.isAlive

  val processInput: OutputStream get() = process.outputStream

  fun destroyProcess() {
    process.destroy()
  }

  /**
   * Waits for the process to end; false when the waiting thread is interrupted first.
   */
  fun waitFor(): Boolean = try {
    process.waitFor()
    true
  }
  catch (_: InterruptedException) {
    false
  }
}
