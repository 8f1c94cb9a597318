package com.intellij.docker

import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.DockerAgentNetwork
import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.runtimes.ComposeApplicationRuntime
import com.intellij.docker.runtimes.ComposeServiceRuntime
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerDeferredRuntime
import com.intellij.docker.runtimes.DockerRuntimeContext
import com.intellij.docker.runtimes.DockerGroupRuntime
import com.intellij.docker.runtimes.DockerImageRuntimeImpl
import com.intellij.docker.runtimes.DockerNetworkRuntimeImpl
import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.docker.runtimes.deploy.DockerConfigurationDeployer
import com.intellij.docker.runtimes.DockerVolumeRuntimeImpl
import com.intellij.docker.utils.getOrEmptyArrayAndLogException
import com.intellij.openapi.Disposable
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.runtime.deployment.DeploymentTask
import com.intellij.docker.agent.DockerAgent
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map

/** An engine event for the runtimes to follow. */
internal class ModelRefreshAction(val event: DockerEvent)

/** A new showing of the runtimes: [log] says why; [block] shows them, at once when [runImmediately]. */
internal class PresentationRefreshAction(val log: () -> String, val runImmediately: Boolean, val block: suspend () -> Unit)

/**
 * The runtimes of one Docker connection: its containers, images, networks, volumes and Compose projects, kept in step
 * with the engine through its event stream.
 */
