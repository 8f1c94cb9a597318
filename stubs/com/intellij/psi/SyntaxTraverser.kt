// Stand-in for the platform's PSI tree traversal: the elements of a tree, parents before children, limited
// to those touching a range or passing a filter.
package com.intellij.psi

import com.intellij.openapi.util.TextRange

class SyntaxTraverser private constructor(
  private val root: PsiElement,
  private val range: TextRange?,
  private val condition: (PsiElement) -> Boolean
) : Iterable<PsiElement> {
  /** Only the elements whose range intersects [range] (subtrees outside it are not entered). */
  fun onRange(range: TextRange): SyntaxTraverser = SyntaxTraverser(root, range, condition)

  fun filter(condition: (PsiElement) -> Boolean): SyntaxTraverser = SyntaxTraverser(root, range) { this.condition(it) && condition(it) }

  /** Only the elements of [type]. */
  fun <T : Any> filter(type: Class<T>): Iterable<T> = toList().filterIsInstance(type)

  fun toList(): List<PsiElement> = iterator().asSequence().toList()

  override fun iterator(): Iterator<PsiElement> = sequence {
    val stack = ArrayDeque(listOf(root))
    while (stack.isNotEmpty()) {
      val element = stack.removeFirst()
      if (range != null && !element.textRange.intersects(range)) continue
      if (condition(element)) yield(element)
      element.children.reversed().forEach { stack.addFirst(it) }
    }
  }.iterator()

  companion object {
    @JvmStatic
    fun psiTraverser(root: PsiElement): SyntaxTraverser = SyntaxTraverser(root, null) { true }
  }
}
