package com.intellij.docker

import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.connection.DockerConnectionConfigurator
import com.intellij.docker.agent.DockerConnectionInfo
import com.intellij.docker.agent.loadDockerConnectionDefaults
import com.intellij.docker.cli.DockerCliExecutor
import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.util.UserDataHolderBase

/**
 * The settings of a Docker connection: the engine's API URL and TLS certificates folder, and, for an engine reached
 * through another machine, how to start the Docker CLI there.
 */
class DockerCloudConfiguration(
  var apiUrl: String? = null,
  var certificatesPath: String? = null,
) : UserDataHolderBase() {
  /** The connection configurator that finds the engine (WSL, Minikube, ...); none when the API URL names it. */
  var customConfiguratorId: String? = null

  /** What the configurator's editor asked for, under the configurator's keys. */
  var contributedData: MutableMap<String, Any>? = null

  val configurator: DockerConnectionConfigurator? get() = customConfiguratorId?.let(DockerConnectionConfigurator::find)

  /** Starts a CLI process of this connection (the configurator's way unless set); null starts it on this machine. */
  var cliProcessCreator: (suspend (GeneralCommandLine) -> Process?)? = null
    get() = field ?: configurator?.cliProcessCreator?.let { creator -> { cmd -> creator(this, cmd) } }

  val connectionInfo: DockerConnectionInfo get() = DockerConnectionInfo(apiUrl, certificatesPath)

  /** What the Docker CLI needs to reach the engine. */
  val cliConnectionHint: DockerConnectionInfo? get() = connectionInfo.takeIf { apiUrl != null }

  /** Whether the CLI of this connection runs on this machine. */
  fun hasLocalConnectionConfig(): Boolean = cliProcessCreator == null

  /** The docker CLI of this connection. */
  fun createCli(): DockerCliExecutor = DockerCliExecutor(this)

  companion object {
    /** The connection that DOCKER_HOST and friends, or the engine's defaults file, describe. */
    @JvmStatic
    fun fromDefaults(): DockerCloudConfiguration =
      loadDockerConnectionDefaults()?.let { DockerCloudConfiguration(it.apiUrl, it.certificatesPath) } ?: DockerCloudConfiguration()
  }
}

suspend fun DockerCloudConfiguration.createAgent(): DockerAgent {
  // The agent lives in a child scope of the shared Docker coroutine scope.
  val agent = DockerAgent.createInstance(DockerMainCoroutineScopeHolder.getInstance().createChildScope())
  val connector = DockerAgentConnector(this, agent)
  // The engine is the one the connection's configurator finds, when the settings name one.
  val connectionInfo = when (val config = configurator?.configureConnection(this)) {
    is DockerAgentConfig.WithConnectionInfo -> config.connectionInfo
    is DockerAgentConfig.WithConnectionViaSocket -> config.socketConnection()
    null -> connectionInfo
  }
  // The agent is returned only after connect() returns.
  connector.connect(connectionInfo)
  return agent
}
