// Stand-in for the platform's project view nodes of a folder, a file and a library that no module holds.
package com.intellij.ide.projectView.impl.nodes

import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.SyntheticLibrary
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiDirectory

/** A file; it has no children. */
open class PsiFileNode(project: Project?, value: PsiFile, val settings: ViewSettings) : AbstractTreeNode<PsiFile>(project, value) {
  override fun getChildren(): Collection<AbstractTreeNode<*>> = emptyList()

  override fun getName(): String = getValue().name
}

/** A folder: its subfolders, then its files. */
open class PsiDirectoryNode(project: Project, value: PsiDirectory, val settings: ViewSettings) : AbstractTreeNode<PsiDirectory>(project, value) {
  override fun getChildren(): Collection<AbstractTreeNode<*>> {
    val project = getProject()!!
    val children = getValue().virtualFile.children.sortedWith(compareBy({ !it.isDirectory }, { it.name }))
    return children.mapNotNull { file ->
      val node: AbstractTreeNode<*>? =
        if (file.isDirectory) PsiManager.getInstance(project).findDirectory(file)?.let { PsiDirectoryNode(project, it, settings) }
        else PsiManager.getInstance(project).findFile(file)?.let { PsiFileNode(project, it, settings) }
      node?.also { it.setParent(this) }
    }
  }

  override fun getName(): String = getValue().virtualFile.name
}

/** A library that no module holds: its source roots' folders. */
open class SyntheticLibraryElementNode(project: Project, library: SyntheticLibrary, val settings: ViewSettings) :
  AbstractTreeNode<SyntheticLibrary>(project, library) {
  override fun getChildren(): Collection<AbstractTreeNode<*>> =
    getValue().sourceRoots.mapNotNull { PsiManager.getInstance(getProject()!!).findDirectory(it) }
      .map { PsiDirectoryNode(getProject()!!, it, settings).also { node -> node.setParent(this) } }
}
