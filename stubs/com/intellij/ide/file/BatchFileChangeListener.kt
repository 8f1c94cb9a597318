// Stand-in for the platform's notice of a batch of file changes made by a tool (a generator, an install): listeners may
// hold back their own work until the batch is completed.
package com.intellij.ide.file

import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic

interface BatchFileChangeListener {
  fun batchChangeStarted(project: Project, activityName: String?) {}
  fun batchChangeCompleted(project: Project) {}

  companion object {
    @JvmField
    val TOPIC: Topic<BatchFileChangeListener> = Topic.create("Batch File Update", BatchFileChangeListener::class.java)
  }
}
