// Stand-in for the platform's project view: its settings, the nodes of files and of libraries, and the providers that
// change a node's children (registered under com.intellij.treeStructureProvider). No project view is shown here.
package com.intellij.ide.projectView

import com.intellij.ide.util.treeView.AbstractTreeNode

interface ViewSettings {

  companion object {
    @JvmField
    val DEFAULT: ViewSettings = object : ViewSettings {}
  }
}

interface TreeStructureProvider {
  fun modify(parent: AbstractTreeNode<*>, children: Collection<AbstractTreeNode<*>>, settings: ViewSettings): Collection<AbstractTreeNode<*>>
}
