/*
 * Two Services-view actions that delete the selected network or volume. Each resolves its target
 * with ServiceViewActionUtils.getTarget in update and again in actionPerformed. It then waits for
 * the runtime's deletion through awaitOnIO. A failure reaches the user through
 * DockerRuntimeAsyncAction's notification.
 */
package com.intellij.docker.action

import com.intellij.docker.runtimes.DockerNetworkRuntime
import com.intellij.docker.runtimes.DockerVolumeRuntime
import com.intellij.docker.utils.awaitOnIO
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

/** Docker.RemoteServers.DeleteNetwork: removes the selected network; the predefined ones stay. */
class DeleteNetworkAction : DockerRuntimeAsyncAction() {
  override fun update(e: AnActionEvent) {
    val network = ServiceViewActionUtils.getTarget(e, DockerNetworkRuntime::class.java)
    e.presentation.isVisible = network != null
    // A predefined network keeps the action visible but disabled, so it shows greyed out instead
    // of vanishing.
    e.presentation.isEnabled = network != null && !network.isPredefined
  }

  /**
   * Update runs on a background thread, so the target lookup is kept off the EDT.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    // The target is looked up again when the action runs. When nothing matches, the null-safe
    // calls skip the deletion.
    ServiceViewActionUtils.getTarget(e, DockerNetworkRuntime::class.java)?.deleteNetwork()?.awaitOnIO()
  }
}

/** Docker.RemoteServers.DeleteVolume: removes the selected volume. */
class DeleteVolumeAction : DockerRuntimeAsyncAction() {
  override fun update(e: AnActionEvent) {
    e.presentation.isEnabledAndVisible = ServiceViewActionUtils.getTarget(e, DockerVolumeRuntime::class.java) != null
  }

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    // The coroutine waits here until the volume is removed, so a failure is caught by the base
    // class.
    ServiceViewActionUtils.getTarget(e, DockerVolumeRuntime::class.java)?.deleteVolume()?.awaitOnIO()
  }
}
