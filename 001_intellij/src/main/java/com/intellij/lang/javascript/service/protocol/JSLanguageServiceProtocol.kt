package com.intellij.lang.javascript.service.protocol

import com.intellij.openapi.Disposable
import java.util.concurrent.CompletableFuture

/**
 * How commands go to a language service process and its answers come back.
 */
interface JSLanguageServiceProtocol : JSLanguageServiceConnector, Disposable {
  /** Sends the command; the future completes with the process's response to it. */
  fun sendCommand(command: JSLanguageServiceCommand): CompletableFuture<JSLanguageServiceAnswer>

  /** Sends the command and expects no response. */
  fun sendNotification(command: JSLanguageServiceCommand)
}
