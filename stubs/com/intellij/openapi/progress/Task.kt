// Stand-in for the platform's progress tasks: a titled piece of work that ProgressManager.run runs.
package com.intellij.openapi.progress

import com.intellij.openapi.project.Project

abstract class Task(val project: Project?, val title: String) {
  abstract fun run(indicator: ProgressIndicator)

  abstract class Backgroundable @JvmOverloads constructor(project: Project?, title: String, val canBeCancelled: Boolean, val option: Any? = null) : Task(project, title) {
    /** Runs the task on a pooled thread, under its own progress. */
    fun queue() {
      com.intellij.openapi.application.ApplicationManager.getApplication().executeOnPooledThread { ProgressManager.getInstance().run(this) }
    }
  }
}
