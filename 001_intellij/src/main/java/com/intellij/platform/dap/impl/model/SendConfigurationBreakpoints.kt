/*
 * Runs sendConfigurationBlock inside a fresh coroutine scope, so this call returns only after any
 * child coroutines finish.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.platform.dap.CommandScope
import kotlinx.coroutines.coroutineScope

suspend fun sendConfigurationBreakpoints(manager: DapBreakpointManagerImpl, commandScope: CommandScope) = coroutineScope {
  sendConfigurationBlock(manager, commandScope)
}
