package com.intellij.docker.agent

import com.intellij.docker.agent.delete.helper.DockerApplicationDependenciesGraph
import com.intellij.docker.agent.delete.helper.computeVolumeDependenciesGraph
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.future.await
import kotlinx.coroutines.runBlocking
import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.command.InspectContainerResponse
import com.github.dockerjava.api.command.InspectVolumeResponse
import com.github.dockerjava.api.model.Container
import com.github.dockerjava.api.model.ContainerNetwork
import com.github.dockerjava.api.model.Image
import com.github.dockerjava.api.model.Network
import com.intellij.docker.agent.events.DockerEvent
import com.intellij.docker.agent.progress.DockerResponseItem
import com.intellij.docker.agent.cli.DockerCliFacade
import com.intellij.docker.agent.cli.model.DockerCliImageBuilder
import com.intellij.docker.agent.impl.DockerAgentContainerInfo
import java.nio.file.Path
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * The client of one Docker engine: its containers, images and volumes, and the Docker CLIs that go with it.
 */
interface DockerAgent {
  val scope: CoroutineScope
  val cliFacade: DockerCliFacade

  /** docker-java's client of the engine, for the calls the agent does not make itself. */
  val dockerClient: com.github.dockerjava.api.DockerClient

  /**
   * Binds the agent to an engine; the other calls need it first.
   */
  fun connect(connectionInfo: DockerConnectionInfo, cliFacade: DockerCliFacade)

  /** The credentials the agent gives the engine for a registry when a pull or push brings none. */
  var authProvider: com.intellij.docker.agent.auth.DockerAuthProvider

  /**
   * The engine's event stream: what happens to its containers, images, networks and volumes from now on.
   */
  val events: Flow<DockerEvent>

  /**
   * Failures are returned inside the Result rather than thrown.
   */
  suspend fun obtainContainers(): Result<Array<DockerAgentContainer>>
  /**
   * The images whose reference matches [reference] (all when null); intermediate images only when [showAll].
   */
  suspend fun obtainImages(reference: String?, showAll: Boolean): Result<Array<DockerAgentImage>>
  suspend fun obtainNetworks(): Result<Array<DockerAgentNetwork>>
  suspend fun findNetwork(networkId: String): Result<DockerAgentNetwork?>
  suspend fun findContainer(containerId: String): Result<DockerAgentContainer?>
  suspend fun findImageByIdOrTag(idOrTag: String): Result<DockerAgentImage?>
  suspend fun obtainVolumes(): Result<Array<DockerAgentVolume>>
  suspend fun createVolume(name: String, labels: Map<String, String>): DockerAgentVolume

  fun createDeployment(config: DockerAgentDeploymentConfig, pathMapper: DockerAgentPathMapper): DockerAgentDeployment

  /** The deployment of a remote run, which tells [loggingHandler] what it does. */
  fun createDeployment(config: DockerAgentDeploymentConfig, loggingHandler: com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler,
                       pathMapper: DockerAgentPathMapper): DockerAgentRunDeployment = DockerAgentRunDeployment(this, config, loggingHandler, pathMapper)

  companion object {
    fun createInstance(scope: CoroutineScope): DockerAgent = DockerEngineStandIn(scope)
  }
}

/**
 * Maps a path of this machine to the path the engine sees, and back.
 */
fun interface DockerAgentPathMapper {
  fun expandPath(path: String): String

  /**
   * By default, paths come back from the engine unchanged.
   */
  fun collapsePath(path: String): String = path
}

interface DockerAgentApplication {
  val agent: DockerAgent
  fun inspectJson(): CompletableFuture<String>

  // What a remote run (RemoteDockerApplicationRuntime) does with the container it deployed; each returns once it is done.
  val containerId: String?
  val containerName: String?
  fun startContainer(): CompletableFuture<Unit>
  fun deleteContainer(): CompletableFuture<Unit>
  /** Hands the output of the container's main process to [loggingHandler], from now until it ends. */
  fun attach(loggingHandler: com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler)
  /** Removes the container's image, unless another container uses it. */
  fun deleteImage()
  /** Removes the container, and its volumes that no other container mounts. */
  fun deleteContainerWithVolumes()
  fun stopContainerImmediate(log: java.util.function.Consumer<String>)
  /** Waits for the container to stop; its exit code. */
  fun waitForExit(): Int
  fun inspect(): com.intellij.docker.agent.settings.DockerAgentContainerInspection
  /** A tar archive of the container's files under [path]. */
  fun copyArchiveFromContainer(path: String): java.io.InputStream

  /**
   * Either field may be null.
   */
  data class ContainerUpdateResult(val agentImage: DockerAgentImage?, val createdAgentContainer: DockerAgentContainer?)
}

interface DockerAgentImage {
  val agent: DockerAgent
  val imageId: String
  val image: Image
  val user: String?
  val env: Map<String, String>
  val os: String?
  val arch: String?

  fun deleteImage(): CompletableFuture<Unit>
  fun pushImage(config: DockerAgentRepositoryConfig, callback: (DockerResponseItem) -> Unit): CompletableFuture<Unit>
}

