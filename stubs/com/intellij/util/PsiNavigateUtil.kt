// Stand-in for the platform's navigation to a PSI element: its file opened in an editor.
package com.intellij.util

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.psi.PsiElement

object PsiNavigateUtil {
  @JvmStatic
  @JvmOverloads
  fun navigate(element: PsiElement?, requestFocus: Boolean = true) {
    val file = element?.containingFile?.virtualFile ?: return
    // This only opens the file, while the platform also moves the caret to the element.
    FileEditorManager.getInstance(element.project).openFile(file, requestFocus)
  }
}
