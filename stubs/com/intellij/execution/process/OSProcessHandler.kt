// Stand-in for the platform's handler of an operating-system process.
package com.intellij.execution.process

import com.intellij.execution.configurations.GeneralCommandLine
import java.nio.charset.Charset

open class OSProcessHandler(process: Process, commandLine: String, charset: Charset = Charset.defaultCharset())
  : BaseProcessHandler<Process>(process, commandLine, charset) {
  /** Starts the command line's process. */
  constructor(commandLine: GeneralCommandLine) : this(commandLine.createProcess(), commandLine.commandLineString, commandLine.charset)
}
