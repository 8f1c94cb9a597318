/*
 * Sends a launch or attach request with the given arguments and waits up to ten seconds for the
 * adapter's reply.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.platform.dap.CommandScope
import com.intellij.platform.dap.DapStartRequest
import kotlinx.coroutines.future.await
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.seconds

internal suspend fun CommandScope.submitStartRequest(
  request: DapStartRequest,
  arguments: Map<String, Any?>,
): Unit? {
  // The request is sent here; the timeout below only bounds the wait for the reply.
  val startRequest = when(request) {
    DapStartRequest.Launch -> server.launch(arguments)
    DapStartRequest.Attach -> server.attach(arguments)
  }

  // null when the adapter did not answer the start request in time
  return withTimeoutOrNull(10.seconds) {
    startRequest.await()
    Unit
  }
}
