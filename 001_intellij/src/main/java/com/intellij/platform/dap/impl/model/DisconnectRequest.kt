/*
 * Sends a disconnect request with default arguments, awaits the reply and returns any thrown
 * failure as a failed Result.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.platform.dap.CommandScope
import kotlinx.coroutines.future.await
import org.eclipse.lsp4j.debug.DisconnectArguments

internal suspend fun disconnectRequest(commandScope: CommandScope): Result<Void?> =
  runCatching { commandScope.server.disconnect(DisconnectArguments()).await() }
