// Stand-in for the Docker engine behind the agent: images, containers, networks and volumes kept in memory, with its event stream and the parts of its HTTP API that docker-java's client calls here; commands are recorded, not run.
package com.intellij.docker.agent

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.github.dockerjava.api.DockerClient
import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.core.DefaultDockerClientConfig
import com.github.dockerjava.core.DockerClientImpl
import com.github.dockerjava.transport.DockerHttpClient
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.URI
import java.net.URLDecoder
import com.github.dockerjava.api.command.InspectContainerResponse
import com.github.dockerjava.api.command.InspectVolumeResponse
import com.github.dockerjava.api.model.Container
import com.github.dockerjava.api.model.ContainerNetwork
import com.github.dockerjava.api.model.Image
import com.github.dockerjava.api.model.Network
import com.github.dockerjava.api.model.AuthConfig
import com.intellij.docker.agent.auth.DockerAuthProvider
import com.intellij.docker.agent.events.DockerEvent
import kotlinx.coroutines.future.future
import com.intellij.docker.agent.progress.DockerResponseItem
import com.intellij.docker.agent.cli.DockerCliFacade
import com.intellij.docker.agent.cli.model.DockerCliImageBuilder
import com.intellij.docker.agent.impl.DockerAgentContainerInfo
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

class DockerEngineStandIn(override val scope: CoroutineScope) : DockerAgent {
  private var connection: Pair<DockerConnectionInfo, DockerCliFacade>? = null
  private val images = ConcurrentHashMap<String, StandInImage>()
  private val containers = ConcurrentHashMap<String, StandInContainer>()
  private val volumes = ConcurrentHashMap<String, StandInVolume>()
  private val networks = ConcurrentHashMap<String, StandInNetwork>()
  private val nextSubnetOctet = java.util.concurrent.atomic.AtomicInteger(17)
  private val eventFlow = MutableSharedFlow<DockerEvent>(extraBufferCapacity = 1024)

  /** The references pushed, in order, with the id of the image each named. */
  val pushed: MutableList<Pair<String, String>> = java.util.Collections.synchronizedList(ArrayList())

  init {
    // an engine starts with its predefined networks
    for ((name, driver) in listOf("bridge" to "bridge", "host" to "host", "none" to "null")) {
      StandInNetwork(newId(), name, driver, emptyMap()).let { networks[it.id] = it }
    }
  }

  override val events: Flow<DockerEvent> get() = eventFlow

  private fun fire(event: DockerEvent) {
    eventFlow.tryEmit(event)
  }

  /**
   * Creates a network as `docker network create` does.
   */
  fun createNetwork(name: String, driver: String = "bridge", labels: Map<String, String> = emptyMap(),
                    attachable: Boolean = false, internal: Boolean = false): DockerAgentNetwork {
    check(networks.values.none { it.name == name }) { "network with name $name already exists" }
    check(driver != "overlay") { "This node is not a swarm manager." }
    return StandInNetwork(newId(), name, driver, labels, attachable, internal).also { networks[it.id] = it; fire(DockerEvent.Network.Create(it.id)) }
  }

  /**
   * docker-java's client over the engine's HTTP API, served from memory: the engine is no swarm manager.
   */
  override val dockerClient: DockerClient by lazy { DockerClientImpl.getInstance(DefaultDockerClientConfig.createDefaultConfigBuilder().build(), EngineApi()) }

