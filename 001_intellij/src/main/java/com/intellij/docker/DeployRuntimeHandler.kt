/*
 * Runs one deployment as the computation of a deferred runtime. The deferred runtime is listed and
 * shown while the deployer works. On success it is unlisted and the deployed runtime is
 * registered. Either outcome settles the run's deployment promise, if there is one, and refreshes
 * the views with a selection.
 */
package com.intellij.docker

import com.intellij.docker.agent.util.safeCatching
import com.intellij.docker.before.DockerBeforeRunEnabler
import com.intellij.docker.runtimes.DockerDeferredRuntime
import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.docker.runtimes.deploy.DockerDeployer
import com.intellij.docker.utils.startDebuggerIfPossible
import com.intellij.remoteServer.runtime.deployment.DeploymentTask
import kotlinx.coroutines.coroutineScope

internal class DeployRuntimeHandler(
  val manager: DockerRuntimesManager,
  val displayName: String,
  val deployer: DockerDeployer<DockerRuntimeBase>,
  val task: DeploymentTask<DockerDeploymentConfiguration>
) : suspend (DockerDeferredRuntime<DockerRuntimeBase>) -> DockerRuntimeBase {
  override suspend operator fun invoke(self: DockerDeferredRuntime<DockerRuntimeBase>): DockerRuntimeBase {
    // Keyed by presentable name so the views list it while it deploys. A failure leaves it listed.
    manager.myDeferredRuntimes[self.presentableName] = self
    manager.refreshServerRuntimePresentation(DeployStartRefreshMessage(displayName), DeployStartSelect(self))

    // A failure fails the before-run promise with the same error, and getOrThrow below rethrows
    // it.
    val runtime = safeCatching { coroutineScope(DeployDeployerCall(deployer, self, displayName)) }.onFailure { error ->
      DockerBeforeRunEnabler.getDeploymentPromise(task.executionEnvironment)?.completeExceptionally(error)
      manager.refreshServerRuntimePresentation(DeployErrorRefreshMessage(displayName), DeployErrorSelect(self))
    }
    runtime.onSuccess { dockerRuntime ->
      manager.myDeferredRuntimes.remove(self.presentableName)
      with(DockerDeferredRuntime) { self.setDeployer(deployer); self.setDeploymentTask(task) }
      // The second refresh and its selection come after putRuntime, so the selected runtime is
      // already registered.
      manager.refreshServerRuntimePresentation(DeployFinishedRefreshBeforeRegister)
      manager.putRuntime(dockerRuntime)
      manager.refreshServerRuntimePresentation(DeployFinishedRefreshAfterRegister, DeployFinishedSelect(dockerRuntime))
      DockerBeforeRunEnabler.getDeploymentPromise(task.executionEnvironment)?.complete(dockerRuntime)
      startDebuggerIfPossible(task, dockerRuntime)
    }
    return runtime.getOrThrow()
  }
}
