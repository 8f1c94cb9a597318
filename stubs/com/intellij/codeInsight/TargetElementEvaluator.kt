// Stand-in for the platform's target element evaluators (extension point com.intellij.targetElementEvaluator, per
// language): what go to declaration takes for the target of an element, and which characters make up a word there.
package com.intellij.codeInsight

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

abstract class TargetElementEvaluatorEx2 {
  /** The target go to declaration opens for [element]; null leaves it to the platform. */
  open fun getGotoDeclarationTarget(element: PsiElement, navElement: PsiElement?): PsiElement? = null
}

interface TargetElementEvaluatorEx {
  /** Whether the character at [offset] of the file's [text] belongs to a name. */
  fun isIdentifierPart(file: PsiFile, text: CharSequence, offset: Int): Boolean
}
