/*
 * Starts the session's debug adapter through its descriptor and turns launch failures into an
 * initialization error.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.execution.ExecutionResult
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.platform.dap.DapBundle
import com.intellij.platform.dap.DapInitializationException
import com.intellij.platform.dap.connection.DebugAdapterHandle
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun DapDebugSessionImpl.launchAdapter(executionEnvironment: ExecutionEnvironment, executionResult: ExecutionResult?): DebugAdapterHandle {
  return try {
    descriptor.launchDebugAdapter(executionEnvironment, executionResult, sessionId)
  }
  catch (e: CancellationException) {
    throw e
  }
  catch (e: Throwable) {
    logger.error("Failed to launch debug adapter", e)
    throw DapInitializationException(DapBundle.message("dap.notification.failed.to.launch.debug.adapter", descriptor.id.presentableName), e)
  }
}
