/*
 * Wraps a block that has a DockerDeferredRuntime receiver as a suspend function of CoroutineScope,
 * so it can be passed where a scope-taking function is expected.
 */
package com.intellij.docker

import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.runtimes.DockerApplicationRuntime
import com.intellij.docker.runtimes.DockerDeferredRuntime
import kotlinx.coroutines.CoroutineScope

internal class DeferredRuntimeBlockRunner(
  private val block: suspend DockerDeferredRuntime<DockerApplicationRuntime>.() -> DockerAgentContainer,
  private val self: DockerDeferredRuntime<DockerApplicationRuntime>
) : suspend (CoroutineScope) -> DockerAgentContainer by {
  /**
   * The CoroutineScope argument is ignored: the stored self is the receiver, and the block's
   * container is returned.
   */
  self.block()
}
