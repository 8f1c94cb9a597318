/*
 * Runs a suspending task in its own child scope and passes its Result to a callback.
 */
package com.intellij.docker.utils

import com.intellij.docker.agent.util.safeCatching
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

internal suspend fun singleTaskExec(
  callback: (Result<Any?>) -> Unit,
  func: suspend CoroutineScope.() -> Any?
) {
  return callback(safeCatching { coroutineScope(func) })
}
