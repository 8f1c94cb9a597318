/*
 * Defines lookups over a collection of path substitutions, with one shared empty instance and a
 * factory. build picks the implementation by size, and the empty instance answers every query with
 * nothing.
 */
package com.intellij.lang.javascript.frameworks.modules

import com.intellij.openapi.util.Pair

interface JSModulePathMappings<T : JSModulePathSubstitution> {
  fun isEmpty(): Boolean

  fun getSubstitutions(): Collection<T>

  fun findMaxElementByPaths(textToMatch: String): Pair<out T, String>?

  fun findByMappedName(name: String): List<T>

  companion object {
    private val empty: JSModulePathMappings<JSModulePathSubstitution> = object : JSModulePathMappings<JSModulePathSubstitution> {
      override fun isEmpty(): Boolean {
        return true
      }

      override fun getSubstitutions(): Collection<JSModulePathSubstitution> {
        return emptyList()
      }

      override fun findMaxElementByPaths(textToMatch: String): Pair<JSModulePathSubstitution, String>? {
        return null
      }

      override fun findByMappedName(name: String): List<JSModulePathSubstitution> {
        return emptyList()
      }
    }

    // The unchecked cast holds for any T, because the shared instance returns only empty lists or
    // null and never hands out a substitution.
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : JSModulePathSubstitution> empty(): JSModulePathMappings<T> = empty as JSModulePathMappings<T>

    @JvmStatic
    fun <T : JSModulePathSubstitution> build(mappings: Collection<T>): JSModulePathMappings<T> {
      // Example: six mappings go to JSModulePathMappingsLarge; five or fewer, including none, go
      // to JSModulePathMappingsSmall.
      return if (mappings.size > 5)
        JSModulePathMappingsLarge(mappings)
      else
        JSModulePathMappingsSmall(mappings)
    }
  }
}
