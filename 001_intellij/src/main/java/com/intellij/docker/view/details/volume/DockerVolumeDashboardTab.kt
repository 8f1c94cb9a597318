/*
 * Shows a volume's details in two scaffold segments: the containers it is attached to, rendered as
 * clickable names, and its labels as key = value rows. The labels are read only on the first
 * refresh. The container list is re-synced from the runtime's attached containers on every
 * refresh.
 */
package com.intellij.docker.view.details.volume

import com.intellij.docker.agent.util.nullize
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.runtimes.DockerContainerRuntime
import com.intellij.docker.runtimes.DockerVolumeRuntime
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.utils.asNlsSafe
import com.intellij.docker.ui.utils.select
import com.intellij.docker.view.details.DockerAbstractDashboardTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.ui.SimpleTextAttributes
import javax.swing.DefaultListModel

class DockerVolumeDashboardTab(tabManager: DockerTabManager, runtime: DockerVolumeRuntime)
  : DockerAbstractDashboardTab<DockerVolumeRuntime>(tabManager, runtime) {
  private val myContainersModel = DefaultListModel<DockerContainerRuntime>()
  private val myLabelsModel = DefaultListModel<Pair<String, String>>()
  /**
   * Set on the first refresh, so the labels are added to their model just once.
   */
  @Volatile
  private var myIsInitialized = false

  override fun createScaffold(): Scaffold = Scaffold {
    segment(myContainersModel) {
      textFragment {
        append(DockerBundle.message("DockerNetworkDetails.ContainersEditor.title"), SimpleTextAttributes.GRAYED_ATTRIBUTES)
      }
      cellRenderer = { container ->
        icon = container.status.icon
        append(container.presentableName, SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES) {
          select(container)
        }
      }
    }

    segment(myLabelsModel) {
      textFragment {
        append(DockerBundle.message("DockerRuntimeLabelsTab.tab.title"), SimpleTextAttributes.GRAYED_ATTRIBUTES)
      }
      cellRenderer = { label ->
        append(label.first.asNlsSafe())
        append(" = ")
        append(label.second.asNlsSafe(), SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
      }
    }
  }

  override fun onRefreshTab(selected: Boolean) {
     if (!myIsInitialized) {
       myIsInitialized = true
      // Each label entry becomes a key-value pair; for example, a label env=dev shows as the row
      // "env = dev". When labels is null, nothing is added and the segment has no rows.
      myLabelsModel.addAll(runtime.volume.labels?.toList() ?: emptyList())
    }
    refreshAttachedToContainer()
  }

  private fun refreshAttachedToContainer() {
    // When nullize yields null, the container list is emptied and the comparison below is skipped.
    val attachedToNow = runtime.attachedContainers.nullize()
    if (attachedToNow == null) {
      myContainersModel.clear()
      return
    }
    // Refill only when the attached containers changed
    if (myContainersModel.elements().toList() != attachedToNow) {
      myContainersModel.clear()
      myContainersModel.addAll(attachedToNow)
    }
  }
}
