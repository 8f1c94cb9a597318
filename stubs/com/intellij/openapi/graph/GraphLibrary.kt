// Stand-in for the graph library's entry point: the layouters it makes.
package com.intellij.openapi.graph

import com.intellij.openapi.graph.layout.LayoutOrientation
import com.intellij.openapi.graph.layout.OrientationLayouter

class GraphManager private constructor() {
  fun createOrientationLayouter(orientation: LayoutOrientation): OrientationLayouter = OrientationLayouter(orientation)

  companion object {
    private val instance = GraphManager()

    @JvmStatic
    fun getGraphManager(): GraphManager = instance
  }
}
