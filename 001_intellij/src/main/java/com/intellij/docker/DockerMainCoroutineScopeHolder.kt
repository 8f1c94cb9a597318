package com.intellij.docker

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.future.future
import kotlinx.coroutines.job

/**
 * The application's scope for Docker work; each connection's agent lives in a child scope of it.
 */
@Service
class DockerMainCoroutineScopeHolder(val scope: CoroutineScope) {
  /**
   * The child's job has the main job as parent, so cancelling the main scope cancels every child.
   * A child's failure or cancellation leaves the main scope and its siblings running.
   */
  fun createChildScope(): CoroutineScope = CoroutineScope(scope.coroutineContext + SupervisorJob(scope.coroutineContext.job))

  /** Runs [block] in this scope; its result, or its failure, is the returned promise's. */
  fun <T> runAsync(block: suspend CoroutineScope.() -> T): Deferred<T> = scope.async(block = block)

  /** The same, as a future. */
  fun <T> future(block: suspend CoroutineScope.() -> T): java.util.concurrent.CompletableFuture<T> = scope.future(block = block)

  companion object {
    @JvmStatic
    fun getInstance(): DockerMainCoroutineScopeHolder = service()

    val instance: DockerMainCoroutineScopeHolder
      // Lets Java callers write instance() rather than getInstance().
      @JvmName("instance") get() = getInstance()
  }
}
