package com.intellij.docker.before

import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.util.Key
import java.util.concurrent.CompletableFuture

/**
 * A run that deploys a Docker configuration before it starts waits on the promise its environment keeps: the deployment
 * completes it with the deployed runtime, or with its failure.
 */
object DockerBeforeRunEnabler {
  /**
   * Null from getDeploymentPromise means the environment holds no promise, so nothing is deployed
   * before the run.
   */
  internal val DEPLOYMENT_PROMISE_KEY: Key<CompletableFuture<DockerRuntimeBase>> = Key.create("docker.before.run.deployment.promise")

  @JvmStatic
  fun getDeploymentPromise(environment: ExecutionEnvironment): CompletableFuture<DockerRuntimeBase>? =
    environment.getUserData(DEPLOYMENT_PROMISE_KEY)
}
