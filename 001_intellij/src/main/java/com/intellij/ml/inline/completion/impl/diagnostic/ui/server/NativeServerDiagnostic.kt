/*
 * Shows a native server's diagnostic status in three colored text components: process state, gRPC
 * channel state and address. onMessage sends each incoming server message to the one component it
 * concerns, clearing that component and appending the new text. Each component therefore shows
 * only the latest message of its kind. Process state starts as a not-started message, then turns
 * green on start or red, with the exit code, on termination.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui.server

import com.intellij.ml.inline.completion.MessageBundle
import com.intellij.ml.inline.completion.impl.diagnostic.ConnectionAddress
import com.intellij.ml.inline.completion.impl.diagnostic.GrpcChannelState
import com.intellij.ml.inline.completion.impl.diagnostic.NativeServerMessage
import com.intellij.ml.inline.completion.impl.diagnostic.ProcessStarted
import com.intellij.ml.inline.completion.impl.diagnostic.ProcessTerminated
import com.intellij.ml.inline.completion.impl.id.NativeServerId
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.JBColor
import com.intellij.ui.SimpleColoredComponent
import com.intellij.ui.SimpleTextAttributes

class NativeServerDiagnostic(val nativeServerId: NativeServerId) {
  val title: String = "Native Server ${nativeServerId.value}"
  /**
   * This is the starting text before any message arrives. Here the label goes in as a message
   * argument; once a process event replaces the text, the label is appended as a separate
   * fragment.
   */
  val processState: SimpleColoredComponent = SimpleColoredComponent().append(
    MessageBundle.message("ml.completion.diagnostics.native.server.is.not.started", processStateLabel)
  )
  val grpcChannelState = SimpleColoredComponent()
  val address = SimpleColoredComponent()

  /**
   * Clearing before appending matters: without clear(), each message would extend the previous
   * text instead of replacing it.
   */
  fun onMessage(message: NativeServerMessage) {
    when (message) {
      is GrpcChannelState -> grpcChannelState.apply {
        clear()
        append(MessageBundle.message("ml.completion.diagnostics.native.server.grpc.channel.state", message.state))
      }
      is ProcessStarted -> processState.apply {
        clear()
        append(processStateLabel)
        append(MessageBundle.message("ml.completion.diagnostics.native.server.started"), goodAttributes)
      }
      is ProcessTerminated -> processState.apply {
        clear()
        append(processStateLabel)
        append(MessageBundle.message("ml.completion.diagnostics.native.server.terminated.with", message.exitCode), badAttributes)
      }
      is ConnectionAddress -> address.apply {
        clear()
        append(MessageBundle.message("ml.completion.diagnostics.native.server.address", message.hostname, "${message.port}"))
      }
    }
  }

  private companion object {
    @Suppress("HardCodedStringLiteral")
    @NlsSafe
    @Deprecated(level = DeprecationLevel.WARNING, message = "Not used for users")
    const val processStateLabel = "Process state: "

    /**
     * Both attribute sets are shared by all instances. Green marks a started process and red a
     * terminated one.
     */
    val goodAttributes: SimpleTextAttributes = SimpleTextAttributes.fromTextAttributes(TextAttributes().apply { foregroundColor = JBColor.GREEN })
    val badAttributes: SimpleTextAttributes = SimpleTextAttributes.fromTextAttributes(TextAttributes().apply { foregroundColor = JBColor.RED })
  }
}
