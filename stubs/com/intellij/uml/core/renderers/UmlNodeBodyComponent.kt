// Stand-in for the diagram framework's body of a node: a panel for the node's items (no graph is drawn here).
package com.intellij.uml.core.renderers

import com.intellij.diagram.DiagramBuilder
import java.awt.Point
import javax.swing.JPanel

class UmlNodeBodyComponent(val element: Any?, val builder: DiagramBuilder, val point: Point) : JPanel()
