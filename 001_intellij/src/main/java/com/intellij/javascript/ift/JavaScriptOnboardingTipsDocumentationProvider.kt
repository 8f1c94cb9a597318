/*
 * Supplies onboarding tips documentation for JavaScript, built around end-of-line comment tokens
 * and applied only to JSFile instances.
 */
package com.intellij.javascript.ift

import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.psi.PsiFile
import training.onboarding.AbstractOnboardingTipsDocumentationProvider

class JavaScriptOnboardingTipsDocumentationProvider : AbstractOnboardingTipsDocumentationProvider(JSTokenTypes.END_OF_LINE_COMMENT) {
  override fun isLanguageFile(file: PsiFile): Boolean = file is JSFile
}
