// Stand-in for the platform's ProjectUtil: a project's folder is its base path.
package com.intellij.openapi.project

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile

object ProjectUtil {
  /** The project a component belongs to; no window holds a project here, so an open one, else the default project. */
  @JvmStatic
  fun guessCurrentProject(component: javax.swing.JComponent?): Project =
    ProjectManager.getInstance().openProjects.firstOrNull() ?: ProjectManager.getInstance().defaultProject
  @JvmStatic
  fun guessProjectDir(project: Project): VirtualFile? = project.basePath?.let { LocalFileSystem.getInstance().findFileByPath(it) }
}

fun Project.guessProjectDir(): VirtualFile? = ProjectUtil.guessProjectDir(this)
