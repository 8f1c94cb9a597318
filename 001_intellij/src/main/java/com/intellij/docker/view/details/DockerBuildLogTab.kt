/*
 * Shows a deployment's output in a read-only text area under a header rebuilt from the runtime.
 * attachPipe starts a coroutine that reads each chunk of the pipe's terminal output and strips
 * escape sequences and carriage returns. It appends each chunk to a locked buffer behind the text
 * property, then posts the same text to the area on the event thread. recomputeHeader builds the
 * header segment on the calling thread and swaps it in on the event thread.
 */
package com.intellij.docker.view.details

import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.docker.ui.scaffold.Scaffold
import java.awt.BorderLayout
import java.util.function.Supplier
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The log of a deployment: the runtime's header above the text its pipe carries.
 */
class DockerBuildLogTab(tabManager: DockerTabManager, runtime: DockerRuntime, override val title: Supplier<String>)
  : DockerDetailsTab<DockerRuntime>(tabManager, runtime) {
  private val log = StringBuilder()
  private val textArea = JTextArea().apply { isEditable = false }
  private val header = JPanel(BorderLayout())

  /** What the pipe carried so far, the terminal's escape sequences left out. */
  val text: String get() = synchronized(log) { log.toString() }

  override fun createComponent(): JComponent {
    recomputeHeader()
    return JPanel(BorderLayout()).apply {
      add(header, BorderLayout.NORTH)
      add(JScrollPane(textArea), BorderLayout.CENTER)
    }
  }

  /** Follows [pipe] until it is closed. */
  fun attachPipe(pipe: DockerTerminalPipe.WithTty, scope: CoroutineScope = runtime.tabScope()) {
    scope.launch {
      for (chunk in pipe.terminalOutput) {
        val plain = chunk.replace(ESCAPE_SEQUENCE, "").replace("\r\n", "\n")
        // Locked because text may be read from another thread while this coroutine appends.
        synchronized(log) { log.append(plain) }
        SwingUtilities.invokeLater { textArea.append(plain) }
      }
    }
  }

  override fun recomputeHeader() {
    val segment = runtime.getHeaderComponent(Scaffold())
    SwingUtilities.invokeLater {
      header.removeAll()
      header.add(segment.createComponent(), BorderLayout.CENTER)
      header.revalidate()
    }
  }

  private companion object {
    val ESCAPE_SEQUENCE = Regex("\u001B\\[[0-9;?]*[A-Za-z]")

    /**
     * A runtime built on DockerRuntimeBase uses its manager's scope, so reading stops when that
     * scope is cancelled. Other runtimes use the application-wide Docker scope.
     */
    fun DockerRuntime.tabScope(): CoroutineScope = (this as? com.intellij.docker.runtimes.DockerRuntimeBase)?.context?.runtimesManager?.scope
                                                  ?: com.intellij.docker.DockerMainCoroutineScopeHolder.getInstance().scope
  }
}
