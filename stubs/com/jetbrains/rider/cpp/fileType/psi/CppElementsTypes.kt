// Stand-in for the Rider plug-in's C++ PSI: the element types and the untyped node that the full-line C++ support looks at.
package com.jetbrains.rider.cpp.fileType.psi

import com.intellij.psi.PsiElement
import com.jetbrains.rider.cpp.fileType.lexer.CppElementType

interface CppDummyNode : PsiElement

object CppElementsTypes {
  @JvmField val DIRECTIVE_NODE = CppElementType("DIRECTIVE_NODE")
  @JvmField val STRING_LITERAL_EXPRESSION = CppElementType("STRING_LITERAL_EXPRESSION")
}
