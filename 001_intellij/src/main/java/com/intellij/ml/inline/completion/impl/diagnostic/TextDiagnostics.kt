/*
 * Turns each diagnostic message into text, logs it at debug level, and stores it only in headless
 * runs.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.openapi.application.ApplicationManager

class TextDiagnostics : DiagnosticsListener {
  /**
   * Chosen once at construction: a test log in unit-test mode, otherwise an in-memory one.
   */
  private val console: DiagnosticsLog =
    if (ApplicationManager.getApplication().isUnitTestMode) DiagnosticsLog.Test() else DiagnosticsLog.InMemory()

  override fun messageReceived(message: DiagnosticMessage) {
    // Messages without a text form are dropped before logging.
    val textMessage = message.toTextMessage() ?: return

    LOG.debug(textMessage.text)

    // Debug logging runs in any environment, but the log is only filled when headless.
    if (ApplicationManager.getApplication().isHeadlessEnvironment) {
      console.addMessage(textMessage)
    }
  }
}
