/*
 * Takes the files that computeComposeEnvFiles returns for the local compose files, turns each into
 * a remote path resolved against the model file, and copies each one into the container.
 */
package com.intellij.docker.agent.devcontainers.buildStrategy

import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.cli.DockerCli
import java.nio.file.Path

internal suspend fun BuildDevcontainerFromRemoteDataWithSourcesFromGit.copyComposeEnvFiles(dockerCli: DockerCli,
                                                                                           localComposeFiles: List<Path>,
                                                                                           modelFile: Path,
                                                                                           container: DockerAgentContainer) {
  // distinct() drops repeated remote paths, so a file named by two compose files is copied only
  // once.
  computeComposeEnvFiles(dockerCli, localComposeFiles).map { localPath ->
    resolveRemotePath(modelFile, localPath)
  }.distinct().forEach { envFilePath ->
    copyFile(container, envFilePath)
  }
}
