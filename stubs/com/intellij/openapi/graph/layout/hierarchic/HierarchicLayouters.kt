// Stand-in for the graph library's hierarchic layouters: layers with their distances, orientation and edge routing.
package com.intellij.openapi.graph.layout.hierarchic

import com.intellij.openapi.graph.layout.Layouter
import com.intellij.openapi.graph.layout.OrientationLayouter

open class HierarchicLayouter : Layouter {
  var minimalNodeDistance: Double = 0.0
  var minimalLayerDistance: Double = 0.0
  var routingStyle: Byte = ROUTE_POLYLINE
  var orientationLayouter: OrientationLayouter? = null

  companion object {
    const val ROUTE_POLYLINE: Byte = 0
    const val ROUTE_ORTHOGONAL: Byte = 1
  }
}

class HierarchicGroupLayouter : HierarchicLayouter()
