// Stand-in for the graph library's edit mode: what updates a graph after an edit (the builder's model is kept).
package com.intellij.openapi.graph.impl.builder

import com.intellij.openapi.graph.builder.GraphBuilder

open class GraphEditModeFactoryImpl {
  open fun <N : Any, E : Any> update(builder: GraphBuilder<N, E>) {}
}
