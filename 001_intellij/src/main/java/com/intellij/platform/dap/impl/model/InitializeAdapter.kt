/*
 * Sends the initialize request for this session and returns the capabilities the adapter reports.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.platform.dap.CommandScope
import kotlinx.coroutines.future.await
import org.eclipse.lsp4j.debug.Capabilities

internal suspend fun DapDebugSessionImpl.initializeAdapter(commandScope: CommandScope): Capabilities {
  // The adapter ID sent is always the descriptor id's type, replacing any value the descriptor
  // set.
  val initializeParams = descriptor.createInitializeParams().apply {
    adapterID = descriptor.id.type
  }
  return commandScope.server.initialize(initializeParams).await()
}
