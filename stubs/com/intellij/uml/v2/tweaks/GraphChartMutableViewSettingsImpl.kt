// Stand-in for the diagram framework's view settings of a chart.
package com.intellij.uml.v2.tweaks

import com.intellij.diagram.v2.tweaks.GraphChartMutableViewSettings

class GraphChartMutableViewSettingsImpl : GraphChartMutableViewSettings {
}
