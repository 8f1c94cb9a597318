// Stand-in for the platform's settings dialog opener by page id.
package com.intellij.ide.actions

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.Project

object ShowSettingsUtilImpl {
  @JvmStatic
  fun showSettingsDialog(project: Project?, idToSelect: String?, filter: String?) {
    // filter is ignored here, and a null id opens nothing; the platform opens the dialog anyway.
    ShowSettingsUtil.getInstance().showSettingsDialog(project, idToSelect ?: return)
  }
}
