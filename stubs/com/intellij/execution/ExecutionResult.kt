// Stand-in for the platform's result of starting a run profile: its console, actions and process.
package com.intellij.execution

import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.ExecutionConsole
import com.intellij.openapi.actionSystem.AnAction

interface ExecutionResult {
  fun getExecutionConsole(): ExecutionConsole
  fun getActions(): Array<AnAction>
  fun getProcessHandler(): ProcessHandler
}

abstract class Executor(val id: String)
