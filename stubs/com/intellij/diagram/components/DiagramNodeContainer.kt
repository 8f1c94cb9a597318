// Stand-in for the diagram framework's component of a node: the node's title in a panel.
package com.intellij.diagram.components

import com.intellij.diagram.DiagramBuilder
import com.intellij.diagram.DiagramNode
import com.intellij.openapi.graph.view.NodeRealizer
import java.awt.BorderLayout
import java.awt.Point
import javax.swing.JLabel
import javax.swing.JPanel

class DiagramNodeContainer(node: DiagramNode<*>, builder: DiagramBuilder) : JPanel(BorderLayout()) {
  init {
    add(JLabel(node.tooltip), BorderLayout.CENTER)
  }

  constructor(node: DiagramNode<*>, builder: DiagramBuilder, realizer: NodeRealizer) : this(node, builder)

  constructor(node: DiagramNode<*>, builder: DiagramBuilder, basePoint: Point) : this(node, builder)
}
