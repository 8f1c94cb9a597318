// Stand-in for the platform's TokenType: the built-in whitespace, bad-character and error types.
package com.intellij.psi

import com.intellij.psi.tree.IElementType

object TokenType {
  @JvmField val WHITE_SPACE = IElementType("WHITE_SPACE")
  @JvmField val BAD_CHARACTER = IElementType("BAD_CHARACTER")
  @JvmField val ERROR_ELEMENT = IElementType("ERROR_ELEMENT")
}
