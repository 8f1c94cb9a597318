// Stand-in for the platform's console view: prints to stdout and keeps the text it printed.
package com.intellij.execution.impl

import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key

open class ConsoleViewImpl(val project: Project, val viewer: Boolean) : ConsoleView {
  private val printed = StringBuffer()

  val text: String get() = printed.toString()

  /** Whether a carriage return moves back to the line's start; the stand-in prints it as it is. */
  fun setEmulateCarriageReturn(emulate: Boolean) {}

  override fun print(text: String, contentType: ConsoleViewContentType) {
    printed.append(text)
    print(text)
  }

  override fun attachToProcess(processHandler: ProcessHandler) {
    processHandler.addProcessListener(object : ProcessListener {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        print(event.text.orEmpty(), ConsoleViewContentType.getConsoleViewType(outputType))
      }
    })
  }
}
