/*
 * Builds a container's detail tabs. The dashboard renders the runtime's header and a segment over
 * portsModel. Each refresh rebuilds the bindings from the container's inspected host config. Its
 * add, edit and remove links hand portsModel to action performers. The log tab creates one console
 * on its first refresh and feeds it from the runtime's log pipe. The attach tab owns a console
 * from construction and prints what the pipe given to attachPipe delivers; disposing the tab
 * closes that pipe.
 */
package com.intellij.docker.view.details.container

import com.intellij.docker.agent.settings.DockerPortBinding
import com.intellij.docker.agent.settings.DockerPortBindingImpl
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.utils.refreshIfNeeded
import com.intellij.docker.view.details.DockerAbstractDashboardTab
import com.intellij.docker.view.details.DockerConsoleHolder
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerLoggingHandlerTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.docker.view.details.appendStandardAddAction
import com.intellij.icons.AllIcons
import com.intellij.openapi.util.Disposer
import com.intellij.ui.SimpleTextAttributes
import java.util.function.Supplier
import javax.swing.DefaultListModel
import javax.swing.JComponent

/**
 * A container's dashboard: its header and its port bindings, which a link adds to, a click on one edits and its button removes
 * (each recreates the container with the bindings changed).
 */
class DockerContainerDashboardTab(tabManager: DockerTabManager, runtime: DockerApplicationRuntime)
  : DockerAbstractDashboardTab<DockerApplicationRuntime>(tabManager, runtime) {
  val portsModel: DefaultListModel<DockerPortBinding> = DefaultListModel()

  /**
   * Called again on every refreshTab, so the renderer and links are rebuilt each time while
   * portsModel stays the one model shared across rebuilds.
   */
  override fun createScaffold(): Scaffold = Scaffold {
    runtime.getHeaderComponent(this)
    segment(portsModel) {
      textFragment {
        append("Port bindings", SimpleTextAttributes.GRAYED_ATTRIBUTES)
        appendStandardAddAction { AddPortBindingActionPerformer(runtime, portsModel).performAndRun { } }
      }
      setCellRenderer { binding ->
        append(binding.toString(), SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES) {
          EditPortBindingActionPerformer(runtime, portsModel, binding).performAndRun { }
        }
        action(AllIcons.Actions.Cancel, DockerBundle.message("DockerContainerDashboardTab.confirm.deletion.title")) {
          // Unlike add and edit, removal is given runtime.updateContainer explicitly, together
          // with a PortsConfigModifier.
          RemoveElementActionPerformer({ runtime.updateContainer(it) }, portsModel, binding, PortsConfigModifier()).performAndRun { }
        }
      }
    }
  }

  override fun onRefreshTab(selected: Boolean) {
    // Each host binding of each port gives one entry. Example: 80/tcp bound to 8080 and 8081
    // yields two entries. A null host list yields none, an empty host IP becomes null, and a
    // non-numeric port spec such as "8080-8081" becomes null.
    val bindings = runtime.agentContainer.info?.config?.hostConfig?.portBindings?.bindings.orEmpty().flatMap { (port, hostBindings) ->
      hostBindings.orEmpty().map { host ->
        DockerPortBindingImpl().apply {
          containerPort = port.port
          protocol = port.protocol.toString()
          hostIp = host.hostIp?.takeIf { it.isNotEmpty() }
          hostPort = host.hostPortSpec?.toIntOrNull()
        }
      }
    }
    // Comparing as sets leaves the model untouched, with no list events, when the bindings did not
    // change.
    refreshIfNeeded(portsModel, bindings.toSet())
  }
}

/** A container's log: what it wrote so far and writes while it runs, read when the tab is first refreshed. */
class DockerContainerLogTab(tabManager: DockerTabManager, runtime: DockerApplicationRuntime)
  : DockerLoggingHandlerTab<DockerApplicationRuntime>(tabManager, runtime, TITLE, false) {
  override fun onRefreshTab(selected: Boolean) {
    // Later refreshes find the handler and return, so the log is opened once per tab.
    if (loggingHandler != null) return
    val holder = DockerConsoleHolder.Default(TITLE.get(), project)
    attachLoggingHandler(holder)
    // The pipe arrives with the future, so its close is registered with the tab only once the
    // future completes.
    runtime.showLog(false, -1).thenAccept { pipe ->
      Disposer.register(this) { pipe.close() }
      pipe.subscribe(holder::print)
    }
  }

  companion object {
    val TITLE: Supplier<String> = Supplier { "Log" }
  }
}

/**
 * The console of an attach to a container's main process, placed after the container's log, build log and dashboard tabs
 * ([order] of them); a new attach is possible once the pipe was closed.
 */
class DockerAttachToContainerTab(tabManager: DockerTabManager, runtime: DockerApplicationRuntime, override val order: Int)
  : DockerDetailsTab<DockerApplicationRuntime>(tabManager, runtime) {
  override val title: Supplier<String> = Supplier { "Attached Console" }
  override val isClosable: Boolean get() = true

  private val holder = DockerConsoleHolder.Default(title.get(), tabManager.project).also { com.intellij.openapi.util.Disposer.register(this, it) }
  private var pipe: DockerTerminalPipe.WithTty? = null

  val console get() = holder.console

  /**
   * Also true before the first attachPipe, while pipe is still null.
   */
  val isPipeClosed: Boolean get() = pipe?.isClosed ?: true

  override fun createComponent(): JComponent = holder.component

  fun attachPipe(pipe: DockerTerminalPipe) {
    // Throws IllegalStateException for a pipe without a TTY, before any state changes.
    check(pipe is DockerTerminalPipe.WithTty) { "An attach gives a terminal pipe" }
    this.pipe = pipe
    // Each attach registers its own close, so every pipe given here is closed when the tab is
    // disposed.
    Disposer.register(this) { pipe.close() }
    pipe.subscribe(holder::print)
  }
}
