package com.intellij.docker.runtimes

import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe
import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.ContainerNetwork
import com.github.dockerjava.api.model.Image
import com.github.dockerjava.api.model.Network
import com.intellij.docker.DockerIcons
import com.intellij.docker.DockerStatus
import com.intellij.docker.DockerTransitionStatus
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.DockerAgentNetwork
import com.intellij.docker.agent.DockerAgentVolume
import com.intellij.docker.registry.DockerRepositoryModel
import com.intellij.docker.view.details.DockerDetailsTab
import com.intellij.docker.view.details.DockerTabManager
import com.intellij.docker.view.details.volume.DockerVolumeRuntimeDetailsProvider
import com.intellij.execution.services.ServiceViewItemState
import com.intellij.ide.projectView.PresentationData
import com.intellij.openapi.project.Project
import java.time.Duration
import java.time.Instant
import java.util.concurrent.CompletableFuture

/**
 * Something shown as a node: its name and its presentation in a given state of the view.
 */
interface Presentable {
  val presentableName: String
  fun getNodePresentation(state: ServiceViewItemState): PresentationData
}

/**
 * A node with children in the Docker tree.
 */
interface DockerParentRuntime {
  val children: List<DockerRuntime>
}

/**
 * The tabs the details of a runtime show.
 */
fun interface DockerRuntimeDetailsProvider {
  /**
   * Called again on each addTabsTo; the provider keeps no list of tabs of its own.
   */
  fun createTabs(tabManager: DockerTabManager): List<DockerDetailsTab<*>>

  /**
   * Null when the tabs name no help topic.
   */
  val tabsHelpId: String? get() = null

  fun addTabsTo(tabManager: DockerTabManager) {
    createTabs(tabManager).forEach(tabManager::addTab)
  }

  companion object {
    @JvmField
    val NO_DETAILS: DockerRuntimeDetailsProvider = DockerRuntimeDetailsProvider { emptyList() }
  }
}

/** What a network's header shows on hovering: its name, driver and scope, and its id. */
internal fun getTooltipText(network: Network): String = "${network.name} (${network.driver}, ${network.scope})\n${network.id}"

/**
 * A runtime of one object of an engine. While an operation on it runs, its status is the operation's.
 */
abstract class DockerRuntimeBase(val context: DockerRuntimeContext, project: Project) : DockerRuntime(project) {

  /**
   * Volatile because the completing future clears it on whatever thread completes it, while status
   * is read elsewhere.
   */
  @Volatile
  private var transitionStatus: DockerTransitionStatus? = null

  protected abstract fun doGetStatus(): DockerStatus

  /**
   * While an operation runs, its transition status hides what doGetStatus would report.
   */
  override val status: DockerStatus get() = transitionStatus ?: doGetStatus()

  /**
   * Returns the whenComplete stage. It completes, with the operation's own result or failure, only
   * after the transition is cleared and the node refreshed.
   */
  protected fun runStatusTransition(status: DockerTransitionStatus, future: CompletableFuture<Unit>): CompletableFuture<Unit> {
    // Set before the refresh so that the refreshed node already shows the transition.
    transitionStatus = status
    context.runtimesManager.refreshServerRuntimePresentation({ "$this: $status" })
    // Runs on failure as well as on success, so a failed operation also gives back the normal
    // status.
    return future.whenComplete { _, _ ->
      transitionStatus = null
      context.runtimesManager.refreshServerRuntimePresentation({ "$this: $status done" })
    }
  }
}

/**
 * The runtime of an object the engine has: [agentApplication] is the agent's handle of it, [id] the engine's id.
 */
abstract class DockerPhysicalRuntime<A : Any>(context: DockerRuntimeContext, project: Project) : DockerRuntimeBase(context, project),
  DockerAgentApplicationOwner<A> {
  abstract val id: String

  /** The id that the engine's events name the object by. */
  val elementId: String get() = id
}

/**
 * Every property here reads agentApplication afresh; subclasses supply the handle.
 */