  private inner class EngineApi : DockerHttpClient {
    override fun execute(request: DockerHttpClient.Request): DockerHttpClient.Response {
      val uri = URI(request.path())
      val query = uri.rawQuery?.split('&')?.associate {
        URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
      }.orEmpty()
      val body = request.body()?.readAllBytes()?.takeIf { it.isNotEmpty() }?.let { mapper.readTree(it) }
      fun text(field: String): String? = body?.get(field)?.takeIf { !it.isNull }?.asText()
      fun labels(): Map<String, String> = body?.get("Labels")?.takeIf { it.isObject }?.properties()?.associate { it.key to it.value.asText() }.orEmpty()
      return try {
        // Only the method-and-path pairs below are served; any other endpoint, including ones an
        // engine serves, answers 404 here.
        when (request.method() + " " + uri.path.replace(Regex("^/v[0-9.]+"), "")) {
          "GET /networks" -> respond(200, networks.values.map { it.network })
          "POST /networks/create" -> respond(201, mapOf("Id" to (createNetwork(checkNotNull(text("Name")), text("Driver") ?: "bridge", labels(),
                                                                              body?.get("Attachable")?.asBoolean() == true,
                                                                              body?.get("Internal")?.asBoolean() == true).network.id)))
          "GET /volumes" -> respond(200, mapOf("Volumes" to volumes.values.map { it.volume }))
          "POST /volumes/create" -> respond(201, newVolume(text("Name") ?: newId(), labels()).volume)
          "POST /commit" -> respond(201, mapOf("Id" to commit(checkNotNull(query["container"]), query["repo"], query["tag"]).imageId))
          "GET /nodes" -> respond(503, mapOf("message" to "This node is not a swarm manager."))
          else -> respond(404, mapOf("message" to "page not found"))
        }
      }
      catch (e: IllegalStateException) {
        // Every IllegalStateException becomes a 409 here, so a commit of an unknown container
        // answers 409, where an engine answers 404 for no such container.
        respond(409, mapOf("message" to e.message))
      }
    }

    private fun respond(status: Int, value: Any): DockerHttpClient.Response = object : DockerHttpClient.Response {
      private val bytes = mapper.writeValueAsBytes(value)
      override fun getStatusCode(): Int = status
      override fun getHeaders(): Map<String, List<String>> = mapOf("Content-Type" to listOf("application/json"))
      override fun getBody(): InputStream = ByteArrayInputStream(bytes)
      override fun close() {}
    }

    override fun close() {}
  }

  /**
   * An image of the container as it is now, as `docker commit` makes it: its id hashes the container's id and the files copied
   * into it, and it is tagged `repo:tag` (`latest` when no tag is given) when a repository is named.
   */
  private fun commit(containerId: String, repository: String?, tag: String?): StandInImage {
    val container = checkNotNull(containers[containerId] ?: containers.values.firstOrNull { it.containerId.startsWith(containerId) || it.name == containerId }) {
      "No such container: $containerId"
    }
    // The image id depends only on the container id and the copied files, so committing an
    // unchanged container twice gives the same id; an engine's commit makes a new image each time,
    // and by default pauses a running container, which nothing here does.
    val content = container.files.entries.sortedBy { it.key }.joinToString("\n") { it.key + "=" + sha256(String(it.value, Charsets.ISO_8859_1)) }
    return register(StandInImage("sha256:" + sha256("commit ${container.containerId}\n$content"),
                                 listOfNotNull(repository?.let { "$it:${tag ?: "latest"}" }), container.image.user))
  }

  override val cliFacade: DockerCliFacade get() = checkNotNull(connection) { "The agent is not connected" }.second

  override fun connect(connectionInfo: DockerConnectionInfo, cliFacade: DockerCliFacade) {
    connection = connectionInfo to cliFacade
  }

  /** The engine the agent was bound to. */
  val connectionInfo: DockerConnectionInfo? get() = connection?.first

  /** The engine keeps no credentials of its own here. */
  override var authProvider: DockerAuthProvider = object : DockerAuthProvider {
    override suspend fun listAllSupportedHosts(): List<String> = emptyList()
    override suspend fun getAuthConfig(host: String): AuthConfig? = null
  }

  /** The credentials each push was given (its own, else the auth provider's for the registry), by the reference pushed. */
  val pushAuth: MutableMap<String, AuthConfig?> = java.util.Collections.synchronizedMap(HashMap())

  /** The credentials the auth provider gave each pull for its registry, by the reference pulled. */
  val pullAuth: MutableMap<String, AuthConfig?> = java.util.Collections.synchronizedMap(HashMap())

  override suspend fun obtainContainers(): Result<Array<DockerAgentContainer>> = Result.success(containers.values.toTypedArray())

  /**
   * showAll is ignored: an engine lists intermediate images too when all are asked for, and none
   * are ever made here.
   */
  override suspend fun obtainImages(reference: String?, showAll: Boolean): Result<Array<DockerAgentImage>> =
    Result.success(images.values.filter { reference == null || DockerRepoTag.fromString(reference).matchesOneOfRepoTags(it.repoTags.toTypedArray()) }
                     .toTypedArray())

  override suspend fun obtainNetworks(): Result<Array<DockerAgentNetwork>> = Result.success(networks.values.toTypedArray())

