/*
 * Acts as a filter over PsiFile that accepts every file, because it always returns true.
 */
package com.intellij.lang.typescript.editing

import com.intellij.psi.PsiFile

private object ChainsCollectorFilter {
  operator fun invoke(file: PsiFile): Boolean {
    return true
  }
}
