// Stand-in for the platform's InjectedLanguageManager: the stand-in injects no languages, so nothing has a host.
package com.intellij.lang.injection

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

class InjectedLanguageManager private constructor() {
  fun getInjectionHost(element: PsiElement): com.intellij.psi.PsiLanguageInjectionHost? = null

  /** Nothing is injected, so an element's top-level file is its own file. */
  fun getTopLevelFile(element: PsiElement): com.intellij.psi.PsiFile = element.containingFile

  companion object {
    private val INSTANCE = InjectedLanguageManager()

    @JvmStatic
    fun getInstance(project: Project?): InjectedLanguageManager = INSTANCE
  }
}
