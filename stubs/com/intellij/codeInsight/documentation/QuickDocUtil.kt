// Stand-in for the platform's quick documentation updater: no documentation popup is shown here, the text goes to stdout.
package com.intellij.codeInsight.documentation

import com.intellij.psi.PsiElement
import com.intellij.util.Consumer

object QuickDocUtil {
  /** Prints [prefix] and then each part of the documentation [provider] hands on. */
  @JvmStatic
  fun updateQuickDocAsync(element: PsiElement, prefix: CharSequence, provider: Consumer<Consumer<Any>>) {
    println(prefix)
    provider.consume(Consumer { println(it) })
  }
}
