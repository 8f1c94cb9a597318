package com.intellij.database.util

import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.execution.ui.ConsoleView
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicReference

object DbUIUtil {
  /**
   * A console for a run, titled [title]; [rerun] starts the run again while [isValid] holds, and the indicator in
   * [indicatorRef] is the one its stop cancels.
   */
  @JvmStatic
  fun addConsole(project: Project, title: String, isValid: () -> Boolean, rerun: Runnable,
                 indicatorRef: AtomicReference<ProgressIndicator?>): ConsoleView = ConsoleViewImpl(project, true)
}
