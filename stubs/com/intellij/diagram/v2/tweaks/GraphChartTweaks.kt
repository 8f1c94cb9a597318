// Stand-in for the graph-chart API's view settings and UI parameters of a chart.
package com.intellij.diagram.v2.tweaks

interface GraphChartMutableViewSettings {
}

open class GraphChartUIParams<N, E>
