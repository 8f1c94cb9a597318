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
  abstract override val parent: PsiElement?

  open fun getName(): String? = null

  open fun getIcon(open: Boolean): Icon? = null

  open fun navigate(requestFocus: Boolean) {}

  /** The symbol references of the element's own text: none. */
  open fun getOwnReferences(): Collection<@JvmWildcard com.intellij.model.psi.PsiSymbolReference> = emptyList()

  override val project: Project get() = parent!!.project
  override val language: Language get() = parent!!.language
  override val containingFile: PsiFile get() = parent!!.containingFile
  override val children: Array<PsiElement> get() = emptyArray()
  override val nextSibling: PsiElement? get() = null
  override val prevSibling: PsiElement? get() = null
  override val node: ASTNode get() = throw UnsupportedOperationException("A fake element has no tree node")
  override val text: String get() = getName() ?: ""
  override val textRange: TextRange get() = TextRange.EMPTY_RANGE
}
