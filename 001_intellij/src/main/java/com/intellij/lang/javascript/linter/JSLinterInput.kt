package com.intellij.lang.javascript.linter

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile

/** What a linter run works on: a file, its text as the editor holds it, and the linter's options. */
class JSLinterInput<T>(val project: Project, val virtualFile: VirtualFile, val fileContent: String, val state: T) {
  companion object {
    /** The input for the file's text; null when the file has no file on disk. [configFile] is accepted for callers that name one. */
    @JvmStatic
    fun <T> create(psiFile: PsiFile, state: T, configFile: VirtualFile?): JSLinterInput<T>? {
      // A file that exists only in memory has no virtual file and gives null.
      val virtualFile = psiFile.virtualFile ?: return null
      // The text is the PSI file's, so edits not yet saved are linted too.
      return JSLinterInput(psiFile.project, virtualFile, psiFile.text, state)
    }
  }
}
