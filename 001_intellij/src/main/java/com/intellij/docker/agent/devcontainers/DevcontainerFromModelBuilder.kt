package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentImage
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.ServicesRegistrar
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import java.nio.file.Path
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Builds the image and the container of a devcontainer, from an image or Dockerfile, or from a compose project.
 */
abstract class DevcontainerFromModelBuilder(protected val config: DevcontainerBuildConfig, protected val strategy: DevcontainerBuildStrategy) {

  abstract suspend fun buildDevcontainer(agent: DockerAgent, devcontainerDir: Path, pathMapper: DockerAgentPathMapper): Devcontainer

  abstract suspend fun buildImage(agent: DockerAgent, devcontainerDir: Path): DockerAgentImage

  /**
   * DEFAULT_OVERRIDE_COMMAND follows a shell: `-` becomes `$0`, so with no further arguments `exec
   * "$@"` does nothing and the sleep loop keeps the container up until signal 15 makes it exit
   * with 0.
   */
  companion object {
    val logger: Logger = LoggerFactory.getLogger(DevcontainerFromModelBuilder::class.java)

    /**
     * Keeps the container running whatever its image's command: it waits for SIGTERM.
     */
    val DEFAULT_OVERRIDE_COMMAND: Array<String> =
      arrayOf("-c", "echo Container started\ntrap \"exit 0\" 15\nexec \"$@\"\nwhile sleep 1 & wait $!; do :; done", "-")

    /**
     * A compose service in the model selects the compose builder even when an image or Dockerfile
     * is also given.
     */
    fun createFor(config: DevcontainerBuildConfig, strategy: DevcontainerBuildStrategy): DevcontainerFromModelBuilder =
      if (config.devcontainerJsonModel.dockerComposeService != null) DockerComposeDevcontainerFromModelBuilder(config, strategy)
      else DockerDevcontainerFromModelBuilder(config, strategy)

    /**
     * Whether the container gets a port for the IDE backend; on unless the registry turns it off.
     */
    fun shouldExposeBackendPort(): Boolean =
      ServicesRegistrar.get(ServicesRegistrar.REGISTRY_SETTINGS_SERVICE)?.getBoolean("dev.containers.expose.backend.port") ?: true
  }
}
