// Stand-in for the platform's shortcut from a virtual file to its document.
package com.intellij.openapi.vfs

import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager

fun VirtualFile.findDocument(): Document? = FileDocumentManager.getInstance().getDocument(this)

/** The file's PSI in the project, null when it has none. */
fun VirtualFile.findPsiFile(project: com.intellij.openapi.project.Project): com.intellij.psi.PsiFile? =
  com.intellij.psi.PsiManager.getInstance(project).findFile(this)
