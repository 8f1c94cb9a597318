// Stand-in for the JavaScript plug-in's framework markers index: the elements of a scope's files that the framework
// indexing handlers mark, found by walking the files' PSI (no index is kept here).
package com.intellij.lang.javascript.psi.stubs

import com.intellij.lang.javascript.index.FrameworkIndexingHandler
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.search.GlobalSearchScope

object JSFrameworkMarkersIndex {
  /** The elements of [aClass] in [scope]'s files that a handler gives [marker]. */
  @JvmStatic
  fun <T : PsiElement> getElements(marker: String, aClass: Class<T>, project: Project, scope: GlobalSearchScope): Collection<T> {
    val handlers = FrameworkIndexingHandler.EP_NAME.extensionList
    val psiManager = PsiManager.getInstance(project)
    return scope.files().mapNotNull { psiManager.findFile(it) }
      .flatMap { file -> generateSequence(listOf<PsiElement>(file)) { level -> level.flatMap { it.children.asList() }.ifEmpty { null } }.flatten() }
      .filter { aClass.isInstance(it) && handlers.any { handler -> marker in handler.getMarkers(it) } }
      .map { aClass.cast(it) }
      .toList()
  }
}
