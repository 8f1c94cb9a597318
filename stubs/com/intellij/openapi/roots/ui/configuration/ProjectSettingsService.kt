// Stand-in for the platform's project settings screen: opening a module's or a library's page is printed (the screen is
// not here).
package com.intellij.openapi.roots.ui.configuration

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.libraries.Library

class ProjectSettingsService private constructor(private val project: Project?) {
  fun openModuleSettings(module: Module) = println("Project settings: module ${module.name}")

  fun openLibrary(library: Library) = println("Project settings: library ${library.name}")

  companion object {
    @JvmStatic
    fun getInstance(project: Project?): ProjectSettingsService = ProjectSettingsService(project)
  }
}
