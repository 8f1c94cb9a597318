// Stand-in for the JavaScript plug-in's structure view (JavaScript's and TypeScript's): a JavaScript file's tree, a node
// for the file and one for each named declaration under the node of the nearest named declaration around it.
package com.intellij.lang.typescript.structureView

import com.intellij.ide.structureView.StructureViewBuilder
import com.intellij.ide.structureView.StructureViewModel
import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSNamedElement
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class TypeScriptStructureViewBuilderFactory {
  /** The builder of a JavaScript file's structure; none for other files. */
  fun getStructureViewBuilder(file: PsiFile): StructureViewBuilder? {
    if (file !is JSFile) return null
    return object : TreeBasedStructureViewBuilder() {
      override fun createStructureViewModel(editor: Editor?): StructureViewModel = object : StructureViewModel {
        override fun getRoot(): StructureViewTreeElement = Node(file)
      }
    }
  }

  private class Node(element: PsiElement) : PsiTreeElementBase<PsiElement>(element) {
    override fun getChildrenBase(): Collection<StructureViewTreeElement> = named(getElement()!!).map(::Node)

    private fun named(element: PsiElement): List<PsiElement> =
      element.children.flatMap { if (it is JSNamedElement && it.name != null) listOf(it) else named(it) }
  }
}
