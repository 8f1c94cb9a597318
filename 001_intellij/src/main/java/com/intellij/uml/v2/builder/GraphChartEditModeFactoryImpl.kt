/*
 * Edit-mode factory whose updates refresh diagram builders through the update service, preserving
 * their layout, while every other graph builder falls back to the base update.
 */
package com.intellij.uml.v2.builder

import com.intellij.diagram.DiagramBuilder
import com.intellij.diagram.util.DiagramUpdateService
import com.intellij.openapi.graph.builder.GraphBuilder
import com.intellij.openapi.graph.impl.builder.GraphEditModeFactoryImpl

class GraphChartEditModeFactoryImpl : GraphEditModeFactoryImpl() {
  override fun <N : Any, E : Any> update(builder: GraphBuilder<N, E>) {
    if (builder is DiagramBuilder) {
      DiagramUpdateService.getInstance().requestDataModelRefreshPreservingLayout(builder).runAsync()
    }
    else {
      super.update(builder)
    }
  }
}
