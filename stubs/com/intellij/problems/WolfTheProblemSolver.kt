// Stand-in for the platform's problem files tracker: the files that external sources (such as language services)
// report problems in.
package com.intellij.problems

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

@Service(Service.Level.PROJECT)
class WolfTheProblemSolver {
  private val problems = ConcurrentHashMap<VirtualFile, MutableSet<Any>>()

  fun reportProblemsFromExternalSource(file: VirtualFile, source: Any) {
    problems.getOrPut(file) { ConcurrentHashMap.newKeySet() } += source
  }

  fun clearProblemsFromExternalSource(file: VirtualFile, source: Any) {
    problems[file]?.remove(source)
  }

  fun isProblemFile(file: VirtualFile): Boolean = problems[file].orEmpty().isNotEmpty()

  companion object {
    @JvmStatic
    fun getInstance(project: Project): WolfTheProblemSolver = project.service()
  }
}
