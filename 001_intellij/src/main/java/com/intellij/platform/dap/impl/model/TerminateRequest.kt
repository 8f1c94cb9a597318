/*
 * Sends a terminate request with default arguments and suspends until the reply; failures surface
 * as thrown exceptions.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.platform.dap.CommandScope
import kotlinx.coroutines.future.await
import org.eclipse.lsp4j.debug.TerminateArguments

internal suspend fun terminateRequest(commandScope: CommandScope): Void? {
  return commandScope.server.terminate(TerminateArguments()).await()
}
