// Stand-in for the platform's JBTreeTraverser (walks a tree given by a children function).
package com.intellij.util.containers

import com.intellij.openapi.util.Condition
import com.intellij.util.Function

class JBTreeTraverser<T> private constructor(
  private val tree: Function<in T, out Iterable<T>>,
  private val roots: List<T>,
  private val condition: Condition<in T>? = null,
) : Iterable<T> {
  fun withRoot(root: T): JBTreeTraverser<T> = JBTreeTraverser(tree, listOf(root), condition)

  /** Only nodes that pass the condition are visited, and so only their children are walked. */
  fun expandAndFilter(condition: Condition<in T>): JBTreeTraverser<T> =
    JBTreeTraverser(Function { t -> tree.`fun`(t).filter { condition.value(it) } }, roots.filter { condition.value(it) }, this.condition)

  /** Only the children of the nodes that pass the condition are walked; all nodes reached are visited. */
  fun expand(condition: Condition<in T>): JBTreeTraverser<T> =
    JBTreeTraverser(Function { t -> if (condition.value(t)) tree.`fun`(t) else emptyList() }, roots, this.condition)

  /** The nodes of the type, in the order of the walk. */
  fun <C> filter(type: Class<C>): JBIterable<C> = traverse().filter(type)

  /** Keeps only the nodes that pass in the result; the walk still goes through all of them. */
  fun filter(condition: Condition<in T>): JBTreeTraverser<T> = JBTreeTraverser(tree, roots, condition)

  fun traverse(traversal: TreeTraversal): JBIterable<T> {
    val all = JBIterable.generate { traversal.createIterator(roots, tree) }
    return if (condition == null) all else all.filter(condition)
  }

  fun traverse(): JBIterable<T> = traverse(TreeTraversal.PRE_ORDER_DFS)

  fun bfsTraversal(): JBIterable<T> = traverse(TreeTraversal.PLAIN_BFS)

  fun biOrderDfsTraversal(): JBIterable<T> = traverse(TreeTraversal.BI_ORDER_DFS)

  override fun iterator(): Iterator<T> = traverse().iterator()

  companion object {
    @JvmStatic
    fun <T> from(tree: Function<in T, out Iterable<T>>): JBTreeTraverser<T> = JBTreeTraverser(tree, emptyList())
  }
}
