// Stand-in for the platform's CodeStyle: a project's code style settings, one set a project, kept in memory.
package com.intellij.application.options

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.psi.codeStyle.CodeStyleSettings

object CodeStyle {
  private val SETTINGS = Key.create<CodeStyleSettings>("CodeStyle.settings")

  @JvmStatic
  fun getSettings(project: Project): CodeStyleSettings = synchronized(project) {
    SETTINGS.get(project) ?: CodeStyleSettings().also { SETTINGS.set(project, it) }
  }
}
