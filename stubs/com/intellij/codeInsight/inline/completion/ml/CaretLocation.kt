// Stand-in for the platform's inline completion ML tiers: where the caret is.
package com.intellij.codeInsight.inline.completion.ml

import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.platform.ml.Tier
import com.intellij.psi.PsiFile

class CaretLocation(val file: PsiFile, val editor: Editor, val offset: Int, val language: Language) {
  val psiFile: PsiFile get() = file
}

object TierCaretLocation : Tier<CaretLocation>()
