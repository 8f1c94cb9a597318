// Stand-in for the graph-chart API's painting: painters of nodes (a label with an icon), edges and group nodes, by the
// styles their providers give each element; tooltips.
package com.intellij.diagram.v2.painting

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import javax.swing.Icon

interface GraphChartNodePainter<N, E>

interface GraphChartEdgePainter<N, E>

interface GraphChartGroupNodePainter<N, E>

interface GraphChartTooltipProvider<N, E>

abstract class GraphChartPainterService {
  fun interface LabelWithIconNodeStyleProvider<N, E> {
    data class LabelWithIcon(val icon: Icon?, val text: String, val textColor: java.awt.Color?)

    fun getStyle(chart: Any?, node: N): LabelWithIcon
  }

  fun interface EdgeStyleProvider<N, E> {
    fun getStyle(chart: Any?, edge: E): EdgeStyle
  }

  fun interface GroupNodeStyleProvider<N, E> {
    fun getStyle(chart: Any?, groupNode: Any?): GroupNodeStyle
  }

  data class EdgeStyle(val color: java.awt.Color, val dashed: Boolean)

  data class GroupNodeStyle(val color: java.awt.Color)

  abstract fun <N, E> getLabelWithIconNodePainter(styleProvider: LabelWithIconNodeStyleProvider<N, E>): GraphChartNodePainter<N, E>
  abstract fun <N, E> getDefaultEdgePainter(styleProvider: EdgeStyleProvider<N, E>): GraphChartEdgePainter<N, E>
  abstract fun <N, E> getDefaultGroupNodePainter(styleProvider: GroupNodeStyleProvider<N, E>): GraphChartGroupNodePainter<N, E>

  companion object {
    @JvmStatic
    fun getInstance(): GraphChartPainterService = com.intellij.uml.v2.painting.GraphChartPainterServiceImpl
  }
}
