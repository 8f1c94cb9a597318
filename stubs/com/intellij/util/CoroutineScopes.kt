// Stand-in for the platform's coroutine scope helpers: an action run once the scope is cancelled.
package com.intellij.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Runs [action] when the scope is cancelled (not cancellable itself). */
fun CoroutineScope.awaitCancellationAndInvoke(action: suspend CoroutineScope.() -> Unit) {
  launch {
    try {
      awaitCancellation()
    }
    finally {
      withContext(NonCancellable) { action() }
    }
  }
}

/** Cancels the job when [disposable] is disposed. */
fun kotlinx.coroutines.Job.cancelOnDispose(disposable: com.intellij.openapi.Disposable): kotlinx.coroutines.Job = apply {
  com.intellij.openapi.util.Disposer.register(disposable) { cancel() }
}
