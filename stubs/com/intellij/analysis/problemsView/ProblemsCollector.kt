// Stand-in for the platform's Problems view: the problems its providers report, kept per project (no Problems tool
// window shows them here).
package com.intellij.analysis.problemsView

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

/** What reports problems to the Problems view. */
interface ProblemsProvider : Disposable {
  fun getProject(): Project
}

/** A problem of the Problems view. */
interface Problem {
  val provider: ProblemsProvider
  val text: String
}

/** A problem in a file, at a line and column. */
interface FileProblem : Problem {
  val file: VirtualFile
  val line: Int get() = -1
  val column: Int get() = -1
  val description: String? get() = null
}

@Service(Service.Level.PROJECT)
class ProblemsCollector {
  private val problems = ConcurrentHashMap.newKeySet<Problem>()

  fun problemAppeared(problem: Problem) {
    problems += problem
  }

  fun problemDisappeared(problem: Problem) {
    problems -= problem
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): ProblemsCollector = project.service()
  }
}
