package com.intellij.docker.agent

import com.fasterxml.jackson.databind.ObjectMapper
import com.github.dockerjava.api.DockerClient
import com.intellij.docker.agent.impl.ApiTask
import java.util.concurrent.CompletableFuture

/**
 * What the engine objects of an agent share: the docker-java client, the JSON mapper and the agent.
 */
interface DockerAgentContext {
  val client: DockerClient
  val objectMapper: ObjectMapper
  val agent: DockerAgent

  /**
   * Runs the computation in the agent's scope; the future fails with what it throws.
   */
  fun <T> promiseApiTask(computation: ApiTask.Computation<T>): CompletableFuture<T>
}

