/*
 * Keeps a view of native servers up to date from diagnostics messages. Only native server messages
 * are passed on, and they are handled on the event dispatch thread. There the server's entry is
 * found or created and updated. A new server gets a block of four rows (title, process state,
 * channel state, address) appended to the vertical box.
 */
package com.intellij.ml.inline.completion.impl.diagnostic.ui.server

import com.intellij.ml.inline.completion.impl.diagnostic.DiagnosticMessage
import com.intellij.ml.inline.completion.impl.diagnostic.DiagnosticsListener
import com.intellij.ml.inline.completion.impl.diagnostic.MLCompletionDiagnosticsService
import com.intellij.ml.inline.completion.impl.diagnostic.NativeServerMessage
import com.intellij.ml.inline.completion.impl.id.NativeServerId
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.runInEdt
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.dsl.builder.panel
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * The "Native Servers" tab: one block per server, with the process state, channel state and
 * address its latest messages report.
 */
class NativeServerWindow : Disposable {
  /**
   * Server entries keyed by id, in the order their first message came.
   */
  private val servers = mutableMapOf<NativeServerId, NativeServerDiagnostic>()
  private val serversPanel = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }

  val component: JComponent = JBScrollPane(serversPanel)

  init {
    MLCompletionDiagnosticsService.getInstance().subscribe(object : DiagnosticsListener {
      override fun messageReceived(message: DiagnosticMessage) {
        // runInEdt moves the work to the event dispatch thread, so the map and the Swing panels
        // are changed only on that one thread.
        if (message is NativeServerMessage) runInEdt { onMessage(message) }
      }
    }, this)
  }

  private fun onMessage(message: NativeServerMessage) {
    // The panel is built only on a server's first message; later messages with the same id reuse
    // it, so each server appears once.
    val server = servers.getOrPut(message.serverId) {
      NativeServerDiagnostic(message.serverId).also { server ->
        serversPanel.add(panel {
          row { label(server.title) }
          row { cell(server.processState) }
          row { cell(server.grpcChannelState) }
          row { cell(server.address) }
        })
      }
    }
    server.onMessage(message)
    // revalidate lays out a newly added block and repaint redraws changed text.
    serversPanel.revalidate()
    serversPanel.repaint()
  }

  override fun dispose() {}
}
