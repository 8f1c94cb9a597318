/*
 * Keeps one tool window manager per project, named "TypeScript", to which the compile actions
 * write their errors.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.javascript.service.ui.JSLanguageServiceToolWindowManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.project.Project

/** The TypeScript tool window of a project, one for all its TypeScript services. */
@Service(Service.Level.PROJECT)
class TypeScriptToolWindowProvider(project: Project) {
  val toolWindow: JSLanguageServiceToolWindowManager = JSLanguageServiceToolWindowManager(project, TOOL_WINDOW_NAME)

  companion object {
    const val TOOL_WINDOW_NAME: String = "TypeScript"

    // Fetches the project service on each call; the manager itself is created once, together with
    // the service.
    @JvmStatic
    fun getToolWindow(project: Project): JSLanguageServiceToolWindowManager =
      project.getService(TypeScriptToolWindowProvider::class.java).toolWindow
  }
}
