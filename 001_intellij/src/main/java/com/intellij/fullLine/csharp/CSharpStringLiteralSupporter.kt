/*
 * Reports whether a C# PSI element is, or lies inside, a comment.
 */
package com.intellij.fullLine.csharp

import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil

class CSharpStringLiteralSupporter : MLCompletionStringLiteralSupporter() {
  override fun isComment(element: PsiElement): Boolean {
    // Passing false as strict lets the element itself match, not only its ancestors.
    return PsiTreeUtil.getParentOfType(element, PsiComment::class.java, false) != null
  }
}
