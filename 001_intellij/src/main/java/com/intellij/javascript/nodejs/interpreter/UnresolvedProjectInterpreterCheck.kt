package com.intellij.javascript.nodejs.interpreter

import com.intellij.lang.javascript.JSDisposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

/** At project open, tells when the Node.js interpreter the project names cannot be found (postStartupActivity). */
internal class UnresolvedProjectInterpreterCheck : ProjectActivity {
  override suspend fun execute(project: Project) {
    // An empty name means no interpreter is set, so there is nothing to report. The notification
    // lives as long as the project's JSDisposable.
    if (NodeJsInterpreterManager.getInstance(project).interpreterRef.referenceName.isEmpty()) return
    UnresolvedProjectInterpreterNotification(project, JSDisposable.getInstance(project)).showIfUnresolved()
  }
}
