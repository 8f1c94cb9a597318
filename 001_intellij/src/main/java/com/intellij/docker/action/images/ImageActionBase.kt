/*
 * Base for actions on one selected image. It shows and enables the action whenever the selection
 * resolves to an image, then hands that image to doPerformAction.
 */
package com.intellij.docker.action.images

import com.intellij.docker.action.DockerRuntimeAsyncAction
import com.intellij.docker.runtimes.DockerImageRuntime
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

/**
 * An action on the image selected in the Services view.
 */
abstract class ImageActionBase : DockerRuntimeAsyncAction() {
  abstract suspend fun doPerformAction(e: AnActionEvent, runtime: DockerImageRuntime)

  override fun update(e: AnActionEvent) {
    // Visibility and enablement both depend only on whether an image is selected.
    e.presentation.isEnabledAndVisible = ServiceViewActionUtils.getTarget(e, DockerImageRuntime::class.java) != null
  }

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    // The image is resolved again when the action runs. When none is selected, doPerformAction is
    // not called.
    ServiceViewActionUtils.getTarget(e, DockerImageRuntime::class.java)?.let { doPerformAction(e, it) }
  }
}
