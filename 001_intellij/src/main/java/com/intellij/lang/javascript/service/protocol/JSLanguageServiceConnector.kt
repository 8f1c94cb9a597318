package com.intellij.lang.javascript.service.protocol

import com.intellij.execution.process.ProcessHandler

/**
 * How a language service process is started and known to be ready.
 */
interface JSLanguageServiceConnector {
  /** Starts the process; null when it cannot be started ([getInitializeError] says why). */
  fun connect(): ProcessHandler?

  /** Waits until the process says it is ready; false when it did not in time. */
  @Throws(InterruptedException::class)
  fun awaitReadyNotification(processHandler: ProcessHandler): Boolean

  /**
   * Why connecting or waiting for ready failed; null when no reason is known.
   */
  fun getInitializeError(): String?
}
