// Stand-in for the platform's LightPsiParser: a parser that only drives the builder.
package com.intellij.lang

import com.intellij.psi.tree.IElementType

interface LightPsiParser {
  fun parseLight(root: IElementType, builder: PsiBuilder)
}
