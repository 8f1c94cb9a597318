/*
 * Start, restart and stop actions for the selected container. Each one gates itself on the
 * container's running state and awaits the runtime's operation on IO. Failures surface through the
 * base's notification.
 */
package com.intellij.docker.action.containers

import com.intellij.docker.DockerTransitionStatus
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.isRunning
import com.intellij.docker.utils.awaitOnIO
import com.intellij.openapi.actionSystem.AnActionEvent

/** Docker.RemoteServers.StartContainer: starts a container that does not run. */
class StartContainerAction : ContainerActionBase() {
  /**
   * A container in a transition status (starting, stopping or deleting) cannot be started again
   * while that operation is under way.
   */
  override fun isEnabled(e: AnActionEvent, runtime: DockerApplicationRuntime): Boolean =
    !runtime.isRunning && runtime.status !is DockerTransitionStatus

  override suspend fun doPerformAction(e: AnActionEvent, runtime: DockerApplicationRuntime) {
    // Awaiting keeps the coroutine alive until the start completes, so its failure is caught and
    // reported.
    runtime.startContainer().awaitOnIO()
  }
}

/** Docker.RemoteServers.RestartContainer: restarts a running container. */
class RestartContainerAction : ContainerActionBase() {
  /**
   * Only a running container can be restarted.
   */
  override fun isEnabled(e: AnActionEvent, runtime: DockerApplicationRuntime): Boolean = runtime.isRunning

  override suspend fun doPerformAction(e: AnActionEvent, runtime: DockerApplicationRuntime) {
    runtime.restartContainer().awaitOnIO()
  }
}

/** Docker.RemoteServers.StopContainer: stops a running container. */
class StopContainerAction : ContainerActionBase() {
  /**
   * A container that is not running is not offered a stop.
   */
  override fun isEnabled(e: AnActionEvent, runtime: DockerApplicationRuntime): Boolean = runtime.isRunning

  override suspend fun doPerformAction(e: AnActionEvent, runtime: DockerApplicationRuntime) {
    runtime.stopContainerAsync().awaitOnIO()
  }
}
