/*
 * When a project opens, shows the Learn page to a new user and logs that it opened, unless the
 * project is marked as a playground.
 */
package com.intellij.lang.javascript.projectTemplates

import com.intellij.openapi.application.ConfigImportHelper
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

class WebStormOnOpenActivity : ProjectActivity {
  override suspend fun execute(project: Project) {
    // Comparing with != true makes a missing marker (null) count as not a playground.
    if (ConfigImportHelper.isNewUser() && project.getUserData(IS_PLAYGROUND_PROJECT) != true) {
      LearnWebstormInitializer.openPage(project)
      LearnWebstormUsagesCollector.logLearnOpenedForNewUser(project)
    }
  }
}