  override suspend fun findNetwork(networkId: String): Result<DockerAgentNetwork?> =
    Result.success(networks[networkId] ?: networks.values.firstOrNull { it.id.startsWith(networkId) || it.name == networkId })

  override suspend fun findContainer(containerId: String): Result<DockerAgentContainer?> =
    Result.success(containers[containerId] ?: containers.values.firstOrNull { it.containerId.startsWith(containerId) || it.name == containerId })

  override suspend fun findImageByIdOrTag(idOrTag: String): Result<DockerAgentImage?> {
    val id = idOrTag.removePrefix("sha256:")
    return Result.success(images.values.firstOrNull { it.imageId.removePrefix("sha256:").startsWith(id) }
                          ?: images.values.firstOrNull { DockerRepoTag.fromString(idOrTag).matchesOneOfRepoTags(it.repoTags.toTypedArray()) })
  }

  override suspend fun obtainVolumes(): Result<Array<DockerAgentVolume>> = Result.success(volumes.values.toTypedArray())

  override suspend fun createVolume(name: String, labels: Map<String, String>): DockerAgentVolume = newVolume(name, labels)

  /** A volume of that name is kept as it is; a new one is announced once it can be listed. */
  private fun newVolume(name: String, labels: Map<String, String>): DockerAgentVolume {
    val volume = StandInVolume(mapper.convertValue(mapOf("Name" to name, "Driver" to "local", "Labels" to labels,
                                                         "Mountpoint" to "/var/lib/docker/volumes/$name/_data"), InspectVolumeResponse::class.java))
    return volumes.putIfAbsent(name, volume) ?: volume.also { fire(DockerEvent.Volume.Create(name)) }
  }

  override fun createDeployment(config: DockerAgentDeploymentConfig, pathMapper: DockerAgentPathMapper): DockerAgentDeployment =
    object : DockerAgentDeployment {
      override suspend fun deploy(imageBuilder: DockerCliImageBuilder?): DockerAgentApplication.ContainerUpdateResult {
        val printer = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
        val image = obtainImage(config, printer)
        if (config.isBuildImageOnly) return DockerAgentApplication.ContainerUpdateResult(image, null)
        val cmd = config.createContainerCmd(com.intellij.docker.agent.impl.CreateContainerCmdConfig(), pathMapper).withImage(image.imageId)
        // a container of that name is replaced, unless the deployment keeps it: then the engine refuses the name
        containers.values.firstOrNull { cmd.name != null && it.name == cmd.name }?.takeUnless { config.isKeepExistingContainer }?.let {
          it.stopContainer().join()
          it.deleteContainer().join()
          printer?.printInfo("Container ${it.name} removed: ${it.containerId}")
        }
        val container = StandInContainer(newId(), cmd, image)
        containers.values.firstOrNull { it.name == container.name }?.let {
          throw ApiTaskException("Conflict. The container name \"/${it.name}\" is already in use by container \"${it.containerId}\". " +
                                 "You have to remove (or rename) that container to be able to reuse that name.")
        }
        containers[container.containerId] = container
        fire(DockerEvent.Container.Create(container.containerId))
        printer?.printInfo("Container ${container.name} created: ${container.containerId}")
        if (!config.isCreateContainerOnly) container.startContainer()
        return DockerAgentApplication.ContainerUpdateResult(image, container)
      }
    }

  /**
   * An image id is looked up, never pulled; a tag is pulled once, with the auth provider's credentials for its registry, under the id its reference
   * hashes to; a Dockerfile gives an image whose id hashes its text and build arguments, with the Dockerfile's last USER. An image without a user reports
   * "", as an engine does.
   */
  private suspend fun obtainImage(config: DockerAgentDeploymentConfig, printer: DockerMessagesPrinter?): StandInImage {
    val file = config.file
    if (file == null) {
      val reference = checkNotNull(config.imageTags?.firstOrNull()) { "No image to pull" }
      images[reference]?.let { return it }
      check(!reference.startsWith("sha256:")) { "No such image: $reference" }
      val tag = DockerRepoTag.fromString(reference)
      images.values.firstOrNull { tag.matchesOneOfRepoTags(it.repoTags.toTypedArray()) }?.let { return it }
      printer?.printInfo("Pulling ${tag.getFullyQualifiedReference(true)}")
      // No registry is contacted: the credentials are only recorded, and the image id hashes the
      // reference instead of being the registry's content digest.
      pullAuth[reference] = authProvider.getAuthConfig(tag.domain ?: "registry.hub.docker.com")
      return register(StandInImage("sha256:" + sha256(tag.getFullyQualifiedReference(true)), listOf(tag.getFullyQualifiedReference(true)), ""))
    }
    printer?.printInfo("Building ${file.path}")
    val text = Files.readString(file.toPath())
    val args = config.buildArgs?.joinToString("\n") { "${it.name}=${it.value}" } ?: ""
    val user = text.lines().map { it.trim() }.lastOrNull { it.startsWith("USER ", ignoreCase = true) }?.substring(5)?.trim() ?: ""
    return register(StandInImage("sha256:" + sha256("$text\n$args"), config.imageTags?.toList() ?: emptyList(), user))
  }

