/*
 * Adapts a Docker network reported by the agent into a dashboard runtime: it supplies a fixed
 * network status, builds the header from the network name, short id and IPv6 state, and forwards
 * container connect and disconnect calls to the agent object unchanged. Deleting the network and
 * showing the header's remove button both depend on isPredefined, which marks the networks named
 * host, bridge and none, so those three can be neither removed from the header nor deleted through
 * deleteNetwork.
 */
package com.intellij.docker.runtimes

import com.github.dockerjava.api.model.ContainerNetwork
import com.intellij.docker.DockerIcons
import com.intellij.docker.DockerStatus
import com.intellij.docker.DockerTransitionStatus
import com.intellij.docker.agent.DockerAgentNetwork
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.scaffold.button
import com.intellij.docker.view.details.network.DockerNetworkRuntimeDetailsProvider
import com.intellij.docker.view.details.shortenDockerId
import com.intellij.icons.AllIcons
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.SimpleTextAttributes
import java.util.concurrent.CompletableFuture

class DockerNetworkRuntimeImpl(context: DockerRuntimeContext, agentApplication: DockerAgentNetwork, project: Project) :
  DockerNetworkRuntime(context, agentApplication, project) {

  companion object {
    @NlsSafe
    private const val HOST: String = "host"

    @NlsSafe
    private const val BRIDGE: String = "bridge"

    @NlsSafe
    private const val NONE: String = "none"

    /**
     * Every network runtime shares this one status, which has the network icon and empty text, so
     * getNodePresentation sets an empty tooltip.
     */
    private val STATUS: DockerStatus = DockerStatus.create(DockerIcons.Network) { "" }
  }

  override val detailsProvider: DockerRuntimeDetailsProvider = DockerNetworkRuntimeDetailsProvider(this)

  override fun doGetStatus(): DockerStatus = STATUS

  override fun getHeaderComponent(scaffold: Scaffold): Scaffold.SimpleSegment {
    return scaffold.segment {
      textFragment {
        setIcon(DockerIcons.Network)
        append(network.name, SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
        append(" ${network.id.shortenDockerId()}", SimpleTextAttributes.GRAYED_ATTRIBUTES)
        setToolTipText(getTooltipText(network))
      }
      textFragment {
        if (network.enableIPv6) {
          setIcon(AllIcons.Actions.Commit)
          append(DockerBundle.message("DockerNetworkDetails.NetworkPropertiesEditor.property.ipv6.enabled"),
                 SimpleTextAttributes.REGULAR_ATTRIBUTES)
        }
        else {
          setIcon(AllIcons.Actions.CloseHovered)
          append(DockerBundle.message("DockerNetworkDetails.DockerNetworkDashboardTab.ipv6.disabled"),
                 SimpleTextAttributes.REGULAR_ATTRIBUTES)
        }
        setToolTipText(getTooltipText(network))
      }
      button(actionId = "Docker.RemoteServers.InspectContainerOrImage")
      // Only networks that are not predefined get the remove button, and deleteNetwork below
      // repeats the same check.
      if (!isPredefined) {
        button(AllIcons.Actions.GC, DockerBundle.message("DockerAbstractDashboardTab.action.remove.hint"), "Docker.RemoteServers.DeleteNetwork")
      }
    }
  }

  override fun deleteNetwork(): CompletableFuture<Unit> {
    // For a predefined network this returns a failed future instead of throwing, so callers get
    // the error through the future and the agent is never called.
    if (isPredefined) return CompletableFuture.failedFuture(IllegalStateException("Pre-defined network cannot be removed"))

    return runStatusTransition(DockerTransitionStatus.DELETING, agentApplication.deleteNetwork())
  }

  override fun connectContainer(containerId: String, config: ContainerNetwork?): CompletableFuture<Unit> = agentApplication.connectContainer(containerId, config)

  override fun disconnectContainer(containerId: String): CompletableFuture<Unit> = agentApplication.disconnectContainer(containerId)

  /**
   * This is computed once at construction from the agent's network name, and the match is exact: a
   * network named bridge is predefined, while one named my-bridge is not.
   */
  override val isPredefined: Boolean = arrayListOf(HOST, BRIDGE, NONE).contains(agentApplication.network.name)
}
