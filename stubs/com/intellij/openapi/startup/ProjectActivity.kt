// Stand-in for the platform's project-open activities: the launcher runs them when it opens a folder.
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

interface ProjectActivity {
  suspend fun execute(project: Project)
}

fun interface StartupActivity {
  fun runActivity(project: Project)

  interface DumbAware : StartupActivity, com.intellij.openapi.project.DumbAware
  interface Background : StartupActivity
}
