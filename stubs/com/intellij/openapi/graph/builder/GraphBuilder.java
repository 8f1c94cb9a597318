// Stand-in for the graph library's builder of a graph: the executor of its graph actions.
package com.intellij.openapi.graph.builder;

public interface GraphBuilder<N, E> {
  GraphActionExecutor getActionExecutor();
}
