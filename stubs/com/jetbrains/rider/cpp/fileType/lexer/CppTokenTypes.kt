// Stand-in for the Rider plug-in's C++ token types: those the full-line C++ support looks at.
package com.jetbrains.rider.cpp.fileType.lexer

import com.intellij.psi.tree.IElementType

open class CppElementType(debugName: String) : IElementType(debugName)

class CppKeywordElementType(debugName: String) : CppElementType(debugName)

object CppTokenTypes {
  @JvmField val CHARACTER_LITERAL = CppElementType("CHARACTER_LITERAL")
  @JvmField val STRING_LITERAL = CppElementType("STRING_LITERAL")
  @JvmField val RAW_STRING_LITERAL = CppElementType("RAW_STRING_LITERAL")
  @JvmField val WRONG_RAW_STRING_LITERAL = CppElementType("WRONG_RAW_STRING_LITERAL")
}
