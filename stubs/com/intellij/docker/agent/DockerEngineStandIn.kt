// Stand-in for the Docker engine behind the agent: images, containers and volumes kept in memory; commands are recorded, not run.
package com.intellij.docker.agent

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.command.InspectContainerResponse
import com.github.dockerjava.api.command.InspectVolumeResponse
import com.github.dockerjava.api.model.Container
import com.github.dockerjava.api.model.Image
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

class DockerEngineStandIn(override val scope: CoroutineScope) : DockerAgent {
  private var connection: Pair<DockerConnectionInfo, DockerCliFacade>? = null
  private val images = ConcurrentHashMap<String, StandInImage>()
  private val containers = ConcurrentHashMap<String, StandInContainer>()
  private val volumes = ConcurrentHashMap<String, StandInVolume>()

  override val cliFacade: DockerCliFacade get() = checkNotNull(connection) { "The agent is not connected" }.second

  override fun connect(connectionInfo: DockerConnectionInfo, cliFacade: DockerCliFacade) {
    connection = connectionInfo to cliFacade
  }

  override suspend fun obtainContainers(): Result<Array<DockerAgentContainer>> = Result.success(containers.values.toTypedArray())

  override suspend fun findContainer(containerId: String): Result<DockerAgentContainer?> =
    Result.success(containers[containerId] ?: containers.values.firstOrNull { it.containerId.startsWith(containerId) || it.name == containerId })

  override suspend fun findImageByIdOrTag(idOrTag: String): Result<DockerAgentImage?> {
    val id = idOrTag.removePrefix("sha256:")
    return Result.success(images.values.firstOrNull { it.imageId.removePrefix("sha256:").startsWith(id) }
                          ?: images.values.firstOrNull { DockerRepoTag.fromString(idOrTag).matchesOneOfRepoTags(it.repoTags.toTypedArray()) })
  }

  override suspend fun obtainVolumes(): Result<Array<DockerAgentVolume>> = Result.success(volumes.values.toTypedArray())

  override suspend fun createVolume(name: String, labels: Map<String, String>): DockerAgentVolume =
    volumes.getOrPut(name) {
      StandInVolume(mapper.convertValue(mapOf("Name" to name, "Driver" to "local", "Labels" to labels,
                                              "Mountpoint" to "/var/lib/docker/volumes/$name/_data"), InspectVolumeResponse::class.java))
    }

  override fun createDeployment(config: DockerAgentDeploymentConfig, pathMapper: DockerAgentPathMapper): DockerAgentDeployment =
    object : DockerAgentDeployment {
      override suspend fun deploy(imageBuilder: DockerCliImageBuilder?): DockerAgentApplication.ContainerUpdateResult {
        val printer = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
        val image = obtainImage(config, printer)
        if (config.isBuildImageOnly) return DockerAgentApplication.ContainerUpdateResult(image, null)
        val cmd = config.createContainerCmd(com.intellij.docker.agent.impl.CreateContainerCmdConfig(), pathMapper).withImage(image.imageId)
        val container = StandInContainer(newId(), cmd, image)
        containers[container.containerId] = container
        printer?.printInfo("Container ${container.name} created: ${container.containerId}")
        if (!config.isCreateContainerOnly) container.running = true
        return DockerAgentApplication.ContainerUpdateResult(image, container)
      }
    }

