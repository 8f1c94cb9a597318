// Stand-in for the Web Symbols framework's scope whose symbols are made once per project, data holder and key, and kept
// until one of the dependencies its initialization names changes.
package com.intellij.webSymbols

import com.intellij.model.Pointer
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.ModificationTracker
import com.intellij.util.containers.Stack
import com.intellij.webSymbols.query.WebSymbolsListSymbolsQueryParams

abstract class WebSymbolsScopeWithCache<T : Any, K>(framework: String?, protected val project: Project,
                                                    protected val dataHolder: T, protected val key: K) : WebSymbolsScope {
  private var symbols: List<WebSymbol>? = null
  private var stamps: List<Pair<ModificationTracker, Long>> = emptyList()

  /** Hands each symbol of the scope to [consumer] and names in [cacheDependencies] what they depend on. */
  protected abstract fun initialize(consumer: (WebSymbol) -> Unit, cacheDependencies: MutableSet<Any>)

  protected abstract fun provides(qualifiedKind: WebSymbolQualifiedKind): Boolean

  abstract override fun createPointer(): Pointer<out WebSymbolsScopeWithCache<T, K>>

  @Synchronized
  private fun cached(): List<WebSymbol> {
    symbols?.takeIf { stamps.all { (tracker, count) -> tracker.modificationCount == count } }?.let { return it }
    val result = mutableListOf<WebSymbol>()
    val dependencies = mutableSetOf<Any>()
    initialize({ result.add(it) }, dependencies)
    // Only modification trackers are watched here, so symbols depending on anything else never
    // refresh; the platform passes all dependencies to its cached value.
    stamps = dependencies.filterIsInstance<ModificationTracker>().map { it to it.modificationCount }
    return result.also { symbols = it }
  }

  override fun getSymbols(qualifiedKind: WebSymbolQualifiedKind, params: WebSymbolsListSymbolsQueryParams,
                          scope: Stack<WebSymbolsScope>): List<WebSymbolsScope> =
    if (provides(qualifiedKind)) cached().filter { it.namespace == qualifiedKind.namespace && it.kind == qualifiedKind.kind } else emptyList()

  override fun equals(other: Any?): Boolean =
    other === this || other != null && other.javaClass == javaClass && (other as WebSymbolsScopeWithCache<*, *>).let {
      it.project == project && it.dataHolder == dataHolder && it.key == key
    }

  override fun hashCode(): Int = listOf(project, dataHolder, key).hashCode()
}
