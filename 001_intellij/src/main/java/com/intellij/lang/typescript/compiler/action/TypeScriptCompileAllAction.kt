/*
 * Starts a project compile for each root config and passes each compile's future to showResults,
 * which writes the errors to the TypeScript tool window.
 */
package com.intellij.lang.typescript.compiler.action

import com.intellij.lang.typescript.compiler.TypeScriptCompileCurrentFileAction
import com.intellij.lang.typescript.compiler.TypeScriptService
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.DumbAware
import javax.swing.Icon

/** Compiles the project of each root tsconfig.json of the project. */
open class TypeScriptCompileAllAction(text: String?, description: String?, icon: Icon?) : AnAction(text, description, icon), DumbAware {
  override fun actionPerformed(e: AnActionEvent) {
    val project = e.project ?: return
    // A config with no compiler service is skipped. The loop does not wait on any future, because
    // showResults only attaches a callback.
    for (config in TypeScriptConfigUtil.getRootConfigFiles(project)) {
      val service = TypeScriptService.getCompilerServiceForFileUnchecked(project, config) ?: continue
      TypeScriptCompileCurrentFileAction.showResults(project, config, service.compileProject(config))
    }
  }
}
