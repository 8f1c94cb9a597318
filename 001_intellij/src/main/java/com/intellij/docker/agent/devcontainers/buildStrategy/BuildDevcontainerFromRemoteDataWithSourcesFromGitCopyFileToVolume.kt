/*
 * Copies one local file into a container, placing it under a root folder named after the project.
 */
package com.intellij.docker.agent.devcontainers.buildStrategy

import com.intellij.docker.agent.DockerAgentContainer
import java.nio.file.Path

internal suspend fun BuildDevcontainerFromRemoteDataWithSourcesFromGit.copyFileToVolume(container: DockerAgentContainer,
                                                                                        localPath: Path,
                                                                                        remotePath: String) {
  // The target is always absolute: a projectName of "app" and a remotePath of "src/a.txt" give
  // "/app/src/a.txt".
  container.copyFileToContainer(localPath, "/${projectName}/$remotePath")
}