  /**
   * A pull event is fired for every registration, builds and commits included, whereas an engine
   * reports a pull only for pulled images.
   */
  private fun register(image: StandInImage): StandInImage = images.merge(image.imageId, image) { old, new ->
    StandInImage(old.imageId, (old.repoTags + new.repoTags).distinct(), old.user)
  }!!.also { fire(DockerEvent.Image.Pull(it.imageId)) }

  inner class StandInImage(override val imageId: String, val repoTags: List<String>, override val user: String) : DockerAgentImage {
    override val agent: DockerAgent get() = this@DockerEngineStandIn
    override val env: Map<String, String> get() = emptyMap()
    override val image: Image get() = mapper.convertValue(mapOf("Id" to imageId, "RepoTags" to repoTags, "Labels" to emptyMap<String, String>()), Image::class.java)
    // the stand-in does not know the platform an image was built for
    override val os: String? get() = null
    override val arch: String? get() = null

    override fun deleteImage(): CompletableFuture<Unit> {
      containers.values.firstOrNull { it.image.imageId == imageId }?.let {
        return CompletableFuture.failedFuture(IllegalStateException("conflict: unable to delete ${imageId.take(19)} - image is being used by container ${it.containerId.take(12)}"))
      }
      images.remove(imageId)
      fire(DockerEvent.Image.Delete(imageId))
      return CompletableFuture.completedFuture(Unit)
    }

    /**
     * There is no registry here: the push is recorded and reported as the engine reports a finished one.
     */
    override fun pushImage(config: DockerAgentRepositoryConfig, callback: (DockerResponseItem) -> Unit): CompletableFuture<Unit> = scope.future {
      val reference = config.qualifiedRepository + ":" + config.tag
      pushAuth[reference] = config.authConfig?.let { AuthConfig().withRegistryAddress(it.registryAddress).withUsername(it.username).withPassword(it.password) }
                            ?: authProvider.getAuthConfig(DockerRepoTag.fromString(reference).domain ?: "registry.hub.docker.com")
      pushed += reference to imageId
      callback(DockerResponseItem("Pushed", imageId.removePrefix("sha256:").take(12), null))
      callback(DockerResponseItem(null, null, DockerResponseItem.AuxDetail(config.tag, "sha256:" + sha256(reference + imageId), null)))
    }
  }

  /**
   * A command run in a container of the stand-in.
   */
  data class Exec(val command: List<String>, val user: String?, val env: Map<String, String>, val workingDir: String?)

