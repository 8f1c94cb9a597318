/*
 * Runs or debugs run profiles that supply Debug Adapter Protocol launch arguments. canRun admits
 * such profiles only under the default Run or Debug executor. execute finds the adapter provider
 * for the profile, prepares its descriptor and runs the profile state. For Debug, it starts an
 * XDebugger session whose process the descriptor builds. For Run, it may start a DAP session
 * without debugging and then shows the result as run content. The coroutine scopes it uses are
 * children of the project's service scope, and each mode sends DAP notifications to its own popup
 * group.
 */
package com.intellij.platform.dap.impl

import com.intellij.execution.ExecutionException
import com.intellij.execution.ExecutionResult
import com.intellij.execution.configurations.RunConfigurationWithSuppressedDefaultDebugAction
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.configurations.RunnerSettings
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.AsyncProgramRunner
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.RunConfigurationWithSuppressedDefaultRunAction
import com.intellij.execution.runners.RunContentBuilder
import com.intellij.execution.ui.ExecutionConsole
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.notification.NotificationGroup
import com.intellij.notification.NotificationGroupManager
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.intellij.platform.dap.DapBundle
import com.intellij.platform.dap.DapLaunchArgumentsProvider
import com.intellij.platform.dap.DebugAdapterSupportProvider
import com.intellij.platform.dap.impl.model.DapDebugSessionImpl
import com.intellij.platform.dap.impl.model.DapNotificationHandler
import com.intellij.platform.dap.impl.model.DapProcessHandler
import com.intellij.platform.dap.impl.utils.toPromise
import com.intellij.platform.util.coroutines.childScope
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.impl.XDebuggerManagerImpl
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises

internal class DapProgramRunner : AsyncProgramRunner<RunnerSettings>() {
  override fun getRunnerId(): String = "DebugAdapterRunner"

  /**
   * A profile that is not a DapLaunchArgumentsProvider is rejected outright. For the Debug or Run
   * executor it is accepted unless it suppresses that executor's default action, and any other
   * executor id gives false.
   */
  override fun canRun(executorId: String, profile: RunProfile): Boolean {
    if (profile !is DapLaunchArgumentsProvider) return false
    when (executorId) {
      DefaultDebugExecutor.EXECUTOR_ID -> {
        if (profile is RunConfigurationWithSuppressedDefaultDebugAction) return false
        return true
      }
      DefaultRunExecutor.EXECUTOR_ID -> {
        if (profile is RunConfigurationWithSuppressedDefaultRunAction) return false
        return true
      }
      else -> return false
    }
  }

