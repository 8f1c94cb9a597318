package com.intellij.httpClient.http.request.variables

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * The variables a request file declares for itself (`@name = value`). The `.http` grammar in use (the ws parser)
 * has no such declarations, so a file declares none.
 */
object HttpClientFileVariableStorage {
  /** The declarations of [name] in [file]. */
  fun findVariableIn(file: PsiFile, name: String): List<PsiElement> = emptyList()

  /** The names of the variables [file] declares. */
  fun listVariables(file: PsiFile): List<String> = emptyList()
}
