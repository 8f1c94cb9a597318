/*
 * Sends completion diagnostics to an IntelliJ `Logger` and also to subscribed
 * `DiagnosticsListener`s. The service owns one `EventDispatcher` that all loggers it builds share.
 * `logger` writes each text message to the platform log and then sends it, with a timestamp, to
 * the listeners. `sessionLogger` and `nativeServerLogger` wrap such a logger to add events tagged
 * with a completion or server id.
 */
package com.intellij.ml.inline.completion.impl.diagnostic

import com.intellij.ml.inline.completion.impl.id.CompletionId
import com.intellij.ml.inline.completion.impl.id.NativeServerId
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.EventDispatcher

@Service
class MLCompletionDiagnosticsService {
  /**
   * Shared by every logger this service creates, so a listener added through `subscribe` receives
   * messages from all of them.
   */
  private val dispatcher: EventDispatcher<DiagnosticsListener> = EventDispatcher.create(DiagnosticsListener::class.java)

  init {
    // Registered with no parent disposable, so it stays for the service's whole life.
    dispatcher.addListener(TextDiagnostics())
  }

  /**
   * The listener is removed when `parentDisposable` is disposed.
   */
  fun subscribe(listener: DiagnosticsListener, parentDisposable: Disposable) {
    dispatcher.addListener(listener, parentDisposable)
  }

  /**
   * Builds a new anonymous logger on each call, bound to `log` and to this service's dispatcher.
   */
  fun logger(log: Logger = LOG): MLCompletionLogger = object : MLCompletionLogger {
    // Read once, when the logger is built; a listener subscribed later does not change what
    // `isDebugEnabled()` returns.
    private val isDebugEnabled: Boolean = log.isDebugEnabled || dispatcher.hasListeners()
    // Errors go only to the platform log and are never multicast to listeners.
    override fun error(throwable: Throwable) {
      log.error(throwable)
    }

    override fun debug(text: String) {
      onTextMessage(text) { it.debug(text) }
    }

    override fun info(text: String) {
      onTextMessage(text) { it.info(text) }
    }

    override fun debug(text: String, throwable: Throwable) {
      onTextMessage(text) { it.debug(text, throwable) }
    }

    override fun warn(text: String) {
      onTextMessage(text) { it.warn(text) }
    }

    override fun warn(text: String, throwable: Throwable) {
      onTextMessage(text) { it.warn(text, throwable) }
    }

    private fun onTextMessage(text: String, block: (Logger) -> Unit) {
      // The platform logger always runs first, so the log level alone decides what reaches it,
      // whether or not anyone listens.
      block(log)
      if (!dispatcher.hasListeners()) {
        return
      }
      // The timestamp is taken after logging, at the moment of dispatch.
      val message = TextMessage(text, System.currentTimeMillis())
      dispatcher.multicaster.messageReceived(message)
    }

    override fun isDebugEnabled(): Boolean = isDebugEnabled
  }

  /**
   * Passes every plain logging call to `logger` by delegation and adds only session events tagged
   * with `completionId`.
   */
  fun sessionLogger(logger: MLCompletionLogger, completionId: CompletionId): MLCompletionSessionLogger =
    object : MLCompletionLogger by logger, MLCompletionSessionLogger {
      override fun sendSessionMessage(sessionMessage: SessionMessagePayload) {
        if (!dispatcher.hasListeners()) {
          return
        }
        dispatcher.multicaster.messageReceived(SessionMessage(completionId, sessionMessage))
      }
    }

  /**
   * Delegates plain logging to `logger` and turns each process or channel event into a message
   * tagged with `serverId`.
   */
  fun nativeServerLogger(logger: MLCompletionLogger, serverId: NativeServerId): MLCompletionNativeServerLogger = object : MLCompletionNativeServerLogger, MLCompletionLogger by logger {
    override fun grpcChannelState(state: String) {
      sendNativeServerMessage(GrpcChannelState(serverId, state))
    }

    override fun processStarted() {
      sendNativeServerMessage(ProcessStarted(serverId))
    }

    override fun processTerminated(exitCode: Int) {
      sendNativeServerMessage(ProcessTerminated(serverId, exitCode))
    }

    override fun connectionAddress(hostname: String, port: Int) {
      sendNativeServerMessage(ConnectionAddress(serverId, hostname, port))
    }

    private fun sendNativeServerMessage(nativeServerMessage: NativeServerMessage) {
      if (!dispatcher.hasListeners()) {
        return
      }
      dispatcher.multicaster.messageReceived(nativeServerMessage)
    }
  }

  companion object {
    fun getInstance(): MLCompletionDiagnosticsService = service()

    /** The same service, read as a property (callers ask it in both forms). */
    val instance: MLCompletionDiagnosticsService @JvmName("instance") get() = getInstance()
  }
}
