// Stand-in for the diagram framework's zoomable view of a diagram: a panel (no graph is drawn here).
package com.intellij.uml.components

import com.intellij.diagram.DiagramBuilder
import javax.swing.JPanel

class UmlGraphZoomableViewport(val builder: DiagramBuilder) : JPanel()
