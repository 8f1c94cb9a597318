// Stand-in for the platform's run profiles: what can be run, the state that runs it and the runner settings.
package com.intellij.execution.configurations

import com.intellij.execution.ExecutionResult
import com.intellij.execution.Executor
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.ProgramRunner

interface RunProfile {
  fun getState(executor: Executor, environment: ExecutionEnvironment): RunProfileState?
  fun getName(): String
}

fun interface RunProfileState {
  fun execute(executor: Executor, runner: ProgramRunner<*>): ExecutionResult?
}

interface RunnerSettings

/** A configuration that has its own debug action instead of the default one. */
interface RunConfigurationWithSuppressedDefaultDebugAction
