// Stand-in for the JavaScript plug-in's JSDoc token types (no JSDoc lexer is here): the name token of a comment's tag.
package com.intellij.lang.javascript

import com.intellij.psi.tree.IElementType

object JSDocTokenTypes {
  @JvmField val DOC_TAG_NAME: IElementType = IElementType("DOC_TAG_NAME")
}
