/*
 * Shows a Docker network's details as a dashboard tab with three list segments: connected
 * containers, labels and IPAM configs. Each refresh calls onRefreshTab, which rebuilds sets from
 * the network runtime's current data. It hands them to refreshIfNeeded for the three list models,
 * and the scaffold built in createScaffold renders those models. The container segment also lets
 * the user connect a container through a dialog and disconnect one per row. Both actions go
 * through the network runtime, and connect failures become error notifications.
 */
package com.intellij.docker.view.details.network

import com.github.dockerjava.api.model.Network
import com.intellij.docker.action.networks.showConnectNetworkDialogAndGetResult
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerNetworkRuntime
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.utils.asNlsSafe
import com.intellij.docker.ui.utils.dockerErrorNotification
import com.intellij.docker.ui.utils.refreshIfNeeded
import com.intellij.docker.ui.utils.select
import com.intellij.docker.utils.exceptionallyAsyncOnEdt
import com.intellij.docker.view.details.DockerAbstractDashboardTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.docker.view.details.appendStandardAddAction
import com.intellij.icons.AllIcons
import com.intellij.ui.SimpleTextAttributes
import javax.swing.DefaultListModel

class DockerNetworkDashboardTab(
  tabManager: DockerTabManager,
  runtime: DockerNetworkRuntime
) : DockerAbstractDashboardTab<DockerNetworkRuntime>(tabManager, runtime) {
  /**
   * These models are shared state: onRefreshTab writes them and the segment renderers below read
   * them.
   */
  private val myContainersModel = DefaultListModel<ContainerCell>()
  private val myLabelsModel = DefaultListModel<Pair<String, String>>()
  private val myIpamModel = DefaultListModel<Network.Ipam.Config>()

  override fun onRefreshTab(selected: Boolean) {
    // The label map becomes a set of key/value pairs, and a null map or null IPAM config gives an
    // empty set, so the segment simply shows no rows.
    val labels = runtime.network.labels?.toList()?.toSet() ?: emptySet()
    val ipam = runtime.network.ipam?.config?.toSet() ?: emptySet()

    // Resolve each connected container id to its known application runtime
    val containers = runtime.network.containers?.asSequence()?.mapNotNull { (id, container) ->
      runtime.context.runtimesManager.run {
        // Every runtime kind the manager tracks is searched, but only DockerApplicationRuntime
        // entries with a matching id survive; unmatched ids are dropped by mapNotNull. For
        // example, a network listing two container ids of which only one has a known runtime
        // yields one cell.
        containers.values.asSequence() + images.values.asSequence() + networks.values.asSequence() + volumes.values.asSequence()
      }.filterIsInstance<DockerApplicationRuntime>().find { it.id == id }?.let {
        ContainerCell(it, container)
      }
    }?.toSet() ?: setOf()

    refreshIfNeeded(myContainersModel, containers)
    refreshIfNeeded(myIpamModel, ipam)
    refreshIfNeeded(myLabelsModel, labels)
  }

  override fun createScaffold(): Scaffold {
    return Scaffold {
      segment(myContainersModel) {
        textFragment {
          append(DockerBundle.message("DockerNetworkDetails.ContainersEditor.title"), SimpleTextAttributes.GRAYED_ATTRIBUTES)
          appendStandardAddAction {
            // A null dialog result skips the connect call entirely. A failed connect future is
            // routed to dockerErrorNotification through exceptionallyAsyncOnEdt.
            showConnectNetworkDialogAndGetResult(project, runtime.context, runtime.network)?.let { option ->
              runtime.connectContainer(option.containerId, option.config).exceptionallyAsyncOnEdt {
                dockerErrorNotification(it)
              }
            }
          }
        }
        setCellRenderer { cell ->
          icon = cell.container.status.icon
          // Any leading "/" is stripped from the name, and a null name shows "<unknown>". Clicking
          // the link selects that container.
          append(cell.container.containerName?.removePrefix("/") ?: "<unknown>", SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES) {
            select(cell.container)
          }
          append("  ")
          // The IPv4 address is preferred over IPv6, and the !! throws if the endpoint config has
          // neither.
          append((cell.config.ipv4Address ?: cell.config.ipv6Address)!!, SimpleTextAttributes.GRAYED_ATTRIBUTES)
          action(AllIcons.Actions.Cancel, DockerBundle.message("DockerNetworkDetails.DockerNetworkDashboardTab.disconnect")) {
            // The disconnect request uses this cell's container id against the tab's network
            // runtime.
            runtime.disconnectContainer(cell.container.id)
          }
        }
      }
      segment(myLabelsModel) {
        textFragment { append(DockerBundle.message("DockerRuntimeLabelsTab.tab.title"), SimpleTextAttributes.GRAYED_ATTRIBUTES) }
        setCellRenderer { (key, value) ->
          append(key.asNlsSafe())
          append(" = ")
          append(value.asNlsSafe(), SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
        }
      }
      segment(myIpamModel) {
        textFragment { append(DockerBundle.message("DockerNetworkDetails.IpamPropertiesEditor.title"), SimpleTextAttributes.GRAYED_ATTRIBUTES) }
        textFragment {
          // The driver line is a single fragment shown once above the IPAM rows, not repeated per
          // config.
          append("${DockerBundle.message("DockerNetworkDetails.DockerNetworkDashboardTab.driver")}:", SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
          append(" ${runtime.network.driver}", SimpleTextAttributes.REGULAR_ATTRIBUTES)
        }
        setCellRenderer {
          // Each IPAM field prints only when non-null, followed by three spaces. networkID comes
          // last and so gets no trailing separator; a config with all four fields null renders an
          // empty row.
          if (it.subnet != null) {
            append("${DockerBundle.message("DockerNetworkDetails.DockerNetworkDashboardTab.subnet")}:", SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
            append(" ${it.subnet}")
            append("   ")
          }
          if (it.gateway != null) {
            append("${DockerBundle.message("DockerNetworkDetails.DockerNetworkDashboardTab.gateway")}:", SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
            append(" ${it.gateway}")
            append("   ")
          }
          if (it.ipRange != null) {
            append("${DockerBundle.message("DockerNetworkDetails.DockerNetworkDashboardTab.ip.range")}:", SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
            append(" ${it.ipRange}")
            append("   ")
          }
          if (it.networkID != null) {
            append("${DockerBundle.message("DockerNetworkDetails.DockerNetworkDashboardTab.network")}:", SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
            append(" ${it.networkID}")
          }
        }
      }
    }
  }
}
