package com.intellij.docker

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import java.util.concurrent.ConcurrentHashMap

/**
 * A concurrent map that disposes a value when its entry is removed, unless it is taken out with [removeWithoutDisposing].
 */
class DisposeOnRemoveMap<K : Any, V : Disposable>(private val map: ConcurrentHashMap<K, V> = ConcurrentHashMap())
  : MutableMap<K, V> by map {

  /**
   * Only a value actually removed is disposed; a missing key gives null.
   */
  override fun remove(key: K): V? = map.remove(key)?.also { Disposer.dispose(it) }

  /**
   * The caller owns the value from here on.
   */
  fun removeWithoutDisposing(key: K): V? = map.remove(key)

  // The concurrent map's own, atomic form: the interface's default reads and puts apart, so a value put meanwhile is lost.
  override fun computeIfAbsent(key: K, mappingFunction: java.util.function.Function<in K, out V>): V =
    map.computeIfAbsent(key, mappingFunction)

  fun removeEntriesBy(predicate: (Map.Entry<K, V>) -> Boolean) {
    // Entries are copied before removal, and the two-argument remove skips a value replaced
    // meanwhile, so it stays undisposed.
    map.entries.filter(predicate).forEach { (key, value) -> if (map.remove(key, value)) Disposer.dispose(value) }
  }

  override fun clear() {
    // Keys are copied first; each removal disposes its own value.
    map.keys.toList().forEach { remove(it) }
  }
}
