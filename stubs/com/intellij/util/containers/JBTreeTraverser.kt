// Stand-in for the platform's JBTreeTraverser (walks a tree given by a children function).
package com.intellij.util.containers

import com.intellij.util.Function

class JBTreeTraverser<T> private constructor(private val tree: Function<in T, out Iterable<T>>, private val roots: List<T>) {
  fun withRoot(root: T): JBTreeTraverser<T> = JBTreeTraverser(tree, listOf(root))

  fun withRoots(roots: Iterable<T>): JBTreeTraverser<T> = JBTreeTraverser(tree, roots.toList())

  fun traverse(traversal: TreeTraversal): JBIterable<T> = JBIterable.generate { traversal.createIterator(roots, tree) }

  fun traverse(): JBIterable<T> = traverse(TreeTraversal.PRE_ORDER_DFS)

  companion object {
    @JvmStatic
    fun <T> from(tree: Function<in T, out Iterable<T>>): JBTreeTraverser<T> = JBTreeTraverser(tree, emptyList())
  }
}
