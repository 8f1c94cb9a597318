// Stand-in for the platform's file manager: a view provider over a file whose PSI, in any language, is a
// plain file element over its text (no parser here).
package com.intellij.psi.impl.file.impl

import com.intellij.lang.Language
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PlainPsiFile
import com.intellij.psi.PsiFile

class FileManager(private val project: Project) {
  fun createFileViewProvider(file: VirtualFile, eventSystemEnabled: Boolean): FileViewProvider = object : FileViewProvider(file) {
    override fun getPsi(language: Language): PsiFile = PlainPsiFile(project, file.name, language, LoadTextUtil.loadText(file).toString(), file)
  }
}
