// Stand-in for the consoles' scripting output (the tabs results and outputs of a run open in): no result tab opens here.
package com.intellij.database.run

import com.intellij.database.run.session.SessionView
import com.intellij.openapi.project.Project

class ScriptingSessionDataConsumer private constructor(val view: SessionView<*>) {
  /** The number the next output tab gets. */
  var outputTabCounter: Int = 1
    private set

  fun resetOutputTabCounter() {
    outputTabCounter = 1
  }

  companion object {
    @JvmStatic
    fun install(project: Project, view: SessionView<*>): ScriptingSessionDataConsumer = ScriptingSessionDataConsumer(view)
  }
}
