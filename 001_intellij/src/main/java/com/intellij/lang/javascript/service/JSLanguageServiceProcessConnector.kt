/*
 * Sends a process's output to the tool window console while that process is the connected one.
 * Connecting records the handler and adds a listener to it, and disconnecting clears the record.
 */
package com.intellij.lang.javascript.service

import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

/**
 * Shows a language service process's output in the service's tool window console while they are connected.
 */
class JSLanguageServiceProcessConnector(
  private val project: Project,
  private val consoleId: String,
  private val toolWindowManager: JSLanguageServiceToolWindowManager,
) : JSLanguageServiceQueue.ProcessConnector {
  @Volatile private var connected: ProcessHandler? = null

  override fun connectToProcessHandler(handler: ProcessHandler) {
    connected = handler
    handler.addProcessListener(object : ProcessAdapter() {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        // The listener stays on its handler after a disconnect or a later connect. This identity
        // check keeps an old handler's output out of the console.
        if (connected === handler) toolWindowManager.print(event.text)
      }
    })
  }

  override fun disconnectFromProcessHandler(wasDestroyed: Boolean) {
    connected = null
  }
}
