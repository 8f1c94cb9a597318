package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.ide.projectView.ViewSettings
import com.intellij.ide.projectView.impl.nodes.PsiDirectoryNode
import com.intellij.ide.projectView.impl.nodes.PsiFileNode
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager

/** Dependencies in the project view: a node for each. */
class YarnDependencies(val list: List<YarnDependency>) {
  /**
   * Builds new nodes on each call, all sharing one children provider.
   */
  fun getChildren(project: Project?, settings: ViewSettings, childrenProvider: YarnDependencyChildrenProvider): Collection<AbstractTreeNode<*>> =
    list.map { YarnDependencyNode(project, it, settings, childrenProvider) }
}

/** Makes the children of a dependency's node. */
fun interface YarnDependencyChildrenProvider {
  fun getChildren(node: YarnDependencyNode): Collection<AbstractTreeNode<*>>
}

/** A dependency in the project view, named after its package. */
class YarnDependencyNode(project: Project?, val dependency: YarnDependency, private val settings: ViewSettings,
                         private val childrenProvider: YarnDependencyChildrenProvider) : AbstractTreeNode<YarnDependency>(project, dependency) {
  /**
   * The provider decides the children, so the same dependency can show its files under one parent
   * and nothing under another.
   */
  override fun getChildren(): Collection<AbstractTreeNode<*>> = childrenProvider.getChildren(this)

  override fun getName(): String = dependency.name

  /** The files of the package's folder, under this node. */
  internal fun folderChildren(): Collection<AbstractTreeNode<*>> {
    // Without a project, a folder, or a PSI directory for it, the node has no children.
    val project = getProject() ?: return emptyList()
    val dir = dependency.packageDir?.let { PsiManager.getInstance(project).findDirectory(it) } ?: return emptyList()
    // The files are reparented to this node, since the directory node that made them is not in the
    // tree.
    return PsiDirectoryNode(project, dir, settings).getChildren().onEach { it.setParent(this) }
  }
}

/** The children of a dependency of [library]: the files of its package folder, when the library holds that folder. */
internal fun libraryDependencyChildrenProvider(library: YarnPnpSyntheticLibrary): YarnDependencyChildrenProvider =
  YarnDependencyChildrenProvider { node ->
    val dir: VirtualFile? = node.dependency.packageDir
    // A folder counts when it is a library root or lies under one, since isAncestor is called
    // non-strict. A package with no folder, such as one inside a zip, has no children.
    if (dir != null && library.sourceRoots.any { VfsUtilCore.isAncestor(it, dir, false) }) node.folderChildren() else emptyList()
  }

/** The children of a dependency listed under the package.json node [parent]: the files of its package folder. */
internal fun packageChildrenProvider(parent: PsiFileNode): YarnDependencyChildrenProvider =
  YarnDependencyChildrenProvider { node -> node.folderChildren() }
