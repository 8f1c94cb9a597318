/*
 * Menu action that opens the Learn WebStorm page through LearnWebstormInitializer when a project
 * is open.
 */
package com.intellij.lang.javascript.projectTemplates

import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent

internal class LearnWebstormAction : AnAction() {
  override fun update(e: AnActionEvent) {
    // Hidden and disabled when there is no project, so actionPerformed only runs with a project
    // available.
    e.presentation.isEnabledAndVisible = e.project != null
  }

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun actionPerformed(e: AnActionEvent) {
    e.project?.let { project ->
      LearnWebstormInitializer.openPage(project)
    }
  }
}
