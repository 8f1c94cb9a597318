// Stand-in for the platform's handler of an operating-system process.
package com.intellij.execution.process

open class OSProcessHandler(process: Process, commandLine: String) : BaseProcessHandler<Process>(process, commandLine)
