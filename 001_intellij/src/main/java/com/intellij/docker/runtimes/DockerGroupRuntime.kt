/*
 * Models the fixed group nodes of the Docker view: containers, dev containers, images, networks,
 * volumes and Compose applications. Each group gets its children by reading the runtimes manager's
 * maps through doGetChildren on every access and sorting them naturally, so counts in headers stay
 * current without cached state. Default groups carry a constant status built from an icon and
 * display name, and they add header segments with child counts and action buttons. Flat groups
 * have no presentation of their own, and their status, name and service-view contributor throw.
 * Containers are split between the plain and dev container groups, and containers with Compose
 * data go to neither.
 */
package com.intellij.docker.runtimes

import com.intellij.docker.DockerIcons
import com.intellij.docker.DockerStatus
import com.intellij.docker.agent.DockerRepoTag
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.progress.DockerResponseItem
import com.intellij.docker.i18n.DockerBundle.message
import com.intellij.docker.ui.scaffold.Scaffold
import com.intellij.docker.ui.scaffold.button
import com.intellij.docker.ui.utils.withNaturalSorting
import com.intellij.docker.view.DockerRuntimeServiceViewContributor
import com.intellij.docker.view.DockerTreeFilter
import com.intellij.docker.view.details.container.DockerContainersGroupDetailsProvider
import com.intellij.docker.view.details.container.DockerDevcontainersGroupDetailsProvider
import com.intellij.docker.view.details.image.DockerImagesGroupDetailsProvider
import com.intellij.docker.view.details.network.DockerNetworksGroupDetailsProvider
import com.intellij.docker.view.details.volume.DockerVolumesGroupDetailsProvider
import com.intellij.icons.AllIcons
import com.intellij.openapi.project.Project
import java.util.concurrent.CompletableFuture
import javax.swing.Icon
import org.jetbrains.annotations.Nls

/**
 * The private constructor together with the sealed modifier confines subclasses to the classes
 * nested here.
 */
