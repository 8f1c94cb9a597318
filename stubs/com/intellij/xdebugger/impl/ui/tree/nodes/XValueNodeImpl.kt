// Stand-in for the platform's debugger tree nodes: a value's node asks its value for a presentation when it is made; the
// presentation, whichever thread brings it, is applied on the event thread, which then tells the tree; a presentation
// renders its value's text.
package com.intellij.xdebugger.impl.ui.tree.nodes

import com.intellij.ui.SimpleColoredText
import com.intellij.ui.SimpleTextAttributes
import com.intellij.xdebugger.frame.XFullValueEvaluator
import com.intellij.xdebugger.frame.XValue
import com.intellij.xdebugger.frame.XValueNode
import com.intellij.xdebugger.frame.XValuePlace
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree
import javax.swing.Icon
import javax.swing.tree.DefaultMutableTreeNode

interface RestorableStateNode

abstract class XDebuggerTreeNode(val tree: XDebuggerTree, parent: XDebuggerTreeNode?) : DefaultMutableTreeNode() {
  init {
    parent?.add(this)
  }
}

/** How a value is shown: its type and its text. */
open class XValuePresentation(val type: String?, val value: String) {
  fun renderValue(renderer: XValueTextRenderer) = renderer.renderValue(value)
}

interface XValueTextRenderer {
  fun renderValue(value: String)
}

class XValueTextRendererImpl(private val text: SimpleColoredText) : XValueTextRenderer {
  override fun renderValue(value: String) = text.append(value, SimpleTextAttributes.REGULAR_ATTRIBUTES)
}

class XValueNodeImpl(tree: XDebuggerTree, parent: XDebuggerTreeNode?, val name: String, val valueContainer: XValue) :
  XDebuggerTreeNode(tree, parent), XValueNode, RestorableStateNode {
  @Volatile
  var valuePresentation: XValuePresentation? = null
    private set
  var icon: Icon? = null
    private set

  init {
    valueContainer.computePresentation(this, XValuePlace.TREE)
  }

  override fun setPresentation(icon: Icon?, type: String?, value: String, hasChildren: Boolean) {
    javax.swing.SwingUtilities.invokeLater {
      this.icon = icon
      valuePresentation = XValuePresentation(type, value)
      allowsChildren = hasChildren
      tree.nodeLoaded(this, name)
    }
  }

  /**
   * Ignored in this stub, unlike the platform's node, which keeps the evaluator and offers a link
   * to the full value.
   */
  override fun setFullValueEvaluator(fullValueEvaluator: XFullValueEvaluator) {}

  override fun toString(): String = name
}
