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

  /** A filter that finds links in the printed lines. */
  fun addMessageFilter(filter: com.intellij.execution.filters.Filter) {}

  fun getPreferredFocusableComponent(): javax.swing.JComponent = getComponent()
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

class RunContentDescriptor(val executionConsole: ExecutionConsole?, val processHandler: ProcessHandler?, val displayName: String) {
  constructor(executionConsole: ExecutionConsole?, processHandler: ProcessHandler?, component: javax.swing.JComponent?, displayName: String) :
    this(executionConsole, processHandler, displayName)

  /** Whether the run's tool window takes the focus when the content is shown. */
  var isAutoFocusContent: Boolean = false
}

/** The Run tool window's contents: the descriptors shown, in order. */
class RunContentManager private constructor() {
  val allDescriptors: MutableList<RunContentDescriptor> = java.util.concurrent.CopyOnWriteArrayList()

  fun showRunContent(executor: com.intellij.execution.Executor, descriptor: RunContentDescriptor) {
    // Only records the descriptor and prints its name to stdout; the platform shows it in the Run
    // tool window.
    allDescriptors += descriptor
    println("Run: " + descriptor.displayName)
  }

  companion object {
    private val managers = java.util.WeakHashMap<com.intellij.openapi.project.Project, RunContentManager>()

    @JvmStatic
    fun getInstance(project: com.intellij.openapi.project.Project): RunContentManager =
      synchronized(managers) { managers.getOrPut(project) { RunContentManager() } }
  }
}
