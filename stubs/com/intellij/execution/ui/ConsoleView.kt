// Stand-in for the platform's consoles and run content: a console prints to stdout and keeps what it printed.
package com.intellij.execution.ui

import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessOutputType
import com.intellij.openapi.util.Key

interface ExecutionConsole {
  fun getComponent(): javax.swing.JComponent = javax.swing.JPanel()
}

interface ConsoleView : ExecutionConsole {
  fun print(text: String, contentType: ConsoleViewContentType)

  /** Prints the text as a link (here: the text). */
  fun printHyperlink(hyperlinkText: String, info: com.intellij.execution.filters.HyperlinkInfo?) =
    print(hyperlinkText, ConsoleViewContentType.NORMAL_OUTPUT)
  fun attachToProcess(processHandler: ProcessHandler)
}

class ConsoleViewContentType private constructor(val name: String) {
  override fun toString(): String = name

  companion object {
    @JvmField val NORMAL_OUTPUT = ConsoleViewContentType("NORMAL_OUTPUT")
    @JvmField val ERROR_OUTPUT = ConsoleViewContentType("ERROR_OUTPUT")
    @JvmField val SYSTEM_OUTPUT = ConsoleViewContentType("SYSTEM_OUTPUT")
    @JvmField val USER_INPUT = ConsoleViewContentType("USER_INPUT")
    @JvmField val LOG_WARNING_OUTPUT = ConsoleViewContentType("LOG_WARNING_OUTPUT")

    @JvmStatic
    fun getConsoleViewType(outputType: Key<*>): ConsoleViewContentType = when (outputType) {
      ProcessOutputType.STDERR -> ERROR_OUTPUT
      ProcessOutputType.SYSTEM -> SYSTEM_OUTPUT
      else -> NORMAL_OUTPUT
    }
  }
}

class RunContentDescriptor(val executionConsole: ExecutionConsole?, val processHandler: ProcessHandler?, val displayName: String)
