package com.intellij.javascript.nodejs

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.ui.ConsoleView
import com.intellij.openapi.project.Project

/**
 * The process handler is not attached to the console here.
 */
object NodeCommandLineUtil {
  /** A console for the output of a Node.js process; [viewer] makes it read-only. */
  @JvmStatic
  fun createConsole(processHandler: ProcessHandler, project: Project, viewer: Boolean): ConsoleView = ConsoleViewImpl(project, viewer)
}