  inner class StandInContainer(override val containerId: String, val cmd: CreateContainerCmd, val image: StandInImage) : DockerAgentContainer {
    val name: String = cmd.name ?: containerId.take(12)
    @Volatile var running: Boolean = false
    @Volatile var paused: Boolean = false
    val execs: MutableList<Exec> = java.util.Collections.synchronizedList(ArrayList())
    val files: MutableMap<String, ByteArray> = ConcurrentHashMap()

    override val agent: DockerAgent get() = this@DockerEngineStandIn
    override val containerLabels: Map<String, String> get() = cmd.labels.orEmpty()

    /**
     * A container created but never started reports exited here, whereas an engine reports
     * created.
     */
    override val container: Container
      get() = mapper.convertValue(mapOf("Id" to containerId, "Names" to listOf("/$name"), "Image" to (cmd.image ?: image.imageId),
                                        "ImageID" to image.imageId, "Labels" to containerLabels,
                                        "State" to if (paused) "paused" else if (running) "running" else "exited",
                                        "Mounts" to cmd.hostConfig?.mounts.orEmpty().map { mapOf("Type" to it.type?.name?.lowercase(), "Name" to it.source,
                                                                                                 "Source" to it.source, "Destination" to it.target) }),
                                  Container::class.java)

    override val info: DockerAgentContainerInfo
      get() = DockerAgentContainerInfo(cmd, null, mapper.convertValue(mapOf(
        "Id" to containerId, "Name" to "/$name", "Image" to image.imageId, "Platform" to "linux",
        "Mounts" to cmd.hostConfig?.mounts.orEmpty().map { mapOf("Name" to it.source, "Source" to it.source, "Destination" to it.target) },
      ), InspectContainerResponse::class.java))

    override fun inspectJson(): CompletableFuture<String> = CompletableFuture.completedFuture(mapper.writeValueAsString(info.inspection))

    override fun startContainer(): CompletableFuture<Unit> = change(DockerEvent.Container.Start(containerId)) { running = true }
    override fun restartContainer(): CompletableFuture<Unit> = change(DockerEvent.Container.Restart(containerId)) { running = true; paused = false }
    override fun pauseContainer(): CompletableFuture<Unit> = whenRunning { change(DockerEvent.Container.Pause(containerId)) { paused = true } }
    override fun unpauseContainer(): CompletableFuture<Unit> = whenRunning { change(DockerEvent.Container.Unpause(containerId)) { paused = false } }
    override fun stopContainer(): CompletableFuture<Unit> {
      if (!running) return CompletableFuture.completedFuture(Unit)
      return change(DockerEvent.Container.Stop(containerId)) {
        fire(DockerEvent.Container.Die(containerId)); running = false; paused = false
        followers.forEach { it.close() }
        followers.clear()
      }
    }

    override fun deleteContainer(): CompletableFuture<Unit> {
      if (running) return CompletableFuture.failedFuture(IllegalStateException("cannot remove container $name: container is running"))
      containers.remove(containerId)
      networks.values.forEach { it.members.remove(containerId) }
      fire(DockerEvent.Container.Destroy(containerId))
      return CompletableFuture.completedFuture(Unit)
    }

    private fun change(event: DockerEvent, block: () -> Unit): CompletableFuture<Unit> {
      block()
      fire(event)
      return CompletableFuture.completedFuture(Unit)
    }

    private fun <T> whenRunning(block: () -> CompletableFuture<T>): CompletableFuture<T> =
      if (running) block() else CompletableFuture.failedFuture(IllegalStateException("Container $containerId is not running"))

    /** The pipes that follow the container while it runs, closed when it stops. */
    private val followers = java.util.concurrent.CopyOnWriteArrayList<com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe.WithTty>()

    /** The main process is not run, so it writes nothing: the pipe carries no text, and is closed when the container stops. */
    override fun showLog(showTimestamps: Boolean, tail: Int): CompletableFuture<com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe.WithTty> =
      CompletableFuture.completedFuture(com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe.WithTty(scope).also {
        if (running) followers += it else it.close()
      })

    /**
     * A single row with only a CMD column is reported, the entrypoint and command joined by
     * spaces; an engine's top also gives the PID, user and other columns.
     */
    override fun computeProcessesJson(): CompletableFuture<String?> = whenRunning {
      val command = (cmd.entrypoint?.toList().orEmpty() + cmd.cmd?.toList().orEmpty()).joinToString(" ")
      CompletableFuture.completedFuture(mapper.writeValueAsString(mapOf("Titles" to listOf("CMD"), "Processes" to listOf(listOf(command)))))
    }

    override fun attach(): CompletableFuture<com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe.WithTty> = whenRunning { showLog(false, 0) }

    /**
     * The command is only recorded and reported with exit code 0; it is not run, unlike an
     * engine's exec.
     */
    override fun exec(command: Array<String>, asRoot: Boolean): CompletableFuture<Int> = whenRunning {
      execs.add(Exec(command.toList(), if (asRoot) "root" else cmd.user, emptyMap(), null))
      CompletableFuture.completedFuture(0)
    }

    /**
     * The bytes are always empty, since no command runs.
     */
    override fun captureExecOutput(command: Array<out String>, includeErr: Boolean): CompletableFuture<ByteArray> =
      exec(arrayOf(*command), false).thenApply { ByteArray(0) }

    override fun updateContainer(modifyConfig: CreateContainerCmd.() -> Unit): CompletableFuture<Unit> {
      cmd.modifyConfig()
      val updated = StandInContainer(newId(), cmd, image).also { it.running = running }
      containers.remove(containerId)
      containers[updated.containerId] = updated
      fire(DockerEvent.Container.Updated(containerId, updated))
      return CompletableFuture.completedFuture(Unit)
    }

    /**
     * Nothing runs here, so output is never called and the exit code is always 0.
     */
    override suspend fun exec(command: List<String>, user: String?, env: Map<String, String>, workingDir: String?, output: (String) -> Unit): Int {
      check(running) { "Container $name is not running" }
      execs.add(Exec(command, user ?: cmd.user, env, workingDir))
      return 0
    }

    override suspend fun copyFileToContainer(localPath: Path, remotePath: String) {
      files[remotePath] = Files.readAllBytes(localPath)
    }
  }

