/*
 * Builds the dashboard header for a Docker volume runtime and deletes the volume through its
 * agent. The header is one scaffold segment holding two text fragments, the name with an in-use
 * marker and then the driver, followed by inspect and remove buttons bound to action ids. Deletion
 * passes the agent's delete future into a DELETING status transition.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.DockerTransitionStatus
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.scaffold.button
import com.intellij.docker.utils.DockerUtils
import com.intellij.docker.view.details.shortenDockerId
import com.intellij.icons.AllIcons
import com.intellij.openapi.project.Project
import com.intellij.ui.SimpleTextAttributes
import java.util.concurrent.CompletableFuture

class DockerVolumeRuntimeImpl(
  context: DockerRuntimeContext,
  agentApplication: DockerAgentVolume,
  project: Project,
) : DockerVolumeRuntime(context, agentApplication, project) {

  override fun getHeaderComponent(scaffold: Scaffold) = scaffold.segment {
    textFragment {
      val inUse = DockerUtils.isInUse(this@DockerVolumeRuntimeImpl)
      icon = status.icon
      val name = volume.name
      if (name != null) {
        // Names that are bare sha256 ids are shown shortened, with the full id as tooltip
        if (name.isSha256()) {
          append(shortenDockerId(name), SimpleTextAttributes.GRAYED_ATTRIBUTES)
          toolTipText = name
        }
        else {
          append(name, SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
        }
      }
      if (inUse) {
        append("  " + DockerBundle.message("DockerVolumeDashboardTab.in.use"), SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
      }
    }
    textFragment {
      // A null driver is treated as empty, so this fragment then shows nothing.
      val driver = volume.driver ?: ""
      if (driver.isNotEmpty()) {
        append(DockerBundle.message("DockerVolumeDetails.VolumePropertiesEditor.property.driver"), SimpleTextAttributes.GRAYED_ATTRIBUTES)
        append("   " + driver, SimpleTextAttributes.REGULAR_ATTRIBUTES)
      }
    }
    // Only the action id is given here, with no icon or hint.
    button(null, null, "Docker.RemoteServers.InspectContainerOrImage")
    button(
      AllIcons.Actions.GC,
      DockerBundle.message("DockerAbstractDashboardTab.action.remove.hint"),
      "Docker.RemoteServers.DeleteVolume"
    )
  }

  /**
   * The agent's delete call is started here and its future is handed to runStatusTransition under
   * DELETING.
   */
  override fun deleteVolume(): CompletableFuture<Unit> =
    runStatusTransition(
      DockerTransitionStatus.DELETING,
      agentApplication.deleteVolume()
    )

  companion object {
    // `matches` needs the whole string to fit, so an uppercase or 12-character id fails.
    private val SHA256 = Regex("[0-9a-f]{64}")

    // Null and empty strings both give false before the regex runs.
    private fun String?.isSha256(): Boolean = (this?.isNotEmpty() == true) && SHA256.matches(this)

  }
}
