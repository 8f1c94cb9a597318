// Stand-in for the platform's process listener adapters, output types and the failure to start a process.
package com.intellij.execution.process

import com.intellij.execution.ExecutionException

abstract class ProcessAdapter : ProcessListener

object ProcessOutputTypes {
  @JvmField val STDOUT: ProcessOutputType = ProcessOutputType.STDOUT
  @JvmField val STDERR: ProcessOutputType = ProcessOutputType.STDERR
  @JvmField val SYSTEM: ProcessOutputType = ProcessOutputType.SYSTEM
}

class ProcessNotCreatedException(message: String, cause: Throwable?, val commandLine: com.intellij.execution.configurations.GeneralCommandLine)
  : ExecutionException(message, cause)
