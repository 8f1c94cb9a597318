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

  /**
   * Null when the model parent is null or is not itself a PsiElement.
   */
  override fun getParent(): PsiElement? = dasParent as? PsiElement
  override fun getLanguage(): Language = Language.ANY
  /**
   * These two throw instead of returning null, so code that walks PSI up to a file or down to
   * nodes must check for DbElement first.
   */
  override fun getContainingFile(): PsiFile = throw UnsupportedOperationException("A database object lies in no file")
  override fun getChildren(): Array<PsiElement> = PsiElement.EMPTY_ARRAY
  override fun getNextSibling(): PsiElement? = null
  override fun getPrevSibling(): PsiElement? = null
  override fun getNode(): ASTNode = throw UnsupportedOperationException("A database object has no tree node")
  /**
   * The text is the name while the range is empty, so a text offset cannot be derived from the
   * name's length.
   */
  override fun getText(): String = name
  override fun getTextRange(): TextRange = TextRange.EMPTY_RANGE
}