  override fun execute(environment: ExecutionEnvironment, state: RunProfileState): Promise<RunContentDescriptor> {
    val runProfile = environment.runProfile
    if (runProfile !is DapLaunchArgumentsProvider) {
      throw IllegalArgumentException("Debug Adapter support requires a run profile that implements ${DapLaunchArgumentsProvider::class.simpleName}")
    }
    val project = environment.project

    // The first registered provider whose adapterId equals the profile's is used. If none matches,
    // an ExecutionException naming the adapterId type is thrown.
    val provider = DebugAdapterSupportProvider.EP_NAME.extensionList.firstOrNull { it.adapterId == runProfile.adapterId }
                   ?: throw ExecutionException(DapBundle.message("error.message.could.not.find.debug.adapter.with.id", runProfile.adapterId.type))
    val executor = environment.executor
    val debugAdapterDescriptor = provider.createDebugAdapterDescriptor(project)
    // The descriptor hooks run before state.execute below, so any changes they make to the
    // environment or state apply to the process it starts.
    debugAdapterDescriptor.beforeSessionStart(project)
    debugAdapterDescriptor.configureProfileState(environment, state)

    // The result may be null. The Run branch then starts the adapter itself, while the Debug
    // branch passes it unchanged to createXDebugProcess.
    val executionResult = state.execute(executor, this)

    val serviceScope = DapCoroutineScopeHolder.scope(project)
    val dapSessionScope = serviceScope.childScope("Debug Adapter session (adapterId: ${debugAdapterDescriptor.id.type})")

    // The profile's arguments get a "noDebug" entry: true for Run and false for Debug. Any other
    // executor id throws, which canRun should already have prevented.
    val launchArguments = runProfile.arguments() +
                          ("noDebug" to when (executor.id) {
                            DefaultRunExecutor.EXECUTOR_ID -> true
                            DefaultDebugExecutor.EXECUTOR_ID -> false
                            else -> throw IllegalArgumentException("Unsupported executor id: ${executor.id}")
    })
    // A fresh random id is created on each execute and given to the DapDebugSessionImpl of either
    // branch.
    val sessionId = UUID.randomUUID().toString()

    if (executor.id == DefaultDebugExecutor.EXECUTOR_ID) {
      // debugging
      val debuggerManager = XDebuggerManager.getInstance(project)

      // The XDebugProcess gets its own child scope, separate from dapSessionScope, though both
      // hang off serviceScope.
      val xDebugProcessScope = serviceScope.childScope("XDebugger session (adapterId: ${debugAdapterDescriptor.id.type})")

      val notificationHandler = PopupNotificationHandler(project, XDebuggerManagerImpl.getNotificationGroup())
      val dapSession = DapDebugSessionImpl(project, dapSessionScope, notificationHandler, debugAdapterDescriptor, sessionId)
      // startSession calls the starter with the new XDebugSession. The descriptor then builds the
      // debug process from the DAP session, scopes, environment, execution result, request and
      // launch arguments.
      val session = debuggerManager.startSession(environment, object : XDebugProcessStarter() {
        override fun start(session: XDebugSession): XDebugProcess {
          return debugAdapterDescriptor.createXDebugProcess(
            session, dapSession, xDebugProcessScope, serviceScope,
            debugAdapterDescriptor,
            environment,
            executionResult,
            runProfile.request,
            launchArguments)
        }
      })

      // The descriptor exists once startSession returns, so the Debug path returns an already
      // resolved promise.
      return Promises.resolvedPromise(session.runContentDescriptor)
    }
    else {
      // just run, no debugging
      val dapProcessWrapperScope = serviceScope.childScope("ProcessHandler (adapterId: ${debugAdapterDescriptor.id.type})")

      // This uses the "Execution" notification group, and the !! throws if that group is not
      // registered.
      val notificationHandler = PopupNotificationHandler(project, NotificationGroupManager.getInstance().getNotificationGroup("Execution")!!)
      val dapSession = DapDebugSessionImpl(project, dapSessionScope, notificationHandler, debugAdapterDescriptor, sessionId)

      // The work runs as a coroutine in serviceScope, and toPromise turns its Deferred into the
      // Promise this runner must return.
      return serviceScope.async {
        // Only when state.execute returned null does the runner start a DAP session without
        // debugging and wrap its process handler in a stub result.
        val result = executionResult ?: run {
          val processHandler = DapProcessHandler.startDapSessionWithoutDebugging(
            dapProcessWrapperScope,
            project,
            environment,
            debugAdapterDescriptor.id,
            dapSession,
            runProfile.request,
            launchArguments
          )

          createStubExecutionResult(project, processHandler)
        }

        // Building and showing run content is UI work, so it switches to the EDT. contentToReuse
        // lets an existing run tab be reused instead of opening a new one.
        withContext(Dispatchers.EDT) {
          val contentToReuse = environment.contentToReuse
          RunContentBuilder(result, environment).showRunContent(contentToReuse)
        }
      }.toPromise()
    }
  }

  /**
   * The stub result exposes a new console attached to the given handler, so the process output
   * appears in it. It offers no extra actions.
   */
  private fun createStubExecutionResult(project: Project, processHandler: ProcessHandler): ExecutionResult {
    val consoleView = ConsoleViewImpl(project, true)
    consoleView.attachToProcess(processHandler)
    return object : ExecutionResult {
      override fun getExecutionConsole(): ExecutionConsole {
        return consoleView
      }

      override fun getActions(): Array<AnAction> {
        return AnAction.EMPTY_ARRAY
      }

      override fun getProcessHandler(): ProcessHandler {
        return processHandler
      }
    }
  }

  /**
   * Each DAP notification becomes a notification of the given group of the given type, shown in
   * the project.
   */
  private class PopupNotificationHandler(
    private val project: Project,
    private val group: NotificationGroup,
  ) : DapNotificationHandler {
    override fun notify(message: @NlsContexts.NotificationContent String, type: NotificationType) {
      group.createNotification(message, type).notify(project)
    }
  }

}
