// Stand-in for the platform's parsed file: its syntax tree, when loaded.
package com.intellij.psi.impl.source

import com.intellij.psi.PsiFile

interface PsiFileImpl : PsiFile {
  fun getTreeElement(): Any? = null
}
