package com.intellij.docker.agent.devcontainers.buildStrategy

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.DevcontainerJsonModel
import com.intellij.docker.agent.devcontainers.getEffectiveDockerfile
import java.nio.file.Files
import java.nio.file.Path

/**
 * The devcontainer built before with the same id, if it is still there.
 */
internal suspend fun findPrevDevcontainer(agent: DockerAgent, devcontainerId: String): Devcontainer? =
  agent.obtainContainers().getOrThrow()
    .firstOrNull { it.containerLabels[Devcontainer.ID_LABEL] == devcontainerId }
    ?.let { Devcontainer.asDevcontainer(it) }

/**
 * The model's container user, or else the last `USER` of its Dockerfile; null leaves the image's user.
 */
@Suppress("UNUSED_PARAMETER")
internal fun computeContainerUser(model: DevcontainerJsonModel, agent: DockerAgent, workingDir: Path): String? {
  model.containerUser?.let { return it }
  // A relative Dockerfile path is taken from workingDir; no Dockerfile, or none on disk, gives
  // null.
  val dockerfile = getEffectiveDockerfile(model)?.let { workingDir.resolve(it) }?.takeIf { Files.isRegularFile(it) } ?: return null
  // The last `USER ` line of the whole file wins, case-insensitively: `user node` gives `node`. A
  // user after a tab isn't matched.
  return Files.readAllLines(dockerfile)
    .map { it.trim() }
    .lastOrNull { it.startsWith("USER ", ignoreCase = true) }
    ?.substring(5)?.trim()
}
