// Stand-in for the query language console (its editor, runner and result grids): no console opens here.
package com.intellij.database.run

import com.intellij.database.run.session.Session
import com.intellij.openapi.project.Project

abstract class AbstractQueryLanguageConsole {
  companion object {
    /** The sessions of the open consoles shown in the tool window. */
    @JvmStatic
    fun getActiveSessions(project: Project, toolWindowId: String): List<Session<*, *>> = emptyList()
  }
}
