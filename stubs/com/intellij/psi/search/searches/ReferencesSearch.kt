// Stand-in for the platform's ReferencesSearch: no reference index is kept here, so a search over the project finds nothing;
// within a local scope, the references of the scope's elements that resolve to the element.
package com.intellij.psi.search.searches

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.search.LocalSearchScope

/** The results of a search. */
class Query<T>(private val results: () -> Collection<T>) : Iterable<T> {
  fun findFirst(): T? = results().firstOrNull()
  fun findAll(): Collection<T> = results()
  override fun iterator(): Iterator<T> = results().iterator()
}

object ReferencesSearch {
  @JvmStatic
  fun search(element: PsiElement): Collection<PsiReference> = emptyList()

  @JvmStatic
  fun search(element: PsiElement, scope: Any?): Query<PsiReference> = search(element, scope, false)

  @JvmStatic
  fun search(element: PsiElement, scope: Any?, ignoreAccessScope: Boolean): Query<PsiReference> = Query {
    val roots = (scope as? LocalSearchScope)?.scope?.toList().orEmpty()
    fun all(e: PsiElement): Sequence<PsiElement> = sequenceOf(e) + e.children.asSequence().flatMap { all(it) }
    roots.asSequence().flatMap { all(it) }.flatMap { it.references.asSequence() }.filter { it.resolve() == element }.toList()
  }
}
