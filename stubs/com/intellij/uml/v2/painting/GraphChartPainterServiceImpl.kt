// Stand-in for the diagram framework's painters of charts: each painter keeps the style provider it paints by (no chart
// is drawn here); the default edge and group node styles.
package com.intellij.uml.v2.painting

import com.intellij.diagram.v2.painting.GraphChartEdgePainter
import com.intellij.diagram.v2.painting.GraphChartGroupNodePainter
import com.intellij.diagram.v2.painting.GraphChartNodePainter
import com.intellij.diagram.v2.painting.GraphChartPainterService
import java.awt.Color

object GraphChartPainterServiceImpl : GraphChartPainterService() {
  @JvmField val DEFAULT_EDGE_STYLE: EdgeStyle = EdgeStyle(Color.GRAY, false)
  @JvmField val DEFAULT_GROUP_NODE_STYLE: GroupNodeStyle = GroupNodeStyle(Color.LIGHT_GRAY)

  class LabelWithIconNodePainter<N, E>(val styleProvider: LabelWithIconNodeStyleProvider<N, E>) : GraphChartNodePainter<N, E>
  class EdgePainter<N, E>(val styleProvider: EdgeStyleProvider<N, E>) : GraphChartEdgePainter<N, E>
  class GroupNodePainter<N, E>(val styleProvider: GroupNodeStyleProvider<N, E>) : GraphChartGroupNodePainter<N, E>

  override fun <N, E> getLabelWithIconNodePainter(styleProvider: LabelWithIconNodeStyleProvider<N, E>): GraphChartNodePainter<N, E> =
    LabelWithIconNodePainter(styleProvider)

  override fun <N, E> getDefaultEdgePainter(styleProvider: EdgeStyleProvider<N, E>): GraphChartEdgePainter<N, E> = EdgePainter(styleProvider)

  override fun <N, E> getDefaultGroupNodePainter(styleProvider: GroupNodeStyleProvider<N, E>): GraphChartGroupNodePainter<N, E> =
    GroupNodePainter(styleProvider)
}
