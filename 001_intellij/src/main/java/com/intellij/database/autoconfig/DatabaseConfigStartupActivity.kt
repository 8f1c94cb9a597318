/*
 * Runs the data source scan after a project opens, inside a smart read action, and shows the
 * detection notification only if new data sources were found and the project is still open.
 */
package com.intellij.database.autoconfig

import com.intellij.openapi.application.smartReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

internal class DatabaseConfigStartupActivity : ProjectActivity {
  suspend override fun execute(project: Project) {
    val hasNewDataSources = smartReadAction(project) { scanForNewConfigurations(project) }
    if (!project.isOpen) return
    if (hasNewDataSources) {
      notifyNewDataSourcesDetected(project)
    }
  }
}
