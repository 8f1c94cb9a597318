// Stand-in for the platform's structure view: a node of a PSI element, its children given by the subclass.
package com.intellij.ide.structureView.impl.common

import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.util.treeView.smartTree.TreeElement
import com.intellij.psi.PsiElement

abstract class PsiTreeElementBase<T : PsiElement>(private val psiElement: T?) : StructureViewTreeElement {
  open fun getElement(): T? = psiElement

  override fun getValue(): Any? = psiElement

  abstract fun getChildrenBase(): Collection<StructureViewTreeElement>

  override fun getChildren(): Array<out TreeElement> = getChildrenBase().toTypedArray()
}
