// Stand-in for the platform's extended project manager: opens and closes the launcher's projects.
package com.intellij.openapi.project.ex

import com.intellij.ide.impl.OpenProjectTask
import com.intellij.idea.Main
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import java.nio.file.Path

/**
 * Opens a project through the launcher, ignoring options; closing all ignores checkCanClose and
 * always returns true.
 */
class ProjectManagerEx private constructor() {
  fun openProject(projectStoreBaseDir: Path, options: OpenProjectTask): Project? = Main.openProject(projectStoreBaseDir)

  fun closeAndDisposeAllProjects(checkCanClose: Boolean): Boolean {
    val manager = ProjectManager.getInstance()
    manager.openProjects.forEach { manager.closeAndDispose(it) }
    return true
  }

  companion object {
    private val instance = ProjectManagerEx()

    @JvmStatic
    fun getInstanceEx(): ProjectManagerEx = instance
  }
}
