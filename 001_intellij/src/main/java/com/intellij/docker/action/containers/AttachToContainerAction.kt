/*
 * An IDE action that attaches a terminal session to a running Docker container. isEnabled allows
 * it only while the runtime is running and either no attach tab exists or that tab's pipe is
 * closed. doPerformAction first finds or creates the single attach tab, then awaits the pipe from
 * runtime.attach(), hands it to the tab and selects that tab's content.
 */
package com.intellij.docker.action.containers

import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.isRunning
import com.intellij.docker.utils.awaitOnIO
import com.intellij.docker.view.details.DockerBuildLogTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.docker.view.details.container.DockerAttachToContainerTab
import com.intellij.docker.view.details.container.DockerContainerDashboardTab
import com.intellij.docker.view.details.container.DockerContainerLogTab
import com.intellij.openapi.actionSystem.AnActionEvent

class AttachToContainerAction : ContainerActionBase() {
  override fun isEnabled(e: AnActionEvent, runtime: DockerApplicationRuntime): Boolean {
    // A stopped container cannot be attached, so the action is disabled.
    if (!runtime.isRunning) return false

    val tabManager = runtime.tabManager
    val attachTab: DockerAttachToContainerTab = tabManager.findTab { it is DockerAttachToContainerTab } as DockerAttachToContainerTab?
                                                ?: return true

    // An attach tab whose pipe is still open already holds a session, so the action stays disabled
    // until that pipe closes.
    return attachTab.isPipeClosed
  }

  override suspend fun doPerformAction(e: AnActionEvent, runtime: DockerApplicationRuntime) {
    val tabManager = runtime.tabManager

    val tab = createOrGetTab(tabManager, runtime)
    val content = tab.content

    // The tab is already added before this wait, so it stays in the manager even if the attach
    // fails.
    val pipe: DockerTerminalPipe = runtime.attach().awaitOnIO()
    tab.attachPipe(pipe)
    tabManager.selectContent(content)
  }

  companion object {
    private fun createOrGetTab(manager: DockerTabManager, runtime: DockerApplicationRuntime): DockerAttachToContainerTab {
      var tab = manager.findTab { it is DockerAttachToContainerTab } as DockerAttachToContainerTab?
      // the new tab goes after the log, build log and dashboard tabs that are present
      var tabCount = 0

      val logTab = manager.findTab { it is DockerContainerLogTab }
      val buildLog = manager.findTab { it is DockerBuildLogTab }
      val dashboardTab = manager.findTab { it is DockerContainerDashboardTab }

      // Example: with log and dashboard tabs present and no build log, tabCount is 2, which is the
      // value passed to the new tab.
      if (logTab != null) tabCount++
      if (buildLog != null) tabCount++
      if (dashboardTab != null) tabCount++
      if (tab == null) {
        tab = DockerAttachToContainerTab(manager, runtime, tabCount)
        manager.addTab(tab)
      }
      return tab
    }
  }
}
