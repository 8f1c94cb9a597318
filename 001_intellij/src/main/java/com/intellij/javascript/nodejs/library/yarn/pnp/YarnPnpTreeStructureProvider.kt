/*
 * Reshapes the project view for Yarn PnP. A synthetic library node shows its workspace's
 * dependencies. A package.json file under a dependency node shows that dependency's children.
 * Every other node keeps the children it was given.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.ide.projectView.TreeStructureProvider
import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.nodes.PsiFileNode
import com.intellij.ide.projectView.impl.nodes.SyntheticLibraryElementNode
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.lang.javascript.buildTools.npm.PackageJsonUtil
import com.intellij.openapi.project.DumbAware

class YarnPnpTreeStructureProvider : TreeStructureProvider, DumbAware {
  override fun modify(
    parent: AbstractTreeNode<*>,
    children: Collection<AbstractTreeNode<*>>,
    settings: ViewSettings
  ): Collection<AbstractTreeNode<*>> {
    // Only library nodes whose value is a YarnPnpSyntheticLibrary are rebuilt; other synthetic
    // libraries fall through.
    if (parent is SyntheticLibraryElementNode) {
      val library = parent.getValue() as? YarnPnpSyntheticLibrary
      if (library != null) {
        val dependencies = library.workspace.dependencies

        return dependencies.getChildren(parent.getProject(), settings, libraryDependencyChildrenProvider(library))
      }
    }
    if (parent is PsiFileNode) {
      val dependency = (parent.getParent() as? YarnDependencyNode)?.dependency
      // Both conditions must hold: the file's parent is a YarnDependencyNode with a dependency,
      // and the file itself is package.json.
      if (dependency != null && PackageJsonUtil.isPackageJsonFile(parent.getValue())) {
        return dependency.children.getChildren(parent.getProject(), settings, packageChildrenProvider(parent))
      }
    }
    return children
  }
}
