/*
 * Models one Docker image in the runtime view and supplies its actions and header. Deleting and
 * pushing hand the work to the agent image. Deletion runs under a status transition, and pushing
 * runs through the progress executor with notifications. The header segment combines text
 * fragments, buttons and extra actions, and the labels action opens a labels tab that it adds to
 * the shared tab manager or reuses.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.DockerIcons
import com.intellij.docker.DockerTransitionStatus
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.util.DockerUtil
import com.intellij.docker.i18n.DockerBundle
import com.intellij.docker.registry.DockerAgentProgressTaskExecutor
import com.intellij.docker.registry.DockerAgentRepositoryConfigImpl
import com.intellij.docker.registry.DockerRepositoryModel
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.scaffold.additionalAction
import com.intellij.docker.ui.scaffold.button
import com.intellij.docker.view.details.image.DockerRuntimeLabelsTab
import com.intellij.docker.view.details.shortenDockerId
import com.intellij.icons.AllIcons
import com.intellij.ide.BrowserUtil
import com.intellij.openapi.project.Project
import com.intellij.ui.SimpleTextAttributes
import java.util.concurrent.CompletableFuture

class DockerImageRuntimeImpl(context: DockerRuntimeContext, agentApplication: DockerAgentImage, project: Project)
    : DockerImageRuntime(context = context, agentApplication = agentApplication, project = project) {

  /**
   * The agent delete call is evaluated as an argument, so it starts before runStatusTransition
   * receives it and shows the DELETING status.
   */
  override fun deleteImage(): CompletableFuture<Unit> {
    return runStatusTransition(DockerTransitionStatus.DELETING, agentApplication.deleteImage())
  }

  /**
   * The main tag, short id, creation age and size are separated by three-space bold gaps, and the
   * age and size appear only when their getters return non-null. The tooltip shows the full id.
   */
  override fun getHeaderComponent(scaffold: Scaffold): Scaffold.SimpleSegment {
    return scaffold.segment {
      textFragment {
        icon = DockerIcons.SingleImage
        append(mainTag(), SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
        append("   ", SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
        append(shortenDockerId(id), SimpleTextAttributes.GRAYED_ATTRIBUTES)
        imageCreatedAgo()?.let { c ->
          append("   ", SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
          // a missing creation date links to the reproducible builds explanation
          if (c == "omitted date") {
            // The match is on the exact text "omitted date", so any other age text falls through
            // to plain grey text.
            append(c, SimpleTextAttributes.LINK_PLAIN_ATTRIBUTES,
                   Runnable { BrowserUtil.browse("https://buildpacks.io/docs/features/reproducibility/") })
          }
          else {
            append(c, SimpleTextAttributes.GRAYED_ATTRIBUTES)
          }
        }
        imageDisplaySize()?.let { s ->
          append("   ", SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)
          append(s, SimpleTextAttributes.GRAYED_ATTRIBUTES)
        }
        toolTipText = id
      }
      // Both os and arch must be non-null, so a partial value never renders as text like
      // "linux/null".
      if (agentApplication.os != null && agentApplication.arch != null) textFragment {
        append(agentApplication.os + "/" + agentApplication.arch, SimpleTextAttributes.GRAYED_ITALIC_ATTRIBUTES)
      }
      button(text = DockerBundle.message("DockerImageDashboardTab.action.create.container"), actionId = "Docker.RemoteServers.CreateContainer")
      button(actionId = "Docker.RemoteServers.ShowImageLayers")
      button(text = DockerBundle.message("DockerImageDashboardTab.action.push.image"), actionId = "Docker.RemoteServers.PushImage")
      additionalAction("Docker.RemoteServers.CopyImageId")
      additionalAction("Docker.RemoteServers.InspectContainerOrImage")
      additionalAction(DockerBundle.message("DockerImageDashboardTab.action.show.labels"), AllIcons.Actions.Annotate) {
        // An existing labels tab is selected again instead of being duplicated, so repeated clicks
        // keep one tab.
        tabManager.findTab { it is DockerRuntimeLabelsTab }?.let {
          tabManager.selectContent(it.content)
        } ?: run {
          // The label source is a lambda over the runtime it is given, so the tab reads
          // r.image.labels each time it calls it.
          val tab = DockerRuntimeLabelsTab(tabManager, this@DockerImageRuntimeImpl, true) { r ->
            r.image.labels
          }
          tabManager.addTab(tab)
          tabManager.selectContent(tab.content)
        }
      }
    }
  }

  override fun push(project: Project, repositoryModel: DockerRepositoryModel): CompletableFuture<Unit> {
    // qualifiedTag is read once and used in both the progress message and the success message, so
    // both name the same reference.
    val repositoryConfig = DockerAgentRepositoryConfigImpl(repositoryModel)
    val qualifiedReference = repositoryConfig.qualifiedTag
    return DockerAgentProgressTaskExecutor.getInstance().performAsyncWithNotification(project,
          DockerBundle.message("DockerApplicationRuntime.progress.message.pushing", qualifiedReference),
          DockerBundle.message("DockerApplicationRuntime.progress.message.pushed.successfully", qualifiedReference)) { callback ->
      agentApplication.pushImage(repositoryConfig, callback)
    }
  }

  override fun toString(): String {
    // The identity hash in hex tells apart instances that have the same id and tags.
    return "@" + Integer.toHexString(hashCode()) + " id: " + DockerUtil.shortedId(id) + ", [IMG]: " + imageRepoTags
  }
}
