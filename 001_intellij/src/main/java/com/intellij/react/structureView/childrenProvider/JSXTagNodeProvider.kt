package com.intellij.react.structureView.childrenProvider

import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.structureView.JSFrameworkSpecificNodeProvider
import com.intellij.lang.javascript.structureView.JSNodeFactory
import com.intellij.psi.PsiElement
import com.intellij.psi.xml.XmlTag

/**
 * Gives a JSX tag's nodes: one per subtag, with its own subtags under it, and the short circuits of its `{...}` content,
 * in source order.
 */
internal object JSXTagNodeProvider: JSFrameworkSpecificNodeProvider {
  override fun accept(psiElement: PsiElement): Boolean = psiElement is XmlTag

  /**
   * Only elements [accept] took may come here, or the cast fails.
   */
  override fun getName(psiElement: PsiElement): String = (psiElement as XmlTag).name

  /**
   * Only direct children become nodes; deeper subtags appear when their node expands through
   * [withNodeProvider]. Text and attributes give no nodes.
   */
  override fun getNodes(psiElement: PsiElement, nodeFactory: JSNodeFactory): MutableList<StructureViewTreeElement> =
    psiElement.children.flatMap { child ->
      when (child) {
        is XmlTag -> listOf(nodeFactory.create(child.name, null, child).withNodeProvider(this))
        is JSEmbeddedContent -> child.children.filter(ShortCircuitNodeProvider::accept).flatMap { ShortCircuitNodeProvider.getNodes(it, nodeFactory) }
        else -> emptyList()
      }
    }.toMutableList()
}
