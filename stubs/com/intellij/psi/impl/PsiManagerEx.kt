// Stand-in for the platform's PSI manager internals: the file manager that makes a file's view provider.
package com.intellij.psi.impl

import com.intellij.openapi.project.Project
import com.intellij.psi.impl.file.impl.FileManager

class PsiManagerEx private constructor(val project: Project) {
  val fileManager: FileManager = FileManager(project)

  companion object {
    // A new manager on each call in this stub, unlike the platform, which gives the project's one
    // instance.
    @JvmStatic
    fun getInstanceEx(project: Project): PsiManagerEx = PsiManagerEx(project)
  }
}
