// Stand-in for the platform's language injection (extension point com.intellij.multiHostInjector): an injector names the
// places of host elements that a language fills, through the registrar the host passes it.
package com.intellij.lang.injection

import com.intellij.lang.Language
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiLanguageInjectionHost

interface MultiHostInjector {
  fun getLanguagesToInject(registrar: MultiHostRegistrar, context: PsiElement)

  fun elementsToInjectIn(): List<@JvmWildcard Class<out PsiElement>>
}

interface MultiHostRegistrar {
  fun startInjecting(language: Language): MultiHostRegistrar

  fun addPlace(prefix: String?, suffix: String?, host: PsiLanguageInjectionHost, rangeInsideHost: TextRange): MultiHostRegistrar

  fun doneInjecting()
}
