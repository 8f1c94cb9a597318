// Stand-in for the platform's network: a graph whose edges are objects of their own between two nodes.
package com.intellij.util.graph

interface Network<N, E> {
  fun nodes(): Set<N>
  fun edges(): Set<E>
  fun incidentNodes(edge: E): EndpointPair<N>
}

data class EndpointPair<N>(val source: N, val target: N)
