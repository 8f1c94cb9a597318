/*
 * Bounds the disconnect request by a duration the caller supplies.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.platform.dap.CommandScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration

internal suspend fun disconnectWithTimeout(commandScope: CommandScope, disconnectRequestTimeout: Duration): Result<Void?>? {
  // Null means the time ran out; a non-null Result holds the reply or the request's failure.
  return withTimeoutOrNull(disconnectRequestTimeout) {
    disconnectRequest(commandScope)
  }
}
