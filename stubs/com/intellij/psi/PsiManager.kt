// Stand-in for the platform's PsiManager: a file's PSI is a plain file element over its text, with no parser behind it.
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class PsiManager private constructor(val project: Project) {
  fun findFile(file: VirtualFile): PsiFile? =
    if (file.isValid && !file.isDirectory) PlainPsiFile(project, file.name, Language.ANY, LoadTextUtil.loadText(file).toString(), file) else null

  companion object {
    @JvmStatic
    fun getInstance(project: Project): PsiManager = PsiManager(project)
  }
}
