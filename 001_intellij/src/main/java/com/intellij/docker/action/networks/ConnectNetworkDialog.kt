package com.intellij.docker.action.networks

import com.github.dockerjava.api.model.ContainerNetwork
import com.github.dockerjava.api.model.Network
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerRuntimeContext
import com.intellij.docker.ui.fragmentedDialog.FragmentedDialog
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField

/** A container to connect to a network, and how the network knows it (`docker network connect` options). */
data class ConnectNetworkOption(val containerId: String, val config: ContainerNetwork?)

/**
 * The raw field texts. Aliases are split and the container is resolved only after the dialog
 * closes.
 */
internal data class ConnectNetworkOptions(var container: String = "", var aliases: String = "", var ip: String = "")

/**
 * Asks for a container that is not yet connected to [network] (its name or id), its aliases there and its IPv4 address
 * (the network's choice when empty), as `docker network connect [--alias ...] [--ip ...] NETWORK CONTAINER`; null when
 * cancelled.
 */
fun showConnectNetworkDialogAndGetResult(project: Project?, context: DockerRuntimeContext, network: Network): ConnectNetworkOption? {
  /**
   * Excludes containers whose id is already a key of the network's containers. When that map is
   * null, every container is a candidate.
   */
  val candidates = context.runtimesManager.containers.values.filter { network.containers?.containsKey(it.id) != true }
  /**
   * Matches the name without its leading "/" or the exact id, so "web" matches "/web". A shortened
   * id does not match.
   */
  fun find(text: String): DockerApplicationRuntime? = candidates.firstOrNull { it.containerName?.removePrefix("/") == text || it.id == text }
  val result = FragmentedDialog.Commandline(project, DockerBundle.message("ConnectNetworkDialog.title"), "docker network connect ${network.name}",
                                            ConnectNetworkOptions()) {
    commandLine {
      staticText(JBTextField(20)) {
        emptyText = DockerBundle.message("ConnectNetworkDialog.container")
        apply = { field, data -> data.container = field.text.trim() }
        // Rejects any text that names no candidate, including a container that is already
        // connected.
        validation = { field, data -> if (find(data.container) == null) ValidationInfo(DockerBundle.message("ConnectNetworkDialog.no.container", data.container), field) else null }
      }
      staticText(JBTextField(20)) {
        emptyText = "--alias"
        apply = { field, data -> data.aliases = field.text }
      }
      staticText(JBTextField(15)) {
        emptyText = "--ip"
        apply = { field, data -> data.ip = field.text.trim() }
      }
    }
  }.showAndGet() ?: return null
  /**
   * Aliases may be separated by commas or spaces. Empty pieces are dropped, so "a, b" gives [a,
   * b].
   */
  val aliases = result.aliases.split(',', ' ').filter { it.isNotEmpty() }
  /**
   * Null when neither aliases nor an IP were given, so the engine connects the container with its
   * defaults.
   */
  val config = ContainerNetwork().withAliases(aliases).takeIf { aliases.isNotEmpty() || result.ip.isNotEmpty() }
  /**
   * The config is never null here, because a non-empty IP made it above.
   */
  result.ip.takeIf { it.isNotEmpty() }?.let { config?.withIpamConfig(ContainerNetwork.Ipam().withIpv4Address(it)) }
  /**
   * The lookup cannot fail, because validation only accepted text that find resolves.
   */
  return ConnectNetworkOption(find(result.container)!!.id, config)
}
