// Stand-in for the graph library's panel filled with a color (the gradient is not drawn).
package com.intellij.openapi.graph.builder.renderer

import java.awt.Color
import javax.swing.JPanel

open class GradientFilledPanel(color: Color) : JPanel() {
  init {
    background = color
  }
}
