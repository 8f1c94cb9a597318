/*
 * When performed, opens the settings dialog at the inline completion preferences page. The project
 * may be null, and the action has no description or icon.
 */
package com.intellij.ml.inline.completion.impl.inline

import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.ml.inline.completion.MessageBundle
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project

class MLCompletionGoToSettingsAction(private val project: Project?) : AnAction(MessageBundle.message("ml.completion.tooltip.action.settings"), null, null) {
  override fun actionPerformed(e: AnActionEvent) {
    ShowSettingsUtilImpl.showSettingsDialog(project, "editor.preferences.inline.completion", null)
  }
}
