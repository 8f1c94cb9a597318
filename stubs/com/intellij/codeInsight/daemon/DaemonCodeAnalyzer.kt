// Stand-in for the platform's highlighting daemon: there is no editor highlighting to rerun, so restart does nothing.
package com.intellij.codeInsight.daemon

import com.intellij.openapi.project.Project

class DaemonCodeAnalyzer private constructor() {
  fun restart() {}

  fun restart(file: com.intellij.psi.PsiFile) {}

  companion object {
    private val instance = DaemonCodeAnalyzer()

    /**
     * One instance for all projects, unlike the platform's per-project service.
     */
    @JvmStatic
    fun getInstance(project: Project): DaemonCodeAnalyzer = instance
  }
}
