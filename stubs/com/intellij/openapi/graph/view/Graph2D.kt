// Stand-in for the graph library's drawn graph: its nodes and edges with the selection, a node's realizer and labels.
package com.intellij.openapi.graph.view

import com.intellij.openapi.graph.base.Edge
import com.intellij.openapi.graph.base.Node
import java.util.concurrent.ConcurrentHashMap

class Graph2D {
  private val selected: MutableSet<Any> = ConcurrentHashMap.newKeySet()

  fun unselectAll() = selected.clear()

  fun setSelected(node: Node, selected: Boolean) = select(node, selected)

  fun setSelected(edge: Edge, selected: Boolean) = select(edge, selected)

  private fun select(element: Any, selected: Boolean) {
    if (selected) this.selected += element else this.selected -= element
  }

  fun isSelected(node: Node): Boolean = node in selected

  fun isSelected(edge: Edge): Boolean = edge in selected
}

open class NodeRealizer

open class NodeLabel(var text: String = "")
