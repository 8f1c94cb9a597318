// Stand-in for the Markdown plug-in's code-fence language extension (`org.intellij.markdown.fenceLanguageProvider`).
package org.intellij.plugins.markdown.injection

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.Language
import com.intellij.psi.PsiElement

interface CodeFenceLanguageProvider {
  fun getLanguageByInfoString(infoString: String): Language?
  fun getInfoStringForLanguage(language: Language, fenceElement: PsiElement?): String?
  fun getCompletionVariantsForInfoString(parameters: CompletionParameters): List<LookupElement>
}
