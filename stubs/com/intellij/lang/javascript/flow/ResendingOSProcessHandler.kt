// Stand-in for the JavaScript plug-in's Flow process handler, which resends its earlier output to a listener added late.
package com.intellij.lang.javascript.flow

import com.intellij.execution.process.ProcessHandler
import java.io.OutputStream

open class ResendingOSProcessHandler(private val process: Process) : ProcessHandler() {
  /** Stops resending once the next listener has had the earlier output. */
  fun stopAfterNextListenerAdded() {}

  override fun destroyProcessImpl() = process.destroy()
  override fun detachProcessImpl() {}
  override fun detachIsDefault(): Boolean = false
  override fun getProcessInput(): OutputStream = process.outputStream
}
