// Stand-in for the platform's navigation bar extensions (com.intellij.navbar): a language's elements shown in the
// navigation bar, each element's parent there being the node above it in the file's structure view.
package com.intellij.ide.navigationToolbar

import com.intellij.ide.structureView.StructureViewModel
import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.util.treeView.smartTree.TreeElement
import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

abstract class StructureAwareNavBarModelExtension {
  protected abstract val language: Language

  /** The element's label in the bar; null leaves it to the next extension. */
  abstract fun getPresentableText(element: Any): String?

  /** The element's parent in the bar: the node over it in its file's structure; none outside the extension's language. */
  open fun getParent(psiElement: PsiElement): PsiElement? {
    if (!isAcceptableLanguage(psiElement)) return null
    val model = createModel(psiElement.containingFile, null) ?: return null
    return findParentInModel(model.getRoot(), psiElement)
  }

  /** The value of the node one of whose children stands for [psiElement], searched depth first. */
  protected open fun findParentInModel(root: StructureViewTreeElement, psiElement: PsiElement): PsiElement? {
    for (child in childrenFromNodeAndProviders(root).filterIsInstance<StructureViewTreeElement>()) {
      if (child.getValue() == psiElement) return root.getValue() as? PsiElement
      findParentInModel(child, psiElement)?.let { return it }
    }
    return null
  }

  protected open fun createModel(file: PsiFile, editor: Editor?): StructureViewModel? = null

  protected open fun isAcceptableLanguage(psiElement: PsiElement?): Boolean = psiElement?.language == language

  protected open fun childrenFromNodeAndProviders(parent: StructureViewTreeElement): List<TreeElement> = parent.getChildren().toList()

  companion object {
    @JvmField
    val EP_NAME: ExtensionPointName<StructureAwareNavBarModelExtension> = ExtensionPointName("com.intellij.navbar")
  }
}
