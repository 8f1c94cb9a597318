/*
 * Presents a DAP session as an IntelliJ process for a run without the debugger UI. Nothing happens
 * until startNotify calls the start block. That block launches one coroutine that copies adapter
 * output to process output, and another that initializes and starts the session, waits for its end
 * and reports the exit code. Both destroy and detach stop the session.
 */
package com.intellij.platform.dap.impl.model

import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessOutputType
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.notification.NotificationType
import com.intellij.openapi.project.Project
import com.intellij.platform.dap.DapInitializationException
import com.intellij.platform.dap.DapProcessState
import com.intellij.platform.dap.DapStartRequest
import com.intellij.platform.dap.DebugAdapterId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.OutputStream

/**
 * The process of a session run without debugging: the adapter's output is the process output, and the
 * session's end is the process's end.
 */
internal class DapProcessHandler private constructor(
  private val start: DapProcessHandler.() -> Unit,
  private val dapSession: DapDebugSessionImpl,
) : ProcessHandler() {
  override fun startNotify() {
    super.startNotify()
    // Runs after super, so the start notification goes out before any output or termination is
    // reported.
    start()
  }

  override fun destroyProcessImpl() = dapSession.stop()

  override fun detachProcessImpl() = dapSession.stop()

  override fun detachIsDefault(): Boolean = false

  override fun getProcessInput(): OutputStream? = null

  companion object {
    fun startDapSessionWithoutDebugging(
      scope: CoroutineScope,
      project: Project,
      environment: ExecutionEnvironment,
      adapterId: DebugAdapterId,
      dapSession: DapDebugSessionImpl,
      request: DapStartRequest,
      arguments: Map<String, Any>,
    ): ProcessHandler = DapProcessHandler({
      scope.launch {
        // The loop ends when stop closes the output channel.
        for (event in dapSession.output) {
          if (event == null) continue
          // A null or unknown category is reported as stdout.
          notifyTextAvailable(event.output, when (event.category) {
            "console" -> ProcessOutputType.SYSTEM
            "stderr" -> ProcessOutputType.STDERR
            else -> ProcessOutputType.STDOUT
          })
        }
      }
      scope.launch {
        try {
          dapSession.initialize(environment, null)
          dapSession.start(request, arguments)
        }
        catch (e: DapInitializationException) {
          logger.warn("${adapterId.presentableName} session of ${project.name} failed to start", e)
          dapSession.notificationHandler.notify(e.message ?: adapterId.presentableName, NotificationType.ERROR)
          // Stopping completes sessionStopped, so the wait below returns.
          dapSession.stop()
        }
        dapSession.sessionStopped.await()
        // Reports 0 unless the process state is Exited with an exit code.
        notifyProcessTerminated((dapSession.processState.value as? DapProcessState.Exited)?.exitCode ?: 0)
      }
    }, dapSession)
  }
}
