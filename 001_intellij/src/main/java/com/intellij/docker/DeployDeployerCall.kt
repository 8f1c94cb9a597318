/*
 * Wraps one deployment as a coroutineScope block. It hands the deferred runtime and the display
 * name to the deployer and returns the runtime the deployer makes.
 */
package com.intellij.docker

import com.intellij.docker.runtimes.DockerDeferredRuntime
import com.intellij.docker.runtimes.DockerRuntimeBase
import com.intellij.docker.runtimes.deploy.DockerDeployer
import kotlinx.coroutines.CoroutineScope

internal class DeployDeployerCall(val deployer: DockerDeployer<DockerRuntimeBase>, val self: DockerDeferredRuntime<DockerRuntimeBase>, val displayName: String) : suspend (CoroutineScope) -> DockerRuntimeBase {
  override suspend operator fun invoke(scope: CoroutineScope): DockerRuntimeBase = deployer.deploy(self, displayName)
}
