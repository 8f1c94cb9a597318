// Stand-in for the platform's InjectedLanguageManager: the stand-in injects no languages, so nothing has a host.
package com.intellij.lang.injection

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

class InjectedLanguageManager private constructor() {
  /**
   * Always null here; the platform gives an injected element's host.
   */
  fun getInjectionHost(element: PsiElement): com.intellij.psi.PsiLanguageInjectionHost? = null

  /** The element of an injected fragment at the host file's offset: none, nothing is injected. */
  fun findInjectedElementAt(hostFile: com.intellij.psi.PsiFile, hostOffset: Int): PsiElement? = null

  /** The range of an injected element in its host file: an element that is not injected is in its own file. */
  fun injectedToHost(injectedContext: PsiElement, injectedTextRange: com.intellij.openapi.util.TextRange): com.intellij.openapi.util.TextRange =
    injectedTextRange

  /** The host file's offset of an offset in an injected element: nothing is injected, so the same offset. */
  fun injectedToHost(injectedContext: PsiElement, injectedOffset: Int): Int = injectedOffset

  /** Nothing is injected, so an element's top-level file is its own file. */
  fun getTopLevelFile(element: PsiElement): com.intellij.psi.PsiFile = element.containingFile

  companion object {
    private val INSTANCE = InjectedLanguageManager()

    @JvmStatic
    fun getInstance(project: Project?): InjectedLanguageManager = INSTANCE
  }
}
