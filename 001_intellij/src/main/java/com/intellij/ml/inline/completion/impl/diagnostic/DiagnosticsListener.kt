/*
 * Listener contract whose single callback is handed each DiagnosticMessage it receives.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import java.util.EventListener

interface DiagnosticsListener : EventListener {
  fun messageReceived(message: DiagnosticMessage)
}
