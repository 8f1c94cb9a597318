/*
 * Creates a Docker volume from the service view. The action is visible only when the selected
 * target is a volumes group. When run, it lists the existing volume names through execOnIO and
 * shows a command-line dialog seeded with them. It then sends a create command built from the
 * dialog's options.
 */
package com.intellij.docker.action.volumes

import com.github.dockerjava.api.DockerClient
import com.github.dockerjava.api.command.InspectVolumeResponse
import com.intellij.docker.action.DockerRuntimeAsyncAction
import com.intellij.docker.agent.util.execOnIO
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.ui.fragmentedDialog.FragmentedDialog
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.util.text.nullize

class CreateVolumeAction : DockerRuntimeAsyncAction() {
  companion object {
    @NlsSafe private const val COMMAND = "docker volume create"

    /**
     * The safe cast yields null for any target that is not a volumes group, so callers treat null
     * as not applicable.
     */
    private fun getVolumesGroup(event: AnActionEvent): DockerGroupRuntime.VolumesGroup? {
      return ServiceViewActionUtils.getTarget(event, DockerGroupRuntime.VolumesGroup::class.java) as? DockerGroupRuntime.VolumesGroup
    }
  }

  override fun update(e: AnActionEvent) {
    // This uses the same lookup as actionPerformed, so the action shows only where it can run.
    e.presentation.isVisible = getVolumesGroup(e) != null
  }

  /**
   * Update only inspects the event's target, so it is declared to run on a background thread.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    val group = getVolumesGroup(e) ?: return
    // A missing context, agent or client ends the action without any message.
    val client: DockerClient = group.context?.agent?.dockerClient ?: return
    val listResponse = execOnIO(client.listVolumesCmd())
    // Only the names are kept and given to the dialog builder; the other volume details are
    // dropped.
    val volumesList = listResponse.volumes.map { s: InspectVolumeResponse -> s.name }
    // A null dialog result stops the action before any volume is created.
    val result = FragmentedDialog.Commandline<CreateVolumeOptions>(e.project,
                                                                   DockerBundle.message("CreateVolumeAction.dialog.title"),
                                                                   COMMAND,
                                                                   CreateVolumeOptions(),
                                                                   dialogPopupTitle = DockerBundle.message("CreateVolumeAction.dialog.popup.title"),
                                                                   commandLineDocsLinkSuffix = "org.jetbrains.docker.engine/reference/commandline/volume_create/",
                                                                   dialogBuilder = CreateVolumeDialogBuilder(volumesList)).showAndGet() ?: return
    // The name is trimmed to null when it is empty or whitespace-only, and only a non-null name is
    // set on the command.
    val cmd = client.createVolumeCmd()
    // A blank name is left out so that Docker generates one
    result.name.nullize(true)?.let(cmd::withName)
    // The create response is not read, so success shows no result here.
    execOnIO(cmd)
  }

  /**
   * The dialog writes into this mutable name, which stays null unless the user enters one.
   */
  internal data class CreateVolumeOptions(var name: String? = null)
}
