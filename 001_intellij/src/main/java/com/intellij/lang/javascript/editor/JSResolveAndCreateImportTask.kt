/*
 * Splits import handling into two phases: resolveImports runs the supplied resolver and keeps its
 * result, and createImports later passes that stored list to the creation callback. resolveImports
 * must run first.
 */
package com.intellij.lang.javascript.editor

import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

class JSResolveAndCreateImportTask<T>(
  val project: Project,
  val pasteCommandGroupId: Any?,
  val resolveImportTask: () -> List<Pair<T, List<com.intellij.openapi.util.Pair<ES6ImportPsiUtil.CreateImportExportInfo, PsiElement>>>>,
  val createImportTask: (List<Pair<T, List<com.intellij.openapi.util.Pair<ES6ImportPsiUtil.CreateImportExportInfo, PsiElement>>>>) -> Unit,
) {
  /**
   * Stays null until resolveImports runs, so calling createImports earlier throws at the non-null
   * assertion.
   */
  private var resolvedImports: List<Pair<T, List<com.intellij.openapi.util.Pair<ES6ImportPsiUtil.CreateImportExportInfo, PsiElement>>>>? = null

  fun resolveImports() {
    resolvedImports = resolveImportTask()
  }

  fun createImports() {
    createImportTask(resolvedImports!!)
  }
}
