/*
 * Passes the current file's errors to the tool window manager and prints start errors to its
 * console, prefixed with the process name. Step updates are ignored.
 */
package com.intellij.lang.javascript.service

import com.intellij.lang.javascript.integration.JSAnnotationError
import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/**
 * Reports a language service's start errors, its current step and the errors of the current file in its tool window.
 */
class JSLanguageServiceToolWindowInfoReporter(
  private val project: Project,
  private val processName: String,
  private val toolWindowManager: JSLanguageServiceToolWindowManager,
  private val setActive: Boolean,
) : JSAsyncLanguageServiceBase.JSLanguageServiceInfoReporter {
  override fun logCurrentErrors(virtualFile: VirtualFile?, result: List<JSAnnotationError>) =
    toolWindowManager.logCurrentErrors(virtualFile, result)

  override fun getPresentableServiceName(): String = processName

  override fun startingError(errorMessage: String) {
    // With setActive, lazy initialization is requested with a condition that returns true before
    // printing. Name "svc" and error "no node" print "svc: no node" and a newline.
    if (setActive) toolWindowManager.lazyInit { true }
    toolWindowManager.print("$processName: $errorMessage\n")
  }

  override fun setProcess(step: String?) {}
}
