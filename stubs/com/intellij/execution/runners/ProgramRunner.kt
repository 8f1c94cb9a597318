// Stand-in for the platform's program runners: the environment of one run, the runner that executes it and the content it shows.
package com.intellij.execution.runners

import com.intellij.execution.ExecutionResult
import com.intellij.execution.Executor
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.configurations.RunnerSettings
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import org.jetbrains.concurrency.Promise

class ExecutionEnvironment(val executor: Executor, val runProfile: RunProfile, val project: Project) : com.intellij.openapi.util.UserDataHolderBase() {
  var contentToReuse: RunContentDescriptor? = null

  val state: RunProfileState? get() = runProfile.getState(executor, this)
}

interface ProgramRunner<Settings : RunnerSettings> {
  fun getRunnerId(): String
  fun canRun(executorId: String, profile: RunProfile): Boolean
  fun execute(environment: ExecutionEnvironment)

  companion object {
    @JvmField
    val PROGRAM_RUNNER_EP: ExtensionPointName<ProgramRunner<*>> = ExtensionPointName("com.intellij.programRunner")

    @JvmStatic
    fun findRunnerById(id: String): ProgramRunner<*>? = PROGRAM_RUNNER_EP.extensionList.firstOrNull { it.getRunnerId() == id }
  }
}

/** A runner whose content comes as a promise; the environment's content is set once the promise is done. */
abstract class AsyncProgramRunner<Settings : RunnerSettings> : ProgramRunner<Settings> {
  abstract fun execute(environment: ExecutionEnvironment, state: RunProfileState): Promise<RunContentDescriptor>

  override fun execute(environment: ExecutionEnvironment) {
    val state = environment.state ?: return
    execute(environment, state).onSuccess { environment.contentToReuse = it }
  }
}

/** A configuration that has its own run action instead of the default one. */
interface RunConfigurationWithSuppressedDefaultRunAction

/** Shows the result of a run: it starts the process and hands back the content. */
class RunContentBuilder(private val result: ExecutionResult, private val environment: ExecutionEnvironment) {
  fun showRunContent(contentToReuse: RunContentDescriptor?): RunContentDescriptor {
    val handler = result.getProcessHandler()
    val descriptor = RunContentDescriptor(result.getExecutionConsole(), handler, environment.runProfile.getName())
    handler.startNotify()
    return descriptor
  }
}
