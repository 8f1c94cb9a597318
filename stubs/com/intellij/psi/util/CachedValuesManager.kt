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

/** A value computed by its provider; nothing is kept here, each read computes it afresh. */
fun interface CachedValue<T> {
  fun getValue(): T
}

object CachedValuesManager {
  @JvmStatic
  fun getManager(project: com.intellij.openapi.project.Project): CachedValuesManager = this

  /**
   * Recomputes on each read; the platform keeps the value until a dependency changes.
   */
  fun <T> createCachedValue(provider: CachedValueProvider<T>, trackValue: Boolean): CachedValue<T> =
    CachedValue { provider.compute()!!.value }

  @JvmStatic
  fun <T> getCachedValue(element: PsiElement, provider: CachedValueProvider<T>): T = provider.compute()!!.value

  /** A value cached on a project or another holder: computed afresh here too. */
  fun <T> getCachedValue(dataHolder: com.intellij.openapi.util.UserDataHolder, provider: CachedValueProvider<T>): T = provider.compute()!!.value
}
