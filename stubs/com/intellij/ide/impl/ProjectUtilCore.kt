// Stand-in for the platform's ProjectUtilCore: the projects open now.
package com.intellij.ide.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager

object ProjectUtilCore {
  @JvmStatic
  fun getOpenProjects(): Array<Project> = ProjectManager.getInstance().openProjects
}