abstract class DockerContainerRuntime(context: DockerRuntimeContext, project: Project)
  : DockerPhysicalRuntime<DockerAgentContainer>(context, project) {

  override val id: String get() = agentApplication.containerId
  val imageId: String? get() = agentApplication.container.imageId
  /**
   * The engine lists names with a leading slash, so "/web" shows as "web". An unnamed container
   * shows the first 12 characters of its id.
   */
  override val presentableName: String get() = agentApplication.containerName?.removePrefix("/") ?: id.take(12)

  abstract fun startContainer(): CompletableFuture<Unit>
  abstract fun restartContainer(): CompletableFuture<Unit>
  abstract fun pauseContainer(): CompletableFuture<Unit>
  abstract fun unpauseContainer(): CompletableFuture<Unit>
  abstract fun stopContainerAsync(): CompletableFuture<Unit>
  abstract fun deleteContainer(): CompletableFuture<Unit>
  abstract fun showLog(showTimestamps: Boolean, tail: Int): CompletableFuture<DockerTerminalPipe.WithTty>
  abstract fun processesJson(): CompletableFuture<String?>
  abstract fun attach(): CompletableFuture<DockerTerminalPipe.WithTty>
  abstract fun exec(command: String, asRoot: Boolean): CompletableFuture<Int>
  abstract fun captureExecOutput(command: Array<out String>, includeErr: Boolean): CompletableFuture<ByteArray>
  abstract fun updateContainer(modifyConfig: CreateContainerCmd.() -> Unit): CompletableFuture<Unit>

  /** The engine's inspection of the container, as JSON. */
  fun inspectJson(): CompletableFuture<String> = agentApplication.inspectJson()
}

/**
 * The status of a container as the engine's listing reports it: its state, and its health while it runs.
 */
internal fun createStatusFromAgentContainer(container: DockerAgentContainer): DockerStatus {
  // A null state, or any state not matched below, counts as Stopped.
  val state = container.container.state
  return when {
    state == "paused" -> com.intellij.docker.DockerContainerStatus.Paused()
    // A restarting container counts as up, and its health is read the same way.
    state == "running" || state == "restarting" -> when {
      // The status text reads like "Up 5 minutes (healthy)". "(health: starting)" matches neither
      // check and gives Running.
      container.container.status?.contains("(unhealthy)") == true -> com.intellij.docker.DockerContainerStatus.Up.Unhealthy()
      container.container.status?.contains("(healthy)") == true -> com.intellij.docker.DockerContainerStatus.Up.Healthy()
      else -> com.intellij.docker.DockerContainerStatus.Up.Running()
    }
    else -> com.intellij.docker.DockerContainerStatus.Stopped()
  }
}

