package com.intellij.lang.javascript.structureView

import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.psi.PsiElement

/**
 * Gives the structure view's name and child nodes of an element that a framework shapes (a React component, a JSX switch).
 */
interface JSFrameworkSpecificNodeProvider {
  fun accept(psiElement: PsiElement): Boolean = true

  fun getName(psiElement: PsiElement): String?

  fun getNodes(psiElement: PsiElement, nodeFactory: JSNodeFactory): MutableList<StructureViewTreeElement>
}

// Wraps the lambda into a node provider whose name is always empty
fun JSStructureViewElementBase.withNodeProvider(provider: (PsiElement, JSNodeFactory) -> MutableList<StructureViewTreeElement>): JSStructureViewElementBase {
  // The callers' lambda only supplies nodes; the name is fixed to an empty string for every
  // element.
  return withNodeProvider(
    object : JSFrameworkSpecificNodeProvider {
      override fun getNodes(psiElement: PsiElement, nodeFactory: JSNodeFactory): MutableList<StructureViewTreeElement> {
        return provider.invoke(psiElement, nodeFactory)
      }

      override fun getName(psiElement: PsiElement): String {
        return ""
      }
    }
  )
}

/** The same, with the element passed first, as the React node providers call it. */
@JvmName("withNodeProviderOf")
fun withNodeProvider(element: JSStructureViewElementBase,
                     provider: (PsiElement, JSNodeFactory) -> MutableList<StructureViewTreeElement>): JSStructureViewElementBase =
  element.withNodeProvider(provider)

/**
 * Wraps a single element in a new one-item mutable list, matching what node providers return.
 */
fun StructureViewTreeElement.toMutableList(): MutableList<StructureViewTreeElement> {
  return mutableListOf(this)
}
