// Stand-in for the diagram framework's Kotlin configurator of a chart: the DSL block sets the chart's configurator.
package com.intellij.uml.v2.dsl

import com.intellij.diagram.v2.GraphChartConfigurator
import com.intellij.diagram.v2.dsl.GraphChartKtConfigurator

class GraphChartKtConfiguratorImpl<N, E>(override val configurator: GraphChartConfigurator<N, E>) : GraphChartKtConfigurator<N, E>
