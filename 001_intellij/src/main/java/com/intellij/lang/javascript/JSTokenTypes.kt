package com.intellij.lang.javascript

import com.intellij.psi.tree.IElementType

/** The JavaScript lexer's token types; the keywords named by their text. */
object JSTokenTypes {
  @JvmField val IF_KEYWORD = IElementType("if")
  @JvmField val SWITCH_KEYWORD = IElementType("switch")
}
