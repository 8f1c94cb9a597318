// Stand-in for the graph library's threading: a project's scope for graph work (the project's own).
package com.intellij.openapi.graph.impl.threading

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope

object GraphThreadingService {
  @JvmStatic
  fun getGraphScope(project: Project): CoroutineScope = (project as com.intellij.idea.Container).coroutineScope
}
