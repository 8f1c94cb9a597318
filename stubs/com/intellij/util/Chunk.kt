// Stand-in for the platform's Chunk: the nodes of one strongly connected component.
package com.intellij.util

class Chunk<N>(private val nodes: Set<N>) {
  fun getNodes(): Set<N> = nodes
}
