// Stand-in for the JavaScript plug-in's documentation provider: the doc comment (/** ... */) that precedes a declaration.
package com.intellij.lang.javascript.documentation

import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace

open class JSDocumentationProvider {
  /** The doc comment just before [element] (white space between them aside). */
  open fun findDocComment(element: PsiElement): PsiComment? =
    generateSequence(element.prevSibling) { it.prevSibling }.firstOrNull { it !is PsiWhiteSpace }
      ?.let { it as? PsiComment }?.takeIf { it.text.startsWith("/**") }
}
