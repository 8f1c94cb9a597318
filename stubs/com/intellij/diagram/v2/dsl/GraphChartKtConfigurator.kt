// Stand-in for the graph-chart API's Kotlin configurator: the configurator a chart's DSL block sets.
package com.intellij.diagram.v2.dsl

import com.intellij.diagram.v2.GraphChartConfigurator

interface GraphChartKtConfigurator<N, E> {
  val configurator: GraphChartConfigurator<N, E>
}
