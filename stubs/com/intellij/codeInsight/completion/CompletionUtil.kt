// Stand-in for the platform's completion helpers: completion works on a copy of the file; an element's original is the
// element of the file the copy was made from (no copies are made here: the element is its own original).
package com.intellij.codeInsight.completion

import com.intellij.psi.PsiElement

object CompletionUtil {
  @JvmStatic
  fun <T : PsiElement> getOriginalElement(element: T): T? = element

  @JvmStatic
  fun <T : PsiElement> getOriginalOrSelf(element: T): T {
    @Suppress("UNCHECKED_CAST")
    return element.originalElement as? T ?: element
  }
}

/** The progress of a running completion; the thread that computes it runs under this indicator. */
open class CompletionProgressIndicator : com.intellij.openapi.progress.ProgressIndicatorBase(), CompletionProcess {
  /** Shows the lookup before every contributor is done (no lookup is shown here). */
  fun showLookupAsSoonAsPossible() {}
}
