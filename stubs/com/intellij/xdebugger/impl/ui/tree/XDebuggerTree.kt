// Stand-in for the platform's debugger variables tree: a Swing tree of value nodes; a node tells the tree's listeners
// when its value's presentation has come, and the tree expands the loaded nodes it is asked to.
package com.intellij.xdebugger.impl.ui.tree

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider
import com.intellij.xdebugger.impl.ui.tree.nodes.RestorableStateNode
import com.intellij.xdebugger.impl.ui.tree.nodes.XDebuggerTreeNode
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JTree
import javax.swing.tree.DefaultTreeModel
import javax.swing.tree.TreePath

interface XDebuggerTreeListener {
  fun nodeLoaded(node: RestorableStateNode, name: String) {}
}

open class XDebuggerTree(val project: Project, val editorsProvider: XDebuggerEditorsProvider?, val sourcePosition: XSourcePosition?,
                         val popupActionGroupId: String) : JTree(DefaultTreeModel(null)), Disposable {
  private val listeners = CopyOnWriteArrayList<XDebuggerTreeListener>()
  private var expandOnLoad: (XDebuggerTreeNode) -> Boolean = { false }

  fun setRoot(root: XDebuggerTreeNode, rootVisible: Boolean) {
    (model as DefaultTreeModel).setRoot(root)
    isRootVisible = rootVisible
  }

  fun expandNodesOnLoad(predicate: (XDebuggerTreeNode) -> Boolean) {
    expandOnLoad = predicate
  }

  fun addTreeListener(listener: XDebuggerTreeListener) {
    listeners += listener
  }

  fun removeTreeListener(listener: XDebuggerTreeListener) {
    listeners -= listener
  }

  /** Told by a node whose value's presentation came. */
  fun nodeLoaded(node: RestorableStateNode, name: String) {
    if (node is XDebuggerTreeNode && expandOnLoad(node)) expandPath(TreePath(node.path))
    listeners.forEach { it.nodeLoaded(node, name) }
  }

  override fun dispose() {
    listeners.clear()
  }
}
