package com.intellij.docker.agent.devcontainers.buildStrategy

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.cli.DockerCli
import java.nio.file.Path

/**
 * A devcontainer whose sources are cloned from Git into the container.
 */
abstract class BuildDevcontainerWithSourcesFromGit(agent: DockerAgent, defaultRemoteDir: String) :
  DevcontainerBuildStrategy(agent, defaultRemoteDir) {
  abstract val gitData: GitData
}

/**
 * A Git devcontainer whose configuration is fetched into [tempDir] first and whose sources go into a volume.
 */
abstract class BuildDevcontainerFromRemoteDataWithSourcesFromGit(agent: DockerAgent, defaultRemoteDir: String) :
  BuildDevcontainerWithSourcesFromGit(agent, defaultRemoteDir) {
  abstract val tempDir: Path

  /**
   * Derived from gitData on every read; it isn't cached.
   */
  val projectName: String get() = with(GitData) { gitData.computeProjectName() }

  /**
   * The path in the volume of a file that lies beside [modelFile] in the fetched configuration.
   */
  abstract fun resolveRemotePath(modelFile: Path, localPath: Path): String

  abstract suspend fun copyFile(container: DockerAgentContainer, remotePath: String)

  abstract suspend fun computeComposeEnvFiles(dockerCli: DockerCli, composeFiles: List<Path>): List<Path>
}