abstract class DockerImageRuntime(context: DockerRuntimeContext, private val agentApplication: DockerAgentImage, project: Project)
  : DockerPhysicalRuntime<DockerAgentImage>(context, project) {

  /**
   * The handle is fixed at construction, unlike a container runtime's, whose subclass supplies it.
   */
  override fun getAgentApplication(): DockerAgentImage = agentApplication

  override val id: String get() = agentApplication.imageId
  val image: Image get() = agentApplication.image
  val imageRepoTags: List<String> get() = image.repoTags.orEmpty().filter { it != "<none>:<none>" }
  override val presentableName: String get() = mainTag()

  /** The same, asked for by a call (callers ask for it in both forms). */
  @JvmName("presentableNameByCall")
  fun getPresentableName(): String = presentableName

  override val detailsProvider: DockerRuntimeDetailsProvider get() = DockerRuntimeDetailsProvider.NO_DETAILS

  /**
   * Every image shows the same icon with empty status text.
   */
  override fun doGetStatus(): DockerStatus = STATUS

  /** The first tag, or the short id of an untagged image. */
  fun mainTag(): String = imageRepoTags.firstOrNull() ?: id.removePrefix("sha256:").take(12)

  /**
   * How long ago the image was created; "omitted date" for images built with the creation date fixed at the epoch, as
   * reproducible builds do.
   */
  fun imageCreatedAgo(): String? {
    // created is in epoch seconds; an unknown date gives null.
    val created = image.created ?: return null
    // Also catches a created time of 0 or any earlier stamp.
    if (created <= REPRODUCIBLE_EPOCH) return "omitted date"
    val age = Duration.between(Instant.ofEpochSecond(created), Instant.now())
    return when {
      // Counts are whole units rounded down, in 365- and 30-day steps. For example, 400 days gives
      // 1 year and 59 days gives 1 month.
      age.toDays() >= 365 -> "${age.toDays() / 365} years ago"
      age.toDays() >= 30 -> "${age.toDays() / 30} months ago"
      age.toDays() >= 1 -> "${age.toDays()} days ago"
      // Under an hour is shown in minutes, and under a minute as 0.
      age.toHours() >= 1 -> "${age.toHours()} hours ago"
      else -> "${age.toMinutes()} minutes ago"
    }
  }

  /**
   * Decimal units in steps of 1000. For example, 1234567 gives "1.23 MB" and 999 gives "999 B".
   * Units stop at TB, so larger sizes keep growing in TB. Null size gives null.
   */
  fun imageDisplaySize(): String? {
    val size = image.size ?: return null
    val units = listOf("B", "kB", "MB", "GB", "TB")
    var value = size.toDouble()
    var unit = 0
    while (value >= 1000 && unit < units.lastIndex) {
      value /= 1000
      unit++
    }
    // Locale.ROOT keeps the decimal separator a dot in every locale. Bytes print as the exact
    // integer.
    return if (unit == 0) "$size B" else String.format(java.util.Locale.ROOT, "%.2f %s", value, units[unit])
  }

  abstract fun deleteImage(): CompletableFuture<Unit>
  abstract fun push(project: Project, repositoryModel: DockerRepositoryModel): CompletableFuture<Unit>

  private companion object {
    val STATUS: DockerStatus = DockerStatus.create(DockerIcons.SingleImage) { "" }
    // 1980-01-01, the date reproducible image builders write
    const val REPRODUCIBLE_EPOCH = 315532801L
  }
}

abstract class DockerNetworkRuntime(context: DockerRuntimeContext, private val agentApplication: DockerAgentNetwork, project: Project)
  : DockerPhysicalRuntime<DockerAgentNetwork>(context, project) {

  override fun getAgentApplication(): DockerAgentNetwork = agentApplication

  val network: Network get() = agentApplication.network
  override val id: String get() = network.id
  override val presentableName: String get() = network.name

  abstract val isPredefined: Boolean
  abstract fun deleteNetwork(): CompletableFuture<Unit>
  abstract fun connectContainer(containerId: String, config: ContainerNetwork?): CompletableFuture<Unit>
  abstract fun disconnectContainer(containerId: String): CompletableFuture<Unit>
}

abstract class DockerVolumeRuntime(context: DockerRuntimeContext, private val agentApplication: DockerAgentVolume, project: Project)
  : DockerPhysicalRuntime<DockerAgentVolume>(context, project) {

  override fun getAgentApplication(): DockerAgentVolume = agentApplication

  val volume get() = agentApplication.volume
  /**
   * Volumes are keyed by name on the engine, so id and name are the same string.
   */
  override val id: String get() = volume.name
  override val presentableName: String get() = volume.name
  override val detailsProvider: DockerRuntimeDetailsProvider get() = DockerVolumeRuntimeDetailsProvider(this)

  /** The containers that mount this volume, as the runtimes manager last computed them. */
  @Volatile
  var attachedContainers: List<DockerContainerRuntime> = emptyList()
    /**
     * Only this module replaces the list, always as a whole list. Volatile so UI threads see the
     * latest one.
     */
    internal set

  override fun doGetStatus(): DockerStatus = STATUS

  abstract fun deleteVolume(): CompletableFuture<Unit>

  private companion object {
    val STATUS: DockerStatus = DockerStatus.create(DockerIcons.Volume) { "" }
  }
}
