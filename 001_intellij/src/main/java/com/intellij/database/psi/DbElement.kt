package com.intellij.database.psi

import com.intellij.database.model.DasObject
import com.intellij.lang.Language
import com.intellij.openapi.util.TextRange
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/**
 * A database object as the editor sees it: an element of a data source's model, and a PSI element with no text of its own
 * (its parent is its model parent's element), so that navigation can take it for a target.
 */
interface DbElement : DasObject, PsiElement {
  /** The model object the element stands for. */
  fun getDelegate(): DasObject = this

  override val parent: PsiElement? get() = dasParent as? PsiElement
  override val language: Language get() = Language.ANY
  override val containingFile: PsiFile get() = throw UnsupportedOperationException("A database object lies in no file")
  override val children: Array<PsiElement> get() = PsiElement.EMPTY_ARRAY
  override val nextSibling: PsiElement? get() = null
  override val prevSibling: PsiElement? get() = null
  override val node: ASTNode get() = throw UnsupportedOperationException("A database object has no tree node")
  override val text: String get() = name
  override val textRange: TextRange get() = TextRange.EMPTY_RANGE
}