  private inner class StandInVolume(override val volume: InspectVolumeResponse) : DockerAgentVolume {
    override val agent: DockerAgent get() = this@DockerEngineStandIn

    override fun deleteVolume(): CompletableFuture<Unit> {
      containers.values.firstOrNull { c -> c.cmd.hostConfig?.mounts.orEmpty().any { it.source == volume.name } }?.let {
        return CompletableFuture.failedFuture(IllegalStateException("remove ${volume.name}: volume is in use - [${it.containerId}]"))
      }
      volumes.remove(volume.name)
      fire(DockerEvent.Volume.Destroy(volume.name))
      return CompletableFuture.completedFuture(Unit)
    }
  }

  private inner class StandInNetwork(val id: String, val name: String, val driver: String, val labels: Map<String, String>,
                                     val attachable: Boolean = false, val internal: Boolean = false) : DockerAgentNetwork {
    val members: MutableMap<String, ContainerNetwork> = ConcurrentHashMap()
    override val agent: DockerAgent get() = this@DockerEngineStandIn

    /** The network's subnet is 172.<octet>.0.0/16; members get the next free host address unless they ask for one. */
    private val subnetOctet = nextSubnetOctet.getAndIncrement()
    private val nextHost = java.util.concurrent.atomic.AtomicInteger(2)

    override val network: Network
      get() = mapper.convertValue(mapOf("Id" to id, "Name" to name, "Driver" to driver, "Scope" to "local", "Labels" to labels,
                                        "EnableIPv6" to false, "Attachable" to attachable, "Internal" to internal,
                                        "IPAM" to mapOf("Driver" to "default", "Config" to listOf(mapOf("Subnet" to "172.$subnetOctet.0.0/16", "Gateway" to "172.$subnetOctet.0.1"))),
                                        "Containers" to members.mapValues { (member, config) -> mapOf("Name" to containers[member]?.name, "IPv4Address" to "${config.ipAddress}/16") }),
                                  Network::class.java)

    /**
     * The predefined bridge, host and none networks can be removed here, though an engine refuses
     * to remove them.
     */
    override fun deleteNetwork(): CompletableFuture<Unit> {
      if (members.isNotEmpty()) return CompletableFuture.failedFuture(IllegalStateException("error while removing network: network $name has active endpoints"))
      networks.remove(id)
      fire(DockerEvent.Network.Destroy(id))
      return CompletableFuture.completedFuture(Unit)
    }

    /**
     * The container is found only by its full id, and connecting one already on the network
     * replaces its entry; an engine also accepts a name or id prefix and refuses a second
     * connection.
     */
    override fun connectContainer(containerId: String, config: ContainerNetwork?): CompletableFuture<Unit> {
      val container = containers[containerId] ?: return CompletableFuture.failedFuture(IllegalStateException("No such container: $containerId"))
      val member = config ?: ContainerNetwork()
      members[container.containerId] = member.withIpv4Address(member.ipamConfig?.ipv4Address ?: "172.$subnetOctet.0.${nextHost.getAndIncrement()}")
      fire(DockerEvent.Network.Connect(id))
      return CompletableFuture.completedFuture(Unit)
    }

    override fun disconnectContainer(containerId: String): CompletableFuture<Unit> {
      if (members.remove(containerId) == null) return CompletableFuture.failedFuture(IllegalStateException("container $containerId is not connected to network $name"))
      fire(DockerEvent.Network.Disconnect(id))
      return CompletableFuture.completedFuture(Unit)
    }
  }

  private companion object {
    val mapper: ObjectMapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    val random = SecureRandom()

    fun newId(): String = ByteArray(32).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    fun sha256(text: String): String = MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
  }
}