interface DockerAgentContainer : DockerAgentApplication {
  override val agent: DockerAgent
  override val containerId: String
  val container: Container
  val info: DockerAgentContainerInfo?
  val containerLabels: Map<String, String>
  /**
   * Null names from the engine become an empty array, and containerName is then null.
   */
  val containerNames: Array<String> get() = container.names ?: emptyArray()
  override val containerName: String? get() = containerNames.firstOrNull()

  override fun attach(loggingHandler: com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler) {
    // Blocks until the pipe is ready. The handler is closed when the pipe completes, however it
    // ends.
    attach().join().let { pipe ->
      pipe.subscribe(loggingHandler::print).invokeOnCompletion { loggingHandler.close() }
    }
  }

  override fun deleteImage() = runBlocking {
    // Does nothing when the container has no image id or the image is not found. A failed lookup
    // throws through getOrThrow.
    container.imageId?.let { agent.findImageByIdOrTag(it).getOrThrow()?.deleteImage()?.await() }
    // Makes the block, and so deleteImage, return Unit whatever the let yields.
    Unit
  }

  override fun deleteContainerWithVolumes() = runBlocking {
    // Names of the container's volume mounts, read from the container snapshot before it is
    // deleted. Mounts without a name are dropped.
    val volumes = container.mounts.orEmpty().filter { it.driver != null || it.name != null }.mapNotNull { it.name }
    // The container goes first, so its own mounts no longer count as users of these volumes.
    deleteContainer().await()
    val graph = computeVolumeDependenciesGraph(agent.obtainVolumes().getOrThrow().filter { it.volume.name in volumes }, agent)
    // Only roots without children are deleted: volumes that no remaining container uses. The cast
    // relies on this graph's roots being volume nodes.
    graph.roots.filter { it.children.isEmpty() }.forEach { (it as DockerApplicationDependenciesGraph.Node.Volume).volume.deleteVolume().await() }
  }

  override fun stopContainerImmediate(log: java.util.function.Consumer<String>) {
    // Blocks until the stop completes, then logs it.
    stopContainer().join()
    log.accept("Container $containerId stopped")
  }

  /**
   * The exit code comes from a fresh inspection, then from the cached info, and is 0 when neither
   * has one. The Long is narrowed to Int.
   */
  override fun waitForExit(): Int = runBlocking {
    // A container that is not running gets a synthetic Die event, so waiting ends at once instead
    // of blocking for an event that never comes. Otherwise it waits for this container's first Die
    // or Destroy event.
    agent.events.onStart { if (!isRunningNow()) emit(com.intellij.docker.agent.events.DockerEvent.Container.Die(containerId)) }
      .first { it.elementId == containerId && (it is com.intellij.docker.agent.events.DockerEvent.Container.Die || it is com.intellij.docker.agent.events.DockerEvent.Container.Destroy) }
    (runCatching { agent.dockerClient.inspectContainerCmd(containerId).exec().state?.exitCodeLong }.getOrNull()
     ?: info?.state?.exitCodeLong)?.toInt() ?: 0
  }

  override fun inspect(): com.intellij.docker.agent.settings.DockerAgentContainerInspection =
    com.intellij.docker.agent.settings.DockerAgentContainerInspection(inspectJson().join())

  override fun copyArchiveFromContainer(path: String): java.io.InputStream = agent.dockerClient.copyArchiveFromContainerCmd(containerId, path).exec()

  /**
   * A container the engine no longer knows counts as not running.
   */
  private suspend fun isRunningNow(): Boolean = agent.findContainer(containerId).getOrThrow()?.container?.state == "running"

  override fun startContainer(): CompletableFuture<Unit>
  fun restartContainer(): CompletableFuture<Unit>
  fun pauseContainer(): CompletableFuture<Unit>
  fun unpauseContainer(): CompletableFuture<Unit>
  fun stopContainer(): CompletableFuture<Unit>
  override fun deleteContainer(): CompletableFuture<Unit>

  /**
   * The container's output: the [tail] last lines so far (all when negative), each with its time stamp when [showTimestamps],
   * then what it writes while it runs; the pipe is closed when the container stops.
   */
  fun showLog(showTimestamps: Boolean, tail: Int): CompletableFuture<com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe.WithTty>
  fun computeProcessesJson(): CompletableFuture<String?>
  /** Attaches to the container's main process: its output from now on, closed when the container stops. */
  fun attach(): CompletableFuture<com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe.WithTty>
  /** Runs [command] in the container, as root when [asRoot]; completes with its exit code. */
  fun exec(command: Array<String>, asRoot: Boolean): CompletableFuture<Int>
  fun captureExecOutput(command: Array<out String>, includeErr: Boolean): CompletableFuture<ByteArray>

  /**
   * Recreates the container with its configuration changed by [modifyConfig]; completes once the new container replaced it.
   */
  fun updateContainer(modifyConfig: CreateContainerCmd.() -> Unit): CompletableFuture<Unit>

