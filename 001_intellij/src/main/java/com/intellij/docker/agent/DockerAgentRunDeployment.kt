/*
 * Runs the deployment of a remote run, then stands in for the container it created. deploy blocks
 * the calling thread until the agent's deployment finishes, passing a printer in the coroutine
 * context that writes each message as a line to the logging handler, and keeps the result. Every
 * container call afterwards goes to the created container, so deploy has to come first; before it,
 * only containerId and containerName answer, with null, instead of throwing.
 */
package com.intellij.docker.agent

import com.intellij.docker.agent.settings.DockerAgentContainerInspection
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import com.intellij.remoteServer.agent.util.CloudAgentLoggingHandler
import java.io.InputStream
import java.util.concurrent.CompletableFuture
import java.util.function.Consumer
import kotlinx.coroutines.runBlocking

/**
 * The deployment of a remote run: [deploy] gets the image and creates the container, telling the logging handler what it does, and
 * waits; then it is the container.
 */
class DockerAgentRunDeployment(override val agent: DockerAgent, private val config: DockerAgentDeploymentConfig,
                               private val loggingHandler: CloudAgentLoggingHandler, private val pathMapper: DockerAgentPathMapper)
  : DockerAgentApplication {
  /**
   * Volatile so that a result stored by deploy on one thread is seen by container calls made from
   * another.
   */
  @Volatile
  private var result: DockerAgentApplication.ContainerUpdateResult? = null

  /**
   * Throws IllegalStateException "Nothing deployed" before deploy, and also after a deployment
   * that made no container, such as one that only built an image.
   */
  private val container: DockerAgentContainer get() = checkNotNull(result?.createdAgentContainer) { "Nothing deployed" }

  /**
   * The printer is part of runBlocking's coroutine context, so the deployment, running inside it,
   * reports through it to this run's logging handler.
   */
  fun deploy(): DockerAgentApplication.ContainerUpdateResult = runBlocking(printer()) {
    agent.createDeployment(config, pathMapper).deploy()
  }.also { result = it }

  /**
   * Every level goes to the same handler with a newline appended, so info, warnings, errors and
   * successes are not told apart in the log.
   */
  private fun printer() = object : DockerMessagesPrinter {
    override fun printInfo(info: String) = loggingHandler.print(info + "\n")
    override fun printWarning(warning: String) = loggingHandler.print(warning + "\n")
    override fun printError(error: String) = loggingHandler.print(error + "\n")
    override fun printSuccess(success: String) = loggingHandler.print(success + "\n")
  }

  override fun inspectJson(): CompletableFuture<String> = container.inspectJson()
  override val containerId: String? get() = result?.createdAgentContainer?.containerId
  override val containerName: String? get() = result?.createdAgentContainer?.containerName
  override fun startContainer(): CompletableFuture<Unit> = container.startContainer()
  override fun deleteContainer(): CompletableFuture<Unit> = container.deleteContainer()
  override fun attach(loggingHandler: CloudAgentLoggingHandler) = container.attach(loggingHandler)
  override fun deleteImage() = container.deleteImage()
  override fun deleteContainerWithVolumes() = container.deleteContainerWithVolumes()
  override fun stopContainerImmediate(log: Consumer<String>) = container.stopContainerImmediate(log)
  override fun waitForExit(): Int = container.waitForExit()
  override fun inspect(): DockerAgentContainerInspection = container.inspect()
  override fun copyArchiveFromContainer(path: String): InputStream = container.copyArchiveFromContainer(path)
}
