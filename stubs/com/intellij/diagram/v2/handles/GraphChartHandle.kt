// Stand-in for the graph-chart API's handle of a shown chart: its configuration.
package com.intellij.diagram.v2.handles

import com.intellij.diagram.v2.GraphChartConfiguration

interface GraphChartHandle<N, E> {
  val configuration: GraphChartConfiguration<N, E>
}
