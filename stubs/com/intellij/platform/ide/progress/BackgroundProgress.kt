// Stand-in for the platform's background progress of a coroutine: prints the task's title and runs the block.
package com.intellij.platform.ide.progress

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun <T> withBackgroundProgress(project: Project, title: String, cancellable: Boolean = true, action: suspend CoroutineScope.() -> T): T {
  println(title)
  // No progress indicator appears, unlike the platform.
  return coroutineScope { action() }
}

suspend fun <T> withBackgroundProgress(project: Project, title: String, action: suspend CoroutineScope.() -> T): T =
  withBackgroundProgress(project, title, true, action)