class DockerRuntimesManager(val project: Project, server: RemoteServer<DockerCloudConfiguration>, agent: DockerAgent,
                            val scope: CoroutineScope) : Disposable {

  val context: DockerRuntimeContext = DockerRuntimeContext(server, agent, this)

  internal val myContainers = DisposeOnRemoveMap<String, DockerApplicationRuntime>()
  internal val myImages = DisposeOnRemoveMap<String, DockerImageRuntimeImpl>()
  internal val myNetworks = DisposeOnRemoveMap<String, DockerNetworkRuntimeImpl>()
  internal val myVolumes = DisposeOnRemoveMap<String, DockerVolumeRuntimeImpl>()
  internal val myComposeApplications = DisposeOnRemoveMap<String, ComposeApplicationRuntime>()

  /** Ids of containers being recreated under a new id. */
  internal val myUpdatingContainers: MutableSet<String> = ConcurrentHashMap.newKeySet()

  private val presentationListeners = CopyOnWriteArrayList<() -> Unit>()

  /** The showings asked for: one of a burst is shown, once 200 ms passed without another, or at once when it asks to be. */
  private val presentationRefreshes = MutableSharedFlow<PresentationRefreshAction>(extraBufferCapacity = Int.MAX_VALUE)

  init {
    @OptIn(FlowPreview::class)
    scope.launch { presentationRefreshes.debounce(RefreshImmediatelyDelay).collect(PresentationRefreshCollector) }
  }

  /** The deployments under way or failed, by their presentable name, each shown until its runtime is computed or it is deleted. */
  internal val myDeferredRuntimes = ConcurrentHashMap<String, DockerDeferredRuntime<*>>()

  /** Starts [block] in the connection's scope; a lazy start waits for the first await or start. */
  fun <T> async(start: CoroutineStart = CoroutineStart.DEFAULT, block: suspend CoroutineScope.() -> T): Deferred<T> =
    scope.async(start = start, block = block)

  val deferredRuntimes: Collection<DockerDeferredRuntime<*>> get() = myDeferredRuntimes.values

  internal fun removeDeferredRuntime(runtime: DockerDeferredRuntime<*>) {
    if (myDeferredRuntimes.remove(runtime.presentableName, runtime)) Disposer.dispose(runtime)
    refreshServerRuntimePresentation({ "deferred runtime ${runtime.presentableName} removed" })
  }

  /**
   * Deploys what [task] configures (its image, or the image its Dockerfile builds, and the container from it) as a deferred
   * runtime named after the run configuration; the deferred runtime gives way to the deployed runtime once that is computed.
   */
  fun deploy(task: DeploymentTask<DockerDeploymentConfiguration>): DockerDeferredRuntime<DockerRuntimeBase> {
    val displayName = task.executionEnvironment.runProfile.getName()
    val deployer = DockerConfigurationDeployer(this, task.source, task.configuration)
    return DockerDeferredRuntime(context, project, displayName, computing = DeployRuntimeHandler(this, displayName, deployer, task)).start()
  }

  /**
   * Registers a runtime computed by a deployment, in place of the one an event may have made for the same container or image.
   */
  internal fun putRuntime(runtime: DockerRuntimeBase) {
    when (runtime) {
      is DockerApplicationRuntime -> {
        myContainers.put(runtime.id, runtime)?.takeIf { it !== runtime }?.let(Disposer::dispose)
        updateOrCreateContainerRuntime(runtime.agentContainer)
      }
      is DockerImageRuntimeImpl -> myImages.put(runtime.id, runtime)?.takeIf { it !== runtime }?.let(Disposer::dispose)
      else -> logger.warn("A deployment made $runtime, which is no container or image")
    }
  }

  val containers: Map<String, DockerApplicationRuntime> get() = myContainers
  val images: Map<String, DockerImageRuntimeImpl> get() = myImages

  /** The same, asked for by a call (callers ask for it in both forms). */
  @JvmName("imagesByCall")
  fun getImages(): Map<String, DockerImageRuntimeImpl> = images
  val networks: Map<String, DockerNetworkRuntimeImpl> get() = myNetworks
  val volumes: Map<String, DockerVolumeRuntimeImpl> get() = myVolumes
  val composeApplicationRuntimes: Collection<ComposeApplicationRuntime> get() = myComposeApplications.values

  /** The groups of the connection's node, in the order the tree shows them. */
  val groups: List<DockerGroupRuntime<*>> by lazy {
    listOf(DockerGroupRuntime.ContainersGroup(context, project), DockerGroupRuntime.DevcontainersGroup(context, project),
           DockerGroupRuntime.ImagesGroup(context, project), DockerGroupRuntime.NetworksGroup(context, project),
           DockerGroupRuntime.VolumesGroup(context, project), DockerGroupRuntime.ComposeApplicationsGroup(context, project))
      .onEach { Disposer.register(this, it) }
  }

  /**
   * Reads what the engine has, then follows its events.
   */
  suspend fun initialize() {
    val agent = context.agent
    // subscribed before the engine is read, so that nothing it makes in between is missed
    scope.launch(start = CoroutineStart.UNDISPATCHED) {
      agent.events.map(::ModelRefreshAction).collect { action ->
        try {
          handleEvent(action)
        }
        catch (e: Exception) {
          logger.warn("Failed to handle docker event ${action.event}", e)
        }
      }
    }
    agent.obtainContainers().getOrEmptyArrayAndLogException(logger).forEach { updateOrCreateContainerRuntime(it) }
    updateImages()
    agent.obtainNetworks().getOrEmptyArrayAndLogException(logger).forEach { updateOrCreateNetworkRuntime(it) }
    VolumeRuntimesCreator(this).run()
    myVolumes.values.forEach { computeAttachedVolumes(it) }
    refreshServerRuntimePresentation({ "initialized" }, runImmediately = true)
  }

  internal suspend fun handleEvent(action: ModelRefreshAction) {
    when (val event = action.event) {
      is DockerEvent.Container.Create, is DockerEvent.Container.Start -> ContainerEventHandler(this, event)()
      is DockerEvent.Container.Destroy -> removeContainerAndUpdateVolumes(event)
      is DockerEvent.Container.Updated -> updateContainerRuntime(event)
      is DockerEvent.Container -> updateContainerStatus(event)
      is DockerEvent.Image -> handleImageEvent(event)
      is DockerEvent.Network.Destroy -> NetworkRemovalHandler(this, event)()
      is DockerEvent.Network -> NetworkEventHandler(this, event)()
      is DockerEvent.Volume.Create -> VolumeRuntimesCreator(this).run()
      is DockerEvent.Volume.Destroy -> StaleVolumeRuntimesRemover(this).run()
    }
    refreshServerRuntimePresentation(DockerEventRefreshLog(action))
  }

  /**
   * Creates the runtime of a container new to the manager; a known one takes the new snapshot, and its status too when
   * [withNewStatus].
   */
  internal fun updateOrCreateContainerRuntime(container: DockerAgentContainer, withNewStatus: Boolean = false): DockerApplicationRuntime {
    var created = false
    val runtime = myContainers.computeIfAbsent(container.containerId) { created = true; DockerApplicationRuntime(context, container, project) }
    if (!created) runtime.setAgentApplication(container, withNewStatus)
    runtime.composeData?.let { composeData ->
      val application = myComposeApplications.computeIfAbsent(composeData.project) { ComposeApplicationRuntime(context, it, project) }
      application.myServices.computeIfAbsent(composeData.service) { ComposeServiceRuntime(context, application, it, project) }
        .updateParentAndSelfStatus()
    }
    return runtime
  }

  internal fun updateOrCreateNetworkRuntime(network: DockerAgentNetwork): DockerNetworkRuntimeImpl =
    DockerNetworkRuntimeImpl(context, network, project).also { myNetworks.put(network.network.id, it)?.let(Disposer::dispose) }

  internal suspend fun updateImages() {
    updateImages(context.agent.obtainImages(null, false).getOrEmptyArrayAndLogException(logger).toList())
  }

  /**
   * Adds the runtimes of images new to the manager and drops those the engine no longer has.
   */
  internal fun updateImages(agentImages: Collection<DockerAgentImage>) {
    val ids = agentImages.map { it.imageId }.toSet()
    agentImages.forEach { image -> myImages.computeIfAbsent(image.imageId) { DockerImageRuntimeImpl(context, image, project) } }
    myImages.removeEntriesBy { it.key !in ids }
  }

  /**
   * Finds the containers that mount [volume].
   */
  internal fun computeAttachedVolumes(volume: DockerVolumeRuntimeImpl) {
    volume.attachedContainers = myContainers.values.filter { container ->
      container.agentContainer.container.mounts.orEmpty().any { it.name == volume.volume.name }
    }
  }

  fun findComposeProject(projectName: String): ComposeApplicationRuntime? = myComposeApplications[projectName]

  @JvmName("contextOf")
  fun getContext(): DockerRuntimeContext = context

  fun findComposeService(projectName: String, serviceName: String): ComposeServiceRuntime? =
    myComposeApplications[projectName]?.findService(serviceName)

  /**
   * Tells the views to show the runtimes anew; [log] says why.
   */
  fun refreshServerRuntimePresentation(log: () -> String, runImmediately: Boolean = false) {
    presentationRefreshes.tryEmit(PresentationRefreshAction(log, runImmediately) {
      if (logger.isDebugEnabled) logger.debug(log() + if (runImmediately) " (immediately)" else "")
      presentationListeners.forEach { it() }
    })
  }

  /** Shows the runtimes anew, then [select]s the one to show. */
  fun refreshServerRuntimePresentation(log: () -> String, select: suspend () -> Unit) {
    refreshServerRuntimePresentation(log)
    scope.launch { select() }
  }

  fun addPresentationListener(parent: Disposable, listener: () -> Unit) {
    presentationListeners += listener
    Disposer.register(parent) { presentationListeners -= listener }
  }

  override fun dispose() {
    scope.cancel()
    myDeferredRuntimes.values.toList().forEach { Disposer.dispose(it) }
    listOf(myContainers, myImages, myNetworks, myVolumes, myComposeApplications).forEach { it.clear() }
  }

  companion object {
    @JvmField
    val logger: Logger = Logger.getInstance(DockerRuntimesManager::class.java)
  }
}
