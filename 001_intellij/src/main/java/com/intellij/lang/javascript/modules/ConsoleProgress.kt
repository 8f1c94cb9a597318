package com.intellij.lang.javascript.modules

import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType

/** The state of a process in its console: the console tells when the process ends, and how. */
object ConsoleProgress {
  @JvmStatic
  fun install(console: ConsoleView, processHandler: ProcessHandler) {
    processHandler.addProcessListener(object : ProcessListener {
      override fun processTerminated(event: ProcessEvent) {
        // Printed once, when the process ends, as system output so that it stands apart from the
        // process's own output.
        console.print("\nProcess finished with exit code ${event.exitCode}\n", ConsoleViewContentType.SYSTEM_OUTPUT)
      }
    })
  }
}
