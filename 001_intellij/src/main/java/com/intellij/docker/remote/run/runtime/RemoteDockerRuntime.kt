package com.intellij.docker.remote.run.runtime

import com.github.dockerjava.api.exception.NotFoundException
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.remoteServer.util.ServerRuntimeException
import kotlinx.coroutines.runBlocking

/**
 * The Docker connection of a remote run (an interpreter or run target in a container): its agent, whose tasks run here and fail
 * as server errors, a missing image or container as a [WrappedNotFoundException].
 */
class RemoteDockerRuntime(val project: Project?, val agent: DockerAgent) {
  /** The connection's docker CLI. */
  val dockerCommunicator: DockerCli get() = agent.cliFacade.docker()

  @Throws(ServerRuntimeException::class)
  fun <T> executeAgentTask(task: Computable<T>): T = try {
    task.compute()
  }
  catch (e: ServerRuntimeException) {
    // Server errors pass through as they are, not wrapped a second time.
    throw e
  }
  catch (e: Exception) {
    // The whole cause chain is searched: a NotFoundException or a "No such image" message at any
    // depth makes it a WrappedNotFoundException.
    val cause = generateSequence<Throwable>(e) { it.cause }
    if (cause.any { it is NotFoundException || it.message?.contains("No such image") == true }) throw WrappedNotFoundException(e)
    throw ServerRuntimeException(e.message ?: e.toString(), e)
  }

  /** Pulls the image [imageTag] names. */
  @Throws(ServerRuntimeException::class)
  fun pullImage(imageTag: String) {
    // runBlocking holds the calling thread until the deploy ends; paths are mapped to themselves.
    executeAgentTask { runBlocking { agent.createDeployment(DockerDeploymentConfig.FromTag(imageTag), DockerAgentPathMapper { it }).deploy() } }
  }
}

/** An image or container the engine does not have. */
class WrappedNotFoundException(cause: Throwable) : ServerRuntimeException(cause.message, cause)
