/*
 * Offers a create-network action in the Services view when the selected node is a Docker networks
 * group. Before showing the dialog, it gets the group's Docker client, checks for swarm mode and
 * reads the names of existing networks, because the dialog's checks need both. The dialog fills a
 * CreateNetworkOptions instance. The action then turns those options into a create-network command
 * and runs it on the IO dispatcher.
 */
package com.intellij.docker.action.networks

import com.intellij.docker.action.DockerRuntimeAsyncAction
import com.intellij.docker.agent.util.execOnIO
import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.ui.fragmentedDialog.FragmentedDialog
import com.intellij.execution.services.ServiceViewActionUtils
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.util.text.nullize

class CreateNetworkAction : DockerRuntimeAsyncAction() {

  companion object {
    @NlsSafe private const val DRIVER_BRIDGE = "bridge"
    @NlsSafe private const val DRIVER_OVERLAY = "overlay"
    @NlsSafe private const val COMMAND = "docker network create"
  }

  override fun update(e: AnActionEvent) {
    // The action is hidden, not just disabled, when the selection is not a networks group.
    e.presentation.setVisible(getNetworksGroup(e) != null)
  }

  /**
   * update resolves the Services-view target, so it runs on a background thread.
   */
  override fun getActionUpdateThread() = ActionUpdateThread.BGT

  override suspend fun actionPerformed(e: AnActionEvent, project: Project) {
    // Ends quietly when no networks group is selected, or when the group has no context, agent or
    // client.
    val group = getNetworksGroup(e) ?: return
    val client = group.context?.agent?.dockerClient ?: return
    // Listing swarm nodes only succeeds when the daemon runs in swarm mode
    val isInSwarmMode = safeCatching { execOnIO(client.listSwarmNodesCmd()) }.isSuccess

    // The names are read once here, so a network created while the dialog is open is not caught by
    // the duplicate-name check.
    val networksList = execOnIO(client.listNetworksCmd()).map { it.name }
    val title = DockerBundle.message("CreateNetworkAction.dialog.title")
    val popupTitle = DockerBundle.message("CreateNetworkAction.dialog.popup.title")
    val data = CreateNetworkOptions()
    val dialog = FragmentedDialog.Default(
      e.project,
      title,
      data,
      null,
      null,
      popupTitle,
      null,
      null,
      "org.jetbrains.docker.engine/reference/commandline/network_create/",
      // Duplicate checking works on the names of networks that exist now, taken from the list read
      // above; selecting overlay is rejected in the dialog when the daemon is not in swarm mode,
      // instead of failing at creation.
      CreateNetworkActionDialogBuilder(networksList, isInSwarmMode)
    )

    // A null result means the dialog was cancelled, so nothing is created.
    val result = dialog.showAndGet() ?: return

    val command = client.createNetworkCmd().withName(result.name!!)
    // nullize(true) also turns a blank driver into null, so an empty or whitespace-only choice
    // sends no driver at all.
    if (result.driver.nullize(true) != null) {
      command.withDriver(result.driver)
    }
    // The attachable and internal flags are sent only when true; false leaves them unset in the
    // command.
    if (result.attachable) {
      command.withAttachable(true)
    }
    if (result.internal) {
      command.withInternal(true)
    }

    val response = execOnIO(command)
  }

  /**
   * Returns null when the Services-view target is missing or is a different kind of node.
   */
  private fun getNetworksGroup(dataContext: AnActionEvent): DockerGroupRuntime.NetworksGroup? {
    return ServiceViewActionUtils.getTarget(dataContext, DockerGroupRuntime.NetworksGroup::class.java) as? DockerGroupRuntime.NetworksGroup
  }

  /**
   * Holds the dialog's state and its result: the dialog's init and apply hooks move values between
   * fields and this object, and name stays null until something is typed.
   */
  internal data class CreateNetworkOptions(
    var name: String? = null,
    var attachable: Boolean = false,
    var internal: Boolean = false,
    var driver: @NlsSafe String? = null,
  )
}
