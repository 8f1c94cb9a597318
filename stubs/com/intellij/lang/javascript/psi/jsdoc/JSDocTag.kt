// Stand-in for the JavaScript plug-in's JSDoc PSI (no JSDoc parser is here): a tag of a comment and the visitor of tags.
package com.intellij.lang.javascript.psi.jsdoc

import com.intellij.psi.PsiElement

interface JSDocTag : PsiElement

open class JSDocCommentVisitor {
  open fun visitJSDocTag(tag: JSDocTag) {}
  open fun visitTypeTag(tag: JSDocTag) = visitJSDocTag(tag)
  open fun visitTodoTag(tag: JSDocTag) = visitJSDocTag(tag)
  open fun visitTutorialTag(tag: JSDocTag) = visitJSDocTag(tag)
  open fun visitTypedefTag(tag: JSDocTag) = visitJSDocTag(tag)
  open fun visitVariationTag(tag: JSDocTag) = visitJSDocTag(tag)
}
