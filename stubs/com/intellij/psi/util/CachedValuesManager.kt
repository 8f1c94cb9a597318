// Stand-in for the platform's cached values: nothing is kept, each request computes the value afresh.
package com.intellij.psi.util

import com.intellij.psi.PsiElement

fun interface CachedValueProvider<T> {
  fun compute(): Result<T>?

  class Result<T>(val value: T, vararg val dependencyItems: Any) {
    companion object {
      @JvmStatic
      fun <T> create(value: T, vararg dependencies: Any): Result<T> = Result(value, *dependencies)
    }
  }
}

object CachedValuesManager {
  @JvmStatic
  fun <T> getCachedValue(element: PsiElement, provider: CachedValueProvider<T>): T = provider.compute()!!.value
}
