// Stand-in for the platform's graph algorithms: strongly connected components (Tarjan).
package com.intellij.util.graph

import com.intellij.util.Chunk

class GraphAlgorithms private constructor() {
  /** A graph of the components of [graph], with an edge between two components where a node's edge crosses. */
  fun <N> computeSCCGraph(graph: Graph<N>): Graph<Chunk<N>> {
    val index = HashMap<N, Int>()
    val low = HashMap<N, Int>()
    val stack = ArrayDeque<N>()
    val chunkOf = LinkedHashMap<N, Chunk<N>>()

    fun connect(v: N) {
      index[v] = index.size
      low[v] = index[v]!!
      stack.addLast(v)
      for (w in graph.getOut(v)) {
        if (w !in index) {
          connect(w)
          low[v] = minOf(low[v]!!, low[w]!!)
        }
        else if (w in stack) low[v] = minOf(low[v]!!, index[w]!!)
      }
      if (low[v] == index[v]) {
        val nodes = LinkedHashSet<N>()
        do { val w = stack.removeLast(); nodes.add(w) } while (w != v)
        val chunk = Chunk(nodes)
        nodes.forEach { chunkOf[it] = chunk }
      }
    }
    graph.getNodes().forEach { if (it !in index) connect(it) }

    val chunks = chunkOf.values.distinct()
    fun out(c: Chunk<N>) = c.getNodes().flatMap { graph.getOut(it).asSequence().mapNotNull(chunkOf::get).toList() }.filter { it !== c }.distinct()
    return object : Graph<Chunk<N>> {
      override fun getNodes(): Collection<Chunk<N>> = chunks
      override fun getOut(n: Chunk<N>): Iterator<Chunk<N>> = out(n).iterator()
      override fun getIn(n: Chunk<N>): Iterator<Chunk<N>> = chunks.filter { n in out(it) }.iterator()
    }
  }

  /** The same graph with each edge turned around. */
  fun <N> invertEdgeDirections(graph: Graph<N>): Graph<N> = object : Graph<N> {
    override fun getNodes(): Collection<N> = graph.getNodes()
    override fun getIn(n: N): Iterator<N> = graph.getOut(n)
    override fun getOut(n: N): Iterator<N> = graph.getIn(n)
  }

  companion object {
    private val instance = GraphAlgorithms()

    @JvmStatic
    fun getInstance(): GraphAlgorithms = instance
  }
}
