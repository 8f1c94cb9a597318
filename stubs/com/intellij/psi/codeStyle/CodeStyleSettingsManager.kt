// Stand-in for the platform's code style settings manager: copies of a project's settings.
package com.intellij.psi.codeStyle

import com.intellij.openapi.project.Project

class CodeStyleSettingsManager private constructor() {
  fun cloneSettings(settings: CodeStyleSettings): CodeStyleSettings = settings.clone()

  companion object {
    private val instance = CodeStyleSettingsManager()

    // The project is ignored: all projects share one manager, where the platform keeps one per
    // project.
    @JvmStatic
    fun getInstance(project: Project): CodeStyleSettingsManager = instance
  }
}