  /**
   * Runs [command] in the container as [user] (the container's user when null) and gives its exit code.
   */
  suspend fun exec(command: List<String>, user: String?, env: Map<String, String>, workingDir: String?,
                   output: (String) -> Unit): Int

  suspend fun copyFileToContainer(localPath: Path, remotePath: String)
}

interface DockerAgentVolume {
  val agent: DockerAgent
  val volume: InspectVolumeResponse

  fun deleteVolume(): CompletableFuture<Unit>
}

interface DockerAgentNetwork {
  val agent: DockerAgent
  val network: Network

  fun deleteNetwork(): CompletableFuture<Unit>
  fun connectContainer(containerId: String, config: ContainerNetwork?): CompletableFuture<Unit>
  fun disconnectContainer(containerId: String): CompletableFuture<Unit>
}

interface DockerAgentDeployment {
  /**
   * Gets the image (pulled, or built by [imageBuilder]) and, unless only the image is asked for, creates and starts the container.
   */
  suspend fun deploy(imageBuilder: DockerCliImageBuilder? = null): DockerAgentApplication.ContainerUpdateResult
}

/**
 * What a deployment makes: an image from a tag or a file, and a container from it.
 */
interface DockerAgentDeploymentConfig {
  /**
   * MISSING is the default: pull only when the image is absent.
   */
  enum class PullImage { MISSING, ALWAYS, NEVER }

  val file: java.io.File?
  val isFileArchive: Boolean get() = false
  val buildArgs: Array<com.intellij.docker.agent.settings.DockerEnvVar>?
  val customBuildOptions: Array<String>?
  val customContextFolder: java.io.File? get() = null
  val customRunOptions: Array<String>? get() = null
  val imageTags: Array<String>?
  fun sourceType(): String = if (file != null) "FILE" else "IMAGE"
  /**
   * True unless overridden, so by default a deployment makes only the image.
   */
  val isBuildImageOnly: Boolean get() = true
  val isKeepExistingContainer: Boolean get() = false
  val isCreateContainerOnly: Boolean get() = false
  val pullImage: PullImage get() = PullImage.MISSING

  /**
   * The default getter makes a new config on each read, so changes made to a returned one are not
   * kept.
   */
  val containerCmdConfig: CreateContainerCmd
    get() = com.intellij.docker.agent.impl.CreateContainerCmdConfig()
}

/**
 * Every property comes from the delegate config.
 */
sealed class DockerDeploymentConfig(config: DockerAgentDeploymentConfig) : DockerAgentDeploymentConfig by config {

  /**
   * The container part: `docker run` options, then [overrideBuilder] on the command.
   */
  class ForContainer(
    val runOptions: List<String>? = null,
    val keepExistingContainer: Boolean = false,
    val start: Boolean = true,
    val overrideBuilder: (CreateContainerCmd) -> Unit = {},
  )

  /**
   * Deploys the image with this one tag. No build file is given.
   */
  class FromTag(
    val imageTag: String,
    config: ForContainer? = null,
    buildArgs: Array<com.intellij.docker.agent.settings.DockerEnvVar>? = null,
    buildOptions: Array<String>? = null,
    pullImage: DockerAgentDeploymentConfig.PullImage = DockerAgentDeploymentConfig.PullImage.MISSING,
  ) : DockerDeploymentConfig(CreatedDockerDeploymentConfig(null, false, buildArgs, buildOptions, null, config, arrayOf(imageTag), pullImage))

  /**
   * An image built from the file. Pulling is always MISSING.
   */
  class FromFile(
    file: java.io.File,
    buildArgs: Array<com.intellij.docker.agent.settings.DockerEnvVar>? = null,
    customBuildOptions: Array<String>? = null,
    context: java.io.File? = null,
    imageTag: Array<String>? = null,
    config: ForContainer? = null,
  ) : DockerDeploymentConfig(CreatedDockerDeploymentConfig(file, false, buildArgs, customBuildOptions, context, config, imageTag,
                                                           DockerAgentDeploymentConfig.PullImage.MISSING))
}

/**
 * A volume-type mount of this volume, by name, at [target].
 */
fun DockerAgentVolume.asMount(target: String): com.intellij.docker.agent.devcontainers.model.DevcontainerMount =
  com.intellij.docker.agent.devcontainers.model.DevcontainerMount("volume", volume.name, target)

/**
 * The command that creates the configured container: the `docker run` options, then the configuration's own
 * settings over them, merged into [target].
 */
fun DockerAgentDeploymentConfig.createContainerCmd(target: CreateContainerCmd, pathMapper: DockerAgentPathMapper): CreateContainerCmd {
  val fromOptions = com.intellij.docker.agent.impl.CreateContainerCmdConfig()
  // Without run options, only the configuration's own settings are merged.
  customRunOptions?.let { com.intellij.docker.agent.cli.model.DockerRunCliParser().parse(fromOptions, it) }
  // containerCmdConfig wins over the parsed run options, and paths pass through pathMapper.
  com.intellij.docker.agent.impl.CreateContainerCmdValueTransfers.createMerge(pathMapper).mergeWithPriority(containerCmdConfig, fromOptions, target)
  // The same target instance, now changed.
  return target
}
