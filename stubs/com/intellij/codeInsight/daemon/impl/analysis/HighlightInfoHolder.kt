// Stand-in for the platform's holder of the highlights a visitor of a file finds.
package com.intellij.codeInsight.daemon.impl.analysis

import com.intellij.codeInsight.daemon.impl.HighlightInfo
import com.intellij.psi.PsiFile

class HighlightInfoHolder(val contextFile: PsiFile) {
  private val infos = ArrayList<HighlightInfo>()

  fun add(info: HighlightInfo?): Boolean = info != null && infos.add(info)
}