sealed class DockerGroupRuntime<T : DockerRuntimeBase> private constructor(
  val context: DockerRuntimeContext,
  project: Project,
) : DockerRuntime(project), DockerParentRuntime {

  protected abstract fun doGetChildren(): Collection<T>

  /**
   * Recomputed and resorted on every read, so each header render filters the manager's map again.
   */
  override val children: List<T>
    get() = doGetChildren().withNaturalSorting()

  internal class ContainersGroup(
    context: DockerRuntimeContext,
    project: Project,
  ) : Default<DockerApplicationRuntime>(context, displayName(), icon(), project) {

    companion object {

      @JvmStatic
      fun icon(): Icon = DockerIcons.ContainersList_3

      @JvmStatic
      @Nls
      fun displayName(): String = message("DockerGroupRuntime.ContainersGroup.groupName")
    }

    override val presentableName = displayName()

    override val detailsProvider: DockerRuntimeDetailsProvider = DockerContainersGroupDetailsProvider(this)

    // Example: a container with composeData set is excluded even when it is also a dev container,
    // so it appears in neither this group nor DevcontainersGroup.
    override fun doGetChildren(): Collection<DockerApplicationRuntime> = context.runtimesManager.containers.values.filter {
      it.composeData == null && !it.isDevcontainer()
    }

    override fun getHeaderComponent(scaffold: Scaffold) = scaffold.segment {
      textFragment { text(displayName()) }
      // The count is taken from children, so it matches the filtered and sorted list rather than
      // the raw container map.
      textFragment { text(this@ContainersGroup.children.size.toString()) }
      button(actionId = "Docker.RemoteServers.Prune")
    }
  }

  internal class DevcontainersGroup(
    context: DockerRuntimeContext,
    project: Project,
  ) : Default<DockerApplicationRuntime>(context, displayName(), DockerIcons.DevContainers, project) {

    companion object {

      @JvmStatic
      @Nls
      fun displayName(): String = message("DockerGroupRuntime.DevcontainersGroup.groupName")
    }

    override val presentableName = displayName()

    override val detailsProvider: DockerRuntimeDetailsProvider = DockerDevcontainersGroupDetailsProvider(this)

    /**
     * When the dev container node is hidden, isDevcontainer is false for every container, so this
     * group is empty and those containers move to ContainersGroup.
     */
    override fun doGetChildren(): Collection<DockerApplicationRuntime> = context.runtimesManager.containers.values.filter {
      it.isDevcontainer()
    }

    override fun getHeaderComponent(scaffold: Scaffold) = scaffold.segment {
      textFragment { text(this@DevcontainersGroup.presentableName) }
      textFragment { text(this@DevcontainersGroup.children.size.toString()) }
      button(actionId = "Dev.Container.Create")
      // Unlike the other buttons here, this one supplies an explicit Find icon alongside its
      // action id.
      button(icon = AllIcons.Actions.Find, actionId = "Dev.Container.ShowRecent")
    }
  }

  internal class ImagesGroup(context: DockerRuntimeContext, project: Project) :
    Default<DockerImageRuntime>(
      context, displayName(), icon(), project
    ) {

    companion object {

      @JvmStatic
      fun icon(): Icon = DockerIcons.ImagesList_2

      @JvmStatic
      @Nls
      fun displayName(): String = message("DockerGroupRuntime.ImagesGroup.groupName")
    }

    override val presentableName = displayName()

    override val detailsProvider: DockerRuntimeDetailsProvider = DockerImagesGroupDetailsProvider(this)

    /**
     * No filter is applied here, unlike networks, so images are listed whatever their labels.
     */
    override fun doGetChildren(): Collection<DockerImageRuntime> = context.runtimesManager.images.values

    /**
     * Uses the first open ImagePullTab. When none is open, it returns an already failed future
     * instead of throwing, so callers see the error through the future.
     */
    internal fun pullImage(tag: DockerRepoTag): CompletableFuture<List<DockerResponseItem.AuxDetail>> {
      return tabManager.tabs
        .filterIsInstance<DockerImagesGroupDetailsProvider.ImagePullTab>()
        .firstOrNull()
        ?.pullImage(tag)
        ?: CompletableFuture.failedFuture(RuntimeException("Can't find pull image tab"))
    }
  }

  internal class NetworksGroup(context: DockerRuntimeContext, project: Project) :
    Default<DockerNetworkRuntime>(context, displayName(), icon(), project) {

    companion object {

      @JvmStatic
      fun icon(): Icon = DockerIcons.Network

      @JvmStatic
      @Nls
      fun displayName(): String = message("DockerGroupRuntime.NetworksGroup.groupName")
    }

    override val presentableName = displayName()

    override val detailsProvider: DockerRuntimeDetailsProvider = DockerNetworksGroupDetailsProvider(this)

    /**
     * Networks show only their name, with no count or buttons.
     */
    override fun getHeaderComponent(scaffold: Scaffold) = scaffold.segment {
      textFragment { text(displayName()) }
    }

    // Networks that belong to a Compose project are left out of this group
    override fun doGetChildren(): Collection<DockerNetworkRuntime> = context.runtimesManager.networks.values.filter {
      // A network with no labels at all yields null here and is kept, and one whose labels include
      // this compose project key with any value is dropped.
      it.network.labels?.get("com.docker.compose.project") == null
    }
  }

  internal class VolumesGroup(context: DockerRuntimeContext, project: Project) :
    Default<DockerVolumeRuntime>(context, displayName(), icon(), project) {

    companion object {

      @JvmStatic
      fun icon(): Icon = DockerIcons.Volume

      @JvmStatic
      @Nls
      fun displayName(): String = message("DockerGroupRuntime.VolumesGroup.groupName")
    }

    override val presentableName = displayName()

    override val detailsProvider: DockerRuntimeDetailsProvider = DockerVolumesGroupDetailsProvider(this)

    override fun doGetChildren(): Collection<DockerVolumeRuntime> = context.runtimesManager.volumes.values

    override fun getHeaderComponent(scaffold: Scaffold) = scaffold.segment {
      textFragment { text(displayName()) }
      textFragment { text(this@VolumesGroup.children.size.toString()) }
      // Besides Prune, the volume header also offers the inspect action.
      button(actionId = "Docker.RemoteServers.InspectContainerOrImage")
      button(actionId = "Docker.RemoteServers.Prune")
    }
  }

  internal class ComposeApplicationsGroup(context: DockerRuntimeContext, project: Project) :
    Flat<ComposeApplicationRuntime>(context, project) {

    /**
     * The manager's Compose application list is returned as is, without any filtering.
     */
    override fun doGetChildren(): Collection<ComposeApplicationRuntime> = context.runtimesManager.composeApplicationRuntimes
  }

  internal abstract class Flat<T : DockerRuntimeBase>(context: DockerRuntimeContext, project: Project) :
    DockerGroupRuntime<T>(context, project) {

    /**
     * Flat groups expose only their children, and any read of this property, presentableName or
     * serviceViewContributor throws UnsupportedOperationException.
     */
    override val status: DockerStatus
      get() = throw UnsupportedOperationException()

    /**
     * A constant with no details, so selecting a flat group shows nothing.
     */
    override val detailsProvider: DockerRuntimeDetailsProvider = DockerRuntimeDetailsProvider.NO_DETAILS

    override val presentableName: String
      get() = throw UnsupportedOperationException()

    override val serviceViewContributor: DockerRuntimeServiceViewContributor
      get() = throw UnsupportedOperationException()
  }

  internal abstract class Default<T : DockerRuntimeBase>(
    context: DockerRuntimeContext,
    private val displayName: String,
    icon: Icon,
    project: Project,
  ) : DockerGroupRuntime<T>(context, project) {

    /**
     * Built once at construction, so the icon and text stay fixed, and the status text is simply
     * the display name.
     */
    override val status = DockerStatus.create(icon) { displayName }
  }
}

/**
 * The filter setting is checked first, so when dev containers are hidden the agent container is
 * never parsed and the result is false.
 */
private fun DockerApplicationRuntime.isDevcontainer() = !DockerTreeFilter.getInstance().areDevcontainersNodeHidden() &&
                                                        Devcontainer.asDevcontainer(agentContainer) != null
