/*
 * Shows diagnostic messages in a console panel placed in a tool window panel. The console is
 * registered as a child disposable, and the listener subscription is tied to this window, so both
 * stop when the window is disposed. Messages go from the diagnostics service through the listener
 * into the console, which is activated only after its content and subscription are set.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui.logs

import com.intellij.ml.inline.completion.impl.diagnostic.DiagnosticMessage
import com.intellij.ml.inline.completion.impl.diagnostic.DiagnosticsListener
import com.intellij.ml.inline.completion.impl.diagnostic.DiagnosticsLog
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.ml.inline.completion.impl.diagnostic.toTextMessage
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.SimpleToolWindowPanel
import com.intellij.openapi.util.Disposer

class MLCompletionFullLogsWindow(project: Project) : SimpleToolWindowPanel(false, true), Disposable {
  private val consoleLog = DiagnosticsLog.Console(project)

  init {
    Disposer.register(this, consoleLog)
    setContent(consoleLog.component)
    MLCompletionDiagnosticsService.getInstance().subscribe(object : DiagnosticsListener {
      override fun messageReceived(message: DiagnosticMessage) {
        // A message whose text conversion returns null is skipped, so only messages with a text
        // form reach the console.
        message.toTextMessage()?.let(consoleLog::addMessage)
      }
    }, this)
    consoleLog.activate()
  }

  override fun dispose() {}
}
