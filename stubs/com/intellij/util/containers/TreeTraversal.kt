// Stand-in for the platform's TreeTraversal (ways to walk a tree given by a children function).
package com.intellij.util.containers

import com.intellij.util.Function

abstract class TreeTraversal {
  abstract fun <T> createIterator(roots: Iterable<T>, tree: Function<in T, out Iterable<T>>): Iterator<T>

  /** An iterator that can tell the path from the current node back to its root. */
  abstract class TracingIt<T> : Iterator<T> {
    /** The current node first, then its parent, up to the root. */
    abstract fun backtrace(): JBIterable<T>
  }

  companion object {
    /** Depth-first pre-order walk that keeps the path to the current node. */
    @JvmField
    val INTERLEAVED_DFS: TreeTraversal = object : TreeTraversal() {
      override fun <T> createIterator(roots: Iterable<T>, tree: Function<in T, out Iterable<T>>): Iterator<T> = DfsIt(roots, tree)
    }

    @JvmField
    val PRE_ORDER_DFS: TreeTraversal = INTERLEAVED_DFS
  }

  private class DfsIt<T>(roots: Iterable<T>, private val tree: Function<in T, out Iterable<T>>) : TracingIt<T>() {
    private val path = ArrayList<T>()
    private val stack = ArrayList<Iterator<T>>().apply { add(roots.iterator()) }
    private var current: Boolean = false

    override fun hasNext(): Boolean {
      if (current) {
        stack.add(tree.`fun`(path.last()).iterator())
        current = false
      }
      while (stack.isNotEmpty() && !stack.last().hasNext()) {
        stack.removeAt(stack.size - 1)
        if (path.size > stack.size - 1 && path.isNotEmpty()) path.removeAt(path.size - 1)
      }
      return stack.isNotEmpty()
    }

    override fun next(): T {
      if (!hasNext()) throw NoSuchElementException()
      val next = stack.last().next()
      while (path.size >= stack.size) path.removeAt(path.size - 1)
      path.add(next)
      current = true
      return next
    }

    override fun backtrace(): JBIterable<T> = JBIterable.from(path.asReversed().toList())
  }
}
