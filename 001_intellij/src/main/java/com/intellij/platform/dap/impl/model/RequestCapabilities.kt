/*
 * Runs the initialize handshake under a fixed ten-second limit.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.platform.dap.CommandScope
import kotlinx.coroutines.withTimeoutOrNull
import org.eclipse.lsp4j.debug.Capabilities
import kotlin.time.Duration.Companion.seconds

internal suspend fun DapDebugSessionImpl.requestCapabilities(commandScope: CommandScope): Capabilities? {
  // Null means the adapter did not answer in time; errors from initialize still propagate.
  return withTimeoutOrNull(10.seconds) {
    initializeAdapter(commandScope)
  }
}
