// Stand-in for the platform's killable process handler: an operating-system process started from a command line, as a
// process handler whose listeners get its output once it is told to start notifying.
package com.intellij.execution.process

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.util.Key
import java.io.OutputStream

open class KillableProcessHandler(commandLine: GeneralCommandLine) : ProcessHandler() {
  private val handler = OSProcessHandler(commandLine)

  init {
    handler.addProcessListener(object : ProcessListener {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) = notifyTextAvailable(event.text, outputType)
      override fun processTerminated(event: ProcessEvent) = notifyProcessTerminated(event.exitCode)
    })
  }

  override fun startNotify() {
    super.startNotify()
    handler.startNotify()
  }

  override fun destroyProcessImpl() = handler.destroyProcess()
  override fun detachProcessImpl() {}
  override fun detachIsDefault(): Boolean = false
  override fun getProcessInput(): OutputStream = handler.processInput
}
