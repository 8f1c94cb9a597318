/*
 * Offers an action that restarts the project's TypeScript services. update enables and shows it
 * only when the project has at least one language service that is a TypeScriptService.
 * actionPerformed then calls TypeScriptService.restartServices for the project.
 */
package com.intellij.lang.typescript.compiler.action

import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.lang.javascript.service.JSLanguageServiceProvider
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.project.DumbAware

/** Restarts the project's TypeScript services ([serviceName] names them in the action's text). */
open class TypeScriptRestartServiceAction(serviceName: String = JavaScriptBundle.message("typescript.language.simple.name"))
  : AnAction(JavaScriptBundle.message("typescript.action.restart.service", serviceName)), DumbAware {

  override fun update(e: AnActionEvent) {
    val project = e.project
    setEnableAndVisible(e.presentation,
                        project != null && JSLanguageServiceProvider.getLanguageServices(project).any { it is TypeScriptService })
  }

  /**
   * This is the only place where update's result reaches the presentation. A subclass can override
   * it to treat enabled and visible separately.
   */
  protected open fun setEnableAndVisible(presentation: Presentation, isEnabled: Boolean) {
    presentation.isEnabledAndVisible = isEnabled
  }

  /**
   * The restart runs without checking again that a TypeScript service exists; only a missing
   * project stops it.
   */
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    TypeScriptService.restartServices(project)
  }
}
