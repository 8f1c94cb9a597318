/*
 * A service whose injected coroutine scope is passed to every queue it creates, so each queue
 * launches its flush coroutines in that scope.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope

@Service
internal class PrioritySuspendingTaskQueueFactory(private val cs: CoroutineScope) {

  fun <TaskT, ResponseT : Any> createQueue(): PrioritySuspendingTaskQueue<TaskT, ResponseT>
    where TaskT: PrioritySuspendingTaskQueue.Task<ResponseT>, TaskT : Comparable<TaskT> {
    return PrioritySuspendingTaskQueue(cs)
  }

}
