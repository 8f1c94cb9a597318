/*
 * Defines the centrality measures a user can pick, each as its own subclass carrying the options
 * it is computed with. The measure's name and description come from the message bundle, under keys
 * built from the subclass's simple name.
 */
package com.intellij.diagram.util

import com.intellij.uml.utils.DiagramBundle

/** Graph algorithms over a diagram: the centrality measures a user can choose, with the options each is computed with. */
object DiagramAlgorithmsService {
  sealed class CentralityMeasureType {
    /**
     * Each flag says whether that direction of edges counts toward a node's degree.
     */
    data class DegreeCentrality(val considerIncomingEdges: Boolean, val considerOutgoingEdges: Boolean) : CentralityMeasureType()

    data class GraphCentrality(val considerEdgeDirections: Boolean) : CentralityMeasureType()

    data class NodeBetweenness(val considerEdgeDirections: Boolean) : CentralityMeasureType()

    data class ClosenessCentrality(val considerEdgeDirections: Boolean) : CentralityMeasureType()
  }

  /**
   * The class's simple name is part of the key: DegreeCentrality maps to
   * "diagram.centrality.measure.DegreeCentrality.name". Renaming a subclass therefore needs the
   * bundle keys renamed too.
   */
  @JvmStatic
  fun getCentralityMeasureName(type: Class<out CentralityMeasureType>): String =
    DiagramBundle.message("diagram.centrality.measure.${type.simpleName}.name")

  @JvmStatic
  fun getCentralityMeasureDescription(type: Class<out CentralityMeasureType>): String =
    DiagramBundle.message("diagram.centrality.measure.${type.simpleName}.description")
}
