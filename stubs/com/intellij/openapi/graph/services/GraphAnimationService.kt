// Stand-in for the graph library's animations: focusing the view on nodes (a drawn view is not here).
package com.intellij.openapi.graph.services

import com.intellij.openapi.graph.base.Node
import com.intellij.openapi.graph.builder.GraphBuilder

class GraphAnimationService private constructor() {
  fun focusViewOnNodes(builder: GraphBuilder<*, *>, nodes: Collection<Node>, animated: Boolean) {}

  companion object {
    private val instance = GraphAnimationService()

    @JvmStatic
    fun getInstance(): GraphAnimationService = instance
  }
}
