/*
 * Shows a Docker volume group as a scrollable list in a dashboard tab. Each row shows a volume as
 * a link, then an arrow and links to the containers it is attached to. Clicking any link calls
 * select on that volume or container. The list is backed by the provider's model, which
 * onRefreshTab refills from the provider's volume collection.
 */
package com.intellij.docker.view.details.volume

import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerContainerRuntime
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.utils.select
import com.intellij.docker.view.details.DockerAbstractDashboardTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.ui.SimpleTextAttributes

internal class DockerVolumesGroupTab(tabManager: DockerTabManager,
                            private val provider: DockerVolumesGroupDetailsProvider,
                            group: DockerGroupRuntime.VolumesGroup) :
  DockerAbstractDashboardTab<DockerGroupRuntime.VolumesGroup>(tabManager, group) {

  override fun createScaffold(): Scaffold = Scaffold {
    scrollableSegment {
      segment(provider.myModel) {
        setCellRenderer { volume ->
          icon = volume.status.icon
          append(volume.presentableName, SimpleTextAttributes.LINK_ATTRIBUTES, {
            select(volume)
          })

          // A null attachedContainers counts as no containers, so the tooltip lists none and the
          // arrow part is skipped.
          val attachedContainers = volume.attachedContainers ?: emptyList<DockerContainerRuntime>()
          val tooltip = DockerBundle
            .message("DockerVolumesGroupDetailsProvider.node.tooltip",
                     volume.presentableName,
                     attachedContainers.joinToString(", ") { it.presentableName })
          this.toolTipText = tooltip

          // attached containers
          if (attachedContainers.isNotEmpty()) {
            appendSpace()
            append("\u2190", SimpleTextAttributes.GRAYED_ATTRIBUTES)
            appendSpace()
            attachedContainers.forEachIndexed { idx, container ->
              append(container.presentableName, SimpleTextAttributes.LINK_ATTRIBUTES, {
                select(container)
              })
              // A separator follows every name but the last, so three containers give "a, b, c".
              if (idx != attachedContainers.size - 1) {
                append(", ")
              }
            }
          }
        }
      }
    }
  }

  override fun onRefreshTab(selected: Boolean) {
    // Clearing before adding replaces the rows instead of appending duplicates on each refresh.
    provider.myModel.clear()
    provider.myModel.addAll(provider.myVolumes)
  }
}