  /**
   * An image id is looked up, never pulled; a tag is pulled once, under the id its reference hashes to; a Dockerfile gives an image whose id hashes its text
   * and build arguments, with the Dockerfile's last USER. An image without a user reports "", as an engine does.
   */
  private fun obtainImage(config: DockerAgentDeploymentConfig, printer: DockerMessagesPrinter?): StandInImage {
    val file = config.file
    if (file == null) {
      val reference = checkNotNull(config.imageTags?.firstOrNull()) { "No image to pull" }
      images[reference]?.let { return it }
      check(!reference.startsWith("sha256:")) { "No such image: $reference" }
      val tag = DockerRepoTag.fromString(reference)
      images.values.firstOrNull { tag.matchesOneOfRepoTags(it.repoTags.toTypedArray()) }?.let { return it }
      printer?.printInfo("Pulling ${tag.getFullyQualifiedReference(true)}")
      return register(StandInImage("sha256:" + sha256(tag.getFullyQualifiedReference(true)), listOf(tag.getFullyQualifiedReference(true)), ""))
    }
    printer?.printInfo("Building ${file.path}")
    val text = Files.readString(file.toPath())
    val args = config.buildArgs?.joinToString("\n") { "${it.name}=${it.value}" } ?: ""
    val user = text.lines().map { it.trim() }.lastOrNull { it.startsWith("USER ", ignoreCase = true) }?.substring(5)?.trim() ?: ""
    return register(StandInImage("sha256:" + sha256("$text\n$args"), config.imageTags?.toList() ?: emptyList(), user))
  }

  private fun register(image: StandInImage): StandInImage = images.merge(image.imageId, image) { old, new ->
    StandInImage(old.imageId, (old.repoTags + new.repoTags).distinct(), old.user)
  }!!

  inner class StandInImage(override val imageId: String, val repoTags: List<String>, override val user: String) : DockerAgentImage {
    override val agent: DockerAgent get() = this@DockerEngineStandIn
    override val env: Map<String, String> get() = emptyMap()
    override val image: Image get() = mapper.convertValue(mapOf("Id" to imageId, "RepoTags" to repoTags, "Labels" to emptyMap<String, String>()), Image::class.java)
  }

  /**
   * A command run in a container of the stand-in.
   */
  data class Exec(val command: List<String>, val user: String?, val env: Map<String, String>, val workingDir: String?)

  inner class StandInContainer(override val containerId: String, val cmd: CreateContainerCmd, val image: StandInImage) : DockerAgentContainer {
    val name: String = cmd.name ?: containerId.take(12)
    @Volatile var running: Boolean = false
    val execs: MutableList<Exec> = java.util.Collections.synchronizedList(ArrayList())
    val files: MutableMap<String, ByteArray> = ConcurrentHashMap()

    override val agent: DockerAgent get() = this@DockerEngineStandIn
    override val containerLabels: Map<String, String> get() = cmd.labels.orEmpty()

    override val container: Container
      get() = mapper.convertValue(mapOf("Id" to containerId, "Names" to listOf("/$name"), "Image" to (cmd.image ?: image.imageId),
                                        "ImageID" to image.imageId, "Labels" to containerLabels,
                                        "State" to if (running) "running" else "exited",
                                        "Mounts" to cmd.hostConfig?.mounts.orEmpty().map { mapOf("Type" to it.type?.name?.lowercase(), "Name" to it.source,
                                                                                                 "Source" to it.source, "Destination" to it.target) }),
                                  Container::class.java)

    override val info: DockerAgentContainerInfo
      get() = DockerAgentContainerInfo(cmd, null, mapper.convertValue(mapOf(
        "Id" to containerId, "Name" to "/$name", "Image" to image.imageId,
        "Mounts" to cmd.hostConfig?.mounts.orEmpty().map { mapOf("Name" to it.source, "Source" to it.source, "Destination" to it.target) },
      ), InspectContainerResponse::class.java))

    override fun startContainer(): CompletableFuture<Unit> = CompletableFuture.completedFuture(Unit).also { running = true }
    override fun stopContainer(): CompletableFuture<Unit> = CompletableFuture.completedFuture(Unit).also { running = false }
    override fun deleteContainer(): CompletableFuture<Unit> = CompletableFuture.completedFuture(Unit).also { containers.remove(containerId) }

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
  }

  private companion object {
    val mapper: ObjectMapper = ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
    val random = SecureRandom()

    fun newId(): String = ByteArray(32).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    fun sha256(text: String): String = MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
  }
}
