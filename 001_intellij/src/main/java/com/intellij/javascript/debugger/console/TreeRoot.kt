/*
 * Shows a debugger value as a console entry backed by a headless debugger tree whose root node
 * holds that value. Construction builds the tree, ties its disposal to the given parent, schedules
 * installing the root on the application thread, and listens for the root to load. Once it loads,
 * the entry's text becomes the value's rendered presentation and loadPromise resolves with this
 * entry, so callers should wait on it before reading the final text.
 */
package com.intellij.javascript.debugger.console

import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.javascript.debugger.JavaScriptDebugProcess
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.SimpleColoredText
import com.intellij.ui.SimpleTextAttributes
import com.intellij.xdebugger.frame.XValue
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTreeListener
import com.intellij.xdebugger.impl.ui.tree.nodes.RestorableStateNode
import com.intellij.xdebugger.impl.ui.tree.nodes.XDebuggerTreeNode
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueTextRendererImpl
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.debugger.VariableView
import javax.swing.Icon

class TreeRoot(
  @NlsSafe text: String,
  contentType: ConsoleViewContentType,
  variableView: VariableView,
  debugProcess: JavaScriptDebugProcess<*>,
  parentDisposable: Disposable,
  coloredText: SimpleColoredText? = null,
) : Node(text, contentType, coloredText) {
  /**
   * Resolved only from the tree listener below, when the root finishes loading; nothing here
   * rejects it.
   */
  val loadPromise: AsyncPromise<PrintableEntity> = AsyncPromise()

  val rootNode: XValueNodeImpl

  override fun getJSType(): String = "tree"

  override fun getJSProps(): MutableMap<String, Any> {
    return super.getJSProps()
      .also {
        // Replaces any style classes from the parent's props with an empty list.
        it["styleClasses"] = emptyList<Any>()
      }
  }

  override val icon: Icon?
    get() = null

  override fun hasIcon(): Boolean {
    return false
  }

  init {
    // Plain placeholder text, shown until the value's presentation is loaded.
    setColoredText(SimpleColoredText(text, SimpleTextAttributes.REGULAR_ATTRIBUTES))
    val project = debugProcess.session.project
    val tree = HeadlessDebuggerTree(project, debugProcess.editorsProvider, debugProcess.session.currentPosition, "XDebugger.Inspect.Tree.Popup")
    Disposer.register(parentDisposable, tree)
    rootNode = XValueNodeImpl(tree, null, text, variableView as XValue)
    // The root is installed later on the application thread, so the expand filter and listener
    // registered below are already in place when loading starts.
    ApplicationManager.getApplication().invokeLater {
      tree.setRoot(rootNode, false)
      tree.setSelectionRow(0)
    }

    // Only the root expands automatically; its children stay collapsed.
    tree.expandNodesOnLoad { it === rootNode }

    // Once the root value is loaded, take its rendered presentation as this entry's text.
    tree.addTreeListener(object : XDebuggerTreeListener {
      override fun nodeLoaded(node: RestorableStateNode, name: String) {
        if (node == rootNode) {
          val nodeText = SimpleColoredText()
          // Relies on the presentation being set once the node has loaded; if it is null, the !!
          // throws.
          rootNode.valuePresentation!!.renderValue(XValueTextRendererImpl(nodeText))
          setColoredText(nodeText)
          // Unregistering right away ensures the promise is resolved only once.
          tree.removeTreeListener(this)
          loadPromise.setResult(this@TreeRoot)
        }
      }
    })
  }

  fun getRoot(): XDebuggerTreeNode = rootNode
}
