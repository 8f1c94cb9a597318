/*
 * Shows a dashboard tab that lists the containers of a devcontainers group. Each row is a link to
 * the container, followed by optional name and origin text. The tab renders the provider's shared
 * myContainersModel, and onRefreshTab refills that model from provider.myContainers.
 */
package com.intellij.docker.view.details.container

import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.getCreatedFromPresentableText
import com.intellij.docker.agent.devcontainers.getPresentableName
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.utils.asNlsSafe
import com.intellij.docker.ui.utils.select
import com.intellij.docker.view.details.DockerAbstractDashboardTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.ui.SimpleTextAttributes

internal class DevcontainersGroupTab(
  tabManager: DockerTabManager,
  private val provider: DockerDevcontainersGroupDetailsProvider,
  group: DockerGroupRuntime.DevcontainersGroup
) : DockerAbstractDashboardTab<DockerGroupRuntime.DevcontainersGroup>(tabManager, group) {
  override fun createScaffold(): Scaffold = Scaffold {
    scrollableSegment {
      // The segment is bound to the provider's model, so its rows follow whatever onRefreshTab
      // puts there.
      segment(provider.myContainersModel) {
        setCellRenderer { container ->
          icon = container.status.icon
          // Clicking the name runs select on that container.
          append(
            container.presentableName, SimpleTextAttributes.LINK_ATTRIBUTES,
            Runnable { select(container) }
          )
          val agentDevcontainer = Devcontainer.asDevcontainer(container.agentContainer)
          // A container that is not a devcontainer is logged as an error, but its row still shows
          // the icon and link.
          if (agentDevcontainer == null) {
            DockerDevcontainersGroupDetailsProvider.logger.error("${container.presentableName} is not devcontainer")
          } else {
            // Each extra piece is appended only when it is non-null, with a space before it; for
            // example, a name appears as " (name)" in bold.
            agentDevcontainer.getPresentableName()?.let {
              appendSpace()
              append("($it)", SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
            }
            agentDevcontainer.getCreatedFromPresentableText()?.let {
              appendSpace()
              append(it.asNlsSafe(), SimpleTextAttributes.GRAYED_ATTRIBUTES)
            }
          }
        }
      }
    }
  }


  override fun onRefreshTab(selected: Boolean) {
    // Clearing before adding stops entries from piling up across refreshes. The selected flag is
    // ignored.
    provider.myContainersModel.clear()
    provider.myContainersModel.addAll(provider.myContainers)
  }
}
