/*
 * Opens the layers tab of the selected image in its details. The tab is looked up with
 * ImageLayersTabMatcher and is only created and added when no match exists. Either way, it is then
 * selected.
 */
package com.intellij.docker.action.images

import com.intellij.docker.action.DockerRuntimeAsyncAction
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.docker.view.details.image.layers.DockerImageLayersTab
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Docker.RemoteServers.ShowImageLayers: shows the layers tab of the selected image, made the first time. */
class ShowImageLayersAction : DockerRuntimeAsyncAction() {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabledAndVisible = ServiceViewActionUtils.getTarget(e, DockerImageRuntime::class.java) != null
  }

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    val runtime = ServiceViewActionUtils.getTarget(e, DockerImageRuntime::class.java) ?: return
    // The tab manager and its Swing content are touched only on the EDT.
    withContext(Dispatchers.EDT) {
      val tabManager = runtime.tabManager
      // Reusing a matching tab keeps repeated uses from stacking duplicate layer tabs.
      val tab = tabManager.findTab(ImageLayersTabMatcher) ?: DockerImageLayersTab(tabManager, runtime).also { tabManager.addTab(it) }
      // Selection happens whether the tab was found or just created.
      tabManager.selectContent(tab.content)
    }
  }
}
