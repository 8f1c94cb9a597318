// Stand-in for the platform's error quick-fix providers (extension point com.intellij.errorQuickFixProvider): each may add
// fixes to the highlight of a parse error.
package com.intellij.codeInsight.daemon.impl.analysis

import com.intellij.codeInsight.daemon.impl.HighlightInfo
import com.intellij.psi.PsiErrorElement

interface ErrorQuickFixProvider {
  fun registerErrorQuickFix(errorElement: PsiErrorElement, highlightInfo: HighlightInfo.Builder)
}
