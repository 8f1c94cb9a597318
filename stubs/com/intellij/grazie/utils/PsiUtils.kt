// Stand-in for the Grazie plug-in's PSI helpers.
package com.intellij.grazie.utils

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace

/**
 * The element and its siblings on both sides that pass the filter, in order, as long as only white space with no
 * empty line stands between them.
 */
fun PsiElement.getNotSoDistantSimilarSiblings(filter: (PsiElement) -> Boolean): List<PsiElement> {
  fun collect(step: (PsiElement) -> PsiElement?): List<PsiElement> {
    val found = ArrayList<PsiElement>()
    var cur = step(this)
    while (cur != null) {
      if (cur is PsiWhiteSpace) {
        if (cur.text.count { it == '\n' } > 1) break
      }
      else if (filter(cur)) found.add(cur)
      else break
      cur = step(cur)
    }
    return found
  }
  return collect { it.prevSibling }.reversed() + this + collect { it.nextSibling }
}
