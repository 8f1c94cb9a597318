// Stand-in for the platform's handler of an operating-system process.
package com.intellij.execution.process

import java.nio.charset.Charset

open class OSProcessHandler(process: Process, commandLine: String, charset: Charset = Charset.defaultCharset())
  : BaseProcessHandler<Process>(process, commandLine, charset)
