// Stand-in for the platform's project view tree: a node holds a value of the project and makes its children; its parent
// is set by the node that made it.
package com.intellij.ide.util.treeView

import com.intellij.openapi.project.Project

abstract class AbstractTreeNode<T : Any>(private val project: Project?, private val value: T) {
  private var parent: AbstractTreeNode<*>? = null

  fun getProject(): Project? = project

  open fun getValue(): T = value

  fun getParent(): AbstractTreeNode<*>? = parent

  fun setParent(parent: AbstractTreeNode<*>?) {
    this.parent = parent
  }

  abstract fun getChildren(): Collection<AbstractTreeNode<*>>

  /** The node's text in the tree. */
  open fun getName(): String = value.toString()

  override fun toString(): String = getName()
}
