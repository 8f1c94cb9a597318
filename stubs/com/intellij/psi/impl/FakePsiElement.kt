// Stand-in for the platform's FakePsiElement: an element with no text of its own, placed under a real parent and shown by its
// name and icon.
package com.intellij.psi.impl

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import javax.swing.Icon

abstract class FakePsiElement : UserDataHolderBase(), PsiElement {
  abstract override fun getParent(): PsiElement?

  open fun getName(): String? = null

  open fun getIcon(open: Boolean): Icon? = null

  open fun navigate(requestFocus: Boolean) {}

  /** The symbol references of the element's own text: none. */
  open fun getOwnReferences(): Collection<@JvmWildcard com.intellij.model.psi.PsiSymbolReference> = emptyList()

  override fun getProject(): Project = parent!!.project
  override fun getLanguage(): Language = parent!!.language
  override fun getContainingFile(): PsiFile = parent!!.containingFile
  override fun getChildren(): Array<PsiElement> = emptyArray()
  override fun getNextSibling(): PsiElement? = null
  override fun getPrevSibling(): PsiElement? = null
  override fun getNode(): ASTNode = throw UnsupportedOperationException("A fake element has no tree node")
  override fun getText(): String = getName() ?: ""
  override fun getTextRange(): TextRange = TextRange.EMPTY_RANGE
}
