/*
 * Plug-ins register a provider under the extension point, and it builds, per project, a
 * descriptor. The descriptor says how to launch the adapter, which breakpoint type it takes, what
 * the initialize request contains, and which XDebugProcess drives the session. A subclass may
 * override the hooks, whose defaults do nothing before start, leave the profile state unchanged,
 * and create the default DapXDebugProcess.
 */
package com.intellij.platform.dap

import com.intellij.execution.ExecutionResult
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.platform.dap.connection.DebugAdapterHandle
import com.intellij.platform.dap.xdebugger.DapXDebugProcess
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.breakpoints.XLineBreakpointType
import kotlinx.coroutines.CoroutineScope
import org.eclipse.lsp4j.debug.InitializeRequestArguments

/**
 * Supplies the descriptor of one kind of debug adapter; registered under [EP_NAME].
 */
interface DebugAdapterSupportProvider {
  val adapterId: DebugAdapterId

  fun createDebugAdapterDescriptor(project: Project): DebugAdapterDescriptor<*>

  companion object {
    // @JvmField exposes the name as a static field to Java callers.
    @JvmField
    val EP_NAME: ExtensionPointName<DebugAdapterSupportProvider> = ExtensionPointName("com.intellij.dap.debugAdapterSupportProvider")
  }
}

/** The breakpoint types the adapter takes. */
class DapBreakpointsDescription<T : XLineBreakpointType<*>>(val sourceBreakpointType: Class<T>)

/**
 * How to start one kind of debug adapter and talk to it.
 */
abstract class DebugAdapterDescriptor<T : XLineBreakpointType<*>> {
  abstract val id: DebugAdapterId

  abstract val breakpointsDescription: DapBreakpointsDescription<T>

  /** Starts the adapter (or connects to it) and hands back its streams. */
  abstract suspend fun launchDebugAdapter(executionEnvironment: ExecutionEnvironment, executionResult: ExecutionResult?, sessionId: String): DebugAdapterHandle

  open fun beforeSessionStart(project: Project) {}

  open fun configureProfileState(environment: ExecutionEnvironment, state: RunProfileState) {}

  /**
   * Lines and columns both start at 1, matching TextPosition. Paths are sent as file paths, and
   * the adapter is asked to include variable types.
   */
  open fun createInitializeParams(): InitializeRequestArguments = InitializeRequestArguments().apply {
    clientID = "devtools"
    clientName = "Debug Adapter client"
    linesStartAt1 = true
    columnsStartAt1 = true
    pathFormat = "path"
    supportsVariableType = true
  }

  /**
   * Passes every argument through unchanged to DapXDebugProcess; override this to supply another
   * process.
   */
  open fun createXDebugProcess(
    session: XDebugSession,
    dapSession: DapDebugSession,
    xDebugProcessScope: CoroutineScope,
    globalScope: CoroutineScope,
    descriptor: DebugAdapterDescriptor<*>,
    environment: ExecutionEnvironment,
    executionResult: ExecutionResult?,
    request: DapStartRequest,
    arguments: Map<String, Any>,
  ): XDebugProcess = DapXDebugProcess(session, dapSession, xDebugProcessScope, globalScope, descriptor, environment, executionResult, request, arguments)
}
