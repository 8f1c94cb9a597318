// Stand-in for the JavaScript plug-in's JSDoc PSI (no JSDoc parser is here): a block or inline tag of a comment and the
// visitor of tags.
package com.intellij.lang.javascript.psi.jsdoc

import com.intellij.lang.javascript.psi.JSElement
import com.intellij.model.psi.PsiExternalReferenceHost

interface JSDocTag : JSElement, PsiExternalReferenceHost {
  /** The tag's name, without its @. */
  override fun getName(): String = text.trimStart().removePrefix("@").takeWhile { !it.isWhitespace() && it != '}' }
}

/** An inline tag of a comment ({@link ...}). */
interface JSDocInlineTag : JSElement, PsiExternalReferenceHost {
  /** The tag's name, without its {@. */
  override fun getName(): String = text.trimStart().removePrefix("{").removePrefix("@").takeWhile { !it.isWhitespace() && it != '}' }
}

open class JSDocCommentVisitor {
  open fun visitJSDocTag(tag: JSDocTag) {}
  open fun visitTypeTag(tag: JSDocTag) = visitJSDocTag(tag)
  open fun visitTodoTag(tag: JSDocTag) = visitJSDocTag(tag)
  open fun visitTutorialTag(tag: JSDocTag) = visitJSDocTag(tag)
  open fun visitTypedefTag(tag: JSDocTag) = visitJSDocTag(tag)
  open fun visitVariationTag(tag: JSDocTag) = visitJSDocTag(tag)
}
