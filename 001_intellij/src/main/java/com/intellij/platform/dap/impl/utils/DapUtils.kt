package com.intellij.platform.dap.impl.utils

import com.intellij.platform.dap.DapThread
import com.intellij.platform.dap.DapThreadsListState
import kotlinx.coroutines.Deferred
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise

/** A promise that completes as the deferred does. */
@Suppress("OPT_IN_USAGE")
fun <T> Deferred<T>.toPromise(): Promise<T> {
  val promise = AsyncPromise<T>()
  // failure is null only on normal completion, so getCompleted cannot throw here; cancellation
  // also goes to setError.
  invokeOnCompletion { failure ->
    if (failure == null) promise.setResult(getCompleted()) else promise.setError(failure)
  }
  return promise
}

sealed class DapThreadUpdate {
  class ThreadAdded(val thread: DapThread) : DapThreadUpdate()
  class ThreadRemoved(val thread: DapThread) : DapThreadUpdate()
  class StateChanged(val old: DapThread, val new: DapThread) : DapThreadUpdate()
}

/** What changed from one thread list to the next, matching threads by id, in the order of the new list. */
fun computeThreadUpdate(prev: DapThreadsListState, new: DapThreadsListState): List<DapThreadUpdate> {
  // With duplicate ids in the old list, the last one wins.
  val prevById = prev.threads.associateBy { it.id }
  val newIds = new.threads.mapTo(HashSet()) { it.id }
  return new.threads.mapNotNull { thread ->
    val old = prevById[thread.id]
    when {
      old == null -> DapThreadUpdate.ThreadAdded(thread)
      // Equality of the thread objects decides whether the state changed.
      old != thread -> DapThreadUpdate.StateChanged(old, thread)
      else -> null
    }
  } + prev.threads.filter { it.id !in newIds }.map { DapThreadUpdate.ThreadRemoved(it) }
}
