// Stand-in for the platform's project manager and its listeners (the Project is in Project.java).
package com.intellij.openapi.project

interface DumbAware

interface ProjectManagerListener {
  fun projectOpened(project: Project) {}
  fun projectClosed(project: Project) {}
}

interface PossiblyDumbAware {
  fun isDumbAware(): Boolean = this is DumbAware
}

abstract class ProjectManager {
  abstract val openProjects: Array<Project>
  abstract val defaultProject: Project
  abstract fun closeAndDispose(project: Project): Boolean

  companion object {
    /** Told of each project opened and closed, on the application's bus. */
    @JvmField
    val TOPIC: com.intellij.util.messages.Topic<ProjectManagerListener> =
      com.intellij.util.messages.Topic.create("Project open and close events", ProjectManagerListener::class.java)

    @JvmStatic
    fun getInstance(): ProjectManager = com.intellij.idea.PluginRegistry.projectManager
  }
}
