/*
 * Hidden action that generates a TypeScript web project in a new folder under the base directory
 * from ProjectUtil.getBaseDir.
 */
package com.intellij.lang.javascript.projectTemplates

import com.intellij.ide.impl.ProjectUtil
import com.intellij.ide.util.projectWizard.AbstractNewProjectStep
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.io.FileUtil
import java.io.File

class WebStormCreatePlaygroundProject : AnAction() {

  override fun update(e: AnActionEvent) {
    // update never shows the action, so it appears in no menu and has to be invoked by other
    // means.
    e.presentation.isVisible = false
  }

  /**
   * update only sets a flag, so it can run on a background thread.
   */
  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  override fun actionPerformed(e: AnActionEvent) {
    // Picks the first non-existent name based on onboarding-project, so an existing folder is
    // never reused.
    val playgroundProjectFolder = FileUtil.findSequentNonexistentFile(
      File(ProjectUtil.getBaseDir()), "onboarding-project", ""
    )

    // No existing project is passed; the settings ask for TypeScript with all three boolean flags
    // set to true.
    AbstractNewProjectStep.doGenerateProject(
      null,
      playgroundProjectFolder.path,
      NewWebProjectTemplate(),
      NewWebProjectTemplate.Settings(true, true, TypeScriptLanguageDialect.getInstance(), true)
    )
  }
}
