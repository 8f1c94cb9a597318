/*
 * Prepares the first build context from a devcontainer.json on this machine. It derives an id from
 * the absolute sources folder and config file, fills in a default workspace folder, and
 * bind-mounts the sources when asked and the model mounts nothing itself. Both paths also go on
 * the container as labels.
 */
package com.intellij.docker.agent.devcontainers.buildStrategy

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.devcontainers.DevcontainerBuildConfig
import com.intellij.docker.agent.devcontainers.DevcontainerJsonModel
import com.intellij.docker.agent.devcontainers.model.DevcontainerMount
import com.intellij.docker.agent.util.getSystemIndependentPathString
import java.security.MessageDigest

/**
 * A devcontainer.json on this machine, with the sources folder bind-mounted into the container when [localData] says so.
 */
class BuildDevcontainerFromLocalDataWithMountSources(
  agent: DockerAgent,
  private val localData: LocalBuildData,
  defaultRemoteDir: String,
) : DevcontainerBuildStrategy(agent, defaultRemoteDir) {

  override suspend fun provideInitialBuildContext(): Pair<String, BuildContext> {
    // Normalizing first makes `a/../b` and `b` give the same labels, and so the same id.
    val sourcesDir = localData.sourcesDir.toAbsolutePath().normalize()
    val modelFile = localData.modelFile.toAbsolutePath().normalize()
    val localFolderLabel = "devcontainer.local_folder" to sourcesDir.getSystemIndependentPathString()
    val configFileLabel = "devcontainer.config_file" to modelFile.getSystemIndependentPathString()
    // The same folder and configuration file give the same id, so a rebuild replaces the previous devcontainer.
    val devcontainerId = MessageDigest.getInstance("SHA-256")
      .digest("${localFolderLabel.second}\n${configFileLabel.second}".toByteArray())
      .joinToString("") { "%02x".format(it) }

    var model = DevcontainerJsonModel.fromFile(modelFile)
    // Example: with defaultRemoteDir `/workspaces` and sources at `/home/u/app`, the workspace
    // folder defaults to `/workspaces/app`.
    val workspaceFolder = model.workspaceFolder ?: "$defaultRemoteDir/${sourcesDir.fileName}"
    model = model.copy(workspaceFolder = workspaceFolder)
    // No mount is added when the model names its own workspaceMount or is a compose devcontainer.
    if (localData.mount && model.workspaceMount == null && model.dockerComposeService == null) {
      model = model.copy(workspaceMount = DevcontainerMount("bind", sourcesDir.toString(), workspaceFolder))
    }
    val config = DevcontainerBuildConfig(model, labels = mapOf(localFolderLabel, configFileLabel))
    // The folder holding the model file is given as the devcontainer directory.
    return devcontainerId to BuildContext(sourcesDir, modelFile.parent, config)
  }
}
