/*
 * Shows one merged log console for all containers of a compose application. A message bus
 * listener, tied to this tab's lifetime, sets a flag when a container event from the same runtimes
 * manager concerns one of the application's service containers. On refresh, a set flag and at
 * least one container make the tab build a new console, stream each container's log prefixed with
 * its name, and attach it as the logging handler.
 */
package com.intellij.docker.view.details.compose

import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.docker.runtimes.DockerServerRuntime
import com.intellij.docker.ui.utils.select
import com.intellij.docker.view.details.DockerAbstractDashboardTab
import com.intellij.docker.view.details.DockerConsoleHolder
import com.intellij.docker.view.details.DockerLoggingHandlerTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.execution.filters.Filter
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.util.Disposer
import com.intellij.util.messages.MessageBusConnection

class DockerComposeProjectDashboardTab(
  tabManager: DockerTabManager,
  runtime: ComposeApplicationRuntime
) : DockerLoggingHandlerTab<ComposeApplicationRuntime>(tabManager, runtime, DockerAbstractDashboardTab.TITLE, false) {

  private val myBusConnection: MessageBusConnection = runtime.project.messageBus.connect(this)

  /**
   * Starts true so the first refresh builds the console; the bus listener sets it and onRefreshTab
   * clears it.
   */
  @Volatile
  private var myShouldUpdate = true

  init {
    myBusConnection.subscribe(DockerServerRuntime.EVENTS_TOPIC, DockerServerRuntime.DockerServerListener { docker, event ->
      if (docker.runtimesManager == runtime.context.runtimesManager) {
        when (event) {
          is DockerEvent.Container -> {
            if (runtime.serviceRuntimes.asSequence().flatMap { it.containers }.map { it.elementId }.contains(event.elementId)) {
              myShouldUpdate = true
            }
          }
        }
      }
    })
  }

  override fun onRefreshTab(selected: Boolean) {
    val containers = runtime.serviceRuntimes.flatMap { it.containers }
    if (myShouldUpdate && containers.isNotEmpty()) {
      myShouldUpdate = false
      // Splits about 20000 lines across containers, clamped to 500..5000: 3 containers give 6666,
      // capped to 5000; 100 give 200, raised to 500.
      val tail = (20000 / containers.size).coerceAtLeast(500).coerceAtMost(5000)
      val pipes = containers.map { it to it.showLog(false, tail) }
      val consoleHolder = DockerConsoleHolder.Default(title.get(), project)
      consoleHolder.addFilter(object : Filter, DumbAware {
        override fun applyFilter(line: String, entireLength: Int): Filter.Result {
          val startOffset = entireLength - line.length
          // The link covers the container-name prefix before the first colon; with no colon,
          // indexOf gives -1, coerced to 0, so the range is empty.
          val endOffset = startOffset + (line.indexOf(":").coerceAtLeast(0))
          return Filter.Result(startOffset, endOffset) {
            runtime.context.runtimesManager.containers.values.firstOrNull { it.presentableName == line.substring(0, line.indexOf(":")) }?.select()
          }
        }
      })
      for ((container, promise) in pipes) {
        promise.thenAccept { pipe ->
          Disposer.register(consoleHolder) { pipe.close() }
          pipe.subscribe { consoleHolder.print(container.presentableName + ": " + it) }
        }
      }
      attachLoggingHandler(consoleHolder)
    }
  }
}
