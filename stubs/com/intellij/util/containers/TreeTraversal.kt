// Stand-in for the platform's TreeTraversal (ways to walk a tree given by a children function).
package com.intellij.util.containers

import com.intellij.util.Function

abstract class TreeTraversal {
  abstract fun <T> createIterator(roots: Iterable<T>, tree: Function<in T, out Iterable<T>>): Iterator<T>

  /** An iterator that can tell the path from the current node back to its root. */
  abstract class TracingIt<T> : Iterator<T> {
    /** The current node first, then its parent, up to the root. */
    abstract fun backtrace(): JBIterable<T>

    /** Moves to the next node; false at the end. */
    abstract fun advance(): Boolean

    abstract fun current(): T

    /** In a bi-order walk: true when the current node is entered, false when it is left. */
    open fun isDescending(): Boolean = true

    private var ready = false
    private var hasMore = false

    override fun hasNext(): Boolean {
      if (!ready) {
        hasMore = advance()
        ready = true
      }
      return hasMore
    }

    override fun next(): T {
      if (!hasNext()) throw NoSuchElementException()
      ready = false
      return current()
    }
  }

  companion object {
    /** Depth-first pre-order walk that keeps the path to the current node. */
    @JvmField
    val INTERLEAVED_DFS: TreeTraversal = object : TreeTraversal() {
      override fun <T> createIterator(roots: Iterable<T>, tree: Function<in T, out Iterable<T>>): Iterator<T> = DfsIt(roots, tree, false)
    }

    /**
     * This is the same walk as INTERLEAVED_DFS here, while in the platform they are different
     * orders.
     */
    @JvmField
    val PRE_ORDER_DFS: TreeTraversal = INTERLEAVED_DFS

    /** Depth-first walk that visits each node twice: when it is entered and when it is left. */
    @JvmField
    val BI_ORDER_DFS: TreeTraversal = object : TreeTraversal() {
      override fun <T> createIterator(roots: Iterable<T>, tree: Function<in T, out Iterable<T>>): Iterator<T> = DfsIt(roots, tree, true)
    }

    /** Breadth-first walk. */
    @JvmField
    val PLAIN_BFS: TreeTraversal = object : TreeTraversal() {
      override fun <T> createIterator(roots: Iterable<T>, tree: Function<in T, out Iterable<T>>): Iterator<T> = iterator {
        val queue = ArrayDeque<T>()
        roots.forEach { queue.addLast(it) }
        while (queue.isNotEmpty()) {
          val t = queue.removeFirst()
          yield(t)
          tree.`fun`(t).forEach { queue.addLast(it) }
        }
      }
    }
  }

  /**
   * path holds the nodes from a root to the current one; its[i] iterates the siblings of path[i]
   * (its[0] the roots). In a pre-order walk the left nodes are not reported.
   */
  private class DfsIt<T>(roots: Iterable<T>, private val tree: Function<in T, out Iterable<T>>, private val biOrder: Boolean) : TracingIt<T>() {
    private val path = ArrayList<T>()
    private val its = ArrayList<Iterator<T>>().apply { add(roots.iterator()) }
    private var descending = false
    private var started = false

    override fun advance(): Boolean {
      while (true) {
        if (started) {
          if (descending) its.add(tree.`fun`(path.last()).iterator())
          else path.removeAt(path.size - 1)
        }
        started = true
        val top = its.last()
        if (top.hasNext()) {
          path.add(top.next())
          descending = true
          return true
        }
        its.removeAt(its.size - 1)
        if (path.isEmpty()) return false
        descending = false
        if (biOrder) return true
      }
    }

    override fun current(): T = path.last()

    override fun isDescending(): Boolean = descending

    override fun backtrace(): JBIterable<T> = JBIterable.from(path.asReversed().toList())
  }
}
