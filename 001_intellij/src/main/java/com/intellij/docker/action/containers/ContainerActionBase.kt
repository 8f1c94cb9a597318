/*
 * Base for actions on one selected container. It resolves the container with getContainer, shows
 * the action whenever one is selected and enables it only when isEnabled agrees. Subclasses supply
 * isEnabled and doPerformAction.
 */
package com.intellij.docker.action.containers

import com.intellij.docker.action.DockerRuntimeAsyncAction
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

/**
 * An action on the container selected in the Services view; it is enabled when [isEnabled] says so for it.
 */
abstract class ContainerActionBase : DockerRuntimeAsyncAction() {
  /**
   * The default allows every container.
   */
  open fun isEnabled(e: AnActionEvent, runtime: DockerApplicationRuntime): Boolean = true

  abstract suspend fun doPerformAction(e: AnActionEvent, runtime: DockerApplicationRuntime)

  override fun update(e: AnActionEvent) {
    val runtime = getContainer(e)
    e.presentation.isVisible = runtime != null
    // A container whose state rules the action out keeps it visible but disabled.
    e.presentation.isEnabled = runtime != null && isEnabled(e, runtime)
  }

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    val runtime = getContainer(e) ?: return
    // The condition is checked again when the action runs, since the container's state may differ
    // from the last update. When it no longer holds, nothing runs.
    if (isEnabled(e, runtime)) doPerformAction(e, runtime)
  }

  companion object {
    /**
     * Returns null when the selection is not a container.
     */
    fun getContainer(e: AnActionEvent): DockerApplicationRuntime? = ServiceViewActionUtils.getTarget(e, DockerApplicationRuntime::class.java)
  }
}
