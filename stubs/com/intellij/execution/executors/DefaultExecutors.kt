// Stand-in for the platform's default run and debug executors.
package com.intellij.execution.executors

import com.intellij.execution.Executor

class DefaultRunExecutor : Executor(EXECUTOR_ID) {
  companion object {
    const val EXECUTOR_ID: String = "Run"
    private val INSTANCE = DefaultRunExecutor()

    @JvmStatic
    fun getRunExecutorInstance(): Executor = INSTANCE
  }
}

class DefaultDebugExecutor : Executor(EXECUTOR_ID) {
  companion object {
    const val EXECUTOR_ID: String = "Debug"
  }
}
