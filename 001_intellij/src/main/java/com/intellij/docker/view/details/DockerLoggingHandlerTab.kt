package com.intellij.docker.view.details

import com.intellij.docker.runtimes.DockerRuntime
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.execution.filters.Filter
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import java.awt.BorderLayout
import java.util.function.Supplier
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.SwingUtilities

/**
 * A console that a tab shows a log in: the text printed to it, with the links its filters find in each line.
 */
interface DockerConsoleHolder : Disposable {
  val component: JComponent
  val console: ConsoleViewImpl

  fun print(text: String)

  fun addFilter(filter: Filter) = console.addMessageFilter(filter)

  class Default(title: String?, project: Project) : DockerConsoleHolder {
    override val console: ConsoleViewImpl = ConsoleViewImpl(project, true)
    private val area = JTextArea().apply { isEditable = false; name = title }
    override val component: JComponent = JScrollPane(area)

    override fun print(text: String) {
      // Text goes both to the console, where its filters run, and to the text area that the
      // component shows.
      console.print(text, ConsoleViewContentType.NORMAL_OUTPUT)
      SwingUtilities.invokeLater { area.append(text) }
    }

    override fun dispose() {}
  }
}

/**
 * A dashboard tab of a runtime with a log below its header: the console the last [attachLoggingHandler] gave.
 */
abstract class DockerLoggingHandlerTab<T : DockerRuntime>(tabManager: DockerTabManager, runtime: T,
                                                          override val title: Supplier<out String?>,
                                                          override val isClosable: Boolean)
  : DockerAbstractDashboardTab<T>(tabManager, runtime) {
  private val logPanel = JPanel(BorderLayout())

  /**
   * Volatile, so a handler set on one thread is seen by onRefreshTab on another.
   */
  @Volatile
  var loggingHandler: DockerConsoleHolder? = null
    private set

  override fun createScaffold(): Scaffold = Scaffold().also { runtime.getHeaderComponent(it) }

  /**
   * The dashboard panel with the header sits on top; the log fills the rest.
   */
  override fun createComponent(): JComponent = JPanel(BorderLayout()).apply {
    add(super.createComponent(), BorderLayout.NORTH)
    add(logPanel, BorderLayout.CENTER)
  }

  /** Shows [holder]'s console in place of the one before, which is disposed. */
  fun attachLoggingHandler(holder: DockerConsoleHolder) {
    // Registered under the tab first, so the holder is disposed with the tab even if no later
    // handler replaces it.
    Disposer.register(this, holder)
    val previous = loggingHandler
    loggingHandler = holder
    // The old holder is disposed only after the field points to the new one.
    previous?.let { Disposer.dispose(it) }
    // The panel swap runs on the event thread; as the runnables run in order, the last attached
    // holder ends up shown.
    SwingUtilities.invokeLater {
      logPanel.removeAll()
      logPanel.add(holder.component, BorderLayout.CENTER)
      logPanel.revalidate()
    }
  }
}
