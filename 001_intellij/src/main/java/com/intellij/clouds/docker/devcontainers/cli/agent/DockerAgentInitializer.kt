package com.intellij.clouds.docker.devcontainers.cli.agent

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.DockerConnectionInfo
import com.intellij.docker.agent.cli.AsyncCliProcess
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.cli.DockerCliFacade
import com.intellij.docker.agent.createEnvVars
import com.intellij.docker.agent.loadDockerConnectionDefaults
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope

private const val DEFAULT_DOCKER_HOST = "unix:///var/run/docker.sock"

/**
 * The agent of the engine that `DOCKER_HOST` (or the Docker options file) names, else of the local socket. Its jobs run
 * in [scope], so the command ends when they are done.
 */
internal fun initializeDockerAgent(scope: CoroutineScope): DockerAgent {
  val agent = DockerAgent.createInstance(scope)
  // With no connection configured, the local Unix socket is used.
  val connection = loadDockerConnectionDefaults() ?: DockerConnectionInfo(DEFAULT_DOCKER_HOST, null)
  agent.connect(connection, CliDockerCliFacade(connection, scope))
  return agent
}

/**
 * The command runs where devc runs, so paths stay as they are.
 */
internal object DockerAgentIdentityPathMapper : DockerAgentPathMapper {
  override fun expandPath(path: String): String = path
}

private class CliDockerCliFacade(private val connection: DockerConnectionInfo, private val scope: CoroutineScope) : DockerCliFacade {
  /**
   * The command's whole environment is passed unfiltered.
   */
  override suspend fun fetchHostEnvs(): Map<String, String> = System.getenv()

  /**
   * With no path given, `docker` is looked up by name. Every call it makes gets the connection's
   * variables.
   */
  override fun docker(exePath: String?): DockerCli = CliDockerCli(exePath ?: "docker", connection.createEnvVars(), scope)

  override fun general(exePath: String): Cli = object : CliBaseImpl(exePath, scope) {}
}

/**
 * `docker`, pointed at the agent's engine.
 */
private class CliDockerCli(exePath: String, private val connectionEnvs: Map<String, String>, scope: CoroutineScope) :
  CliBaseImpl(exePath, scope), DockerCli {
  /**
   * The caller's [envs] are added after the connection's, so on a shared key the caller's value
   * wins.
   */
  override suspend fun <T> execAsync(args: List<String>, envs: Map<String, String>, handleError: (String) -> Unit,
                                     handleOutput: (String) -> Unit, handleTerminated: (Int) -> Unit, workDirectory: String?,
                                     inputFile: Path?, pty: Cli.PtyOptions?, resultProducer: (Int) -> T): AsyncCliProcess<T> =
    super<CliBaseImpl>.execAsync(args, connectionEnvs + envs, handleError, handleOutput, handleTerminated, workDirectory, inputFile, pty, resultProducer)
}
