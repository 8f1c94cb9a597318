// Stand-in for the platform's lazily parsed light tree node.
package com.intellij.lang

import com.intellij.psi.PsiFile

interface LighterLazyParseableNode : LighterASTNode {
  fun getContainingFile(): PsiFile?
  fun getText(): CharSequence
}
