// Stand-in for the platform's project-open activities: the launcher runs them when it opens a folder.
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

interface ProjectActivity {
  suspend fun execute(project: Project)
}

fun interface StartupActivity {
  fun runActivity(project: Project)

  interface DumbAware : StartupActivity, com.intellij.openapi.project.DumbAware
}

/** A project's start-up: the launcher opens a project with its open activities run, so work after the opening runs at once. */
class StartupManager private constructor(private val project: Project) {
  fun runAfterOpened(runnable: Runnable) = runnable.run()

  /** Projects open initialized here, so the task runs at once. */
  fun runWhenProjectIsInitialized(runnable: Runnable) = runnable.run()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): StartupManager = StartupManager(project)
  }
}
