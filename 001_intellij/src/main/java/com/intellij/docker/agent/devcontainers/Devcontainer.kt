package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.ApiTaskException
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties
import com.intellij.docker.agent.i18n.DockerAgentBundle
import com.intellij.docker.agent.remote.awaitAndThrowExceptionOnError
import com.intellij.docker.agent.remote.execCommandAsRoot
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.docker.agent.util.getComposeData
import com.intellij.docker.agent.util.toJson
import java.nio.file.Files
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.future.await

/**
 * A container made from a devcontainer.json; it carries the label `com.intellij.devcontainer.id`.
 */
open class Devcontainer(val agentContainer: DockerAgentContainer) {
  val agent: DockerAgent get() = agentContainer.agent
  val containerId: String get() = agentContainer.containerId

  open suspend fun doStart() {
    agentContainer.startContainer().await()
  }

  open suspend fun stop() {
    agentContainer.stopContainer().await()
  }

  open suspend fun delete() {
    agentContainer.deleteContainer().await()
  }

  /**
   * The dynamic properties of the model the container was created from.
   */
  fun currentDynamicModel(): DevcontainerJsonModel? = readDynamicModel(agentContainer.containerLabels[MODEL_LABEL])

  companion object {
    const val ID_LABEL: String = "com.intellij.devcontainer.id"
    const val MODEL_LABEL: String = "com.intellij.devcontainer.model"

    // The id label is checked first, so compose data alone never makes a devcontainer; labelled
    // containers with compose data get the compose subclass.
    fun asDevcontainer(container: DockerAgentContainer): Devcontainer? = when {
      container.containerLabels[ID_LABEL] == null -> null
      container.getComposeData() != null -> DockerComposeDevcontainer(container)
      else -> Devcontainer(container)
    }
  }
}

/** The name its devcontainer.json gives, from the container's label. */
fun Devcontainer.getPresentableName(): String? = agentContainer.containerLabels["com.intellij.devcontainer.presentable.name"]

/** Where it was built from: the sources folder of this machine, for one built from local data. */
fun Devcontainer.getCreatedFromPresentableText(): String? =
  agentContainer.containerLabels["devcontainer.local_folder"]?.let { DockerAgentBundle.message("Devcontainer.created.from", it) }

/**
 * Where the IDE side of a devcontainer lives inside it.
 */
object DevcontainerPaths {
  const val ROOT: String = "/.jbdevcontainer"
  const val CONFIG_DIR: String = "$ROOT/config/JetBrains"
  const val CONFIG_FILE: String = "$CONFIG_DIR/host-config.json"
  private val DEFAULT_DIRS = listOf(CONFIG_DIR, "$ROOT/data/JetBrains", "$ROOT/system/JetBrains", "$ROOT/logs/JetBrains")

  suspend fun createDefaultDevcontainerDirs(devcontainer: Devcontainer) {
    // "-p" lets this run again over existing directories.
    devcontainer.agentContainer.execCommandAsRoot("mkdir", "-p", *DEFAULT_DIRS.toTypedArray()).awaitAndThrowExceptionOnError()
  }

  suspend fun provideFullAccessToDevcontainerDirs(devcontainer: Devcontainer) {
    // Run as root, so the directories may belong to root; a+rwX gives everyone read and write, and
    // execute only to directories and files already executable by someone.
    devcontainer.agentContainer.execCommandAsRoot("chmod", "-R", "a+rwX", *DEFAULT_DIRS.toTypedArray()).awaitAndThrowExceptionOnError()
  }
}

/**
 * Puts the model into the container at [DevcontainerPaths.CONFIG_FILE], where `DEVCONTAINER_CONFIG_PATH` points.
 */
internal suspend fun uploadConfigFile(devcontainer: Devcontainer, model: DevcontainerJsonModel) {
  // Written on this machine first; the finally deletes it whether or not the copy succeeds.
  val file = Files.createTempFile("host-config", ".json")
  try {
    Files.writeString(file, model.toJson())
    // Ensures the target directory exists before the copy.
    devcontainer.agentContainer.execCommandAsRoot("mkdir", "-p", DevcontainerPaths.CONFIG_DIR).awaitAndThrowExceptionOnError()
    devcontainer.agentContainer.copyFileToContainer(file, DevcontainerPaths.CONFIG_FILE)
  }
  finally {
    Files.deleteIfExists(file)
  }
}

/**
 * Runs the command in the devcontainer as the remote user, with the remote environment, in the workspace folder; a
 * failing command stops here.
 */
internal suspend fun DevcontainerProperties.LifecycleCommand.executeIn(devcontainer: Devcontainer, dynamicModel: () -> DevcontainerJsonModel?) {
  val model = dynamicModel()
  val printer = DockerMessagesPrinter.getMessagesPrinter(coroutineContext)
  // A null model gives an empty environment; variables with a null value are left out rather than
  // passed empty.
  val env = model?.remoteEnv.orEmpty().filterValues { it != null }.mapValues { it.value!! }
  // Command lines run in order; the first with a nonzero exit code throws, and the ones after it
  // never run.
  for (commandLine in toCommandLines()) {
    printer?.printInfo("Running ${commandLine.joinToString(" ")}")
    // With no model, user and working folder are passed as null.
    val exitCode = devcontainer.agentContainer.exec(commandLine, model?.remoteUser, env, model?.workspaceFolder) { printer?.printInfo(it) }
    if (exitCode != 0) {
      throw ApiTaskException("`${commandLine.joinToString(" ")}` finished with exit code $exitCode")
    }
  }
}
