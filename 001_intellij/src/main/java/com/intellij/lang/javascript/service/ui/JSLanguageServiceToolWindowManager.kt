package com.intellij.lang.javascript.service.ui

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.function.Predicate

/**
 * A language service's tool window: its console of the service process's output and its panel of the current file's
 * errors. No tool window is shown here; what it would show is printed.
 */
open class JSLanguageServiceToolWindowManager(val project: Project, val toolWindowName: String) {
  @Volatile var isInitialized: Boolean = false
    private set

  /** Sets the tool window up once [shouldInit] agrees. */
  fun lazyInit(shouldInit: Predicate<Any?>) {
    // shouldInit is asked with null, and only while not yet initialized. Once set, it stays set
    // until resetToolWindow.
    if (!isInitialized && shouldInit.test(null)) isInitialized = true
  }

  fun cleanErrorsPanel() {}

  fun resetToolWindow() {
    isInitialized = false
  }

  fun partiallyResetToolWindow() {}

  /** The process's output line, as its console shows it. */
  fun print(text: String) {
    // No newline is added, so the text must carry its own.
    if (isInitialized) kotlin.io.print("[$toolWindowName] $text")
  }

  fun logCurrentErrors(file: VirtualFile?, errors: List<JSAnnotationError>) {
    if (!isInitialized) return
    // With a null file the path is empty: "[name] : description". Nothing prints before
    // initialization.
    for (error in errors) println("[$toolWindowName] ${file?.path ?: ""}: ${error.description}")
  }

  fun logCurrentErrors(error: JSAnnotationError, activate: Boolean) {
    // activate initializes without asking any shouldInit.
    if (activate) isInitialized = true
    logCurrentErrors(null, listOf(error))
  }
}
